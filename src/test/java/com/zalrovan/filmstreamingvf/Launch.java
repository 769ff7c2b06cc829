/*
 * Starts the app from its launcher intent and prints what each step produced. Each activity is
 * built from the intent the one before it recorded, given three seconds of looper time, and the
 * chain stops when nothing more was started; the last one built is treated as home. It then waits
 * for the rows and slider to fill, prints each row's heading, item count and laid-out titles, and
 * draws the window into a PNG.
 */
package com.zalrovan.filmstreamingvf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start (README): the stand-in server, then the manifest's launcher activity as Android's
 * launcher opens it, each activity that the app starts in turn, the home screen's rows as they fill,
 * and target/launch.png. Surefire runs it only when asked: -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Net.server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity;
        // Each pass pops the next started intent, so an activity that starts none ends the chain.
        while (true) {
            System.out.println("start " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Three seconds of looper time let delayed starts, such as a splash's, happen before
            // the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                break;
            }
        }
        final Activity home = activity;
        int[] rows = {R.id.latestMoviesMsRv, R.id.latestSeriesMsRv, R.id.topImdbMsRv, R.id.DrameMsRv, R.id.ComedieMsRv};
        Net.await("the home rows", () -> {
            for (int row : rows) {
                if (((RecyclerView) home.findViewById(row)).getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return Net.slides(home) > 0;
        });
        for (int row : rows) {
            RecyclerView list = home.findViewById(row);
            ViewGroup parent = (ViewGroup) list.getParent();
            // Each row's heading is taken as the view just before the list in its parent.
            TextView title = (TextView) parent.getChildAt(parent.indexOfChild(list) - 1);
            StringBuilder shown = new StringBuilder();
            // Only laid-out children are listed, so the printed titles can be fewer than the
            // adapter's count shown beside them.
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.append(i > 0 ? " | " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.text_horz)).getText());
            }
            System.out.println(title.getText() + " (" + list.getAdapter().getItemCount() + "): " + shown);
        }
        System.out.println("slider: " + Net.slides(home) + " slides");

        View decor = home.getWindow().getDecorView();
        // The decor view already has its size from setup's layout; NATIVE graphics mode draws real
        // pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file goes to the directory in the test.output.dir property, or to target when it is
        // unset.
        File png = new File(System.getProperty("test.output.dir", "target"), "launch.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png);
    }
}
