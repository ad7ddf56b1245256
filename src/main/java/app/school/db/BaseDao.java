/*
 * Gives every DAO the same SQLite file through one SQLiteOpenHelper subclass whose create and
 * upgrade hooks do nothing.
 */
package app.school.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database. Its tables are made by SchoolDatabaseHelper.createTables.
 */
public class BaseDao extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "eSchoolTeacher.db";

    public BaseDao(Context context) {
        // The version is 1 and the hooks are empty; while the version stays 1, onUpgrade is never
        // called.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
