/*
 * Builds the home screen: onCreate starts analytics and ad SDKs, sets up the toolbar and drawer,
 * and queues Volley requests that fill a top slider, four movie carousels and one episode carousel
 * from a remote JSON API. Each carousel pairs a list with an adapter. The request callback appends
 * parsed items to that list and then notifies the adapter once. A notice dialog appears only when
 * the server returns status 1. Drawer items open other screens, dialogs, sharing or rating, and
 * the drawer closes after every selection. onStart and onStop bracket an analytics session and
 * reload the banner, while onDestroy stops the slider and releases the banner.
 */
package com.zalrovan.filmstreamingvf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.flurry.android.FlurryAgent;
import com.zalrovan.filmstreamingvf.models.Movie;
import com.zalrovan.filmstreamingvf.models.Serie;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;
import com.zalrovan.filmstreamingvf.views.RecycleHorizontalAdapter;
import com.zalrovan.filmstreamingvf.views.RecyclerShowsHorizontalAdapter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer listener: it registers itself on the NavigationView at the end of
 * onCreate, so every drawer tap reaches onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /** FILMS **/
    RecycleHorizontalAdapter lmAdapter, tiAdapter, mdAdapter, cmAdapter;
    /**
     * Each list is created in onCreate, passed to its adapter, and appended to by the matching
     * request callback, so the adapter and the callback work on the same list object.
     */
    List<Movie> latestMoviesList, topImdbList, DrameList, ComedieList;
    /**
     * Each recycler shows one list and adapter pair: msrv_md shows DrameList, and msrv_cm shows
     * ComedieList, which is filled from the animation genre endpoint.
     */
    MultiSnapRecyclerView msrv_lm, msrv_ti, msrv_md, msrv_cm;

    /** SERIES **/
    RecyclerShowsHorizontalAdapter lepAdapter;
    /**
     * Filled by series() from the latest-episodes endpoint, in the order the server returns.
     */
    List<Serie> latestEpisodesList;
    MultiSnapRecyclerView msrv_lep;
    IronSourceBannerLayout banner;
    /**
     * Assigned in showAppNextBanner, which onStart calls, and released in onDestroy; it stays null
     * until the first onStart.
     */
    BannerView bannerAppNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_main);
        // Enable Flurry with an API key and the Context object
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10 * 1000)
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");

        // The ad SDKs are initialised with the activity. The three init calls below set up the
        // banner, interstitial and offerwall units one at a time under the same app key.
        Appnext.init(this);

        // IronSource
        // Banners
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.BANNER);
        /*******************************/
        // Interstitials
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
        /*******************************/
        // Offerwall
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL);



        /** MENU **/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar() is used
        // below; otherwise that call returns null.
        setSupportActionBar(toolbar);

        // Show info dialog
        showInfoDialog();

        // Set custom toolbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // setDisplayOptions with a single flag clears the other display options, so the title is
        // hidden and only this main_toolbar layout is shown.
        getSupportActionBar().setCustomView(R.layout.main_toolbar);

        /** HOME **/
        // Get Home Slider json
        homeSlider();

        /** LATEST MOVIES **/
        latestMoviesList = new ArrayList<>();
        msrv_lm = (MultiSnapRecyclerView) findViewById(R.id.latestMoviesMsRv);
        msrv_lm.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lmAdapter = new RecycleHorizontalAdapter(getApplicationContext(), latestMoviesList);
        msrv_lm.setAdapter(lmAdapter);
        // Each carousel follows the same order: create the empty list, attach a horizontal layout
        // manager and an adapter over that list, then queue the request that fills it. The request
        // is asynchronous, so the carousel first renders empty and fills when the response
        // arrives.
        movies("/latest-movies-api", latestMoviesList, lmAdapter);
        /// LATEST EPISODES ///
        latestEpisodesList = new ArrayList<>();
        msrv_lep = (MultiSnapRecyclerView) findViewById(R.id.latestSeriesMsRv);
        msrv_lep.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lepAdapter = new RecyclerShowsHorizontalAdapter(getApplicationContext(), latestEpisodesList);
        msrv_lep.setAdapter(lepAdapter);
        series("/latest-eps-api", latestEpisodesList, lepAdapter);
        /// TOP IMDB ///
        topImdbList = new ArrayList<>();
        msrv_ti = (MultiSnapRecyclerView) findViewById(R.id.topImdbMsRv);
        msrv_ti.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tiAdapter = new RecycleHorizontalAdapter(getApplicationContext(), topImdbList);
        msrv_ti.setAdapter(tiAdapter);
        movies("/top-imdb-api", topImdbList, tiAdapter);
        // Drame movies
        DrameList = new ArrayList<>();
        msrv_md = (MultiSnapRecyclerView) findViewById(R.id.DrameMsRv);
        msrv_md.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mdAdapter = new RecycleHorizontalAdapter(getApplicationContext(), DrameList);
        msrv_md.setAdapter(mdAdapter);
        // The genre travels as a query parameter, so the full URL is the base URL followed by
        // "/movies-by-genres-api?genre=drame".
        movies("/movies-by-genres-api?genre=drame", DrameList, mdAdapter);

        // Animation movies
        ComedieList = new ArrayList<>();
        msrv_cm = (MultiSnapRecyclerView) findViewById(R.id.ComedieMsRv);
        msrv_cm.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cmAdapter = new RecycleHorizontalAdapter(getApplicationContext(), ComedieList);
        msrv_cm.setAdapter(cmAdapter);
        movies("/movies-by-genres-api?genre=animation", ComedieList, cmAdapter);



        /*** NAV VIEW ***/
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after the listener is added, so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    // Show infos dialog method
    private void showInfoDialog() {
        // Asks the server whether to show a notice. The dialog appears only when the response's
        // status equals 1, and info_txt is passed on in the arguments bundle under the same key.
        JsonObjectRequest showdialogJSON = new JsonObjectRequest("https://api.media-catalog.example/show-infos-api", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This runs before the status check, so a response without info_txt
                            // throws here, and no dialog is shown even when status is 1.
                            Log.i("ShowDialogInfos", "onResponse: " + response.getString("info_txt"));
                            if (response.getInt("status") == 1){
                                /** Create dialog **/
                                // Put info text into bundle to send it to info dialog
                                Bundle bundle = new Bundle();
                                bundle.putString("info_txt", response.getString("info_txt"));

                                // Start the dialog
                                final InfoDialog dialog = new InfoDialog();
                                // The arguments are attached before the transaction below adds the
                                // fragment, so they are in place when it is created.
                                dialog.setArguments(bundle);
                                // Shown from a network callback, which can come after the activity
                                // saved its state: the commit allows that, and the dialog shows
                                // when the screen starts again.
                                getSupportFragmentManager().beginTransaction().add(dialog, "Infos Dialog").commitAllowingStateLoss();
                            }
                        } catch (JSONException e) {
                            // A missing key or a wrong type ends up here. The error is only
                            // printed, and the screen carries on without the dialog.
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and HTTP error codes end here once the retry
                        // is used up; only a log line is written.
                        Log.e("Volley", error.toString());
                    }
                });

        // Timeout time
        showdialogJSON.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // Every request of the app goes through its one queue.
        CustomFunc.requestQueue(this).add(showdialogJSON);
    }

    /*** Home Info Methods */
    private void movies(String url, final List<Movie> csList, final RecycleHorizontalAdapter csAdapter){

        // Requests a JSON array from the base URL plus the given path and turns each element into
        // a Movie appended to csList. The list is not cleared first, so items are added after
        // whatever it already holds.
        JsonArrayRequest arrayRequest = new JsonArrayRequest("https://api.media-catalog.example" + url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            // The try sits inside the loop, so an element with a missing key or
                            // bad value is skipped and the rest still load. For example, if
                            // element 2 of 5 lacks "runtime", the half-built Movie is never added
                            // and four movies appear.
                            try {
                                // Get movies obj from JsonObject and add them to the array
                                JSONObject obj = response.getJSONObject(i);
                                Movie mv = new Movie();

                                mv.setTitle(obj.getString("title"));
                                mv.setOverview(obj.getString("overview"));
                                mv.setGenres(CustomFunc.fix_string_lenght(obj.getString("genres")));
                                mv.setImdb_rating(obj.getString("imdb_rating"));
                                mv.setActors(CustomFunc.fix_actors(obj.getString("actors")));
                                mv.setDirector(CustomFunc.fix_string_lenght(obj.getString("director")));
                                mv.setRuntime(obj.getString("runtime"));
                                mv.setRelease_date(obj.getString("release_date"));
                                mv.setWatch(obj.getString("watch"));

                                // Getting thumbnail
                                JSONObject tnObj = new JSONObject(obj.getString("thumbnail"));
                                // The thumbnail field holds a JSON object encoded as a string, so
                                // it is parsed a second time before its thumbnail and backdrop
                                // keys can be read. If that string is not valid JSON, the element
                                // is skipped.
                                String thumbnail = tnObj.getString("thumbnail");
                                String backdrop = tnObj.getString("backdrop");
                                // The card image and the backdrop come from the same helper with
                                // different first arguments, "154" and "300"; the slider passes
                                // "500" for its image.
                                mv.setImage(CustomFunc.tmdb_url("154", thumbnail));
                                mv.setBackdrop(CustomFunc.tmdb_url("300", backdrop));

                                // Add to the list
                                csList.add(mv);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Refresh the adapter
                        csAdapter.notifyDataSetChanged();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                    }
                }
        );

        // Timeout time
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // The retry policy set just above allows one retry and grows the timeout by the
        // multiplier. The first try waits 15000 ms and the retry waits 15000 + 15000 × 1.0 = 30000
        // ms, so an unreachable server fails after about 45 s.
        CustomFunc.requestQueue(this).add(arrayRequest);
    }

    /**
     * Same flow as movies(), but it builds Serie objects from different keys. vid and max_eps are
     * read as ints, so an element whose value cannot be read as a number is skipped. The image
     * object comes from vthumb rather than thumbnail.
     */
    private void series(String url, final List<Serie> csList, final RecyclerShowsHorizontalAdapter csAdapter){
        JsonArrayRequest arrayRequest = new JsonArrayRequest("https://api.media-catalog.example" + url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Get series obj from JsonObject and add them to the array
                                JSONObject obj = response.getJSONObject(i);
                                Serie sr = new Serie();

                                sr.setId(obj.getInt("vid"));
                                sr.setTitle(obj.getString("title"));
                                sr.setOverview(obj.getString("overview"));
                                sr.setGenres(CustomFunc.fix_string_lenght(obj.getString("genres")));
                                sr.setImdb_rating(obj.getString("imdb_rating"));
                                sr.setRelease_date(obj.getString("release_date"));
                                sr.setMax_eps(obj.getInt("max_eps"));

                                // Getting thumbnail
                                JSONObject tnObj = new JSONObject(obj.getString("vthumb"));
                                String thumbnail = tnObj.getString("thumbnail");
                                String backdrop = tnObj.getString("backdrop");
                                sr.setImage(CustomFunc.tmdb_url("154", thumbnail));
                                sr.setBackdrop(CustomFunc.tmdb_url("300", backdrop));

                                // Add to the list
                                csList.add(sr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Logged after the loop, so it shows the whole list at that point; an
                        // empty response logs "[]".
                        Log.i("latest series", "onResponse: " + String.valueOf(csList));
                        // Refresh the adapter
                        csAdapter.notifyDataSetChanged();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                    }
                }
        );

        // Timeout time
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        CustomFunc.requestQueue(this).add(arrayRequest);
    }

    /**
     * HOME SLIDER
     */
    private void homeSlider() {
        // Get the slider
        final SliderLayout sliderShow = (SliderLayout) findViewById(R.id.slider);

        // Custom indicator
        sliderShow.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));

        // Slider duration
        sliderShow.setDuration(5300);

        // Each slide stays 5300 ms before the accordion transition; the custom indicator from the
        // layout is set before the preset position.
        sliderShow.setPresetTransformer(SliderLayout.Transformer.Accordion);

        sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);


        // The parsing mirrors movies(), but each element becomes an Intent for
        // MovieDetailsActivity plus a TextSliderView instead of a Movie.
        JsonArrayRequest arrayRequest = new JsonArrayRequest("https://api.media-catalog.example/slider-api",
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Get json object
                                JSONObject obj = response.getJSONObject(i);

                                // Getting thumbnail
                                JSONObject tnObj = new JSONObject(obj.getString("thumbnail"));
                                String thumbnail = tnObj.getString("thumbnail");
                                String backdrop = tnObj.getString("backdrop");

                                // Intent opening the movie details
                                final Intent intent = new Intent(MainActivity.this, MovieDetailsActivity.class);
                                // Two extra keys differ from the JSON keys: imdb_rating travels as
                                // "rating" and release_date as "date".
                                intent.putExtra("title", obj.getString("title"));
                                intent.putExtra("overview", obj.getString("overview"));
                                intent.putExtra("genres", CustomFunc.fix_string_lenght(obj.getString("genres")));
                                intent.putExtra("rating", obj.getString("imdb_rating"));
                                intent.putExtra("actors", CustomFunc.fix_actors(obj.getString("actors")));
                                intent.putExtra("director", CustomFunc.fix_actors(obj.getString("director")));
                                intent.putExtra("runtime", obj.getString("runtime"));
                                intent.putExtra("date", obj.getString("release_date"));
                                intent.putExtra("watch", obj.getString("watch"));

                                intent.putExtra("image", CustomFunc.tmdb_url("154", thumbnail));
                                intent.putExtra("backdrop", CustomFunc.tmdb_url("300", backdrop));

                                // The intent is final and built for each element, so each slide's
                                // click listener captures its own movie. Clicking the third slide
                                // opens the details screen with the third element's extras.
                                TextSliderView textSliderView = new TextSliderView(MainActivity.this);
                                textSliderView
                                        .description(obj.getString("title"))
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                // Display the movie
                                                startActivity(intent);
                                            }
                                        })
                                        .image(CustomFunc.tmdb_url("500", backdrop));

                                // Slides are added one at a time as they parse, so an element that
                                // throws earlier adds no slide, and the remaining slides keep
                                // their order.
                                sliderShow.addSlider(textSliderView);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                    }
                }
        );

        // Timeout time
        arrayRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        CustomFunc.requestQueue(this).add(arrayRequest);

    }



    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and consumes the press; only with the drawer closed
        // does it fall through to the default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch opens a screen, shows a dialog fragment, or launches a chooser. An id that
        // matches no branch does nothing except close the drawer below.
        if (id == R.id.nav_movies) {
            startActivity(new Intent(this, MoviesActivity.class)
            );
        } else if (id == R.id.nav_series) {
            startActivity(new Intent(this, ShowsActivity.class));
        } else if (id == R.id.nav_demander) {
            final DemandDialog dialog = new DemandDialog();
            dialog.show(getSupportFragmentManager(), "OnDemand Dialog");
        } else if (id == R.id.nav_partager) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Regarder des films, séries et animes gratuit");
            // The shared content is the text plus an https URI of a PNG; the read flag grants the
            // chosen app access to that URI.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("https://api.media-catalog.example/public/48x48.png"));
            share.setType("image/png");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // createChooser makes the system ask which app to use each time, rather than going
            // straight to a saved default.
            startActivity(Intent.createChooser(share, "Séléctionner une application"));
        } else if (id == R.id.nav_evaluer) {

            // Monitor launch times and interval from installation
            AppRate.with(this)
                    .setInstallDays(1)
                    .setLaunchTimes(3)
                    .setRemindInterval(2)
                    .monitor();

            // Show a dialog if meets conditions
            if (!AppRate.showRateDialogIfMeetsConditions(this)) {
                // Else directly show dialog
                AppRate.with(this).showRateDialog(this);
            }

        } else if (id == R.id.privacy_policy) {

            startActivity(new Intent(this, PrivacyPolicyActivity.class));

        } else if (id == R.id.dmca) {

            startActivity(new Intent(this, DmcaActivity.class));

        }

        // If was nav selected close drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This runs for every item, including those that start another screen, so the drawer is
        // already closed when the user comes back.
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the item as handled, and the navigation view shows it as selected.
        return true;
    }


    /**
     * Called from onStart, so each time the screen becomes visible a fresh ad request is made into
     * the same view.
     */
    public void showAppNextBanner(){
        bannerAppNext = (BannerView) findViewById(R.id.appnext_banner_home);
        // loading an ad with empty parameters
        bannerAppNext.loadAd(new BannerAdRequest());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The session opened here is closed in onStop; the event and the page view are logged
        // after it starts, so they count toward this session.
        FlurryAgent.onStartSession(this);

        // Flurry record event
        FlurryAgent.logEvent("Home Page");
        // Flurry record page view
        FlurryAgent.onPageView();

        showAppNextBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This closes the session opened in onStart. With the 10 × 1000 ms continue window set in
        // onCreate, a return within 10 s continues the same session.
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slider's cycle timer would run on, holding this screen.
        ((SliderLayout) findViewById(R.id.slider)).stopAutoCycle();
        // Releases the banner view that showAppNextBanner loaded.
        bannerAppNext.destroy();
    }

}
