package com.cyvoto.dcps.rn.bridge;

import android.content.Context;
import android.text.TextUtils;

import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.cxxbridge.CatalystInstanceImpl;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.cxxbridge.UiThreadUtil;
import com.facebook.systrace.Systrace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiJSBundleLoader extends JSBundleLoader {

    private static final String TAG = "RN_MultiJSBundleLoader";

    /**
     * These are result codes passed to BusinessBundleLoadListener and bit flags in the state map.
     * INJECTED (binary 11) contains the SUBMIT bit, so isInState(3, SUBMIT) gives 3 & 1 == 1 and
     * is true, while isInState(1, INJECTED) gives 1 & 3 == 1, not 3, and is false.
     */
    private static final int LOADSTATE_CANCEL = 0;
    private static final int LOADSTATE_SUBMIT = 1;
    private static final int LOADSTATE_INJECTED = 3;


    private final String mCommonBundleUrl;
    private final Context mContext;
    /**
     * Maps each bundle key to its OR-ed state flags. It is written from the UI thread and from the
     * JS queue thread, hence synchronized.
     */
    private Map<Object, Integer> mBizJSBundleLoaded = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps each bundle key to the listeners waiting for the React context; it is touched only on
     * the UI thread. As a HashMap, it drains in no particular order.
     */
    private HashMap<Object, List<BusinessBundleLoadListener>> mBizJSBundlesWateForLoad = new HashMap<>();
    /**
     * Ids pairing begin and end of debug async trace sections; only incremented in debug builds.
     */
    private AtomicInteger mTraceId = new AtomicInteger();
    private JavaJSModulesUnbundle mJSModulesLoader;
    /**
     * Non-null only while a context-initialized listener is registered to drain the wait queue.
     */
    private ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener;
    private ReactInstanceManager mReactInstanceManager;


    public MultiJSBundleLoader(Context context, String commonBundleUrl) {
        mCommonBundleUrl = commonBundleUrl;
        mContext = context;
        mJSModulesLoader = initJavaJSModulesUnbundle();
    }


    @Override
    public void loadScript(CatalystInstanceImpl instance) {
        try {
            if (mCommonBundleUrl.startsWith("assets://")) {
                instance.loadUnbundleScriptFromAssets(mContext.getAssets(), mJSModulesLoader, mCommonBundleUrl);
            } else if (mCommonBundleUrl.startsWith("file://")) {
                instance.loadUnbundleScriptFromFile(mJSModulesLoader, mCommonBundleUrl.substring("file://".length()));
            } else {
                instance.loadUnbundleScriptFromFile(mJSModulesLoader, mCommonBundleUrl);
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, is printed and rethrown as an unchecked exception
            // naming the URL.
            e.printStackTrace();
            throw new RuntimeException("failed to load common bundle: " + mCommonBundleUrl, e);
        }
    }

    @Override
    public String getSourceUrl() {
        return mCommonBundleUrl;
    }

    /**
     * One-time setter; a second call throws even when it passes the same manager.
     */
    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("reactInstanceManager already init!");
        }
        mReactInstanceManager = reactInstanceManager;
    }


    /**
     * Must run on the UI thread. The listener gets SUBMIT once the bundle has been queued for
     * injection, either at once or after the React context is created; it gets no separate call
     * when injection finishes.
     */
    public void loadBusinessBundle(String bundlePath, BusinessBundleLoadListener bizBundleLoadListener) {
        UiThreadUtil.assertOnUiThread();
        if (ReactBuildConfig.DEBUG) {
            Systrace.beginSection(4096L, "load_pbunlde_" + bundlePath);
        }
        try {
            Object thisPageBundleObject = bundlePath;
            // Asset paths stay strings; a disk path must already exist and is keyed as a File, so
            // later requests for the same path match by File equality.
            if (!bundlePath.startsWith("assets://")) {
                File f = new File(bundlePath);
                if (!f.exists()) {
                    IllegalArgumentException e = new IllegalArgumentException("page bundle file is not exist");
                    throw e;
                }
                thisPageBundleObject = f;
            }
            // Also true for a bundle the module loader marked injected, since INJECTED contains
            // the SUBMIT bit.
            if (isInState(thisPageBundleObject, LOADSTATE_SUBMIT)) {
                if (bizBundleLoadListener != null) {
                    bizBundleLoadListener.onLoadResult(LOADSTATE_SUBMIT);
                }
                return;
            }
            // Relies on setReactInstanceManager having been called.
            if (mReactInstanceManager.getCurrentReactContext() != null) {
                doLoadBusinessBundleInternal((CatalystInstanceImpl) mReactInstanceManager.getCurrentReactContext().getCatalystInstance(), thisPageBundleObject);
                // Marked right after posting, before the JS thread runs the injection, so a repeat
                // call in between is answered from the map instead of posting again.
                setState(thisPageBundleObject, LOADSTATE_SUBMIT);
                if (bizBundleLoadListener != null) {
                    if (ReactBuildConfig.DEBUG) {
                        Systrace.beginSection(4096L, "load_pbunlde_onloadresult");
                    }
                    bizBundleLoadListener.onLoadResult(LOADSTATE_SUBMIT);
                    if (ReactBuildConfig.DEBUG) {
                        Systrace.endSection(4096L);
                    }
                }
                return;
            }

            // React context not ready yet: queue the bundle until it is initialized
            addPageBundleToWaitQueue(thisPageBundleObject, bizBundleLoadListener);
            // Only one listener is registered at a time; later requests just join the queue.
            if (mReactInstanceEventListener != null) {
                return;
            }
            // Debug builds take a fresh id so this wait's async trace section can be closed inside
            // the listener.
            final int traceId = ReactBuildConfig.DEBUG ? mTraceId.incrementAndGet() : 0;
            if (ReactBuildConfig.DEBUG) {
                Systrace.beginAsyncSection(4096L, "load_pbunlde_wait", traceId);
            }
            mReactInstanceEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    UiThreadUtil.assertOnUiThread();
                    if (ReactBuildConfig.DEBUG) {
                        Systrace.endAsyncSection(4096L, "load_pbunlde_wait", traceId);
                        Systrace.beginSection(4096L, "load_pbunlde_async");
                    }
                    // Each queued key is injected once and every listener queued for it gets
                    // SUBMIT; a key queued with no listener is still injected.
                    if (mBizJSBundlesWateForLoad != null && !mBizJSBundlesWateForLoad.isEmpty()) {
                        for (Object waitLoadBundle : mBizJSBundlesWateForLoad.keySet()) {
                            doLoadBusinessBundleInternal((CatalystInstanceImpl) context.getCatalystInstance(), waitLoadBundle);
                            setState(waitLoadBundle, LOADSTATE_SUBMIT);
                            List<BusinessBundleLoadListener> listeners = mBizJSBundlesWateForLoad.get(waitLoadBundle);
                            for (BusinessBundleLoadListener temp : listeners) {
                                temp.onLoadResult(LOADSTATE_SUBMIT);
                            }
                        }
                        mBizJSBundlesWateForLoad.clear();
                    }

                    // Unregistering and clearing the field lets the next request made before a
                    // context exists register a fresh listener.
                    mReactInstanceManager.removeReactInstanceEventListener(this);
                    mReactInstanceEventListener = null;
                    if (ReactBuildConfig.DEBUG) {
                        Systrace.endSection(4096L);
                    }
                }
            };
            mReactInstanceManager.addReactInstanceEventListener(mReactInstanceEventListener);
        } finally {
            if (ReactBuildConfig.DEBUG) {
                Systrace.endSection(4096L);
            }
        }

    }

    /**
     * Only a bundle still waiting for the React context can be cancelled: its listeners get CANCEL
     * and its entry is dropped. The lookup key matches how the path was queued: the string for an
     * asset path, a File otherwise.
     */
    public boolean tryUnloadBusinessBundle(String bundlePath) {
        UiThreadUtil.assertOnUiThread();
        if (TextUtils.isEmpty(bundlePath)) {
            return false;
        }
        if (ReactBuildConfig.DEBUG) {
            Systrace.beginSection(4096L, "unload_pbunlde");
        }
        try {
            // Submitted bundles never stay in the queue, so they cannot be cancelled and end up
            // returning false.
            if (mBizJSBundlesWateForLoad == null || mBizJSBundlesWateForLoad.isEmpty()) {
                return false;
            }

            Object thisPageBundleObject = bundlePath.startsWith("assets://") ? bundlePath : new File(bundlePath);
            List<BusinessBundleLoadListener> listeners = mBizJSBundlesWateForLoad.remove(thisPageBundleObject);
            if (listeners == null) {
                return false;
            }
            for (BusinessBundleLoadListener temp : listeners) {
                temp.onLoadResult(LOADSTATE_CANCEL);
            }
            return true;
        } finally {
            // Runs on every exit: once the queue is empty, the waiting listener is unregistered
            // because it has nothing left to drain.
            if (mBizJSBundlesWateForLoad != null && mBizJSBundlesWateForLoad.isEmpty() && mReactInstanceEventListener != null && mReactInstanceManager != null) {
                mReactInstanceManager.removeReactInstanceEventListener(mReactInstanceEventListener);
                mReactInstanceEventListener = null;
            }

            if (ReactBuildConfig.DEBUG) {
                Systrace.endSection(4096L);
            }
        }
    }

    /**
     * Posts the injection to the instance's JS queue thread and returns at once; the state check
     * and marking happen there, not on the caller's thread.
     */
    private void doLoadBusinessBundleInternal(final CatalystInstanceImpl instance, final Object scriptObject) {

        final int traceId = ReactBuildConfig.DEBUG ? mTraceId.incrementAndGet() : 0;
        if (ReactBuildConfig.DEBUG) {
            Systrace.beginAsyncSection(4096L, "inj_pbunlde_wait", traceId);
            Systrace.beginSection(4096L, "inj_pbunlde");
        }
        instance.getReactQueueConfiguration().getJSQueueThread().runOnQueue(new Runnable() {
            @Override
            public void run() {
                if (ReactBuildConfig.DEBUG) {
                    Systrace.endAsyncSection(4096L, "inj_pbunlde_wait", traceId);
                    Systrace.beginSection(4096L, "inj_pbunlde");
                }
                // Start and end markers are named after the asset string or the File's absolute
                // path, and the end marker is logged only if a start marker was.
                String rmMarkerName = null;
                if (mReactInstanceManager != null && mReactInstanceManager.getReactMarker() != null) {
                    if (String.class.isInstance(scriptObject)) {
                        rmMarkerName = "INJECT_PAGE_JS_BUNDLE_START_" + scriptObject;
                        mReactInstanceManager.getReactMarker().logMarkerForInstance(rmMarkerName);
                    } else if (File.class.isInstance(scriptObject)) {
                        rmMarkerName = "INJECT_PAGE_JS_BUNDLE_START_" + ((File) scriptObject).getAbsolutePath();
                        mReactInstanceManager.getReactMarker().logMarkerForInstance(rmMarkerName);
                    }
                }

                try {

                    // Skips paths already injected, whether by an earlier run or by the module
                    // loader's listener.
                    if (isInState(scriptObject, LOADSTATE_INJECTED)) {
                        return;
                    }
                    if (String.class.isInstance(scriptObject) && ((String) scriptObject).startsWith("assets://")) {
                        instance.injectScriptFromAssets(mContext.getAssets(), (String) scriptObject);
                        setState(scriptObject, LOADSTATE_INJECTED);
                    } else if (File.class.isInstance(scriptObject)) {
                        String path = ((File) scriptObject).getAbsolutePath();
                        // The absolute path serves both as the file to read and as the source URL.
                        instance.injectScriptFromFile(path, path);
                        setState(scriptObject, LOADSTATE_INJECTED);
                    } else {
                        Log.w(TAG, "loadBusinessBundleInternal unknown bundle type!");
                    }
                } finally {
                    if (ReactBuildConfig.DEBUG) {
                        Systrace.endSection(4096L);
                    }
                    if (!TextUtils.isEmpty(rmMarkerName) && mReactInstanceManager != null && mReactInstanceManager.getReactMarker() != null) {
                        String endMarkerName = null;
                        if (String.class.isInstance(scriptObject)) {
                            endMarkerName = "INJECT_PAGE_JS_BUNDLE_END_" + scriptObject;
                        } else if (File.class.isInstance(scriptObject)) {
                            endMarkerName = "INJECT_PAGE_JS_BUNDLE_END_" + ((File) scriptObject).getAbsolutePath();
                        }
                        if (TextUtils.isEmpty(endMarkerName)) {
                            return;
                        }
                        mReactInstanceManager.getReactMarker().logMarkerForInstance(endMarkerName);
                    }
                }
            }
        });

        if (ReactBuildConfig.DEBUG) {
            Systrace.endSection(4096L);
        }
    }

    /**
     * Returns the loader handed to the instance in loadScript, so a caller can bind its root
     * directory.
     */
    public JavaJSModulesUnbundle getJSModulesLoader() {
        return mJSModulesLoader;
    }


    /**
     * Called from the constructor, so an override runs before any subclass fields are initialized.
     * The decoder starts with a null root, so bindRootDir must be called on it before a module
     * loads.
     */
    protected JavaJSModulesUnbundle initJavaJSModulesUnbundle() {
        return new JavaJSModulesUnbundle.JavaJSModulesUnbundleDecoder(null, new JavaJSModulesUnbundle.LoadModuleListener() {
            @Override
            public void onLoadModule(String modulePath) {


                // Each path the decoder resolves is recorded as injected, so a later
                // loadBusinessBundle for the same path reports SUBMIT without injecting again.
                // Asset paths are keyed as strings, and a disk path is recorded only if the file
                // exists.
                if (!TextUtils.isEmpty(modulePath)) {

                    Object bizJSBundleObject = modulePath;
                    if (!modulePath.startsWith("assets://")) {
                        File bundleFile = new File(modulePath);
                        if (bundleFile.exists()) {
                            bizJSBundleObject = bundleFile;
                        } else {
                            bizJSBundleObject = null;
                            modulePath = null;
                        }
                    }
                    if (bizJSBundleObject != null) {
                        setState(bizJSBundleObject, LOADSTATE_INJECTED);
                    }
                }
            }
        });
    }


    private boolean isInState(Object pageBundleObject, int state) {
        if (pageBundleObject == null) {
            return false;
        }
        // A key that was never recorded reads as having no state.
        Integer integer = mBizJSBundleLoaded.get(pageBundleObject);
        if (integer == null) {
            return false;
        }
        return (integer & state) == state;
    }

    private void setState(Object pageBundleObject, int state) {
        if (pageBundleObject == null) {
            return;
        }
        // The get and put must happen together: the map's own lock covers only single calls, and
        // the UI and JS threads can update the same key.
        synchronized (mBizJSBundleLoaded) {
            Integer integer = mBizJSBundleLoaded.get(pageBundleObject);
            mBizJSBundleLoaded.put(pageBundleObject, integer != null ? integer | state : state);
        }
    }

    /**
     * An entry is created even for a null listener so the bundle is still loaded when the context
     * arrives; a repeated request adds another listener to the same entry.
     */
    private void addPageBundleToWaitQueue(Object pageBundleObject, BusinessBundleLoadListener listener) {
        if (pageBundleObject == null) {
            return;
        }
        if (mBizJSBundlesWateForLoad == null) {
            mBizJSBundlesWateForLoad = new HashMap<>();
        }
        List<BusinessBundleLoadListener> listeners = mBizJSBundlesWateForLoad.get(pageBundleObject);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mBizJSBundlesWateForLoad.put(pageBundleObject, listeners);
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Receives 1 (SUBMIT) or 0 (CANCEL); the constants are private, so implementers compare
     * against the raw values.
     */
    public interface BusinessBundleLoadListener {
        void onLoadResult(int state);
    }


}
