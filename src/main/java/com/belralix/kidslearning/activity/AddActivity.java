/*
 * Runs an addition quiz: it shows two numbers and three answer buttons, one of which holds their
 * sum, and keeps a running count of right answers. themCauHoi builds each question from the
 * difficulty chosen in the spinner, and checkAns judges a tapped button. A right answer starts
 * AutoNext, which waits and then builds the next question. Every eighth question built triggers
 * AdsTask, which shows a loaded interstitial or a fallback dialog, and a bottom banner is also
 * loaded. The isDestroy flag, set in onDestroy, stops both delayed tasks from touching the screen
 * after the activity is gone.
 */
package com.belralix.kidslearning.activity;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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

public class AddActivity extends AppCompatActivity {

    private Button btBack, btNext, btDapAn1, btDapAn2, btDapAn3;
    private Spinner spinLever;
    private TextView txtScore;
    private TextView txtN1, txtN2;
    /**
     * Upper bound on the sums asked. The spinner sets it to 11, 50, 500 or 1200, and every sum
     * stays below it.
     */
    private int LeverPlus = 10; //chỉ số này quyết định bạn cộng trong phạm vi bao nhiêu
    private int num1 = 1, num2 = 1;
    /**
     * Count of right answers, shown in txtScore; wrong answers never lower it.
     */
    private int numTrue = 0;
    private Random ran = new Random();
    /**
     * Starts at 1 and rises once per question built, so the ad check in themCauHoi fires on the
     * 8th, 16th, 24th and later questions.
     */
    private int currentQuestion = 1;
    private boolean isDestroy = false;
    // Set by a right answer; further taps wait for the next question.
    private boolean isAnswered = false;

    BeginWin beginWin;
    BeginSound sound;

    private AdView adView;

    /**
     * Holds the last interstitial that finished loading. A failed load sets it back to null, which
     * makes AdsTask fall back to DialogAds.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide status bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide action bar
        getSupportActionBar().hide();

        setContentView(R.layout.fragment_add);

        sound = new BeginSound(this);
        beginWin = new BeginWin(this);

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
                // Next skips the current question at once without scoring it.
                sound.play(R.raw.magic_newquestion);
                themCauHoi();
            }
        });

        btDapAn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Spinner positions 0 to 3 follow this array's order, which the switch below relies on to
        // pick LeverPlus.
        String[] lever = {getString(R.string.de), getString(R.string.trung_binh), getString(R.string.kho), getString(R.string.kho_nhat)};
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.txtItemSpinner, lever);
        spinLever.setAdapter(adapter);
        spinLever.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 gives sums up to 10, 1 up to 49, 2 up to 499 and 3 up to 1199, since
                // every sum stays below LeverPlus.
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
        // The first question is built straight away, with whatever LeverPlus holds at this point.
        themCauHoi();

        RelativeLayout adContainer = findViewById(R.id.adViewContainer);
        // Any exception from ad setup is printed and swallowed, so the quiz still runs without
        // ads. The inner try keeps a banner failure from undoing the interstitial request already
        // made.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            requestNewInterstitial();

            try {
                // adView stays null if the AdView constructor throws, which is why onPause,
                // onResume and onDestroy check it first.
                adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adContainer.addView(adView, layoutParams);
                loadBanner();
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void requestNewInterstitial() {
        // The load is asynchronous: mInterstitialAd changes only when a callback arrives, so
        // AdsTask may see null or the ad it showed last time.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example, 1920 pixels at density 3.0 give 640. The cast drops any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Compares the button text with the sum written as a decimal string, so 4 + 3 matches only
     * "7". A wrong tap shows the losing dialog and leaves the question open for another try. A
     * right tap raises the score once and locks further taps until the next question.
     */
    private void checkAns(String ans) {
        if (isAnswered) return;
        if (ans.equals((num1 + num2) + "")) {
            isAnswered = true;
            beginWin.showWin("win");
            numTrue++;
            txtScore.setText(numTrue + "");
            new AutoNext().execute();
        } else {
            beginWin.showWin("thua");
        }
    }

    public void themCauHoi() {
        isAnswered = false;
        // Both sides of & are evaluated. The check runs before currentQuestion rises, so it counts
        // the questions built so far, this one included.
        if (currentQuestion > 0 & currentQuestion % 8 == 0) {
            new AdsTask().execute();
        }

        // num1 lies in 1 to LeverPlus-1, and num2 in 0 to LeverPlus-num1-1, so the sum stays below
        // LeverPlus. For example, with LeverPlus 11 and num1 4, num2 is 0 to 6 and the sum is at
        // most 10.
        num1 = ran.nextInt(LeverPlus - 1) + 1;
        if (num1 != 0) {
            num2 = ran.nextInt((LeverPlus - num1));
        } else {
            // Not reached, as num1 is drawn from 1, so each question counts once toward the ad.
            themCauHoi();
        }
        currentQuestion++;
        // which picks where the true sum goes: 0 puts it on btDapAn1, 1 on btDapAn2 and 3 on
        // btDapAn3. A value of 2 puts it on btDapAn2 for sums up to 20 but on btDapAn3 for sums
        // above 20.
        int which = ran.nextInt(4);
        txtN1.setText(num1 + "");
        txtN2.setText(num2 + "");
        // Sums above 20 use at least one wrong choice 10 away; smaller sums use only neighbours 1
        // or 2 away. For example, 4 + 3 with which 0 gives 7, 8 and 6, while 15 + 9 gives 24, 25
        // and 14. As num1 is at least 1, sum - 1 is never negative, and sum - 10 only appears for
        // sums of 21 or more. All three labels differ, so checkAns matches exactly one button.
        if (which == 0) {
            if ((num1 + num2) > 20) {
                btDapAn1.setText((num1 + num2) + "");
                btDapAn2.setText((num1 + num2 + 1) + "");
                btDapAn3.setText((num1 + num2 - 10) + "");
            } else {
                btDapAn1.setText((num1 + num2) + "");
                btDapAn2.setText((num1 + num2 + 1) + "");
                btDapAn3.setText((num1 + num2 - 1) + "");
            }
        } else if (which == 1) {
            if ((num1 + num2) > 20) {
                btDapAn2.setText((num1 + num2) + "");
                btDapAn1.setText((num1 + num2 + 10) + "");
                btDapAn3.setText((num1 + num2 + 2) + "");
            } else {
                btDapAn2.setText((num1 + num2) + "");
                btDapAn1.setText((num1 + num2 + 1) + "");
                btDapAn3.setText((num1 + num2 + 2) + "");
            }
        } else if (which == 2) {
            if ((num1 + num2) > 20) {
                btDapAn2.setText((num1 + num2 + 2) + "");
                btDapAn1.setText((num1 + num2 + 10) + "");
                btDapAn3.setText((num1 + num2) + "");
            } else {
                btDapAn2.setText((num1 + num2) + "");
                btDapAn1.setText((num1 + num2 - 1) + "");
                btDapAn3.setText((num1 + num2 + 2) + "");
            }
        } else {
            if ((num1 + num2) > 20) {
                btDapAn3.setText((num1 + num2) + "");
                btDapAn1.setText((num1 + num2 - 10) + "");
                btDapAn2.setText((num1 + num2 + 10) + "");
            } else {
                btDapAn3.setText((num1 + num2) + "");
                btDapAn1.setText((num1 + num2 - 1) + "");
                btDapAn2.setText((num1 + num2 + 2) + "");
            }
        }
    }

    /**
     * Sleeps 2.4 seconds off the main thread while isAnswered keeps taps locked. onPostExecute
     * then runs on the main thread and builds and announces the next question, unless the activity
     * has been destroyed.
     */
    private class AutoNext extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SystemClock.sleep(2400);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!isDestroy) {
                themCauHoi();
                sound.play(R.raw.magic_newquestion);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sleeps one second in doInBackground. onPostExecute then shows the interstitial if one has
     * loaded, otherwise the app's own DialogAds.
     */
    public class AdsTask extends BackgroundTask {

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
                mInterstitialAd.show(AddActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(AddActivity.this).showMyAds();
            }
            // Requested after each show attempt, whichever ad was used, so the next ad turn has a
            // chance of finding a loaded interstitial.
            requestNewInterstitial();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        Log.v("ok", "pause2");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.v("ok", "resume2");
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Releases the banner and sets isDestroy. AutoNext and AdsTask check that flag in
        // onPostExecute, so a pending question or ad is dropped instead of reaching a finished
        // activity.
        if (adView != null) adView.destroy();
        isDestroy = true;
        Log.v("ok", "destroy fragment");
        super.onDestroy();
    }
}
