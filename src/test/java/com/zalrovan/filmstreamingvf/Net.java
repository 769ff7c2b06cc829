package com.zalrovan.filmstreamingvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CatalogServer;

/** The stand-in server, started once per JVM, and the waits for what the app gets from it. */
final class Net {
    private Net() {
    }

    static CatalogServer server() {
        try {
            // Every call after the first returns the same server.
            return CatalogServer.start();
        } catch (Exception e) {
            throw new AssertionError("the stand-in server does not start", e);
        }
    }

    /** Runs the main looper, where Volley posts its answers, until the condition holds (15 s at most). */
    static void await(String what, BooleanSupplier condition) {
        // Fifteen seconds of real time, not of looper time.
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            // the looper's clock moves on as the real one does, so layout frames and delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // A real sleep gives Volley's threads time to answer; idling moves only the
                // looper's clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many of Volley's network threads are alive: one request queue has four. */
    static int networkThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts dispatcher threads across the JVM, so queues left alive by earlier tests
            // count too.
            if (thread instanceof NetworkDispatcher) {
                count++;
            }
        }
        return count;
    }

    /** The titles that the list's adapter binds, in order (film cards, row items and episodes alike). */
    static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item is bound into a fresh holder, so items off screen count as well as shown
            // ones.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The title is looked up as item_title, then text_horz, then ep_name; a layout with
            // none of them makes this throw.
            TextView title = holder.itemView.findViewById(R.id.item_title);
            if (title == null) {
                title = holder.itemView.findViewById(R.id.text_horz);
            }
            if (title == null) {
                title = holder.itemView.findViewById(R.id.ep_name);
            }
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /** How many slides the home slider holds. */
    static int slides(Activity home) {
        // The slider's adapter is reached by its method name, through reflection.
        Object adapter = ReflectionHelpers.callInstanceMethod(home.findViewById(R.id.slider), "getRealAdapter");
        return ((PagerAdapter) adapter).getCount();
    }

    /** A films or series grid, once its first page shows. */
    static RecyclerView grid(Class<? extends Activity> screen) {
        server();
        RecyclerView grid = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.recycle_items);
        // More than one child, so that WatchTest can tap both the first and the second film.
        await("the first page", () -> grid.getChildCount() > 1);
        return grid;
    }

    /** The intent of the activity that the app started last. */
    static Intent started() {
        // getNextStartedActivity removes the intent, so the next call sees the next start or
        // nothing.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    /** Opens the activity that the app started, as Android would, after checking its class. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so that its extras reach the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
