/*
 * Displays one contact record passed in the "model" intent extra as text and as a marker on an
 * AMap 2D map. initView reads the record, fills the text views and gets the map; initData, which
 * expects initView to have run, parses the coordinates, places the marker and builds the
 * navigation popup; each window focus gain then centers and zooms the camera. The phone icon asks
 * for confirmation before opening the dialer, and the map icon shows the popup.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.obleto.zsy.entity.BolhModel;
import com.obleto.zsy.widget.ChooseMapPop;

/**
 *联络详情
 */
public class LianlcDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_data;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_phone;
    private TextView tv_address;
    private BolhModel.DataBean.ListBeanX.ListBean listBean;
    private LatLng latlng;    //经纬度
    private MapView mapView;   //地图
    private AMap amap;     //高德地图
    private ChooseMapPop cmp;   //地图导航选择弹出层

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lianlc_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.back_btn).setOnClickListener(this);
        find(R.id.iv_phone).setOnClickListener(this);
        find(R.id.iv_map).setOnClickListener(this);

        // The extra must be present and of this type, since the text setup below dereferences it
        // without a check.
        listBean = (BolhModel.DataBean.ListBeanX.ListBean) getIntent().getSerializableExtra("model");
        tv_data = find(R.id.tv_data);
        tv_name = find(R.id.tv_name);
        tv_title = find(R.id.tv_title);
        tv_phone = find(R.id.tv_phone);
        tv_address = find(R.id.tv_address);

        //地图
        mapView = (MapView) find(R.id.map);
        // The MapView needs the activity lifecycle forwarded to it: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy further down.
        mapView.onCreate(savedInstanceState);
        if (amap == null) {
            amap = mapView.getMap();
        }
        amap.setMapType(AMap.MAP_TYPE_NORMAL);
        amap.getUiSettings().setZoomControlsEnabled(false);

        tv_data.setText(listBean.getName());
        tv_name.setText("联系人："+listBean.getUsername());
        tv_title.setText("职称："+listBean.getTitle());
        tv_phone.setText("电话："+listBean.getMobile());
        tv_address.setText("地址："+listBean.getCompany_area());
    }

    @Override
    protected void initData() {
        super.initData();
        // Any exception in this block is only logged, which can leave cmp or latlng null; onClick
        // and onWindowFocusChanged both check for that.
        try {
            //地图
            String company_name = listBean.getName();
            String company_area = listBean.getCompany_area();
            // Default coordinates used when the record's values cannot be parsed;
            // onWindowFocusChanged falls back to the same pair.
            double laty = 23.07973176,lngx = 113.32397461;
            try {
                laty = Double.valueOf(listBean.getLaty());
                // Longitude is assigned second, so when either parse fails it still holds the
                // default, and the catch resets latitude too. Example: "22.5" and "abc" set
                // latitude to 22.5, longitude then throws, and both end up at the defaults. A null
                // string also throws and lands in the same catch.
                lngx = Double.valueOf(listBean.getLngx());
            }catch (Exception e){
                //解析失败时纬度回退为默认值
                laty = 23.07973176;
            }
            //坐标
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_location);
            cmp = new ChooseMapPop(mContext,company_area,laty+"",lngx+"");
            latlng = new LatLng(laty,lngx);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(company_name);
            markerOptions.icon(icon);
            markerOptions.position(latlng);
            amap.addMarker(markerOptions);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so returning to this screen re-centers on the marker. If
        // latlng is still null the default coordinates are stored and used, and the zoom is then
        // set three levels below the map's maximum.
        if (hasFocus){
            if (latlng!=null) {
                amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
            }else {
                latlng = new LatLng(23.07973176,113.32397461);
                amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
            }
            amap.moveCamera(CameraUpdateFactory.zoomTo(amap.getMaxZoomLevel()-3));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_phone:
                // A missing or empty number makes the phone icon do nothing.
                if (listBean.getMobile()==null||TextUtils.isEmpty(listBean.getMobile())){
                    return;
                }
                MessageDialog.show(this, "呼叫", listBean.getMobile()).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Uri uri = Uri.parse("tel:" + listBean.getMobile());
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        mContext.startActivity(intent);
                        return false;
                    }
                });
                break;
            case R.id.iv_map:
                // cmp is null if initData failed before building it, and the click is then
                // ignored.
                if (cmp!=null) {
                    cmp.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }
}
