/*
 * Loading runs as a chain of handler messages: downloadEntry registers this controller's handler
 * with the task manager and starts the case query, and each answer then drives the next step in
 * onMessage. The query answer starts the download and a 30 s timer, the timer's own message 118
 * comes back through the same handler, and the unzip answer ends the chain. mNetRequesting is true
 * from downloadEntry until the case is parsed, a failure is shown, or a cancel call runs. mPaused
 * is cleared only by downloadEntry, and a message that arrives while it is set is dropped rather
 * than kept for later.
 */
package com.baidu.augmentreality;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.task.DownLoaderTask;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.augmentreality.task.TrackDownloadListener;
import com.baidu.augmentreality.util.ARLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads an AR layer's case: asks the AR server for the case of the configured key or id (answer
 * 117 with the case, 103 failed, 115 unknown), downloads and unzips its package (101 with the
 * folders, 113 failed, 118 when the download takes longer than the time-out), then hands the case
 * and the folders to the layer (setARResource, parseResource). A failure offers a retry that goes
 * through the layer's networkErrorRetry. The answers arrive on the track handler of the task
 * manager, which this controller takes while it loads; they are ignored while the page is paused.
 */
public class DownloadController {
    /**
     * The limit applies to each wait: choosing to keep waiting restarts the full 30 s.
     */
    private static final long DOWNLOAD_TIMEOUT_MILLIS = 30 * 1000;

    private final WeakReference<Activity> mActivity;
    private final BaseAr mAr;
    private final Handler mHandler;
    private DownLoaderTask mDownloadTask;
    private Dialog mDialog;
    private boolean mNetRequesting;
    private boolean mPaused;

    /**
     * The timeout is posted as message 118 on mHandler, so it passes the same pause check and
     * switch as the task answers.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(118);
        }
    };

    public DownloadController(WeakReference<Activity> activity, BaseAr ar) {
        mActivity = activity;
        mAr = ar;
        // Bound to the main looper, so onMessage, toasts and dialogs run on the UI thread whatever
        // thread sends the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!mPaused) {
                    onMessage(msg);
                }
            }
        };
    }

    /**
     * Null when the layer has no context yet; downloadEntry then returns without starting
     * anything.
     */
    private Context context() {
        return mAr.getContext() != null ? mAr.getContext().getApplicationContext() : null;
    }

    /** Starts loading the layer's case. */
    public void downloadEntry() {
        Context context = context();
        ARConfiguration config = mAr.mARConfiguration;
        if (context == null || config == null) {
            return;
        }
        // Cleared here so that answers to a new load after a pause are handled again.
        mPaused = false;
        mNetRequesting = true;
        if (mAr.mLoadingView != null) {
            mAr.mLoadingView.show();
        }
        TaskManager manager = TaskManager.getInstance(context);
        // The handler must be registered before the query starts, since its answers are delivered
        // to this handler.
        manager.setHandlerTrack(mHandler);
        manager.doQueryARResourceWork(context, config.getARId(), config.getARKey(), JniClient.getVersion());
    }

    private void onMessage(Message msg) {
        switch (msg.what) {
            case 117: {
                // A 117 answer without the "ar_resource" extra is handled like a failed query.
                ARResource resource = (ARResource) msg.getData().getSerializable("ar_resource");
                if (resource == null) {
                    failed();
                    break;
                }
                // The layer keeps the case itself, while the download task is given a new
                // ARResource built from it.
                mAr.setARResource(resource);
                List<ARResource> list = new ArrayList<ARResource>();
                list.add(new ARResource(resource));
                mDownloadTask = TaskManager.getInstance(context()).doDownLoadWork(context(), 0, list,
                        new TrackDownloadListener(context()), mAr.mProgressView);
                // The timer starts only once the download task exists, so the query's time does
                // not count toward the 30 s.
                startDownloadTimer();
                break;
            }
            case 101: {
                stopDownloadTimer();
                mNetRequesting = false;
                // A missing folder list becomes an empty one, so parseResource is never given
                // null.
                ArrayList<String> folders = msg.getData().getStringArrayList("uncompression_dir_list");
                mAr.parseResource(folders != null ? folders : new ArrayList<String>());
                break;
            }
            case 103:
            case 113:
                failed();
                break;
            // Unlike a failure, 115 offers no retry: only a toast is shown, and the page stays
            // open.
            case 115:
                stopDownloadTimer();
                mNetRequesting = false;
                mAr.hideLoadingView();
                Toast.makeText(context(), "server error!", Toast.LENGTH_LONG).show();
                break;
            case 118:
                // A late 118 does nothing once the task has finished, been cancelled or been
                // cleared by cancelDownloadTask.
                if (mDownloadTask != null && (mDownloadTask.getStatus() == AsyncTask.Status.RUNNING
                        || mDownloadTask.getStatus() == AsyncTask.Status.PENDING)) {
                    ARLog.d("download timeout");
                    // The task is paused rather than cancelled, so OK resumes it with a fresh
                    // timer, while cancel leaves the page through the layer.
                    mDownloadTask.setPause(true);
                    mAr.hideLoadingView();
                    showDialog("下载超时，是否继续等待？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mDownloadTask != null) {
                                mDownloadTask.setPause(false);
                                startDownloadTimer();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by 103, 113 and a 117 without a case: the timer stops, the request flag clears, and
     * OK retries through the layer.
     */
    private void failed() {
        stopDownloadTimer();
        mNetRequesting = false;
        mAr.hideLoadingView();
        showDialog("网络异常，请重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAr.networkErrorRetry();
            }
        });
    }

    /**
     * Nothing is shown once the activity is gone or finishing; an old dialog is dismissed first,
     * so at most one stays open.
     */
    private void showDialog(String message, DialogInterface.OnClickListener retry) {
        Activity activity = mActivity == null ? null : mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        mDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, retry)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAr.quit();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The reference is dropped even when the dialog was no longer showing.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Removing the pending runnable first keeps at most one timeout queued.
     */
    private void startDownloadTimer() {
        stopDownloadTimer();
        mHandler.postDelayed(mTimeout, DOWNLOAD_TIMEOUT_MILLIS);
    }

    public void stopDownloadTimer() {
        mHandler.removeCallbacks(mTimeout);
    }

    /**
     * Dropping the task also makes a queued 118 find no task and do nothing.
     */
    public void cancelDownloadTask() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
        mNetRequesting = false;
    }

    /** Stops listening for the case query's answer. */
    public void cancelQueryRes() {
        if (context() != null) {
            TaskManager.getInstance(context()).setHandlerTrack(null);
        }
        mNetRequesting = false;
    }

    /**
     * The flag stays set until the next downloadEntry.
     */
    public void onPause() {
        mPaused = true;
    }

    public boolean isNetRequesting() {
        return mNetRequesting;
    }
}
