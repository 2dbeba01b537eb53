/*
 * Plays a prepared sequence of 4x4 matrices on a 3D transformable, using a text file that is read
 * once at construction. The file holds either matrix values alone, or anchor times in seconds,
 * then a '#', then the matrix values; all numbers are separated by spaces, 16 per matrix. On each
 * frame applyTransformation measures real elapsed time from its first frame and binary-searches
 * the anchors for the keyframes around that time. It interpolates between them with RTIntepolate,
 * or blends the 3x3 part linearly when that result falls outside the two keyframes. Without
 * anchors, it picks a matrix index in proportion to elapsed time over mDuration. The timing state
 * resets once interpolatedTime reaches 1.
 */
package com.baidu.augmentreality.animation;

import android.opengl.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.augmentreality.util.RTIntepolate;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rajawali.a.a_2;

public class PlayMatrixAnimation3D extends a_2 {

    /**
     * -1 means the current run has not started; it is set on the first frame that has matrices and
     * reset at the end of the run.
     */
    private long mStartTime = -1;
    private long mOffsetTime;

    private float[] mRTIntepolateTmp = new float[16];//时间不长，缓存用。

    /**
     * Each entry holds 16 floats in file order; mAnchors[i] is the time in seconds that goes with
     * mMatrixs.get(i).
     */
    private List<float[]> mMatrixs;
    private float[] mAnchors;

    private RTIntepolate mRTIntepolate;

    private String mFilePath;

    /**
     * The file is read synchronously here; if it cannot be read or is empty, mMatrixs stays null
     * and every frame returns right after the base call.
     */
    public PlayMatrixAnimation3D(String intputPath) {
        mRTIntepolate = new RTIntepolate();
        android.opengl.Matrix.setIdentityM(mRTIntepolateTmp, 0);

        mFilePath = intputPath;
        readMatrixsAndAnchors();
    }

    /**
     * Blends only indices 0-2, 4-6 and 8-10, the upper-left 3x3 block; the other entries of
     * dstMatrix keep their values. Example: a first value of 1, a second value of 3 and progress
     * 0.25 give 1.5.
     */
    private void adjustMatrix(float[] firstMatrix, float[] secondMatrix, float[] dstMatrix, float progress) {
        int[] indexs = new int[]{0, 1, 2, 4, 5, 6, 8, 9, 10};
        for (int i = 0; i < indexs.length; i++) {
            int index = indexs[i];
            dstMatrix[index] = firstMatrix[index] + (secondMatrix[index] - firstMatrix[index]) * progress;
        }
    }

    /**
     * Returns {first, second} anchor indices, where -1 means unset. A hit within 0.02 s of mid or
     * left sets only res[0], and a hit near right sets only res[1]. Otherwise a bracket (left,
     * mid) or (mid, right) sets both. Index 0 and the last index never count as neighbours.
     * Example: anchors {0,1,2,3,4} and time 1.5 give mid=2, left=1, right=3, and 1 < 1.5 < 2
     * returns {1,2}.
     */
    private int[] binarySearch(float time) {
        int[] res = {-1, -1};

        if (mAnchors == null || mAnchors.length == 0) {
            return res;
        }

        int l = 0;
        int r = mAnchors.length - 1;

        while (l < r) {
            int mid = (l + r) / 2;
            int left = mid - 1 > 0 ? mid - 1 : -1;
            int right = mid + 1 < mAnchors.length - 1 ? mid + 1 : -1;

            boolean cont;
            if (Math.abs(time - mAnchors[mid]) <= 0.02f) {
                res[0] = mid;
                break;
            } else if (left > 0 && Math.abs(time - mAnchors[left]) <= 0.02f) {
                res[0] = left;
                break;
            } else if (right > 0 && Math.abs(time - mAnchors[right]) <= 0.02f) {
                res[1] = right;
                break;
            } else {
                if (left > 0 && right > 0) {
                    if (time > mAnchors[left] && time < mAnchors[mid]) {
                        res[0] = left;
                        res[1] = mid;
                        cont = false;
                    } else if (time > mAnchors[mid] && time < mAnchors[right]) {
                        res[0] = mid;
                        res[1] = right;
                        cont = false;
                    } else {
                        cont = true;
                    }
                } else if (left > 0) {
                    if (time > mAnchors[left]) {
                        res[0] = left;
                        res[1] = mid;
                        cont = false;
                    } else {
                        cont = true;
                    }
                } else if (right > 0) {
                    if (time < mAnchors[right]) {
                        res[0] = mid;
                        res[1] = right;
                        cont = false;
                    } else {
                        cont = true;
                    }
                } else {
                    // Neither neighbour is usable, for example with only two anchors, so the
                    // search ends; res keeps whatever an exact hit set, which here is nothing.
                    cont = false;
                }

                if (!cont) {
                    break;
                }

                // Moves past mid as in an ordinary binary search; if l meets r without a match,
                // both results stay -1.
                if (time < mAnchors[mid]) {
                    r = mid - 1;
                } else {
                    l = mid + 1;
                }
            }
        }

        return res;
    }

    /**
     * Returns the fraction of the way from the first anchor to the second, clamped to [0,1]; the
     * gap has a floor of 0.001 so equal anchors cannot divide by zero. Example: 1.5 between 1 and
     * 2 gives 0.5.
     */
    private float calcuateProgress(float curAnchor, float firstAnchor, float secondAnchor) {
        float progress = (curAnchor - firstAnchor) / Math.max(0.001f, Math.abs(secondAnchor - firstAnchor));
        progress = Math.max(0.0f, progress);
        progress = Math.min(1.0f, progress);
        return progress;
    }

    /**
     * True only if every element of the 3x3 block of rtMatrix lies between the matching src and
     * dst values, in either order; the first element outside that range ends the check.
     */
    private boolean okMatrix(float[] srcMatrix, float[] dstMatrix, float[] rtMatrix) {
        int[] indexs = new int[]{0, 1, 2, 4, 5, 6, 8, 9, 10};
        boolean okMatrix = true;
        for (int i = 0; i < indexs.length; i++) {
            int index = indexs[i];
            boolean bSmall = (rtMatrix[index] >= srcMatrix[index] && rtMatrix[index] <= dstMatrix[index])
                    || (rtMatrix[index] <= srcMatrix[index] && rtMatrix[index] >= dstMatrix[index]);

            if (!bSmall) {
                okMatrix = false;
                break;
            }
        }
        return okMatrix;
    }

    /**
     * Numbers must be separated by single spaces; an empty token, such as one from a double space,
     * makes Float.parseFloat throw out of the constructor.
     */
    private float[] parseAnchors(String anchorString) {
        float[] anchors = null;
        if (TextUtils.isEmpty(anchorString)) {
            return anchors;
        }

        String[] strs = anchorString.split(" ");
        String[] anchorStrs = new String[strs.length];
        System.arraycopy(strs, 0, anchorStrs, 0, strs.length);

        anchors = strsToFloats(anchorStrs);

        return anchors;
    }

    /**
     * Takes whole groups of 16 tokens only, so a shorter group at the end is dropped. Example: 35
     * tokens give 2 matrices and the last 3 are ignored.
     */
    private List<float[]> parseMatrixs(String matrixString) {
        List<float[]> matrixs = null;
        if (TextUtils.isEmpty(matrixString)) {
            return matrixs;
        }

        matrixs = new ArrayList<>();

        String[] strs = matrixString.split(" ");
        String[] matrixStrs = null;

        for (int start = 0, end = 16; end <= strs.length; start = end, end = start + 16) {
            matrixStrs = new String[16];
            System.arraycopy(strs, start, matrixStrs, 0, matrixStrs.length);

            float[] matrix = strsToFloats(matrixStrs);

            matrixs.add(matrix);
        }

        return matrixs;
    }

    /**
     * Logs the 16 values as four rows of four, in array order, under the tag DebugAR.
     */
    private void printMatrix(String prefix, float[] matrix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(" --------------------- ").append("\n");
        sb.append(matrix[0]).append("/").append(matrix[1]).append("/").append(matrix[2]).append("/").append(matrix[3]).append("\n");
        sb.append(matrix[4]).append("/").append(matrix[5]).append("/").append(matrix[6]).append("/").append(matrix[7]).append("\n");
        sb.append(matrix[8]).append("/").append(matrix[9]).append("/").append(matrix[10]).append("/").append(matrix[11]).append("\n");
        sb.append(matrix[12]).append("/").append(matrix[13]).append("/").append(matrix[14]).append("/").append(matrix[15]).append("\n");
        sb.append("------------------------").append("\n");

        Log.d("DebugAR", sb.toString());
    }

    /**
     * Reads only when external storage is mounted, sizing the buffer from available(); any
     * exception, or storage that is not mounted, yields an empty string.
     */
    private String readFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mFilePath);
                byte[] data = new byte[fis.available()];
                fis.read(data);
                return new String(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return "";
    }

    /**
     * An empty file leaves both mAnchors and mMatrixs null. With '#', only the first two
     * '#'-separated parts are used, as anchors and then matrices.
     */
    private void readMatrixsAndAnchors() {
        String matrixString = readFile();

        if (TextUtils.isEmpty(matrixString)) {
            return;
        }

        String[] results = matrixString.split("#");

        if (!matrixString.contains("#")) {
            mMatrixs = parseMatrixs(matrixString);
        } else {
            mAnchors = parseAnchors(results[0]);
            mMatrixs = parseMatrixs(results[1]);
        }
    }

    /**
     * Returns null for a null or empty array, otherwise one float per string in the same order.
     */
    private float[] strsToFloats(String[] matrixStrs) {
        float[] matrix = null;

        if (matrixStrs == null || matrixStrs.length == 0) {
            return matrix;
        }

        matrix = new float[matrixStrs.length];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = Float.parseFloat(matrixStrs[i]);
        }

        return matrix;
    }

    /**
     * Swaps rows and columns of the 16-value array, so for example element 1 moves to index 4 and
     * element 4 moves to index 1.
     */
    private float[] transposeMatrix(float[] matrx) {
        float[][] m = {
                {matrx[0], matrx[1], matrx[2], matrx[3]},
                {matrx[4], matrx[5], matrx[6], matrx[7]},
                {matrx[8], matrx[9], matrx[10], matrx[11]},
                {matrx[12], matrx[13], matrx[14], matrx[15]}
        };

        float[][] matrix = new float[4][4];
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[0].length; j++) {
                matrix[j][i] = m[i][j];
            }
        }

        return new float[]{
                matrix[0][0], matrix[0][1], matrix[0][2], matrix[0][3],
                matrix[1][0], matrix[1][1], matrix[1][2], matrix[1][3],
                matrix[2][0], matrix[2][1], matrix[2][2], matrix[2][3],
                matrix[3][0], matrix[3][1], matrix[3][2], matrix[3][3],
        };
    }

    @Override
    protected void applyTransformation(float interpolatedTime) {

        super.applyTransformation(interpolatedTime);

        if (mMatrixs == null || mMatrixs.isEmpty()) {
            return;
        }

        // Playback follows SystemClock time from the first frame, not interpolatedTime, so
        // mOffsetTime is in milliseconds.
        if (mStartTime == -1) {
            mStartTime = SystemClock.uptimeMillis();
        }
        mOffsetTime = SystemClock.uptimeMillis() - mStartTime;

        android.opengl.Matrix.setIdentityM(mRTIntepolateTmp, 0);

        // Elapsed time over mDuration, clamped to [0,1]; the divisor has a floor of 0.01 to avoid
        // dividing by zero. It is used only when no anchor matches.
        float progress = Math.min(1.0f, Math.max(0.0f, (1.0f * mOffsetTime) / Math.max(0.01f, 1.0f * mDuration)));//0~1

        // The anchors are in seconds, so the elapsed milliseconds are divided by 1000.
        int[] hitIndexs = binarySearch(1.0f * mOffsetTime / 1000);
        int firstIndex = hitIndexs[0];
        int secondIndex = hitIndexs[1];

        if (firstIndex != -1 && secondIndex != -1) {
            // Both indices must be below size-1, so the last matrix is never used on this path and
            // the frame then leaves the transform unchanged.
            if (firstIndex < mMatrixs.size() - 1 && secondIndex < mMatrixs.size() - 1) {
                float[] firstMatrix = new float[16];
                float[] secondMatrix = new float[16];
                float[] dstMatrix = new float[16];
                System.arraycopy(mMatrixs.get(firstIndex), 0, firstMatrix, 0, 16);
                System.arraycopy(mMatrixs.get(secondIndex), 0, secondMatrix, 0, 16);

                // Example: at 1500 ms with anchors 1 and 2 this gives 0.5, which drives
                // RTIntepolate between the two copied keyframes.
                float rtProgress = calcuateProgress(1.0f * mOffsetTime / 1000, mAnchors[firstIndex], mAnchors[secondIndex]);
                mRTIntepolate.setSrcDstRTMatrix(firstMatrix, secondMatrix);
                mRTIntepolate.getUpdatedRTMatrix(rtProgress, mRTIntepolateTmp);
                System.arraycopy(mRTIntepolateTmp, 0, dstMatrix, 0, 16);

                // The RTIntepolate result is kept only while its 3x3 block stays between the two
                // keyframes; otherwise that block is replaced by a plain linear blend at the same
                // progress.
                if (okMatrix(firstMatrix, secondMatrix, dstMatrix)) {
                    mTransformable3D.setMMatrix(dstMatrix);
                } else {
                    adjustMatrix(firstMatrix, secondMatrix, dstMatrix, rtProgress);
                    mTransformable3D.setMMatrix(dstMatrix);
                }
            }
        } else if (firstIndex != -1) {
            if (firstIndex < mMatrixs.size() - 1) {
                mTransformable3D.setMMatrix(mMatrixs.get(firstIndex).clone());
            }
        } else if (secondIndex != -1) {
            if (secondIndex < mMatrixs.size() - 1) {
                mTransformable3D.setMMatrix(mMatrixs.get(secondIndex).clone());
            }
        } else {
            // Example: with 5 matrices and progress 0.6, maxIndex is 4 and index is (int) 2.4 = 2.
            int maxIndex = Math.max(0, mMatrixs.size() - 1);
            int index = Math.min(maxIndex, Math.max(0, (int) (progress / 1.0f * maxIndex)));
            mTransformable3D.setMMatrix(mMatrixs.get(index).clone());
        }

        //clear
        if (interpolatedTime >= 1) {
            // Clearing here makes the next run of the animation take its start time from its own
            // first frame.
            mStartTime = -1;
            mOffsetTime = 0;
        }
    }

    @Override
    public void setTransformable3D(rajawali.a_2 transformable3D) {
        super.setTransformable3D(transformable3D);
    }
}
