/*
 * Reads the school key from the local TeachersInfo table into the shared static
 * SchoolKeyHolder.schoolKey, where other code can read it without querying the table.
 */
package app.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.school.common.SchoolKeyHolder;
import app.school.db.BaseDao;

public class SchoolKeyDao extends BaseDao {

    public SchoolKeyDao(Context context) {
        super(context);
    }

    public void loadSchoolKey() {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select SchoolKey    from TeachersInfo ;";
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // Only the first row's key is used. With no rows, reading throws and the catch leaves
            // SchoolKeyHolder.schoolKey as it was.
            cursor.moveToFirst();
            String key = cursor.getString(cursor.getColumnIndex("SchoolKey"));
            // A stored NULL becomes an empty string, so the holder is never set to null here.
            if (key == null)
                SchoolKeyHolder.schoolKey = "";
            else
                SchoolKeyHolder.schoolKey = key;
        } catch (Exception ex) {
            // the stored key stays unchanged when it cannot be read
        } finally {
            // Closes the handle from getReadableDatabase on every path, including after a failed
            // read.
            db.close();
        }
    }
}
