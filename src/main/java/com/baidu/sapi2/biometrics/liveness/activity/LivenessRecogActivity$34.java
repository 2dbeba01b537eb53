/*
 * Runs when the contrast loading animation ends after a successful recognition. It hides the
 * on-screen controls, gives a success result to the caller's callback when one is set, and then
 * ends the recognition. The result carries the JSON string captured at construction, the
 * Base64-encoded face image, the image digests and one original image chosen from the activity's
 * list.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import com.baidu.fsg.base.utils.Base64Utils;
import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;
import com.baidu.sapi2.biometrics.liveness.view.ConstrastLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

class LivenessRecogActivity$34 implements ConstrastLoadingView.OnLoadingFinishListener {
    final String json;
    final LivenessRecogActivity activity;

    LivenessRecogActivity$34(LivenessRecogActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void onLoadingFinish() {
        // The value 8 is View.GONE, so these controls are removed from the layout instead of
        // leaving empty space.
        this.activity.closeButton.setVisibility(8);
        this.activity.soundSwitchButton.setVisibility(8);
        this.activity.tipView.setVisibility(8);
        this.activity.maskView.setVisibility(8);
        this.activity.hintView.setVisibility(8);
        // Without a callback nothing is reported; the activity result and finishRecog follow
        // either way.
        if (this.activity.recogCallback != null) {
            LivenessRecogResult result = new LivenessRecogResult();
            result.setResultCode(0);
            try {
                // A malformed JSON string is only printed. The result is still delivered, with
                // extraJson left unset.
                result.extraJson = new JSONObject(this.json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (this.activity.faceImage != null) {
                byte[] encodeStr = Base64Utils.encode(this.activity.faceImage);
                if (encodeStr != null) {
                    result.faceimage = new String(encodeStr);
                }
            }
            if (this.activity.imageDigests != null) {
                result.imgdigests = new String(this.activity.imageDigests);
            }
            if (this.activity.originalImages.size() > 0) {
                // The index counts back from the end of the list by uploadedPortraitCount. With 5
                // images and 2 uploaded, it picks index 3.
                result.originalImage = this.activity.getOriginalImage((int[]) this.activity.originalImages.get(this.activity.originalImages.size() - this.activity.uploadedPortraitCount));
            }
            this.activity.recogCallback.onSuccess(result);
        }
        if (this.activity.startedForResult) {
            this.activity.setActivityResult(-1);
        }
        this.activity.statistics.resultCode = 0;
        this.activity.finishRecog(true);
    }
}
