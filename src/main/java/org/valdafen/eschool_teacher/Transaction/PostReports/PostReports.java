/*
 * Lets a teacher enter one mark per student of a class section for a chosen subject and exam, then
 * sends all the marks to a remote service. onCreate reads the class and section from the intent
 * extras or from saved state. loadStudents builds the student rows, and the same list goes to a
 * MarksAdapter shown in a two-column grid. Each row's text watcher writes typed marks back into
 * the shared StudentMark objects, and the spinner listeners set the subject and exam fields. The
 * save button turns every row into a MarksInfo, serializes the list with Gson and posts it through
 * a SoapTask whose reply is shown as a toast.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.util.SqlStrings;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.ExamDao;
import app.database.dao.SchoolKeyDao;
import app.database.dao.StudentStore;
import app.database.dao.SubjectStore;
import soap.SoapTask;

import app.strings.StringTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentsInfoForList;
import org.valdafen.eschool_teacher.R;

public class PostReports extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView recyclerPostReports;
    /**
     * className and section come from the launching intent or saved state; classId is set by
     * loadStudents from the store lookup for that pair.
     */
    public String className, section, classId;
    /**
     * Filled by loadStudents and shared by reference with the adapter, so the marks typed in the
     * grid are the values that save reads.
     */
    public ArrayList<StudentMark> students;
    public Spinner subjectSpinner, examSpinner;
    /**
     * exam and subject hold the text of the current spinner selections and stay null until a
     * listener fires; save copies both into every MarksInfo.
     */
    public String exam;
    public String subject;
    public TextView subjectLabel;
    public EditText dateEditText;
    /**
     * Today's date, used as the picker's starting value; dateMonth is zero-based, as Calendar
     * returns it.
     */
    public int dateYear, dateMonth, dateDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_reports);
        // Any exception during setup is caught and shown as a short toast, so the activity stays
        // open with only the views wired before the failure.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
                }
            });

            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdLoader adLoader = new AdLoader();
            // Loads an ad into the layout's AdView through the AdLoader helper.
            adLoader.loadAd(this, mAdView);

            // A fresh launch reads the intent extras, and a recreated activity uses the values
            // stored by onSaveInstanceState. Missing extras leave both fields null, and the
            // student lookup then runs with nulls.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    className = null;
                    section = null;
                } else {
                    className = extras.getString("Class");
                    section = extras.getString("Section");
                }
            } else {
                // The values were stored with putString, and getSerializable returns the same
                // String object, so the cast holds.
                className = (String) savedInstanceState.getSerializable("Class");
                section = (String) savedInstanceState.getSerializable("Section");
            }
            // Shows the received class and section as a long toast; a null value prints as "null".
            Toast.makeText(this, className + " " + section, Toast.LENGTH_LONG).show();
            recyclerPostReports = (RecyclerView) findViewById(R.id.recyclerPostReports);
            // Tells RecyclerView that item changes do not alter its own size, so it can skip a
            // relayout of itself.
            recyclerPostReports.setHasFixedSize(true);
            Context context = getApplicationContext();
            // Span count 2 lays out the student cells in two columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                    2);
            recyclerPostReports.setLayoutManager(gridLayoutManager);
            // loadStudents also assigns the students field, so the adapter and the save handler
            // work on one list.
            ArrayList<StudentMark> marks = loadStudents();
            MarksAdapter marksAdapter = new MarksAdapter(marks);
            recyclerPostReports.setAdapter(marksAdapter);

            subjectSpinner = (Spinner) findViewById(R.id.spinnerSubject);
            subjectLabel = (TextView) findViewById(R.id.textViewSubject);
            examSpinner = (Spinner) findViewById(R.id.spinnerExam);
            // Spinners are filled before their listeners are attached; Android normally reports
            // the initial selection after layout, which sets subject and exam without any user
            // action.
            loadSpinners();
            subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());
            examSpinner.setOnItemSelectedListener(new ExamSelectedListener());

            View saveReport = findViewById(R.id.buttonSaveReport);
            // The activity handles this click itself, and onClick dispatches on the view id.
            saveReport.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when the activity is recreated.
        outState.putString("Class", className);
        outState.putString("Section", section);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDateAttendanceAbsence:
                Calendar calendar = Calendar.getInstance();
                dateYear = calendar.get(Calendar.YEAR);
                dateMonth = calendar.get(Calendar.MONTH);
                dateDay = calendar.get(Calendar.DAY_OF_MONTH);
                // The listener formats the picked date and writes it into dateEditText;
                // R.style.DialogTheme styles the dialog.
                DatePickerDialog dialog = new DatePickerDialog(PostReports.this,
                        R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Builds a day/Mon/year string in which days 1 to 9 get a leading
                                // zero; for example, day 5 with month index 2 gives "05/Mar/"
                                // followed by the year.
                                String date = "";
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
                                }
                                // DatePicker months are zero-based, so month + 1 selects the
                                // abbreviation; the default branch falls back to the plain number.
                                switch (month + 1) {
                                    case 1:
                                        date = date + "/" + "Jan" + "/";
                                        break;
                                    case 2:
                                        date = date + "/" + "Feb" + "/";
                                        break;
                                    case 3:
                                        date = date + "/" + "Mar" + "/";
                                        break;
                                    case 4:
                                        date = date + "/" + "Apr" + "/";
                                        break;
                                    case 5:
                                        date = date + "/" + "May" + "/";
                                        break;
                                    case 6:
                                        date = date + "/" + "Jun" + "/";
                                        break;
                                    case 7:
                                        date = date + "/" + "Jul" + "/";
                                        break;
                                    case 8:
                                        date = date + "/" + "Aug" + "/";
                                        break;
                                    case 9:
                                        date = date + "/" + "Sep" + "/";
                                        break;
                                    case 10:
                                        date = date + "/" + "Oct" + "/";
                                        break;
                                    case 11:
                                        date = date + "/" + "Nov" + "/";
                                        break;
                                    case 12:
                                        date = date + "/" + "Dec" + "/";
                                        break;
                                    default:
                                        date = date + "/" + (month + 1) + "/";
                                }
                                date = date + year;
                                PostReports.this.dateEditText.setText(date);
                            }
                        },
                        dateYear, dateMonth, dateDay);
                dialog.show();
                break;
            case R.id.buttonSaveReport:
                ArrayList<MarksInfo> marksStudents = new ArrayList();
                ClassSectionDao classSection = new ClassSectionDao(this);
                // One MarksInfo is built per row, in list order, and each carries the currently
                // selected exam and subject.
                for (int i = 0; i < students.size(); i++) {
                    StudentMark student = students.get(i);
                    MarksInfo newMark = new MarksInfo();
                    newMark.setExamDescription(exam);
                    newMark.setExamSubject(subject);
                    // The section id is looked up again for every row, and the returned string
                    // must parse as an integer.
                    newMark.setClassID(Integer.valueOf(classSection.getSectionId(className, section)));
                    int marks;
                    // Marks are parsed leniently: the initial single space, an empty field,
                    // non-numeric text or a null value all become 0, while " 45 " is trimmed to
                    // 45.
                    try {
                        String m = student.marks;
                        if (m.equals(" ")) marks = 0;
                        else marks = Integer.valueOf(m.trim());
                    } catch (Exception ex) {
                        marks = 0;
                    }
                    newMark.setMarks(marks);
                    newMark.setStudentID(student.studentId);
                    // Every row is flagged as a subject mark.
                    newMark.setIsSubject(true);
                    marksStudents.add(newMark);
                }
                Gson gson = new Gson();
                // The whole list becomes one JSON array, sent as the single jsonData parameter.
                String gsonData = gson.toJson(marksStudents);
                StringTable.get(37);
                String firstPart = StringTable.get(38);
                String thirdPart = StringTable.get(39);
                StringTable.get(40);
                StringTable.get(41);
                StringTable.get(42);
                String secondPart = StringTable.get(43);
                StringTable.get(44);
                StringTable.get(45);
                StringTable.get(46);
                StringTable.get(47);
                StringTable.get(48);
                StringTable.get(49);
                StringTable.get(50);
                StringTable.get(51);
                StringTable.get(52);
                StringTable.get(53);
                StringTable.get(54);
                StringTable.get(55);
                StringTable.get(56);

                String taskTarget = StringTable.get(57);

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
                ArrayList<StringPair> params = new ArrayList<>();
                params.add(new StringPair("jsonData", gsonData));
                // When the shared school key is empty, loadSchoolKey is called before the task is
                // created.
                if (SchoolKeyHolder.schoolKey.length() == 0) {
                    SchoolKeyDao dao = new SchoolKeyDao(this);
                    dao.loadSchoolKey();
                }
                // The three table strings are joined in the order first, second, third to form the
                // task's third argument, and taskTarget is passed as the fourth.
                SoapTask saveTask = new SoapTask(this, params, SqlStrings.join(firstPart, secondPart, thirdPart), taskTarget);
                saveTask.callback = new SoapTask.ResultCallback() {
                    @Override
                    public void onResponse(String result) {
                        // The raw reply string from the service is shown as a long toast.
                        Toast.makeText(PostReports.this, result, Toast.LENGTH_LONG).show();
                    }
                };
                // Starts the task; the callback set above receives its result.
                saveTask.execute("");
                break;
        }
    }


    /**
     * Replaces the students field, and every row starts with marks " ", which save treats as 0.
     * Null entries are skipped. On any exception it returns the students field with the rows added
     * so far.
     */
    public final ArrayList<StudentMark> loadStudents() {
        students = new ArrayList<>();
        StudentStore studentStore = new StudentStore(this);
        try {
            // classId keeps the id found for the class and section, and the student query uses it;
            // a returned list of another type fails the cast, and the catch returns the empty
            // list.
            classId = studentStore.findClassSectionId(className, section);
            ArrayList<StudentsInfoForList> studentList = (ArrayList<StudentsInfoForList>) studentStore.getStudentsByClass(classId);
            for (int i = 0; i < studentList.size(); i++) {
                StudentMark newStudent = new StudentMark();
                StudentsInfoForList currentStudentInfo = studentList.get(i);
                if (currentStudentInfo != null) {
                    newStudent.studentName = currentStudentInfo.getStudentName();
                    newStudent.rollNo = currentStudentInfo.getStudentRollNo();
                    // studentId takes the value returned by getStudentId, and save sends it as
                    // each row's student id.
                    newStudent.studentId = currentStudentInfo.getStudentId();
                    newStudent.marks = " ";

                    students.add(newStudent);
                }
            }
            return students;
        } catch (Exception e) {
            return students;
        }
    }

    /**
     * One grid row; marks holds the raw typed text, which is converted to an integer only on save.
     */
    public class StudentMark {
        public String studentName;
        public String rollNo;
        public Integer studentId;
        public String marks;
    }

    /**
     * Binds the shared StudentMark list to grid cells and keeps the typed text per position in
     * marksByPosition, so recycled views redisplay the right marks.
     */
    public class MarksAdapter extends RecyclerView.Adapter {
        public ArrayList<StudentMark> students;
        // Marks typed so far, keyed by adapter position
        public SparseArray<String> marksByPosition = new SparseArray<>();

        public MarksAdapter(ArrayList<StudentMark> students) {
            this.students = students;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = SqlStrings.inflate(parent, R.layout.list_input_marks, parent, false);
            return new MarksViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MarksViewHolder currentHolder = (MarksViewHolder) holder;
            // The position must be set before setText below, because setText fires this holder's
            // watcher, which writes to the row at that position.
            currentHolder.position = position;
            StudentMark student = students.get(position);
            currentHolder.studentNameView.setText(student.studentName);
            currentHolder.rollNoView.setText(student.rollNo);
            try {
                // With no saved entry the model's text is shown, and that setText also records it
                // through the watcher. An empty entry empties the field, since a recycled view may
                // still show another row's text.
                if (marksByPosition.get(position) == null) {
                    currentHolder.marksInput.setText(student.marks);
                } else {
                    if (marksByPosition.get(position).isEmpty()) {
                        currentHolder.marksInput.setText("");
                    } else {
                        currentHolder.marksInput.setText(marksByPosition.get(position));
                        student.marks = marksByPosition.get(position);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(PostReports.this, e.getMessage() + " at 346 ", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getItemCount() {
            return students.size();
        }

        /**
         * Each holder is its own TextWatcher on marksInput, registered once in the constructor.
         * Every text change, whether typed or set during binding, updates both marksByPosition and
         * the model at the holder's current position.
         */
        public class MarksViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
            public TextView studentNameView;
            public TextView rollNoView;
            public EditText marksInput;
            public int position;

            public MarksViewHolder(View itemView) {
                super(itemView);
                studentNameView = (TextView) itemView.findViewById(R.id.tv_subject_name);
                rollNoView = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
                marksInput = (EditText) itemView.findViewById(R.id.textViewMarksInput);
                marksInput.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String marks = s.toString();
                    marksByPosition.put(position, marks);
                    students.get(position).marks = marks;
                } catch (Exception e) {
                    Toast.makeText(PostReports.this, e.getMessage() + " at Text Changed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Stores the chosen subject name and echoes it in subjectLabel on a new, indented line.
     */
    public class SubjectSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            PostReports.this.subject = parent.getItemAtPosition(position).toString();
            PostReports.this.subjectLabel.setText("Add Marks for :\n   " + PostReports.this.subject);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Stores the chosen exam description for save and changes no view.
     */
    public class ExamSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            PostReports.this.exam = parent.getItemAtPosition(position).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Fills the subject spinner from getSubjectNames and the exam spinner from
     * getExamDescriptions, each item labelled by its toString; the listeners later read that same
     * toString as subject or exam.
     */
    public void loadSpinners() {
        SubjectStore subjectStore = new SubjectStore(this);
        List l = subjectStore.getSubjectNames();
        ArrayAdapter<List> adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, l);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(adapter);

        ExamDao examDao = new ExamDao(this);
        List examDescriptions = examDao.getExamDescriptions();
        ArrayAdapter<List> adapter2 = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, examDescriptions);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(adapter2);

    }
}
