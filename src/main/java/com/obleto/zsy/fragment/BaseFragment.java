/*
 * The shared base for this app's fragments. onCreateView inflates getLayoutId, stores the root
 * view and then calls initView, and find looks views up in that stored root. find is only usable
 * once onCreateView has run, which holds inside initView.
 */
package com.obleto.zsy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主 Activity
     */
    protected Context mContext;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    protected <T extends View> T find(int id) {
        // An unchecked cast: the caller's target type decides T. A wrong type fails with
        // ClassCastException at the caller's assignment, and an unknown id yields null.
        return (T) rootView.findViewById(id);
    }

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始View
     */
    protected abstract void initView(View view, Bundle savedInstanceState);
}
