/*
 * Image message data: thumbnail and original addresses, their bounds, and a local path that
 * BridgeCallback fills with the returned file address.
 */
package com.baidu.rigel.chat2;

import android.graphics.Rect;

/**
 * 图片类型对象
 * 
 */
public class ImageItem {

    public String thumbUrl; // 缩略图
    public String originUrl; // 原图
    public Rect thumbRect;
    public Rect originRect;

    public String localPath;
    public int status = 0;
    public int index = -1;
}
