/*
 * Decides whether React Native pages may run on this device. The CPU ABI list is read once and
 * cached in static fields, then the SDK level is checked, and an unsupported device is reported to
 * statistics with its sdk and abi values. A supported device still needs the remote config value
 * component.reactnative to equal 1.
 */
package com.baidu.cyvoto.rn;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.app.BDApplication;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * RN支持环境判断
 * 
 */
public class ReactNativeEnv {

    /**
     * Comma-joined ABI list, or an empty string when the platform reports none; filled on the
     * first call.
     */
    private static String sABI = null;
    /**
     * Stays null until the first call computes it; it is true when the ABI list names armeabi-v7a,
     * arm64-v8a or any x86 variant.
     */
    private static Boolean supportArmV7a = null;

    public static boolean supportReactNative() {
        // 指令集检测
        if (supportArmV7a == null) {
            // SUPPORTED_ABIS，按照平台的优先级顺序返回，
            // x86 在前arm在后，意味着运行在x86平台
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sABI = Build.CPU_ABI;
            } else {
                sABI = TextUtils.join(",", Build.SUPPORTED_ABIS);
            }
            if (TextUtils.isEmpty(sABI)) {
                sABI = "";
            }

            String abi = sABI.toLowerCase();
            // Substring match on the lowercased list, so "x86_64" also passes through "x86".
            // "armeabi-v7a,armeabi" gives true, while "armeabi" alone gives false.
            if (abi.contains("armeabi-v7a") || abi.contains("arm64-v8a") || abi.contains("x86")) {
                supportArmV7a = Boolean.TRUE;
            } else {
                supportArmV7a = Boolean.FALSE;
            }
        }

        // Each unsupported call sends a compat event; the ABI result is cached, but the report is
        // not.
        if (!supportArmV7a || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            /** 目前 ReactNative 在 4.0 以上才支持，但是上报是具体到各个版本的 */
            final Map<String, Object> extra = new HashMap<String, Object>();
            /** 汇报 不支持 ReactNative 的手机指令集和 sdk设备信息 */
            final Map<String, String> params = new HashMap<String, String>();
            params.put("sdk", "" + Build.VERSION.SDK_INT);
            params.put("abi", "" + sABI);
            extra.put("ComExtraParams", ValueUtil.toJson(params).toString());
            BNApplication.getInstance().statisticsService().onEventNALog("reactnative", "compat", null, extra);
            return false;
        }
        // Only the integer 1 enables React Native here; a missing object, a missing key or a value
        // that cannot be read as an int all return false.
        JsonObject jsonObject = BDApplication.instance().configService().getJsonObject("component");
        if (null != jsonObject) {
            final JsonElement element = jsonObject.get("reactnative");
            if (null != element) {
                try {
                    final int flag = element.getAsInt();
                    return flag == 1;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return false;
        }

    }
}
