/*
 * Lets a teacher view and post homework for the class and section chosen by the launching screen.
 * onCreate reads the class and section from the intent or from saved state, fills the subject
 * spinner from local data, sets the date field to today and calls fetchHomeworks. fetchHomeworks
 * sends the locally known last id and update number to the server, saves the JSON reply with
 * HomeWorkDao and calls showHomeworks. showHomeworks rebuilds the list from the local database for
 * the date shown. Editing the date text and saving a new homework both lead back to
 * fetchHomeworks.
 */
package org.valdafen.eschool_teacher.Transaction;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import app.strings.StringTable;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.HomeWorkDao;
import app.database.dao.SchoolKeyDao;
import app.database.dao.SubjectStore;
import soap.SoapTask;

import app.util.SqlStrings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.CreateList;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.HomeWorkInfo;
import org.valdafen.eschool_teacher.R;

public class Homework extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the intent extras "Class" and "Section" or from saved state. Both are null when the
     * activity was started without extras.
     */
    public String className;
    public String sectionName;
    public Spinner subjectSpinner;
    public EditText descriptionEditText;
    /**
     * Set by SubjectSelectedListener from the chosen spinner item and copied into each homework
     * that is saved.
     */
    public String selectedSubject;
    public EditText dateEditText;
    /**
     * Filled with today's date each time the date button is pressed and used only as the picker's
     * starting date. The picked date goes into dateEditText, not into these fields.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Looked up again on every showHomeworks call, which also gives it a new layout manager and
     * adapter.
     */
    public RecyclerView recyclerHomework;

    public class SubjectSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Stores the item's text, which here is one of the subject names supplied by
            // SubjectStore.
            selectedSubject=adapterView.getItemAtPosition(i).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        //for ad banner
        AdView adView = (AdView) findViewById(R.id.adView);
        AdLoader banner= new AdLoader();
        banner.loadAd(this,adView);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
            }
        });

        // A null bundle means a fresh start, so the values come from the launching intent.
        // Otherwise they come from onSaveInstanceState, which stores them as strings.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                className= null;
                sectionName=null;
            } else {
                className= extras.getString("Class");
                sectionName=extras.getString("Section");
            }
        } else {
            className= (String) savedInstanceState.getSerializable("Class");
            sectionName= (String) savedInstanceState.getSerializable("Section");
        }
        Toast.makeText(this,className +" " +sectionName ,Toast.LENGTH_LONG).show();
        subjectSpinner=findViewById(R.id.spinnerSubject);
        // This date field's id differs from the description field's id only in letter case.
        dateEditText=findViewById(R.id.editTextHomeWork);
        // Today's date in the day, short English month and four-digit year pattern that the date
        // picker also writes, so both produce text in one form for the lookup in showHomeworks.
        String dateString = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date());
        dateEditText.setText(dateString);
        // Added after the default text is set, so that setText does not fire it. Each later
        // change, including every typed character, starts a new server fetch.
        dateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshHomeworks(Homework.this);
            }
        });
        descriptionEditText=findViewById(R.id.editTextHomework);

        findViewById(R.id.buttonDateHomework).setOnClickListener(this);
        findViewById(R.id.buttonSaveHomeWork).setOnClickListener(this);


        // The spinner lists the subject names held locally, in the order SubjectStore returns
        // them.
        SubjectStore ss = new SubjectStore(this);
        List<String> list = ss.getSubjectNames();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(dataAdapter);
        subjectSpinner.setOnItemSelectedListener(new SubjectSelectedListener());


        // load all home works

        fetchHomeworks();





    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the class and section across recreation. onCreate reads them back when its bundle
        // is not null.
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }

    /**
     * Brings homework for the current class and section from the server, stores it and redraws the
     * list. Runs from onCreate, from the date watcher and after a save.
     */
    public final void fetchHomeworks() {
        // the table entries are read in sequence; only some of them are used here
        String firstPart,secondPart,thirdPart,taskArgument;
        StringTable.get(37);
        firstPart=StringTable.get(38);
        thirdPart=StringTable.get(39);
        // Unlike the save request, the middle part comes from entry 40 and the task argument from
        // entry 54.
        secondPart=StringTable.get(40);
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
        taskArgument=StringTable.get(54);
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



        ArrayList<StringPair> list=new ArrayList<>();
        ClassSectionDao csd = new ClassSectionDao(this);
        // The section id is looked up from the class and section names. The two values after it
        // come from homework already stored for that pair.
        String classId =csd.getSectionId(className,sectionName);
        list.add(new StringPair("classid",classId));
        HomeWorkDao homeWorkStore= new HomeWorkDao(getBaseContext());
        list.add(new StringPair("id",homeWorkStore.getLastId(className, sectionName)));
        list.add(new StringPair("updateid",homeWorkStore.getLastUpdateNumber(className, sectionName)));

        // The static key is loaded only when empty, before the request is created.
        if (SchoolKeyHolder.schoolKey.length()==0)
        {
            SchoolKeyDao skd=   new SchoolKeyDao(this);
            skd.loadSchoolKey();
        }

        SoapTask getHomeworkFromServer = new SoapTask(this, list, SqlStrings.join(firstPart, secondPart, thirdPart), taskArgument);
        getHomeworkFromServer.callback = new SoapTask.ResultCallback() {
            @Override
            public void onResponse(String result) {
                // The raw reply is shown before parsing, so it is visible even when parsing then
                // fails.
                Toast.makeText(Homework.this,result, Toast.LENGTH_LONG ).show();
                Gson gson = new Gson();
                try{
                    HomeWorkInfo []list = gson.fromJson(result, HomeWorkInfo[].class);
                    // The list is redrawn only after a successful save. A parse or save exception
                    // skips showHomeworks and shows its message with " : Home Works".
                    homeWorkStore.saveHomeWork(list);
                    Toast.makeText(getBaseContext(), "Processed : Home Works", Toast.LENGTH_LONG).show();
                    showHomeworks(Homework.this);


                }catch (Exception ex){
                    Toast.makeText(getBaseContext(), ex.getMessage() + " : Home Works", Toast.LENGTH_LONG ).show();
                }


            }
        };

        getHomeworkFromServer.execute("");

    }

    /**
     * Static entry point used by the date watcher and the save callback. It starts a new fetch for
     * the given activity.
     */
    public static void refreshHomeworks(Homework homework) {
        homework.fetchHomeworks();
    }

    /**
     * Rebuilds the list from the local database only, with no server call, for the activity's
     * class and section and the current date text.
     */
    public static void showHomeworks( Homework homework){




        homework.recyclerHomework= homework.findViewById(R.id.recyclerHomework);
        homework.recyclerHomework.setHasFixedSize(true);

        // One column, so the grid lays its rows out as a plain vertical list.
        GridLayoutManager layoutManager=new GridLayoutManager(homework.getApplicationContext(),1);
        homework.recyclerHomework.setLayoutManager(layoutManager);


        ArrayList<CreateList> rows=new ArrayList<>();
        List<HomeWorkInfo> list;
        HomeWorkDao homeWorkDao = new HomeWorkDao(homework);

        try{
            // Argument order is class, date, section, and the date is passed as the raw text of
            // the date field.
            list= homeWorkDao.getHomeWork(homework.className, homework.dateEditText.getText().toString(), homework.sectionName);
            CreateList row;
            HomeWorkInfo homeWork;
            for (int i=0; i < list.size(); i++){
                row = new CreateList();
                homeWork=list.get(i);
                // Null entries are skipped, so the row count can be smaller than the list size.
                if (homeWork != null){
                    row.setImage_title(homeWork.getSubjectName());
                    row.setimage_sub_title(homeWork.getHomeWorkDescription());
                    rows.add(row);
                }
            }

        }catch (Exception e){
            // After a failure the adapter below is still set, holding whatever rows were built
            // before the exception, possibly none.
            Toast.makeText(homework,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        // HomeworkAdapter is an inner class, so it must be created through an activity instance,
        // here the one passed in.
        RecyclerView.Adapter adapter = homework. new HomeworkAdapter(rows);
        homework.recyclerHomework.setAdapter(adapter);



    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonDateHomework){
            // The picker opens on today's date, not on the date currently in the text field.
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                    // DatePicker months start at 0, so month 2 becomes number 3 and the text
                    // "Mar". A day of 7 gets a leading zero, giving "07/Mar/" plus the year.
                    // Setting the text fires the watcher, which starts a new fetch.
                    int monthNumber = month + 1;
                    String monthText = (monthNumber >= 1 && monthNumber <= 12)
                            ? monthNames[monthNumber - 1] : String.valueOf(monthNumber);
                    dateEditText.setText(( (dayOfMonth < 10)?"0":"" ) + String.valueOf(dayOfMonth)
                            + "/" + monthText
                            + "/" +String.valueOf(year));
                }
            }, year, month, day);
            dialog.show();
        }
        else if (v.getId() == R.id.buttonSaveHomeWork){
            //save to server, then reload
            HomeWorkInfo hw = new HomeWorkInfo();
            // Built from the activity's fields and the current text of the date and description
            // fields, then sent as one JSON string under "jsonData".
            hw.setClassName(className);
            hw.setHomeWorkDate(dateEditText.getText().toString());
            hw.setHomeWorkDescription(descriptionEditText.getText().toString());
            hw.setSubjectName(selectedSubject);
            hw.setSectionName(sectionName);
            Gson gson = new Gson();
            String jsonString = gson.toJson(hw);

            // the table entries are read in sequence; only some of them are used here
            StringTable.get(37);
            String firstPart=StringTable.get(38);
            String thirdPart=StringTable.get(39);
            StringTable.get(40);
            StringTable.get(41);
            // The save request uses entries 42 and 53 where the fetch uses 40 and 54. The first
            // and third parts are the same.
            String secondPart=StringTable.get(42);
            for (int i=43;i<=52;i++)
                StringTable.get(i);
            String taskArgument=StringTable.get(53);
            for (int i=54;i<=73;i++)
                StringTable.get(i);

            ArrayList<StringPair> list =new ArrayList<>();
            list.add(new StringPair("jsonData",jsonString));
            if (SchoolKeyHolder.schoolKey.length()==0)
            {
                SchoolKeyDao skd=   new SchoolKeyDao(this);
                skd.loadSchoolKey();
            }

            SoapTask saveHomeWork = new SoapTask(this, list, SqlStrings.join(firstPart, secondPart, thirdPart), taskArgument);
            saveHomeWork.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(String result) {
                    Toast.makeText(Homework.this, result, Toast.LENGTH_LONG).show();
                    // The reply is shown as it is, whatever it says, and the list is then fetched
                    // again from the server and redrawn.
                    refreshHomeworks(Homework.this);
                }
            };
            saveHomeWork.execute("");
        }
    }

    /**
     * Holds the rows by reference. Each row supplies the subject as its title and the description
     * as its subtitle.
     */
    public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

        public ArrayList<CreateList> items;

        @Override
        public int getItemCount() {
            return items.size();
        }

        public HomeworkAdapter(ArrayList<CreateList> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(final HomeworkViewHolder holder, int position) {
            holder.titleText.setText(items.get(position).getImage_title());
            holder.subtitleText.setText(items.get(position).getimage_sub_title());
        }

        @Override
        public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row view comes from the list_homework layout.
            View itemLayoutView = SqlStrings.inflate(parent,R.layout.list_homework, parent, false);
            return new HomeworkViewHolder(itemLayoutView);
        }

        public class HomeworkViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText;
            public TextView subtitleText;


            /**
             * The subject goes into tv_subject_name and the description into tv_subject_abbr.
             */
            public HomeworkViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                titleText = (TextView) itemLayoutView.findViewById(R.id.tv_subject_name);
                subtitleText = (TextView) itemLayoutView.findViewById(R.id.tv_subject_abbr);
            }
        }

    }

}
