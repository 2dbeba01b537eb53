/*
 * Draws a horizontal row of maxCount dots, with the dot at index in the selected colour and style
 * and every other dot in the default ones. onMeasure sizes the view from diameter, dotMargin and
 * the count, and drawDots centres the row in the measured box, restyling one shared Paint for each
 * dot. The setters only store values; changes show when the view is next measured or drawn.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvatix.R;

public class DotView extends View {

    /**
     * 圆点总数
     */
    private int maxCount = 4;

    /**
     * 当前选中位置
     */
    private int index = 0;

    /**
     * 小圆点直径
     */
    private float diameter;

    /**
     * 小圆点的间距
     */
    private int dotMargin = 12;

    /**
     * 小圆点默认颜色
     */
    private int defaultColor = 0xff909090;

    /**
     * 选中颜色
     */
    private int selectedColor = 0xffff0000;

    /**
     * 边框颜色
     */
    private int strokeColor = Color.GRAY;

    /**
     * 边框宽度
     */
    private int strokeWidth = 2;

    /**
     * 选中时圆点样式
     */
    private Paint.Style selectDotStyle = Paint.Style.FILL;

    /**
     * 未选中时圆点的样式
     */
    private Paint.Style unSelectDotStyle = Paint.Style.FILL;

    /**
     * 绘制圆点的笔刷
     */
    private Paint paint = new Paint();

    /**
     * Only this two-argument constructor exists; the dimension resources replace the field
     * defaults for diameter and margin.
     */
    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        diameter = context.getResources().getDimensionPixelSize(R.dimen.banner_dot_diameter);
        dotMargin = context.getResources().getDimensionPixelSize(R.dimen.banner_dot_margin);

    }

    /**
     * 设置总数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 设置当前选中位置
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 设置小圆点半径
     */
    public void setRadius(float radius) {
        // Stored as a diameter, so setRadius(5) and setDiameter(10) have the same effect.
        this.diameter = 2 * radius;
    }

    /**
     * 设置小圆点直径
     */
    public void setDiameter(float diameter) {
        this.diameter = diameter;
    }

    /**
     * 设置圆点的间距
     */
    public void setDotMargin(int dotMargin) {
        this.dotMargin = dotMargin;
    }

    /**
     * 设置默认颜色
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * 设置当前高亮颜色
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * 设置圆点边框的宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置未选中的圆点样式
     */
    public void setUnSelectDotStyle(Paint.Style unSelectDotStyle) {
        this.unSelectDotStyle = unSelectDotStyle;
    }

    /**
     * 设置边框颜色
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setSelectDotStyle(Paint.Style selectDotStyle) {
        this.selectDotStyle = selectDotStyle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot is given diameter + dotMargin + 1 px, then one trailing margin is removed; e.g.
        // diameter 10, margin 12 and 4 dots give (10+12+1)*4-12 = 80 px. The spec modes are
        // ignored; only the suggested minimums can enlarge the result.
        int totalWidth = (int) ((diameter + dotMargin + 1.0f) * maxCount) - dotMargin;
        int width = Math.max(totalWidth, getSuggestedMinimumWidth());

        int height = Math.max((int) (diameter + 1.0f), getSuggestedMinimumHeight());

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        // Moves the origin to the centre of the first dot so the row is centred. With width 80,
        // diameter 10, margin 12 and 4 dots, 80/2 - 3*22/2 = 7, giving centres at 7, 29, 51 and
        // 73.
        canvas.translate((int) (getMeasuredWidth() / 2 - (maxCount - 1) * (diameter + dotMargin) / 2.0f), getMeasuredHeight() / 2);

        // Example with diameter 10 and stroke 2: radius 5.25, maxRadius 4.25, minRadius 4. A
        // stroke is drawn centred on the circle, so a 4.25 ring of width 2 reaches 5.25, the same
        // outer edge as a filled dot.
        float radius = (diameter + 0.5f) / 2.0f;
        float maxRadius = (diameter + 0.5f - strokeWidth) / 2.0f;
        float minRadius = (diameter - strokeWidth) / 2.0f;

        int centerX = 0, centerY = 0;
        for (int i = 0; i < maxCount; i++) {

            // An index outside 0..maxCount-1 leaves every dot in the default style.
            if (i == index) {
                paint.setColor(selectedColor);
                paint.setStyle(selectDotStyle);
                paint.setAntiAlias(true);

                if (selectDotStyle == Paint.Style.STROKE) {
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawCircle(centerX, centerY, maxRadius, paint);
                } else if (selectDotStyle == Paint.Style.FILL_AND_STROKE) {
                    // FILL_AND_STROKE is drawn in two passes: a filled circle in the dot colour,
                    // then a ring in strokeColor at the same radius.
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX, centerY, minRadius, paint);

                    paint.setColor(strokeColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setAntiAlias(true);
                    canvas.drawCircle(centerX, centerY, minRadius, paint);
                } else {
                    canvas.drawCircle(centerX, centerY, radius, paint);
                }
            } else {
                paint.setColor(defaultColor);
                paint.setStyle(unSelectDotStyle);
                paint.setAntiAlias(true);

                if (unSelectDotStyle == Paint.Style.STROKE) {
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawCircle(centerX, centerY, maxRadius, paint);
                } else if (unSelectDotStyle == Paint.Style.FILL_AND_STROKE) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX, centerY, minRadius, paint);

                    paint.setColor(strokeColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setAntiAlias(true);
                    canvas.drawCircle(centerX, centerY, minRadius, paint);
                } else {
                    canvas.drawCircle(centerX, centerY, radius, paint);
                }
            }
            // Steps by diameter + dotMargin, truncated to int each time, the same spacing used to
            // centre the row.
            centerX = (int) (centerX + diameter + dotMargin);
        }
    }
}
