/*
 * Forwards every overridden ReactInstanceManager method to a base instance given at construction
 * and returns the base's results unchanged, so a wrapper can stand wherever a ReactInstanceManager
 * is expected. The static builder is the one member that forwards nothing: it returns a
 * MultiBundleReactInstanceManager builder. Besides the base reference the wrapper keeps no state
 * of its own. Lifecycle calls such as onHostResume, onHostPause and destroy act directly on the
 * base, so the base's ordering rules apply unchanged.
 */
package com.cyvoto.dcps.rn;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.LifecycleState;
import com.facebook.react.MemoryPressureRouter;
import com.facebook.react.MultiBundleReactInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.common.annotations.VisibleForTesting;
import com.facebook.react.cxxbridge.JSBundleLoader;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public class ReactInstanceManagerWrapper extends ReactInstanceManager {

  /**
   * Assigned only in the constructor. If it is null, every forwarded call throws
   * NullPointerException.
   */
  private ReactInstanceManager mBase;

  /**
   * Implicitly runs the superclass no-argument constructor. None of the overridden methods here
   * read that superclass state; they all go to mBase.
   */
  public ReactInstanceManagerWrapper(ReactInstanceManager base) {
    mBase = base;
  }

  @Override
  public void addReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener listener) {
    mBase.addReactInstanceEventListener(listener);
  }

  @Override
  public void attachMeasuredRootView(ReactRootView rootView) {
    mBase.attachMeasuredRootView(rootView);
  }

  /**
   * Static and not tied to any wrapper. It builds a separate manager that the caller may then
   * wrap.
   */
  public static MultiBundleReactInstanceManager.Builder builder() {
    return MultiBundleReactInstanceManager.builder();
  }


  @Override
  public List<ViewManager> createAllViewManagers(ReactApplicationContext catalystApplicationContext) {
    return mBase.createAllViewManagers(catalystApplicationContext);
  }

  @Override
  public void createReactContextImmediately() {
    mBase.createReactContextImmediately();
  }

  @Override
  public void createReactContextInBackground() {
    mBase.createReactContextInBackground();
  }

  @Override
  public void destroy() {
    mBase.destroy();
  }

  @Override
  public void detachRootView(ReactRootView rootView) {
    mBase.detachRootView(rootView);
  }

  @Override
  public String getBundleName() {
    return mBase.getBundleName();
  }

  @Override
  @VisibleForTesting
  public ReactContext getCurrentReactContext() {
    return mBase.getCurrentReactContext();
  }

  @Override
  public DevSupportManager getDevSupportManager() {
    return mBase.getDevSupportManager();
  }

  @Override
  public String getJSBundleFile() {
    return mBase.getJSBundleFile();
  }

  @Override
  public JSBundleLoader getJSBundleLoader() {
    // MultiBundleReactRootView checks this loader's type, so a wrapped multi-bundle base is still
    // detected through the wrapper.
    return mBase.getJSBundleLoader();
  }

  @Override
  public LifecycleState getLifecycleState() {
    return mBase.getLifecycleState();
  }

  /**
   * Returns the base's binder, so objects bound through the wrapper and through the base share one
   * ContextBinder.
   */
  @Override
  public ContextBinder getContextBinder() {
    return mBase.getContextBinder();
  }

  @Override
  public Activity getCurrentActivity() {
    return mBase.getCurrentActivity();
  }

  @Override
  public MemoryPressureRouter getMemoryPressureRouter() {
    return mBase.getMemoryPressureRouter();
  }

  @Override
  public String getSourceUrl() {
    return mBase.getSourceUrl();
  }

  /**
   * MultiBundleReactRootView pairs this with createReactContextInBackground, and both reach the
   * same base, so a context is started at most once there.
   */
  @Override
  public boolean hasStartedCreatingInitialContext() {
    return mBase.hasStartedCreatingInitialContext();
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    mBase.onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    mBase.onBackPressed();
  }

  /**
   * Both the deprecated no-argument and the Activity variants are forwarded, so the base sees
   * whichever form the caller uses.
   */
  @Override
  @Deprecated
  public void onHostDestroy() {
    mBase.onHostDestroy();
  }

  @Override
  public void onHostDestroy(Activity activity) {
    mBase.onHostDestroy(activity);
  }

  @Override
  @Deprecated
  public void onHostPause() {
    mBase.onHostPause();
  }

  @Override
  public void onHostPause(Activity activity) {
    mBase.onHostPause(activity);
  }

  @Override
  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    mBase.onHostResume(activity, defaultBackButtonImpl);
  }

  @Override
  public void onNewIntent(Intent intent) {
    mBase.onNewIntent(intent);
  }

  @Override
  public void removeReactInstanceEventListener(ReactInstanceManager.ReactInstanceEventListener listener) {
    mBase.removeReactInstanceEventListener(listener);
  }

  @Override
  public void showDevOptionsDialog() {
    mBase.showDevOptionsDialog();
  }

  @Override
  public NativeModuleCallExceptionHandler getNativeModuleCallExceptionHandler() {
    return mBase.getNativeModuleCallExceptionHandler();
  }

  @Override
  public ReactMarker getReactMarker() {
    return mBase.getReactMarker();
  }
}
