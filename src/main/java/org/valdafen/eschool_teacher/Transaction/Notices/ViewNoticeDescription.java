/*
 * Shows the text of a single notice. On first creation the text comes from the intent's
 * "Description" extra. When the activity is recreated it comes from the saved instance state, so
 * the text survives a rotation.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.school.common.AdLoader;
import app.util.SqlStrings;

import org.valdafen.eschool_teacher.R;

public class ViewNoticeDescription extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notice_description);

        AdLoader adLoader=new AdLoader();
        adLoader.loadAd(this, (AdView)findViewById(R.id.adView));

        // The button only shows a snackbar, with a null action listener.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
            }
        });

        TextView resultTextView = (TextView) findViewById(R.id.textViewNoticeDescriptionFull);
        // A null savedInstanceState means a fresh start, so the text comes from the intent.
        // Without extras the view is cleared.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                resultTextView.setText(null);
            } else {
                String value = extras.getString("Description");
                resultTextView.setText(value);
            }
        } else {
        // onSaveInstanceState stored a String under the same key. A String is Serializable, so
        // this read returns it.
        String value = (String)savedInstanceState.getSerializable("Description");
        resultTextView.setText(value);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text currently shown is saved, not the original extra, so whatever the view holds is
        // what is restored.
        outState.putString("Description", ((TextView) findViewById(R.id.textViewNoticeDescriptionFull)).getText().toString());
    }

}
