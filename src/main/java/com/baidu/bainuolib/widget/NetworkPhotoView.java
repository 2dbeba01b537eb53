package com.baidu.bainuolib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A network image view for photos: its requests ask the image service for the photo size (type 2)
 * rather than the thumbnail, and every photo is loaded anew (no shared memory cache).
 */
public class NetworkPhotoView extends NetworkImageView {

    public NetworkPhotoView(Context context) {
        super(context);
        isPhoto = true;
    }

    public NetworkPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPhoto = true;
    }

    public NetworkPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isPhoto = true;
    }
}
