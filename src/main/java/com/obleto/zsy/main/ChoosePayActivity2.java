/*
 * Runs the checkout screen for one order, identified by the "orderNo" extra. On each onResume it
 * either loads the available payment methods and the amount, or, once a payment has been handed
 * off, waits 1.5 s and queries the order status. Tapping a row sets currentPaymethod from the
 * loaded list. The pay button posts a pay request and then either opens a WeChat mini program or
 * opens WebviewActivity for the Alipay page, whose result is opened again with ACTION_VIEW.
 * isCheckOrder is the shared flag that switches onResume from loading methods to polling the
 * order, and the poll ends the screen with result code 220.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.widget.LoadingDialog;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePayActivity2 extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String orderNo;
    private TextView amount_tv;
    private RoundButton btn_pay;
    private LinearLayout llWeichat, llAlipay;
    private ImageView iv_choose_wechat, iv_choose_ali;
    private List<Paytmethod> paytmethods;
    /**
     * Set once a payment has been handed off to WeChat or the browser. From then on, each onResume
     * polls the order status instead of reloading the methods.
     */
    private boolean isCheckOrder;
    /**
     * Defaults to 1 when the extra is absent. Only type 1 callers get a cancellation result when
     * the user backs out.
     */
    private int orderType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        context = this;
        paytmethods = new ArrayList<>();
        findViewById(R.id.tv_back).setOnClickListener(this);
        orderNo = getIntent().getStringExtra("orderNo");
        orderType = getIntent().getIntExtra("orderType", 1);

        btn_pay = (RoundButton) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        llWeichat = (LinearLayout) findViewById(R.id.ll_pay_weichat);
        llWeichat.setOnClickListener(this);
        llAlipay = (LinearLayout) findViewById(R.id.ll_pay_alipay);
        llAlipay.setOnClickListener(this);
        iv_choose_wechat = (ImageView) findViewById(R.id.iv_choose_wechat);
        iv_choose_ali = (ImageView) findViewById(R.id.iv_choose_ali);
        amount_tv = (TextView) findViewById(R.id.amount_tv);

        // 初始化api
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled() || api.isWXAppInstalled()) {
            isInstallWeiChat = true;
        }
    }

    @Override
    public void onBackPressed() {
        // On OK, a type 1 order gets result code 220 with resultCode -2 before finishing. Other
        // order types finish without setting a result.
        MessageDialog.show(this, null, "确定要放弃付款吗？", getString(R.string.confirm), getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (orderType == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("resultCode", -2);
                            setResult(220, intent);
                        }
                        finish();
                        return false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Uses the same confirmation and -2 cancellation result as onBackPressed, so both
            // exits report alike.
            case R.id.tv_back:// 判断是否需要拦截
                MessageDialog.show(this, null, "确定要放弃付款吗？", getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                if (orderType == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("resultCode", -2);
                                    setResult(220, intent);
                                }
                                finish();
                                return false;
                            }
                        });
                break;

            case R.id.btn_pay: // 确认付款
                // Relies on currentPaymethod, which is filled either by the default pick in
                // requestPlayMethod or by a row tap.
                requestPlayInfo(orderNo);
                break;

            case R.id.ll_pay_weichat: //选择微信支付
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_wechat);
                // Returns null if the method list has not loaded yet or lacks this code.
                // requestPlayInfo then stops with a toast.
                currentPaymethod = getCurrentPaythod("WECHAT_SDK");
                break;

            case R.id.ll_pay_alipay: //选择支付宝
                btn_pay.setText("确认付款");
                setChooseView(iv_choose_ali);
                currentPaymethod = getCurrentPaythod("ALIPAY_WAP");
                break;
        }
    }

    //根据code 获取当前支付方式
    private Paytmethod getCurrentPaythod(String code) {
        // Does a linear search and returns the first entry whose code matches. It returns null
        // when no entry matches, including when the list is empty.
        for (Paytmethod paytmethod : paytmethods) {
            if (paytmethod.getCode().equals(code)) {
                return paytmethod;
            }
        }
        return null;
    }

    //选择支付方式
    public void setChooseView(ImageView iv) {
        // A non-empty tag on the target image makes this call do nothing. Otherwise both check
        // marks are cleared and only iv shows the check icon. The caller still updates
        // currentPaymethod in either case.
        if (iv.getTag().toString().length() > 0)
            return;
        iv_choose_wechat.setImageResource(0);
        iv_choose_ali.setImageResource(0);
        iv.setImageResource(R.mipmap.ic_pay_check);
    }

    /*
       微信支付需要传入data参数,data的值拼接一堆字段信息
   */
    private String getMinpaydata() {
        // Builds the minpaydata value, e.g. {"paytype":"SCAN","payProduct":"WECHAT_SDK"} from the
        // item's paytype and the method code. It returns an empty string when no method is chosen
        // or when JSON building fails.
        JSONObject param = new JSONObject();
        if (currentPaymethod != null) {
            try {
                //  "paytype":"SCAN","payProduct":"WECHAT_SDK",
                param.put("paytype", currentPaymethod.getItem().getPaytype());
                param.put("payProduct", currentPaymethod.getCode());
                return param.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    //请求支付参数
    private void requestPlayInfo(String orderNo) {

        // Guards every later dereference of currentPaymethod in this request and its callback.
        if (currentPaymethod == null) {
            ToastUtils.showShort("支付方式获取失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderno", orderNo);
        // The item's pay_type goes as a separate parameter, while its paytype goes only inside
        // minpaydata.
        params.put("pay_type", currentPaymethod.getItem().getPay_type());
        params.put("minpaydata", getMinpaydata());  //拼接字段参数值
        params.put("_apiname", "pay.pay.request");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {


                try {
                    // Only WECHAT_SDK takes the mini program path. Any other code is handled as
                    // Alipay and expects data.url in the response.
                    if (currentPaymethod.getCode().equals("WECHAT_SDK")) { //微信

                        if (isInstallWeiChat) { // 安装了微信
                            final String contentMessage = jsonObject.optString("data");
                            // The raw data string is appended as is. For example, data "abc" gives
                            // "/pages/pay/index?sendMsg=abc".
                            final String path = "/pages/pay/index?sendMsg=" + contentMessage;
                            final String userName = "YOUR_MINI_PROGRAM_ID";
                            minPay(userName, path);
                        } else
                            ToastUtils.showShort("请安装微信端!");
                    } else { //支付宝
                        // Opens the Alipay page with request code 1001. onActivityResult expects
                        // this screen to come back with result code 1001 and a "url" extra.
                        String url = jsonObject.getJSONObject("data").getString("url");
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("isAddToken", false);
                        intent.putExtra("isAlipyWeb", true);
                        startActivityForResult(intent, 1001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*微信支付*/
    public void minPay(final String userName, final String path) {
        LogUtils.e("跳转去微信敏付小程序支付=" + userName + "+" + path);

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        api.sendReq(req);
        // Set after sendReq, so that returning from WeChat makes onResume poll the order status.
        isCheckOrder = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tests the result code, not the request code. The web view must return 1001, and its
        // "url" is then opened by any app handling ACTION_VIEW, under request 1002.
        if (resultCode == 1001) {
            String url = data.getStringExtra("url");
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 1002);
        }
        // Android calls onActivityResult just before onResume. Setting the flag here therefore
        // makes the following onResume poll the order instead of reloading the methods.
        if (requestCode == 1002) {
            Log.e("2255", "支付宝支付结束，需要主动查询订单支付状态");
            isCheckOrder = true;
        }
    }

    /**
     * Gson fills one entry per element of the "paytmethod" array. isshow "1" shows the matching
     * row, and item carries the two type values sent in the pay request.
     */
    public class Paytmethod {
        /*
        "isshow": "1",
        "code": "ALIPAY_SDK",
        "payname": "支付宝支付",
        "canchoose": "1",
        "status": "1"
        item： "paytype":"WEB","pay_type":"BALANCE"
         */
        private String isshow;
        private String code;
        private String payname;
        private String canchoose;
        private String icon;
        private String status;
        private ItemBean item;

        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPayname() {
            return payname;
        }

        public void setPayname(String payname) {
            this.payname = payname;
        }

        public String getCanchoose() {
            return canchoose;
        }

        public void setCanchoose(String canchoose) {
            this.canchoose = canchoose;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public class ItemBean {
            private String paytype;
            private String pay_type;

            public String getPaytype() {
                return paytype;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }

            public String getPay_type() {
                return pay_type;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }
        }
    }

    /**
     * Kept across resumes. Once it is set, a reload of the methods does not change the default
     * selection.
     */
    private Paytmethod currentPaymethod;
    /**
     * Stays false unless initView finds WeChat installed.
     */
    private boolean isInstallWeiChat;

    /*获取支付方式*/
    private void requestPlayMethod() {
        // Runs on every onResume until a payment is handed off, and each successful response
        // replaces the whole method list.
        Map<String, String> params = new HashMap<>();
        params.put("orderno", orderNo);
        params.put("_apiname", "pay.pay.paytmethod");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("paytmethod");
                    paytmethods = GsonUtils.fromJsonList(jsonArray.toString(),
                            new TypeToken<List<Paytmethod>>() {
                            }.getType());

                    // Only the WECHAT_SDK and ALIPAY_WAP codes affect the UI. The first visible
                    // one in array order becomes the default when nothing is chosen yet. For
                    // example, [ALIPAY_WAP isshow 1, WECHAT_SDK isshow 1] preselects Alipay.
                    for (int i = 0; i < paytmethods.size(); i++) {
                        Paytmethod paytmethod = paytmethods.get(i);
                        if (paytmethod.getCode().equals("WECHAT_SDK")) {
                            if (paytmethod.getIsshow().equals("1")) { //是否显示 1显示,0隐藏
                                llWeichat.setVisibility(View.VISIBLE);
                                // On a reload, currentPaymethod still points to the entry from the
                                // previous list rather than the newly parsed one.
                                if (currentPaymethod == null) {
                                    setChooseView(iv_choose_wechat);
                                    currentPaymethod = paytmethod;
                                }
                            } else {
                                llWeichat.setVisibility(View.GONE);
                            }
                        }
                        if (paytmethod.getCode().equals("ALIPAY_WAP")) {
                            if (paytmethod.getIsshow().equals("1")) { //是否显示 1显示,0隐藏
                                llAlipay.setVisibility(View.VISIBLE);
                                if (currentPaymethod == null) {
                                    setChooseView(iv_choose_ali);
                                    currentPaymethod = paytmethod;
                                }
                            } else {
                                llAlipay.setVisibility(View.GONE);
                            }
                        }

                    }

                    // A missing or empty pay_amount shows "¥0", and any other value is shown after
                    // the ¥ sign unchanged.
                    String pay_amount = data.optString("pay_amount");
                    if (!TextUtils.isEmpty(pay_amount)) {
                        amount_tv.setText("¥" + pay_amount);
                    } else {
                        amount_tv.setText("¥0");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*主动查询订单支付结果*/
    private void requestCheckOrder() {

        // Maps pay_status "1" to resultCode 0. Any other value, including a missing one, maps to
        // -1. A successful response always finishes with result code 220.
        Map<String, String> params = new HashMap<>();
        params.put("orderno", orderNo);
        params.put("_apiname", "order.index.orderstatus");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    String pay_status = jsonObject.getJSONObject("data").optString("pay_status");
                    int resultCode = -1; //-1未支付,0已支付
                    switch (pay_status) {
                        case "1":// 已支付
                            resultCode = 0;
                            break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("resultCode", resultCode);
                    setResult(220, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog stays for 1500 ms before the query runs and is dismissed just before
        // the request starts. isCheckOrder is never cleared, so every later resume polls again.
        Log.e("2255", "收银台恢复了 isCheckOrder=" + isCheckOrder);
        if (isCheckOrder) {
            LoadingDialog.getInstance(this).setMessage("结果查询中").show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismissDialog();
                    requestCheckOrder();
                }
            }, 1500);

        } else {
            // Also covers the first resume after initView, which is where the methods are first
            // loaded.
            requestPlayMethod();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choosepay2;
    }
}
