/*
 * Shows dialogs on the given context. A score dialog comes from an AlertDialog.Builder that is
 * kept in dia. A continue dialog cannot be cancelled, plays a win sound, and calls the stored
 * ContinueListener when its button is pressed.
 */
package com.belralix.kidslearning.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.belralix.kidslearning.R;
import com.belralix.kidslearning.sound.BeginSound;

public class BeginRating {
    Context context;
    AlertDialog.Builder dia;

    public BeginRating(Context context) {
        this.context = context;
    }

    /**
     * Builds the score dialog once; later calls reuse the builder with the new score.
     */
    public void show(int point) {
        // The first call sets the title, button and message. Later calls only replace the message
        // and call show on the builder again, which builds a new dialog each time.
        if (dia == null) {
            try {
                dia=  new AlertDialog.Builder(context);
                dia.setMessage("Your Score: " + point)
                        .setTitle("Time Up !")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id ) {
                            }
                        })
                        .show();
            } catch (Exception e) {
                // dia is assigned before show runs, so even if this call fails, later calls take
                // the else branch.
                e.printStackTrace();
            }
        } else {
            dia.setMessage("Your Score: " + point).show();
        }
    }

    /**
     * Kept in a field so that the button handler calls the listener passed to the latest
     * showContinue.
     */
    ContinueListener continueListener;

    public void showContinue(ContinueListener continueListener) {

        this.continueListener = continueListener;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //setting custom layout to dialog
        dialog.setContentView(R.layout.dialog_continue);
        // Back press and outside touches cannot close the dialog, so the button is the only way
        // out, and it always runs the callback.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btCon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is cancelled.
                BeginRating.this.continueListener.onContinueListener();
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The win sound plays on every call, before the dialog appears.
        new BeginSound(context).playWin();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
