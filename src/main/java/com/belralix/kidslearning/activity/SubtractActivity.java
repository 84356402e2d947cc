/*
 * Runs a subtraction quiz screen. Each question draws two operands within the range of the chosen
 * level and shows them, then puts the correct difference and two nearby wrong values on three
 * buttons in a random order. A tap on an answer button passes its text to checkAns. A right answer
 * raises the score, locks further taps through isAnswered and starts AutoNext, which generates the
 * next question after a pause; a wrong answer leaves the question open. The Next button generates
 * a question at once, and every eighth generated question starts AdsTask; isDestroy, set in
 * onDestroy, keeps both delayed tasks from acting after the screen closes.
 */
package com.belralix.kidslearning.activity;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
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

import androidx.annotation.NonNull;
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

//Phép trừ
public class SubtractActivity extends AppCompatActivity {
    private Button btNext, btBack, btDapAn1, btDapAn2, btDapAn3;
    private TextView txtN1, txtN2, txtScore;
    private Spinner spinLever;
    private AdView mAdView;
    /**
     * LeverPlus is the exclusive upper bound for num1 and starts at 10, so num1 is 1 to 9 until a
     * level is picked; numTrue is the score shown in txtScore.
     */
    private int LeverPlus = 10, num1 = 1, num2 = 1, numTrue = 0;
    private Random ran = new Random();
    /**
     * Counts calls to themCauHoi plus one; it is read before being incremented to time the ads.
     */
    private int currentQuestion = 1;
    private boolean isDestroy = false;
    // Set by a right answer; further taps wait for the next question.
    private boolean isAnswered = false;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //fullscreen
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //landscape
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //hide action bar
        getSupportActionBar().hide();

        setContentView(R.layout.fragment_sutract);
        // sound and beginWin are fields declared further down; they must exist before any listener
        // or checkAns runs.
        sound = new BeginSound(this);
        beginWin = new BeginWin(this);

        //ánh xạ
        btNext = findViewById(R.id.btNextAdd);
        btBack = findViewById(R.id.btBackAdd);
        btDapAn1 = findViewById(R.id.btTrai);
        btDapAn2 = findViewById(R.id.btGiua);
        btDapAn3 = findViewById(R.id.btPhai);
        txtScore = findViewById(R.id.txtScore);
        txtN1 = findViewById(R.id.txtN1);
        txtN2 = findViewById(R.id.txtN2);
        spinLever = findViewById(R.id.spinnerLever);

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound.playButton();
                finish();
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead gives no point and resets isAnswered, so the new question can be
                // answered.
                themCauHoi();
                sound.play(R.raw.magic_newquestion);
            }
        });

        btDapAn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label is the answer, so labels must stay in the same decimal form
                // that checkAns builds.
                checkAns(btDapAn1.getText().toString());
            }
        });
        btDapAn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAns(btDapAn2.getText().toString());
            }
        });
        btDapAn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAns(btDapAn3.getText().toString());
            }
        });

        // The four labels map by position to the cases in the listener below.
        String[] lever = {getString(R.string.de), getString(R.string.trung_binh), getString(R.string.kho), getString(R.string.kho_nhat)};
        ArrayAdapter<String> adp = new ArrayAdapter<String>(SubtractActivity.this, R.layout.item_spinner, R.id.txtItemSpinner, lever);
        spinLever.setAdapter(adp);

        spinLever.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 gives 11, so num1 is 1 to 10; position 3 gives 1200, so num1 is 1 to
                // 1199. The new bound only applies from the next generated question on.
                switch (i) {
                    case 0:
                        LeverPlus = 11;
                        break;
                    case 1:
                        LeverPlus = 50;
                        break;
                    case 2:
                        LeverPlus = 500;
                        break;
                    case 3:
                        LeverPlus = 1200;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The first question is built before the ad setup, so the quiz appears even if that setup
        // throws.
        themCauHoi();

        // Any exception from ad setup is printed and ignored; mInterstitialAd then stays null and
        // AdsTask falls back to DialogAds.
        try {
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
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        // Clearing the field makes AdsTask show the app's own dialog instead.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }
                });
    }

    private void checkAns(String ans) {
        int check = num1 - num2;
        // Once a right answer is in, taps are ignored until themCauHoi clears the flag.
        if (isAnswered) return;
        // For num1 15 and num2 6, check is 9 and only a button labelled "9" matches.
        if (ans.equals("" + check)) {
            isAnswered = true;
            beginWin.showWin("win");
            numTrue++;
            txtScore.setText(numTrue + "");
            // The score is updated immediately, while the next question arrives only when AutoNext
            // finishes.
            new AutoNext().execute();
        } else {
            // isAnswered stays false, so the child can try another button.
            beginWin.showWin("thua");
        }
    }

    public void themCauHoi() {
        isAnswered = false;
        // The check runs before the increment: calls one to seven see 1 to 7, and the eighth call
        // sees 8 and starts AdsTask, then the sixteenth, and so on.
        if (currentQuestion > 1 & currentQuestion % 8 == 0) {
            new AdsTask().execute();
        }
        currentQuestion++;

        //koi chỉ cho trừ dương số dương
        num1 = ran.nextInt(LeverPlus - 1) + 1;
        // nextInt(num1) needs num1 > 0, so num1 is drawn from 1 and the recursion below, which
        // would count the question and check the ad twice, is not reached. Since 0 <= num2 <
        // num1, the difference is always at least 1.
        if (num1 != 0) {
            // num1 came from 1 to LeverPlus - 1; with the Easy bound of 11, num1 7 gives num2 0 to
            // 6 and a difference of 1 to 7.
            num2 = ran.nextInt(num1);
        } else {
            themCauHoi();
        }

        // rd is 0, 1 or 2 and picks which button holds the right answer and which offsets the
        // wrong ones use. Differences above 20 use offsets of 10, and below that of 1 or 2, so no
        // choice is negative: diff - 10 needs diff over 20, and diff - 1 needs diff of at least 1.
        int rd = ran.nextInt(3);
        txtN1.setText(num1 + "");
        txtN2.setText(num2 + "");

        // Right answer on the left; difference 33 gives 33, 34, 23, and difference 5 gives 5, 6,
        // 4.
        if (rd == 0) {
            if (num1 - num2 > 20) {
                btDapAn1.setText((num1 - num2) + "");
                btDapAn2.setText((num1 - num2 + 1) + "");
                btDapAn3.setText((num1 - num2 - 10) + "");
            } else {
                btDapAn1.setText((num1 - num2) + "");
                btDapAn2.setText((num1 - num2 + 1) + "");
                btDapAn3.setText((num1 - num2 - 1) + "");
            }
        } else if (rd == 1) {
            // Right answer in the middle; difference 5 gives 6, 5, 7.
            if (num1 - num2 > 20) {
                btDapAn2.setText((num1 - num2) + "");
                btDapAn1.setText((num1 - num2 + 10) + "");
                btDapAn3.setText((num1 - num2 + 2) + "");
            } else {
                btDapAn2.setText((num1 - num2) + "");
                btDapAn1.setText((num1 - num2 + 1) + "");
                btDapAn3.setText((num1 - num2 + 2) + "");
            }
        } else if (rd == 2) {
            // For a difference above 20 the right answer goes on the right button, e.g. 43, 35, 33
            // for 33; otherwise it goes in the middle, e.g. 4, 5, 7 for 5.
            if (num1 - num2 > 20) {
                btDapAn2.setText((num1 - num2 + 2) + "");
                btDapAn1.setText((num1 - num2 + 10) + "");
                btDapAn3.setText((num1 - num2) + "");
            } else {
                btDapAn2.setText((num1 - num2) + "");
                btDapAn1.setText((num1 - num2 - 1) + "");
                btDapAn3.setText((num1 - num2 + 2) + "");
            }
        } else {
            if (num1 - num2 > 20) {
                btDapAn3.setText((num1 - num2) + "");
                btDapAn1.setText((num1 - num2 - 10) + "");
                btDapAn2.setText((num1 - num2 + 10) + "");
            } else {
                btDapAn3.setText((num1 - num2) + "");
                btDapAn1.setText((num1 - num2 - 1) + "");
                btDapAn2.setText((num1 - num2 + 2) + "");
            }
        }
    }

    @Override
    public void onPause() {
        // mAdView is null if ad setup threw before it was assigned, hence these checks here and
        // below.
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

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Pending AutoNext and AdsTask results check this flag before touching the screen or
        // showing ads.
        isDestroy = true;
        super.onDestroy();
    }

    //----------------------------------------------ASYNC TASK ADS------------------------------------------------

    public class AdsTask extends BackgroundTask {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
            // Delays the ad by one second after the question that triggered it.
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            // Nothing is shown once the activity is gone, as after Back during the wait.
            if (isDestroy) return;
            // The loaded interstitial is used when present, otherwise the app's own ad dialog.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(SubtractActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(SubtractActivity.this).showMyAds();
            }
            // Starts loading the next interstitial; mInterstitialAd changes only when that load
            // succeeds or fails.
            requestNewInterstitial();
        }
    }

    //----------------------------------------------ASYNC TASK------------------------------------------------
    BeginSound sound;
    BeginWin beginWin;

    /**
     * Waits on a background thread, then generates the next question on the main thread.
     */
    private class AutoNext extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Keeps the answered question and the win dialog on screen for 2.4 seconds.
            SystemClock.sleep(2400);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // If Back closed the screen during the wait, no question or sound follows.
            if (!isDestroy) {
                themCauHoi();
                sound.play(R.raw.magic_newquestion);
            }
            super.onPostExecute(param);
        }
    }
}
