/*
 * Shows the signed-in user's profile page. Each time the fragment resumes, it posts a
 * user.index.main request with the stored mtoken. It saves the JSON reply under the userinfo
 * preference, then redraws the header, the certification status line and a role-dependent set of
 * menu entries. Clicks on those entries open other screens, and several of them look the user
 * model up through AppPrefer again at click time, so they act on the same role and apply data that
 * set the visibility. A reply with code 104 clears the preference store and opens the login
 * screen.
 */
package com.obleto.zsy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.AddressManagerActivity;
import com.obleto.zsy.main.AuthenticationActivity;
import com.obleto.zsy.main.LoginActivity;
import com.obleto.zsy.main.MineSettingActivity;
import com.obleto.zsy.main.MyCodeActivity;
import com.obleto.zsy.main.MyJkdaActivity;
import com.obleto.zsy.main.MyYuyueActivity;
import com.obleto.zsy.main.OrderModuleActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.ShoucangActivity;
import com.obleto.zsy.main.WebviewActivity;
import com.obleto.zsy.main.YuyueCenterForJigouActivity;
import com.obleto.zsy.main.YuyueCenterForYiyuanActivity;
import com.obleto.zsy.utils.GlideRequestOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainMineFragment extends BaseFragment implements View.OnClickListener{
    private RoundedImageView image;//头像
    private TextView nickname_tv;//昵称1
    private TextView rolename_tv;//昵称2
    private TextView tv_reason;//认证描述

    /**
     * ll_type1, ll_ysc and rl_pp are hidden for every role value that setData handles.
     */
    private LinearLayout ll_type1;
    private RelativeLayout ll_ysc;
    private RelativeLayout rl_pp;
    private TextView tv_order1;//版权入驻
    /**
     * Hidden for every role value that setData handles.
     */
    private TextView tv_order2;//版权中心 || 我的订单
    private TextView tv_order3;//就诊人管理 || 我的收藏
    private TextView tv_order4;//健康档案 || 我的积分
    private TextView tv_order5;//预约管理 || 意见反馈
    private TextView tv_order6;//问诊管理 || 我的问诊
    private RelativeLayout tv_enter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        rolename_tv = (TextView) find(R.id.rolename_tv);
        nickname_tv = (TextView) find(R.id.nickname_tv);
        image = (RoundedImageView) find(R.id.image);
        tv_reason = (TextView) find(R.id.tv_reason);
        ll_type1 = (LinearLayout) find(R.id.ll_type1);
        rl_pp = (RelativeLayout) find(R.id.rl_pp);
        ll_ysc = (RelativeLayout) find(R.id.ll_ysc);

        tv_order6 = (TextView) find(R.id.tv_order6);
        tv_order6.setOnClickListener(this);

        find(R.id.rl_head).setOnClickListener(this);
        find(R.id.tv_set).setOnClickListener(this);
        find(R.id.tv_invite).setOnClickListener(this);

        tv_order1 = (TextView) find(R.id.tv_order1);
        tv_order1.setOnClickListener(this);
        tv_order2 = (TextView) find(R.id.tv_order2);
        tv_order3 = (TextView) find(R.id.tv_order3);
        tv_order3.setOnClickListener(this);
        tv_order4 = (TextView) find(R.id.tv_order4);
        tv_order4.setOnClickListener(this);
        tv_order5 = (TextView) find(R.id.tv_order5);
        tv_order5.setOnClickListener(this);
        tv_enter = (RelativeLayout) find(R.id.tv_enter);
        tv_enter.setOnClickListener(this);

        find(R.id.rl_my_order).setOnClickListener(this);
        find(R.id.rl_my_address).setOnClickListener(this);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Entries that depend on the account re-read the user model at
        // click time and do nothing when it is null.
        switch (view.getId()) {
            case R.id.rl_my_order://全部订单
                startActivity(new Intent(getActivity(), OrderModuleActivity.class));
                break;
            case R.id.rl_my_address://收货地址
                startActivity(new Intent(getActivity(),AddressManagerActivity.class));
                break;

            case R.id.tv_enter:
                UserModel userModel = AppPrefer.getUserModel(mContext);
                if (userModel == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, AuthenticationActivity.class);
                // Forwards the four certification fields so AuthenticationActivity can show the
                // current application. getData() and getApplyinfo() must both be non-null here, or
                // the click throws.
                intent.putExtra("reason", userModel.getData().getApplyinfo().getReason());
                intent.putExtra("status", userModel.getData().getApplyinfo().getStatus());
                intent.putExtra("type", userModel.getData().getApplyinfo().getType());
                intent.putExtra("applyid", userModel.getData().getApplyinfo().getApplyid());
                startActivity(intent);
                break;

            case R.id.tv_set://设置
                startActivity(new Intent(mContext, MineSettingActivity.class));
                break;

            case R.id.tv_invite://邀请好友
                startActivity(new Intent(mContext, MyCodeActivity.class));
                break;

            case R.id.tv_order1:
                //版权入驻
                UserModel userModel1 = AppPrefer.getUserModel(mContext);
                if (userModel1 == null) return;
                Intent intent1 = new Intent(mContext, WebviewActivity.class);
                // Opens the account's center URL from the saved model in the in-app web view.
                intent1.putExtra("url", userModel1.getData().getCenterUrl());
                startActivity(intent1);
                break;
            case R.id.tv_order3:
                //我的收藏
                Intent intent3 = new Intent(mContext, ShoucangActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_order4:
                //健康档案
                Intent intent4 = new Intent(mContext, MyJkdaActivity.class);
                startActivity(intent4);
                break;

            case R.id.tv_order5:
                //预约管理
                UserModel userModel5 = AppPrefer.getUserModel(mContext);
                if (userModel5 == null) return;
                // Only role "1" opens the appointment list; role "3" and every other role start
                // nothing. setData shows this entry only for role "1".
                if (userModel5.getData().getUserinfo().getRole().equals("1")) {
                    startActivity(new Intent(mContext, MyYuyueActivity.class));
                } else if (userModel5.getData().getUserinfo().getRole().equals("3")) {

                }
                break;
            case R.id.tv_order6:
                //问诊管理
                UserModel userModel6 = AppPrefer.getUserModel(mContext);
                if (userModel6 == null) return;
                // Roles "2" and "3" open the same YuyueCenterForYiyuanActivity, told apart by the
                // type extra (2 or 3). Role "5" opens YuyueCenterForJigouActivity with type 5. The
                // checks are separate ifs, but a role string equals at most one value, so at most
                // one screen starts and any other role does nothing.
                if (userModel6.getData().getUserinfo().getRole().equals("2")) {
                    Intent intent_6 = new Intent(mContext, YuyueCenterForYiyuanActivity.class);
                    intent_6.putExtra("type", 2);
                    startActivity(intent_6);
                }

                if (userModel6.getData().getUserinfo().getRole().equals("3")) {
                    Intent intent_6 = new Intent(mContext, YuyueCenterForYiyuanActivity.class);
                    intent_6.putExtra("type", 3);
                    startActivity(intent_6);
                }

                if (userModel6.getData().getUserinfo().getRole().equals("5")) {
                    Intent intent_6 = new Intent(mContext, YuyueCenterForJigouActivity.class);
                    intent_6.putExtra("type", 5);
                    startActivity(intent_6);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means that returning from any screen this fragment opened fetches the
        // profile again.
        showUserInfo();
    }

    /**
     * 显示用户基础信息
     */
    public void showUserInfo() {
        String token = AppPrefer.getInstance(mContext).getString("mtoken", "");
        // With no stored token, nothing is requested and the views keep whatever they already
        // show.
        if (token.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.index.main");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                try {
                    //保存数据
                    AppPrefer.getInstance(mContext).put("userinfo", data.toString());
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Code 104 is handled as a lost login: the preference store is cleared and
                // LoginActivity is opened with event set to 1. Other failure codes get only the
                // base class handling.
                if (code == 104) {
                    //登录失效
                    AppPrefer.getInstance(mContext).clear();
                    startActivity(new Intent().putExtra("event", 1).setClass(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Fills the header from the saved model, then applies the status switch and the role switch.
     * Both switches share one try block, so an exception in the status switch skips the role
     * visibility and is only printed. Examples are a null status string, which makes the String
     * switch throw, or missing apply info.
     */
    private void setData() {
        UserModel userModel = AppPrefer.getUserModel(mContext);
        if (userModel == null) {
            return;
        }

        // A nickname of "Lee" gives "Hi，Lee", with the full-width comma kept.
        nickname_tv.setText("Hi，" + userModel.getData().getUserinfo().getNickname());
        rolename_tv.setText(userModel.getData().getUserinfo().getRolename());
        // The avatar URL is loaded with the shared CENTER_LOGO Glide options into the rounded
        // image view.
        Glide.with(mContext).load(userModel.getData().getUserinfo().getHeaderpic()).apply(GlideRequestOptions.CENTER_LOGO).into(image);

        try {
            // Status "0" to "2" share start_color and differ only in text, while "3" uses
            // main_tab_text_n3. Any other value leaves the previous text and color in place.
            switch (userModel.getData().getApplyinfo().getStatus()) {
                case "0":
                    tv_reason.setText(getString(R.string.applicant_status_0));
                    tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                    break;
                case "1":
                    tv_reason.setText(getString(R.string.applicant_status_1));
                    tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                    break;
                case "2":
                    tv_reason.setText(getString(R.string.applicant_status_2));
                    tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                    break;
                case "3":
                    tv_reason.setText(getString(R.string.applicant_status_3));
                    tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n3));
                    break;
            }


            // Role "1" shows tv_order3, tv_order4 and tv_order5. Roles "2", "3" and "5" show
            // tv_order1 and tv_order6. Roles "4" and "6" show tv_order1 and tv_order3. ll_type1,
            // ll_ysc, rl_pp and tv_order2 are hidden for all six roles, and an unlisted role
            // changes no visibility.
            switch (userModel.getData().getUserinfo().getRole()) {
                case "1"://普通用户
                    //版权入驻
                    ll_type1.setVisibility(View.GONE);
                    //版权中心
                    ll_ysc.setVisibility(View.GONE);
                    //就诊人管理
                    rl_pp.setVisibility(View.GONE);
                    tv_order1.setVisibility(View.GONE);
                    //我的订单
                    tv_order2.setVisibility(View.GONE);
                    //我的收藏
                    tv_order3.setVisibility(View.VISIBLE);
                    //健康档案
                    tv_order4.setVisibility(View.VISIBLE);
                    //预约管理
                    tv_order5.setVisibility(View.VISIBLE);
                    tv_order6.setVisibility(View.GONE);
                    break;
                case "2"://问诊
                    //版权入驻
                    ll_type1.setVisibility(View.GONE);
                    //版权中心
                    ll_ysc.setVisibility(View.GONE);
                    //就诊人管理
                    rl_pp.setVisibility(View.GONE);
                    tv_order1.setVisibility(View.VISIBLE);
                    //我的订单
                    tv_order2.setVisibility(View.GONE);
                    //我的收藏
                    tv_order3.setVisibility(View.GONE);
                    //健康档案
                    tv_order4.setVisibility(View.GONE);
                    //预约管理
                    tv_order5.setVisibility(View.GONE);
                    tv_order6.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    //版权入驻
                    ll_type1.setVisibility(View.GONE);
                    //版权中心
                    ll_ysc.setVisibility(View.GONE);
                    //就诊人管理
                    rl_pp.setVisibility(View.GONE);
                    tv_order1.setVisibility(View.VISIBLE);
                    //我的订单
                    tv_order2.setVisibility(View.GONE);
                    //我的收藏
                    tv_order3.setVisibility(View.GONE);
                    //健康档案
                    tv_order4.setVisibility(View.GONE);
                    //预约管理
                    tv_order5.setVisibility(View.GONE);
                    tv_order6.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    //版权入驻
                    ll_type1.setVisibility(View.GONE);
                    //版权中心
                    ll_ysc.setVisibility(View.GONE);
                    //就诊人管理
                    rl_pp.setVisibility(View.GONE);
                    tv_order1.setVisibility(View.VISIBLE);
                    //我的订单
                    tv_order2.setVisibility(View.GONE);
                    //我的收藏
                    tv_order3.setVisibility(View.VISIBLE);
                    //健康档案
                    tv_order4.setVisibility(View.GONE);
                    //预约管理
                    tv_order5.setVisibility(View.GONE);
                    tv_order6.setVisibility(View.GONE);
                    break;
                case "5":
                    //版权入驻
                    ll_type1.setVisibility(View.GONE);
                    //版权中心
                    ll_ysc.setVisibility(View.GONE);
                    //就诊人管理
                    rl_pp.setVisibility(View.GONE);
                    tv_order1.setVisibility(View.VISIBLE);
                    //我的订单
                    tv_order2.setVisibility(View.GONE);
                    //我的收藏
                    tv_order3.setVisibility(View.GONE);
                    //健康档案
                    tv_order4.setVisibility(View.GONE);
                    //预约管理
                    tv_order5.setVisibility(View.GONE);
                    tv_order6.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    //版权入驻
                    ll_type1.setVisibility(View.GONE);
                    //版权中心
                    ll_ysc.setVisibility(View.GONE);
                    //就诊人管理
                    rl_pp.setVisibility(View.GONE);
                    tv_order1.setVisibility(View.VISIBLE);
                    //我的订单
                    tv_order2.setVisibility(View.GONE);
                    //我的收藏
                    tv_order3.setVisibility(View.VISIBLE);
                    //健康档案
                    tv_order4.setVisibility(View.GONE);
                    //预约管理
                    tv_order5.setVisibility(View.GONE);
                    tv_order6.setVisibility(View.GONE);
                // Case "6" runs on into default, which only breaks, so its settings stand as
                // written.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

}
