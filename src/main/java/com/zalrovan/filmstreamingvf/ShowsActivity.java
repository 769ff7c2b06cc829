/*
 * Lists series from the catalog service in a grid, one page at a time, filtered by keyword, genre
 * and year. getData loads every page: it requests one page with the current filters, appends the
 * results to series_list (the list the adapter holds) and then notifies the adapter either fully
 * or for the appended range. Scrolling to the end requests the next page. Changing the genre, the
 * year or the search query resets to page 1, clears the list and cancels pending requests. Opening
 * the search saves the list and page, and closing it restores them.
 */
package com.zalrovan.filmstreamingvf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.flurry.android.FlurryAgent;
import com.zalrovan.filmstreamingvf.models.Serie;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;
import com.zalrovan.filmstreamingvf.utils.EndlessRecyclerViewScrollListener;
import com.zalrovan.filmstreamingvf.views.RecyclerShowsHorizontalAdapter;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowsActivity extends AppCompatActivity {
    RecyclerView myrv;
    /**
     * Holds series_list itself, so changes to that list appear after one of the notify calls.
     */
    private RecyclerView.Adapter myAdapter;
    Spinner genresSpinner;
    Toolbar toolbar;
    // Declare LayoutParams parameters

    CoordinatorLayout.LayoutParams lp;
    AppBarLayout appbar;

    /**
     * Current filters, sent with every page request; each holds "all" when that filter is unset.
     */
    String sKeyword;
    String sGenres;
    String sYear;

    /**
     * Rows shown by the adapter, cleared by every new search or filter and appended to by each
     * response.
     */
    List<Serie> series_list;
    /**
     * Copy of series_list taken when the search view opens and put back when it closes.
     */
    List<Serie> series_list_backup;

    LinearLayout loading_container ;

    //Banner
    IronSourceBannerLayout banner ;

    //loader
    ProgressBar loading;


    // Infinite Scrolling
    int current_page = 1;
    // page saved before a keyword search
    int page_backup = 1;

    // spinner checker
    int check_year = 0;
    /**
     * Counts the genre spinner's selection callbacks, as check_year does for the year spinner; a
     * reload happens only once a count is above 1.
     */
    int check_genre = 0;

    // Toolbar
    Boolean toolbarExpanded = false;

    //appnext
    BannerView bannerAppNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appbar = (AppBarLayout)findViewById(R.id.topbar_toolbar);
        // Kept so onOptionsItemSelected can later change the bar's height through these params.
        lp = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        //GenresSpinner
        getSpinnerGenres();

        // YearsSpinner
        getSpinneryears();
        getSupportActionBar().setTitle("Séries");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Video List
        series_list = new ArrayList<Serie>();
        series_list_backup = new ArrayList<Serie>();

        sKeyword = "all";
        sGenres = "all";
        sYear = "all";

        myrv = (RecyclerView)findViewById(R.id.recycle_items);

        // Column count depends on the screen
        int colNumber = CustomFunc.calculateNoOfColumns(getApplicationContext());
        // The column count comes from CustomFunc.calculateNoOfColumns for this screen.
        final GridLayoutManager manager = new GridLayoutManager(this,colNumber);
        myrv.setLayoutManager(manager);

        // SCroll for more items
        myrv.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager){

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // current_page is incremented before the request and rolled back if the request
                // fails.
                current_page++;
                // The listener's page argument is ignored, and the request uses the filters
                // currently held in sKeyword, sGenres and sYear.
                getData(current_page,sKeyword,sGenres,sYear,"load_more");
            }
        });

        //Adapter
        myAdapter = new RecyclerShowsHorizontalAdapter(this,series_list);
        // The adapter is attached before the first request, so that response's notify call reaches
        // it.
        myrv.setAdapter(myAdapter);
        // get Data
        getData(current_page,sKeyword,sGenres,sYear,"data_changed");
    }
    @Override
    public void onSaveInstanceState(Bundle outState , PersistableBundle outPersistentState){
        super.onSaveInstanceState(outState,outPersistentState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Refreshes the grid from series_list after the framework restores the view state.
        myAdapter.notifyDataSetChanged();
    }
    /**
     * adapter_state selects the notification: "data_changed" refreshes everything, "load_more"
     * notifies only the appended range.
     */
    private void getData(int p , String kw , String g , String y, final String adapter_state)
    {
        // Encode the path
        String keyword = URLEncoder.encode(kw);
        // Keyword and genre are URL-encoded, so "star wars" is sent as star+wars; the year goes
        // into the query unchanged.
        String genres = URLEncoder.encode(g);

        // LOADING CONTAINER
        loading_container = (LinearLayout)findViewById(R.id.loading_container);
        // Shown for every request and hidden again by whichever callback runs.
        loading_container.setVisibility(View.VISIBLE);
        // end loading container

        final String url = "https://www.media-catalog.example/series-api?page="+p+"&keyword="+keyword+"&genre="+genres+"&rdate="+y;
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            JSONArray data =obj.getJSONArray("data");
                            // The size before appending lets a "load_more" notify only the new
                            // rows: with 20 rows and 10 new ones, it reports 10 items inserted at
                            // position 20.
                            int start = series_list.size();
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    Serie video = new Serie();
                                    video.setId(jsonObject.getInt("vid"));
                                    video.setTitle(jsonObject.getString("title"));
                                    video.setOverview(jsonObject.getString("overview"));
                                    video.setGenres(CustomFunc.fix_string_lenght(jsonObject.getString("genres")));
                                    video.setImdb_rating(jsonObject.getString("imdb_rating"));
                                    video.setRelease_date(jsonObject.getString("release_date"));
                                    video.setMax_eps(jsonObject.getInt("max_eps"));
                                    //thumbs
                                    JSONObject thumbs = new JSONObject(jsonObject.getString("vthumb"));
                                    String vthumb= thumbs.getString("thumbnail");
                                    String vbackdrop= thumbs.getString("backdrop");
                                    // get image
                                    String mImage = CustomFunc.tmdb_url("154",vthumb);
                                    String mBackdrop = CustomFunc.tmdb_url("300",vbackdrop);
                                    // set image
                                    video.setImage(mImage);
                                    video.setBackdrop(mBackdrop);
                                    series_list.add(video);

                                }catch (JSONException e){
                                    // A series that fails to parse, for example one without
                                    // vthumb, is skipped, and the rest of the page is kept.
                                    e.printStackTrace();
                                }
                            }

                            loading_container.setVisibility(View.GONE);
                            // NOTIFY ADAPTER
                            if(adapter_state.equals("data_changed")) {
                                myAdapter.notifyDataSetChanged();
                            }else if(adapter_state.equals("load_more")) {
                                myAdapter.notifyItemRangeInserted(start, series_list.size() - start);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            // If "data" is missing, nothing is added and the adapter is not
                            // notified.
                            loading_container.setVisibility(View.GONE);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        loading_container.setVisibility(View.GONE);
                        if(adapter_state.equals("load_more")) {
                            // Undoes the increment made in onLoadMore, so the next scroll asks for
                            // the same page again.
                            current_page--;
                        }
                        Toast.makeText(ShowsActivity.this, "Désolé! le serveur ne répond pas, Merci d'essayer plus tard", Toast.LENGTH_LONG).show();
                    }
                });
        // Sets a 15000 ms timeout, one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        // The app's one queue; a new first page drops the pages still on their way for the old list.
        request.setTag(this);
        // cancelAll(this) cancels every queued request tagged with this activity, including pages
        // from onLoadMore, before the new first page is added.
        if(adapter_state.equals("data_changed")) {
            CustomFunc.requestQueue(this).cancelAll(this);
        }
        CustomFunc.requestQueue(ShowsActivity.this).add(request);
    }

    // Get genres
    private void getSpinnerGenres()
    {
        //Spinner
        genresSpinner = (Spinner) findViewById(R.id.genres_spinner);
        // The entries come from R.array.genres.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.genres, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genresSpinner.setAdapter(adapter);
        // genres spinner dropdown


        genresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view may not exist yet on an early callback, so its color is set
                // only when it does.
                if(parent.getChildAt(0)!= null){
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                }
                String mItem = parent.getItemAtPosition(position).toString();
                if(mItem == parent.getItemAtPosition(0).toString()){
                    sGenres = "all";
                } else {
                    sGenres = mItem;
                }

                // skip the initial selection callback so the data is not loaded twice
                Log.i("genres spinner", "onItemSelected: data changed");
                check_genre+=1;
                // Skipping the first callback avoids a second load on top of the one started in
                // onCreate, and keeps the first page if it has already arrived.
                if(check_genre > 1){
                    current_page = 1;
                    series_list.clear();
                    myAdapter.notifyDataSetChanged();

                    // Filtering by genre drops any current search keyword, for this page and the
                    // next ones.
                    sKeyword = "all";
                    // Passes "all" as the keyword directly, matching sKeyword, which was just
                    // reset; the year stays as chosen.
                    getData(current_page,"all",sGenres,sYear,"data_changed");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Get year
    private void getSpinneryears()
    {
        //Spinner
        genresSpinner = (Spinner) findViewById(R.id.year_spinner);
        // The year spinner is stored in the genresSpinner field, which refers to it from here on;
        // each spinner keeps its own listener.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.years, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genresSpinner.setAdapter(adapter);
        // years spinner dropdown


        genresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(parent.getChildAt(0)!= null){
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                }
                String mItem = parent.getItemAtPosition(position).toString();
                if(mItem == parent.getItemAtPosition(0).toString()){
                    sYear = "all";
                } else {
                    sYear = mItem;
                }
                // skip the initial selection callback so the data is not loaded twice
                check_year +=1;
                // Same reset as the genre listener: page 1, an empty list, the keyword dropped and
                // the genre kept.
                if(check_year > 1){
                    current_page = 1;
                    series_list.clear();
                    myAdapter.notifyDataSetChanged();
                    sKeyword = "all";
                    getData(current_page,"all",sGenres,sYear,"data_changed");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.acbar, menu);
        // item is the search entry, whose action view is the SearchView; onOptionsItemSelected
        // handles the filter entry.
        final MenuItem item = menu.findItem(R.id.movies_searchview);
        MenuItem filter = menu.findItem(R.id.movies_filter);
        final SearchView searchView = (SearchView) item.getActionView();
        final ImageView closeSearch = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeSearch.setEnabled(true);
        // Searchview query

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query starts a fresh first page, and the chosen genre and year still
                // apply to it.
                current_page = 1;
                series_list.clear();
                myAdapter.notifyDataSetChanged();

                sKeyword = query;
                getData(current_page,sKeyword,sGenres,sYear,"data_changed");
                // Returning false also lets the SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Typing alone does nothing; a search starts only on submit.
                return false;
            }
        });

        // backup the current page before the search action

        // Action on Search candidate
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            // Restores the list, page and keyword of browsing, so browsing continues where it
            // stopped; the search's pages still on their way are dropped.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Back to default behave
                CustomFunc.requestQueue(ShowsActivity.this).cancelAll(ShowsActivity.this);
                loading_container.setVisibility(View.GONE);
                sKeyword = "all";
                series_list.clear();
                series_list.addAll(series_list_backup);
                current_page = page_backup;
                myAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Saves the browsing list and page before a search replaces them, so
                // onMenuItemActionCollapse can put them back.
                series_list_backup.clear();
                series_list_backup.addAll(series_list);
                page_backup = current_page;
                // Returning true lets the search view expand, just as the collapse handler's true
                // lets it close.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // toolbarExpanded starts false, so the first tap sets the bar's height to 100 pixels
            // and the next tap sets it back to 0.
            case R.id.movies_filter:
                if (toolbarExpanded) {
                    lp.height = 0;
                    appbar.setLayoutParams(lp);
                } else {
                    lp.height = 100;
                    appbar.setLayoutParams(lp);
                }
                toolbarExpanded = !toolbarExpanded;
                return true;
            case android.R.id.home:
                this.finish();
                return true;
            default:
                // Every other item is also reported as handled.
                return true;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        //START FLURRY SESSION
        FlurryAgent.onStartSession(this);
        //FLURRY CUSTOM EVENT
        FlurryAgent.logEvent("Shows Page");
        // Each time the screen becomes visible, a Flurry session starts and logs the "Shows Page"
        // event and a page view; onStop ends the session.
        FlurryAgent.onPageView();

        showAppNextBanner();
    }
    @Override
    protected void onStop() {
        super.onStop();
        //END FLURRY SESSION
        FlurryAgent.onEndSession(this);
    }

    // APP NEXT ADS PROCCESS
    public void showAppNextBanner(){
        // Loads a banner into appnext_banner_slist, and runs again on every onStart.
        bannerAppNext = (BannerView)findViewById(R.id.appnext_banner_slist);
        BannerAdRequest adRequestBanner = new BannerAdRequest();
        bannerAppNext.loadAd(adRequestBanner);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner that showAppNextBanner loaded.
        bannerAppNext.destroy();
    }
}
