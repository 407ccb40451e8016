/*
 * A popup that lists every installed app able to handle a geo: view intent for the given place.
 * Tapping an app starts that app directly with a copy of the intent and closes the popup. The
 * constructor builds the intent, queries the apps and creates one 48dp row for each.
 * showAtLocation shows a toast instead of the popup when the query found no apps.
 */
package com.obleto.zsy.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.ViewHelper;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.List;

/**
 * 地图导航选择: 列出手机上能打开 geo: 地址的地图应用, 点选后把地点交给它
 */
public class ChooseMapPop extends PopupWindow {

    private Context context;
    /**
     * This is the template intent for every row; the rows copy it before sending, so it is never
     * changed.
     */
    private Intent mapIntent;
    /**
     * The list is filled once in the constructor, so an app installed while the popup exists does
     * not appear.
     */
    private List<ResolveInfo> mapApps;

    /**
     * lat/lng 为空时只按名称搜索
     */
    public ChooseMapPop(Context context, String name, String lat, String lng) {
        this.context = context;
        // The same URI that is used for the query is used to start the app, so every listed app
        // can open it.
        mapIntent = new Intent(Intent.ACTION_VIEW, geoUri(name, lat, lng));
        PackageManager pm = context.getPackageManager();
        mapApps = pm.queryIntentActivities(mapIntent, 0);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_map, null);
        LinearLayout ll_maps = view.findViewById(R.id.ll_maps);
        for (final ResolveInfo app : mapApps) {
            TextView tv = new TextView(context);
            tv.setText(app.loadLabel(pm));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(context.getResources().getColor(R.color.main_color));
            tv.setTextSize(15);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying the intent and setting an explicit class opens the chosen app
                    // directly, without the system chooser.
                    Intent intent = new Intent(mapIntent);
                    intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    ChooseMapPop.this.context.startActivity(intent);
                    dismiss();
                }
            });
            ll_maps.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dp2px(context, 48)));
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take the back key and outside touches, so they close it.
        setFocusable(true);
        // The transparent background is what lets an outside touch dismiss the popup on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private static Uri geoUri(String name, String lat, String lng) {
        // The name is URI-encoded so spaces and Chinese characters survive in the query; a null
        // name becomes an empty query.
        String label = Uri.encode(name == null ? "" : name);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            // With no coordinates, "0,0" plus q asks the map app to search by the name alone.
            return Uri.parse("geo:0,0?q=" + label);
        }
        // Example: lat "30.5", lng "114.3" and name "A" give geo:30.5,114.3?q=30.5,114.3(A), which
        // places a pin labelled with the name at that point.
        return Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + label + ")");
    }

    /**
     * 没有地图应用时只提示, 不弹出
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // When the query found no apps, the user gets a warning toast and the empty popup never
        // opens.
        if (mapApps.isEmpty()) {
            FancyToast.showToast(context, "未找到地图应用，请先安装", FancyToast.WARNING, true);
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
