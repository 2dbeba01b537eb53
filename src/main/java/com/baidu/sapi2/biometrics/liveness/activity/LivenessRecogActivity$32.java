/*
 * Receives the video upload's lifecycle events and mirrors them into the activity. onStart and
 * onFinish set and clear recogState.uploading, which the close button handler reads. onProgress
 * drives the uploading view. The success and failure callbacks cast the BaseResult to an
 * UploadResult before handing it to the matching handler.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import com.baidu.fsg.biometrics.base.result.BaseResult;
import com.baidu.sapi2.biometrics.liveness.VideoUploader;
import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;

class LivenessRecogActivity$32 extends VideoUploader.UploadCallback {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$32(LivenessRecogActivity activity, VideoUploader uploader) {
        uploader.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        handleSuccess((VideoUploader.UploadResult) result);
    }

    @Override
    public void onFailure(BaseResult result) {
        handleFailure((VideoUploader.UploadResult) result);
    }

    public void handleSuccess(VideoUploader.UploadResult result) {
        // Results arriving while the upload is paused are ignored
        if (!this.activity.recogState.uploadPaused) {
            // A new result object is built on each success, so nothing from an earlier attempt
            // carries over. It gets the upload's callback key and code 0, and the success view is
            // shown before onUploadSuccess continues the flow.
            this.activity.recogResult = new LivenessRecogResult();
            this.activity.recogResult.callbackkey = result.callbackKey;
            this.activity.recogResult.setResultCode(0);
            this.activity.uploadingView.showUpSucView();
            this.activity.onUploadSuccess();
        }
    }

    public void handleFailure(VideoUploader.UploadResult result) {
        if (!this.activity.recogState.uploadPaused) {
            // Code 5 leads to a retry dialog instead of a failure. Any other code records
            // uploadStatus 0 in the statistics and calls onUploadFailed.
            if (result.getResultCode() == 5) {
                this.activity.showUploadRetryDialog();
            } else {
                this.activity.statistics.uploadStatus = 0;
                this.activity.onUploadFailed();
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        this.activity.uploadingView.setProgress(progress);
    }

    @Override
    public void onStart() {
        // While this flag is set, the close button cancels the upload task instead of finishing
        // the recognition.
        this.activity.recogState.uploading = true;
        this.activity.uploadingView.setProgress(0);
    }

    @Override
    public void onFinish() {
        this.activity.recogState.uploading = false;
    }
}
