/*
 * Lists exam descriptions for selection and stores exam rows in the local ExamInfo table.
 * saveExams writes the IsDisabled flag that getExamDescriptions filters on, so an exam saved with
 * a nonzero flag drops out of that list.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ExamInfo;

public class ExamDao extends BaseDao {

    public ExamDao(Context context) {
        super(context);
    }

    public List<String> getExamDescriptions() {
        List<String> Exams;
        SQLiteDatabase db = getReadableDatabase();
        Exams = new ArrayList<String>();
        // Only rows whose isdisabled is 0 are read, and distinct collapses repeated descriptions.
        // The results are ordered by ID from highest to lowest.
        String sql = "select distinct ExamDescription from ExamInfo  where isdisabled = 0 order by ID desc";
        try (Cursor c = db.rawQuery(sql, null)) {
            // An empty entry always comes first, so with no enabled exams the list holds just that
            // entry.
            Exams.add("");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Exams.add(c.getString(0));
                c.moveToNext();
            }
        }
        return Exams;
    }

    /**
     * Each exam replaces any stored row with the same ID, because the row is deleted before the
     * insert. An empty array writes nothing.
     */
    public void saveExams(ExamInfo[] exams) {
        SQLiteDatabase mainDb = getWritableDatabase();
        ContentValues Values;
        for (int i = 0; i < exams.length; i++) {
            Values = new ContentValues();
            ExamInfo examInfo = exams[i];
            Values.put("ID", examInfo.getID());
            Values.put("ExamDescription", examInfo.getExamDescription());
            Values.put("StartDate", examInfo.getStartDate());
            Values.put("EndDate", examInfo.getEndDate());
            Values.put("ClassID", examInfo.getClassID());
            Values.put("AllClasses", examInfo.getAllClasses());
            Values.put("UserID", examInfo.getUserID());
            Values.put("UpdateNumber", examInfo.getUpdateNumber());
            Values.put("IsDisabled", examInfo.getIsDisabled());
            try {
                mainDb.delete("ExamInfo", "id=" + examInfo.getID(), null);
                mainDb.insert("ExamInfo", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }
}
