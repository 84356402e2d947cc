/*
 * Runs the memory pairs game on a grid. deal fills cards with each picture twice in shuffled order
 * and faces with card backs; the adapter draws faces, so every change to faces is followed by
 * notifyDataSetChanged. turnCard reveals a card and remembers it in firstCard until a second one
 * comes. It then either counts a pair or, through the main-thread handler, flips both back after a
 * second while isWaiting blocks taps. The sixth pair shows the win dialog and a continue dialog
 * whose button deals again.
 */
package com.belralix.kidslearning.couple;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.belralix.kidslearning.R;
import com.belralix.kidslearning.adapter.ImageAdapter;
import com.belralix.kidslearning.dialog.BeginWin;
import com.belralix.kidslearning.rate.BeginRating;
import com.belralix.kidslearning.rate.ContinueListener;
import com.belralix.kidslearning.sound.BeginSound;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Memory pairs: every picture lies face down twice. Two turned cards that match stay up; two that
 * don't turn back after a pause. Hosted by MainActivity and by MemoryActivity, so it reaches
 * sounds and dialogs itself.
 */
public class ACoupleFragment extends Fragment {
    /**
     * Six pictures make a board of twelve cards; the win test compares pairs with this length.
     */
    private static final int[] PICTURES = {R.drawable.buoi, R.drawable.cam, R.drawable.cachua,
            R.drawable.chomchom, R.drawable.dua, R.drawable.duahau};
    private static final int CARD_BACK = R.drawable.card6;

    View rootView;
    /**
     * The hidden picture at each grid position, fixed from one deal until the next.
     */
    private ArrayList<Integer> cards = new ArrayList<>();
    /**
     * What each cell shows now: CARD_BACK or its picture.
     */
    private ArrayList<Integer> faces = new ArrayList<>();
    private ImageAdapter adapter;
    /**
     * firstCard is -1 while no card waits for its partner; pairs counts matched pairs since the
     * last deal.
     */
    private int firstCard = -1, pairs = 0;
    /**
     * Set while a mismatched pair waits to turn back, so no third card turns meanwhile.
     */
    private boolean isWaiting = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    BeginSound sound;
    BeginWin beginWin;

    public ACoupleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_acouple, container, false);
        sound = new BeginSound(getActivity());
        beginWin = new BeginWin(getActivity());
        GridView gridView = rootView.findViewById(R.id.gridView);
        adapter = new ImageAdapter(getActivity(), R.layout.item_img, R.id.ima, faces);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                turnCard(i);
            }
        });
        // deal calls adapter.notifyDataSetChanged, so it must run after the adapter is created
        // above.
        deal();
        return rootView;
    }

    private void deal() {
        cards.clear();
        faces.clear();
        for (int picture : PICTURES) {
            cards.add(picture);
            cards.add(picture);
            faces.add(CARD_BACK);
            faces.add(CARD_BACK);
        }
        Collections.shuffle(cards);
        firstCard = -1;
        pairs = 0;
        adapter.notifyDataSetChanged();
    }

    private void turnCard(int position) {
        // This also ignores a second tap on the waiting first card and taps on matched cards, as
        // both already show their picture.
        if (isWaiting || faces.get(position) != CARD_BACK) {
            return;
        }
        faces.set(position, cards.get(position));
        adapter.notifyDataSetChanged();
        if (firstCard < 0) {
            firstCard = position;
            return;
        }
        // Final copies for the delayed runnable; firstCard is reset at once so the next tap starts
        // a new pair.
        final int first = firstCard, second = position;
        firstCard = -1;
        if (cards.get(first).equals(cards.get(second))) {
            sound.playTrue();
            pairs++;
            if (pairs == PICTURES.length) {
                beginWin.showWin("win");
                new BeginRating(getActivity()).showContinue(new ContinueListener() {
                    @Override
                    public void onContinueListener() {
                        deal();
                    }
                });
            }
        } else {
            sound.playFalse();
            isWaiting = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    faces.set(first, CARD_BACK);
                    faces.set(second, CARD_BACK);
                    adapter.notifyDataSetChanged();
                    isWaiting = false;
                }
            }, 1000);
        }
    }
}
