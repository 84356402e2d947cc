/*
 * Robolectric tests of MainActivity and the helpers it reaches. They cover window setup and back
 * on the home menu, the speaker toggle muting menu clicks, store links with their web fallback,
 * fragment navigation by name and by game buttons, the score, continue and win dialogs, the sound
 * id table, the pooled SoundManager and BlankFragment's layout. Each test starts the app fresh,
 * and recordSounds in setUp lets clip checks see only that test's clips.
 */
package com.belralix.kidslearning;

import static com.belralix.kidslearning.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belralix.kidslearning.couple.ACoupleFragment;
import com.belralix.kidslearning.fragment.BlankFragment;
import com.belralix.kidslearning.fragment.GameFragment;
import com.belralix.kidslearning.fragment.HomeFragment;
import com.belralix.kidslearning.fragment.NumberGameFragment;
import com.belralix.kidslearning.fragment.OtherFragment;
import com.belralix.kidslearning.fragment.PianoFragment;
import com.belralix.kidslearning.puzzle.PuzzleSplashActivity;
import com.belralix.kidslearning.rate.BeginRating;
import com.belralix.kidslearning.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainActivityTest {

    @Before
    public void setUp() {
        recordSounds();
    }

    /**
     * Idles the main looper first, since fragment transactions commit asynchronously, then returns
     * what fills the container.
     */
    private static Fragment shown(MainActivity app) {
        idle();
        return app.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startsFullScreenInLandscapeOnTheHomeMenu_andBackClosesIt() {
        MainActivity activity = startApp();

        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());

        // Back on the home menu finishes the activity rather than popping a screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A recreated activity shows its restored home menu alone.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        assertEquals(1, restored.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void speakerToggle_switchesItsIconOnEachTap_andMutesTheMenuClicks() {
        MainActivity app = startApp();
        View speaker = app.findViewById(R.id.btLoa);
        speaker.performClick();
        // getCreatedFromResId tells which drawable resource built the background, so the icon swap
        // is checked by resource id.
        assertEquals(R.drawable.ic_loa_mute, shadowOf(speaker.getBackground()).getCreatedFromResId());
        app.findViewById(R.id.btCounting).performClick();
        // While muted, a menu tap prepares no button clip at all.
        assertFalse(played.contains(clip(R.raw.but)));
        speaker.performClick();
        assertEquals(R.drawable.ic_loa_phat, shadowOf(speaker.getBackground()).getCreatedFromResId());
        app.findViewById(R.id.btCounting).performClick();
        assertTrue(lastPlayed(R.raw.but));
    }

    @Test
    public void otherApps_openTheStoreApp_orTheStorePageWhenThereIsNoStoreApp() {
        MainActivity app = startApp();
        app.findViewById(R.id.btOther).performClick();
        assertTrue(shown(app) instanceof OtherFragment);
        // Without activity checks, Robolectric records the started intent even though no store app
        // is installed, so the market link is what the button starts.
        app.findViewById(R.id.btRush).performClick();
        assertEquals("market://details?id=com.sampledev.rushattack", shadowOf(app).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here on, startActivity throws when no activity resolves the intent; only the https
        // browser filter above resolves, so the market link fails and the web page opens.
        shadowOf(app.getApplication()).checkActivities(true);
        app.findViewById(R.id.btKidsNumber).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.belralix.kidsnumbers",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void fragmentScreens_openByName_andBackPopsOneScreen() {
        MainActivity app = startApp();
        FragmentManager fragments = app.getSupportFragmentManager();
        // An unknown name leaves the home menu in place.
        app.loadFragment("no_such_screen");
        assertTrue(shown(app) instanceof HomeFragment);

        app.loadFragment("game");
        assertTrue(shown(app) instanceof GameFragment);
        app.findViewById(R.id.btMemory).performClick();
        assertTrue(shown(app) instanceof ACoupleFragment);
        app.onBackPressed();
        assertTrue(shown(app) instanceof GameFragment);
        app.findViewById(R.id.btPiano).performClick();
        assertTrue(shown(app) instanceof PianoFragment);
        app.onBackPressed();
        assertTrue(shown(app) instanceof GameFragment);
        app.findViewById(R.id.btNumber).performClick();
        assertTrue(shown(app) instanceof NumberGameFragment);
        app.onBackPressed();
        assertTrue(shown(app) instanceof GameFragment);
        app.findViewById(R.id.btPuzzle).performClick();
        // The puzzle opens a separate activity, not a fragment.
        assertEquals(PuzzleSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.findViewById(R.id.btBackGame).performClick();
        assertTrue(shown(app) instanceof HomeFragment);
        // Back from the games menu returns home and clears the back stack.
        assertEquals(0, fragments.getBackStackEntryCount());

        for (String name : new String[]{"memory", "number_game", "piano", "other"}) {
            app.loadFragment(name);
            assertFalse(name, shown(app) instanceof HomeFragment);
            // Each named screen pushes exactly one back stack entry, and one back press pops it.
            assertEquals(name, 1, fragments.getBackStackEntryCount());
            app.onBackPressed();
            assertTrue(shown(app) instanceof HomeFragment);
        }
        app.loadFragment("home");
        idle();
        // Loading home again leaves two fragments in the manager, and the activity stays open.
        assertEquals(2, fragments.getFragments().size());
        assertFalse(app.isFinishing());
    }

    @Test
    public void scoreContinueAndWinDialogs() {
        MainActivity app = startApp();
        app.showRating(7);
        Dialog score = latestDialog();
        // The score dialog is an AppCompat alert, so its title sits in alertTitle and its text in
        // android.R.id.message.
        assertEquals("Time Up !", text(score.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Your Score: 7", text(score.getWindow().getDecorView(), android.R.id.message));
        BeginRating rating = new BeginRating(app);
        rating.show(3);
        rating.show(4);
        // After two shows, the latest dialog carries the newer score.
        assertEquals("Your Score: 4", text(latestDialog().getWindow().getDecorView(), android.R.id.message));

        boolean[] continued = {false};
        new BeginRating(app).showContinue(() -> continued[0] = true);
        Dialog carryOn = latestDialog();
        // The continue dialog can't be cancelled; its button runs the listener and closes it.
        assertFalse(shadowOf(carryOn).isCancelable());
        carryOn.findViewById(R.id.btCon).performClick();
        assertTrue(continued[0]);
        assertFalse(carryOn.isShowing());

        app.showWin("win");
        Dialog win = latestDialog();
        assertTrue(showsWords(win, "Very Good !"));
        assertTrue(lastPlayed(R.raw.very_good) || lastPlayed(R.raw.be_gioi_qua));
        app.showWin("lost");
        // A lost result reuses the same dialog and changes only its words and clip.
        assertSame(win, latestDialog());
        assertTrue(showsWords(win, "Try Again !"));
        assertTrue(lastPlayed(R.raw.sai_roi) || lastPlayed(R.raw.sairui));
        // After two seconds of looper time, the win dialog has closed on its own.
        idleFor(2000);
        assertFalse(win.isShowing());
    }

    @Test
    public void sounds_knownIdsPlayTheirClips_othersNothing_andAPooledSoundPlaysByIndex() throws Exception {
        MainActivity app = startApp();
        int[][] clips = {{0, R.raw.but}, {6, R.raw.trecon}, {7, R.raw.timeup}, {8, R.raw.car_sound}, {9, R.raw.car_sound2},
                {10, R.raw.car_sound3}, {11, R.raw.car_back}, {12, R.raw.t_ruyt}, {13, R.raw.magic_newquestion}};
        // Each pair is a sound id and the clip it must prepare.
        for (int[] clip : clips) {
            app.playSound(clip[0]);
            assertTrue("id " + clip[0], lastPlayed(clip[1]));
        }
        // Ids 1 and 2 choose one of two clips at random, so either one is accepted.
        app.playSound(1);
        assertTrue(lastPlayed(R.raw.sai_roi) || lastPlayed(R.raw.sairui));
        app.playSound(2);
        assertTrue(lastPlayed(R.raw.chinh_xac) || lastPlayed(R.raw.dungrui));
        played.clear();
        // These ids, including a negative one, must prepare no clip at all.
        for (int id : new int[]{3, 4, 5, 14, -1}) {
            app.playSound(id);
        }
        assertTrue(played.isEmpty());

        SoundManager pool = new SoundManager();
        pool.initSounds(RuntimeEnvironment.getApplication());
        // addSound maps an index to a resource; playSound(5) must play only the clip added under
        // 5.
        pool.addSound(4, R.raw.trecon);
        pool.addSound(5, R.raw.timeup);
        pool.playSound(5);
        // The pool field is read through reflection for the shadow's played-resource check.
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        SoundPool sounds = (SoundPool) field.get(pool);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.timeup));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.trecon));
    }

    @Test
    public void blankFragment_showsTheMainLayout() {
        MainActivity app = startApp();
        app.getSupportFragmentManager().beginTransaction().replace(R.id.container, new BlankFragment()).commit();
        Fragment blank = shown(app);
        // Its root view carries R.id.container, so it inflated the layout whose root has that id.
        assertEquals(R.id.container, blank.getView().getId());
    }
}
