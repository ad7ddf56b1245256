/*
 * Runs the start screen once and prints its version label, its toasts and the text of any shown
 * dialog, asserting nothing.
 */
package org.valdafen.eschool_teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app's start screen in its host, Robolectric, against the school service that is already
 * running (see README), and prints what the screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void showStartScreen() {
        // Runs every AsyncTask inline on the calling thread, so the screen's service calls finish
        // before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main thread, such as the toasts and dialogs shown from task
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(((TextView) activity.findViewById(R.id.textViewAppVersion)).getText());
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be absent or already dismissed, so its text is read only while it still
        // shows.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.textViewNoticeDescription)).getText());
        }
    }
}
