/*
 * Each onDraw asks CameraManager for the framing rect and draws nothing until one exists. The
 * point list is fed through addPossibleResultPoint, which locks the list and uses postInvalidate,
 * and is read by onDraw under the same lock. Points only pile up until refreshViewfinder clears
 * them. drawResultBitmap and refreshViewfinder use invalidate, so they belong on the UI thread.
 */
package com.baidu.bainuo.component.context.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.component.context.qrcode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's overlay: the area outside the camera's framing rect is dimmed, the rect is framed,
 * the points the decoder reports are dotted in it, and after a hit the decoded picture fills it.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private Bitmap resultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the live view: the last result picture and the reported points are dropped. */
    public void refreshViewfinder() {
        resultBitmap = null;
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // After a hit the surroundings are dimmed more strongly than during the live scan.
        paint.setColor(resultBitmap != null ? 0xb0000000 : 0x60000000);
        // Four bands, above, left, right and below, cover everything outside the frame. The +1
        // offsets leave the frame's right and bottom edge lines undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            // A null source rect scales the whole picture into the frame. The return skips the
            // border and the dots.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Point coordinates are offset by the frame's top-left corner, so they are taken
                // as relative to the frame. Each dot is 6 px in radius.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
            }
        }
    }
}
