/*
 * Answers whether a given date is a holiday or a weekly off day by counting matching rows in the
 * local Holidays and WeeklyOff tables, and stores arrays of rows into both tables. Holidays match
 * on their exact stored date text, while weekly offs match on the English weekday name derived
 * from the date. Both save methods delete any row with the same ID before inserting, so saving the
 * same ID again replaces the row rather than adding a second one.
 */
package app.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.school.common.AdLoader;
import app.school.db.BaseDao;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.HolidayInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.WeeklyOffInfo;

public class CalendarDao extends BaseDao {

    public CalendarDao(Context context) {
        super(context);
    }

    /**
     * The input must be day/short English month name/four-digit year. The full English weekday
     * name must equal a stored DayOfHoliday text exactly for a match.
     */
    public boolean isWeeklyOffDate(String date) throws ParseException {
        try {
            boolean result = false;
            SQLiteDatabase db = getReadableDatabase();
            // SimpleDateFormat is lenient unless told otherwise, so an out-of-range day such as 32
            // rolls over into the next month instead of raising ParseException.
            Date dt = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).parse(date);
            String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(dt);
            // The EEEE pattern with Locale.ENGLISH yields only a full weekday name, which is
            // spliced straight into the SQL text.
            String sql = "select Count(*) as cnt  from WeeklyOff where DayOfHoliday= '"
                    + day + "'";
            try {
                Cursor cursor = db.rawQuery(sql, null);
                // Count(*) always returns exactly one row, so moveToFirst finds a row and
                // getInt(0) reads a count even when nothing matches.
                cursor.moveToFirst();
                // Any count above zero counts as a match, so the same weekday stored twice still
                // gives true.
                if (cursor.getInt(0) != 0)
                    result = true;
                cursor.close();
            } catch (Exception ex) {
                throw ex;
            }
            return result;
        } catch (ParseException ex) {
            // The ParseException reaches the caller unwrapped.
            throw ex;
        }
    }

    /**
     * An empty array writes nothing. getWritableDatabase is called again for each delete and each
     * insert.
     */
    public void saveHolidays(HolidayInfo[] holidays) {

        ContentValues Values = null;
        for (int i = 0; i < holidays.length; i++) {
            Values = new ContentValues();
            HolidayInfo holiday = holidays[i];
            Values.put("ID", holiday.getID());
            Values.put("Description", holiday.getDescription());
            Values.put("UpdateNumber", holiday.getUpdatid());
            Values.put("DateOfHoliday", holiday.getDateOfHoliday());
            try {
                // Deleting the row with this ID first means the insert that follows replaces an
                // earlier copy instead of colliding with it or duplicating it.
                getWritableDatabase().delete("Holidays", "id=" + holiday.getID(), null);
                getWritableDatabase().insert("Holidays", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Uses the same delete-then-insert replacement as saveHolidays, but on a single writable
     * handle taken once before the loop.
     */
    public void saveWeeklyOffs(WeeklyOffInfo[] weeklyOffs) {

        SQLiteDatabase mainDb = getWritableDatabase();
        ContentValues Values;
        for (int i = 0; i < weeklyOffs.length; i++) {
            Values = new ContentValues();
            WeeklyOffInfo weekly = weeklyOffs[i];
            Values.put("ID", weekly.getID());
            Values.put("Description", weekly.getDescription());
            Values.put("UpdateNumber", weekly.getUpdatid());
            Values.put("DayOfHoliday", weekly.getDayOfHoliday());

            try {
                mainDb.delete("WeeklyOff", "id=" + weekly.getID(), null);
                mainDb.insert("WeeklyOff", null, Values);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    public boolean isHoliday(String date) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select Count(*) as cnt  from Holidays where DateOfHoliday = ?";
        // The lookup compares text exactly, so only a DateOfHoliday stored as AdLoader.toDbDate's
        // output followed by T00:00:00 can match. A stored value with any other time part never
        // counts.
        String[] args = {new AdLoader().toDbDate(date) + "T00:00:00"};
        try {
            Cursor c = db.rawQuery(sql, args);
            c.moveToFirst();
            boolean result = (c.getInt(0) != 0);
            c.close();
            return result;
        } catch (Exception e) {
            throw e;
        }
    }
}
