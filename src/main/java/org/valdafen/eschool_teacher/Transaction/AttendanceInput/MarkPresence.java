/*
 * Lets a teacher mark which students of a class section are present on a date by tapping them in a
 * three-column grid. The class and section come from intent extras or saved state.
 * refreshStudentList checks the date field with CalendarDao and either shows the section's
 * students from loadStudents or, on a weekly off day or holiday, an empty grid with studentList
 * set to null. Taps toggle both a cell's checkbox and the isPresent flag of the shared
 * StudentEntry. submitAttendance, run by the floating action button, reads the choices straight
 * from studentList, builds one record per student, serializes them with Gson and sends them
 * through a SoapTask with MarkPresenceCallback.
 */
package org.valdafen.eschool_teacher.Transaction.AttendanceInput;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.school.teacher.ui.attendance.MarkPresenceCallback;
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
import java.util.List;
import java.util.Locale;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.AttendanceInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentsInfoForList;
import org.valdafen.eschool_teacher.R;

public class MarkPresence extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled with the current date just before the picker opens and used only as its starting
     * date; onDateSet's parameters shadow them.
     */
    public int year, month, day;
    public RecyclerView recyclerView;
    /**
     * The list shown in the grid and read by submitAttendance; null while the date is a weekly off
     * day or holiday, which makes submit return at once.
     */
    public ArrayList<StudentEntry> studentList;
    /**
     * classId is set by loadStudents and must parse as an integer when submitAttendance builds its
     * records.
     */
    public String className, sectionName, classId;
    public EditText dateInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_presence);
        // Any exception during setup is only shown as a toast, which can leave the screen partly
        // set up.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is the only submit path; it hands this activity to the static
                    // submit method.
                    MarkPresence.submitAttendance(MarkPresence.this);
                }
            });
            new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));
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
                // A recreated activity reads what onSaveInstanceState stored under the same keys,
                // cast back to String.
                className = (String) savedInstanceState.getSerializable("Class");
                sectionName = (String) savedInstanceState.getSerializable("Section");
            }
            Toast.makeText(MarkPresence.this, className + " " + sectionName
                    , Toast.LENGTH_LONG).show();
            recyclerView = (RecyclerView) findViewById(R.id.recyclerAttendancePresence);
            recyclerView.setHasFixedSize(true);
            // Three student cells per row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            dateInput = (EditText) findViewById(org.valdafen.eschool_teacher.R.id.editTextMarkPresence);
            // Today is prefilled in dd/MMM/yyyy form, with English month names as the picker
            // writes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
            String date = sdf.format(new Date());
            dateInput.setText(date);
            findViewById(R.id.buttonDateAttendancePresence).setOnClickListener(this);
            // Fills the grid for today's date at start, or shows the off day or holiday message
            // with an empty grid.
            refreshStudentList();
        }
        catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }

    /**
     * One student cell. isPresent starts false, so every student counts as absent until tapped.
     */
    public class StudentEntry {
        public String name;
        public boolean isPresent;
        public String rollNumber;
        public Integer studentId;
    }

    /**
     * Binds StudentEntry rows to list_attendance views. A new adapter is built on every refresh,
     * so checked states start empty after each date change.
     */
    public class StudentAttendanceAdapter extends RecyclerView.Adapter<StudentAttendanceAdapter.StudentViewHolder> {
        /**
         * Checked flags keyed by adapter position; positions never tapped read as false.
         */
        public SparseBooleanArray checkedStates = new SparseBooleanArray();
        public ArrayList<StudentEntry> students;

        public StudentAttendanceAdapter(ArrayList<StudentEntry> students) {
            this.students = students;
        }

        @Override
        public StudentAttendanceAdapter.StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_attendance, parent, false);
            return new StudentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentAttendanceAdapter.StudentViewHolder holder, int position) {

            // Views are recycled while scrolling, so the checkbox is set from checkedStates on
            // every bind instead of keeping the state of the student it showed before.
            holder.checkBox.setChecked(checkedStates.get(position, false));
            StudentEntry studentEntry = students.get(position);
            holder.nameView.setText(studentEntry.name);
            holder.rollNumberView.setText(studentEntry.rollNumber);
        }

        @Override
        public int getItemCount() {
            return students.size();
        }

        public class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameView;
            public TextView rollNumberView;
            public CheckBox checkBox;


            public StudentViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_subject_name);
                rollNumberView = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_subject_selection);
                // The checkbox, both texts and the whole cell share one handler, so a tap anywhere
                // in the cell toggles the student.
                checkBox.setOnClickListener(this);
                nameView.setOnClickListener(this);
                rollNumberView.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                // Flips the stored state for this position and mirrors it on the checkbox and in
                // the StudentEntry, which is the same object submitAttendance reads. Because the
                // checkbox is set explicitly from checkedStates, a tap on the checkbox itself,
                // which has already toggled it, ends in the same state as a tap on the text.
                if (!checkedStates.get(adapterPosition, false)) {
                    checkBox.setChecked(true);
                    checkedStates.put(adapterPosition, true);
                    students.get(adapterPosition).isPresent = true;
                } else {
                    checkBox.setChecked(false);
                    checkedStates.put(adapterPosition, false);
                    students.get(adapterPosition).isPresent = false;
                }
            }
        }
    }

    /**
     * Builds one record per student in studentList and sends them all as JSON in one SOAP call.
     * The date is read from the field at this moment, and it is checked against the calendar only
     * when the screen opens or a date is picked.
     */
    public static void submitAttendance(MarkPresence presence) {
        // no student list is loaded when the date is a weekly off day or a holiday
        if (presence.studentList == null) {
            return;
        }
        ArrayList<AttendanceInfo> attendanceInfoList = new ArrayList<>();
        for (int i = 0; i < presence.studentList.size(); i++) {
            StudentEntry studentEntry = presence.studentList.get(i);
            AttendanceInfo attendanceInfo = new AttendanceInfo();
            // classId and each roll number are parsed as integers here, so a non-numeric value
            // ends the submit with a NumberFormatException.
            attendanceInfo.setClassID(Integer.valueOf(presence.classId));
            attendanceInfo.setDateOfAttendance(presence.dateInput.getText().toString());
            // isPresent holds the tapped state from the grid; students never tapped are sent as
            // absent.
            attendanceInfo.setIsPresent(studentEntry.isPresent);
            attendanceInfo.setRollNumber(Integer.valueOf(studentEntry.rollNumber));
            // Update number and user id are fixed at 0, as in MarkAbsenceInBatch.
            attendanceInfo.setUpdateNumber(0);
            attendanceInfo.setUserID(0);
            attendanceInfo.setStudentID(studentEntry.studentId);
            attendanceInfoList.add(attendanceInfo);
        }
        // An empty section sends nothing.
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

            // All records go as one JSON string under the single jsonData parameter.
            String value = gson.toJson(attendanceInfoList);
            ArrayList<StringPair> params = new ArrayList<>();
            StringPair pair = new StringPair("jsonData", value);
            // When the shared school key is still empty, SchoolKeyDao loads it before the request
            // is started.
            if (SchoolKeyHolder.schoolKey.length() == 0) {
                SchoolKeyDao schoolKeyDao = new SchoolKeyDao(presence);
                schoolKeyDao.loadSchoolKey();
            }
            params.add(pair);
            SoapTask soapTask = new SoapTask(presence, params, webServiceURL, webMethodName);
            // The callback is set before execute starts the task, so the response has a handler.
            soapTask.callback = new MarkPresenceCallback(presence);
            soapTask.execute("");
        }
    }

    /**
     * Replaces studentList with the section's students and sets classId. Any exception returns
     * studentList with whatever entries were added before the failure.
     */
    public final ArrayList<StudentEntry> loadStudents() {
        // The new list is assigned before any lookup, so even an early failure leaves studentList
        // empty rather than holding the previous entries, and submitAttendance then sends nothing.
        studentList = new ArrayList<>();
        StudentStore studentStore = new StudentStore(this);
        List<StudentsInfoForList> studentForLists;
        try {
            // If only the second lookup fails, classId is already updated while the returned list
            // stays empty.
            classId = studentStore.findClassSectionId(className, sectionName);
            studentForLists = studentStore.getStudentsByClass(classId);
        } catch (Exception ex) {
            return studentList;
        }
        try {
            for (int i = 0; i < studentForLists.size(); i++) {
                StudentEntry studentEntry = new StudentEntry();
                // Relies on getStudentsByClass returning an ArrayList. Any other list type throws
                // here, and the method returns the entries added so far.
                StudentsInfoForList studentForList = ((ArrayList<StudentsInfoForList>) studentForLists).get(i);
                // Null entries are skipped, so the grid can hold fewer rows than the source list.
                if (studentForList != null) {
                    studentEntry.name = studentForList.getStudentName();
                    studentEntry.rollNumber = studentForList.getStudentRollNo();
                    studentEntry.studentId = Integer.valueOf(studentForList.getStudentId());
                    studentList.add(studentEntry);
                }
            }
        } catch (Exception ex) {
            return studentList;
        }
        return studentList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDateAttendancePresence:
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
                                // monthOfYear 2 the text is 05/Mar/ followed by the year.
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
                                // Picking a date reloads the grid through a new adapter, which
                                // discards every tap made so far.
                                refreshStudentList();
                            }
                        }, year, month, day);
                datePickerDialog.show();
        }
    }

    /**
     * The weekly off check runs before the holiday check. Either case shows a toast, sets
     * studentList to null so submit does nothing, and shows an empty grid through an adapter over
     * a separate empty list. Otherwise the grid is rebuilt from loadStudents.
     */
    public final void refreshStudentList() {
        CalendarDao calendarDao = new CalendarDao(this);
        try {
            if (calendarDao.isWeeklyOffDate(dateInput.getText().toString())) {
                Toast.makeText(MarkPresence.this, "Date is Weekly off day. Attendance can not be Taken.", Toast.LENGTH_SHORT).show();
                ArrayList<StudentEntry> noList = new ArrayList<>();
                studentList = null;
                StudentAttendanceAdapter studentAttendanceAdapter = new StudentAttendanceAdapter(noList);
                recyclerView.setAdapter(studentAttendanceAdapter);
            } else if (calendarDao.isHoliday(dateInput.getText().toString())) {
                Toast.makeText(MarkPresence.this, "Date is a Holiday. Attendance can not be Taken.", Toast.LENGTH_SHORT).show();
                ArrayList<StudentEntry> noList = new ArrayList<>();
                studentList = null;
                StudentAttendanceAdapter studentAttendanceAdapter = new StudentAttendanceAdapter(noList);
                recyclerView.setAdapter(studentAttendanceAdapter);
            } else {
                // This local shadows the field but is the same list loadStudents stored in it, so
                // taps on the grid update exactly what submitAttendance reads.
                ArrayList<StudentEntry> studentList = loadStudents();
                StudentAttendanceAdapter studentAttendanceAdapter = new StudentAttendanceAdapter(studentList);
                recyclerView.setAdapter(studentAttendanceAdapter);
            }
        } catch (ParseException ex) {
            // On ParseException only a stack trace is printed; studentList and the grid keep their
            // previous contents.
            ex.printStackTrace();
        }
    }
}
