/*
 * Reads and stores homework entries in the local HomeWorkInfo table, keyed by date, class name and
 * section name. getLastId and getLastUpdateNumber report the highest ID and UpdateNumber held for
 * one class and section. saveHomeWork appends the rows it is given.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.common.AdLoader;
import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.HomeWorkInfo;

public class HomeWorkDao extends BaseDao {

    public HomeWorkDao(Context context) {
        super(context);
    }

    /**
     * Collects the subject and description of every entry for one class and section on one day.
     * Other columns are left unset on the returned objects.
     */
    public List<HomeWorkInfo> getHomeWork(String Standard, String ByDate, String Section) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select  SubjectName, HomeWorkDescription from HomeWorkInfo where HomeWorkDate = ?"
                + "  and ClassName=? and SectionName=?";
        // The date must be stored as AdLoader.toDbDate's output followed by T00:00:00 to match. A
        // null class or section becomes the text null through String.valueOf.
        String[] args = {new AdLoader().toDbDate(ByDate) + "T00:00:00",
                String.valueOf(Standard), String.valueOf(Section)};

        List<HomeWorkInfo> homeWorks = new ArrayList<HomeWorkInfo>();
        try (Cursor c = db.rawQuery(sql, args)) {
            // On an empty result, isAfterLast is already true, so the loop is skipped and an empty
            // list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                HomeWorkInfo homeWork = new HomeWorkInfo();
                homeWork.setSubjectName(c.getString(0));
                homeWork.setHomeWorkDescription(c.getString(1));
                homeWorks.add(homeWork);
                c.moveToNext();
            }
        }
        return homeWorks;
    }

    /**
     * Returns the highest ID stored for the class and section as text, or null when it has no
     * rows, since MAX over no rows is NULL.
     */
    public String getLastId(String className, String sectionName) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select Max(ID)  from HomeWorkInfo where ClassName=? and SectionName=?";
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(className), String.valueOf(sectionName)});
            // Max always produces one row even when nothing matches, so moveToFirst finds a row
            // and getString(0) returns null in that case.
            cursor.moveToFirst();
            String lastId = cursor.getString(0);
            cursor.close();
            return lastId;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns the highest UpdateNumber of the class and section as text, or null when it has no
     * rows.
     */
    public String getLastUpdateNumber(String className, String sectionName) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select Max(UpdateNumber)  from HomeWorkInfo where ClassName=? and SectionName=?";
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(className), String.valueOf(sectionName)});
            // As with getLastId, the single Max row is always present, and its value is null when
            // the class and section have no rows.
            cursor.moveToFirst();
            String lastUpdateNumber = cursor.getString(0);
            cursor.close();
            return lastUpdateNumber;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Rows are only inserted here; no earlier row with the same ID is removed, so what happens
     * with a repeated ID depends on the table's own constraints. An empty array writes nothing.
     */
    public void saveHomeWork(HomeWorkInfo[] HomeWork) {
        SQLiteDatabase mainDb = getWritableDatabase();
        ContentValues Values;
        for (int i = 0; i < HomeWork.length; i++) {
            Values = new ContentValues();
            HomeWorkInfo hwi = HomeWork[i];
            Values.put("HomeWorkDate", hwi.getHomeWorkDate());
            Values.put("ClassName", hwi.getClassName());
            Values.put("SectionName", hwi.getSectionName());
            Values.put("HomeWorkDescription", hwi.getHomeWorkDescription());
            Values.put("SubjectName", hwi.getSubjectName());
            Values.put("ID", hwi.getID());
            Values.put("UpdateNumber", hwi.getUpdateNumber());
            try {
                mainDb.insert("HomeWorkInfo", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
