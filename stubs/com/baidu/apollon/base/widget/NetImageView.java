/*
 * Stand-in for the wallet SDK base's image view with a remote picture (com.baidu.apollon, not
 * served): the picture is loaded through Universal Image Loader when the app has set it up.
 */
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NetImageView extends ImageView {
    private String imageUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void releaseRemoteDrawable() {
        imageUrl = null;
    }
}
