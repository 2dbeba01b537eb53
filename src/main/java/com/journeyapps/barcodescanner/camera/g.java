package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

import java.util.List;

/**
 * 相机预览配置
 */
public class g {

    private static final String TAG = g.class.getSimpleName();

    private Size eEh;

    private PreviewScalingStrategy eCw;

    private int rotation;

    private boolean eEi = false;

    /**
     * 通过预览旋转构造config
     *
     * @param rotation    预览旋转
     * @param desiredSize 配置期望尺寸
     */
    public g(int rotation, Size desiredSize) {
        // FitCenterStrategy is the default until setPreviewScalingStrategy replaces it.
        this.eCw = new FitCenterStrategy();
        this.rotation = rotation;
        this.eEh = desiredSize;
    }

    /**
     * 获得相机旋转角度
     *
     * @return 请求预览旋转角度
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 设置预览裁剪方式，取决于容器尺寸
     *
     * @param strategy 自定义伸缩预览方式策略
     */
    public void setPreviewScalingStrategy(PreviewScalingStrategy strategy) {
        // The new strategy is used by both getBestPreviewSize and g.
        this.eCw = strategy;
    }

    /**
     * 获得目标尺寸大小
     *
     * @param rotated 是否旋转
     * @return 目标尺寸，未配置时为 null
     */
    public Size fr(boolean rotated) {
        // Null when no desired size was given. When rotated, bpl() of the stored size is returned
        // instead.
        return eEh == null ? null : rotated ? eEh.bpl() : eEh;
    }

    /**
     * 获得最佳预览尺寸
     *
     * @param sizes      可用预览尺寸
     * @param isRotation 是否旋转
     * @return 最佳预览区域
     */
    public Size getBestPreviewSize(List<Size> sizes, boolean isRotation) {
        // With a null target the strategy leaves sizes unsorted, so the first listed size wins.
        Size targetSize = fr(isRotation);
        return eCw.getBestPreviewSize(sizes, targetSize);
    }

    /**
     * 获得预览矩形区域
     *
     * @param size 预览尺寸
     * @return 预览区域
     */
    public Rect g(Size size) {
        // Always passes the stored, unrotated size, whatever getRotation reports.
        return eCw.c(size, eEh);
    }

}
