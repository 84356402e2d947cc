/*
 * Shows the game menu: each of the four game buttons plays the click sound and opens its own
 * activity, and Back plays the sound and finishes. loadFragment is a separate path that swaps a
 * fragment into R.id.container, chosen by a name key.
 */
package com.belralix.kidslearning.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.kidslearning.R;
import com.belralix.kidslearning.couple.ACoupleFragment;
import com.belralix.kidslearning.dialog.BeginWin;
import com.belralix.kidslearning.fragment.HomeFragment;
import com.belralix.kidslearning.fragment.NumberGameFragment;
import com.belralix.kidslearning.fragment.OtherFragment;
import com.belralix.kidslearning.fragment.PianoFragment;
import com.belralix.kidslearning.puzzle.PuzzleSplashActivity;
import com.belralix.kidslearning.sound.BeginSound;

public class GameActivity extends AppCompatActivity {

    private Button btMemory,btPuzzle,btNumber,btPiano;
    private ImageButton btBack;
    BeginSound sound;
    BeginWin beginWin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_game);
        sound = new BeginSound(this);
        beginWin = new BeginWin(this);
        btMemory= findViewById(R.id.btMemory);
        btPuzzle = findViewById(R.id.btPuzzle);
        btBack = findViewById(R.id.btBackGame);
        btNumber = findViewById(R.id.btNumber);
        btPiano = findViewById(R.id.btPiano);
        // Listeners are registered after setContentView, since findViewById needs the inflated
        // layout to return these buttons.
        btMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                startActivity(new Intent(GameActivity.this, MemoryActivity.class));

            }
        });
        btPiano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                startActivity(new Intent(GameActivity.this, PianoActivity.class));

            }
        });
        btPuzzle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                startActivity(new Intent(GameActivity.this, PuzzleSplashActivity.class));

            }
        });
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                // finish ends this activity, so the screen that started it shows again.
                finish();
            }
        });
        btNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                startActivity(new Intent(GameActivity.this, NumberGameActivity.class));

            }
        });
    }
    /**
     * name must not be null, since equals is called on it, and an unmatched name does nothing.
     * "home" adds its fragment without a back-stack entry, while every other key replaces the
     * container's fragment and records the transaction so that Back restores the previous
     * fragment.
     */
    public void loadFragment(String name) {
        if (name.equals("home")) {
            HomeFragment homeFragment = new HomeFragment();
            // add places the home fragment on top of whatever the container already holds, and
            // with no back-stack entry a back press does not undo it.
            getSupportFragmentManager().beginTransaction().add(R.id.container, homeFragment).commit();

        } else if (name.equals("memory")) {
            ACoupleFragment memoryFragment = new ACoupleFragment();
            // addToBackStack(null) records the replace without a name, so a plain back press
            // reverses it.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, memoryFragment).addToBackStack(null).commit();

        } else if (name.equals("other")) {
            OtherFragment otherFragment = new OtherFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, otherFragment).addToBackStack(null).commit();

        } else if (name.equals("number_game")) {
            NumberGameFragment numberFragment = new NumberGameFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, numberFragment).addToBackStack(null).commit();
        } else if (name.equals("piano")) {

            PianoFragment pianoFragment = new PianoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, pianoFragment).addToBackStack(null).commit();
        }
    }
}
