/*
 * Robolectric tests that run one scenario, checkGrid, on the films grid and the series grid, each
 * with its own expected titles. The steps run in order, and each starts from the list the step
 * before left: the first page, then two searches each undone by collapsing, then a second page by
 * scrolling, then the filter bar, then a genre picked while a page is on its way, then a year,
 * then Up.
 */
package com.zalrovan.filmstreamingvf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The films and series grids against the stand-in server: pages, filters, search, filter bar, Up. */
@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    @Test
    public void moviesGrid() {
        // Four films on each page; "robot" finds one film; Animation gives three films, narrowed
        // to one by the year.
        checkGrid(MoviesActivity.class,
                Arrays.asList("Le Dernier Phare", "Vitesse Rouge", "Les Petits Nuages", "Nuit Blanche à Lyon"),
                Arrays.asList("Opération Granit", "Le Robot Jardinier", "La Maison des Saules", "Course contre la Marée"),
                "robot", Arrays.asList("Le Robot Jardinier"),
                Arrays.asList("Les Petits Nuages", "Le Robot Jardinier", "Pif et le Volcan"),
                Arrays.asList("Les Petits Nuages"));
    }

    @Test
    public void showsGrid() {
        // The series grid has a single title on page 2, so the inserted range it checks has a
        // count of 1.
        checkGrid(ShowsActivity.class,
                Arrays.asList("Les Gardiens du Port", "Famille Lune", "Le Village d'en Haut", "Agence Comète"),
                Arrays.asList("Les Carnets de Zoé"),
                "lune", Arrays.asList("Famille Lune"),
                Arrays.asList("Famille Lune", "Les Carnets de Zoé"),
                Arrays.asList("Famille Lune"));
    }

    /** Page 1, a search and its collapse, page 2 on scroll, then genre Animation and year 2019. */
    private void checkGrid(Class<? extends Activity> screen, List<String> page1, List<String> page2,
                           String keyword, List<String> found, List<String> animation, List<String> animation2019) {
        Net.server();
        // setup() takes the activity through create, start and resume and makes it visible, like a
        // normal launch.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycle_items);
        Net.await("the first page", () -> grid.getAdapter().getItemCount() > 0);
        assertEquals(page1, Net.titles(grid));
        // The test device's screen width is expected to give two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        Toolbar bar = activity.getWindow().getDecorView().findViewById(R.id.action_bar);
        Menu menu = bar.getMenu();
        MenuItem search = menu.findItem(R.id.movies_searchview);
        // a second search and its collapse bring back the same list, not one film twice
        for (int round = 0; round < 2; round++) {
            // Each round expands the search and submits the keyword, as pressing search would,
            // then waits for the results.
            assertTrue(search.expandActionView());
            ((SearchView) search.getActionView()).setQuery(keyword, true);
            Net.await("the search", () -> Net.titles(grid).equals(found));
            assertTrue(search.collapseActionView());
            // Checked without waiting: collapsing must bring page 1 back at once.
            assertEquals(page1, Net.titles(grid));
        }

        // after the search, scrolling brings the browsing list's next page, inserted after the first
        List<int[]> inserted = new ArrayList<>();
        // Registered after the searches, so only inserts caused by scrolling are recorded.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(new int[]{start, count});
            }
        });
        // A large scroll reaches the end of the list and asks for page 2.
        grid.scrollBy(0, 5000);
        List<String> both = concat(page1, page2);
        Net.await("the second page", () -> grid.getAdapter().getItemCount() == both.size());
        assertEquals(both, Net.titles(grid));
        // The first insert must start right after page 1 and cover page 2 exactly, so the page was
        // appended rather than the list rebuilt.
        assertArrayEquals(new int[]{page1.size(), page2.size()}, inserted.get(0));
        // every page went through one request queue
        assertTrue(Net.networkThreads() <= 4);

        // the filter item shows the filter bar, a second tap hides it
        android.view.View filterBar = activity.findViewById(R.id.topbar_toolbar);
        // The filter bar is hidden by its height, not its visibility: 0 when closed, 100 when
        // open.
        assertEquals(0, filterBar.getLayoutParams().height);
        assertTrue(menu.performIdentifierAction(R.id.movies_filter, 0));
        assertEquals(100, filterBar.getLayoutParams().height);

        // a genre picked while the next page is on its way: that page is not added to the genre's list
        grid.scrollBy(0, 5000);
        // Position 3 is taken as Animation. The listener is called directly, with no view, instead
        // of through setSelection.
        Spinner genres = activity.findViewById(R.id.genres_spinner);
        genres.getOnItemSelectedListener().onItemSelected(genres, null, 3, 3);
        Net.await("the genre", () -> Net.titles(grid).equals(animation));
        // Waits half a second more so the pending page can arrive; the list must still be
        // Animation's alone.
        long later = System.currentTimeMillis() + 500;
        Net.await("the page that was on its way", () -> System.currentTimeMillis() > later);
        assertEquals(animation, Net.titles(grid));
        ((Spinner) activity.findViewById(R.id.year_spinner)).setSelection(2);
        // Position 2 of the year spinner is taken as 2019, narrowing the Animation list.
        Net.await("the year", () -> Net.titles(grid).equals(animation2019));

        assertTrue(menu.performIdentifierAction(R.id.movies_filter, 0));
        // The height returns to 0 only after the posted main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, filterBar.getLayoutParams().height);

        assertFalse(activity.isFinishing());
        // Up, android.R.id.home, must finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
