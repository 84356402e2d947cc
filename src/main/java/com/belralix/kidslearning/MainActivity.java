/*
 * Hosts the app's screens as fragments in one landscape, full-screen activity that keeps the
 * display awake. loadFragment maps a string key to a new fragment in R.id.container, with home as
 * the root and every other screen pushed on the back stack. onBackPressed unwinds that stack
 * before letting the activity close. The public playSound, playButton, showWin and showRating
 * methods let code holding this activity reach its shared sound and dialog helpers.
 */
package com.belralix.kidslearning;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belralix.kidslearning.couple.ACoupleFragment;
import com.belralix.kidslearning.dialog.BeginWin;
import com.belralix.kidslearning.fragment.GameFragment;
import com.belralix.kidslearning.fragment.HomeFragment;
import com.belralix.kidslearning.fragment.NumberGameFragment;
import com.belralix.kidslearning.fragment.OtherFragment;
import com.belralix.kidslearning.fragment.PianoFragment;
import com.belralix.kidslearning.rate.BeginRating;
import com.belralix.kidslearning.sound.BeginSound;

public class MainActivity extends AppCompatActivity {

    /**
     * Both helpers are built with the activity object itself, before onCreate runs, and the same
     * instances serve every later sound or dialog call.
     */
    BeginWin beginWin = new BeginWin(this);
    BeginSound sound = new BeginSound(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Hide status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The display stays on while this window is visible, so it does not dim during play.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide action bar
        getSupportActionBar().hide();
        // Home is added without a back stack entry, so it stays the root and back from it reaches
        // the default handling. A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            loadFragment("home");
        }
    }

    /**
     * Maps a numeric code to a sound. Codes 0, 1 and 2 go to the button, wrong and right helpers,
     * and 6 to 13 each play one raw clip. Codes 3 to 5, or any other value, play nothing. For
     * example, playSound(7) plays R.raw.timeup.
     */
    public void playSound(int musicId) {
        if (musicId == 0) {
            sound.playButton();
        } else if (musicId == 1) {
            sound.playFalse();
        } else if (musicId == 2) {
            sound.playTrue();
        } else if (musicId == 6) {
            sound.play(R.raw.trecon);
        } else if (musicId == 7) {
            sound.play(R.raw.timeup);
        } else if (musicId == 8) {
            sound.play(R.raw.car_sound);
        } else if (musicId == 9) {
            sound.play(R.raw.car_sound2);
        } else if (musicId == 10) {
            sound.play(R.raw.car_sound3);
        } else if (musicId == 11) {
            sound.play(R.raw.car_back);
        } else if (musicId == 12) {
            sound.play(R.raw.t_ruyt);
        } else if (musicId == 13) {
            sound.play(R.raw.magic_newquestion);
        }
    }

    public void showWin(String win) {
        beginWin.showWin(win);
    }

    public void playButton() {
        sound.playButton();
    }

    /**
     * A fresh rating dialog is built on each call and the star count is passed straight through.
     */
    public void showRating(int stars) {
        new BeginRating(this).show(stars);
    }

    /**
     * Keys are matched exactly and case-sensitively. An unknown key does nothing, and a null key
     * throws NullPointerException at equals. Each game screen replaces what the container shows
     * and records a back stack entry, so Back restores the previous screen: for example, home to
     * piano and Back returns to home.
     */
    public void loadFragment(String whichFragment) {
        if (whichFragment.equals("home")) {
            HomeFragment fragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else if (whichFragment.equals("game")) {
            GameFragment fragment = new GameFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } else if (whichFragment.equals("memory")) {
            ACoupleFragment fragment = new ACoupleFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } else if (whichFragment.equals("other")) {
            OtherFragment fragment = new OtherFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } else if (whichFragment.equals("number_game")) {
            NumberGameFragment fragment = new NumberGameFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } else if (whichFragment.equals("piano")) {
            PianoFragment fragment = new PianoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("ok", "đã bị nhấn back");
        FragmentManager fm = getSupportFragmentManager();
        // Back first undoes one fragment transaction; popBackStack is queued rather than run at
        // once. Only with an empty stack, on the home root, does the default handling close the
        // activity.
        if (fm.getBackStackEntryCount() > 0) {
            Log.i("MainActivity", "popping backstack");
            fm.popBackStack();
        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        Log.v("ok", "pause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.v("ok", "resume");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.v("ok", "restart");
        super.onRestart();
    }
}
