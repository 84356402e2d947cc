/*
 * Main menu: it inflates R.layout.fragment_home, looks up ten buttons and wires a click handler on
 * each. Eight lesson buttons launch an activity with startActivity. btOther asks MainActivity to
 * load the fragment keyed "other". btLoa toggles isMusic, the one piece of state the lesson
 * handlers read. Those handlers cast getActivity() to MainActivity, so the fragment must be hosted
 * there.
 */
package com.belralix.kidslearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.belralix.kidslearning.MainActivity;
import com.belralix.kidslearning.R;
import com.belralix.kidslearning.activity.AddActivity;
import com.belralix.kidslearning.activity.CompareActivity;
import com.belralix.kidslearning.activity.CountingActivity;
import com.belralix.kidslearning.activity.DivisionActivity;
import com.belralix.kidslearning.activity.GameActivity;
import com.belralix.kidslearning.activity.MultiplicationActivity;
import com.belralix.kidslearning.activity.SubtractActivity;
import com.belralix.kidslearning.activity.TrueFalseActivity;

/**
 * Home menu. Each lesson button plays the click sound, unless btLoa muted it, and opens its own
 * activity on top of MainActivity, which stays underneath.
 */
public class HomeFragment extends Fragment {
    /**
     * Each lesson button is bound in onCreateView to one id in R.layout.fragment_home. If an id
     * were absent, findViewById would return null and the setOnClickListener call would throw.
     */
    private Button btCounting;
    private Button btTrue;
    private Button btAddition;
    private Button btSub;
    private Button btMulti;
    private Button btDivi;
    private Button btCompare;
    View rootView;
    private Button btGame;
    private ImageButton btOther, btLoa, btHeart, btLike;
    /**
     * Starts true, so a fresh instance plays click sounds until btLoa is pressed. Every lesson
     * handler reads it at click time, so a toggle takes effect on the very next click.
     */
    private boolean isMusic = true;


    public HomeFragment() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view.
        rootView=inflater.inflate(R.layout.fragment_home,container,false);
        btCounting = rootView.findViewById(R.id.btCounting);
        btTrue = rootView.findViewById(R.id.btTrue);
        btAddition = rootView.findViewById(R.id.btAdd);
        btSub = rootView.findViewById(R.id.btSub);
        btMulti = rootView.findViewById(R.id.btMul);
        btDivi = rootView.findViewById(R.id.btDivi);
        btCompare = rootView.findViewById(R.id.btCompare);
        btGame = rootView.findViewById(R.id.btGame);
        btOther = rootView.findViewById(R.id.btOther);
        // The icon is set only in the handler below. Before the first click, btLoa shows whatever
        // background the layout declares.
        btLoa=rootView.findViewById(R.id.btLoa);

        btCounting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast happens only when isMusic is true, while startActivity runs either way.
                if (isMusic) ((MainActivity) getActivity()).playButton();
                // The explicit Intent names the target class directly, and no extras are passed.
                startActivity(new Intent(getActivity(), CountingActivity.class));
            }
        });

        btTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), TrueFalseActivity.class));
            }
        });

        btAddition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), AddActivity.class));
            }
        });

        btSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), SubtractActivity.class));
            }
        });

        btMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), MultiplicationActivity.class));
            }
        });

        btDivi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), DivisionActivity.class));
            }
        });

        btCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), CompareActivity.class));
            }
        });

        btGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMusic) ((MainActivity) getActivity()).playButton();
                startActivity(new Intent(getActivity(), GameActivity.class));
            }
        });

        // Not gated by isMusic and plays no click sound. It swaps the shown fragment through
        // MainActivity.loadFragment with the "other" key instead of starting an activity.
        btOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).loadFragment("other");

            }
        });

        btLoa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag mutes the lesson buttons' click sound. It lives on the fragment instance
                // and is not written to savedInstanceState.
                if(isMusic){
                    isMusic = false;
                    btLoa.setBackgroundResource(R.drawable.ic_loa_mute);

                }else{
                    isMusic = true;
                    btLoa.setBackgroundResource(R.drawable.ic_loa_phat);
                }
            }
        });


        return rootView;
    }


}
