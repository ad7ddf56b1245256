/*
 * Checks, under Robolectric, the lookups the screens make on the local tables. Before each test
 * the tables are created, and three class sections and three students are parsed from JSON with
 * Gson and saved. Each test then reads them back through ClassSectionDao, StudentStore or
 * CalendarDao, so the expected IDs below come from that fixture.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.db.SchoolDatabaseHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassesAndSectionsInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.HolidayInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentsInfoForList;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.WeeklyOffInfo;

/** The local-table rules that the attendance, marks and report screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    Context context;
    Gson gson = new Gson();

    @Before
    public void createTables() {
        // The tables are made explicitly because BaseDao's create hook makes none.
        context = RuntimeEnvironment.getApplication();
        new SchoolDatabaseHelper(context).createTables();
        // Class 5 has sections A and B with IDs 1 and 2; class 6 section A has ID 3.
        new ClassSectionDao(context).saveClassSections(gson.fromJson(
                "[{\"ID\":1,\"ClassName\":\"5\",\"SectionName\":\"A\",\"UpdateNumber\":1},"
                        + "{\"ID\":2,\"ClassName\":\"5\",\"SectionName\":\"B\",\"UpdateNumber\":1},"
                        + "{\"ID\":3,\"ClassName\":\"6\",\"SectionName\":\"A\",\"UpdateNumber\":2}]",
                ClassesAndSectionsInfo[].class));
        // Two students are in section ID 2 with rolls 1 and 2, and one is in section ID 3 with
        // roll 1.
        new StudentStore(context).saveStudents(gson.fromJson(
                "[{\"ID\":11,\"StudentName\":\"Asha\",\"StudentRollNumber\":1,\"CurrentClassID\":2,\"UpdateNumber\":1},"
                        + "{\"ID\":12,\"StudentName\":\"Ravi\",\"StudentRollNumber\":2,\"CurrentClassID\":2,\"UpdateNumber\":1},"
                        + "{\"ID\":13,\"StudentName\":\"Mina\",\"StudentRollNumber\":1,\"CurrentClassID\":3,\"UpdateNumber\":1}]",
                StudentInfo[].class));
    }

    @Test
    public void classSectionsAreFoundByClassAndSectionName() {
        ClassSectionDao dao = new ClassSectionDao(context);
        assertEquals("2", dao.getSectionId("5", "B"));
        // A missing section gives an empty string, not null.
        assertEquals("", dao.getSectionId("5", "C"));
        // Section names begin with an empty entry before the names.
        assertEquals(Arrays.asList("", "A", "B"), dao.getSectionNames("5"));
        // A resent row replaces the stored one instead of adding a second.
        dao.saveClassSections(gson.fromJson("[{\"ID\":2,\"ClassName\":\"5\",\"SectionName\":\"C\",\"UpdateNumber\":3}]",
                ClassesAndSectionsInfo[].class));
        assertEquals(Arrays.asList("", "A", "C"), dao.getSectionNames("5"));
    }

    @Test
    public void studentsAreListedAndFoundWithinTheirClass() {
        StudentStore store = new StudentStore(context);
        String classId = store.findClassSectionId("5", "B");
        assertEquals("2", classId);
        // Each label reads roll number, a bar and the name, after a leading empty entry.
        assertEquals(Arrays.asList("", "1 | Asha", "2 | Ravi"), store.getStudentLabels(classId));
        List<StudentsInfoForList> students = store.getStudentsByClass(classId);
        assertEquals(2, students.size());
        // Index 1 holds the roll-2 student, whose ID is 12.
        assertEquals("Ravi", students.get(1).getStudentName());
        assertEquals("2", students.get(1).getStudentRollNo());
        assertEquals(Integer.valueOf(12), students.get(1).getStudentId());
        // The arguments are roll number, then class-section ID: roll 1 in section 3 is student 13.
        assertEquals("13", store.findStudentId("1", "3"));
        // An unknown roll gives -1, while an unknown class gives an empty string.
        assertEquals("-1", store.findStudentId("9", classId));
        assertEquals("", store.findClassSectionId("7", "A"));
    }

    @Test
    public void weeklyOffsAndHolidaysAreRecognised() throws Exception {
        CalendarDao calendar = new CalendarDao(context);
        calendar.saveWeeklyOffs(gson.fromJson("[{\"ID\":1,\"DayOfHoliday\":\"Sunday\",\"Description\":\"Weekly off\",\"Updatid\":1}]",
                WeeklyOffInfo[].class));
        // The holiday is stored with a midnight time part; isHoliday still matches it from a
        // dd/MMM/yyyy date, which toDbDate turns into the stored date part.
        calendar.saveHolidays(gson.fromJson(
                "[{\"ID\":1,\"DateOfHoliday\":\"2024-03-05T00:00:00\",\"Description\":\"Holi\",\"Updatid\":1}]",
                HolidayInfo[].class));
        assertEquals("2024-03-05", new AdLoader().toDbDate("05/Mar/2024"));
        // The stored Sunday off makes the Sunday before the holiday an off day and the Monday
        // after it a working day.
        assertTrue(calendar.isWeeklyOffDate("03/Mar/2024"));
        assertFalse(calendar.isWeeklyOffDate("04/Mar/2024"));
        assertTrue(calendar.isHoliday("05/Mar/2024"));
        assertFalse(calendar.isHoliday("06/Mar/2024"));
    }
}
