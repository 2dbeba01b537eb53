/*
 * Draws the QR scanning overlay: it darkens everything outside the camera framing rectangle from
 * the CameraManager singleton, outlines an inset frame, places four corner bitmaps and animates a
 * scan line down the frame. Candidate points reported through addPossibleResult, for example by
 * ViewfinderResultPointCallback, are shared with onDraw under the view's own lock and shown as
 * dots for two frames. setResultBitmap swaps the live display for a still image and halts the
 * animation, and clearResultBitmap resumes it. Bitmaps are dropped on detach and reloaded by
 * init() at the start of each draw.
 */
package com.baidu.cyvoto.QRCode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.QRCode.camera.CameraManager;
import com.baidu.tuan.core.util.BDUtils;
import com.baidu.tuan.core.util.StreamUtils;
import com.google.zxing.ResultPoint;
import com.alvatix.R;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    // 扫描线
    private Bitmap scanLine;
    // 扫描方框四角
    private Bitmap cornerTopLeft, cornerBottomLeft, cornerTopRight,
            cornerBottomRight;
    /**
     * Top of the scan line in view coordinates. A value of 0 means not started, which onDraw
     * treats the same as running past the bottom.
     */
    private int scanLineY = 0; // 扫描线位置
    private Bitmap background;

    private static final int[] laserAlphas = {0, 64, 128, 192, 255, 192, 128,
            64};

    private Context mContext;
    private final Paint paint;
    /**
     * The horizontal bounds are computed on the first animated draw and then kept; only top and
     * bottom are updated each frame.
     */
    private Rect scanSrcRect = null;
    private Rect scanDstRect = null;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int pointColor;
    private final Paint framePaint;
    /**
     * The drawn border is the framing rectangle shrunk by 8 dp on every side, while the corner
     * bitmaps sit on the outer rectangle.
     */
    private final int frameInset;
    private int frameCounter;
    /**
     * Points added since the last frame. onDraw swaps in an empty set, so each batch is drawn once
     * at full size.
     */
    private Collection<ResultPoint> possibleResults;
    /**
     * The batch drawn on the previous frame, redrawn smaller and half transparent, or null when
     * that frame had none.
     */
    private Collection<ResultPoint> lastPossibleResults;

    float density; // 屏幕密度

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        paint = new Paint();
        framePaint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        frameInset = BDUtils.dip2px(mContext, 8.0f);
        frameCounter = 0;
        possibleResults = new HashSet<ResultPoint>(5);
        init();

        // 获取屏幕密度
        this.density = this.getResources().getDisplayMetrics().density;
    }

    private void init() {
        if (cornerTopLeft == null)
            cornerTopLeft = loadBitmap(R.drawable.camera_scan_lt);
        if (cornerBottomLeft == null)
            cornerBottomLeft = loadBitmap(R.drawable.camera_scan_lb);
        if (cornerTopRight == null)
            cornerTopRight = loadBitmap(R.drawable.camera_scan_rt);
        if (cornerBottomRight == null)
            cornerBottomRight = loadBitmap(R.drawable.camera_scan_rb);
        if (scanLine == null)
            scanLine = loadBitmap(R.drawable.camera_scan_view);
        if (background == null)
            background = loadBitmap(R.drawable.qrcode_bk);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scanLine = null;
        cornerTopLeft = null;
        cornerBottomLeft = null;
        cornerTopRight = null;
        cornerBottomRight = null;
        background = null;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rectangle yet, nothing is drawn and no redraw is scheduled, so the loop
        // starts only on a later invalidate.
        Rect framingRect = CameraManager.getInstance().getFramingRect();
        if (framingRect == null) {
            return;
        }
        Rect frame = new Rect(framingRect.left + frameInset, framingRect.top + frameInset, framingRect.right - frameInset, framingRect.bottom - frameInset);
        init();

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four non-overlapping bands: full width above the frame, left and right strips beside it,
        // and full width below.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(0xFF);
            Rect srcRect = new Rect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            Rect dstRect = new Rect(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
            // Black fills the whole canvas over the mask, then the result image is stretched into
            // the outer framing rectangle, and no next frame is posted.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(resultBitmap, srcRect, dstRect, paint);
        } else {

            // Draw the border of the inner rect
            framePaint.setColor(frameColor);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(6f);
            canvas.drawRect(frame, framePaint);

            // 画四角
            canvas.drawBitmap(cornerTopLeft, framingRect.left, framingRect.top, null);
            canvas.drawBitmap(cornerBottomLeft, framingRect.left,
                    framingRect.bottom - cornerBottomLeft.getHeight() + 1, null);
            canvas.drawBitmap(cornerTopRight,
                    framingRect.right - cornerTopRight.getWidth() + 1, framingRect.top, null);
            canvas.drawBitmap(cornerBottomRight, framingRect.right
                            - cornerTopRight.getWidth() + 1,
                    framingRect.bottom - cornerBottomLeft.getHeight() + 1, null);

            // 扫描线宽度不足时拉伸到扫描框宽度
            if (scanLine.getWidth() < frame.width()) {
                scanLine = Bitmap.createScaledBitmap(scanLine,
                        frame.width(), scanLine.getHeight(), true);
            }
            // The line restarts one line height above the frame top so it slides in; otherwise it
            // advances 50 px per 100 ms frame. For example, a frame from 300 to 800 with a 40 px
            // line gives 260, 310, 360 and so on, until a value past 800 sends it back to 260.
            if (scanLineY == 0 || scanLineY >= frame.bottom) {
                scanLineY = frame.top - scanLine.getHeight();
            } else {
                scanLineY += 50;
            }
            if (scanSrcRect == null || scanDstRect == null) {
                // A line no wider than the frame is centred in it, and a wider one is cropped to
                // its middle. For example, a 600 px line in a 500 px frame uses source columns 50
                // to 550.
                if (scanLine.getWidth() <= frame.width()) {
                    scanSrcRect = new Rect(0, 0, scanLine.getWidth(),
                            scanLine.getHeight());

                    int left = frame.left + frame.width() / 2 - scanLine.getWidth() / 2;
                    scanDstRect = new Rect(left, 0,
                            left + scanLine.getWidth(), scanLine.getHeight());
                } else {
                    int left = scanLine.getWidth() / 2 - frame.width() / 2;

                    scanSrcRect = new Rect(left, 0, left + frame.width(),
                            scanLine.getHeight());

                    scanDstRect = new Rect(frame.left, 0, frame.left
                            + frame.width(), scanLine.getHeight());
                }
            }

            // While the line overlaps the frame top, source rows above the frame are skipped and
            // the destination starts at frame.top. For scanLineY 280, frame.top 300 and a 40 px
            // line, the source starts at row 20 and the destination spans 300 to 320.
            if (scanLineY <= frame.top) {
                scanSrcRect.top = (int) (scanLine.getHeight() * (((frame.top - scanLineY) * 1.0f) / scanLine.getHeight()));
            } else {
                scanSrcRect.top = 0;
            }

            if (scanLineY <= frame.top) {
                scanDstRect.top = frame.top;
                scanDstRect.bottom = (int) (scanDstRect.top + scanLine.getHeight() * (1 - (frame.top - scanLineY) * 1.0f / scanLine.getHeight()));
            } else {
                scanDstRect.top = scanLineY;
                // Below the frame top, the bottom is clamped to frame.bottom while the source
                // keeps its full height, so near the bottom the line is compressed rather than
                // cropped.
                scanDstRect.bottom = scanLineY + scanLine.getHeight() >= frame.bottom ? frame.bottom : scanLineY + scanLine.getHeight();
            }
            canvas.drawBitmap(scanLine, scanSrcRect, scanDstRect, null); // 绘制扫描线

            // Draw the possible result points
            synchronized (this) {
            Collection<ResultPoint> currentPossible = possibleResults;
            Collection<ResultPoint> currentLast = lastPossibleResults;
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                possibleResults = new HashSet<ResultPoint>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(0xFF);
                paint.setColor(pointColor);

                for (ResultPoint point : currentPossible) {
                    // Point coordinates are treated as relative to the framing rectangle's
                    // top-left corner.
                    canvas.drawCircle(framingRect.left + point.getX(), framingRect.top + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(pointColor);

                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(framingRect.left + point.getX(), framingRect.top + point.getY(), 3.0f, paint);
                }
            }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void setResultBitmap(Bitmap barcode) {
        this.resultBitmap = barcode;
        invalidate();
    }

    /**
     * Called through ViewfinderResultPointCallback; points equal by ResultPoint.equals are stored
     * once in the HashSet.
     */
    public synchronized void addPossibleResult(ResultPoint point) {
        possibleResults.add(point);
    }

    private Bitmap loadBitmap(int drawableId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes as RGB_565 without an alpha channel, and the stream is closed quietly even when
        // decoding fails.
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inPurgeable = true;
        o.inInputShareable = true;
        InputStream is = getContext().getResources().openRawResource(drawableId);
        try {
            return BitmapFactory.decodeStream(is, null, o);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

}
