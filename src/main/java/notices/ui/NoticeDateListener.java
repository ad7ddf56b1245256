/*
 * Writes the date chosen in a DatePickerDialog into the notice form's date field as
 * day/month/year, using AdLoader to format day and month.
 */
package notices.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.school.common.AdLoader;

import org.valdafen.eschool_teacher.Transaction.Notices.PostNotices;

public class NoticeDateListener implements DatePickerDialog.OnDateSetListener {

    public final PostNotices notices;
    public final AdLoader formatter;

    public NoticeDateListener(PostNotices notices, AdLoader formatter) {
        this.notices = notices;
        this.formatter = formatter;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, so March arrives as 2 and is shown as 3.
        notices.dateInput.setText(formatter.formatDay(day)
                + "/" + formatter.formatMonth(month + 1) + "/" + year);
    }
}
