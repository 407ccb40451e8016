/*
 * Binds the text and image views of a detail layout and stores the "naid" extra from the intent,
 * but nothing in this class loads data or writes into those views, so they keep what the layout
 * defines. The back text closes the activity; item clicks and the start, stop and resume overrides
 * only defer to their defaults.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ZhuanjiaDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private ImageView image;
    private TextView tv_zhiwu;
    private TextView tv_zhuanye;
    private TextView tv_dangpai;
    private TextView tv_shehui;
    private TextView tv_jiangli;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private String naid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuanjia_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Null when the extra is missing; it is kept in the field and not read again in this
        // class.
        naid = getIntent().getStringExtra("naid");
        find(R.id.tv_back).setOnClickListener(this);

        image = find(R.id.image);
        tv_text1 = find(R.id.tv_text1);
        tv_text2 = find(R.id.tv_text2);
        tv_text3 = find(R.id.tv_text3);
        tv_zhiwu= find(R.id.tv_zhiwu);
        tv_zhuanye = find(R.id.tv_zhuanye);
        tv_dangpai= find(R.id.tv_dangpai);
        tv_shehui= find(R.id.tv_shehui);
        tv_jiangli= find(R.id.tv_jiangli);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }





    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Item taps do nothing here; no adapter in this class is given this listener.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
