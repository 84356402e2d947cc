/*
 * Runs a division drill. Each question shows a dividend and a divisor, and puts the quotient on
 * one of three answer buttons beside two nearby values. onCreate wires up the buttons and two
 * spinners; the spinners only update table, isAll and lever, which the next newQuestionChia call
 * reads. A tap goes through checkDapAn, and a right answer locks further taps and starts AutoNext,
 * which waits 2.4 seconds and then builds the next question. Every eighth question, counted in
 * currentQuestion, starts AdsTask to show the interstitial that requestNewInterstitial keeps
 * loaded, and isDestroy stops both delayed tasks once the activity ends.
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

public class DivisionActivity extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Shared generator for the quotient and for the slot that holds the right answer; the divisor
     * in "all" mode comes from a fresh Random instead.
     */
    Random ran = new Random();
    private TextView txtN1,txtN2;
    private Button bt1,bt2,bt3,btBack,btNext;
    /**
     * Quotient of the current question, which is the right answer; checkDapAn compares its decimal
     * text with the tapped button's text.
     */
    private int ans = 0;
    BeginSound sound;
    BeginWin beginWin;
    /**
     * Fixed divisor used when isAll is false; the first spinner sets it to the number written on
     * the chosen item.
     */
    private int table = 2;
    /**
     * Exclusive upper bound for the quotient: with lever 10 the quotient is 0..9, so with divisor
     * 7 the dividend is at most 63. The second spinner replaces the default 5 with 10, 20, 50 or
     * 100.
     */
    private int lever = 5;
    private boolean isAll = true;
    /**
     * Null until a load succeeds, and null again after a failed load; AdsTask shows it only when
     * it is set.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Counts generated questions starting at 1 and is read before it is incremented, so the 8th,
     * 16th, 24th and later multiples of eight start AdsTask.
     */
    private int currentQuestion = 1;
    /**
     * Set in onDestroy and checked by AutoNext and AdsTask after their waits, so late callbacks
     * leave the screen alone.
     */
    private boolean isDestroy = false;
    // Set by a right answer; further taps wait for the next question.
    private boolean isAnswered = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_division);
        sound = new BeginSound(this);
        beginWin = new BeginWin(this);
        txtN1 = findViewById(R.id.txtN1);
        txtN2 = findViewById(R.id.txtN2);
        bt1 = findViewById(R.id.btTrai);
        bt2 = findViewById(R.id.btGiua);
        bt3 = findViewById(R.id.btPhai);
        btBack = findViewById(R.id.btBackChia);
        btNext = findViewById(R.id.btNextChia);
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
                // In "all" mode the divisor is random in 1..11, as the spinner's "1->11" says.
                if (isAll) {

                    Random random = new Random();
                    int divisor = random.nextInt(11) + 1;

                    // Both this button and AutoNext read lever at call time, so a level change
                    // applies from the next question on.
                    newQuestionChia(divisor, lever);
                } else
                    newQuestionChia(table, lever);
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each answer button sends its own text and the answer as text, so the match is an
                // exact string comparison; after a right answer checkDapAn ignores taps until
                // newQuestionChia clears isAnswered.
                checkDapAn(bt1.getText().toString(), ans + "");
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkDapAn(bt2.getText().toString(), ans + "");
            }
        });

        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkDapAn(bt3.getText().toString(), ans + "");
            }
        });
        //spinner
        Spinner spinner = findViewById(R.id.spinnerChia);
        String[] items = new String[]{"1->11","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","50","100"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.item_spinner,
                R.id.txtItemSpinner, items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Cleared first so that every position except 0 switches to a fixed table;
                // position i from 1 to 18 gives table i + 1, and positions 19 and 20 give 50 and
                // 100, matching the item text.
                isAll = false;
                switch (i) {
                    case 0: {
                        isAll = true;
                    }
                    break;
                    case 1: {
                        table = 2;
                    }
                    break;
                    case 2: {
                        table = 3;
                    }
                    break;
                    case 3: {
                        table = 4;
                    }
                    break;
                    case 4: {
                        table = 5;
                    }
                    break;
                    case 5: {
                        table = 6;
                    }
                    break;
                    case 6: {
                        table = 7;
                    }
                    break;
                    case 7: {
                        table = 8;
                    }
                    break;
                    case 8: {
                        table = 9;
                    }
                    break;
                    case 9: {
                        table = 10;
                    }
                    break;
                    case 10: {
                        table = 11;
                    }
                    break;
                    case 11: {
                        table = 12;
                    }
                    break;
                    case 12: {
                        table = 13;
                    }
                    break;
                    case 13: {
                        table = 14;
                    }
                    break;
                    case 14: {
                        table = 15;
                    }
                    break;
                    case 15: {
                        table = 16;
                    }
                    break;
                    case 16: {
                        table = 17;
                    }
                    break;
                    case 17: {
                        table = 18;
                    }
                    break;
                    case 18: {
                        table = 19;
                    }
                    break;
                    case 19: {
                        table = 50;
                    }
                    break;
                    case 20: {
                        table = 100;
                    }
                    break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //lever
        Spinner spinnerLever = findViewById(R.id.spinnerLever);
        String[] items_lever = new String[]{getString(R.string.de),getString(R.string.trung_binh),getString(R.string.kho),getString(R.string.kho_nhat)};
        ArrayAdapter<String> adapter_lever = new ArrayAdapter<>(this,
                R.layout.item_spinner,
                R.id.txtItemSpinner, items_lever);
        spinnerLever.setAdapter(adapter_lever);
        spinnerLever.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the four level strings in order and set lever to 10, 20, 50 or
                // 100; any other position leaves lever unchanged.
                switch (position)
                {
                    case 0:
                        lever = 10;
                        break;
                    case 1:
                        lever = 20;
                        break;
                    case 2:
                        lever = 50;
                        break;
                    case 3:
                        lever = 100;
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The first question passes table directly, without the isAll check that the Next button
        // and AutoNext make, using whatever table and lever hold at this point.
        newQuestionChia(table,lever);
        // Ad setup is wrapped so an exception is only printed and the drill keeps running; if one
        // is thrown before mAdView is assigned, the field stays null, which is why the lifecycle
        // methods check it.
        try {
                //admob
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
            //full sreen
            requestNewInterstitial();
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            }catch (Exception e){e.printStackTrace();}

    }
    /**
     * Starts an asynchronous interstitial load; the callback stores the ad in mInterstitialAd or
     * clears it on failure, so AdsTask later finds either a ready ad or null.
     */
    private void requestNewInterstitial() {

        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });


    }
    private void newQuestionChia(int number, int lever) {
        isAnswered = false;
        // The ad check comes before the increment: with currentQuestion at 8, this call starts
        // AdsTask and leaves the counter at 9.
        if (currentQuestion >0 & currentQuestion % 8 == 0) {

            new AdsTask().execute();


        }
        currentQuestion++;

        // The dividend is built as quotient times divisor, so the division comes out exact: x = 4
        // and number = 3 show 12 and 3 with answer 4.
        int x = (ran.nextInt(lever));
        txtN2.setText(number + "");
        txtN1.setText((x * number) + "");
        //answer
        ans = x;
        //random where is ans (0,3)
        int axisAnswer = ran.nextInt(3);
        // With ans 4, slot 0 shows 4, 6, 3 on bt1, bt2, bt3, and slot 1 shows 5, 4, 3.
        if (axisAnswer == 0) {
            bt1.setText(ans + "");
            bt2.setText((ans + 2) + "");
            bt3.setText((ans - 1) + "");
        } else if (axisAnswer == 1) {
            bt2.setText(ans + "");
            bt1.setText((ans + 1) + "");
            bt3.setText((ans - 1) + "");
        } else {
            bt3.setText(ans + "");
            // In slot 2 the left button shows ans - 2 when the quotient is at least the divisor,
            // otherwise ans + 1; with number 3, ans 4 gives 2, 6, 4 and ans 1 gives 2, 3, 1.
            if (ans >= number) {
                bt1.setText((ans - 2) + "");
            } else
                bt1.setText((ans + 1) + "");
            bt2.setText((ans + 2) + "");
        }

        if (number == 0) {
            bt3.setText(ans + "");
            bt2.setText("1");
            bt1.setText(x + "");

        }
    }
    /**
     * myAns is the tapped text and ans the expected text, compared with equals. A wrong tap shows
     * the losing dialog but keeps the question open for another try; a right tap sets isAnswered
     * before AutoNext starts, so taps during its wait return at once.
     */
    private void checkDapAn(String myAns, String ans) {
        if (isAnswered) return;
        if (myAns.equals(ans)) {
            isAnswered = true;
            Log.v("ok", "đúng");
            beginWin.showWin("win");
            new AutoNext().execute();

        } else {
            Log.v("ok", "sai");
            beginWin.showWin("thua");
        }
    }
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Set before super so that AutoNext and AdsTask, which may finish later, skip their work.
        isDestroy = true;
        super.onDestroy();

    }
    /**
     * Delayed advance: doInBackground sleeps 2400 ms on a worker thread, then onPostExecute, on
     * the main thread, builds the next question the same way as the Next button and plays the
     * new-question sound.
     */
    private class AutoNext extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(2400);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(!isDestroy) {
                if (isAll) {
                    Random random = new Random();
                    int divisor = random.nextInt(11) + 1;

                    newQuestionChia(divisor, lever);
                } else
                    newQuestionChia(table, lever);
                sound.play(R.raw.magic_newquestion);
            }
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Runs through BackgroundTask: doInBackground waits one second, then onPostExecute shows the
     * loaded interstitial or, when none is ready, the app's own DialogAds.
     */
    public class AdsTask extends BackgroundTask {
        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {

            // Nothing is shown once the activity is gone, as after Back during the wait.
            if (isDestroy) return;
            if (mInterstitialAd != null) {
                mInterstitialAd.show(DivisionActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                    new DialogAds(DivisionActivity.this).showMyAds();
            }
            // A new load starts after every show attempt, so the next eighth question finds either
            // a fresh ad or null.
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {

        }
    }

}
