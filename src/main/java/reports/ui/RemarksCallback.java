/*
 * Handles the remarks service reply: shows it, parses it as a MarksRemarksInfo array, saves the
 * records through MarksRemarksDao and reloads the activity's remarks. Any parse or save failure
 * becomes a toast instead.
 */
package reports.ui;

import android.widget.Toast;

import com.google.gson.Gson;

import app.database.dao.MarksRemarksDao;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.MarksRemarksInfo;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportRemarks;

import soap.SoapTask;

public class RemarksCallback implements SoapTask.ResultCallback {

    public final PostReportRemarks activity;
    public final MarksRemarksDao store;

    public RemarksCallback(PostReportRemarks activity, MarksRemarksDao store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void onResponse(String result) {
        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();

        Gson json = new Gson();
        try {
            // A reply that is not a JSON array, such as the error text SoapTask builds on failure,
            // makes fromJson throw; the catch then shows that message with " : Remarks".
            MarksRemarksInfo[] records =
                    json.fromJson(result, MarksRemarksInfo[].class);

            store.saveRemarks(records);
            Toast.makeText(activity.getBaseContext(),
                    "Processed : Remarks", Toast.LENGTH_LONG).show();

            // Reloading runs only after a successful save, so the screen reflects the stored
            // remarks.
            PostReportRemarks.loadRemarks(activity);
        } catch (Exception ex) {
            Toast.makeText(activity.getBaseContext(),
                    ex.getMessage() + " : Remarks", Toast.LENGTH_LONG).show();
        }
    }
}
