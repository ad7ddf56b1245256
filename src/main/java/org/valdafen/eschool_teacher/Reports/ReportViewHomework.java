/*
 * Lists the homework set for one class section on a chosen date. onCreate restores the class and
 * section, puts today's date into dateEdit as dd/MMM/yyyy and starts a fetch, and every later
 * change to that field starts another, whether the change is typed or made by the date picker.
 * loadHomework asks the server for entries beyond the last id and update number stored locally,
 * saves the reply through HomeWorkDao, and populateHomework then rebuilds the list from the local
 * database for the date in the field. The date therefore filters only the local query; the server
 * request does not carry it.
 */
package org.valdafen.eschool_teacher.Reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.snackbar.Snackbar;

import com.google.gson.Gson;

import app.strings.StringTable;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.HomeWorkDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.CreateList;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.HomeWorkInfo;
import org.valdafen.eschool_teacher.R;

public class ReportViewHomework extends AppCompatActivity implements View.OnClickListener {
    /**
     * Today's date, captured when the date button is pressed and used only as the picker's
     * starting value; the callback's own year parameter shadows the field.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Holds the date text in dd/MMM/yyyy form, and that text is passed unchanged as the date
     * argument of the local homework query.
     */
    public EditText dateEdit;
    public String className;
    public String section;
    public RecyclerView homeworkList;

    /**
     * Queries homework for the stored class, section and current dateEdit text, and skips null
     * entries. The adapter is set even after an exception, so a failed query shows an empty or
     * partial list rather than the previous one.
     */
    public static void populateHomework(ReportViewHomework reportViewHomework) {
        reportViewHomework.homeworkList = (RecyclerView) reportViewHomework.findViewById(R.id.recyclerHomework);
        reportViewHomework.homeworkList.setHasFixedSize(true);
        Context mcontext = reportViewHomework.getApplicationContext();
        RecyclerView.LayoutManager layoutmanager = new GridLayoutManager(mcontext, 1);
        reportViewHomework.homeworkList.setLayoutManager(layoutmanager);
        ArrayList<CreateList> homeworkCreateLists = new ArrayList<>();
        HomeWorkDao homeWorkDao = new HomeWorkDao(reportViewHomework);
        try {
            String dateText = reportViewHomework.dateEdit.getText().toString();
            List<HomeWorkInfo> homeWorks = homeWorkDao.getHomeWork(reportViewHomework.className,dateText,reportViewHomework.section);
            for (int i = 0; i < homeWorks.size(); i++) {
                CreateList row = new CreateList();
                HomeWorkInfo homeWork = homeWorks.get(i);
                if (homeWork != null) {
                    row.setImage_title(homeWork.getSubjectName());
                    row.setimage_sub_title(homeWork.getHomeWorkDescription());
                    homeworkCreateLists.add(row);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(reportViewHomework, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        HomeworkAdapter adapter = reportViewHomework.new HomeworkAdapter(homeworkCreateLists);
        reportViewHomework.homeworkList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_view_homework);
        new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Restoring works as in the other report screens: a fresh start reads the intent extras,
        // and a recreation reads the saved bundle.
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

        dateEdit = (EditText) findViewById(R.id.editTextHomeWork);
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device locale,
        // matching the names that the date picker callback writes, such as Mar.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy",Locale.ENGLISH);
        Date date = new Date();
        String dt = dateFormat.format(date);
        dateEdit.setText(dt);
        // The watcher is added after the initial setText, so that first value does not trigger a
        // fetch; the explicit loadHomework call at the end of onCreate does. Each typed character
        // fires afterTextChanged, so manual editing starts one request per keystroke.
        dateEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                loadHomework();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        findViewById(R.id.buttonViewHomeWork).setOnClickListener(this);
        findViewById(R.id.buttonDateHomework).setOnClickListener(this);
        loadHomework();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", section);
    }

    /**
     * Starts one server request per call and returns at once; the list is refreshed only when the
     * callback receives a reply that parses.
     */
    public final void loadHomework() {
        // All entries are decoded in order; only some of them are used below
        StringTable.get(37);
        String prefix = StringTable.get(38);
        String suffix = StringTable.get(39);
        String middle = StringTable.get(40);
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
        StringTable.get(52);
        StringTable.get(53);
        String taskParam = StringTable.get(54);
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

        // The parameters are the section id plus the last id and last update number stored locally
        // for this class and section, both read from HomeWorkDao before the request goes out.
        ArrayList<StringPair> kpList = new ArrayList<>();
        ClassSectionDao sdao = new ClassSectionDao(this);
        String classId = sdao.getSectionId(className, section);
        kpList.add(new StringPair("classid", classId));
        // homeWorkDao is final because the callback below saves the reply through it.
        final HomeWorkDao homeWorkDao = new HomeWorkDao(getBaseContext());
        kpList.add(new StringPair("id", homeWorkDao.getLastId(className, section)));
        kpList.add(new StringPair("updateid", homeWorkDao.getLastUpdateNumber(className, section)));

        // Load the school key if it has not been loaded yet
        if(SchoolKeyHolder.schoolKey.length() == 0){
            SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
            schoolKeyDao.loadSchoolKey();
        }
        // Entries 38, 40 and 39 are joined in the order prefix, middle, suffix and passed to
        // SoapTask together with entry 54.
        String joinedParts = prefix + middle + suffix;
        SoapTask task = new SoapTask(this,kpList, joinedParts, taskParam);
        // The raw response is shown first. It must parse as a JSON array of HomeWorkInfo and is
        // saved before the list is rebuilt, so that newly fetched entries appear in the local
        // query. A parse or save failure shows the message with " : Home Works" and leaves the
        // list unrefreshed.
        task.callback = new SoapTask.ResultCallback() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(ReportViewHomework.this, response, Toast.LENGTH_LONG).show();
                Gson gson = new Gson();
                try{
                    HomeWorkInfo[] homeWorks = gson.fromJson(response, HomeWorkInfo[].class);
                    homeWorkDao.saveHomeWork(homeWorks);
                    Toast.makeText(getBaseContext(), "Processed : Home Works",Toast.LENGTH_LONG).show();
                    populateHomework(ReportViewHomework.this);
                }catch (Exception e){
                    Toast.makeText(getBaseContext(), e.getMessage()+" : Home Works", Toast.LENGTH_LONG).show();
                }
            }
        };
        task.execute("");
    }


    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // The view button refetches for the current date text, and the date button opens a picker
        // seeded with today.
        switch (vid) {
            case R.id.buttonViewHomeWork:
                loadHomework();
                break;
            case R.id.buttonDateHomework:
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String dt,mon;
                                // Days 1 to 9 get a leading zero so the text keeps the two-digit
                                // dd form; days 10 to 31 use the number as it is.
                                switch (dayOfMonth){
                                    case 1:
                                        dt= "01";
                                        break;
                                    case 2:
                                        dt= "02";
                                        break;
                                    case 3:
                                        dt= "03";
                                        break;
                                    case 4:
                                        dt= "04";
                                        break;
                                    case 5:
                                        dt= "05";
                                        break;
                                    case 6:
                                        dt= "06";
                                        break;
                                    case 7:
                                        dt= "07";
                                        break;
                                    case 8:
                                        dt= "08";
                                        break;
                                    case 9:
                                        dt= "09";
                                        break;
                                    default:
                                        dt= String.valueOf(dayOfMonth);
                                        break;
                                }
                                // monthOfYear is zero-based, so adding 1 gives 1 to 12, and each
                                // of these maps to an English three-letter abbreviation.
                                switch (monthOfYear+1){
                                    case 1:
                                        mon= "Jan";
                                        break;
                                    case 2:
                                        mon= "Feb";
                                        break;
                                    case 3:
                                        mon= "Mar";
                                        break;
                                    case 4:
                                        mon= "Apr";
                                        break;
                                    case 5:
                                        mon= "May";
                                        break;
                                    case 6:
                                        mon= "Jun";
                                        break;
                                    case 7:
                                        mon= "Jul";
                                        break;
                                    case 8:
                                        mon= "Aug";
                                        break;
                                    case 9:
                                        mon= "Sep";
                                        break;
                                    case 10:
                                        mon= "Oct";
                                        break;
                                    case 11:
                                        mon= "Nov";
                                        break;
                                    case 12:
                                        mon= "Dec";
                                        break;
                                    default:
                                        mon= String.valueOf(monthOfYear+1);
                                        break;
                                }
                                // For day 5 and monthOfYear 2, the field becomes "05/Mar/"
                                // followed by the year. Setting the text fires the TextWatcher,
                                // which runs loadHomework and so refreshes the list for the new
                                // date.
                                dateEdit.setText(dt + "/"+ mon + "/" + year);


                            }
                        }, year, month, day);
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Binds each CreateList to the list_homework layout: the title slot holds the subject name,
     * and the sub title slot holds the homework description, which is shown in the view named
     * abbrView.
     */
    public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

        public ArrayList<CreateList> items;

        public class HomeworkViewHolder extends RecyclerView.ViewHolder {

            public TextView subjectView, abbrView;

            public HomeworkViewHolder(View itemView) {
                super(itemView);
                subjectView = (TextView) itemView.findViewById(R.id.tv_subject_name);
                abbrView = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
            }
        }
        @Override
        public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeworkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_homework, parent, false));
        }

        public HomeworkAdapter(ArrayList<CreateList> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(HomeworkViewHolder holder, int position) {
            holder.subjectView.setText(items.get(position).getImage_title());
            holder.abbrView.setText(items.get(position).getimage_sub_title());
        }
    }

}
