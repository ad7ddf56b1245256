/*
 * Decides where a tap on a section row leads. It reads the section name from the tapped row and
 * switches on the section screen's intentType to pick the target activity. Recognised values open
 * that screen with the section and class names as extras. The attendance-summary case also adds
 * the section's ID and today's date. A null or unknown value opens MainDashBoard with no extras
 * instead.
 */
package app.school.teacher.ui.select;

import android.content.Intent;
import android.view.View;

import app.database.dao.ClassSectionDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.valdafen.eschool_teacher.MainDashBoard;
import org.valdafen.eschool_teacher.Reports.AttendanceSummary;
import org.valdafen.eschool_teacher.Reports.ReportAttendanceDaily;
import org.valdafen.eschool_teacher.Reports.ReportAttendanceMonthly;
import org.valdafen.eschool_teacher.Reports.ReportAttendanceStudentWise;
import org.valdafen.eschool_teacher.Reports.ReportCardStudent;
import org.valdafen.eschool_teacher.Reports.ReportCardSummaryStudent;
import org.valdafen.eschool_teacher.Reports.ReportCardSummarySubject;
import org.valdafen.eschool_teacher.Reports.ReportViewHomework;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.MarkAbsence;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.MarkAbsenceInBatch;
import org.valdafen.eschool_teacher.Transaction.AttendanceInput.MarkPresence;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectSection;
import org.valdafen.eschool_teacher.Transaction.Homework;
import org.valdafen.eschool_teacher.Transaction.Notices.PostGallery;
import org.valdafen.eschool_teacher.Transaction.Notices.PostNotices;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportOthers;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReportRemarks;
import org.valdafen.eschool_teacher.Transaction.PostReports.PostReports;
import org.valdafen.eschool_teacher.Transaction.PostReports.ViewTimeTable;
import org.valdafen.eschool_teacher.Transaction.UploadTimeTable;

public class SectionSelectClickListener implements View.OnClickListener {
    public final SelectSection.SectionAdapter adapter;
    public final SelectSection.SectionAdapter.SectionViewHolder holder;

    public SectionSelectClickListener(SelectSection.SectionAdapter sectionAdapter, SelectSection.SectionAdapter.SectionViewHolder holder) {
        adapter = sectionAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The visible row text is used as the section name passed to every target.
        String sectionName = holder.nameView.getText().toString();
        Intent intent;
        // A switch on a null String throws NullPointerException, so null is replaced by "" first.
        // That value then falls to the default case. The replacement is written back to the
        // screen's field and persists for later taps.
        if (adapter.selectSection.intentType == null)
            adapter.selectSection.intentType = "";
        // Matching is exact and case-sensitive. Each case only chooses the target class, and the
        // shared extras are added after the switch.
        switch (adapter.selectSection.intentType) {
            case "ViewTimeTable":
                intent = new Intent(adapter.selectSection.getBaseContext(), ViewTimeTable.class);
                break;

            case "UploadTimeTable":
                intent = new Intent(adapter.selectSection.getBaseContext(), UploadTimeTable.class);
                break;

            case "Homework":
                intent = new Intent(adapter.selectSection.getBaseContext(), Homework.class);
                break;

            case "PostReport":
                intent = new Intent(adapter.selectSection.getBaseContext(), PostReports.class);
                break;

            case "Conduct":
                intent = new Intent(adapter.selectSection.getBaseContext(), PostReportOthers.class);
                break;

            case "PostRemarks":
                intent = new Intent(adapter.selectSection.getBaseContext(), PostReportRemarks.class);
                break;

            // "Attendance" opens MarkAbsence. The separate "MarkPresence" and "MarkInBatch" values
            // lead to the other marking screens.
            case "Attendance":
                intent = new Intent(adapter.selectSection.getBaseContext(), MarkAbsence.class);
                break;

            case "PostNotice":
                intent = new Intent(adapter.selectSection.getBaseContext(), PostNotices.class);
                break;

            case "Gallery":
                intent = new Intent(adapter.selectSection.getBaseContext(), PostGallery.class);
                break;

            case "ReportSummaryStudent":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportCardSummaryStudent.class);
                break;

            case "ReportStudentWise":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportCardStudent.class);
                break;

            case "ReportAttendanceSummary":
                intent = new Intent(adapter.selectSection.getBaseContext(), AttendanceSummary.class);
                // AttendanceSummary reads the section's ID and a date, not the names: today's summary.
                intent.putExtra("ClassID", new ClassSectionDao(adapter.selectSection).getSectionId(adapter.selectSection.className, sectionName));
                // The pattern gives a two-digit day, an English three-letter month and a
                // four-digit year separated by slashes. The English locale keeps month names the
                // same whatever the device language is.
                intent.putExtra("DateofAttendance", new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date()));
                break;

            case "ReportSummarySubject":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportCardSummarySubject.class);
                break;

            case "MarkPresence":
                intent = new Intent(adapter.selectSection.getBaseContext(), MarkPresence.class);
                break;

            case "MarkInBatch":
                intent = new Intent(adapter.selectSection.getBaseContext(), MarkAbsenceInBatch.class);
                break;

            case "ViewHomeWork":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportViewHomework.class);
                break;

            case "ViewDaily":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportAttendanceDaily.class);
                break;

            case "ViewMonthly":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportAttendanceMonthly.class);
                break;

            case "ViewStudent":
                intent = new Intent(adapter.selectSection.getBaseContext(), ReportAttendanceStudentWise.class);
                break;

            default:
                // unknown target: go back to the dashboard without extras
                intent = new Intent(adapter.selectSection.getBaseContext(), MainDashBoard.class);
                // This case starts the activity itself and returns, so the dashboard never
                // receives the Section and Class extras added below.
                adapter.selectSection.startActivity(intent);
                return;
        }
        // Every recognised case gets these two extras. For ReportAttendanceSummary they sit
        // alongside ClassID and DateofAttendance.
        intent.putExtra("Section", sectionName);
        // The class name comes from the section screen's field, which holds the class chosen on
        // the previous screen.
        intent.putExtra("Class", adapter.selectSection.className);
        adapter.selectSection.startActivity(intent);
    }
}
