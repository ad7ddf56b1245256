/*
 * Lets a teacher mark absences for one class section on one date and send them to a SOAP service.
 * onCreate takes the class and section from the launching intent or saved state, fills the date
 * field with today's date and calls refreshList. refreshList asks CalendarDao whether the date is
 * a weekly off day or a holiday. If it is, the grid is bound to an empty list; otherwise it is
 * filled by loadStudents. Tapping a row flips that student's present flag, and the floating button
 * calls saveAttendance. That method serializes the list with Gson and sends it, with
 * MarkAbsenceCallback handling the reply. Picking a new date rewrites the field and reloads the
 * list.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.CalendarDao;
import app.database.dao.SchoolKeyDao;
import app.database.dao.StudentStore;
import app.school.teacher.ui.attendance.MarkAbsenceCallback;
import soap.SoapTask;
import app.strings.StringTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.AttendanceInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentsInfoForList;
import org.valdafen.eschool_teacher.R;

public class MarkAbsence extends AppCompatActivity implements View.OnClickListener{

    public String className;
    public String sectionName;

    public RecyclerView attendanceList;
    public EditText dateInput;
    /**
     * Shared by loadStudents, the adapter and saveAttendance. Rows change the same
     * AttendanceStudent objects in place, so saveAttendance sees every flag set in the grid.
     */
    public ArrayList<AttendanceStudent> students = new ArrayList<>();
    /**
     * Filled from Calendar just before the date picker opens and used as its starting date. month
     * is zero-based, as in Calendar.MONTH.
     */
    public int year, month, day;
    /**
     * Set by loadStudents from the store and later parsed with Integer.valueOf in saveAttendance.
     * A null or non-numeric value makes that parse throw.
     */
    public String classId;
    /**
     * One grid row. Being an inner class, each instance is tied to a MarkAbsence. present starts
     * true and is set false when the row is checked.
     */
    public class AttendanceStudent {
        public String name, rollNumber;
        public Integer studentId;
        public boolean present;
    }

    /**
     * Builds one AttendanceInfo per student. Every entry gets the same class id and the date
     * exactly as shown in the field, while update number and user id are fixed at 0. Only the
     * present flag, roll number and student id differ from row to row.
     */
    public static void saveAttendance(final MarkAbsence absence) {
        ArrayList<AttendanceInfo> infoList = new ArrayList<>();
        for (int i = 0; i < absence.students.size(); ++i) {
            AttendanceStudent student = absence.students.get(i);
            AttendanceInfo info = new AttendanceInfo();
            info.setClassID(Integer.valueOf(absence.classId));
            // The date is sent as the displayed text in the dd/MMM/yyyy form, with English month
            // abbreviations as set in onCreate and onDateSet. It is not converted to another
            // format.
            info.setDateOfAttendance(absence.dateInput.getText().toString());
            info.setIsPresent(student.present);
            // Roll numbers are kept as strings for display and parsed here. A non-numeric roll
            // number throws at this point, before anything is sent.
            info.setRollNumber(Integer.valueOf(student.rollNumber));
            info.setUpdateNumber(0);
            info.setUserID(0);
            info.setStudentID(student.studentId);
            infoList.add(info);
        }
        // With an empty list, as on a weekly off day or holiday, nothing is sent and no message is
        // shown.
        if (infoList.size() > 0) {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(infoList);
            // Of these string table lookups, only four results are kept: host, path, urlMiddle and
            // methodName. The service URL joins them as host, then urlMiddle, then path, which is
            // not the order they are read in.
            StringTable.get(37);
            String host = StringTable.get(38);
            String path = StringTable.get(39);
            String urlMiddle = StringTable.get(40);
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
            String methodName = StringTable.get(52);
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
            ArrayList<StringPair> values = new ArrayList<>();
            values.add(new StringPair("jsonData", jsonInString));
            // If the shared holder is still empty, the school key is loaded from the local store
            // before the task is built.
            if (SchoolKeyHolder.schoolKey.length() == 0) {
                new SchoolKeyDao(absence).loadSchoolKey();
            }

            // The request carries a single parameter, "jsonData", holding the whole serialized
            // list.
            SoapTask soapTask = new SoapTask(absence, values, host+urlMiddle+path, methodName);
            // The callback is attached before execute, so the response goes to MarkAbsenceCallback
            // with this activity.
            soapTask.callback = new MarkAbsenceCallback(absence);
            soapTask.execute("");
        }
    }


    /**
     * Rebuilds students from the store for the current class and section. It also sets classId,
     * which saveAttendance later parses. Every student starts present and null rows are skipped.
     * Any exception returns the students added before it.
     */
    public final ArrayList<AttendanceStudent> loadStudents() {
        // The field gets a new list rather than being cleared. An adapter bound to the old list
        // keeps its old rows, so refreshList binds a new adapter after every load.
        students = new ArrayList<>();
        StudentStore ss = new StudentStore(this);
        try {
            classId = ss.findClassSectionId(className, sectionName);
            ArrayList<StudentsInfoForList> studList = (ArrayList<StudentsInfoForList>)ss.getStudentsByClass(classId);
            for(int index = 0; index < studList.size(); ++index) {
                AttendanceStudent student = new AttendanceStudent();
                StudentsInfoForList stud = studList.get(index);
                if (stud != null) {
                    student.name = stud.getStudentName();
                    student.rollNumber = stud.getStudentRollNo();
                    student.studentId = Integer.valueOf(stud.getStudentId());
                    student.present = true;
                    students.add(student);
                }
            }
            return students;
        } catch (Exception e) {
            // a failure while loading keeps only the students added before it
        }
        return students;
    }

    /**
     * Only the date button is handled. There is no default case, so other view ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.buttonDateAttendanceAbsence: {
                // The picker always opens on today's date, not on the date already in the field.
                final Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                                String monthToShow = "";
                                // pickedMonth is zero-based, so it is shifted by one before
                                // matching. For example, March arrives as 2, becomes 3 and maps to
                                // "Mar". Any value outside 1 to 12 falls back to the plain number.
                                switch(pickedMonth + 1){
                                    case 1: {
                                        monthToShow = "Jan";
                                        break;
                                    }
                                    case 2: {
                                        monthToShow = "Feb";
                                        break;
                                    }
                                    case 3: {
                                        monthToShow = "Mar";
                                        break;
                                    }
                                    case 4: {
                                        monthToShow = "Apr";
                                        break;
                                    }
                                    case 5: {
                                        monthToShow = "May";
                                        break;
                                    }
                                    case 6: {
                                        monthToShow = "Jun";
                                        break;
                                    }
                                    case 7: {
                                        monthToShow = "Jul";
                                        break;
                                    }
                                    case 8: {
                                        monthToShow = "Aug";
                                        break;
                                    }
                                    case 9: {
                                        monthToShow = "Sep";
                                        break;
                                    }
                                    case 10: {
                                        monthToShow = "Oct";
                                        break;

                                    }
                                    case 11: {
                                        monthToShow = "Nov";
                                        break;

                                    }
                                    case 12: {
                                        monthToShow = "Dec";
                                        break;

                                    }
                                    default:{
                                        monthToShow = String.valueOf(pickedMonth + 1);
                                    }
                                }

                                String dayToShow = "";
                                // Days 1 to 9 are padded to two digits and larger days are used as
                                // they are. For example, 7 gives "07" and 23 gives "23".
                                switch(pickedDay){
                                    case 1: {
                                        dayToShow = "01";
                                        break;
                                    }
                                    case 2: {
                                        dayToShow = "02";
                                        break;
                                    }
                                    case 3: {
                                        dayToShow = "03";
                                        break;
                                    }
                                    case 4: {
                                        dayToShow = "04";
                                        break;
                                    }
                                    case 5: {
                                        dayToShow = "05";
                                        break;
                                    }
                                    case 6: {
                                        dayToShow = "06";
                                        break;
                                    }
                                    case 7: {
                                        dayToShow = "07";
                                        break;
                                    }
                                    case 8: {
                                        dayToShow = "08";
                                        break;
                                    }
                                    case 9: {
                                        dayToShow = "09";
                                        break;
                                    }
                                    default:{
                                        dayToShow = String.valueOf(pickedDay);
                                    }
                                }
                                // The result has the same dd/MMM/yyyy shape as the default date
                                // written in onCreate. CalendarDao and saveAttendance therefore
                                // always get one format, whichever way the date was set.
                                String dateToShow = dayToShow + "/" + monthToShow + "/" + pickedYear;
                                dateInput.setText(dateToShow);
                                // Reloading rebuilds every student as present, so absences marked
                                // for the previous date are dropped.
                                refreshList();
                            }

                        }, year, month, day);
                dpd.show();
            }
        }
    }

    /**
     * Setup runs inside one try block. An exception shows its message as a toast and skips the
     * remaining steps, so a failure before refreshList leaves the grid unbound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_absence);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The floating button is the only path that sends attendance.
                    saveAttendance(MarkAbsence.this);
                }
            });
            new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));

            // A fresh launch reads class and section from the intent extras. After recreation they
            // come from the keys written in onSaveInstanceState.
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
            Toast.makeText(this, className + " " + sectionName, Toast.LENGTH_LONG).show();
            attendanceList = (RecyclerView) findViewById(R.id.recyclerAttendance);
            attendanceList.setHasFixedSize(true);
            // The grid shows three students per row.
            GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
            attendanceList.setLayoutManager(manager);

            dateInput = (EditText) findViewById(R.id.editTextMarkAbsence);
            // English month abbreviations, the same as picked dates use above.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
            String currentDateandTime = sdf.format(new Date());
            dateInput.setText(currentDateandTime);

            View attendanceDateButton = findViewById(R.id.buttonDateAttendanceAbsence);
            attendanceDateButton.setOnClickListener(this);

            // Loads the list for today's date, which was just written to the field.
            refreshList();
        }
        catch (Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }

    /**
     * Checks weekly off first and holiday second, and only the first match is reported. A date
     * that is both shows only the weekly off message.
     */
    public final void refreshList() {
        CalendarDao dao = new CalendarDao(this);
        try {
            if (dao.isWeeklyOffDate(dateInput.getText().toString())) {
                Toast.makeText(this, "Date is Weekly off day. Attendance can not be Taken.", Toast.LENGTH_SHORT).show();
                // Binding an empty list also makes the next saveAttendance call send nothing.
                students = new ArrayList<>();
                AttendanceAdapter adapter = new AttendanceAdapter(students);
                attendanceList.setAdapter(adapter);
            } else if (dao.isHoliday(dateInput.getText().toString())) {
                Toast.makeText(this, "Date is a Holiday. Attendance can not be Taken.", Toast.LENGTH_SHORT).show();
                students = new ArrayList<>();
                AttendanceAdapter adapter = new AttendanceAdapter(students);
                attendanceList.setAdapter(adapter);
            } else {
                // This local list and the field point to the same list, because loadStudents
                // assigns the field before returning it. The adapter and saveAttendance therefore
                // share the same objects.
                ArrayList<AttendanceStudent> students = loadStudents();
                AttendanceAdapter adapter = new AttendanceAdapter(students);
                attendanceList.setAdapter(adapter);
            }

        } catch (ParseException ex) {
            // If the date text cannot be parsed, the stack trace is printed and the current
            // adapter stays bound.
            ex.printStackTrace();
        }
    }

    /**
     * Tracks checked rows by adapter position in checkedStates, separately from each student's
     * present flag. The row click handler updates both together.
     */
    public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder>{
        public ArrayList<AttendanceStudent> students;
        /**
         * A new adapter starts with no entries, which matches loadStudents marking every student
         * present.
         */
        public SparseBooleanArray checkedStates = new SparseBooleanArray();

        public AttendanceAdapter(ArrayList<AttendanceStudent> students) {
            this.students = students;
        }

        @Override
        public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.list_attendance, parent, false);
            return new AttendanceViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return students.size();
        }

        @Override
        public void onBindViewHolder(AttendanceViewHolder holder, int position) {
            // Row views are reused, so the checkbox is reset from checkedStates on every bind.
            // Otherwise a recycled view would show the previous row's tick.
            holder.checkBox.setChecked(checkedStates.get(position, false));
            AttendanceStudent student = students.get(position);
            holder.nameView.setText(student.name);
            holder.rollNumberView.setText(student.rollNumber);
        }

        public class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public TextView nameView, rollNumberView;
            public CheckBox checkBox;

            public AttendanceViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_subject_name);
                rollNumberView = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_subject_selection);
                // All four views share one listener, so a tap anywhere in the row toggles the
                // student.
                checkBox.setOnClickListener(this);
                nameView.setOnClickListener(this);
                rollNumberView.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            // a checked row marks the student absent
            @Override
            public void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                // The toggle is decided by checkedStates, not by the checkbox's own state. A tap
                // on the checkbox has already flipped it, and setting it explicitly keeps the box,
                // the map and the present flag in step.
                if (!checkedStates.get(adapterPosition, false)) {
                    checkBox.setChecked(true);
                    checkedStates.put(adapterPosition, true);
                    AttendanceStudent student = students.get(adapterPosition);
                    student.present = false;
                } else {
                    checkBox.setChecked(false);
                    checkedStates.put(adapterPosition, false);
                    AttendanceStudent student = students.get(adapterPosition);
                    student.present = true;
                }
            }
        }
    }
}
