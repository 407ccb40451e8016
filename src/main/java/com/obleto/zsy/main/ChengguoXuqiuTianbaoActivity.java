/*
 * Collects and submits a research-result form made of text fields, a domain and a subject picked
 * from server-loaded lists, five need checkboxes and one image. The domain and subject lists are
 * fetched on the first tap and kept in parallel id/name arrays. The chosen id is stored as the
 * TextView's tag and read back at submit. The image is picked with MultiImageSelector once camera
 * and storage permission are held, and passed to ImgCompress.saveImg. Its cache path is kept in
 * cert. Submit checks the fields in order, asks for an upload policy, uploads the image, and posts
 * the form through apply() only when the upload callback reports 200.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ImgCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ChengguoXuqiuTianbaoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {

    private TextView tv_choose_lingyu,tv_choose_xueke;
    private EditText et_name,et_danwei,et_mobile,et_content,et_result,et_xmxq;
    private CheckBox cb_1,cb_2,cb_3,cb_4,cb_5;
    private ImageView iv_cert;
    /**
     * Local path of the processed image; stays null until ImgCompress reports 200, and submit
     * refuses to proceed while it is null.
     */
    private String cert;
    /**
     * Remote image name built from the upload policy's dir plus ".jpeg"; sent as the "image"
     * parameter by apply().
     */
    private String up_cert = "";
    /**
     * Set by getPostImgInfo before it starts the upload, and read in the submit callback to build
     * up_cert.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Parallel arrays for the domain menu: values[i] is the label shown and ids[i] is its id. Both
     * are null until the first successful load.
     */
    private String ids[];
    private String values[];

    /**
     * Same parallel layout as ids/values, but for the subject menu.
     */
    private String ids2[];
    private String values2[];

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);

        tv_choose_lingyu = find(R.id.tv_choose_lingyu);
        tv_choose_lingyu.setOnClickListener(this);
        tv_choose_xueke = find(R.id.tv_choose_xueke);
        tv_choose_xueke.setOnClickListener(this);
        et_name =  find(R.id.et_name);
        et_danwei =  find(R.id.et_danwei);
        et_mobile =  find(R.id.et_mobile);
        et_content =  find(R.id.et_content);
        et_result =  find(R.id.et_result);
        et_xmxq =  find(R.id.et_xmxq);
        cb_1 =  find(R.id.cb_1);
        cb_2 =  find(R.id.cb_2);
        cb_3 =  find(R.id.cb_3);
        cb_4 =  find(R.id.cb_4);
        cb_5 =  find(R.id.cb_5);

        iv_cert = find(R.id.iv_cert);
        iv_cert.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only request code 12 is handled. Both the direct picker launch and the one from
        // onPermissionsGranted use 12, because the permission request itself uses 12.
        if (requestCode==12&&resultCode == RESULT_OK) {
            File old_bg = null;
            if (requestCode==12){
                old_bg = new File(getCacheDir().getAbsoluteFile() + "/zsy/imgcache/" + "chengguo_img.jpg");
            }

            final ArrayList<String> list = new ArrayList<String>();
            // The picker runs in single mode, so only the first selected path is used.
            list.addAll(intent.getStringArrayListExtra("select_result"));

            ImgCompress.saveImg(this, new File(list.get(0)), old_bg, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 200) {
                        if (requestCode==12){
                            // The cache file name never changes, so the preview is loaded with
                            // NODISKCACHE. A disk cache keyed on the same path could otherwise
                            // show the previous picture.
                            cert = getCacheDir().getAbsoluteFile() + "/zsy/imgcache/" + "chengguo_img.jpg";
                            Glide.with(ChengguoXuqiuTianbaoActivity.this).load(getCacheDir().getAbsoluteFile()+"/zsy/imgcache/" + "chengguo_img.jpg").apply(GlideRequestOptions.NODISKCACHE).into(iv_cert);
                        }
                    }
                    return false;
                }
            });
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks both permissions again, because this callback can arrive with only part of them
        // granted. It then opens the picker with the request code it was given.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MultiImageSelector.create(mContext).showCamera(true).single().start(this,requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission is permanently denied the system prompt no longer appears, so the user
        // is sent to the app settings dialog instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which dispatches it to onPermissionsGranted
        // or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cert:
                if(EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    MultiImageSelector.create(mContext).showCamera(true).single().start(ChengguoXuqiuTianbaoActivity.this,12);
                }else{
                    // Uses request code 12 so that the picker started after the grant returns to
                    // the code-12 branch of onActivityResult.
                    EasyPermissions.requestPermissions(ChengguoXuqiuTianbaoActivity.this, "\"" + getString(R.string.app_name) + "\"" +  "需要获取相关权限才能正常使用,请确认",12, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                break;

            case R.id.btn_submit: //提交
                // The checks run in form order; the first failing one shows a warning and stops
                // the submission.
                if(et_name.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入科技成果名称",FancyToast.WARNING,true);
                    return;
                }
                if(et_danwei.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入单位名称",FancyToast.WARNING,true);
                    return;
                }
                if(et_mobile.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入联系电话", FancyToast.WARNING,true);
                    return;
                }
                // The tag holds the id set by showLingyu; an empty id means no domain has been
                // chosen.
                if(tv_choose_lingyu.getTag().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请选择所属领域", FancyToast.WARNING,true);
                    return;
                }
                if(tv_choose_xueke.getTag().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请选择所属学科", FancyToast.WARNING,true);
                    return;
                }
                if(et_content.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入实验内容", FancyToast.WARNING,true);
                    return;
                }
                if(cert==null){
                    FancyToast.showToast(mContext,"请选择图片", FancyToast.WARNING,true);
                    return;
                }
                if(et_result.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入实验结果", FancyToast.WARNING,true);
                    return;
                }
                 // getCB returns an empty string when no need checkbox is ticked.
                 if(getCB().isEmpty()){
                    FancyToast.showToast(mContext,"请选择项目需求", FancyToast.WARNING,true);
                    return;
                }
                if(et_xmxq.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"请输入详细需求", FancyToast.WARNING,true);
                    return;
                }
                // Upload chain: getPostImgInfo fetches the policy into aliModel and starts the
                // upload. Only a 200 message builds up_cert and calls apply(); any other result
                // submits nothing.
                getPostImgInfo(cert, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what != 200) {
                            return false;
                        }
                        up_cert = aliModel.getDir() + ".jpeg";
                        apply();
                        return false;
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_choose_lingyu:
                 // The first tap fetches the list and opens the menu on success, and later taps
                 // reuse the cached arrays. If the list comes back with no usable rows, every tap
                 // fetches again.
                 if(values==null||values.length==0){
                    requestDataLingyu();
                }else{
                    showLingyu();;
                }
                break;
            case R.id.tv_choose_xueke:
                if(values2==null||values2.length==0){
                    requestDataXueke();
                }else{
                    showXueke();;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests the "sys.upload.policy" data, parses it into aliModel, then hands the policy, the
     * file at certPath and the ".jpeg" suffix to PutFileUtils.putFile together with callBack. If
     * parsing throws, putFile is not reached and this method never calls callBack.
     */
    public void getPostImgInfo(String certPath, Handler.Callback callBack){
        Map<String,String> params = new HashMap();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("_apiname", "sys.upload.policy");
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                Gson gson = new Gson();
                try {
                    JSONObject data = json.getJSONObject("data");
                    aliModel = gson.fromJson(data.toString(),AliPostImginfoModel.class);
                    PutFileUtils.putFile(ChengguoXuqiuTianbaoActivity.this, aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins the numbers of the ticked boxes with commas and drops the trailing comma. Example:
     * boxes 1, 3 and 5 ticked gives "1,3,5", and none ticked gives "".
     */
    public String getCB(){
        StringBuilder cb = new StringBuilder();
        if(cb_1.isChecked()){
            cb.append("1").append(",");
        }
        if(cb_2.isChecked()){
            cb.append("2").append(",");
        }
        if(cb_3.isChecked()){
            cb.append("3").append(",");
        }
        if(cb_4.isChecked()){
            cb.append("4").append(",");
        }
        if(cb_5.isChecked()){
            cb.append("5").append(",");
        }
        if(cb.length()>0){
            cb.deleteCharAt(cb.length()-1);
        }
        return cb.toString();
    }
    /**
     * Posts every form value plus the uploaded image name under "research.index.dotechresult". On
     * success it shows a toast and closes the screen, so it must only run after up_cert is set.
     */
    private void apply() {
        Map<String,String> params = new HashMap();
        params.put("_apiname", "research.index.dotechresult");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        params.put("name", et_name.getText().toString());
        params.put("companyname", et_danwei.getText().toString());
        params.put("mobile", et_mobile.getText().toString());
        // The domain and subject tags carry the ids chosen in the bottom menus, not the displayed
        // names.
        params.put("territoryid", tv_choose_lingyu.getTag().toString());
        params.put("subjectid", tv_choose_xueke.getTag().toString());
        params.put("experimentcontent", et_content.getText().toString());
        params.put("image",up_cert);
        params.put("experimentresult", et_result.getText().toString());
        params.put("need", getCB());
        params.put("needdetail", et_xmxq.getText().toString());


        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                FancyToast.showToast(mContext, getString(R.string.commit_success), FancyToast.SUCCESS,true);
                finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }
    /**
     * Loads the domain list into ids/values and opens the menu. Max(length - 1, 0) keeps the size
     * non-negative for an empty list. Example: 5 rows give arrays of 4, with rows 1..4 filling
     * indices 0..3.
     */
    public void requestDataLingyu() {
        Map<String, String> params = new HashMap();
        params.put("_apiname", "sys.research.territorylist");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    JSONArray rows = data.getJSONArray("list");
                    // the first entry of the list is skipped
                    ids = new String[Math.max(rows.length() - 1, 0)];
                    values = new String[Math.max(rows.length() - 1, 0)];
                    for (int i = 1; i < rows.length(); i++) {
                        JSONObject temp = rows.getJSONObject(i);
                        ids[i - 1] = temp.optString("id");
                        values[i - 1] = temp.optString("name");
                    }
                    // The arrays are zero-length when the list had zero or one rows; no menu opens
                    // then.
                    if (values == null || values.length == 0) {
                        return;
                    }
                   showLingyu();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String msg) {
                super.requestFailure(errorCode, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * The tapped index addresses both arrays, so the label shown and the id kept as the tag always
     * come from the same row.
     */
    public void showLingyu(){
        BottomMenu.show(ChengguoXuqiuTianbaoActivity.this, values, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                tv_choose_lingyu.setText(values[index]);
                tv_choose_lingyu.setTag(ids[index]);
            }
        });
    }




    /**
     * Same loading as requestDataLingyu, but for "sys.research.subjectlist" into ids2/values2.
     */
    public void requestDataXueke() {
        Map<String, String> params = new HashMap();
        params.put("_apiname", "sys.research.subjectlist");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    JSONArray rows = data.getJSONArray("list");
                    // the first entry of the list is skipped
                    ids2 = new String[Math.max(rows.length() - 1, 0)];
                    values2 = new String[Math.max(rows.length() - 1, 0)];
                    for (int i = 1; i < rows.length(); i++) {
                        JSONObject temp = rows.getJSONObject(i);
                        ids2[i - 1] = temp.optString("id");
                        values2[i - 1] = temp.optString("name");
                    }
                    if (values2 == null || values2.length == 0) {
                        return;
                    }
                    showXueke();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String msg) {
                super.requestFailure(errorCode, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Opens the subject menu, showing the label and storing the matching id as the tag, as
     * showLingyu does.
     */
    public void showXueke(){
        BottomMenu.show(ChengguoXuqiuTianbaoActivity.this, values2, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                tv_choose_xueke.setText(values2[index]);
                tv_choose_xueke.setTag(ids2[index]);
            }
        });
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_kjcg_tianbao;
    }

}
