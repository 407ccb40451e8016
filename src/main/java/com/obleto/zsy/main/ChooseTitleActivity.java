/*
 * Shows a list of entries fetched from sys.public.professlist and returns the tapped entry's id
 * and name to the caller. The list starts empty and is filled when the response arrives. A tap
 * marks only that entry as selected, sets the result and finishes the screen.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obleto.zsy.adapter.ChooseTitleAdapter;
import com.obleto.zsy.entity.TitleModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseTitleActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rlv_content;
    private List<TitleModel.DataBean.ListBean> mList;
    private ChooseTitleAdapter chooseTitleAdapter;
    /**
     * Chosen by the caller through the "type" extra and defaulting to 1. It picks the result code
     * that is sent back.
     */
    private int type = 1;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);

        find(R.id.tv_back).setOnClickListener(this);
        rlv_content = (RecyclerView) find(R.id.rlv_content);
        mList = new ArrayList<>();
        chooseTitleAdapter = new ChooseTitleAdapter(R.layout.item_title_layout, mList);
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(chooseTitleAdapter);
        chooseTitleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every select flag before marking the tapped one, so at most one entry is
                // marked. The screen closes right after.
                for (TitleModel.DataBean.ListBean bean : mList) {
                    bean.setSelect(0);
                }
                mList.get(position).setSelect(1);
                chooseTitleAdapter.notifyDataSetChanged();
                String professid = mList.get(position).getId();
                String professName = mList.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("professid", professid);
                intent.putExtra("professName", professName);
                // Type 1 returns result code 20 and any other type returns 40, both with
                // "professid" and "professName" extras.
                if (type == 1) {
                    setResult(20, intent);
                }else {
                    setResult(40, intent);
                }
                finish();
            }
        });
        // Called after the adapter is attached, so the response only has to refill mList and
        // notify the adapter.
        getProfesslist();
    }

    public void getProfesslist() {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("_apiname", "sys.public.professlist");


            HttpRequest.post(this, null, params, new JsonResult() {
                @Override
                public void reqestSuccess(JSONObject data) {
                    try {
                        // Parses the whole response into TitleModel and replaces the list
                        // contents. Any exception is only logged. If getData() or getList() yields
                        // null, the list is already cleared but the adapter is not notified.
                        TitleModel titleModel = GsonUtils.fromJson(data.toString(), TitleModel.class);
                        mList.clear();
                        mList.addAll(titleModel.getData().getList());
                        chooseTitleAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Adds nothing beyond the base handling, so the list simply stays empty on
                // failure.
                @Override
                public void requestFailure(int code, String msg) {
                    super.requestFailure(code, msg);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
