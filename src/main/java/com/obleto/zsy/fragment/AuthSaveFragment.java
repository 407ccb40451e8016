/*
 * Drives a form for applying for a role: the user enters a name, licence number, contact person,
 * mobile number, region and address, picks two images, then submits. initView reads the "typeId"
 * and "status" arguments, builds a three-level region picker from the area.json asset, and hides
 * the submit button for statuses "1" and "3". For any status other than "0", onViewCreated loads
 * the stored application and fills the form. Each newly picked image is compressed into the cache
 * and its local path is kept in cert or cert_title. On submit, each new image is uploaded with a
 * freshly fetched policy, its key is stored in up_cert or up_cert_title, and apply posts the form.
 * Permission results pass through EasyPermissions, which reopens the image selector with the same
 * request code.
 */
package com.obleto.zsy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.entity.AuthSaveModel;
import com.obleto.zsy.entity.City;
import com.obleto.zsy.entity.County;
import com.obleto.zsy.entity.Province;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.R;
import com.obleto.zsy.utils.CityUtils;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ImgCompress;

import ezy.ui.view.RoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AuthSaveFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private EditText et_title, et_no, et_applicant_name, et_applicant_mobile, et_area;
    private TextView tv_area;
    private ImageView iv_cert, iv_cert_title;
    /**
     * Local cache paths of the newly picked logo and licence images. Each stays null until a
     * compression succeeds in onActivityResult, and only a non-null path makes submit upload that
     * slot.
     */
    private String cert, cert_title;
    /**
     * Upload policy from the latest sys.upload.policy reply. The upload callbacks in onClick read
     * its dir to build the stored key, and each key is read right after its own upload finishes.
     */
    private AliPostImginfoModel aliModel;
    private RoundButton btn_submit;
    /**
     * Application state taken from the arguments. "0" gives an empty editable form; "2" loads the
     * stored data and keeps the submit button; "1" and "3" load it read-only and hide the button.
     */
    private String status = "0";
    /**
     * Role type sent with the load request. Submit refuses to continue while it is null.
     */
    private String typeId;
    /**
     * Keys of images already uploaded, as sent by apply. An empty key means the slot still needs
     * an upload, and a new pick clears the key.
     */
    private String up_cert = "", up_cert_title = "";
    private OptionsPickerView pvOptions;//地区选择框
    private List<Province> listProvince;
    private ArrayList<ArrayList<ArrayList<County>>> listCounty;//县级
    /**
     * area holds the "Province-City-County" text built by the picker. area_code is the chosen
     * county id sent with the form; it is also set from loaded data.
     */
    private String area = "", area_code = "";//行政区域联动

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_save;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // getArguments() must be non-null here. "status" falls back to "0" when the argument is
        // absent.
        typeId = getArguments().getString("typeId");
        status = getArguments().getString("status", "0");
        et_title = find(R.id.et_title);
        et_no = find(R.id.et_no);
        et_applicant_name = find(R.id.et_applicant_name);
        et_applicant_mobile = find(R.id.et_applicant_mobile);
        et_area = find(R.id.et_area);
        tv_area = find(R.id.tv_area);
        iv_cert = find(R.id.iv_cert);
        iv_cert_title = find(R.id.iv_cert_title);
        iv_cert.setOnClickListener(this);
        iv_cert_title.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        btn_submit = find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The picker is created once per fragment instance and reused whenever the view is
        // rebuilt.
        if (pvOptions == null) pvOptions = new OptionsPickerView<>(mContext);
        // The region picker data is built from the area.json asset only while listCounty has not
        // been built yet, so the picker is kept when the view is made again (the form shown anew).
        if (listCounty == null) {
            String province = CityUtils.getFromAssets(mContext, "area.json");
            // Asset text of length 0 or 1 is treated as no data, and the picker is then left
            // without options.
            if (province.length() > 1) {
                listProvince = GsonUtils.fromJsonList(province, new TypeToken<List<Province>>() {
                }.getType());
                dataInit((ArrayList<Province>) listProvince);
            }
        }
        // Any other status value leaves the button as the layout defines it.
        switch (status) {
            case "0":
            case "2":
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case "1":
            case "3":
                btn_submit.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status "0" is a new application, so nothing is fetched. Any other status fills the form
        // from the server copy through setInitData.
        if (!TextUtils.isEmpty(status) && !status.equals("0")) {
            getInitData();
        }
    }

    /**
     * Posts the token and type under auth.role.getmyapplyinfo and parses the whole reply JSON as
     * AuthSaveModel.
     */
    private void getInitData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        maps.put("type", typeId);
        maps.put("_apiname", "auth.role.getmyapplyinfo");
        HttpRequest.post(getActivity(), null, maps, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                AuthSaveModel model = GsonUtils.fromJson(data.toString(), AuthSaveModel.class);
                setInitData(model);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Sends the form. The area field is the visible text of tv_area, not the area variable, and
     * logo and licence_image must already hold upload keys. On success it shows a toast and
     * finishes the host activity.
     */
    private void apply() {
        Map<String, String> maps = new HashMap<>();
        maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        maps.put("name", et_title.getText().toString());
        maps.put("licence_number", et_no.getText().toString());
        maps.put("liaison", et_applicant_name.getText().toString());
        maps.put("liaison_mobile", et_applicant_mobile.getText().toString());
        maps.put("area", tv_area.getText().toString());
        maps.put("area_code", area_code);
        maps.put("address", et_area.getText().toString());
        maps.put("logo", up_cert);
        maps.put("licence_image", up_cert_title);
        maps.put("_apiname", "auth.role.applycell");
        HttpRequest.post(getActivity(), null, maps, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                FancyToast.showToast(mContext, getString(R.string.commit_success),FancyToast.SUCCESS,true);
                getActivity().finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    private void setInitData(AuthSaveModel model) {
        // Status "1" or "3" locks every input and both image views, so the data can be viewed but
        // not edited.
        if (!TextUtils.isEmpty(status) && status.equals("1") || status.equals("3")){
            // 表单不可编辑
            et_title.setEnabled(false);
            et_no.setEnabled(false);
            et_applicant_name.setEnabled(false);
            et_applicant_mobile.setEnabled(false);
            tv_area.setEnabled(false);
            et_area.setEnabled(false);
            iv_cert.setEnabled(false);
            iv_cert_title.setEnabled(false);
        }
        // Both stored image keys are copied into up_cert and up_cert_title. A submit with no new
        // picks therefore skips uploading and calls apply directly. The images shown come from
        // getLogoImg and getLicenceImage, while the keys come from getLogo and getLicence_image.
        et_title.setText(model.getData().getName());
        et_no.setText(model.getData().getLicence_number());
        et_applicant_name.setText(model.getData().getLiaison());
        et_applicant_mobile.setText(model.getData().getLiaison_mobile());
        tv_area.setText(model.getData().getArea());
        area_code = model.getData().getArea_code();
        et_area.setText(model.getData().getAddress());
        up_cert = model.getData().getLogo();
        Glide.with(getActivity())
                .load(model.getData().getLogoImg())
                .apply(GlideRequestOptions.ADD_PICTURES)
                .into(iv_cert);
        up_cert_title = model.getData().getLicence_image();
        Glide.with(getActivity())
                .load(model.getData().getLicenceImage())
                .apply(GlideRequestOptions.ADD_PICTURES)
                .into(iv_cert_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in order, and the first one that fails shows its warning and stops
            // the submit.
            case R.id.btn_submit:
                if (typeId == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_utype),FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(et_title.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.office_name_),FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(et_no.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.cert_no_),FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(et_applicant_name.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.applicant_),FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(et_applicant_mobile.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.applicant_mobile_),FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(tv_area.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_),FancyToast.WARNING,true);
                    return;
                }
                // The address must be at least five characters long: "No. 1" (5 characters)
                // passes, "Rd 9" (4) does not.
                if (TextUtils.isEmpty(et_area.getText().toString()) || et_area.getText().toString().length() < 5) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_info),FancyToast.WARNING,true);
                    return;
                }
                // An image slot counts as filled by either a new local pick or a stored key.
                if (cert == null && TextUtils.isEmpty(up_cert)) {
                    FancyToast.showToast(mContext, getString(R.string.office_),FancyToast.WARNING,true);
                    return;
                }
                if (cert_title == null && TextUtils.isEmpty(up_cert_title)) {
                    FancyToast.showToast(mContext, getString(R.string.up_license_),FancyToast.WARNING,true);
                    return;
                }
                // Both keys set means nothing was picked since the data was loaded or last
                // uploaded, so the form is posted without any upload.
                if (!TextUtils.isEmpty(up_cert) && !TextUtils.isEmpty(up_cert_title)) {
                    apply();
                    break;
                }
                // Otherwise the uploads are chained: the logo first, then the licence image in its
                // callback, then apply. A null path answers 200 at once, so a slot without a new
                // pick keeps its key. Example: only a new licence image picked gives cert null, so
                // up_cert is unchanged and up_cert_title becomes dir + ".jpeg".
                getPostImgInfo(cert, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == 200) {
                            // The key is the policy's dir plus ".jpeg", the same suffix passed to
                            // PutFileUtils.putFile for the upload.
                            up_cert = cert == null ? up_cert : aliModel.getDir() + ".jpeg";
                            getPostImgInfo(cert_title, new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    if (msg.what == 200) {
                                        up_cert_title = cert_title == null ? up_cert_title : aliModel.getDir() + ".jpeg";
                                        apply();
                                    } else {
                                        // On failure the logo key stays set but this one is
                                        // cleared, so a retry uploads the newly picked images
                                        // again, because the check above needs both keys.
                                        up_cert_title = "";
                                    }
                                    return false;
                                }
                            });
                        } else {
                            // Clearing the logo key on failure makes the next submit upload it
                            // again instead of going straight to apply.
                            up_cert = "";
                        }
                        return false;
                    }
                });
                break;
            case R.id.iv_cert:
                // Request code 7 marks the logo slot and 8 marks the licence slot. The same code
                // goes to the permission request, so onPermissionsGranted reopens the selector for
                // the same slot, and onActivityResult matches on the code.
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector
                            .create(mContext)
                            .showCamera(true)
                            .single()
                            .start(getActivity(), 7);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 7, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.iv_cert_title:
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector
                            .create(mContext)
                            .showCamera(true)
                            .single()
                            .start(getActivity(), 8);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 8, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.tv_area:
                // Choosing an entry in the picker sets tv_area, area and area_code through the
                // listener set in dataInit.
                pvOptions.show();
                break;
        }
    }

    /**
     * Fetches an upload policy, stores it in aliModel, then uploads the file at path with
     * PutFileUtils.putFile and passes callBack on; callers treat what == 200 as success. If
     * reading the reply throws before the upload starts, the exception is only printed and
     * callBack is not called from here, so the submit chain stops without a message.
     */
    public void getPostImgInfo(String path, Handler.Callback callBack) {
        if (path == null) { // no new pick: the slot keeps its stored key
            callBack.handleMessage(Message.obtain(null, 200));
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        maps.put("_apiname", "sys.upload.policy");
        HttpRequest.post(getActivity(), null, maps, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                Gson gson = new Gson();
                try {
                    JSONObject policy = data.getJSONObject("data");
                    aliModel = gson.fromJson(policy.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile(getActivity(), aliModel, new File(path), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only successful results for codes 7 and 8 are handled. The first selected path is
        // compressed into a fixed cache file for each slot, so a later pick overwrites the earlier
        // file.
        if ((requestCode == 7 || requestCode == 8) && resultCode == Activity.RESULT_OK) {
            File outFile = null;
            if (requestCode == 7) {
                outFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/unit_img.jpg");
            } else if (requestCode == 8) {
                outFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/business_img.jpg");
            }
            ArrayList<String> mSelectPaths = new ArrayList<>();
            mSelectPaths.addAll(data.getStringArrayListExtra("select_result"));
            ImgCompress.saveImg(getActivity(), new File(mSelectPaths.get(0)), outFile, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // After a 200 from the compression, the slot's local path is set and its key
                    // cleared, so the next submit uploads the new image. NODISKCACHE keeps Glide
                    // from showing an older disk-cached copy stored under the same file path.
                    if (msg.what == 200) {
                        switch (requestCode) {
                            case 7:
                                cert = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/unit_img.jpg";
                                up_cert = "";
                                Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/unit_img.jpg").apply(GlideRequestOptions.NODISKCACHE).into(iv_cert);
                                break;
                            case 8:
                                cert_title = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/business_img.jpg";
                                up_cert_title = "";
                                Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/business_img.jpg").apply(GlideRequestOptions.NODISKCACHE).into(iv_cert_title);
                                break;
                        }
                    }
                    return false;
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reopens the selector with the code that asked for permission, so 7 or 8 picks an image
        // for the matching slot. It does so only when both permissions are now held.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MultiImageSelector
                    .create(mContext)
                    .showCamera(true)
                    .single()
                    .start(getActivity(), requestCode);
        }
    }

    /**
     * 拒绝权限
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission was permanently denied; otherwise
        // a denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 城市选择-地区
     *
     * @param listProvince --省级数据源
     */
    private void dataInit(final ArrayList<Province> listProvince) {
        // Builds index-parallel lists: listCity[i] holds the cities of province i, and
        // listCounty[i][j] holds the counties of city j in province i, matching the picker's three
        // linked columns.
        final ArrayList<ArrayList<City>> listCity = new ArrayList<>();//市级
        listCounty = new ArrayList<>();
        for (int i = 0; i < listProvince.size(); i++) { //遍历省份
            ArrayList<City> CityList = listProvince.get(i).getArea();   //该省份的所有城市
            listCity.add(CityList);//添加城市
            ArrayList<ArrayList<County>> County_AreaList = new ArrayList<>();//该城市的所有地区列表
            for (int j = 0; j < CityList.size(); j++) {//遍历该省份的所有城市
                ArrayList<County> AreaList = CityList.get(j).getArea();//该城市对应地区所有数据
                County_AreaList.add(AreaList);//添加该城市所有地区数据
            }
            listCounty.add(County_AreaList);//添加地区数据
        }
        pvOptions.setPicker(listProvince, listCity, listCounty, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);
        // The picker opens at the first province, city and county.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                try {
                    String provinceName = listProvince.get(options1).getName();
                    String cityName = listCity.get(options1).get(options2).getName();
                    String countyName = listCounty.get(options1).get(options2).get(options3).getName();
                    area = provinceName + "-" + cityName + "-" + countyName;
                    tv_area.setText(area);
                    area_code = listCounty.get(options1).get(options2).get(options3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
