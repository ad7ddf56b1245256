/*
 * Shows one student's attendance records between two dates for a class section, as a one-column
 * list. onCreate takes the class and section names from saved state or the launching intent,
 * resolves the section id and fills the student spinner. Picking a student resolves studentId, and
 * the two date buttons write picked dates into the text fields. The View button sends studentId
 * and both field texts through a SoapTask. Its callback parses the JSON reply into
 * AttendanceResult objects, maps them with buildAttendanceItems and shows them through
 * AttendanceAdapter. Selection, date entry and request share state only through the activity's
 * fields, which are read when the button is pressed.
 */
package org.valdafen.eschool_teacher.Reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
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
import app.database.dao.SchoolKeyDao;
import app.database.dao.StudentStore;

import soap.SoapTask;

import app.strings.StringTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.AttendanceResult;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassListInfo;
import org.valdafen.eschool_teacher.R;

/**
 * Handles the three buttons itself through onClick. The spinner gets its own listener class.
 */
public class ReportAttendanceStudentWise extends AppCompatActivity implements View.OnClickListener{

    public Spinner studentSpinner;
    public RecyclerView attendanceRecycler;

    public EditText toDateField,fromDateField;

    /**
     * classId is set in onCreate and read by the spinner listener. studentId stays null until a
     * selection resolves it, and each later selection replaces it. The request sends whatever
     * value it holds when View is pressed.
     */
    public String className,sectionName,studentId,classId,selectedStudentCode ;
    /**
     * Overwritten with today's date each time a date button is pressed, so every picker opens on
     * today rather than on the field's current text.
     */
    public int pickerYear,pickerMonth,pickerDay;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_attendance_student_wise);
        AdLoader bannerAd = new AdLoader();
        AdView baner = (AdView)findViewById(R.id.adView);
        bannerAd.loadAd(this,baner);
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

        // Saved state takes priority, so after recreation the names come from onSaveInstanceState
        // and the intent is not read again. Absent intent extras leave both names null.
        Bundle extras = savedInstanceState;
        if(savedInstanceState == null) {


            extras = getIntent().getExtras();
            if(extras == null) {
                className= null;
                sectionName= null;
            } else {
                className= extras.getString("Class");
                sectionName= extras.getString("Section");
            }
        } else {
            // onSaveInstanceState stores plain Strings with putString, and String is Serializable,
            // so reading them through getSerializable and casting back succeeds.
            className= (String) savedInstanceState.getSerializable("Class");
            sectionName= (String) savedInstanceState.getSerializable("Section");
        }

        Toast.makeText(this, className+" "+sectionName,Toast.LENGTH_LONG).show();

        ClassSectionDao classSectionDao = new ClassSectionDao(this);
        classId = classSectionDao.getSectionId(className,sectionName);

        studentSpinner = (Spinner) findViewById(R.id.spinnerStudent);
        StudentStore studentStore = new StudentStore(ReportAttendanceStudentWise.this);
        // This store's id is the one kept in classId. It is used here to list the labels and later
        // by the spinner listener to turn a student code into a student id.
        classId = studentStore.findClassSectionId(className,sectionName);
        List<String> list = studentStore.getStudentLabels(classId);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        studentSpinner.setAdapter(dataAdapter);

        // The listener reads classId, so it must be attached after classId is assigned above.
        // Otherwise the first selection would look up the student against an unset section.
        studentSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        fromDateField = (EditText) findViewById(R.id.editTextFrom);
        toDateField = (EditText) findViewById(R.id.editTextTo);
        // Locale.ENGLISH keeps the month abbreviation in English so it matches the names the
        // pickers write. Both fields start on the same day, giving a one-day range until a date is
        // changed.
        String date = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date());
        fromDateField.setText(date);
        toDateField.setText(date);


        //Buttons
        findViewById(R.id.buttonView).setOnClickListener(this);
        findViewById(R.id.buttonDateFrom).setOnClickListener(this);
        findViewById(R.id.buttonDateTo).setOnClickListener(this);

    }

    /**
     * Keeps only the two names. Everything else, including the spinner choice and dates, is
     * rebuilt in onCreate from these names.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }


    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
            try {

                // A label is cut at the first literal pipe (escaped because split takes a regex),
                // and the left part is trimmed. For "A7 | x" the code becomes "A7". A label
                // without a pipe is used whole after trimming.
                selectedStudentCode = parent.getItemAtPosition(i).toString();
                String[] splits;
                splits = selectedStudentCode.split("\\|");
                selectedStudentCode = splits[0];
                selectedStudentCode = selectedStudentCode.trim();



                // A blank code returns early, so studentId keeps whatever value it had before.
                if(selectedStudentCode.equals("")){
                    return ;
                }
                StudentStore studentStore = new StudentStore(getBaseContext());
                studentId = studentStore.findStudentId(selectedStudentCode,classId);



            } catch (Exception ex) {
                // Any failure in parsing or lookup is shown as a short toast, and studentId is
                // left unchanged.
                Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.buttonDateFrom:
                // Today's year, month and day become the picker's starting values. The Calendar
                // month is zero-based, which is what DatePickerDialog expects.
                Calendar cal = Calendar.getInstance();
                pickerYear = cal.get(Calendar.YEAR);
                pickerMonth = cal.get(Calendar.MONTH);
                pickerDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(ReportAttendanceStudentWise.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker,int year,int month,int day){
                        String d,m;
                        // The picker month is zero-based, hence the +1. m starts as the month
                        // number and is replaced by an abbreviation for 1 to 12, so the text
                        // follows the same dd/MMM/yyyy shape as the initial field values.
                        m = String.valueOf(month + 1);
                        switch (month + 1){
                            case 1:m= "Jan";break;
                            case 2:m= "Feb";break;
                            case 3:m= "Mar";break;
                            case 4:m= "Apr";break;
                            case 5:m= "May";break;
                            case 6:m= "Jun";break;
                            case 7:m= "Jul";break;
                            case 8:m= "Aug";break;
                            case 9:m= "Sep";break;
                            case 10:m= "Oct";break;
                            case 11:m= "Nov";break;
                            case 12:m= "Dec";break;
                        }
                        // Days 1 to 9 are padded to two digits and larger days are used as they
                        // are. Day 5 in month index 2 becomes "05/Mar/" followed by the year, and
                        // day 17 becomes "17".
                        switch (day){
                            case 1:d= "01";break;
                            case 2:d= "02";break;
                            case 3:d= "03";break;
                            case 4:d= "04";break;
                            case 5:d= "05";break;
                            case 6:d= "06";break;
                            case 7:d= "07";break;
                            case 8:d= "08";break;
                            case 9:d= "09";break;
                            default : d = String.valueOf(day);
                        }
                        fromDateField.setText(d + "/" +  m  + "/" + year  );
                    }
                },pickerYear,pickerMonth,pickerDay);
                fromDatePickerDialog.show();
                break;

            // Same formatting as the From picker, but the result goes into toDateField.
            case R.id.buttonDateTo:
                Calendar cal1 = Calendar.getInstance();
                pickerYear = cal1.get(Calendar.YEAR);
                pickerMonth = cal1.get(Calendar.MONTH);
                pickerDay = cal1.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog toDatePickerDialog = new DatePickerDialog(ReportAttendanceStudentWise.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker,int year,int month,int day){
                        String d,m;
                        m = String.valueOf(month + 1);
                        switch (month + 1){
                            case 1:m= "Jan";break;
                            case 2:m= "Feb";break;
                            case 3:m= "Mar";break;
                            case 4:m= "Apr";break;
                            case 5:m= "May";break;
                            case 6:m= "Jun";break;
                            case 7:m= "Jul";break;
                            case 8:m= "Aug";break;
                            case 9:m= "Sep";break;
                            case 10:m= "Oct";break;
                            case 11:m= "Nov";break;
                            case 12:m= "Dec";break;
                        }
                        switch (day){
                            case 1:d= "01";break;
                            case 2:d= "02";break;
                            case 3:d= "03";break;
                            case 4:d= "04";break;
                            case 5:d= "05";break;
                            case 6:d= "06";break;
                            case 7:d= "07";break;
                            case 8:d= "08";break;
                            case 9:d= "09";break;
                            default : d = String.valueOf(day);
                        }
                        toDateField.setText(d + "/" + m + "/" + year  );
                    }
                },pickerYear,pickerMonth,pickerDay);
                toDatePickerDialog.show();
                break;

            case R.id.buttonView:
                try {

                    // Entries 37 to 73 are all decoded; only four of them are used below
                    StringTable.get(37);
                    // Only entries 38, 39, 40 and 64 are kept. The three parts are joined as 38,
                    // then 40, then 39, not in index order, and entry 64 is passed as the task's
                    // fourth argument.
                    String firstPart = StringTable.get(38);
                    String lastPart = StringTable.get(39);
                    String middlePart = StringTable.get(40);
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
                    String taskArgument = StringTable.get(64);
                    StringTable.get(65);
                    StringTable.get(66);
                    StringTable.get(67);
                    StringTable.get(68);
                    StringTable.get(69);
                    StringTable.get(70);
                    StringTable.get(71);
                    StringTable.get(72);
                    StringTable.get(73);
                    // The date values are sent exactly as the fields show them, in
                    // day/abbreviated-month/year form. No check is made that from is not after to,
                    // or that studentId was resolved.
                    ArrayList<StringPair> params = new ArrayList<>();
                    params.add(new StringPair("studentid", studentId));
                    params.add(new StringPair("fromDate", fromDateField.getText().toString()));
                    params.add(new StringPair("todate", toDateField.getText().toString()));


                    // When the shared key holder is empty, the key is loaded through SchoolKeyDao
                    // before the request is built.
                    String schoolKey = SchoolKeyHolder.schoolKey;
                    if (schoolKey.length() == 0){
                        SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
                        schoolKeyDao.loadSchoolKey();
                    }

                    SoapTask soapTask = new SoapTask(this,params ,firstPart+middlePart+lastPart,taskArgument);
                    // Set before execute so the response has a handler. The list is only built
                    // inside this callback, never when the button is pressed.
                    soapTask.callback = new SoapTask.ResultCallback() {
                        @Override
                        public void onResponse(String response) {
                            // The recycler is looked up and given a layout manager on every
                            // response, so each new request replaces the adapter and the previous
                            // list.
                            attendanceRecycler = (RecyclerView) findViewById(R.id.recyclerAttendance);
                            attendanceRecycler.setHasFixedSize(true);

                            Context context = getApplicationContext();

                            // A span count of 1 lays the grid out as a single column.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                            attendanceRecycler.setLayoutManager(gridLayoutManager);
                            Gson gson =  new Gson();
                            try {

                                // The reply must be a JSON array of AttendanceResult objects.
                                // Malformed JSON, or a reply that parses to null and then fails in
                                // buildAttendanceItems, ends in the toast below, and the list is
                                // left as it was.
                                AttendanceResult[] attendanceResultList = gson.fromJson(response,AttendanceResult[].class);




                                List<ClassListInfo> classList = buildAttendanceItems(attendanceResultList);

                                AttendanceAdapter attendanceAdapter = new AttendanceAdapter(classList);
                                attendanceRecycler.setAdapter(attendanceAdapter);


                            }catch (Exception ex){
                                Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                            }

                        }
                    };
                    // Starts the request. The list appears only when the callback's onResponse
                    // runs.
                    soapTask.execute("");




                }catch (Exception ex){
                    // Failures while building or starting the request, such as a null key in the
                    // length check, are shown as a long toast instead of ending the activity.
                    Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                }
                break;
            // Clicks from any other view are ignored.
            default: return;
        }

    }

    /**
     * Maps results one-to-one and in order. The attendance date becomes the title, the present
     * count the subtitle, and the absent count extended field 3, with both counts turned into
     * text. An empty array gives an empty list, and a null array throws to the caller's catch.
     */
    public List<ClassListInfo> buildAttendanceItems(AttendanceResult[] attendanceResultList){
        //Create list
        List<ClassListInfo> classList = new ArrayList<>();
        for (int i=0;i<attendanceResultList.length;i++){
            AttendanceResult attendanceResult = attendanceResultList[i];

            ClassListInfo classListInfo = new ClassListInfo();
            classListInfo.set_field_title(attendanceResult.getDateofattendance());
            classListInfo.set_field_sub_title(String.valueOf(attendanceResult.getPresenta()));
            classListInfo.set_field_extended_3(String.valueOf(attendanceResult.getAbsenta()));

            //Add item in list
            classList.add(classListInfo);
        }
        return classList;
    }

    /**
     * Shows one row per ClassListInfo, reading from the list reference passed in. Changes to that
     * list are not reported to the RecyclerView by this class.
     */
    public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {

        public List<ClassListInfo> items;


        /**
         * Caches the four row TextViews once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class AttendanceViewHolder extends RecyclerView.ViewHolder {
            public TextView yearMonthView,presenceView,absenceView,holidaysView;


            public AttendanceViewHolder(View itemView) {
                super(itemView);

                yearMonthView = (TextView) itemView.findViewById(R.id.textView_year_month);
                presenceView = (TextView) itemView.findViewById(R.id.textView_presence_number);
                absenceView = (TextView) itemView.findViewById(R.id.textView_absence_number);
                holidaysView = (TextView) itemView.findViewById(R.id.textView_Holidays_number);





            }
        }

        public AttendanceAdapter(List<ClassListInfo> items) {
            this.items = items;

        }

        @Override
        public AttendanceAdapter.AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params, while leaving the attaching to the RecyclerView.
            View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_attendance_report, viewGroup, false);
            return new AttendanceAdapter.AttendanceViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(AttendanceAdapter.AttendanceViewHolder attendanceViewHolder, int i) {
            // Fills the row from title, subtitle, extended field 3 and extended field 4, which
            // buildAttendanceItems sets from the date, present count and absent count.
            ClassListInfo classListInfo = items.get(i);
            attendanceViewHolder.yearMonthView.setText(classListInfo.get_field_title());
            attendanceViewHolder.presenceView.setText(classListInfo.get_field_sub_title());
            attendanceViewHolder.absenceView.setText(classListInfo.get_field_extended_3());
            attendanceViewHolder.holidaysView.setText(classListInfo.get_field_extended_4());

        }

        @Override
        public int getItemCount() {
            // The row count follows the list's current size, so an empty reply shows no rows.
            return items.size();
        }
    }
}
