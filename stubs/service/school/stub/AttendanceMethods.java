/*
 * The stand-in school service's attendance methods: saving a class's attendance for a date (a
 * second save of a student and date replaces the first) and the counts computed from what was
 * saved: per date for a class, per month for a class and per date for one student. Dates are the
 * app's dd/MMM/yyyy with English months.
 */
package school.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

public class AttendanceMethods {

    static final DateTimeFormatter DAY = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dd/MMM/yyyy").toFormatter(Locale.ENGLISH);
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM/yyyy", Locale.ENGLISH);

    static void register(SchoolService service) {
        SchoolData data = service.data;
        service.onKeyed(52, p -> save(data, JsonParser.parseString(p.get("jsonData")).getAsJsonArray()));
        service.onKeyed(58, p -> counts(data, "ClassID", p.get("classid"), p, day -> day, DAY));
        service.onKeyed(65, p -> counts(data, "ClassID", p.get("classid"), p, day -> day.withDayOfMonth(1), MONTH));
        service.onKeyed(64, p -> counts(data, "StudentID", p.get("studentid"), p, day -> day, DAY));
    }

    /** Stores each sent AttendanceInfo row, replacing the one of the same student and date. */
    static String save(SchoolData data, JsonArray sent) {
        List<JsonObject> table = data.table("Attendance");
        for (JsonElement element : sent) {
            JsonObject row = element.getAsJsonObject();
            LocalDate day = day(row);
            table.removeIf(saved -> saved.get("StudentID").getAsLong() == row.get("StudentID").getAsLong() && day(saved).equals(day));
            row.addProperty("ID", data.nextId("Attendance"));
            table.add(row);
        }
        return "Attendance saved for " + sent.size() + " students.";
    }

    /**
     * AttendanceResult rows of the saved attendance whose key (class or student) is id, dated from
     * fromDate to todate: present and absent counted per period (a day or a month), oldest first.
     */
    static String counts(SchoolData data, String key, String id, Map<String, String> p,
                         UnaryOperator<LocalDate> period, DateTimeFormatter shown) {
        LocalDate from = LocalDate.parse(p.get("fromDate").trim(), DAY), to = LocalDate.parse(p.get("todate").trim(), DAY);
        Map<LocalDate, JsonObject> rows = new TreeMap<LocalDate, JsonObject>();
        for (JsonObject saved : data.table("Attendance")) {
            LocalDate day = day(saved);
            if (saved.get(key).getAsLong() != SchoolData.number(id) || day.isBefore(from) || day.isAfter(to)) continue;
            JsonObject row = rows.computeIfAbsent(period.apply(day), start -> {
                JsonObject result = new JsonObject();
                result.addProperty("dateofattendance", shown.format(start));
                result.add("classid", saved.get("ClassID"));
                result.addProperty("presenta", 0);
                result.addProperty("absenta", 0);
                return result;
            });
            String count = saved.get("IsPresent").getAsBoolean() ? "presenta" : "absenta";
            row.addProperty(count, row.get(count).getAsInt() + 1);
        }
        return SchoolData.json(new ArrayList<JsonObject>(rows.values()));
    }

    static LocalDate day(JsonObject row) {
        return LocalDate.parse(row.get("DateOfAttendance").getAsString().trim(), DAY);
    }
}
