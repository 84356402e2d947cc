/*
 * Standalone memory game screen: onCreate makes the window full screen, landscape and always on
 * with no action bar, then adds a fresh ACoupleFragment, which does all the game work.
 */
package com.belralix.kidslearning.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.kidslearning.R;
import com.belralix.kidslearning.couple.ACoupleFragment;

/**
 * The memory pairs game on its own screen, for the games menu: it hosts ACoupleFragment.
 */
public class MemoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        // Needs setContentView first, since R.id.container only exists once activity_main is
        // inflated.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ACoupleFragment()).commit();
    }
}
