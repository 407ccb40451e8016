/*
 * Shows a sign-up form for one research recruitment, identified by the "id" intent extra, and
 * posts the applicant's details to the server. initView loads the process text and builds the
 * three-level area picker from an asset file. On submit, onClick checks the required fields first.
 * If an image was picked, getPostImgInfo fetches an upload policy and uploads the image before
 * submitData runs; otherwise submitData runs at once. The image path comes from the picker result
 * in onActivityResult, and picking the image first goes through the EasyPermissions callbacks.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.obleto.zsy.entity.ApplyModel;
import com.obleto.zsy.entity.City;
import com.obleto.zsy.entity.County;
import com.obleto.zsy.entity.Province;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.CityUtils;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.GsonUtils;
import com.obleto.zsy.utils.ImgCompress;
import com.obleto.zsy.utils.ViewHelper;
import com.obleto.zsy.widget.ChooseSexPop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ApplyActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ApplyModel applyModel;
    /**
     * Research id from the launching intent; requestData and submitData send it as "researchid".
     */
    private String id = "";
    private TextView tv_tips;
    private EditText tv_nickname, et_card, et_no, et_describe;//姓名，身份证，手机，具体病例
    private TextView tv_sex, tv_area;//性别，地址,
    private ImageView iv_license;
    private ChooseSexPop mChooseSexPop;
    /**
     * Local path of the compressed image picked for upload; it stays null until onActivityResult's
     * save callback sets it.
     */
    private String license;
    /**
     * Remote object name sent as "img"; it is empty until an upload reports code 200.
     */
    private String up_license = "";
    /**
     * Upload policy from the last getPostImgInfo call; the upload callback in onClick reads its
     * dir to build up_license.
     */
    private AliPostImginfoModel aliModel;//阿里云
    private List<Province> listProvince;
    /**
     * County lists indexed as [province][city][county], the same shape as listProvince and the
     * picker's third column.
     */
    private ArrayList<ArrayList<ArrayList<County>>> listCounty;
    private OptionsPickerView pvOptions;
    private String area = "";
    /**
     * Id of the county picked last, kept as a string; onClick uses it being empty to mean no area
     * has been chosen yet.
     */
    private String area_code = "";
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        id = getIntent().getStringExtra("id");
        tv_tips = find(R.id.tv_tips);
        find(R.id.back_btn).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        tv_nickname = find(R.id.tv_nickname);
        et_card = find(R.id.et_card);
        et_no = find(R.id.et_no);
        et_describe = find(R.id.et_describe);
        tv_sex = find(R.id.tv_sex);
        tv_area = find(R.id.tv_area);
        iv_license = find(R.id.iv_license);
        tv_area.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        iv_license.setOnClickListener(this);
        mChooseSexPop = new ChooseSexPop(this, new ChooseSexPop.ChooseSexSelect() {
            @Override
            public void currentSex(int sex) {
                // The tag holds the numeric sex value that submitData sends; onClick treats a null
                // tag as no sex chosen.
                tv_sex.setTag(sex);
                if (sex == 1) {
                    tv_sex.setText(mContext.getText(R.string.man));
                } else {
                    tv_sex.setText(mContext.getText(R.string.woman));
                }
            }
        });
        pvOptions = new OptionsPickerView(mContext);
        //加载城市
        if (listCounty == null) {
            String data = CityUtils.getFromAssets(mContext, "area.json");
            // The picker is only filled when the asset read returned more than one character, so
            // otherwise tapping the area field shows an empty picker.
            if (data.length() > 1) {
                listProvince = GsonUtils.fromJsonList(data, new TypeToken<List<Province>>() {
                }.getType());
                dataInit((ArrayList) listProvince);
            }
        }
        // Runs once per creation to fill the tips text from the server.
        requestData();
    }
    
    /**
     * 城市选择器加载
     *
     * @param listProvince 全部城市数据
     */
    private void dataInit(ArrayList<Province> listProvince) {
        // Builds the two lower picker levels so that index i in each list is province i. For
        // example, province 0 with cities [A, B], where B has counties [x, y], gives listCity[0] =
        // [A, B] and listCounty[0][1] = [x, y].
        final ArrayList<ArrayList<City>> listCity = new ArrayList<>();
        //为了不多次遍历,顾新建一个待使用的空集合层接数据,减少数据多次重复遍历,节省时间和内存
        listCounty = new ArrayList<>();
        for (int i = 0; i < listProvince.size(); i++) {//遍历省
            final ArrayList<City> listC = listProvince.get(i).getArea();
            listCity.add(listC);//保存进集合
            final ArrayList<ArrayList<County>> listSingleCity = new ArrayList<>();
            for (int j = 0; j < listC.size(); j++) {
                listSingleCity.add(listC.get(j).getArea());//保存区县数据
            }
            listCounty.add(listSingleCity);
        }
        // Passes the three parallel lists; the picker's selected indexes are later used on these
        // same lists.
        pvOptions.setPicker(listProvince, listCity, listCounty, true);
        pvOptions.setTitle("请选择");
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0, 0);
        //设置选择的三级单位
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                try {
                    String provinceText = listProvince.get(options1).getName();
                    String cityText = listCity.get(options1).get(option2).getName();
                    String countyText = listCounty.get(options1).get(option2).get(options3).getName();
                    area = provinceText + "-" + cityText + "-" + countyText;
                    tv_area.setText(area);
                    area_code = listCounty.get(options1).get(option2).get(options3).getId() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    /**
     * 获取具体医疗救助
     */
    private void requestData() {
        // Asks for the recruitment details with the stored token and research id; on success the
        // "process" field is shown above the form.
        Map<String, String> maps = new HashMap<>();
        maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        maps.put("researchid", id);
        maps.put("_apiname", "hosp.index.hospresearchrecruitinfo");
        HttpRequest.post(this, null, maps, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                applyModel = GsonUtils.fromJson(jsonObject.toString(), ApplyModel.class);
                tv_tips.setText(applyModel.getData().getProcess());
            }
            
        });
    }
    
    
    /**
     * 报名请求
     */
    private void submitData() {
        // Sends the form; area and area_code are only added when the area text is non-empty, and
        // desc and img only when they have content. On success it shows a toast and closes the
        // activity.
        Map<String, String> maps = new HashMap<>();
        maps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        maps.put("researchid", id);
        maps.put("realname", tv_nickname.getText().toString());
        maps.put("idnumber", et_card.getText().toString());
        // getTag() is non-null here because onClick checks it before calling this method.
        maps.put("sex", tv_sex.getTag().toString());
        if (!TextUtils.isEmpty(tv_area.getText().toString())) {
            maps.put("area", tv_area.getText().toString());
            maps.put("area_code", area_code);
        }
        if (!TextUtils.isEmpty(et_describe.getText().toString())) {
            maps.put("desc", et_describe.getText().toString());
        }
        if (!TextUtils.isEmpty(up_license)) {
            maps.put("img", up_license);
        }
        maps.put("mobile", et_no.getText().toString());
        maps.put("_apiname", "hosp.index.hospresearchrecruit");
        HttpRequest.post(this, null, maps, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                FancyToast.showToast(mContext, "报名成功", FancyToast.SUCCESS, true);
                finish();
            }
            
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_submit:
                // The checks run in form order and stop at the first empty required field, with a
                // warning for that field.
                if (TextUtils.isEmpty(tv_nickname.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.auth_name_), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_card.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.auth_other_card_), FancyToast.WARNING, true);
                    return;
                }
                if (tv_sex.getTag() == null) {
                    FancyToast.showToast(mContext, getString(R.string.sex_), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_no.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.mobile_), FancyToast.WARNING, true);
                    return;
                }
                // Also rejects an area text equal to the picker title set in dataInit, as well as
                // an empty area_code.
                if (TextUtils.isEmpty(area_code) || tv_area.getText().toString().equals("请选择")) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_), FancyToast.WARNING, true);
                    return;
                }
                
                // With an image, the upload must finish before submitting so that up_license holds
                // the remote name. Code 200 builds that name from aliModel's dir plus ".jpeg" and
                // then submits; any other code clears up_license and does not submit.
                if (license != null && !TextUtils.isEmpty(license)) {
                    getPostImgInfo(license, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.what == 200) {
                                up_license = aliModel.getDir() + ".jpeg";
                                submitData();
                            } else {
                                up_license = "";
                            }
                            return false;
                        }
                    });
                } else {
                    submitData();
                }
                
                break;
            case R.id.tv_sex:
                mChooseSexPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_area:
                try {
                    ViewHelper.hideKeyboard(mContext, v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pvOptions.show();
                break;
            case R.id.iv_license:
                // Camera and storage must both be granted; otherwise the request uses code 4,
                // which onPermissionsGranted passes on to the selector.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create(mContext)
                            .showCamera(true) // 是否显示相机
                            .single() // 单选模式
                            .start(this, 4);
                } else {
                    EasyPermissions.requestPermissions(this, "\"" + getString(R.string.app_name) + "\"" + "需要获取相关权限才能正常使用,请确认", 4,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 获取阿里云上传权限
     *
     * @param certPath 待上传图片路径
     * @param callBack 上传结果回调
     */
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {
        // Two steps: first it posts for an upload policy, then it parses the response's "data"
        // object into aliModel and uploads the file with a ".jpeg" suffix. If the parsing or the
        // upload call throws, the exception is caught and callBack is not reached.
        Map<String, String> param = new HashMap<>();
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        param.put("_apiname", "sys.upload.policy");
        HttpRequest.post(ApplyActivity.this, null, param, new JsonResult() {
            
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    aliModel = gson.fromJson(jsonData.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile(ApplyActivity.this, aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 获取图片结束
     */
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results for request code 4 with RESULT_OK, and uses the first path in
        // "select_result", since the selector runs in single mode.
        if (requestCode == 4 && resultCode == RESULT_OK) {//单张选择图片
            // The compressed copy always goes to one fixed cache path, so each new pick replaces
            // the previous file.
            final File cacheDir = new File(getCacheDir().getAbsoluteFile() + "/zsy/imgcache/" + "apply_case_pic.jpg");
            ArrayList<String> mSelectPath = new ArrayList<>();
            mSelectPath.addAll(data.getStringArrayListExtra("select_result"));
            File sourceFile = new File(mSelectPath.get(0));
            ImgCompress.saveImg(ApplyActivity.this, sourceFile, cacheDir, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // license is set only after the save callback runs, so a submit before then
                    // goes ahead without an image.
                    license = getCacheDir().getAbsoluteFile() + "/zsy/imgcache/" + "apply_case_pic.jpg";
                    Glide.with(ApplyActivity.this)
                            .load(license)
                            .apply(GlideRequestOptions.NODISKCACHE)
                            .into(iv_license);
                    return false;
                }
            });
            
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks again that both permissions are held, because this callback can fire when only
        // some of the requested ones were granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Already have permission
            MultiImageSelector.create(mContext)
                    .showCamera(true) // 是否显示相机
                    .single() // 单选模式
                    .start(this, requestCode);
        }
        
    }
    
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission was denied with "don't ask again", only the system settings screen can
        // grant it, so the settings dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
