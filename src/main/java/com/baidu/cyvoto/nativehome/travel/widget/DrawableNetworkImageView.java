/*
 * Loads an image by first treating the url as the name of a drawable resource in this app and
 * decoding it locally, and falls back to the parent's network decode when that gives no bitmap.
 */
package com.baidu.cyvoto.nativehome.travel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.InputStream;

public class DrawableNetworkImageView extends NetworkImageView {

    public DrawableNetworkImageView(Context context) {
        super(context);
    }

    public DrawableNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Bitmap decodeLoadImage(String url) {
        int id = NativeHomeUtils.getResourceId(getContext(), url, "drawable");
        Bitmap b = null;
        InputStream is = null;
        // Any failure in the lookup, opening or decoding is swallowed and leaves b null, which
        // triggers the fallback below, and the stream is closed either way.
        try {
            is = getContext().getResources().openRawResource(id);
            b = BitmapFactory.decodeStream(is);
        } catch (Throwable t) {

        } finally {
            StreamUtils.closeQuietly(is);
        }
        if (b == null) {
            b = super.decodeLoadImage(url);
        }
        return b;
    }
}
