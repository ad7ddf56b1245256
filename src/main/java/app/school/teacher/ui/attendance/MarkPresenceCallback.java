/*
 * Handles the reply of a SoapTask started from the MarkPresence screen. It shows the reply as a
 * short toast, then opens AttendanceSummary with that screen's class ID and entered date. If
 * building or starting the summary fails, it shows the reply again as a long toast.
 */
package app.school.teacher.ui.attendance;

import android.content.Intent;
import android.widget.Toast;

import soap.SoapTask;

import org.valdafen.eschool_teacher.Reports.AttendanceSummary;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.MarkPresence;

public class MarkPresenceCallback implements SoapTask.ResultCallback {
    public final MarkPresence presence;

    public MarkPresenceCallback(MarkPresence markPresence) {
        presence = markPresence;
    }

    @Override
    public void onResponse(String result) {
        Toast.makeText(presence, result, Toast.LENGTH_SHORT).show();

        try {
            Intent intent = new Intent(presence, AttendanceSummary.class);
            // The date is passed as the raw text of the date field, so its format is whatever the
            // screen shows.
            intent.putExtra("ClassID", presence.classId);
            intent.putExtra("DateofAttendance", presence.dateInput.getText().toString());
            presence.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(presence, result, Toast.LENGTH_LONG).show();
        }
    }
}
