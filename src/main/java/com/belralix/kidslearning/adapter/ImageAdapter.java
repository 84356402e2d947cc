/*
 * Grid adapter whose items are drawable ids; getView turns each id into the image of one cell, and
 * reuses recycled cells so that only the picture changes.
 */
package com.belralix.kidslearning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One cell per drawable id: each cell inflates layoutId and shows its drawable in imageViewId.
 */
public class ImageAdapter extends ArrayAdapter<Integer> {
    /**
     * Both ids come from the constructor; the view with imageViewId inside the layout must be an
     * ImageView, as getView casts it.
     */
    private int layoutId, imageViewId;

    public ImageAdapter(Context context, int layoutId, int imageViewId, ArrayList<Integer> drawables) {
        super(context, layoutId, drawables);
        this.layoutId = layoutId;
        this.imageViewId = imageViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated; a recycled one keeps its layout and just gets the new
        // image below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        ((ImageView) convertView.findViewById(imageViewId)).setImageResource(getItem(position));
        return convertView;
    }
}
