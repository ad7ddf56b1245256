/*
 * Drives the attendance activities under Robolectric against the data held by the inherited
 * service, from class and section selection through marking, saving and reporting. Each test calls
 * sync first, then opens or recreates screens and feeds them dates through the date-picker
 * callback. It advances pending work with settle before reading rows or stored data. Rows are read
 * back as strings from the RecyclerViews, and saved attendance from the service's Attendance
 * table, so each check is a plain list comparison. Tests that change the default Locale restore it
 * in a finally block, so later tests are unaffected.
 */
package org.valdafen.eschool_teacher.Transaction.AttendanceInput;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Reports.AttendanceSummary;
import org.valdafen.eschool_teacher.Reports.ReportAttendanceDaily;
import org.valdafen.eschool_teacher.Reports.ReportAttendanceMonthly;
import org.valdafen.eschool_teacher.Reports.ReportAttendanceStudentWise;
import org.valdafen.eschool_teacher.Reports.ReportsDashBoard;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectSection;

import testing.ServiceTest;

/**
 * The attendance screens against the stand-in service: class and section selection, the three marking
 * screens with the summary they open, and the daily, monthly and student-wise reports.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class AttendanceTest extends ServiceTest {

    /** Picks a date (month 0-based) in the dialog that the button opens. */
    static void pick(Activity activity, int button, int year, int month, int day) {
        // The click must come first: it shows the dialog that getLatestDialog returns. The
        // listener is then called directly with a null picker view, as if the user had confirmed
        // the date.
        activity.findViewById(button).performClick();
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback().onDateSet(null, year, month, day);
    }

    /** The rows of a list: the name cell of selection lists, "date present absent" of reports. */
    static List<String> rows(Activity activity, int list) {
        // getChildCount counts only the row views that are attached. The tall screen qualifier on
        // the class leaves room for every row of these short lists.
        RecyclerView recycler = activity.findViewById(list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_subject_name);
            // The kind of row is chosen by whether it has a tv_subject_name cell. A report row
            // joins its three cells, for example "04/Mar/2024" " 2" " 1" into "04/Mar/2024 2 1".
            rows.add(name != null ? name.getText().toString() : text(row, R.id.textView_year_month) + " "
                    + text(row, R.id.textView_presence_number) + " " + text(row, R.id.textView_absence_number));
        }
        return rows;
    }

    /**
     * findViewById returns null when the row has no such id, so a wrong id fails here with a
     * NullPointerException rather than giving an empty string.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the name cell of each attached row whose text matches exactly. There is no break, so
     * duplicates are all clicked, and a name that isn't listed is silently skipped.
     */
    static void tap(Activity activity, int list, String name) {
        RecyclerView recycler = activity.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView cell = recycler.getChildAt(i).findViewById(R.id.tv_subject_name);
            if (cell.getText().toString().equals(name)) cell.performClick();
        }
    }

    /** The attendance the service stored, as "student date present". */
    List<String> saved() {
        List<String> saved = new ArrayList<String>();
        for (JsonObject row : service.data.table("Attendance")) {
            // StudentID and IsPresent use the JsonElement's toString, which prints numbers and
            // booleans bare, as in 101 and true. The date uses getAsString so that its quotes are
            // dropped.
            saved.add(row.get("StudentID") + " " + row.get("DateOfAttendance").getAsString() + " " + row.get("IsPresent"));
        }
        return saved;
    }

    /** Stores a student's attendance in the service as the app's save sends it. */
    void attend(String date, int student, int classId, boolean present) {
        // The row goes straight into the table the app's requests read from, so reports see it
        // without any screen saving it.
        JsonObject row = new JsonObject();
        row.addProperty("ClassID", classId);
        row.addProperty("StudentID", student);
        row.addProperty("DateOfAttendance", date);
        row.addProperty("IsPresent", present);
        service.data.table("Attendance").add(row);
    }

    /** Opens the AttendanceSummary that the screen started and checks its extras. */
    static AttendanceSummary summary(Activity from, String date) {
        // started gives the intent the screen launched. In this data, ClassID "1" holds students
        // 101 to 103, which are class 5 section A, while 104 sits under ClassID 2. Every summary
        // here is therefore for 5-A.
        Intent intent = started(from);
        assertEquals(AttendanceSummary.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("ClassID"));
        assertEquals(date, intent.getStringExtra("DateofAttendance"));
        return open(AttendanceSummary.class, intent);
    }

    /** Picks Monday 04/Mar/2024 on a marking screen, taps the students, saves and gives the summary's rows. */
    static List<String> markAndSave(Activity screen, int dateButton, int list, String... names) {
        // Month 2 is March because the picker's month is 0-based. settle after the pick lets the
        // student list load before the taps.
        pick(screen, dateButton, 2024, 2, 4);
        settle();
        for (String name : names) tap(screen, list, name);
        // The fab saves. The second settle lets the save finish before the summary intent is read.
        screen.findViewById(R.id.fab).performClick();
        settle();
        return rows(summary(screen, "04/Mar/2024"), R.id.recyclerAttendanceSummary);
    }

    @Test
    public void attendanceButtonsLeadThroughClassAndSectionToTheirScreens() {
        sync();
        // The "Intent" extra is passed on unchanged by each button, and the loop checks it on the
        // class-selection intent.
        Attendance attendance = open(Attendance.class, new Intent().putExtra("Intent", "Attendance"));
        Object[][] flows = {
                {R.id.buttonMarkAttendance, "Attendance", MarkAbsence.class},
                {R.id.buttonMarkPresence, "MarkPresence", MarkPresence.class},
                {R.id.buttonBatchAbsence, "MarkInBatch", MarkAbsenceInBatch.class},
                {R.id.buttonViewAttendance, "ViewDaily", ReportAttendanceDaily.class},
                {R.id.buttonViewAttendanceMonthly, "ViewMonthly", ReportAttendanceMonthly.class},
                {R.id.buttonViewAttendanceStudent, "ViewStudent", ReportAttendanceStudentWise.class}};
        // The same Attendance activity serves every flow. Each pass clicks one button and follows
        // the most recently started intent down to the target screen.
        for (Object[] flow : flows) {
            attendance.findViewById((Integer) flow[0]).performClick();
            Intent toClass = started(attendance);
            assertEquals(flow[1], toClass.getStringExtra("Intent"));
            SelectClass classes = open(SelectClass.class, toClass);
            // The service's classes are 5 and 6, and class 5 has sections A and B. The target
            // screen receives the chosen labels as the Class and Section extras.
            assertEquals(asList("5", "6"), rows(classes, R.id.recyclerClasses));
            tap(classes, R.id.recyclerClasses, "5");
            SelectSection sections = open(SelectSection.class, started(classes));
            assertEquals(asList("A", "B"), rows(sections, R.id.recyclerSection));
            tap(sections, R.id.recyclerSection, "B");
            Intent target = started(sections);
            assertEquals(((Class<?>) flow[2]).getName(), target.getComponent().getClassName());
            assertEquals("5", target.getStringExtra("Class"));
            assertEquals("B", target.getStringExtra("Section"));
        }
    }

    @Test
    public void markAttendanceLeadsToMarkAbsenceAndEveryScreenKeepsItsChoicesWhenRecreated() {
        sync();
        // Each screen is recreated before use, so the class label, the chosen section and the
        // marking screens' lists must survive recreation.
        Attendance attendance = recreated(Attendance.class, new Intent());
        attendance.findViewById(R.id.buttonMarkAttendance).performClick();
        SelectClass classes = recreated(SelectClass.class, started(attendance));
        tap(classes, R.id.recyclerClasses, "5");
        SelectSection sections = recreated(SelectSection.class, started(classes));
        assertEquals("Class: 5", ((TextView) sections.findViewById(R.id.textViewClasses)).getText().toString());
        tap(sections, R.id.recyclerSection, "A");
        Intent target = started(sections);
        assertEquals(MarkAbsence.class.getName(), target.getComponent().getClassName());

        List<String> students = asList("Aarav Shah", "Diya Menon", "Kabir Das");
        MarkAbsence absence = recreated(MarkAbsence.class, target);
        pick(absence, R.id.buttonDateAttendanceAbsence, 2024, 2, 4);
        settle();
        assertEquals(students, rows(absence, R.id.recyclerAttendance));
        MarkPresence presence = recreated(MarkPresence.class, target);
        pick(presence, R.id.buttonDateAttendancePresence, 2024, 2, 4);
        settle();
        assertEquals(students, rows(presence, R.id.recyclerAttendancePresence));
        MarkAbsenceInBatch batch = recreated(MarkAbsenceInBatch.class, target);
        pick(batch, R.id.buttonDate, 2024, 2, 4);
        batch.findViewById(R.id.buttonSave).performClick();
        settle();
        // Nothing was typed into the rolls field, so the batch save stores all three students of
        // 5-A as present.
        assertEquals(asList("101 04/Mar/2024 true", "102 04/Mar/2024 true", "103 04/Mar/2024 true"), saved());
    }

    @Test
    public void markAbsenceSavesTheTappedStudentAbsentAndShowsTheSummary() {
        sync();
        MarkAbsence absence = open(MarkAbsence.class, "5", "A");
        // Absence marking starts everyone present. Tapping Diya Menon gives 2 present and 1
        // absent, and only StudentID 102 is stored as false.
        assertEquals(asList("04/Mar/2024 2 1"), markAndSave(absence, R.id.buttonDateAttendanceAbsence, R.id.recyclerAttendance, "Diya Menon"));
        // The marking list still shows all three students after the save.
        assertEquals(asList("Aarav Shah", "Diya Menon", "Kabir Das"), rows(absence, R.id.recyclerAttendance));
        assertEquals(asList("101 04/Mar/2024 true", "102 04/Mar/2024 false", "103 04/Mar/2024 true"), saved());
    }

    @Test
    public void markPresenceStartsAllAbsentAndASecondSaveReplacesTheFirst() {
        sync();
        MarkPresence presence = open(MarkPresence.class, "5", "A");
        // Presence marking starts everyone absent. One tap gives "1 2". The second call picks the
        // date again and taps two students, giving "2 1".
        assertEquals(asList("04/Mar/2024 1 2"), markAndSave(presence, R.id.buttonDateAttendancePresence, R.id.recyclerAttendancePresence, "Aarav Shah"));
        assertEquals(asList("04/Mar/2024 2 1"), markAndSave(presence, R.id.buttonDateAttendancePresence, R.id.recyclerAttendancePresence, "Aarav Shah", "Kabir Das"));
        // Only three rows remain, so the second save took the place of the first rather than
        // adding to it.
        assertEquals(asList("101 04/Mar/2024 true", "102 04/Mar/2024 false", "103 04/Mar/2024 true"), saved());
    }

    @Test
    public void markScreensListAndSaveNoStudentsOnWeeklyOffsAndHolidays() {
        sync();
        MarkAbsence absence = open(MarkAbsence.class, "5", "A");
        pick(absence, R.id.buttonDateAttendanceAbsence, 2024, 2, 4);
        // 3 Mar 2024 is a Sunday, which this data treats as a weekly off. It is picked after a
        // working day, so the list must end up empty once the date changes.
        pick(absence, R.id.buttonDateAttendanceAbsence, 2024, 2, 3);
        settle();
        assertEquals("Date is Weekly off day. Attendance can not be Taken.", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(absence, R.id.recyclerAttendance).isEmpty());
        // Saving with an empty list is attempted on both screens. The check that nothing was
        // stored comes at the end.
        absence.findViewById(R.id.fab).performClick();
        MarkPresence presence = open(MarkPresence.class, "5", "A");
        pick(presence, R.id.buttonDateAttendancePresence, 2024, 2, 4);
        // Month 9 is October, so the date is 2 Oct 2024, which the service data lists as a
        // holiday.
        pick(presence, R.id.buttonDateAttendancePresence, 2024, 9, 2);
        settle();
        assertEquals("Date is a Holiday. Attendance can not be Taken.", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(presence, R.id.recyclerAttendancePresence).isEmpty());
        presence.findViewById(R.id.fab).performClick();
        settle();
        assertTrue(saved().isEmpty());
    }

    @Test
    public void markScreensPrefillAndCheckDatesWithEnglishMonthsOnAFrenchDevice() {
        sync();
        Locale locale = Locale.getDefault();
        // Under a French default, a formatter without an explicit locale would give French month
        // abbreviations. The expected text is formatted in English, so the screens must format in
        // English too.
        Locale.setDefault(Locale.FRANCE);
        try {
            // Built from the current clock, so the test doesn't depend on a fixed date. The value
            // would differ only if midnight passed between this line and the screens opening.
            String today = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date());
            MarkAbsence absence = open(MarkAbsence.class, "5", "A");
            assertEquals(today, ((EditText) absence.findViewById(R.id.editTextMarkAbsence)).getText().toString());
            absence.findViewById(R.id.fab).performClick();
            MarkPresence presence = open(MarkPresence.class, "5", "A");
            assertEquals(today, ((EditText) presence.findViewById(R.id.editTextMarkPresence)).getText().toString());
            MarkAbsenceInBatch batch = open(MarkAbsenceInBatch.class, "5", "A");
            assertEquals(today, ((EditText) batch.findViewById(R.id.editTextAttendanceDate)).getText().toString());
            pick(batch, R.id.buttonDate, 2024, 2, 3);
            batch.findViewById(R.id.buttonSave).performClick();
            // The weekly-off check must still recognise the English-formatted date under the
            // French default.
            assertEquals("Date is Weekly off day. Attendance can not be Taken.", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void batchSendsTypedRollsAbsentAndRefusesWeeklyOffsAndHolidays() {
        sync();
        MarkAbsenceInBatch batch = open(MarkAbsenceInBatch.class, "5", "A");
        ((EditText) batch.findViewById(R.id.editTextStudentRolls)).setText("2,3");
        pick(batch, R.id.buttonDate, 2024, 2, 3);
        batch.findViewById(R.id.buttonSave).performClick();
        assertEquals("Date is Weekly off day. Attendance can not be Taken.", ShadowToast.getTextOfLatestToast());
        // Month 7 is August, so the date is 15 Aug 2024, a holiday in this data.
        pick(batch, R.id.buttonDate, 2024, 7, 15);
        batch.findViewById(R.id.buttonSave).performClick();
        assertEquals("Date is a Holiday. Attendance can not be Taken.", ShadowToast.getTextOfLatestToast());
        // Settling before reading the table ensures that neither refused save sent anything later.
        settle();
        assertTrue(saved().isEmpty());

        pick(batch, R.id.buttonDate, 2024, 2, 4);
        batch.findViewById(R.id.buttonSave).performClick();
        settle();
        // The typed rolls 2 and 3 map to students 102 and 103, which are stored absent. Student
        // 101 is stored present.
        assertEquals(asList("101 04/Mar/2024 true", "102 04/Mar/2024 false", "103 04/Mar/2024 false"), saved());
        // After saving, the batch screen starts the summary for the same class and date.
        summary(batch, "04/Mar/2024");
    }

    @Test
    public void batchTakesTypedRollsWithASpaceAfterEachComma() {
        sync();
        MarkAbsenceInBatch batch = open(MarkAbsenceInBatch.class, "5", "A");
        ((EditText) batch.findViewById(R.id.editTextStudentRolls)).setText("1, 3");
        pick(batch, R.id.buttonDate, 2024, 2, 4);
        batch.findViewById(R.id.buttonSave).performClick();
        settle();
        // "1, 3" is split with the spaces removed, so rolls 1 and 3 (students 101 and 103) are
        // absent.
        assertEquals(asList("101 04/Mar/2024 false", "102 04/Mar/2024 true", "103 04/Mar/2024 false"), saved());
    }

    @Test
    public void reportsShowTheServicesCountsForTheChosenDatesAndStudent() {
        sync();
        attend("04/Mar/2024", 101, 1, true);
        attend("04/Mar/2024", 102, 1, false);
        attend("04/Mar/2024", 103, 1, true);
        attend("04/Mar/2024", 104, 2, false);
        attend("05/Mar/2024", 101, 1, true);
        attend("05/Mar/2024", 102, 1, true);
        attend("01/Apr/2024", 102, 1, false);
        attend("02/May/2024", 102, 1, true);

        // The range is 1 Mar to 30 Apr 2024, because month 3 is April. The 02/May row falls
        // outside it, and StudentID 104 under ClassID 2 is never counted.
        ReportAttendanceDaily daily = open(ReportAttendanceDaily.class, "5", "A");
        pick(daily, R.id.buttonDateFrom, 2024, 2, 1);
        pick(daily, R.id.buttonDateTo, 2024, 3, 30);
        daily.findViewById(R.id.buttonView).performClick();
        settle();
        // Per date for 5-A: on 04/Mar, 101 and 103 were present and 102 absent, giving 2 1. On
        // 05/Mar both 101 and 102 were present, giving 2 0. On 01/Apr, 102 was absent, giving 0 1.
        assertEquals(asList("04/Mar/2024 2 1", "05/Mar/2024 2 0", "01/Apr/2024 0 1"), rows(daily, R.id.recyclerAttendance));

        ReportAttendanceMonthly monthly = open(ReportAttendanceMonthly.class, "5", "A");
        pick(monthly, R.id.buttonDateFrom, 2024, 2, 1);
        pick(monthly, R.id.buttonDateTo, 2024, 3, 30);
        monthly.findViewById(R.id.buttonView).performClick();
        settle();
        // The monthly report adds the daily counts: March has 2+2 present and 1+0 absent, giving
        // "Mar/2024 4 1".
        assertEquals(asList("Mar/2024 4 1", "Apr/2024 0 1"), rows(monthly, R.id.recyclerAttendance));

        ReportAttendanceStudentWise student = open(ReportAttendanceStudentWise.class, "5", "A");
        ((Spinner) student.findViewById(R.id.spinnerStudent)).setSelection(2);
        // Lets the selection take effect before the dates are picked and the report is requested.
        settle();
        pick(student, R.id.buttonDateFrom, 2024, 2, 1);
        pick(student, R.id.buttonDateTo, 2024, 3, 30);
        student.findViewById(R.id.buttonView).performClick();
        settle();
        // These counts match StudentID 102's rows alone: absent on 04/Mar, present on 05/Mar,
        // absent on 01/Apr.
        assertEquals(asList("04/Mar/2024 0 1", "05/Mar/2024 1 0", "01/Apr/2024 0 1"), rows(student, R.id.recyclerAttendance));
    }

    @Test
    public void reportsKeepTheirSectionWhenRecreated() {
        sync();
        attend("04/Mar/2024", 101, 1, true);
        attend("04/Mar/2024", 102, 1, false);
        attend("04/Mar/2024", 104, 2, false);
        Intent fiveA = new Intent().putExtra("Class", "5").putExtra("Section", "A");
        Activity daily = recreated(ReportAttendanceDaily.class, fiveA);
        Activity monthly = recreated(ReportAttendanceMonthly.class, fiveA);
        Activity student = recreated(ReportAttendanceStudentWise.class, fiveA);
        ((Spinner) student.findViewById(R.id.spinnerStudent)).setSelection(2);
        settle();
        // From and to are both 4 Mar, so each report covers that single day.
        for (Activity report : asList(daily, monthly, student)) {
            pick(report, R.id.buttonDateFrom, 2024, 2, 4);
            pick(report, R.id.buttonDateTo, 2024, 2, 4);
            report.findViewById(R.id.buttonView).performClick();
            settle();
        }
        // 101 present and 102 absent give 1 1. 104 belongs to ClassID 2 and is left out.
        assertEquals(asList("04/Mar/2024 1 1"), rows(daily, R.id.recyclerAttendance));
        assertEquals(asList("Mar/2024 1 1"), rows(monthly, R.id.recyclerAttendance));
        assertEquals(asList("04/Mar/2024 0 1"), rows(student, R.id.recyclerAttendance));
        // The summary is recreated from the same extras that marking screens send.
        AttendanceSummary summary = recreated(AttendanceSummary.class,
                new Intent().putExtra("ClassID", "1").putExtra("DateofAttendance", "04/Mar/2024"));
        assertEquals(asList("04/Mar/2024 1 1"), rows(summary, R.id.recyclerAttendanceSummary));
    }

    @Test
    public void reportsSentWithTheirFirstDatesGetTodaysRowsInAnotherLanguage() {
        sync();
        String today = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date());
        attend(today, 101, 1, true);
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // No dates are picked, so the reports use the dates they start with. These must cover
            // today and be sent in a form the service matches under a German default.
            Activity daily = open(ReportAttendanceDaily.class, "5", "A");
            Activity monthly = open(ReportAttendanceMonthly.class, "5", "A");
            daily.findViewById(R.id.buttonView).performClick();
            monthly.findViewById(R.id.buttonView).performClick();
            settle();
            assertEquals(asList(today + " 1 0"), rows(daily, R.id.recyclerAttendance));
            // Dropping the first three characters turns the daily form into the monthly one, for
            // example "04/Mar/2024" into "Mar/2024".
            assertEquals(asList(today.substring(3) + " 1 0"), rows(monthly, R.id.recyclerAttendance));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void dashboardAttendanceSummaryShowsTodayForTheChosenSection() {
        sync();
        // The dashboard's summary button goes through the same class and section selection as the
        // attendance buttons.
        ReportsDashBoard dashboard = open(ReportsDashBoard.class, new Intent());
        dashboard.findViewById(R.id.buttonAttendanceSummary).performClick();
        SelectClass classes = open(SelectClass.class, started(dashboard));
        tap(classes, R.id.recyclerClasses, "5");
        SelectSection sections = open(SelectSection.class, started(classes));
        tap(sections, R.id.recyclerSection, "A");
        // The rows are stored after the section is tapped but before the summary is opened. They
        // only need to be in place when the summary activity loads them.
        String today = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date());
        attend(today, 101, 1, true);
        attend(today, 102, 1, false);
        attend(today, 104, 2, true);
        // 101 present and 102 absent give "1 1". StudentID 104 is under ClassID 2, so it is
        // excluded.
        assertEquals(asList(today + " 1 1"), rows(summary(sections, today), R.id.recyclerAttendanceSummary));
    }
}
