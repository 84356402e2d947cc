/*
 * Game menu screen: it inflates R.layout.fragment_game, binds five buttons and routes each click
 * to the hosting activity. Every handler first calls MainActivity.playButton. It then does one of
 * three things: asks MainActivity.loadFragment to swap in a fragment by a string key ("memory",
 * "piano" or "number_game"), starts PuzzleSplashActivity, or goes back. The casts require the host
 * activity to be a MainActivity.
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
import com.belralix.kidslearning.puzzle.PuzzleSplashActivity;

public class GameFragment extends Fragment {
    View rootView;
    private Button btMemory;
    private Button btPuzzle, btNumber;
    private Button btPiano;
    private ImageButton btBack;


    public GameFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_game,container,false);
        btMemory = rootView.findViewById(R.id.btMemory);
        btPuzzle = rootView.findViewById(R.id.btPuzzle);
        btBack = rootView.findViewById(R.id.btBackGame);
        btNumber = rootView.findViewById(R.id.btNumber);
        btPiano= rootView.findViewById(R.id.btPiano);
        // The string keys must match the ones MainActivity.loadFragment recognises.
        btMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).playButton();


                ((MainActivity) getActivity()).loadFragment("memory");
            }
        });
        btPiano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).playButton();



                ((MainActivity) getActivity()).loadFragment("piano");
            }
        });

        btPuzzle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).playButton();
                // Unlike the other game buttons, the puzzle opens a separate activity rather than
                // a fragment inside MainActivity.
                startActivity(new Intent(getActivity(), PuzzleSplashActivity.class));

            }
        });

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).playButton();
                // Back is delegated to the activity's own back handling, so what appears next
                // depends on how MainActivity handles back presses.
                getActivity().onBackPressed();
            }
        });
        btNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).playButton();


                ((MainActivity) getActivity()).loadFragment("number_game");

            }
        });
        return rootView;
    }
}
