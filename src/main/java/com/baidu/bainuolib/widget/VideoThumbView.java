/*
 * NetworkThumbView whose network image requests also ask for gzip or deflate compressed responses,
 * keeping the base caching and loading.
 */
package com.baidu.bainuolib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.util.HttpUtils;

public class VideoThumbView extends NetworkThumbView {

    public VideoThumbView(Context context) {
        super(context);
    }

    public VideoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ImageRequest buildImageRequest() {
        ImageRequest request = super.buildImageRequest();
        // Adds or replaces the Accept-Encoding header on the request the base class built. Local
        // file loads never build a request, so they are unaffected.
        HttpUtils.addOrUpdateHeader(request, "Accept-Encoding", "gzip,deflate");
        return request;
    }
}
