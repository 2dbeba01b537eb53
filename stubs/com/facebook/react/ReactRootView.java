/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view that an app of a bundle renders into. startReactApplication attaches it to its
 * instance manager, which starts the app (module name and initial properties) in JS.
 */
public class ReactRootView extends FrameLayout {
    private static final AtomicInteger NEXT_TAG = new AtomicInteger(1);
    private static final AtomicInteger NEXT_PAGE_ID = new AtomicInteger(1);

    private final int rootViewTag = NEXT_TAG.getAndAdd(10);
    private final int currentPageId = NEXT_PAGE_ID.getAndIncrement();
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
            Bundle launchOptions) {
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = launchOptions;
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    String getAppPropertiesJson() {
        JSONObject json = new JSONObject();
        if (appProperties != null) {
            for (String key : appProperties.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(appProperties.get(key)));
                } catch (Exception e) {
                    // a value JSON can't hold is left out
                }
            }
        }
        return json.toString();
    }

    public int getRootViewTag() {
        return rootViewTag;
    }

    /** The id by which a page's native calls name this root view. */
    public int getCurrentPageId() {
        return currentPageId;
    }
}
