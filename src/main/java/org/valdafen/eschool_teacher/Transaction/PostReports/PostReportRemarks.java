/*
 * Lets a teacher pick a student and an exam for one class section, view that student's stored
 * remarks for the exam, and post a new remark. onCreate reads the class and section, resolves the
 * section key, and fills both spinners. The two selection listeners share the activity fields for
 * student name, exam and student ID, and call loadRemarks once both are known. The save button
 * serialises a MarksRemarksInfo to JSON and sends it through a SoapTask. Its response starts
 * uploadRemarks, which sends the highest local ID and update number to a second operation and
 * hands the reply to RemarksCallback.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.database.dao.ExamDao;
import app.database.dao.MarksRemarksDao;
import app.database.dao.SchoolKeyDao;
import app.database.dao.StudentStore;
import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.util.SqlStrings;
import app.strings.StringTable;
import reports.ui.RemarksCallback;
import soap.SoapTask;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.CreateList;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksRemarksInfo;
import org.valdafen.eschool_teacher.R;

/**
 * Also acts as the click listener for the save button, so onClick has to dispatch on the view ID.
 */
public class PostReportRemarks extends AppCompatActivity implements View.OnClickListener {

    /**
     * Class and section come from the launching intent or from saved state, and are kept across
     * recreation by onSaveInstanceState.
     */
    public String className, section;
    public Spinner studentSpinner;
    /**
     * Holds the trimmed part of the student label before the first bar, not the full spinner text;
     * the exam listener reuses it to look up the ID.
     */
    public String studentName;
    public Spinner examSpinner;
    /**
     * studentId is filled only once both a student and an exam are selected. It stays null until
     * then, and saving before that fails inside onClick's try block.
     */
    public String examDescription, sectionKey, studentId;
    public EditText remarksEditText;
    /**
     * Assigned by loadRemarks each time it runs rather than in onCreate.
     */
    public RecyclerView recyclerRemarks;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_report_remarks);
        AdLoader loader = new AdLoader();
        AdView adView = findViewById(R.id.adView);
        loader.loadAd(this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
            }
        });
        // A fresh launch reads the extras; a recreated activity reads the bundle written by
        // onSaveInstanceState. Missing extras leave both values null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                className= null;
                section= null;
            } else {
                className= extras.getString("Class");
                section= extras.getString("Section");
            }
        } else {
            className= (String) savedInstanceState.getSerializable("Class");
            section= (String) savedInstanceState.getSerializable("Section");
        }

        Toast.makeText(this,className+" "+section,Toast.LENGTH_LONG).show();
        studentSpinner = findViewById(R.id.spinnerStudent);
        examSpinner = findViewById(R.id.spinnerExam);
        remarksEditText = findViewById(R.id.editTextMarkRemarks);
        StudentStore studentDao = new StudentStore(this);
        // The section key scopes both the student list below and every later student ID lookup, so
        // it must be resolved before the spinners are filled.
        sectionKey = studentDao.findClassSectionId(className, section);
        List<String> studentsArrayList = studentDao.getStudentLabels(sectionKey);
        ArrayAdapter<String> studentAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, studentsArrayList);
        studentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        studentSpinner.setAdapter(studentAdapter);
        ExamDao examDao = new ExamDao(this);
        List<String> examDescriptionList = examDao.getExamDescriptions();
        ArrayAdapter<String> examAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, examDescriptionList);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(examAdapter);
        // Each listener needs the value the other one sets. Whichever selection arrives second,
        // including the initial selections a spinner reports, triggers the first loadRemarks.
        studentSpinner.setOnItemSelectedListener(new StudentSelectedListener());

        examSpinner.setOnItemSelectedListener(new ExamSelectedListener());
        View saveRemarksButton = findViewById(R.id.buttonSaveMarkRemarks);
        saveRemarksButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored with putString and read back with getSerializable; this works because String
        // implements Serializable.
        outState.putString("Class", className);
        outState.putString("Section", section);
    }


    @Override
    public void onClick(View v) {
        switch( v.getId()) {
            case R.id.buttonSaveMarkRemarks:
                try {
                    MarksRemarksInfo marksRemarksInfo = new MarksRemarksInfo();
                    marksRemarksInfo.setExamDescription(examDescription);
                    marksRemarksInfo.setExamDate("");
                    marksRemarksInfo.setRemarks(remarksEditText.getText().toString());
                    // Integer.valueOf throws NumberFormatException on a null or non-numeric
                    // studentId. The catch below turns that into a toast, and nothing is sent.
                    marksRemarksInfo.setStudentID(Integer.valueOf(studentId));
                    marksRemarksInfo.setUserID(0);
                    Gson gson = new Gson();

                    // The whole record travels as one JSON string under the key "jsonData", added
                    // just below.
                    String json = gson.toJson(marksRemarksInfo);

                    StringTable.get(37);
                    String prefix = StringTable.get(38);
                    String suffix = StringTable.get(39);
                    StringTable.get(40);
                    StringTable.get(41);
                    StringTable.get(42);
                    String middle = StringTable.get(43);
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
                    StringTable.get(57);
                    StringTable.get(58);
                    StringTable.get(59);
                    StringTable.get(60);
                    StringTable.get(61);
                    String operation = StringTable.get(62);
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

                    ArrayList<StringPair> dataList = new ArrayList<>();
                    dataList.add(new StringPair("jsonData", json));
                    // The school key is loaded from the local store only when the shared holder is
                    // still empty, so it is read at most once while it stays filled.
                    if (SchoolKeyHolder.schoolKey.length() == 0) {
                        SchoolKeyDao loader = new SchoolKeyDao(this);
                        loader.loadSchoolKey();
                    }

                    // Built from string table entries 38, 43 and 39 in that order, the same pieces
                    // and order uploadRemarks passes to SqlStrings.join.
                    String url = prefix + middle + suffix;
                    SoapTask task = new SoapTask(this, dataList,
                            url, operation);

                    // The response is only shown as a toast. uploadRemarks then runs whatever the
                    // text says, so the sync step follows every reply to the save call.
                    task.callback = new SoapTask.ResultCallback() {
                        @Override
                        public void onResponse(String responseText) {
                            Toast.makeText(PostReportRemarks.this,responseText,Toast.LENGTH_SHORT).show();
                            uploadRemarks(PostReportRemarks.this);
                        }
                    };
                    task.execute("");

                }catch (Exception ex){
                    // Failures while building or starting the request surface only as a toast;
                    // errors inside the task itself are not caught here.
                    Toast.makeText(PostReportRemarks.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    /**
     * Static and driven entirely by the activity's studentId and examDescription fields. It
     * rebuilds the list from the local database and replaces the adapter on every call, so the
     * previous list is discarded.
     */
    public static void loadRemarks(PostReportRemarks activity){
        activity.recyclerRemarks =  activity.findViewById(R.id.recyclerRemarks);
        activity.recyclerRemarks.setHasFixedSize(true);
        Context context = activity.getApplicationContext();
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        activity.recyclerRemarks.setLayoutManager(gridLayoutManager);
        ArrayList<CreateList> createLists = new ArrayList<>();
        MarksRemarksDao marksRemarksDao = new MarksRemarksDao(activity);
        try {

            // Remarks are filtered by the current student ID and exam description. Any exception
            // leaves createLists with whatever was gathered so far.
            ArrayList<MarksRemarksInfo> marksRemarksInfoList = (ArrayList<MarksRemarksInfo>) marksRemarksDao.getRemarks(activity.studentId, activity.examDescription);
            for (int i = 0; i < marksRemarksInfoList.size(); i++) {
                CreateList createList = new CreateList();
                MarksRemarksInfo examInfo = marksRemarksInfoList.get(i);
                // Null entries are skipped, so the list can be shorter than the query result.
                if (examInfo != null) {
                    createList.setimage_sub_title(examInfo.getRemarks() );

                    createLists.add(createList);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(activity,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
        // Set even after an exception, so a failed query shows an empty or partial list instead of
        // stale rows.
        RemarksAdapter remarksAdapter = activity.new RemarksAdapter(createLists);
        activity.recyclerRemarks.setAdapter(remarksAdapter);
    }
    /**
     * Resolves the student ID and reloads remarks when a student is picked, but only if an exam is
     * already chosen.
     */
    public class StudentSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(



                AdapterView<?> parentView, View selectedItemView, int position, long id) {

            try {
                studentName = parentView.getItemAtPosition(position).toString();
                // The label is split on a literal bar, hence the escaped regex. For example, "left
                // | right" becomes "left" after the trim, while a label with no bar is used whole.
                String[] labelParts = studentName.split("\\|");
                studentName = labelParts[0].trim();

                // studentName is updated before these early returns, so a later exam selection can
                // still finish the lookup.
                if( studentName.equals("") )
                    return;
                if( examDescription == null || examDescription.equals(""))
                    return;
                StudentStore studentStore = new StudentStore(getBaseContext());
                // The student ID is found from the trimmed roll number (the label's part before the
                // bar) within the current section, so students who share a name keep their own IDs.
                studentId = studentStore.findStudentId(studentName, sectionKey);
                loadRemarks(PostReportRemarks.this);
            }catch (Exception ex){
                Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }

    }
    /**
     * Mirrors the student listener from the exam side, reusing the already trimmed studentName.
     */
    public class ExamSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(



                AdapterView<?> parentView, View selectedItemView, int position, long id) {

            examDescription = parentView.getItemAtPosition(position).toString();
            // Returns while no student has been picked yet; examDescription is still stored for
            // the student listener to use.
            if( studentName == null || studentName.equals("") )
                return;
            if( examDescription.equals(""))
                return;
            StudentStore studentStore = new StudentStore(getBaseContext());
            // The ID is looked up again on every exam change even though the student is unchanged.
            studentId = studentStore.findStudentId(studentName, sectionKey);
            loadRemarks(PostReportRemarks.this);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }

    }
    /**
     * Reports the local sync position to the server. It sends the largest ID and largest
     * UpdateNumber in MarksStudentRemarks, and leaves the reply to RemarksCallback, which also
     * receives the DAO.
     */
    public static void uploadRemarks(final PostReportRemarks activity) {
        StringTable.get(37);
        String prefix = StringTable.get(38);
        String suffix = StringTable.get(39);
        StringTable.get(40);
        StringTable.get(41);
        StringTable.get(42);
        String middle = StringTable.get(43);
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
        StringTable.get(57);
        StringTable.get(58);
        StringTable.get(59);
        StringTable.get(60);
        StringTable.get(61);
        StringTable.get(62);
        // This operation name comes from entry 63, one past the entry onClick uses for the save
        // call.
        String operation = StringTable.get(63);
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





        // "0" is sent when the table is empty, because MAX over no rows yields NULL and getString
        // returns null.
        String id = "0";
        String uniqueUpdateId = "0";
        ArrayList<StringPair> requestData = new ArrayList<StringPair>();
        MarksRemarksDao databaseHelper = new MarksRemarksDao(activity.getBaseContext());
        try {
            // Highest stored ID and update number are sent with the request

            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            // MAX runs over the whole table, not just the current student or exam. For example,
            // rows with IDs 3 and 9 send "9".
            Cursor rsCount = db.rawQuery("select Max(ID)  from MarksStudentRemarks ", null);
            rsCount.moveToFirst();
            String reportID = rsCount.getString(0);
            rsCount.close();

            if (reportID != null)
                id = reportID;


        } catch (Exception ex) {
            throw ex;
        }
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            Cursor rsCount = db.rawQuery("select Max(UpdateNumber)  from MarksStudentRemarks ", null);
            rsCount.moveToFirst();
            String updateNumber = rsCount.getString(0);
            rsCount.close();

            if (updateNumber != null)
                uniqueUpdateId = updateNumber;

        } catch (Exception ex) {
            throw ex;
        }
        // The server reads these two pairs by the names "id" and "updateId".
        requestData.add(new StringPair("id",id));
        requestData.add(new StringPair("updateId",uniqueUpdateId));

        // Uses the same lazy school key load as the save path, so the key is in place before the
        // task starts.
        if (SchoolKeyHolder.schoolKey.length() == 0) {
            SchoolKeyDao loader = new SchoolKeyDao(activity);
            loader.loadSchoolKey();
        }

        String url = SqlStrings.join(prefix,middle,suffix);
        SoapTask task = new SoapTask(activity, requestData,
                url, operation);
        // The callback receives both the activity and the DAO that was just queried.
        task.callback = new RemarksCallback(activity, databaseHelper);
        task.execute("");
    }
    /**
     * Shows each remark as one row. It stores the list passed in directly, without copying it.
     */
    public class RemarksAdapter extends RecyclerView.Adapter<RemarksAdapter.RemarksViewHolder> {
        public ArrayList<CreateList> items;
        public class RemarksViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView,subtitleView;

            public RemarksViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_subject_name);
                subtitleView = itemView.findViewById(R.id.tv_subject_abbr);
                // The title view is hidden in every row, so only the subtitle text, which holds
                // the remark, is visible.
                titleView.setVisibility(View.GONE);
            }
        }
        public RemarksAdapter(ArrayList<CreateList> createLists){
            items = createLists;
        }
        @Override
        public @NonNull RemarksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = SqlStrings.inflate(parent,R.layout.list_homework, parent, false);
            return new RemarksViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RemarksViewHolder viewHolder, int i) {
            viewHolder.titleView.setText(items.get(i).getImage_title());
            viewHolder.subtitleView.setText(items.get(i).getimage_sub_title());

        }
        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
