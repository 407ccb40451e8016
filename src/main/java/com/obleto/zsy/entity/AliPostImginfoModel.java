package com.obleto.zsy.entity;

/**
 * 上传凭证 (sys.upload.policy 的 data): 文件以 key = dir + 后缀 表单上传到 host
 */
public class AliPostImginfoModel {

    private String dir;
    private String host;

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }
}
