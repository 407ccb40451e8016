/*
 * Shrinks an image file on a background thread and writes it as a JPEG, then reports the result on
 * the main thread through a Handler callback.
 */
package com.obleto.zsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩: 缩小到最长边不超过 MAX_SIDE, 以 JPEG 写入目标文件
 */
public class ImgCompress {

    /**
     * This is the upper limit of the longer side after power-of-two subsampling; the result can be
     * smaller than this, never larger.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * The JPEG quality, on the 0–100 scale, passed to Bitmap.compress.
     */
    private static final int QUALITY = 80;

    /**
     * 后台压缩 source 写入 dest (自动创建目录), 完成后在主线程回调 callback: what 200 成功, 500 失败
     */
    public static void saveImg(Context context, final File source, final File dest, final Handler.Callback callback) {
        // The handler is bound to the main looper, so the callback runs on the UI thread whichever
        // thread calls saveImg.
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(compress(source, dest) ? 200 : 500);
            }
        }.start();
    }

    private static boolean compress(File source, File dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        // Example: for a 4000x3000 image, 4000/1 and 4000/2 are both over 1280 and 4000/4 = 1000
        // is not, so sample becomes 4 and the decoded image is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        // The decode returns null when the source is missing or is not an image.
        if (bitmap == null) {
            return false;
        }
        // The parent directories of dest are created so the FileOutputStream can open it.
        dest.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // recycle runs after the write whether it succeeded or not, which frees the pixel
            // memory at once.
            bitmap.recycle();
        }
    }
}
