/*
 * Supplies the second tutorial page by inflating its layout, with no listeners or state.
 */
package com.valmetra.offline.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetra.offline.player.R;

public class TutoPartTwo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View tuto = inflater.inflate(R.layout.fragment_tuto_2, container, false);

        return tuto;
    }


}
