package com.obleto.zsy.http;

import android.app.Activity;

import com.obleto.zsy.widget.LoadingDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import org.json.JSONObject;

/**
 * HttpRequest.post 的回调, 都在主线程
 */
public abstract class JsonResult {

    /** 发起请求的页面和它的加载框 (由 HttpRequest.post 设置) */
    Activity activity;
    LoadingDialog loadingDialog;

    /**
     * code 为 200: 整个返回 {"code","msg","data"}
     */
    public abstract void reqestSuccess(JSONObject response);

    /**
     * 其他 code (104 登录失效) 或网络错误: 提示 msg
     */
    public void requestFailure(int code, String msg) {
        FancyToast.showToast(activity, msg, FancyToast.ERROR, true);
    }

    /**
     * 成功和失败之后都会调用: 关闭加载框
     */
    public void requestFinish() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
