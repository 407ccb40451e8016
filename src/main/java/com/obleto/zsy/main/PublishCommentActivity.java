/*
 * Lets the user score an ordered product, write a review, attach up to five photos and submit it.
 * Product details arrive as intent extras and are only shown on screen or echoed back in the
 * request. Picked photos are compressed into a cache temp directory, and showCheckImg rebuilds
 * listFile and the five thumbnail slots from that directory, so the directory decides which photos
 * are attached. Sending uploads the files one at a time, each after a fresh upload-policy request,
 * collects their paths in imgUrlArr and then posts the review. The send button stays disabled from
 * the first upload until the post finishes or a policy request or upload fails.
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
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.obleto.zsy.utils.ViewHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PublishCommentActivity
 * 发布评价页面
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private TextView tv_send_comment;
    private TextView tv_business_name;
    private TextView tv_ping_num;
    private TextView tv_product_name;
    private TextView tv_product_spec;
    private TextView tv_product_price;
    private TextView tv_product_num;
    private ImageView ivPic;
    private RatingBar rb;
    /**
     * Thumbnail slots: slot i shows listFile.get(i), and the slot just past the last photo shows
     * the add icon and acts as the add button.
     */
    private ImageView[] imgs = new ImageView[5];
    /**
     * Remove icons paired by index with imgs; showCheckImg makes them visible only over slots that
     * hold a photo.
     */
    private ImageView[] imgr = new ImageView[5];
    private EditText etContent;
    /**
     * Policy from the latest policy request; it is replaced for each file, and call reads its dir
     * right after that file's upload succeeds.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Index into listFile of the file now uploading; call advances it, and it goes back to 0
     * whenever the chain ends.
     */
    private int postImgIndex;//图片上传计数

    private String productPrice, productImg, productName, productSpecs, productNum;//商品图片，名称等
    private String orderno, productId, businessId, skuid;

    /**
     * Rebuilt empty on each send, then given one path per uploaded file, in listFile order.
     */
    private JSONArray imgUrlArr;//阿里云图片路径
    private List<File> listFile;//本地临时图片路径
    /**
     * Number of attached photos; it is also the index of the slot whose click opens the picker. It
     * rises after compression succeeds and falls on delete.
     */
    private int currentImgIndex;//已选图片数量
    private int isanonymous = 1;//是否匿名
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Whole-star score sent as "scores"; it stays 5 until the user moves the bar.
     */
    private int ri = 5;
    public Context context;

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        context = this;
        productPrice = getIntent().getStringExtra("productPrice");
        productImg = getIntent().getStringExtra("productImg");
        orderno = getIntent().getStringExtra("orderno");
        productId = getIntent().getStringExtra("productId");
        skuid = getIntent().getStringExtra("skuid");
        productName = getIntent().getStringExtra("productName");
        productSpecs = getIntent().getStringExtra("productSpecs");
        productNum = getIntent().getStringExtra("productNum");
        businessId = getIntent().getStringExtra("businessId");
        // Both must exist before any click handler or showCheckImg touches them.
        listFile = new ArrayList<>();
        imgUrlArr = new JSONArray();


        findViewById(R.id.tv_back).setOnClickListener(this);//后退按钮
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);//发布评价
        tv_send_comment.setOnClickListener(this);//发布评价
        findViewById(R.id.ll_product).setOnClickListener(this);//跳到商品详情
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
        tv_business_name.setText(getIntent().getStringExtra("businessName"));
        tv_business_name.setOnClickListener(this);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_spec = (TextView) findViewById(R.id.tv_product_spec);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        tv_ping_num = (TextView) findViewById(R.id.tv_ping_num);

        ivPic = (ImageView) findViewById(R.id.tv_comment_pic);
        etContent = (EditText) findViewById(R.id.et_comment);//评论内容
        imgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);//评论图片1
        imgs[0].setOnClickListener(this);
        imgs[0].setOnLongClickListener(this);
        imgs[1] = (ImageView) findViewById(R.id.iv_comment_img2);//评论图片2
        imgs[1].setOnClickListener(this);
        imgs[1].setOnLongClickListener(this);
        imgs[2] = (ImageView) findViewById(R.id.iv_comment_img3);//评论图片3
        imgs[2].setOnClickListener(this);
        imgs[2].setOnLongClickListener(this);
        imgs[3] = (ImageView) findViewById(R.id.iv_comment_img4);//评论图片4
        imgs[3].setOnClickListener(this);
        imgs[3].setOnLongClickListener(this);
        imgs[4] = (ImageView) findViewById(R.id.iv_comment_img5);//评论图片5
        imgs[4].setOnClickListener(this);
        imgs[4].setOnLongClickListener(this);

        imgr[0] = (ImageView) findViewById(R.id.iv_comment_rep1);
        imgr[0].setOnClickListener(onclickRe);
        imgr[1] = (ImageView) findViewById(R.id.iv_comment_rep2);
        imgr[1].setOnClickListener(onclickRe);
        imgr[2] = (ImageView) findViewById(R.id.iv_comment_rep3);
        imgr[2].setOnClickListener(onclickRe);
        imgr[3] = (ImageView) findViewById(R.id.iv_comment_rep4);
        imgr[3].setOnClickListener(onclickRe);
        imgr[4] = (ImageView) findViewById(R.id.iv_comment_rep5);
        imgr[4].setOnClickListener(onclickRe);
        rb = (RatingBar) findViewById(R.id.tv_ping_rb);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // 半星向上取整
                float fuhao = rating % 1;
                if (fuhao != 0) {
                    rating += 1;
                }
                ri = (int) rating;
                tv_ping_num.setText("" + df.format(ri) + "分");
            }
        });

        Glide.with(context).load(productImg).apply(GlideRequestOptions.OPTIONS_400_400).into(ivPic);
        tv_product_name.setText(productName);
        tv_product_spec.setText(productSpecs);
        tv_product_price.setText(productPrice);
        tv_product_num.setText("X" + productNum);

        //删除缓存中的临时图片
        deleteTempImg();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_comment;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /*提交评论*/
    private void postProductComment() {
        // One review entry for this order line, wrapped in an array; isanonymous is sent as the
        // fixed string "1".
        JSONArray EvaluateArr = new JSONArray();
        JSONObject evaluateOrder1 = new JSONObject();
        try {
            evaluateOrder1.put("isanonymous", "1");
            evaluateOrder1.put("orderno", orderno);
            evaluateOrder1.put("productid", productId);
            evaluateOrder1.put("skuid", skuid);
            evaluateOrder1.put("scores", ri + "");
            evaluateOrder1.put("content", etContent.getText().toString());
            // The nested array is serialized with the entry; it is empty when no photos were
            // attached.
            evaluateOrder1.put("evaluate_images", imgUrlArr);
            EvaluateArr.put(evaluateOrder1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderno", orderno);
        // The whole array is sent as a JSON string inside one form field, next to a top-level
        // orderno.
        params.put("EvaluateArr", EvaluateArr.toString());
        params.put("_apiname", "order.evaluateorder.addEvaluateOrder");
        // The session token comes from preferences, with an empty string when none is stored.
        params.put("mtoken", AppPrefer
                .getInstance(mContext)
                .getString("mtoken", ""));
        HttpRequest.post(PublishCommentActivity.this,
                "",
                params,
                new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject response) {
                        ToastUtils.showShort("评论成功");
                        startActivity(new Intent(context, CommentSucceedActivity.class));
                        // The caller receives result code 200 once the review is accepted, and
                        // this screen closes.
                        setResult(200);
                        finish();
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                        // Reset after the post finishes so the next send uploads from the first
                        // file again; only now may the user send again.
                        postImgIndex = 0;
                        tv_send_comment.setEnabled(true);
                    }
                });
    }

    /*后退按钮*/
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it closes only when the user confirms the dialog.
        MessageDialog.show(this, null, "评价还未完成，您确定要离开？",
                getString(R.string.confirm),
                getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                finish();
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回上一级页面
                MessageDialog.show(this, null, "评价还未完成，您确定要离开？",
                        getString(R.string.confirm),
                        getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        finish();
                        return false;
                    }
                });
                break;
            case R.id.tv_business_name://跳转至店铺页面
                // The shop screen gets the id and displayed name, with an empty logo.
                Intent it = new Intent().setClass(context, MallHomeActivity.class);
                it.putExtra("businessid", businessId);
                it.putExtra("businessname", tv_business_name.getText().toString());
                it.putExtra("businesslogo", "");
                context.startActivity(it);
                break;
            case R.id.ll_product://跳转至商品详情页
                Intent i = new Intent(context, ProductDetailActivity.class);
                i.putExtra("productId", productId);
                startActivity(i);
                break;
            case R.id.iv_comment_img1://评论图片1
                ViewHelper.hideKeyboard(context, etContent);
                // Only the next free slot opens the single-image picker with request code 100; a
                // slot that already holds a photo goes to largerPreview instead.
                if (currentImgIndex == 0) {
                    //启动图片选择控件
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(PublishCommentActivity.this, 100);

                } else {
                    largerPreview(0);
                }
                break;
            case R.id.iv_comment_img2://评论图片2
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 1) {
                    //启动图片选择控件
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(PublishCommentActivity.this, 100);

                } else {
                    largerPreview(1);
                }
                break;
            case R.id.iv_comment_img3://评论图片3
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 2) {
                    //启动图片选择控件
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(PublishCommentActivity.this, 100);

                } else {
                    largerPreview(2);
                }
                break;
            case R.id.iv_comment_img4://评论图片4
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 3) {
                    //启动图片选择控件
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(PublishCommentActivity.this, 100);

                } else {
                    largerPreview(3);
                }
                break;
            case R.id.iv_comment_img5://评论图片5
                ViewHelper.hideKeyboard(context, etContent);
                if (currentImgIndex == 4) {
                    //启动图片选择控件
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(1)
                            .single()
                            .start(PublishCommentActivity.this, 100);

                } else {
                    largerPreview(4);
                }
                break;
            case R.id.tv_send_comment://发布评论
                ViewHelper.hideKeyboard(context, etContent);
                // An empty review is refused before anything is uploaded; whitespace-only text is
                // not empty and passes.
                if (etContent.getText().toString().isEmpty()) {
                    ToastUtils.showShort("请输入评论内容!");
                    return;
                }
                // Starting a fresh array keeps a resend after a failure from carrying paths from
                // the earlier attempt.
                imgUrlArr = new JSONArray();
                // Disabled before the first upload so a second tap cannot start another chain
                // while this one runs.
                tv_send_comment.setEnabled(false);
                if (currentImgIndex > 0) {
                    //异步上传图片并获取jsonArr
                    getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(), call);
                } else {
                    postProductComment();
                }
                break;
        }
    }

    /**
     * 删除评价相关操作
     */
    public View.OnClickListener onclickRe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each remove icon maps to its slot index 0 to 4.
            int re = 0;
            switch (v.getId()) {
                case R.id.iv_comment_rep1://评论图片1
                    re = 0;

                    break;
                case R.id.iv_comment_rep2://评论图片2
                    re = 1;
                    break;
                case R.id.iv_comment_rep3://评论图片3
                    re = 2;
                    break;
                case R.id.iv_comment_rep4://评论图片4
                    re = 3;
                    break;
                case R.id.iv_comment_rep5://评论图片5
                    re = 4;
                    break;
            }
            int finalRe = re;
            // Only icons over a slot that holds a photo respond, i.e. when the slot index is below
            // the photo count.
            if (currentImgIndex > re)
                MessageDialog.show(PublishCommentActivity.this, null, "是否删除该图片!", getString(R.string.confirm),
                        getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        //删除文件
                        listFile.get(finalRe).delete();
                        //删除文件列表
                        listFile.remove(finalRe);
                        // The file is gone from disk, so the showCheckImg refresh that follows,
                        // which rebuilds listFile from the directory, leaves it out; the count
                        // drops first.
                        currentImgIndex--;
                        showCheckImg();
                        return false;
                    }
                });
        }
    };

    @Override
    public boolean onLongClick(View v) {
        // The first slot has no case and keeps the starting value 0.
        int re = 0;
        switch (v.getId()) {

            case R.id.iv_comment_img2://评论图片2
                re = 1;
                break;
            case R.id.iv_comment_img3://评论图片3
                re = 2;
                break;
            case R.id.iv_comment_img4://评论图片4
                re = 3;
                break;
            case R.id.iv_comment_img5://评论图片5
                re = 4;
                break;
        }
        int finalRe = re;
        if (currentImgIndex > re) {

            MessageDialog.show(this, null, "是否删除该图片!", getString(R.string.confirm),
                    getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    //删除文件
                    listFile.get(finalRe).delete();
                    //删除文件列表
                    listFile.remove(finalRe);
                    currentImgIndex--;
                    showCheckImg();
                    return false;
                }
            });
        }
        // The long press is not reported as consumed.
        return false;
    }

    /**
     * 删除临时图片目录下的图片
     */
    public void deleteTempImg() {
        File file = new File(context.getCacheDir() + "/zsy/temp/");
        // With no temp directory there is nothing to remove; otherwise every file in it is
        // deleted.
        if (!file.exists() && !file.isDirectory())//判断文件目录是否存在
        {
        } else {

            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }


        }

    }

    /**
     * 展示所选图片
     */
    public void showCheckImg() {
        //删除拍照缓存
        File f2 = new File(context.getCacheDir() + "/zsy/temp/", "img.jpeg");
        // Deleting this fixed name before the listing keeps it out of listFile; picked photos
        // carry a millisecond prefix, so they never match it.
        if (f2.exists()) {
            f2.delete();
        }

        // Every slot is reset to the hidden add icon before the photos are laid out again.
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.INVISIBLE);
            imgs[i].setImageResource(R.mipmap.shopping_rated_add);
            imgr[i].setVisibility(View.INVISIBLE);
        }
        //遍历该目录文件
        File fileTemp = new File(context.getCacheDir() + "/zsy/temp/");
        if (fileTemp.exists() && fileTemp.isDirectory()) {
            listFile.clear();
            // The order of listFiles, which the platform does not fix, sets both the slot
            // positions and the upload order.
            listFile.addAll(Arrays.asList(fileTemp.listFiles()));
            // At most five photos are shown even if the directory holds more files.
            for (int i = 0; i < listFile.size() && i < 5; i++) {
                imgs[i].setVisibility(View.VISIBLE);
                imgr[i].setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(listFile.get(i).getPath())
                        .apply(GlideRequestOptions.OPTIONS_400_400).into(imgs[i]);
            }
            // With fewer than five photos the next slot becomes the add button, e.g. two files
            // fill slots 0 and 1, slot 2 shows the add icon, and slots 3 and 4 stay hidden.
            if (listFile.size() < 5)
                imgs[listFile.size()].setVisibility(View.VISIBLE);
        }

    }

    /*大图预览*/
    private void largerPreview(int index) {
        JSONArray jsonArr = new JSONArray();
    }

    /*获取图片上传所需信息*/
    public void getPostImgInfo(String certPath, Handler.Callback callBack) {
        // Each file gets its own policy request; the returned data is parsed into aliModel and the
        // file at certPath is uploaded with it as a .jpeg, and callBack receives the outcome.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", AppPrefer
                .getInstance(mContext)
                .getString("mtoken", ""));
        params.put("_apiname", "sys.upload.policy");
        HttpRequest.post(PublishCommentActivity.this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                Gson gson = new Gson();
                try {

                    JSONObject obj = response.getJSONObject("data");
                    aliModel = gson.fromJson(obj.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile(PublishCommentActivity.this, aliModel, new File(certPath), ".jpeg", callBack);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // A failed policy request ends the chain too; the next send starts again.
                postImgIndex = 0;
                tv_send_comment.setEnabled(true);
            }
        });
    }

    /**
     * 拍照获取图片和从相册选择图片回调方法
     * 执行添加物品图片操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //接收图片数据
            List<String> path = data.getStringArrayListExtra("select_result");

            // The millisecond prefix gives each pick a distinct name in the temp directory, so
            // repeated picks do not overwrite one another.
            File file = new File(context.getCacheDir().getPath() + "/zsy/temp/" + System.currentTimeMillis() + "img.jpeg");

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Compression runs through a callback; on code 200 the slots are rebuilt from the
            // directory, and only then is the count increased.
            ImgCompress.saveImg(PublishCommentActivity.this, new File(path.get(0)), file, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 200) {

                        showCheckImg();
                        currentImgIndex++;
                    }
                    return false;
                }
            });
        }
        // The superclass sees every result, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 图片上传回调函数
     */
    Handler.Callback call = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The count is advanced first and then compared to the file count. With two files: the
            // first success makes it 1, its path is stored and file 1 uploads next; the second
            // makes it 2, which equals the size, so its path is stored and the review is posted.
            if (msg.what == 200) {
                postImgIndex++;
                if (postImgIndex == listFile.size()) {
                    // The path comes from the policy fetched for the file that has just finished
                    // uploading.
                    imgUrlArr.put(aliModel.getDir() + ".jpeg");
                    postProductComment();
                    // The send button stays disabled for the whole upload chain and the post, and
                    // is re-enabled only when the post finishes, so a second tap cannot start a
                    // parallel chain.
                } else {
                    imgUrlArr.put(aliModel.getDir() + ".jpeg");
                    getPostImgInfo(listFile.get(postImgIndex).getAbsolutePath(), call);
                }
            } else {
                // A failed upload ends the chain; the next send starts again from the first file.
                ToastUtils.showShort("图片上传失败");
                postImgIndex = 0;
                tv_send_comment.setEnabled(true);
            }

            // Returning false leaves the message unconsumed, as every callback here does.
            return false;
        }
    };
}
