/*
 * Bridges JavaScript calls of the form (root view context, type, action, JSON argument string) to
 * JsBridge services, in synchronous, callback-based asynchronous, promise-based and event-notify
 * styles. Calls whose type is "ui" or "page" must run on the Android main thread. The dispatchers
 * run those inline only when already on the main looper and otherwise post a task to it, while
 * every other type runs on the calling thread. Each call resolves its host through
 * resolveHybridContainer, so that the service sees the calling page's component and page.
 */
package com.baidu.cyvoto.component.reactnative.module;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.TaskUtils;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.cyvoto.dcps.rn.ReactRootViewContext;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

/**
 * api bridge
 */

public class BNJSModule extends ComponentJavaModule {

    public static final String TAG = "ApiBridgeModule";

    public BNJSModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }


    @Override
    public String getName() {
        return "BNJSAPI";
    }

    /**
     * 同步
     */
    @ReactMethod
    public void dispatchSync(ReactRootViewContext callback, String type, String action, String argString, Callback invokeKey) {
            // For example, type "network" runs immediately on the JS thread, while type "ui"
            // called off the main thread is posted. In that case the result reaches invokeKey
            // later, from SyncDispatchTask.
            if (Looper.getMainLooper() == Looper.myLooper() || (!"ui".equals(type) && !"page".equals(type))) {
                ActionResult result = doActionSync(callback, type, action, argString);
                if (invokeKey != null) {
                    invokeKey.invoke(result.toString());
                }
            } else {
                //ui or page 方法必须在main thread修改
                new Handler(Looper.getMainLooper()).post(new SyncDispatchTask(this,callback,type, action, argString, invokeKey));
            }
    }

    /**
     * 异步
     */
    @ReactMethod
    public void dispatch(ReactRootViewContext callback, String type, String action, String argString, Callback invokeKey) {
        Log.d("ApiBridgeModule","do BNJSModule doActionAsync");
        if (Looper.getMainLooper() == Looper.myLooper() || (!"ui".equals(type) && !"page".equals(type))) {
            doActionAsyncImpl(callback, type, action, argString, invokeKey);
        } else {
            //ui or page 方法必须在main thread修改
            new Handler(Looper.getMainLooper()).post(new AsyncDispatchTask(this,callback, type, action, argString, invokeKey));
        }
    }

    /**
     * 订阅、多回调（不序列化参数，直接通过eventType在jsCallback中查找就行）
     */
    @ReactMethod
    public void dispatchWithEventNotify(ReactRootViewContext callback, String type, String action, String argString, String eventType) {
        Log.d("ApiBridgeModule","do BNJSModule dispatchMultiCallback");
        // Without an event type there is nothing to notify, so the call is logged and dropped.
        if (TextUtils.isEmpty(eventType)) {
            Log.d("ApiBridgeModule","call dispatchMultiCallback:IllegalArgument,eventType is empty!");
            return;
        }
        // The task and a main-looper Handler are both handed to TaskUtils.execute; which thread
        // the task runs on is left to that helper.
        TaskUtils.execute(new EventNotifyTask(this,argString, callback,type, action, eventType), new Handler(Looper.getMainLooper()));
    }


    public ActionResult doActionSync(ReactRootViewContext callback, String type, String action, String argString) {
        try {
            // A malformed or null argString throws here and is returned as ActionResult.fail()
            // instead of propagating to JavaScript.
            JSONObject jsonArg = new JSONObject(argString);
            com.baidu.cyvoto.component.context.HostContext hybridContainer = resolveHybridContainer(callback);
            Component comp = null;
            String compPage = null;
            // A null container is allowed: the service is then invoked with a null component and
            // page.
            if (hybridContainer != null) {
                comp = hybridContainer.getComp();
                compPage = hybridContainer.getCompPage();
            }
            return JsBridge.getInstance().invokeService(hybridContainer, type, action, jsonArg, comp,compPage,true);

        } catch (Exception e) {
            Log.e(TAG, "doActionAsync err : " + e);
            return ActionResult.fail();
        }
    }

    final void doActionAsyncImpl(ReactRootViewContext callback, String type, String action, String argString, final Callback invokeKey) {
        try {
            JSONObject jsonArg = new JSONObject(argString);
            com.baidu.cyvoto.component.context.HostContext hybridContainer = resolveHybridContainer(callback);
            Component comp = null;
            String compPage = null;
            if (hybridContainer != null) {
                comp = hybridContainer.getComp();
                compPage = hybridContainer.getCompPage();
            }
            // The outcome is delivered by AsyncActionCallback, which gets the type, action and
            // invokeKey to report back.
            JsBridge.getInstance().invokeAsync(hybridContainer, type, action, jsonArg, comp,compPage,
                    new AsyncActionCallback(this, type,action,invokeKey));
        } catch (Exception e) {
            Log.e(TAG, "doActionAsync err : " + e);
            if (invokeKey != null) {
                // Setup failures, such as bad JSON, are reported through the same callback as an
                // error with code -1, so JavaScript always hears back when invokeKey is given.
                invokeKey.invoke(ActionResult.createError(-1L, e.toString()).toString());
            }
        }
    }


    private void doActionPromise(ReactRootViewContext callback, String type, String action, String argString, final Promise promise) {

        // Unlike dispatch and dispatchSync, this ignores the type and moves every non-main-thread
        // call to the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doActionPromiseImpl(callback, type, action, argString, promise);
        } else {
            //ui or page 方法必须在main thread修改
            new Handler(Looper.getMainLooper()).post(new PromiseDispatchTask(this,callback, type, action, argString, promise));
        }
    }

    final void doActionPromiseImpl(ReactRootViewContext callback, String type, String action, String argString, final Promise promise) {
        try {
            // Missing input is thrown so that it follows the same reject path as a JSON parse
            // error.
            if (argString == null || promise == null) {
                throw new Exception("can not read param to jsonObject or promise");
            }
            JSONObject jsonArg = new JSONObject(argString);
            com.baidu.cyvoto.component.context.HostContext hybridContainer = resolveHybridContainer(callback);
            Component comp = null;
            String compPage = null;
            if (hybridContainer != null) {
                comp = hybridContainer.getComp();
                compPage = hybridContainer.getCompPage();
            }
            JsBridge.getInstance().invokeAsync(hybridContainer, type, action, jsonArg, comp,compPage, new PromiseActionCallback(this,promise));
        } catch (Exception e) {
            Log.e(TAG, "doActionAsync err : " + e);
            // The rejection message is the string form of a -1 error result carrying the exception
            // text.
            promise.reject(ActionResult.createError(-1L, e.toString()).toString());
        }
    }
}
