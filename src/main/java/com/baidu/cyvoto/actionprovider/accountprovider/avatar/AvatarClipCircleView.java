/*
 * Draws a dim screen-sized overlay with a transparent circle cut out and a coloured ring around
 * it, its radius being half the screen width less the styled margin. The overlay is built once on
 * an off-screen bitmap and kept in the shared image memory cache under a fixed key, so later
 * draws, including other instances', reuse it while it stays cached.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bainuolib.util.ImageCache;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

/**
 * Description: 实现两个图层 采用离屏渲染画一个中间边界的层。
 */
public class AvatarClipCircleView extends View {

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 圆边颜色
     */
    private int circleEdgeColor;

    /**
     * 圆边线宽
     */
    private int circleStrokeWidth;

    /**
     * 圆距离左右边距离
     */
    private int circleLeftRightMargin;

    private Xfermode xfermode;
    //获取屏幕宽度
    private int screenWidth;
    //获取屏幕高度
    private int screenHeight;

    //圆形半径
    private int circleRadius;

    public AvatarClipCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 提供3个参数的构造器
     */
    public AvatarClipCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获得自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .avatarClipCircleView);
        // Attributes are read by index within the styleable; the literal second arguments are
        // fallbacks when an attribute is absent.
        circleEdgeColor = typedArray.getColor(1, 0xccc);
        circleStrokeWidth = typedArray.getDimensionPixelSize(0, 2);
        circleLeftRightMargin = typedArray.getDimensionPixelSize(2, 13);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_OUT erases destination pixels wherever the source is drawn, which is how the inner
        // circle becomes a hole.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        //获取屏幕宽度
        screenWidth = ScreenUtils2.getScreenWidth(getContext());
        //获取屏幕高度
        screenHeight = ScreenUtils2.getScreenHeight(getContext());

        // Example: a 1080 px screen and a 39 px margin give a radius of 540 - 39 = 501.
        circleRadius = screenWidth / 2 - circleLeftRightMargin;
    }

    /**
     * onDraw被系统调用的时候Canvas已经新建好了，这里可以直接拿来用
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A margin of half the screen width or more leaves a radius of 0 or less, and then nothing
        // is drawn at all.
        if (circleRadius > 0) {
            super.onDraw(canvas);
            canvas.drawBitmap(getBitmap(), 0, 0, null);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }

    public int getCircleSize() {
        return circleRadius;
    }

    /**
     * 这里就是离屏图层绘制的核心代码，结果缓存在内存缓存中
     *
     * @return Bitmap
     */
    private Bitmap getBitmap() {
        ImageCache cache = NetworkThumbView.memcache();
        // A hit returns the cached overlay without checking that its size or colours match this
        // view.
        Object cached = cache.get("b_key");
        if (cached instanceof Bitmap) {
            return (Bitmap) cached;
        }
        //定义一个ARGB_8888的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        //填充半透明背景作为阴影，中间的圆形区域随后被挖空
        canvas.drawColor(Color.parseColor("#7F000000"));

        int x = screenWidth / 2;
        // The centre's x comes from the screen width but y from this view's height, so the hole
        // sits at mid-view vertically.
        int y = getHeight() / 2;
        //填充样式
        paint.setStyle(Paint.Style.FILL);
        //这里就是圆边的颜色
        paint.setColor(circleEdgeColor);
        //画圆，大圆
        canvas.drawCircle(x, y, circleRadius + circleStrokeWidth, paint);

        paint.setXfermode(xfermode);
        paint.setColor(Color.WHITE);
        //画圆，小圆
        canvas.drawCircle(x, y, circleRadius, paint);
        // Clearing the xfermode keeps the next build's first circle drawing normally with this
        // same paint.
        paint.setXfermode(null);
        cache.put("b_key", bitmap);
        return bitmap;
    }
}
