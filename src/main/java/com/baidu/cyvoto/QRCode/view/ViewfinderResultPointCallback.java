/*
 * Forwards each candidate point that ZXing reports during decoding to a ViewfinderView, which
 * queues it to be drawn as a dot on the next frame.
 */
package com.baidu.cyvoto.QRCode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResult(point);
    }

}
