/*
 * Shows a fixed screen, the activity_dmca layout, with no state, input or logic of its own.
 */
package com.zalrovan.filmstreamingvf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's DMCA notice.
 */
public class DmcaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmca);
    }
}
