/*
 * Stands in for the panorama SDK's view callbacks (com.baidu.lbsapi.panoramaview.PanoramaViewListener),
 * which no registry serves: the callbacks the app implements.
 */
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {

    void onDescriptionLoadEnd(String json);

    void onMessage(String msg, int event);

    void onCustomMarkerClick(String key);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onMoveStart();

    void onMoveEnd();
}
