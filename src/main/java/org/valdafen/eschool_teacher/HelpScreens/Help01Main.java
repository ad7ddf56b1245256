/*
 * Shows the static registration help layout with its toolbar set as the action bar; it reads no
 * extras and keeps no state.
 */
package org.valdafen.eschool_teacher.HelpScreens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.valdafen.eschool_teacher.R;

/**
 * The registration help page that both registration screens' button opens.
 */
public class Help01Main extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help01_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
