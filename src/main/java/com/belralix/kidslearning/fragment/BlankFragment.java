/*
 * A fragment with no behavior of its own: it inflates R.layout.activity_main and returns that
 * view.
 */
package com.belralix.kidslearning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belralix.kidslearning.R;

public class BlankFragment extends Fragment {
    View rootView;
    public BlankFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        rootView= inflater.inflate(R.layout.activity_main,container,false);

        return rootView;

    }
}
