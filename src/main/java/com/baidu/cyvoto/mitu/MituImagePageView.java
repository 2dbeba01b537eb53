/*
 * Zoomable image page that decodes its picture sampled down to the screen size instead of loading
 * it at full resolution.
 */
package com.baidu.cyvoto.mitu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.baidu.cyvoto.album.ThumbnailDecoder;
import com.baidu.bainuo.view.photoview.ZoomPhotoView;

public class MituImagePageView extends ZoomPhotoView {
    public MituImagePageView(Context context) {
        super(context);
    }

    public MituImagePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MituImagePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap decodeLoadImage(String path) {
        // The context must be an Activity, or this cast throws.
        WindowManager windowManager = ((Activity) getContext()).getWindowManager();
        int viewHeight = windowManager.getDefaultDisplay().getHeight();
        int viewWidth = windowManager.getDefaultDisplay().getWidth();
        // The default display's width and height bound the decode, so a large photo is scaled to
        // about one screen.
        return ThumbnailDecoder.decodeSampledBitmap(path, viewWidth, viewHeight);
    }

}
