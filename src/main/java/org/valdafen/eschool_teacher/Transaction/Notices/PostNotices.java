/*
 * Form for writing one notice for a class and section and sending it through SoapTask. The class
 * and section arrive as intent extras or from saved state. The date button opens a picker, and the
 * upload button lets the user pick a file that is shown and stored as Base64. On submit, the date,
 * title and sub title must not be empty. The school key is loaded if the shared holder is empty,
 * and the class and section are turned into an id. The fields are then packed into named
 * parameters and sent, and the reply text is shown as a toast.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import notices.ui.ImageCompressor;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import org.valdafen.eschool_teacher.R;

import app.school.common.AdLoader;
import app.school.common.FilePickerDialog;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.ClassSectionDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;
import app.strings.StringTable;
import notices.ui.NoticeDateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class PostNotices extends AppCompatActivity implements View.OnClickListener {
    public EditText dateInput,titleInput,subTitleInput,descriptionInput;
    public String className;
    public String sectionName;
    /**
     * Set to today's date just before the date picker opens.
     */
    public int year, month, dayOfMonth;
    public ImageView imageView;
    /**
     * Base64 form of the picked image. It stays null until a file is chosen and is sent as it is
     * either way.
     */
    public String imageBase64;
    /**
     * Copied from the form on each submit, and resolvedClassId from the DAO.
     */
    public String description,title,subTitle,showUpTo,resolvedClassId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_notices);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action",Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        new AdLoader().loadAd(this,mAdView);



        // On a first launch the class and section come from the "Class" and "Section" extras.
        // After recreation they come from the bundle written in onSaveInstanceState.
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
            className= (String) savedInstanceState.getSerializable("Class");
            sectionName= (String) savedInstanceState.getSerializable("Section");
        }

        Toast.makeText(this, className+" "+sectionName, Toast.LENGTH_LONG).show();

         descriptionInput=(EditText)findViewById(R.id.editTextDescription);
         subTitleInput=(EditText)findViewById(R.id.editTextSubTitle);
         dateInput=(EditText)findViewById(R.id.editTextNoticeDate);
         titleInput=(EditText)findViewById(R.id.editTextNoticeTitle);
         imageView=(ImageView)findViewById(R.id.imageViewUpload);

        findViewById(R.id.btn_AddNotice).setOnClickListener(this);
        findViewById(R.id.buttonDateNotice).setOnClickListener(this);
        findViewById(R.id.btn_UploadImage).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Class", className);
        outState.putString("Section", sectionName);
    }
    @Override
    public void onClick(View v) {
        // The image view is made visible before any file is chosen. Its bitmap and imageBase64 are
        // set only inside the callback, once a file is picked.
        if (v.getId() == R.id.btn_UploadImage) {
            imageView.setVisibility(View.VISIBLE);
            FilePickerDialog dialog = new FilePickerDialog(this);
            dialog.listener=new FilePickerDialog.FileSelectListener()
            {
                @Override
                public void onFileSelected(File file)
                {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inPreferredConfig= Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                    // This string, not the decoded bitmap, is what the submit step sends.
                    imageBase64=ImageCompressor.toBase64(file);

                }
            };
            dialog.dialog.show();



            findViewById(R.id.btn_UploadImage);
        }
        if (v.getId() == R.id.btn_AddNotice)
        {
            // The checks run in the order date, title, sub title, and the first empty field stops
            // the submit with its own message. The description may be empty.
            if(dateInput.getText().toString().length()==0)
            {
                Toast.makeText(this,"Notice Date must be Provided.",Toast.LENGTH_SHORT).show();
                return;
            }
            if(titleInput.getText().toString().length()==0)
            {
                Toast.makeText(this,"Notice Title must be Provided.",Toast.LENGTH_SHORT).show();
                return;
            }
            if(subTitleInput.getText().toString().length()==0)
            {
                Toast.makeText(this,"Notice Sub Title must be Provided.",Toast.LENGTH_SHORT).show();
                return;
            }

            description=descriptionInput.getText().toString();
            title=titleInput.getText().toString();
            subTitle=subTitleInput.getText().toString();

            try
            {
                showUpTo=dateInput.getText().toString();
                // Entries 37 to 73 are fetched in order; only four of them are used below.
                StringTable.get(37);
                // Only entries 38, 44, 39 and 60 are kept. The first three are joined in the order
                // 38, 44, 39 to form SoapTask's third argument.
                final String leadingPart=StringTable.get(38);
                final String trailingPart=StringTable.get(39);
                StringTable.get(40);
                StringTable.get(41);
                StringTable.get(42);
                StringTable.get(43);
                final String middlePart=StringTable.get(44);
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
                final String taskParameter=StringTable.get(60);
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
                StringTable.get(72);
                StringTable.get(73);


                // The key is looked up through SchoolKeyDao only while the shared holder is empty,
                // before it is read into the first parameter.
                if(SchoolKeyHolder.schoolKey.length()==0)
                {
                    SchoolKeyDao schoolKeyDao=new SchoolKeyDao(this);
                    schoolKeyDao.loadSchoolKey();
                }

                ClassSectionDao classSectionDao=new ClassSectionDao(this);
                // Turns the class and section names into the id sent as "classid".
                resolvedClassId=classSectionDao.getSectionId(className,sectionName);

                    // The names are sent exactly as written. "imagename" reuses the title,
                    // "userid" is always "0", "students" is empty and "noticedatefrom" is null.
                    ArrayList<StringPair> params=new ArrayList<>();
                    params.add(new StringPair("schoolID",SchoolKeyHolder.schoolKey));
                    params.add(new StringPair("noticeTitle",title));
                    params.add(new StringPair("noticeSubTitle",subTitle));
                    params.add(new StringPair("noticeDescription",description));
                    params.add(new StringPair("imagename",title));
                    params.add(new StringPair("imgbytesInBase64",imageBase64));
                    params.add(new StringPair("Showupto",showUpTo));
                    params.add(new StringPair("userid","0"));
                    params.add(new StringPair("classid",resolvedClassId));
                    params.add(new StringPair("students", ""));
                    params.add(new StringPair("noticedatefrom", null));
                SoapTask soapTask=new SoapTask(this,params,leadingPart+middlePart+trailingPart,taskParameter);
                // Whatever text the call reports back is shown as a long toast. No other result
                // handling happens here.
                soapTask.callback=new SoapTask.ResultCallback() {
                    @Override
                    public void onResponse(String result)
                    {
                        Toast.makeText(PostNotices.this,result,Toast.LENGTH_LONG).show();
                    }
                };
                soapTask.execute("Fully");


            }
            catch (Exception e)
            {
                // Any exception thrown while the request is being built or started is shown as a
                // short toast with its message.
                Toast.makeText(this, e.getMessage().toString(),Toast.LENGTH_SHORT).show();

            }




        }
        if(v.getId()==R.id.buttonDateNotice)
        {

            // The picker opens on today's date. NoticeDateListener receives the chosen date along
            // with this activity.
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            AdLoader al=new AdLoader();
            DatePickerDialog datePickerDialog = new DatePickerDialog(PostNotices.this, R.style.DialogTheme,
                    new NoticeDateListener(PostNotices.this,al),
                    year, month, dayOfMonth);
            datePickerDialog.show();
        }

    }


}
