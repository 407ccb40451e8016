/*
 * Names the keys for values kept in a Tray AppPreferences store and gives access to that store.
 * getInstance builds one shared store on its first call and returns it on later calls.
 * getUserModel reads the JSON saved under the userinfo key and turns it into a UserModel with
 * GsonUtils.
 */
package com.obleto.zsy.instance;

import android.content.Context;
import android.text.TextUtils;

import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.utils.GsonUtils;

import net.grandcentrix.tray.AppPreferences;

public class AppPrefer {


    public static AppPreferences appPreferences;

    public static final String isFristStart = "isFristStart";

    //参数key
    public static final String userinfo ="userinfo"; //用户信息

    public static final String _dpi ="_dpi"; //手机分辨率
    public static final String _uuid ="_uuid"; //UUID

    public static final String mtoken ="mtoken"; //token

    /**
     * 当前默认城市
     */
    public static final String currentCity = "currentCity";
    public static final String currentCityCode = "currentCityCode";

    public static final String homeCache = "homecache";

    /**
     * 是否显示过隐私协议
     */
    public static final String isPrivacyPolicy = "isPrivacyPolicy";


    /**
     * The store is built from the first context passed, and later contexts are ignored.
     */
    public  static  AppPreferences getInstance(Context context){
        if (appPreferences==null)
        {
            appPreferences = new  AppPreferences(context);
        }
        return appPreferences;
    }


    /**
     * 用户信息
     *
     * @return
     */
    public static UserModel getUserModel(Context context) {
        // Uses a new store rather than the shared one, and returns null when nothing non-empty is
        // saved under userinfo.
        AppPreferences appPreferences = new AppPreferences(context);
        UserModel model = null;

        if (context != null) {
            if (!TextUtils.isEmpty(appPreferences.getString(AppPrefer.userinfo, ""))) {
                model = GsonUtils.fromJson(appPreferences.getString(AppPrefer.userinfo, ""), UserModel.class);
            }
        }
        return model;
    }
}
