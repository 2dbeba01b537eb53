/*
 * Runs when the contrast loading view finishes: it hides the recognition UI, builds a success
 * result with code 0, the Base64 face image, the image digests, the encoded original frame and the
 * model's callback key and auth sid, sends it to the callback, and finishes recognition.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import com.baidu.fsg.base.utils.Base64Utils;
import com.baidu.sapi2.biometrics.liveness.datamodel.UploadContrastPortraitModel;
import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;
import com.baidu.sapi2.biometrics.liveness.view.ConstrastLoadingView;

class LivenessRecogActivity$23 implements ConstrastLoadingView.OnFinishListener {
    final UploadContrastPortraitModel model;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$23(LivenessRecogActivity activity, UploadContrastPortraitModel uploadContrastPortraitModel) {
        this.activity = activity;
        this.model = uploadContrastPortraitModel;
    }

    public void onFinish() {
        this.activity.recogLayout.setVisibility(8);
        this.activity.maskView.setVisibility(8);
        this.activity.loadingLayout.setVisibility(8);
        this.activity.closeButton.setVisibility(8);
        this.activity.soundButton.setVisibility(8);
        // Only the callback's report needs a callback; the activity result and finishRecog follow
        // either way.
        if (this.activity.recogCallback != null) {
            LivenessRecogResult result = new LivenessRecogResult();
            result.setResultCode(0);
            // Each optional field is filled only when its source data is present; faceimage is
            // also left unset when Base64 encoding returns null.
            if (this.activity.faceImageData != null) {
                byte[] encodedByte = Base64Utils.encode(this.activity.faceImageData);
                if (encodedByte != null) {
                    result.faceimage = new String(encodedByte);
                }
            }
            if (this.activity.imageDigestData != null) {
                // The digest bytes are turned into a String with the platform default charset.
                result.imgdigests = new String(this.activity.imageDigestData);
            }
            if (this.activity.originalFrames.size() > 0) {
                // The frame used is frameOffset from the end; for example, with 10 frames and
                // frameOffset 1 it takes index 9.
                result.originalImage = this.activity.encodeFrame((int[]) this.activity.originalFrames.get(this.activity.originalFrames.size() - this.activity.frameOffset));
            }
            result.callbackkey = this.model.callbackkey;
            result.authSid = this.model.authsid;
            this.activity.recogCallback.onSuccess(result);
        }
        // Result -1 is set only when an activity result is expected; statistics and finishRecog
        // run in either case.
        if (this.activity.needActivityResult) {
            this.activity.setActivityResult(-1);
        }
        this.activity.statistics.resultCode = 0;
        this.activity.finishRecog(true);
    }
}
