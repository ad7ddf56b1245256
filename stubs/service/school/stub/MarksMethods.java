/*
 * The stand-in school service's marks methods: marks and remarks newer than the ID and update
 * number that the app sends, saving subject marks, non-subject descriptors and remarks, and a class's
 * passes, fails and distinctions for an exam (per student and per subject) counted from the stored
 * marks with the pass and distinction marks of the data file's settings.
 */
package school.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MarksMethods {

    static void register(SchoolService service) {
        SchoolData data = service.data;
        service.onKeyed(56, p -> SchoolData.json(data.newer("Marks", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(63, p -> SchoolData.json(data.newer("Remarks", "UpdateNumber", p.get("id"), p.get("updateId"))));
        service.onKeyed(57, p -> {
            JsonElement[] sent = new Gson().fromJson(p.get("jsonData"), JsonElement[].class);
            for (JsonElement element : sent) {
                JsonObject mark = element.getAsJsonObject();
                if (!mark.has("StudentID") || !mark.has("ClassID") || blank(mark, "ExamSubject") || blank(mark, "ExamDescription")) {
                    return "Process has failed. Choose a subject and an exam for every student.";
                }
            }
            for (JsonElement element : sent) {
                JsonObject mark = element.getAsJsonObject();
                JsonObject row = stored(data, mark);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("ID", data.nextId("Marks"));
                    data.table("Marks").add(row);
                }
                for (Map.Entry<String, JsonElement> field : mark.entrySet()) {
                    if (!field.getKey().equals("ID")) row.add(field.getKey(), field.getValue());
                }
                row.addProperty("UpdateNumber", data.max("Marks", "UpdateNumber") + 1);
            }
            return "Marks saved: " + sent.length;
        });
        service.onKeyed(62, p -> {
            JsonObject remark = new Gson().fromJson(p.get("jsonData"), JsonObject.class);
            if (!remark.has("StudentID") || blank(remark, "ExamDescription") || blank(remark, "Remarks")) {
                return "Process has failed. Choose a student and an exam and write the remark.";
            }
            remark.addProperty("ID", data.nextId("Remarks"));
            remark.addProperty("UpdateNumber", data.max("Remarks", "UpdateNumber") + 1);
            data.table("Remarks").add(remark);
            return "Remark saved.";
        });
        service.onKeyed(67, p -> {
            Map<Integer, List<Integer>> byStudent = new TreeMap<Integer, List<Integer>>();
            for (JsonObject mark : subjectMarks(data, p)) {
                byStudent.computeIfAbsent(mark.get("StudentID").getAsInt(), s -> new ArrayList<Integer>()).add(mark.get("Marks").getAsInt());
            }
            int passes = 0, fails = 0, distinctions = 0, pass = setting(data, "PassMarks"), distinction = setting(data, "DistinctionMarks");
            for (List<Integer> marks : byStudent.values()) {
                int total = 0;
                boolean failed = false;
                for (int m : marks) {
                    total += m;
                    failed |= m < pass;
                }
                if (failed) {
                    fails++;
                } else {
                    passes++;
                    if (total >= distinction * marks.size()) distinctions++;
                }
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            rows.add(performance(null, passes, fails, distinctions));
            return SchoolData.json(rows);
        });
        service.onKeyed(66, p -> {
            Map<String, int[]> bySubject = new TreeMap<String, int[]>();
            int pass = setting(data, "PassMarks"), distinction = setting(data, "DistinctionMarks");
            for (JsonObject mark : subjectMarks(data, p)) {
                int[] counts = bySubject.computeIfAbsent(mark.get("ExamSubject").getAsString(), s -> new int[3]);
                int m = mark.get("Marks").getAsInt();
                counts[m >= pass ? 0 : 1]++;
                if (m >= distinction) counts[2]++;
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (Map.Entry<String, int[]> subject : bySubject.entrySet()) {
                rows.add(performance(subject.getKey(), subject.getValue()[0], subject.getValue()[1], subject.getValue()[2]));
            }
            return SchoolData.json(rows);
        });
    }

    /** The stored mark of the same class, student, exam and subject, or null. */
    static JsonObject stored(SchoolData data, JsonObject mark) {
        for (JsonObject row : data.table("Marks")) {
            boolean same = true;
            for (String key : new String[]{"ClassID", "StudentID", "ExamDescription", "ExamSubject"}) {
                same &= row.get(key).equals(mark.get(key));
            }
            if (same) return row;
        }
        return null;
    }

    /** The subject marks of the class and exam asked for. */
    static List<JsonObject> subjectMarks(SchoolData data, Map<String, String> p) {
        List<JsonObject> marks = new ArrayList<JsonObject>();
        for (JsonObject row : data.table("Marks")) {
            if (row.get("ClassID").getAsLong() == SchoolData.number(p.get("classid")) && row.get("IsSubject").getAsBoolean()
                    && row.get("ExamDescription").getAsString().equals(p.get("examDesc")) && row.has("Marks")) {
                marks.add(row);
            }
        }
        return marks;
    }

    static JsonObject performance(String subject, int passes, int fails, int distinctions) {
        JsonObject row = new JsonObject();
        if (subject != null) row.addProperty("examsubject", subject);
        row.addProperty("Passes", passes);
        row.addProperty("Fails", fails);
        row.addProperty("Distinctions", distinctions);
        return row;
    }

    static int setting(SchoolData data, String name) {
        return data.settings.get(name).getAsInt();
    }

    static boolean blank(JsonObject row, String key) {
        return !row.has(key) || row.get(key).isJsonNull() || row.get(key).getAsString().trim().isEmpty();
    }
}
