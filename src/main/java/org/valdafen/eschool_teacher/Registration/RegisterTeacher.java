/*
 * Connects a teacher to a school in three server round trips, all run by ServerRequestTask and
 * chained through the shared mode field. "school" looks up the typed key, "teacher" fetches the
 * teacher records for the mobile number, and "verify" fetches a key that must match the one the
 * user typed. Each reply is stored in a String field that onPostExecute reads on the UI thread to
 * update statusView and the modal dialog; after a school hit, onPostExecute starts the teacher
 * step itself. When the key matches, the teacher rows are saved locally. The dialog's button then
 * opens MainActivity, but only if the status text shows success.
 */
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
import app.strings.StringTable;

import java.util.ArrayList;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.TeacherInfo;
import org.valdafen.eschool_teacher.HelpScreens.Help01Main;
import org.valdafen.eschool_teacher.MainActivity;
import org.valdafen.eschool_teacher.R;

public class RegisterTeacher extends AppCompatActivity implements View.OnClickListener {

    public TextView statusView,schoolNameView;
    public EditText mobileInput,schoolCodeInput;
    /**
     * mode decides which call the next task makes and how its reply is handled; because it starts
     * empty, a task run before Verify makes no call at all.
     */
    public String mode="",schoolInfo,teacherJson="",verifyKey="";
    /**
     * Captured only when Verify is pressed, then reused by the teacher and verify calls, so later
     * edits to the input have no effect until Verify is pressed again.
     */
    public String mobileNumber;
    /**
     * Built once in onCreate and shared by every step, which only swaps its message text before
     * showing it.
     */
    public Dialog confirmationDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buttonVerify:
                // The key must be exactly 6 characters after trimming; for example " ab12c3 "
                // passes, while "AB12C" gets a toast and no request is sent.
                if(schoolCodeInput.getText().toString().trim().length()!=6)
                {
                    Toast.makeText(this,"Invalid School Key.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored upper-cased in the static SchoolKeyHolder, where code outside this
                // activity can read it; the school call passes no parameters of its own.
                SchoolKeyHolder.schoolKey=schoolCodeInput.getText().toString().toUpperCase();
                mobileNumber=mobileInput.getText().toString();
                ServerRequestTask task = new ServerRequestTask();
                // mode is set before execute so that the background thread reads the intended
                // step.
                mode="school";
                task.execute();
                break;
            case R.id.buttonVerifyKey:
                // The dialog is shown at once; onPostExecute later changes its message or shows it
                // again.
                confirmationDialog.show();
                ServerRequestTask verifyTask = new ServerRequestTask();
                mode="verify";
                verifyTask.execute();
                break;
            case R.id.buttonConfirmation:
                if(confirmationDialog!=null)
                    confirmationDialog.dismiss();
                // Only a verify step can navigate, and the check depends on the exact success text
                // that onPostExecute writes, so changing that text in one place breaks navigation.
                if(mode.equals("verify"))
                    if(statusView.getText().toString().equals("You are successfully connected to the school"))
                    {
                        Intent intent = new Intent(RegisterTeacher.this, MainActivity.class);
                        startActivity(intent);
                    }
                break;
            case R.id.buttonRegisterUserToSubmit:
                // Runs whatever step mode currently names; while mode is still empty the task
                // makes no server call.
                new ServerRequestTask().execute();
                break;
        }
    }

    /**
     * Makes the server call for the current mode off the UI thread and reads the reply back on it.
     * The varargs parameters are ignored; all input comes from the activity's fields.
     */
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
                StringTable.get(37);
                // Each service address is urlStart, then a service part, then urlEnd; the teacher
                // and verify calls share one part and differ only by action name.
                String urlStart=StringTable.get(38);
                String urlEnd=StringTable.get(39);
                String teacherUrlPart=StringTable.get(40);
                String schoolUrlPart=StringTable.get(41);
                StringTable.get(42);
                StringTable.get(43);
                StringTable.get(44);
                StringTable.get(45);
                StringTable.get(46);
                String schoolAction=StringTable.get(47);
                String teacherAction=StringTable.get(48);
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
                String verifyAction=StringTable.get(70);
                StringTable.get(71);
                StringTable.get(72);
                StringTable.get(73);
                if(mode.equals("school"))
                {
                    // The raw reply is kept as text; onPostExecute shows it and searches it for
                    // failure and not-found phrases.
                    schoolInfo=requester.callService(urlStart+schoolUrlPart+urlEnd,schoolAction,null);
                }
                else if(mode.equals("teacher"))
                {
                    ArrayList<StringPair> params=new ArrayList<>();
                    params.add(new StringPair("mobileno", mobileNumber));
                    // The reply is expected to be a JSON array of TeacherInfo, which is parsed
                    // later on the UI thread.
                    teacherJson=requester.callService(urlStart+teacherUrlPart+urlEnd,teacherAction,params);
                }
                else if(mode.equals("verify"))
                {
                    ArrayList<StringPair> params=new ArrayList<>();
                    params.add(new StringPair("mobileno", mobileNumber));
                    // The returned key is compared, ignoring case, with the key the user types.
                    verifyKey=requester.callService(urlStart+teacherUrlPart+urlEnd,verifyAction,params);
                }
            }
            catch (Exception ex)
            {
                // A failure in any mode is written to schoolInfo, so its text appears in
                // statusView, while teacherJson and verifyKey keep their earlier values.
                schoolInfo=ex.toString();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(Void result) {
            // Nothing is handled while schoolInfo is null, that is, until a school lookup or an
            // exception has set it.
            if(schoolInfo!=null) {
                statusView.setText(schoolInfo);
                // Any of these three failure wordings ends handling, with the reply already shown
                // as the status.
                if (schoolInfo.contains("Process Failed.")||schoolInfo.contains("Process has Failed.")||schoolInfo.contains("Process has failed."))
                    return;
                if(mode=="school"){
                    try {
                        // On a not-found reply the server text stays in statusView and the chain
                        // stops.
                        if (schoolInfo.contains("No School Found for this School Code"))
                            return;
                        statusView.setText("School Key Found. Continue to Connect to School .");
                        ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("School Key Found. Continue to Connect to School .");
                        confirmationDialog.show();
                        schoolNameView.setText(schoolInfo);
                        // Chains straight to the teacher lookup; the return keeps the teacher and
                        // verify handling below from running on this pass.
                        ServerRequestTask task = new ServerRequestTask();
                        mode = "teacher";
                        task.execute();
                        return;
                    }catch(Exception ex1){
                        Toast.makeText(getBaseContext(), ex1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // teacherJson starts as "", not null, so this block also runs in verify mode and
                // handles the stored teacher reply again.
                if(teacherJson!=null)
                {
                    // A failure reply is shown as a toast and stops here, so the verify check
                    // below does not run either.
                    if(teacherJson.contains("Process has failed")) {
                        Toast.makeText(getBaseContext(), teacherJson, Toast.LENGTH_LONG).show();
                        return;
                    }
                    else {
                        confirmationDialog.dismiss();
                        Gson gson = new Gson();
                        try {
                            // Gson returns null for empty input, so a reply of "" falls into the
                            // not-registered branch just as an empty array does.
                            TeacherInfo[] teachers = gson.fromJson(teacherJson, TeacherInfo[].class);
                            if (teachers == null) {
                                statusView.setText(" You are not registered in School.");
                                ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("You are not registered in School.");
                                confirmationDialog.show();
                                return;
                            } else if (teachers.length == 0) {
                                statusView.setText(" You are not registered in School.");
                                ((TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage)).setText("You are not registered in School.");
                                confirmationDialog.show();
                                return;
                            } else {
                                // On success the key-entry layout is revealed, which is how the
                                // Verify Key button becomes reachable.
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
                // Only the verify step goes past this point; the school and teacher steps end
                // here.
                if(!mode.equals("verify"))
                    return;
                if(verifyKey==null)
                    return;
                TextView tv=(TextView) confirmationDialog.findViewById(R.id.textViewShowConfirmationMessage);
                Gson gson = new Gson();
                try{
                    EditText editTextKey=((EditText) findViewById(R.id.editTextKey));
                    // Case is ignored and an empty reply never matches; for example, a server key
                    // "Ab3x" matches a typed "aB3X".
                    if(!verifyKey.isEmpty()&&verifyKey.toLowerCase().equals(editTextKey.getText().toString().toLowerCase()))
                    {
                        // Parses the reply left by the teacher step, so verify depends on that
                        // step having run first.
                        TeacherInfo[] teachers = gson.fromJson(teacherJson, TeacherInfo[].class);
                        if(teachers==null)
                        {
                            statusView.setText(" You are not registered in School.");
                            tv.setText("You are not registered in School.");
                            confirmationDialog.show();
                        }
                        else if(teachers.length==0)
                        {
                            statusView.setText(" You are not registered in School.");
                            tv.setText("You are not registered in School.");
                            confirmationDialog.show();
                        }
                        else
                        {
                            // buttonConfirmation compares against this exact text before it opens
                            // MainActivity.
                            statusView.setText("You are successfully connected to the school");
                            tv.setText("Congratulations!!!! You are now connected to your School.");
                            confirmationDialog.show();
                            TeacherStore teacherStore=new TeacherStore(getBaseContext());
                            // The rows are saved with the school code as it is currently typed in
                            // the input.
                            teacherStore.saveTeachers(teachers,schoolCodeInput.getText().toString());
                            SQLiteDatabase db=teacherStore.getWritableDatabase();
                            // With no WHERE clause, every row in TeachersInfo gets the verified
                            // key.
                            String query="update TeachersInfo set selfKey=?";
                            db.execSQL(query, new Object[]{verifyKey});
                            db.close();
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
        adLoader.loadAd(RegisterTeacher.this,(AdView)findViewById(R.id.adView));
        // The dialog is built before any button gets its listener, so every click handler can use
        // it; its own button is also routed to this activity's onClick.
        confirmationDialog=new Dialog(this);
        confirmationDialog.setContentView(R.layout.dialog_confirmation);
        confirmationDialog.setTitle("Sikhsha Mitra");
        confirmationDialog.findViewById(R.id.buttonConfirmation).setOnClickListener(this);
        // Because it can't be cancelled, the dialog closes only through buttonConfirmation.
        confirmationDialog.setCancelable(false);
        schoolNameView=(TextView) findViewById(R.id.textViewSchoolName);
        mobileInput=(EditText) findViewById(R.id.editTextMobileNumber);
        schoolCodeInput=(EditText) findViewById(R.id.editTextSchoolCode);
        // All views are looked up before the buttons get listeners, because the click and task
        // code reads these fields.
        statusView= (TextView) findViewById(R.id.textViewStatus);
        (findViewById(R.id.buttonVerify)).setOnClickListener(this);
        (findViewById(R.id.buttonVerifyKey)).setOnClickListener(this);
        (findViewById(R.id.buttonRegisterUserToSubmit)).setOnClickListener(this);
    }
}
