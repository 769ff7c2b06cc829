/*
 * Starts SpScreenActivity at once and finishes itself without a layout, so going back from that
 * screen does not return here.
 */
package com.zalrovan.filmstreamingvf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent openSR = new Intent(this,SpScreenActivity.class);
        startActivity(openSR);
        finish();
    }

}
