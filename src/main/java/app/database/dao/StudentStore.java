/*
 * Reads and writes student rows, plus one class-section lookup, in the local SQLite database
 * through BaseDao's readable and writable handles. The two ID lookups return the first matching
 * row's ID as a string and fall back to a sentinel when no row matches or the query fails. The two
 * list queries walk every StudentInfo row of one class and skip rows whose ID is longer than five
 * characters. One query builds list items, and the other builds "roll | name" labels behind a
 * leading blank entry. saveStudents writes each given student by deleting any row with the same ID
 * and then inserting the new values.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.school.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentsInfoForList;

public class StudentStore extends BaseDao {
    public StudentStore(Context baseContext) {
        super(baseContext);
    }

    /**
     * Gives the ID of the first ClassSectionInfo row matching both names. With no match,
     * moveToFirst fails and reading from the empty cursor throws, so the catch turns that, and any
     * other error, into "".
     */
    public String findClassSectionId(String className, String sectionName) {
        String ID = "";

        try {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor mCursor = db.rawQuery("select ID  from ClassSectionInfo where ClassName = ?  and SectionName = ?;", new String[]{className, sectionName})) {
                mCursor.moveToFirst();
                ID = mCursor.getString(mCursor.getColumnIndex("ID"));
            }

        } catch (Exception ex) {
            ID = "";
        }
        return ID;
    }

    /**
     * Works like findClassSectionId but against StudentInfo by roll number and class ID. A failed
     * or empty lookup gives "-1" rather than "", and a stored NULL ID is also mapped to "-1", so
     * callers have one value to test for "not found".
     */
    public String findStudentId(String StudentRollNumber, String CurrentClassID) {
        String StudentID = "";

        try {
            SQLiteDatabase db = getReadableDatabase();

            try (Cursor mCursor = db.rawQuery("select ID  from StudentInfo where StudentRollNumber = ?  and CurrentClassID = ?;", new String[]{StudentRollNumber, CurrentClassID})) {
                mCursor.moveToFirst();
                StudentID = mCursor.getString(mCursor.getColumnIndex("ID"));
            }

        } catch (Exception ex) {
            StudentID = "-1";
        }

        if (StudentID == null) {
            StudentID = "-1";
        }

        return StudentID;
    }

    /**
     * Returns a new list on every call, empty when the class has no rows. The catch only rethrows,
     * so any error, such as a NULL ID reaching length(), reaches the caller after
     * try-with-resources has closed the cursor.
     */
    public List<StudentsInfoForList> getStudentsByClass(String classID) {
        List<StudentsInfoForList> studentsInfoForList = new ArrayList<StudentsInfoForList>();
        String ID, StudentName, StudentRollNumber;

        SQLiteDatabase db = this.getReadableDatabase();

        try (Cursor mCursor = db.rawQuery("select ID,StudentName,StudentRollNumber from StudentInfo where CurrentClassID = ?;", new String[]{classID})) {

            if (mCursor.getCount() == 0) {
                return studentsInfoForList;
            }

            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                ID = mCursor.getString(mCursor.getColumnIndex("ID"));
                // only rows whose ID has at most five characters are listed
                if (ID.length() <= 5) {
                    StudentName = mCursor.getString(mCursor.getColumnIndex("StudentName"));
                    StudentRollNumber = mCursor.getString(mCursor.getColumnIndex("StudentRollNumber"));

                    StudentsInfoForList student = new StudentsInfoForList(StudentName, StudentRollNumber, ID);
                    studentsInfoForList.add(student);
                }
                mCursor.moveToNext();
            }


            return studentsInfoForList;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns one label per listed student in cursor order. For example, roll "12" with name "Ann"
     * becomes "12 | Ann". Errors are rethrown after the cursor is closed.
     */
    public List<String> getStudentLabels(String classID) {
        List<String> studentLabels = new ArrayList<String>();
        String ID, StudentRollNumber, StudentName;

        SQLiteDatabase db = this.getReadableDatabase();

        try (Cursor mCursor = db.rawQuery("select ID,StudentName,StudentRollNumber from StudentInfo where CurrentClassID = ?;", new String[]{classID})) {
            // The blank entry is added before the count check, so a class with no students still
            // yields the one-element list [""], and every real label sits one position after its
            // row.
            studentLabels.add("");
            if (mCursor.getCount() == 0) {
                return studentLabels;
            }

            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                ID = mCursor.getString(mCursor.getColumnIndex("ID"));
                // only rows whose ID has at most five characters are listed
                if (ID.length() <= 5) {
                    StudentRollNumber = mCursor.getString(mCursor.getColumnIndex("StudentRollNumber"));
                    StudentName = mCursor.getString(mCursor.getColumnIndex("StudentName"));
                    String label = StudentRollNumber + " | " + StudentName;
                    studentLabels.add(label);
                }
                mCursor.moveToNext();
            }


            return studentLabels;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Works through the array in order without a transaction, so if one student fails, the
     * students before it stay written and the exception stops the loop.
     */
    public void saveStudents(StudentInfo[] students) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < students.length; i++) {
            ContentValues values = new ContentValues();
            StudentInfo student = students[i];
            values.put("ID", student.getID());
            values.put("StudentName", student.getStudentName());
            values.put("StudentRollNumber", student.getStudentRollNumber());
            values.put("GuardianName", student.getGuardianName());
            values.put("CurrentClassID", student.getCurrentClassID());
            values.put("DateOfCreation", student.getDateOfCreation());
            values.put("DateofLastUpdate", student.getDateofLastUpdate());
            values.put("UpdateNumber", student.getUpdateNumber());
            values.put("PhoneNumber", student.getMobileNumber());
            values.put("EMailID", student.getEmailID());
            try {
                // Removing any row with this ID first lets the insert act as a replace. A
                // duplicate ID later in the array overwrites the earlier one.
                db.delete("StudentInfo", "id = ?", new String[]{String.valueOf(student.getID())});
                db.insert("StudentInfo", null, values);
            } catch (Exception exception) {
                throw exception;
            }
        }
    }
}
