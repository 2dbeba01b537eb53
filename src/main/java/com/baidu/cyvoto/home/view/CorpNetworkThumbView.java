/*
 * An image view that center-crops each bitmap passed to setImageBitmap down to the
 * ratioWidth:ratioHeight proportion before showing it. The criterion comes from the layout
 * attributes: 1 keeps the full width and trims height, and 2 keeps the full height and trims
 * width. Cropping happens only when criterion and both ratio values are positive. Views built with
 * the one-argument constructor keep criterion at 0 and never crop.
 */
package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

/**
 * 可裁剪的ImageView
 */
public class CorpNetworkThumbView extends NetworkThumbView {

    private int criterion;
    private int ratioWidth;
    private int ratioHeight;

    public CorpNetworkThumbView(Context context) {
        super(context);
    }

    public CorpNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CorpNetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageCorp);
        // Reads index 0 of the ImageCorp styleable with a default of 0, which turns cropping off.
        criterion = typedArray.getInt(0, 0);
        typedArray.recycle();
    }

    /**
     * The proportions that a bitmap is cropped to (see criterion).
     */
    public void setThumbSize(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Any exception while cropping is ignored, and the original bitmap is shown unchanged.
        if (ratioWidth > 0 && ratioHeight > 0 && criterion > 0) {
            try {
                bm = cropBitmap(bm);
            } catch (Exception e) {
            }
        }

        super.setImageBitmap(bm);
    }

    public Bitmap cropBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            Bitmap t = null;

            int w = bm.getWidth();
            int h = bm.getHeight();

            int minW = bm.getWidth() / 2;
            int minH = bm.getHeight() / 2;

            if (criterion == 1) {
                // For example, a 400x400 bitmap with a 16:9 ratio gives expectH = 9 * 400 / 16 =
                // 225, so the crop starts at y = 200 - 112 = 88. A bitmap already shorter than
                // expectH stays as it is.
                int expectH = ratioHeight * w / ratioWidth;
                if (expectH > 0 && expectH < h) {
                    t = Bitmap.createBitmap(bm, 0, minH - expectH / 2, w, expectH);
                }
            } else if (criterion == 2) {
                // For example, a 300x200 bitmap with a 1:1 ratio gives expectW = 200, so x = 150 -
                // 100 = 50 and a 200x200 center is kept.
                int expectW = ratioWidth * h / ratioHeight;
                if (expectW > 0 && expectW < w) {
                    t = Bitmap.createBitmap(bm, minW - expectW / 2, 0, expectW, h);
                }
            }

            // Once a crop is made, the source bitmap is recycled, so callers must not use the
            // bitmap they passed in afterwards.
            if (t != null) {
                if (t != bm && !bm.isRecycled()) {
                    bm.recycle();
                }
                bm = t;
            }
        }
        return bm;
    }
}
