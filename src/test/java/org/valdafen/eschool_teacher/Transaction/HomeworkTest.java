/*
 * Drives the Homework and ReportViewHomework screens for one class section through the subject
 * spinner, the date picker and the save button. It then checks two things: the rows the service
 * holds, and the rows each screen lists. Every test starts from the base class's fresh service and
 * tables, followed by a full sync. The helpers pickDate and shown act as a user choosing a day and
 * reading the list. Each test opens a screen with class and section extras before picking a date,
 * because the listed rows depend on the chosen day.
 */
package org.valdafen.eschool_teacher.Transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.school.common.SchoolKeyHolder;
import app.school.db.BaseDao;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Reports.ReportViewHomework;

import school.stub.SchoolService;
import testing.ServiceTest;

/** Posting homework (Homework) and viewing it (ReportViewHomework) against the stand-in service. */
@Config(qualifiers = "w400dp-h2000dp")
public class HomeworkTest extends ServiceTest {

    /**
     * Text of the row listed for 5-A on 5 March 2024 after the sync; several tests expect exactly
     * this one row.
     */
    static final String ENGLISH = "English: Read chapter 4 and answer questions 1 to 5.";

    @Before
    public void syncSchool() {
        sync();
    }

    /**
     * Taps the date button, sets the latest dialog to the given day and confirms it, with a
     * zero-based month as in Calendar. settle() lets the work started by the confirmed date finish
     * before the caller reads the list.
     */
    static void pickDate(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.buttonDateHomework).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The rows the screen's list shows, as "subject: description". */
    static List<String> shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerHomework);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only rows laid out in the view, which is why the class asks for a
        // 2000dp-tall screen; rows below the visible area would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // In these rows the second TextView, tv_subject_abbr, holds the homework text, giving
            // for example "Mathematics: Exercise 3.2, sums 1 to 10.".
            rows.add(((TextView) row.findViewById(R.id.tv_subject_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_subject_abbr)).getText());
        }
        return rows;
    }

    @Test
    public void postedHomeworkIsStoredByTheServiceAndListedForItsDateOnly() {
        Homework screen = open(Homework.class, "5", "A");
        Spinner subjects = screen.findViewById(R.id.spinnerSubject);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < subjects.getCount(); i++) names.add(subjects.getItemAtPosition(i));
        // The spinner starts with an empty entry, so position 2 below is "Mathematics".
        assertEquals(Arrays.asList("", "English", "Mathematics", "Science"), names);

        subjects.setSelection(2);
        pickDate(screen, 2024, Calendar.MARCH, 5);
        ((EditText) screen.findViewById(R.id.editTextHomework)).setText("Exercise 3.2, sums 1 to 10.");
        screen.findViewById(R.id.buttonSaveHomeWork).performClick();
        settle();

        // The saved row is appended last with ID and UpdateNumber 4. Its class and section come
        // from the extras, and the picked day is stored as a midnight timestamp,
        // 2024-03-05T00:00:00.
        List<com.google.gson.JsonObject> rows = service.data.table("Homework");
        assertEquals(JsonParser.parseString("{\"ID\":4,\"UpdateNumber\":4,\"ClassName\":\"5\",\"SectionName\":\"A\","
                + "\"SubjectName\":\"Mathematics\",\"HomeWorkDate\":\"2024-03-05T00:00:00\","
                + "\"HomeWorkDescription\":\"Exercise 3.2, sums 1 to 10.\"}"), rows.get(rows.size() - 1));
        // The list for 5 March now holds the synced English row with the new Mathematics row after
        // it.
        assertEquals(Arrays.asList(ENGLISH, "Mathematics: Exercise 3.2, sums 1 to 10."), shown(screen));

        // Choosing another day replaces the list with that day's rows only.
        pickDate(screen, 2024, Calendar.MARCH, 6);
        assertEquals(Arrays.asList("Science: Draw and label the parts of a plant."), shown(screen));
    }

    @Test
    public void homeworkKeepsItsClassAndSectionWhenRecreated() {
        // The activity is rebuilt after setup, and 5-A's row is still listed, so class and section
        // survive the recreation.
        Homework homework = recreated(Homework.class, "5", "A");
        pickDate(homework, 2024, Calendar.MARCH, 5);
        assertEquals(Arrays.asList(ENGLISH), shown(homework));
    }

    @Test
    public void viewHomeworkListsTheChosenSectionsHomeworkForTheChosenDate() {
        ReportViewHomework screen = open(ReportViewHomework.class, "5", "A");
        pickDate(screen, 2024, Calendar.MARCH, 5);
        assertEquals(Arrays.asList(ENGLISH), shown(screen));
    }

    @Test
    public void viewHomeworkKeepsItsSectionWhenRecreated() {
        ReportViewHomework screen = recreated(ReportViewHomework.class, "5", "A");
        pickDate(screen, 2024, Calendar.MARCH, 5);
        assertEquals(Arrays.asList(ENGLISH), shown(screen));
    }

    @Test
    public void anotherSectionsHomeworkIsListedAfterOneSectionsWasFetched() {
        // Spinner position 1 is "English".
        Homework sixA = open(Homework.class, "6", "A");
        ((Spinner) sixA.findViewById(R.id.spinnerSubject)).setSelection(1);
        pickDate(sixA, 2024, Calendar.MARCH, 7);
        ((EditText) sixA.findViewById(R.id.editTextHomework)).setText("Learn the poem by heart.");
        sixA.findViewById(R.id.buttonSaveHomeWork).performClick();
        settle();
        assertEquals(Arrays.asList("English: Learn the poem by heart."), shown(sixA));

        // Opening 5-B after 6-A's rows were fetched still lists 5-B's own homework, so one
        // section's fetch does not keep another section's rows away.
        ReportViewHomework fiveB = open(ReportViewHomework.class, "5", "B");
        pickDate(fiveB, 2024, Calendar.MARCH, 5);
        assertEquals(Arrays.asList("English: Write ten sentences about your school."), shown(fiveB));
    }

    @Test
    public void fetchesStoreOnlyNewRowsOfTheSectionAndARefusalListsNothing() {
        ReportViewHomework screen = open(ReportViewHomework.class, "5", "A");
        // Tapping view fetches again after the fetch made on opening. The count of two shows that
        // the repeat stored no duplicate rows.
        screen.findViewById(R.id.buttonViewHomeWork).performClick();
        settle();
        assertEquals(2, DatabaseUtils.queryNumEntries(new BaseDao(context).getReadableDatabase(), "HomeWorkInfo"));

        // The service does not accept this key. Opening 5-B shows a SchoolService.INVALID_KEY
        // toast, the latest toast ends in " : Home Works", and the list never gets an adapter.
        SchoolKeyHolder.schoolKey = "XYZ999";
        screen = open(ReportViewHomework.class, "5", "B");
        assertTrue(ShadowToast.showedToast(SchoolService.INVALID_KEY));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" : Home Works"));
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerHomework)).getAdapter());
    }
}
