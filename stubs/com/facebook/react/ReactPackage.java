/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<Class> createJSModules();

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
