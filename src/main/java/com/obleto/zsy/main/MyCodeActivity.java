/*
 * Shows the user's share code page: on creation it posts the "user.index.push" request and fills
 * an image and three texts from the response. The same response is used to build a ShareData that
 * the share button passes to ShareHelperActivity. sd stays null until that response arrives, so
 * share taps before then do nothing. Static helpers save a bitmap to external storage and the
 * gallery, copy text to the clipboard and read it back.
 */
package com.obleto.zsy.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.MyCodeModel;
import com.obleto.zsy.entity.ShareData;
import com.obleto.zsy.http.HttpRequest;
import com.obleto.zsy.http.JsonResult;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.utils.GsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView share_iv;
    private RoundedImageView user_head_iv;
    private TextView code_tv, name_tv, share_tv;
    private ShareData sd;
    private String address;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tv_back).setOnClickListener(this);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        user_head_iv = (RoundedImageView) find(R.id.user_head_iv);
        code_tv = (TextView) find(R.id.code_tv);
        name_tv = (TextView) find(R.id.name_tv);
        share_tv = (TextView) find(R.id.share_tv);
        find(R.id.iv_share).setOnClickListener(this);
        // Runs after the views are looked up, because the callback writes into them.
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("_apiname", "user.index.push");
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jSONObject) {
                // The whole response is parsed into MyCodeModel, and its data object supplies both
                // the displayed values and the share values.
                MyCodeModel model = GsonUtils.fromJson(jSONObject.toString(), MyCodeModel.class);
                Glide.with(mContext).load(model.getData().getUrl()).into(share_iv);
                code_tv.setText(model.getData().getMyCode());
                name_tv.setText(model.getData().getContent());
                share_tv.setText(model.getData().getBottomContent());
                sd = new ShareData();
                sd.setTitle(model.getData().getContent());
                sd.setDescription(model.getData().getBottomContent());
                sd.setImage(model.getData().getUrl());
                // The share link is the data's address, with the content as title, the bottom
                // content as description and the image url as the picture.
                sd.setUrl(model.getData().getAddress());
            }
        });
    }

    /**
     * Saves the bitmap as a quality-100 JPEG into an "nnh" folder on external storage, then
     * inserts it into the system gallery and requests a media scan. A null bitmap or a failed
     * write only shows an error toast.
     */
    public static void saveImage(Context context,Bitmap bmp) {
        if(bmp==null){
            FancyToast.showToast(context, context.getString(R.string.save_error), FancyToast.ERROR, true);
            return;
        }
        // Files go into one "nnh" folder at the root of external storage; mkdir creates only that
        // single level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "nnh");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named after the current time in milliseconds so successive saves get distinct names.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            FancyToast.showToast(context, context.getString(R.string.save_error), FancyToast.ERROR, true);
            e.printStackTrace();
            return;
        } catch (IOException e) {
            FancyToast.showToast(context, context.getString(R.string.save_error), FancyToast.ERROR, true);
            e.printStackTrace();
            return;
        } catch (Exception e) {
            FancyToast.showToast(context, context.getString(R.string.save_error), FancyToast.ERROR, true);
            e.printStackTrace();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // Copies the saved file into the system image store under fileName; a failure here is
            // only logged, and the scan and success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast points at the saved file so gallery apps pick it up.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        FancyToast.showToast(context, context.getString(R.string.save_success), FancyToast.SUCCESS, true);
    }

    public static void copy(String content, Context context) {
        // Uses the text-only ClipboardManager API; the content is trimmed before it is stored, so
        // the clipboard never holds leading or trailing whitespace.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
        FancyToast.showToast(context, context.getString(R.string.capy_success), FancyToast.SUCCESS, true);
    }

    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the clipboard text with surrounding whitespace trimmed, or "" when it holds no
        // text.
        return cmb.getText() == null ? "" : cmb.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Ignored until requestData's response has built sd.
                if (sd != null) {
                    Intent intent = new Intent(mContext, ShareHelperActivity.class);
                    intent.putExtra("shareData", sd);
                    startActivity(intent, R.anim.act_enter_top_alpha, R.anim.act_enter_bottom_alpha);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }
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
