/*
 * Exercises the marks, conduct, remarks and report-card screens against the test service. Each
 * test first syncs the school data, then opens a screen for a class and section, chooses a
 * subject, exam or student with pick, types into the row views and saves. Results are read from
 * the service's tables through stored, from the local database through localRows, and from the
 * shown rows through texts. The class-level screen size lets short lists lay out every row, so
 * rows can be reached by adapter position without scrolling.
 */
package org.valdafen.eschool_teacher.Reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.school.db.BaseDao;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportDashboard;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportOthers;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportRemarks;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReports;
import org.valdafen.eschool_teacher.Transaction.PostReports.ViewTimeTable;

import testing.ServiceTest;

/** Marks, conduct, remarks and report cards against the stand-in service. */
@Config(qualifiers = "w400dp-h2000dp")
public class MarksReportsTest extends ServiceTest {

    /**
     * Selects the last item whose text matches exactly; with no match the spinner keeps its
     * selection.
     */
    static void pick(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        }
        settle();
    }

    static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        // Only the rows attached to the RecyclerView right now are read, so rows scrolled out of
        // view are missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Counts rows in the shared local database, where the dashboards store the downloaded marks
     * and remarks.
     */
    long localRows(String table) {
        return DatabaseUtils.queryNumEntries(new BaseDao(context).getReadableDatabase(), table);
    }

    /** "StudentID:value" of the service's rows of a table from the given index on. */
    List<String> stored(String table, String key, int from) {
        List<String> values = new ArrayList<String>();
        List<JsonObject> rows = service.data.table(table);
        // The ID is the JSON element's text, so a number shows bare, as in 101:88, while the value
        // is taken with getAsString.
        for (JsonObject row : rows.subList(from, rows.size())) values.add(row.get("StudentID") + ":" + row.get(key).getAsString());
        return values;
    }

    @Test
    public void dashboardsDownloadNewMarksOnceAndOpenClassSelectionWithTheirFlows() {
        sync();
        PostReportDashboard posting = open(PostReportDashboard.class, null, null);
        // Opening the posting dashboard downloads all twelve of the service's marks.
        assertEquals(12, localRows("MarksStudent"));
        assertTrue(ShadowToast.showedToast("Processed : Marks -12"));
        ReportsDashBoard reports = open(ReportsDashBoard.class, null, null);
        // A second dashboard finds nothing new, so the count stays at twelve and its toast reports
        // zero.
        assertEquals(12, localRows("MarksStudent"));
        assertTrue(ShadowToast.showedToast("Processed : Marks -0"));

        // Each row holds the dashboard, the button and the Intent extra that SelectClass must
        // receive; both dashboards share four of these flows.
        Object[][] routes = {{posting, R.id.buttonPostReport, "PostReport"}, {posting, R.id.buttonPostReportConduct, "Conduct"},
                {posting, R.id.buttonPostReportRemarks, "PostRemarks"}, {posting, R.id.buttonReportStudent, "ReportStudentWise"},
                {posting, R.id.buttonReportSummaryStudent, "ReportSummaryStudent"},
                {posting, R.id.buttonReportSummarySubject, "ReportSummarySubject"},
                {posting, R.id.buttonAttendanceSummary, "ReportAttendanceSummary"},
                {reports, R.id.buttonReportStudent, "ReportStudentWise"}, {reports, R.id.buttonReportSummaryStudent, "ReportSummaryStudent"},
                {reports, R.id.buttonReportSummarySubject, "ReportSummarySubject"},
                {reports, R.id.buttonAttendanceSummary, "ReportAttendanceSummary"}};
        for (Object[] route : routes) {
            Activity dashboard = (Activity) route[0];
            dashboard.findViewById((Integer) route[1]).performClick();
            Intent intent = started(dashboard);
            assertEquals(SelectClass.class.getName(), intent.getComponent().getClassName());
            assertEquals(route[2], intent.getStringExtra("Intent"));
        }
    }

    @Test
    public void typedMarksOfTheSectionAreStoredForTheSubjectAndExam() {
        sync();
        PostReports screen = open(PostReports.class, "5", "A");
        pick(screen, R.id.spinnerSubject, "Mathematics");
        pick(screen, R.id.spinnerExam, "Annual");
        RecyclerView list = screen.findViewById(R.id.recyclerPostReports);
        // The blank second entry is sent as mark 0 and still counts in the saved total of three.
        String[] typed = {"88", "", "41"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textViewMarksInput)).setText(typed[i]);
        }
        screen.findViewById(R.id.buttonSaveReport).performClick();
        settle();

        assertTrue(ShadowToast.showedToast("Marks saved: 3"));
        // The service already held twelve marks, so the new ones are rows 12 to 14, with IDs and
        // update numbers 13 to 15, all for class ID 1 and students 101 to 103.
        List<JsonObject> marks = service.data.table("Marks").subList(12, 15);
        List<String> sent = new ArrayList<String>();
        for (JsonObject mark : marks) {
            sent.add(mark.get("ID") + " " + mark.get("UpdateNumber") + " " + mark.get("ClassID") + " " + mark.get("StudentID") + " "
                    + mark.get("ExamSubject").getAsString() + " " + mark.get("ExamDescription").getAsString() + " " + mark.get("Marks"));
        }
        assertEquals(Arrays.asList("13 13 1 101 Mathematics Annual 88", "14 14 1 102 Mathematics Annual 0",
                "15 15 1 103 Mathematics Annual 41"), sent);
    }

    static EditText marksOf(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textViewMarksInput);
    }

    /** Scrolls the list to a row and types the marks into each shown row from the fifth on. */
    static void scrollAndType(RecyclerView list, int position, String marks) {
        list.scrollToPosition(position);
        settle();
        // Typing starts at position 4 and skips rows that are not bound, so only the rows shown
        // after the scroll change; null marks only scroll.
        for (int i = 4; i < list.getAdapter().getItemCount() && marks != null; i++) {
            if (list.findViewHolderForAdapterPosition(i) != null) marksOf(list, i).setText(marks);
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void marksOfALongListStayWithTheirStudentsWhenRowsAreReused() {
        // Adds 37 students with IDs 201 to 237 and rolls 4 to 40 to class ID 1, giving 40 rows:
        // from position 3 on, position p is student 198 + p.
        for (int i = 0; i < 37; i++) {
            JsonObject student = new JsonObject();
            student.addProperty("ID", 201 + i);
            student.addProperty("StudentName", "Student " + (4 + i));
            student.addProperty("StudentRollNumber", 4 + i);
            student.addProperty("CurrentClassID", 1);
            student.addProperty("UpdateNumber", 2 + i);
            service.data.table("Students").add(student);
        }
        sync();
        PostReports screen = open(PostReports.class, "5", "A");
        pick(screen, R.id.spinnerSubject, "Science");
        pick(screen, R.id.spinnerExam, "Annual");
        RecyclerView list = screen.findViewById(R.id.recyclerPostReports);
        // Rows 0 and 1 are on screen at first, so they are typed into directly.
        marksOf(list, 0).setText("88");
        marksOf(list, 1).setText("");
        // Filling the far end and then the middle writes into recycled views; rows 0 and 1 and row
        // 8 must still show their own marks afterwards.
        scrollAndType(list, 39, "41");
        scrollAndType(list, 8, "50");
        scrollAndType(list, 0, null);
        assertEquals(Arrays.asList("88", ""), Arrays.asList(marksOf(list, 0).getText().toString(), marksOf(list, 1).getText().toString()));
        scrollAndType(list, 8, null);
        assertEquals("50", marksOf(list, 8).getText().toString());
        screen.findViewById(R.id.buttonSaveReport).performClick();
        settle();

        List<String> sent = stored("Marks", "Marks", 12);
        // Position 8 is student 206 and position 39 is student 237 by the rule above, so each mark
        // reached its own student and not the one that last used the view.
        assertEquals(Arrays.asList("101:88", "102:0", "206:50", "237:41"), Arrays.asList(sent.get(0), sent.get(1), sent.get(8), sent.get(39)));
    }

    @Test
    public void aDescriptorChosenPerStudentIsStoredForTheCategory() {
        sync();
        PostReportOthers screen = open(PostReportOthers.class, "5", "B");
        pick(screen, R.id.spinnerExam, "Annual");
        pick(screen, R.id.spinnerSubject, "Discipline");
        RecyclerView list = screen.findViewById(R.id.recyclerPostReports);
        // These are indexes into the options blank, A, B and C that each row spinner is taken to
        // list.
        String[] chosen = {"B", "A"};
        for (int i = 0; i < chosen.length; i++) {
            Spinner row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.spinnerMarksInput);
            row.setSelection(Arrays.asList("", "A", "B", "C").indexOf(chosen[i]));
            settle();
        }
        // rows bound again show the choice stored under their position
        list.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals("B", ((Spinner) list.getChildAt(0).findViewById(R.id.spinnerMarksInput)).getSelectedItem());
        screen.findViewById(R.id.buttonSaveReport).performClick();
        settle();

        assertTrue(ShadowToast.showedToast("Marks saved: 2"));
        // Students 104 and 105 are the two students of 5-B; the descriptor goes into
        // MarksDescription, and the row is not marked as a subject.
        assertEquals(Arrays.asList("104:B", "105:A"), stored("Marks", "MarksDescription", 12));
        assertEquals(false, service.data.table("Marks").get(12).get("IsSubject").getAsBoolean());
        // After saving, the category spinner is enabled again.
        assertTrue(screen.findViewById(R.id.spinnerSubject).isEnabled());
    }

    @Test
    public void savingConductBeforeChoosingACategoryStoresNothing() {
        sync();
        PostReportOthers screen = open(PostReportOthers.class, "5", "B");
        // With no category chosen, the save sends no rows: the toast reports zero and the service
        // keeps its twelve marks.
        screen.findViewById(R.id.buttonSaveReport).performClick();
        settle();
        assertEquals("Marks saved: 0", ShadowToast.getTextOfLatestToast());
        assertEquals(12, service.data.table("Marks").size());
    }

    @Test
    public void aSavedRemarkIsStoredDownloadedAndListed() {
        sync();
        PostReportRemarks screen = open(PostReportRemarks.class, "5", "A");
        pick(screen, R.id.spinnerStudent, "1 | Aarav Shah");
        pick(screen, R.id.spinnerExam, "Half Yearly");
        // Nothing is listed before the save.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerRemarks)).getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.editTextMarkRemarks)).setText("Good progress in algebra.");
        screen.findViewById(R.id.buttonSaveMarkRemarks).performClick();
        settle();

        // The service held one remark, so the new one is row 1; afterwards the local table holds
        // both remarks, and the list shows them in that order.
        assertEquals(Arrays.asList("101:Good progress in algebra."), stored("Remarks", "Remarks", 1));
        assertEquals(2, localRows("MarksStudentRemarks"));
        assertEquals(Arrays.asList("Attentive in class; keep reading every day.", "Good progress in algebra."),
                texts(screen, R.id.recyclerRemarks, R.id.tv_subject_abbr));
    }

    @Test
    public void marksConductRemarksAndTimeTableKeepTheirClassSectionWhenRecreated() {
        sync();
        // Each screen comes from recreated, and the counts show that it kept its class and
        // section: three rows for 5-A, two conduct rows for 5-B, and four student choices, a blank
        // one plus three.
        PostReports marks = recreated(PostReports.class, "5", "A");
        assertEquals(3, ((RecyclerView) marks.findViewById(R.id.recyclerPostReports)).getAdapter().getItemCount());
        PostReportOthers conduct = recreated(PostReportOthers.class, "5", "B");
        pick(conduct, R.id.spinnerSubject, "Conduct");
        assertEquals(2, ((RecyclerView) conduct.findViewById(R.id.recyclerPostReports)).getAdapter().getItemCount());
        PostReportRemarks remarks = recreated(PostReportRemarks.class, "5", "A");
        assertEquals(4, ((Spinner) remarks.findViewById(R.id.spinnerStudent)).getCount());
        ViewTimeTable timeTable = recreated(ViewTimeTable.class, "5", "A");
        assertEquals("Class: 5 A", ((TextView) timeTable.findViewById(R.id.textViewClasses)).getText().toString());
    }

    @Test
    public void savesWithoutAnExamOrAStudentStoreNothing() {
        sync();
        PostReports marks = open(PostReports.class, "5", "A");
        // A subject without an exam fails the save with a toast, and the service's twelve marks
        // are untouched.
        pick(marks, R.id.spinnerSubject, "English");
        marks.findViewById(R.id.buttonSaveReport).performClick();
        settle();
        assertEquals("Process has failed. Choose a subject and an exam for every student.", ShadowToast.getTextOfLatestToast());
        assertEquals(12, service.data.table("Marks").size());

        PostReportRemarks remarks = open(PostReportRemarks.class, "5", "A");
        // An exam without a student sends no remark, so the service still has only its first one.
        pick(remarks, R.id.spinnerExam, "Annual");
        ((EditText) remarks.findViewById(R.id.editTextMarkRemarks)).setText("Well done.");
        remarks.findViewById(R.id.buttonSaveMarkRemarks).performClick();
        settle();
        assertEquals(1, service.data.table("Remarks").size());
    }

    @Test
    public void aStudentsReportCardListsTheDownloadedMarksConductAndRemarks() {
        sync();
        open(PostReportDashboard.class, null, null);
        // The dashboard download brings the marks, and uploadRemarks, run on a remarks screen
        // before the card opens, lets the card list the service's remark.
        PostReportRemarks.uploadRemarks(open(PostReportRemarks.class, "5", "A"));
        settle();
        ReportCardStudent card = open(ReportCardStudent.class, "5", "A");
        pick(card, R.id.spinnerExam, "Half Yearly");
        pick(card, R.id.spinnerStudent, "1 | Aarav Shah");

        // For the first student the subjects appear in the order English, Mathematics, Science,
        // with marks 80, 90 and 78, one conduct descriptor and one remark.
        assertEquals(Arrays.asList("English", "Mathematics", "Science"), texts(card, R.id.recyclerReportStudent, R.id.textView_subject_name));
        assertEquals(Arrays.asList("80", "90", "78"), texts(card, R.id.recyclerReportStudent, R.id.textView_subject_marks));
        assertEquals(Arrays.asList("Excellent"), texts(card, R.id.recyclerReportStudentConduct, R.id.textView_subject_marks));
        assertEquals(Arrays.asList("Attentive in class; keep reading every day."),
                texts(card, R.id.recyclerReportStudentRemarks, R.id.tv_subject_abbr));

        // The second student's marks replace the first student's, and the remark list empties
        // because that student has none.
        pick(card, R.id.spinnerStudent, "2 | Diya Menon");
        assertEquals(Arrays.asList("40", "20", "50"), texts(card, R.id.recyclerReportStudent, R.id.textView_subject_marks));
        assertEquals(0, ((RecyclerView) card.findViewById(R.id.recyclerReportStudentRemarks)).getAdapter().getItemCount());
    }

    @Test
    public void aCorrectedMarkIsListedOnceWithItsNewValue() {
        sync();
        open(PostReportDashboard.class, null, null);
        PostReports screen = open(PostReports.class, "5", "A");
        pick(screen, R.id.spinnerSubject, "English");
        pick(screen, R.id.spinnerExam, "Half Yearly");
        RecyclerView list = screen.findViewById(R.id.recyclerPostReports);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewMarksInput)).setText("85");
        screen.findViewById(R.id.buttonSaveReport).performClick();
        settle();
        open(PostReportDashboard.class, null, null);

        ReportCardStudent card = open(ReportCardStudent.class, "5", "A");
        pick(card, R.id.spinnerExam, "Half Yearly");
        pick(card, R.id.spinnerStudent, "1 | Aarav Shah");
        // The corrected English mark is listed once, after the other subjects, and carries 85
        // instead of its first value.
        assertEquals(Arrays.asList("Mathematics", "Science", "English"), texts(card, R.id.recyclerReportStudent, R.id.textView_subject_name));
        assertEquals(Arrays.asList("90", "78", "85"), texts(card, R.id.recyclerReportStudent, R.id.textView_subject_marks));
    }

    @Test
    public void theClassSummaryShowsTheServiceCountsAndTheirShares() {
        sync();
        ReportCardSummaryStudent summary = open(ReportCardSummaryStudent.class, "5", "A");
        pick(summary, R.id.spinnerExam, "Half Yearly");
        summary.findViewById(R.id.buttonView).performClick();
        settle();

        int[] views = {R.id.textViewPassed, R.id.textViewFailed, R.id.textViewDistinction,
                R.id.textViewPassedP, R.id.textViewFailedP, R.id.textViewDistinctionP};
        List<String> shown = new ArrayList<String>();
        for (int view : views) shown.add(((TextView) summary.findViewById(view)).getText().toString());
        // Of the three students, 2 passed, 1 failed and 1 had distinction; each share is the count
        // over three with two decimals, so 2/3 gives 66.67% and 1/3 gives 33.33%.
        assertEquals(Arrays.asList("2", "1", "1", "66.67%", "33.33%", "33.33%"), shown);
    }

    @Test
    public void theSubjectSummaryShowsEachSubjectsCountsAndShares() {
        sync();
        ReportCardSummarySubject summary = open(ReportCardSummarySubject.class, "5", "A");
        pick(summary, R.id.spinnerExam, "Half Yearly");
        summary.findViewById(R.id.buttonView).performClick();
        settle();

        List<String> numbers = new ArrayList<String>(), percents = new ArrayList<String>();
        // Each column's texts are appended in turn, so the lists read the subject names, then the
        // pass, fail and distinction counts per subject.
        for (int id : new int[]{R.id.textView_year_month, R.id.textView_pass_number, R.id.textView_fail_number, R.id.textView_distinction_number}) {
            numbers.addAll(texts(summary, R.id.recyclerviewNumbers, id));
            percents.addAll(texts(summary, R.id.recyclerviewPercent, id));
        }
        assertEquals(Arrays.asList("English", "Mathematics", "Science", "3", "2", "3", "0", "1", "0", "1", "1", "1"), numbers);
        // For Mathematics, 2 of 3 passed gives 66.67% and 1 failed gives 33.33%; English and
        // Science, with 3 of 3 passed, give 100.00%.
        assertEquals(Arrays.asList("English", "Mathematics", "Science", "100.00%", "66.67%", "100.00%",
                "0.00%", "33.33%", "0.00%", "33.33%", "33.33%", "33.33%"), percents);
    }

    @Test
    public void reportCardAndSummariesKeepTheirSectionWhenRecreated() {
        sync();
        open(PostReportDashboard.class, null, null);
        // The dashboard download above is what gives the card its marks.
        ReportCardStudent card = recreated(ReportCardStudent.class, "5", "A");
        pick(card, R.id.spinnerExam, "Half Yearly");
        pick(card, R.id.spinnerStudent, "1 | Aarav Shah");
        assertEquals(Arrays.asList("80", "90", "78"), texts(card, R.id.recyclerReportStudent, R.id.textView_subject_marks));

        ReportCardSummaryStudent student = recreated(ReportCardSummaryStudent.class, "5", "A");
        pick(student, R.id.spinnerExam, "Half Yearly");
        student.findViewById(R.id.buttonView).performClick();
        settle();
        assertEquals("2", ((TextView) student.findViewById(R.id.textViewPassed)).getText().toString());
        ReportCardSummarySubject subject = recreated(ReportCardSummarySubject.class, "5", "A");
        pick(subject, R.id.spinnerExam, "Half Yearly");
        subject.findViewById(R.id.buttonView).performClick();
        settle();
        assertEquals(Arrays.asList("3", "2", "3"), texts(subject, R.id.recyclerviewNumbers, R.id.textView_pass_number));
    }
}
