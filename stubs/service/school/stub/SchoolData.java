/*
 * The stand-in school service's data: the school, its latest app version and its tables of rows
 * (JSON objects with the keys the app's DTOs read), seeded from the data file
 * stubs/service/school-data.json (or the file named by -Dschool.data) and kept in memory with what
 * the app sends.
 */
package school.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolData {

    public String schoolKey;
    public String schoolName;
    public int latestVersion;
    public JsonObject settings;
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();

    public static SchoolData load() throws Exception {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("school.data", "stubs/service/school-data.json")),
                StandardCharsets.UTF_8)) {
            JsonObject file = new Gson().fromJson(in, JsonObject.class);
            SchoolData data = new SchoolData();
            data.schoolKey = file.get("SchoolKey").getAsString();
            data.schoolName = file.get("SchoolName").getAsString();
            data.latestVersion = file.get("LatestVersion").getAsInt();
            data.settings = file.getAsJsonObject("Settings");
            for (Map.Entry<String, JsonElement> table : file.getAsJsonObject("Tables").entrySet()) {
                List<JsonObject> rows = data.table(table.getKey());
                for (JsonElement row : table.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
            return data;
        }
    }

    /** The rows of a table; an unknown table starts empty. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<JsonObject>());
    }

    /**
     * The rows newer than what the app holds: an ID above id or an update number (under
     * updateKey) above updateId. A null or empty value counts as 0.
     */
    public List<JsonObject> newer(String table, String updateKey, String id, String updateId) {
        long lastId = number(id), lastUpdate = number(updateId);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (row.get("ID").getAsLong() > lastId || (row.has(updateKey) && row.get(updateKey).getAsLong() > lastUpdate)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The next ID and the next update number of a table. */
    public int nextId(String table) {
        return max(table, "ID") + 1;
    }

    public int max(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull()) max = Math.max(max, row.get(key).getAsInt());
        }
        return max;
    }

    public static long number(String text) {
        return text == null || text.trim().isEmpty() ? 0 : Long.parseLong(text.trim());
    }

    /** The rows as the JSON array text the app parses. */
    public static String json(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array.toString();
    }
}
