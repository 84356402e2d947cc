/*
 * Shows a short result popup with a smiling or crying emoji, a title and a sound, and closes it
 * after two seconds. showWin is the only entry point. The dialog, emoji view, shake animation,
 * sound player and timer are each built on first use, kept in fields and reused by later calls.
 * Any result other than "win" counts as a loss and also shakes the emoji.
 */
package com.belralix.kidslearning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belralix.kidslearning.R;
import com.belralix.kidslearning.sound.BeginSound;

public class BeginWin {
    Context context;
    Dialog dialog;
    ImageView imgEmoji;
    CountDownTimer countDownTimer;
    BeginSound sound;
    Animation animationThua;



    public BeginWin(Context mContext) {
        this.context=mContext;
        }

        /**
         * result must not be null, because equals is called on it. The first branch updates the
         * existing dialog, and the second inflates R.layout.dialog_win once.
         */
        public void showWin(String result) {
        if (dialog != null) {
            if (result.equals("win")) {
                dialog.setTitle("Very Good !");
                imgEmoji.setImageResource(R.drawable.smile);

            } else {
                dialog.setTitle("Try Again !");
                imgEmoji.setImageResource(R.drawable.cry);
                imgEmoji.startAnimation(animationThua);
            }
        } else {
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_win);
            imgEmoji = dialog.findViewById(R.id.imgEmoji);
            if (animationThua==null){
                animationThua= AnimationUtils.loadAnimation(context,R.anim.shake_anim);}
            if (result.equals("win")) {
                dialog.setTitle("Very Good !");
                imgEmoji.setImageResource(R.drawable.smile);

            } else {
                dialog.setTitle("Try Again !");
                imgEmoji.setImageResource(R.drawable.cry);
                imgEmoji.startAnimation(animationThua);
            }

        }
        // BeginSound is created on the first call and reused. The same "win" test picks playWin or
        // playFalse.
        if(result.equals("win")){
            if (sound!=null)
                sound.playWin();
            else {
                sound=new BeginSound(context);
                sound.playWin();
            }
        }
        else {
            if (sound!=null)
                sound.playFalse();
            else {
                sound=new BeginSound(context);
                sound.playFalse();
            }

        }
        dialog.show();
        // Close the dialog automatically after two seconds
        if (countDownTimer!=null) countDownTimer.start();
        else{
            // Runs for 2000 ms with empty 1000 ms ticks. Later calls call start() on this same
            // object instead of creating another timer.
            countDownTimer=new CountDownTimer(2000,1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        // cancel runs only if the dialog is still showing. Any exception is
                        // printed and swallowed.
                        if(dialog.isShowing()) dialog.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }



    }
}
