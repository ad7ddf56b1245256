/*
 * The stand-in school service's notices part: post a notice and list the notices, list the
 * school's gallery a few pictures at a time, post a gallery picture, upload a class's time-table and
 * list it. Pictures are kept as the Base64 text the app sent. A time-table is the class's Gallery
 * row titled Time-Table, which a new upload replaces; the gallery list never holds it. These calls
 * carry the school key as schoolID.
 */
package school.stub;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeMethods {

    public static final String TIME_TABLE = "Time-Table";
    public static final String NO_CLASS = "Process has failed. No class section has this ID.";
    public static final String NO_PICTURE = "Process has failed. No picture was sent.";
    public static final String NO_TITLE = "Process has failed. The picture has no title.";
    /** How many gallery pictures one gallery call gives at most. */
    public static final int GALLERY_BATCH = 2;

    static void register(SchoolService service) {
        SchoolData data = service.data;
        service.on(60, p -> ours(data, p) ? postNotice(data, p) : SchoolService.INVALID_KEY);
        service.onKeyed(69, p -> SchoolData.json(data.newer("Notices", "UpdateNumber", p.get("lastID"), p.get("lastUpdateID"))));
        service.on(68, p -> {
            if (!ours(data, p)) return SchoolService.INVALID_KEY;
            List<JsonObject> pictures = new ArrayList<JsonObject>();
            for (JsonObject row : newerPictures(data, p)) {
                if (!TIME_TABLE.equals(row.get("GalleryTitle").getAsString()) && pictures.size() < GALLERY_BATCH) pictures.add(row);
            }
            return SchoolData.json(pictures);
        });
        service.on(45, p -> ours(data, p) ? keepPicture(data, p, p.get("galleryTitle")) : SchoolService.INVALID_KEY);
        service.on(61, p -> ours(data, p) ? keepPicture(data, p, TIME_TABLE) : SchoolService.INVALID_KEY);
        service.on(72, p -> {
            if (!ours(data, p)) return SchoolService.INVALID_KEY;
            List<JsonObject> timeTables = new ArrayList<JsonObject>();
            for (JsonObject row : newerPictures(data, p)) {
                if (TIME_TABLE.equals(row.get("GalleryTitle").getAsString())
                        && row.get("ClassID").getAsLong() == SchoolData.number(p.get("Classid"))) timeTables.add(row);
            }
            return SchoolData.json(timeTables);
        });
    }

    static boolean ours(SchoolData data, Map<String, String> p) {
        return data.schoolKey.equalsIgnoreCase(String.valueOf(p.get("schoolID")));
    }

    /** The class section with this ID, or null. */
    static JsonObject section(SchoolData data, String id) {
        for (JsonObject section : data.table("ClassSections")) {
            if (String.valueOf(section.get("ID").getAsLong()).equals(id)) return section;
        }
        return null;
    }

    static String postNotice(SchoolData data, Map<String, String> p) {
        if (section(data, p.get("classid")) == null) return NO_CLASS;
        int id = data.nextId("Notices");
        String picture = p.get("imgbytesInBase64");
        JsonObject notice = new JsonObject();
        notice.addProperty("ID", id);
        notice.addProperty("Classid", p.get("classid"));
        notice.addProperty("CurrentVisibility", true);
        notice.addProperty("Notice", p.get("noticeDescription"));
        notice.addProperty("NoticeDate", LocalDate.now() + "T00:00:00");
        notice.addProperty("NoticeHeader", p.get("noticeTitle"));
        notice.addProperty("NoticeSubTitle", p.get("noticeSubTitle"));
        notice.addProperty("ShowFrom", p.get("noticedatefrom"));
        notice.addProperty("ShowUpTo", p.get("Showupto"));
        notice.addProperty("StudentRolls", p.get("students"));
        notice.addProperty("thumbNailImage", picture == null ? null : p.get("imagename"));
        notice.addProperty("UpdateNumber", data.max("Notices", "UpdateNumber") + 1);
        notice.addProperty("UserID", p.get("userid"));
        data.table("Notices").add(notice);
        if (picture != null) {
            JsonObject kept = new JsonObject();
            kept.addProperty("ID", id);
            kept.addProperty("ImageName", p.get("imagename"));
            kept.addProperty("ImageData", picture);
            data.table("NoticePictures").add(kept);
        }
        return "Notice " + id + " has been posted.";
    }

    /** The Gallery rows (kept in ServerID order) with a ServerID above lastID or an update number above lastUpdateID. */
    static List<JsonObject> newerPictures(SchoolData data, Map<String, String> p) {
        long lastId = SchoolData.number(p.get("lastID")), lastUpdate = SchoolData.number(p.get("lastUpdateID"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : data.table("Gallery")) {
            if (row.get("ServerID").getAsLong() > lastId || row.get("UpdateNumber").getAsLong() > lastUpdate) rows.add(row);
        }
        return rows;
    }

    /** Keeps a picture for a class section as a Gallery row with this title; a class's time-table replaces its last one. */
    static String keepPicture(SchoolData data, Map<String, String> p, String title) {
        String picture = p.get("imgbytesInBase64");
        JsonObject section = section(data, p.get("classid"));
        if (picture == null || picture.isEmpty()) return NO_PICTURE;
        if (title == null || title.trim().isEmpty()) return NO_TITLE;
        if (section == null) return NO_CLASS;
        int classId = section.get("ID").getAsInt();
        JsonObject row = null;
        for (JsonObject kept : data.table("Gallery")) {
            if (TIME_TABLE.equals(title) && TIME_TABLE.equals(kept.get("GalleryTitle").getAsString())
                    && kept.get("ClassID").getAsInt() == classId) row = kept;
        }
        boolean added = row == null;
        int id = added ? data.max("Gallery", "ServerID") + 1 : row.get("ServerID").getAsInt();
        if (added) row = new JsonObject();
        row.addProperty("ImageName", TIME_TABLE.equals(title) ? "timetable-" + classId : "gallery-" + id);
        row.addProperty("ImageData", picture);
        row.addProperty("GalleryTitle", title);
        row.addProperty("GalleryExpiresOn", (String) null);
        row.addProperty("ClassID", classId);
        row.addProperty("UpdateNumber", data.max("Gallery", "UpdateNumber") + 1);
        row.addProperty("ServerID", id);
        if (added) data.table("Gallery").add(row);
        String of = " of " + section.get("ClassName").getAsString() + "-" + section.get("SectionName").getAsString();
        return TIME_TABLE.equals(title) ? "Time-Table" + of + " has been uploaded." : "Picture" + of + " has been posted to the gallery.";
    }
}
