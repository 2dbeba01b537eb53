/*
 * Stand-in for the image recognition of Baidu's DuMix AR SDK (an AR engine, not served): it has no
 * engine and no feature data, so initRecognition reports that the feature database could not be set
 * up (onFeatureDBInit(false)) and nothing is ever recognised.
 */
package com.baidu.ar.recg;

import android.content.Context;

public class ImageRecognitionManager {

    private ImageRecognitionCallback callback;

    public void initRecognition(Context context, ImageRecognitionCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onFeatureDBInit(false);
        }
    }

    /** A preview frame (NV21); without an engine it matches nothing. */
    public void recognizeFrame(int width, int height, byte[] frame) {
    }

    public void release() {
        callback = null;
    }
}
