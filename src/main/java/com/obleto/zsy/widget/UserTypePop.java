/*
 * Shows a list of UserTypeModel list entries in a popup, through a ChooseAreaAdapter, and hands
 * each item tap straight to the listener the caller passes in. The constructor stores the list and
 * listener and builds the adapter. init then inflates the layout, binds the adapter and listener
 * to the ListView, and sizes the popup to wrap its content. getRl_content exposes the inflated
 * container so callers can adjust it after construction.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obleto.zsy.adapter.ChooseAreaAdapter;
import com.obleto.zsy.entity.UserTypeModel;
import com.obleto.zsy.main.R;

import java.util.List;

public class UserTypePop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private List<UserTypeModel.DataBean.ListBean> list;
    private View view;
    private ListView lv_coin;
    private ChooseAreaAdapter adapter;
    private LinearLayout rl_content;
    private AdapterView.OnItemClickListener onItemClickListener;

    public UserTypePop(Context context, List<UserTypeModel.DataBean.ListBean> list, AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
        // The adapter must exist before init runs, because init attaches it to the list view.
        adapter = new ChooseAreaAdapter(context, list);
        init();
    }

    private void init() {

        view = LayoutInflater.from(context).inflate(R.layout.choose_area_pop, null);
        lv_coin = view.findViewById(R.id.lv_coin);
        rl_content = view.findViewById(R.id.rl_content);
        lv_coin.setAdapter(adapter);
        // The popup does not dismiss itself when an item is tapped; the caller's listener decides
        // what happens.
        lv_coin.setOnItemClickListener(onItemClickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //当点击别处时控件回收
        setFocusable(true);
    }

    /**
     * Filled in by init, which the constructor always calls, so this already holds the inflated
     * view's container when the object is handed out.
     */
    public LinearLayout getRl_content() {
        return rl_content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
