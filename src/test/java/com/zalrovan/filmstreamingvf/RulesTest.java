/*
 * Checks CustomFunc's text helpers directly and, on the films screen, the grid's column count, the
 * cut of long extras, and when the endless scroll listener asks for another page.
 */
package com.zalrovan.filmstreamingvf;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import com.zalrovan.filmstreamingvf.utils.CustomFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules of CustomFunc and of the grids' endless scroll listener. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void textRules_thatNoScreenReaches() {
        // Both the text "null" and an empty string become two dots.
        assertEquals("..", CustomFunc.overview("null"));
        assertEquals("..", CustomFunc.overview(""));
        assertEquals("Un résumé.", CustomFunc.overview("Un résumé."));
        assertEquals("1 Saison", CustomFunc.getSeasonsNumber(1));
        // A text longer than the limit keeps that many characters plus three dots; one at the
        // limit comes back as is.
        assertEquals("abc...", CustomFunc.substr_text("abcdef", 3));
        assertEquals("abc", CustomFunc.substr_text("abc", 3));
        assertEquals("Alice, Bruno", CustomFunc.fix_actors("Alice,Bruno"));
        // A 30-character string comes back whole.
        assertEquals("123456789012345678901234567890", CustomFunc.fix_string_lenght("123456789012345678901234567890"));
    }

    /**
     * The w480dp qualifier gives a screen 480 dp wide: 480 / 150 is 3.2, so three columns.
     */
    @Test
    @Config(qualifiers = "w480dp")
    public void filmsGrid_hasAColumnPer150dp_andCutsLongGenresAndCasts() {
        Net.server();
        MoviesActivity screen = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycle_items);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Net.await("the first page", () -> grid.getAdapter().getItemCount() > 0);
        ((Spinner) screen.findViewById(R.id.genres_spinner)).setSelection(3);
        Net.await("the animation films", () -> Net.titles(grid).equals(
                Arrays.asList("Les Petits Nuages", "Le Robot Jardinier", "Pif et le Volcan")));
        grid.getChildAt(1).performClick();
        android.content.Intent details = Net.started();
        // The genres text keeps its first 30 characters, "Animation, Action, Drame, Comé", then
        // three dots.
        assertEquals("Animation, Action, Drame, Comé...", details.getStringExtra("genres"));
        assertEquals("Emma Roux, Fabien Gautier, Hugo Lemaire", details.getStringExtra("actors"));
    }

    @Test
    public void gridScroll_asksOnceNearTheEnd_notAgainUntilItemsArrive_andStartsOverAfterAFilter() {
        Net.server();
        MoviesActivity screen = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycle_items);
        // The server pages by four, so the first page holds four films, the second brings eight,
        // the third ten, and the fourth is empty.
        Net.await("the first page", () -> grid.getAdapter().getItemCount() == 4);
        grid.scrollBy(0, 5000);
        Net.await("the second page", () -> loaded(screen) && grid.getAdapter().getItemCount() == 8);

        // far from the end: no page is asked for
        grid.scrollBy(0, -5000);
        grid.scrollBy(0, 10);
        // current_page is the last page asked for; a small scroll far from the end leaves it at 2.
        assertEquals(2, screen.current_page);

        // near the end, twice before the answer: page 3 is asked for once
        grid.scrollBy(0, 500);
        grid.scrollBy(0, 50);
        // Two scrolls near the end before the answer ask for page 3 once, so the count is 3, not
        // 4.
        assertEquals(3, screen.current_page);
        Net.await("the third page", () -> loaded(screen) && grid.getAdapter().getItemCount() == 10);

        // page 4 is empty: nothing arrives, so nothing more is asked for
        grid.scrollBy(0, 5000);
        Net.await("the empty page", () -> loaded(screen));
        grid.scrollBy(0, -100);
        grid.scrollBy(0, 100);
        // Scrolling again after the empty page 4 asks for nothing, so the count stays at 4.
        assertEquals(4, screen.current_page);

        // a search, then a filter that clears the list: the listener starts over, and the filter's
        // next page leaves the search behind as its first page did
        MenuItem search = ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.movies_searchview);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("robot", true);
        // The submitted search for "robot" leaves one film.
        Net.await("the search", () -> loaded(screen) && grid.getAdapter().getItemCount() == 1);
        ((Spinner) screen.findViewById(R.id.genres_spinner)).setSelection(2);
        // Entry 2 is the drama filter, whose first page replaces the one search result with four
        // films.
        Net.await("the drame films", () -> loaded(screen) && grid.getAdapter().getItemCount() == 4);
        grid.scrollBy(0, 5000);
        // One scroll to the end asks for the filter's page 2, so the listener counted from page 1
        // again; six drama films mean that page adds two.
        assertEquals(2, screen.current_page);
        Net.await("the drame films' second page", () -> grid.getAdapter().getItemCount() == 6);
    }

    private static boolean loaded(MoviesActivity screen) {
        // The loading view is hidden once the screen's last request has been answered.
        return screen.findViewById(R.id.loading_container).getVisibility() == View.GONE;
    }
}
