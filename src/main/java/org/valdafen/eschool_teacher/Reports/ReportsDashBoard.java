/*
 * Shows the reports menu and, each time it is created, starts a background download of marks.
 * onCreate sets up the layout, toolbar and ad banner, and makes this activity the click handler of
 * the four report buttons. It then makes sure the shared school key is loaded and sends the
 * locally stored last id and update number through a SoapTask. The task's callback parses the JSON
 * reply into MarksInfo records and saves them with MarksDao. onClick sends each report button to
 * SelectClass with a tag naming the report.
 */
package org.valdafen.eschool_teacher.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.strings.StringTable;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.MarksDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;

import app.util.SqlStrings;

import java.util.ArrayList;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksInfo;
import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;

/**
 * Acts as its own click listener, so onClick can dispatch all four report buttons by view id.
 */
public class ReportsDashBoard extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_dash_board);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
            }
        });



        //for ad banner
        AdView adView = (AdView) findViewById(R.id.adView);
        AdLoader banner= new AdLoader();
        banner.loadAd(this,adView);

        //setting onclick listeners
        findViewById(R.id.buttonAttendanceSummary).setOnClickListener(this);
        findViewById(R.id.buttonReportStudent).setOnClickListener(this);
        findViewById(R.id.buttonReportSummaryStudent).setOnClickListener(this);
        findViewById(R.id.buttonReportSummarySubject).setOnClickListener(this);

        // The static key is read from the local database only when it is empty, and this happens
        // before the download task below is built and run.
        if (SchoolKeyHolder.schoolKey.length()==0)
        {
            SchoolKeyDao skd=   new SchoolKeyDao(this);
            skd.loadSchoolKey();
        }

        //download and store marks
        MarksDao marksDao=new MarksDao(this);
        // Both values come from the marks already stored on the device and are sent as the "id"
        // and "updateId" request parameters.
        String id=marksDao.getLastId();
        String updateId=marksDao.getLastUpdateNumber();

        // the table entries are read in sequence; only some of them are used here
        StringTable.get(37);
        // The SoapTask call joins the parts in the order first, second, third, which is not the
        // order they are read in here.
        String firstPart=StringTable.get(38);
        String thirdPart=StringTable.get(39);
        for (int i=40;i<=42;i++)
            StringTable.get(i);
        String secondPart=StringTable.get(43);
        for (int i=44;i<=55;i++)
            StringTable.get(i);
        String taskArgument=StringTable.get(56);
        for (int i=57;i<=73;i++)
            StringTable.get(i);


        ArrayList<StringPair> parametersList = new ArrayList<StringPair>();
        parametersList.add(new StringPair("id", id));
        parametersList.add(new StringPair("updateId", updateId));

        // The callback is assigned before execute, so it is in place when the reply arrives.
        SoapTask initDownload = new SoapTask(this, parametersList, SqlStrings.join(firstPart, secondPart, thirdPart), taskArgument);
        initDownload.callback = new SoapTask.ResultCallback() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                try{
                    // Gson yields null for an empty reply; then nothing is saved and no message is
                    // shown. Malformed JSON throws and is handled by the catch below.
                    MarksInfo []list= gson.fromJson(result, MarksInfo[].class);
                    if (list==null) return;

                    MarksDao marksDao=new MarksDao(getBaseContext());
                    marksDao.saveMarks(list);
                    // For example, a reply holding 12 records shows "Processed : Marks -12".
                    Toast.makeText(getBaseContext(), "Processed : Marks -" +list.length, Toast.LENGTH_LONG).show();



                }catch ( Exception ex){
                    // Any parse or save failure shows the exception message followed by " : Exam",
                    // and the menu stays usable.
                    Toast.makeText(getBaseContext(),ex.getMessage() + " : Exam", Toast.LENGTH_LONG ).show();
                }
            }
        };
        initDownload.execute("");






    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each button opens SelectClass with the extra "Intent" naming the report. An id not
        // listed here falls through and does nothing.
        switch (v.getId()){
            case R.id.buttonReportStudent:
                intent=new Intent(this,SelectClass.class);
                intent.putExtra("Intent","ReportStudentWise");
                startActivity(intent);
                break;
            case R.id.buttonReportSummaryStudent:
                intent=new Intent(this,SelectClass.class);
                intent.putExtra("Intent","ReportSummaryStudent");
                startActivity(intent);
                break;
            case R.id.buttonReportSummarySubject:
                intent=new Intent(this,SelectClass.class);
                intent.putExtra("Intent","ReportSummarySubject");
                startActivity(intent);
                break;
            case R.id.buttonAttendanceSummary:
                intent=new Intent(this,SelectClass.class);
                intent.putExtra("Intent","ReportAttendanceSummary");
                startActivity(intent);
                break;
        }

    }
}
