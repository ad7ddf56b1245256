/*
 * Lets the user pick a date range and view attendance rows for one class section over it. onCreate
 * reads the class name and section from the intent or from saved state, fills both date fields
 * with today in dd/MMM/yyyy form, and sends clicks on all three buttons to onClick. The two date
 * buttons open pickers that write the chosen date back in that same form. The view button resolves
 * the section id from the local database and sends it with both field texts as a SOAP request. On
 * reply, the JSON is parsed into AttendanceResult records, which buildRows and DailyAdapter turn
 * into list items.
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

public class ReportAttendanceDaily extends AppCompatActivity implements View.OnClickListener{
    /**
     * Together with section, this is looked up to get the id sent as classid.
     */
    public String className;
    public String section;
    public RecyclerView recyclerView;
    /**
     * Starting values for the pickers, rewritten with today's date each time either date button is
     * pressed; both buttons share these fields.
     */
    public int selectedYear, selectedMonth, selectedDay;
    /**
     * Their text is sent unchanged as fromDate and todate, so whatever a picker or the user leaves
     * there is what the request carries.
     */
    public EditText fromDateField, toDateField;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_attendance_daily);

        AdLoader adLoader=new AdLoader();
        adLoader.loadAd(this, (AdView) findViewById(R.id.adView));
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        Bundle extras;
        // A fresh start reads the intent. A recreated activity reads the values
        // onSaveInstanceState wrote under these same keys.
        if (savedInstanceState == null)
        {
            extras = getIntent().getExtras();
            if (extras == null)
            {
                className = null;
                section = null;
            } else
            {
                className = extras.getString("Class");
                section = extras.getString("Section");
            }
        } else
        {
            // The values were stored with putString, so the cast back to String holds.
            className = (String) savedInstanceState.getSerializable("Class");
            section = (String) savedInstanceState.getSerializable("Section");
        }
        Toast.makeText(this, className + " " + section, Toast.LENGTH_LONG).show();
        fromDateField = (EditText)findViewById(R.id.editTextFrom);
        toDateField = (EditText)findViewById(R.id.editTextTo);
        // Locale.ENGLISH keeps the month abbreviation English on any device locale, matching the
        // fixed names the pickers write; day 7 of March formats as "07/Mar/" followed by the year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        String today = dateFormat.format(new Date());
        fromDateField.setText(today);
        toDateField.setText(today);
        View buttonView = findViewById(R.id.buttonView);
        // The activity itself handles all three buttons, dispatching on the view id in onClick.
        buttonView.setOnClickListener(this);
        View buttonDateFrom = findViewById(R.id.buttonDateFrom);
        buttonDateFrom.setOnClickListener(this);
        View buttonDateTo = findViewById(R.id.buttonDateTo);
        buttonDateTo.setOnClickListener(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", section);
    }
    @Override
    public void onClick(View v)
    {
        // Each case handles one button; any other id falls through the switch and does nothing.
        switch (v.getId())
        {
            case R.id.buttonDateFrom:
                // The picker opens at today's date, not at the date already in the field.
                Calendar mcurrentDate=Calendar.getInstance();
                selectedYear=mcurrentDate.get(Calendar.YEAR);
                selectedMonth=mcurrentDate.get(Calendar.MONTH);
                selectedDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog fromDatePicker=new DatePickerDialog(ReportAttendanceDaily.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday)
                    {
                        // The picker's month is zero-based, so 1 is added before choosing the
                        // abbreviation, and a day below 10 gets a leading zero to match dd. Day 5
                        // with month index 11 writes "05/Dec/" and the year. A month outside 1 to
                        // 12 falls back to its number.
                        fromDateField.setText(new StringBuilder().append( (selectedday<10? "0"+selectedday:selectedday)).append("/").append((selectedmonth + 1) == 1 ? "Jan"
                                :(selectedmonth + 1) == 2 ? "Feb"
                                :(selectedmonth + 1) == 3 ? "Mar"
                                :(selectedmonth + 1) == 4 ? "Apr"
                                :(selectedmonth + 1) == 5 ? "May"
                                :(selectedmonth + 1) == 6 ? "Jun"
                                :(selectedmonth + 1) == 7 ? "Jul"
                                :(selectedmonth + 1) == 8 ? "Aug"
                                :(selectedmonth + 1) == 9 ? "Sep"
                                :(selectedmonth + 1) == 10 ? "Oct"
                                :(selectedmonth + 1) == 11 ? "Nov"
                                :(selectedmonth + 1) == 12 ? "Dec"
                                :(selectedmonth + 1)+"").append("/").append(selectedyear).toString());
                    }
                }, selectedYear, selectedMonth, selectedDay);
                fromDatePicker.show();
                break;

            case R.id.buttonDateTo:
                // Follows the same steps as the from picker but writes into the to field.
                Calendar mcurrentDate1=Calendar.getInstance();
                selectedYear=mcurrentDate1.get(Calendar.YEAR);
                selectedMonth=mcurrentDate1.get(Calendar.MONTH);
                selectedDay=mcurrentDate1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog toDatePicker =new DatePickerDialog(ReportAttendanceDaily.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday)
                    {
                        toDateField.setText(new StringBuilder().append( (selectedday<10? "0"+selectedday:selectedday)).append("/").append((selectedmonth + 1) == 1 ? "Jan"
                                :(selectedmonth + 1) == 2 ? "Feb"
                                :(selectedmonth + 1) == 3 ? "Mar"
                                :(selectedmonth + 1) == 4 ? "Apr"
                                :(selectedmonth + 1) == 5 ? "May"
                                :(selectedmonth + 1) == 6 ? "Jun"
                                :(selectedmonth + 1) == 7 ? "Jul"
                                :(selectedmonth + 1) == 8 ? "Aug"
                                :(selectedmonth + 1) == 9 ? "Sep"
                                :(selectedmonth + 1) == 10 ? "Oct"
                                :(selectedmonth + 1) == 11 ? "Nov"
                                :(selectedmonth + 1) == 12 ? "Dec"
                                :(selectedmonth + 1)+"").append("/").append(selectedyear).toString());
                    }
                }, selectedYear, selectedMonth, selectedDay);
                toDatePicker.show();
                break;

            case R.id.buttonView:
                // Any exception while building or starting the request is caught here and its
                // message shown, so the activity stays open.
                try
                {
                    // Entries 37 to 73 of the string table are read in order; only some of them are used here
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
                    StringTable.get(54);
                    StringTable.get(55);
                    StringTable.get(56);
                    StringTable.get(57);
                    String taskParam = StringTable.get(58);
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

                    // The class name and section pair is turned into the id that the request sends
                    // as classid, while the two date strings are sent exactly as they appear in
                    // the fields.
                    ClassSectionDao classSectionDao = new ClassSectionDao (this);
                    ArrayList<StringPair> stringPairs = new ArrayList<>();
                    stringPairs.add (new StringPair("classid", classSectionDao.getSectionId(className, section)));
                    stringPairs.add(new StringPair("fromDate", fromDateField.getText().toString()));
                    stringPairs.add(new StringPair("todate", toDateField.getText().toString()));

                    // The school key is loaded from the local database only when the in-memory
                    // holder is empty, before the task is created.
                    if (SchoolKeyHolder.schoolKey.length () == 0)
                    {
                        new SchoolKeyDao (this).loadSchoolKey ();
                    }
                    // The address is joined from entries 38, 40 and 39 in that order, which
                    // differs from the order they were read; entry 58 is passed to the task as its
                    // last argument.
                    final SoapTask ws = new SoapTask(this, stringPairs, prefix + middle + suffix, taskParam);

                    // The callback is assigned before execute, so the handler is in place when the
                    // call starts.
                    ws.callback = new SoapTask.ResultCallback()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Toast.makeText(ReportAttendanceDaily.this, response, Toast.LENGTH_LONG).show();

                            // Each reply sets up the list again and installs a new adapter, so
                            // pressing the view button twice replaces the earlier rows rather than
                            // adding to them.
                            recyclerView = findViewById(R.id.recyclerAttendance);
                            recyclerView.setHasFixedSize(true);
                            Context context = getApplicationContext();
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            Gson gson = new Gson();

                            try
                            {
                                // A JSON array gives one AttendanceResult per element. An empty
                                // reply makes Gson return null, so buildRows then throws and the
                                // catch below reports it.
                                AttendanceResult attendanceResult[] = gson.fromJson(response, AttendanceResult[].class);
                                List items = buildRows(attendanceResult);
                                DailyAdapter dailyAdapter = new DailyAdapter(items);
                                recyclerView.setAdapter(dailyAdapter);
                            } catch (Exception ex)
                            {
                                // A reply that cannot be turned into rows leaves any earlier
                                // adapter in place and shows the parse error.
                                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    };
                    ws.execute("");
                }
                catch (Exception ex)
                {
                    Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }
    /**
     * Maps each parsed record to a ClassListInfo row, keeping the input order. The attendance date
     * becomes the title, the present count the subtitle and the absent count extended field 3;
     * presenta 28 and absenta 2 give "28" and "2". The array must be non-null, and an empty array
     * yields an empty list.
     */
    public List buildRows(AttendanceResult attendanceResult[])
    {
        List items = new ArrayList();
        ClassListInfo row;
        for (int i = 0; i < attendanceResult.length; i++)
        {
            AttendanceResult result = attendanceResult[i];
            row = new ClassListInfo();
            row.set_field_title(result.getDateofattendance());
            row.set_field_sub_title(String.valueOf(result.getPresenta()));
            row.set_field_extended_3(String.valueOf(result.getAbsenta()));
            items.add(row);
        }

        return items;

    }
    /**
     * Binds ClassListInfo rows to list_attendance_report items, holding the list it is given
     * rather than a copy.
     */
    public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder>
    {
        public List<ClassListInfo> items;

        /**
         * The parameter is a raw List, so elements are only checked as ClassListInfo when
         * onBindViewHolder reads them.
         */
        public DailyAdapter(List items)
        {
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_attendance_report, parent, false);
            return new DailyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DailyViewHolder holder, int position)
        {
            // Views are reused across positions, so all four text views are set on every bind to
            // overwrite the previous row's text.
            ClassListInfo row = items.get(position);
            holder.monthText.setText(row.get_field_title());
            holder.presenceText.setText(row.get_field_sub_title());
            holder.absenceText.setText(row.get_field_extended_3());
            holder.holidaysText.setText(row.get_field_extended_4());
        }

        public class DailyViewHolder extends RecyclerView.ViewHolder
        {
            public TextView monthText, presenceText, absenceText, holidaysText;

            /**
             * Looks up the four text views once per inflated item, so binding does not search the
             * view tree again.
             */
            public DailyViewHolder(View vItem)
            {
                super(vItem);
                monthText = vItem.findViewById(R.id.textView_year_month);
                presenceText = vItem.findViewById(R.id.textView_presence_number);
                absenceText = vItem.findViewById(R.id.textView_absence_number);
                holidaysText = vItem.findViewById(R.id.textView_Holidays_number);
            }
        }
    }
}
