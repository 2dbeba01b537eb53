/*
 * A network image view that first looks for a bundled drawable named by the image URL and falls
 * back to the base class's loading when that produces no bitmap.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.bainuolib.widget.NetworkImageView;

import java.io.InputStream;

public class DrawableNetworkImageView extends NetworkImageView {
    public DrawableNetworkImageView(final Context context) {
        super(context);
    }

    public DrawableNetworkImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableNetworkImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected Bitmap decodeLoadImage(final String imgUrl) {
        // The URL is looked up as a drawable resource name through NativeHomeUtils.getResourceId.
        int res = NativeHomeUtils.getResourceId(getContext(), imgUrl, "drawable");
        Bitmap result = null;
        // Any failure while opening or decoding is caught and leaves result null, which sends the
        // call to the base decoder.
        try {
            InputStream is = getContext().getResources().openRawResource(res);
            try {
                result = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed even when decoding throws.
                is.close();
            }
        } catch (Throwable e) {

        }
        return (null == result) ? super.decodeLoadImage(imgUrl) : result;
    }
}
