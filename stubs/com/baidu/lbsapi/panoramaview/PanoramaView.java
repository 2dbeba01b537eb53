/*
 * Stands in for the panorama SDK's renderer view (com.baidu.lbsapi.panoramaview.PanoramaView), which
 * no registry serves and which is not rebuilt: a plain view that draws no panorama; asked for one,
 * it tells its listener that loading began and failed (no panorama service here).
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh
    }

    private PanoramaViewListener listener;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaByUid(String uid, int type) {
        noPanorama();
    }

    public void setPanorama(double lng, double lat) {
        noPanorama();
    }

    private void noPanorama() {
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            listener.onLoadPanoramaError("no panorama service");
        }
    }

    public void destroy() {
        listener = null;
    }
}
