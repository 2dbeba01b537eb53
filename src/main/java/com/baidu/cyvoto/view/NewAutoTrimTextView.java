/*
 * Shows either a text cut to trimLength characters plus "..." or the full text, switched by
 * setTrimEnable, and reports which of the two is on screen. setText keeps both versions and
 * displays one of them. onDraw works out the status by comparing the displayed text with the
 * original and tells the listener.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvatix.R;

/**
 * AutoTrimTextView 。 用于显示单个TextView时的展开/收起 功能；
 *
 */
public class NewAutoTrimTextView extends TextView {

    public enum TrimStatus {
        DO_NOT_NEED_TRIM,
        TRIM,
        EXPAND;
    }

    public static interface StatusChangeListener {
        void onStatusChanged(TrimStatus newStatus, TrimStatus oldStatus);
    }

    // 默认字数
    private final int DEFAULT_LENGTH = 200;
    /**
     * The last buffer type passed to setText, reused when setTrimEnable redisplays.
     */
    private BufferType bufferType;

    private boolean trimEnabled = true;	// 是否开启了回收
    private CharSequence trimmedText;	// 回收过后的文本
    private CharSequence originalText;	// 原本的文本
    private int trimLength;				// 回收的字数

    private TrimStatus trimStatus = TrimStatus.DO_NOT_NEED_TRIM;
    private StatusChangeListener statusListener;

    public NewAutoTrimTextView(Context context) {
        this(context, null);
    }

    public NewAutoTrimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AutoTrimTextView);
        // Reads the first attribute of the AutoTrimTextView styleable, or 200 if it is absent.
        trimLength = a.getInt(0,
                DEFAULT_LENGTH);
        a.recycle();
        // Runs setText again now that trimLength is known, so text set from XML during the
        // superclass constructor is trimmed with the configured length.
        if (getText() != null) {
            setText(getText());
        }
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * 设置此TextView是否进行回收
     */
    public void setTrimEnable(boolean enable) {
        // The same value returns without redrawing; otherwise the stored versions are swapped
        // without being rebuilt.
        if (enable == trimEnabled) { //进行了相同的设置
            return;
        }
        trimEnabled = enable;
        applyDisplayableText();
    }

    private void applyDisplayableText() {
        super.setText(getDisplayableText(), bufferType);
    }

    public TrimStatus getTrimStatus() {
        return trimStatus;
    }

    /**
     * 设置是否回收和文本是比较高频率的需求，所以提供一个方法可以批量设置；
     */
    public void setTrimEnableAndText(CharSequence text, boolean enable) {
        // Only the flag is changed here, because setText below rebuilds and redisplays with it.
        if (enable != trimEnabled) {
            trimEnabled = enable;
        }
        setText(text);
    }

    /**
     * 获取可显示的文本，根据是否回收返回对应的文本
     */
    private CharSequence getDisplayableText() {
        return trimEnabled ? trimmedText : originalText;
    }

    /**
     * 进行了一次拦截
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // originalText must be stored first, because buildTrimmedText reads the field, not its
        // argument.
        originalText = text;
        trimmedText = buildTrimmedText(text);
        bufferType = type;
        applyDisplayableText();
    }

    /**
     * 组装出回收之后的文本
     */
    private CharSequence buildTrimmedText(CharSequence text) {
        // Keeps trimLength characters, then "...". With trimLength 200, a 250-character text
        // shows 200 characters plus "...".
        return originalText != null && originalText.length() > this.trimLength ?
                new SpannableStringBuilder(this.originalText, 0, this.trimLength)
                        .append("...") : originalText;
    }

    /**
     * 供外部获取原始的未经回收的文本
     */
    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     * 获取回收字数数
     */
    public int getTrimLength() {
        return trimLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 原始状态
        TrimStatus oldStatus = trimStatus;
        String content = getText().toString();
        // A text no longer than trimLength leaves trimmedText as the same object as originalText,
        // so nothing needs trimming; otherwise showing the full original means EXPAND and anything
        // else means TRIM.
        if (trimmedText == null
                || trimmedText.equals(originalText)) {
            trimStatus = TrimStatus.DO_NOT_NEED_TRIM;
        } else {
            trimStatus = content.equals(originalText.toString()) ?
                    TrimStatus.EXPAND : TrimStatus.TRIM;
        }

        if (!oldStatus.equals(trimStatus) && statusListener != null) {
            statusListener.onStatusChanged(trimStatus, oldStatus);
        }

        // While the state stays DO_NOT_NEED_TRIM, the listener is called on every draw, not only
        // on a change.
        if (oldStatus == TrimStatus.DO_NOT_NEED_TRIM
                && trimStatus == TrimStatus.DO_NOT_NEED_TRIM
                && statusListener != null) {
            statusListener.onStatusChanged(trimStatus, oldStatus);
        }
    }
}
