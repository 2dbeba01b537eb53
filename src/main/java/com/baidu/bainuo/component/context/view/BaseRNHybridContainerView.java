/*
 * Base for container views that show a React Native page in place of a web page. It keeps the
 * HybridContainerView contract but rejects the web-only operations with
 * UnsupportedOperationException, and it reports no performance monitor. Reloading and access to
 * the React instance manager and root view are left to subclasses. As React's back-button handler,
 * it turns React's default back request into a call to back.
 */
package com.baidu.bainuo.component.context.view;

import com.baidu.cyvoto.component.context.view.HybridContainerView;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.component.context.webcore.WebViewWrapper;
import com.baidu.cyvoto.component.provider.statistics.PerformanceReport;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public abstract class BaseRNHybridContainerView extends HybridContainerView implements DefaultHardwareBackBtnHandler {
    public BaseRNHybridContainerView ( Context context) {
        super(context);
        // Each constructor runs UnPreverifiedStub.init() after the super constructor, and only
        // when ConstructorInjectFlag.FLAG is set.
        if (ConstructorInjectFlag.FLAG)
        UnPreverifiedStub.init();
    }

    public BaseRNHybridContainerView ( Context context,  AttributeSet attrs) {
        super(context, attrs);
        if (ConstructorInjectFlag.FLAG)
        UnPreverifiedStub.init();
    }

    public BaseRNHybridContainerView ( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ConstructorInjectFlag.FLAG)
        UnPreverifiedStub.init();
    }

    @Override
    public void setBnjsReady() {
        throw new UnsupportedOperationException("RN hybrid not support setBnjsReady!!!");
    }

    public boolean setInjectJsAtPageFinish(boolean enable) {
        throw new UnsupportedOperationException("RN hybrid not support setInjectJsAtPageFinish!!!");
    }

    @Override
    public void loadPage(String url) {
        throw new UnsupportedOperationException("RN hybrid not support loadPage!!!");
    }

    @Override
    public WebViewWrapper getWebView() {
        throw new UnsupportedOperationException("RN hybrid not support getWebView!!!");
    }

    @Override
    public PerformanceReport getCompMonitor() {
        // Callers get null here rather than an exception, unlike the web-only methods above.
        return null;
    }

    /**
     * These are package-private hooks; RNHybridView implements all three, and reload repeats its
     * last component load.
     */
    abstract void reload();

    abstract ReactInstanceManager getReactInstanceManager();

    abstract ReactRootView getReactRootView();

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not handle a hardware back press; both
        // flags are passed as false.
        back(false, false);
    }
}
