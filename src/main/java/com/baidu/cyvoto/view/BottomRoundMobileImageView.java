/*
 * Displays a network image, on top of MobileNetworkThumbView, inside a fixed box whose bottom two
 * corners alone are rounded. init() sets a default box from the screen width, setImage copies that
 * box into the LinearLayout params before loading, and each bitmap handed to setImageBitmap is
 * redrawn by getRoundedCornerBitmap first. The three setters only store values, which apply from
 * the next setImage or setImageBitmap call.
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

public class BottomRoundMobileImageView extends MobileNetworkThumbView {
    private int mWidth;
    private int mHeight;
    private int radius;
    private Context context;
    
    
    public BottomRoundMobileImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
   
    public BottomRoundMobileImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
    
   
    public BottomRoundMobileImageView(Context context, AttributeSet attrs) {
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
        // The box is the screen width less 48dp, and the height follows a 37:10 ratio: if 48dp
        // were 144 pixels on a 1080-pixel screen, this gives 936 by 252, since 9360 / 37 is
        // truncated.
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
        // The view must already carry LinearLayout.LayoutParams; any other params type fails the
        // cast, and missing params fail on the next line.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        this.setLayoutParams(lp);
        super.setImage(url);
    }
    
    @Override
    public void setImageBitmap(Bitmap bmp) {
        // The original bitmap is passed with isdel false, so it is not recycled and the caller
        // still owns it.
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
        // Null and recycled bitmaps come straight back unchanged and are passed on to the
        // superclass as they are.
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
        // The filled rounded rectangle becomes a mask, and SRC_IN then keeps only the scaled
        // bitmap pixels that fall inside it.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, rect, paint);
        paint.setXfermode(null);
        // The unmasked top half of the source is drawn over the output's top half, which replaces
        // the two upper rounded corners with square ones.
        Rect destRec = new Rect(0, 0, width, height / 2);
        Rect sourceRec = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, sourceRec, destRec, paint);
        
        // When isdel is true the input is recycled after copying, and any further use of it by the
        // caller is invalid.
        if (isdel && output != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return output;
    }
}
