/*
 * Lets a teacher pick an exam and a subject (IsSubject = 0) for one class-section, choose a mark
 * description for each student from that subject's options, and post the result as JSON through
 * SoapTask. populateSpinners fills the subject and exam lists. Choosing a subject loads the
 * section's students into students and studentInfos and installs a StudentInputAdapter, whose row
 * spinners write each choice into the row model. The save button then turns those models into
 * MarksInfo records. State is shared through the activity fields selectedSubject, selectedExam and
 * students, so a subject must be chosen before saving produces any records.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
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

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassListInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentsInfoForList;
import org.valdafen.eschool_teacher.R;

public class PostReportOthers extends AppCompatActivity implements View.OnClickListener {

    /**
     * Date parts taken from the current calendar and handed to the date picker as its starting
     * date.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Class and section come from the "Class" and "Section" extras on first start and from the
     * saved state after recreation; both are null when the intent has no extras.
     */
    public String className;
    public String section;
    public RecyclerView recyclerView;
    /**
     * Once a subject has been chosen, students and studentInfos refer to the same list, so a mark
     * set through the adapter on one is seen by the save loop through the other.
     */
    public ArrayList<ClassListInfo> students;
    public ArrayList<ClassListInfo> studentInfos = new ArrayList<>();
    /**
     * Filled from StudentStore by class and section name when a subject is chosen.
     */
    public String classId;
    public EditText dateEditText;
    public TextView subjectTextView;
    /**
     * Set by the two spinner listeners; selectedSubject also decides which mark options each new
     * row holder loads.
     */
    public String selectedSubject;
    public String selectedExam;
    public Spinner subjectSpinner;
    public Spinner examSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_report_others);

        // Any exception during setup is shown as a toast instead of ending the activity, which can
        // leave later views and listeners unset.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });

            AdView adView = findViewById(R.id.adView);
            new AdLoader().loadAd(this, adView);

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
                // The values were stored with putString in onSaveInstanceState; a String is
                // Serializable, so reading them back with getSerializable and a cast works.
                className = (String) savedInstanceState.getSerializable("Class");
                section = (String) savedInstanceState.getSerializable("Section");
            }
            Toast.makeText(this, className + " " + section, Toast.LENGTH_LONG).show();

            recyclerView = findViewById(R.id.recyclerPostReports);
            recyclerView.setHasFixedSize(true);
            // A grid with a single column lays the rows out as one vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerView.setLayoutManager(layoutManager);

            subjectSpinner = findViewById(R.id.spinnerSubject);
            subjectTextView = findViewById(R.id.textViewSubject);
            examSpinner = findViewById(R.id.spinnerExam);
            // fill the subject and exam spinners
            populateSpinners();
            // The listeners are attached after populateSpinners has given both spinners their
            // adapters.
            subjectSpinner.setOnItemSelectedListener(new SubjectSelectionListener());
            examSpinner.setOnItemSelectedListener(new ExamSelectionListener());
            findViewById(R.id.buttonSaveReport).setOnClickListener(this);

        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", section);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Opens a date picker that starts at today and writes the picked date into dateEditText as
        // day/month-name/year.
        if (id == R.id.buttonDateAttendanceAbsence) {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String monthName;
                        // DatePicker months count from 0, so 1 is added before mapping to a
                        // three-letter name; the default branch keeps the number if it falls
                        // outside 1 to 12.
                        switch (monthOfYear + 1) {
                            case 1:
                                monthName = "Jan";
                                break;
                            case 2:
                                monthName = "Feb";
                                break;
                            case 3:
                                monthName = "Mar";
                                break;
                            case 4:
                                monthName = "Apr";
                                break;
                            case 5:
                                monthName = "May";
                                break;
                            case 6:
                                monthName = "Jun";
                                break;
                            case 7:
                                monthName = "Jul";
                                break;
                            case 8:
                                monthName = "Aug";
                                break;
                            case 9:
                                monthName = "Sep";
                                break;
                            case 10:
                                monthName = "Oct";
                                break;
                            case 11:
                                monthName = "Nov";
                                break;
                            case 12:
                                monthName = "Dec";
                                break;
                            default:
                                monthName = String.valueOf(monthOfYear + 1);
                                break;
                        }
                        // Days 1 to 9 get a leading zero: day 5 with monthOfYear 2 becomes
                        // "05/Mar/" followed by the year, while day 15 stays "15".
                        dateEditText.setText(new StringBuilder().append(
                                (dayOfMonth > 0 && dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth))).append("/").
                                append(monthName).append("/").append(year).
                                toString());
                    }
                }, year, month, day);
            datePickerDialog.show();
        } else if (id == R.id.buttonSaveReport) {
            ArrayList<MarksInfo> marksInfos = new ArrayList<>();
            ClassSectionDao classSectionDao = new ClassSectionDao(this);
            // With no subject chosen yet, studentInfos is still the empty list from its
            // declaration, so the loop adds nothing and Gson produces an empty JSON array.
            for (int i = 0; i < studentInfos.size(); i++) {
                ClassListInfo classListInfo = studentInfos.get(i);
                MarksInfo info = new MarksInfo();
                info.setExamDescription(selectedExam);
                info.setExamSubject(selectedSubject);
                // The section id is looked up by class and section name for each student and
                // wrapped as an Integer.
                info.setClassID(Integer.valueOf(classSectionDao.getSectionId(className, section)));
                // The mark text is whatever the row spinner stored in field_name; a row left on
                // the blank option contributes an empty string.
                info.setMarksDescription(students.get(i).get_field_name());
                info.setStudentID(classListInfo.get_field_ID());
                info.setIsSubject(false);
                marksInfos.add(info);
            }

            Gson jsonMapper = new Gson();
            String jsonMarksInfos = jsonMapper.toJson(marksInfos);

            // fetch the request strings from the string table
            StringTable.get(37);
            // The target uses the same entries as the dashboard (38, 43 and 39), but the request
            // name here is entry 57.
            String requestPrefix = StringTable.get(38);
            String requestSuffix = StringTable.get(39);
            StringTable.get(40);
            StringTable.get(41);
            StringTable.get(42);
            String requestMiddle = StringTable.get(43);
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
            String requestName = StringTable.get(57);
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

            // create request data

            ArrayList<StringPair> parameters = new ArrayList<>();
            parameters.add(new StringPair("jsonData", jsonMarksInfos));

            // When the cached key is empty, SchoolKeyDao is asked to load it before the request is
            // built.
            if (SchoolKeyHolder.schoolKey.length() == 0) {
                SchoolKeyDao dao = new SchoolKeyDao(this);
                dao.loadSchoolKey();
            }
            String requestTarget = requestPrefix + requestMiddle + requestSuffix;
            SoapTask soapTask = new SoapTask(this, parameters, requestTarget, requestName);
            // Only this callback re-enables the spinners, so after a subject is chosen they stay
            // locked until a reply is received; the reply text is shown as it arrives.
            soapTask.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(String result) {
                    Toast.makeText(PostReportOthers.this, result, Toast.LENGTH_LONG).show();
                    examSpinner.setEnabled(true);
                    subjectSpinner.setEnabled(true);
                }
            };
            soapTask.execute("");

        }
    }

    /**
     * Reacts to a subject choice by locking the spinners, loading the class-section's students and
     * installing a fresh adapter whose rows offer that subject's mark options.
     */
    public class SubjectSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            selectedSubject = parent.getItemAtPosition(pos).toString();
            subjectTextView.setText(new StringBuilder("Add Marks for :\n   ").append(selectedSubject).toString());

            // The exam spinner is locked only if an exam has been chosen; choosing the blank first
            // subject entry skips everything below, so no rows are built for it.
            if (selectedExam != null && !selectedExam.equals(""))
            {examSpinner.setEnabled(false);}

            if (!selectedSubject.equals("")) {
                subjectSpinner.setEnabled(false);
                // Update Student Data; the list keeps the rows added so far when loading fails
                studentInfos = new ArrayList<>();
                ArrayList<ClassListInfo> loadedStudents = null;
                StudentStore studentStore = new StudentStore(PostReportOthers.this);
                try {
                    classId = studentStore.findClassSectionId(className, section);
                    ArrayList<StudentsInfoForList> studentList =
                            (ArrayList<StudentsInfoForList>) studentStore.getStudentsByClass(classId);
                    for (int i = 0; i < studentList.size(); i++) {
                        ClassListInfo info = new ClassListInfo();
                        StudentsInfoForList student = studentList.get(i);
                        // Null entries are skipped, so the row count can be smaller than the size
                        // of the queried list.
                        if (student != null) {
                            info.set_field_title(student.getStudentName());
                            info.set_field_sub_title(student.getStudentRollNo());
                            // getStudentId() was parsed when the list was built; a null ID
                            // throws here and ends up in the catch below.
                            info.set_field_ID(Integer.valueOf(student.getStudentId()));
                            // Each student starts with an empty mark, which matches the blank
                            // first option of its row spinner.
                            info.set_field_name("");
                            studentInfos.add(info);
                        }
                    }
                    loadedStudents = studentInfos;
                } catch (Exception ex) {
                    // loading failed, the rows added so far are listed
                    loadedStudents = studentInfos;
                }
                students = loadedStudents;
                // Recyclerview setup
                // Each holder reads selectedSubject when it is created to load its options, so the
                // subject has to be assigned before this adapter builds any rows.
                StudentInputAdapter studentInputAdapter = new StudentInputAdapter(students);
                recyclerView.setAdapter(studentInputAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Only records the exam name; that name is read when a subject is chosen and when saving.
     */
    public class ExamSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            selectedExam = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Fills the subject spinner from SubjectInfo rows with IsSubject = 0, sorted by name and led
     * by a blank entry, and fills the exam spinner from the ExamDao descriptions, which get no
     * blank entry.
     */
    public void populateSpinners() {

        SubjectStore subjectStore = new SubjectStore(this);

        SQLiteDatabase db = subjectStore.getReadableDatabase();

       ArrayList<String> subjects = new ArrayList<>();

        // The try-with-resources block closes the cursor before the helper is closed below.
        try (Cursor cursor = db.rawQuery("Select SubjectName from SubjectInfo where IsSubject =0 " +
            "order by SubjectName", null)) {

            // Populate subject Spinner
            subjects.add("");
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and only the blank entry remains.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                subjects.add(cursor.getString(0));
                cursor.moveToNext();
            }
        }
        subjectStore.close();

        ArrayAdapter<String> subjectArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subjects);
        subjectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectArrayAdapter);

        // Populate Exam Spinner
        List<String> exams = new ExamDao(this).getExamDescriptions();
        ArrayAdapter<String> examArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, exams);
        examArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(examArrayAdapter);
    }

    /**
     * Shows one row per student with a spinner of mark options. The chosen text is kept in the row
     * model's field_name and, by position, in selectedMarksByPosition.
     */
    public class StudentInputAdapter extends RecyclerView.Adapter<StudentInputAdapter.StudentInputHolder> {

        public ArrayList<ClassListInfo> studentList;
        /**
         * Keyed by adapter position; a missing entry means the row's spinner has not reported a
         * selection yet.
         */
        public SparseArray<String> selectedMarksByPosition = new SparseArray<String>();

        public StudentInputAdapter(ArrayList<ClassListInfo> items) {
            this.studentList = items;
        }

        @Override
        public StudentInputHolder onCreateViewHolder(ViewGroup group, int i) {
            final View view = LayoutInflater.from(group.getContext()).inflate(R.layout.list_input_non_marks, group, false);
            return new StudentInputHolder(view);
        }

        @Override
        public void onBindViewHolder(StudentInputHolder holder, int i) {
            // The position is stored before the spinner selection changes, so the holder's
            // listener writes to this row and not to the row the holder showed before it was
            // recycled.
            holder.position = i;
            ClassListInfo viewModel = studentList.get(i);
            holder.nameTextView.setText(viewModel.get_field_title());
            holder.rollTextView.setText(viewModel.get_field_sub_title());

            try {
                String selectedMarks = "";
                // With no recorded choice, the model's field_name is selected, and an empty name
                // maps to index 0, the blank option; a recorded empty choice leaves the spinner
                // unchanged.
                if (selectedMarksByPosition.get(i) == null) {

                    selectedMarks = viewModel.get_field_name();
                    // indexOf returns -1 when the text is not among this holder's options.
                    int mySpinnerPosition = holder.marksOptions.indexOf(selectedMarks);
                    holder.marksSpinner.setSelection(mySpinnerPosition);

                    viewModel.set_field_name(selectedMarks);


                } else if(!selectedMarksByPosition.get(i).isEmpty()){
                    selectedMarks = selectedMarksByPosition.get(i);
                    int mySpinnerPosition = holder.marksOptions.indexOf(selectedMarks);
                    holder.marksSpinner.setSelection(mySpinnerPosition);

                    viewModel.set_field_name(selectedMarks);

                }
            } catch (Exception ex) {
                Toast.makeText(PostReportOthers.this, ex.getMessage() + " at 346 ", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public int getItemCount() {
            return studentList.size();
        }

        /**
         * Each holder queries the mark descriptions for the current selectedSubject when it is
         * constructed, so its option list stays fixed for the holder's life.
         */
        public class StudentInputHolder extends RecyclerView.ViewHolder {

            public TextView nameTextView;
            public TextView rollTextView;
            public Spinner marksSpinner;
            public List<String> marksOptions;
            public String selectedMarks;
            public int position;

            public StudentInputHolder(View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.textView_student_name);
                rollTextView = itemView.findViewById(R.id.textView_student_roll);

                marksSpinner = itemView.findViewById(R.id.spinnerMarksInput);

                // A separate SubjectStore is opened and closed for each holder created.
                SQLiteOpenHelper subjectStore = new SubjectStore(PostReportOthers.this);
                ArrayList<String> marks = new ArrayList<>();
                String subjectName = selectedSubject;


                SQLiteDatabase db = subjectStore.getReadableDatabase();

                // The subject name is bound as a query parameter; a subject with no rows gives a
                // spinner that holds only the blank option.
                try (Cursor cursor = db.rawQuery("Select MarksDescription from " +
                    "SubjectOtherMarks where SubjectName = ? order by " +
                    "MarksDescription", new String[]{subjectName})) {

                    // Populate Marks List
                    marks.add("");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        marks.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
                subjectStore.close();

                marksOptions = marks;
                ArrayAdapter<String> marksArrayAdapter = new ArrayAdapter<>(
                    PostReportOthers.this,
                    android.R.layout.simple_spinner_item,
                    marksOptions);
                marksArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                marksSpinner.setAdapter(marksArrayAdapter);

                marksSpinner.setOnItemSelectedListener(new MarksSelectionListener());
            }

            public class MarksSelectionListener implements AdapterView.OnItemSelectedListener {

                /**
                 * <p>Callback method to be invoked when an item in this view has been
                 * selected. This callback is invoked only when the newly selected
                 * position is different from the previously selected position or if
                 * there was no selected item.</p>
                 *
                 * Implementers can call getItemAtPosition(position) if they need to access the
                 * data associated with the selected item.
                 *
                 * @param parent   The AdapterView where the selection happened
                 * @param view     The view within the AdapterView that was clicked
                 * @param position The position of the view in the adapter
                 * @param id       The row id of the item that is selected
                 */
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedMarks = parent.getItemAtPosition(position).toString();
                    // The choice is written both to the position map and to the model; the model
                    // is what the save loop reads through students.
                    getAdapter().selectedMarksByPosition.put(StudentInputHolder.this.position, selectedMarks);
                    getAdapter().studentList.get(StudentInputHolder.this.position).set_field_name(selectedMarks);
                }

                /**
                 * Callback method to be invoked when the selection disappears from this
                 * view. The selection can disappear for instance when touch is activated
                 * or when the adapter becomes empty.
                 *
                 * @param parent The AdapterView that now contains no selected item.
                 */
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do Nothing
                }
            }

            /**
             * Gives the nested listener access to the enclosing adapter instance.
             */
            final StudentInputAdapter getAdapter() {
                return StudentInputAdapter.this;
            }

        }
    }


}
