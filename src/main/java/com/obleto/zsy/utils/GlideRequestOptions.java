package com.obleto.zsy.utils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obleto.zsy.main.R;

/**
 * Glide 加载选项: 占位图和错误图
 */
public class GlideRequestOptions {

    /**
     * 2:1 图片 (banner、医院 logo、宽行)
     */
    public static final RequestOptions OPTIONS_600_300 = new RequestOptions()
            .placeholder(R.mipmap.hot_bg).error(R.mipmap.hot_bg);

    /**
     * 方图 (商品缩略图、宫格图标、列表图)
     */
    public static final RequestOptions OPTIONS_400_400 = new RequestOptions()
            .placeholder(R.mipmap.ic_attestation_default).error(R.mipmap.ic_attestation_default);

    /**
     * 他人头像 (老师、评论者、患者、医生)
     */
    public static final RequestOptions PATIENT_HEAD = new RequestOptions()
            .placeholder(R.mipmap.ic_patient_man).error(R.mipmap.ic_patient_man);

    /**
     * 自己的头像 (资料编辑)
     */
    public static final RequestOptions DEFAULT_HEAD = new RequestOptions()
            .placeholder(R.mipmap.me).error(R.mipmap.me);

    /**
     * "我的" 页头像
     */
    public static final RequestOptions CENTER_LOGO = new RequestOptions()
            .placeholder(R.mipmap.me).error(R.mipmap.me);

    /**
     * 上传位: 未上传时显示 "添加图片"
     */
    public static final RequestOptions ADD_PICTURES = new RequestOptions()
            .placeholder(R.mipmap.add_image).error(R.mipmap.add_image);

    /**
     * 不缓存: 同一路径的本地缓存文件会被反复写入
     */
    public static final RequestOptions NODISKCACHE = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
}
