package com.obleto.zsy.value;

/**
 * 全局配置
 */
public class Config {

    /**
     * 服务器地址 (the server replacement on this machine; a test or the start may point it elsewhere)
     */
    public static String server = "http://127.0.0.1:8765/api";

    /**
     * 定位的经纬度和城市 (filled by MainActivity from the location service)
     */
    public static String longitude = "";
    public static String latitude = "";
    public static String currentCity;

    /**
     * 每个请求都带的公共参数
     */
    public static String _uuid = "";
    public static String _dpi = "";
    public static String _network = "";
}
