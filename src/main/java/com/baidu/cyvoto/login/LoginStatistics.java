/*
 * Singleton that forwards login-flow events to the app's statistics service, deciding success by
 * whether an error code is present. Callers pass an event name, a label, an optional error code
 * and an optional detail. The class also holds string error-code constants as instance fields.
 */
package com.baidu.cyvoto.login;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sapi的上报逻辑
 */
public class LoginStatistics {

    private static LoginStatistics instance;

    private LoginStatistics() {

    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls create only one.
     */
    public static synchronized LoginStatistics getInstance() {
        if (instance == null) {
            instance = new LoginStatistics();
        }
        return instance;
    }

    /**
     * 上报统计数据
     */
    public void passEvent(String event, String label, String errCode, String content) {
        Map<String, Object> values = new HashMap<String, Object>();
        // 通过errCode是否为空判断是否成功
        if (!TextUtils.isEmpty(errCode)) {
            // 失败
            values.put("success", "0"); // 是否成功，0(失败)，1(成功)
            // For example, errCode "1102" with content "timeout" gives success=0, errno=1102,
            // nmlog_level=4 and detail=timeout; an empty errCode gives only success=1.
            values.put("errno", errCode); // 结果码
            values.put("nmlog_level", "4");
        } else {
            // 成功
            values.put("success", "1");
        }
        // 错误描述
        if (!TextUtils.isEmpty(content)) {
            values.put("detail", content);
        }

        // ComExtraParams参数
        JSONObject json = new JSONObject();
        try {
            // ComExtraParams carries only the success flag copied from the map; errno and detail
            // stay as top-level values.
            json.put("success", values.get("success"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        values.put("ComExtraParams", json.toString());

        BNApplication.getInstance().statisticsService().onEvent(event, label, null, values);
    }


    /**
     * 获取个人信息失败，原因
     */
    public final String ERROR_GET_USERINFO_SYSTEM_ERROR = "1101";
    /**
     * These codes are non-static fields, so they are reached through getInstance().
     */
    public final String ERROR_GET_USERINFO_NETWORK_FAILED = "1102";
    public final String ERROR_GET_USERINFO_BDUSS_INVALID = "1103";

    /**
     * 请求验证码参数失败
     */
    public final String ERROR_GET_DYNAMICPWD_FAILED = "1104";

    /**
     * 请求用户输入的验证码的验证结果失败
     */
    public final String ERROR_GET_CAPTCHARESULT_FAILED = "1105";

    /**
     * 上传头像bduss过期
     */
    public final String ERROR_SET_PORTRAIT_BDUSS_EXPIRED = "1106";

    /**
     * 上传头像失败
     */
    public final String ERROR_SET_PORTRAIT_FAILED = "1107";

    public final String ERROR_CODE_1108 = "1108";
    public final String ERROR_CODE_1109 = "1109";
    public final String ERROR_CODE_1110 = "1110";
    public final String ERROR_CODE_1111 = "1111";

}
