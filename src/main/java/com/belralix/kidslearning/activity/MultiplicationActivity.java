/*
 * Runs a multiplication quiz screen where each question shows a table number and a random factor
 * from 0 to 10, and three buttons carry the product plus two nearby wrong values in a random
 * order. The spinner picks the table, or leaves it random on All, and pos keeps that choice for
 * the Next button and for AutoNext. A right tap raises the score, blocks further taps through
 * isAnswered and starts AutoNext, which loads the next question after a delay. From the ninth
 * question on, every eighth question starts AdsTask, which shows a loaded interstitial or the
 * DialogAds fallback. onCreate loads the banner and the first interstitial, and isDestroy stops
 * delayed tasks from acting after onDestroy.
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

public class MultiplicationActivity extends AppCompatActivity {
    private  Button btBack,btNext;
    private  Button bt1,bt2,bt3;
    private  TextView txtN1, txtN2, txtScore;
    /**
     * Product of the two shown numbers, set by newQuestion; compareAns checks the number on a
     * tapped button against it.
     */
    private int ans; // gói câu trả lời vào
    /**
     * Sound
     */
    BeginSound sound;
    BeginWin beginWin;
    /**
     * Table chosen in the spinner, from 2 to 20; 0 means All, so Next and AutoNext draw a random
     * table instead.
     */
    private int pos = 0;
    /**
     * du counts right taps and is the number txtScore shows; sa counts wrong taps.
     */
    int du=0,sa=0;
    private AdView mAdView;
    /**
     * Holds an interstitial only once one has loaded; a failed load sets it back to null, which
     * makes AdsTask use DialogAds instead.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //set landscape orientation of the activity
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //keep the screen on so that the user does not need to unlock it
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getSupportActionBar().hide();
        setContentView(R.layout.fragment_multiplication);
        // The sound and win helpers are built before any listener or newQuestion call that uses
        // them.
        sound = new BeginSound(this);
        beginWin=new BeginWin(this);

        /**
         * get ID
         */
        bt1 = findViewById(R.id.btTrai);
        bt2 = findViewById(R.id.btGiua);
        bt3 = findViewById(R.id.btPhai);
        txtN1 = findViewById(R.id.txtN1);
        txtN2 = findViewById(R.id.txtN2);
        txtScore = findViewById(R.id.txtScore);
        btBack = findViewById(R.id.btBackNhan);
        btNext = findViewById(R.id.btNextNhan);
        //---------- cac nút sự kiện------------------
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
                sound.play(R.raw.magic_newquestion);
                // Uses the same rule as AutoNext: a spinner table is reused, otherwise a random
                // table from 0 to 11 is drawn, so 0 can occur and newQuestion handles it.
                if(pos>0){
                    newQuestion(pos);
                }else {
                    Random rd = new Random();
                    int so = rd.nextInt(12);
                    newQuestion(so);
                }

            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button text is always an integer written by newQuestion, possibly negative such
                // as -3, so parseInt accepts it.
                compareAns(bt1.getText().toString());
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compareAns(bt2.getText().toString());
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compareAns(bt3.getText().toString());
            }
        });
        //------------Spinner lua chon de
        final Spinner spinner = findViewById(R.id.spinner);
        // Spinner Drop down elements
        String[] array = {"All","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
        //tao adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.item_spinner, R.id.txtItemSpinner,array);
        //binds adapter voi spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position p from 1 up selects table p + 1. For example, position 4 asks a
                // question on 5 and keeps pos = 5. Position 0 only clears pos and leaves the
                // current question on screen.
                switch (position){
                    case 0:
                        pos=0;break; // ngẫu nhiên ko theo de
                    case 1:
                        newQuestion(2);pos=2;break;
                    case 2:
                        newQuestion(3);pos=3;break;
                    case 3:
                        newQuestion(4);pos=4;break;
                    case 4:
                        newQuestion(5);pos=5;break;
                    case 5:
                        newQuestion(6);pos=6;break;
                    case 6:
                        newQuestion(7);pos=7;break;
                    case 7:
                        newQuestion(8);pos=8;break;
                    case 8:
                        newQuestion(9);pos=9;break;
                    case 9:
                        newQuestion(10);pos=10;break;
                    case 10:
                        newQuestion(11);pos=11;break;
                    case 11:
                        newQuestion(12);pos=12;break;
                    case 12:
                        newQuestion(13);pos=13;break;
                    case 13:
                        newQuestion(14);pos=14;break;
                    case 14:
                        newQuestion(15);pos=15;break;
                    case 15:
                        newQuestion(16);pos=16;break;
                    case 16:
                        newQuestion(17);pos=17;break;
                    case 17:
                        newQuestion(18);pos=18;break;
                    case 18:
                        newQuestion(19);pos=19;break;
                    case 19:
                        newQuestion(20);pos=20;break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // The first question uses a random table from 0 to 10, before the spinner has been
        // touched.
        Random rd = new Random();
        int so = rd.nextInt(11);
        newQuestion(so);

        // Ads
        try{
            // Ad setup sits inside the try, so an exception here is printed and the quiz keeps
            // working without ads.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // init inters ads
            requestNewInterstitial();
        }catch (Exception e){e.printStackTrace();}

    }
    private void compareAns(String myAns){
        // After a right answer, taps are ignored until newQuestion clears the flag, so one
        // question cannot raise the score twice.
        if (isAnswered) return;
        if(Integer.parseInt(myAns) ==ans){
            isAnswered = true;
            du++;
            beginWin.showWin("win");
            txtScore.setText("" +du);
            new AutoNext().execute();

        }else {
            // A wrong tap leaves isAnswered false, so the child may keep trying on the same
            // question.
            sa++;
            beginWin.showWin("thua");
        }
    }

    /**
     * Loads one interstitial asynchronously. The callback either stores it in mInterstitialAd or
     * clears that field. AdsTask calls this again after each turn so a fresh ad can be ready for
     * the next one.
     */
    private void requestNewInterstitial() {
        /**
         * get id code from admob
         */
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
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

    private int numberQuestion=0;
    private void newQuestion(int x){
        isAnswered = false;
        // The count is checked before it is incremented, so counts 8, 16, 24 and so on, that is
        // the ninth, seventeenth and later questions, start AdsTask; counts 0 and 1 never pass.
        if (numberQuestion%8==0 & numberQuestion>1)
        {
            new AdsTask().execute();
        }
        numberQuestion++;
        Random rd = new Random();
        // The second factor is drawn from 0 to 10.
        int kq = rd.nextInt(11);
        txtN1.setText("" + x);
        txtN2.setText(""+ kq);
        // Example with x = 3 and kq = 4: ans = 12. Then ramdom 0 gives 12, 18, 9, ramdom 1 gives
        // 15, 12, 9, and ramdom 2 gives 9, 18, 12 on bt1, bt2 and bt3.
        ans = x*kq;int ramdom=rd.nextInt(3);
        if(ramdom==0){
            bt1.setText(""+(ans)); bt2.setText(""+(ans+(x*2))); bt3.setText("" + (ans-x));

        } else if(ramdom==1){
            bt2.setText(""+(ans)); bt1.setText(""+(ans+(x))); bt3.setText("" + (ans-x));
        } else {
            // For x above 0, ans is below x only when kq is 0; there ans - x would be negative, so
            // ans + x takes its place. For example, x = 3 and kq = 0 gives 3, 6, 0.
            bt3.setText(""+(ans)); if(ans>=x){ bt1.setText(""+(ans-(x)));} else {bt1.setText(""+(ans+(x)));}bt2.setText("" + (ans+(x*2)));
        }
        // With x == 0 every x-based choice would equal ans (0), so all three buttons are rewritten
        // after the switch above; kq 0 or 1 would repeat 0 or 1, so 2 or 3 stands in for it.
        if(x==0){
            bt3.setText(""+(ans)); bt2.setText("1"); bt1.setText(""+(kq > 1 ? kq : kq + 2));
        }

    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, which
        // brackets the time the activity is in the foreground.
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
        // Pending AutoNext and AdsTask callbacks read this flag and do nothing once it is set.
        isDestroy=true;
        super.onDestroy();
    }
    //---- auto next khi tra loi xong

    private boolean isDestroy=false;
    // Set by a right answer; further taps wait for the next question.
    private boolean isAnswered = false;
    /**
     * Waits 2400 ms off the main thread after a right answer. Then, back on the main thread, it
     * loads the next question by the same table rule as the Next button and plays the new-question
     * sound.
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
        protected void onPostExecute(Void result) {
            if(!isDestroy){
                //call news question
                if(pos>0){
                    newQuestion(pos);
                }else {
                    Random rd = new Random();
                    int so = rd.nextInt(12);
                    newQuestion(so);
                }
                sound.play(R.raw.magic_newquestion);
            }

            super.onPostExecute(result);
        }
    }
    /**
     * Waits one second in doInBackground. Then onPostExecute shows the loaded interstitial, or the
     * DialogAds fallback when none is loaded, and asks for a new interstitial either way.
     */
    public class AdsTask extends BackgroundTask {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            // Nothing is shown once the activity is gone, as after Back during the wait.
            if (isDestroy) return;
            if (mInterstitialAd != null) {
                mInterstitialAd.show(MultiplicationActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(MultiplicationActivity.this).showMyAds();
            }
            // Runs after either branch, so the ad just shown is replaced, and a failed load is
            // tried again, before the next ad turn.
            requestNewInterstitial();
        }
    }
}
