/*
 * Draws the code as centered orange text and, until finished, a grey bitmap over it. Each stroke
 * is drawn into that bitmap with a CLEAR paint, which makes its pixels transparent. The cover
 * exists only after a nonzero size change, so touches do nothing until the view has a size and
 * init has supplied a code. At each ACTION_UP, clearedFraction samples the cover on a 4-pixel grid
 * and compares the result with FINISH_FRACTION. After that, a finished card stops drawing the
 * cover and refuses touches.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch card: a code drawn under a grey cover that the finger wipes away. When a stroke ends
 * with at least half of the cover gone, the whole code shows and the listener hears onFinish;
 * otherwise onNotFinish. Without a network a scratch does not start (onInternetError). A card
 * opened read-only shows its code at once.
 */
public class ScratchView extends View {

    public interface ScratchViewListener {
        void onFinish();

        void onNotFinish();

        void onInternetError();
    }

    /**
     * Compared against the share of sampled cover pixels that are fully transparent.
     */
    private static final float FINISH_FRACTION = 0.5f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Replaced by a fresh all-grey bitmap on each nonzero size change, so scratches made before a
     * resize are lost.
     */
    private Bitmap cover;
    private Canvas coverCanvas;
    private String code;
    /**
     * True when the card was opened read-only or has been scratched enough; it hides the cover and
     * turns off touch.
     */
    private boolean finished;
    private ScratchViewListener listener;

    public ScratchView(Context context) {
        super(context);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#fe6201"));
        textPaint.setTextSize(22 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // CLEAR writes transparent pixels instead of a color, and alpha 0 is what clearedFraction
        // counts.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins with a 24dp width give a smooth wiping stroke.
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(24 * density);
    }

    public void init(String code, boolean readOnly) {
        this.code = code;
        // Passing false again shows the cover as it now stands, with any earlier scratches still
        // in it.
        this.finished = readOnly;
        invalidate();
    }

    public void setScratchViewListener(ScratchViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws on a zero width or height, hence the guard.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cover.eraseColor(Color.parseColor("#c0c0c0"));
            coverCanvas = new Canvas(cover);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (code != null) {
            // Centers the glyph box vertically; with ascent -50 and descent 14 the baseline sits
            // 18px below the middle.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(code, getWidth() / 2f, y, textPaint);
        }
        if (!finished && cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so the view gets no later events for it.
        if (finished || code == null || coverCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The network is checked only when a stroke starts; losing it mid-stroke does not
                // stop the scratch.
                if (!isNetworkAvailable()) {
                    if (listener != null) {
                        listener.onInternetError();
                    }
                    return false;
                }
                // The path restarts with each stroke. Each move redraws the whole path, and
                // clearing already-cleared pixels changes nothing.
                path.reset();
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                coverCanvas.drawPath(path, erasePaint);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                coverCanvas.drawPath(path, erasePaint);
                // The fraction is measured only when the finger lifts, so a stroke that passes
                // half does not finish until it ends.
                if (clearedFraction() >= FINISH_FRACTION) {
                    finished = true;
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else if (listener != null) {
                    listener.onNotFinish();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private float clearedFraction() {
        // A 100 by 40 cover gives 25 × 10 = 250 samples; 125 cleared samples make 0.5, which
        // finishes the card.
        int step = 4;
        int total = 0;
        int cleared = 0;
        for (int x = 0; x < cover.getWidth(); x += step) {
            for (int y = 0; y < cover.getHeight(); y += step) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    cleared++;
                }
            }
        }
        // The zero check avoids dividing by zero; the onSizeChanged guard means the cover has a
        // nonzero size whenever this runs.
        return total == 0 ? 0 : (float) cleared / total;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
