package com.belralix.kidslearning.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.belralix.kidslearning.R;

import java.util.Random;

/**
 * Plays the app's short clips. Only the context is kept at construction, so an activity can build
 * one as a field before it is attached; each call makes its own MediaPlayer and plays at once.
 */
public class BeginSound {
    private Context context;
    private Random random = new Random();

    public BeginSound(Context context) {
        this.context = context;
    }

    public void playButton() {
        play(R.raw.but);
    }

    public void playTrue() {
        play(random.nextBoolean() ? R.raw.chinh_xac : R.raw.dungrui);
    }

    public void playFalse() {
        play(random.nextBoolean() ? R.raw.sai_roi : R.raw.sairui);
    }

    public void playWin() {
        play(random.nextBoolean() ? R.raw.very_good : R.raw.be_gioi_qua);
    }

    /**
     * MediaPlayer.create returns null when the clip can't be prepared; the sound is then skipped.
     */
    public void play(int rawId) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, rawId);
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
}
