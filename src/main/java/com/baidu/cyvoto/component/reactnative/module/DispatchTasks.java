/*
 * Carries BNJSModule calls from React Native into actions and carries results back. A DispatchTask
 * captures the module, the root view context, and the type, action and JSON text of a call. The
 * sync kind runs doActionSync and invokes the JS callback with the result string; the async and
 * promise kinds hand everything to the module's Impl methods. The two result callbacks turn an
 * ActionResult into a callback invocation or a settled promise. EventNotifyTask resolves a host,
 * invokes the action through JsBridge and emits every answer as a device event.
 */
package com.baidu.cyvoto.component.reactnative.module;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.JsBridge;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.cyvoto.dcps.rn.ReactRootViewContext;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

/** A BNJSModule call of one kind, run on the main thread: what every kind carries. */
abstract class DispatchTask implements Runnable {
    final BNJSModule mModule;
    /**
     * The root view context that the module resolves into a host, as EventNotifyTask does with
     * resolveHybridContainer.
     */
    final ReactRootViewContext mCallback;
    final String mType;
    final String mAction;
    /**
     * JSON text, parsed only when an action runs; EventNotifyTask passes it to new JSONObject.
     */
    final String mArgs;

    DispatchTask(BNJSModule module, ReactRootViewContext callback, String type, String action, String args) {
        mModule = module;
        mCallback = callback;
        mType = type;
        mAction = action;
        mArgs = args;
    }
}

/** BNJSModule's sync call: its result goes to the JS callback. */
class SyncDispatchTask extends DispatchTask {
    private final Callback mInvokeKey;

    SyncDispatchTask(BNJSModule module, ReactRootViewContext callback, String type, String action, String args,
            Callback invokeKey) {
        super(module, callback, type, action, args);
        mInvokeKey = invokeKey;
    }

    @Override
    public void run() {
        // Runs on whatever thread calls run; the result comes back directly instead of through a
        // callback.
        ActionResult result = mModule.doActionSync(mCallback, mType, mAction, mArgs);
        // Without a JS callback the action still runs, and its result is dropped.
        if (mInvokeKey != null) {
            mInvokeKey.invoke(result.toString());
        }
    }
}

/** BNJSModule's async call. */
class AsyncDispatchTask extends DispatchTask {
    private final Callback mInvokeKey;

    AsyncDispatchTask(BNJSModule module, ReactRootViewContext callback, String type, String action, String args,
            Callback invokeKey) {
        super(module, callback, type, action, args);
        mInvokeKey = invokeKey;
    }

    @Override
    public void run() {
        // The JS callback is passed through unchanged; answering it is left to the module.
        mModule.doActionAsyncImpl(mCallback, mType, mAction, mArgs, mInvokeKey);
    }
}

/** BNJSModule's promise call. */
class PromiseDispatchTask extends DispatchTask {
    private final Promise mPromise;

    PromiseDispatchTask(BNJSModule module, ReactRootViewContext callback, String type, String action, String args,
            Promise promise) {
        super(module, callback, type, action, args);
        mPromise = promise;
    }

    @Override
    public void run() {
        // The promise is passed through unchanged, so the module settles it.
        mModule.doActionPromiseImpl(mCallback, mType, mAction, mArgs, mPromise);
    }
}

/** An async action's result for the JS callback (each call answers once). */
class AsyncActionCallback implements Action.ResultCallback {
    private final Callback mInvokeKey;

    AsyncActionCallback(BNJSModule module, String type, String action, Callback invokeKey) {
        mInvokeKey = invokeKey;
    }

    @Override
    public void onResult(ActionResult result) {
        // A null JS callback drops the result silently.
        if (mInvokeKey != null) {
            mInvokeKey.invoke(result.toString());
        }
    }
}

/** An async action's result settles the JS promise: errno 0 resolves it, any other rejects it. */
class PromiseActionCallback implements Action.ResultCallback {
    private final Promise mPromise;

    PromiseActionCallback(BNJSModule module, Promise promise) {
        mPromise = promise;
    }

    @Override
    public void onResult(ActionResult result) {
        // Both branches send the whole result string. For example, errno 0 resolves with it, and
        // errno 50001 rejects with the same kind of text.
        if (result.getErrno() == 0) {
            mPromise.resolve(result.toString());
        } else {
            mPromise.reject(result.toString());
        }
    }
}

/**
 * A subscription: the action may answer many times, and each answer goes to JS as the device event
 * that the call named; a failure to dispatch is one such event too.
 */
class EventNotifyTask implements Runnable {
    private final BNJSModule mModule;
    private final String mArgs;
    private final ReactRootViewContext mCallback;
    private final String mType;
    private final String mAction;
    /**
     * The event name that JS listens on; every answer and any dispatch failure go out under it.
     */
    private final String mEventType;

    EventNotifyTask(BNJSModule module, String args, ReactRootViewContext callback, String type, String action,
            String eventType) {
        mModule = module;
        mArgs = args;
        mCallback = callback;
        mType = type;
        mAction = action;
        mEventType = eventType;
    }

    @Override
    public void run() {
        try {
            // A null host is allowed: comp and compPage become null, and invokeAsync still runs
            // with them.
            HostContext host = mModule.resolveHybridContainer(mCallback);
            Component comp = host == null ? null : host.getComp();
            String compPage = host == null ? null : host.getCompPage();
            // The callback may fire many times, and each answer becomes a separate emit.
            JsBridge.getInstance().invokeAsync(host, mType, mAction, new JSONObject(mArgs), comp, compPage,
                    new Action.ResultCallback() {
                        @Override
                        public void onResult(ActionResult result) {
                            emit(result);
                        }
                    });
        } catch (Exception e) {
            // A null or malformed mArgs makes new JSONObject throw. That failure, or any other
            // before dispatch, reaches JS as errno -1 with the exception text.
            emit(ActionResult.createError(-1L, e.toString()));
        }
    }

    /**
     * Sends through the catalyst instance's RCTDeviceEventEmitter, with the event name from the
     * call and the result's string form as the payload.
     */
    void emit(ActionResult result) {
        mModule.getReactApplicationContext().getCatalystInstance()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(mEventType, result.toString());
    }
}
