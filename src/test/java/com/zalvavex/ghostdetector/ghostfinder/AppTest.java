/*
 * Base for the Robolectric tests: every test runs with media that plays, the network on, and
 * helpers that drive the paused main looper and read what screens show or start.
 */
package com.zalvavex.ghostdetector.ghostfinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** What every test needs: media that plays, the network (on by default) and the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaPlays() {
        // Every media source reports a 1000 ms duration and no preparation delay, so players can
        // be created and clips end after one simulated second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected void offline() {
        // A null active network is what Helper.isNetworkAvailable reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts that the activity shows, one after the other. */
    protected static String texts(Activity activity) {
        // Walks the views depth-first and joins the texts with no separators.
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected Intent nextStarted() {
        // Takes the intent off the queue, so each call returns the next one started.
        return shadowOf(app).getNextStartedActivity();
    }
}
