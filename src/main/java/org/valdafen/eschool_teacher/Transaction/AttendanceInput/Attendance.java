/*
 * Shows a menu of six attendance actions and forwards each choice to the class selection screen.
 * Each button click starts SelectClass with an "Intent" extra that names the chosen flow, so the
 * screens that follow know which one to continue. The activity also keeps its own "Intent" extra
 * in mode. It reads mode from the launching intent on a fresh start, or from the saved state after
 * recreation, and writes it back in onSaveInstanceState. The ad banner loads on creation, and the
 * floating button only shows a placeholder snackbar.
 */
package org.valdafen.eschool_teacher.Transaction.AttendanceInput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.school.common.AdLoader;

import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;

public class Attendance extends AppCompatActivity implements View.OnClickListener {

    public String mode;

    @Override
    public void onClick(View view) {
        // The intent is built before the switch, and each case adds only the action name. Any
        // other view id hits the default and returns, so no activity is started.
        Intent intent = new Intent(this, SelectClass.class);
        switch(view.getId()) {
            // SelectSection opens MarkAbsence for "Attendance".
            case R.id.buttonMarkAttendance: intent.putExtra("Intent", "Attendance"); break;
            case R.id.buttonMarkPresence: intent.putExtra("Intent", "MarkPresence"); break;
            case R.id.buttonBatchAbsence: intent.putExtra("Intent", "MarkInBatch"); break;
            case R.id.buttonViewAttendance: intent.putExtra("Intent", "ViewDaily"); break;
            case R.id.buttonViewAttendanceMonthly: intent.putExtra("Intent", "ViewMonthly"); break;
            case R.id.buttonViewAttendanceStudent: intent.putExtra("Intent", "ViewStudent"); break;
            default: return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        new AdLoader().loadAd(this, (AdView)findViewById(R.id.adView));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // A null bundle means a fresh launch, so mode comes from the launching intent. Otherwise
        // it comes from the value onSaveInstanceState stored under the same "Intent" key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                mode = null;
            } else {
                mode = extras.getString("Intent");
            }
        } else {
            mode = (String) savedInstanceState.getSerializable("Intent");
        }



        // All six buttons share this activity as their listener, so onClick dispatches by view id.
        // A button not registered here would never reach that switch.
        View btnMarkAttendance = findViewById(R.id.buttonMarkAttendance);
        btnMarkAttendance.setOnClickListener(this);
        View btnMarkPresence = findViewById(R.id.buttonMarkPresence);
        btnMarkPresence.setOnClickListener(this);
        View btnBatchAbsence = findViewById(R.id.buttonBatchAbsence);
        btnBatchAbsence.setOnClickListener(this);
        View btnViewAttendance = findViewById(R.id.buttonViewAttendance);
        btnViewAttendance.setOnClickListener(this);
        View btnViewAttendanceMonthly = findViewById(R.id.buttonViewAttendanceMonthly);
        btnViewAttendanceMonthly.setOnClickListener(this);
        View btnViewAttendanceStudent = findViewById(R.id.buttonViewAttendanceStudent);
        btnViewAttendanceStudent.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, or mode is lost when the activity is
        // recreated.
        outState.putString("Intent", mode);
    }

}
