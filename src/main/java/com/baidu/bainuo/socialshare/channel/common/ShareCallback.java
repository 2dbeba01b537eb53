/*
 * Receives a share's outcome: onResult carries the content, the ShareType and an int error code,
 * and onCancel reports cancellation.
 */
package com.baidu.bainuo.socialshare.channel.common;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareType;

public interface ShareCallback {
    void onResult(ShareContent content, ShareType shareType, int errCode);
    void onCancel();
}
