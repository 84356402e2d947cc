/*
 * A fragment screen with eight note keys, eight animal-sound buttons, an instrument picker, a song
 * picker and a Play button, all sounding raw resources through short-lived MediaPlayer instances.
 * Songs live in two parallel lists: alSong holds space-separated note tokens with "-" marking line
 * breaks, and alLoi holds lyric lines joined by " - ". Both are indexed by song grid position,
 * with entry 0 empty for free play. Play queues one PlayNode task per token, which waits, updates
 * the lyric line and sounds the note through play(). Picking a song starts guided play instead:
 * checkNodetoPlay highlights the next expected key, onTouch advances the cursor when that key is
 * hit, and CheckPress restores the highlight after a release, while typeMusic chooses among four
 * sound sets in both paths.
 */
package com.belralix.kidslearning.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
 * Registered as the touch listener of all eight note keys, so onTouch tells them apart by view id
 * rather than through separate listeners.
 */
public class PianoFragment extends Fragment implements View.OnTouchListener {
    private ImageView btCat, btDog, btCow, btSheep, btGoat, btPig, btChick, btHorse;
    View rootView;
    private ImageView btPlay;
    private ImageView btSong;
    /**
     * The eight note keys in scale order; btSol and btTi answer to the note names "son" and "si"
     * in the song strings.
     */
    private Button btDo, btRe, btMi, btFa, btSol, btLa, btTi, btDo2;
    private ImageView btChoose;
    /**
     * Drawable ids shown in the instrument dialog, rebuilt on each opening; their order fixes the
     * typeMusic value each grid cell yields, with index 0 for the first icon.
     */
    private ArrayList<Integer> instrumentIcons = new ArrayList<>();
    /**
     * Drawable ids shown in the song dialog; cells 0 to 6 line up with the alSong and alLoi
     * entries, and cell 7 opens the store-link dialog instead.
     */
    private ArrayList<Integer> listSong = new ArrayList<>();
    /**
     * Note strings per song, split on single spaces, so runs of spaces yield empty tokens that act
     * as rests, and a lone "-" token marks a new lyric line.
     */
    private ArrayList<String> alSong = new ArrayList<>();
    /**
     * Lyric strings per song, split on " - " into lines; kept the same length as alSong so one
     * index serves both lists.
     */
    private ArrayList<String> alLoi = new ArrayList<>();
    /**
     * positionSong indexes the song lists and typeMusic selects the sound set (0 to 3).
     * positionCau is the lyric line for Play, positionPlay is the guided-play cursor into
     * mangNotes, and positionCauUser is its lyric line. soundIndex only carries the random pick of
     * the animal buttons.
     */
    private int positionSong = 0, typeMusic = 0, positionCau = 0, positionPlay = 0, positionCauUser = 0, soundIndex = 0;
    /**
     * Holds only the most recently created player; earlier ones are released by their own
     * completion listeners.
     */
    private MediaPlayer mediaPlayer;
    private Random ran = new Random();
    private ImageView imLoa, imLoa2;
    private Animation zoom;
    private TextView tvLoi;
    /**
     * mangLoi holds the lyric lines for Play, while mangNotes and mangCauUser hold the tokens and
     * lyric lines for guided play; mangCauUser stays null until a song is picked.
     */
    private String[] mangLoi, mangNotes, mangCauUser;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_piano, container, false);
        btDo = rootView.findViewById(R.id.btDo);
        btRe = rootView.findViewById(R.id.btRe);
        btMi = rootView.findViewById(R.id.btMi);
        btFa = rootView.findViewById(R.id.btFa);
        btSol = rootView.findViewById(R.id.btSol);
        btLa = rootView.findViewById(R.id.btLa);
        btTi = rootView.findViewById(R.id.btTi);
        btDo2 = rootView.findViewById(R.id.btDo2);

        tvLoi = rootView.findViewById(R.id.tvLoi);
        btCat = rootView.findViewById(R.id.btCat);
        btChick = rootView.findViewById(R.id.btChick);
        btDog = rootView.findViewById(R.id.btDog);
        btCow = rootView.findViewById(R.id.btCow);
        btGoat = rootView.findViewById(R.id.btGoat);
        btSheep = rootView.findViewById(R.id.btSheep);
        btPig = rootView.findViewById(R.id.btPig);
        btHorse = rootView.findViewById(R.id.btHorse);

        // Each animal button draws ran.nextInt(n), which falls in 0..n-1, and plays the matching
        // clip, so n must equal the number of branches; for example, nextInt(4) picks one of the
        // four cat clips.
        btCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(4);
                if (soundIndex == 0) {
                    playSound(R.raw.cat1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.cat2);
                } else if (soundIndex == 2) {
                    playSound(R.raw.cat3);
                } else if (soundIndex == 3) {
                    playSound(R.raw.cat4);
                }
            }
        });
        btChick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(3);
                if (soundIndex == 0) {
                    playSound(R.raw.chicken1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.chicken2);
                } else if (soundIndex == 2) {
                    playSound(R.raw.chicken3);
                }
            }
        });
        btDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(4);
                if (soundIndex == 0) {
                    playSound(R.raw.dog1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.dog2);
                } else if (soundIndex == 2) {
                    playSound(R.raw.dog3);
                } else if (soundIndex == 3) {
                    playSound(R.raw.dog4);
                }
            }
        });
        btCow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(2);
                if (soundIndex == 0) {
                    playSound(R.raw.cow1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.cow2);
                }
            }
        });
        btGoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(2);
                if (soundIndex == 0) {
                    playSound(R.raw.goat1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.goat2);
                }
            }
        });
        // This button has a single clip, so no random pick is made.
        btSheep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.sheep1);
            }
        });
        btPig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(3);
                if (soundIndex == 0) {
                    playSound(R.raw.pig1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.pig2);
                } else if (soundIndex == 2) {
                    playSound(R.raw.pig3);
                }
            }
        });
        btHorse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundIndex = ran.nextInt(3);
                if (soundIndex == 0) {
                    playSound(R.raw.horse1);
                } else if (soundIndex == 1) {
                    playSound(R.raw.horse2);
                } else if (soundIndex == 2) {
                    playSound(R.raw.horse3);
                }
            }
        });

        btChoose = rootView.findViewById(R.id.btChoose);
        btSong = rootView.findViewById(R.id.btSong);
        imLoa = rootView.findViewById(R.id.imLoa1);
        imLoa2 = rootView.findViewById(R.id.imLoa2);
        // Only stores the chosen instrument; nothing sounds until the next key press or song.
        btChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListTool();
            }
        });
        btPlay = rootView.findViewById(R.id.btPlay);
        // Starts automatic playback of the song picked in the song dialog, or of entry 0 if none
        // was picked. If the lookup or the call throws, it retries with entry 0, whose empty note
        // string queues a single silent task.
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playSong(alSong.get(positionSong), alLoi.get(positionSong));
                } catch (Exception e) {
                    playSong(alSong.get(0), alLoi.get(0));
                    e.printStackTrace();
                }
            }
        });
        btSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListSong();

            }
        });

        // The fragment's own onTouch handles all eight keys, so one handler both sounds the note
        // and advances guided play.
        btDo.setOnTouchListener(this);
        btRe.setOnTouchListener(this);
        btMi.setOnTouchListener(this);
        btFa.setOnTouchListener(this);
        btSol.setOnTouchListener(this);
        btLa.setOnTouchListener(this);
        btTi.setOnTouchListener(this);
        btDo2.setOnTouchListener(this);

        // Entry 0 of both lists is empty and is the free-play entry, matching the first cell of
        // the song dialog.
        alSong.add("");
        alLoi.add("");

        // The adds are interleaved, but each list receives exactly seven entries in the same song
        // order, so alSong.get(i) and alLoi.get(i) belong together for i from 0 to 6.
        alLoi.add("A B C D E F G - H I J K L M N O P - Q R S - T U V - W X - Y and Z - Now I know my A B C - Next time won’t you sing with me?");
        alLoi.add("Happy birthday to you. - Happy birthday to you. - Happy birthday, Happy birthday. - Happy birthday to you.");
        alLoi.add("Jingle bells, jingle bells, jingle all the way - Oh! what fun it is to ride, in a one-horse open sleigh - Jingle bells, jingle bells, jingle all the way - Oh! what fun it is to ride in a one horse open sleigh");
        alSong.add("do do son son la la son - fa fa mi mi re re re re do - son son fa - mi mi re - son son son - fa mi mi re - do do son son la la son - fa fa mi mi re re do");
        alSong.add("do do re do fa mi - do do re do son fa - do do do2 la fa mi son - la la la fa son fa");
        // Each three-space gap splits into two empty tokens, which Play turns into silent 450 ms
        // beats and guided play skips over.
        alSong.add("mi mi mi   mi mi mi   mi son do re mi - fa fa fa   fa mi mi mi re re mi re son - mi mi mi   mi mi mi   mi son do re mi - fa fa fa   fa mi mi mi son son fa re do");
        alSong.add("son son son re mi mi re   si si la la son - re son son son re mi mi re   si si la la son - re re son son son - re re son son son - son son son son son son - son son son son son son - son son son re mi mi re   si si la la son");
        alLoi.add("Old Macdonald had a farm.. Ee i ê i oh ! - And on his farm he had some chicks.. Ee i ê i oh ! - With a cluck cluck here. - And a cluck cluck there. - Here a cluck, there a cluck. - Everywhere a cluck cluck. - Old Macdonald had a farm.. Ee i ê i oh ! ");
        alSong.add("son son re re - mi mi mi mi re - do do si si - la la son - re re re do do - si si si la - son re re re do do do - do si si si la - son son re re - mi mi mi mi re - do do si si - la la son");
        // This song has no lyrics, so its lyric arrays become [""] and the lyric text stays blank
        // while it plays.
        alLoi.add("");
        alSong.add("do re mi do   do re mi do - mi fa son   mi fa son - son la son fa mi do - son la son fa mi do - do son do - do son do");
        alLoi.add("Are you sleeping? Are you sleeping? - Brother John, Brother John - Morning bells are ringing. - Morning bells are ringing. - Ding Dong Ding - Ding Dong Ding");
        // Starts as [""] from the free-play entry, so onTouch can read mangNotes[0] before any
        // song is chosen; an empty token never matches a key, so the cursor stays at 0 and
        // mangCauUser is never read.
        mangNotes = alSong.get(positionSong).split(" ");

        // The same zoom animation runs on both imLoa views after every key sound.
        zoom = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom);

        // The completion callback is empty; the banner request below is made right away without
        // waiting for initialization to finish.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    /**
     * Opens a title-less dialog of instrument icons; clear() runs first so reopening the dialog
     * does not append the four icons again.
     */
    private void showListTool() {
        instrumentIcons.clear();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        GridView gridView = dialog.findViewById(R.id.gridView);
        instrumentIcons.add(R.drawable.ic_piano2);
        instrumentIcons.add(R.drawable.ic_sao);
        instrumentIcons.add(R.drawable.ic_guitar);
        instrumentIcons.add(R.drawable.ic_xylophone);
        gridView.setAdapter(new ImageAdapter(getActivity(), R.layout.item_img, R.id.ima, instrumentIcons));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is stored as typeMusic. The order of the instrumentIcons.add
                // calls below must match the instrument branches in play() and onTouch().
                typeMusic = i;
                dialog.cancel();
            }
        });
        dialog.show();

    }

    private void playSong(String song, String loi) {
        positionCau = 0;
        // Lyric lines are split on " - ", so the nth "-" note token lines up with lyric line n.
        mangLoi = loi.split(" - ");
        String[] arr = song.split(" ");
        for (int i = 0; i < arr.length; i++) {
            new PlayNode().execute(arr[i]);
        }
    }


    /**
     * Maps a note name to the raw clip of the current instrument. The checks use contains and run
     * in order, so "do2" is kept out of the first branch by its extra test and reaches the last
     * one. Tokens with no note name, such as "" or "-", play nothing, as does any typeMusic
     * outside 0 to 3.
     */
    public void play(String note) {
        //do re mi fa son la si do2
        if (note.contains("do") && !note.contains("do2")) {
            if (typeMusic == 0) {
                playSound(R.raw.c1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_do);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_c);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_c);
            }
        } else if (note.contains("re")) {
            if (typeMusic == 0) {
                playSound(R.raw.d1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_re);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_d);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_d);
            }
        } else if (note.contains("mi")) {
            if (typeMusic == 0) {
                playSound(R.raw.e1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_mi);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_e);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_e);
            }
        } else if (note.contains("fa")) {
            if (typeMusic == 0) {
                playSound(R.raw.f1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_fa);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_f);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_f);
            }
        } else if (note.contains("son")) {
            if (typeMusic == 0) {
                playSound(R.raw.g1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_son);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_g);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_g);
            }
        } else if (note.contains("la")) {
            if (typeMusic == 0) {
                playSound(R.raw.a1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_la);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_a);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_a);
            }
        } else if (note.contains("si")) {
            if (typeMusic == 0) {
                playSound(R.raw.b1);
            } else if (typeMusic == 1) {
                playSound(R.raw.sao_si);
            } else if (typeMusic == 2) {
                playSound(R.raw.guitar_b);
            } else if (typeMusic == 3) {
                playSound(R.raw.xylophone_b);
            }
        } else if (note.contains("do2")) {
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


    /**
     * Opens the song dialog; choosing a cell resets guided play to the start of that song and
     * shows its first lyric line.
     */
    private void showListSong() {
        listSong.clear();
        final Dialog dialog = new Dialog(getActivity());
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
        gridView.setAdapter(new ImageAdapter(getActivity(), R.layout.item_img, R.id.ima, listSong));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cells 0 to 6 index the song lists directly; cell 7 has no song entry.
                positionSong = i;
                // Cell 7 opens a second dialog of store links and then falls through with
                // positionSong 0, so guided play returns to free play.
                if (i == 7) {
                    //show dialog more app
                    positionSong = 0;
                    dialog.cancel();
                    final Dialog dialog2 = new Dialog(getActivity());
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.fragment_other2);
                    LinearLayout btIQ = (LinearLayout) dialog2.findViewById(R.id.btIQ);
                    LinearLayout btWithKids = (LinearLayout) dialog2.findViewById(R.id.btStudyWithKids);
                    LinearLayout btApple = (LinearLayout) dialog2.findViewById(R.id.btApple);
                    LinearLayout btKidsLearningEnglish = (LinearLayout) dialog2.findViewById(R.id.btKidsLearningEnglish);
                    LinearLayout btKidsLearning = (LinearLayout) dialog2.findViewById(R.id.btKidsLearning);
                    LinearLayout btKidsNumbers = (LinearLayout) dialog2.findViewById(R.id.btKidsNumbers);
                    // Each link button passes a package name to openLink.
                    btIQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.iq");
                        }
                    });
                    btWithKids.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.studywithkids");
                        }
                    });
                    btKidsLearning.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.kidslearning");
                        }
                    });
                    btKidsLearningEnglish.setOnClickListener(new View.OnClickListener() {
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
                    btApple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink("com.belralix.apple");
                        }
                    });
                    dialog2.show();

                }
                dialog.cancel();
                // Both guided-play cursors restart so the new song begins at its first note and
                // first lyric line.
                positionPlay = 0;
                positionCauUser = 0;
                // Notes are split on single spaces, the same way playSong splits them, so guided
                // and automatic play walk the same token sequence.
                mangNotes = alSong.get(positionSong).split(" ");
                // Splits on " - " into the song's lines, as playSong does. Lyrics "" give [""],
                // and entry 0 is always safe to show.
                mangCauUser = alLoi.get(positionSong).split(" - ");
                tvLoi.setText(mangCauUser[0]);
                // Highlights the first expected key, skipping any leading empty or "-" tokens.
                checkNodetoPlay();
            }
        });
        dialog.show();
    }

    private void openLink(String s) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + s)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + s)));
        }
    }


    /**
     * Uses non-short-circuit & over all eight keys, so it returns true only when every key reports
     * pressed at once; a single highlighted key makes it false.
     */
    private boolean isPress() {
        return btDo.isPressed() & btDo2.isPressed() & btRe.isPressed() & btMi.isPressed() & btFa.isPressed()
                & btSol.isPressed() & btLa.isPressed() & btTi.isPressed();
    }

    /**
     * Waits 300 ms off the main thread, then calls checkNodetoPlay on the main thread to set the
     * expected key's pressed state again after a release.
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


    /**
     * Moves the guided-play cursor past tokens that are not notes and marks the next expected key
     * as pressed. Empty tokens are skipped without touching the lyric, "-" tokens also step to the
     * next lyric line, and the method recurses until it rests on a note or wraps. For example,
     * with tokens ["do","","-","re"] and the cursor at 1, it steps to 2, then to 3 with the next
     * lyric line, and presses btRe.
     */
    private void checkNodetoPlay() {
        // Past the last note, guided play starts the song again from its first note and lyric
        // line. In free play mangNotes is [""] and the cursor stays at 0.
        if (positionPlay == mangNotes.length) {
            positionPlay = 0;
            positionCauUser = 0;
            tvLoi.setText(mangCauUser[0]);
        }
        if (positionSong > 0) {
            if (!mangNotes[positionPlay].equalsIgnoreCase("")) {
                if (mangNotes[positionPlay].equalsIgnoreCase(" ") | mangNotes[positionPlay].equalsIgnoreCase("-")) {
                    positionPlay++;
                    // Caps the lyric index at the last line, so a song with fewer lyric lines than
                    // "-" tokens, or with none, keeps showing its last line.
                    if (positionCauUser < mangCauUser.length - 1) {
                        positionCauUser++;
                    }
                    tvLoi.setText(mangCauUser[positionCauUser]);
                    checkNodetoPlay();
                } else {
                    // Matching is by trimmed, case-insensitive name; a token that matches none of
                    // the eight names presses no key and leaves the cursor on it.
                    if (mangNotes[positionPlay].trim().equalsIgnoreCase("do")) {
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
                        btTi.setPressed(true);
                    } else if (mangNotes[positionPlay].trim().equalsIgnoreCase("do2")) {
                        btDo2.setPressed(true);
                    }
                }
            } else {
                positionPlay++;
                checkNodetoPlay();
            }
        }
    }

    /**
     * Sounds the key on DOWN, and also on OUTSIDE; a CANCEL ends the same touch and plays nothing.
     * A key advances the song only when it matches the token at positionPlay. A wrong key still
     * sounds but leaves the cursor where it is.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN and ACTION_OUTSIDE both sound a note; other actions only reach the ACTION_UP
        // check below.
        boolean touchDown = motionEvent.getAction() == MotionEvent.ACTION_DOWN;
        boolean touchOutside = motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE;
        if (touchDown | touchOutside) {
            if (view.getId() == R.id.btDo) {
                if (typeMusic == 0) {
                    playSound(R.raw.c1);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_do);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_c);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_c);
                }
                // Compares the trimmed token at the cursor, so the cursor moves only on the
                // expected key; checkNodetoPlay then skips rests and line breaks and lights the
                // next key, or wraps at the end.
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("do")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            } else if (view.getId() == R.id.btRe) {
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
            } else if (view.getId() == R.id.btMi) {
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
            } else if (view.getId() == R.id.btFa) {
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
            } else if (view.getId() == R.id.btSol) {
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
            } else if (view.getId() == R.id.btLa) {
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
            } else if (view.getId() == R.id.btTi) {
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
            } else if (view.getId() == R.id.btDo2) {
                if (typeMusic == 0) {
                    playSound(R.raw.c2);
                } else if (typeMusic == 1) {
                    playSound(R.raw.sao_do2);
                } else if (typeMusic == 2) {
                    playSound(R.raw.guitar_c2);
                } else if (typeMusic == 3) {
                    playSound(R.raw.xylophone_c2);
                }
                if (mangNotes[positionPlay].trim().equalsIgnoreCase("do2")) {
                    positionPlay++;
                    checkNodetoPlay();
                }
            }
            // Runs on every sounded key, whether it matched the song or not.
            imLoa.startAnimation(zoom);
            imLoa2.startAnimation(zoom);
        }
        // On release, unless all eight keys read as pressed, CheckPress restores the expected
        // key's highlight 300 ms later.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (!isPress()) {
                new CheckPress().execute();
            }
        }
        // Returning false leaves the event to the Button itself, so its normal pressed-state and
        // click handling still run.
        return false;
    }

    /**
     * Creates a new player for every sound, so a new sound does not stop one that is still
     * playing, and each player releases itself on completion. MediaPlayer.create returns null when
     * the resource cannot be prepared; the resulting exception is caught and printed, so a failed
     * clip is simply silent.
     */
    private void playSound(int id) {
        try {
            mediaPlayer = MediaPlayer.create(getActivity(), id);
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
     * Plays one token for playSong: the background step only sleeps, and the lyric update and the
     * sound happen in onPostExecute on the main thread.
     */
    class PlayNode extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // 450 ms per token sets the tempo; a "-" token adds 700 ms more as a pause between
            // lines.
            SystemClock.sleep(450);
            if (strings[0].contains(" ")) {
                SystemClock.sleep(100);
            }
            // positionCau is advanced before this task's onPostExecute reads it, so the new lyric
            // line appears at the end of the pause, just before the next note.
            if (strings[0].contains("-")) {
                positionCau++;
                SystemClock.sleep(700);
            }
            return strings[0];
        }

        @Override
        protected void onPostExecute(String s) {
            // If a song has fewer lyric lines than breaks, the index runs past mangLoi; the
            // exception is caught, so the note still sounds and the previous line stays on screen.
            try {
                tvLoi.setText(mangLoi[positionCau]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The token is trimmed so play() sees the bare note name.
            play(s.trim());
            super.onPostExecute(s);
        }
    }

    /**
     * Forwards the pause to the banner; the null check covers a fragment whose view was never
     * created.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the banner after the fragment resumes, with the same null guard as onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Destroys the banner along with the fragment so its resources are freed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
