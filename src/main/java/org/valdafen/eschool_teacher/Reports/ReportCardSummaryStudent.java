/*
 * Shows pass, fail and distinction figures for one class section and exam, fetched through a SOAP
 * request. onCreate turns the "Class" and "Section" extras into a section id through
 * ClassSectionDao and fills the exam spinner, whose listener records examDesc. Pressing the View
 * button sends classid and examDesc through a SoapTask, loading the school key first if none is
 * held yet. The task's callback parses the JSON reply into the shared performance array and calls
 * showPerformance. showPerformance writes counts and percentages from the first element of that
 * array into six text views.
 */
package org.valdafen.eschool_teacher.Reports;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.database.dao.ClassSectionDao;
import app.database.dao.ExamDao;
import app.database.dao.SchoolKeyDao;
import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import soap.SoapTask;
import app.strings.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassPerformanceInfo;
import org.valdafen.eschool_teacher.R;

public class ReportCardSummaryStudent extends AppCompatActivity implements View.OnClickListener
{
    /**
     * classId is sent as the "classid" parameter. examDesc is set by the spinner listener, and
     * performance is set by the SOAP callback and read by showPerformance.
     */
    public String className,sectionName, classId;
    public Spinner examSpinner;
    public String examDesc;
    public ClassPerformanceInfo[] performance;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card_summary_student);
        AdLoader adLoader = new AdLoader();
        adLoader.loadAd(this, (AdView) findViewById(R.id.adView));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });


        // Restores class and section in the same way as ReportCardStudent: from extras on a fresh
        // launch, and from the keys onSaveInstanceState wrote after recreation.
        if(savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if(extras == null)
            {
                className = null;
                sectionName = null;

            } else
                {
                className = extras.getString("Class");
                sectionName = extras.getString("Section");
                }
        }
        else
            {
            className = (String) savedInstanceState.getSerializable("Class");
            sectionName = (String) savedInstanceState.getSerializable("Section");
            }
        Toast.makeText(this,className + " " +sectionName, Toast.LENGTH_LONG).show();

        ClassSectionDao csDao = new ClassSectionDao(this);
        classId = csDao.getSectionId(className,sectionName);

        examSpinner = (Spinner) findViewById(R.id.spinnerExam);

        // Array containing exam descriptions.
        ExamDao examDao = new ExamDao(this);
        List<String> examList = examDao.getExamDescriptions();

        // Creating adapter for spinner
        ArrayAdapter<String> examAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, examList);

        // Drop down layout style - list view with radio button
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        examSpinner.setAdapter(examAdapter);

        // Attaching all the listeners here.
        examSpinner.setOnItemSelectedListener(new SummaryExamSelectListener());
        // This activity's own onClick handles the View button, and it is the only place the
        // request is sent from.
        findViewById(R.id.buttonView).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonView:
                StringTable.get(37);
                // headText, middleText and tailText are joined in that order to form the request
                // text given to SoapTask, and targetText is passed as its fourth argument.
                String headText = StringTable.get(38);
                String tailText = StringTable.get(39);
                StringTable.get(40);
                StringTable.get(41);
                StringTable.get(42);
                String middleText = StringTable.get(43);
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
                StringTable.get(66);
                String targetText = StringTable.get(67);
                StringTable.get(68);
                StringTable.get(69);
                StringTable.get(70);
                StringTable.get(71);
                StringTable.get(72);
                StringTable.get(73);

                // The parameter names "classid" and "examDesc" are sent as written here. examDesc
                // is whatever the exam spinner last stored.
                ArrayList<StringPair> paramList = new ArrayList<StringPair>();
                paramList.add(new StringPair("classid",classId));
                paramList.add(new StringPair("examDesc",examDesc));
                //Loading schoolkey
                if(SchoolKeyHolder.schoolKey.length() == 0)
                {
                    // Runs only when the shared SchoolKeyHolder key has length zero, so a key
                    // already held is reused on later clicks.
                    SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
                    schoolKeyDao.loadSchoolKey();
                }

                // The callback must be assigned before execute is called, so that a response
                // always has a handler.
                SoapTask soapTask = new SoapTask(ReportCardSummaryStudent.this,paramList,headText + middleText + tailText,targetText);
                // The callback first shows the raw response, then stores the result of gson.fromJson in
                // performance and displays it. If that step throws, performance keeps its previous
                // value and only the error text is shown.
                soapTask.callback = new SoapTask.ResultCallback()
                {
                    @Override
                    public void onResponse(String output)
                    {
                        Toast.makeText(getBaseContext(), output, Toast.LENGTH_LONG).show();
                        Gson gson = new Gson();
                        try
                        {
                            performance = gson.fromJson(output,ClassPerformanceInfo[].class);
                            Toast.makeText(getBaseContext(), "Processed ", Toast.LENGTH_LONG).show();
                            showPerformance(ReportCardSummaryStudent.this);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(getBaseContext(), e.getMessage()+"Processed", Toast.LENGTH_LONG).show();
                        }
                    }
                };
                // The response arrives later in onResponse, so performance is not yet updated when
                // onClick returns.
                soapTask.execute("");
                break;
        }
    }

    public class SummaryExamSelectListener implements Spinner.OnItemSelectedListener
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id)
        {
            examDesc = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Reads only the first element of performance. Percentages are taken against passes plus
     * fails, and distinctions use the same base. For example, 30 passes, 10 fails and 5
     * distinctions give a total of 40 and show 75.00%, 25.00% and 12.50%.
     */
    public static void showPerformance(ReportCardSummaryStudent activity)
    {
        TextView passesCount,failsCount,dStudentsCount,passesPercentage,failsPercentage,dStudentsPercentage;
        try
        {
            passesCount = (TextView) activity.findViewById(R.id.textViewPassed);
            failsCount = (TextView) activity.findViewById(R.id.textViewFailed);
            dStudentsCount = (TextView) activity.findViewById(R.id.textViewDistinction);
            passesPercentage = (TextView) activity.findViewById(R.id.textViewPassedP);
            failsPercentage = (TextView) activity.findViewById(R.id.textViewFailedP);
            dStudentsPercentage = (TextView) activity.findViewById(R.id.textViewDistinctionP);
            // An empty array leaves all six views unchanged. An exception, such as from a null
            // performance, is shown as a toast by the catch below.
            if(activity.performance.length > 0)
            {
                passesCount.setText(String.valueOf(activity.performance[0].getPasses()));
                failsCount.setText(String.valueOf(activity.performance[0].getFails()));
                dStudentsCount.setText(String.valueOf(activity.performance[0].getDistinctions()));
                int total = activity.performance[0].getPasses() + activity.performance[0].getFails();
                double passesPercent = (activity.performance[0].getPasses() * 100.0);
                passesPercent = passesPercent / total;
                double failsPercent = (activity.performance[0].getFails() * 100.0);
                failsPercent = failsPercent / total;
                double distinctionPercent = (activity.performance[0].getDistinctions() * 100.0);
                distinctionPercent = distinctionPercent / total;
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                passesPercentage.setText(String.format("%.2f", passesPercent) + "%");
                failsPercentage.setText(String.format("%.2f", failsPercent) + "%");
                dStudentsPercentage.setText(String.format("%.2f", distinctionPercent) + "%");
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
