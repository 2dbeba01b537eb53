/*
 * Builds the mask bitmap for MaskedImage as an oval the size of the view, which is a circle when
 * the view is square.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 需要显示图像为圆形的image,使用模版方法重写createMask，替换画布形状
 * 
 */
public class CircularImage extends MaskedImage {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        // Bitmap.createBitmap throws for a zero width or height, so this must run only after the
        // view has been laid out.
        Bitmap maskCircular = Bitmap.createBitmap(getWidth(), getHeight(), bitmapConfig);
        Canvas canvas = new Canvas(maskCircular);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float width = getWidth();
        float height = getHeight();
        final RectF rectF = new RectF(0, 0, width, height);
        // The default paint fills the oval opaque black, and pixels outside it stay transparent.
        canvas.drawOval(rectF, paint);

        return maskCircular;
    }
}
