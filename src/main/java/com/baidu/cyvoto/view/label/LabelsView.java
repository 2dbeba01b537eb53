/*
 * Draws a row of label drawables left to right, separated by a divider dimension, and measures
 * itself to fit them exactly whatever the parent spec is. Labels come from the shared delivery
 * singleton, so equal labels in different views are one object. Changes to the list must happen on
 * the main thread, which checkThreadState enforces by throwing. clear stops each drawable before
 * dropping it, and preLoad starts the background bitmap loads.
 */
package com.baidu.cyvoto.view.label;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends View {
    private final List<LabelDrawable> labelDrawables = new ArrayList<LabelDrawable>();

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Compares the main looper with the current thread's looper, so it throws on any thread that
     * is not the main one.
     */
    public static void checkThreadState() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalThreadStateException("Must be run on UI thread!");
        }
    }

    /**
     * must be called on UI thread
     */
    public void clear() {
        // Drawables are stopped before the list is emptied, so their pending loads do nothing for
        // this view.
        checkThreadState();
        for (LabelDrawable drawable : labelDrawables) {
            drawable.stop();
        }
        labelDrawables.clear();
    }

    /**
     * must be called on UI thread
     *
     * @param backgroundId The background for label
     * @param text         label text
     * @param textColor    text color
     */
    public void addMixLabel(int backgroundId, String text, int textColor) {
        checkThreadState();
        labelDrawables.add(
                LabelDrawableDelivery.getsInstance(this.getContext()).deliveryMixLabel(getResources(), backgroundId,
                        text, textColor));
    }

    public void addImageLabel(int backgroundId, int width, int height) {
        checkThreadState();
        labelDrawables
                .add(LabelDrawableDelivery.getsInstance(this.getContext()).deliveryImageLabel(getResources(),
                        backgroundId, width, height));
    }

    /**
     * must be called on UI thread
     */
    public void preLoad() {
        checkThreadState();
        for (LabelDrawable labelDrawable : labelDrawables) {
            // Starts the load on every label, including ones the delivery has already restarted.
            labelDrawable.start(getResources());
        }
    }

    /**
     * Static, so the divider is read from resources once per process; a dimension of 0 keeps it at
     * or below zero and it is read again on each call.
     */
    private static int labelDivider = -1;

    int getLabelDivider() {
        if (labelDivider <= 0) {
            labelDivider = getResources().getDimensionPixelSize(R.dimen.groupon_listitem_label_divider);
        }
        return labelDivider;
    }

    /**
     * Returns the divider only when there is at least one label, and 0 for an empty row.
     */
    int getLeftPadding() {
        if (labelDrawables.isEmpty()) {
            return 0;
        } else {
            return getLabelDivider();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int labelsSize = labelDrawables.size();
        // An empty row measures as 0 by 0 whatever the parent asks for.
        if (labelsSize <= 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            int maxHeight = 0;
            int contentWidth = 0;
            int divider = getLabelDivider();
            // The width sums the labels with a divider between each pair, e.g. widths 40 and 60
            // with divider 4 give 104 before padding; the height is the tallest label.
            for (int i = 0; i < labelsSize; i++) {
                LabelDrawable drawable = labelDrawables.get(i);
                if (maxHeight < drawable.getHeight()) {
                    maxHeight = drawable.getHeight();
                }
                if (i == labelsSize - 1) {
                    contentWidth += drawable.getWidth();
                } else {
                    contentWidth += drawable.getWidth() + divider;
                }
            }
            maxHeight += +getPaddingTop() + getPaddingBottom();
            contentWidth = contentWidth + getPaddingLeft() + getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }

    private static long totalDrawTime = 0;
    private static float drawCount = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        long costTime = System.currentTimeMillis();
        super.onDraw(canvas);
        // Nothing is drawn for an empty list or before the view has a size.
        if (labelDrawables.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int horizontalPadding = getLabelDivider();

        int position = left;
        int labelsSize = labelDrawables.size();

        int saveCount = canvas.save();
        for (int i = 0; i < labelsSize; i++) {
            LabelDrawable drawable = labelDrawables.get(i);
            // Centres each label within the height inside the vertical padding.
            int offsetY = top + (getHeight() - top - getPaddingBottom() - drawable.getHeight()) / 2;
            // For example, height 30, padding 2 top and bottom and a label of 20 give offsetY 2 +
            // (30 - 2 - 2 - 20) / 2 = 5.
            canvas.translate(position, offsetY);
            drawable.draw(canvas);
            // translations accumulate: keep the horizontal step, undo the vertical centering
            canvas.translate(0, -offsetY);
            // Because translations accumulate, the next step only moves by this label's width plus
            // the divider, while the first step moved by the left padding.
            position = drawable.getWidth() + horizontalPadding;
        }
        // Restoring to the saved count drops all the accumulated translations before the timing is
        // logged.
        canvas.restoreToCount(saveCount);
        totalDrawTime += (System.currentTimeMillis() -  costTime);
        drawCount++;
        Log.d("TimeCost", " draw AVG time cost " + (totalDrawTime/drawCount));
    }
}
