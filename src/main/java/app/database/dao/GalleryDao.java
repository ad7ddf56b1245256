package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.GalleryInfo;

public class GalleryDao extends BaseDao {

    public GalleryDao(Context context) {
        super(context);
    }

    /**
     * Rows titled Time-Table are left out, and the rest come back in order of serverid from
     * highest to lowest. Only the title and image name are filled in on each returned object.
     */
    public List<GalleryInfo> getGalleries() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            List<GalleryInfo> Galleries = new ArrayList<GalleryInfo>();
            String sql = "select GalleryTitle,ImageName from Gallery " +
                    "where GalleryTitle !='Time-Table' order by serverid desc;";
            try (Cursor cursor = db.rawQuery(sql, null)) {
                // An empty result returns the empty list at once, without walking the cursor.
                if (cursor.getCount() == 0)
                    return Galleries;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    GalleryInfo g = new GalleryInfo();
                    g.setGalleryTitle(cursor.getString(cursor.getColumnIndex("GalleryTitle")));
                    g.setImageName(cursor.getString(cursor.getColumnIndex("ImageName")));
                    Galleries.add(g);
                    cursor.moveToNext();
                }
                return Galleries;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Always inserts a new row and never deletes one first, so saving the same ServerID twice
     * leaves two rows unless the table's constraints reject it. Returns true whenever the insert
     * call returns without throwing.
     */
    public boolean saveGallery(GalleryInfo g) {
        try {
            SQLiteDatabase mainDb = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("GalleryExpiresOn", g.getGalleryExpiresOn());
            cv.put("GalleryTitle", g.getGalleryTitle());
            cv.put("UpdateNumber", g.getUpdateNumber());
            cv.put("ServerID", g.getServerID());
            cv.put("ImageName", g.getImageName());
            cv.put("ClassID", g.getClassID());
            mainDb.insert("Gallery", null, cv);
            return true;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
