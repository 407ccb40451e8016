/*
 * Shows the signed-in user's profile (avatar, phone number, nickname and real-name status) and
 * lets them replace the avatar. Each onResume calls showUserInfo, which fetches the profile from
 * the server, saves the JSON under "userinfo" in AppPrefer, and then has showData reload the model
 * from AppPrefer and fill the views. Changing the avatar runs in a fixed order. A permission check
 * opens a single-image picker (request 100), and the picked image goes to UCrop with a fixed cache
 * file as output. When the crop returns, getPostImgInfo stores an upload policy in aliModel and
 * uploads the file, and on callback code 200 postUserHead saves the new avatar path and refreshes.
 * postUserHead depends on aliModel, so it must run only after getPostImgInfo has set it.
 */
package com.obleto.zsy.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.yalantis.ucrop.UCrop;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.widget.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private RoundedImageView ivUserHead;
    /**
     * Reloaded from AppPrefer on every showData call, so it always holds the last profile saved by
     * showUserInfo.
     */
    private UserModel model;
    /**
     * Read only once in initView and never refreshed, so the login check on rl_acc reflects the
     * stored state when the screen was created.
     */
    private UserModel userModel;
    private TextView tv_nickname,tv_isrealname,tv_username;
    /**
     * Enabled or disabled by showData according to the real-name status, so taps reach onClick
     * only while authentication is still possible.
     */
    private RelativeLayout rl_id_card;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.rl_change_nickname).setOnClickListener(this);
        findViewById(R.id.rl_id_card).setOnClickListener(this);
        find(R.id.rl_acc).setOnClickListener(this);
        ivUserHead = (RoundedImageView) findViewById(R.id.user_head_iv);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_isrealname = (TextView) findViewById(R.id.tv_isrealname);
        tv_username = (TextView) findViewById(R.id.tv_username);
        rl_id_card = (RelativeLayout) findViewById(R.id.rl_id_card);
        rl_id_card.setOnClickListener(this);
        // Any exception while reading the stored user leaves userModel null, and onClick then
        // treats the user as not logged in.
        try {
            userModel = AppPrefer.getUserModel(mContext);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_pwd:
                intent = new Intent(mContext, SecurityCenterActivity.class);
                startActivity(intent);

                break;
            case R.id.head_layout:

                // Both camera and storage access are needed before the picker opens, because the
                // picker offers a camera entry. Request code 100 is what onActivityResult matches
                // on.
                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//有权限

                    MultiImageSelector.create(mContext)
                            .showCamera(true) //是否显示调用相机拍照
                            .single() //单选
                            .start(MyInfoActivity.this, 100);
                } else {
                    // Request code 12 is passed through onRequestPermissionsResult to
                    // EasyPermissions, which then calls onPermissionsGranted or
                    // onPermissionsDenied.
                    EasyPermissions.requestPermissions(this, "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 12, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.rl_change_nickname://修改昵称
                startActivity(new Intent(mContext, NicknameActivity.class));
                break;
            case R.id.rl_acc:
                // Without a stored user model this entry only shows a warning toast and opens
                // nothing.
                if(userModel==null){
                    FancyToast.showToast(mContext,getString(R.string.unlogin),FancyToast.WARNING, true);
                    return;
                }
                startActivity(new Intent().putExtra("type",3)
                        .setClass(mContext, PasswordLoginVerityActivity.class));
                break;
            case R.id.rl_id_card://实名认证
                startActivity(new Intent(mContext, AuthNameActivity.class));
                break;
        }
    }



    /**
     * Fills the views from the model last saved under AppPrefer, so it must run after showUserInfo
     * has stored a fresh response.
     */
    private void showData(){
        model = AppPrefer.getUserModel(mContext);
        // With no stored model the views keep whatever they showed before.
        if(model==null){
            return;
        }
        Glide.with(mContext)
                .load(model.getData().getUserinfo().getHeaderpic())
                .apply(GlideRequestOptions.DEFAULT_HEAD)
                .into(ivUserHead);
        tv_username.setText(model.getData().getUserinfo().getCompletemobile());
        tv_nickname.setText(model.getData().getUserinfo().getNickname());

        // Status mapping: empty or "0" means not authenticated and the row stays tappable. "1"
        // (done) and "2" (under review) both disable the row. Any other value changes neither the
        // text nor the enabled state.
        if(!TextUtils.isEmpty(model.getData().getUserinfo().getIsnameauth()) && !model.getData().getUserinfo().getIsnameauth().equals("0")){
            if(model.getData().getUserinfo().getIsnameauth().equals("1")){//已实名
                tv_isrealname.setText(getString(R.string.done_auth));
                rl_id_card.setEnabled(false);
            }else if(model.getData().getUserinfo().getIsnameauth().equals("2")){
                tv_isrealname.setText(getString(R.string.sh_auth));
                rl_id_card.setEnabled(false);
            }
        }else{
            tv_isrealname.setText(getString(R.string.no_auth));
            rl_id_card.setEnabled(true);
        }

    }


    /**
     * Shared between the two upload steps: getPostImgInfo sets it from the policy response, and
     * postUserHead reads its dir.
     */
    AliPostImginfoModel aliModel;
    /**
     * 提交头像
     */
    public void postUserHead() {
        // The saved avatar path is the policy dir plus ".jpeg", the same suffix handed to
        // PutFileUtils.putFile. For example, a dir of "a/b" is sent as "a/b.jpeg".
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("headerpic", aliModel.getDir() + ".jpeg");
        map.put("_apiname", "user.user.updateInfo");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                FancyToast.showToast(mContext,"头像修改成功", FancyToast.SUCCESS, true);
                // Refetches the profile so the new avatar URL is stored and shown through
                // showData.
                showUserInfo();
            }
        });
    }

    public void showUserInfo() {

        // Without a token no request is made and the views are left as they are.
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap();
        map.put("_apiname", "user.index.main");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {


                    // The whole response is stored first because showData reads the model back
                    // from AppPrefer rather than from this JSON. Failures while storing or showing
                    // are only printed.
                    AppPrefer.getInstance(mContext)
                            .put("userinfo", jsonObject.toString());
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String json) {
                // Failure handling is left entirely to the JsonResult default.
                super.requestFailure(code, json);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image picker opened with request code 100 from onClick or
        // onPermissionsGranted.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 选择照片结果回调
            List<String> imgPathList = data.getStringArrayListExtra("select_result");
            //图片剪切
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);//设置裁剪后的图片格式
            // Maximum JPEG quality, so the only size limit on the crop is the 520x520 cap below.
            options.setCompressionQuality(100);
            options.setHideBottomControls(true);//设置是否显示底部控件
            // Toolbar and status bar colours of the crop screen are given as ARGB literals.
            options.setToolbarColor(0xFF202728);
            options.setToolbarWidgetColor(0xFFFFFFFF);

            options.setStatusBarColor(0xFF000000);

            File fileOne;
            // Fixed crop output path. The UCrop.REQUEST_CROP branch below rebuilds the same path, so
            // the two strings must stay identical.
            fileOne = new File(mContext.getCacheDir().getAbsoluteFile() + "/zsy/imgcache/info_head.jpg");

            // The output path is reused for every crop, so an earlier result is removed before
            // UCrop writes the new one.
            if (fileOne.getAbsoluteFile().exists()) {
                fileOne.delete();
            }

            // On first use the cache subfolders do not exist yet, so they are created.
            if (!fileOne.getParentFile().exists()) {
                fileOne.getParentFile().mkdirs();
            }
            // Only the first selected path is used, which matches the picker's single-selection
            // mode. The crop is locked to a 1:1 ratio and capped at 520 by 520 pixels.
            UCrop.of(Uri.fromFile(new File(imgPathList.get(0))), Uri.fromFile(fileOne)).
                    withOptions(options).
                    withAspectRatio(1, 1)//设置显示比例
                    .withMaxResultSize(520, 520).start(this);
        }
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The loading dialog stays up while the policy request and the upload run.
            LoadingDialog.getInstance(mContext).show();
            getPostImgInfo(new File(mContext.getCacheDir().getAbsoluteFile() + "/zsy/imgcache/info_head.jpg")
                    .getPath(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only code 200 from the upload callback goes on to save the avatar path. Any
                    // other code shows an upload-failure toast.
                    if (msg.what == 200) {
                        postUserHead();
                    } else {
                        FancyToast.showToast(mContext,"图片上传失败", FancyToast.WARNING, true);
                    }
                    // Returning false marks the message as not consumed by this callback.
                    return false;
                }
            });
        }
    }

    /**
     * 获取阿里图片上传凭证并上传图片
     *
     * @param certPath 图片地址
     */
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {

        // Requests an upload policy, parses its "data" object into aliModel, and then uploads the
        // file at certPath with it. callBack receives the upload result.
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("_apiname", "sys.upload.policy");
        HttpRequest.post(this, null, map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    JSONObject obj = jsonObject.getJSONObject("data");
                    aliModel = gson.fromJson(obj.toString(), AliPostImginfoModel.class);
                    File file = new File(certPath);
                    PutFileUtils.putFile(MyInfoActivity.this, aliModel, file, ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions may report a partial grant, so both permissions are checked again before
        // the picker opens the same way as from onClick.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//有权限

            MultiImageSelector.create(mContext)
                    .showCamera(true) //是否显示调用相机拍照
                    .single() //单选
                    .start(MyInfoActivity.this, 100);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 权限被拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what makes EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the profile each time the screen becomes visible, so changes made in the
        // nickname, security or authentication screens appear on return.
        showUserInfo();
    }



}
