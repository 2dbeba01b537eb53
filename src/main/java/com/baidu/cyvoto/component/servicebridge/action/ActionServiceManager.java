/*
 * Bridges action calls between processes over a binder interface. Services are registered by name
 * as factories in a synchronized map. Incoming calls from the remote side reach the stub callback,
 * which looks up the factory, builds an ActionService and dispatches the action code and byte
 * payload to it. Outgoing calls go through the bound IActionBody supplier, tagged with this
 * process's name and timed for debug logging. bindServiceHolder has to run before
 * registerCallback, callRemote or callRemoteWithToken, because each of them reads the supplier it
 * stores.
 */
package com.baidu.cyvoto.component.servicebridge.action;

import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.servicebridge.RemoteService;
import com.baidu.cyvoto.component.servicebridge.ResultSupplier;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.policy.RemoteMethodCaller;
import com.baidu.cyvoto.component.servicebridge.util.CallException;
import com.baidu.tuan.core.util.Log;

import java.util.Collections;
import java.util.Map;

final class ActionServiceManager implements RemoteService<IActionBody> {

    /**
     * Binder stub that registerCallback hands to the remote IActionBody. Its methods run when the
     * other process calls into this one, and they answer from the local registry.
     */
    private IActionCallback.Stub callback = new IActionCallback.Stub() {
        @Override
        public String getProcessName() throws RemoteException {
            return ServiceBridge.getInstance().getProcessName();
        }

        @Override
        public byte[] call(final String serviceName, final int actionCode, final byte[] param)
                throws RemoteException {
            return callLocal(serviceName, actionCode, param);
        }

        @Override
        public byte[] callWithToken(final String serviceName, final String serviceToken, final int actionCode,
                                    final byte[] param)
                throws RemoteException {
            return callLocalWithToken(serviceName, serviceToken, actionCode, param);
        }
    };
    /**
     * Maps service name to factory, synchronized because registration and incoming binder calls
     * can reach it from different threads. Registering a name again replaces the earlier factory.
     */
    private final Map<String, ActionServiceFactory> actionMap =
            Collections.synchronizedMap(new ArrayMap<String, ActionServiceFactory>());
    private ResultSupplier<IActionBody> serviceHolder;

    @Override
    public void bindServiceHolder(ResultSupplier<IActionBody> holder) {
        // Stored before registering, so the callable in registerCallback can read it.
        this.serviceHolder = holder;
        registerCallback();
    }

    @Override
    public void registerCallback() {
        RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
            @Override
            public void call() throws Exception {
                final IActionBody server = serviceHolder.get();
                // A missing binder becomes a CallException inside the callable, so
                // RemoteMethodCaller receives an exception instead of a null dereference.
                if (server == null) {
                    throw new CallException("Get Service Binder null!");
                }
                server.resiterCallback(callback);
            }
        });
    }

    @Override
    public Class<IActionBody> getServiceClass() {
        return IActionBody.class;
    }

    public Object getService(String serviceName) {
        ActionService actionService = getActionService(serviceName);
        return actionService == null ? null : actionService.getServiceInstance();
    }

    public String getProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }

    public void registerService(final String serviceName, ActionServiceFactory factory) {
        actionMap.put(serviceName, factory);
    }

    public void unregisterService(final String serviceName) {
        actionMap.remove(serviceName);
    }

    /**
     * Calls the factory on every lookup, so the factory decides whether a fresh or a shared
     * service comes back; CacheActionProvider returns the same instance each time. An unregistered
     * name gives null.
     */
    public ActionService getActionService(String serviceName) {
        ActionServiceFactory factory = actionMap.get(serviceName);
        return factory == null ? null : factory.createService(serviceName);
    }

    public byte[] callRemote(final String serviceName, final int actionCode, final byte[] param) {
        final long start = SystemClock.elapsedRealtime();
        // Passes this process's name so the remote side knows the caller; a missing binder yields
        // null without making the call.
        final byte[] ret = RemoteMethodCaller.invokeValue(new RemoteMethodCaller.ValueCallable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                final IActionBody server = serviceHolder.get();
                return server == null ? null :
                        server.call(getProcessName(), serviceName, actionCode, param);
            }
        });
        // Cost is the elapsed milliseconds since before the call. isMainThread is false on any
        // thread other than the main looper's, including threads with no looper at all.
        if (Log.isLoggable(3)) {
            Log.d("Performance", "Request ServiceName:" + serviceName + ",ActionCode:" + actionCode
                    + ",isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:"
                    + (SystemClock.elapsedRealtime() - start));
        }
        return ret;
    }

    /**
     * Same flow as callRemote, but serviceToken goes to IActionBody.callWithToken and into the
     * timing log.
     */
    public byte[] callRemoteWithToken(final String serviceName, final String serviceToken, final int actionCode, final byte[] param) {
        final long start = SystemClock.elapsedRealtime();
        final byte[] ret = RemoteMethodCaller.invokeValue(new RemoteMethodCaller.ValueCallable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                final IActionBody server = serviceHolder.get();
                return server == null ? null :
                        server.callWithToken(getProcessName(), serviceName, serviceToken, actionCode, param);
            }
        });
        if (Log.isLoggable(3)) {
            Log.d("Performance", "Request ServiceName:" + serviceName + ",Token:" + serviceToken
                    + ",ActionCode:" + actionCode
                    + ",isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:"
                    + (SystemClock.elapsedRealtime() - start));
        }
        return ret;
    }

    private byte[] callLocal(final String serviceName, final int actionCode, final byte[] param) {
        if (Log.isLoggable(3)) {
            Log.d("MinorActionServiceManager", "callLocal ServiceName:" + serviceName + ", action:" + actionCode);
        }
        ActionService actionService = getActionService(serviceName);
        // An unregistered name is logged as an error and answered with null, which becomes the
        // result returned over the binder.
        if (actionService == null) {
            Log.e("MinorActionServiceManager", "Not found action when callLocal service " + serviceName + " action " + actionCode);
            return null;
        } else {
            return actionService.dispatchNoToken(actionCode, param);
        }
    }

    private byte[] callLocalWithToken(final String serviceName, final String serviceToken, final int actionCode, final byte[] param) {
        if (Log.isLoggable(3)) {
            Log.d("MinorActionServiceManager", "callLocalWithToken ServiceName:" + serviceName +
                    ", token:" + serviceToken + ", action:" + actionCode);
        }
        ActionService actionService = getActionService(serviceName);
        if (actionService == null) {
            Log.e("MinorActionServiceManager", "Not found action when callLocalWithToken service " + serviceName + " action " + actionCode);
            return null;
        } else {
            // The token-carrying path uses dispatch with the token, whereas callLocal uses
            // dispatchNoToken.
            return actionService.dispatch(serviceToken, actionCode, param);
        }
    }

}
