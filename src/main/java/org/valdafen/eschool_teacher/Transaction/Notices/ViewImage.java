/*
 * Shows one picture full screen in a zoomable TouchImageView, with the file path and title both
 * taken from the starting intent's extras.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.ortiz.touchview.TouchImageView;

import app.school.common.AdLoader;

import org.valdafen.eschool_teacher.R;

public class ViewImage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        AdLoader adLoader=new AdLoader();
        adLoader.loadAd(this, (AdView)findViewById(R.id.adView));

        Bundle extras = getIntent().getExtras();
        // Without extras the layout stays empty.
        if (extras == null) {
            return;}
            String path = extras.getString("filepath");
            String title=extras.getString("title");

            TouchImageView img = (TouchImageView) findViewById(R.id.imgFull);

            TextView fullTitle=(TextView) findViewById(R.id.textViewNoticeDescriptionFull);
            fullTitle.setText(title);
            // decodeFile returns null for a missing or undecodable file, which leaves the view
            // blank.
            img.setImageBitmap(BitmapFactory.decodeFile(path));
    }

}
