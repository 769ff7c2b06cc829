/*
 * Runs the captcha step between choosing a film or episode and playing it. The static watch method
 * parses the watch JSON, asks the site for a ticket and a captcha image, and starts this screen
 * with the source, file id, ticket and image url as extras. The screen loads the image, and the
 * refresh icon fetches a fresh pair that replaces the shared ticket field, so the next submit uses
 * it. Submitting sends the file id, the ticket and the lowercased answer to an API base chosen by
 * source. A status of 200 opens PlayerActivity with the returned url; any other status shows a red
 * toast.
 */
package com.zalrovan.filmstreamingvf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.squareup.picasso.Picasso;
import com.zalrovan.filmstreamingvf.utils.CustomFunc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a captcha image for a file, then trades the typed answer and the current ticket for a
 * stream url that it hands to PlayerActivity.
 */
public class CaptchaActivity extends AppCompatActivity {
    /**
     * Holds the ticket that belongs to the captcha now shown. It is set from the intent, replaced
     * on each refresh, and read by the submit button when it is clicked.
     */
    String ticket;
    ImageView captcha_image;
    ProgressBar loading;
    EditText captcha_code;
    /**
     * Looked up and loaded on each onStart, and released in onDestroy.
     */
    BannerView bannerAppNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);

        captcha_image = (ImageView) findViewById(R.id.captcha_img);
        final Button valider = (Button) findViewById(R.id.valider);
        Button cancel = (Button) findViewById(R.id.cancel);
        final ImageView refreshCaptcha = (ImageView) findViewById(R.id.refresh_captcha);
        captcha_code = (EditText) findViewById(R.id.captcha_code);
        captcha_code.requestFocus();

        Intent intent = getIntent();
        // Reads the four extras that watch puts on the intent.
        final String source = intent.getExtras().getString("source");
        final String file_id = intent.getExtras().getString("file_id");
        ticket = intent.getExtras().getString("ticket");
        String captcha_url = intent.getExtras().getString("captcha_url");
        // fit() and centerInside() scale the image to the view's laid-out size and keep its aspect
        // ratio; fit() waits for layout before loading.
        Picasso.with(this).load(captcha_url).fit().centerInside().into(captcha_image);

        valider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is read when the button is clicked, and the field ticket is passed
                // rather than a captured copy, so after a refresh the new ticket and the new
                // answer are sent together.
                String code = captcha_code.getText().toString();
                getStreamUrl(source, file_id, ticket, code);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptchaImage(source, file_id);
            }
        });
    }

    /** The site's address that gives a ticket and a captcha image for a file. */
    private static String captchaLinkUrl(String source, String file_id) {
        // Parameters are joined without URL encoding, so source and file_id must already be safe
        // in a query. For example, source "STMG" and file_id "abc" give the prefix followed by
        // "/link-captcha-api?source=STMG&file_id=abc".
        String prefix = "https://www.moviesite.example";
        String url = prefix + "/link-captcha-api?source=" + source + "&file_id=" + file_id;
        return url;
    }

    /**
     * The watch flow of a film or an episode: its watch JSON names the source and file, for which
     * the site gives a ticket and a captcha image; this screen then opens with them.
     */
    public static void watch(final Context context, String watch) {
        try {
            JSONObject watchJson = new JSONObject(watch);
            final String source = watchJson.getString("source");
            final String file_id = watchJson.getString("file_id");
            // With a null body, Volley sends a GET. The reply must hold captcha_link.result with
            // ticket and captcha_url; otherwise the JSONException is only logged and no screen
            // opens.
            JsonObjectRequest jQR = new JsonObjectRequest(captchaLinkUrl(source, file_id), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        JSONObject resultJson = jsonObject.getJSONObject("captcha_link").getJSONObject("result");
                        Intent intent = new Intent(context, CaptchaActivity.class);
                        intent.putExtra("source", source);
                        intent.putExtra("file_id", file_id);
                        intent.putExtra("ticket", resultJson.getString("ticket"));
                        intent.putExtra("captcha_url", resultJson.getString("captcha_url"));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request only shows a toast, and the caller gets nothing back.
                    Toast.makeText(context, "Désolé! le serveur ne répond pas, Merci d'essayer plus tard", Toast.LENGTH_LONG).show();
                }
            });
            // add returns at once, so watch finishes before either callback runs.
            CustomFunc.requestQueue(context).add(jQR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshCaptchaImage(String source, String file_id) {
        String url = captchaLinkUrl(source, file_id);
        // The spinner stays visible until a successful reply hides it.
        loading = (ProgressBar) findViewById(R.id.captcha_loading);
        loading.setVisibility(View.VISIBLE);
        final RequestQueue rq = CustomFunc.requestQueue(this);
        JsonObjectRequest jQR = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Clears the previous answer so it is not submitted with the new ticket.
                    captcha_code.setText("");
                    JSONObject resultJson = jsonObject.getJSONObject("captcha_link").getJSONObject("result");
                    String captcha_url = resultJson.getString("captcha_url");
                    // Overwrites the field, so the next submit pairs its answer with this ticket.
                    ticket = resultJson.getString("ticket");
                    Picasso.with(CaptchaActivity.this).load(captcha_url).fit().centerInside().into(captcha_image);
                    loading.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(CaptchaActivity.this, "Désolé! le serveur ne répond pas, Merci d'essayer plus tard", Toast.LENGTH_LONG).show();
            }
        });
        rq.add(jQR);
    }

    public void getStreamUrl(String source, String file_id, String ticket, String captchaMsg) {
        String url;
        // A modal spinner that back and outside touches cannot dismiss. Each path in the callbacks
        // below dismisses it (success, wrong status, parse failure and network error), so the user
        // waits until the request ends.
        final ProgressDialog progresDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        progresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progresDialog.setMessage("Loading Movie. Veuillez patienter SVP...");
        progresDialog.setCancelable(false);
        progresDialog.setCanceledOnTouchOutside(false);
        progresDialog.show();
        // Only the exact value "STMG" selects the first API base; any other source uses the
        // second, whose path starts with "/1".
        if (source.equals("STMG")) {
            url = "https://api.fruithosted.net";
        } else {
            url = "https://api.openload.co/1";
        }
        // The answer is lowercased and nothing is encoded. For example, file "f1", ticket "t" and
        // typed answer "XY" give "/file/dl?file=f1&ticket=t&captcha_response=xy".
        url += "/file/dl?file=" + file_id + "&ticket=" + ticket + "&captcha_response=" + captchaMsg.toLowerCase();
        JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    // The status field in the JSON body decides, not the HTTP code. Only 200 leads
                    // to playback; any other value is treated as a wrong answer and keeps this
                    // screen open for another try.
                    if (status == 200) {
                        JSONObject res = jsonObject.getJSONObject("result");
                        String stream_url = res.getString("url");
                        Intent playbackIntent = new Intent(CaptchaActivity.this, PlayerActivity.class);
                        playbackIntent.putExtra("url", stream_url);
                        progresDialog.dismiss();
                        startActivity(playbackIntent);
                    } else {
                        progresDialog.dismiss();
                        ShowToast("captcha n'est pas résolu correctement");
                    }
                } catch (JSONException e) {
                    // A reply without the expected fields ends quietly: the dialog closes and no
                    // message appears.
                    e.printStackTrace();
                    progresDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progresDialog.dismiss();
                Toast.makeText(CaptchaActivity.this, "Désolé! le serveur ne répond pas, Merci d'essayer plus tard", Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue rq = CustomFunc.requestQueue(CaptchaActivity.this);
        rq.add(jor);

    }

    public void ShowToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        View view = toast.getView();
        // Tints the toast background red so a wrong captcha stands out from the ordinary grey
        // toasts. Text toasts have no view for a target of 30 and up: they show untinted.
        if (view != null) {
            view.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        }
        toast.show();
    }

    /**
     * Because onStart calls this, the banner is looked up again and a new ad is requested each
     * time the screen becomes visible.
     */
    public void showAppNextBanner() {
        bannerAppNext = (BannerView) findViewById(R.id.appnext_banner_captcha);
        BannerAdRequest request = new BannerAdRequest();
        bannerAppNext.loadAd(request);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showAppNextBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources; this relies on onStart having set the field.
        bannerAppNext.destroy();
    }
}
