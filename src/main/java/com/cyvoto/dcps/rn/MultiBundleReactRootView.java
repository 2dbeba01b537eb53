/*
 * Provides a ReactRootView that, when the instance manager's loader is a MultiJSBundleLoader,
 * binds the shared module root directory, makes sure a React context is being created, loads the
 * page bundle and only then starts the React application. With any other loader it starts at once
 * in single-bundle mode. The page bundle path is kept so that unmountReactApplication can ask the
 * loader to try unloading that bundle before the normal unmount. The first assertion requires that
 * no instance manager is already attached to the view.
 */
package com.cyvoto.dcps.rn;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.cyvoto.dcps.rn.bridge.JavaJSModulesUnbundle;
import com.cyvoto.dcps.rn.bridge.MultiJSBundleLoader;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.systrace.Systrace;

/**
 * 支持多bundle加载的ReactRootView容器<br/>
 * 当JSBundleLoader为MultiJSBundleLoader时，先加载页面bundle再启动应用，卸载时尝试卸载页面bundle
 *
 */
public class MultiBundleReactRootView extends ReactRootView {

    public static final String TAG = "comp_MultiBundleReactRootView";

    /**
     * Set by every start call and read when unmounting. It stays null if the view was never
     * started.
     */
    private String mPageBundlePath; // 页面bundle文件路径

    public MultiBundleReactRootView(Context context) {
        super(context);
    }

    public MultiBundleReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiBundleReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 此方法会加载页面bundle，并且当页面bundle加载成功后会调用父容器的 startReactApplication 方法
     *
     * @param pageBundlePath       页面bundle的全路径(此参数必须携带)
     * @param jsModuleRootDir      框架数据所在的根目录
     */
    public void startMultiBundleReactApplication(final ReactInstanceManager reactInstanceManager,
                                                 final String moduleName,
                                                 final Bundle initialProperties,
                                                 final String pageBundlePath,
                                                 String jsModuleRootDir,
                                                 final MultiJSBundleLoader.BusinessBundleLoadListener bizBundleLoadListener) {
        // Fails when the view is already attached to an instance manager.
        Assertions.assertCondition(getReactInstanceManager() == null,
                "This root view has already been attached to a catalyst instance manager");

        // Stored before the branch, so getPageBundlePath returns it in single-bundle mode too.
        this.mPageBundlePath = pageBundlePath;

        JSBundleLoader jsBundleLoader = reactInstanceManager.getJSBundleLoader();
        if (MultiJSBundleLoader.class.isInstance(jsBundleLoader)) {
            // Both paths are required only in multi-bundle mode.
            Assertions.assertNotNull(jsModuleRootDir, "This root view must bind jsModuleRootDir");
            Assertions.assertNotNull(pageBundlePath, "This root view must provide pageBundlePath");

            MultiJSBundleLoader multiLoader = (MultiJSBundleLoader) jsBundleLoader;
            JavaJSModulesUnbundle jsModulesUnbundle = multiLoader.getJSModulesLoader();
            // The root directory is bound once per module loader and shared by every view. Later
            // views must pass the same directory, which only debug builds check.
            if (!jsModulesUnbundle.hasBindedRootDir()) {
                jsModulesUnbundle.bindRootDir(jsModuleRootDir);
            } else {
                if (ReactBuildConfig.DEBUG) {
                    Assertions.assertCondition(jsModulesUnbundle.getBindedRootDir().equals(jsModuleRootDir));
                }
            }
            // Starts background context creation only if nothing has started it yet, so the
            // context is under way while the page bundle loads.
            if (reactInstanceManager.hasStartedCreatingInitialContext() == false) {
                reactInstanceManager.createReactContextInBackground(); // create one context if need
            }
            multiLoader.loadBusinessBundle(pageBundlePath, new MultiJSBundleLoader.BusinessBundleLoadListener() {

                @Override
                public void onLoadResult(int result) {

                    // The caller's listener gets the raw result first, before any application
                    // start.
                    if (bizBundleLoadListener != null) {
                        bizBundleLoadListener.onLoadResult(result);
                    }

                    // Only a result of 1 starts the application. Any other value is logged, and
                    // the view stays without a running application.
                    if (result == 1) {
                        startReactApplication(reactInstanceManager, moduleName, initialProperties);
                    } else {
                        Log.w(TAG, "page bundle onLoadResult(canceled)! bundle path:" + pageBundlePath);
                    }
                }
            });
        } else {
            Log.w(TAG,
                    "Load multi bundle fail,JSBundleLoader is not MultiJSBundleLoader! Trying to load one bundle mode...");

            // Falls back to an ordinary single-bundle start on the same instance manager.
            startReactApplication(reactInstanceManager, moduleName, initialProperties);
        }

    }


    public String getPageBundlePath() {
        return mPageBundlePath;
    }


    @Override
    public void unmountReactApplication() {
        // Begin and end are gated on the same DEBUG flag and use the same 4096L tag, so the trace
        // sections always pair.
        if (ReactBuildConfig.DEBUG) {
            Systrace.beginSection(4096L, "unmount_reactapplication");
        }
        try {

            if (getReactInstanceManager() != null) {
                JSBundleLoader jsBundleLoader = getReactInstanceManager().getJSBundleLoader();
                if (MultiJSBundleLoader.class.isInstance(jsBundleLoader)) {
                    MultiJSBundleLoader multiLoader = (MultiJSBundleLoader) jsBundleLoader;
                    // Runs before the superclass unmount, while this view can still reach its
                    // instance manager and loader.
                    multiLoader.tryUnloadBusinessBundle(getPageBundlePath());
                }
            }
            super.unmountReactApplication();
        } finally {
            if (ReactBuildConfig.DEBUG) {
                Systrace.endSection(4096L);
            }
        }

    }

}
