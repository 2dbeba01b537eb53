/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.cxxbridge;

import android.content.res.AssetManager;

import com.cyvoto.dcps.rn.bridge.JavaJSModulesUnbundle;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bridge of an instance made with a JSBundleLoader: the scripts it is given (the common bundle,
 * then the pages' bundles injected on its JS queue) are kept in order, as JS would run them.
 */
public class CatalystInstanceImpl extends CatalystInstance {
    private final List<String> loadedScripts = Collections.synchronizedList(new ArrayList<String>());
    private final ReactQueueConfiguration queueConfiguration = new ReactQueueConfiguration();

    public CatalystInstanceImpl(List<NativeModule> modules, NativeModuleCallExceptionHandler exceptionHandler) {
        super(modules, exceptionHandler);
    }

    /** A bundle whose modules load on demand (the unbundle names each module's file). */
    public void loadUnbundleScriptFromAssets(AssetManager assets, JavaJSModulesUnbundle unbundle, String assetUrl) {
        loadedScripts.add(assetUrl);
    }

    public void loadUnbundleScriptFromFile(JavaJSModulesUnbundle unbundle, String fileName) {
        loadedScripts.add(fileName);
    }

    public void injectScriptFromAssets(AssetManager assets, String assetUrl) {
        loadedScripts.add(assetUrl);
    }

    public void injectScriptFromFile(String fileName, String sourceUrl) {
        loadedScripts.add(sourceUrl);
    }

    public List<String> getLoadedScripts() {
        return loadedScripts;
    }

    public ReactQueueConfiguration getReactQueueConfiguration() {
        return queueConfiguration;
    }

    @Override
    public void destroy() {
        super.destroy();
        queueConfiguration.getJSQueueThread().quit();
    }
}
