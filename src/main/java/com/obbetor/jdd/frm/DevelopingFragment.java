package com.obbetor.jdd.frm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbetor.jdd.R;

/**
 * Stands in for a section that is closed for now: a notice that it is being developed.
 */
public class DevelopingFragment extends Fragment {

    public static DevelopingFragment instance() {
        return new DevelopingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_developing, container, false);
    }
}
