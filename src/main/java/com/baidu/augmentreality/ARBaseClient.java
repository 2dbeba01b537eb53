/*
 * Hosts the AR content inside a fragment's root view and keeps a stack of layers that can be shown
 * in its place. onCreateView reads the arguments into an ARConfiguration through initARConfig.
 * loadAR then builds a TrackAr or SpiritAr layer and inserts its view into the root. addLayer
 * pauses and stops the current layer, pushes it onto mStack and makes the new layer current.
 * onBackPressed undoes this one layer at a time and quits when nothing is left to pop. Lifecycle
 * calls are forwarded only to the current layer, and onDestroy destroys it and every stacked
 * layer.
 */
package com.baidu.augmentreality;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.plugin.ArPlugin;
import com.baidu.augmentreality.spirit.SpiritAr;
import com.baidu.augmentreality.ui.ARProgressBarView;
import com.baidu.augmentreality.ui.ARLoadingView;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Stack;

import rajawali.b.a_2;

public class ARBaseClient extends BaseLayer {
    /**
     * The layer currently on screen and the target of forwarded lifecycle calls. It is null until
     * loadAR or addLayer runs, and again after onDestroy.
     */
    private BaseLayer mARObj;
    /**
     * Layers hidden by addLayer, with the most recent on top. onBackPressed pops them back in
     * reverse order.
     */
    private Stack<BaseLayer> mStack = new Stack<BaseLayer>();

    /**
     * The fragment must already be attached, because its activity is read here. The fragment is
     * held weakly.
     */
    public ARBaseClient(BaseFragment fragment) {
        mFragment = new WeakReference<>(fragment);
        mContext = fragment.getFragmentActivity().getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    /**
     * Explicit "ar_key" and "ar_id" extras take precedence over the JSON in AR_VALUES. If both
     * extras are empty, the JSON is parsed, and a configuration is built only when it yields a key
     * or an id. Otherwise mARConfiguration is left untouched.
     */
    private void initARConfig(Bundle bundle) {
        String key = bundle.getString("ar_key");
        String id = bundle.getString("ar_id");
        if (Utils.isEmpty(key) && Utils.isEmpty(id)) {
            String arValues = bundle.getString(ARFragment.AR_VALUES);
            if (arValues == null || arValues.isEmpty()) {
                return;
            }
            ARConfiguration.ARParam arParam = new ARConfiguration.ARParam(arValues);
            if ((arParam.getKey() != null && !arParam.getKey().isEmpty()) || (arParam.getArid() != null && !arParam.getArid().isEmpty())) {
                mARConfiguration = new ARConfiguration();
                mARConfiguration.setARParam(arParam);
            }
        } else {
            mARConfiguration = new ARConfiguration();
            mARConfiguration.setARKey(key);
            mARConfiguration.setARId(id);
            int type = bundle.getInt("ar_type", -1);
            // A missing ar_type falls back to tracking. For example, a bundle with only ar_key set
            // ends up as TYPE_TRACK (0).
            if (type == -1) {
                type = ARFragment.TYPE_TRACK;
            }
            mARConfiguration.setType(type);
            mARConfiguration.setARExtraInfo(bundle.getString("extra_info", ""));
            // Only this branch passes the type to ArPlugin; the JSON branch does not.
            ArPlugin.instance().setArType(type);
        }
    }

    /**
     * Requires mARConfiguration to be set. Any type other than TYPE_SPRITE, such as 1, falls back
     * to a TrackAr layer. The new layer receives this client's configuration, views, callback and
     * arguments before its view is created.
     */
    private void loadAR() {
        switch (mARConfiguration.getType()) {
            case ARFragment.TYPE_TRACK:
                mARObj = new TrackAr(mFragment.get());
                break;
            case ARFragment.TYPE_SPRITE:
                mARObj = new SpiritAr(mFragment.get());
                break;
            default:
                mARObj = new TrackAr(mFragment.get());
                break;
        }
        mARObj.setARConfig(mARConfiguration);
        mARObj.setLoadingView(mLoadingView);
        mARObj.setProgressBar(mProgressView);
        mARObj.setARCallbackClient(mARCallbackClient);
        mARObj.setArguments(getArguments());
        View view = mARObj.createView(mContext, null);
        // ViewGroup.addView rejects a child that already has a parent, so the view is detached
        // first. It is then inserted at index 0, beneath the root's existing children such as the
        // loading view.
        ViewGroup vg = (ViewGroup)view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        ((ViewGroup)mRootView).addView(view, 0);
    }

    /**
     * The new layer's view is created first, and the method aborts if it is null, so the current
     * layer is left undisturbed. The new view is added before the old one is removed. The old
     * layer is pushed only if it has a root view. The new layer then gets onStart and onResume, in
     * that order.
     */
    public void addLayer(BaseLayer baseLayer) {
        View view = baseLayer.createView(getContext(), null);
        if (view == null) {
            ARLog.e("new base layer view is null");
            return;
        }
        if (mARObj != null) {
            mARObj.onPause();
            mARObj.onStop();
        }
        ((ViewGroup)mRootView).addView(view, 0);
        // 保存当前的BaseLayer 的视图，并从根视图中移除
        View oldView = mARObj != null ? mARObj.getRootView() : null;
        if (oldView != null) {
            ((ViewGroup)mRootView).removeView(oldView);
            mStack.push(mARObj);
        }
        // 替换当前的BaseLayer
        mARObj = baseLayer;
        mARObj.onStart();
        mARObj.onResume();
    }

    @Override
    public void rotateViewPortrait() {

    }

    @Override
    public void rotateViewLandscape() {

    }

    @Override
    public void rotateViewReverseLandscape() {

    }

    /**
     * The current layer gets the first chance to consume back. If it does not and a layer is
     * stacked, the current layer is paused and stopped, the popped layer's view is re-added at
     * index 0 and resumed, and the old layer is destroyed if it has a root view. With nothing to
     * pop, the result comes from quit().
     */
    @Override
    public boolean onBackPressed() {
        boolean hasDispatch = false;
        if (mARObj != null) {
            hasDispatch = mARObj.onBackPressed();
        }
        if (!hasDispatch && mARObj != null && mStack != null && !mStack.empty()) {
            // 恢复上一层的基础视图
            mARObj.onPause();
            mARObj.onStop();
            BaseLayer layer = mStack.pop();
            // 添加上一层的View，并从根视图中移除当前视图
            ((ViewGroup)mRootView).addView(layer.getRootView(), 0);
            layer.onStart();
            layer.onResume();
            View view = mARObj.getRootView();
            if (view != null) {
                ((ViewGroup)mRootView).removeView(view);
                mARObj.onDestroy();
            }
            mARObj = layer;
            hasDispatch = true;
        }
        if (!hasDispatch) {
            // 退出AR
            return quit();
        }
        return hasDispatch;
    }

    /**
     * Loading and progress views are looked up in the given root by resource name. Without
     * arguments, mIsResuming is cleared and no layer is loaded. If the arguments yield neither a
     * key nor an id, the root is also returned without a layer, and onResume then reports the
     * error.
     */
    @Override
    public View onCreateView(Context context, ViewGroup root) {
        mRootView = root;
        int loadingViewId = ResUtils.getIdResId(mContext, "plugin_bdar_id_loading");
        mLoadingView = (ARLoadingView)mRootView.findViewById(loadingViewId);
        ARLog.e("loadingView == null " + (mLoadingView == null) + ", package name = " + mPackageName);
        if (mArguments == null) {
            mIsResuming = false;
            return mRootView;
        }
        initARConfig(mArguments);
        if (mARConfiguration == null || (Utils.isEmpty(mARConfiguration.getARKey()) && Utils.isEmpty(mARConfiguration.getARId()))) {
            return mRootView;
        }

        // The progress view is looked up only when AR_USE_PROGRESS is true.
        boolean useProgress = mArguments.getBoolean(ARFragment.AR_USE_PROGRESS, false);
        if (useProgress) {
            int progress = ResUtils.getIdResId(mContext, "plugin_bdar_id_progress");
            mProgressView = (ARProgressBarView)mRootView.findViewById(progress);
        }
        loadAR();
        return mRootView;
    }

    /**
     * Destroys the current layer and then each stacked layer, and drops the view and fragment
     * references. After this, calls that read mFragment get null.
     */
    @Override
    public void onDestroy() {
        if (mARObj != null) {
            mARObj.onDestroy();
            mARObj = null;
        }
        // Destroy the remain BaseLayer
        while (!mStack.empty()) {
            BaseLayer layer = mStack.pop();
            layer.onDestroy();
        }
        mLoadingView = null;
        mProgressView = null;
        mFragment.clear();
        a_2.a().b();
    }

    @Override
    public void onPause() {
        // mIsResuming prevents pausing a layer that was never resumed, for example after onResume
        // rejected the parameters, and prevents pausing the same layer twice.
        if (mIsResuming) {
            if (mARObj != null) {
                mARObj.onPause();
            }
            mIsResuming = false;
        }
    }

    @Override
    public void onResume() {
        // Repeats the validity check from onCreateView. Missing arguments, no configuration, or an
        // empty key and id show a toast and ask the callback client to quit with null params. Only
        // a valid configuration resumes the layer and sets mIsResuming for onPause.
        if (mArguments == null || mARConfiguration == null ||
                (Utils.isEmpty(mARConfiguration.getARKey()) && Utils.isEmpty(mARConfiguration.getARId()))) {
            Toast.makeText(mContext, "AR params error!!!", Toast.LENGTH_LONG).show();
            mIsResuming = false;
            mARCallbackClient.quitAR(mFragment.get(), null);
        } else {
            if (mARObj != null) {
                mARObj.onResume();
            }
            mIsResuming = true;
        }
    }

    @Override
    public void onStart() {
        if (mARObj != null) {
            mARObj.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mARObj != null) {
            mARObj.onStop();
        }
    }
}
