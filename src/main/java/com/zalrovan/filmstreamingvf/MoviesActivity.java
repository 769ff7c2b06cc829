/*
 * Shows a paged grid of movies from a remote catalog API, narrowed by a genre spinner, a year
 * spinner and a search box in the action bar. Every path ends in getData, which builds the query
 * from a page number plus the keyword, genre and year fields, queues a Volley request and appends
 * the parsed movies to lstMovies, the list the grid adapter reads. A filter change or a search
 * submit first resets the page to 1 and clears the list. Scrolling near the end instead bumps the
 * page and appends to the list. Opening the search box snapshots the list and page, and closing it
 * puts them back.
 */
package com.zalrovan.filmstreamingvf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.flurry.android.FlurryAgent;
import com.zalrovan.filmstreamingvf.models.Movie;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;
import com.zalrovan.filmstreamingvf.utils.EndlessRecyclerViewScrollListener;
import com.zalrovan.filmstreamingvf.views.RecycleViewAdapter;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesActivity extends AppCompatActivity {
    RecyclerView myrv;
    RecycleViewAdapter myAdapter;
    /**
     * The adapter is built on this exact list, so it must be changed in place (clear, add, addAll)
     * and each change followed by a notify call; assigning a new list here would leave the grid
     * showing the old one.
     */
    List<Movie> lstMovies;
    /**
     * Copy of lstMovies taken when the search box opens and put back when it closes.
     */
    List<Movie> lstMovies_backup;
    Spinner genresSpinner;
    LinearLayout loading_container;
    BannerView bannerAppNext;
    ProgressBar loading;
    CoordinatorLayout.LayoutParams lp;
    /**
     * Current query values; "all" is what the API is sent when no keyword, genre or year is
     * chosen.
     */
    String sGenres, sYear, sKeyword;
    AppBarLayout appbar;
    IronSourceBannerLayout banner;

    /**
     * Count calls to each spinner's selection listener so the first one, fired by setting the
     * adapter, can be told apart from user picks; both start at 0 as int fields whether or not
     * they are written explicitly.
     */
    int check_genre, check_year = 0;

    /**
     * Last page requested for the list now shown, starting at 1.
     */
    int current_page = 1;
    /**
     * Page counter saved together with lstMovies_backup.
     */
    int page_backup = 1;

    Toolbar toolbar;
    /**
     * Whether the filter bar is shown; it starts hidden.
     */
    Boolean toolbarExpanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);


        toolbar = findViewById(R.id.toolbar);
        appbar = findViewById(R.id.topbar_toolbar);
        // Kept so the filter menu item can change the app bar height in place.
        lp = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();

        getSupportActionBar().setTitle("Films");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lstMovies = new ArrayList<>();
        lstMovies_backup = new ArrayList<>();

        sKeyword = "all";
        sGenres = "all";
        sYear = "all";


        myrv = findViewById(R.id.recycle_items);
        int mNoOfColumns = CustomFunc.calculateNoOfColumns(getApplicationContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
        myrv.setLayoutManager(gridLayoutManager);
        // The listener's own page argument is ignored; current_page is the single counter, so
        // search, filters and the restore on collapse can reset it. Example: after page 1 has
        // loaded, reaching the end moves current_page to 2 and requests page 2 with the current
        // filters.
        myrv.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Load More", "onLoadMore: page " + current_page);
                current_page++;
                getData(Integer.toString(current_page), sKeyword, sGenres, sYear, "load_more");
            }
        });

        // The adapter is linked to the list before the first request, so the response has
        // something to notify.
        myAdapter = new RecycleViewAdapter(this, lstMovies);
        myrv.setAdapter(myAdapter);

        // Setting each spinner adapter triggers one selection callback, which the counters skip.
        getSpinnerGenres();
        getSpinneryears();

        // The unfiltered first page; "data_changed" also cancels anything already queued under
        // this activity's tag.
        getData(Integer.toString(current_page), sKeyword, sGenres, sYear, "data_changed");

    }

    /**
     * Fetches one page and appends its movies to lstMovies. adapter_state "data_changed" redraws
     * everything; "load_more" signals an insertion. The loading overlay is hidden once the answer
     * or the error comes.
     */
    private void getData(String page, String keyword, String genre, String year, final String adapter_state) {

        loading_container = findViewById(R.id.loading_container);
        loading_container.setVisibility(View.VISIBLE);

        // Keyword and genre are URL-encoded, so a search for "star wars" goes out as star+wars;
        // the year goes in as it is.
        String api_url = "https://api.catalog-service.example/movies-api?page=" + page + "&keyword=" + URLEncoder.encode(keyword) + "&genre=" + URLEncoder.encode(genre) + "&rdate=" + year;

        loading_container = findViewById(R.id.loading_container);
        loading_container.setVisibility(View.VISIBLE);


        JsonObjectRequest request = new JsonObjectRequest(api_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Index of the first new row, used for the insertion notice. Example:
                            // 20 movies shown and 20 parsed gives start 20 and a range of 20
                            // items.
                            int start = lstMovies.size();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A malformed item is skipped on its own; the rest of the page is
                                // still added.
                                try {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    Movie s = new Movie();
                                    s.setViewType(0);

                                    s.setTitle(jsonObject.getString("title"));
                                    s.setOverview(jsonObject.getString("overview"));
                                    s.setGenres(CustomFunc.fix_string_lenght(jsonObject.getString("genres")));
                                    s.setImdb_rating(jsonObject.getString("imdb_rating"));
                                    s.setActors(CustomFunc.fix_actors(jsonObject.getString("actors")));
                                    s.setDirector(CustomFunc.fix_string_lenght(jsonObject.getString("director")));
                                    s.setRuntime(jsonObject.getString("runtime"));
                                    s.setRelease_date(jsonObject.getString("release_date"));
                                    s.setWatch(jsonObject.getString("watch"));


                                    // The thumbnail field holds a JSON string, which is parsed
                                    // again here to reach the thumbnail and backdrop paths.
                                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("thumbnail"));
                                    String json_t = jsonObject2.getString("thumbnail");
                                    String json_bkd = jsonObject2.getString("backdrop");

                                    // The helper turns each path into a full image URL, with
                                    // different size arguments for the poster and the backdrop.
                                    s.setImage(CustomFunc.tmdb_url("154", json_t));
                                    s.setBackdrop(CustomFunc.tmdb_url("300", json_bkd));


                                    lstMovies.add(s);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Hidden before notifying, whether or not any item parsed.
                            loading_container.setVisibility(View.GONE);
                            // Only these two states notify the adapter.
                            if (adapter_state.equals("data_changed")) {
                                myAdapter.notifyDataSetChanged();
                            } else if (adapter_state.equals("load_more")) {
                                myAdapter.notifyItemRangeInserted(start, lstMovies.size() - start);
                            }


                        } catch (JSONException e) {
                            // A response without a data array leaves the list untouched and only
                            // hides the overlay.
                            e.printStackTrace();
                            loading_container.setVisibility(View.GONE);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        loading_container.setVisibility(View.GONE);
                        // The page that failed is asked for again by the next load.
                        if (adapter_state.equals("load_more")) {
                            current_page--;
                        }
                        Toast.makeText(MoviesActivity.this, "Désolé! le serveur ne répond pas, Merci d'essayer plus tard", Toast.LENGTH_LONG).show();
                    }

                });
        // Volley starts with a 15000 ms timeout and retries once; a backoff multiplier of 1
        // doubles the timeout for the retry to 30000 ms.
        request.setRetryPolicy(
                new DefaultRetryPolicy(15000, 1, 1f));
        // The app's one queue; a new first page drops the pages still on their way for the old list.
        request.setTag(this);
        RequestQueue reQue = CustomFunc.requestQueue(this);
        // Load-more requests cancel nothing, so several pages can be in flight at once.
        if (adapter_state.equals("data_changed")) {
            reQue.cancelAll(this);
        }
        reQue.add(request);

    }

//------------------------
//Spinners
//------------------------


    private void getSpinnerGenres() {
        // Fills the genre spinner from the genres array resource and reloads from page 1 when the
        // user picks a genre.
        genresSpinner = findViewById(R.id.genres_spinner);

        ArrayAdapter adapter = ArrayAdapter.createFromResource(
                this, R.array.genres,  android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genresSpinner.setAdapter(adapter);
        genresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry shown in the closed spinner is greyed on every selection; before
                // layout the spinner may have no child yet, hence the check.
                if (parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                }

                String selected = parent.getItemAtPosition(position).toString();
                Log.i("genres spinner", "onItemSelected: selected genre before:" + selected);

                if (selected == parent.getItemAtPosition(0).toString()) {
                    sGenres = "all";
                } else {
                    sGenres = selected;
                }
                check_genre++;

                // The first callback fires when the adapter is set, not from the user. Skipping it
                // avoids a duplicate of the request made in onCreate, and keeps the first page if
                // it has already arrived.
                if (check_genre > 1) {
                    // Example: picking a genre while on page 3 restarts at page 1 with an empty
                    // list, the new genre, the current year and no keyword.
                    current_page = 1;
                    lstMovies.clear();
                    // Clearing and notifying at once empties the grid while the request is under
                    // way.
                    myAdapter.notifyDataSetChanged();
                    // A filter leaves the search behind, for this page and the next ones.
                    sKeyword = "all";
                    getData(Integer.toString(current_page), "all", sGenres, sYear, "data_changed");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Same flow as the genre spinner, for the years array and sYear, with its own skip counter.
     */
    private void getSpinneryears() {
        genresSpinner = findViewById(R.id.year_spinner);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(
                this, R.array.years, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genresSpinner.setAdapter(adapter);
        genresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                }

                String selected = parent.getItemAtPosition(position).toString();

                if (selected == parent.getItemAtPosition(0).toString()) {
                    sYear = "all";
                } else {
                    sYear = selected;
                }

                check_year++;

                if (check_year > 1) {
                    current_page = 1;
                    lstMovies.clear();
                    myAdapter.notifyDataSetChanged();
                    sKeyword = "all";
                    // The chosen genre stays applied here, just as the genre spinner keeps the
                    // chosen year.
                    getData(Integer.toString(current_page), "all", sGenres, sYear, "data_changed");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
//------------------------
//Search Manager
//------------------------



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Wires the search item: submit runs a new search, expand saves the browsing state and
        // collapse restores it.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.acbar, menu);
        final MenuItem searchView = menu.findItem(R.id.movies_searchview);

        MenuItem filter = menu.findItem(R.id.movies_filter);


        SearchView sv = (SearchView) searchView.getActionView();


        final ImageView closeButton = (ImageView) sv.findViewById(R.id.search_close_btn);
        closeButton.setEnabled(true);

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                current_page = 1;
                lstMovies.clear();
                myAdapter.notifyDataSetChanged();


                // The keyword stays set for later load-more pages, and the genre and year filters
                // stay applied to the search.
                sKeyword = s;


                getData(Integer.toString(current_page), sKeyword, sGenres, sYear, "data_changed");

                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });


        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });



        searchView.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {


            // Restores the list, page and keyword of browsing. Load-more pages fetched during the
            // search are replaced, and those still on their way are dropped.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                CustomFunc.requestQueue(MoviesActivity.this).cancelAll(MoviesActivity.this);
                loading_container.setVisibility(View.GONE);
                sKeyword = "all";
                // Clearing and then calling addAll keeps the same list object the adapter holds.
                lstMovies.clear();

                lstMovies.addAll(lstMovies_backup);

                // Example: browsing reached page 4, then the search loaded pages 1 and 2; closing
                // the search puts the counter back to 4, so the next scroll asks for page 5.
                current_page = page_backup;

                Log.i("lst", "onMenuItemActionCollapse: " + lstMovies.size());
                myAdapter.notifyDataSetChanged();

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                // Snapshots the list before a search clears it.
                lstMovies_backup.clear();
                lstMovies_backup.addAll(lstMovies);
                Log.i("lst Backup", "onMenuItemActionExpand: " + lstMovies_backup.size());
                Log.i("lst", "onMenuItemActionExpand: " + lstMovies.size());

                // The page is saved with the snapshot so the restored list keeps loading from
                // where it stopped.
                page_backup = current_page;


                // Returning true lets the item expand.
                return true;
            }


        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        if (item.getItemId() == R.id.movies_filter) {

            // The filter item toggles the app bar between 0 and 100 pixels high; the first tap,
            // with toolbarExpanded still false, shows it.
            if (toolbarExpanded) {
                lp.height = 0;
                appbar.setLayoutParams(lp);
            } else {
                lp.height = 100;
                appbar.setLayoutParams(lp);
            }

            toolbarExpanded = !toolbarExpanded;

        }


        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no selection reaches the superclass.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Flurry session runs from onStart to onStop, and a page event is logged at each start.
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("Movies Page");
        FlurryAgent.onPageView();
        // The banner is looked up and asked for an ad on every start, not only the first.
        showAppNextBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


    public void showAppNextBanner() {


        bannerAppNext = (BannerView) findViewById(R.id.appnext_banner_mlist);
        bannerAppNext.loadAd(new BannerAdRequest());

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner that onStart loaded.
        bannerAppNext.destroy();
    }
}
