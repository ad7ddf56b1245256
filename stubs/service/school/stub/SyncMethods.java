/*
 * The stand-in school service's sync methods: the school's classes and sections, subjects, students,
 * exams, non-subject descriptors, holidays, weekly offs and teacher info, each answering the rows
 * newer than the ID and update number that the app sends.
 */
package school.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SyncMethods {

    static void register(SchoolService service) {
        SchoolData data = service.data;
        service.onKeyed(49, p -> SchoolData.json(data.newer("ClassSections", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(50, p -> SchoolData.json(data.newer("Subjects", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(51, p -> SchoolData.json(data.newer("Students", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(55, p -> SchoolData.json(data.newer("Exams", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(59, p -> SchoolData.json(data.newer("SubjectOtherMarks", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(10, p -> SchoolData.json(data.newer("Holidays", "Updatid", p.get("id"), p.get("updateid"))));
        service.onKeyed(11, p -> SchoolData.json(data.newer("WeeklyOffs", "Updatid", p.get("id"), null)));
        service.onKeyed(12, p -> {
            List<JsonObject> teachers = new ArrayList<JsonObject>();
            for (JsonObject teacher : data.table("Teachers")) {
                if (String.valueOf(teacher.get("ID").getAsLong()).equals(p.get("id"))) teachers.add(RegistrationMethods.shown(teacher));
            }
            return SchoolData.json(teachers);
        });
    }
}
