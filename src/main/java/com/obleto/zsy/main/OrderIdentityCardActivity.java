/*
 * Collects a real name, an ID number and photos of both sides of an ID card, uploads the two
 * photos to Alibaba OSS, and sends everything to the order.index.addlogisticsinfo API for the
 * address passed in the intent. Each side lives as a compressed file in the cache folder, and
 * whether that file exists is the only record that a side has been chosen. Tapping an empty slot
 * opens the picker, onActivityResult compresses the pick into the file, and the delete actions
 * remove it; showCheckImg redraws both slots from the files. Submission chains two uploads through
 * the call callback, reading each uploaded path from aliModel, before requestData posts the form.
 */
package com.obleto.zsy.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.obleto.zsy.entity.AliPostImginfoModel;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GlideRequestOptions;
import com.obleto.zsy.utils.ImgCompress;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

public class OrderIdentityCardActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{
    private Context context;
    private EditText et_name,et_id;
    private ImageView imgs1,imgs2,imgr1,imgr2;

    /**
     * Cache files for the front and back photos; their existence marks a slot as filled, and
     * submit will not start unless both exist.
     */
    private File fileImg1,fileImg2;
    /**
     * Upload policy from the latest sys.upload.policy reply; each upload overwrites it, so call
     * reads the path of the file that was just sent.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Upload step: 0 while the front photo is being sent, 2 while the back photo is; call uses it
     * to decide what comes next.
     */
    private int postImgIndex;
    private String imgUrl1,imgUrl2;
    /**
     * Slot the picker was opened for: 0 for the front photo and any other value for the back;
     * onActivityResult reads it back.
     */
    private int chooseDue;
    private String address_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_identity_card;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context=this;
        // Address that requestData attaches the identity data to.
        address_id=getIntent().getStringExtra("address_id");

        initView();
    }

    private void initView() {
        et_name=findViewById(R.id.et_name);
        et_id=findViewById(R.id.et_id);
        // The name is taken from the caller and locked, so the user only types the ID number.
        String name=getIntent().getStringExtra("name");
        et_name.setText(name);
        et_name.setEnabled(false);


        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        imgs1=findViewById(R.id.iv_comment_img1);
        imgs1.setOnClickListener(this);
        imgs1.setOnLongClickListener(this);
        imgs2=findViewById(R.id.iv_comment_img2);
        imgs2.setOnClickListener(this);
        imgs2.setOnLongClickListener(this);
        imgr1=findViewById(R.id.iv_comment_rep1);
        imgr1.setOnClickListener(onclickRe);
        imgr2=findViewById(R.id.iv_comment_rep2);
        imgr2.setOnClickListener(onclickRe);
        fileImg1 = new File(context.getCacheDir() + "/zsy/temp/",  "id1.jpg");
        fileImg2 = new File(context.getCacheDir() + "/zsy/temp/",  "id2.jpg");

        // Clears photos left from an earlier visit, so both slots start empty and submit waits for
        // fresh pictures.
        deleteTempImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                if (et_name.getText().toString().isEmpty()){
                    ToastUtils.showShort("姓名不可为空");
                }else if (et_id.getText().toString().isEmpty()){
                    ToastUtils.showShort("身份证号不可为空");
                }else if (!fileImg1.exists()||!fileImg2.exists()){
                    ToastUtils.showShort("请上传身份证正反面2张照片!");
                }else {
                    //提交
                    postImgIndex=0;
                    // Starts the upload chain with the front photo; call handles each result,
                    // moves on to the back photo, and then calls requestData.
                    getPostImgInfo(fileImg1.getAbsolutePath(), call);
                }
                break;
            case R.id.iv_comment_img1:
                if (!fileImg1.exists()) {
                    // Records the slot before the picker opens, because the result carries only
                    // the picked path; the picker allows the camera and one image, with request
                    // code 100.
                    chooseDue=0;
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(this, 100);
                } else {
                    largerPreview(0);
                }
                break;
            case R.id.iv_comment_img2:
                if (!fileImg2.exists()) {
                    chooseDue=1;
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(this, 100);
                } else {
                    largerPreview(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the small delete buttons over each photo; after confirmation the file is removed and
     * showCheckImg resets that slot to its placeholder.
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_comment_rep1:
                    if (fileImg1.exists()) {
                        MessageDialog.show(OrderIdentityCardActivity.this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel))
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        fileImg1.delete();
                                        showCheckImg();
                                        return false;
                                    }
                                });
                    }
                    break;
                case R.id.iv_comment_rep2:
                    if (fileImg2.exists()) {
                        MessageDialog.show(OrderIdentityCardActivity.this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel))
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        fileImg2.delete();
                                        showCheckImg();
                                        return false;
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void largerPreview(int index) {
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_img1:
                //图片1
                if (fileImg1.exists()){
                    MessageDialog.show(this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel))
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    fileImg1.delete();
                                    showCheckImg();
                                    return false;
                                }
                            });
                }
                break;
            case R.id.iv_comment_img2:
                //图片2
                if (fileImg2.exists()){
                    MessageDialog.show(this, null, "是否删除该图片!", getString(R.string.confirm), getString(R.string.cancel))
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    fileImg2.delete();
                                    showCheckImg();
                                    return false;
                                }
                            });
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Receives each upload result, and only what 200 moves the chain on. With postImgIndex 0 the
     * front path is saved as aliModel's dir plus .jpeg and the back upload starts. With 2 the back
     * path is saved and the form is sent. Any other code ends the chain with no message, and the
     * next submit resets postImgIndex to 0.
     */
    Handler.Callback call = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==200){
                if (postImgIndex==2){
                    imgUrl2=aliModel.getDir()+".jpeg";
                    requestData();
                }else {
                    imgUrl1=aliModel.getDir()+".jpeg";
                    postImgIndex=2;
                    getPostImgInfo(fileImg2.getAbsolutePath(),call);
                }
            }
            return false;
        }
    };

    public void deleteTempImg() {
        if (fileImg1.exists()) {
            fileImg1.delete();
        }
        if (fileImg2.exists()) {
            fileImg2.delete();
        }
    }
    public void showCheckImg() {

        // Also removes img.jpeg from the same temp folder before redrawing the slots.
        File file = new File(context.getCacheDir() + "/zsy/temp/", "img.jpeg");
        if (file.exists()) {
            file.delete();
        }
        // A filled slot shows its photo loaded with OPTIONS_400_400 and shows its delete button.
        // An empty slot shows its placeholder and hides the delete button while keeping its space.
        if (fileImg1.exists()) {
            imgs1.setVisibility(View.VISIBLE);
            imgr1.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(fileImg1.getPath())
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(imgs1);
        } else {
            imgs1.setImageResource(R.mipmap.ic_id1);
            imgr1.setVisibility(View.INVISIBLE);
        }
        if (fileImg2.exists()) {
            imgs2.setVisibility(View.VISIBLE);
            imgr2.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(fileImg2.getPath())
                    .apply(GlideRequestOptions.OPTIONS_400_400)
                    .into(imgs2);
        } else {
            imgs2.setImageResource(R.mipmap.ic_id2);
            imgr2.setVisibility(View.INVISIBLE);
        }
    }

    /*
       ali云上传图片信息
    */
    public void getPostImgInfo(String path, Handler.Callback callBack) {

        // Requests an upload policy and stores it in aliModel, then hands the file, the policy and
        // the .jpeg suffix to PutFileUtils, which reports back through callBack. A parse failure
        // is only printed, so the chain stops there.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        hashMap.put("_apiname", "sys.upload.policy");
        HttpRequest.post(this, null, hashMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    aliModel = gson.fromJson(data.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile(OrderIdentityCardActivity.this, aliModel, new File(path), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns its choice under select_result, and only the first entry is used
        // because it was opened for one image. The pick is compressed into the slot's file, and
        // the slots are redrawn when saveImg reports 200.
        if (requestCode==100&&resultCode==RESULT_OK){
            List<String> path = data.getStringArrayListExtra("select_result");
            if (chooseDue==0){
                ImgCompress.saveImg(this, new File(path.get(0)), fileImg1, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what==200){
                            showCheckImg();
                        }
                        return false;
                    }
                });
            }else {
                ImgCompress.saveImg(this, new File(path.get(0)), fileImg2, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what==200){
                            showCheckImg();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Sends the form with both uploaded paths; on success it returns result code 201 to the caller
     * and closes.
     */
    public void requestData() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        hashMap.put("address_id", address_id);
        hashMap.put("realname", et_name.getText().toString());
        hashMap.put("idnumber", et_id.getText().toString());
        hashMap.put("positiveImage", imgUrl1);
        hashMap.put("oppositeImage", imgUrl2);
        hashMap.put("_apiname", "order.index.addlogisticsinfo");

        HttpRequest.post(this, "", hashMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {

              ToastUtils.showShort("提交成功");
                setResult(201);
                finish();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
