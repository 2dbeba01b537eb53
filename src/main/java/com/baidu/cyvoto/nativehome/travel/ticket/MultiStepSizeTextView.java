package com.baidu.cyvoto.nativehome.travel.ticket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alvatix.R;

/**
 * 多步长的TextView，能够自动根据TextView的长度选择合适的字体大小显示文字，避免文字无法填满TextView的而出现...的情况。支持两档字体大小，默认字体大小及缩小后大小。
 */
public class MultiStepSizeTextView extends TextView {
    private float defaultTextSize;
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
     * The shrunk size comes from index 0 of the MultiStepSizeTextView styleable. It falls back to
     * the current text size, which also becomes the default.
     */
    private void applyAttributes(AttributeSet attrs) {
        defaultTextSize = getTextSize();

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStepSizeTextView);
            shrunkTextSize = a.getDimension(0, defaultTextSize);

            a.recycle();
        } else {
            shrunkTextSize = defaultTextSize;
        }

        // Kept to one line with an end ellipsis, so text wider than the view is cut even at the
        // shrunk size.
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
    }

    /**
     * This overloads setText(String), so calls passing a CharSequence skip fitting. Each call
     * takes the current size as the default, unless it is the shrunk size.
     */
    public void setText(final String text) {
        if (getTextSize() != shrunkTextSize) this.defaultTextSize = getTextSize();
        fitText(text);
        super.setText(text);
    }

    /**
     * The default size is kept only when the text is strictly narrower than the view. For example,
     * 300px of text in a 300px view gets the shrunk size. Null text is measured as empty.
     */
    private void fitText(final String text) {
        int availableWidth = getWidth();
        if (availableWidth > 0) {
            //view已经填充好
            paint.setTextSize(defaultTextSize);
            float textWidth = paint.measureText(text == null ? "" : text);
            if (textWidth < availableWidth) {
                //默认字体大小合适
                setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            } else {
                //缩小一号
                setTextSize(TypedValue.COMPLEX_UNIT_PX, shrunkTextSize);
            }
            //未填充好
        } else {
            // Width is 0 before layout, so the fit is retried on a later message-loop pass with
            // the same text.
            post(new Runnable() {
                @Override
                public void run() {
                    fitText(text);
                }
            });
        }
    }
}
