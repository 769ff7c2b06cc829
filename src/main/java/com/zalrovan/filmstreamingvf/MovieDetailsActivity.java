/*
 * Fills a film's details screen from the launching intent's extras, one string per view, and loads
 * the poster and backdrop with Picasso. The overview goes through CustomFunc.overview, so an empty
 * or "null" text shows "..". The date goes through CustomFunc.getYear, so "2020-03-14" shows
 * "2020". The rating, actors and director get a fixed French label in front.
 */
package com.zalrovan.filmstreamingvf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;

/**
 * A film's details, from the extras that the home slider, the home rows and the films grid put; the
 * watch button starts the watch flow with the "watch" extra.
 */
public class MovieDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        // Precondition: the intent carries these extras. The bundle is final so that the click
        // listener below can still read "watch" when the button is pressed.
        final Bundle extras = getIntent().getExtras();
        getSupportActionBar().setTitle(extras.getString("title"));
        ((TextView) findViewById(R.id.md_title)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.md_overview)).setText(CustomFunc.overview(extras.getString("overview")));
        ((TextView) findViewById(R.id.md_genres)).setText(extras.getString("genres"));
        ((TextView) findViewById(R.id.md_rating)).setText("IMDb " + extras.getString("rating"));
        ((TextView) findViewById(R.id.md_actors)).setText("Acteurs : " + extras.getString("actors"));
        ((TextView) findViewById(R.id.md_director)).setText("Réalisateur : " + extras.getString("director"));
        ((TextView) findViewById(R.id.md_runtime)).setText(extras.getString("runtime"));
        ((TextView) findViewById(R.id.md_date)).setText(CustomFunc.getYear(extras.getString("date")));
        // df_video shows until the image arrives. fit() waits for the view to be measured, then
        // scales the image to its size.
        Picasso.with(this).load(extras.getString("image")).placeholder(R.drawable.df_video)
                .fit().centerInside().into((ImageView) findViewById(R.id.md_image));
        Picasso.with(this).load(extras.getString("backdrop")).placeholder(R.drawable.df_video)
                .fit().centerInside().into((ImageView) findViewById(R.id.md_backdrop));

        findViewById(R.id.md_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptchaActivity.watch(MovieDetailsActivity.this, extras.getString("watch"));
            }
        });
    }
}
