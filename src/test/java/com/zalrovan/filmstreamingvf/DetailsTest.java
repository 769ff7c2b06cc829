/*
 * Robolectric tests that open a film's and a series' details by tapping the first card of their
 * grid, then check what each screen shows and does. Answers come over the network, so each check
 * that follows a request goes through Net.await with a condition that must come to hold. The
 * series tests cover the season spinner, an episode tap reaching CaptchaActivity, the report
 * dialog, and a series the server refuses.
 */
package com.zalrovan.filmstreamingvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** A film's and a series' details, opened from their grids, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Test
    public void filmDetails_showWhatTheGridPut() {
        // The first card of the films grid is "Le Dernier Phare", the first title GridsTest
        // expects on page 1.
        Net.grid(MoviesActivity.class).getChildAt(0).performClick();
        MovieDetailsActivity details = Net.open(MovieDetailsActivity.class);

        assertEquals("Le Dernier Phare", text(details, R.id.md_title));
        assertEquals("Un gardien de phare attend un navire qui ne vient jamais.", text(details, R.id.md_overview));
        assertEquals("Drame", text(details, R.id.md_genres));
        assertEquals("IMDb 7.8", text(details, R.id.md_rating));
        assertEquals("Acteurs : Alice Morel, Bruno Lafarge, Chloé Vidal", text(details, R.id.md_actors));
        assertEquals("Réalisateur : Julie Marchand", text(details, R.id.md_director));
        assertEquals("1h30", text(details, R.id.md_runtime));
        // The extra is a full date; the screen keeps only its first four characters.
        assertEquals("2020", text(details, R.id.md_date));
        // This only checks that an image was set, which can be the placeholder or the loaded
        // poster.
        assertNotNull(((ImageView) details.findViewById(R.id.md_image)).getDrawable());
        assertNotNull(((ImageView) details.findViewById(R.id.md_backdrop)).getBackground());
    }

    @Test
    public void seriesDetails_showInfoSeasonsAndEpisodes_andAnEpisodeTapStartsTheWatchFlow() {
        ShowDetailsActivity details = openSeries();
        assertEquals("Les Gardiens du Port", text(details, R.id.s_title));
        assertEquals("Action, Drame", text(details, R.id.s_genre));
        assertEquals("7.6", text(details, R.id.s_imdb));
        assertEquals("2020", text(details, R.id.s_year));
        // CustomFunc.getSeasonsNumber gives the plural form for any count above 1.
        assertEquals("2 Saisons", text(details, R.id.seasons));
        assertEquals(View.GONE, details.findViewById(R.id.loading_container).getVisibility());

        Spinner seasons = details.findViewById(R.id.season_slct);
        // Two seasons, with the last one selected at first and its episodes listed.
        assertEquals(2, seasons.getAdapter().getCount());
        assertEquals("Saison 2", seasons.getSelectedItem().toString());
        RecyclerView episodes = details.findViewById(R.id.recycle_episodes);
        assertEquals(Arrays.asList("1. Épisode 1 de la saison 2", "2. Épisode 2 de la saison 2"), Net.titles(episodes));

        // The list changes only after the selection is handled, so each check waits for the
        // expected titles instead of reading them at once.
        seasons.setSelection(0);
        Net.await("season 1", () -> Net.titles(episodes).equals(
                Arrays.asList("Épisode 1 de la saison 1", "Épisode 2 de la saison 1")));
        seasons.setSelection(1);
        Net.await("season 2 again", () -> Net.titles(episodes).equals(
                Arrays.asList("1. Épisode 1 de la saison 2", "2. Épisode 2 de la saison 2")));

        // The second episode of season 2, whose source the server gives as "OL" with file id
        // "s12e2".
        episodes.getChildAt(1).performClick();
        // The captcha screen does not start at once, so the test waits for a started activity
        // before reading its intent.
        Net.await("the ticket", () -> shadowOf(details.getApplication()).peekNextStartedActivity() != null);
        Intent captcha = Net.started();
        assertEquals(CaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        assertEquals("OL", captcha.getStringExtra("source"));
        assertEquals("s12e2", captcha.getStringExtra("file_id"));
        // The ticket must be one the server issued, so the server maps it to a code.
        assertNotNull(Net.server().codeOf(captcha.getStringExtra("ticket")));
    }

    @Test
    public void reportDialog_postsTitleAndText_butAShortTextOnlyShowsTheToast() {
        ShowDetailsActivity details = openSeries();
        // The count is taken first, so the checks below see only the reports this test makes.
        int before = Net.server().reports().size();

        // Two characters, under the three the screen requires, so only the toast appears; the
        // final count check shows nothing was posted.
        report(details, "ok");
        assertEquals("Text devrait avoir au moins 3 caractères", ShadowToast.getTextOfLatestToast());

        report(details, "Le son est décalé");
        Net.await("the report", () -> Net.server().reports().size() > before);
        Map<String, String> posted = Net.server().reports().get(before);
        assertEquals("Les Gardiens du Port", posted.get("title"));
        assertEquals("Le son est décalé", posted.get("report_data"));
        // Exactly one more report: the short text added none.
        assertEquals(before + 1, Net.server().reports().size());
    }

    @Test
    public void seriesDetails_ofASeriesThatTheServerNoLongerHas_stopLoadingAndSaySo() {
        // Called for its effect alone, before the screen is built, because the screen requests
        // data as soon as it is set up.
        Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDetailsActivity.class)
                .putExtra("title", "Série retirée").putExtra("date", "2020-01-01").putExtra("vid", 99);
        ShowDetailsActivity details = Robolectric.buildActivity(ShowDetailsActivity.class, intent).setup().get();
        // The refused series must both hide the loading view and show the server-error toast.
        Net.await("the server's refusal", () -> details.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        assertEquals("Désolé! le serveur ne répond pas, Merci d'essayer plus tard", ShadowToast.getTextOfLatestToast());
    }

    /** The series grid, then a tap on its first series, then its details once its episodes show. */
    private static ShowDetailsActivity openSeries() {
        Net.grid(ShowsActivity.class).getChildAt(0).performClick();
        ShowDetailsActivity details = Net.open(ShowDetailsActivity.class);
        RecyclerView episodes = details.findViewById(R.id.recycle_episodes);
        // Waits for both the adapter and the hidden loading view, so callers get a fully loaded
        // screen.
        Net.await("the episodes", () -> episodes.getAdapter() != null
                && details.findViewById(R.id.loading_container).getVisibility() == View.GONE);
        return details;
    }

    private static void report(ShowDetailsActivity details, String text) {
        details.findViewById(R.id.show_report).performClick();
        // Runs the pending main-thread work, so the dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.report_data)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper again, so the click's toast or request has started before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
