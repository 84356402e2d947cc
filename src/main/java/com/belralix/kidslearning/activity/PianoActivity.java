/*
 * Runs a landscape toy keyboard for children with eight note keys, eight animal buttons, an
 * instrument picker, a song picker and an auto-play button. Each key touch plays a raw sound
 * chosen by the note and by the instrument index typeMusic. Each animal button plays one of its
 * recordings at random. A song is the pair of strings at the same index in alSong and alLoi:
 * space-separated note tokens, with a lone "-" marking a line break, and lyric lines joined by " -
 * ". Auto-play queues one background task per token and sounds it after a fixed delay, while
 * guided play keeps a cursor into the tokens, holds the expected key pressed and moves on only
 * when that key is touched.
 */
package com.belralix.kidslearning.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidslearning.R;
import com.belralix.kidslearning.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registered as the touch listener of all eight note keys, so onTouch both sounds a key and drives
 * guided play.
 */
public class PianoActivity extends AppCompatActivity implements View.OnTouchListener{
    private Button btDo, btRe, btMi, btFa, btSol, btLa, btTi, btDo2;
    private ImageView btCat, btDog, btCow, btPig, btHorse, btChick, btGoat, btSheep;
    private ImageView btChoose, btSong, btPlay;
    private ImageView imLoa, imLoa2;
    /**
     * Holds only the most recently created player; each player releases itself when its sound
     * completes, so earlier sounds keep playing after this field is overwritten.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Drawable ids for the instrument grid, whose positions 0 to 3 become typeMusic; rebuilt each
     * time the dialog opens.
     */
    private ArrayList<Integer> instrumentIcons = new ArrayList<>();
    /**
     * Drawable ids for the song grid: position 0 is free play, 1 to 6 are songs and 7 opens the
     * more-apps dialog.
     */
    private ArrayList<Integer> listSong = new ArrayList<>();
    /**
     * Note strings indexed by song position, with index 0 empty for free play; read in step with
     * alLoi, so both lists must keep the same length and order.
     */
    private ArrayList<String> alSong = new ArrayList<>();
    private ArrayList<String> alLoi = new ArrayList<>();
    /**
     * Tokens of the chosen song for guided play, read at positionPlay by onTouch and
     * checkNodetoPlay.
     */
    private String[] mangNotes;
    /**
     * positionSong picks the song (0 is free play), typeMusic the instrument (0 to 3 in
     * instrument-grid order), positionCau the lyric line during auto-play, positionPlay the
     * guided-play token cursor and positionCauUser the guided-play lyric line.
     */
    private int positionSong = 0, typeMusic = 0, positionCau = 0, positionPlay = 0, positionCauUser = 0, soundIndex = 0;
    /**
     * Lyric lines for auto-play, split from the lyric string by playSong.
     */
    private String[] mangLoi;
    /**
     * Lyric lines for guided play; null until a song is first picked in showListSong.
     */
    private String[] mangCauUser;

    /**
     * Zoom animation run on both speaker images on each key press.
     */
    private Animation zoom;
    private TextView tvLoi;

    private Random random = new Random();

    private AdView mAdView;
    /**
     * isPause is true between onPause and onResume and after onDestroy; play() reads it so queued
     * auto-play notes stay silent while the activity is not in the foreground.
     */
    private boolean isStop = false, isPause = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen, landscape-locked, kept on and stripped of its action bar
        // before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_piano);


        btDo = findViewById(R.id.btDo);
        btRe = findViewById(R.id.btRe);
        btMi = findViewById(R.id.btMi);
        btFa = findViewById(R.id.btFa);
        btSol = findViewById(R.id.btSol);
        btLa = findViewById(R.id.btLa);
        btTi = findViewById(R.id.btTi);
        btDo2 = findViewById(R.id.btDo2);
        tvLoi = findViewById(R.id.tvLoi);


        btCat = findViewById(R.id.btCat);
        btChick = findViewById(R.id.btChick);
        btDog = findViewById(R.id.btDog);
        btCow = findViewById(R.id.btCow);
        btGoat = findViewById(R.id.btGoat);
        btSheep = findViewById(R.id.btSheep);
        btPig = findViewById(R.id.btPig);
        btHorse = findViewById(R.id.btHorse);

        // Each animal button draws an index with nextInt(n), which lies in 0 to n-1, and plays the
        // recording with that index; for the cat n is 4, so any of cat1 to cat4 can sound.
        btCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(4);
                if(soundIndex==0){
                    playSound(R.raw.cat1);
                }else if(soundIndex==1){
                    playSound(R.raw.cat2);
                }else if(soundIndex==2){
                    playSound(R.raw.cat3);
                }else if(soundIndex==3){
                    playSound(R.raw.cat4);
                }
            }
        });
        btChick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(3);
                if(soundIndex==0){
                    playSound(R.raw.chicken1);
                }else if(soundIndex==1){
                    playSound(R.raw.chicken2);
                }else if(soundIndex==2){
                    playSound(R.raw.chicken3);
                }
            }
        });
        btDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(4);
                if(soundIndex==0){
                    playSound(R.raw.dog1);
                }else if(soundIndex==1){
                    playSound(R.raw.dog2);
                }else if(soundIndex==2){
                    playSound(R.raw.dog3);
                }else if(soundIndex==3){
                    playSound(R.raw.dog4);
                }
            }
        });
        // Two cow recordings: nextInt(2) yields 0 or 1.
        btCow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(2);
                if(soundIndex==0){
                    playSound(R.raw.cow1);
                }else if(soundIndex==1){
                    playSound(R.raw.cow2);
                }

            }
        });
        btGoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(2);
                if(soundIndex==0){
                    playSound(R.raw.goat1);
                }else if(soundIndex==1){
                    playSound(R.raw.goat2);
                }

            }
        });
        // The sheep has a single recording, so no draw is made and soundIndex keeps its last
        // value.
        btSheep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound(R.raw.sheep1);
            }
        });
        btPig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(3);
                if(soundIndex==0){
                    playSound(R.raw.pig1);
                }else if(soundIndex==1){
                    playSound(R.raw.pig2);
                }else if(soundIndex==2){
                    playSound(R.raw.pig3);
                }
            }
        });
        btHorse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundIndex = random.nextInt(3);
                if(soundIndex==0){
                    playSound(R.raw.horse1);
                }else if(soundIndex==1){
                    playSound(R.raw.horse2);
                }else if(soundIndex==2){
                    playSound(R.raw.horse3);
                }
            }
        });

        btChoose = findViewById(R.id.btChoose);
        btSong = findViewById(R.id.btSong);
        imLoa = findViewById(R.id.imLoa1);
        imLoa2 = findViewById(R.id.imLoa2);

        // Opens the instrument grid; a tap there sets typeMusic, which every later key touch and
        // auto-play note reads.
        btChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListTool();
            }
        });

        btPlay = findViewById(R.id.btPlay);

        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-plays the song at positionSong with its lyrics; if either list lacks that
                // index, the catch falls back to index 0, which sounds nothing and shows an empty
                // line.
                try {
                    playSong(alSong.get(positionSong), alLoi.get(positionSong));
                } catch (Exception ex) {
                    playSong(alSong.get(0), alLoi.get(0));
                    ex.printStackTrace();
                }
            }
        });
        btSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListSong();
            }
        });
        // All eight keys share onTouch, which tells them apart by view id.
        btDo.setOnTouchListener(this);
        btRe.setOnTouchListener(this);
        btMi.setOnTouchListener(this);
        btFa.setOnTouchListener(this);
        btSol.setOnTouchListener(this);
        btLa.setOnTouchListener(this);
        btTi.setOnTouchListener(this);
        btDo2.setOnTouchListener(this);

        // Index 0 of both tables is the free-play entry, kept empty so that song indices line up
        // with the song grid.
        alSong.add("");
        alLoi.add("");
        // The two lists are filled in interleaved order; a string's index is its order of add
        // within its own list, so these lyrics get indices 1 to 3 of alLoi and the four note
        // strings below get 1 to 4 of alSong.
        alLoi.add("A B C D E F G - H I J K L M N O P - Q R S - T U V - W X - Y and Z - Now I know my A B C - Next time won’t you sing with me?");
        alLoi.add("Happy birthday to you. - Happy birthday to you. - Happy birthday, Happy birthday. - Happy birthday to you.");
        alLoi.add("Jingle bells, jingle bells, jingle all the way - Oh! what fun it is to ride, in a one-horse open sleigh - Jingle bells, jingle bells, jingle all the way - Oh! what fun it is to ride in a one horse open sleigh");
        // A lone "-" token ends a lyric line: auto-play then waits longer and shows the next lyric
        // line, and guided play advances its line.
        alSong.add("do do son son la la son - fa fa mi mi re re re re do - son son fa - mi mi re - son son son - fa mi mi re - do do son son la la son - fa fa mi mi re re do");
        alSong.add("do do re do fa mi - do do re do son fa - do do do2 la fa mi son - la la la fa son fa");
        // A run of n spaces splits into n-1 empty tokens; "mi mi mi   mi" gives mi, mi, mi, "",
        // "", mi. Auto-play treats the empty tokens as silent beats, and guided play skips them.
        alSong.add("mi mi mi   mi mi mi   mi son do re mi - fa fa fa   fa mi mi mi re re mi re son - mi mi mi   mi mi mi   mi son do re mi - fa fa fa   fa mi mi mi son son fa re do");
        alSong.add("son son son re mi mi re   si si la la son - re son son son re mi mi re   si si la la son - re re son son son - re re son son son - son son son son son son - son son son son son son - son son son re mi mi re   si si la la son");
        // This becomes alLoi index 4, and the empty string below becomes index 5.
        alLoi.add("Old Macdonald had a farm.. Ee i ê i oh ! - And on his farm he had some chicks.. Ee i ê i oh ! - With a cluck cluck here. - And a cluck cluck there. - Here a cluck, there a cluck. - Everywhere a cluck cluck. - Old Macdonald had a farm.. Ee i ê i oh ! ");
        alSong.add("son son re re - mi mi mi mi re - do do si si - la la son - re re re do do - si si si la - son re re re do do do - do si si si la - son son re re - mi mi mi mi re - do do si si - la la son");
        alLoi.add("");
        alSong.add("do re mi do   do re mi do - mi fa son   mi fa son - son la son fa mi do - son la son fa mi do - do son do - do son do");
        alLoi.add("Are you sleeping? Are you sleeping? - Brother John, Brother John - Morning bells are ringing. - Morning bells are ringing. - Ding Dong Ding - Ding Dong Ding");

        // "".split(" ") returns one empty string, so free play starts with [""]; onTouch reads
        // mangNotes[positionPlay] on every key press, so the array must hold an element before any
        // song is picked.
        mangNotes = alSong.get(positionSong).split(" ");
        zoom = AnimationUtils.loadAnimation(this, R.anim.zoom);

        // The ad SDK is initialized with an empty completion callback, and the banner request is
        // sent right away rather than from that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Builds a new title-less dialog on each call; clearing the icon list first keeps the grid at
     * four items when the dialog is reopened.
     */
    private void showListTool() {
        instrumentIcons.clear();
        final Dialog dialog;
        dialog = new Dialog(PianoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        GridView gridView = dialog.findViewById(R.id.gridView);
        instrumentIcons.add(R.drawable.ic_piano2);
        instrumentIcons.add(R.drawable.ic_sao);
        instrumentIcons.add(R.drawable.ic_guitar);
        instrumentIcons.add(R.drawable.ic_xylophone);

        ImageAdapter imageAdapter = new ImageAdapter(this, R.layout.item_img, R.id.ima, instrumentIcons);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position becomes the instrument index: 0 selects the c1 to c2 set, 1
                // the sao_ set, 2 the guitar_ set and 3 the xylophone_ set.
                typeMusic = i;
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * AsyncTask.execute runs tasks one at a time in submission order, so the fixed sleeps in
     * doInBackground space the notes: for "do do son" the notes sound about 450, 900 and 1350 ms
     * after the tap. A second tap queues a second full pass behind the first.
     */
    private void playSong(String song, String loi) {
        // positionCau must be zeroed before queuing, because each "-" token increments it as the
        // tasks run.
        positionCau = 0;
        mangLoi = loi.split(" - ");
        String[] nodes = song.split(" ");
        for (int i = 0; i < nodes.length; i++) {
            new PlayNode().execute(nodes[i]);
        }
    }

    /**
     * Delays one token off the main thread, then, on the main thread, shows the current lyric line
     * and sounds the token.
     */
    class PlayNode extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // 450 ms is the beat for every token, empty ones included. A "-" token adds 700 ms and
            // advances positionCau, so from that token on the next line is shown. In the alphabet
            // song, seven "-" tokens take positionCau from 0 to 7 across its eight lyric lines.
            SystemClock.sleep(450);
            if (params[0].contains(" ")) {
                SystemClock.sleep(100);
            }
            if (params[0].contains("-")) {
                positionCau++;
                SystemClock.sleep(700);
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(String node) {
            // An index past the last lyric line throws, and the exception is caught and logged;
            // the previous text stays shown and the note still plays.
            try {
                tvLoi.setText(mangLoi[positionCau]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // play ignores "-" and empty tokens, since they contain no note name, which makes them
            // rests.
            play(node.trim());
            super.onPostExecute(node);
        }
    }

    /**
     * Maps a token to a sound by substring tests in a fixed order. The first branch excludes
     * "do2", so that token falls through to the last branch, and "si" is the token for the Ti key.
     * Each note has one sound per typeMusic 0 to 3, and any other value plays nothing. While
     * isPause is set, queued tasks still run and update the lyrics but stay silent.
     */
    public void play(String node) {
        if (!isPause) {
            if (node.contains("do") && !node.contains("do2")) {
                if (typeMusic == 0) {
                    playSound(R.raw.c1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_do);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_c);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_c);
                }
            } else if (node.contains("re")) {
                if (typeMusic == 0) {
                    playSound(R.raw.d1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_re);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_d);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_d);
                }
            } else if (node.contains("mi")) {
                if (typeMusic == 0) {
                    playSound(R.raw.e1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_mi);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_e);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_e);
                }
            } else if (node.contains("fa")) {
                if (typeMusic == 0) {
                    playSound(R.raw.f1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_fa);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_f);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_f);
                }
            } else if (node.contains("son")) {
                if (typeMusic == 0) {
                    playSound(R.raw.g1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_son);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_g);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_g);
                }
            } else if (node.contains("la")) {
                if (typeMusic == 0) {
                    playSound(R.raw.a1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_la);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_a);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_a);
                }
            } else if (node.contains("si")) {
                if (typeMusic == 0) {
                    playSound(R.raw.b1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_si);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_b);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_b);
                }
            } else if (node.contains("do2")) {
                if (typeMusic == 0) {
                    playSound(R.raw.c2);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_do2);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_c2);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_c2);
                }
            }
        }
    }

    /**
     * Shows the song grid, and a tap restarts guided play at the chosen song. Position 7 is not a
     * song: positionSong returns to free play, the song dialog closes and a dialog of store links
     * opens; the reset below then still runs with positionSong 0.
     */
    private void showListSong() {
        // Cleared first so reopening the dialog does not stack eight more icons.
        listSong.clear();
        final Dialog dialog;
        dialog = new Dialog(PianoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_song);
        GridView gridView = dialog.findViewById(R.id.gridView);
        listSong.add(R.drawable.ic_freeplay);
        listSong.add(R.drawable.ic_alphabet);
        listSong.add(R.drawable.ic_birthdaycake);
        listSong.add(R.drawable.ic_bell);
        listSong.add(R.drawable.ic_famer);
        listSong.add(R.drawable.ic_sheep);
        listSong.add(R.drawable.ic_sleeping);
        listSong.add(R.drawable.ic_more_apps);

        ImageAdapter imageAdapter = new ImageAdapter(this, R.layout.item_img, R.id.ima, listSong);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                positionSong = i;
                if (i == 7) {
                    positionSong = 0;
                    dialog.cancel();
                    Dialog dialogMore;
                    dialogMore = new Dialog(PianoActivity.this);
                    dialogMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogMore.setContentView(R.layout.fragment_other2);
                    LinearLayout iq = dialogMore.findViewById(R.id.btIQ);
                    LinearLayout study = dialogMore.findViewById(R.id.btStudyWithKids);
                    LinearLayout apple = dialogMore.findViewById(R.id.btApple);
                    LinearLayout english = dialogMore.findViewById(R.id.btKidsLearningEnglish);
                    LinearLayout learningVn = dialogMore.findViewById(R.id.btKidsLearning);
                    LinearLayout btKidsNumbers = dialogMore.findViewById(R.id.btKidsNumbers);
                    iq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.iq");
                        }
                    });
                    study.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.studywithkids");
                        }
                    });
                    learningVn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.kidslearning");
                        }
                    });
                    english.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.kidslearningenglish");
                        }
                    });
                    btKidsNumbers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.kidsnumbers");
                        }
                    });
                    apple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.apple");
                        }
                    });
                    dialogMore.show();
                }
                // Resets guided play: the note cursor goes back to the start, and the lyric is
                // split on " - " into the song's lines, as playSong does. The first line is shown
                // and the first key highlighted.
                dialog.cancel();
                positionPlay = 0;
                positionCauUser = 0;
                // For free play this yields [""] for both arrays, so the text is emptied and
                // checkNodetoPlay highlights nothing.
                mangNotes = alSong.get(positionSong).split(" ");
                mangCauUser = alLoi.get(positionSong).split(" - ");
                tvLoi.setText(mangCauUser[0]);
                checkNodetoPlay();
            }
        });
        dialog.show();
    }

    /**
     * Tries the store app's market: URI first; if startActivity throws, for instance when no app
     * handles that scheme, it opens the same application id as a web page.
     */
    private void openLink(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + link)));
        } catch (Exception E) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
        }
    }

    /**
     * By De Morgan, !(!a | !b | ...) equals a & b & ..., so this is true only when all eight keys
     * are in the pressed state at once; with any key released it is false.
     */
    private boolean isPress() {
        return !(!btDo.isPressed() | !btDo2.isPressed() | !btRe.isPressed()
                | !btMi.isPressed() | !btFa.isPressed() | !btSol.isPressed()
                | !btLa.isPressed() | !btTi.isPressed());
    }

    /**
     * Waits 300 ms off the main thread, then runs checkNodetoPlay on the main thread. A released
     * key loses its pressed state in the button's own touch handling, which runs because onTouch
     * returns false. This delayed call sets the expected key pressed again, including when the
     * next note repeats the key just released. It shares the serial AsyncTask queue with PlayNode,
     * so during auto-play it runs only after the queued notes.
     */
    class CheckPress extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            SystemClock.sleep(300);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            checkNodetoPlay();
            super.onPostExecute(aVoid);
        }
    }

    // Highlights the key of the next note the user should play, skipping separators.
    private void checkNodetoPlay() {
        // Past the last note, guided play starts the song again from its first note and lyric
        // line. In free play the notes array is [""] and the cursor stays at 0.
        if (positionPlay == mangNotes.length) {
            positionPlay = 0;
            positionCauUser = 0;
            tvLoi.setText(mangCauUser[positionCauUser]);
        }
        // Guided mode runs only for a chosen song.
        if (positionSong > 0) {
            // Skips go through recursion: each skipped token increments positionPlay and calls
            // again, and the length check at the top wraps if the skips run past the end.
            if (!mangNotes[positionPlay].equalsIgnoreCase("")) {
                // A "-" token moves to the next lyric line: with 4 segments the shown index runs
                // 1, 2, then 3.
                if (mangNotes[positionPlay].equalsIgnoreCase(" ")
                        | mangNotes[positionPlay].equalsIgnoreCase("-")) {
                    try {
                        positionPlay++;
                        // The cap keeps the line index in range when a song has more "-" tokens
                        // than lyric lines; the last line then stays shown.
                        if (positionCauUser < mangCauUser.length - 1) {
                            positionCauUser++;
                        }
                        tvLoi.setText(mangCauUser[positionCauUser]);
                        checkNodetoPlay();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("do")) {
                    btDo.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("re")) {
                    btRe.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("mi")) {
                    btMi.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("fa")) {
                    btFa.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("son")) {
                    btSol.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("la")) {
                    btLa.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("si")) {
                    // The "si" token lights the Ti key.
                    btTi.setPressed(true);
                } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("do2")) {
                    btDo2.setPressed(true);
                }
            } else {
                positionPlay++;
                checkNodetoPlay();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Sounds on ACTION_DOWN, and also on OUTSIDE; a CANCEL ends the same touch, so it plays
        // nothing. The | on booleans evaluates both comparisons.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                | event.getAction() == MotionEvent.ACTION_OUTSIDE) {

            // Every touched key sounds, right or wrong; only a key matching the token at
            // positionPlay advances the cursor and lets checkNodetoPlay light the next key. With
            // tokens do, do, re and the cursor at 0, touching Re only plays a sound, while
            // touching Do moves the cursor to 1 and sets Do pressed again. In free play no key
            // matches [""].
            if (v.getId() == R.id.btDo) {
                if (typeMusic == 0) {
                    playSound(R.raw.c1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_do);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_c);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_c);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("do")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btRe) {
                if (typeMusic == 0) {
                    playSound(R.raw.d1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_re);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_d);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_d);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("re")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btMi) {
                if (typeMusic == 0) {
                    playSound(R.raw.e1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_mi);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_e);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_e);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("mi")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btFa) {
                if (typeMusic == 0) {
                    playSound(R.raw.f1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_fa);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_f);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_f);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("fa")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btSol) {
                if (typeMusic == 0) {
                    playSound(R.raw.g1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_son);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_g);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_g);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("son")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btLa) {
                if (typeMusic == 0) {
                    playSound(R.raw.a1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_la);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_a);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_a);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("la")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btTi) {
                if (typeMusic == 0) {
                    playSound(R.raw.b1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_si);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_b);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_b);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("si")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (v.getId() == R.id.btDo2) {
                if (typeMusic == 0) {
                    playSound(R.raw.c2);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_do2);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_c2);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_c2);
                }
                // do2 is matched exactly here, so the plain Do key never consumes a do2 token.
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("do2")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            }
            // Both speaker images zoom on any down or outside event, whichever key it came from.
            imLoa.startAnimation(zoom);
            imLoa2.startAnimation(zoom);
        }

        // On release, unless all eight keys are held, CheckPress restores the expected highlight
        // after 300 ms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isPress())
                new CheckPress().execute();
        }
        // Returning false leaves the event to the button as well, so it still runs its own press
        // and release handling.
        return false;
    }

    /**
     * A new player per call lets notes overlap. create returns null when the resource cannot be
     * opened; the exception that follows is caught and logged, so that sound is skipped. The
     * completion listener is where each player is released.
     */
    private void playSound(int soundId) {
        try {
            mediaPlayer = MediaPlayer.create(this, soundId);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pauses the banner and sets isPause before the superclass call, so queued auto-play notes are
     * muted from here until onResume.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        isPause = true;
        super.onPause();
    }

    /**
     * Clears isPause after the superclass resume, which lets auto-play sound again; key touches
     * and animal buttons never read this flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        isPause = false;
    }

    /**
     * Destroys the banner and marks the activity paused, so PlayNode tasks still queued after
     * destruction play no sound.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        isPause = true;
        isStop = true;
        super.onDestroy();
    }
}
