/*
 * Supplies the last tutorial page, whose go button ends the tutorial by finishing the hosting
 * activity.
 */
package com.valmetra.offline.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valmetra.offline.player.R;

public class TutoPartThree extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View tuto = inflater.inflate(R.layout.fragment_tuto_3, container, false);

        Button go = (Button) tuto.findViewById(R.id.go);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the whole host activity, not just this page, so every tutorial
                // page goes with it.
                getActivity().finish();
            }
        });

        return tuto;
    }
}
