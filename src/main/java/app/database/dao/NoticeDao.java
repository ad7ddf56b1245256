/*
 * Lists stored notices and saves new ones in the local NoticeBoard table. The two methods use
 * different field sets: saveNotices takes NoticeInfo objects, while getNotices builds
 * NoticeBoardInfo objects from column names. So the column mapping in saveNotices decides what
 * getNotices later reports.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.NoticeBoardInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.NoticeInfo;

public class NoticeDao extends BaseDao {

    public NoticeDao(Context context) {
        super(context);
    }

    /**
     * Returns every row, highest NoticeID first. Column NoticeHeader fills NoticeTitle and
     * NoticeID fills id, and the other fields are filled from columns of the same name.
     */
    public List<NoticeBoardInfo> getNotices() {
        List<NoticeBoardInfo> notices = new ArrayList<NoticeBoardInfo>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql = "select * from NoticeBoard  order by NoticeID desc;";
            try (Cursor cursor = db.rawQuery(sql, null)) {
                // An empty table gives an empty list without walking the cursor.
                if (cursor.getCount() == 0)
                    return notices;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    NoticeBoardInfo n = new NoticeBoardInfo();
                    n.id = cursor.getString(cursor.getColumnIndex("NoticeID"));
                    n.NoticeTitle = cursor.getString(cursor.getColumnIndex("NoticeHeader"));
                    n.NoticeSubTitle = cursor.getString(cursor.getColumnIndex("NoticeSubTitle"));
                    n.NoticeDescription = cursor.getString(cursor.getColumnIndex("NoticeDescription"));
                    n.ForAll = cursor.getString(cursor.getColumnIndex("ForAll"));
                    n.Standard = cursor.getString(cursor.getColumnIndex("Standard"));
                    n.Section = cursor.getString(cursor.getColumnIndex("Section"));
                    n.NoticeExpiresOn = cursor.getString(cursor.getColumnIndex("NoticeExpiresOn"));
                    n.RollNumbers = cursor.getString(cursor.getColumnIndex("RollNumbers"));
                    notices.add(n);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return notices;
    }

    /**
     * Each notice is inserted as a new row without deleting an earlier one, so saving the same
     * notice twice stores it twice unless the table's constraints reject it.
     */
    public void saveNotices(NoticeInfo[] notices) {

        SQLiteDatabase mainDb = getWritableDatabase();

        ContentValues Values;

        for (int i = 0; i < notices.length; i++) {
            Values = new ContentValues();

            NoticeInfo ni = notices[i];

            Values.put("NoticeDescription", ni.getNotice());
            // ForAll and RollNumbers both receive getStudentRolls, Standard receives getClassid,
            // and ServerID receives getID. No Section or NoticeID value is written, so getNotices
            // reads whatever the table supplies for those columns.
            Values.put("ForAll", ni.getStudentRolls());
            Values.put("Standard", ni.getClassid());
            Values.put("NoticeExpiresOn", ni.getShowUpTo());
            Values.put("NoticeHeader", ni.getNoticeHeader());
            Values.put("RollNumbers", ni.getStudentRolls());
            Values.put("NoticeSubTitle", ni.getNoticeSubTitle());
            Values.put("ImageName", ni.getThumbNailImage());
            Values.put("UpdateNumber", ni.getUpdateNumber());
            Values.put("ServerID", ni.getID());
            try {
                mainDb.insert("NoticeBoard", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
