/*
 * Shows a fixed close icon on a transparent SurfaceView stacked above the window. initSurface
 * registers this view as its own holder callback. surfaceCreated starts a DrawThread that draws
 * the bitmap once, then idles in one-second sleeps until surfaceDestroyed clears its running flag.
 * Touch events are logged and passed on unchanged.
 */
package com.baidu.cyvoto.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

public class SVDraw extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = SVDraw.class.getSimpleName();
    /**
     * Replaced on each surfaceCreated and set to null in surfaceDestroyed after its flag is
     * cleared.
     */
    private DrawThread drawThread;

    private Bitmap closeBitmap;

    private int surfaceWidth;
    private int surfaceHeight;

    public SVDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initSurface() {
        getHolder().addCallback(this);

        //创建一个图片透明的Surface
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The cast needs live_float_close to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        closeBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.live_float_close))
                .getBitmap();

        //将Surface置于窗口最上层
        setZOrderOnTop(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int w, int h) {
        surfaceWidth = w;
        surfaceHeight = h;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(holder);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (drawThread != null) {
            // The thread sees this volatile write after its current sleep, so it can outlive the
            // surface by up to about one second.
            drawThread.running = false;
            drawThread = null;
        }
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 5dp at density
        // 1.5 is 7.5, plus 0.5 gives 8.
        return (int) (dp * density + 0.5f);
    }

    //自定义绘图
    public void doDraw(SurfaceHolder holder) {
        if (closeBitmap == null) {
            return;
        }

        // lockCanvas returns null when the surface is unavailable, and then nothing is drawn or
        // posted.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);

        paint.setStyle(Paint.Style.STROKE);

        // Drawn at a fixed 199dp from the left and 5dp from the top, whatever the surface size.
        canvas.drawBitmap(closeBitmap, dpToPx(199), dpToPx(5), paint);

        holder.unlockCanvasAndPost(canvas);
    }

    final class DrawThread extends Thread {

        private SurfaceHolder holder;
        /**
         * Volatile, so the false written on the UI thread in surfaceDestroyed is seen by this
         * loop.
         */
        public volatile boolean running;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
            this.running = true;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void run() {
            // Draws exactly once per thread. The loop after it only keeps the thread alive.
            doDraw(holder);

            while (running) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed. The loop goes on until running is false.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent: " + event.getAction());

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "dispatchTouchEvent: " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }
}
