/*
 * Shows attendance counts for one class section over a date range picked by the user. The class
 * and section arrive as intent extras, or from the saved bundle after recreation, and both date
 * fields start at today's date. The two picker buttons overwrite those fields with dates in the
 * same day/month/year text layout. The view button resolves the section id, sends the id and both
 * date strings through a SoapTask, and parses the JSON reply into rows for a single-column
 * RecyclerView. Errors on either side of the request are reported as toasts, not thrown.
 */
package org.valdafen.eschool_teacher.Reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.SchoolKeyDao;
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
 * One activity serves as the click listener for all three buttons, and the anonymous picker and
 * response listeners write back into its public fields.
 */
public class ReportAttendanceMonthly extends AppCompatActivity
        implements View.OnClickListener
{
    /**
     * The text in both date fields is sent unchanged as request parameters, so the layout written
     * here and by the pickers is exactly what the server receives.
     */
    public EditText fromDateField;
    public EditText toDateField;
    /**
     * year, month and day hold the current date, refreshed on each picker click and used only as
     * the dialog's initial selection; month is zero-based, as Calendar.MONTH returns it.
     */
    public int      year;
    public int      month;
    public int      day;

    /**
     * selectedClass and selectedSection are null when the activity starts without extras, and they
     * are passed as they are to the section id lookup.
     */
    public String     selectedClass;
    public String     selectedSection;
    /**
     * The RecyclerView is assigned only when a response arrives, so it stays null until the first
     * request completes.
     */
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_report_attendance_monthly);
        AdLoader adLoader = new AdLoader();
        AdView mAdView = findViewById(R.id.adView);
        adLoader.loadAd(this, mAdView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // A fresh launch reads the intent extras. A recreated activity reads the bundle written by
        // onSaveInstanceState, so the chosen class and section survive a rotation.
        if(savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if(extras == null)
            {
                selectedClass = null;
                selectedSection = null;
            }
            else
            {
                selectedClass = extras.getString("Class");
                selectedSection = extras.getString("Section");
            }
        }
        else
        {
            // The values were stored with putString. String is Serializable, so getSerializable
            // returns them and the cast back to String holds.
            selectedClass = (String) savedInstanceState.getSerializable("Class");
            selectedSection = (String) savedInstanceState.getSerializable("Section");
        }
        // When neither extras nor saved values exist, string concatenation turns the two nulls
        // into the text "null null".
        Toast.makeText(this, selectedClass + " " + selectedSection, Toast.LENGTH_LONG).show();
        fromDateField = findViewById(R.id.editTextFrom);
        toDateField = findViewById(R.id.editTextTo);
        // Both fields start at today as "dd/MMM/yyyy", for example 05/Mar/2024. The pickers build
        // the same day/month/year layout by hand with English month abbreviations, as MMM here
        // does with Locale.ENGLISH.
        SimpleDateFormat prettyFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        String formattedDate = prettyFormat.format(new Date());
        fromDateField.setText(formattedDate);
        toDateField.setText(formattedDate);
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.buttonView).setOnClickListener(this);
        findViewById(R.id.buttonDateFrom).setOnClickListener(this);
        findViewById(R.id.buttonDateTo).setOnClickListener(this);

    }

    /**
     * The keys here must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("Class", selectedClass);
        outState.putString("Section", selectedSection);
    }

    /**
     * Dispatches on the clicked view's id. Two cases open a date picker and one sends the report
     * request; any other id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View view)
    {
        DatePickerDialog datePickerDialog;
        switch(view.getId())
        {
            case R.id.buttonDateFrom:
                // Get Current Date
                final Calendar cFrom = Calendar.getInstance();
                // Each click re-reads the clock, so the dialog always opens on today's date, not
                // on the date already in the field.
                year = cFrom.get(Calendar.YEAR);
                month = cFrom.get(Calendar.MONTH);
                day = cFrom.get(Calendar.DAY_OF_MONTH);
                // The listener's year parameter shadows the activity's year field, so the text
                // below uses the year chosen in the dialog.
                datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                                                            new DatePickerDialog.OnDateSetListener()
                {

                    @Override
                    public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth)
                    {
                        // Pads days 1 to 9 to two digits. For example, 7 becomes "07", while 23
                        // takes the default branch and stays "23".
                        String day_str = "";
                        switch(dayOfMonth)
                        {
                            case 1:
                                day_str = "01";
                                break;
                            case 2:
                                day_str = "02";
                                break;
                            case 3:
                                day_str = "03";
                                break;
                            case 4:
                                day_str = "04";
                                break;
                            case 5:
                                day_str = "05";
                                break;
                            case 6:
                                day_str = "06";
                                break;
                            case 7:
                                day_str = "07";
                                break;
                            case 8:
                                day_str = "08";
                                break;
                            case 9:
                                day_str = "09";
                                break;
                            default:
                                day_str = String.valueOf(dayOfMonth);
                                break;
                        }
                        // DatePicker reports a zero-based month, so adding 1 gives 1 to 12. That
                        // value is mapped to the same English three-letter names that MMM yields
                        // with Locale.ENGLISH in onCreate. For example, monthOfYear 2 becomes 3
                        // and then "Mar". The default branch keeps the bare number.
                        String month_str = "";
                        //noinspection MagicConstant
                        switch(monthOfYear + 1)
                        {
                            case 1:
                                month_str = "Jan";
                                break;
                            case 2:
                                month_str = "Feb";
                                break;
                            case 3:
                                month_str = "Mar";
                                break;
                            case 4:
                                month_str = "Apr";
                                break;
                            case 5:
                                month_str = "May";
                                break;
                            case 6:
                                month_str = "Jun";
                                break;
                            case 7:
                                month_str = "Jul";
                                break;
                            case 8:
                                month_str = "Aug";
                                break;
                            case 9:
                                month_str = "Sep";
                                break;
                            case 10:
                                month_str = "Oct";
                                break;
                            case 11:
                                month_str = "Nov";
                                break;
                            case 12:
                                month_str = "Dec";
                                break;
                            default:
                                month_str = String.valueOf(monthOfYear + 1);
                                break;
                        }
                        // For day 7, monthOfYear 2 and year Y, the field reads "07/Mar/Y",
                        // matching the text onCreate writes.
                        fromDateField.setText(day_str + "/" + month_str + "/" + year);
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            // Mirrors the from-date case step for step, except that the chosen date goes into
            // toDateField.
            case R.id.buttonDateTo:
                // Get Current Date
                final Calendar cTo = Calendar.getInstance();
                year = cTo.get(Calendar.YEAR);
                month = cTo.get(Calendar.MONTH);
                day = cTo.get(Calendar.DAY_OF_MONTH);
                // The "to" button reuses the same local dialog variable; its listener writes
                // to toDateField.
                datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                                                            new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth)
                    {
                        String day_str = "";
                        switch(dayOfMonth)
                        {
                            case 1:
                                day_str = "01";
                                break;
                            case 2:
                                day_str = "02";
                                break;
                            case 3:
                                day_str = "03";
                                break;
                            case 4:
                                day_str = "04";
                                break;
                            case 5:
                                day_str = "05";
                                break;
                            case 6:
                                day_str = "06";
                                break;
                            case 7:
                                day_str = "07";
                                break;
                            case 8:
                                day_str = "08";
                                break;
                            case 9:
                                day_str = "09";
                                break;
                            default:
                                day_str = String.valueOf(dayOfMonth);
                                break;
                        }
                        String month_str = "";
                        //noinspection MagicConstant
                        switch(monthOfYear + 1)
                        {
                            case 1:
                                month_str = "Jan";
                                break;
                            case 2:
                                month_str = "Feb";
                                break;
                            case 3:
                                month_str = "Mar";
                                break;
                            case 4:
                                month_str = "Apr";
                                break;
                            case 5:
                                month_str = "May";
                                break;
                            case 6:
                                month_str = "Jun";
                                break;
                            case 7:
                                month_str = "Jul";
                                break;
                            case 8:
                                month_str = "Aug";
                                break;
                            case 9:
                                month_str = "Sep";
                                break;
                            case 10:
                                month_str = "Oct";
                                break;
                            case 11:
                                month_str = "Nov";
                                break;
                            case 12:
                                month_str = "Dec";
                                break;
                            default:
                                month_str = String.valueOf(monthOfYear + 1);
                                break;
                        }
                        // Writes the same day/month/year layout as the from picker, so both
                        // request parameters share one format.
                        toDateField.setText(day_str + "/" + month_str + "/" + year);
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            // Builds and sends the report request. Any exception thrown before execute, such as
            // one from the DAO lookups, is caught below and shown as a toast, and no request is
            // sent.
            case R.id.buttonView:
                try
                {
                    StringTable.get(37);
                    // The request target is joined in the order head, middle, tail, which is not
                    // the order in which the three values are fetched.
                    String head = StringTable.get(38);
                    String tail = StringTable.get(39);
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
                    String taskParameter = StringTable.get(65);
                    StringTable.get(66);
                    StringTable.get(67);
                    StringTable.get(68);
                    StringTable.get(69);
                    StringTable.get(70);
                    StringTable.get(71);
                    StringTable.get(72);
                    StringTable.get(73);

                    // The parameter names and their case are passed as written to SoapTask.
                    ArrayList<StringPair> params = new ArrayList<>();
                    ClassSectionDao classSectionDao = new ClassSectionDao(this);
                    // The section id is looked up from the class and section pair received at
                    // launch. Null values are passed through unchanged.
                    String classId = classSectionDao.getSectionId(selectedClass, selectedSection);
                    params.add(new StringPair("classid", classId));
                    // The dates are sent as the displayed text, not as parsed Date values.
                    params.add(new StringPair("fromDate", fromDateField.getText().toString()));
                    params.add(new StringPair("todate", toDateField.getText().toString()));
                    // When the held school key is empty, loadSchoolKey is called before the task
                    // is built.
                    if(SchoolKeyHolder.schoolKey.length() == 0)
                    {
                        SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
                        schoolKeyDao.loadSchoolKey();
                    }
                    // Pairs the parameter list with the joined request string and the
                    // taskParameter value. The callback is assigned before execute is called.
                    SoapTask soapTask = new SoapTask(this, params, head + middle + tail, taskParameter);
                    soapTask.callback = new SoapTask.ResultCallback()
                    {
                        @Override
                        public void onResponse(String result)
                        {
                            // The raw response text is shown first, before any parsing is
                            // attempted.
                            Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                            recyclerView = (RecyclerView) findViewById(R.id.recyclerAttendance);
                            recyclerView.setHasFixedSize(true);
                            Context context = getApplicationContext();
                            // A GridLayoutManager with a span count of 1 lays the rows out as a
                            // single column. A new layout manager is installed on every response.
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            Gson gson = new Gson();
                            try
                            {
                                // Expects a JSON array, with each element mapped to one
                                // AttendanceResult. A parse failure or a conversion error lands in
                                // the catch below, which shows the exception message and leaves
                                // the list unchanged.
                                AttendanceResult[] items = gson.fromJson(result, AttendanceResult[].class);

                                List<ClassListInfo> data = toClassListInfo(items);
                                // Each response gets a new adapter, which replaces the rows from
                                // any earlier request.
                                AttendanceAdapter attendanceAdapter = new AttendanceAdapter(data);
                                recyclerView.setAdapter(attendanceAdapter);
                            }
                            catch(Exception ex)
                            {
                                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG)
                                     .show();
                            }
                        }
                    };
                    // The single empty-string argument is passed to execute as given.
                    soapTask.execute("");
                }
                catch(Exception ex)
                {
                    // Reports setup failures in a toast, so a failed lookup leaves the screen as
                    // it was.
                    Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Converts each AttendanceResult into a display row in array order. The attendance date
     * becomes the title, the present count becomes the subtitle, and the absent count goes into
     * extended field 3, with both counts turned into text by String.valueOf. An empty array yields
     * an empty list. The array must not be null, because its length is read directly.
     */
    public List<ClassListInfo> toClassListInfo(AttendanceResult[] items)
    {
        List<ClassListInfo> data = new ArrayList<ClassListInfo>();
        for(int index = 0; index < items.length; index++)
        {
            AttendanceResult classAttendance = items[index];
            ClassListInfo Classrow = new ClassListInfo();
            Classrow.set_field_title(classAttendance.getDateofattendance());
            Classrow.set_field_sub_title(String.valueOf(classAttendance.getPresenta()));
            Classrow.set_field_extended_3(String.valueOf(classAttendance.getAbsenta()));
            data.add(Classrow);
        }
        return data;
    }

    /**
     * The adapter binds the rows built by toClassListInfo to the list_attendance_report layout,
     * one view holder per visible row.
     */
    public class AttendanceAdapter
            extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder>
    {
        public List<ClassListInfo> items;

        public class AttendanceViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * The four TextViews are looked up once per holder, so binding a recycled row only
             * sets text and does not search the view tree again.
             */
            public TextView yearMonthText, presenceText, absenceText, holidaysText;

            public AttendanceViewHolder(View itemView)
            {
                super(itemView);
                yearMonthText = (TextView) itemView.findViewById(R.id.textView_year_month);
                presenceText = (TextView) itemView.findViewById(R.id.textView_presence_number);
                absenceText = (TextView) itemView.findViewById(R.id.textView_absence_number);
                holidaysText = (TextView) itemView.findViewById(R.id.textView_Holidays_number);
            }
        }

        /**
         * The adapter keeps the list it is given and does not copy it, so the list's current size
         * is the item count.
         */
        public AttendanceAdapter(List<ClassListInfo> items)
        {
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public AttendanceAdapter.AttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                                          int i)
        {
            // attachToRoot is false because RecyclerView attaches the row view itself. Passing
            // viewGroup still lets the row's layout parameters be resolved against the list.
            View view = LayoutInflater.from(viewGroup.getContext())
                                      .inflate(R.layout.list_attendance_report, viewGroup, false);
            return new AttendanceAdapter.AttendanceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AttendanceViewHolder holder, int pos)
        {
            // Copies one row's stored strings into the holder. Title, subtitle and extended fields
            // 3 and 4 go to the date, presence, absence and holidays views, in that order.
            ClassListInfo item = items.get(pos);
            holder.yearMonthText.setText(item.get_field_title());
            holder.presenceText.setText(item.get_field_sub_title());
            holder.absenceText.setText(item.get_field_extended_3());
            holder.holidaysText.setText(item.get_field_extended_4());
        }
    }
}
