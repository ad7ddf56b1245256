/*
 * Exercises the notice, gallery and time-table screens end to end. Tests sync the school, drive
 * screens through button taps, the date picker and the file picker, then compare the service's
 * tables with what the screens show, down to the file a shown bitmap was decoded from. Pictures
 * are written as small PNG files under external storage where the picker looks. Downloaded
 * pictures land in the folder that gallery() names. Most tests run background tasks inline as the
 * base class sets up; the ones about undecodable pictures use openWithTasksApart instead.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectSection;
import org.valdafen.eschool_teacher.Transaction.PostReports.ViewTimeTable;
import org.valdafen.eschool_teacher.Transaction.UploadTimeTable;

import school.stub.SchoolService;
import testing.ServiceTest;

/** Notices, gallery and time-table screens against the stand-in service. */
public class NoticesTest extends ServiceTest {

    /**
     * Opens a screen with its background tasks run apart from it, as on a device, so that one
     * that throws fails the test, and runs them until none is left.
     */
    static <T extends Activity> T openWithTasksApart(Class<T> screen, Intent intent) {
        // Tasks are queued here instead of going to the base class's inline executor. This
        // override stays in force for the rest of the test.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        T activity = open(screen, intent);
        // Runs queued tasks in start order. A reply handled by settle() may queue more tasks,
        // which the loop also runs, so it ends only when a step queues nothing new.
        while (!background.isEmpty()) {
            background.remove(0).run();
            settle();
        }
        return activity;
    }

    /** A picture file of the app's gallery folder. */
    static File gallery(String name) {
        // Downloaded and uploaded pictures are expected here; for example, gallery("science-fair")
        // is MySchool/Teacher/Gallery/science-fair.png under external storage.
        return new File(Environment.getExternalStorageDirectory(), "MySchool/Teacher/Gallery/" + name + ".png");
    }

    /** A small PNG picture written under the app's external storage, where FilePickerDialog starts. */
    static File picture(String name, int color) throws Exception {
        // 40×30 pixels: tests recognise a shown picture as one made here by its width of 40.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the button that opens FilePickerDialog and picks the named file in its list. */
    static void pick(Activity screen, int button, String name) {
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker's list is taken to be the first child of the dialog's content view.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks every entry whose text equals name. If none matches, the dialog stays open and
        // the assertion below fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        assertFalse(dialog.isShowing());
    }

    static View withText(View root, String text) {
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // the given text. contentEquals compares against the CharSequence without converting it.
        // Returns null when nothing matches, so callers that click the result then fail with
        // NullPointerException.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Goes through SelectClass and SelectSection as the app does; gives the screen they start. */
    static Intent choose(Intent selectClass, String className, String section) {
        // Each screen is opened from the intent the previous one started, so class and section
        // extras flow as in the app. A class or section name that is not listed makes withText
        // return null and the click fails.
        SelectClass classes = open(SelectClass.class, selectClass);
        withText(classes.findViewById(R.id.recyclerClasses), className).performClick();
        SelectSection sections = open(SelectSection.class, started(classes));
        withText(sections.findViewById(R.id.recyclerSection), section).performClick();
        return started(sections);
    }

    static Bitmap shown(ImageView view) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static JsonObject last(List<JsonObject> rows) {
        // Rows are appended, so the last one is the newest; throws on an empty list.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        sync();
        // Each button click is followed by started(dashboard), which takes that click's intent off
        // the queue so the next read sees only the next launch.
        NoticesDashboard dashboard = Robolectric.buildActivity(NoticesDashboard.class).setup().get();
        dashboard.findViewById(R.id.buttonPostNoticeClass).performClick();
        // PostNotices receives the chosen class and section as the "Class" and "Section" extras.
        Intent postNotice = choose(started(dashboard), "5", "B");
        assertEquals(PostNotices.class.getName(), postNotice.getComponent().getClassName());
        assertEquals("5", postNotice.getStringExtra("Class"));
        assertEquals("B", postNotice.getStringExtra("Section"));
        dashboard.findViewById(R.id.buttonViewGallery).performClick();
        Intent postGallery = choose(started(dashboard), "6", "A");
        assertEquals(PostGallery.class.getName(), postGallery.getComponent().getClassName());
        assertEquals("6", postGallery.getStringExtra("Class"));
        dashboard.findViewById(R.id.buttonViewNotice).performClick();
        assertEquals(ViewNotices.class.getName(), started(dashboard).getComponent().getClassName());
        // Both notice buttons, class and school, open ViewNotices.
        dashboard.findViewById(R.id.buttonViewNoticeSchool).performClick();
        assertEquals(ViewNotices.class.getName(), started(dashboard).getComponent().getClassName());
        dashboard.findViewById(R.id.buttonViewGallarySchool).performClick();
        assertEquals(ViewGallary.class.getName(), started(dashboard).getComponent().getClassName());
    }

    @Test
    public void postNoticeRefusesMissingFieldsAndPostsAFullNoticeWithItsPicture() throws Exception {
        sync();
        File file = picture("notice.png", Color.RED);
        PostNotices screen = open(PostNotices.class, "5", "A");
        // Each tap with a required field still empty shows a toast naming that field. They are
        // checked in the order date, title, sub title.
        screen.findViewById(R.id.btn_AddNotice).performClick();
        assertEquals("Notice Date must be Provided.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.buttonDateNotice).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 8 is September and the field reads 30/Sep/2024.
        picker.updateDate(2024, 8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("30/Sep/2024", text(screen, R.id.editTextNoticeDate));
        screen.findViewById(R.id.btn_AddNotice).performClick();
        assertEquals("Notice Title must be Provided.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextNoticeTitle, "Science exhibition");
        screen.findViewById(R.id.btn_AddNotice).performClick();
        assertEquals("Notice Sub Title must be Provided.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextSubTitle, "Models due Friday");
        type(screen, R.id.editTextDescription, "Bring your working models to the hall.");
        pick(screen, R.id.btn_UploadImage, "notice.png");
        // A preview width of 40 shows the picked 40×30 file was loaded.
        assertEquals(40, shown((ImageView) screen.findViewById(R.id.imageViewUpload)).getWidth());
        screen.findViewById(R.id.btn_AddNotice).performClick();
        settle();

        // The notice is numbered 3, and its row carries title, sub title, text and date as
        // entered. Class 5 is sent as Classid "1".
        assertEquals("Notice 3 has been posted.", ShadowToast.getTextOfLatestToast());
        JsonObject notice = last(service.data.table("Notices"));
        assertEquals("Science exhibition", notice.get("NoticeHeader").getAsString());
        assertEquals("Models due Friday", notice.get("NoticeSubTitle").getAsString());
        assertEquals("Bring your working models to the hall.", notice.get("Notice").getAsString());
        assertEquals("30/Sep/2024", notice.get("ShowUpTo").getAsString());
        assertEquals("1", notice.get("Classid").getAsString());
        JsonObject kept = last(service.data.table("NoticePictures"));
        assertEquals("Science exhibition", kept.get("ImageName").getAsString());
        // The stored data equals the Base64 of the file's own bytes, so the picture is sent as
        // read, not recompressed.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())), kept.get("ImageData").getAsString());
    }

    @Test
    public void viewNoticesListsTheFetchedNoticesAndOpensADescription() {
        // The teacher is only registered, not synced, so ViewNotices fetches its two notices
        // itself.
        registerTeacher("9876543210");
        ViewNotices screen = open(ViewNotices.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerNotices);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(withText(list, "Saturday, 9 to 12"));
        withText(list, "Parent-teacher meeting").performClick();
        // The tapped row starts ViewNoticeDescription with an intent carrying the full text it
        // shows.
        ViewNoticeDescription description = open(ViewNoticeDescription.class, started(screen));
        assertEquals("Parents meet the class teachers on Saturday from 9 to 12.",
                text(description, R.id.textViewNoticeDescriptionFull));

        // Opened again, only newer notices are fetched, so none is listed twice.
        list = open(ViewNotices.class, new Intent()).findViewById(R.id.recyclerNotices);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noticeScreensKeepTheirClassAndDescriptionWhenRecreated() {
        sync();
        ActivityController<PostNotices> post = Robolectric.buildActivity(PostNotices.class,
                new Intent().putExtra("Class", "5").putExtra("Section", "A")).setup();
        // The fields are filled before recreate() and the post is made after it. The newest row
        // must still carry class 5's Classid "1".
        type(post.get(), R.id.editTextNoticeDate, "30/Sep/2024");
        type(post.get(), R.id.editTextNoticeTitle, "Sports day");
        type(post.get(), R.id.editTextSubTitle, "On Friday");
        post.recreate();
        post.get().findViewById(R.id.btn_AddNotice).performClick();
        settle();
        assertEquals("1", last(service.data.table("Notices")).get("Classid").getAsString());

        ActivityController<ViewNoticeDescription> description = Robolectric.buildActivity(ViewNoticeDescription.class,
                new Intent().putExtra("Description", "Bring your sports kit.")).setup();
        // The description comes from the "Description" extra and must still show after recreation.
        description.recreate();
        assertEquals("Bring your sports kit.", text(description.get(), R.id.textViewNoticeDescriptionFull));
    }

    @Test
    public void viewGalleryDownloadsThePicturesShowsThemAndOpensOne() {
        sync();
        ViewGallary screen = open(ViewGallary.class, new Intent());
        // The sync leaves three gallery rows, each saved as a file; the time-table row is never
        // saved as a gallery picture.
        for (String name : new String[]{"annual-day", "sports-day", "science-fair"}) {
            assertTrue(gallery(name).isFile());
        }
        assertFalse(gallery("timetable-1").exists());
        RecyclerView grid = screen.findViewById(R.id.imagegallery);
        assertEquals(3, grid.getAdapter().getItemCount());
        // A tile is the parent of its title view. Its img child must show a bitmap decoded from
        // the saved file.
        ImageView tile = ((View) withText(grid, "Science Fair").getParent()).findViewById(R.id.img);
        assertEquals(gallery("science-fair").getPath(), shadowOf(shown(tile)).getCreatedFromPath());

        // Tapping the tile starts ViewImage with the title and the full picture, both decoded from
        // the same file.
        tile.performClick();
        ViewImage image = open(ViewImage.class, started(screen));
        assertEquals("Science Fair", text(image, R.id.textViewNoticeDescriptionFull));
        Bitmap full = shown((ImageView) image.findViewById(R.id.imgFull));
        assertEquals(gallery("science-fair").getPath(), shadowOf(full).getCreatedFromPath());
        assertEquals(8, full.getWidth());
    }

    @Test
    public void viewGalleryAsksNoMoreWhenAReplyStoresNothingNewer() {
        sync();
        // Name of the method the service keeps under this key; the call counts below show that
        // ViewGallary calls it.
        String name = service.table.getProperty("68");
        SchoolService.Method gallery = service.methods.get(name);
        int[] calls = {0};
        // After five calls "[]" ends a run that would otherwise never stop.
        service.methods.put(name, p -> ++calls[0] > 5 ? "[]" : "Process has failed.");
        open(ViewGallary.class, new Intent());
        // A failure reply ends the run after its single call.
        assertEquals(1, calls[0]);

        // A service that sends the first rows again whatever ids it is given.
        calls[0] = 0;
        // Forcing both ids to 0 makes every call return the first rows again. The second reply
        // repeats the first and stores nothing newer, so the screen stops at two calls.
        service.methods.put(name, p -> {
            p.put("lastID", "0");
            p.put("lastUpdateID", "0");
            return ++calls[0] > 5 ? "[]" : gallery.call(p);
        });
        open(ViewGallary.class, new Intent());
        assertEquals(2, calls[0]);
    }

    @Test
    public void viewGalleryListsAPictureThatDoesNotDecodeWithoutCrashingItsSaveTask() {
        sync();
        // Decoding non-picture bytes now fails instead of yielding a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A copy of the first gallery row with non-picture bytes and ServerID and UpdateNumber 5
        // is appended for the next fetch to return.
        JsonObject broken = service.data.table("Gallery").get(0).deepCopy();
        broken.addProperty("GalleryTitle", "Broken");
        broken.addProperty("ImageName", "broken");
        broken.addProperty("ImageData", Base64.getEncoder().encodeToString("not a picture".getBytes()));
        broken.addProperty("ServerID", 5);
        broken.addProperty("UpdateNumber", 5);
        service.data.table("Gallery").add(broken);
        // Tasks run one by one here, so a save task that throws on the broken row fails the test.
        // The broken row still gets a tile, but no file is written for it.
        ViewGallary screen = openWithTasksApart(ViewGallary.class, new Intent());
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.imagegallery)).getAdapter().getItemCount());
        assertTrue(gallery("science-fair").isFile());
        assertFalse(gallery("broken").exists());
    }

    @Test
    public void postGalleryPostsATitledPictureThatThenAppearsInTheGallery() throws Exception {
        sync();
        picture("trip.png", Color.BLUE);
        PostGallery screen = open(PostGallery.class, "6", "A");
        type(screen, R.id.editTextGalleryTitle, "Zoo trip");
        pick(screen, R.id.btn_SelectGalleryImage, "trip.png");
        screen.findViewById(R.id.btn_PostGallery).performClick();
        settle();

        // 6-A is sent as ClassID 3, and the stored data equals the screen's imageBase64 field.
        assertEquals("Picture of 6-A has been posted to the gallery.", text(screen, R.id.textViewStatus));
        JsonObject row = last(service.data.table("Gallery"));
        assertEquals("Zoo trip", row.get("GalleryTitle").getAsString());
        assertEquals(3, row.get("ClassID").getAsInt());
        assertEquals(screen.imageBase64, row.get("ImageData").getAsString());

        // Reopening the gallery fetches the new row. Its tile is decoded from gallery-5.png, and a
        // width of 40 shows it is the picked picture.
        RecyclerView grid = open(ViewGallary.class, new Intent()).findViewById(R.id.imagegallery);
        assertEquals(4, grid.getAdapter().getItemCount());
        ImageView tile = ((View) withText(grid, "Zoo trip").getParent()).findViewById(R.id.img);
        assertEquals(gallery("gallery-5").getPath(), shadowOf(shown(tile)).getCreatedFromPath());
        assertEquals(40, shown(tile).getWidth());
    }

    @Test
    public void uploadedTimeTableReplacesTheClassOneAndViewTimeTableShowsItAtOnce() throws Exception {
        sync();
        File stored = gallery("timetable-1");
        // Before the upload, 5-A's time table is the synced picture, 8 pixels wide.
        ViewTimeTable before = open(ViewTimeTable.class, "5", "A");
        assertEquals(8, shown((ImageView) before.findViewById(R.id.imageViewUpload)).getWidth());

        picture("timetable.png", Color.GREEN);
        UploadTimeTable upload = open(UploadTimeTable.class, "5", "A");
        pick(upload, R.id.btn_SelectTimeTable, "timetable.png");
        // The upload button here reuses the id btn_AddNotice.
        upload.findViewById(R.id.btn_AddNotice).performClick();
        settle();
        assertEquals("Time-Table of 5-A has been uploaded.", text(upload, R.id.textViewStatus));
        // Row index 2 now holds the uploaded data under the title "Time-Table".
        JsonObject row = service.data.table("Gallery").get(2);
        assertEquals("Time-Table", row.get("GalleryTitle").getAsString());
        assertEquals(upload.imageBase64, row.get("ImageData").getAsString());

        // The newer row is downloaded over the same timetable-1 file and shown from it at width
        // 40.
        ViewTimeTable after = open(ViewTimeTable.class, "5", "A");
        assertEquals("Files have been Downloaded.", text(after, R.id.textViewStatus));
        Bitmap shown = shown((ImageView) after.findViewById(R.id.imageViewUpload));
        assertEquals(stored.getPath(), shadowOf(shown).getCreatedFromPath());
        assertEquals(40, shown.getWidth());

        // Nothing newer: the stored picture is shown.
        ViewTimeTable again = open(ViewTimeTable.class, "5", "A");
        // With nothing newer, the status text differs, but the stored file is still shown.
        assertEquals("File are Downloaded.", text(again, R.id.textViewStatus));
        assertEquals(40, shown((ImageView) again.findViewById(R.id.imageViewUpload)).getWidth());
    }

    @Test
    public void viewTimeTableOfAClassWithoutOneSaysSo() {
        sync();
        // After the sync, 5-B has no time-table row.
        ViewTimeTable view = open(ViewTimeTable.class, "5", "B");
        assertEquals("No Time-Table Found.", text(view, R.id.textViewStatus));
    }

    @Test
    public void viewTimeTableSaysSoWhenItsPictureDoesNotDecode() {
        sync();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Corrupting the synced time-table data makes the status show the decode error text, which
        // names the picture.
        JsonObject row = service.data.table("Gallery").get(2);
        row.addProperty("ImageData", Base64.getEncoder().encodeToString("not a picture".getBytes()));
        ViewTimeTable view = openWithTasksApart(ViewTimeTable.class,
                new Intent().putExtra("Class", "5").putExtra("Section", "A"));
        assertEquals("Invalid image data: timetable-1 @303", text(view, R.id.textViewStatus));
    }

    @Test
    public void uploadTimeTableKeepsItsClassAndSectionWhenRecreated() {
        // The label is rebuilt from the extras after recreation.
        assertEquals("Class: 5 B", text(recreated(UploadTimeTable.class, "5", "B"), R.id.textViewClasses));
    }

    @Test
    public void picturesWithoutATitleOrAPictureAreNotKept() {
        sync();
        int pictures = service.data.table("Gallery").size();
        PostGallery gallery = open(PostGallery.class, "6", "A");
        // Title is checked before picture; each missing one stops the post with its own toast.
        gallery.findViewById(R.id.btn_PostGallery).performClick();
        assertEquals("Title must be Provided.", ShadowToast.getTextOfLatestToast());
        type(gallery, R.id.editTextGalleryTitle, "Zoo trip");
        gallery.findViewById(R.id.btn_PostGallery).performClick();
        assertEquals("Picture must be Chosen.", ShadowToast.getTextOfLatestToast());

        UploadTimeTable upload = open(UploadTimeTable.class, "5", "B");
        // Uploading without a picture reports failure in the status, and the Gallery table keeps
        // its size.
        upload.findViewById(R.id.btn_AddNotice).performClick();
        settle();
        assertEquals("Process has failed. No picture was sent.", text(upload, R.id.textViewStatus));
        assertEquals(pictures, service.data.table("Gallery").size());
    }
}
