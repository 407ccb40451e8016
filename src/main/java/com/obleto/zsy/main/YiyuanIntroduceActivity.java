/*
 * Shows a hospital's introduction as grouped name/value rows. On each resume it posts the id from
 * the "id" extra to the introduction API and parses data.list into YiyuanInfoModel groups. It then
 * rebuilds ll_tab1_content with one title view per group, followed by one content view per entry.
 * The back view finishes the screen.
 */
package com.obleto.zsy.main;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.stx.xhb.xbanner.XBanner;
import com.obleto.zsy.entity.YiyuanInfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院介绍-VIP
 */
public class YiyuanIntroduceActivity extends BaseActivity implements View.OnClickListener,XBanner.OnItemClickListener{
    private String id;

    private LinearLayout ll_tab1_content;
    private NestedScrollView nsv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // The hospital id is the "id" extra, set by YiyuanInfoVipActivity.
        id = getIntent().getStringExtra("id");

        nsv = find(R.id.nsv);
        ll_tab1_content = find(R.id.ll_tab1_content);

        find(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, rebuilding the whole list each time.
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yiyuan_introduce;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /* 获取医院介绍 */
    public void requestData(){
        // Posts the hospital id and the stored mtoken, or "" if there is none.
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "hosp.index.hospmechainfo");
        map.put("hospid", id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(this,"",map,new JsonResult(){
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    // A missing "data" or "list" throws before removeAllViews, so the previous
                    // content stays on screen.
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray listArray = dataObject.getJSONArray("list");
                    List<YiyuanInfoModel> models = GsonUtils.fromJsonList(listArray.toString(), new TypeToken<List<YiyuanInfoModel>>(){}.getType());
                    // 清空主容器
                    ll_tab1_content.removeAllViews();

                    for(int i=0; i<models.size(); i++){
                        YiyuanInfoModel model = models.get(i);
                        // 表头
                        View title = LayoutInflater.from(mContext).inflate(R.layout.view_yiyuan_info_title,null);
                        TextView tv_title = title.findViewById(R.id.tv_title);
                        tv_title.setText(model.getName());
                        ll_tab1_content.addView(title);
                        // Each entry becomes one row, with its name in tv_content1 and its value
                        // in tv_content2. For example, a group with two entries adds a title and
                        // two rows.
                        for(int j=0; j<model.getList().size(); j++){
                            YiyuanInfoModel.ListBean listBean = model.getList().get(j);
                            // 内容
                            View content = LayoutInflater.from(mContext).inflate(R.layout.view_yiyuan_info_content,null);
                            TextView tv_content1 = content.findViewById(R.id.tv_content1);
                            TextView tv_content2 = content.findViewById(R.id.tv_content2);
                            tv_content1.setText(listBean.getName());
                            tv_content2.setText(listBean.getValue());
                            ll_tab1_content.addView(content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int errorType, String errorMsg) {
                // On failure, the earlier content stays in place.
                super.requestFailure(errorType, errorMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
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
