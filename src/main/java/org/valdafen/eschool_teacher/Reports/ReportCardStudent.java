/*
 * Shows one student's report card for the class and section passed in through the intent extras
 * "Class" and "Section". onCreate turns those names into a class-section id, fills the student
 * spinner with student labels and the exam spinner with exam descriptions, and attaches a listener
 * to each. The exam listener only records examName. The student listener takes the roll number
 * from the chosen label and rebuilds three grids: subject marks (type 1), conduct (type 0) and
 * remarks. It fills them through loadMarks, loadRemarks and the nested adapters, which read the
 * shared classId, rollNumber and examName fields.
 */
package org.valdafen.eschool_teacher.Reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import app.database.dao.ExamDao;
import app.database.dao.MarksDao;
import app.database.dao.MarksRemarksDao;
import app.database.dao.StudentStore;
import app.school.common.AdLoader;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.CreateList;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksRemarksInfo;
import org.valdafen.eschool_teacher.R;

public class ReportCardStudent extends AppCompatActivity
{
    /**
     * The listeners share these fields: className and sectionName come from the extras or the
     * saved state, classId is looked up from them, and rollNumber and examName are written by the
     * spinner listeners and read by loadMarks and loadRemarks.
     */
    public String className,sectionName,classId, rollNumber,examName;
    public Spinner studentSpinner,examSpinner;
    public RecyclerView subjectRecycler,conductRecycler, remarksRecycler;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card_student);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        AdLoader adLoader = new AdLoader();
        adLoader.loadAd(this, (AdView) findViewById(R.id.adView));

        // A fresh launch reads class and section from the intent extras. A recreated activity
        // reads the values that onSaveInstanceState stored under the same "Class" and "Section"
        // keys. If there are no extras, both names stay null and are passed to the lookups as
        // null.
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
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
        Toast.makeText(this,className + " " +sectionName, Toast.LENGTH_LONG).show();
        studentSpinner = (Spinner) findViewById(R.id.spinnerStudent);
        examSpinner = (Spinner) findViewById(R.id.spinnerExam);

        // Assigning the Recycle View in Xml file.

        subjectRecycler = (RecyclerView) findViewById(R.id.recyclerReportStudent);
        subjectRecycler.setHasFixedSize(true);
        // Subject marks are laid out two per row. The conduct and remarks grids below use a single
        // column.
        final GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        subjectRecycler.setLayoutManager(recyclerViewLayoutManager);

        // Assigning the Recycle View in Xml file.

        conductRecycler = (RecyclerView) findViewById(R.id.recyclerReportStudentConduct);
        conductRecycler.setHasFixedSize(true);
        conductRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(),1));

        remarksRecycler = (RecyclerView) findViewById(R.id.recyclerReportStudentRemarks);
        remarksRecycler.setHasFixedSize(true);
        remarksRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(),1));

        StudentStore studentStore = new StudentStore(ReportCardStudent.this);
        // classId is looked up once here and reused on every reload, both for the student labels
        // and for turning a roll number into a student id.
        classId = studentStore.findClassSectionId(className,sectionName);
        List<String> labels = studentStore.getStudentLabels(classId);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        studentSpinner.setAdapter(dataAdapter);

        ExamDao eDao = new ExamDao(this);
        List<String> exams = eDao.getExamDescriptions();

        // Creating adapter for spinner
        ArrayAdapter<String> examAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, exams);

        // Drop down layout style - list view with radio button
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        examSpinner.setAdapter(examAdapter);

        // Only the student listener rebuilds the lists. The exam listener just records examName,
        // so a newly chosen exam appears only after a student is selected again.
        studentSpinner.setOnItemSelectedListener(new StudentSelectListener());
        examSpinner.setOnItemSelectedListener(new ExamSelectListener());
    }

    /**
     * Only class and section are kept. The roll number, the exam and the three lists are rebuilt
     * from the spinner selections after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }


    /**
     * Rebuilds all three report grids for the chosen student, using whichever exam the exam
     * spinner last recorded.
     */
    public class StudentSelectListener implements Spinner.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
        {
            try
            {
                rollNumber = parent.getItemAtPosition(pos).toString();
                // The roll number is the text before the first "|", trimmed, so "17 | ..." gives
                // "17". A label without "|" is used whole, and an empty result ends the reload.
                rollNumber = rollNumber.split("\\|")[0].trim();
                if(rollNumber.equals(""))
                    return;
                // Needs examName to hold a selection from the exam spinner already. Any exception
                // thrown in this method is shown as a toast instead of propagating.
                if(examName.equals(""))
                    return;

                // Type 1 asks for subject marks and type 0 for conduct entries. A null result only
                // raises a toast; the adapter is still set and shows no rows, because getItemCount
                // treats a null list as empty.
                ArrayList<CreateList> subjectList = loadMarks(1);
                if(subjectList == null)
                    Toast.makeText(ReportCardStudent.this, "No Data Returned",Toast.LENGTH_SHORT).show();
                MarksAdapter subjectAdapter = new MarksAdapter(subjectList,1);
                subjectRecycler.setAdapter(subjectAdapter);
                ArrayList<CreateList> conductList = loadMarks(0);
                if(conductList == null)
                    Toast.makeText(ReportCardStudent.this, "No Data Returned",Toast.LENGTH_SHORT).show();
                MarksAdapter conductAdapter = new MarksAdapter(conductList,0);
                conductRecycler.setAdapter(conductAdapter);

                ArrayList<CreateList> remarksList = loadRemarks();
                if(remarksList == null)
                    Toast.makeText(ReportCardStudent.this, "No Data Returned",Toast.LENGTH_SHORT).show();
                RemarksAdapter remarksAdapter = new RemarksAdapter(remarksList);
                remarksRecycler.setAdapter(remarksAdapter);

            }
            catch (Exception ex)
            {
                Toast.makeText(ReportCardStudent.this, ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Finds the student id from rollNumber and classId, then asks MarksDao for that student's
         * entries for the class, examName and type. Each non-null MarksInfo becomes a row titled
         * with its subject. Returns null when the id is empty or any step throws, and an empty
         * list when there are no marks.
         */
        public final ArrayList<CreateList> loadMarks(int type)
        {
            ArrayList<CreateList> list = new ArrayList<CreateList>();
            CreateList createList;
            MarksDao marksDao = new MarksDao(getBaseContext());

            try
            {
                StudentStore studentStore = new StudentStore(getBaseContext());
                String studentId = studentStore.findStudentId(rollNumber,classId);
                if(studentId.equals(""))
                {
                    Toast.makeText(ReportCardStudent.this,"No Student",Toast.LENGTH_SHORT).show();
                    return null;
                }
                // The cast requires the DAO to return an ArrayList. Any other List type throws
                // ClassCastException, which the catch turns into a null result.
                ArrayList<MarksInfo> markList = (ArrayList<MarksInfo>) marksDao.getMarks(studentId,classId,examName,type);
                for (int i = 0; i < markList.size(); i++)
                {
                    createList = new CreateList();
                    MarksInfo marksInfo = markList.get(i);
                    // Null entries are skipped, so the returned list can be shorter than markList.
                    if(marksInfo == null)
                        continue;
                    createList.setImage_title(marksInfo.getExamSubject());
                    // Type 1 rows show the mark and other types show its description.
                    // String.valueOf makes text of either, so a mark of 85 shows as "85".
                    createList.setimage_sub_title(String.valueOf(type == 1? marksInfo.getMarks():marksInfo.getMarksDescription()));
                    list.add(createList);
                }
            }
            catch (Exception ex)
            {
                return null;
            }
            return list;
        }
        /**
         * Uses the same student lookup as loadMarks, but fetches remarks by student id and exam
         * only, without classId. Each non-null remark becomes a row with only a title. Returns
         * null when no student is found or any step throws.
         */
        public final ArrayList<CreateList> loadRemarks()
        {
            ArrayList<CreateList> list = new ArrayList<CreateList>();
            CreateList createList;
            MarksRemarksDao marksRemarksDao = new MarksRemarksDao(getBaseContext());

            try
            {
                StudentStore studentStore = new StudentStore(getBaseContext());
                String studentId = studentStore.findStudentId(rollNumber,classId);
                if(studentId.equals(""))
                {
                    Toast.makeText(ReportCardStudent.this,"No Student",Toast.LENGTH_SHORT).show();
                    return null;
                }
                ArrayList<MarksRemarksInfo> remarksList = (ArrayList<MarksRemarksInfo>) marksRemarksDao.getRemarks(studentId,examName);
                for (int i = 0; i < remarksList.size(); i++)
                {
                    createList = new CreateList();
                    MarksRemarksInfo remarksInfo = remarksList.get(i);
                    if(remarksInfo == null)
                        continue;
                    createList.setImage_title(remarksInfo.getRemarks());
                    list.add(createList);
                }
            }
            catch (Exception ex)
            {
                return null;
            }
            return list;
        }

        /**
         * Serves both the subject and conduct grids. The viewType given to the constructor (1 for
         * subject, anything else for conduct) picks the row layout, not the viewType argument
         * RecyclerView passes in, so every row of one adapter uses the same layout.
         */
        public class MarksAdapter extends RecyclerView.Adapter<MarksAdapter.MarksViewHolder>
        {
            public ArrayList<CreateList> items;
            public int viewType;

            /**
             * Both row layouts must contain textView_subject_name and textView_subject_marks,
             * because this one holder looks them up in either layout.
             */
            public class MarksViewHolder extends RecyclerView.ViewHolder
            {
                public TextView subjectName;
                public TextView subjectMarks;
                public MarksViewHolder(View itemView)
                {
                    super(itemView);
                    subjectName = (TextView) itemView.findViewById(R.id.textView_subject_name);
                    subjectMarks = (TextView) itemView.findViewById(R.id.textView_subject_marks);
                }
            }

            public MarksAdapter(ArrayList<CreateList> list,int viewType)
            {
                items = list;
                this.viewType = viewType;

            }
            @Override
            public MarksAdapter.MarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                View view;
                MarksViewHolder marksViewHolder;
                if(this.viewType == 1)
                {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_report_student_subject,parent,false);
                    marksViewHolder = new MarksViewHolder(view);
                }
                else
                {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_report_student_conduct,parent,false);
                    marksViewHolder = new MarksViewHolder(view);
                }
                return marksViewHolder;
            }

            @Override
            public void onBindViewHolder(MarksViewHolder holder, int position)
            {
                // items is non-null here: getItemCount returns 0 for a null list, so no binding is
                // requested.
                CreateList row = items.get(position);
                holder.subjectName.setText(row.getImage_title());
                holder.subjectMarks.setText(row.getimage_sub_title());
            }
            @Override
            public int getItemCount()
            {
                return items == null ? 0 : items.size();
            }

        }
        /**
         * Uses the list_homework row layout, hides its name view and writes the remark text into
         * its abbreviation view.
         */
        public class RemarksAdapter extends RecyclerView.Adapter<RemarksAdapter.RemarksViewHolder>
        {
            public ArrayList<CreateList> items;

            public class RemarksViewHolder extends RecyclerView.ViewHolder
            {
                public TextView subjectName;
                public TextView subjectAbbr;
                public RemarksViewHolder(View itemView)
                {
                    super(itemView);
                    subjectName = (TextView) itemView.findViewById(R.id.tv_subject_name);
                    subjectAbbr = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
                    // GONE rather than INVISIBLE, so the unused name view takes no space in the
                    // row.
                    subjectName.setVisibility(View.GONE);
                }
            }

            public RemarksAdapter(ArrayList<CreateList> list)
            {
                items = list;
            }
            @Override
            public RemarksAdapter.RemarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                View view;
                RemarksViewHolder remarksViewHolder;

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_homework,parent,false);
                remarksViewHolder = new RemarksViewHolder(view);
                return remarksViewHolder;
            }

            @Override
            public void onBindViewHolder(RemarksViewHolder holder, int position)
            {
                CreateList row = items.get(position);
                holder.subjectAbbr.setText(row.getImage_title());
            }

            @Override
            public int getItemCount()
            {
                return items == null ? 0 : items.size();
            }

        }
    }
    /**
     * Only stores the chosen exam description and refreshes nothing, so the grids keep showing the
     * exam that was current at the last student selection.
     */
    public class ExamSelectListener implements Spinner.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
        {
            examName = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
