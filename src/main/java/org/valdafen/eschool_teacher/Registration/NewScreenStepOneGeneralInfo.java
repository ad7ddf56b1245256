/*
 * First registration step, where the user says whether they are a teacher. Choosing yes opens
 * RegisterTeacher. Choosing no reveals an admin section whose button opens the admin app's store
 * listing. onCreate builds the screen and makes this activity the click listener for the two radio
 * buttons and the admin button, so all three clicks go through one switch on the view id in
 * onClick.
 */
package org.valdafen.eschool_teacher.Registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.school.common.AdLoader;

import org.valdafen.eschool_teacher.HelpScreens.Help01Main;
import org.valdafen.eschool_teacher.R;

public class NewScreenStepOneGeneralInfo extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Looked up again on every click because no field keeps it; only the two radio cases use
        // it.
        LinearLayout adminLayout=(LinearLayout) findViewById(R.id.LinearLayoutAdmin);
        switch (v.getId())
        {
            case R.id.radioButtonTeacherYes:
                Intent intent = new Intent(getBaseContext(), RegisterTeacher.class);
                startActivity(intent);
                // Hidden so that the admin section shows only while "no" is the last answer given;
                // coming back to this screen after "yes" leaves it hidden.
                adminLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.radioButtonTeacherNo:
                adminLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.buttonAdminApp:
                // ACTION_VIEW with an https URI lets the system choose which installed app opens
                // the listing page.
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.example.schoolapp"));
                startActivity(storeIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_new_screen_step_one_general_info);
        AdLoader adLoader=new AdLoader();
        // The banner is loaded right after the layout is inflated, because findViewById needs the
        // content view to find the ad view.
        adLoader.loadAd(NewScreenStepOneGeneralInfo.this,(AdView)findViewById(R.id.adView));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The help button opens the first help screen and has nothing to do with the registration
        // choice.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), Help01Main.class);
                startActivity(intent);
            }
        });



        (findViewById(R.id.radioButtonTeacherYes)).setOnClickListener(this);
        (findViewById(R.id.radioButtonTeacherNo)).setOnClickListener(this);
        (findViewById(R.id.buttonAdminApp)).setOnClickListener(this);

    }
}
