/*
 * Reads one student's marks for an exam and stores mark rows in the local MarksStudent table.
 * getMarks splits rows by the IsSubject value, which saveMarks writes. getLastId and
 * getLastUpdateNumber report the table-wide maximum ID and UpdateNumber, and saveMarks replaces
 * rows by ID.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksInfo;

public class MarksDao extends BaseDao {

    public MarksDao(Context context) {
        super(context);
    }

    /**
     * Standard is compared against the ClassID column, so callers must pass the class ID rather
     * than a class name.
     */
    public List<MarksInfo> getMarks(String StudentId, String Standard, String ExamDescription, int isSubject) {
        List<MarksInfo> Marks = new ArrayList<MarksInfo>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // isSubject is an int and is appended to the SQL as its decimal digits. The three text
            // arguments are bound, and String.valueOf turns any null among them into the text
            // null.
            String sql = "select ExamSubject,Marks, MarksDescription  from MarksStudent " +

                    "where ClassID = ? and StudentID=?" +
                    " and ExamDescription = ?" +
                    " and IsSubject = " + isSubject;
            try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(Standard),
                    String.valueOf(StudentId), String.valueOf(ExamDescription)})) {
                // With no matching rows, the empty list is returned without walking the cursor.
                if (cursor.getCount() == 0)
                    return Marks;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MarksInfo s;
                    // When isSubject is 1, each object gets the subject and the Marks column. For
                    // any other value, such as 0, it gets the MarksDescription column instead and
                    // is passed isSubject through the three-argument constructor.
                    if (isSubject == 1) {
                        s = new MarksInfo(cursor.getString(cursor.getColumnIndex("ExamSubject")),
                                cursor.getString(cursor.getColumnIndex("Marks")));
                    } else {
                        s = new MarksInfo(cursor.getString(cursor.getColumnIndex("ExamSubject")),
                                cursor.getString(cursor.getColumnIndex("MarksDescription")),
                                isSubject);
                    }
                    Marks.add(s);
                    cursor.moveToNext();
                }
                return Marks;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Takes the maximum over the whole table, not per student or class. Max yields one row even on
     * an empty table, so the result is null then.
     */
    public String getLastId() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select Max(ID)  from MarksStudent ";
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            String lastId = cursor.getString(0);
            cursor.close();
            return lastId;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Also covers the whole table, and returns null when the table is empty.
     */
    public String getLastUpdateNumber() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select Max(UpdateNumber)  from MarksStudent ";
        try {
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            String lastUpdateNumber = cursor.getString(0);
            cursor.close();
            return lastUpdateNumber;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A row whose ID is already stored replaces the stored one.
     */
    public void saveMarks(MarksInfo[] allMarks) {
        SQLiteDatabase mainDb = getWritableDatabase();
        ContentValues Values;
        for (int i = 0; i < allMarks.length; i++) {
            Values = new ContentValues();
            MarksInfo marks = allMarks[i];
            Values.put("MarksDescription", marks.getMarksDescription());
            Values.put("StudentID", marks.getStudentID());
            Values.put("ExamSubject", marks.getExamSubject());
            Values.put("Marks", marks.getMarks());
            Values.put("ExamDate", marks.getExamDate());
            Values.put("IsSubject", marks.getIsSubject());
            Values.put("ClassID", marks.getClassID());
            Values.put("IsPresent", marks.getIsPresent());
            Values.put("UserID", marks.getUserID());
            Values.put("ExamID", marks.getExamID());
            Values.put("ExamDescription", marks.getExamDescription());
            Values.put("ID", marks.getID());
            Values.put("UpdateNumber", marks.getUpdateNumber());
            try {
                // The ID is bound as an argument, so the delete removes only the row with this
                // exact ID before its replacement is inserted.
                mainDb.delete("MarksStudent", "ID=?", new String[]{String.valueOf(marks.getID())});
                mainDb.insert("MarksStudent", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
