/*
 * Supplies a fragment whose view is the fragment_a layout, inflated without a parent, so no
 * container layout parameters apply to its root.
 */
package com.obleto.zsy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.zsy.main.R;

public class AFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_a, null);
    }
}
