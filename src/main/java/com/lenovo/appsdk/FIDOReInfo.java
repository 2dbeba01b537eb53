/*
 * Result holder for FIDO SDK calls: a status, the MFAC response string, and a map that turns the
 * status into display text. The map is set once, then status and response are updated per call
 * through setReInfo or the setters. getStatusMsg reads the current status through the map.
 */
package com.lenovo.appsdk;

import com.lenovo.appsdk.util.AppSDKFIDOStatus;

import java.util.Map;

/**
 * 返回结果信息类
 *
 */
public class FIDOReInfo {

    /**
     * 结果状态
     */
    public AppSDKFIDOStatus status;

    /**
     * 状态提示信息
     */
    public String statusMsg;

    /**
     * mfac返回
     */
    public String mfacResponse;

    /**
     * Status-to-message lookup; when null or empty, getStatusMsg always gives its default.
     */
    private      Map<AppSDKFIDOStatus, String>        reMap;

    /**
     * Package-private, so only code in this package can create instances, as FidoAppSDK does for
     * its shared result.
     */
    FIDOReInfo() {
    }

    /**
     * 设置注册返回信息
     *
     * @param regMap 状态与提示信息的映射
     */
    public void setStatusMap(Map<AppSDKFIDOStatus, String> regMap) {
        this.reMap = regMap;
    }

    /**
     * 设置返回结果
     *
     * @param status 结果状态
     * @param mfacResponse mfac返回
     */
    public void setReInfo(AppSDKFIDOStatus status, String mfacResponse) {
        this.status = status;
        this.mfacResponse = mfacResponse;
    }

    /**
     * FIDO返回提示信息
     *
     * @return 返回注释信息
     */
    public String getStatusMsg() {
        // Gives the fixed default unless the map is non-empty and holds an entry for the current
        // status; the statusMsg field is neither read nor written here.
        String message = "\u5931\u951f\u65a4\u62f7";
        if (reMap != null && reMap.size() != 0) {
            if (reMap.containsKey(status)) {
                message = reMap.get(status);
            }
        }
        return message;
    }

    public String getMfacResponse() {
        return mfacResponse;
    }

    public void setMfacResponse(String mfacResponse) {
        this.mfacResponse = mfacResponse;
    }

    public AppSDKFIDOStatus getStatus() {
        return status;
    }

    public void setStatus(AppSDKFIDOStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FIDOReInfo [status=" + status + ", statusMsg=" + statusMsg
                + ", mfacResponse=" + mfacResponse + ", reMap=" + reMap + "]";
    }

}
