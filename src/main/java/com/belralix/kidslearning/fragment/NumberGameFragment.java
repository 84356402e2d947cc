/*
 * Runs a timed listening game in which numbered cars cross the screen and the child taps the cars
 * matching a spoken target digit. Three CountDownTimers share the fragment's state: two call
 * addBalloon to spawn cars, and one replaces the target digit dapAn every 20 s and speaks it
 * through playNumber. Each car's click handler compares its text with dapAn at tap time and counts
 * hits in score. When the 200 s round timer finishes, it cancels the other timers, clears the
 * board and hands score to the host activity. A flag dialog can change typeLanguage at any time.
 */
package com.belralix.kidslearning.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidslearning.MainActivity;
import com.belralix.kidslearning.R;
import com.belralix.kidslearning.adapter.NumberAdapter;
import com.belralix.kidslearning.sound.BeginSound;

import java.util.ArrayList;
import java.util.Random;

public class NumberGameFragment extends Fragment {


    View rootView;
    private RelativeLayout llContent;
    private Random ran = new Random();
    private Button btDapAn;
    /**
     * Current target digit, 0–9; it is rewritten by timeNext, so a car is judged by the target at
     * tap time, not at spawn time.
     */
    private int dapAn = 0;
    /**
     * Correct taps this round; it is never decremented and is passed to showRating when the round
     * ends.
     */
    private int score = 0;
    /**
     * Top margin in pixels for the next car; addBalloon moves it down one car height per spawn and
     * wraps it near the bottom.
     */
    int randomBalloonPositionStart=100;
    /**
     * Screen height and width in pixels, read once in onCreateView; used for the row wrap and the
     * car travel distance.
     */
    int height ;
    int width;
    private CountDownTimer timer;
    private CountDownTimer timer2;
    private CountDownTimer timeNext;
    private Vibrator vibrator;
    private Animation animation;
    private BeginSound sound;
    private Button btLanguage;
    /**
     * Index 0–7 choosing the voice array in playNumber, in the same order as the flags in
     * showDialogLanguage; 0 and any unmatched value fall back to English.
     */
    private int typeLanguage=0;
    MediaPlayer mediaBack;
    /**
     * Each voice array holds 10 clips indexed by digit, so numberX[d] is the clip for d.
     */
    private int[] numberViet = new int[]{
            R.raw.s_0,R.raw.s_1,R.raw.s_2,R.raw.s_3,R.raw.s_4,
            R.raw.s_5,R.raw.s_6,R.raw.s_7,R.raw.s_8,R.raw.s_9};
    private int[] numberEnglish = new int[]{
            R.raw.n_0,R.raw.n_1,R.raw.n_2,R.raw.n_3,R.raw.n_4,
            R.raw.n_5,R.raw.n_6,R.raw.n_7,R.raw.n_8,R.raw.n_9};
    private int[] numberFrance = new int[]{
            R.raw.p_0,R.raw.p_1,R.raw.p_2,R.raw.p_3,R.raw.p_4,
            R.raw.p_5,R.raw.p_6,R.raw.p_7,R.raw.p_8,R.raw.p_9};
    private int[] numberGerman = new int[]{
            R.raw.d_0,R.raw.d_1,R.raw.d_2,R.raw.d_3,R.raw.d_4,
            R.raw.d_5,R.raw.d_6,R.raw.d_7,R.raw.d_8,R.raw.d_9};
    private int[] numberPotugal = new int[]{
            R.raw.b_0,R.raw.b_1,R.raw.b_2,R.raw.b_3,R.raw.b_4,
            R.raw.b_5,R.raw.b_6,R.raw.b_7,R.raw.b_8,R.raw.b_9};
    private int[] numberRussia = new int[]{
            R.raw.r_0,R.raw.r_1,R.raw.r_2,R.raw.r_3,R.raw.r_4,
            R.raw.r_5,R.raw.r_6,R.raw.r_7,R.raw.r_8,R.raw.r_9};
    private int[] numberSpain = new int[]{
            R.raw.t_0,R.raw.t_1,R.raw.t_2,R.raw.t_3,R.raw.t_4,
            R.raw.t_5,R.raw.t_6,R.raw.t_7,R.raw.t_8,R.raw.t_9};
    private int[] numberItaly = new int[]{
            R.raw.i_0,R.raw.i_1,R.raw.i_2,R.raw.i_3,R.raw.i_4,
            R.raw.i_5,R.raw.i_6,R.raw.i_7,R.raw.i_8,R.raw.i_9};
    private AdView mAdView;

    public NumberGameFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_number_game, container, false);
        sound = new BeginSound(getActivity());
        // Maps the localized language string to a typeLanguage index; if nothing matches, the
        // field keeps its default of 0.
        if(getString(R.string.language).equals("tiengviet")){
            typeLanguage=1;
        }else if(getString(R.string.language).equals("tiengphap")){
            typeLanguage=2;
        }else if(getString(R.string.language).equals("tiengduc")){
            typeLanguage=4;
        }else if(getString(R.string.language).equals("tiengtaybannha")){
            typeLanguage=3;
        }else if(getString(R.string.language).equals("tiengitalia")){
            typeLanguage=5;
        }else if(getString(R.string.language).equals("tiengbodaonha")){
            typeLanguage=6;
        }else if(getString(R.string.language).equals("tiengnga")){
            typeLanguage=7;
        }
        llContent= rootView.findViewById(R.id.llContent);
        btDapAn= rootView.findViewById(R.id.btDapAn);
        btLanguage= rootView.findViewById(R.id.btLanguage);


        // Initial target, shown on the button before timeNext first changes it.
        dapAn = ran.nextInt(10);
        btDapAn.setText(dapAn+"");
        // Tapping the target button replays the spoken name of the current digit.
        btDapAn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNumber(dapAn);
            }
    });
        btLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLanguage();
            }
        });
        animation =  AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        this.height = displaymetrics.heightPixels;
        this.width = displaymetrics.widthPixels;
        // Starts both car spawners; they run in parallel with timeNext, and all three are
        // cancelled together by the round timer's onFinish or by onDestroy.
        runTimetoAdd();
        runTimetoAdd2();
        // Target changer: every 20 s for up to 900 s it picks a new digit, speaks it, updates the
        // button and shakes it as a cue.
        timeNext= new CountDownTimer(900000, 20000) {
            public void onTick(long millisUntilFinished) {
                dapAn = ran.nextInt(10);
                playNumber(dapAn);
                btDapAn.setText(dapAn+"");
                btDapAn.startAnimation(animation);
            }
            public void onFinish() {

            }
        }.start();
        // Looping background track, stopped and released in onDestroy.
        mediaBack = MediaPlayer.create(getActivity(), R.raw.car_back);
        mediaBack.start();
        mediaBack.setLooping(true);
        // Ad setup is wrapped so that a failure only prints the trace and the game view is still
        // returned; mAdView may then be null, which the lifecycle methods check.
        try {
            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView=rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch(Exception e){
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * The round timer: 200 s long, adding a car every 3 s; its onFinish is the only place the
     * round ends.
     */
    private void runTimetoAdd() {
        timer =new CountDownTimer(200000, 3000) {

            public void onTick(long millisUntilFinished) {
                addBalloon();

            }

            // The other timers are cancelled before the board is cleared, so no car is added and
            // no target is spoken afterwards; the cast needs the host to be MainActivity.
            public void onFinish() {
                timeNext.cancel();
                timer2.cancel();
                timer.cancel();
                llContent.removeAllViews();
                ((MainActivity) getActivity()).playSound(7);
                ((MainActivity) getActivity()).showRating(score);


            }
        }.start();

    }
    /**
     * Extra spawner, every 6.1 s for up to 600 s; together with the 3 s timer, that gives roughly
     * 66 + 32 cars in a 200 s round. Its onFinish is empty because the round timer cancels it.
     */
    private void runTimetoAdd2() {
        timer2 =new CountDownTimer(600000, 6100) {

            public void onTick(long millisUntilFinished) {
                addBalloon();

            }

            public void onFinish() {


            }
        }.start();

    }
    /**
     * Adds one car per call: a coin flip chooses a right-edge car moving left or a left-edge car
     * moving right, and afterwards the row position advances.
     */
    private void addBalloon(){
        if(ran.nextBoolean()){
            final Button txtBalloon =new Button(getActivity());
            // Half the cars carry the current target; the rest carry a random digit, which also
            // matches 1 time in 10, so about 0.5 + 0.5 × 0.1 = 55% match when spawned.
            if(ran.nextInt(2)==1){
                txtBalloon.setText(dapAn+"");
                setBackgound(txtBalloon,dapAn);
            }else{
                int random=ran.nextInt(10);
                txtBalloon.setText(random+"");
                setBackgound(txtBalloon,random);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)getResources().getDimension(
                            R.dimen.oto_width),
                    (int)getResources().getDimension(
                            R.dimen.oto_height));
            txtBalloon.setTextColor(Color.WHITE);
            // The text is kept at size 1 because the click handler reads it for the comparison,
            // while setBackgound gives the car a per-digit drawable.
            txtBalloon.setTextSize(1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, randomBalloonPositionStart, 0, 0);
            txtBalloon.setLayoutParams(params);
            txtBalloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A hit removes the car and scores; a car spawned with an older target no
                    // longer matches once timeNext has changed dapAn.
                    if(txtBalloon.getText().toString().equals(dapAn+"")){
                        llContent.removeView(txtBalloon);
                        ((MainActivity) getActivity()).playSound(2);
                        score++;
                    }else{
                        // Wrong taps on 5–8 play sound 8; other wrong digits play 9 or 10 at
                        // random. Every wrong tap then vibrates for 300 ms and shakes the car.
                        if(txtBalloon.getText().toString().equals("5")|
                                txtBalloon.getText().toString().equals("6")|
                                txtBalloon.getText().toString().equals("7")|
                                txtBalloon.getText().toString().equals("8")){
                            ((MainActivity) getActivity()).playSound(8);
                        }else{

                            if(ran.nextBoolean()){
                                ((MainActivity) getActivity()).playSound(9);
                            }else{
                                ((MainActivity) getActivity()).playSound(10);
                            }
                        }

                        vibrator.vibrate(300);
                        txtBalloon.startAnimation(animation);
                    }
                }
            });
            llContent.addView(txtBalloon);
            // The car starts right-aligned and slides left by one full screen width over 8 s,
            // accelerating as it goes.
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    txtBalloon,
                    "translationX",
                    -width
            );
            anim.setInterpolator(new AccelerateInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.play(anim);
            set.setDuration(8000);
            set.start();
        }else{
            // Mirror of the first branch: it is left-aligned, uses the setBackgound2 drawables and
            // slides right by the screen width.
            final Button txtBalloon =new Button(getActivity());
            if(ran.nextInt(2)==1){
                txtBalloon.setText(dapAn+"");
                setBackgound2(txtBalloon, dapAn);
            }else{
                int random=ran.nextInt(10);
                txtBalloon.setText(random + "");
                setBackgound2(txtBalloon, random);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)getResources().getDimension(
                            R.dimen.oto_width),
                    (int)getResources().getDimension(
                            R.dimen.oto_height));
            txtBalloon.setTextColor(Color.WHITE);
            txtBalloon.setTextSize(1);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, randomBalloonPositionStart, 0, 0);
            txtBalloon.setLayoutParams(params);
            txtBalloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(txtBalloon.getText().toString().equals(dapAn+"")){
                        llContent.removeView(txtBalloon);
                        ((MainActivity) getActivity()).playSound(2);
                        score++;
                    }else{
                        if(txtBalloon.getText().toString().equals("5")|
                                txtBalloon.getText().toString().equals("6")|
                                txtBalloon.getText().toString().equals("7")|
                                txtBalloon.getText().toString().equals("8")){
                            ((MainActivity) getActivity()).playSound(8);
                        }else{
                            if(ran.nextBoolean()){
                                ((MainActivity) getActivity()).playSound(9);
                            }else{
                                ((MainActivity) getActivity()).playSound(10);
                            }
                        }

                        vibrator.vibrate(300);
                        txtBalloon.startAnimation(animation);
                    }
                }
            });
            llContent.addView(txtBalloon);
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    txtBalloon,
                    "translationX",
                    width

            );
            anim.setInterpolator(new AccelerateInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.play(anim);
            set.setDuration(8000);
            set.start();

        }

        // next car goes one row lower, wrapping back to the top near the bottom of the screen
        randomBalloonPositionStart +=(int)getResources().getDimension(
                R.dimen.oto_height);
        // Example with a 150 px car height on a 1920 px screen: margins run 100, 250 … 1750, then
        // 1900 > 1770 resets the next margin to 150.
        if(randomBalloonPositionStart>height-(int)getResources().getDimension(
                R.dimen.oto_height))
            randomBalloonPositionStart=(int)getResources().getDimension(
                    R.dimen.oto_height);

    }
    /**
     * Sets the drawable for right-edge cars by digit; a number outside 0–9 leaves the default
     * background, but callers only pass values from nextInt(10).
     */
    private void setBackgound(TextView txtBalloon, int number) {
        if(number==0){
            txtBalloon.setBackgroundResource(R.drawable.oto0_n);
        }else  if(number==1){
            txtBalloon.setBackgroundResource(R.drawable.oto1_n);
        }else  if(number==2){
            txtBalloon.setBackgroundResource(R.drawable.oto2_n);
        }else  if(number==3){
            txtBalloon.setBackgroundResource(R.drawable.oto3_n);
        }else  if(number==4){
            txtBalloon.setBackgroundResource(R.drawable.oto4_n);
        }else  if(number==5){
            txtBalloon.setBackgroundResource(R.drawable.oto5_n);
        }else  if(number==6){
            txtBalloon.setBackgroundResource(R.drawable.oto6_n);
        }else  if(number==7){
            txtBalloon.setBackgroundResource(R.drawable.oto7_n);
        }else  if(number==8){
            txtBalloon.setBackgroundResource(R.drawable.oto8_n);
        }else  if(number==9){
            txtBalloon.setBackgroundResource(R.drawable.oto9_n);
        }
    }
    /**
     * Same digit-to-drawable mapping as setBackgound, for left-edge cars.
     */
    private void setBackgound2(TextView txtBalloon, int number) {
        if(number==0){
            txtBalloon.setBackgroundResource(R.drawable.oto0_x);
        }else  if(number==1){
            txtBalloon.setBackgroundResource(R.drawable.oto1_x);
        }else  if(number==2){
            txtBalloon.setBackgroundResource(R.drawable.oto2_x);
        }else  if(number==3){
            txtBalloon.setBackgroundResource(R.drawable.oto3_x);
        }else  if(number==4){
            txtBalloon.setBackgroundResource(R.drawable.oto4_x);
        }else  if(number==5){
            txtBalloon.setBackgroundResource(R.drawable.oto5_x);
        }else  if(number==6){
            txtBalloon.setBackgroundResource(R.drawable.oto6_x);
        }else  if(number==7){
            txtBalloon.setBackgroundResource(R.drawable.oto7_x);
        }else  if(number==8){
            txtBalloon.setBackgroundResource(R.drawable.oto8_x);
        }else  if(number==9){
            txtBalloon.setBackgroundResource(R.drawable.oto9_x);
        }
    }
    /**
     * Picks the voice array by typeLanguage and indexes it by the digit, so the digit must be 0–9
     * or the lookup throws; every caller passes a nextInt(10) result.
     */
    private void playNumber(int dapAn){
        if(typeLanguage==0){
            sound.play(numberEnglish[dapAn]);
        }else   if(typeLanguage==1){
            sound.play(numberViet[dapAn]);
        }else   if(typeLanguage==2){
            sound.play(numberFrance[dapAn]);
        }
        else   if(typeLanguage==3){
            sound.play(numberSpain[dapAn]);
        }else   if(typeLanguage==4){
            sound.play(numberGerman[dapAn]);
        }
        else   if(typeLanguage==5){
            sound.play(numberItaly[dapAn]);
        }
        else   if(typeLanguage==6){
            sound.play(numberPotugal[dapAn]);
        }
        else   if(typeLanguage==7){
            sound.play(numberRussia[dapAn]);
        }
        else{
            sound.play(numberEnglish[dapAn]);
        }
    }
    /**
     * Shows the flags as a grid; the tapped position becomes typeLanguage directly, so the order
     * of list.add calls must match the branches in playNumber. The choice applies from the next
     * spoken digit.
     */
    public void showDialogLanguage() {
        ArrayList<Integer> list = new ArrayList();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);
        final GridView grid=dialog.findViewById(R.id.grid) ;
        list.add(R.drawable.f_united_kingdom);
        list.add(R.drawable.f_vietnam);
        list.add(R.drawable.f_france);
        list.add(R.drawable.f_spain);
        list.add(R.drawable.f_germany);
        list.add(R.drawable.f_italy);
        list.add(R.drawable.f_portugal);
        list.add(R.drawable.f_russia);
        NumberAdapter adapter = new NumberAdapter(getActivity(),R.layout.item_number, list);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeLanguage=i;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Cancels all timers so no tick touches the views after destruction, then stops and releases
     * the looping track and destroys the ad.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        if (timeNext != null) {
            timeNext.cancel();
        }
        if (mediaBack != null) {
            mediaBack.stop();
            mediaBack.release();
        }
        if (mAdView!= null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Forwards pause and resume to the banner; the null checks cover ad setup that failed before
     * the view lookup.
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
}
