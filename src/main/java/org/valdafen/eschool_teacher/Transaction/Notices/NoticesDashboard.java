/*
 * Menu screen for notices and galleries that sends each of its buttons to another screen. The two
 * class-specific actions open SelectClass with an "Intent" tag that names the action. The
 * school-wide and class notice-view buttons both open ViewNotices, and the school gallery button
 * opens ViewGallary. The activity itself is the click listener for all five buttons.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import org.valdafen.eschool_teacher.R;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;

import app.school.common.AdLoader;

public class NoticesDashboard extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices_dashboard);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        new AdLoader().loadAd(this,mAdView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // All five buttons share the onClick below, which tells them apart by view id.
        findViewById(R.id.buttonPostNoticeClass).setOnClickListener(this);
        findViewById(R.id.buttonViewNotice).setOnClickListener(this);
        findViewById(R.id.buttonViewGallery).setOnClickListener(this);

        findViewById(R.id.buttonViewNoticeSchool).setOnClickListener(this);
        findViewById(R.id.buttonViewGallarySchool).setOnClickListener(this);



    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // "PostNotice" and "Gallery" are the tags SelectClass keeps as its intentType. Both
        // notice-view buttons fall through to the same screen, and neither gallery-view path
        // passes any extra.
        switch (v.getId())
        {
            case R.id.buttonPostNoticeClass:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent","PostNotice");
                startActivity(intent);
                break;
            case R.id.buttonViewGallery:
                intent = new Intent(this, SelectClass.class);
                intent.putExtra("Intent","Gallery");
                startActivity(intent);
                break;
            case R.id.buttonViewNotice:
            case R.id.buttonViewNoticeSchool:
                intent = new Intent(this, ViewNotices.class);
                startActivity(intent);
                break;
            case R.id.buttonViewGallarySchool:
                intent = new Intent(this, ViewGallary.class);
                startActivity(intent);
                break;

        }


    }
}
