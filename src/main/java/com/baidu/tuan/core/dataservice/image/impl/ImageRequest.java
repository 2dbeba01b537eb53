package com.baidu.tuan.core.dataservice.image.impl;

import com.baidu.tuan.core.dataservice.http.impl.BasicHttpRequest;
import com.baidu.tuan.core.dataservice.image.ImageDecoder;

/**
 * A picture to load: its url, its kind (1 a thumbnail, 2 a photo), whether only the cache may
 * answer, and the decoder of its bytes (BitmapDecoder unless set).
 */
public class ImageRequest extends BasicHttpRequest {

    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_PHOTO = 2;

    private final int type;
    private final boolean cacheOnly;
    private ImageDecoder decoder = BitmapDecoder.DECODER;

    public ImageRequest(String url, int type, boolean cacheOnly) {
        super(url, GET, null);
        this.type = type;
        this.cacheOnly = cacheOnly;
    }

    public int type() {
        return type;
    }

    public boolean cacheOnly() {
        return cacheOnly;
    }

    public ImageDecoder decoder() {
        return decoder;
    }

    public void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder == null ? BitmapDecoder.DECODER : decoder;
    }
}
