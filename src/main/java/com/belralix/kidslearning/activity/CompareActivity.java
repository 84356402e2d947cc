/*
 * Runs a landscape number-comparison game: each question sets veTrai and vePhai, shows them in
 * txtN1 and txtN2 as plain numbers, sums or differences, and the child taps >, = or < for how the
 * left value relates to the right. The spinner sets LeverPlus, which picks the question generator
 * (cauHoiDe, cauHoiKho2 or cauHoiKho) and bounds the operands. A right answer raises score, sets
 * isAnswered to block further taps, and starts AutoNext2, which after 2400 ms draws the next
 * question unless onDestroy has set isDestroy. whenTrue also starts AdsTask when currentQuestion
 * is a multiple of 9.
 */
package com.belralix.kidslearning.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class CompareActivity extends AppCompatActivity {
    private Random ran = new Random();
    private TextView txtN1,txtN2,txtDau,txtScore;
    private Button btNext,btBang,btLon,btNho,btBack;
    private Spinner spinLever;
    /**
     * score only grows. A second correct tap on the same question counts for nothing.
     */
    private int veTrai = 0, vePhai = 0,score = 0;

    /**
     * Blink animation loaded in onCreate; it is started on txtDau after a right answer and cleared
     * when the next question is drawn.
     */
    private Animation animation;

    //lever
    private int LeverPlus = 10;
    /**
     * Scratch operands for cauHoiKho1 and cauHoiKho2; each sum or difference is built from them,
     * and only its result is kept in veTrai or vePhai for the answer check.
     */
    private int num1 = 1, num2 = 1;

    BeginWin beginWin;
    BeginSound sound;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Raised by each generator call; cauHoiKho raises it and then its callee raises it again, so a
     * question drawn through cauHoiKho adds 2.
     */
    private int currentQuestion = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, fixed landscape and screen kept on for the whole game.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_compare);

        sound = new BeginSound(this);
        beginWin = new BeginWin(this);

        //anh xa
        txtN1 = findViewById(R.id.txtN1);
        txtN2 = findViewById(R.id.txtN2);
        txtDau = findViewById(R.id.txtDau);
        txtScore = findViewById(R.id.txtScore);

        btBack = findViewById(R.id.btBackCom);
        btNext = findViewById(R.id.btNextCom);
        btLon = findViewById(R.id.btLon);
        btBang = findViewById(R.id.btBang);
        btNho = findViewById(R.id.btNho);

        spinLever = findViewById(R.id.spinnerLever);

        //su kien
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.playButton();
                finish();
            }
        });
        // Same steps as AutoNext2.onPostExecute: clears the blinking sign, resets isAnswered so
        // the new question can be answered, and picks the generator from LeverPlus; pressing it
        // before answering leaves score unchanged.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.play(R.raw.magic_newquestion);
                txtDau.clearAnimation();
                txtDau.setText(" ... ");
                isAnswered = false;
                // LeverPlus 10 gives cauHoiDe, 11 gives cauHoiKho2, and 12 or 100 give cauHoiKho.
                if (LeverPlus >= 11) {
                    if (LeverPlus == 11) {
                        cauHoiKho2();
                    } else {
                        cauHoiKho();
                    }
                } else {
                    cauHoiDe();
                }
            }
        });

        // Each compare button tests the relation against veTrai and vePhai, not the shown text; on
        // a right tap its symbol replaces " ... " in txtDau.
        btLon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (veTrai > vePhai) {
                    whenTrue();
                    txtDau.setText(" > ");
                } else {
                    whenFalse();
                }
            }
        });
        btBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (veTrai == vePhai) {
                    whenTrue();
                    txtDau.setText(" = ");
                } else {
                    whenFalse();
                }
            }
        });
        btNho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (veTrai < vePhai) {
                    whenTrue();
                    txtDau.setText(" < ");
                } else {
                    whenFalse();
                }
            }
        });

        //su kien spinner
        String[] level = new String[]{getString(R.string.de), getString(R.string.trung_binh), getString(R.string.kho),getString(R.string.kho_nhat)};
        // The order of this array must match the positions handled in onItemSelected.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner, R.id.txtItemSpinner, level);
        spinLever.setAdapter(adapter);
        spinLever.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 sets 100, so the sum generators draw operands up to 99; a change
                // applies from the next question and does not redraw the current one.
                switch (position) {
                    case 0:
                        LeverPlus = 10;
                        break;
                    case 1:
                        LeverPlus = 11;
                        break;
                    case 2:
                        LeverPlus = 12;
                        break;
                    case 3:
                        LeverPlus = 100;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the spinner on position 1, the LeverPlus 11 level.
        spinLever.setSelection(1);

        //hoat hinh text
        animation = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        //start game
        cauHoiKho2();

        //ads
        try {
            //Hien quang cao
            // Khởi tạo Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            //Hien interstitial
            requestNewInterstitial();
            //hien banner
            mAdView = findViewById(R.id.adView);
            // Banner request; mAdView stays null if an exception is thrown before this point,
            // which is why the lifecycle methods check it.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial asynchronously; success stores it in mInterstitialAd for AdsTask, and
     * failure clears it so AdsTask falls back to DialogAds.
     */
    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(CompareActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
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
    private void whenTrue(){
        // Only the first right tap on a question scores, blinks and schedules AutoNext2.
        if (isAnswered) return;
        isAnswered = true;
        beginWin.showWin("win");
        score++;
        txtScore.setText(score + "");
        txtDau.startAnimation(animation);
        // Draws the next question after a 2400 ms wait, so no Next press is needed.
        new AutoNext2().execute();
        //check show Ads
        if ((currentQuestion % 9 == 0) & (currentQuestion > 0)) {
            // For example, the count check runs only on right answers, so an ad shows only when a
            // right answer lands on a currentQuestion of 9, 18 and so on.
            new AdsTask().execute();
        }
    }

    /**
     * A wrong tap shows the losing dialog but keeps score and question, so the child can try
     * again; once answered, taps show nothing.
     */
    private void whenFalse(){
        if (isAnswered) return;
        beginWin.showWin("thua");
    }

    //Cau hoi
    private void cauHoiDe() {
        currentQuestion += 1;
        // Both values are drawn independently from 0 to 10, so "=" is right for 11 of the 121
        // possible pairs.
        vePhai = ran.nextInt(11);
        veTrai = ran.nextInt(11);
        txtN1.setText(veTrai + "");
        txtN2.setText(vePhai + "");
    }

    //Ngau nhien cau hoi cong - tru hoac cong - cong
    private void cauHoiKho() {
        currentQuestion += 1;
            // Even values are five of the ten, so each generator is picked half the time.
            int e = ran.nextInt(10);
            if (e % 2 == 0) {
                cauHoiKho1();
            } else {
                cauHoiKho2();
            }

    }

    /**
     * Left side is a sum below LeverPlus; right side is num1 - num2 with num2 < num1, for example
     * LeverPlus 12 and num1 7 give num2 from 0 to 6 and a difference from 1 to 7.
     */
    private void cauHoiKho1() {
        currentQuestion += 1;
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            // Bounding num2 by LeverPlus - num1 keeps the sum at most LeverPlus - 1; with 12 and
            // num1 5, num2 is 0..6 and the sum at most 11.
            num2 = ran.nextInt(LeverPlus - num1);
        } else {
            cauHoiKho1();
        }
        txtN1.setText(num1 + " + " + num2);
        veTrai = num1 + num2;
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            num2 = ran.nextInt(num1);
        } else {
            cauHoiKho1();
        }
        txtN2.setText(num1 + " - " + num2);
        vePhai = num1 - num2;
    }

    /**
     * Both sides are sums built the same way, each at most LeverPlus - 1.
     */
    private void cauHoiKho2() {
        currentQuestion += 1;
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            num2 = ran.nextInt(LeverPlus - num1);
        } else {
            cauHoiKho2();
        }
        txtN1.setText(num1 + " + " + num2);
        veTrai = num1 + num2;
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            num2 = ran.nextInt(LeverPlus - num1);
        } else {
            cauHoiKho2();
        }
        txtN2.setText(num1 + " + " + num2);
        vePhai = num1 + num2;
    }

    //Lop AutoNext
    public class AutoNext2 extends BackgroundTask{

        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {
            // Holds the answered question on screen for 2400 ms before onPostExecute replaces it.
            SystemClock.sleep(2400);
        }

        @Override
        public void onPostExecute() {
            // isDestroy is set in onDestroy, so no question is drawn into a finished activity.
            if (!isDestroy) {
                txtDau.clearAnimation();
                txtDau.setText(" ... ");
                isAnswered = false;
                if (LeverPlus >= 11) {
                    if (LeverPlus == 11) {
                        cauHoiKho2();
                    } else {
                        cauHoiKho();
                    }
                } else {
                    cauHoiDe();
                }
                // The new-question sound plays after the draw, unlike the Next button, which plays
                // it first.
                sound.play(R.raw.magic_newquestion);
            }
        }
    }

    //on pause and on resume
    @Override
    public void onPause() {
        //pause ads
        if (mAdView != null) {
            // Pauses the banner before the activity itself pauses.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            // Resumes the banner once the activity has resumed.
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
            // Releases the banner before isDestroy stops pending tasks.
            mAdView.destroy();
        }
        isDestroy = true;
        super.onDestroy();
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
                mInterstitialAd.show(CompareActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(CompareActivity.this).showMyAds();
            }
            // An interstitial object can be shown only once, so a new one is requested after each
            // show attempt.
            requestNewInterstitial();
        }
    }
}
