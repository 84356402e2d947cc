/*
 * Robolectric tests, run in landscape, for the piano screen. They check each key's sound for two
 * instruments and the animal buttons. They also check guided play, where the next note's key is
 * shown pressed while the lyrics follow the song line by line. Further tests cover automatic
 * playback of a song, the last song entry that opens a more-apps dialog, the fragment form hosted
 * in MainActivity, and the public `play(String)` method. Keys are struck with a raw ACTION_DOWN
 * touch, and the sounds are checked through the recorded `played` list.
 */
package com.belralix.kidslearning;

import static com.belralix.kidslearning.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.belralix.kidslearning.activity.GameActivity;
import com.belralix.kidslearning.activity.PianoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PianoTest {
    /**
     * KEYS, PIANO and FLUTE are parallel by index, so KEYS[4] (btSol) must sound PIANO[4] (g1), or
     * FLUTE[4] (sao_son) once the flute is chosen.
     */
    private static final int[] KEYS = {R.id.btDo, R.id.btRe, R.id.btMi, R.id.btFa, R.id.btSol, R.id.btLa, R.id.btTi, R.id.btDo2};
    private static final int[] PIANO = {R.raw.c1, R.raw.d1, R.raw.e1, R.raw.f1, R.raw.g1, R.raw.a1, R.raw.b1, R.raw.c2};
    private static final int[] FLUTE = {R.raw.sao_do, R.raw.sao_re, R.raw.sao_mi, R.raw.sao_fa, R.raw.sao_son, R.raw.sao_la,
            R.raw.sao_si, R.raw.sao_do2};

    @Before
    public void setUp() {
        recordSounds();
    }

    private static PianoActivity openPiano() {
        return tapToOpen(tapToOpen(startApp(), R.id.btGame, GameActivity.class), R.id.btPiano, PianoActivity.class);
    }

    private static void press(Activity piano, int key) {
        long now = SystemClock.uptimeMillis();
        // Only a touch-down event is sent, at point (1,1) with no meta state. The keys react to
        // the press itself, not to a full click.
        piano.findViewById(key).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static GridView openList(Activity piano, int buttonId) {
        piano.findViewById(buttonId).performClick();
        // The instrument list and the song list are both shown as a dialog holding a GridView with
        // the same id.
        return latestDialog().findViewById(R.id.gridView);
    }

    @Test
    public void keysSoundPerInstrument_animalsCall() {
        PianoActivity piano = openPiano();
        for (int key = 0; key < KEYS.length; key++) {
            press(piano, KEYS[key]);
            assertTrue(lastPlayed(PIANO[key]));
        }
        GridView instruments = openList(piano, R.id.btChoose);
        // There are four instruments. Picking position 1 switches every key to the FLUTE clips,
        // and the picked cell must be an ImageView.
        assertEquals(4, instruments.getAdapter().getCount());
        View cell = instruments.getAdapter().getView(1, null, instruments);
        assertTrue(cell instanceof ImageView);
        instruments.performItemClick(cell, 1, 1);
        for (int key = 0; key < KEYS.length; key++) {
            press(piano, KEYS[key]);
            assertTrue(lastPlayed(FLUTE[key]));
        }
        piano.findViewById(R.id.btSheep).performClick();
        assertTrue(lastPlayed(R.raw.sheep1));
        piano.findViewById(R.id.btCow).performClick();
        assertTrue(lastPlayed(R.raw.cow1) || lastPlayed(R.raw.cow2));
    }

    @Test
    public void aSongLightsTheNextKeyAndShowsItsLyrics_playPlaysIt_theLastEntryOffersMoreApps() {
        PianoActivity piano = openPiano();
        GridView songs = openList(piano, R.id.btSong);
        // Eight songs are listed. The item is clicked with a null view, so the selection must not
        // depend on the view that is passed.
        assertEquals(8, songs.getAdapter().getCount());
        songs.performItemClick(null, 1, 1);
        assertEquals("A B C D E F G", text(piano, R.id.tvLoi).trim());
        // do do son son la la son - fa ...: a wrong key sounds but leaves the guide where it is
        int[] tune = {R.id.btDo, R.id.btDo, R.id.btSol, R.id.btSol, R.id.btLa, R.id.btLa, R.id.btSol};
        for (int note = 0; note < tune.length; note++) {
            // Before each note is played, its key must already be shown pressed as the guide.
            assertTrue("note " + note, piano.findViewById(tune[note]).isPressed());
            if (note == 2) {
                // At note 2 the guide is on Sol. Striking Re sounds d1 but must leave Sol pressed.
                press(piano, R.id.btRe);
                assertTrue(lastPlayed(R.raw.d1));
                assertTrue(piano.findViewById(R.id.btSol).isPressed());
            }
            press(piano, tune[note]);
        }
        // After these seven notes the guide moves on to Fa, and the lyrics move on to the song's
        // second line.
        assertTrue(piano.findViewById(R.id.btFa).isPressed());
        assertEquals("H I J K L M N O P", text(piano, R.id.tvLoi).trim());

        played.clear();
        piano.findViewById(R.id.btPlay).performClick();
        // Automatic playback of the same song must emit at least 43 clips. In the tune do do son
        // son la la son fa, index 2 is g1, index 4 is a1 and index 7 is f1.
        waitUntil(() -> played.size() >= 43);
        assertEquals(clip(R.raw.c1), played.get(0));
        assertEquals(clip(R.raw.g1), played.get(2));
        assertEquals(clip(R.raw.a1), played.get(4));
        assertEquals(clip(R.raw.f1), played.get(7));
        // When playback ends, the song's last line is shown, with its typographic apostrophe.
        assertEquals("Next time won’t you sing with me?", text(piano, R.id.tvLoi));

        // Another song starts its lyrics from its own first line.
        openList(piano, R.id.btSong).performItemClick(null, 6, 6);
        // Song 6's first eight notes keep the first line shown, so guidance did not carry over the
        // position reached in song 1.
        follow(piano, "do re mi do do re mi do");
        assertEquals("Brother John, Brother John", text(piano, R.id.tvLoi).trim());

        openList(piano, R.id.btSong).performItemClick(null, 7, 7);
        Dialog more = latestDialog();
        more.findViewById(R.id.btIQ).performClick();
        // The last song entry opens a dialog whose button starts a store intent for another app.
        assertEquals("market://details?id=com.belralix.iq", shadowOf(piano).getNextStartedActivity().getDataString());
    }

    /** Plays the lit keys of these notes, in guided play. */
    private static void follow(Activity piano, String notes) {
        for (String note : notes.split(" ")) {
            // Maps a note name to its key through its index: "son" is index 4 (btSol), and "do2"
            // is index 7, the upper C.
            int key = KEYS[Arrays.asList("do", "re", "mi", "fa", "son", "la", "si", "do2").indexOf(note)];
            assertTrue(note, piano.findViewById(key).isPressed());
            press(piano, key);
        }
    }

    @Test
    public void guidedLyrics_followTheSongsOwnLines_toTheLastNote_thenTheSongStartsAgain() {
        PianoActivity piano = openPiano();
        openList(piano, R.id.btSong).performItemClick(null, 3, 3);
        // Jingle Bells: its second line holds "one-horse", and the third line comes after two "-".
        follow(piano, "mi mi mi mi mi mi mi son do re mi fa fa fa fa mi mi mi re re mi re son");
        // After the first 23 notes of song 3, the first line is shown.
        assertEquals("Jingle bells, jingle bells, jingle all the way", text(piano, R.id.tvLoi));
        follow(piano, "mi mi mi mi mi mi mi son do re mi fa fa fa fa mi mi mi son son fa re");
        // After the next 23 notes, the second line is shown.
        assertEquals("Oh! what fun it is to ride in a one horse open sleigh", text(piano, R.id.tvLoi));
        follow(piano, "do");
        // The single "do" is the song's last note. Guidance then starts again, so the first line
        // is shown again.
        assertEquals("Jingle bells, jingle bells, jingle all the way", text(piano, R.id.tvLoi));
        follow(piano, "mi mi mi mi mi mi mi son do re mi");
        // On the new pass, the line after the first is shown in its hyphenated form, as the song's
        // text holds it.
        assertEquals("Oh! what fun it is to ride, in a one-horse open sleigh", text(piano, R.id.tvLoi));
    }

    @Test
    public void fragmentForm_aNewSongGuidesFromItsOwnFirstLine() {
        MainActivity app = startApp();
        app.loadFragment("piano");
        idle();
        openList(app, R.id.btSong).performItemClick(null, 1, 1);
        follow(app, "do do son son la la son fa fa mi mi re re re re do son son fa mi mi re son son son fa mi mi re");
        assertEquals("Now I know my A B C", text(app, R.id.tvLoi));
        openList(app, R.id.btSong).performItemClick(null, 2, 2);
        // Switching to song 2 guides from its own first line, so six notes are enough to reach its
        // first lyric.
        follow(app, "do do re do fa mi");
        assertEquals("Happy birthday to you.", text(app, R.id.tvLoi));
    }

    @Test
    public void play_matchesEachNoteName_doTwoIsTheHighC() {
        PianoActivity piano = openPiano();
        String[] names = {"do", "re", "mi", "fa", "son", "la", "si", "do2"};
        for (int note = 0; note < names.length; note++) {
            // Each name maps to the piano clip at the same index, so "do2" must play c2 and not
            // c1.
            piano.play(names[note]);
            assertTrue(names[note], lastPlayed(PIANO[note]));
        }
        played.clear();
        piano.play("");
        piano.play("-");
        // An empty name and "-" must play nothing at all.
        assertTrue(played.isEmpty());
    }
}
