/*
 * Runs a landscape counting game: cauHoi fills llContent with dapAn copies of one randomly picked
 * picture, and showDapAn puts the count and two other numbers on three buttons. checkDapAn
 * compares the tapped button's text with dapAn; the first right tap sets isAnswered, raises score
 * and starts AutoNext, which waits 2400 ms and draws the next question unless onDestroy has set
 * isDestroy. cauHoi also counts questions in currentQuestion and on each multiple of 9 starts
 * AdsTask, which shows the loaded interstitial or a fallback dialog and then requests another.
 */
package com.belralix.kidslearning.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CountingActivity extends AppCompatActivity {

    private Button btBack, btNext;
    private Button btDapAn1, btDapAn2, btDapAn3;
    private LinearLayout llContent;
    private TextView txtScore;
    /**
     * dapAn is the number of pictures shown and the only correct choice; score counts right
     * answers.
     */
    private int dapAn = 0, score = 0;
    private Random ran = new Random();
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Starts at 1 and is raised before the check in cauHoi, so the first ad comes with the 8th
     * question (value 9) and then every 9 questions.
     */
    private int currentQuestion = 1;

    BeginWin beginWin;
    BeginSound sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_counting);

        sound = new BeginSound(this);
        beginWin = new BeginWin(this);

        //anh xa
        btBack = findViewById(R.id.btBackCounting);
        btNext = findViewById(R.id.btNextCounting);
        btDapAn1 = findViewById(R.id.btTrai);
        btDapAn2 = findViewById(R.id.btGiua);
        btDapAn3 = findViewById(R.id.btPhai);
        llContent = findViewById(R.id.llContent);
        txtScore = findViewById(R.id.txtScore);

        //su kien
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                finish();
            }
        });
        // Draws a new question with no scoring; cauHoi resets isAnswered, so it also works before
        // the current question is answered.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(R.raw.magic_newquestion);
                cauHoi();
            }
        });
        btDapAn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared as text; dapAn + "" has the same format showDapAn uses for button
                // labels.
                checkDapAn(btDapAn1.getText().toString(), dapAn + "");
            }
        });
        btDapAn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDapAn(btDapAn2.getText().toString(), dapAn + "");
            }
        });
        btDapAn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDapAn(btDapAn3.getText().toString(), dapAn + "");
            }
        });

        //start game
        cauHoi();

        //ads
        try{
            // Ads are set up after the first question and inside the try, so an ad error is only
            // printed and the game continues.
            //Hien quang cao
            // Khởi tạo the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            //Hien interstitial
            requestNewInterstitial();
            //hien banner
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Loads an interstitial asynchronously; success stores it for AdsTask, and failure clears it
     * so AdsTask falls back to DialogAds.
     */
    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(CountingActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd myInterstitial) {
                mInterstitialAd = myInterstitial;
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("Ads", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    //event
    public void cauHoi() {
        // Reopens answering for the question about to be drawn.
        isAnswered = false;
        //Kiem tra hien ADS
        currentQuestion += 1;
        // For example, currentQuestion 9 or 18 starts AdsTask, which shows its ad 1000 ms later
        // over the new question.
        if ((currentQuestion > 0) & (currentQuestion % 9 == 0)) {
            new AdsTask().execute();
        }
        // The 14 possible values match the 14 picture branches below, 0 to 13.
        int kindRan = new Random().nextInt(14);
        // Clears the previous question's pictures before the new ones are added.
        llContent.removeAllViews();

        // getRandom also writes dapAn itself; the assignment here keeps the same value.
        dapAn = getRandom();
        for (int i = 1; i <= dapAn; i++) {

            final ImageView im = new ImageView(this);
            if (kindRan == 0) {// con tao
                im.setImageResource(R.drawable.tao);
            } else if (kindRan == 1) {//con bach tuoc
                im.setImageResource(R.drawable.bachtuoc);
            } else if (kindRan == 2) {//con Bap
                im.setImageResource(R.drawable.bap);
            } else if (kindRan == 3) {//con Bong Da
                im.setImageResource(R.drawable.bongda);
            } else if (kindRan == 4) {//con Buom
                im.setImageResource(R.drawable.buom);
            } else if (kindRan == 5) {//con cap
                im.setImageResource(R.drawable.cap);
            } else if (kindRan == 6) {//con Ca Sau
                im.setImageResource(R.drawable.casau);
            } else if (kindRan == 7) {//con Cay Dan
                im.setImageResource(R.drawable.caydan);
            } else if (kindRan == 8) {//con Chuoi
                im.setImageResource(R.drawable.chuoi);
            } else if (kindRan == 9) {//con Dau
                im.setImageResource(R.drawable.dau);
            } else if (kindRan == 10) {//con Dong Ho
                im.setImageResource(R.drawable.dongho);
            } else if (kindRan == 11) {//con Ga
                im.setImageResource(R.drawable.ga);
            } else if (kindRan == 12) {//con Ly
                im.setImageResource(R.drawable.ly);
            } else if (kindRan == 13) {//con Ngua
                im.setImageResource(R.drawable.ngua);
            }
            // Each picture is a fixed item_size square with an item_1dp left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.item_size), (int) getResources().getDimension(R.dimen.item_size));
            params.setMargins((int) getResources().getDimension(R.dimen.item_1dp), 0, 0, 0);
            im.setLayoutParams(params);
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped picture gets a white background until the row is rebuilt; it has no
                    // effect on the answer or score.
                    im.setBackgroundColor(Color.WHITE);
                    sound.playButton();
                }
            });
            llContent.addView(im);
        }
        showDapAn();
    }

    /**
     * Draws 0 to 10 and turns 0 into 6, so the count is 1 to 10 and 6 comes up with chance 2/11.
     */
    public int getRandom() {
        dapAn = ran.nextInt(11);
        if (dapAn == 0) {
            dapAn = 6;
        }
        return dapAn;
    }

    public void showDapAn() {
        // The correct number goes on btDapAn1, btDapAn2 or btDapAn3 with equal chance.
        int temp = ran.nextInt(3);
        if (temp == 0) {
            btDapAn1.setText(dapAn + "");
            btDapAn3.setText((dapAn + 1) + "");
            // With dapAn 1 this shows 1, 2 and 0, so a decoy can be zero.
            btDapAn2.setText((dapAn - 1) + "");
        } else if (temp == 1) {
            btDapAn1.setText((dapAn + 2) + "");
            btDapAn3.setText((dapAn + 1) + "");
            btDapAn2.setText(dapAn + "");
        } else {
            // Above 3 the low decoy dapAn - 2 is at least 2; otherwise dapAn + 3 is used, as dapAn
            // 2 giving 5, 3 and 2, so the three labels are always distinct.
            if (dapAn > 3) {
                btDapAn1.setText((dapAn - 2) + "");
                btDapAn3.setText(dapAn + "");
                btDapAn2.setText((dapAn + 1) + "");
            } else {
                btDapAn1.setText((dapAn + 3) + "");
                btDapAn3.setText(dapAn + "");
                btDapAn2.setText((dapAn + 1) + "");
            }
        }
    }

    //event
    public void checkDapAn(String myAns, String ans) {
        // Once answered, taps are ignored until cauHoi runs.
        if (isAnswered) return;
        if (myAns.equals(ans)) {
            // Only the first correct tap scores and starts AutoNext.
            isAnswered = true;
            beginWin.showWin("win");
            score++;
            txtScore.setText(score + "");
            new AutoNext().execute();
        } else {
            // A wrong tap shows the losing dialog with no penalty, and the question stays.
            beginWin.showWin("thua");
        }
    }

    //on pause and on resume
    @Override
    public void onPause() {
        //pause ads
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

    private boolean isDestroy = false;
    // Set by a right answer; further taps wait for the next question.
    private boolean isAnswered = false;

    @Override
    public void onDestroy() {
        //destroy ads
        if (mAdView != null) {
            mAdView.destroy();
        }
        isDestroy = true;
        super.onDestroy();
    }

    //Lop AutoNext
    private class AutoNext extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread, so the 2400 ms wait does not block the UI; onPostExecute
            // then runs on the main thread.
            SystemClock.sleep(2400);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // isDestroy is set in onDestroy, so no question is drawn into a finished activity.
            if (!isDestroy) {
                cauHoi();
                sound.play(R.raw.magic_newquestion);
            }
            super.onPostExecute(result);
        }

    }

    //Lop AdsTask
    public class AdsTask extends BackgroundTask{
        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
            // Waits 1000 ms before the ad is shown.
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            // Nothing is shown once the activity is gone, as after Back during the wait.
            if (isDestroy) return;
            // A loaded interstitial is shown; otherwise the app's own DialogAds is used.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(CountingActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(CountingActivity.this).showMyAds();
            }
            // An interstitial object can be shown only once, so a new one is requested after each
            // show attempt.
            requestNewInterstitial();
        }
    }
}
