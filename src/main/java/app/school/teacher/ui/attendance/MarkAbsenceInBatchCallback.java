/*
 * Handles the reply of a SoapTask started from the MarkAbsenceInBatch screen. It opens
 * AttendanceSummary for that screen's class ID and entered date. Unlike the single-mark callbacks,
 * it shows the reply text only when opening the summary throws.
 */
package app.school.teacher.ui.attendance;

import android.content.Intent;
import android.widget.Toast;

import soap.SoapTask;

import org.valdafen.eschool_teacher.Reports.AttendanceSummary;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.MarkAbsenceInBatch;

public class MarkAbsenceInBatchCallback implements SoapTask.ResultCallback {
    public final MarkAbsenceInBatch batch;

    public MarkAbsenceInBatchCallback(MarkAbsenceInBatch markAbsenceInBatch) {

        batch = markAbsenceInBatch;
    }

    @Override
    public void onResponse(String result) {
        try {
            Intent intent = new Intent(batch, AttendanceSummary.class);
            // The same two extras as the other attendance callbacks, so AttendanceSummary is
            // opened the same way from every marking screen.
            intent.putExtra("ClassID", batch.classId);
            intent.putExtra("DateofAttendance", batch.dateInput.getText().toString());
            batch.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(batch, result, Toast.LENGTH_LONG).show();
        }
    }
}
