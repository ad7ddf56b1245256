/*
 * Reads subject names for display and stores subject rows in the SubjectInfo table.
 * getSubjectNames returns a blank first entry followed by the names of rows flagged IsSubject = 1,
 * sorted by name. saveSubjects writes each given subject by deleting any row with its ID and then
 * inserting it.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.school.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.SubjectInfo;

public class SubjectStore extends BaseDao {
    public SubjectStore(Context baseContext) {
        super(baseContext);
    }

    /**
     * The query selects a single column, so index 0 is SubjectName. With no flagged rows, the
     * result is just [""]. Rows whose IsSubject is any value other than 1 are left out of the list
     * but are still stored by saveSubjects.
     */
    public List<String> getSubjectNames() {
        List<String> subjects = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();

        try (Cursor cursor = db.rawQuery("Select SubjectName from SubjectInfo where IsSubject =1 order by SubjectName", null)) {
            subjects.add("");
            if (cursor.moveToFirst()) {
                do {
                    subjects.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }

        return subjects;
    }

    /**
     * Entries are written one by one in array order without a transaction. A later entry with a
     * repeated ID replaces the earlier one.
     */
    public void saveSubjects(SubjectInfo[] subjects) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < subjects.length; i++) {
            ContentValues values = new ContentValues();
            SubjectInfo subject = subjects[i];
            values.put("ID", subject.getID());
            values.put("SubjectName", subject.getSubjectName());
            values.put("UpdateNumber", subject.getUpdateNumber());
            values.put("IsSubject", subject.getIsSubject());
            try {
                // Clearing any row with the same ID before inserting keeps one row per ID.
                db.delete("SubjectInfo", "id = ?", new String[]{String.valueOf(subject.getID())});
                db.insert("SubjectInfo", null, values);
            } catch (Exception exception) {
                throw exception;
            }
        }
    }
}
