/*
 * Replaces the whole TeachersInfo table with the given teachers. Every row is stamped with the
 * same SchoolKey passed in by the caller, not one taken from the teacher objects. The table is
 * emptied first and then filled entry by entry.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.school.db.BaseDao;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.TeacherInfo;

public class TeacherStore extends BaseDao {
    public TeacherStore(Context baseContext) {
        super(baseContext);
    }

    public void saveTeachers(TeacherInfo[] teacherInfos, String SchoolKey) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Emptying the table first means that after a full run it holds only the teachers in this
        // array. An empty array leaves the table empty.
        db.execSQL("Delete From TeachersInfo");
        for (int i = 0; i < teacherInfos.length; i++) {
            ContentValues values = new ContentValues();
            TeacherInfo teacher = teacherInfos[i];
            values.put("ID", teacher.getID());
            values.put("TeachersName", teacher.getTeachersName());
            values.put("UpdateNumber", teacher.getUpdateNumber());
            values.put("PhoneNumber", teacher.getPhoneNumber());
            values.put("EmailID", teacher.getEmailID());
            values.put("SchoolKey", SchoolKey);
            values.put("ClassTeacherOf", teacher.getClassTeacherOf());
            try {
                // The table was just cleared, so this delete only matters when the array repeats
                // an ID. The later entry then wins.
                db.delete("TeachersInfo", "id=?", new String[]{String.valueOf(teacher.getID())});
                db.insert("TeachersInfo", null, values);
            } catch (Exception exception) {
                throw exception;
            }
        }
    }
}
