/*
 * Makes the library thumbnail view show placeholders centered at their natural size and loaded
 * bitmaps center-cropped. Both constructors start in CENTER. A finished request switches to
 * CENTER_CROP before its bitmap is set. The request path and the synchronous decode path both put
 * the bitmap into the parent's memory cache under its URL.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;

public class BgAutoNetworkThumbView extends NetworkThumbView {

    private ImageView.ScaleType cropScaleType = ImageView.ScaleType.CENTER_CROP;
    private static ImageView.ScaleType centerScaleType = ImageView.ScaleType.CENTER;

    public BgAutoNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(centerScaleType);
    }

    public BgAutoNetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(centerScaleType);
    }

    @Override
    public void setPlaceHolder(int resid) {
        // Both setters write CENTER_CROP into the parent's saved scale type fields, whatever mode
        // is currently on screen.
        savedScaleType = cropScaleType;
        scaleTypeSaved = true;
        showingPlaceholder = true;
        setScaleType(centerScaleType);
        super.setImageResource(resid);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean animation) {
        savedScaleType = cropScaleType;
        scaleTypeSaved = true;
        showingPlaceholder = false;
        // The animation argument is ignored, so the bitmap is always set without animation.
        super.setImageBitmap(bitmap, false);
    }

    @Override
    public void onRequestFinish(Request request, Response response) {
        // A response is applied only while loaded is the Boolean.FALSE constant and the request is
        // the one this view last stored, so replies to older requests are dropped.
        if (Boolean.FALSE == loaded && request == imageRequest) {
            Bitmap bitmap = (Bitmap) response.result();
            memcache().put(request.url(), bitmap);
            // The crop mode is set before the bitmap so the loaded image fills the view from its
            // first frame.
            this.setScaleType(cropScaleType);
            this.setImageBitmap(bitmap, false);
            loaded = Boolean.TRUE;
            imageRequest = null;
        }
    }

    @Override
    protected Bitmap decodeLoadImage(String url) {
        Bitmap bitmap = super.decodeLoadImage(url);
        memcache().put(url, bitmap);
        return bitmap;
    }
}
