/*
 * A TextView kept to one ellipsized line that switches between two sizes: a base size read from
 * its current text size, and a smaller size from its first styleable attribute. Only the
 * setText(String) overload measures the text; calls with a CharSequence skip the fitting.
 */
package com.baidu.cyvoto.nativehome.card.ticket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alvatix.R;

public class MultiStepSizeTextView extends TextView {
    private float baseTextSize;
    private float shrunkTextSize;
    private Paint paint = new Paint();

    public MultiStepSizeTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public MultiStepSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MultiStepSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Without attributes, or when the attribute is absent, the shrunk size equals the base size,
     * so fitting never changes anything.
     */
    private void applyAttributes(AttributeSet attrs) {
        baseTextSize = getTextSize();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStepSizeTextView);
            shrunkTextSize = typedArray.getDimension(0, baseTextSize);
            typedArray.recycle();
        } else {
            shrunkTextSize = baseTextSize;
        }
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
    }

    public void setText(String text) {
        // Re-reading the size here makes a caller's setTextSize before setText the new base.
        // RecommendedTravelSmallCard relies on this.
        baseTextSize = getTextSize();
        fitTextSize(text);
        setText((CharSequence) text);
    }

    // Uses the shrunk size when the text does not fit; waits for layout if the width is not known yet
    private void fitTextSize(final String text) {
        // Width is 0 before the first layout, so the check reruns later in a Runnable posted to
        // the view's queue. Text narrower than the view keeps the base size; text of equal or
        // greater width drops to the shrunk size.
        int maxWidth = getWidth();
        if (maxWidth > 0) {
            paint.setTextSize(baseTextSize);
            if (paint.measureText(text) < maxWidth) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, shrunkTextSize);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fitTextSize(text);
                }
            });
        }
    }
}
