/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.cxxbridge.CatalystInstanceImpl;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.cyvoto.dcps.rn.ContextBinder;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.AppRegistry;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns one bundle's instance: on first use it makes the React context, asks its packages for their
 * native modules and view managers, and starts the apps of the root views attached to it (the
 * start is queued for JS, which does not run here). Lifecycle calls of the host reach the context.
 */
public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context applicationContext;
    private final String jsBundleFile;
    private final String jsMainModuleName;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;
    private final DevSupportManager devSupportManager;
    private final ReactMarker reactMarker = new ReactMarker();
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private final CopyOnWriteArrayList<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private LifecycleState lifecycleState;
    private ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
    private final ContextBinder contextBinder = new ContextBinder();
    private JSBundleLoader jsBundleLoader;

    protected ReactInstanceManager(Context applicationContext, Activity currentActivity,
            DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler, String jsBundleFile, String jsMainModuleName,
            List<ReactPackage> packages, LifecycleState initialLifecycleState,
            NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler, DevSupportManager devSupportManager) {
        this.applicationContext = applicationContext;
        this.currentActivity = currentActivity;
        this.defaultBackButtonImpl = defaultHardwareBackBtnHandler;
        this.jsBundleFile = jsBundleFile;
        this.jsMainModuleName = jsMainModuleName;
        this.packages = packages;
        this.lifecycleState = initialLifecycleState;
        this.nativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
        this.devSupportManager = devSupportManager;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The bundle this instance runs, by which instances are kept. */
    public String getBundleName() {
        return jsBundleFile;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public void createReactContextImmediately() {
        UiThreadUtil.assertOnUiThread();
        hasStartedCreatingInitialContext = true;
        reactMarker.logMarkerForInstance("CREATE_REACT_CONTEXT_START");
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        List<NativeModule> modules = new ArrayList<>();
        viewManagers.clear();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        CatalystInstance instance = jsBundleLoader != null
                ? new CatalystInstanceImpl(modules, nativeModuleCallExceptionHandler)
                : new CatalystInstance(modules, nativeModuleCallExceptionHandler);
        instance.setContextBinder(contextBinder);
        context.initializeWithInstance(instance);
        if (jsBundleLoader != null) {
            jsBundleLoader.loadScript((CatalystInstanceImpl) instance);
        }
        if (currentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            context.setCurrentActivity(currentActivity);
        }
        currentReactContext = context;
        reactMarker.logMarkerForInstance("CREATE_REACT_CONTEXT_END");
        for (ReactRootView rootView : attachedRootViews) {
            runApplication(rootView);
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    /** The bundle loader of an instance that loads its bundles itself (null: the bundle file). */
    public JSBundleLoader getJSBundleLoader() {
        return jsBundleLoader;
    }

    /** The root views of this instance by tag, as native calls name them. */
    public ContextBinder getContextBinder() {
        return contextBinder;
    }

    /** Makes the context on the UI thread, after what runs there now. */
    public void createReactContextInBackground() {
        // Unlike React Native, which builds the context on a background thread and rejects a
        // second call, this stub builds it on the UI thread and accepts repeated calls; the null
        // check in the posted task keeps a second call from building a second context.
        hasStartedCreatingInitialContext = true;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentReactContext == null) {
                    createReactContextImmediately();
                }
            }
        });
    }

    void attachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        contextBinder.bindReactRootView(rootView.getRootViewTag(), rootView);
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
        if (currentReactContext == null) {
            if (!hasStartedCreatingInitialContext) {
                createReactContextImmediately();
            }
        } else {
            runApplication(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        contextBinder.unbind(rootView.getRootViewTag());
        if (attachedRootViews.remove(rootView) && currentReactContext != null
                && currentReactContext.hasActiveCatalystInstance()) {
            currentReactContext.getCatalystInstance().getJSModule(AppRegistry.class)
                    .unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
        }
    }

    private void runApplication(ReactRootView rootView) {
        String params = "{\"rootTag\":" + rootView.getRootViewTag() + ",\"initialProps\":"
                + rootView.getAppPropertiesJson() + "}";
        currentReactContext.getCatalystInstance().getJSModule(AppRegistry.class)
                .runApplication(rootView.getJSModuleName(), params);
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public ReactMarker getReactMarker() {
        return reactMarker;
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
        return nativeModuleCallExceptionHandler;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * React Native also passes the resume to the context's lifecycle listeners; in this stub the
     * context only gets the activity, so native modules that wait for a resume are never called.
     */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        UiThreadUtil.assertOnUiThread();
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        this.currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
    }

    /**
     * Unlike React Native, which also tells the context's lifecycle listeners of the pause, this
     * stub only drops the back handler and sets the state; native modules hear nothing.
     */
    public void onHostPause() {
        UiThreadUtil.assertOnUiThread();
        defaultBackButtonImpl = null;
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /**
     * React Native asserts that activity is the current one and fails otherwise; this stub ignores
     * a pause of any other activity.
     */
    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            onHostPause();
        }
    }

    /**
     * Unlike React Native, the context's lifecycle listeners are not told of the destroy in this
     * stub; only the current activity is cleared.
     */
    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            UiThreadUtil.assertOnUiThread();
            lifecycleState = LifecycleState.BEFORE_CREATE;
            currentActivity = null;
            if (currentReactContext != null) {
                currentReactContext.setCurrentActivity(null);
            }
        }
    }

    /** JS would handle the back key first; with no JS to take it, the host's default back runs. */
    public void onBackPressed() {
        UiThreadUtil.assertOnUiThread();
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
        if (devSupportManager != null) {
            devSupportManager.showDevOptionsDialog();
        }
    }

    /**
     * Unlike React Native, this stub leaves the lifecycle state as it was and tells no lifecycle
     * listener of the destroy; it only destroys the catalyst instance and drops the context.
     */
    public void destroy() {
        UiThreadUtil.assertOnUiThread();
        if (currentReactContext != null) {
            currentReactContext.getCatalystInstance().destroy();
            currentReactContext = null;
        }
        hasStartedCreatingInitialContext = false;
        currentActivity = null;
    }

    public static class Builder {
        protected final List<ReactPackage> mPackages = new ArrayList<>();
        protected Application mApplication;
        protected Activity mCurrentActivity;
        protected DefaultHardwareBackBtnHandler mDefaultHardwareBackBtnHandler;
        protected String mJSBundleFile;
        protected String mJSMainModuleName;
        protected boolean mUseDeveloperSupport;
        protected LifecycleState mInitialLifecycleState;
        protected NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
        protected DevSupportManager mDevSupportManager;
        protected JSBundleLoader mJSBundleLoader;

        protected Builder() {
        }

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            mCurrentActivity = activity;
            return this;
        }

        public Builder setDefaultHardwareBackBtnHandler(DefaultHardwareBackBtnHandler handler) {
            mDefaultHardwareBackBtnHandler = handler;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            return setJSBundleFile(bundleAssetName == null ? null : "assets://" + bundleAssetName);
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        public Builder setJSMainModuleName(String jsMainModuleName) {
            mJSMainModuleName = jsMainModuleName;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            mUseDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mInitialLifecycleState = initialLifecycleState;
            return this;
        }

        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
            mNativeModuleCallExceptionHandler = handler;
            return this;
        }

        /** An instance that loads its bundles through loader (its source url names the bundle). */
        public Builder setJSBundleLoader(JSBundleLoader loader) {
            mJSBundleLoader = loader;
            return setJSBundleFile(loader.getSourceUrl());
        }

        public Builder setDevSupportManager(DevSupportManager devSupportManager) {
            mDevSupportManager = devSupportManager;
            return this;
        }

        public ReactInstanceManager build() {
            if (mApplication == null) {
                throw new AssertionError("Application property has not been set with this builder");
            }
            if (!mUseDeveloperSupport && mJSBundleFile == null) {
                throw new AssertionError("JS Bundle File has to be provided when dev support is disabled");
            }
            if (mInitialLifecycleState == null) {
                throw new AssertionError("Initial lifecycle state was not set");
            }
            ReactInstanceManager manager = new ReactInstanceManager(mApplication, mCurrentActivity,
                    mDefaultHardwareBackBtnHandler, mJSBundleFile, mJSMainModuleName, mPackages, mInitialLifecycleState,
                    mNativeModuleCallExceptionHandler, mDevSupportManager);
            manager.jsBundleLoader = mJSBundleLoader;
            return manager;
        }
    }
}
