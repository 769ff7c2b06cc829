/*
 * Opens straight into playback: the video view gets the platform's standard media controls and
 * starts as soon as the activity is created.
 */
package com.zalrovan.filmstreamingvf;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the stream at its "url" extra in the player layout's VideoView.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        VideoView video = (VideoView) findViewById(R.id.video_view);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Called before the source is prepared; VideoView begins playing once it is ready.
        video.start();
    }

}
