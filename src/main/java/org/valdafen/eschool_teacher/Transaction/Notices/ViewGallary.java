/*
 * Shows gallery rows kept in the local database as titled tiles in a four-column grid, and pulls
 * newer rows from a SOAP service in batches. onCreate reads the highest stored ids with
 * loadLastIds, starts downloadGallery and fills the grid from the database at once. Each reply is
 * parsed with Gson. Every row is saved through GalleryDao, and its Base64 picture is written under
 * MySchool/Teacher/Gallery on external storage by a GallerySaveTask, which rebuilds the grid when
 * it finishes. The shared fields lastServerId and lastUpdateNumber carry the ids from one batch
 * into the next request.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.GalleryDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;
import notices.ui.ImageClickListener;
import app.strings.StringTable;
import app.util.SqlStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.GalleryInfo;
import org.valdafen.eschool_teacher.R;

/**
 * Gallery screen that shows stored gallery rows in a four-column grid, then pages new images from
 * the server into the database and onto external storage until the server returns an empty list
 * or a reply stores nothing newer.
 */
public class ViewGallary extends AppCompatActivity {
    /**
     * The grid's adapter is never updated in place: every refresh builds a new GalleryAdapter from
     * the database and sets it here.
     */
    public RecyclerView galleryView;
    /**
     * A single status line shared by loadLastIds, the download callback, GallerySaveTask and every
     * error path, so whichever writes last is what the user sees.
     */
    public TextView statusView;
    public String selectedTitle;
    public String selectedImagePath;
    /**
     * Created in onCreate before the first loadLastIds call. loadLastIds reads through it and
     * needs it to be set.
     */
    public GalleryDao databaseHelper;

    /**
     * Highest stored ServerID as text, or "0" when there is none. It is sent as lastID.
     */
    public String lastServerId;
    /**
     * Highest stored UpdateNumber as text, or "0" when there is none. It is sent as lastUpdateID.
     */
    public String lastUpdateNumber;
    /**
     * Ends the download loop when a response is exactly "[]". A reply after which the stored ids
     * have not moved ends it too, without this flag.
     */
    public boolean galleryDownloaded;
    public String jsonData;



    /**
     * Requests the next batch of gallery rows. The callback calls loadLastIds after every response
     * that is not "[]", and this method again only when that moved the stored ids, so each batch is
     * requested with the highest ids saved from the previous batches.
     */
    public void downloadGallery() {
        StringTable.get(37);
        String firstPart = StringTable.get(38);
        String lastPart = StringTable.get(39);
        StringTable.get(40);
        StringTable.get(41);
        StringTable.get(42);
        StringTable.get(43);
        String middlePart = StringTable.get(44);
        StringTable.get(45);
        StringTable.get(46);
        StringTable.get(47);
        StringTable.get(48);
        StringTable.get(49);
        StringTable.get(50);
        StringTable.get(51);
        StringTable.get(52);
        StringTable.get(53);
        StringTable.get(54);
        StringTable.get(55);
        StringTable.get(56);
        StringTable.get(57);
        StringTable.get(58);
        StringTable.get(59);
        StringTable.get(60);
        StringTable.get(61);
        StringTable.get(62);
        StringTable.get(63);
        StringTable.get(64);
        StringTable.get(65);
        StringTable.get(66);
        StringTable.get(67);
        String requestKey = StringTable.get(68);
        StringTable.get(69);
        StringTable.get(70);
        StringTable.get(71);
        StringTable.get(72);
        StringTable.get(73);

        // The school key is read from the database only when the holder is still empty, and it
        // must be loaded before it is copied into the parameters below.
        if (SchoolKeyHolder.schoolKey.length() == 0) {
            SchoolKeyDao dao=new SchoolKeyDao(this);
               dao.loadSchoolKey();
        }
        ArrayList<StringPair> parameters = new ArrayList<StringPair>();
        parameters.add(new StringPair("schoolID", SchoolKeyHolder.schoolKey));
        parameters.add(new StringPair("userid", "0"));
        // These two values come from the last loadLastIds call, so the server is asked only for
        // rows beyond what is already stored.
        parameters.add(new StringPair("lastID", lastServerId));
        parameters.add(new StringPair("lastUpdateID", lastUpdateNumber));

        // The service string is joined from entries 38, 44 and 39 in that order, and entry 68 is
        // passed as the request key.
        SoapTask soap = new  SoapTask(this, parameters, SqlStrings.join(firstPart,middlePart,lastPart), requestKey);
        soap.callback = new SoapTask.ResultCallback() {

            @Override
            public void onResponse(String result) {
                if (result.equals("[]")) {
                    galleryDownloaded = true;
                    statusView.setText("File are Downloaded.");
                }

                Toast.makeText(ViewGallary.this, "Files Downloaded", Toast.LENGTH_LONG).show();
                statusView.setText("Files have been Downloaded.");
                Gson gson = new Gson();
                GalleryInfo[] res;

                // A reply that Gson cannot parse lands in the outer catch. Control still falls
                // through to the follow-up block below, where unchanged ids stop the loop.
                try {
                    res = gson.fromJson(result, GalleryInfo[].class);

                    try {
                        // Gson returns null for empty input. The grid is redrawn from the
                        // database, and the return leaves onResponse, so no further request is
                        // made.
                        if (res == null) {
                            ArrayList<GalleryItem> array = buildGalleryItems();
                            GalleryAdapter adapter = new GalleryAdapter(getApplicationContext(), array);
                            galleryView.setAdapter(adapter);
                            return;
                        }
                        // A "[]" reply parses to an empty array and ends here. The return also
                        // skips the follow-up request below.
                        if (res.length == 0) {
                            ArrayList<GalleryItem> array = buildGalleryItems();
                            GalleryAdapter adapter = new GalleryAdapter(getApplicationContext(), array);
                            galleryView.setAdapter(adapter);
                            return;
                        }
                     if (res.length >0) {
                         // A separate DAO is opened for the batch and closed after the loop. Each
                         // row is saved before its image is decoded, so a row whose picture fails
                         // is still stored and still moves the next ids.
                         GalleryDao galleryDao = new GalleryDao(getBaseContext());
                         for (int i=0; i < res.length; i++) {
                             // The two nested catches mark which step failed with a distinct
                             // suffix. A later failure in the same batch overwrites an earlier
                             // message.
                             try {
                                 galleryDao.saveGallery(res[i]);
                                 try {
                                     // Invalid Base64 throws and is caught below. Bytes that are
                                     // valid Base64 but not an image make decodeByteArray return
                                     // null, which the check further down skips.
                                     byte[] imageBytes = Base64.decode(res[i].getImageData(), Base64.DEFAULT);
                                     Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                     File file = new File(Environment.getExternalStorageDirectory().getPath(), "/MySchool");
                                     // mkdirs creates the whole chain, MySchool and Teacher
                                     // included, when it is missing.
                                     file = new File(Environment.getExternalStorageDirectory().getPath(), "/MySchool/Teacher/Gallery");
                                     if (!file.exists()){ file.mkdirs(); }
                                     File galleryFolder = file;
                                     // The file name is the row's image name plus ".png", the same
                                     // path that buildGalleryItems later looks for.
                                     file = new File(Environment.getExternalStorageDirectory().getPath(), "/MySchool/Teacher/Gallery/" + res[i].getImageName() + ".png");
                                     // A name that resolves outside the gallery folder, such as
                                     // one containing "../", or data that does not decode to a
                                     // picture skips only this image. Its row is already saved.
                                     if (bitmap == null || !isInsideFolder(galleryFolder, file)) {
                                         continue;
                                     }
                                     // Each image gets its own AsyncTask, so writes happen off
                                     // this callback. Each finished write rebuilds the grid.
                                     GallerySaveTask saveTask = new GallerySaveTask(bitmap, getBaseContext(), file);
                                     saveTask.execute();
                                 } catch (Exception e) {
                                     statusView.setText(e.getMessage() + " @303");
                                 }
                             } catch (Exception e) {
                                 statusView.setText(e.getMessage() + " @292");
                             }
                         }
                         galleryDao.close();
                     }
                    }catch (Exception e){
                        statusView.setText(e.getMessage() + " @300");
                    }
                }catch (Exception e) {
                    statusView.setText(e.getMessage() + " @json:" + jsonData);
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                try {

                    // Keep requesting until the server answers with an empty list. A reply that
                    // stored nothing newer (not a list, no service, rows not saved) would only
                    // bring the same request again, so the loop ends there and its status stays.
                    if (!galleryDownloaded) {
                        // The ids that were just sent are snapshotted before loadLastIds
                        // overwrites them, along with the reply's status text, which loadLastIds
                        // also overwrites.
                        String sentIds = lastServerId + "/" + lastUpdateNumber;
                        CharSequence replyStatus = statusView.getText();
                        statusView.setText("Dowloading Gallery Photos...");
                        loadLastIds();
                        // Example: the request sent "12/40". After rows up to ServerID 20 and
                        // UpdateNumber 45 are saved, the ids read "20/45", so the next batch is
                        // requested. If nothing was stored, the ids stay "12/40", so the loop
                        // stops and the reply's status is restored.
                        if (sentIds.equals(lastServerId + "/" + lastUpdateNumber)) {
                            statusView.setText(replyStatus);
                        } else {
                            downloadGallery();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        };
        soap.execute("Fully");

    }


   /**
    * Sets lastServerId and lastUpdateNumber to the highest ServerID and UpdateNumber among Gallery
    * rows whose title is not 'Time-Table'. With no such rows, MAX yields NULL, getString returns
    * null, and both become "0". On any failure the message goes to the status line and the method
    * returns. A field not reached by then keeps its old value.
    */
   public void loadLastIds() {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText("Downloading files.....");

        Exception exception;
        try {
            SQLiteOpenHelper helper = databaseHelper;
            String maxServerId="";
            SQLiteDatabase db;
            Cursor cursor;

            try {
                db = helper.getReadableDatabase();
                cursor = db.rawQuery("select Max(ServerID)  from Gallery where GalleryTitle != 'Time-Table'", null);
                cursor.moveToFirst();
                 maxServerId = cursor.getString(0);
                cursor.close();


            } catch (Exception e) {
                throw e;
            }
             // lastServerId is assigned before the second query runs, so if that query fails only
             // this field has changed.
             lastServerId=maxServerId;
            String maxUpdateNumber="";
            try {
                db = helper.getReadableDatabase();
                cursor = db.rawQuery("select Max(UpdateNumber)  from Gallery where GalleryTitle != 'Time-Table'", null);
                cursor.moveToFirst();
                 maxUpdateNumber = cursor.getString(0);
                cursor.close();

            } catch (Exception e) {
                throw e;
            }
            lastUpdateNumber=maxUpdateNumber;

            // Example: on a fresh install both queries return null, so the first request sends
            // lastID "0" and lastUpdateID "0".
            if (this.lastServerId == null) {
                this.lastServerId = "0";
            }
            if (this.lastUpdateNumber == null) {
                this.lastUpdateNumber = "0";
            }
        } catch (Exception e2) {
            exception = e2;
            this.statusView.setText(exception.getMessage());
            return;
        }


    }

    /**
     * Builds one GalleryItem per stored gallery row, pointing at the PNG path its image would be
     * saved to, whether or not that file exists yet. A row that throws is skipped. If reading the
     * rows throws, the message is shown and null is returned.
     */
    public final ArrayList<GalleryItem> buildGalleryItems() {

        String galImagePath = Environment.getExternalStorageDirectory().toString() + "/MySchool/Teacher/Gallery/";
        ArrayList<GalleryItem> array = new ArrayList<GalleryItem>();
        GalleryDao galleryDao = new GalleryDao(this);

        try {
          List<GalleryInfo>  galleries= galleryDao.getGalleries();
          // The DAO is closed right after the read because the rows are already in the list.
          galleryDao.close();
            for ( int i = 0; i < galleries.size(); i++) {
                try {
                    GalleryItem item = new GalleryItem();
                     GalleryInfo galData = galleries.get(i);
                     item.title = galData.getGalleryTitle();
                     // Example: image name "abc" gives ".../MySchool/Teacher/Gallery/abc.png", the
                     // path GallerySaveTask writes.
                     item.imagePath = galImagePath + galData.getImageName() + ".png";
                    array.add(item);

                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            statusView.setText(e2.getMessage());
            return null;
        }
        return array;
    }


    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator
     * appended to the base keeps a sibling such as "Gallery2/x.png" from matching "Gallery".
     * Example: the name "../x" resolves to ".../Teacher/x.png", which does not start with
     * ".../Gallery/", so the result is false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * A static wrapper over buildGalleryItems, used by GallerySaveTask to rebuild the grid.
     */
    public static ArrayList loadGalleryItems(ViewGallary activity) {
        ArrayList<GalleryItem> galleryItems = null;
        galleryItems = activity.buildGalleryItems();
        return galleryItems;
    }

    public void onClick(View view) {
        view.getId();
    }

    /**
     * Writes one decoded picture to one file. doInBackground runs on a worker thread, and
     * onPostExecute reports the result and refreshes the grid on the main thread.
     */
    public class GallerySaveTask extends AsyncTask<Void, Void, String> {

        public Bitmap bitmap;
        public File filePath;

        public GallerySaveTask(Bitmap imageBitmap, Context context, File imageFilePath) {
            bitmap = imageBitmap;
            filePath = imageFilePath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public String doInBackground(Void... params) {

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bitmap is encoded as JPEG at quality 100 in memory, and those bytes are what
            // gets written to filePath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

            try (FileOutputStream fo = new FileOutputStream(filePath)) {
                fo.write(os.toByteArray());
                fo.flush();
                fo.close();
            } catch (IOException e) {
                // The reason reaches the status line, since the tile's picture is then missing.
                return e.getMessage();
            }
            // A null result means the write succeeded.
            return null;

        }


        @Override
        public void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) {
                statusView.setText(errorMessage);
            }

            // The whole grid is rebuilt from the database after every file, so a tile whose
            // picture was missing shows it once written. A batch of N images causes N rebuilds.
            ArrayList<GalleryItem> array =loadGalleryItems(ViewGallary.this);
            GalleryAdapter adapter = new GalleryAdapter(getApplicationContext(), array);
            galleryView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_gallary);

        AdLoader adLoader=new AdLoader();
        adLoader.loadAd(this, (AdView)findViewById(R.id.adView));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
            }
        });


        statusView = (TextView) findViewById(R.id.textViewStatusViewGallery);

        databaseHelper = new GalleryDao(this);
        loadLastIds();

        // This overwrites the text loadLastIds just set. If loadLastIds failed, its error message
        // is lost at this point.
        statusView.setText("Dowloading Gallery Photos and Notices...");

        galleryView = (RecyclerView) findViewById(R.id.imagegallery);
        galleryView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        galleryView.setLayoutManager(layoutManager);

        // The flag is cleared before the first request of this screen's download loop.
        galleryDownloaded = false;

        try {
            downloadGallery();
        } catch (Exception e2) {
            Toast.makeText(this, e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The stored rows show at once. The request above runs asynchronously, and its callbacks
        // replace this adapter later.
        ArrayList<GalleryItem> array = buildGalleryItems();
        GalleryAdapter adapter = new GalleryAdapter(getApplicationContext(), array);
        galleryView.setAdapter(adapter);

    }

    /**
     * Binds GalleryItem entries to tiles showing a title and a picture decoded from the item's
     * file path.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

        public Context context;
        public final ViewGallary gallery = ViewGallary.this;
        public ArrayList<GalleryItem> array;

        public GalleryAdapter(Context context, ArrayList<GalleryItem> array) {
            this.array = array;
            this.context = context;
        }

        @NonNull
        @Override
        public GalleryAdapter.GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = SqlStrings.inflate(parent, R.layout.layout_gallery, parent, false);
            GalleryAdapter.GalleryViewHolder cvh = new GalleryAdapter.GalleryViewHolder(v);
            return cvh;
        }

        @Override
        public void onBindViewHolder(final GalleryAdapter.GalleryViewHolder holder, int position) {
            holder.titleTV.setText(array.get(position).title);
            holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            try {
                // decodeFile returns null for a file not yet written, which leaves the tile blank
                // until GallerySaveTask writes it and rebuilds the grid.
                holder.img.setImageBitmap(BitmapFactory.decodeFile(array.get(position).imagePath));
            }catch (Exception f){
            }
            // The GalleryItem is kept as the image view's tag. A new ImageClickListener built from
            // this adapter is attached on every bind.
            holder.img.setTag(array.get(position));

            holder.img.setOnClickListener(new  ImageClickListener(this));

        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTV;
            public ImageView img;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                titleTV = (TextView) itemView.findViewById(R.id.title);
                img = (ImageView) itemView.findViewById(R.id.img);

            }


        }

        @Override
        public int getItemCount() {
            return array.size();
        }
    }

    /**
     * One tile's data: the row's title and the expected path of its saved picture.
     */
    public class GalleryItem {
        public String title;
        public String imagePath;
    }



}
