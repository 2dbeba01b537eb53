package com.baidu.augmentreality.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The scanning hint over the camera while the tracking AR page looks for its target: a line that
 * sweeps down the view while scanning; hidden when dismissed.
 */
public class ScanView extends View {
    private static final long SWEEP_MILLIS = 2000;
    private final Paint mPaint = new Paint();
    private long mStartTime;
    private boolean mScanning;

    public ScanView(Context context) {
        super(context);
        mPaint.setColor(0xff33b5e5);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void startScan() {
        mScanning = true;
        mStartTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    public void dismissScan() {
        mScanning = false;
        setVisibility(GONE);
    }

    public boolean isScanning() {
        return mScanning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mScanning) {
            return;
        }
        float fraction = ((System.currentTimeMillis() - mStartTime) % SWEEP_MILLIS) / (float) SWEEP_MILLIS;
        float y = getHeight() * fraction;
        canvas.drawLine(0, y, getWidth(), y, mPaint);
        postInvalidateDelayed(16);
    }
}
