/*
 * Collects login timing and failure details and reports them as "AlvatixPassportLogin" statistics
 * events. markStart sets the start time once. recordFailureDetail appends an entry and keeps the
 * latest codes. Each report from recordLoginSuccess or recordLoginFailure ends with reset, which
 * clears every field so the next markStart begins a new measurement.
 */
package com.baidu.cyvoto.login;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginStatsTracker {

    /**
     * Null until the first recordFailureDetail call. Each entry has the form
     * errno#networkError#sdkError.
     */
    private List<String> failureDetails = null;
    /**
     * Zero means not started. markStart sets the time only while the value is zero or below.
     */
    private long startTime = 0;
    private String errorCode = "";
    private String networkError = "";
    private String sdkError = "";

    /**
     * login success rate
     */
    public void recordLoginSuccess(int type, String oauthType) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", "1");
            json.put("type", type);
            if (!TextUtils.isEmpty(oauthType)) {
                json.put("oauthType", oauthType);
            }
            // When markStart was never called, startTime is 0 and the duration equals the time
            // elapsed since boot.
            long duration = SystemClock.elapsedRealtime() - startTime;

            json.put("runloop", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ComExtraParams", json.toString());
        map.put("success", "1");
        BNApplication.getInstance().statisticsService().onEvent("AlvatixPassportLogin", "登录成功率监控", null, map);
        reset();
    }

    /**
     * login failure, reported only when failure details were recorded
     */
    public void recordLoginFailure(int type, String oauthType) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // With no recorded details nothing is sent and reset is not called, so the start time and
        // stored codes are kept.
        if (failureDetails != null && failureDetails.size() > 0) {
            for (String detail : failureDetails) {
                jsonArray.put(detail);
            }
            failureDetails.clear();
            try {
                json.put("success", "0");
                json.put("type", type);
                if (!TextUtils.isEmpty(oauthType)) {
                    json.put("oauthType", oauthType);
                }
                // errno, networkError and SDKError come only from the latest recordFailureDetail
                // call. Earlier calls appear only in the detail array.
                json.put("errno", errorCode);
                json.put("networkError", networkError);
                json.put("SDKError", sdkError);
                json.put("detail", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ComExtraParams", json.toString());
            map.put("success", "0");
            map.put("nmlog_level", "4"); // 日志级别
            BNApplication.getInstance().statisticsService().onEvent("AlvatixPassportLogin", "登录成功率监控", null, map);
            reset();
        }
    }

    public void markStart() {
        // Repeated calls keep the earliest start time until reset sets it back to 0.
        if (startTime <= 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void recordFailureDetail(String errorCode, String networkError, String sdkError) {
        // For example, ("-1", "", "timeout") produces "-1##timeout". A null argument is written as
        // "null".
        String detail = errorCode + "#" + networkError + "#" + sdkError;
        this.errorCode = errorCode;
        this.networkError = networkError;
        this.sdkError = sdkError;

        if (failureDetails == null) {
            failureDetails = new ArrayList<String>();
        }
        failureDetails.add(detail);
    }

    /**
     * Called after each sent report. It drops the list itself so the next detail creates a new
     * one.
     */
    public void reset() {
        if (failureDetails != null) {
            failureDetails.clear();
            failureDetails = null;
        }
        errorCode = "";
        networkError = "";
        sdkError = "";

        startTime = 0;
    }

}
