/*
 * Wraps a SoundPool with a map from caller-chosen indices to loaded sound ids. initSounds must run
 * first, because it creates the pool, the map and the audio manager. Each play call uses the
 * current music stream volume for both channels.
 */
package com.belralix.kidslearning.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    private Context mContext;
    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
    private HashMap<Integer, Integer> mSoundPoolMap;

    public void initSounds(Context theContext) {

        mContext = theContext;
        // At most 15 sounds can play at the same time.
        mSoundPool =new SoundPool.Builder().setMaxStreams(15).build();
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addSound(int Index,int SoundID)
    {
        // The pool's sound id is stored under Index, replacing any earlier entry for that index.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }
    public void removeAllSound() {
        // Only the map is cleared; the loaded sounds stay in the pool.
        mSoundPoolMap.clear();
    }
    public void playSound(int index) {


        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If no sound was added under index, get returns null, and unboxing it throws a
        // NullPointerException.
        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
    }
    public void playFile(int index) {


        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Takes a raw SoundPool sound id, not a map key.
        mSoundPool.play(index, streamVolume, streamVolume, 1, 0, 1f);
    }
    public void playLoopedSound(int index) {

        float streamVolume;

        // Getting the user sound settings
        streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A loop value of -1 repeats the sound until it is stopped.
        mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);

    }

}
