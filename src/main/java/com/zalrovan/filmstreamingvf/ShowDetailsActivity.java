/*
 * Shows one series' details from the launching intent's extras, then loads its seasons and
 * episodes from the catalog service with Volley. getSeasons fetches the season list together with
 * a first batch of episodes. episodes() turns that batch into episodes_list and creates the
 * RecyclerView adapter over it. Picking a season in the spinner calls displaySeason directly when
 * episodes_list already holds episodes with that season's id, or otherwise calls getEpisodes,
 * which appends the season's episodes and then displays it. myAdapter must exist before
 * displaySeason runs, because displaySeason casts it.
 */
package com.zalrovan.filmstreamingvf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.zalrovan.filmstreamingvf.models.Episode;
import com.zalrovan.filmstreamingvf.models.Season;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;
import com.zalrovan.filmstreamingvf.views.RecycleEpisodeAdapter;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailsActivity extends AppCompatActivity

{
    /**
     * Views filled once in onCreate from the extras, except dSeasons, which gets the season count
     * text when the seasons response arrives.
     */
    private TextView mTitle,mOveview,mGenres,mImdb,mRelease_date,dSeasons;
    private ImageView mBackdrop;

    private RecyclerView rv;
    /**
     * Created in episodes() on the first response and null until then; displaySeason casts it to
     * RecycleEpisodeAdapter.
     */
    private RecyclerView.Adapter myAdapter;

    //Seasons spinner
    Spinner seasons;
    /**
     * Season picker, driven by seasonAdapter, which is set on it only after the seasons response
     * has been parsed.
     */
    Spinner seasons_slct;
    /**
     * Backing list of seasonAdapter, filled in place by the seasons response, so the adapter shows
     * the parsed seasons once it is attached to the spinner.
     */
    List<Season> seasons_list;
    /**
     * Every episode loaded so far, for all seasons; episodes(), getEpisodes and displaySeason
     * share it, and it is only ever appended to.
     */
    List<Episode> episodes_list;

    String aTitle;

    // Loading
    LinearLayout loading_container;
    //ironsource banner ad
    IronSourceBannerLayout banner ;
    LinearLayout report_layout;
    //appnext
    BannerView bannerAppNext;
    ArrayAdapter<Season> seasonAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details);
        //show info
        mTitle = (TextView)findViewById(R.id.s_title);
        mOveview = (TextView)findViewById(R.id.s_overview);
        mGenres = (TextView)findViewById(R.id.s_genre);
        mImdb = (TextView)findViewById(R.id.s_imdb);
        mRelease_date = (TextView)findViewById(R.id.s_year);
        mBackdrop = (ImageView)findViewById(R.id.s_backdrop);
        dSeasons = (TextView)findViewById(R.id.seasons);
        

        // Each extra below is read from getExtras(), so the launching intent has to carry a
        // bundle; "vid" selects the series whose seasons are requested.
        final Intent intent = getIntent();
        aTitle = intent.getExtras().getString("title");
        mTitle.setText(aTitle);
        Picasso.with(this)
                .load(intent.getExtras().getString("backdrop"))
                .fit()
                .centerInside()
                .into(mBackdrop);
        mOveview.setText(CustomFunc.overview(intent.getExtras().getString("overview")));
        mGenres.setText(intent.getExtras().getString("genres"));
        mImdb.setText(intent.getExtras().getString("rating"));
        mRelease_date.setText(CustomFunc.getYear(intent.getExtras().getString("date")));

        // seasons process
        seasons_list = new ArrayList<Season>();
        episodes_list = new ArrayList<Episode>();
        seasons_slct = (Spinner)findViewById(R.id.season_slct);
        seasonAdapter = new ArrayAdapter<Season>(this,android.R.layout.simple_spinner_item,seasons_list);
        seasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The request is asynchronous and Volley delivers its callbacks on the main thread after
        // onCreate returns, so rv is already set up below by the time episodes() attaches an
        // adapter to it.
        getSeasons(intent.getExtras().getInt("vid"));

        // display episodes for the current season
        rv = (RecyclerView)findViewById(R.id.recycle_episodes);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        // A one-column grid, so the episodes stack as a single list.
        GridLayoutManager manager = new GridLayoutManager(this,1);
        rv.setLayoutManager(manager);

        // REPORT DIALOG
        report_layout = (LinearLayout)findViewById(R.id.show_report);

        report_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The report dialog receives only the series title, under the "title" argument.
                bundle.putString("title",intent.getExtras().getString("title"));
                ReportDialog reportDialog = new ReportDialog();
                reportDialog.setArguments(bundle);
                reportDialog.show(getSupportFragmentManager(),"Report Dialog");
            }
        });
    }
    ///////////////////////////////
    /////// GET SEASONS ///////////
    ///////////////////////////////
    private void getSeasons(int vid)
    {
        // Loading
        loading_container= (LinearLayout)findViewById(R.id.loading_container);
        // The loader stays visible until a season is selected or the request fails.
        loading_container.setVisibility(View.VISIBLE);

        final String url = "https://www.media-catalog.example/seasons-eps-api?vid="+vid;
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            JSONArray seasons_js = obj.getJSONArray("seasons");
                            // Both arrays are required; if either key is missing, the outer catch
                            // drops the whole response.
                            JSONArray episodes_js = obj.getJSONArray("eps");
                            // get seasons number
                            dSeasons.setText(CustomFunc.getSeasonsNumber(seasons_js.length()));
                            // get episodes
                            episodes(episodes_js);
                            // Seasons
                            for (int i = 0 ; i<seasons_js.length();i++){

                                try {
                                    JSONObject jsonObject = seasons_js.getJSONObject(i);
                                    Season season = new Season();
                                    season.setName(jsonObject.getString("name"));
                                    // Season overviews are cut by CustomFunc.substr_text with a
                                    // limit of 90.
                                    season.setOverview(CustomFunc.substr_text(jsonObject.getString("overview"),90));
                                    season.setNumber(jsonObject.getInt("season_number"));
                                    season.setId(jsonObject.getInt("seas_id"));
                                    season.setVideo_id(jsonObject.getInt("video_id"));
                                    // A season whose fields fail to parse is skipped by the inner
                                    // catch, and the remaining seasons are still added.
                                    seasons_list.add(season);

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            seasons_slct.setAdapter(seasonAdapter);
                            // Preselects the last season: with three seasons in the array, the
                            // index is 2.
                            seasons_slct.setSelection((seasons_js.length() - 1));
                            seasons_slct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
                                    // DISPLAY SEASON
                                    Season ss = (Season) parent.getSelectedItem();

                                    // If any episode already carries this season's id, the season
                                    // is shown from episodes_list without a request; otherwise
                                    // getEpisodes fetches it and shows it when the response
                                    // arrives.
                                    if (checkIfEpsExists(ss,episodes_list)){
                                        displaySeason(ss);
                                    }else {
                                        getEpisodes(ss);
                                    }
                                    // The loader is hidden here even while getEpisodes is still
                                    // waiting for its response.
                                    loading_container.setVisibility(View.GONE);
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                        loading_container.setVisibility(View.GONE);
                        Toast.makeText(ShowDetailsActivity.this, "Désolé! le serveur ne répond pas, Merci d'essayer plus tard", Toast.LENGTH_LONG).show();
                    }
                });
        // Sets a 15000 ms timeout, one retry and a backoff multiplier of 1, so the retry waits the
        // same 15000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        // The app's one request queue.
        CustomFunc.requestQueue(this).add(request);
    }

    /**
     * Scans eps_list in order and stops at the first episode whose season id equals the season's
     * id; an empty list gives false.
     */
    private static Boolean checkIfEpsExists(Season s , List<Episode> eps_list){
        Boolean flag= false;
        for (Episode e: eps_list){
            if (e.getSeason_id()==s.getId()){
                flag =true;
                break;
            }
        }
        return flag;
    }

    /**
     * Builds a new list of the episodes whose season id matches and hands it to the adapter's
     * filterList, leaving episodes_list whole so other seasons stay loaded.
     */
    private void displaySeason(Season s){
        List<Episode> episodes = new ArrayList<>();
        for(Episode ep : episodes_list){
            if(ep.getSeason_id()==s.getId()){
                episodes.add(ep);
            }
        }
        // Episodes Part
        RecycleEpisodeAdapter ad = (RecycleEpisodeAdapter) myAdapter;
        ad.filterList((ArrayList<Episode>) episodes);
    }
    ///////////////////////////////
    /////// Episodes //////////////
    ///////////////////////////////
    private void episodes(JSONArray episodes)
    {
        // One try covers the whole loop, so a bad item stops parsing at that point; items already
        // added are kept, and the adapter is still created below.
        try {

            for (int i = 0; i < episodes.length(); i++) {
                JSONObject jsonObject = episodes.getJSONObject(i);
                    Episode ep = new Episode();
                    // The name gets its episode number as a prefix: episode 3 named "Pilot"
                    // becomes "3. Pilot".
                    ep.setName(jsonObject.getInt("episode_number")+". "+jsonObject.getString("name"));
                    // Every episode gets the same fixed runtime text.
                    ep.setRuntime("1h21");
                    // org.json's getString returns the text "null" for a JSON null, so a missing
                    // overview is stored as ".." instead.
                    if(!jsonObject.getString("overview").equals("null")) {
                        ep.setOverview(CustomFunc.substr_text(jsonObject.getString("overview"), 90));
                    } else {
                        ep.setOverview("..");
                    }
                    if(!jsonObject.getString("thumbnail").equals("null")) {
                        // The thumbnail field holds JSON as a string, so it is parsed a second
                        // time to read its own "thumbnail" key; when the field is "null", no image
                        // is set.
                        JSONObject thumbs = new JSONObject(jsonObject.getString("thumbnail"));
                        ep.setImage(CustomFunc.tmdb_url("154", thumbs.getString("thumbnail")));
                    }
                    ep.setNumber(jsonObject.getInt("episode_number"));
                    // The season number is 1 for every episode; seasons are told apart only by
                    // season_id, which displaySeason and checkIfEpsExists compare.
                    ep.setSeason_number(1);
                    ep.setSeason_id(jsonObject.getInt("season_id"));
                    ep.setWatch(jsonObject.getString("watch"));
                    episodes_list.add(ep);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter receives episodes_list itself, so it starts out with every parsed episode
        // until a season is displayed.
        myAdapter = new RecycleEpisodeAdapter(ShowDetailsActivity.this,episodes_list);
        rv.setAdapter(myAdapter);
    }

    /// GET SPECIFIC SEASON EPISODES
    private void getEpisodes(final Season season){
        final String url = "https://www.media-catalog.example/get-eps-api?vid="+season.getVideo_id()+"&sid="+season.getId();
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            JSONArray seasons= obj.getJSONArray("eps");
                            for (int i = 0; i < seasons.length(); i++) {

                                try {
                                    JSONObject jsonObject = seasons.getJSONObject(i);
                                    Episode ep = new Episode();
                                    // Unlike episodes(), this stores the name without the episode
                                    // number prefix.
                                    ep.setName(jsonObject.getString("name"));
                                    ep.setRuntime("1h21");
                                    if(!jsonObject.getString("overview").equals("null")) {
                                        ep.setOverview(CustomFunc.substr_text(jsonObject.getString("overview"), 90));
                                    }else {
                                        ep.setOverview("..");
                                    }
                                    if(!jsonObject.getString("thumbnail").equals("null")) {
                                        JSONObject thumbs = new JSONObject(jsonObject.getString("thumbnail"));
                                        ep.setImage(CustomFunc.tmdb_url("154", thumbs.getString("thumbnail")));
                                    }
                                    ep.setNumber(jsonObject.getInt("episode_number"));
                                    ep.setSeason_number(1);
                                    ep.setSeason_id(jsonObject.getInt("season_id"));
                                    ep.setWatch(jsonObject.getString("watch"));
                                    // Each item has its own try, so an item that fails to parse is
                                    // skipped and the others are still appended.
                                    episodes_list.add(ep);

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                            // Displays the season with whatever was appended, even when no item
                            // parsed.
                            displaySeason(season);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", error.toString());
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1));
        CustomFunc.requestQueue(this).add(request);
    }

    // AppNext banner
    public void showAppNextBanner(){
        bannerAppNext = (BannerView)findViewById(R.id.appnext_banner_sdetails);
        BannerAdRequest adRequestBanner = new BannerAdRequest();
        bannerAppNext.loadAd(adRequestBanner);
    }
    @Override
    protected void onStart() {
        super.onStart();
        showAppNextBanner();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner that showAppNextBanner loaded.
        bannerAppNext.destroy();
    }
}
