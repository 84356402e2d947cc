package com.belralix.kidslearning.adapter;

import android.content.Context;

import com.belralix.kidslearning.R;

import java.util.ArrayList;

/**
 * The language dialog's flags: each cell inflates layoutId and shows its flag in R.id.ima.
 */
public class NumberAdapter extends ImageAdapter {

    public NumberAdapter(Context context, int layoutId, ArrayList<Integer> flags) {
        super(context, layoutId, R.id.ima, flags);
    }
}
