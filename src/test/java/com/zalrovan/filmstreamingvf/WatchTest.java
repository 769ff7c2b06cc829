/*
 * Follows a film from the grid to the player: the details screen's watch button gets a ticket, the
 * captcha screen shows its code, and the code typed there is checked by the file host. The server
 * keeps the code of each ticket, so codeOf lets the tests answer rightly or wrongly. Intents are
 * awaited with peekNextStartedActivity, which leaves them for Net.open to take and check.
 */
package com.zalrovan.filmstreamingvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The watch flow from a film's details: ticket, captcha, file host, player. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Test
    public void watch_withTheRightCode_playsTheStreamThatEachFileHostAnswers() {
        RecyclerView grid = Net.grid(MoviesActivity.class);
        // the first film is on api.fruithosted.net (source STMG), the second on api.openload.co
        checkPlays(captchaFor(grid, 0), "https://api.fruithosted.net/stream/film1.mp4");
        // The same grid serves both films; the server drops each ticket once it has been answered
        // correctly.
        checkPlays(captchaFor(grid, 1), "https://api.openload.co/stream/film2.mp4");
    }

    @Test
    public void captcha_wrongCodeShowsTheToast_refreshGivesANewTicket_cancelFinishes() {
        CaptchaActivity captcha = captchaFor(Net.grid(MoviesActivity.class), 0);
        String code = Net.server().codeOf(captcha.ticket);
        // Changing only the first digit to one it is not makes the answer surely wrong: 12345
        // becomes 92345, and 98765 becomes 08765.
        answer(captcha, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        Net.await("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("captcha n'est pas résolu correctement", ShadowToast.getTextOfLatestToast());
        // A wrong code starts no activity and keeps the captcha screen open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(captcha.isFinishing());

        ImageView image = captcha.findViewById(R.id.captcha_img);
        Net.await("the captcha image", () -> image.getDrawable() != null);
        Drawable oldImage = image.getDrawable();
        String oldTicket = captcha.ticket;
        captcha.findViewById(R.id.refresh_captcha).performClick();
        // The refresh must bring a ticket the server knows, a new image object and an emptied code
        // field.
        Net.await("a new ticket and image", () -> !captcha.ticket.equals(oldTicket)
                && image.getDrawable() != null && image.getDrawable() != oldImage);
        assertNotNull(Net.server().codeOf(captcha.ticket));
        assertEquals("", ((EditText) captcha.findViewById(R.id.captcha_code)).getText().toString());

        captcha.findViewById(R.id.cancel).performClick();
        assertTrue(captcha.isFinishing());
    }

    /** A tap on the grid's film, then the details' watch button, then the captcha screen it opens. */
    private static CaptchaActivity captchaFor(RecyclerView grid, int film) {
        grid.getChildAt(film).performClick();
        MovieDetailsActivity details = Net.open(MovieDetailsActivity.class);
        details.findViewById(R.id.md_watch).performClick();
        Net.await("the ticket", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CaptchaActivity captcha = Net.open(CaptchaActivity.class);
        // The first grid film, index 0, must carry file_id film1, and the second film2.
        assertEquals("film" + (film + 1), captcha.getIntent().getStringExtra("file_id"));
        assertTrue(captcha.getIntent().getStringExtra("captcha_url").contains(captcha.ticket));
        return captcha;
    }

    private static void checkPlays(CaptchaActivity captcha, String url) {
        answer(captcha, Net.server().codeOf(captcha.ticket));
        Net.await("the stream url", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PlayerActivity player = Net.open(PlayerActivity.class);
        assertEquals(url, player.getIntent().getStringExtra("url"));
        // The url must reach both the intent and the video view's URI.
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    private static void answer(CaptchaActivity captcha, String code) {
        ((EditText) captcha.findViewById(R.id.captcha_code)).setText(code);
        captcha.findViewById(R.id.valider).performClick();
    }
}
