/*
 * Drives the start screen against the test service that ServiceTest provides: what a start
 * downloads into the local tables, how it treats the app version, and where the continue button
 * leads with and without a registered teacher. Each test builds the activity, calls settle, and
 * then reads the local database, toasts, dialogs and started intents.
 */
package org.valdafen.eschool_teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.widget.TextView;

import app.school.common.SchoolKeyHolder;
import app.school.db.BaseDao;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.valdafen.eschool_teacher.Registration.NewScreenStepOneGeneralInfo;

import testing.ServiceTest;

public class MainActivityTest extends ServiceTest {

    /**
     * Every test goes through this, so the screen is created, started and resumed before settle is
     * called.
     */
    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    long rows(String table) {
        // Counts rows in the shared database file that BaseDao opens, the same file the screens
        // write.
        return DatabaseUtils.queryNumEntries(new BaseDao(context).getReadableDatabase(), table);
    }

    @Test
    public void startMakesFoldersSyncsTheSchoolAndOffersANewerVersion() {
        registerTeacher("9876543210");
        // Emptied so that the start has to load the school key itself before syncing.
        SchoolKeyHolder.schoolKey = "";
        MainActivity activity = start();

        assertEquals("App version: 1.0", ((TextView) activity.findViewById(R.id.textViewAppVersion)).getText().toString());
        File teacherFolder = new File(Environment.getExternalStorageDirectory(), "MySchool/Teacher");
        assertTrue(new File(teacherFolder, "Gallery").isDirectory());
        assertTrue(new File(teacherFolder, "Data").isDirectory());
        // With a registered teacher, the start fills every school table.
        assertEquals(3, rows("ClassSectionInfo"));
        assertEquals(5, rows("SubjectInfo"));
        assertEquals(7, rows("StudentInfo"));
        assertEquals(2, rows("ExamInfo"));
        assertEquals(6, rows("SubjectOtherMarks"));
        assertEquals(1, rows("WeeklyOff"));
        assertEquals(2, rows("Holidays"));

        // The service reports a newer version than 1.0, so the update dialog is showing.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.buttonUpdateApp).performClick();
        assertEquals(Intent.ACTION_VIEW, started(activity).getAction());
        update.findViewById(R.id.buttonNoticeDescriptionOK).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void aTeachersChangeOnTheServiceReachesTheStoredTeacherAtTheNextStart() {
        registerTeacher("9876543210");
        // Changed on the service after registration, so only the sync at start can bring it into
        // TeachersInfo.
        service.data.table("Teachers").get(0).addProperty("ClassTeacherOf", "6-A");
        start();
        assertTrue(ShadowToast.showedToast("Processed : Teacher"));
        assertEquals("6-A GVS123", DatabaseUtils.stringForQuery(new BaseDao(context).getReadableDatabase(),
                "select ClassTeacherOf || ' ' || SchoolKey from TeachersInfo", null));
    }

    @Test
    public void startWithTheLatestVersionSaysSoAndSyncsNothingWithoutASchoolKey() {
        // Equal to the app's version 1.0, so no update dialog appears.
        service.data.latestVersion = 1;
        MainActivity activity = start();
        assertTrue(ShadowToast.showedToast("Congratulations!!! You are running the latest version of the app."));
        assertNull(ShadowDialog.getLatestDialog());
        // No teacher is registered here, so nothing is synced.
        assertEquals(0, rows("ClassSectionInfo"));

        activity.findViewById(R.id.buttoncontinue).performClick();
        assertEquals(NewScreenStepOneGeneralInfo.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void continueWithATeacherLoadsTheKeyAndOpensTheDashboard() {
        MainActivity activity = start();
        // Registered after the start, so the key is loaded by the continue click and not at start.
        registerTeacher("9123456780");
        SchoolKeyHolder.schoolKey = "";
        activity.findViewById(R.id.buttoncontinue).performClick();
        assertEquals(MainDashBoard.class.getName(), started(activity).getComponent().getClassName());
        assertEquals("GVS123", SchoolKeyHolder.schoolKey);
    }
}
