/*
 * Image view whose decode step produces thumbnails sized to the view rather than full-size
 * bitmaps.
 */
package com.baidu.cyvoto.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.tuan.core.util.BDUtils;

public class ThumbnailImageView extends NetworkImageView{

    public ThumbnailImageView(Context context) {
        super(context);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap decodeLoadImage(String path) {
        Bitmap bitmap;
        // Before layout the view measures 0, so an 80dp square is used instead, which also keeps
        // ThumbnailDecoder from dividing by zero.
        int width = getWidth() == 0 ? BDUtils.dip2px(getContext(), 80) : getWidth();
        int height = getHeight() == 0 ? BDUtils.dip2px(getContext(), 80) : getHeight();
        bitmap = ThumbnailDecoder.decodeSampledBitmap(path, width, height);
        return bitmap;
    }
}
