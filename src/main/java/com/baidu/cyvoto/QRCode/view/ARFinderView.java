/*
 * Animates a marker bitmap sliding down the view as a scanning effect, stopping short of a bottom
 * strip barHeight pixels tall. onMeasure records the view size, and setBarSize sets the strip
 * height and the minimum marker width. Each onDraw moves the marker 30 px and schedules the next
 * frame 50 ms later, over only the area above the strip. restartScan sends the marker back to the
 * top.
 */
package com.baidu.cyvoto.QRCode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

/**
 * 扫码View
 */
public class ARFinderView extends View {
    private final Paint paint = new Paint();
    private Bitmap  markerBitmap;
    private int mParentHeight;
    private int barHeight;
    private int barWidth;
    /**
     * Top of the marker in view coordinates. It starts at 0, so the animation runs from the first
     * draw; while it is -1, onDraw draws nothing and schedules no further frame.
     */
    private int scanY;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private int parentWidth;

    public ARFinderView(Context context) {
        super(context);
    }

    public ARFinderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(markerBitmap==null){
            markerBitmap = loadBitmap(R.drawable.ar_marker);
        }
    }

    public ARFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBarSize(int barHeight,int barWidth) {
        this.barHeight = barHeight;
        this.barWidth = barWidth;
        initMarkerBitmap();
        Log.d("ARFinderView","setBarHeight mBarWidth is "+this.barWidth);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        mParentHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("ARFinderView","onMeasure mParentWidth is "+parentWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(scanY!=-1){
            initMarkerBitmap();
            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = markerBitmap.getWidth();
            dstRect.bottom = markerBitmap.getHeight();
            // Once the marker top reaches the scan area bottom plus one marker height, it wraps to
            // one marker height above the view; otherwise it moves down 30 px. For example, with
            // height 1000, bar 200 and a 100 px marker, scanY wraps at 900 to -100.
            if(scanY>=mParentHeight-barHeight+markerBitmap.getHeight()){
                scanY = 0-markerBitmap.getHeight();
            }else{
                scanY+=30;
            }
            srcRect.left =0;
            srcRect.top =0;
            srcRect.right =markerBitmap.getWidth();
            srcRect.bottom = markerBitmap.getHeight();
            // When the marker bottom reaches the scan area bottom (800 in that example), the
            // destination is clipped to that edge and 30 source rows are dropped from the bottom,
            // so the marker is drawn scaled into the remaining height.
            if((scanY+markerBitmap.getHeight())>=mParentHeight-barHeight){
                srcRect.bottom = markerBitmap.getHeight()-30;
                dstRect.bottom =mParentHeight-barHeight;
            }else{
                dstRect.bottom = scanY+markerBitmap.getHeight()-0;
            }
            dstRect.top = scanY;
            Log.d("scan screen bottom is"+dstRect.bottom);
            canvas.drawBitmap(markerBitmap,srcRect,dstRect,paint);
            // Only the area above the bar is invalidated, every 50 ms, which keeps the loop
            // running while scanY is not -1.
            postInvalidateDelayed(50,0,0,parentWidth,mParentHeight-barHeight);
        }

    }

    private Bitmap loadBitmap(int drawableId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inPurgeable = true;
        o.inInputShareable = true;
        InputStream is = getContext().getResources().openRawResource(drawableId);
        try {
            return BitmapFactory.decodeStream(is, null, o);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.d("ARFinderView","loadBitmap close failed");
            }
        }
    }

    /**
     * 初始化扫描线图片，宽度不足时拉伸到扫描条宽度
     */
    private void initMarkerBitmap(){
        if(markerBitmap==null){
            markerBitmap = loadBitmap(R.drawable.ar_marker);
        }
        // This only widens the marker to barWidth; a wider marker is left as it is, and the height
        // never changes.
        if(markerBitmap.getWidth()<barWidth){
            markerBitmap = Bitmap.createScaledBitmap(markerBitmap,barWidth,markerBitmap.getHeight(),true);
        }
        Log.d("ARFinderView","initMarkerBitmap mParentWidth is "+parentWidth+"\t mBarWidth is "+barWidth);
    }

    public void restartScan(){
        scanY = 0;
        initMarkerBitmap();
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // initMarkerBitmap reloads the marker on the next draw or restartScan.
        markerBitmap = null;
    }
}
