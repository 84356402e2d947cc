/*
 * Shows a page of tappable rows, each of which opens the store listing of another app. Every row's
 * listener passes a fixed application id to openLink. openLink first tries the store app's details
 * scheme and, if starting that activity throws, opens the web store page for the same id.
 */
package com.belralix.kidslearning.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belralix.kidslearning.R;

public class OtherFragment extends Fragment {

    View rootView;
    /**
     * One row per promoted app, each bound to a view id in fragment_other.
     */
    private LinearLayout btBao,btBus,btKid,btIQ,btBrain,btStudy,btKidsNumber,btKidsEnglish,btTA,btBomb,btJackal,btTank
            ,btMemory,btRush;


    public OtherFragment() {
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_other, container, false);
        btTA= rootView.findViewById(R.id.btTiengAnh);
        btBao= rootView.findViewById(R.id.btBao);
        btBus= rootView.findViewById(R.id.btBus);
        btKid= rootView.findViewById(R.id.btBe);
        btIQ= rootView.findViewById(R.id.btIQ);
        btBrain= rootView.findViewById(R.id.btBrain);
        btStudy= rootView.findViewById(R.id.btStudyWithKids);
        btKidsEnglish= rootView.findViewById(R.id.btKidsEnglish);
        btKidsNumber= rootView.findViewById(R.id.btKidsNumber);
        btBomb= rootView.findViewById(R.id.btBomb);
        btJackal= rootView.findViewById(R.id.btJackal);
        btTank= rootView.findViewById(R.id.btTank);
        btMemory= rootView.findViewById(R.id.btMemory);
        btRush= rootView.findViewById(R.id.btRush);
        // Each listener differs only in the application id it passes; openLink builds both store
        // addresses from that id.
        btRush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.rushattack");
            }
        });
        btBomb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.datbom");
            }
        });
        btTank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.tank");
            }
        });
        btJackal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.carrescue");
            }
        });
        btMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.sampledev.memorygames");
            }
        });
        btBrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.braingames");
            }
        });
        btStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.studywithkids");
            }
        });
        btKidsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.kidsnumbers");
            }
        });
        btKidsEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.kidslearningenglish");
            }
        });
        btIQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.iq");
            }
        });
        btKid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.tudientim");
            }
        });
        btBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("belralix.com.timbushn");
            }
        });
        btBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.tintuc24h");
            }
        });
        btTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.belralix.screencapture");
            }
        });


        return rootView;
    }
    /**
     * The first intent targets an installed store app; if startActivity throws (for example, when
     * no app handles that scheme), the catch opens the same listing over https in a browser
     * instead.
     */
    private void openLink(String link){
        try {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="
                        +link));
                startActivity(intent);
        } catch (Exception e) {

                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+link)));
        }
    }

}
