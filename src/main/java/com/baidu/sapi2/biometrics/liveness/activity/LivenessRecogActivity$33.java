/*
 * Turns the multipart byte counts from the REST layer into a whole-number percentage for the
 * uploading view, and logs the raw counts.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import com.baidu.fsg.base.restnet.RestMultipartEntity;
import com.baidu.fsg.base.utils.LogUtil;

class LivenessRecogActivity$33 implements RestMultipartEntity.ProgressListener {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$33(LivenessRecogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transferred(long num, long total) {
        LogUtil.d("hello", "uploadvideo:   num: " + num + "  total:" + total);
        LogUtil.d("hello", "progress:  " + ((int) ((((float) num) / total) * 100.0f)));
        // The float division keeps the fraction: 512 of 2048 bytes gives 0.25, times 100 is 25. A
        // total of 0 gives NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        this.activity.uploadingView.setProgress((int) ((((float) num) / total) * 100.0f));
    }
}
