/*
 * Lets a teacher pick a picture, compresses and previews it, and sends it with a typed title to
 * the school service for the class section passed in the Class and Section extras. onCreate binds
 * the views and the two buttons, and onClick handles both. The picker fills imageBase64, which the
 * post step requires along with a title. Posting resolves the school key and section ID from the
 * local tables, builds the named values and runs a SoapTask whose callback shows the reply and
 * enables the post button again.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import app.school.common.AdLoader;
import app.school.common.FilePickerDialog;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.SchoolKeyDao;
import app.strings.StringTable;
import notices.ui.ImageCompressor;
import soap.SoapTask;

import java.io.File;
import java.util.ArrayList;

import org.valdafen.eschool_teacher.R;

/**
 * Screen for posting one picture with a title to a class section's gallery.
 */
public class PostGallery extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the launching intent; both are used to find the section ID when posting.
     */
    public String className;
    public String sectionName;
    public EditText titleInput;
    public ImageView imageView;
    public TextView statusView;
    public View postButton;
    /**
     * Null until a picture has been compressed and encoded; the post step refuses to send while it
     * is null.
     */
    public String imageBase64;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            className = extras.getString("Class");
            sectionName = extras.getString("Section");
        }
        TextView classLabel = findViewById(R.id.textViewClasses);
        classLabel.setText("Class: " + className + " " + sectionName);

        titleInput = findViewById(R.id.editTextGalleryTitle);
        imageView = findViewById(R.id.imageViewUpload);
        statusView = findViewById(R.id.textViewStatus);
        findViewById(R.id.btn_SelectGalleryImage).setOnClickListener(this);
        postButton = findViewById(R.id.btn_PostGallery);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two checks are separate ifs, but a view has one ID, so at most one branch runs per
        // click.
        if (view.getId() == R.id.btn_SelectGalleryImage) {
            FilePickerDialog dialog = new FilePickerDialog(this);
            dialog.listener = new FilePickerDialog.FileSelectListener() {
                @Override
                public void onFileSelected(File file) {
                    // The compressed copy is both previewed and sent, as on UploadTimeTable.
                    try {
                        // If compression or decoding throws, the toast shows the message and
                        // imageBase64 keeps whatever picture was chosen before.
                        file = ImageCompressor.compress(getBaseContext(), file.getAbsolutePath());
                        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        imageBase64 = ImageCompressor.toBase64(file);
                    } catch (Exception ex) {
                        Toast.makeText(PostGallery.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            dialog.dialog.show();
        }
        if (view.getId() == R.id.btn_PostGallery) {
            String title = titleInput.getText().toString().trim();
            // The title is trimmed first, so a title of spaces alone is refused.
            if (title.length() == 0) {
                Toast.makeText(this, "Title must be Provided.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (imageBase64 == null) {
                Toast.makeText(this, "Picture must be Chosen.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The button stays disabled until the callback or the catch below enables it, so a
                // second tap cannot start a second upload.
                postButton.setEnabled(false);
                statusView.setText("Please wait .... Uploading");
                // The key is read from the local tables only when the shared holder is still
                // empty.
                if (SchoolKeyHolder.schoolKey.length() == 0) {
                    new SchoolKeyDao(this).loadSchoolKey();
                }
                // For an unknown class and section this gives an empty ID, which is added to the
                // values unchanged.
                String classId = new ClassSectionDao(this).getSectionId(className, sectionName);

                ArrayList<StringPair> values = new ArrayList<>();
                values.add(new StringPair("schoolID", SchoolKeyHolder.schoolKey));
                values.add(new StringPair("galleryTitle", title));
                values.add(new StringPair("imgbytesInBase64", imageBase64));
                values.add(new StringPair("userid", "0"));
                values.add(new StringPair("classid", classId));
                // The address is string table entries 38, 44 and 39 concatenated in that order;
                // entry 45 is passed as the task's last argument.
                SoapTask soapTask = new SoapTask(this, values,
                        StringTable.get(38) + StringTable.get(44) + StringTable.get(39), StringTable.get(45));
                soapTask.callback = new SoapTask.ResultCallback() {
                    @Override
                    public void onResponse(String result) {
                        statusView.setText(result);
                        postButton.setEnabled(true);
                        Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                    }
                };
                soapTask.execute("Fully");
            } catch (Exception ex) {
                // A failure before the task starts, such as in the local lookups, shows its
                // message and enables the button again.
                statusView.setText(ex.getMessage());
                postButton.setEnabled(true);
            }
        }
    }
}
