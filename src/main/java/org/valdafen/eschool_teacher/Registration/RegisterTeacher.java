package org.valdafen.eschool_teacher.Registration;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.TeacherStore;
import soap.SoapRequester;
import strings.lookup.table.StringLookup;

import java.util.ArrayList;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.TeacherInfo;
import org.valdafen.eschool_teacher.HelpScreens.Help01Main;
import org.valdafen.eschool_teacher.MainActivity;
import org.valdafen.eschool_teacher.R;

public class RegisterTeacher extends AppCompatActivity implements View.OnClickListener {

    public TextView statusView,schoolNameView;
    public EditText mobileInput,schoolCodeInput;
    public String mode="",schoolInfo,teacherJson="",verifyKey="";
    public String mobileNumber;
    public Dialog confirmationDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buttonVerify:
                if(schoolCodeInput.getText().toString().trim().length()!=6)
                {
                    Toast.makeText(this,"Invalid School Key.",Toast.LENGTH_SHORT).show();
                    return;
                }
                SchoolKeyHolder.schoolKey=schoolCodeInput.getText().toString().toUpperCase();
                mobileNumber=mobileInput.getText().toString();
                ServerRequestTask task = new ServerRequestTask();
                mode="school";
                task.execute();
                break;
            case R.id.buttonVerifyKey:
                confirmationDialog.show();
                ServerRequestTask task2 = new ServerRequestTask();
                mode="verify";
                task2.execute();
                break;
            case R.id.buttonConfirmation:
                if(confirmationDialog!=null)
                    confirmationDialog.dismiss();
                if(mode.equals("verify"))
                    if(statusView.getText().toString().equals("You are successfully connected to the school"))
                    {
                        Intent intent = new Intent(RegisterTeacher.this, MainActivity.class);
                        startActivity(intent);
                    }
                break;
            case R.id.buttonRegisterUserToSubmit:
                new ServerRequestTask().execute();
                break;
        }
    }

    public class ServerRequestTask extends AsyncTask<String, Void, Void>
    {
        @Override
        public void onPreExecute()
        {
            statusView.setText("Please wait... Processing Request");
        }

        @Override
        public Void doInBackground(String... param)
        {
            try
            {
                SoapRequester requester=new SoapRequester();
                // parts of the service address and the service method names
                StringLookup.get(37);
                String urlStart=StringLookup.get(38);
                String urlEnd=StringLookup.get(39);
                String teacherUrlPart=StringLookup.get(40);
                String schoolUrlPart=StringLookup.get(41);
                StringLookup.get(42);
                StringLookup.get(43);
                StringLookup.get(44);
                StringLookup.get(45);
                StringLookup.get(46);
                String schoolAction=StringLookup.get(47);
                String teacherAction=StringLookup.get(48);
                StringLookup.get(49);
                StringLookup.get(50);
                StringLookup.get(51);
                StringLookup.get(52);
                StringLookup.get(53);
                StringLookup.get(54);
                StringLookup.get(55);
                StringLookup.get(56);
                StringLookup.get(57);
                StringLookup.get(58);
                StringLookup.get(59);
                StringLookup.get(60);
                StringLookup.get(61);
                StringLookup.get(62);
                StringLookup.get(63);
                StringLookup.get(64);
                StringLookup.get(65);
                StringLookup.get(66);
                StringLookup.get(67);
                StringLookup.get(68);
                StringLookup.get(69);
                String verifyAction=StringLookup.get(70);
                StringLookup.get(71);
                StringLookup.get(72);
                StringLookup.get(73);
                if(mode.equals("school"))
                {
                    schoolInfo=requester.callService(urlStart+schoolUrlPart+urlEnd,schoolAction,null);
                }
                else if(mode.equals("teacher"))
                {
                    ArrayList<StringPair> params=new ArrayList<>();
                    params.add(new StringPair("mobileno", mobileNumber));
                    teacherJson=requester.callService(urlStart+teacherUrlPart+urlEnd,teacherAction,params);
                }
                else if(mode.equals("verify"))
                {
                    ArrayList<StringPair> params=new ArrayList<>();
                    params.add(new StringPair("mobileno", mobileNumber));
                    verifyKey=requester.callService(urlStart+teacherUrlPart+urlEnd,verifyAction,params);
                }
            }
            catch (Exception ex)
            {
                schoolInfo=ex.getMessage();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... arg0) {
        }

        @Override
        public void onPostExecute(Void result) {
            if(schoolInfo!=null) {
                statusView.setText(schoolInfo);
                if (schoolInfo.contains("Process Failed.")||schoolInfo.contains("Process has Failed."))
                    return;
                if(mode=="school"){
                    try {
                        if (schoolInfo.contains("No School Found for this School Code"))
                            return;
                        statusView.setText("School Key Found. Continue to Connect to School .");
                        ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("School Key Found. Continue to Connect to School .");
                        confirmationDialog.show();
                        schoolNameView.setText(schoolInfo);
                        ServerRequestTask task = new ServerRequestTask();
                        mode = "teacher";
                        task.execute();
                        return;
                    }catch(Exception ex1){
                        Toast.makeText(getBaseContext(), ex1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                if(teacherJson!=null)
                {
                    if(teacherJson.contains("Process has failed")) {
                        Toast.makeText(getBaseContext(), teacherJson, Toast.LENGTH_LONG).show();
                        return;
                    }
                    else {
                        confirmationDialog.dismiss();
                        Gson gson = new Gson();
                        try {
                            TeacherInfo[] tchrs = gson.fromJson(teacherJson, TeacherInfo[].class);
                            if (tchrs == null) {
                                statusView.setText(" You are not registered in School.");
                                ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("You are not registered in School.");
                                confirmationDialog.show();
                                return;
                            } else if (tchrs.length == 0) {
                                statusView.setText(" You are not registered in School.");
                                ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("You are not registered in School.");
                                confirmationDialog.show();
                                return;
                            } else {
                                statusView.setText("Input Key as received in your E-mail. Check your E-mail as provided.");
                                ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("You are connected to the school. Continue to Provide the Key as received.");
                                ((RelativeLayout) (findViewById(R.id.relativeLayoutVerifyKey))).setVisibility(RelativeLayout.VISIBLE);
                                Toast.makeText(getBaseContext(), "Processed : Teacher", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), ex.getMessage() + " : Teacher", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                if(!mode.equals("verify"))
                    return;
                if(verifyKey==null)
                    return;
                TextView tv=(TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage);
                Gson gson = new Gson();
                try{
                    EditText editTextKey=((EditText) findViewById(R.id.editTextKey));
                    if(verifyKey.toLowerCase().equals(editTextKey.getText().toString().toLowerCase()))
                    {
                        TeacherInfo[] tchrs = gson.fromJson(teacherJson, TeacherInfo[].class);
                        if(tchrs==null)
                        {
                            statusView.setText(" You are not registered in School.");
                            tv.setText("You are not registered in School.");
                            confirmationDialog.show();
                        }
                        else if(tchrs.length==0)
                        {
                            statusView.setText(" You are not registered in School.");
                            tv.setText("You are not registered in School.");
                            confirmationDialog.show();
                        }
                        else
                        {
                            statusView.setText("You are successfully connected to the school");
                            tv.setText("Congratulations!!!! You are now connected to your School.");
                            confirmationDialog.show();
                            TeacherStore teacherStore=new TeacherStore(getBaseContext());
                            teacherStore.saveTeachers(tchrs,schoolCodeInput.getText().toString());
                            String self_key= verifyKey;
                            SQLiteDatabase db=teacherStore.getWritableDatabase();
                            String query="update TeachersInfo set selfKey=?";
                            db.execSQL(query, new Object[]{self_key});
                        }
                    }
                    else
                    {
                        statusView.setText("Verify Key Does Not Match. Try Again.");
                        tv.setText("Verify Key Does Not Match. Try Again.");
                        confirmationDialog.show();
                    }
                }catch(Exception ex)
                {
                    Toast.makeText(getBaseContext(),ex.getMessage()+" : Teacher", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_teacher);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), Help01Main.class);
                startActivity(intent);
            }
        });
        AdLoader adLoader=new AdLoader();
        adLoader.load(RegisterTeacher.this,(AdView)findViewById(R.id.adView));
        confirmationDialog=new Dialog(this);
        confirmationDialog.setContentView(R.layout.dialog_confirmation);
        confirmationDialog.setTitle("Sikhsha Mitra");
        confirmationDialog.findViewById(R.id.buttonConfirmation).setOnClickListener(this);
        confirmationDialog.setCancelable(false);
        schoolNameView=(TextView) findViewById(R.id.textViewSchoolName);
        mobileInput=(EditText) findViewById(R.id.editTextMobileNumber);
        schoolCodeInput=(EditText) findViewById(R.id.editTextSchoolCode);
        statusView= (TextView) findViewById(R.id.textViewStatus);
        (findViewById(R.id.buttonVerify)).setOnClickListener(this);
        (findViewById(R.id.buttonVerifyKey)).setOnClickListener(this);
        (findViewById(R.id.buttonRegisterUserToSubmit)).setOnClickListener(this);
    }
}
