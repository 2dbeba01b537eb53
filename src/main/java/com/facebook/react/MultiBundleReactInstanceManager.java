/*
 * Builds a React instance manager whose bundle loader is a MultiJSBundleLoader, and links that
 * loader back to the manager it serves. The nested builder collects settings through chained
 * setters, checks them in build(), and picks the loader: an explicit loader wins, a bundle file or
 * asset path gets a new loader built around it, and neither gives null. The constructor hands
 * everything to the parent, then registers the new manager with the loader. getJSBundleLoader
 * returns the stored loader with its narrower type.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvoto.dcps.rn.bridge.MultiJSBundleLoader;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MultiBundleReactInstanceManager extends ReactInstanceManager {

    /**
     * Holds the same loader object that was passed to the parent constructor, kept under its own
     * type so getJSBundleLoader can return it without a cast.
     */
    private MultiJSBundleLoader mMultiJSBundleLoader;

    /* package */ MultiBundleReactInstanceManager(
            final Context applicationContext,
            final Activity currentActivity,
            final DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler,
            MultiJSBundleLoader bundleLoader,
            @Nullable final String jsMainModuleName,
            final List<ReactPackage> packages,
            final boolean useDeveloperSupport,
            @Nullable final NotThreadSafeBridgeIdleDebugListener bridgeIdleDebugListener,
            final LifecycleState initialLifecycleState,
            final UIImplementationProvider uiImplementationProvider,
            @Nullable NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler,
            JSCConfig jscConfig,
            @Nullable RedBoxHandler redBoxHandler,
            @Nullable DevSupportManager devSupportManager) {
        super(applicationContext, currentActivity, defaultHardwareBackBtnHandler, bundleLoader, jsMainModuleName, packages, useDeveloperSupport, bridgeIdleDebugListener, initialLifecycleState, uiImplementationProvider, nativeModuleCallExceptionHandler, jscConfig, redBoxHandler, devSupportManager);

        // build() passes null here when neither a loader nor a bundle file was set, for example
        // dev support with only a main module name, so the back link is skipped in that case.
        if (bundleLoader != null){
            bundleLoader.setReactInstanceManager(this);
        }

        mMultiJSBundleLoader = bundleLoader;
    }

    /**
     * Returns null when the manager was built with neither a loader nor a bundle file; a bundle
     * file or asset name gets a loader of its own in build().
     */
    @Override
    @Nullable
    public MultiJSBundleLoader getJSBundleLoader()
    {
        return mMultiJSBundleLoader;
    }


    /**
     * Builder's constructor is protected, so code outside this package and outside subclasses gets
     * a builder only through this method.
     */
    public static MultiBundleReactInstanceManager.Builder builder() {
        return new MultiBundleReactInstanceManager.Builder();
    }

    public static class Builder extends ReactInstanceManager.Builder{
        /**
         * Packages keep the order they were added in, and a package added twice appears twice;
         * build() passes this same list object to the manager.
         */
        protected final List<ReactPackage> mPackages = new ArrayList<>();

        protected @Nullable Application mApplication;
        protected @Nullable Activity mCurrentActivity;
        protected @Nullable DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
        protected @Nullable MultiJSBundleLoader mJSBundleLoader;
        protected @Nullable String mJSBundleFile;
        protected @Nullable String mJSMainModuleName;
        protected @Nullable NotThreadSafeBridgeIdleDebugListener mBridgeIdleDebugListener;
        protected @Nullable LifecycleState mInitialLifecycleState;
        protected @Nullable UIImplementationProvider mUIImplementationProvider;
        protected @Nullable
        NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
        /**
         * Starts as JSCConfig.EMPTY so build() passes a non-null config unless setJSCConfig(null)
         * was called.
         */
        protected JSCConfig mJSCConfig = JSCConfig.EMPTY;
        protected @Nullable
        RedBoxHandler mRedBoxHandler;
        protected @Nullable DevSupportManager mDevSupportManager;
        protected boolean mUseDeveloperSupport;

        protected Builder(){
        }

        @Override
        public Builder setUIImplementationProvider(
                UIImplementationProvider uiImplementationProvider) {
            mUIImplementationProvider = uiImplementationProvider;
            return this;
        }

        @Override
        public Builder setBundleAssetName(final String bundleAssetName) {
            return setJSBundleFile(bundleAssetName == null ? null : "assets://" + bundleAssetName);
        }

        @Override
        public Builder setJSBundleFile(String jsBundleFile) {
            // A bundle file and a loader are exclusive: whichever of setJSBundleFile,
            // setBundleAssetName or setJSBundleLoader was called last decides the source.
            mJSBundleFile = jsBundleFile;
            mJSBundleLoader = null;
            return this;
        }

        /**
         * Setting a loader discards any bundle file set earlier, so build() uses this loader as
         * given and creates none.
         */
        public Builder setJSBundleLoader(MultiJSBundleLoader jsBundleLoader) {
            mJSBundleLoader = jsBundleLoader;
            mJSBundleFile = null;
            return this;
        }

        @Override
        public Builder setJSMainModuleName(String jsMainModuleName) {
            mJSMainModuleName = jsMainModuleName;
            return this;
        }

        @Override
        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        @Override
        public Builder setBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
            mBridgeIdleDebugListener = listener;
            return this;
        }

        @Override
        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        @Override
        public Builder setCurrentActivity(Activity activity) {
            mCurrentActivity = activity;
            return this;
        }

        @Override
        public Builder setDefaultHardwareBackBtnHandler(
                DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler) {
            mDefaultHardwareBackBtnHandler = defaultHardwareBackBtnHandler;
            return this;
        }

        @Override
        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            mUseDeveloperSupport = useDeveloperSupport;
            return this;
        }

        @Override
        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mInitialLifecycleState = initialLifecycleState;
            return this;
        }

        @Override
        public Builder setNativeModuleCallExceptionHandler(
                NativeModuleCallExceptionHandler handler) {
            mNativeModuleCallExceptionHandler = handler;
            return this;
        }

        @Override
        public Builder setJSCConfig(JSCConfig jscConfig) {
            mJSCConfig = jscConfig;
            return this;
        }

        @Override
        public Builder setRedBoxHandler(@Nullable RedBoxHandler redBoxHandler){
            mRedBoxHandler = redBoxHandler;
            return this;
        }

        @Override
        public Builder setDevSupportManager(@Nullable final DevSupportManager devSupportManager) {
            mDevSupportManager = devSupportManager;
            return this;
        }

        @Override
        public MultiBundleReactInstanceManager build() {
            // Each check below fails the build before anything is constructed if its condition
            // does not hold.
            Assertions.assertNotNull(
                    mApplication,
                    "Application property has not been set with this builder");

            // Without developer support there is no other source for the JavaScript, so a bundle
            // file or loader must be present.
            Assertions.assertCondition(
                    mUseDeveloperSupport || mJSBundleFile != null || mJSBundleLoader != null,
                    "JS Bundle File has to be provided when dev support is disabled");

            // With dev support on and only a main module name, both checks pass and the manager
            // gets a null loader.
            Assertions.assertCondition(
                    mJSMainModuleName != null || mJSBundleFile != null || mJSBundleLoader != null,
                    "Either MainModuleName or JS Bundle File needs to be provided");

            // The default is stored in the builder, so a second build() from the same builder
            // reuses this provider.
            if (mUIImplementationProvider == null) {
                // create default UIImplementationProvider if the provided one is null.
                mUIImplementationProvider = new UIImplementationProvider();
            }

            return new MultiBundleReactInstanceManager(
                    mApplication,
                    mCurrentActivity,
                    mDefaultHardwareBackBtnHandler,
                    mJSBundleLoader != null || mJSBundleFile == null
                            ? mJSBundleLoader : new MultiJSBundleLoader(mApplication, mJSBundleFile),
                    mJSMainModuleName,
                    mPackages,
                    mUseDeveloperSupport,
                    mBridgeIdleDebugListener,
                    Assertions.assertNotNull(
                            mInitialLifecycleState,
                            "Initial lifecycle state was not set"),
                    mUIImplementationProvider,
                    mNativeModuleCallExceptionHandler,
                    mJSCConfig,
                    mRedBoxHandler,
                    mDevSupportManager);
        }

    }
}
