/*
 * Background thread that runs frame tracking on camera preview data and reports results to a
 * main-thread Handler. Producers submit TrackData through putTrackData into a queue of capacity
 * one, so a new frame is refused while one is still waiting. run() copies each frame into a reused
 * buffer, passes it to ProjectionManager for display and calls JniClient.arTracking. It then posts
 * messages 120 and 102 with the result, timing and distance. cancel() sets a flag that run()
 * checks under the same lock after each take, and run() releases the tracker and buffers before
 * returning.
 */
package com.baidu.augmentreality;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARLog2File;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import rajawali.h.d;

public class ARTrackThread extends Thread {
    /**
     * One preview frame. mIdle is set to true once run() has copied the data, and frames already
     * marked idle are skipped.
     */
    public static class TrackData {
        public long currentTime;
        public int trackPreviewWidth;
        public int trackPreviewHeight;
        public byte[] previewData;
        public boolean mIdle;
    }

    /**
     * A capacity of 1 keeps at most one pending frame, so tracking works on a recent frame rather
     * than a backlog.
     */
    public static final int QUEUE_CAPACITY = 1;
    public static final String REMAIN = "remain";
    public static final String LOG = "log";
    public static final String DISTANCE_TO_CAMERA = "distance";
    /**
     * Size of the result array passed to arTracking; calculateDistance reads elements 9 to 11.
     */
    private static final int MATRIX_LENGHT = 42;
    private Handler mMainHandler;
    /**
     * Result of the previous arTracking call: -1 before the first frame and after a reset. The
     * matrix is used for display only when both this and the new result are 1.
     */
    private int mLastTrackResult = -1;
    /**
     * Buffer reused across frames and reallocated only when the frame size changes, so the tracker
     * never works on the producer's array.
     */
    private TrackData mCurrentData;
    private boolean mCanceled = false;
    private ArrayBlockingQueue<TrackData> mTrackDataQueue;
    /**
     * Set by cancel(). A value of 1 makes run() call JniClient.arRelease before exiting.
     */
    private int mJniInitFlag = 0;

    public ARTrackThread(Handler mMainHandler) {
        this.mMainHandler = mMainHandler;
        this.mTrackDataQueue = new ArrayBlockingQueue<TrackData>(QUEUE_CAPACITY);
        mCurrentData = new TrackData();
    }

    /**
     * Returns NaN unless isTrack is true and the matrix is present. Otherwise it returns
     * distanceTo between a d built from elements 9, 10 and 11 and a default-constructed d.
     */
    private float calculateDistance(boolean isTrack, float[] track) {
        float distance = Float.NaN;
        if (isTrack && track != null) {
            d positionTrans = new d(track[9], track[10], track[11]);
            d cameraTrans = new d();
            distance = positionTrans.distanceTo(cameraTrans);
        }
        return distance;
    }
    /**
     * A NullPointerException, for example from a null handler, is printed rather than propagated.
     */
    private static void sendMessage(Handler handler, int what, int result) {
        try {
            Message message = handler.obtainMessage();
            message.what = what;
            Bundle bundle = new Bundle();
            bundle.putInt("result", result);
            message.setData(bundle);
            handler.sendMessage(message);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the full form with the distance set to NaN.
     */
    private void sendMessage(Handler handler, int what, int result, long duration, int remain, String log) {
        this.sendMessage(handler, what, result, duration, remain, log, Float.NaN);
    }

    private void sendMessage(Handler handler, int what, int result, long duration, int remain, String log, float distance) {
        try {
            Message message = handler.obtainMessage();
            message.what = what;
            Bundle bundle = new Bundle();
            bundle.putInt("result", result);
            bundle.putLong("time", duration);
            bundle.putInt(REMAIN, remain);
            bundle.putString(LOG, log);
            bundle.putFloat(DISTANCE_TO_CAMERA, distance);
            message.setData(bundle);
            handler.sendMessage(message);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both flags under the thread's lock. If the queue is empty, run() is blocked in take(),
     * so an empty TrackData is offered to wake it for the cancel check.
     */
    public void cancel(int initFlag) {
        synchronized (this) {
            this.mCanceled = true;
            this.mJniInitFlag = initFlag;
            // 唤醒阻塞在队列上的线程，从而让整个ARTrackThread退出
            if (getQueue() != null && getQueue().isEmpty()) {
                getQueue().offer(new TrackData());
            }
        }
    }

    public Queue<TrackData> getQueue() {
        return this.mTrackDataQueue;
    }

    /**
     * Returns false without blocking when a frame is already queued.
     */
    public synchronized boolean putTrackData(TrackData data) {
        return this.mTrackDataQueue.offer(data);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Blocks until a frame, or the wake-up frame from cancel(), arrives.
                TrackData data = this.mTrackDataQueue.take();
                int remain = this.mTrackDataQueue.size();
                ARLog.d("remain is " + remain);
                // The cancel check takes the same lock as cancel(). The cleanup nulls every
                // preview array and clears the projection background before the thread ends.
                synchronized (this) {
                    // 如果Track Thread已取消
                    if (this.mCanceled) {
                        ARLog.d("ARTrackThread is canceled");
                        if (mJniInitFlag == 1) {
                            ARLog.i("jniclient ar release");
                            JniClient.arRelease();
                        }
                        ProjectionManager.getProjectionManagerInstance().setProjectionMatrixAndBackgroud(false, null, null);
                        mLastTrackResult = -1;
                        Iterator<TrackData> iter = this.mTrackDataQueue
                                .iterator();
                        while (iter.hasNext()) {
                            ARLog.d("release mTrackDataQueue memory");
                            TrackData td = iter.next();
                            td.previewData = null;
                        }
                        this.mTrackDataQueue.clear();
                        if (data != null) {
                            data.previewData = null;
                        }
                        if (this.mCurrentData != null) {
                            this.mCurrentData.previewData = null;
                        }
                        this.mCurrentData = null;
                        return;
                    }
                }
                float[] arTrackingMatrix = new float[MATRIX_LENGHT];
                // Frames without preview data, or already marked idle, are skipped.
                if (data != null && data.previewData != null && !data.mIdle) {
                    mCurrentData.currentTime = data.currentTime;
                    mCurrentData.mIdle = data.mIdle;
                    mCurrentData.trackPreviewHeight = data.trackPreviewHeight;
                    mCurrentData.trackPreviewWidth = data.trackPreviewWidth;
                    if (this.mCurrentData.previewData == null
                            || this.mCurrentData.previewData.length != data.previewData.length) {
                        this.mCurrentData.previewData = new byte[data.previewData.length];
                    }
                    System.arraycopy(data.previewData, 0,
                            mCurrentData.previewData, 0,
                            data.previewData.length);
                    // Marks the source frame as consumed; from here on, the tracker uses the copy
                    // in mCurrentData.
                    data.mIdle = true;

                    // display the camera preview
                    if (mLastTrackResult <= 0) {
                        ProjectionManager.getProjectionManagerInstance().setProjectionMatrixAndBackgroud(false, null, mCurrentData.previewData);
                        if (mMainHandler != null) {
                            // 120: camera preview changed
                            sendMessage(mMainHandler, 120,
                                    mLastTrackResult, 0L, remain, "");
                        }
                    }
                    long start = System.currentTimeMillis();
                    ARLog.d("JniClient.arTracking " + "start"
                            + ", mCurrentData " + (mCurrentData.previewData != null));
                    int arTrackingResult = JniClient.arTracking(mCurrentData.previewData,
                            mCurrentData.trackPreviewWidth,
                            mCurrentData.trackPreviewHeight, arTrackingMatrix, arTrackingMatrix.length);

                    ProjectionManager.getProjectionManagerInstance().setTrackResult(arTrackingResult);
                    ARLog.d("JniClient.arTracking end, arTracking spend time = "
                            + (System.currentTimeMillis() - start) + ", result = " + arTrackingResult);
                    long duration = 0L;
                    // For result 1 the duration is passed as the second argument; for 0 it is the
                    // first; other results pass zeros. For example, a 35 ms call returning 0 logs
                    // (35, 0).
                    if (arTrackingResult == 1) {
                        duration = System.currentTimeMillis() - start;
                        ARLog2File.setMatchTrack(0L, duration);
                    } else if (arTrackingResult == 0) {
                        duration = System.currentTimeMillis() - start;
                        ARLog2File.setMatchTrack(duration, 0L);
                    } else {
                        ARLog2File.setMatchTrack(0L, 0L);
                    }

                    if (mMainHandler != null) {
                        boolean isTrack = false;
                        // Tracking counts only after two consecutive 1 results. For example,
                        // results 0, 1, 1 give isTrack false, false, true.
                        if (mLastTrackResult == 1
                                && arTrackingResult == 1) {
                            isTrack = true;
                        }
                        ARLog.d("isTrack = " + isTrack);
                        ProjectionManager.getProjectionManagerInstance()
                                .setProjectionMatrixAndBackgroud(isTrack, arTrackingMatrix, mCurrentData.previewData);
                        // A negative result drops any queued frame, so the next attempt starts
                        // from a fresh frame.
                        if (arTrackingResult < 0) {
                            synchronized (this) {
                                this.mTrackDataQueue.clear();
                            }
                        }
                        mLastTrackResult = arTrackingResult;
                        float distance = calculateDistance(isTrack, arTrackingMatrix);
                        // 102: track state updated
                        sendMessage(mMainHandler, 102,
                                arTrackingResult, duration, remain, "", distance);
                    } else {
                        // With no handler to report to, the tracking state and all preview buffers
                        // are released. The next frame therefore starts again from result -1 and
                        // reallocates the buffer.
                        ProjectionManager.getProjectionManagerInstance().setProjectionMatrixAndBackgroud(false, null, null);
                        mLastTrackResult = -1;
                        data.previewData = null;
                        mCurrentData.previewData = null;
                        ARLog.d("release current using track data");
                        synchronized (this) {
                            Iterator<TrackData> iter = this.mTrackDataQueue
                                    .iterator();
                            while (iter.hasNext()) {
                                ARLog.d("release mTrackDataQueue memory");
                                TrackData td = iter.next();
                                td.previewData = null;
                            }
                            this.mTrackDataQueue.clear();
                        }
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the handler that receives results. With null, run() releases its buffers after each
     * tracked frame instead of reporting.
     */
    public void setHandler(Handler mMainHandler) {
        if (this.mMainHandler != mMainHandler) {
            this.mMainHandler = mMainHandler;
        }
    }
}
