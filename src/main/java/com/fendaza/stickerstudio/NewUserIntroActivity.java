/*
 * Shows the intro layout and writes the flag as soon as the screen is created, not when the button
 * is tapped; Get Started closes it with RESULT_OK.
 */
package com.fendaza.stickerstudio;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First-run intro. Opening it stores isAlreadyShown = false in the default preferences, which
 * both launching fragments read, so it shows only once.
 */
public class NewUserIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_intro);
        // The flag is written even if the user leaves with Back, which closes the screen without
        // RESULT_OK; apply writes it in the background.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isAlreadyShown", false).apply();

        findViewById(R.id.btnGetStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
