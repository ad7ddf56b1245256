/*
 * The stand-in school service's homework methods: save one homework that a teacher posts, and the
 * homework of a class section newer than the ID and update number that the app sends.
 */
package school.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeworkMethods {

    static void register(SchoolService service) {
        SchoolData data = service.data;
        service.onKeyed(53, p -> {
            JsonObject homework = new Gson().fromJson(p.get("jsonData"), JsonObject.class);
            String date = homework.has("HomeWorkDate") ? homework.get("HomeWorkDate").getAsString() : "";
            try {
                homework.addProperty("HomeWorkDate", serviceDate(date));
            } catch (ParseException ex) {
                return "Process has failed. The homework date " + date + " is not a dd/MMM/yyyy date.";
            }
            homework.addProperty("ID", data.nextId("Homework"));
            homework.addProperty("UpdateNumber", data.max("Homework", "UpdateNumber") + 1);
            data.table("Homework").add(homework);
            return "Homework saved.";
        });
        service.onKeyed(54, p -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject section : data.table("ClassSections")) {
                if (String.valueOf(section.get("ID").getAsLong()).equals(p.get("classid"))) {
                    for (JsonObject row : data.newer("Homework", "UpdateNumber", p.get("id"), p.get("updateid"))) {
                        if (section.get("ClassName").equals(row.get("ClassName"))
                                && section.get("SectionName").equals(row.get("SectionName"))) rows.add(row);
                    }
                }
            }
            return SchoolData.json(rows);
        });
    }

    /** The app's dd/MMM/yyyy (English months) as the service's yyyy-MM-ddT00:00:00. */
    static String serviceDate(String date) throws ParseException {
        SimpleDateFormat app = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        app.setLenient(false);
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.ENGLISH).format(app.parse(date));
    }
}
