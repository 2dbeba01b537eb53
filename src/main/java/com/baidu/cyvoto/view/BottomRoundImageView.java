/*
 * Shows a network image in a fixed box with only its bottom two corners rounded. init() derives
 * the default box from the screen width, setImage writes that box into the LinearLayout params
 * before loading, and setImageBitmap rebuilds every bitmap it receives through
 * getRoundedCornerBitmap before display. The setters only store the box and radius, so they take
 * effect on the next setImage or setImageBitmap.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.bainuolib.widget.NetworkThumbView;

public class BottomRoundImageView extends NetworkThumbView {
    private int mWidth;
    private int mHeight;
    private int radius;
    private Context context;
    
    public BottomRoundImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public BottomRoundImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    
    public BottomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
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
    
    public void init() {
        // Default box: screen width minus 48dp, with height in a 37:10 ratio; if 48dp came to 144
        // pixels on a 1080-pixel screen, mWidth is 936 and mHeight is 9360 / 37 = 252 after
        // integer division.
        mWidth = context.getResources().getDisplayMetrics().widthPixels
                - DpUtils.fromDPToPix(context, 48);
        mHeight = mWidth * 10 / 37;
        radius = DpUtils.fromDPToPix(context, 5);
    }
    
    /**
     * 设置宽度，默认为屏幕宽度减去48dp
     * 
     * @param backWidth
     */
    public void setBackWidth(int backWidth) {
        mWidth = backWidth;
    }
    
    /**
     * 设置高度，默认为宽度 * 10 / 37
     * 
     * @param backHeight
     */
    public void setBackHeight(int backHeight) {
        mHeight = backHeight;
    }
    
    /**
     * 设置圆角，默认为5dp
     * 
     * @param radius
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
    
    @Override
    public void setImage(String url) {
        // Layout params must already exist and be LinearLayout.LayoutParams, or this cast or the
        // next line throws.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        this.setLayoutParams(lp);
        super.setImage(url);
    }
    
    @Override
    public void setImageBitmap(Bitmap bmp) {
        // isdel is false here, so the incoming bitmap is not recycled and stays with the caller.
        bmp = getRoundedCornerBitmap(bmp, radius, mWidth, mHeight, false);
        super.setImageBitmap(bmp);
    }
    
    /**
     * 生成圆角图片，上半部分重新绘制为直角，只保留底部圆角。
     * 
     * @param bitmap
     * @param roundPx
     * @return
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx,
            int width, int height, boolean isdel) {
        // A null or recycled bitmap is returned untouched and reaches the superclass as it is.
        if (bitmap == null || bitmap.isRecycled())
            return bitmap;
        
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        float radius = roundPx;
        
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        // The rounded rectangle serves as a mask: with SRC_IN, the scaled bitmap drawn next keeps
        // only the pixels inside it.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, rect, paint);
        paint.setXfermode(null);
        // Drawing the top half of the source over the top half of the output, without the mask,
        // paints square corners back over the two rounded top ones.
        Rect destRec = new Rect(0, 0, width, height / 2);
        Rect sourceRec = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, sourceRec, destRec, paint);
        
        // With isdel true the input is recycled once it has been copied, so the caller must not
        // use it afterwards.
        if (isdel && output != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return output;
    }
}
