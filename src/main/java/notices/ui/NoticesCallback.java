/*
 * Takes the notices service reply, shows it as a long toast, hands it to ViewNotices.importNotices
 * and then has the activity redraw its notice list.
 */
package notices.ui;

import android.widget.Toast;

import org.valdafen.eschool_teacher.Transaction.Notices.ViewNotices;

import soap.SoapTask;

public class NoticesCallback implements SoapTask.ResultCallback {

    public final ViewNotices notices;

    public NoticesCallback(ViewNotices notices) {
        this.notices = notices;
    }

    @Override
    public void onResponse(String result) {
        Toast.makeText(notices.getBaseContext(), result, Toast.LENGTH_LONG).show();
        ViewNotices.importNotices(notices, result);
        notices.displayNotices();
    }
}
