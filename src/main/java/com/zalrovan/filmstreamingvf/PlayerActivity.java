package com.zalrovan.filmstreamingvf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Only shows the player layout. It reads no intent extras.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);


    }

}
