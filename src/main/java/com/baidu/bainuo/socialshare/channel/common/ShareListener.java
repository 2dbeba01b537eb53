/*
 * Reports one share's outcome: success, failure with an int code and a reason, or cancel.
 */
package com.baidu.bainuo.socialshare.channel.common;

public interface ShareListener {
    void onSuccess();
    void onFailed(int errorCode, String failedReason);
    void onCancel();
}
