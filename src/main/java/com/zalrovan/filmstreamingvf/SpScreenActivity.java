/*
 * Shows the splash layout, then after 1.5 seconds opens MainActivity and finishes itself, so Back
 * from the home screen does not lead here again.
 */
package com.zalrovan.filmstreamingvf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * The splash: shows the app's name for a moment, then opens MainActivity and finishes.
 */
public class SpScreenActivity extends AppCompatActivity {
    private static final int SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_screen);

        // A Handler built with no looper argument uses the looper of the thread running onCreate,
        // the main thread, so the runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SpScreenActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
