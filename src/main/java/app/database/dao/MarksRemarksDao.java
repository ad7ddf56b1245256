/*
 * Reads a student's remarks for an exam and stores remark rows in the local MarksStudentRemarks
 * table. getRemarks matches on student ID and exam description, both of which saveRemarks writes
 * together with the exam ID.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksRemarksInfo;

public class MarksRemarksDao extends BaseDao {

    public MarksRemarksDao(Context context) {
        super(context);
    }

    /**
     * Only the Remarks text is filled in on each returned object. A student with no remarks for
     * that exam gets an empty list, because isAfterLast is already true on an empty cursor.
     */
    public List<MarksRemarksInfo> getRemarks(String StudentId, String ExamDescription) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select  Remarks from MarksStudentRemarks " +
                "where  StudentID= ?" +
                "  and ExamDescription=?";

        List<MarksRemarksInfo> MarksRemarks = new ArrayList<MarksRemarksInfo>();
        // String.valueOf turns a null argument into the text null, so that literal text is what
        // gets compared.
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(StudentId), String.valueOf(ExamDescription)})) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MarksRemarksInfo remark = new MarksRemarksInfo();
                remark.setRemarks(c.getString(0));
                MarksRemarks.add(remark);
                c.moveToNext();
            }
        }
        return MarksRemarks;
    }

    /**
     * Each remark is inserted as a new row; no earlier row with the same ID is deleted first, so
     * repeated IDs depend on the table's constraints. An empty array writes nothing.
     */
    public void saveRemarks(MarksRemarksInfo[] remarks) {
        SQLiteDatabase mainDb = getWritableDatabase();
        ContentValues Values;
        for (int i = 0; i < remarks.length; i++) {
            Values = new ContentValues();
            MarksRemarksInfo remark = remarks[i];
            Values.put("Remarks", remark.getRemarks());
            Values.put("StudentID", remark.getStudentID());
            Values.put("ExamDate", remark.getExamDate());
            Values.put("UserID", remark.getUserID());
            Values.put("ExamID", remark.getExamID());
            Values.put("ExamDescription", remark.getExamDescription());
            Values.put("ID", remark.getID());
            Values.put("UpdateNumber", remark.getUpdateNumber());
            try {
                mainDb.insert("MarksStudentRemarks", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
