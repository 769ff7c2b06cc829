package com.zalrovan.filmstreamingvf.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Text, layout and network helpers shared by the screens.
 */
public class CustomFunc {
    private static RequestQueue requestQueue;

    // The app's one request queue, on the application context, so that no request starts a queue
    // and its threads of its own.
    public static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            // A static field outlives every activity, so it holds the application context, never
            // the first caller's.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    // Genres and directors longer than 30 characters are cut to 30 and end with "...".
    public static String fix_string_lenght(String text) {
        return substr_text(text, 30);
    }

    // Keeps the first three comma-separated names of a cast list.
    public static String fix_actors(String actors) {
        // An empty cast gives one empty name, hence "". E.g. "A, B,C,D" gives "A, B, C".
        String[] names = actors.split(",");
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < names.length && i < 3; i++) {
            kept.append(i > 0 ? ", " : "").append(names[i].trim());
        }
        return kept.toString();
    }

    // The TMDB image address of a path at a width, e.g. ("154", "/a.jpg") gives .../t/p/w154/a.jpg.
    public static String tmdb_url(String size, String path) {
        return "https://image.tmdb.org/t/p/w" + size + path;
    }

    // How many 150dp grid columns fit the screen's width.
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // Truncates: 1080px at density 3.0 is 360dp, which fits 2 columns; under 150dp this gives
        // 0.
        return (int) (dpWidth / 150);
    }

    // An overview that the server sends as "null" or empty shows "..", any other is kept whole.
    public static String overview(String text) {
        return text == null || text.isEmpty() || text.equals("null") ? ".." : text;
    }

    // The year of a "yyyy-mm-dd" date.
    public static String getYear(String date) {
        return date.length() >= 4 ? date.substring(0, 4) : date;
    }

    // The season count as the series screen shows it, "1 Saison" or "2 Saisons".
    public static String getSeasonsNumber(int number) {
        // Only counts above 1 take the plural, so 0 gives "0 Saison".
        return number + (number > 1 ? " Saisons" : " Saison");
    }

    // Text longer than length is cut to length and ends with "...".
    public static String substr_text(String text, int length) {
        // Exactly length characters are kept; 31 characters at length 30 become 33, with the dots.
        return text.length() > length ? text.substring(0, length) + "..." : text;
    }
}
