/*
 * Supplies React Native root views and caches instance managers between pages. interceptor can
 * preload a bundle before a page opens, recording timings in a ReactPageTimeline attached to the
 * intent. load then reuses a preloaded view or builds a new one, and carries that timeline
 * forward. nextPageView and nextPageConfig are the shared preload state, which both synchronized
 * methods clear. enterPage and exitPage tell the supervisor which manager each page uses.
 */
package com.baidu.bainuo.rn;

import com.baidu.cyvoto.rn.ReactInstanceManagerSupervisor;
import com.baidu.cyvoto.rn.ReactNativeEnv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.utils.ThreadUtil;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.alvatix.BNReactRootView;
import com.facebook.alvatix.NativeModuleCallExceptionHandlerProxy;
import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.HashMap;
import java.util.Map;

public class ReactNativeViewProvider {

    public static final String TAG = "ReactViewProvider";
    private static ReactNativeViewProvider ourInstance = new ReactNativeViewProvider();

    private final ReactInstanceManagerSupervisor supervisor;
    /**
     * Preload slot: load hands out nextPageView only when the requested page equals
     * nextPageConfig, and then empties both fields.
     */
    public BNReactRootView nextPageView;
    public ReactNativePageInfo nextPageConfig;
    private NativeModuleCallExceptionHandler handler;

    public static ReactNativeViewProvider getInstance() {
        return ourInstance;
    }

    /**
     * TODO 根据 scheme 获取页面所需 bundle 信息
     */
    public static ReactNativePageInfo generate(Uri scheme) {
        // Ignores the scheme and returns the default bundle, module and version, so every
        // preloaded scheme maps to the same page and the result is never null.
        ReactNativePageInfo pageInfo = new ReactNativePageInfo();
        pageInfo.bundleName = "assets://index.android.bundle";
        pageInfo.moduleName = "cyvoto";
        pageInfo.version = "*";

        return pageInfo;
    }

    /**
     * TODO 是否开启预加载
     */
    private boolean hitPreload(Uri scheme) {
        // Preloads only hierarchical URIs whose host is mycoupon, compared case-insensitively, and
        // only when React Native is supported. For example, a host of MyCoupon qualifies and a
        // host of coupon does not.
        if (null == scheme || !scheme.isHierarchical() || !ReactNativeEnv.supportReactNative()) {
            return false;
        }

        return "mycoupon".equalsIgnoreCase(scheme.getHost());
    }

    private ReactNativeViewProvider() {
        this.handler = new ReactNativeExceptionHandler(this);
        this.supervisor = new ReactInstanceManagerSupervisor();
        ActionManagerRegistry.getInstance().registerAction("reactPage", "journal", new ReactPageTimelineAction());
        NativeModuleCallExceptionHandlerProxy.setExtraExceptionHandler(handler);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public void enterPage(ReactNativePageInfo pageInfo, ReactRootView rootView) {
        supervisor.enterPage(pageInfo, rootView.getReactInstanceManager());
    }

    public void exitPage(ReactNativePageInfo pageInfo, ReactRootView rootView) {
        supervisor.exitPage(pageInfo, rootView.getReactInstanceManager());
    }

    /**
     * 加载 page 资源
     */
    public synchronized BNReactRootView load(Activity context, ReactNativePageInfo pageInfo) {
        ThreadUtil.checkMainThread();

        BNReactRootView rootView;

        // Reuse path: the preloaded view is returned as-is, without touching the journal or
        // starting a new application.
        if (null != nextPageView && pageInfo.equals(nextPageConfig)) {
            rootView = nextPageView;

            nextPageConfig = null;
            nextPageView = null;
        } else {
            nextPageConfig = null;
            nextPageView = null;

            ReactPageTimeline journal = null;
            Intent intent = context.getIntent();
            if (null != intent) {
                // A journal that interceptor placed on the intent keeps its earlier start and
                // bundle timings; otherwise timing starts here.
                journal = intent.getParcelableExtra(ReactPageTimeline.TAG);
            }

            if (null == journal) {
                journal = new ReactPageTimeline();
                journal.startTimeStamp = ReactPageTimeline.getCurrentMillTimeStamp();
            }

            journal.beforePageOpenedPSS = ReactPageTimeline.getProcessPSS();

            // The bundle stamps are taken only when no cached manager exists. A manager built here
            // starts in BEFORE_RESUME and, unlike in prepareLoadBundle, is not pushed to the
            // supervisor cache.
            ReactInstanceManager instanceManager = supervisor.getUsableInstanceManager(pageInfo.bundleName);
            if (null == instanceManager) {
                journal.startLoadingBundleStamp = ReactPageTimeline.getCurrentMillTimeStamp();
                instanceManager = newReactInstanceManager(
                        pageInfo.bundleName, LifecycleState.BEFORE_RESUME);
                journal.finishLoadingBundleStamp = ReactPageTimeline.getCurrentMillTimeStamp();
            }

            context.getIntent().putExtra(ReactPageTimeline.TAG, journal);

            rootView = new BNReactRootView(context);
            Bundle bundle = new Bundle();
            // The launch props carry the root view's page id. When the account service reports a
            // logged-in account with a non-empty uid, they also carry that uid.
            bundle.putString("alvatixPageId", String.valueOf(rootView.getCurrentPageId()));
            if (BDApplication.instance().accountService().isLogin() && null != BDApplication.instance().accountService()
                    .account()
            ) {
                String uid = BDApplication.instance().accountService().account().getUid();

                if (!TextUtils.isEmpty(uid)) {
                    bundle.putString("uid", uid);
                }
            }
            rootView.startReactApplication(instanceManager, pageInfo.moduleName, bundle);

        }

        return rootView;
    }

    /**
     * 提前加载外部 js bundle
     */
    public synchronized void interceptor(Intent intent) {
        // Off the main thread, or without React Native support, the method returns before clearing
        // anything, so any existing preload state is kept.
        if (Looper.myLooper() != Looper.getMainLooper() || !ReactNativeEnv.supportReactNative()) {
            return;
        }

        nextPageConfig = null;
        nextPageView = null;

        if (null == intent) {
            return;
        }
        Uri scheme = intent.getData();
        if (null == scheme || !hitPreload(scheme)) {
            return;
        }

        ReactNativePageInfo pageInfo = generate(scheme);
        if (null == pageInfo) {
            return;
        }

        scheme = SchemaTransformer.transformer(intent.getData());
        ReactPageTimeline journal = new ReactPageTimeline();
        // The start and bundle stamps are taken around prepareLoadBundle, so the bundleLoading
        // value reported later reflects this preload.
        try {
            journal.beforePageOpenedPSS = ReactPageTimeline.getProcessPSS();
            journal.startTimeStamp = ReactPageTimeline.getCurrentMillTimeStamp();
            journal.startLoadingBundleStamp = ReactPageTimeline.getCurrentMillTimeStamp();
            prepareLoadBundle(pageInfo.bundleName);
            journal.finishLoadingBundleStamp = ReactPageTimeline.getCurrentMillTimeStamp();
        } catch (Throwable e) {
            e.printStackTrace();

            if (!TextUtils.isEmpty(e.getMessage())) {
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("exception", e.getMessage());

                Map<String, Object> extParamsMap = new HashMap<>();
                extParamsMap.put("ComExtraParams", ValueUtil.toJson(extraMap).toString());
                BNApplication.getInstance().statisticsService()
                        .onEvent("reactnative", "error", null, extParamsMap);
            }
            return;
        }

        // On success the page config is published, and the rewritten URI and the journal are
        // handed to the page that load will build.
        nextPageConfig = pageInfo;
        intent.setData(scheme);
        intent.putExtra(ReactPageTimeline.TAG, journal);
    }

    public ReactInstanceManager prepareLoadBundle(String bundleName) {
        // Returns the supervisor's cached manager for this bundle if there is one. Otherwise it
        // builds a manager in BEFORE_CREATE, starts creating its React context unless that has
        // already begun, and caches it so a later load finds it.
        ReactInstanceManager supervised = supervisor.getUsableInstanceManager(bundleName);
        if (null == supervised) {
            supervised = newReactInstanceManager(bundleName, LifecycleState.BEFORE_CREATE);

            if (!supervised.hasStartedCreatingInitialContext()) {
                supervised.createReactContextImmediately();
            }
            supervisor.pushToCache(supervised);
        }

        return supervised;
    }

    private static ReactInstanceManager newReactInstanceManager(
            String bundleName, LifecycleState state) {
        // Each manager reads the given bundle file with developer support off and gets its own
        // ReactNativeMainPackage; the caller chooses the initial lifecycle state.
        return ReactInstanceManager.builder()
                .setApplication(BDApplication.instance())
                .setJSBundleFile(bundleName)
                .setJSMainModuleName("index.android")
                .addPackage(new ReactNativeMainPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(state)
                .build();
    }
}
