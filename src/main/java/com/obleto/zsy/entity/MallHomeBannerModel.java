package com.obleto.zsy.entity;

/**
 * 商城店铺轮播图
 */
public class MallHomeBannerModel {

    private String thumb;

    /**
     * 轮播图片地址 (XBanner 加载时交给 Glide)
     */
    public String getXBannerUrl() {
        return thumb;
    }
}
