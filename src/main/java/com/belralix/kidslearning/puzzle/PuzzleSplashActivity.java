/*
 * Shows a setup screen where a spinner chooses a board size, then starts PuzzleActivity when the
 * start button is pressed. The spinner listener writes the chosen item's index into gameSize, and
 * the click handler reads it back. The click handler sends that index, plus a fixed landscape
 * orientation, as intent extras and then closes this screen.
 */
package com.belralix.kidslearning.puzzle;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.kidslearning.R;

public class PuzzleSplashActivity extends AppCompatActivity {

    public static int IMG_PLAY = R.drawable.puzzle1;
    private Button playButton;
    private Spinner gameSizeSpinner;
    /**
     * Starts at -1, but onCreate sets it to 0 before any click can happen, so the button always
     * sends an index of 0 or more.
     */
    private int gameSize = -1;
    private ImageView img;
    /**
     * Intent extra keys; the click handler puts the size index and the orientation under
     * EXTRA_LEVER and EXTRA_BOARD_ORIENTATION.
     */
    public final static String EXTRA_LEVER = "com.belralix.iq.LEVER";
    public final static String EXTRA_IMGURI = "com.belralix.iq.IMGURI";

    public final static String EXTRA_BOARD_ORIENTATION = "com.belralix.iq.BOARD_ORIENTATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle_splash);
        img = findViewById(R.id.imv);
        gameSizeSpinner = findViewById(R.id.spinner);
        // A click that comes before the spinner reports any selection still sends the first item's
        // index.
        gameSize=0;
        gameSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                      @Override
                                                      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                          // position is the zero-based index of the chosen
                                                          // item, so the third entry gives 2; it is stored as
                                                          // is, not mapped to a size.
                                                          gameSize = position;
                                                      }

                                                      @Override
                                                      public void onNothingSelected(AdapterView<?> parent) {

                                                          // Falls back to the first item, the same as the
                                                          // default set in onCreate.
                                                          gameSize = 0;
                                                      }
                                                  }
        );

        playButton = findViewById(R.id.btStart);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PuzzleSplashActivity.this, PuzzleActivity.class);
                // Sent as an int extra.
                intent.putExtra(EXTRA_LEVER, gameSize);
                // This screen always sends landscape.
                intent.putExtra(EXTRA_BOARD_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                PuzzleSplashActivity.this.startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the puzzle does
                // not come back here.
                finish();
            }
        });
    }
}
