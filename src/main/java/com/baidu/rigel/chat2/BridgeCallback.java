/*
 * Handles the reply to an image file address request. On success with a non-empty address, it
 * stores the address as the image item's local path, passes it to ChatInformation.updateImagePath
 * and to the adapter, and saves it in the database, each call given the thumbnail address.
 */
package com.baidu.rigel.chat2;

import android.text.TextUtils;

import com.baidu.rigel.bridgeclient.request.FileUrlResult;
import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.ResponseListener;
import com.baidu.rigel.http.base.Response;

/**
 * 图片地址请求回调，拿到地址后更新消息列表和数据库
 */
final class BridgeCallback implements ResponseListener {

    final ImageItem imageContent;

    final ChatListViewAdapter bridgeAdapter;

    final String thumbUrl;

    BridgeCallback(ImageItem imageContent, ChatListViewAdapter bridgeAdapter, String thumbUrl) {
        this.imageContent = imageContent;
        this.bridgeAdapter = bridgeAdapter;
        this.thumbUrl = thumbUrl;
    }

    @Override
    public void onResponse(Response result) {
        // A null or failed reply changes nothing and is not retried.
        if (result == null || !result.isSuccess()) {
            return;
        }
        FileUrlResult fileUrl = (FileUrlResult) result;
        String path = fileUrl.url;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        imageContent.localPath = path;
        ChatInformation.updateImagePath(bridgeAdapter, thumbUrl, path);
        bridgeAdapter.updateImageUrlByBcsname(thumbUrl, path);
        DbManager.getInstance().updateChatUrlByBcsName(thumbUrl, path);
    }
}
