/*
 * Lets a teacher record a class section's attendance for one date by typing only the roll numbers
 * of absent students. The class and section arrive as intent extras. The date field starts at
 * today and can be changed with a picker, and isDateValid checks it with CalendarDao for weekly
 * off days and holidays, warning with a toast. On save, every student of the section is read from
 * the local database and marked present unless their roll number was typed. The records are then
 * serialized to JSON with Gson and sent through a SoapTask whose result goes to
 * MarkAbsenceInBatchCallback.
 */
package org.valdafen.eschool_teacher.Transaction.AttendanceInput;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.school.teacher.ui.attendance.MarkAbsenceInBatchCallback;
import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.CalendarDao;
import app.database.dao.SchoolKeyDao;
import app.database.dao.StudentStore;
import soap.SoapTask;
import app.strings.StringTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.AttendanceInfo;
import org.valdafen.eschool_teacher.R;

public class MarkAbsenceInBatch extends AppCompatActivity implements View.OnClickListener {
    /**
     * className and sectionName come from the launching intent or the saved state; classId is
     * looked up from them each time Save is pressed and is then used as a number, both in the
     * query text and in every record.
     */
    public String className, sectionName, classId;
    public EditText rollNumbersInput, dateInput;
    /**
     * Filled with the current date just before the picker opens and used only as its starting
     * date; onDateSet's parameters of the same names shadow them.
     */
    public int year, month, day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_absence_in_batch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));
        // A fresh start reads the class and section from the intent extras; a recreated activity
        // reads what onSaveInstanceState stored under the same keys, cast back to String.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                className = null;
                sectionName = null;
            } else {
                className = extras.getString("Class");
                sectionName = extras.getString("Section");

            }
        } else {
            className = (String) savedInstanceState.getSerializable("Class");
            sectionName = (String) savedInstanceState.getSerializable("Section");
        }
        // Without extras both names are null and the toast reads null null.
        Toast.makeText(MarkAbsenceInBatch.this, className + " " + sectionName
                , Toast.LENGTH_LONG).show();
        rollNumbersInput = (EditText) findViewById(org.valdafen.eschool_teacher.R.id.editTextStudentRolls);
        dateInput = (EditText) findViewById(org.valdafen.eschool_teacher.R.id.editTextAttendanceDate);
        // The date field is prefilled with today in dd/MMM/yyyy form, the same shape the picker
        // writes and the calendar checks receive, with English month names as the picker writes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        String date = sdf.format(new Date());
        dateInput.setText(date);
        findViewById(R.id.buttonDate).setOnClickListener(this);
        findViewById(R.id.buttonSave).setOnClickListener(this);
        // Called here only for its toasts, so a weekly off day or holiday today is flagged as soon
        // as the screen opens; the returned value is not used.
        isDateValid();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads back, so the chosen section survives recreation of the
        // activity.
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDate:
                // The picker opens on the current date, not on the date already shown in the
                // field.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DATE);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // Rebuilds the dd/MMM/yyyy text by hand: single digit days get a
                                // leading zero, the zero-based month becomes an English
                                // abbreviation, and the year is appended. For dayOfMonth 5 and
                                // monthOfYear 2 the text is 05/Mar/ followed by the year, the same
                                // shape as the prefilled date.
                                String date = null;
                                switch (dayOfMonth) {
                                    case 1:
                                        date = "01";
                                        break;
                                    case 2:
                                        date = "02";
                                        break;
                                    case 3:
                                        date = "03";
                                        break;
                                    case 4:
                                        date = "04";
                                        break;
                                    case 5:
                                        date = "05";
                                        break;
                                    case 6:
                                        date = "06";
                                        break;
                                    case 7:
                                        date = "07";
                                        break;
                                    case 8:
                                        date = "08";
                                        break;
                                    case 9:
                                        date = "09";
                                        break;
                                    default:
                                        date = String.valueOf(dayOfMonth);
                                        break;
                                }
                                // monthOfYear counts from 0, so 1 is added before matching; a
                                // value outside 1 to 12 would be written as a plain number.
                                switch (monthOfYear + 1) {
                                    case 1:
                                        date += "/" + "Jan";
                                        break;
                                    case 2:
                                        date += "/" + "Feb";
                                        break;
                                    case 3:
                                        date += "/" + "Mar";
                                        break;
                                    case 4:
                                        date += "/" + "Apr";
                                        break;
                                    case 5:
                                        date += "/" + "May";
                                        break;
                                    case 6:
                                        date += "/" + "Jun";
                                        break;
                                    case 7:
                                        date += "/" + "Jul";
                                        break;
                                    case 8:
                                        date += "/" + "Aug";
                                        break;
                                    case 9:
                                        date += "/" + "Sep";
                                        break;
                                    case 10:
                                        date += "/" + "Oct";
                                        break;
                                    case 11:
                                        date += "/" + "Nov";
                                        break;
                                    case 12:
                                        date += "/" + "Dec";
                                        break;
                                    default:
                                        date += "/" + String.valueOf(monthOfYear + 1);
                                        break;

                                }

                                // year here is the picker's parameter, which shadows the field of
                                // the same name.
                                date += "/" + year;
                                dateInput.setText(date);
                                // Rechecks the new date so a weekly off day or holiday is reported
                                // as soon as it is picked rather than only at save.
                                isDateValid();
                            }
                        }, year, month, day);
                datePickerDialog.show();
                break;
            case R.id.buttonSave:
                // When the date is a weekly off day, a holiday or unreadable, Save does nothing
                // beyond the toast the check already showed.
                if (isDateValid()) {
                    // roll numbers of the absent students, comma separated
                    String[] rollNumbersSelectedString = rollNumbersInput.getText().toString().split(",");
                    ArrayList<String> studentRollsFromDatabase;
                    ArrayList<AttendanceInfo> attendanceInfoList = new ArrayList<>();
                    StudentStore studentStore = new StudentStore(this);
                    // The id is resolved from the names on every save and goes straight into the
                    // query text below.
                    classId = studentStore.findClassSectionId(className, sectionName);
                    studentRollsFromDatabase = new ArrayList<String>();
                    String retriveQuery = "select StudentRollNumber from StudentInfo where CurrentClassID = " + classId + ";";
                    SQLiteDatabase database;
                    database = studentStore.getReadableDatabase();
                    // try-with-resources closes the cursor; the rows hold every roll number whose
                    // CurrentClassID matches classId.
                    try (Cursor cursor = database.rawQuery(retriveQuery, null)) {
                        studentRollsFromDatabase.add("");
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                studentRollsFromDatabase.add(cursor.getString(cursor.getColumnIndex("StudentRollNumber")));
                                cursor.moveToNext();
                            }
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                    // Every listed student becomes one record, present by default and absent when
                    // the roll appears among the typed numbers. With rolls 1 to 5 in the class and
                    // input 2,4, rolls 2 and 4 are sent absent and 1, 3 and 5 present; typed
                    // numbers not in the class are ignored.
                    for (int i = 0; i < studentRollsFromDatabase.size(); i++) {
                        AttendanceInfo attendanceInfo = new AttendanceInfo();
                        String rollNumber = studentRollsFromDatabase.get(i);
                        // A negative id from findStudentId drops the entry, so it is neither sent
                        // as present nor as absent.
                        attendanceInfo.setStudentID(Integer.valueOf(studentStore.findStudentId(rollNumber, classId)));
                        if (attendanceInfo.getStudentID() >= 0) {
                            attendanceInfo.setClassID(Integer.valueOf(classId));
                            // The date is stored exactly as the field's text, in the dd/MMM/yyyy
                            // shape.
                            attendanceInfo.setDateOfAttendance(dateInput.getText().toString());
                            attendanceInfo.setIsPresent(true);
                            // Roll numbers are parsed as integers, so a non-numeric roll ends the
                            // save with a NumberFormatException.
                            attendanceInfo.setRollNumber(Integer.valueOf(rollNumber));
                            // Update number and user id are always sent as 0.
                            attendanceInfo.setUpdateNumber(0);
                            attendanceInfo.setUserID(0);
                            // Each typed number is trimmed, so "3, 4" matches both 3 and 4.
                            for (int j = 0; j < rollNumbersSelectedString.length; j++) {
                                if (rollNumber.equals(rollNumbersSelectedString[j].trim())) {
                                    attendanceInfo.setIsPresent(false);
                                    break;
                                }
                            }
                            attendanceInfoList.add(attendanceInfo);
                        }
                    }
                    // Closed only after the loop, since findStudentId runs on this same store.
                    studentStore.close();
                    // No request is made when no record was built.
                    if (attendanceInfoList.size() > 0) {
                        Gson gson = new Gson();
                        StringTable.get(37);
                        String host = StringTable.get(38), path = StringTable.get(39), urlMiddle = StringTable.get(40);
                        // the service address is assembled from three stored parts
                        String webServiceURL = host + urlMiddle + path;
                        StringTable.get(41);
                        StringTable.get(42);
                        StringTable.get(43);
                        StringTable.get(44);
                        StringTable.get(45);
                        StringTable.get(46);
                        StringTable.get(47);
                        StringTable.get(48);
                        StringTable.get(49);
                        StringTable.get(50);
                        StringTable.get(51);

                        String webMethodName = StringTable.get(52);
                        StringTable.get(53);
                        StringTable.get(54);
                        StringTable.get(55);
                        StringTable.get(56);
                        StringTable.get(57);

                        StringTable.get(58);
                        StringTable.get(59);
                        StringTable.get(60);
                        StringTable.get(61);
                        StringTable.get(62);
                        StringTable.get(63);
                        StringTable.get(64);
                        StringTable.get(65);
                        StringTable.get(66);
                        StringTable.get(67);
                        StringTable.get(68);
                        StringTable.get(69);
                        StringTable.get(70);
                        StringTable.get(71);
                        StringTable.get(72);
                        StringTable.get(73);
                        // The whole list goes as one JSON string under the single jsonData
                        // parameter.
                        String value = gson.toJson(attendanceInfoList);
                        ArrayList<StringPair> params = new ArrayList<>();
                        StringPair pair = new StringPair("jsonData", value);
                        // When the shared school key is still empty, SchoolKeyDao loads it before
                        // the request is started.
                        if (SchoolKeyHolder.schoolKey.length() == 0) {
                            SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
                            schoolKeyDao.loadSchoolKey();
                        }
                        params.add(pair);
                        SoapTask soapTask = new SoapTask(this, params, webServiceURL, webMethodName);
                        // The callback is set before execute starts the task, so the response has
                        // a handler.
                        soapTask.callback = new MarkAbsenceInBatchCallback(this);
                        soapTask.execute("");
                    }

                }
        }
    }

    /**
     * Returns false and shows a toast when CalendarDao reports the field's date as a weekly off
     * day or a holiday, or throws ParseException for it. The weekly off check runs first, so a
     * date that is both gets only that message. A new CalendarDao is created on each call.
     */
    public final boolean isDateValid() {
        boolean isValid = true;
        CalendarDao calendarDao = new CalendarDao(this);
        try {
            if (calendarDao.isWeeklyOffDate(dateInput.getText().toString())) {
                Toast.makeText(MarkAbsenceInBatch.this, "Date is Weekly off day. Attendance can not be Taken.", Toast.LENGTH_SHORT).show();
                isValid = false;
            } else if (calendarDao.isHoliday(dateInput.getText().toString())) {
                Toast.makeText(MarkAbsenceInBatch.this, "Date is a Holiday. Attendance can not be Taken.", Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        } catch (ParseException ex) {
            // Text that CalendarDao cannot parse is reported with the exception's own message and
            // counts as invalid.
            Toast.makeText(MarkAbsenceInBatch.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }
}
