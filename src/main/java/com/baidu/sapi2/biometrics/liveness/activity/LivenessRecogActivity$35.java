/*
 * Turns the face SDK's verify data into PNG-encoded portraits on a background thread and passes
 * them to the activity on the UI thread. doInBackground calls the varargs overload of a, which
 * builds one map per usable frame with the keys data and digest. onPostExecute calls the list
 * overload of a. That overload either reports a failure and finishes, or stores the list and
 * starts the portrait upload. Both portrait counters on the activity are zeroed at the start of
 * the background pass.
 */
package com.baidu.sapi2.biometrics.liveness.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.idl.facesdk.FaceVerifyData;
import com.baidu.sapi2.biometrics.liveness.result.LivenessRecogResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

class LivenessRecogActivity$35 extends AsyncTask<FaceVerifyData, Integer, ArrayList<HashMap<String, byte[]>>> {
    final LivenessRecogActivity activity;

    LivenessRecogActivity$35(LivenessRecogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected ArrayList<HashMap<String, byte[]>> doInBackground(FaceVerifyData... params) {
        return a(params);
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, byte[]>> faces) {
        a(faces);
    }

    // Encodes each face image with a digest as PNG bytes
    protected ArrayList<HashMap<String, byte[]>> a(FaceVerifyData... datas) {
        this.activity.portraitCount = 0;
        this.activity.uploadedPortraitCount = 0;
        ByteArrayOutputStream stream = null;
        ArrayList<HashMap<String, byte[]>> faces = new ArrayList();
        FaceVerifyData[] dataArray = datas;
        int length = dataArray.length;
        int index = 0;
        while (index < length) {
            FaceVerifyData faceVerifyData = dataArray[index];
            int[] regImg = faceVerifyData.mRegImg;
            byte[] regDigest = faceVerifyData.mRegDigest;
            // Frames that lack either the pixel array or the digest are skipped without notice, so
            // the output can be shorter than the input or empty.
            if (regImg != null && regImg.length > 0 && regDigest != null && regDigest.length > 0) {
                int rows = faceVerifyData.rows;
                int cols = faceVerifyData.cols;
                // The width is cols and the height is rows. setPixels uses cols as the stride, so
                // regImg must hold at least rows times cols ARGB values in row order, or setPixels
                // throws.
                Bitmap tmp = Bitmap.createBitmap(cols, rows, Bitmap.Config.ARGB_8888);
                if (tmp != null) {
                    tmp.setPixels(regImg, 0, cols, 0, 0, cols, rows);
                    stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output. The
                    // bitmap is recycled right after compressing, which frees its pixel memory
                    // before the next frame.
                    tmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    if (!tmp.isRecycled()) {
                        tmp.recycle();
                    }
                    HashMap<String, byte[]> map = new HashMap();
                    map.put("data", stream.toByteArray());
                    map.put("digest", regDigest);
                    faces.add(map);
                }
            }
            index++;
        }
        return faces;
    }

    protected void a(ArrayList<HashMap<String, byte[]>> faces) {
        // An empty list means no frame had both an image and a digest. The callback, if set, gets
        // code -306 with a message, and the recognition ends.
        if (faces == null || faces.size() <= 0) {
            if (this.activity.recogCallback != null) {
                LivenessRecogResult result = new LivenessRecogResult();
                result.setResultCode(-306);
                result.setResultMsg("获取人脸图像失败");
                this.activity.recogCallback.onFailure(result);
            }
            if (this.activity.startedForResult) {
                this.activity.setActivityResult(-1);
            }
            this.activity.statistics.resultCode = -306;
            this.activity.finishRecog(true);
            return;
        }
        // portraitList keeps every encoded face. portraitCount starts as the number found and is
        // then replaced by the value from the config's getRecogUploadPortraitCount, when a config
        // exists.
        this.activity.portraitCount = faces.size();
        this.activity.portraitList = faces;
        if (this.activity.livenessConfig != null) {
            this.activity.portraitCount = this.activity.livenessConfig.getRecogUploadPortraitCount(this.activity.portraitCount);
        }
        this.activity.uploadPortraits();
    }
}
