/*
 * Shows the timetable picture for one class and section. The class and section come from the
 * launch intent or saved state, and are mapped to a section id. The local Gallery table supplies
 * the highest ServerID and UpdateNumber of this class's Time-Table rows, and these are sent with
 * the school key to a SOAP web service. A reply of "[]" makes the activity show the image file
 * named by a stored row. Any other reply is parsed as GalleryInfo records; each is saved, and its
 * Base64 image is written on a background SaveBitmapTask, which then shows the file at imagePath.
 */
package org.valdafen.eschool_teacher.Transaction.PostReports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ortiz.touchview.TouchImageView;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.GalleryDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;
import app.strings.StringTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.GalleryInfo;
import org.valdafen.eschool_teacher.R;

public class ViewTimeTable extends AppCompatActivity {
    public TextView classesLabel,statusText;
    public TouchImageView timeTableImage;
    public String className,sectionName,classId;
    /**
     * Path of the image file most recently handed to a SaveBitmapTask; each task's onPostExecute
     * decodes whatever path this holds when it runs.
     */
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_time_table);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdLoader adLoader = new AdLoader();
        AdView mAdView = this.findViewById(R.id.adView);
        adLoader.loadAd(this,mAdView);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

        // A null bundle means a fresh start, so class and section come from the intent extras;
        // after recreation they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                className= null;
                sectionName= null;
            } else {
                className= extras.getString("Class");
                sectionName= extras.getString("Section");
            }
        } else {
            // putString stored plain Strings, which are Serializable, so getSerializable plus a
            // cast reads them back.
            className= (String) savedInstanceState.getSerializable("Class");
            sectionName= (String) savedInstanceState.getSerializable("Section");
        }

        Toast.makeText(this,className + " " + sectionName,Toast.LENGTH_LONG).show();
        ClassSectionDao sectionDao=new ClassSectionDao(this);
        // classId goes into the request parameters and into every Gallery query below.
        classId=sectionDao.getSectionId(className,sectionName);

        classesLabel=(TextView)findViewById(R.id.textViewClasses);
        classesLabel.setText("Class: "+className+" "+sectionName);

        statusText=findViewById(R.id.textViewStatus);
        statusText.setText("Please wait.... Downloading Time-Table");


        timeTableImage=findViewById(R.id.imageViewUpload);
        try {

            //======== Get Several Resource Text=========
            StringTable.get(37);
            // Only the values at 38, 44, 39 and 72 are kept: the first three are joined as start,
            // middle, end to form the service URL, and the last is the SOAP method name.
            String urlStart = StringTable.get(38);
            String urlEnd = StringTable.get(39);
            StringTable.get(40);
            StringTable.get(41);
            StringTable.get(42);
            StringTable.get(43);
            String urlMiddle = StringTable.get(44);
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
            StringTable.get(68);
            StringTable.get(69);
            StringTable.get(70);
            StringTable.get(71);
            String methodName = StringTable.get(72);
            StringTable.get(73);

            GalleryDao galleryDao = new GalleryDao(this);


            // The school key is reloaded through SchoolKeyDao only when the holder's key is empty,
            // before it is read for the schoolID parameter.
            if(SchoolKeyHolder.schoolKey.length()==0)
        {
            SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
            schoolKeyDao.loadSchoolKey();
        }

            // Parameters are added in this order: schoolID, userid fixed at "0", Classid, then
            // lastID and lastUpdateID from the queries below.
            ArrayList<StringPair> params = new ArrayList<StringPair>();
            params.add(new StringPair("schoolID", SchoolKeyHolder.schoolKey));
            params.add(new StringPair("userid", "0"));
            params.add(new StringPair("Classid", this.classId ));

            // Max(ServerID) always yields one row; its value is null when no Time-Table row exists
            // for the class and becomes "-1". For rows with ServerID 5 and 9 the value sent is
            // "9". If the query fails, its message is shown and onCreate returns without calling
            // the service.
            String lastServerId = "";
            try{
                SQLiteDatabase db=galleryDao.getReadableDatabase();

                Cursor cursor=db.rawQuery("select Max(ServerID)  from Gallery where GalleryTitle='Time-Table' and ClassID="+this.classId
                        ,null);
                cursor.moveToFirst();
                lastServerId = cursor.getString(0);
                if(lastServerId==null)
                {
                    lastServerId="-1";
                }
                cursor.close();
                params.add(new StringPair("lastID",""+lastServerId));

            }
            catch(Exception ex)
            {
                statusText.setText(ex.getMessage());
                return;
            }

            // Same rule for UpdateNumber: null becomes "-1". An exception here goes to the outer
            // catch, which shows its message and sends no request.
            String lastUpdateNumber="-1";
            try{
                SQLiteDatabase db=galleryDao.getReadableDatabase();

                Cursor cursor=db.rawQuery("select Max(UpdateNumber)  from Gallery where GalleryTitle='Time-Table' and ClassID="+this.classId
                        ,null);
                cursor.moveToFirst();
                lastUpdateNumber = cursor.getString(0);
                if(lastUpdateNumber!=null) {

                }else{
                    lastUpdateNumber = "-1";
                }
                cursor.close();
            }catch(Exception ex)
            {
                throw ex;
            }

            params.add(new StringPair("lastUpdateID",""+lastUpdateNumber));

            String wsURL = urlStart + urlMiddle + urlEnd;

            // The callback must be set before execute at the end of this block so the reply
            // reaches onResponse.
            SoapTask timeTableTask = new SoapTask(this, params,wsURL,methodName);
            timeTableTask.callback = new SoapTask.ResultCallback() {
                @Override
                public void onResponse(final String result) {




                    // An empty JSON array means the service returned no records, so the picture is
                    // taken from what is already stored locally.
                    if(result.equals("[]"))
                    {
                        statusText.setText("File are Downloaded.");
                        String imageName="";
                        try{
                            SQLiteDatabase db=galleryDao.getReadableDatabase();
                            // Only the first matching row is read. An empty result leaves imageName
                            // empty.
                            try (Cursor cursor=db.rawQuery("select ImageName from Gallery where GalleryTitle='Time-Table' and ClassID="+classId
                                    ,null)) {

                                if (cursor.moveToFirst()) imageName = cursor.getString(0);
                                if(imageName==null)
                                {
                                    imageName="";
                                }
                                cursor.close();
                            }
                        }catch(Exception ex)
                        {
                            throw ex;
                        }

                        // An empty name covers both no matching row and a null ImageName column.
                        if(imageName.length()==0)
                        {
                            statusText.setText("No Time-Table Found.");
                            return;
                        }

                        File imgFile;
                        try {
                            // A name resolving outside the gallery folder (null) and an
                            // IOException from path resolution end the same way.
                            imgFile = galleryImageFile(imageName);
                        } catch (IOException ex) {
                            imgFile = null;
                        }
                        if(imgFile==null)
                        {
                            statusText.setText("No Time-Table Found.");
                            return;
                        }

                        // decodeFile returns null when the file is missing or cannot be decoded as
                        // an image.
                        Bitmap bm=BitmapFactory.decodeFile(imgFile.getPath());
                        timeTableImage.setImageBitmap(bm);


                        return;
                    }else {

                        Toast.makeText(getBaseContext(), "Files Downloaded", Toast.LENGTH_LONG).show();
                        statusText.setText("Files have been Downloaded.");

                        String json = result;
                        Gson gson = new Gson();

                        try {



                            // Gson returns null for empty JSON text, which is treated as nothing
                            // to save.
                            GalleryInfo[] galleryInfoArray = gson.fromJson(json, GalleryInfo[].class);
                            if (galleryInfoArray == null) {
                                return;
                            }
                            try {
                                if (galleryInfoArray.length == 0) {
                                    return;
                                }
                                if (galleryInfoArray.length > 0) {
                                    GalleryDao galleryDao = new GalleryDao(getBaseContext());
                                    for (int i = 0; i <= galleryInfoArray.length - 1; i++) {
                                        try {
                                            // The row is saved before its image is decoded, so a
                                            // failure in the image steps still leaves the row
                                            // stored.
                                            galleryDao.saveGallery(galleryInfoArray[i]);
                                            String imageData = galleryInfoArray[i].getImageData();
                                            try {
                                                // Base64.decode throws IllegalArgumentException on
                                                // malformed input; it lands in the catch below.
                                                byte imageBytes[] = Base64.decode(imageData, Base64.DEFAULT);
                                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                                File rootDir= Environment.getExternalStorageDirectory();
                                                File folder=new File(rootDir,"/MySchool");
                                                folder=new File(rootDir,"/MySchool/Teacher/Gallery");
                                                // The gallery folder is created before any file in
                                                // it is written.
                                                if(!folder.exists())
                                                {
                                                    folder.mkdirs();
                                                }
                                                // The name is checked against the gallery folder;
                                                // null means it would leave that folder.
                                                File file=galleryImageFile(galleryInfoArray[i].getImageName());
                                                if(file==null)
                                                {
                                                    throw new IOException("Invalid image name: "+galleryInfoArray[i].getImageName());
                                                }
                                                // Data that does not decode to a picture is
                                                // reported the same way.
                                                if(bitmap==null)
                                                {
                                                    throw new IOException("Invalid image data: "+galleryInfoArray[i].getImageName());
                                                }
                                                // Each image gets its own task. imagePath is set
                                                // right after execute, so with several records it
                                                // ends as the last file's path, and every finishing
                                                // task shows that path.
                                                SaveBitmapTask saveBitmapTask=new SaveBitmapTask(bitmap,getBaseContext(),file);
                                                saveBitmapTask.execute();
                                                imagePath=file.getAbsolutePath();


                                            } catch (Exception ex) {
                                                // Errors are shown and the loop goes on with the
                                                // next record; a later message replaces an earlier
                                                // one.
                                                statusText.setText(ex.getMessage()+" @303");
                                            }
                                        } catch (Exception ex) {
                                            statusText.setText(ex.getMessage()+" @292");
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                                statusText.setText(ex.getMessage() + " @300");
                            }
                        } catch (Exception ex) {
                            // A JSON parse failure shows its message followed by the raw reply,
                            // plus a toast.
                            statusText.setText(ex.getMessage() + " @json:" + json);
                            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

            };

            // The call runs asynchronously; onCreate returns while the status text still says the
            // download is in progress.
            timeTableTask.execute("Fully");





        }
        catch(Exception ex){
            statusText.setText(ex.getMessage());
        }



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }
    /**
     * Builds gallery/<name>.png under external storage and returns null unless its canonical path
     * starts with the folder's canonical path plus a separator. "week1" gives
     * .../Teacher/Gallery/week1.png, but "../x" resolves to .../Teacher/x.png and gives null.
     * getCanonicalPath may throw IOException, which callers handle.
     */
    private static File galleryImageFile(String imageName) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/MySchool/Teacher/Gallery");
        File file = new File(folder.getPath() + "/" + imageName + ".png");
        String base = folder.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            return null;
        }
        return file;
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and writes the bytes to the given file. A write
     * error's message is the result, shown in statusText; else the result is null. Afterwards the
     * picture at imagePath is shown.
     */
    public class SaveBitmapTask extends AsyncTask<Void,Void,String> {
        /**
         * The decoded image to compress and the file it is written to.
         */
        public Bitmap bitmap;
        public File file;
        @Override
        public String doInBackground(Void... voids) {
            byte imageBytes[];

            // convert bitmap to byte
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,byteArrayOutputStream);
            imageBytes = byteArrayOutputStream.toByteArray();

            // try-with-resources closes the stream even when write or flush fails.
            try (FileOutputStream fileOutputStream=new FileOutputStream(file)) {
                fileOutputStream.write(imageBytes);
                fileOutputStream.flush();

            }
            catch (IOException e) {
                return e.getMessage();
            }


            return null;
        }

        public SaveBitmapTask(Bitmap bitmap,Context context,File file) {
            this.bitmap = bitmap;
            this.file=file;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (errorMessage != null) statusText.setText(errorMessage);
            timeTableImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }
}
