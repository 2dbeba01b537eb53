package com.baidu.rigel.http.base;

/**
 * A requester that uploads a body and reports the upload's progress to its listener.
 */
public abstract class UploadRequester extends AbstractRequester {
    private ProgressListener progressListener;

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }
}
