/*
 * The stand-in school service's registration methods: the school's name by key, teachers by mobile
 * number and the key e-mailed to a teacher.
 */
package school.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RegistrationMethods {

    public static final String NO_SCHOOL = "No School Found for this School Code";

    static void register(SchoolService service) {
        SchoolData data = service.data;
        service.on(47, p -> data.schoolKey.equalsIgnoreCase(String.valueOf(p.get("schoolKey"))) ? data.schoolName : NO_SCHOOL);
        service.onKeyed(48, p -> {
            List<JsonObject> teachers = new ArrayList<JsonObject>();
            for (JsonObject teacher : byMobile(data, p.get("mobileno"))) teachers.add(shown(teacher));
            return SchoolData.json(teachers);
        });
        service.onKeyed(70, p -> {
            List<JsonObject> teachers = byMobile(data, p.get("mobileno"));
            return teachers.isEmpty() ? "Process has failed. No teacher has this mobile number."
                    : teachers.get(0).get("EmailedKey").getAsString();
        });
    }

    /** A teacher's row as the app may see it: without the key e-mailed to the teacher. */
    static JsonObject shown(JsonObject teacher) {
        JsonObject shown = teacher.deepCopy();
        shown.remove("EmailedKey");
        return shown;
    }

    static List<JsonObject> byMobile(SchoolData data, String mobile) {
        List<JsonObject> teachers = new ArrayList<JsonObject>();
        for (JsonObject teacher : data.table("Teachers")) {
            if (mobile != null && teacher.get("PhoneNumber").getAsString().equals(mobile.trim())) teachers.add(teacher);
        }
        return teachers;
    }
}
