/*
 * Shows per-subject pass, fail and distinction results for one class section and one exam.
 * onCreate reads the class and section, resolves the section id once and fills the exam spinner
 * from the local exam table, while the spinner listener records the chosen description. Pressing
 * the view button sends the section id and exam description through a SoapTask and parses the JSON
 * reply into performanceInfos. populateGrids then turns that array into two single-column lists,
 * one of raw counts and one of percentages. buildRows fills both row lists in one pass, so it must
 * run before the percentage grid is bound.
 */
package org.valdafen.eschool_teacher.Reports;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.google.gson.Gson;

import app.strings.StringTable;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.ExamDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassPerformanceInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.CreateList;
import org.valdafen.eschool_teacher.R;

public class ReportCardSummarySubject extends AppCompatActivity implements View.OnClickListener {

    /**
     * Class name and section come from the intent extras under the keys "Class" and "Section";
     * both stay null when the activity starts without extras.
     */
    public String className;
    public String section;
    public Spinner examSpinner;
    /**
     * The exam description last picked in the spinner, sent to the server as examDesc; it stays
     * null until the spinner reports a selection.
     */
    public String selectedExam;
    /**
     * The parsed server reply, null until the first response arrives; buildRows reads its length,
     * so calling it earlier only ends in the error toast.
     */
    public ClassPerformanceInfo[] performanceInfos;
    /**
     * The section id, looked up once in onCreate from className and section; later changes to
     * those fields do not update it.
     */
    public String classId;
    /**
     * The percentage rows, replaced on every buildRows call alongside the count rows that it
     * returns.
     */
    public ArrayList<CreateList> percentRows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card_summary_subject);
        new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        // A fresh start reads the intent, and a recreation reads the bundle written by
        // onSaveInstanceState; values stored with putString can be read back with getSerializable
        // because String is Serializable.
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
            className = (String) savedInstanceState.getSerializable("Class");
            section = (String) savedInstanceState.getSerializable("Section");
        }
        Toast.makeText(this, className + " " + section, Toast.LENGTH_LONG).show();
        classId =new ClassSectionDao(this).getSectionId(className,section);

        examSpinner = (Spinner) findViewById(R.id.spinnerExam);
        ExamDao ed = new ExamDao(this);
        // The spinner lists exam descriptions as stored locally, and the chosen text itself, not
        // an id, is what goes to the server.
        List<String> examDescriptions = ed.getExamDescriptions();
        ArrayAdapter<String> examAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, examDescriptions);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(examAdapter);
        examSpinner.setOnItemSelectedListener(new SubjectSelectionListener());
        findViewById(R.id.buttonView).setOnClickListener(this);

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", section);
    }
    /**
     * Binds both grids from the current performanceInfos. The count grid is built first because
     * buildRows replaces percentRows as a side effect, so binding the percentage grid earlier
     * would show the previous or a null list. Any exception is shown as a toast instead of
     * propagating to the SoapTask callback.
     */
    public static void populateGrids(ReportCardSummarySubject reportCardSummarySubject) {
        try {
            RecyclerView recyclerView = (RecyclerView) reportCardSummarySubject.findViewById(R.id.recyclerviewNumbers);
            recyclerView.setHasFixedSize(true);
            Context mcontext = reportCardSummarySubject.getApplicationContext();
            // A GridLayoutManager with a span count of 1 lays the rows out as a single vertical
            // column.
            RecyclerView.LayoutManager layoutmanager = new GridLayoutManager(mcontext, 1);
            recyclerView.setLayoutManager(layoutmanager);
            ArrayList<CreateList> createLists = reportCardSummarySubject.buildRows();
            performanceAdapter adapter = reportCardSummarySubject.new performanceAdapter(createLists);
            recyclerView.setAdapter(adapter);

            recyclerView = (RecyclerView) reportCardSummarySubject.findViewById(R.id.recyclerviewPercent);
            recyclerView.setHasFixedSize(true);
            mcontext = reportCardSummarySubject.getApplicationContext();
            layoutmanager = new GridLayoutManager(mcontext, 1);
            recyclerView.setLayoutManager(layoutmanager);
            adapter = reportCardSummarySubject.new performanceAdapter(reportCardSummarySubject.percentRows);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            Toast.makeText(reportCardSummarySubject, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the view button is handled here; the floating button has its own listener set in
        // onCreate.
        int id = view.getId();
        if (id == R.id.buttonView){
            // All entries are decoded in order; only some of them are used below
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
            StringTable.get(63);
            StringTable.get(64);
            StringTable.get(65);
            String taskParam = StringTable.get(66);
            StringTable.get(67);
            StringTable.get(68);
            StringTable.get(69);
            StringTable.get(70);
            StringTable.get(71);
            StringTable.get(72);
            StringTable.get(73);
            // The request carries the section id resolved in onCreate and whatever exam
            // description is selected at the moment of the click.
            ArrayList<StringPair> kpList = new ArrayList<StringPair>();
            kpList.add( new StringPair("classid",classId));
            kpList.add( new StringPair("examDesc",selectedExam));
            // Load the school key if it has not been loaded yet
            if(SchoolKeyHolder.schoolKey.length() == 0){
                SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
                schoolKeyDao.loadSchoolKey();
            }
            // Entries 38, 43 and 39 are joined in the order prefix, middle, suffix and passed to
            // SoapTask together with entry 66.
            String joinedParts = prefix + middle + suffix;
            SoapTask task = new SoapTask(this,kpList, joinedParts, taskParam);
            // The reply must parse as a JSON array of ClassPerformanceInfo. A malformed reply is
            // caught and shown with "Processed" appended, and the grids are left untouched.
            task.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    try{
                        performanceInfos = gson.fromJson(response, ClassPerformanceInfo[].class);
                        populateGrids(ReportCardSummarySubject.this);
                    }catch (Exception e){
                        Toast.makeText(getBaseContext(), e.getMessage()+"Processed" , Toast.LENGTH_LONG).show();
                    }
                }
            };
            // The request parameters were already given to the constructor, so execute receives
            // only an empty string.
            task.execute("");
        }
    }

   /**
    * Stores the text of the selected spinner item; clearing the selection keeps the previous
    * value.
    */
   public class SubjectSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            selectedExam = parent.getItemAtPosition(pos).toString();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Walks performanceInfos once and builds two parallel lists, the returned count rows and
     * percentRows, skipping null entries in both so that their positions stay aligned. Each
     * CreateList slot is reused: the title holds the subject, the sub title holds passes, the
     * location holds fails and the name holds distinctions.
     */
    public final ArrayList<CreateList> buildRows() {
        ArrayList<CreateList> rows = new ArrayList<>();
        percentRows = new ArrayList<>();
        try {
            for (int i = 0; i < performanceInfos.length; i++) {
                CreateList spListItem = new CreateList();
                ClassPerformanceInfo pi = performanceInfos[i];
                if(pi !=null){
                    spListItem.setImage_title(pi.getExamSubject());
                    spListItem.setimage_sub_title(String.valueOf(pi.getPasses()));
                    spListItem.setImage_Location(String.valueOf(pi.getFails()));
                    spListItem.setImage_name(String.valueOf(pi.getDistinctions()));
                    rows.add(spListItem);

                    // Percentages are relative to the number of passes plus fails
                    int total = pi.getPasses() + pi.getFails();
                    spListItem = new CreateList();
                    spListItem.setImage_title(pi.getExamSubject());
                    // For 18 passes, 2 fails and 5 distinctions, total is 20 and the row reads
                    // 90.00%, 10.00% and 25.00%. When passes and fails are both zero, the double
                    // division gives NaN rather than throwing.
                    Double passPercent = 100 * (double) pi.getPasses() / (double) total;
                    Double failPercent = 100 * (double) pi.getFails() / (double) total;
                    Double distinctionPercent = 100 * (double) pi.getDistinctions() / (double) total;
                    // String.format without a locale uses the device default, so the decimal
                    // separator may differ from a point.
                    spListItem.setimage_sub_title(String.format("%.2f", passPercent) + "%");
                    spListItem.setImage_Location(String.format("%.2f", failPercent) + "%");
                    spListItem.setImage_name(String.format("%.2f", distinctionPercent) + "%");
                    percentRows.add(spListItem);

                }
            }

        }catch (Exception e){
            // An exception part way through keeps the rows already added, and populateGrids still
            // binds them.
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return rows;
    }

    /**
     * Shows one CreateList per row in the list_subject_performance layout, mapping its four text
     * slots in the order that buildRows fills them; the list passed in is held by reference.
     */
    public class performanceAdapter extends RecyclerView.Adapter<performanceAdapter.PerformanceViewHolder>{

        public ArrayList<CreateList> items;

        public class PerformanceViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView, passView, failView, distinctionView;

            public PerformanceViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textView_year_month);
                passView = (TextView) itemView.findViewById(R.id.textView_pass_number);
                failView = (TextView) itemView.findViewById(R.id.textView_fail_number);
                distinctionView = (TextView) itemView.findViewById(R.id.textView_distinction_number);

            }
        }
        @Override
        public PerformanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PerformanceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subject_performance, parent, false));
        }

        public performanceAdapter(ArrayList<CreateList> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(PerformanceViewHolder holder, int position) {
            holder.titleView.setText(items.get(position).getImage_title());
            holder.passView.setText(items.get(position).getimage_sub_title());
            holder.failView.setText(items.get(position).getImage_location());
            holder.distinctionView.setText(items.get(position).getImage_name());
        }
    }


}
