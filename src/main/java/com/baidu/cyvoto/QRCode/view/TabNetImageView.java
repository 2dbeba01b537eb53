/*
 * Subclasses NetworkThumbView without changing its behaviour: each override only delegates to the
 * superclass, so the placeholders and image loading are those of NetworkThumbView.
 */
package com.baidu.cyvoto.QRCode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkThumbView;

public class TabNetImageView extends NetworkThumbView {
    private Context context;
    public TabNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TabNetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected int defaultEmptyResourceId() {
        return super.defaultEmptyResourceId();
    }

    @Override
    protected int defaultLoadingResourceId() {
        return super.defaultLoadingResourceId();
    }

    @Override
    protected int defaultErrorResourceId() {
        return super.defaultErrorResourceId();
    }

    /**
     * Both image setters pass straight through, so a URL or bitmap is handled exactly as in
     * NetworkThumbView.
     */
    @Override
    public void setImage(String url) {
        super.setImage(url);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }
}
