/*
 * Draws a fixed-length PIN entry box over an EditText: a rounded border split into equal cells,
 * with one filled dot per entered character instead of the characters themselves. The constructor
 * reads colours, sizes and the cell count from resources, lets XML attributes override them, and
 * then sets up two shared Paint objects. onTextChanged keeps passwordCount equal to the text
 * length and asks for a redraw. onDraw uses passwordCount and passwordLength to lay out the cells
 * and dots. When the text length reaches passwordLength, the registered PasswordFinishListener
 * receives the full text, and each setter updates its field, the matching Paint where there is
 * one, and redraws.
 */
package com.baidu.cyvoto.mine.security;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alvatix.R;

public class PasswordInputView extends EditText {
    private int borderColor;
    private float borderRadius;
    private float borderWidth;
    private int passwordLength;
    private int passwordColor;
    private float passwordWidth;
    private float passwordRadius;
    /**
     * splitColor is final and comes only from resources; no attribute or setter changes it.
     */
    private final int splitColor;
    private final int paintFlags = Paint.ANTI_ALIAS_FLAG;
    private final int paintStyle = Paint.ANTI_ALIAS_FLAG;
    private Paint passwordPaint = new Paint(paintFlags | paintStyle);
    private Paint borderPaint = new Paint(paintFlags | paintStyle);
    /**
     * Set only in onTextChanged; onDraw draws this many dots, filling cells from the left.
     */
    private int passwordCount; // 输入的密码个数
    /**
     * Null until setFinishListener is called; with no listener set, reaching full length only
     * redraws.
     */
    private PasswordFinishListener finishListener = null; // 密码输入完成回调

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化资源
        Resources resources = getResources();
        int defaultBorderColor = resources.getColor(R.color.default_ev_border_color);
        float defaultBorderWidth = resources.getDimension(R.dimen.default_ev_border_width);
        float defaultBorderRadius = resources.getDimension(R.dimen.default_ev_border_radius);
        int defaultPasswordLength = resources.getInteger(R.integer.default_ev_password_length);
        int defaultPasswordColor = resources.getColor(R.color.default_ev_password_color);
        float defaultPasswordWidth = resources.getDimension(R.dimen.default_ev_password_width);
        float defaultPasswordRadius = resources.getDimension(R.dimen.default_ev_password_radius);
        splitColor = resources.getColor(R.color.default_ev_split_color);

        // 获取属性值
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);
        try {
            borderColor = a.getColor(R.styleable.PasswordInputView_pev_border_color, defaultBorderColor);
            borderWidth = a.getDimension(R.styleable.PasswordInputView_pev_border_width, defaultBorderWidth);
            borderRadius = a.getDimension(R.styleable.PasswordInputView_pev_border_radius, defaultBorderRadius);

            // Number of cells; onDraw divides the width by it, so it must be above zero.
            passwordLength = a.getInt(R.styleable.PasswordInputView_pev_password_length, defaultPasswordLength);
            passwordColor = a.getColor(R.styleable.PasswordInputView_pev_password_color, defaultPasswordColor);
            passwordWidth = a.getDimension(R.styleable.PasswordInputView_pev_password_width, defaultPasswordWidth);
            passwordRadius = a.getDimension(R.styleable.PasswordInputView_pev_password_radius, defaultPasswordRadius);
        } finally {
            a.recycle();
        }

        // 设置画笔属性
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);

        // 去除边框
        setBackgroundResource(R.drawable.bg_blank);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the EditText's own text and cursor are never drawn; only
        // the border, split lines and dots appear.
        int width = getWidth();
        int height = getHeight();
        // 画边框
        RectF strokeRect = new RectF(0, 0, width, height);
        // Colour and width are set again on every frame because the inner border and split lines
        // below change borderPaint's colour and stroke.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(strokeRect, borderRadius, borderRadius, borderPaint);
        // 画内部边框
        strokeRect = new RectF(strokeRect.left + 1, strokeRect.top + 1, strokeRect.right - 1, strokeRect.bottom
                - 1);
        // The second rectangle is inset by 1 px on each side and stroked in white with the same
        // width, on top of the outer border.
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(strokeRect, borderRadius, borderRadius, borderPaint);
        // 画分割线
        borderPaint.setColor(splitColor);
        borderPaint.setStrokeWidth(1);
        // Draws one line between each pair of cells; for width 600 and passwordLength 6 the lines
        // fall at x = 100, 200, 300, 400, 500, and integer division truncates the positions when
        // the width is not a multiple.
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(i * width / passwordLength, 0, i * width / passwordLength, height, borderPaint);
        }
        // 画密码
        float cy = height / 2;
        // cx is the centre of the first cell, worked in integer arithmetic, e.g. 600 / 6 / 2 = 50;
        // cy is half the height, truncated to an int before widening to float.
        float cx = width / passwordLength / 2;
        for (int i = 0; i < passwordCount; i++) {
            float offset = i * width / passwordLength;
            // passwordWidth is passed as the circle radius; dot i sits at cx plus i cell widths,
            // so in the example above the dots fall at 50, 150, 250.
            canvas.drawCircle(cx + offset, cy, passwordWidth, passwordPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Counts the whole current text rather than the size of the edit, so deletions and pastes
        // are handled here too.
        passwordCount = text.toString().length();
        invalidate();
        // 输入密码个数达到最大即认为输入完成
        if (passwordCount == passwordLength && finishListener != null) {
            finishListener.onFinish(text.toString());
        }
    }

    // ====== 属性的 getter and setter 方法 ======

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        invalidate();
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        passwordPaint.setColor(passwordColor);
        invalidate();
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;
        // passwordPaint fills, so the visible dot size comes from the radius argument in onDraw,
        // which is this same value.
        passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }

    /**
     * 设置密码输入完毕回调
     */
    public void setFinishListener(PasswordFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
