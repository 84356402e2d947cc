/*
 * Builds a sliding puzzle from intent extras: the picture is cut into one bitmap per tile, and one
 * ImageView per cell is added to the table rows. tiles maps cells to tiles and is the only board
 * state. On each tap slide changes it, showTiles redraws every cell from it and isSolved checks
 * it, in that order. A view switcher swaps between the board and a full preview of the picture.
 */
package com.belralix.kidslearning.puzzle;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.kidslearning.R;
import com.belralix.kidslearning.dialog.BeginWin;

import java.util.Random;

/**
 * Sliding puzzle: PuzzleSplashActivity.IMG_PLAY cut into size x size tiles, the last one being the
 * gap. A tile beside the gap slides into it; when every tile is home, the win dialog shows.
 */
public class PuzzleActivity extends AppCompatActivity {
    /**
     * One row id per board row, so these five rows hold boards of up to five tiles a side; cell /
     * size picks the row.
     */
    private static final int[] ROWS = {R.id.TableRow01, R.id.TableRow02, R.id.TableRow03, R.id.TableRow04,
            R.id.TableRow05};

    private int size;
    /**
     * tiles[cell] is the tile shown in that cell; tile size * size - 1 is the gap.
     */
    private int[] tiles;
    private ImageView[] cells;
    private Bitmap[] pictures;
    private Random ran = new Random();
    BeginWin beginWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The splash sends an ActivityInfo orientation.
        setRequestedOrientation(getIntent().getIntExtra(PuzzleSplashActivity.EXTRA_BOARD_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_puzzle);
        beginWin = new BeginWin(this);

        // Position p of R.array.gamesizes is a board of p + 3 tiles a side.
        size = getIntent().getIntExtra(PuzzleSplashActivity.EXTRA_LEVER, 0) + 3;
        tiles = new int[size * size];
        cells = new ImageView[size * size];
        pictures = new Bitmap[size * size];
        Bitmap picture = BitmapFactory.decodeResource(getResources(), PuzzleSplashActivity.IMG_PLAY);
        // Integer division: a picture 1000 pixels wide on a 3-tile board gives tiles 333 wide, and
        // the last pixel column is left out.
        int tileWidth = picture.getWidth() / size, tileHeight = picture.getHeight() / size;
        int cellSize = (int) getResources().getDimension(R.dimen.board_height) / size;
        for (int cell = 0; cell < size * size; cell++) {
            tiles[cell] = cell;
            // Tile number cell is cut from column cell % size and row cell / size; with size 4,
            // tile 6 starts at column 2, row 1.
            pictures[cell] = Bitmap.createBitmap(picture, cell % size * tileWidth, cell / size * tileHeight,
                    tileWidth, tileHeight);
            // The listener keeps its own cell index, since the loop variable changes and can't be
            // captured.
            final int position = cell;
            cells[cell] = new ImageView(this);
            cells[cell].setScaleType(ImageView.ScaleType.FIT_XY);
            cells[cell].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slide(position)) {
                        showTiles();
                        if (isSolved()) {
                            beginWin.showWin("win");
                        }
                    }
                }
            });
            ((TableRow) findViewById(ROWS[cell / size])).addView(cells[cell], new TableRow.LayoutParams(cellSize, cellSize));
        }
        // Random legal moves from the solved order keep the board solvable.
        while (isSolved()) {
            // The outer loop repeats the whole round in the rare case that it ends solved again.
            for (int move = 0; move < 50 * size * size; move++) {
                // Most random cells are not beside the gap and slide ignores them; only legal
                // moves change the board.
                slide(ran.nextInt(size * size));
            }
        }
        showTiles();

        final ViewSwitcher switcher = findViewById(R.id.inGameViewSwitcher);
        ((ImageView) findViewById(R.id.previewImageView)).setImageResource(PuzzleSplashActivity.IMG_PLAY);
        findViewById(R.id.previewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcher.showNext();
            }
        });
        findViewById(R.id.backToGameButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcher.showPrevious();
            }
        });
    }

    /**
     * Moves the tile in cell into the gap when they share a side; returns whether it moved.
     */
    private boolean slide(int cell) {
        int gap = 0;
        // tiles stays a permutation, as it starts in order and changes only by swaps, so the gap
        // tile is always present and the scan stops.
        while (tiles[gap] != size * size - 1) {
            gap++;
        }
        // Manhattan distance 1 means a shared side: on a 4-wide board, gap 5 and cell 9 give 1 + 0
        // = 1 and slide, cell 10 gives 1 + 1 = 2 and doesn't, and the gap cell itself gives 0.
        boolean besideGap = Math.abs(cell / size - gap / size) + Math.abs(cell % size - gap % size) == 1;
        if (besideGap) {
            tiles[gap] = tiles[cell];
            tiles[cell] = size * size - 1;
        }
        return besideGap;
    }

    private boolean isSolved() {
        for (int cell = 0; cell < tiles.length; cell++) {
            if (tiles[cell] != cell) {
                return false;
            }
        }
        return true;
    }

    private void showTiles() {
        for (int cell = 0; cell < tiles.length; cell++) {
            // The gap cell gets a null bitmap, which leaves it blank.
            cells[cell].setImageBitmap(tiles[cell] == size * size - 1 ? null : pictures[tiles[cell]]);
        }
    }
}
