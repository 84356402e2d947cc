/*
 * Builds and shows a new promotion dialog on each showMyAds call: one random index picks the icon,
 * name and line from parallel arrays, the install button opens that app's store page and closes
 * the dialog, and the close image just dismisses it. The activity given to the constructor hosts
 * the dialog and starts the store intent.
 */
package com.belralix.kidslearning.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralix.kidslearning.R;

import java.util.Random;

/**
 * The app's own promotion, shown when no interstitial is loaded: one of the maker's other apps,
 * picked at random, with a button to its store page.
 */
public class DialogAds {
    /**
     * The four arrays are parallel: index i in each describes one app, so they must keep the same
     * length and order, as the index is drawn from PACKAGES.length alone.
     */
    private static final String[] PACKAGES = {"com.belralix.kidsnumbers", "com.belralix.kidslearningenglish",
            "com.belralix.studywithkids", "com.belralix.iq", "com.belralix.braingames"};
    private static final int[] ICONS = {R.drawable.ic_kidsnumbers, R.drawable.ic_kids_english,
            R.drawable.ic_study_with_kids, R.drawable.ic_iq, R.drawable.ic_brain};
    private static final String[] NAMES = {"Kids Numbers", "Kids Learning English", "Study With Kids", "IQ",
            "Brain Games"};
    private static final String[] LINES = {"Count, read and write numbers.", "First English words for children.",
            "Learn letters, colours and shapes together.", "Puzzles that train young minds.",
            "Small games that make thinking fun."};

    private Activity activity;

    public DialogAds(Activity activity) {
        this.activity = activity;
    }

    public void showMyAds() {
        // A fresh Random on each call; app is final so the click listener can read it.
        final int app = new Random().nextInt(PACKAGES.length);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ads);
        ((ImageView) dialog.findViewById(R.id.imIcon)).setImageResource(ICONS[app]);
        ((TextView) dialog.findViewById(R.id.tvName)).setText(NAMES[app]);
        ((TextView) dialog.findViewById(R.id.tvMota)).setText(LINES[app]);
        dialog.findViewById(R.id.btInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(PACKAGES[app]);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.imClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The store app first; with none, the same page on the web.
     */
    private void openLink(String link) {
        try {
            // The market scheme is served by an installed store app; when no activity handles it,
            // startActivity throws ActivityNotFoundException and the catch opens the https page
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
        }
    }
}
