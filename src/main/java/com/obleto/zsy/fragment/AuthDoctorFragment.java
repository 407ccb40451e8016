/*
 * Collects and submits a doctor qualification application: name, avatar, department, title,
 * hospital, area of expertise and two certificate photos. The status argument decides whether the
 * submit button shows, whether the inputs are locked, and whether a previous application is first
 * loaded from the server. Picked photos are compressed into fixed cache files. Their local paths
 * go into head_pic, cert and cert_title, and the matching up_* key is cleared. On submit,
 * getPostImgInfo uploads each slot that has a new path, one after another, and apply() sends the
 * resulting keys along with the department and title ids kept as view tags.
 */
package com.obleto.zsy.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import com.obleto.zsy.entity.AuthDoctorModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.main.ChooseTitleActivity;
import com.obleto.zsy.main.R;
import com.obleto.zsy.main.YiyuanKeshiSubActivity;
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

public class AuthDoctorFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Form inputs; the department and title TextViews also carry the selected ids in their tags,
     * which apply() and the title picker read.
     */
    private EditText et_name, et_hospital, et_area;
    private ImageView iv_cert, iv_cert_title;
    private TextView tv_choose_department, tv_choose_title;
    private RoundButton btn_submit;
    /**
     * Taken from the fragment arguments; it may be null, which the submit check rejects before
     * anything is sent.
     */
    private String typeId;
    /**
     * Local cache path of a newly picked qualification image, null until a compression succeeds; a
     * non-null value marks the slot for upload.
     */
    private String cert;
    /**
     * Local cache path of a newly picked title certificate image, null until picked; it works like
     * cert.
     */
    private String cert_title;
    private AliPostImginfoModel aliModel;//aliyun上传所需信息
    /**
     * Handled values are "0" and "2" (submit shown) and "1" and "3" (submit hidden, form locked
     * once data loads); "0" also skips loading prior data.
     */
    private String status = "0";
    /**
     * Stored key of the qualification image, sent as qualification_image; empty means the image
     * still has to be uploaded.
     */
    private String up_cert = "";
    /**
     * Stored key of the title certificate, sent as profess_image; empty means it still needs
     * uploading.
     */
    private String up_cert_title = "";
    /**
     * Local cache path of a newly picked avatar, null until picked.
     */
    private String head_pic;
    /**
     * Stored key of the avatar, sent as headerpic; filled from the server, or after an upload.
     */
    private String up_head_pic = "";
    private RoundedImageView sri_head;
    private LinearLayout ll_head;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_doctor;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing "status" falls back to "0", a fresh
        // editable form.
        typeId = getArguments().getString("typeId");
        status = getArguments().getString("status", "0");
        et_name = (EditText) find(R.id.et_name);
        et_hospital = (EditText) find(R.id.et_hospital);
        tv_choose_department = (TextView) find(R.id.tv_choose_department);
        tv_choose_title = (TextView) find(R.id.tv_choose_title);
        et_area = (EditText) find(R.id.et_area);
        iv_cert = (ImageView) find(R.id.iv_cert);
        iv_cert_title = (ImageView) find(R.id.iv_cert_title);
        tv_choose_department.setOnClickListener(this);
        tv_choose_title.setOnClickListener(this);
        iv_cert.setOnClickListener(this);
        iv_cert_title.setOnClickListener(this);
        btn_submit = (RoundButton) find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        sri_head = (RoundedImageView) find(R.id.sri_head);
        ll_head = (LinearLayout) find(R.id.ll_head);
        ll_head.setOnClickListener(this);
        // Any status outside 0–3 matches no case, so the button keeps its layout-defined
        // visibility.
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
        // Only an existing application (any non-empty status except "0") has server data to
        // preload.
        if (!TextUtils.isEmpty(status) && !status.equals("0")) {
            getInitData();
        }
    }

    //获取初始化信息
    private void getInitData() {
        // Requests the user's own application for typeId; the token is read from preferences and
        // is an empty string when not stored.
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("type", typeId);
        map.put("_apiname", "auth.role.getmyapplyinfo");

        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                // The parsed model must carry a non-null data object, because setInitData
                // dereferences it for every field.
                AuthDoctorModel model = GsonUtils.<AuthDoctorModel>fromJson(json.toString(), AuthDoctorModel.class);
                setInitData(model);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    //申请
    private void apply() {
        // Relies on the submit checks: both picker tags must be set, otherwise getTag().toString()
        // would throw, and the up_* fields must already hold server keys.
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("realname", et_name.getText().toString());
        map.put("headerpic", up_head_pic);
        map.put("departid", tv_choose_department.getTag().toString());
        map.put("professid", tv_choose_title.getTag().toString());
        map.put("hospital_name", et_hospital.getText().toString());
        map.put("expert_in_area", et_area.getText().toString());
        map.put("qualification_image", up_cert);
        map.put("profess_image", up_cert_title);
        map.put("_apiname", "auth.role.applydoctor");

        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                FancyToast.showToast(mContext, getString(R.string.commit_success), FancyToast.SUCCESS, true);
                // On success the whole host activity closes, not just this fragment.
                getActivity().finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Locks every input for status "1" or "3", then fills the form. Server keys go into the up_*
     * fields while the local paths stay null, so a later submit skips uploading any slot the user
     * did not re-pick.
     */
    private void setInitData(AuthDoctorModel model) {
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1") || status.equals("3")) {
                et_name.setEnabled(false);
                ll_head.setEnabled(false);
                tv_choose_department.setEnabled(false);
                tv_choose_title.setEnabled(false);
                et_hospital.setEnabled(false);
                et_area.setEnabled(false);
                iv_cert.setEnabled(false);
                iv_cert_title.setEnabled(false);
            }
        }
        et_name.setText(model.getData().getRealname());
        up_head_pic = model.getData().getHeaderpic();
        // Images are displayed from separate URL getters; the up_* fields hold the plain keys that
        // are sent back on submit.
        Glide.with(getActivity()).load(model.getData().getHeaderpicImg()).apply(GlideRequestOptions.ADD_PICTURES).into(sri_head);
        // Ids are kept as tags so apply() and the title picker can read them without extra fields.
        tv_choose_department.setTag(model.getData().getDepartid());
        tv_choose_department.setText(model.getData().getDepartmentName());
        tv_choose_title.setTag(model.getData().getProfessid());
        tv_choose_title.setText(model.getData().getProfesssName());
        et_hospital.setText(model.getData().getHospital_name());
        et_area.setText(model.getData().getExpert_in_area());
        up_cert = model.getData().getQualification_image();
        Glide.with(getActivity()).load(model.getData().getQualificationImage()).apply(GlideRequestOptions.ADD_PICTURES).into(iv_cert);
        up_cert_title = model.getData().getProfess_image();
        Glide.with(getActivity()).load(model.getData().getProfessImage()).apply(GlideRequestOptions.ADD_PICTURES).into(iv_cert_title);
    }

    /**
     * Request codes route the results: 3 picks a department, 2 a title, 13 the avatar, 4 the
     * qualification image and 5 the title certificate; picker results are told apart later by
     * result codes 30 and 20.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_choose_department:
                startActivityForResult(new Intent().putExtra("type", 1).setClass(mContext, YiyuanKeshiSubActivity.class), 3);
                break;
            case R.id.ll_head:
                // The selector is opened with camera and single-select only when both permissions
                // are held; otherwise the same code 13 goes with the permission request, so
                // onPermissionsGranted can reopen the selector for this slot.
                if (EasyPermissions.hasPermissions(getActivity(), CAMERA, WRITE_EXTERNAL_STORAGE)) {
                    //允许下一步操作
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 13);
                } else {
                    //动态申请权限
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 13, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE});
                }
                break;
            case R.id.tv_choose_title:
                // Passes the current title id, or "" if none is set, to the title picker.
                startActivityForResult(new Intent().putExtra("professid", tv_choose_title.getTag() != null ? tv_choose_title.getTag().toString() : "").setClass(mContext, ChooseTitleActivity.class), 2);
                break;
            case R.id.iv_cert:
                if (EasyPermissions.hasPermissions(getActivity(), CAMERA, WRITE_EXTERNAL_STORAGE)) {
                    //允许下一步操作
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 4);
                } else {
                    //动态申请权限
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 4, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE});

                }
                break;
            case R.id.iv_cert_title:
                if (EasyPermissions.hasPermissions(getActivity(), CAMERA, WRITE_EXTERNAL_STORAGE)) {
                    //允许下一步操作
                    MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), 5);
                } else {
                    //动态申请权限
                    EasyPermissions.requestPermissions(getActivity(), "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 5, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE});
                }
                break;
            // The checks run in form order; the first failure shows a warning toast and stops the
            // submit.
            case R.id.btn_submit://提交审核
                if (typeId == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_utype), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.input_name), FancyToast.WARNING, true);
                    return;
                }
                // A slot passes if it has either a new local pick or a stored key from the server
                // or an earlier upload.
                if (head_pic == null && TextUtils.isEmpty(up_head_pic)) {
                    FancyToast.showToast(mContext, getString(R.string.head_), FancyToast.WARNING, true);
                    return;
                }
                if (tv_choose_department.getTag() == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_department), FancyToast.WARNING, true);
                    return;
                }
                if (tv_choose_title.getTag() == null) {
                    FancyToast.showToast(mContext, getString(R.string.choose_title), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_hospital.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.input_hospital), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_area.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.expert_area_tips_), FancyToast.WARNING, true);
                    return;
                }
                if (cert == null && TextUtils.isEmpty(up_cert)) {
                    FancyToast.showToast(mContext, getString(R.string.certificate_), FancyToast.WARNING, true);
                    return;
                }
                if (cert_title == null && TextUtils.isEmpty(up_cert_title)) {
                    FancyToast.showToast(mContext, getString(R.string.certificate_title_), FancyToast.WARNING, true);
                    return;
                }
                // If any key is missing (a new pick clears its slot's key), the newly picked files
                // are uploaded in a fixed order (a slot without one keeps its key):
                // head, then qualification certificate, then title certificate. Each upload starts
                // only after the previous one reports 200. This ordering matters because every
                // upload overwrites the shared aliModel field, and each callback reads aliModel
                // for its own key.
                if (TextUtils.isEmpty(up_head_pic) || TextUtils.isEmpty(up_cert) || TextUtils.isEmpty(up_cert_title)) {
                    getPostImgInfo(head_pic, new Handler.Callback() {//头像
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.what == 200) {
                                // The key becomes the upload policy's directory plus ".jpeg"; for
                                // example, a dir of "a/b" gives "a/b.jpeg". With no new pick, the
                                // existing key is kept.
                                up_head_pic = head_pic == null ? up_head_pic : aliModel.getDir() + ".jpeg";
                                getPostImgInfo(cert, new Handler.Callback() {//资格证
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        if (msg.what == 200) {
                                            up_cert = cert == null ? up_cert : aliModel.getDir() + ".jpeg";
                                            getPostImgInfo(cert_title, new Handler.Callback() {//职称证
                                                @Override
                                                public boolean handleMessage(Message msg) {
                                                    if (msg.what == 200) {
                                                        up_cert_title = cert_title == null ? up_cert_title : aliModel.getDir() + ".jpeg";
                                                        apply();
                                                    } else {
                                                        // Clearing the key and stopping here means apply()
                                                        // is not called; the next submit retries the chain.
                                                        up_cert_title = "";
                                                    }
                                                    return false;
                                                }
                                            });
                                        } else {
                                            // On failure the chain stops before the title upload,
                                            // and the cleared key forces a retry on the next
                                            // submit.
                                            up_cert = "";
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                // On failure neither certificate upload starts; the cleared key
                                // makes the next submit restart from the avatar.
                                up_head_pic = "";
                            }
                            return false;
                        }
                    });
                } else {
                    // All three keys are present, so there is nothing to upload.
                    apply();
                }
                break;
        }
    }

    //上传图片
    public void getPostImgInfo(String certPath, Handler.Callback callBack) {
        if (certPath == null) { // no new pick: the slot keeps its stored key
            // The message is built with what 200 and no target, and is passed straight to the
            // callback, synchronously on the caller's thread.
            callBack.handleMessage(Message.obtain(null, 200));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("_apiname", "sys.upload.policy");

        HttpRequest.post(getActivity(), null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                Gson gson = new Gson();
                try {
                    JSONObject data = json.getJSONObject("data");
                    aliModel = gson.fromJson(data.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile(getActivity(), aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picker results are matched on their result codes, 30 for a department and 20 for a title,
     * whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 30 && data != null) {
            String departmentName = data.getStringExtra("name");
            String departmentId = data.getStringExtra("id");
            tv_choose_department.setText(departmentName);
            tv_choose_department.setTag(departmentId);
        }
        if (resultCode == 20 && data != null) {
            String professId = data.getStringExtra("professid");
            String professName = data.getStringExtra("professName");
            tv_choose_title.setText(professName);
            tv_choose_title.setTag(professId);
        }
        // Each image slot writes to its own fixed cache file, so a new pick for the same slot
        // overwrites the previous file.
        if ((requestCode == 4 || requestCode == 5 || requestCode == 13) && resultCode == Activity.RESULT_OK) {
            File photo = null;
            if (requestCode == 4) {
                photo = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/doc_img.jpg");
            } else if (requestCode == 5) {
                photo = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/title_img.jpg");
            } else if (requestCode == 13) {
                photo = new File(getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/doc_head_pic.jpg");
            }
            List<String> select = new ArrayList<>();
            // The selector runs in single mode, so only the first path is used; the extra must be
            // present, or addAll throws.
            select.addAll(data.getStringArrayListExtra("select_result"));
            // State changes only if compression reports 200. Then the slot's local path is set and
            // its key is cleared, so the next submit uploads this image. On any other code the
            // previous path and key stay.
            ImgCompress.saveImg(getActivity(), new File(select.get(0)), photo, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 200) {
                        switch (requestCode) {
                            case 4:
                                cert = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/doc_img.jpg";
                                up_cert = "";
                                // The same cache path is reused on each pick, so it is loaded with
                                // the NODISKCACHE options.
                                Glide.with(getActivity()).load(cert).apply(GlideRequestOptions.NODISKCACHE).into(iv_cert);
                                break;
                            case 5:
                                cert_title = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/title_img.jpg";
                                up_cert_title = "";
                                Glide.with(getActivity()).load(cert_title).apply(GlideRequestOptions.NODISKCACHE).into(iv_cert_title);
                                break;
                            case 13:
                                head_pic = getActivity().getCacheDir().getAbsoluteFile() + "/zsy/imgcache/doc_head_pic.jpg";
                                up_head_pic = "";
                                Glide.with(getActivity()).load(head_pic).apply(GlideRequestOptions.NODISKCACHE).into(sri_head);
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
        // Rechecks both permissions, since this callback can arrive with only some granted. The
        // selector reopens with the original request code, so the result lands in the right slot.
        if (EasyPermissions.hasPermissions(getActivity(), CAMERA, WRITE_EXTERNAL_STORAGE)) {
            MultiImageSelector.create(mContext).showCamera(true).single().start(getActivity(), requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once a permission is permanently denied no system prompt can appear, so the app settings
        // dialog is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted and
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
