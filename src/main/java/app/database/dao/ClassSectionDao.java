/*
 * Maps class and section names to their stored IDs and lists the section names of a class, using
 * the local ClassSectionInfo table. saveClassSections fills that table and replaces rows by ID,
 * and the two read methods query what it stored.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassesAndSectionsInfo;

public class ClassSectionDao extends BaseDao {

    public ClassSectionDao(Context context) {
        super(context);
    }

    public String getSectionId(String Class, String Section) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select ID  from ClassSectionInfo where ClassName = ?  and SectionName = ?;";
            // String.valueOf turns a null name into the text null, so a null argument is matched
            // against that literal text rather than against SQL NULL.
            try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(Class), String.valueOf(Section)})) {
                cursor.moveToFirst();
                // When no row matches, the cursor stays before the first row and reading from it
                // throws. The catch below turns that, and any other failure, into an empty string.
                return cursor.getString(cursor.getColumnIndex("ID"));
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * For each entry, the row with the same ID is deleted before the new one is inserted, so
     * saving the same ID again replaces it.
     */
    public void saveClassSections(ClassesAndSectionsInfo[] classSections) {
        SQLiteDatabase mainDb = getWritableDatabase();
        ContentValues Values;
        for (int i = 0; i < classSections.length; i++) {
            Values = new ContentValues();
            ClassesAndSectionsInfo classSection = classSections[i];
            Values.put("ID", classSection.getID());
            Values.put("ClassName", classSection.getClassName());
            Values.put("SectionName", classSection.getSectionName());
            Values.put("UpdateNumber", classSection.getUpdateNumber());
            try {
                mainDb.delete("ClassSectionInfo", "id = " + classSection.getID(), null);
                mainDb.insert("ClassSectionInfo", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    public List<String> getSectionNames(String Class) {
        SQLiteDatabase db = getReadableDatabase();
        // The group by returns each section name once, even when several rows share it.
        String sql = "select  SectionName from ClassSectionInfo where ClassName = ? group by SectionName";
        List<String> sectionNames = new ArrayList<String>();
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(Class)})) {
            // An empty first entry always comes ahead of the real names, so a class with no
            // sections still yields a one-element list.
            sectionNames.add("");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                sectionNames.add(c.getString(0));
                c.moveToNext();
            }
        }
        return sectionNames;
    }
}
