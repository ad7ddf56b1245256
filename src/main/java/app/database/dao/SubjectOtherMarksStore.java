/*
 * Writes a batch of "other marks" subject rows (ID, subject name, update number, description) into
 * the SubjectOtherMarks table. For each entry it deletes any row with the same ID and then inserts
 * the new values, one entry at a time with no transaction. If one entry fails, the entries before
 * it stay written and the exception reaches the caller.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.school.db.BaseDao;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.SubjectsOtherMarksInfo;

public class SubjectOtherMarksStore extends BaseDao {
    public SubjectOtherMarksStore(Context baseContext) {
        super(baseContext);
    }

    public void saveOtherMarks(SubjectsOtherMarksInfo[] otherMarks) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < otherMarks.length; i++) {
            ContentValues values = new ContentValues();
            SubjectsOtherMarksInfo otherMark = otherMarks[i];
            values.put("ID", otherMark.getID());
            values.put("SubjectName", otherMark.getSubjectName());
            values.put("UpdateNumber", otherMark.getUpdateNumber());
            values.put("MarksDescription", otherMark.getMarksDescription());
            try {
                // Delete-then-insert makes this a replace by ID, so resending an entry updates it
                // instead of adding a second row.
                db.delete("SubjectOtherMarks", "id = ?", new String[]{String.valueOf(otherMark.getID())});
                db.insert("SubjectOtherMarks", null, values);
            } catch (Exception exception) {
                throw exception;
            }
        }
    }
}
