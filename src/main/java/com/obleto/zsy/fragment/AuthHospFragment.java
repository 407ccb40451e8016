/*
 * Runs a form for applying as an institution: name, licence number, contact name and phone, a
 * province-city-county area from a picker, a street address, and two pictures (logo and licence).
 * initView reads the typeId and status arguments and sets up the views, the submit button and the
 * area picker, and onViewCreated fills the form from an earlier application. Each picture passes a
 * permission check, a single-image selector and compression, and the result records a local path.
 * Submit validates the form, uploads new pictures one after the other, then posts everything
 * through apply().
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
import com.obleto.zsy.entity.AuthHospModel;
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

/**
 * 认证--机构
 */
public class AuthHospFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private EditText et_title, et_no, et_area, et_applicant_name, et_applicant_mobile;//机构名称,执业许可证号,详细地址,申请人
    private RoundButton btn_submit;//上传
    private ImageView iv_cert, iv_license;//机构标识,执业许可证
    private TextView tv_area;
    private String status = "0";//审核状态 0 未审核 1 审核中 2 未通过 3 通过
    private String typeId;//用户的type
    /**
     * Local paths of freshly compressed picks; they stay null until the user picks a picture for
     * that slot.
     */
    private String cert, license;//图片路径
    /**
     * Stored upload keys sent to the server: filled from a loaded application or after an upload,
     * and cleared by a new pick so the submit step knows to upload it.
     */
    private String up_cert = "", up_license = "";//图片地址
    /**
     * Policy from the latest getPostImgInfo request; each request overwrites it, and the upload
     * callbacks read it to build the stored key.
     */
    private AliPostImginfoModel aliModel;//云存储信息

    private OptionsPickerView pvOptions;//省市区
    /**
     * Besides holding the county lists for the picker, a non-null value marks that the area data
     * has already been parsed and bound.
     */
    private ArrayList<ArrayList<ArrayList<County>>> listCounty;
    /**
     * area_code holds the county id from the picker, or the code from a loaded application, and is
     * what apply() sends.
     */
    private String area = "", area_code = "";//地址
    private List<Province> listProvince;//总地址信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_hosp;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The arguments bundle must be present; typeId itself may be null, and submit then warns
        // instead of sending.
        typeId = getArguments().getString("typeId");
        status = getArguments().getString("status", "0");
        //机构名称
        et_title = (EditText) find(R.id.et_title);
        et_no = (EditText) find(R.id.et_no);
        et_area = (EditText) find(R.id.et_area);
        tv_area = (TextView) find(R.id.tv_area);
        iv_cert = (ImageView) find(R.id.iv_cert);
        et_applicant_name = (EditText) find(R.id.et_applicant_name);
        et_applicant_mobile = (EditText) find(R.id.et_applicant_mobile);
        iv_cert.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        //相关照片
        iv_license = (ImageView) find(R.id.iv_license);
        iv_license.setOnClickListener(this);
        //上传
        btn_submit = (RoundButton) find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        String state = status;
        // Maps the server status onto the labels of the next switch, where 1 and 2 are swapped:
        // status "1" (in review) becomes state "2" and hides the button, while status "2"
        // (rejected) becomes state "1" and keeps it. An unknown value matches no case in either
        // switch, so the layout's own visibility stays.
        switch (status) {
            case "0":
                state = "0";
                break;
            case "1":
                state = "2";
                break;
            case "2":
                state = "1";
                break;
            case "3":
                state = "3";
                break;
        }
        switch (state) {
            case "0"://未认证
            case "1"://认证未通过
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case "2"://认证中
            case "3"://已认证
                btn_submit.setVisibility(View.GONE);
                break;
        }
        //省市区选择
        if (pvOptions == null) pvOptions = new OptionsPickerView(mContext);
        // The area data is parsed and bound to the picker only while listCounty has not been
        // built, so the picker is kept when the view is made again (the form shown anew). The
        // length check skips parsing when the asset is empty.
        if (listCounty == null) {
            String json = CityUtils.getFromAssets(mContext, "area.json");
            if (json.length() > 1) {
                listProvince = GsonUtils.fromJsonList(json, new TypeToken<List<Province>>() {
                }.getType());
                dataInit((ArrayList) listProvince);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A status of "0" means nothing was submitted yet, so only the other states load an
        // earlier application to fill the form.
        if (!TextUtils.isEmpty(status) && !status.equals("0")) {
            getInitData();
        }
    }

    /**
     * 提交申请
     */
    private void apply() {
        Map<String, String> map = new HashMap<>();
        // Every request carries the mtoken saved in preferences; an empty string is sent when none
        // is stored.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("hospital_name", et_title.getText().toString());
        map.put("licence_number", et_no.getText().toString());
        map.put("liaison", et_applicant_name.getText().toString());
        map.put("liaison_mobile", et_applicant_mobile.getText().toString());
        // The area text is read from the label, so it is either the picker's
        // "province-city-county" string or the text loaded from an earlier application.
        map.put("area", tv_area.getText().toString());
        map.put("area_code", area_code);
        map.put("address", et_area.getText().toString());
        map.put("logo", up_cert);
        map.put("licence_image", up_license);
        map.put("_apiname", "auth.role.applyhospital");
        // On success the host activity is closed, which ends the form; failures go to the default
        // JsonResult handling.
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject obj) {
                FancyToast.showToast(mContext, getString(R.string.commit_success),
                        FancyToast.SUCCESS, true);
                getActivity().finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * 获取认证详情
     */
    private void getInitData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // typeId is sent as the type, so the server returns the application for this role.
        map.put("type", typeId);
        map.put("_apiname", "auth.role.getmyapplyinfo");
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject obj) {
                // The whole response is parsed into AuthHospModel and its data object is shown in
                // the form.
                AuthHospModel model = GsonUtils.fromJson(obj.toString(), AuthHospModel.class);
                setInitData(model);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * 数据显示
     */
    private void setInitData(AuthHospModel model) {
        // The fields and picture slots are locked when status is "1" or "3" (in review or
        // approved); for a rejected application they stay editable so it can be resubmitted.
        if (!TextUtils.isEmpty(status) && status.equals("1") || status.equals("3")) {
            et_title.setEnabled(false);
            et_no.setEnabled(false);
            et_applicant_name.setEnabled(false);
            et_applicant_mobile.setEnabled(false);
            et_area.setEnabled(false);
            tv_area.setEnabled(false);
            iv_cert.setEnabled(false);
            iv_license.setEnabled(false);
        }
        et_title.setText(model.getData().getHospital_name());
        et_no.setText(model.getData().getLicence_number());
        et_applicant_name.setText(model.getData().getLiaison());
        et_applicant_mobile.setText(model.getData().getLiaison_mobile());
        tv_area.setText(model.getData().getArea());
        area_code = model.getData().getArea_code();
        et_area.setText(model.getData().getAddress());
        // Keeping the stored keys lets a resubmit without new picks skip uploads, because both
        // keys are non-empty and onClick calls apply() directly.
        up_cert = model.getData().getLogo();
        up_license = model.getData().getLicence_image();
        Glide.with(getActivity()).load(model.getData().getLogoImg()).apply(GlideRequestOptions.ADD_PICTURES).into(iv_cert);
        Glide.with(getActivity()).load(model.getData().getLicenceImage()).apply(GlideRequestOptions.ADD_PICTURES).into(iv_license);
    }

    //获取上传图片信息
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {
        if (certPath == null) { // no new pick: the slot keeps its stored key
            // The callback runs at once with what 200, the same code an upload reports on success,
            // so the calling chain moves on to its next step.
            callBack.handleMessage(Message.obtain(null, 200));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("_apiname", "sys.upload.policy");
        // The upload policy is fetched before every upload, so each picture is put with a policy
        // of its own.
        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject obj) {
                Gson gson = new Gson();
                try {
                    JSONObject policy = obj.getJSONObject("data");
                    aliModel = gson.fromJson(policy.toString(), AliPostImginfoModel.class);
                    // The compressed file is put with a ".jpeg" suffix, which matches the key that
                    // onClick later builds from aliModel.getDir().
                    PutFileUtils.putFile(getActivity(), aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //选择图片上传
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 is the logo slot and 6 the licence slot; these codes are passed to the
        // selector and to the permission request, so the result returns to the matching slot.
        if ((requestCode == 12 || requestCode == 6) && resultCode == Activity.RESULT_OK) {
            final File outFile;
            if (requestCode == 12) {
                // Each slot is compressed to a fixed cache file, so a new pick replaces the last
                // one for that slot.
                outFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/hosp_unit_img.jpg");
            } else if (requestCode == 6) {
                outFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/license_img.jpg");
            } else {
                outFile = null;
            }

            ArrayList<String> path = new ArrayList<>();
            // The selector runs in single mode, so only the first returned path is used.
            path.addAll(data.getStringArrayListExtra("select_result"));
            // Compression runs before the view is updated; only a callback with what 200 records
            // the new picture.
            ImgCompress.saveImg(getActivity(), new File(path.get(0)), outFile, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 200) {
                        switch (requestCode) {
                            case 6:
                                license = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/license_img.jpg";
                                // Clearing the stored key marks the slot for upload on the next
                                // submit, even if an older key came from the server.
                                up_license = "";
                                // The disk cache is skipped because the file name never changes; a
                                // cached copy would show the previous picture.
                                Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/license_img.jpg")
                                        .apply(GlideRequestOptions.NODISKCACHE).into(iv_license);
                                break;
                            case 12:
                                cert = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/hosp_unit_img.jpg";
                                up_cert = "";
                                Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/hosp_unit_img.jpg")
                                        .apply(GlideRequestOptions.NODISKCACHE).into(iv_cert);
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    //权限回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Both camera and storage permissions must be held; if only some were granted, nothing is
        // opened, and the request code given to the picker is the slot's code.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限，开始选择图片,设置为单选模式，显示拍照
            MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), requestCode);
        }
    }

    //权限回调
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When a permission was denied for good, the system prompt can no longer appear, so the
        // user is sent to the app settings instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what leads to the granted and denied callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checks run in order and stop at the first failure, showing one warning for it.
                if (typeId == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_utype),
                            FancyToast.WARNING, true);
                } else if (TextUtils.isEmpty(et_title.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.office_name_),
                            FancyToast.WARNING, true);
                } else if (TextUtils.isEmpty(et_no.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.cert_no_),
                            FancyToast.WARNING, true);
                } else if (TextUtils.isEmpty(et_applicant_name.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.applicant_),
                            FancyToast.WARNING, true);
                } else if (TextUtils.isEmpty(et_applicant_mobile.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.applicant_mobile_),
                            FancyToast.WARNING, true);
                } else if (TextUtils.isEmpty(tv_area.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_),
                            FancyToast.WARNING, true);
                } else if (TextUtils.isEmpty(et_area.getText().toString()) || et_area.getText().toString().length() < 5) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_info),
                            FancyToast.WARNING, true);
                } else if (cert == null && TextUtils.isEmpty(up_cert)) {
                    FancyToast.showToast(mContext, getString(R.string.office_),
                            FancyToast.WARNING, true);
                } else if (license == null && TextUtils.isEmpty(up_license)) {
                    FancyToast.showToast(mContext, getString(R.string.up_license_),
                            FancyToast.WARNING, true);
                } else {
                    // If either stored key is empty (a new pick clears its key), the newly picked
                    // pictures are uploaded from their local paths; a slot without one keeps its key. The licence upload starts only after the logo upload reports
                    // success, and apply() runs only after both succeed.
                    if (TextUtils.isEmpty(up_cert) || TextUtils.isEmpty(up_license)) {
                        getPostImgInfo(cert, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == 200) {
                                    // The logo key is built right away, because the licence
                                    // request that follows replaces aliModel with a new policy and
                                    // dir.
                                    up_cert = cert == null ? up_cert : aliModel.getDir() + ".jpeg";
                                    getPostImgInfo(license, new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            if (msg.what == 200) {
                                                // With no new licence pick, getPostImgInfo reports
                                                // success at once and the loaded key is kept;
                                                // otherwise the key comes from the policy this
                                                // upload used.
                                                up_license = license == null ? up_license : aliModel.getDir() + ".jpeg";
                                                apply();
                                            } else {
                                                // A failed licence upload leaves an empty key, so
                                                // the next submit uploads the licence again from its
                                                // local path.
                                                up_license = "";
                                            }
                                            return false;
                                        }
                                    });
                                } else {
                                    // A failed logo upload empties its key and stops the chain
                                    // before the licence upload, so nothing is submitted.
                                    up_cert = "";
                                }
                                return false;
                            }
                        });
                    } else {
                        // Both keys are present here, either from the server or from an earlier
                        // successful upload, so the form is posted without uploading.
                        apply();
                    }
                }
                break;
            case R.id.iv_cert:
                // With permissions held, the selector opens at once with code 12; otherwise the
                // request uses code 12, so onPermissionsGranted starts the same selector.
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //有权限，开始选择图片,设置为单选模式，显示拍照
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 12);
                } else {
                    //无权限，申请权限
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 12, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                break;
            case R.id.iv_license:
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //有权限，开始选择图片,设置为单选模式，显示拍照
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 6);
                } else {
                    //无权限，申请权限
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 6, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.tv_area://地址选择
                // The picker was built in initView; if area.json held no data it shows no options.
                pvOptions.show();
                break;
        }
    }

    /**
     * 更新逻辑中地址信息
     */
    private void dataInit(final ArrayList<Province> listProvince) {
        // Three parallel levels feed the picker: provinces, the cities of each province by
        // province index, and the counties of each city by province then city index.
        final ArrayList<ArrayList<City>> listCity = new ArrayList<>();//子级
        listCounty = new ArrayList<>();//子级
        for (int i = 0; i < listProvince.size(); i++) {//遍历省份
            //获取市区
            ArrayList<City> cityChild = listProvince.get(i).getArea();
            listCity.add(cityChild);
            //创建县级
            ArrayList<ArrayList<County>> countyChild = new ArrayList<>();
            //遍历市区
            for (int j = 0; j < cityChild.size(); j++) {
                countyChild.add(cityChild.get(j).getArea());
            }
            listCounty.add(countyChild);
        }
        // The last flag links the columns, so the city and county lists follow the chosen province
        // and city.
        pvOptions.setPicker(listProvince, listCity, listCounty, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);
        // The picker opens on the first province, city and county.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            // 返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    // The picker returns one index per level. For (0, 1, 2) the label becomes the
                    // province at 0, its city at 1 and that city's county at 2, joined with "-".
                    String provinceNa = listProvince.get(options1).getName();
                    String cityNA = listCity.get(options1).get(option2).getName();
                    String countyNA = listCounty.get(options1).get(option2).get(options3).getName();
                    area = provinceNa + "-" + cityNA + "-" + countyNA;
                    tv_area.setText(area);
                    // The county id becomes area_code as a string; an index error is caught and
                    // printed, leaving the last label and code as they were.
                    area_code = listCounty.get(options1).get(option2).get(options3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
