/*
 * Stand-in for the recognition callback of Baidu's DuMix AR SDK (not served).
 */
package com.baidu.ar.recg;

public interface ImageRecognitionCallback {
    void onResourceRequest(boolean result, int errorCode, String message);

    void onResourceDownload(boolean result);

    void onFeatureDBInit(boolean result);

    void onRecognizeResult(boolean result, String arKey, String arType);

    void onSoLoadDownloadStart();

    void onSoLoadState(boolean result);

    void onFeatureDownloadStart();
}
