package com.baidu.augmentreality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.ui.ARLoadingView;
import com.baidu.augmentreality.ui.ARProgressBarView;

import java.lang.ref.WeakReference;

/**
 * One layer of the AR page (the tracking or spirit AR, the share page): it is made by the page's
 * client with the AR configuration, arguments, loading and progress views and the host's callback
 * client, builds its view (createView), follows the page's life cycle, and turns its icons as the
 * phone is held (rotateView*, while the orientation listener is enabled). quit() leaves the AR page
 * through the callback client.
 */
public abstract class BaseLayer {
    protected WeakReference<BaseFragment> mFragment = new WeakReference<BaseFragment>(null);
    protected WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    protected Context mContext;
    protected String mPackageName;
    protected ARConfiguration mARConfiguration;
    protected ARResource mARResource;
    protected ARLoadingView mLoadingView;
    protected ARProgressBarView mProgressView;
    protected ARCallbackClient mARCallbackClient;
    protected Bundle mArguments;
    protected View mRootView;
    protected boolean mIsResuming;
    protected boolean mIsNeedRotateAnimation;
    private OrientationEventListener mOrientationListener;
    private int mOrientation = -1;

    protected void setFragment(BaseFragment fragment) {
        mFragment = new WeakReference<BaseFragment>(fragment);
        Activity activity = fragment == null ? null : fragment.getFragmentActivity();
        mActivity = new WeakReference<Activity>(activity);
        if (activity != null) {
            mContext = activity;
            mPackageName = activity.getPackageName();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setARConfig(ARConfiguration configuration) {
        mARConfiguration = configuration;
    }

    public void setARResource(ARResource resource) {
        mARResource = resource;
    }

    public void setLoadingView(ARLoadingView loadingView) {
        mLoadingView = loadingView;
    }

    public void setProgressBar(ARProgressBarView progressView) {
        mProgressView = progressView;
    }

    public void setARCallbackClient(ARCallbackClient client) {
        mARCallbackClient = client;
    }

    public void setArguments(Bundle arguments) {
        mArguments = arguments;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public View createView(Context context, ViewGroup root) {
        if (mContext == null) {
            mContext = context;
        }
        mRootView = onCreateView(context, root);
        return mRootView;
    }

    public abstract View onCreateView(Context context, ViewGroup root);

    public abstract void rotateViewPortrait();

    public abstract void rotateViewLandscape();

    public abstract void rotateViewReverseLandscape();

    public void onStart() {
    }

    public void onResume() {
        mIsResuming = true;
    }

    public void onPause() {
        mIsResuming = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        disableOrientationListener();
        mRootView = null;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isStarting() {
        return mIsResuming;
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /** Leaves the AR page; true when a callback client took it. */
    public boolean quit() {
        if (mARCallbackClient == null) {
            return false;
        }
        mARCallbackClient.quitAR(mFragment.get(), null);
        return true;
    }

    /**
     * Tells that the device can't run this AR: the host's client is told, and the page shows a
     * dialog that leaves it when the user agrees.
     */
    public void showUnSupportDialog(String message) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mARCallbackClient != null) {
            mARCallbackClient.unSupportAR(activity);
        }
        new AlertDialog.Builder(activity)
                .setMessage(message != null ? message : "当前设备不支持AR")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quit();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** Turns the layer's icons with the phone: upright, on its left side, on its right side. */
    public void enableOrientationListener() {
        if (mContext == null) {
            return;
        }
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int degrees) {
                    if (degrees == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    int orientation = degrees >= 45 && degrees < 135 ? 270
                            : degrees >= 225 && degrees < 315 ? 90 : degrees >= 135 && degrees < 225 ? mOrientation : 0;
                    if (orientation == mOrientation || orientation == -1) {
                        return;
                    }
                    mOrientation = orientation;
                    if (orientation == 0) {
                        rotateViewPortrait();
                    } else if (orientation == 90) {
                        rotateViewLandscape();
                    } else {
                        rotateViewReverseLandscape();
                    }
                    mIsNeedRotateAnimation = true;
                }
            };
        }
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void disableOrientationListener() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }
}
