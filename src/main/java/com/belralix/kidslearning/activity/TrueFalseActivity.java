/*
 * Runs a landscape, full-screen true-or-false arithmetic quiz that shows a sum, difference,
 * product or quotient with a proposed result, which is the correct one half the time. The cauHoi
 * methods draw a question, fill the three number views and the sign, and set MODE_MATH to match.
 * The type and level spinners pick which method the Next handler calls and the ranges it draws
 * from. A True or False tap re-parses the screen and judges it against MODE_MATH. A right answer
 * locks further taps until AutoNext draws the next question after a pause, and every eighth
 * question reached through Next triggers AdsTask, which shows an interstitial or an in-app ad
 * dialog.
 */
package com.belralix.kidslearning.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.kidslearning.R;
import com.belralix.kidslearning.ads.DialogAds;
import com.belralix.kidslearning.dialog.BeginWin;
import com.belralix.kidslearning.sound.BeginSound;
import com.belralix.kidslearning.task.BackgroundTask;

import java.util.Random;

public class TrueFalseActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private Button btFalse, btTrue, btNext, btBack;
    private TextView txtN1, txtN2, txtN3, txtDau;
    private Spinner spinLever, spinType;
    /**
     * Range limits read when a question is drawn; the level spinner overwrites them, and the new
     * values take effect from the next question drawn.
     */
    private int bangPhepNhan = 5, bangPhepChia = 5, leverChia = 10, pos = 0;
    int du = 0, sa = 0;
    private int LeverPlus = 11, bangNhan, bangChia;
    private Random ran = new Random();
    /**
     * Correct result of the question on screen; the comparisons recompute the answer from the
     * displayed numbers, so here it only feeds the log tags.
     */
    private int ans;
    private int num1, num2;
    private String LEVER_GAME = "1";
    private int MODE_MATH = 1;
    BeginSound sound;
    BeginWin beginWin;
    /**
     * Starts at 1 and is raised by each question generator, so the first question drawn in
     * onCreate already leaves it at 2.
     */
    private int currentQuestion = 1;
    /**
     * Set in onDestroy so delayed tasks that finish afterwards skip their screen updates.
     */
    private boolean isDestroy = false;
    // Set by a right answer; further taps wait for the next question.
    private boolean isAnswered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_true_false);
        // Both helpers are created before any listener is attached, because every tap handler
        // plays a sound or shows the win dialog.
        sound = new BeginSound(this);
        beginWin = new BeginWin(this);
        btFalse = findViewById(R.id.btFalse);
        btTrue = findViewById(R.id.btTrue);
        btNext = findViewById(R.id.btNextTrue);
        btBack = findViewById(R.id.btBackTrue);
        txtN1 = findViewById(R.id.txtN1);
        txtN2 = findViewById(R.id.txtN2);
        txtN3 = findViewById(R.id.txtN3);
        txtDau = findViewById(R.id.txtDau);
        spinLever = findViewById(R.id.spinnerLever);
        spinType = findViewById(R.id.spinnerType);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                finish();
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(R.raw.magic_newquestion);
                isAnswered = false;
                // Both table numbers are drawn on every press, even though only the chosen mode
                // uses one. bangNhan lies in [0, bangPhepNhan) and the divisor bangChia in
                // [1, bangPhepChia].
                bangNhan = ran.nextInt(bangPhepNhan);
                bangChia = ran.nextInt(bangPhepChia) + 1;
                if (MODE_MATH == 1) {
                    cauHoiPlus();
                } else if (MODE_MATH == 2) {
                    cauHoiSub();
                } else if (MODE_MATH == 3) {
                    cauHoiNhan(bangNhan);
                } else if (MODE_MATH == 4) {
                    cauHoiChia(bangChia, leverChia);
                }
                // Only questions reached through Next are checked here, not those drawn by
                // AutoNext, so the ad shows when a Next press leaves the counter at 8, 16 and so
                // on.
                if (currentQuestion % 8 == 0 & currentQuestion > 1)
                    new AdsTask().execute();
            }

        });
        btTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proposed result is read back from its view, so the judgement uses exactly
                // what the child sees.
                compareAnsTrue(txtN3.getText().toString());

            }
        });
        btFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareAnsFalse(txtN3.getText().toString());
            }
        });
        //spinner
        final String[] arrayType = {
                getString(R.string.menu_add),
                getString(R.string.menu_subtract),
                getString(R.string.menu_mul),
                getString(R.string.menu_divi)};

        ArrayAdapter adapterType = new ArrayAdapter(this, R.layout.item_spinner, R.id.txtItemSpinner, arrayType);
        spinType.setAdapter(adapterType);
        spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // MODE_MATH is index + 1, and the Next handler and the comparisons branch on it.
                // Changing mode draws a question of the new type, so the answer is judged by the
                // sign on screen.
                boolean changed = MODE_MATH != i + 1;
                switch (i) {
                    case 0:
                        MODE_MATH = 1;
                        pos = 0;
                        break;
                    case 1:
                        MODE_MATH = 2;
                        pos = 2;
                        break;
                    case 2:
                        MODE_MATH = 3;
                        pos = 3;
                        break;
                    case 3:
                        MODE_MATH = 4;
                        pos = 4;
                        break;
                }
                if (changed) btNext.performClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        final String[] arrayLever = {
                getString(R.string.de),
                getString(R.string.trung_binh),
                getString(R.string.kho),
                getString(R.string.kho_nhat)};

        ArrayAdapter adapterLever = new ArrayAdapter(this, R.layout.item_spinner, R.id.txtItemSpinner, arrayLever);
        spinLever.setAdapter(adapterLever);
        spinLever.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 1, for example, gives addition sums up to 99, multiplication by 0 to 19,
                // divisors 1 to 10 and quotients 0 to 19; the current question is not redrawn.
                switch (i) {
                    case 0:
                        LEVER_GAME = "1";
                        LeverPlus = 11;
                        bangPhepNhan = 10;
                        bangPhepChia = 10;
                        leverChia = 10;
                        break;
                    case 1:
                        LEVER_GAME = "2";
                        LeverPlus = 100;
                        bangPhepNhan = 20;
                        bangPhepChia = 10;
                        leverChia = 20;
                        break;
                    case 2:
                        LEVER_GAME = "3";
                        LeverPlus = 1000;
                        bangPhepNhan = 70;
                        bangPhepChia = 20;
                        leverChia = 70;
                        break;
                    case 3:
                        LEVER_GAME = "4";
                        LeverPlus = 1200;
                        bangPhepNhan = 500;
                        bangPhepChia = 100;
                        leverChia = 500;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Fills the screen with an addition question before any tap can arrive; MODE_MATH already
        // starts at 1 to match it.
        cauHoiPlus();
        //admod
        try {
            // Any exception from ad setup is caught so the quiz still runs; mAdView may then stay
            // null, which is why the lifecycle methods check it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            requestNewInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs, and
        // AdsTask falls back to its own dialog meanwhile.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("Ads", loadAdError.getMessage());
                // Clearing the reference routes the next ad slot to DialogAds instead of a stale
                // interstitial.
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("Ads", "onAdLoaded");
            }
        });
    }

    /**
     * Handles the True button: wins when the shown result equals the operation applied to the
     * displayed operands, otherwise shows the lost dialog and leaves the question open for another
     * try.
     */
    private void compareAnsTrue(String shownAns) {
        // After a right answer, taps are ignored until a new question clears the flag.
        if (isAnswered) return;
        // Operands are parsed from the views rather than taken from fields, so the check follows
        // the screen even if num1 and num2 were overwritten.
        num1 = Integer.parseInt(txtN1.getText().toString());
        num2 = Integer.parseInt(txtN2.getText().toString());
        int shown = Integer.parseInt(shownAns);

        if (MODE_MATH == 1) {
            Log.v("ok1 " + ans, "ok " + shown);
            if (shown == (num1 + num2)) {
                runWin();
            } else {
                runLost();
            }
        } else if (MODE_MATH == 2) {
            Log.v("ok2 " + ans, "ok " + shown);
            if (shown == (num1 - num2)) {
                runWin();
            } else {
                runLost();
            }
        } else if (MODE_MATH == 3) {
            Log.v("ok3 " + ans, "ok " + shown);
            if (shown == (num1 * num2)) {
                runWin();
            } else {
                runLost();
            }
        } else if (MODE_MATH == 4) {
            Log.v("ok4" + ans, "ok " + shown);
            // The divisor is drawn from 1, so the catch below, which counts a throw as lost, is
            // not reached.
            try {
                // The dividend is drawn as quotient times divisor, so integer division is exact:
                // 15 : 3 with 5 shown wins.
                if (shown == (num1 / num2)) {
                    runWin();
                } else {
                    runLost();
                }
            } catch (Exception e) {
                e.printStackTrace();
                runLost();
            }

        }
    }

    /**
     * Mirror of compareAnsTrue for the False button: wins when the shown result differs from the
     * computed one, for example 7 + 3 showing 12.
     */
    private void compareAnsFalse(String shownAns) {
        if (isAnswered) return;
        // Any exception from parsing or arithmetic is only printed, with neither the win nor the
        // lost dialog shown.
        try {
            num1 = Integer.parseInt(txtN1.getText().toString());
            num2 = Integer.parseInt(txtN2.getText().toString());
            int shown = Integer.parseInt(shownAns);

            if (MODE_MATH == 1) {
                Log.v("ok1" + ans, "ok " + shown);
                if (shown != (num1 + num2)) {
                    runWin();
                } else {
                    runLost();
                }
            } else if (MODE_MATH == 2) {
                Log.v("ok2" + ans, "ok " + shown);
                if (shown != (num1 - num2)) {
                    runWin();
                } else {
                    runLost();
                }
            } else if (MODE_MATH == 3) {
                Log.v("ok3" + ans, "ok " + shown);
                if (shown != (num1 * num2)) {
                    runWin();
                } else {
                    runLost();
                }
            } else if (MODE_MATH == 4) {
                Log.v("ok4" + ans, "ok " + shown);
                if (shown != (num1 / num2)) {
                    runWin();
                } else {
                    runLost();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the question before starting AutoNext, so repeated taps during the win dialog cannot
     * start several delayed redraws.
     */
    public void runWin() {
        isAnswered = true;
        beginWin.showWin("win");
        new AutoNext().execute();
    }

    /**
     * The flag stays false, so a wrong tap can be followed by another on the same question.
     */
    public void runLost() {
        beginWin.showWin("thua");
    }

    /**
     * Builds a multiplication question with number1 as the first operand, drawn by the caller from
     * [0, bangPhepNhan), and a second factor in [0, 10].
     */
    private void cauHoiNhan(int number1) {
        currentQuestion += 1;
        MODE_MATH = 3;
        txtDau.setText(" x ");
        Random random = new Random();
        // Uses a local Random rather than the shared field; either way each draw is independent.
        int factor = random.nextInt(11);
        txtN1.setText("" + number1);
        txtN2.setText("" + factor);
        ans = factor * number1;
        // Half the time the true product is shown; otherwise one table step off. With number1 4
        // and factor 6 the shown value is 24, 28 or 20.
        if (random.nextInt(2) == 0) {
            txtN3.setText("" + ans);
        } else {
            int mode = random.nextInt(2);
            if (mode == 0) {
                txtN3.setText("" + (ans + number1));
            } else if (mode == 1) {
                if (number1 > 0) {
                    txtN3.setText("" + (ans - number1));
                } else {
                    txtN3.setText("" + (ans + number1 * 2));
                }

            }
        }
    }

    /**
     * Builds a division question whose first shown number is the dividend and second the divisor
     * number1, so the quotient is always a whole number.
     */
    private void cauHoiChia(int number1, int lever) {
        currentQuestion += 1;
        MODE_MATH = 4;
        txtDau.setText(" : ");
        // The quotient is in [0, lever). The divisor comes from bangChia, which is at least 1.
        int quotient = ran.nextInt(lever);
        txtN2.setText("" + number1);
        // With divisor 3 and quotient 5 the screen reads 15 : 3, and the shown result is 5, 8 or
        // 4.
        txtN1.setText("" + (quotient * number1));
        ans = quotient;
        if (ran.nextInt(2) == 0) {
            txtN3.setText("" + ans);
        } else {
            int mode = ran.nextInt(2);
            if (mode == 0) {
                txtN3.setText("" + (ans + number1));
            } else if (mode == 1) {
                if (number1 > 0) {
                    txtN3.setText("" + (ans - 1));
                } else {
                    txtN3.setText("" + (ans + 1));
                }

            }
        }
    }

    /**
     * Builds a subtraction question with num1 in [1, LeverPlus) and num2 in [0, num1), so the
     * difference is at least 1.
     */
    public void cauHoiSub() {
        MODE_MATH = 2;
        txtDau.setText(" - ");
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            num2 = ran.nextInt(num1);
        } else {
            // A zero draw recurses; the inner call leaves a nonzero num1 and its num2 in the
            // fields, and this call then redraws the shown result from them and raises
            // currentQuestion once more.
            cauHoiSub();
        }
        currentQuestion += 1;
        txtN1.setText("" + num1);
        txtN2.setText("" + num2);
        ans = num1 - num2;
        if (ran.nextInt(2) == 0) {
            txtN3.setText("" + ans);
        } else {
            // Wrong values are 2 above (10 above when the answer exceeds 50), 1 below or 1 above,
            // so each differs from the answer and False is right.
            int mode = ran.nextInt(3);
            if (mode == 0) {
                txtN3.setText("" + (ans + 2));
                if (ans > 50) {
                    txtN3.setText("" + (ans + 10));
                }
            } else if (mode == 1) {
                txtN3.setText("" + (ans - 1));
            } else if (mode == 2) {
                txtN3.setText("" + (ans + 1));
            }
        }

    }

    /**
     * Builds an addition question whose sum stays below LeverPlus; the shown result follows the
     * same true-or-off-by-a-little scheme as subtraction.
     */
    public void cauHoiPlus() {
        MODE_MATH = 1;
        txtDau.setText(" + ");
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            // With LeverPlus 11 and num1 7, num2 falls in [0, 4), so the sum is at most 10.
            num2 = ran.nextInt(LeverPlus - num1);
        } else {
            // Same zero retry as in cauHoiSub, with the same effect on the fields and counter.
            cauHoiPlus();
        }
        currentQuestion += 1;
        txtN1.setText("" + num1);
        txtN2.setText("" + num2);
        ans = num1 + num2;
        if (ran.nextInt(2) == 0) {
            txtN3.setText("" + ans);
        } else {
            int mode = ran.nextInt(3);
            if (mode == 0) {
                txtN3.setText("" + (ans + 2));
                if (ans > 50) {
                    txtN3.setText("" + (ans + 10));
                }
            } else if (mode == 1) {
                txtN3.setText("" + (ans - 1));
            } else if (mode == 2) {
                txtN3.setText("" + (ans + 1));
            }
        }
    }

    /**
     * Pauses the banner before the activity pauses; onResume resumes it after.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Releases the banner and raises isDestroy before the activity goes away, so AutoNext and
     * AdsTask do nothing when they finish later.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        isDestroy = true;
        super.onDestroy();
    }

    // Waits a moment after a correct answer, then shows the next question
    private class AutoNext extends BackgroundTask {

        AutoNext() {

        }

        @Override
        public void doInBackground() {
            // The 2400 ms sleep is the whole pause between the win dialog and the next question.
            SystemClock.sleep(2400);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute() {
            // Repeats the Next handler's drawing steps without its ad check; a Next press during
            // the wait still leaves this redraw to follow.
            if (!isDestroy) {
                sound.play(R.raw.magic_newquestion);
                isAnswered = false;
                bangNhan = ran.nextInt(bangPhepNhan);
                bangChia = ran.nextInt(bangPhepChia) + 1;
                if (MODE_MATH == 1) {
                    cauHoiPlus();
                } else if (MODE_MATH == 2) {
                    cauHoiSub();
                } else if (MODE_MATH == 3) {
                    cauHoiNhan(bangNhan);
                } else if (MODE_MATH == 4) {
                    cauHoiChia(bangChia, leverChia);
                }
            }
        }
    }

    /**
     * Delays the ad by about a second after the new question appears, then shows the loaded
     * interstitial or the in-app dialog.
     */
    public class AdsTask extends BackgroundTask {

        public AdsTask() {

        }

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute() {
            // Nothing is shown once the activity is gone, as after Back during the wait.
            if (isDestroy) return;
            if (mInterstitialAd != null) {
                mInterstitialAd.show(TrueFalseActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(TrueFalseActivity.this).showMyAds();
            }
            // A fresh load is requested after each slot, whichever ad was shown.
            requestNewInterstitial();

        }
    }
}
