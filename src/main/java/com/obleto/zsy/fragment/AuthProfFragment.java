/*
 * Collects a role application form (real name, head photo, title, hospital name, expertise area
 * and two certificate images) and submits it through the auth.role.applyna API. Images are picked
 * under request codes 9, 10 and 11, compressed into fixed cache files by onActivityResult, and
 * their local paths kept in head, cert and cert_title. On submit, onClick validates the form.
 * getPostImgInfo then uploads each newly picked file after fetching an upload policy, writing the
 * resulting keys into up_head, up_cert and up_cert_title before apply() sends them. When the
 * status argument is not "0", getInitData loads an earlier application and setInitData fills the
 * form and the keys from it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.entity.AuthProfModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.ChooseTitleActivity;
import com.obleto.zsy.main.R;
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
 * Serves as the click listener for every interactive view and as the EasyPermissions callback
 * target for the camera and storage permissions the picker needs.
 */
public class AuthProfFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Application state read from the arguments. "1" and "3" hide submit and lock the fields, and
     * "0" skips loading earlier data.
     */
    private String status = "0";

    private EditText et_title, et_applicant_name, et_applicant_mobile, et_area;
    private TextView tv_choose_title;
    private ImageView iv_cert, iv_cert_title;
    private LinearLayout ll_head;
    private RoundedImageView sri_head;
    private RoundButton btn_submit;

    /**
     * Server-side image keys sent by apply(). An empty key means that slot still needs an upload.
     * They are filled either by setInitData or after a successful upload.
     */
    private String up_head = "", up_cert = "", up_cert_title = "";
    /**
     * Holds the policy from the latest sys.upload.policy call. Each chained upload callback reads
     * its getDir() to build the key, so it must be overwritten just before each put.
     */
    private AliPostImginfoModel aliModel;
    private String typeId;
    /**
     * Local paths of freshly compressed picks. Each stays null until the user picks an image for
     * that slot, and getPostImgInfo uses that null to skip the upload.
     */
    private String head, cert, cert_title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_prof;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // typeId stays null when the arguments lack it, and submit then rejects the form with a
        // warning.
        typeId = getArguments().getString("typeId");
        status = getArguments().getString("status", "0");
        et_title = (EditText) find(R.id.et_title);
        sri_head = (RoundedImageView) find(R.id.sri_head);
        ll_head = (LinearLayout) find(R.id.ll_head);
        tv_choose_title = (TextView) find(R.id.tv_choose_title);
        et_applicant_name = (EditText) find(R.id.et_applicant_name);
        et_applicant_mobile = (EditText) find(R.id.et_applicant_mobile);
        et_area = (EditText) find(R.id.et_area);
        iv_cert = (ImageView) find(R.id.iv_cert);
        iv_cert_title = (ImageView) find(R.id.iv_cert_title);
        iv_cert.setOnClickListener(this);
        iv_cert_title.setOnClickListener(this);
        tv_choose_title.setOnClickListener(this);
        btn_submit = (RoundButton) find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        ll_head.setOnClickListener(this);
        // "0" and "2" show the submit button, while "1" and "3" hide it. There is no default, so
        // any other value keeps the layout's visibility.
        switch (status) {
            case "0":
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case "1":
                btn_submit.setVisibility(View.GONE);
                break;
            case "2":
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case "3":
                btn_submit.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                // The same request code, 9, is passed to both the picker and the permission
                // request, so onPermissionsGranted can relaunch the picker for the same slot.
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 9);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 9, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.iv_cert:
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 10);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 10, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.iv_cert_title:
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 11);
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 11, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btn_submit:
                // Checks run in form order and stop at the first failure, so only one warning
                // shows per tap.
                if (typeId == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_utype), FancyToast.WARNING, true);

                    return;
                }
                if (TextUtils.isEmpty(et_title.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.input_name), FancyToast.WARNING, true);

                    return;
                }
                // An image slot passes when either a new local file was picked or a stored key
                // exists from loaded data.
                if (head == null && TextUtils.isEmpty(up_head)) {
                    FancyToast.showToast(mContext, getString(R.string.head_), FancyToast.WARNING, true);

                    return;
                }
                // The title id lives in the view's tag, set by the chooser result or by loaded
                // data. apply() calls toString() on it, which this check guards.
                if (tv_choose_title.getTag() == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_title), FancyToast.WARNING, true);

                    return;
                }
                // This field's text is sent as hospital_name by apply().
                if (TextUtils.isEmpty(et_applicant_mobile.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.the_unit_), FancyToast.WARNING, true);

                    return;
                }
                // The expertise text needs at least three characters: "ab" is rejected and "abc"
                // passes.
                if (TextUtils.isEmpty(et_area.getText().toString())
                    || et_area.getText().toString().length() < 3) {
                    FancyToast.showToast(mContext, getString(R.string.expert_special_tips), FancyToast.WARNING, true);
                    return;
                }
                if (cert == null && TextUtils.isEmpty(up_cert)) {
                    FancyToast.showToast(mContext, getString(R.string.pract_title_), FancyToast.WARNING, true);

                    return;
                }
                if (cert_title == null && TextUtils.isEmpty(up_cert_title)) {
                    FancyToast.showToast(mContext, getString(R.string.certificate_title_), FancyToast.WARNING, true);

                    return;
                }
                // Upload runs as a strict chain: head, then certificate, then title certificate,
                // each started only after the previous one returns 200. A new pick clears its slot's
                // key; only newly picked files are uploaded, other slots keep their keys. Any failure
                // clears that slot's key and stops the chain, so apply() runs only after all three succeed.
                if (TextUtils.isEmpty(up_head) || TextUtils.isEmpty(up_cert) || TextUtils.isEmpty(up_cert_title)) {
                    // Upload head, then certificate, then title certificate, and apply once all succeeded
                    getPostImgInfo(head, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.what == 200) {
                                // A null head means getPostImgInfo skipped the upload, so the
                                // stored key is kept. Otherwise the key is the policy directory
                                // plus ".jpeg", matching the suffix given to putFile. For example,
                                // a getDir() of "d/x" gives "d/x.jpeg".
                                up_head = head == null ? up_head : aliModel.getDir() + ".jpeg";
                                getPostImgInfo(cert, new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        if (msg.what == 200) {
                                            up_cert = cert == null ? up_cert : aliModel.getDir() + ".jpeg";
                                            getPostImgInfo(cert_title, new Handler.Callback() {
                                                @Override
                                                public boolean handleMessage(Message msg) {
                                                    if (msg.what == 200) {
                                                        up_cert_title = cert_title == null ? up_cert_title : aliModel.getDir() + ".jpeg";
                                                        apply();
                                                    } else {
                                                        // On a later submit every slot with a local pick is
                                                        // uploaded again, because getPostImgInfo checks only
                                                        // the local path, not the key.
                                                        up_cert_title = "";
                                                    }
                                                    return false;
                                                }
                                            });
                                        } else {
                                            up_cert = "";
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                up_head = "";
                            }
                            return false;
                        }
                    });
                } else {
                    // All three keys are present, for example from loaded data with no new picks,
                    // so the form is sent without any upload.
                    apply();
                }
                break;
            case R.id.tv_choose_title:
                // The current title id is handed to the chooser as professid, or left empty if
                // none is chosen yet. The reply returns to onActivityResult with resultCode 40.
                String extra = "";
                if (tv_choose_title.getTag() != null) {
                    extra = tv_choose_title.getTag().toString();
                } else {
                    extra = "";
                }
                startActivityForResult(new Intent().putExtra("type", 2).putExtra("professid", extra).setClass(mContext, ChooseTitleActivity.class), 4);

                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView has read status. An empty status or "0" means no earlier application
        // is loaded.
        if (!TextUtils.isEmpty(status) && !status.equals("0")) {
            getInitData();
        }
    }

    private void getInitData() {
        Map<String, String> params = new HashMap<String, String>();
        // Uses the stored session token, or an empty string when none is saved.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("type", typeId);
        params.put("_apiname", "auth.role.getmyapplyinfo");
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void requestFinish() {
                super.requestFinish();
            }

            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // The whole response is parsed into AuthProfModel, and setInitData reads its data
                // section.
                AuthProfModel authProfModel = GsonUtils.fromJson(jsonObject.toString(), AuthProfModel.class);
                setInitData(authProfModel);
            }
        });
    }

    private void apply() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Values are read from the views at send time, so edits made while the uploads ran are
        // included.
        params.put("realname", et_title.getText().toString());
        params.put("headerpic", up_head);
        params.put("professid", tv_choose_title.getTag().toString());
        params.put("hospital_name", et_applicant_mobile.getText().toString());

        params.put("expert_in_area", et_area.getText().toString());//专长领域
        params.put("qualification_image", up_cert);
        params.put("profess_image", up_cert_title);
        params.put("_apiname", "auth.role.applyna");
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void requestFinish() {
                super.requestFinish();
            }

            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                FancyToast.showToast(mContext, getString(R.string.commit_success), FancyToast.SUCCESS, true);

                // The host activity is closed only after the server reports success.
                getActivity().finish();
            }
        });
    }

    private void setInitData(AuthProfModel authProfModel) {
        // Status "1" or "3" makes the form read-only, matching the hidden submit button from
        // initView.
        if ((!TextUtils.isEmpty(status) && status.equals("1"))||status.equals("3")) {
        	et_title.setEnabled(false);
        	ll_head.setEnabled(false);
        	tv_choose_title.setEnabled(false);
        	et_applicant_mobile.setEnabled(false);
        	et_area.setEnabled(false);
        	iv_cert.setEnabled(false);
        	iv_cert_title.setEnabled(false);
        }
        et_title.setText(authProfModel.getData().getRealname());
        // Stored keys are copied into the up_ fields so a submit without new picks reuses them,
        // while the image views load separate display URLs.
        up_head = authProfModel.getData().getHeaderpic();
        Glide.with(getActivity()).load(authProfModel.getData().getHeaderpicImg())
            .apply(GlideRequestOptions.ADD_PICTURES)
            .into(sri_head);
        tv_choose_title.setText(authProfModel.getData().getProfesssName());
        tv_choose_title.setTag(authProfModel.getData().getProfessid());
        et_applicant_mobile.setText(authProfModel.getData().getHospitalid());
        et_applicant_mobile.setText(authProfModel.getData().getHospital_name());
        et_area.setText(authProfModel.getData().getExpert_in_area());
        up_cert = authProfModel.getData().getQualification_image();
        Glide.with(getActivity()).load(authProfModel.getData().getQualificationImage())
            .apply(GlideRequestOptions.ADD_PICTURES)
            .into(iv_cert);
        up_cert_title = authProfModel.getData().getProfess_image();
        Glide.with(getActivity()).load(authProfModel.getData().getProfessImage())
            .apply(GlideRequestOptions.ADD_PICTURES)
            .into(iv_cert_title);
    }

    /**
     * 获取阿里云的签名信息
     */
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {
        if (certPath == null) { // no new pick: the slot keeps its stored key
            // Reports success synchronously, so the next step of the chain runs at once on the
            // caller's thread.
            callBack.handleMessage(Message.obtain(null, 200));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("_apiname", "sys.upload.policy");
        // The policy request must finish before the file is put, because putFile takes the freshly
        // parsed aliModel and reports its result to callBack.
        HttpRequest.post(getActivity(), null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    // The policy fields sit under the response's data key.
                    JSONObject jsonObj = jsonObject.getJSONObject("data");
                    aliModel = gson.fromJson(jsonObj.toString(),
                        AliPostImginfoModel.class);
                    PutFileUtils.putFile(getActivity(), aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    // A parse or put exception is only logged and callBack is not invoked, so the
                    // chain stops without clearing the slot's key.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // resultCode 40 is the chooser's reply to request code 4. The id goes into the tag and the
        // name into the text.
        if (resultCode == 40 && data != null) {
            String professId = data.getStringExtra("professid");
            String professName = data.getStringExtra("professName");
            tv_choose_title.setText(professName);
            tv_choose_title.setTag(professId);
        }
        if ((requestCode == 9 || requestCode == 10 || requestCode == 11) && resultCode == Activity.RESULT_OK) {
            File tempFile = null;

            // Each slot compresses into its own fixed cache file, so a new pick overwrites the
            // previous file for that slot.
            if (requestCode == 9) {
                tempFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/head_img.jpg");
            } else if (requestCode == 10) {
                tempFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/unit_img.jpg");
            } else if (requestCode == 11) {
                tempFile = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/business_img.jpg");
            }
            List<String> list = new ArrayList<String>();
            // The picker runs in single mode, so the first entry of select_result is the chosen
            // image.
            list.addAll(data.getStringArrayListExtra("select_result"));
            ImgCompress.saveImg(getActivity(), new File(list.get(0)), tempFile,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        // The path is recorded only after compression succeeds. Clearing the
                        // slot's up_ key makes the next submit upload the new file.
                        if (message.what == 200) {
                            switch (requestCode) {
                                case 9:
                                    head = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/head_img.jpg";
                                    up_head = "";
                                    // The same cache path is reused for every pick of this slot.
                                    Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/head_img.jpg")
                                        .apply(GlideRequestOptions.NODISKCACHE).into(sri_head);
                                    break;
                                case 10:
                                    cert = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/unit_img.jpg";
                                    up_cert = "";
                                    Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/unit_img.jpg")
                                        .apply(GlideRequestOptions.NODISKCACHE).into(iv_cert);
                                    break;
                                case 11:
                                    cert_title = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/business_img.jpg";
                                    up_cert_title = "";
                                    Glide.with(getActivity()).load(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/business_img.jpg")
                                        .apply(GlideRequestOptions.NODISKCACHE).into(iv_cert_title);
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
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Both permissions are checked again because this callback can fire when only some were
        // granted. The picker then starts with the original request code so onActivityResult fills
        // the matching slot.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // When the user has chosen never to be asked again, only the system settings screen can
        // grant access, so a dialog leading there is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
