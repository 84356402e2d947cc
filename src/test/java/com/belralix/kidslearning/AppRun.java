package com.belralix.kidslearning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: runs the app as a user does (taps, then the activity a tap starts) and records the
 * clips that MediaPlayer prepares.
 */
public class AppRun {
    public static final List<DataSource> played = new ArrayList<>();

    /**
     * Call in @Before: MediaPlayer.create then prepares every clip and records it. Clips last an
     * hour, as the shadow spins on a looping clip that reaches its end.
     */
    public static void recordSounds() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
    }

    public static DataSource clip(int rawId) {
        return DataSource.toDataSource("android.resource://com.belralix.kidslearning/" + rawId);
    }

    public static boolean lastPlayed(int rawId) {
        return !played.isEmpty() && played.get(played.size() - 1).equals(clip(rawId));
    }

    public static MainActivity startApp() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps the view and starts the activity that the tap asked for. */
    public static <T extends Activity> T tapToOpen(Activity from, int viewId, Class<T> expected) {
        return tapToStart(from, viewId, expected).get();
    }

    /** As tapToOpen, keeping the controller that can take the activity on to onDestroy. */
    public static <T extends Activity> ActivityController<T> tapToStart(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background tasks finish and their results reach the main thread. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idleFor(100);
            Thread.yield();
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a TextView on the dialog's screen shows these words, as a title bar does. */
    public static boolean showsWords(Dialog dialog, String words) {
        return showsWords(dialog.getWindow().getDecorView(), words);
    }

    private static boolean showsWords(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(words)) {
            return true;
        }
        for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
            if (showsWords(((ViewGroup) view).getChildAt(child), words)) {
                return true;
            }
        }
        return false;
    }
}
