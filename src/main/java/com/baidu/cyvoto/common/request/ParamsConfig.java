/*
 * Holds the string keys under which common request parameters are sent, declared only as static
 * constants; for example ParamsConfig.CITY_ID resolves to "cityid".
 */
package com.baidu.cyvoto.common.request;

/**
 * 
 * 公共参数的key名
 *
 */
public class ParamsConfig {
    // 设备名称
    public static final String DEVICE = "device";
    /**
     * The constant name and the sent key differ here: NETWORK goes out as "net".
     */
    public static final String NETWORK = "net";
    public static final String CUID = "cuid";

    // 手机操作系统版本信息
    public static final String OS = "os";
    public static final String LOCATION = "location";

    // 用户当前城市id
    public static final String CITY_ID = "cityid";

    // 渠道号
    public static final String CHANNEL = "channel";
    // 外部渠道号
    public static final String OUT_CHANNEL = "outer_channel";
    /**
     * Sent as "s_duid", a separate key from UUID's "uuid" below, so the two never collide in one
     * parameter map.
     */
    public static final String DEVICE_ID = "s_duid";
    // 手机的应用的版本信息
    public static final String APP_VERSION = "v";
    // 屏幕宽度
    public static final String SCREEN_WIDTH = "swidth";
    // 屏幕高度
    public static final String SCREEN_HEIGHT = "sheight";

    /**
     * The key "wifi" is distinct from WIFI_CONN's "wifi_conn", so both can appear in the same
     * request.
     */
    public static final String WIFI = "wifi";

    /**
     * Sent under "power", not a key spelled like the constant name.
     */
    public static final String BATTERY = "power";
    // 返回的json数据中需要统计的，需要传
    public static final String S = "s";
    public static final String BDUSS = "bduss";
    public static final String WIFI_CONN = "wifi_conn";

    // app应用的id信息
    public static final String APP_ID = "appid";

    /**
     * The key strings here are short, "tn" and "timestamp", and must match exactly what the
     * receiving side expects.
     */
    public static final String TN = "tn";
    public static final String TIME_STAMP = "timestamp";

    // 设备唯一标识
    public static final String UUID = "uuid";

    // 终端类型
    public static final String TERMINAL_TYPE = "terminal_type";

    public static final String SIGN = "sign";

    public static final String NOP_APPID = "nop_appid";

    //定位城市id
    public static final String LOCATE_CITY_ID = "locate_city_id";

    /**
     * Paired by name with NOP_APPID; both use the "nop_" prefix in their key strings.
     */
    public static final String NOP_METHOD = "nop_method";

    /*
     * 请求加密参数
     */
    public static final String TSMCID = "tsmcid";
    /**
     * Listed with TSMCID under the request-encryption heading above.
     */
    public static final String STOKEN = "stoken";
}
