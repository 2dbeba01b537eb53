/*
 * Pairs fixed negative codes, -1000 through -1004, with messages for channel-specific share
 * failures, such as missing QQ parameters, no activity to handle an SMS or mail intent, an unknown
 * Weibo response, or a copy with no URL.
 */
package com.baidu.bainuo.socialshare.channel.common;

public enum ShareErrorCode {

    QQ_ZONE_PARAMS_OMIT(-1000, "title or targeturl is null"),
    QQ_FRIEND_PARAMS_OMIT(-1001, "targeturl is null"),
    SMS_MAIL_NO_ACTIVITY_HANDLE(-1002, "no actvity handle this intent"),
    WEIBO_SHARE_UNKNOW_ERROR(-1003, "share weibo failed, response unknown"),
    COPY_NO_URL_INFO(-1004, "no direct url, not copy");

    private int errorCode;
    private String errorMsg;

    private ShareErrorCode(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
