/*
 * A zoomable image view that compares the scaled bitmap against a centred square crop area and
 * tells a listener which axes need adjusting. Side margins are fixed at construction, top and
 * bottom margins are derived in each onMeasure, and setAdjustListener checks the bitmap rect
 * mapped through the current matrix against both.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import com.baidu.bainuo.actionprovider.accountprovider.avatar.ZoomImageView;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.cyvoto.common.util.UiUtil;

public class AvatarBorderCheckView extends ZoomImageView {

    /**
     * 界面中距离左右边距
     */
    private int horizontalMargin;

    /**
     * 垂直方向中距离上下边的边缘
     */
    private int verticalMargin;

    public AvatarBorderCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarBorderCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the side margin is set here; verticalMargin stays 0 until the first onMeasure.
        horizontalMargin = UiUtil.dip2px(context, 13f);
    }

    /**
     * The listener is not kept: the check runs once per call against the current matrix, and
     * adjust may be called for both axes, one or neither.
     */
    @Override
    public void setAdjustListener(ZoomImageView.ZoomAdjustListener listener) {
        /**
         * 获得缩放图的矩形边框坐标
         */
        RectF rect = getMatrixRectF();
        /**
         * 验证X轴方向
         */
        if (rect.left >= horizontalMargin || rect.right <= getWidth() - horizontalMargin) {
            listener.adjust(true);
        }

        /**
         * 验证Y轴方向
         */
        int height = getHeight() - verticalMargin;
        if (rect.top >= verticalMargin || rect.bottom <= height) {
            listener.adjust(false);
        }
    }

    /**
     * 获取缩放后变换矩阵的矩形图
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rect = new RectF();
        if (bitmap != null) {
            rect.set(0.0F, 0.0F, (float) bitmap.getWidth(), (float) bitmap.getHeight());
            matrix.mapRect(rect);
        }

        return rect;
    }

    /**
     * 测量View大小，并据此计算剪切框的上下边缘
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The clip square is as wide as the view less both margins, centred vertically, so its top
        // edge lies half that width above the centre line.
        int verticalPadding = (getMeasuredWidth() - 2 * horizontalMargin) / 2;
        // Example: a 1080x1920 view with a 39 px margin gives verticalPadding (1080 - 78) / 2 =
        // 501 and verticalMargin 960 - 501 = 459.
        verticalMargin = getMeasuredHeight() / 2 - verticalPadding;
    }

}
