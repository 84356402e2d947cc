/*
 * Robolectric tests, run in landscape, for the number-car game. One test opens it from the main
 * screen through the games screen and covers these steps in order: the spoken target, a right and
 * a wrong car, the voice chosen from the flag grid, the score dialog at time-up, and the
 * background player after teardown. A second test loads the game as a fragment of MainActivity.
 * Both read the clips recorded in `played` and advance the looper clock with AppRun's helpers.
 */
package com.belralix.kidslearning;

import static com.belralix.kidslearning.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.belralix.kidslearning.activity.GameActivity;
import com.belralix.kidslearning.activity.NumberGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class NumberGameTest {
    /**
     * Spoken-digit clips, indexed by digit, so ENGLISH[7] is the clip for a target of 7.
     */
    private static final int[] ENGLISH = {R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6,
            R.raw.n_7, R.raw.n_8, R.raw.n_9};
    /**
     * The voice chosen by the third flag (grid position 2), indexed the same way as ENGLISH.
     */
    private static final int[] FRENCH = {R.raw.p_0, R.raw.p_1, R.raw.p_2, R.raw.p_3, R.raw.p_4, R.raw.p_5, R.raw.p_6,
            R.raw.p_7, R.raw.p_8, R.raw.p_9};

    /** Cars arrive at once: running their animations must not move the game's clock. */
    @Before
    public void setUp() {
        // Runs before every test, so the `played` list read below is filled from the first clip
        // on.
        recordSounds();
        ValueAnimator.setDurationScale(0);
    }

    /** A car on the road whose digit is (or isn't) the target, waiting for more cars if needed. */
    private static Button car(NumberGameActivity game, boolean target) {
        RelativeLayout road = game.findViewById(R.id.llContent);
        // Up to six rounds of 3000 ms each, at most 18 s of game time. The target is read again on
        // each round because it may change while the test waits.
        for (int tick = 0; tick < 6; tick++) {
            String wanted = text(game, R.id.btDapAn);
            for (int i = road.getChildCount() - 1; i >= 0; i--) {
                Button car = (Button) road.getChildAt(i);
                // Comparing the match against `target` lets one loop find either a right car or a
                // wrong car.
                if (car.getText().toString().equals(wanted) == target) {
                    return car;
                }
            }
            idleFor(3000);
        }
        throw new AssertionError("no car");
    }

    @Test
    public void targetIsSpoken_rightCarScores_wrongCarShakes_flagPicksTheVoice_timeUpShowsTheScore() {
        GameActivity games = tapToOpen(startApp(), R.id.btGame, GameActivity.class);
        ActivityController<NumberGameActivity> screen = tapToStart(games, R.id.btNumber, NumberGameActivity.class);
        NumberGameActivity game = screen.get();
        // The app starts with the ENGLISH voice, so the clip for the shown target, for example n_4
        // for "4", must have played.
        assertTrue(played.contains(clip(ENGLISH[Integer.parseInt(text(game, R.id.btDapAn))])));

        RelativeLayout road = game.findViewById(R.id.llContent);
        Button right = car(game, true);
        right.performClick();
        // A right car is taken off the road at once.
        assertEquals(-1, road.indexOfChild(right));
        assertTrue(lastPlayed(R.raw.chinh_xac) || lastPlayed(R.raw.dungrui));

        Button wrong = car(game, false);
        wrong.performClick();
        // A wrong car stays on the road and gets a shake animation, a car sound and a 300 ms
        // vibration.
        assertTrue(road.indexOfChild(wrong) >= 0);
        assertNotNull(wrong.getAnimation());
        assertTrue(lastPlayed(R.raw.car_sound) || lastPlayed(R.raw.car_sound2) || lastPlayed(R.raw.car_sound3));
        assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        game.findViewById(R.id.btLanguage).performClick();
        Dialog flags = latestDialog();
        GridView grid = flags.findViewById(R.id.grid);
        // There are eight flags. Tapping position 2 must close the dialog and switch the voice.
        assertEquals(8, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertNotNull(cell.findViewById(R.id.ima));
        grid.performItemClick(cell, 2, 2);
        assertFalse(flags.isShowing());
        played.clear();
        // Clearing first and then letting 20 s of game time pass means only a newly announced
        // target counts, and it must use the FRENCH clip.
        idleFor(20000);
        assertTrue(played.contains(clip(FRENCH[Integer.parseInt(text(game, R.id.btDapAn))])));

        // 200 s runs the clock past the end of the round. The score is 1 from the single right
        // car, and the road is emptied.
        idleFor(200000);
        Dialog score = latestDialog();
        assertTrue(score.isShowing());
        assertEquals("Your Score: 1", text(score.getWindow().getDecorView(), android.R.id.message));
        assertEquals(0, road.getChildCount());
        assertTrue(played.contains(clip(R.raw.timeup)));

        // The private background player is read by reflection. Destroying the screen must release
        // it, which the shadow reports as END.
        MediaPlayer music = ReflectionHelpers.getField(game, "mediaBack");
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void theFragmentFormReportsItsScoreThroughMainActivity() {
        MainActivity app = startApp();
        // The fragment form gets no taps, so its time-up dialog must report a score of 0.
        app.loadFragment("number_game");
        idle();
        assertNotNull(app.findViewById(R.id.btDapAn));
        idleFor(200000);
        assertEquals("Your Score: 0", text(latestDialog().getWindow().getDecorView(), android.R.id.message));
    }
}
