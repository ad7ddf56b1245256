/*
 * Gives each test a fresh SchoolService, freshly created tables and an empty school key.
 * AsyncTasks run inline, so a reply posted to the main looper is handled by the next settle().
 * Tests call registerTeacher or sync to get a key and data, open or recreated to start screens
 * with class and section extras, and started to follow the intent a screen launched. open and
 * recreated settle after each lifecycle step, so a screen's first replies are already handled when
 * they return.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.database.dao.TeacherStore;
import app.school.common.SchoolKeyHolder;
import app.school.db.SchoolDatabaseHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.TeacherInfo;
import org.valdafen.eschool_teacher.MainActivity;

import school.stub.SchoolService;

/**
 * Base of the tests that run the app against the stand-in school service: a fresh service and
 * fresh tables for each test, and background tasks run where they are started, so that settle()
 * leaves every reply handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {

    /**
     * Started before and stopped after each test; its data holds the tables the app's calls read
     * and change.
     */
    protected SchoolService service;
    protected Context context;

    @Before
    public void startService() throws Exception {
        // With this executor, a task's background work runs on the thread that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The key is static, so a value left by an earlier test is cleared first.
        SchoolKeyHolder.schoolKey = "";
        context = RuntimeEnvironment.getApplication();
        // Tables are created before any screen opens or any sync writes to them.
        new SchoolDatabaseHelper(context).createTables();
        service = SchoolService.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs what the main thread has waiting, replies included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the teacher with this mobile number as registration does and loads the school key. */
    protected void registerTeacher(String mobile) {
        // Saves every teacher row whose PhoneNumber matches, converted to TeacherInfo through
        // Gson. The key is set even when no row matches.
        for (JsonObject teacher : service.data.table("Teachers")) {
            if (teacher.get("PhoneNumber").getAsString().equals(mobile)) {
                new TeacherStore(context).saveTeachers(new TeacherInfo[]{new Gson().fromJson(teacher, TeacherInfo.class)},
                        service.data.schoolKey);
            }
        }
        SchoolKeyHolder.schoolKey = service.data.schoolKey;
    }

    /** Registers a teacher and lets the start screen sync the school's data into the local tables. */
    protected void sync() {
        registerTeacher("9876543210");
        // Setting up MainActivity starts its sync, and settle() handles the replies into the local
        // tables.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    /** Opens a screen with the intent's extras and handles its first replies. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume before settle() handles what they posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens a screen for a class section, as SelectSection does. */
    protected static <T extends Activity> T open(Class<T> screen, String className, String section) {
        return open(screen, new Intent().putExtra("Class", className).putExtra("Section", section));
    }

    /** Opens a screen, lets it be recreated as on a rotation and gives the new one. */
    protected static <T extends Activity> T recreated(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        // The activity is destroyed and rebuilt with the same intent and its saved state, as on a
        // rotation.
        controller.recreate();
        settle();
        return controller.get();
    }

    /** Opens a screen for a class section and lets it be recreated. */
    protected static <T extends Activity> T recreated(Class<T> screen, String className, String section) {
        return recreated(screen, new Intent().putExtra("Class", className).putExtra("Section", section));
    }

    /** The activity that the given one started last. */
    protected static Intent started(Activity activity) {
        // Each call takes the next intent off the shadow's queue, so repeated calls give
        // successive launches, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
