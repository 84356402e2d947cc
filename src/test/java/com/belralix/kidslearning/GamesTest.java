/*
 * Robolectric tests that drive the games through taps as a player would. They cover the games menu
 * opening each game, a full memory round ending in the win and continue dialogs, and a 4 x 4
 * sliding puzzle from its splash to a one-move win. Sounds are checked through the clips AppRun
 * records, and delayed work runs by idling the main looper.
 */
package com.belralix.kidslearning;

import static com.belralix.kidslearning.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.ViewSwitcher;

import com.belralix.kidslearning.activity.GameActivity;
import com.belralix.kidslearning.activity.MemoryActivity;
import com.belralix.kidslearning.activity.NumberGameActivity;
import com.belralix.kidslearning.activity.PianoActivity;
import com.belralix.kidslearning.puzzle.PuzzleActivity;
import com.belralix.kidslearning.puzzle.PuzzleSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GamesTest {

    @Before
    public void setUp() {
        // Resets and re-hooks clip recording, so lastPlayed sees only this test's clips.
        recordSounds();
    }

    private static GameActivity openGames() {
        return tapToOpen(startApp(), R.id.btGame, GameActivity.class);
    }

    @Test
    public void gamesMenu_opensEachGame_andBackClosesIt() {
        GameActivity games = openGames();
        // Each tap must start exactly the named activity; tapToOpen fails the test otherwise.
        tapToOpen(games, R.id.btMemory, MemoryActivity.class);
        tapToOpen(games, R.id.btPuzzle, PuzzleSplashActivity.class);
        tapToOpen(games, R.id.btNumber, NumberGameActivity.class);
        tapToOpen(games, R.id.btPiano, PianoActivity.class);
        games.findViewById(R.id.btBackGame).performClick();
        assertTrue(lastPlayed(R.raw.but));
        assertTrue(games.isFinishing());
    }

    /**
     * The grid's adapter item is the drawable id the cell shows, card6 for a face-down card.
     */
    private static int face(GridView cards, int position) {
        return (Integer) cards.getAdapter().getItem(position);
    }

    @Test
    public void memory_pairsThatMatchStayUp_othersTurnBack_allMatchedWinsAndContinueDealsAgain() {
        MemoryActivity memory = tapToOpen(openGames(), R.id.btMemory, MemoryActivity.class);
        assertFalse(memory.getSupportActionBar().isShowing());
        GridView cards = memory.findViewById(R.id.gridView);
        int count = cards.getAdapter().getCount();
        assertEquals(12, count);
        for (int i = 0; i < count; i++) {
            assertEquals(R.drawable.card6, face(cards, i));
        }
        // Turn the cards two by two, remembering every picture seen, as a child would.
        Map<Integer, List<Integer>> seen = new HashMap<>();
        // Each pass turns a fresh pair, positions i and i + 1, so no card is tapped twice in the
        // sweep.
        for (int i = 0; i < count; i += 2) {
            cards.performItemClick(null, i, i);
            cards.performItemClick(null, i + 1, i + 1);
            int first = face(cards, i), second = face(cards, i + 1);
            assertNotEquals(R.drawable.card6, first);
            seen.computeIfAbsent(first, k -> new ArrayList<>()).add(i);
            seen.computeIfAbsent(second, k -> new ArrayList<>()).add(i + 1);
            // Runs the one-second turn-back that a mismatch posts; a match posts nothing.
            idleFor(1000);
            if (first != second) {
                assertTrue(lastPlayed(R.raw.sai_roi) || lastPlayed(R.raw.sairui));
                assertEquals(R.drawable.card6, face(cards, i));
                assertEquals(R.drawable.card6, face(cards, i + 1));
            } else {
                assertEquals(first, face(cards, i));
            }
        }
        // Twelve cards seen give six pictures with two places each, which the loop below checks.
        assertEquals(6, seen.size());
        for (List<Integer> places : seen.values()) {
            assertEquals(2, places.size());
            // Still face down means this pair missed in the sweep; tapping both places now matches
            // it.
            if (face(cards, places.get(0)) == R.drawable.card6) {
                cards.performItemClick(null, places.get(0), 0);
                cards.performItemClick(null, places.get(1), 0);
                idleFor(1000);
                assertNotEquals(R.drawable.card6, face(cards, places.get(1)));
            }
        }
        assertTrue(lastPlayed(R.raw.very_good) || lastPlayed(R.raw.be_gioi_qua));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The win dialog is second to last, as the continue dialog opens right after it.
        assertTrue(showsWords(shown.get(shown.size() - 2), "Very Good !"));
        Dialog carryOn = latestDialog();
        // Continue deals again, so every card is back face down.
        carryOn.findViewById(R.id.btCon).performClick();
        assertFalse(carryOn.isShowing());
        for (int i = 0; i < count; i++) {
            assertEquals(R.drawable.card6, face(cards, i));
        }
    }

    /**
     * showTiles sets the gap with a null bitmap, so the gap cell is the one whose drawable holds
     * no bitmap.
     */
    private static int gap(ImageView[] cells) {
        for (int i = 0; i < cells.length; i++) {
            if (((BitmapDrawable) cells[i].getDrawable()).getBitmap() == null) {
                return i;
            }
        }
        throw new AssertionError("no gap");
    }

    @Test
    public void puzzle_chosenSizeIsShuffled_aTileBesideTheGapSlides_previewReturns_solvedWins() throws Exception {
        PuzzleSplashActivity splash = tapToOpen(openGames(), R.id.btPuzzle, PuzzleSplashActivity.class);
        Spinner sizes = splash.findViewById(R.id.spinner);
        // Spinner position 1 is 4 x 4, as the board side is the position plus three.
        assertEquals("4 x 4", sizes.getItemAtPosition(1));
        sizes.setSelection(1);
        // Lets the selection reach the splash before Start is tapped.
        idle();
        PuzzleActivity puzzle = tapToOpen(splash, R.id.btStart, PuzzleActivity.class);
        assertTrue(splash.isFinishing());

        int[] rows = {R.id.TableRow01, R.id.TableRow02, R.id.TableRow03, R.id.TableRow04, R.id.TableRow05};
        ImageView[] cells = new ImageView[16];
        for (int r = 0; r < 4; r++) {
            TableRow row = puzzle.findViewById(rows[r]);
            assertEquals(4, row.getChildCount());
            for (int c = 0; c < 4; c++) {
                cells[r * 4 + c] = (ImageView) row.getChildAt(c);
            }
        }
        assertEquals(0, ((TableRow) puzzle.findViewById(rows[4])).getChildCount());
        // Reads the activity's own tiles array through reflection, so later writes to it change
        // the live board.
        java.lang.reflect.Field field = PuzzleActivity.class.getDeclaredField("tiles");
        field.setAccessible(true);
        int[] tiles = (int[]) field.get(puzzle);
        int[] sorted = tiles.clone();
        java.util.Arrays.sort(sorted);
        // It differs from its sorted copy, so the board was shuffled away from home order.
        assertFalse(java.util.Arrays.equals(sorted, tiles));

        int gap = gap(cells);
        // far differs from gap by 10 or 6 in index, never by 1 or 4, so it never shares a side:
        // gap 5 gives far 15, two rows and two columns away.
        int far = (gap + 10) % 16;
        cells[far].performClick();
        assertEquals(gap, gap(cells));
        // The neighbour in the same row: to the right of a gap in the first column, to the left
        // otherwise.
        int beside = gap % 4 == 0 ? gap + 1 : gap - 1;
        cells[beside].performClick();
        assertEquals(beside, gap(cells));
        assertNotNull(((BitmapDrawable) cells[gap].getDrawable()).getBitmap());

        ViewSwitcher switcher = puzzle.findViewById(R.id.inGameViewSwitcher);
        puzzle.findViewById(R.id.previewButton).performClick();
        assertEquals(R.id.previewImageView, switcher.getCurrentView().findViewById(R.id.previewImageView).getId());
        puzzle.findViewById(R.id.backToGameButton).performClick();
        assertEquals(0, switcher.getDisplayedChild());

        // One move from home: tile 14 in the last cell, the gap before it.
        for (int i = 0; i < 14; i++) {
            tiles[i] = i;
        }
        tiles[14] = 15;
        tiles[15] = 14;
        // Cell 15 is beside the gap in cell 14, so tile 14 slides home and isSolved turns true.
        cells[15].performClick();
        assertEquals(15, gap(cells));
        assertTrue(showsWords(latestDialog(), "Very Good !"));
    }
}
