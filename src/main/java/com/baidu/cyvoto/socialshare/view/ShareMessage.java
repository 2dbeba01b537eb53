/*
 * Holds what a share screen needs: the content, the channel types in display order, an optional
 * style, the listener for results and the callback for picks and dismissals. Fields are set only
 * in the constructor. ShareContainerActivity reads it from its static field and passes its parts
 * to ShareDialog or to one channel.
 */
package com.baidu.cyvoto.socialshare.view;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.bainuo.socialshare.channel.common.ShareCallback;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;

import java.util.List;

/**
 *
 * 封装展示和调整分享面板需要的数据
 * 包括展示的样式
 */
public class ShareMessage {
    private ShareContent shareContent;
    /**
     * In single mode only the first entry is used.
     */
    private List<ShareType> shareTypes;
    private ShareStyle style;
    private ShareListener listener;
    private ShareCallback callback;
    public ShareMessage(ShareContent shareContent, List<ShareType> shareTypes,
        ShareStyle style, ShareListener listener, ShareCallback callback) {
        super();
        this.shareContent = shareContent;
        this.shareTypes = shareTypes;
        this.style = style;
        this.listener = listener;
        this.callback = callback;
    }
    public ShareContent getShareContent() {
        return shareContent;
    }
    public List<ShareType> getShareTypes() {
        return shareTypes;
    }
    public ShareStyle getStyle() {
        return style;
    }
    public ShareListener getListener() {
        return listener;
    }
    public ShareCallback getCallback() {
        return callback;
    }
}
