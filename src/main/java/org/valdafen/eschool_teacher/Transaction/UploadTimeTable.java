/*
 * Lets the user pick an image of a class section's timetable, preview it and upload it as Base64
 * to a SOAP service. The choose button opens FilePickerDialog. The picked file is compressed,
 * shown in the zoomable image view and stored as Base64 in imageBase64. The upload button looks up
 * the section id and builds four parameters: school key, image, user id "0" and class id. It then
 * runs SoapTask, whose callback shows the reply and re-enables the button. Class and section come
 * from the launching intent or the saved state.
 */
package org.valdafen.eschool_teacher.Transaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ortiz.touchview.TouchImageView;

import app.school.common.AdLoader;
import app.school.common.FilePickerDialog;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.SchoolKeyDao;
import notices.ui.ImageCompressor;
import soap.SoapTask;
import app.strings.StringTable;

import java.io.File;
import java.util.ArrayList;

import org.valdafen.eschool_teacher.R;

public class UploadTimeTable extends AppCompatActivity implements View.OnClickListener {

    public String className;
    public String sectionName;
    public TouchImageView imageView;
    public TextView classLabel;
    public String classId;
    /**
     * Kept as a field so the response callback and the error path can re-enable it.
     */
    public View uploadButton;

    @Override
    public void onClick(View view) {
        // The two ids are tested in separate ifs rather than an else chain. Because they differ,
        // each click runs at most one branch.
        if (view.getId() == R.id.btn_SelectTimeTable)
        {
            // The preview is made visible before the dialog opens, so it stays visible even if no
            // file is chosen.
            imageView.setVisibility(View.VISIBLE);
            FilePickerDialog dialog = new FilePickerDialog(this);
            dialog.listener = new FilePickerDialog.FileSelectListener() {
                @Override
                public void onFileSelected(File file) {
                    // The compressed file replaces the picked one, so both the preview and the
                    // uploaded Base64 come from the compressed image.
                    file = ImageCompressor.compress(getBaseContext(), file.getAbsolutePath());
                    Bitmap bitmap;
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                    imageBase64 = ImageCompressor.toBase64(file);
                }
            };
            dialog.dialog.show();
        }
        if(view.getId() == R.id.btn_AddNotice) {
            final TextView statusView = (TextView) findViewById(R.id.textViewStatus);
            try {
                // The upload button stays disabled until the response callback runs or the request
                // fails to start, which blocks a second request while one is pending.
                uploadButton.setEnabled(false);
                statusView.setText("Please wait .... Uploading");
                // Of these string table lookups, only four results are kept: host, path, urlMiddle
                // and methodName. The URL joins them as host, then urlMiddle, then path.
                StringTable.get(37);
                String host = StringTable.get(38);
                String path = StringTable.get(39);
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
                String methodName = StringTable.get(61);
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
                StringTable.get(72);
                StringTable.get(73);
                // The school key is loaded from the local store only when the shared holder is
                // empty. The schoolID parameter below reads it after that load.
                if(SchoolKeyHolder.schoolKey.length() == 0){
                    new SchoolKeyDao(this).loadSchoolKey();
                }
                ClassSectionDao classSectionDao = new ClassSectionDao(this);
                // The section id is looked up again on every upload from the current class and
                // section names.
                classId = classSectionDao.getSectionId(className, sectionName);
                ArrayList<StringPair> values = new ArrayList<>();

                values.add(new StringPair("schoolID", SchoolKeyHolder.schoolKey));
                // This sends whatever imageBase64 holds at the time of the tap, which is null if
                // no file has been chosen yet.
                values.add(new StringPair("imgbytesInBase64", imageBase64));
                values.add(new StringPair("userid", "0"));
                values.add(new StringPair("classid", classId));
                SoapTask soapTask = new SoapTask(this, values,
                        host + urlMiddle + path, methodName);

                soapTask.callback = new SoapTask.ResultCallback() {
                    @Override
                    public void onResponse(String result) {
                        // The server's reply text is shown as the status and also as a toast.
                        statusView.setText(result);
                        uploadButton.setEnabled(true);
                        Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                    }
                };
                soapTask.execute("Fully");

            }
            catch (Exception ex){
                // Any exception while building or starting the request is shown in a toast and in
                // the status line. The button is re-enabled here because no callback will run.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                statusView.setText(ex.getMessage());
                uploadButton.setEnabled(true);
            }
        }
    }

    /**
     * Written only by the file picker callback and read when the upload request is built.
     */
    public String imageBase64;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_time_table);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        new AdLoader().loadAd(this, (AdView)findViewById(R.id.adView));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // A fresh launch reads class and section from the intent extras. After recreation they
        // come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                className= null;
                sectionName = null;
            } else {
                className= extras.getString("Class");
                sectionName = extras.getString("Section");
            }
        } else {
            className= (String) savedInstanceState.getSerializable("Class");
            sectionName = (String) savedInstanceState.getSerializable("Section");
        }
        Toast.makeText(this, className + " " + sectionName, Toast.LENGTH_LONG).show();
        classLabel = findViewById(R.id.textViewClasses);
        classLabel.setText("Class: " + className + " " + sectionName);

        View chooseFileButton = findViewById(R.id.btn_SelectTimeTable);
        chooseFileButton.setOnClickListener(this);
        // The upload button is the same view as btn_AddNotice, which onClick matches by id.
        uploadButton = findViewById(R.id.btn_AddNotice);
        uploadButton.setOnClickListener(this);

        imageView = (TouchImageView) findViewById(R.id.imageViewUpload);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the class and section are lost when
        // the activity is recreated.
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }

}
