/*
 * Holds app-wide launch flags in one lazily created instance. Setters record whether startup is
 * ready, whether it came from a deep link or a push, and the schema URL and parameters. reportOpen
 * sends these values with a start type as a single open-statistics event.
 */
package com.baidu.cyvoto.launch;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动状态
 */
public class LaunchState {

    private static LaunchState instance;

    private boolean ready = false;

    private boolean hasDeepLink = false;

    private boolean isPush = false;

    private String schemaUrl;

    private String schemaParams;

    /**
     * Creates the instance on the first call without any locking. Every later call returns that
     * same object, so all callers share one set of flags.
     */
    public static LaunchState getInstance() {
        if (instance == null) {
            instance = new LaunchState();
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
    }

    public void setSchemaParams(String schemaParams) {
        this.schemaParams = schemaParams;
    }

    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }

    /**
     * 是否为DeepLink协议
     */
    public void setHasDeepLink(boolean hasDeepLink) {
        this.hasDeepLink = hasDeepLink;
    }

    /**
     * 是否为DeepLink唤起
     */
    public boolean hasDeepLink() {
        return this.hasDeepLink;
    }

    /**
     * Collects every value as a string in klogExtraMap. For example, startType 3 becomes "3" and
     * isPush true becomes "1".
     */
    public void reportOpen(int startType) {
        Map<String, Object> extraMap = new HashMap<String, Object>();

        Map<String, String> klogExtraMap = new HashMap<String, String>();
        klogExtraMap.put("start_type", startType + "");
        // 记录schema地址
        if (!TextUtils.isEmpty(schemaUrl)) {
            klogExtraMap.put("schema_url", schemaUrl);
        }
        // 记录schema参数
        if (!TextUtils.isEmpty(schemaParams) && !"{}".equals(schemaParams)) {
            klogExtraMap.put("schema_params", schemaParams);
        }
        klogExtraMap.put("is_push", (isPush ? 1 : 0) + "");

        // The whole map is serialized to one JSON string and stored under the single key
        // ComExtraParams.
        extraMap.put("ComExtraParams", ValueUtil.toJson(klogExtraMap).toString());
        // After the event is sent, only the push flag is cleared. The schema URL, parameters,
        // ready and deep-link flags keep their values for later reports.
        BNApplication.getInstance().statisticsService()
                .onEventNALog("bnapp_open", "示例商城APP启动", null, extraMap);

        // reset
        setPush(false);
    }

    /**
     * Clears the three boolean flags but leaves schemaUrl and schemaParams unchanged.
     */
    public void reset() {
        this.ready = false;
        this.hasDeepLink = false;
        this.isPush = false;
    }
}
