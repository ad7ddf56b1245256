/*
 * Shows an attendance summary for one class on one date. onCreate takes the class id and date from
 * the launching intent or from saved state and sends them as a SOAP request. The JSON reply is
 * parsed by Gson into AttendanceResult records. buildRows turns each record into a ClassListInfo
 * row, and the inner SummaryAdapter binds those rows into list_attendance_report items in a
 * one-column list. classId and date are the only state kept across recreation: onSaveInstanceState
 * writes them under the same keys onCreate reads back.
 */
package org.valdafen.eschool_teacher.Reports;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;
import app.strings.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.AttendanceResult;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassListInfo;
import org.valdafen.eschool_teacher.R;

public class AttendanceSummary extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Sent as the classid parameter; it is null when the activity was started without extras.
     */
    public String classId;
    /**
     * Sent as both the start and the end of the requested range.
     */
    public String date;
    /**
     * Assigned only when a reply arrives, so it stays null until then.
     */
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_summary);
        Toolbar toolbar = findViewById(R.id.toolbar);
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
        AdLoader adLoader=new AdLoader();
        adLoader.loadAd(this, (AdView) findViewById(R.id.adView));
        // Any exception while reading extras, building the request or starting the task lands in
        // the outer catch and is shown as a short toast, leaving the list empty.
        try
        {
            Bundle extras;
            // A fresh start reads the intent. A recreated activity reads the values
            // onSaveInstanceState wrote under these same keys.
            if (savedInstanceState == null)
            {
                extras = getIntent().getExtras();
                if (extras == null)
                {
                    classId = null;
                    date = null;
                } else
                {
                    classId = extras.getString("ClassID");
                    date = extras.getString("DateofAttendance");
                }
            } else
            {
                // The values were stored with putString, so the cast back to String holds.
                classId = (String) savedInstanceState.getSerializable("ClassID");
                date = (String) savedInstanceState.getSerializable("DateofAttendance");
            }
            Toast.makeText(this, classId + " ", Toast.LENGTH_LONG).show();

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

            // Both range ends carry the same date, so the request covers a single day; for a class
            // id of 12 and date d the pairs are classid=12, fromDate=d, todate=d.
            ArrayList<StringPair> stringPairs = new ArrayList<>();
            stringPairs.add(new StringPair("classid", classId));
            stringPairs.add(new StringPair("fromDate", date));
            stringPairs.add(new StringPair("todate", date));

            // The school key is loaded from the local database only when the in-memory holder is
            // empty, before the task is created.
            if (SchoolKeyHolder.schoolKey.length () == 0)
            {
                new SchoolKeyDao (this).loadSchoolKey ();
            }
            // The address is joined from entries 38, 40 and 39 in that order, which differs from
            // the order they were read; entry 58 is passed to the task as its last argument.
            final SoapTask ws = new SoapTask(this, stringPairs, prefix + middle + suffix, taskParam);

            // The callback is assigned before execute, so the handler is in place when the call
            // starts.
            ws.callback = new SoapTask.ResultCallback()
            {
                @Override
                public void onResponse(String response)
                {
                    // The raw reply is shown before parsing, so even a reply that cannot be parsed
                    // is visible.
                    Toast.makeText(AttendanceSummary.this, response, Toast.LENGTH_LONG).show();

                    // The list is looked up and configured on each reply; a GridLayoutManager with
                    // span 1 lays the rows out as a single column.
                    recyclerView = findViewById(R.id.recyclerAttendanceSummary);
                    recyclerView.setHasFixedSize(true);
                    Context context = getApplicationContext();
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    Gson gson = new Gson();

                    try
                    {
                        // A JSON array gives one AttendanceResult per element. An empty reply
                        // makes Gson return null, so buildRows then throws and the catch below
                        // reports it.
                        AttendanceResult attendanceResult[] = gson.fromJson(response, AttendanceResult[].class);
                        List items = buildRows(attendanceResult);
                        SummaryAdapter summaryAdapter = new SummaryAdapter(items);
                        recyclerView.setAdapter(summaryAdapter);
                    } catch (Exception ex)
                    {
                        // A response that cannot be parsed leaves the list without an adapter, and
                        // its message is shown
                        Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            };
            ws.execute("");
        } catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("ClassID", classId);
        outState.putString("DateofAttendance", date);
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

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Binds ClassListInfo rows to list_attendance_report items, holding the list it is given
     * rather than a copy.
     */
    public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder>
    {
        public List<ClassListInfo> items;

        /**
         * The parameter is a raw List, so elements are only checked as ClassListInfo when
         * onBindViewHolder reads them.
         */
        public SummaryAdapter(List items)
        {
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_attendance_report, parent, false);
            return new SummaryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SummaryViewHolder holder, int position)
        {
            // Views are reused across positions, so all four text views are set on every bind to
            // overwrite the previous row's text.
            ClassListInfo row = items.get(position);
            holder.monthText.setText(row.get_field_title());
            holder.presenceText.setText(row.get_field_sub_title());
            holder.absenceText.setText(row.get_field_extended_3());
            holder.holidaysText.setText(row.get_field_extended_4());
        }

        public class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public TextView monthText, presenceText, absenceText, holidaysText;

            /**
             * Looks up the four text views once per inflated item, so binding does not search the
             * view tree again.
             */
            public SummaryViewHolder(View vItem)
            {
                super(vItem);
                monthText = vItem.findViewById(R.id.textView_year_month);
                presenceText = vItem.findViewById(R.id.textView_presence_number);
                absenceText = vItem.findViewById(R.id.textView_absence_number);
                holidaysText = vItem.findViewById(R.id.textView_Holidays_number);
            }

            @Override
            public void onClick(View v)
            {
                int pos = getAdapterPosition();
            }
        }
    }
}
