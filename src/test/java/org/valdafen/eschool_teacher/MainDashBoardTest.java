/*
 * Checks the dashboard's routing: every screen button starts its activity with the expected Intent
 * extra, and both invite buttons start a chooser whose shared text carries the school key.
 */
package org.valdafen.eschool_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valdafen.eschool_teacher.Reports.ReportsDashBoard;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.Attendance;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.Notices.NoticesDashboard;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportDashboard;

import testing.ServiceTest;

public class MainDashBoardTest extends ServiceTest {

    @Test
    public void eachButtonOpensItsScreenAndInvitesCarryTheSchoolKey() {
        // Registering a teacher first gives the dashboard a school key to put into the invites.
        registerTeacher("9876543210");
        MainDashBoard dashboard = Robolectric.buildActivity(MainDashBoard.class).setup().get();
        // Each row holds the button ID, the activity it must start and the Intent extra it must
        // carry; null means the extra is absent, since getStringExtra returns null then.
        Object[][] routes = {
                {R.id.buttonAttendance, Attendance.class, "Attendance"},
                {R.id.buttonHomeWork, SelectClass.class, "Homework"},
                {R.id.buttonViewHomeWork, SelectClass.class, "ViewHomeWork"},
                {R.id.buttonUploadTimeTable, SelectClass.class, "UploadTimeTable"},
                {R.id.buttonViewTimeTable, SelectClass.class, "ViewTimeTable"},
                {R.id.buttonPostNoticeClass, NoticesDashboard.class, null},
                {R.id.buttonPostReport, PostReportDashboard.class, null},
                {R.id.buttonViewReport, ReportsDashBoard.class, null}};
        for (Object[] route : routes) {
            dashboard.findViewById((Integer) route[0]).performClick();
            // Each click is checked right after it is made, so each row's asserts see that click's
            // intent.
            Intent intent = started(dashboard);
            assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
            assertEquals(route[2], intent.getStringExtra("Intent"));
        }
        for (int invite : new int[]{R.id.buttonInviteParent, R.id.buttonInviteStaff}) {
            dashboard.findViewById(invite).performClick();
            Intent chooser = started(dashboard);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the share intent as its EXTRA_INTENT, and that inner intent
            // carries the message text.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Provide School Key: GVS123 "));
        }
    }
}
