/*
 * Shows the teacher's main dashboard, a set of buttons that each open another screen or a share
 * chooser. onCreate inflates the layout, sets the toolbar, loads an ad and registers this activity
 * as the click listener for ten buttons. When the static school key is still empty, onCreate also
 * asks SchoolKeyDao to load it. onClick maps the clicked view's id to an Intent and starts it;
 * four targets share SelectClass and differ only in their "Intent" extra, and the two invite
 * buttons put the current school key into their share text.
 */
package org.valdafen.eschool_teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.database.dao.SchoolKeyDao;
import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;

import org.valdafen.eschool_teacher.Reports.ReportsDashBoard;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.Attendance;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.Notices.NoticesDashboard;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportDashboard;

public class MainDashBoard extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Stays null until a case picks a target; the default case returns early, so startActivity
        // is never called with null for an unknown view.
        Intent intent = null;
        // Built on every click but used only by the two invite cases, which wrap it in a chooser.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        switch (view.getId()) {
            case R.id.buttonAttendance:
                intent = new Intent(MainDashBoard.this,Attendance.class);
                // The "Intent" extra names the mode: Attendance gets "Attendance", and the cases
                // below send SelectClass "Homework", "UploadTimeTable", "ViewHomeWork" or
                // "ViewTimeTable".
                intent.putExtra("Intent", "Attendance");
                break;
            case R.id.buttonHomeWork:
                intent = new Intent(MainDashBoard.this, SelectClass.class);
                intent.putExtra("Intent", "Homework");
                break;
            case R.id.buttonInviteParent:
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"School App - Parent Module");
                StringBuilder parentInvite = new StringBuilder();
                parentInvite.append("Use this application to Check your Child Progress in School\n\n");
                // SchoolKeyHolder.schoolKey is read at click time, so the message carries whatever
                // key the holder has then, even if the load started in onCreate has not filled it
                // yet.
                parentInvite.append("Provide School Key: ").append(SchoolKeyHolder.schoolKey).append(" in the Registration Page\n\n ");
                parentInvite.append("https://play.google.com/store/apps/details?id=org.valdafen.parentapp\n\n");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, parentInvite.toString());
                // createChooser makes the system show the app picker each time instead of reusing
                // a default share target.
                intent = Intent.createChooser(shareIntent, "choose one" );
                break;
            case R.id.buttonInviteStaff:
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"School App - Teacher Module");
                StringBuilder staffInvite = new StringBuilder();
                staffInvite.append("Use this application to Update Students Progress.\n\n");
                staffInvite.append("Provide School Key: ").append(SchoolKeyHolder.schoolKey).append(" in the Registration Page\n\n ");
                staffInvite.append("https://play.google.com/store/apps/details?id=org.valdafen.eschool_teacher\n\n");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, staffInvite.toString());
                intent = Intent.createChooser(shareIntent, "choose one" );
                break;
            case R.id.buttonPostNoticeClass:
                intent = new Intent(MainDashBoard.this, NoticesDashboard.class);
                break;
            case R.id.buttonPostReport:
                intent = new Intent(MainDashBoard.this, PostReportDashboard.class);
                break;
            case R.id.buttonViewReport:
                intent = new Intent(MainDashBoard.this, ReportsDashBoard.class);
                break;
            case R.id.buttonUploadTimeTable:
                intent = new Intent(MainDashBoard.this,SelectClass.class);
                intent.putExtra("Intent", "UploadTimeTable");
                break;
            case R.id.buttonViewHomeWork:
                intent = new Intent(MainDashBoard.this,SelectClass.class);
                intent.putExtra("Intent", "ViewHomeWork");
                break;
            case R.id.buttonViewTimeTable:
                intent = new Intent(MainDashBoard.this,SelectClass.class);
                intent.putExtra("Intent", "ViewTimeTable");
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dash_board);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button only shows a long-duration snackbar and opens no screen.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        // Hands this activity and the layout's AdView to AdLoader; the cast requires the view with
        // the adView id to be an AdView.
        new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));

        // Each id registered here has a matching case in onClick, so a new button needs both a
        // registration here and a case there.
        findViewById(R.id.buttonAttendance).setOnClickListener(this);
        findViewById(R.id.buttonHomeWork).setOnClickListener(this);
        findViewById(R.id.buttonPostNoticeClass).setOnClickListener(this);
        findViewById(R.id.buttonPostReport).setOnClickListener(this);
        findViewById(R.id.buttonViewReport).setOnClickListener(this);
        findViewById(R.id.buttonInviteParent).setOnClickListener(this);
        findViewById(R.id.buttonViewHomeWork).setOnClickListener(this);
        findViewById(R.id.buttonInviteStaff).setOnClickListener(this);
        findViewById(R.id.buttonUploadTimeTable).setOnClickListener(this);
        findViewById(R.id.buttonViewTimeTable).setOnClickListener(this);

        // Load the school key when it is not known yet
        if (SchoolKeyHolder.schoolKey.length() == 0) {
            // SchoolKeyHolder.schoolKey is static, so within the same process later creations of
            // this activity skip this load once the holder is non-empty.
            new SchoolKeyDao(this).loadSchoolKey();
        }
    }
}
