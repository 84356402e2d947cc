/*
 * Runs a timed digit game: numbered cars drive across the screen, and the player taps the ones
 * matching a target digit that is spoken aloud. onCreate picks the voice language from a string
 * resource, shows a first target and starts three CountDownTimers. Two of them call addBalloon at
 * different rates, and one replaces and speaks the target every 20 seconds. Each car's click
 * handler compares its label with the current dapAn, scoring on a match and shaking, vibrating and
 * playing a car sound otherwise. When the 200-second timer finishes, it cancels the others, clears
 * the cars and passes score to BeginRating.
 */
package com.belralix.kidslearning.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidslearning.R;
import com.belralix.kidslearning.adapter.NumberAdapter;
import com.belralix.kidslearning.rate.BeginRating;
import com.belralix.kidslearning.sound.BeginSound;

import java.util.ArrayList;
import java.util.Random;

public class NumberGameActivity extends AppCompatActivity {
    private RelativeLayout llContent;
    private AdView mAdView;
    private Button btDapAn, btLanguage;
    private Random ran = new Random();
    private Vibrator v;
    private Animation animation;
    private BeginSound sound;
    /**
     * Current target digit, 0–9. It is replaced on every timeNext tick and read at click time by
     * every car's handler, so a car that matched an earlier target no longer scores once the
     * target changes.
     */
    private int dapAn = 0;
    private CountDownTimer timer, timeNext, timer2;
    MediaPlayer mediaBack;
    /**
     * height and width are the display size in pixels, set in onCreate. randomBalloonPositionStart
     * is the top margin for the next car; it starts at 100 pixels and advances by one car height
     * per addBalloon call.
     */
    int height, randomBalloonPositionStart = 100, width;
    /**
     * Count of correct taps in this session; it is only ever incremented, and it is handed to
     * BeginRating when the main timer finishes.
     */
    private int score = 0;
    /**
     * Selects the voice set in playNumber: 0 English, 1 numberViet, 2 numberFrance, 3 numberSpain,
     * 4 numberGerman, 5 numberItaly, 6 numberPotugal, 7 numberRussia. Any other value falls back
     * to English.
     */
    private int typeLanguage = 0;
    /**
     * Each voice array holds ten raw sound ids indexed by digit, so element n is the clip for n.
     * All eight arrays must keep exactly ten entries because playNumber indexes them with 0–9.
     */
    private int[] numberViet = new int[]{
            R.raw.s_0, R.raw.s_1, R.raw.s_2, R.raw.s_3, R.raw.s_4, R.raw.s_5, R.raw.s_6, R.raw.s_7, R.raw.s_8, R.raw.s_9,
    };

    private int[] numberEnglish = new int[]{
            R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9,
    };
    private int[] numberFrance = new int[]{
            R.raw.p_0, R.raw.p_1, R.raw.p_2, R.raw.p_3, R.raw.p_4, R.raw.p_5, R.raw.p_6, R.raw.p_7, R.raw.p_8, R.raw.p_9,
    };
    private int[] numberGerman = new int[]{
            R.raw.d_0, R.raw.d_1, R.raw.d_2, R.raw.d_3, R.raw.d_4, R.raw.d_5, R.raw.d_6, R.raw.d_7, R.raw.d_8, R.raw.d_9,
    };
    private int[] numberPotugal = new int[]{
            R.raw.b_0, R.raw.b_1, R.raw.b_2, R.raw.b_3, R.raw.b_4, R.raw.b_5, R.raw.b_6, R.raw.b_7, R.raw.b_8, R.raw.b_9,
    };
    private int[] numberRussia = new int[]{
            R.raw.r_0, R.raw.r_1, R.raw.r_2, R.raw.r_3, R.raw.r_4, R.raw.r_5, R.raw.r_6, R.raw.r_7, R.raw.r_8, R.raw.r_9,
    };
    private int[] numberSpain = new int[]{
            R.raw.t_0, R.raw.t_1, R.raw.t_2, R.raw.t_3, R.raw.t_4, R.raw.t_5, R.raw.t_6, R.raw.t_7, R.raw.t_8, R.raw.t_9,
    };
    private int[] numberItaly = new int[]{
            R.raw.i_0, R.raw.i_1, R.raw.i_2, R.raw.i_3, R.raw.i_4, R.raw.i_5, R.raw.i_6, R.raw.i_7, R.raw.i_8, R.raw.i_9,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_number_game);

        sound = new BeginSound(this);
        // Maps the language string resource onto typeLanguage; when no string matches, the field
        // keeps 0 and English is used. Each value chosen here matches a playNumber branch and a
        // flag position in showDialogLanguage; for example, tiengduc gives 4, which plays
        // numberGerman.
        if (getString(R.string.language).equals("tiengviet")) {
            typeLanguage = 1;
        } else if (getString(R.string.language).equals("tiengphap")) {
            typeLanguage = 2;
        } else if (getString(R.string.language).equals("tiengduc")) {
            typeLanguage = 4;
        } else if (getString(R.string.language).equals("tiengtaybannha")) {
            typeLanguage = 3;
        } else if (getString(R.string.language).equals("tiengitalia")) {
            typeLanguage = 5;
        } else if (getString(R.string.language).equals("tiengbodaonha")) {
            typeLanguage = 6;
        } else if (getString(R.string.language).equals("tiengnga")) {
            typeLanguage = 7;
        }
        llContent = findViewById(R.id.llContent);
        btDapAn = findViewById(R.id.btDapAn);
        btLanguage = findViewById(R.id.btLanguage);
        // The first target is shown on btDapAn before any timer runs. Tapping the button replays
        // the spoken digit for whatever dapAn holds at that moment.
        dapAn = ran.nextInt(10);
        btDapAn.setText(dapAn + "");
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
        animation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size is read once. height bounds the row wrap in addBalloon, and width sets how
        // far each car slides.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Both spawners start here. The first one's 200-second finish ends the game and also
        // cancels the second, even though the second is set for 600 seconds.
        runTimetoAdd();
        runTimetoAdd2();
        // CountDownTimer calls onTick right after start and then about every 20 s, so the first
        // target set above is replaced at once by a new random digit, which is spoken and shaken.
        // Over the 200-second game this gives about ten targets before runTimetoAdd cancels this
        // timer.
        timeNext = new CountDownTimer(900000, 20000) {
            public void onTick(long millisUntilFinished) {
                dapAn = ran.nextInt(10);
                playNumber(dapAn);
                btDapAn.setText(dapAn + "");
                btDapAn.startAnimation(animation);
            }

            public void onFinish() {
            }
        }.start();
        // Background music loops for the life of the activity and is released in onDestroy. A
        // failure to create or start it is only logged, so the game still runs.
        try {
            mediaBack = MediaPlayer.create(NumberGameActivity.this, R.raw.car_back);
            mediaBack.start();
            mediaBack.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while initialising or loading ads is caught, which can leave mAdView null;
        // the lifecycle methods check for that before use.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main game clock: it spawns a car every 3 s, starting at once, so about 67 addBalloon calls
     * happen over the 200 s. Its finish is the only place the game ends.
     */
    private void runTimetoAdd() {
        timer = new CountDownTimer(200000, 3000) {

            public void onTick(long millisUntilFinished) {
                addBalloon();
            }

            // The other two timers are stopped first so that no more cars or targets appear. Then
            // the remaining cars are cleared, the time-up sound plays and the rating dialog
            // receives the final score.
            public void onFinish() {
                timeNext.cancel();
                timer2.cancel();
                timer.cancel();
                llContent.removeAllViews();
                sound.play(R.raw.timeup);
                new BeginRating(NumberGameActivity.this).show(score);
            }
        }.start();
    }

    /**
     * Second spawner at a 6.1 s interval. Layered on runTimetoAdd, it raises the average car rate
     * to roughly one every 2 s (1/3 + 1/6.1 ≈ 0.5 per second). Its own 600-second end never
     * arrives in practice, because runTimetoAdd's finish cancels it at 200 s.
     */
    private void runTimetoAdd2() {
        timer2 = new CountDownTimer(600000, 6100) {

            public void onTick(long millisUntilFinished) {
                addBalloon();
            }

            public void onFinish() {
            }
        }.start();
    }

    /**
     * Adds one car per call, with a coin toss picking the side. In both branches the label is
     * dapAn half the time and a random digit from 0 to 9 otherwise. That random digit can also
     * equal dapAn, so a car matches the target at spawn with chance 0.5 + 0.5 × 0.1 = 0.55.
     */
    private void addBalloon() {
        if (ran.nextBoolean()) {
            final Button txtBalloon = new Button(NumberGameActivity.this);
            if (ran.nextInt(2) == 1) {
                txtBalloon.setText(dapAn + "");
                setBackgound(txtBalloon, dapAn);
            } else {
                int number = ran.nextInt(10);
                txtBalloon.setText(number + "");
                setBackgound(txtBalloon, number);
            }
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.oto_width), (int) getResources().getDimension(R.dimen.oto_height));
            txtBalloon.setTextColor(Color.WHITE);
            // At 1 sp the label is barely visible, so the background image shows the digit, while
            // the text remains the value compared on click.
            txtBalloon.setTextSize(1f);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, randomBalloonPositionStart, 0, 0);
            txtBalloon.setLayoutParams(params);
            // A tap on a car whose label equals the current dapAn removes it, plays the success
            // sound and scores one. Any other tap leaves the car moving, plays car_sound for 5 to
            // 8 (or a random pick of car_sound2 and car_sound3 for other digits), vibrates for 300
            // ms and shakes the car.
            txtBalloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (txtBalloon.getText().toString().equals(dapAn + "")) {
                        llContent.removeView(txtBalloon);
                        sound.playTrue();
                        score++;
                    } else {
                        String str_selected = txtBalloon.getText().toString();
                        if (str_selected.equals("5") | str_selected.equals("6") | str_selected.equals("7") | str_selected.equals("8")) {
                            sound.play(R.raw.car_sound);
                        } else {
                            if (ran.nextBoolean()) {
                                sound.play(R.raw.car_sound2);
                            } else {
                                sound.play(R.raw.car_sound3);
                            }
                        }
                        v.vibrate(300);
                        txtBalloon.startAnimation(animation);
                    }
                }
            });
            llContent.addView(txtBalloon);
            // Slides the car a full screen width to the left over 8 s. The accelerate interpolator
            // starts slowly and speeds up, so cars move slowest just after they appear. Only a
            // correct tap or the end of the game removes the view from llContent.
            ObjectAnimator oto = ObjectAnimator.ofFloat(txtBalloon, "translationX", -width);
            oto.setInterpolator(new AccelerateInterpolator());
            AnimatorSet as = new AnimatorSet();
            as.play(oto);
            as.setDuration(8000);
            as.start();
        } else {
            // Mirror of the branch above. It differs only in the _x image set, the left alignment
            // and the direction of travel.
            final Button txtBalloon = new Button(NumberGameActivity.this);
            if (ran.nextInt(2) == 1) {
                txtBalloon.setText(dapAn + "");
                setBackgound2(txtBalloon, dapAn);
            } else {
                int number = ran.nextInt(10);
                txtBalloon.setText(number + "");
                setBackgound2(txtBalloon, number);
            }
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.oto_width), (int) getResources().getDimension(R.dimen.oto_height));
            txtBalloon.setTextColor(Color.WHITE);
            txtBalloon.setTextSize(1f);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, randomBalloonPositionStart, 0, 0);
            txtBalloon.setLayoutParams(params);
            txtBalloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (txtBalloon.getText().toString().equals(dapAn + "")) {
                        llContent.removeView(txtBalloon);
                        sound.playTrue();
                        score++;
                    } else {
                        String str_selected = txtBalloon.getText().toString();
                        if (str_selected.equals("5") | str_selected.equals("6") | str_selected.equals("7") | str_selected.equals("8")) {
                            sound.play(R.raw.car_sound);
                        } else {
                            if (ran.nextBoolean()) {
                                sound.play(R.raw.car_sound2);
                            } else {
                                sound.play(R.raw.car_sound3);
                            }
                        }
                        v.vibrate(300);
                        txtBalloon.startAnimation(animation);
                    }
                }
            });
            llContent.addView(txtBalloon);
            // A positive width moves the car from the left edge to the right across the screen
            // over the same 8 s.
            ObjectAnimator oto = ObjectAnimator.ofFloat(txtBalloon, "translationX", width);
            oto.setInterpolator(new AccelerateInterpolator());
            AnimatorSet as = new AnimatorSet();
            as.play(oto);
            as.setDuration(8000);
            as.start();
        }
        // Move the next row down, wrapping back to the top when it would leave the screen
        randomBalloonPositionStart = randomBalloonPositionStart + (int) getResources().getDimension(R.dimen.oto_height);
        // Worked example with height 720 and a car height of 120: margins go 100, 220, 340, 460,
        // 580, then 700 exceeds 600. The next row then resets to 120, not to the first value of
        // 100.
        if (randomBalloonPositionStart > height - (int) getResources().getDimension(R.dimen.oto_height)) {
            randomBalloonPositionStart = (int) getResources().getDimension(R.dimen.oto_height);
        }
    }

    /**
     * Chooses the right-side car image for a digit. Numbers outside 0–9 leave the button's default
     * background in place.
     */
    private void setBackgound(TextView txtBalloon, int number) {
        if (number == 0) {
            txtBalloon.setBackgroundResource(R.drawable.oto0_n);
        } else if (number == 1) {
            txtBalloon.setBackgroundResource(R.drawable.oto1_n);
        } else if (number == 2) {
            txtBalloon.setBackgroundResource(R.drawable.oto2_n);
        } else if (number == 3) {
            txtBalloon.setBackgroundResource(R.drawable.oto3_n);
        } else if (number == 4) {
            txtBalloon.setBackgroundResource(R.drawable.oto4_n);
        } else if (number == 5) {
            txtBalloon.setBackgroundResource(R.drawable.oto5_n);
        } else if (number == 6) {
            txtBalloon.setBackgroundResource(R.drawable.oto6_n);
        } else if (number == 7) {
            txtBalloon.setBackgroundResource(R.drawable.oto7_n);
        } else if (number == 8) {
            txtBalloon.setBackgroundResource(R.drawable.oto8_n);
        } else if (number == 9) {
            txtBalloon.setBackgroundResource(R.drawable.oto9_n);
        }
    }

    /**
     * Sets the car image for digit 0–9 from the set used by left-side cars.
     */
    private void setBackgound2(TextView txtBalloon, int number) {
        // As in setBackgound, a number outside 0–9 sets no image.
        if (number == 0) {
            txtBalloon.setBackgroundResource(R.drawable.oto0_x);
        } else if (number == 1) {
            txtBalloon.setBackgroundResource(R.drawable.oto1_x);
        } else if (number == 2) {
            txtBalloon.setBackgroundResource(R.drawable.oto2_x);
        } else if (number == 3) {
            txtBalloon.setBackgroundResource(R.drawable.oto3_x);
        } else if (number == 4) {
            txtBalloon.setBackgroundResource(R.drawable.oto4_x);
        } else if (number == 5) {
            txtBalloon.setBackgroundResource(R.drawable.oto5_x);
        } else if (number == 6) {
            txtBalloon.setBackgroundResource(R.drawable.oto6_x);
        } else if (number == 7) {
            txtBalloon.setBackgroundResource(R.drawable.oto7_x);
        } else if (number == 8) {
            txtBalloon.setBackgroundResource(R.drawable.oto8_x);
        } else if (number == 9) {
            txtBalloon.setBackgroundResource(R.drawable.oto9_x);
        }
    }

    /**
     * Plays the spoken clip for number in the current language. number must be 0–9 or the array
     * access throws; this holds for the callers here, since they pass dapAn, which comes from
     * nextInt(10).
     */
    private void playNumber(int number) {
        if (typeLanguage == 0) {
            sound.play(numberEnglish[number]);
        } else if (typeLanguage == 1) {
            sound.play(numberViet[number]);
        } else if (typeLanguage == 2) {
            sound.play(numberFrance[number]);
        } else if (typeLanguage == 3) {
            sound.play(numberSpain[number]);
        } else if (typeLanguage == 4) {
            sound.play(numberGerman[number]);
        } else if (typeLanguage == 5) {
            sound.play(numberItaly[number]);
        } else if (typeLanguage == 6) {
            sound.play(numberPotugal[number]);
        } else if (typeLanguage == 7) {
            sound.play(numberRussia[number]);
        } else {
            sound.play(numberEnglish[number]);
        }
    }

    /**
     * Builds a fresh dialog on each call. The flags are added in the order of the typeLanguage
     * values, so the tapped grid position is stored directly as the new language. The change
     * applies from the next playNumber call.
     */
    public void showDialogLanguage() {
        final ArrayList<Integer> arrIcon = new ArrayList<>();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);
        final GridView gridView = dialog.findViewById(R.id.grid);
        arrIcon.add(R.drawable.f_united_kingdom);
        arrIcon.add(R.drawable.f_vietnam);
        arrIcon.add(R.drawable.f_france);
        arrIcon.add(R.drawable.f_spain);
        arrIcon.add(R.drawable.f_germany);
        arrIcon.add(R.drawable.f_italy);
        arrIcon.add(R.drawable.f_portugal);
        arrIcon.add(R.drawable.f_russia);
        NumberAdapter adapter = new NumberAdapter(this, R.layout.item_number, arrIcon);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                typeLanguage = position;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled because a CountDownTimer keeps firing after its activity is
        // destroyed. Its callbacks would otherwise keep adding views and playing sounds for a
        // closed screen.
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        if (timeNext != null) {
            timeNext.cancel();
        }
        // Stops the looping music, which would otherwise keep playing after the activity closes,
        // and frees its player.
        if (mediaBack != null) {
            mediaBack.stop();
            mediaBack.release();
        }
        // The ad view is torn down here. Between creation and destruction it is paused and resumed
        // with the activity in onPause and onResume.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the ad view while the activity is not in the foreground. The null check covers ad
        // setup having failed in onCreate.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume runs first here, the reverse of onPause where it runs last, so the ad
        // view resumes only after the activity has resumed.
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
