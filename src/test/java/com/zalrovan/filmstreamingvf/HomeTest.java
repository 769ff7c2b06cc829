/*
 * Drives the app's opening path under Robolectric against the catalog server that Net starts, and
 * checks what the home screen shows and does. The start helper builds the welcome screen, follows
 * the splash to MainActivity through the intents they record, then polls the main looper until all
 * five rows hold items, the slider has slides and a dialog has appeared. The tests then read row
 * titles through Net.titles and trigger taps and drawer items. Net.started takes started intents
 * in the order they were started, so each action is checked before the next one runs.
 */
package com.zalrovan.filmstreamingvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The start, the home screen's rows, slider and info dialog, its taps and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The five home rows; start waits until each one's adapter has at least one item, in whatever
     * order they fill.
     */
    private static final int[] ROWS = {R.id.latestMoviesMsRv, R.id.latestSeriesMsRv, R.id.topImdbMsRv, R.id.DrameMsRv, R.id.ComedieMsRv};

    /** Welcome, then the splash, then the home screen once its rows and slider have filled. */
    private static MainActivity start() {
        // Started first so that the screens' requests find a server; repeated calls return the one
        // instance kept for the JVM.
        Net.server();
        // Only setup is needed here: the welcome screen records the splash's start intent, which
        // the next line opens and checks by class.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        SpScreenActivity splash = Net.open(SpScreenActivity.class);
        // Moves the looper's clock two seconds so that work the splash posted with a delay runs;
        // after it the splash must be finishing and must have started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        final MainActivity home = Net.open(MainActivity.class);
        // Volley's answers are posted to the main looper, so the rows fill only while Net.await
        // keeps idling it, for 15 s at most.
        Net.await("the home rows", () -> {
            for (int row : ROWS) {
                if (((RecyclerView) home.findViewById(row)).getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            // A non-null latest dialog is taken as the sign that the info answer arrived and its
            // dialog was shown.
            return Net.slides(home) > 0 && ShadowDialog.getLatestDialog() != null;
        });
        return home;
    }

    @Test
    public void start_fillsRowsSliderAndInfoDialogFromTheServer() {
        MainActivity home = start();
        // The server sorts latest films by release_date as text, highest first, and keeps eight,
        // so this list is the eight newest films of catalog.json in that order.
        assertEquals(Arrays.asList("La Maison des Saules", "Vitesse Rouge", "Pif et le Volcan", "Le Dernier Phare",
                        "Le Robot Jardinier", "Silence au Sommet", "Les Petits Nuages", "Opération Granit"),
                Net.titles(home.findViewById(R.id.latestMoviesMsRv)));
        assertEquals(Arrays.asList("Le Village d'en Haut", "Les Carnets de Zoé", "Les Gardiens du Port", "Famille Lune",
                "Agence Comète"), Net.titles(home.findViewById(R.id.latestSeriesMsRv)));
        // Only the first item is checked: the top row sorts by imdb_rating as text, highest first.
        assertEquals("Le Robot Jardinier", Net.titles(home.findViewById(R.id.topImdbMsRv)).get(0));
        // The drama row shows six films, under the server's cap of eight, so none were cut.
        assertEquals(6, Net.titles(home.findViewById(R.id.DrameMsRv)).size());
        assertEquals(Arrays.asList("Pif et le Volcan", "Le Robot Jardinier", "Les Petits Nuages"),
                Net.titles(home.findViewById(R.id.ComedieMsRv)));
        // Three films carry the slider flag; the slider route applies no sort or cap.
        assertEquals(3, Net.slides(home));
        // the home screen's requests went through one queue, not one each
        assertTrue(Net.networkThreads() <= 4);

        // The latest dialog is the info dialog that start waited for; its body sits in the
        // platform's message view.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Bienvenue ! De nouveaux films sont ajoutés chaque semaine.",
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void infoDialog_thatArrivesOnceTheUserLeft_showsWhenTheHomeScreenComesBack() {
        // Builds MainActivity directly, skipping welcome and splash, so only the home screen's own
        // requests run.
        Net.server();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Net.await("the info", () -> ShadowDialog.getLatestDialog() != null);
        // Dismissed so that isShowing at the end can only be true if the dialog is shown again.
        ShadowDialog.getLatestDialog().dismiss();
        // Pause and stop put the activity in the state it has once the user has left.
        home.pause().stop();
        // asked again, as when the answer comes after the user left
        ReflectionHelpers.callInstanceMethod(home.get(), "showInfoDialog");
        // The wait is on the fragment manager, not on a dialog: while stopped, the fragment tagged
        // "Infos Dialog" is added, and its dialog is expected to show only on return.
        Net.await("the late info", () -> home.get().getSupportFragmentManager().findFragmentByTag("Infos Dialog") != null);
        home.start().resume();
        // Idling runs the work posted by start and resume, after which the dialog must be showing
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void taps_onSlideFilmAndSeries_openTheirDetailsWithExtras() {
        MainActivity home = start();
        ((SliderLayout) home.findViewById(R.id.slider)).getCurrentSlider().getView().performClick();
        // The click on the current slide must have started the details screen; which film it shows
        // is not checked, only that a watch extra came along.
        Intent slide = Net.started();
        assertEquals(MovieDetailsActivity.class.getName(), slide.getComponent().getClassName());
        assertNotNull(slide.getStringExtra("watch"));

        RecyclerView films = home.findViewById(R.id.latestMoviesMsRv);
        // Child 0 is the first laid-out card, the newest film; its poster and backdrop arrive as
        // URLs with the w154 and w300 sizes.
        films.getChildAt(0).performClick();
        Intent film = Net.started();
        assertEquals(MovieDetailsActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("La Maison des Saules", film.getStringExtra("title"));
        assertEquals("7.5", film.getStringExtra("rating"));
        assertEquals("2020-10-09", film.getStringExtra("date"));
        assertEquals("https://image.tmdb.org/t/p/w154/m7.jpg", film.getStringExtra("image"));
        assertEquals("https://image.tmdb.org/t/p/w300/mb7.jpg", film.getStringExtra("backdrop"));
        // The watch extra is the server's own JSON text for the film, passed through unchanged.
        assertEquals("{\"source\":\"STMG\",\"file_id\":\"film7\"}", film.getStringExtra("watch"));
        // The details screen must be started with the FLAG_ACTIVITY_NEW_TASK bit set.
        assertTrue((film.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        RecyclerView series = home.findViewById(R.id.latestSeriesMsRv);
        // Child 1 is the second series; its vid travels as an int extra, and the default of 0
        // makes a missing extra fail.
        series.getChildAt(1).performClick();
        Intent serie = Net.started();
        assertEquals(ShowDetailsActivity.class.getName(), serie.getComponent().getClassName());
        assertEquals("Les Carnets de Zoé", serie.getStringExtra("title"));
        assertEquals(5, serie.getIntExtra("vid", 0));
    }

    @Test
    public void drawer_itemsOpenTheirScreensDialogsAndChooser_andBackClosesItFirst() {
        MainActivity home = start();
        NavigationView nav = home.findViewById(R.id.nav_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // performIdentifierAction runs the drawer's item listener as a tap would; each start it
        // causes is then taken off the list by Net.started.
        nav.getMenu().performIdentifierAction(R.id.nav_movies, 0);
        assertEquals(MoviesActivity.class.getName(), Net.started().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_series, 0);
        assertEquals(ShowsActivity.class.getName(), Net.started().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        // The privacy and DMCA screens are opened from their recorded intents, and shownText reads
        // the one TextView each holds.
        assertEquals(home.getString(R.string.privacy_policy_text), shownText(Net.open(PrivacyPolicyActivity.class)));
        nav.getMenu().performIdentifierAction(R.id.dmca, 0);
        assertEquals(home.getString(R.string.dmca_text), shownText(Net.open(DmcaActivity.class)));

        // Sharing starts a chooser, and the send intent offered to the user is wrapped in its
        // EXTRA_INTENT.
        nav.getMenu().performIdentifierAction(R.id.nav_partager, 0);
        Intent chooser = Net.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The rating dialog comes from the hotchemi rate library as a framework AlertDialog, so
        // ShadowAlertDialog finds it; idling first lets its show run.
        nav.getMenu().performIdentifierAction(R.id.nav_evaluer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(home.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(rate).getTitle().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_demander, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The on-demand dialog is a fragment, found by its tag once the looper has run.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("OnDemand Dialog"));

        // Opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press must close the drawer and leave the activity running.
        home.onBackPressed();
        // the drawer slides shut as frames pass: computeScroll runs on each drawn frame
        for (int frame = 0; frame < 50 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // Up to 50 rounds of 20 ms: one second of looper time for the drawer to close before
            // the check below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer shut, the second back press finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void demandDialog_postsTitleAndDetails_butAShortTitleOnlyShowsTheToast() {
        MainActivity home = start();
        // The server's demands list lives as long as the server, so it may already hold entries;
        // counts are taken from this size.
        int before = Net.server().demands().size();

        // "Ab" has two characters, under the minimum of three, so the dialog shows the toast
        // instead of posting.
        demand(home, "Ab", "trop court");
        assertEquals("Titre devrait avoir au moins 3 caractères", ShadowToast.getTextOfLatestToast());

        demand(home, "Le Grand Voyage", "version française");
        Net.await("the demand", () -> Net.server().demands().size() > before);
        // The entry at the old size is the first demand posted in this test; its fields are the
        // form-decoded request body.
        Map<String, String> posted = Net.server().demands().get(before);
        assertEquals("Le Grand Voyage", posted.get("title"));
        assertEquals("version française", posted.get("details"));
        // Exactly one new entry proves that the short title posted nothing.
        assertEquals(before + 1, Net.server().demands().size());
    }

    /** The text of a screen whose layout is a ScrollView holding one TextView. */
    private static String shownText(Activity screen) {
        // Content's first child is the ScrollView, whose first child is the TextView; any other
        // layout makes these casts throw ClassCastException.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    /**
     * Opens the on-demand dialog from the drawer each time, fills both fields and presses OK;
     * idling afterwards runs the toast or request that the click posts.
     */
    private static void demand(MainActivity home, String title, String details) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_demander, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // This one is a support AlertDialog, unlike the rating dialog, so ShadowDialog finds it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.od_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.od_note)).setText(details);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
