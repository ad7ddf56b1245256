/*
 * Serves as the report menu and, on creation, pulls marks records from the server into the local
 * database. onCreate makes sure the school key is loaded, reads the last stored id and update
 * number from MarksDao, and sends them through SoapTask. Its callback parses the JSON reply into
 * MarksInfo records, saves them with MarksDao and reports the outcome in a toast. Seven buttons
 * share this activity's onClick, and each opens SelectClass with an "Intent" extra that names the
 * report mode.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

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

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.MarksDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;
import app.strings.StringTable;

import java.util.ArrayList;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksInfo;
import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;

public class PostReportDashboard extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_report_dashboard);

        AdView adView = findViewById(R.id.adView);
        new AdLoader().loadAd(this, adView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        // All seven report buttons use this activity's onClick, which tells them apart by view id.
        findViewById(R.id.buttonPostReport).setOnClickListener(this);
        findViewById(R.id.buttonAttendanceSummary).setOnClickListener(this);
        findViewById(R.id.buttonPostReportConduct).setOnClickListener(this);
        findViewById(R.id.buttonPostReportRemarks).setOnClickListener(this);
        findViewById(R.id.buttonReportStudent).setOnClickListener(this);
        findViewById(R.id.buttonReportSummaryStudent).setOnClickListener(this);
        findViewById(R.id.buttonReportSummarySubject).setOnClickListener(this);

        // The key is read through SchoolKeyDao only when the cached SchoolKeyHolder value is
        // empty, so a key already held in the static field is reused.
        if (SchoolKeyHolder.schoolKey.length() == 0) {
            SchoolKeyDao dao = new SchoolKeyDao(this);
            dao.loadSchoolKey();
        }
        MarksDao marksDao = new MarksDao(this);
        // The last id and the last update number held by MarksDao become the "id" and "updateId"
        // request parameters below.
        String id = marksDao.getLastId();
        String updateId = marksDao.getLastUpdateNumber();

        // fetch the request strings from the string table
        StringTable.get(37);
        // Only entries 38, 39, 43 and 56 are kept: the first three form the request target and 56
        // is the request name passed to SoapTask.
        String requestPrefix = StringTable.get(38);
        String requestSuffix = StringTable.get(39);
        StringTable.get(40);
        StringTable.get(41);
        StringTable.get(42);
        String requestMiddle = StringTable.get(43);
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
        String requestName = StringTable.get(56);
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

        // create request data

        ArrayList<StringPair> parameters = new ArrayList<>();
        parameters.add(new StringPair("id", id));
        parameters.add(new StringPair("updateId", updateId));

        // The target is joined as prefix, middle and suffix, that is entries 38, 43 and 39 in that
        // order, not in table order.
        String requestTarget = requestPrefix + requestMiddle + requestSuffix;
        SoapTask soapTask = new SoapTask(this, parameters, requestTarget, requestName);
        soapTask.callback = new SoapTask.ResultCallback() {
            @Override
            public void onResponse(String result) {
                String debugMessage = "Exam API";

                Gson mapper = new Gson();
                try {
                    // convert the json string back to an array
                    MarksInfo[] marks = mapper.fromJson(result, MarksInfo[].class);

                    if (marks == null) return;
                    MarksDao marksDao = new MarksDao(getBaseContext());
                    marksDao.saveMarks(marks);
                    // For a reply that holds three records, the toast reads "Processed : Marks
                    // -3".
                    debugMessage = "Processed : Marks -" + marks.length;

                } catch (Exception ex) {
                    // A failure in parsing or in saving becomes the exception message followed by
                    // " : Exam"; when parsing fails, nothing reaches saveMarks.
                    debugMessage = ex.getMessage() + " : " + "Exam";
                }
                Toast.makeText(getBaseContext(), debugMessage, Toast.LENGTH_LONG).show();
            }
        };
        soapTask.execute("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        // Every button id leads to the same SelectClass screen and differs only in the "Intent"
        // extra naming the report mode. An unknown id returns before startActivity, so intent is
        // never used while unassigned.
        switch (id) {
            case R.id.buttonPostReport:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent" , "PostReport");
                break;
            case R.id.buttonAttendanceSummary:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent", "ReportAttendanceSummary");
                break;

            case R.id.buttonPostReportConduct:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent" , "Conduct");
                break;
            case R.id.buttonPostReportRemarks:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent" , "PostRemarks");
                break;
            case R.id.buttonReportStudent:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent" , "ReportStudentWise");
                break;
            case R.id.buttonReportSummaryStudent:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent" , "ReportSummaryStudent");
                break;
            case R.id.buttonReportSummarySubject:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent" , "ReportSummarySubject");
                break;

            default:
                return;
        }

        startActivity(intent);

    }
}
