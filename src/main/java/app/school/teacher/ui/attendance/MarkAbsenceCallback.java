/*
 * Handles the reply of a SoapTask started from the MarkAbsence screen. It shows the reply text as
 * a short toast, then opens AttendanceSummary for the screen's class ID and the date in its date
 * field. If building or starting that screen throws, the reply is shown again as a long toast.
 */
package app.school.teacher.ui.attendance;

import android.content.Intent;
import android.widget.Toast;

import soap.SoapTask;

import org.valdafen.eschool_teacher.Reports.AttendanceSummary;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.MarkAbsence;

public class MarkAbsenceCallback implements SoapTask.ResultCallback {
    public final MarkAbsence absence;

    public MarkAbsenceCallback(MarkAbsence markAbsence) {
        absence = markAbsence;
    }

    @Override
    public void onResponse(String result) {
        Toast.makeText(absence, result, Toast.LENGTH_SHORT).show();

        try {

            Intent intent = new Intent(absence, AttendanceSummary.class);
            // AttendanceSummary is given the class ID and the date text as typed, with no
            // reformatting.
            intent.putExtra("ClassID", absence.classId);
            intent.putExtra("DateofAttendance", absence.dateInput.getText().toString());
            absence.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(absence, result, Toast.LENGTH_LONG).show();
        }
    }
}
