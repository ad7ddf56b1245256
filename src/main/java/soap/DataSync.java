/*
 * Pulls holidays, weekly offs and teacher details from the school web service into local tables.
 * Each sync method reads a marker already stored locally, sends it in a SoapTask, and on reply
 * parses a Gson array and saves it through the matching store. The network call runs on the
 * AsyncTask background thread and the reply is handled on the main thread. A failure before the
 * request is sent is caught and shown as a toast, and no request goes out.
 */
package soap;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.google.gson.Gson;

import app.database.dao.CalendarDao;
import app.database.dao.TeacherStore;
import app.school.common.SchoolKeyHolder;
import app.school.common.SchoolKeyLoader;
import app.school.common.StringPair;

import java.util.ArrayList;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.HolidayInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.TeacherInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.WeeklyOffInfo;

public class DataSync {

    /**
     * Used for the stores, the key loader, each SoapTask and all toasts, including those raised
     * later from reply callbacks.
     */
    public Context context;

    public DataSync(Context context) {
        this.context = context;
    }

    /**
     * Sends the highest stored holiday ID and highest UpdateNumber, so the service can answer with
     * what the device lacks.
     */
    public void syncHolidays() {
        try {
            final CalendarDao calendarDao = new CalendarDao(context);
            SchoolKeyLoader keyLoader = new SchoolKeyLoader(context);
            String id;
            ArrayList<StringPair> properties = new ArrayList<StringPair>();
            try {
                Cursor cursor = calendarDao.getReadableDatabase()
                        .rawQuery("select Max(ID)  from Holidays ", null);
                // Max over an empty table still returns one row holding NULL, so id is null and a
                // null id is sent.
                cursor.moveToFirst();
                id = cursor.getString(0);
                cursor.close();
            } catch (Exception ex) {
                // Rethrowing hands the error to the outer catch, which shows it and skips the
                // request.
                throw ex;
            }
            properties.add(new StringPair("id", id));

            try {
                Cursor cursor = calendarDao.getReadableDatabase()
                        .rawQuery("select Max(UpdateNumber)  from Holidays ", null);
                cursor.moveToFirst();
                // The id variable is reused; this value is sent as updateid.
                id = cursor.getString(0);
                cursor.close();
            } catch (Exception ex) {
                throw ex;
            }
            properties.add(new StringPair("updateid", id));

            SoapTask soapTask = new SoapTask(this.context,
                    properties, keyLoader.combinedKey(), keyLoader.holidaysMethod);
            soapTask.execute("");
            // The callback is set after execute(). This works because execute must run on the main
            // thread, and onPostExecute, which reads callback, runs later on that same thread.
            soapTask.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(String result) {
                    Gson json = new Gson();
                    try {
                        HolidayInfo[] holidays =
                                json.fromJson(result, HolidayInfo[].class);
                        // An empty array means nothing new, so there is no save and no toast.
                        if (holidays.length == 0)
                            return;
                        calendarDao.saveHolidays(holidays);
                        Toast.makeText(DataSync.this.context, "Processed : Holidays", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        // Parse or save errors land here, including error text from SoapTask that
                        // is not JSON.
                        Toast.makeText(DataSync.this.context, ex.getMessage() + " : Holidays", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } catch (Exception e) {
            // Reached when a store, key loader or query fails before the request is built.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as syncHolidays, but only the highest stored WeeklyOff ID is sent.
     */
    public void syncWeeklyOff() {
        try {
            final CalendarDao calendarDao = new CalendarDao(context);
            SchoolKeyLoader keyLoader = new SchoolKeyLoader(context);
            String id;
            ArrayList<StringPair> properties = new ArrayList<StringPair>();
            try {
                Cursor cursor = calendarDao.getReadableDatabase()
                        .rawQuery("select Max(ID)  from WeeklyOff ", null);
                cursor.moveToFirst();
                id = cursor.getString(0);
                cursor.close();
            } catch (Exception ex) {
                throw ex;
            }
            properties.add(new StringPair("id", id));

            SoapTask soapTask = new SoapTask(context,
                    properties, keyLoader.combinedKey(), keyLoader.weeklyOffMethod);
            soapTask.execute("");
            soapTask.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(String result) {
                    Gson json = new Gson();
                    try {
                        WeeklyOffInfo[] weeklyOffs =
                                json.fromJson(result, WeeklyOffInfo[].class);
                        if (weeklyOffs.length == 0)
                            return;
                        calendarDao.saveWeeklyOffs(weeklyOffs);
                        Toast.makeText(DataSync.this.context, "Processed : Weekly Off", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(DataSync.this.context, ex.getMessage() + " : Weekly Off", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the first stored teacher ID, marked as a teacher user, and saves the returned teacher
     * records.
     */
    public void syncTeacherInfo() {
        try {
            final TeacherStore teacherStore = new TeacherStore(context);
            SchoolKeyLoader keyLoader = new SchoolKeyLoader(context);
            String id;
            ArrayList<StringPair> properties = new ArrayList<StringPair>();
            // try-with-resources closes the cursor even when reading fails.
            try (Cursor cursor = teacherStore.getReadableDatabase()
                    .rawQuery("select ID  from TeachersInfo ", null)) {
                // With no teacher row stored, moveToFirst finds nothing, getString throws, and the
                // outer catch shows the error without sending a request.
                cursor.moveToFirst();
                id = cursor.getString(0);
            } catch (Exception ex) {
                throw ex;
            }
            properties.add(new StringPair("id", id));
            properties.add(new StringPair("typeofUser", "teacher"));

            SoapTask soapTask = new SoapTask(context,
                    properties, keyLoader.urlPrefix + keyLoader.urlPath + keyLoader.urlSuffix, keyLoader.teacherInfoMethod);
            soapTask.execute("");
            soapTask.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(String result) {
                    Gson json = new Gson();
                    try {
                        TeacherInfo[] teachers =
                                json.fromJson(result, TeacherInfo[].class);
                        if (teachers.length == 0)
                            return;
                        // The records are saved under the static school key, the same value
                        // SoapTask sends with each keyed call.
                        teacherStore.saveTeachers(teachers, SchoolKeyHolder.schoolKey);
                        Toast.makeText(DataSync.this.context, "Processed : Teacher", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(DataSync.this.context, ex.getMessage() + " : Teacher", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
