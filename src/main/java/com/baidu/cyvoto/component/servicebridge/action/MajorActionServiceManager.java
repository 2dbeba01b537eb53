/*
 * Keeps, in the main process, the callbacks that connected processes register and the service
 * factories registered locally, and passes calls between them. Incoming calls arrive on the binder
 * stub. Registration stores a callback keyed by its process name and removes it when its binder
 * dies. call and callWithToken find a factory and dispatch to its service with a "process-token"
 * origin. Outgoing calls either go to every connected callback or, by token, to one process.
 * Broadcasts iterate over a snapshot of callbackMap so remote calls run outside the lock.
 */
package com.baidu.cyvoto.component.servicebridge.action;

import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.cyvoto.component.servicebridge.MajorService;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主进程端action远程调用管理器
 */
final class MajorActionServiceManager implements MajorService<IActionBody.Stub> {
    public static final String TAG = "MajorActionServiceManager";

    /**
     * Maps process name to callback. It is a plain ArrayMap, so every access happens inside a
     * synchronized method of this class. A process that registers again replaces its earlier
     * entry.
     */
    private final Map<String, IActionCallback> callbackMap = new ArrayMap<String, IActionCallback>();

    /**
     * Reverse lookup and cache of each callback's process name, used when filtering. It is
     * concurrent because getOriginalProcessName reads and fills it without holding the lock.
     */
    private final Map<IActionCallback, String> processNameMap =
            new ConcurrentHashMap<IActionCallback, String>();

    /**
     * Maps service name to factory and is filled by registerService. It is synchronized because
     * incoming binder calls may read it on threads other than the one that registered.
     */
    private final Map<String, ActionServiceFactory> actionMap =
            Collections.synchronizedMap(new ArrayMap<String, ActionServiceFactory>());

    /**
     * The binder handed to other processes through asBinder. Its three methods are how those
     * processes register themselves and reach the services registered here.
     */
    private IActionBody.Stub binder = new IActionBody.Stub() {
        /**
         * 注册callback
         *
         * @param callback
         * @throws RemoteException
         */
        @Override
        public void resiterCallback(IActionCallback callback) throws RemoteException {
            registerCallback(callback);
        }

        /**
         * 远程调用
         *
         * @param fromProcess  来源进程
         * @param service
         * @param action
         * @param data
         * @return
         * @throws RemoteException
         */
        @Override
        public byte[] call(String fromProcess, String service, int action, byte[] data) throws RemoteException {
            // fromProcess is the caller's process; callLocal presents it to the service as
            // "fromProcess-".
            return callLocal(fromProcess, service, action, data);
        }

        /**
         * 远程调用指定进程内服务
         *
         * @param fromProcess    来源进程
         * @param serviceName
         * @param serviceToken
         * @param action
         * @param data
         * @return
         * @throws RemoteException
         */
        @Override
        public byte[] callWithToken(String fromProcess, String serviceName, String serviceToken, int action, byte[] data) throws
                RemoteException {
            return callLocalWithToken(fromProcess, serviceName, serviceToken, action, data);
        }

    };

    @Override
    public void connect(String uid) {
        Log.i(TAG, "connect to " + uid);
    }

    @Override
    public synchronized int getConnectionCount() {
        // Counts registered processes, not calls. It is synchronized because callbackMap is an
        // unsynchronized ArrayMap.
        return callbackMap.size();
    }

    @Override
    public IActionBody.Stub asBinder() {
        return binder;
    }

    private String getCurrProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }

    /**
     * 获取远程Service
     *
     * @param service
     * @return
     */
    public Object getService(String service) {
        final ActionService action = getActionService(service);
        return action == null ? null : action.getServiceInstance();
    }

    /**
     * 注册callback
     *
     * @param callback
     */
    public synchronized void registerCallback(IActionCallback callback) {
        try {
            // The name is asked of the remote side once, and the death handler below captures it
            // so the entry can later be removed by name.
            final String processName = callback.getProcessName();
            if (processName == null || processName.isEmpty()) {
                Log.e(TAG, "Register callback cannot get process name, ignore this invoke!");
                return;
            }
            // A callback whose binder is missing or already dead is not stored, so it can never
            // become the target of a later call.
            if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
                Log.e(TAG, "Register a expired binder from process " + processName);
                return;
            }
            // The death handler is registered before the maps are updated; when the binder dies,
            // unregisterCallback(processName) removes both entries. If linking throws, for example
            // because the binder died meanwhile, the catch logs it and nothing is stored.
            callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    unregisterCallback(processName);
                }
            }, 0);
            callbackMap.put(processName, callback);
            processNameMap.put(callback, processName);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "registerCallback remote callback failed, reason: " + e);
        }
    }

    /**
     * 注销callback
     *
     * @param processName
     */
    public synchronized void unregisterCallback(String processName) {
        // Removes the entry by name, then removes the reverse entry for whichever callback was
        // stored under that name.
        IActionCallback callback = this.callbackMap.remove(processName);
        if (callback != null) {
            this.processNameMap.remove(callback);
        }
    }

    /**
     * 注销callback
     *
     * @param callback
     */
    public synchronized void unregisterCallback(IActionCallback callback) {
        // The reverse entry is removed first. The forward entry is found by identity (==); if no
        // entry holds this callback, processName stays empty and nothing else is removed.
        processNameMap.remove(callback);
        String processName = "";
        Iterator<Map.Entry<String, IActionCallback>> iterator = callbackMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, IActionCallback> entry = iterator.next();
            if (entry.getValue() == callback) {
                processName = entry.getKey();
                break;
            }
        }
        if (processName != null && !processName.isEmpty()) {
            this.callbackMap.remove(processName);
        }
    }


    /**
     * 根据远程代理获取对应进程名称
     *
     * @param callback
     * @return
     * @throws RemoteException
     */
    public String getOriginalProcessName(IActionCallback callback) throws RemoteException {
        // The cached name is used first. On a miss the remote process is asked, which can throw
        // RemoteException, and only a non-empty answer is cached.
        String processName = processNameMap.get(callback);
        if (TextUtils.isEmpty(processName)) {
            processName = callback.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                processNameMap.put(callback, processName);
            }
        }

        return processName;
    }

    /**
     * 注册Service
     *
     * @param service
     * @param action
     */
    public void registerService(String service, ActionServiceFactory action) {
        // A second registration for the same name replaces the first factory.
        this.actionMap.put(service, action);
    }

    /**
     * 注销
     *
     * @param service
     */
    public void unregisterService(String service) {
        this.actionMap.remove(service);
    }

    /**
     * 远程调用所有进程
     *
     * @param service
     * @param action
     * @param data
     */
    public void callRemote(String service, int action, byte[] data) {
        callRemote(service, action, data, null);
    }

    /**
     * 远程调用，可以加过滤器。过滤器true时会执行对应process。
     *
     * @param service
     * @param action
     * @param data
     * @param filter
     */
    public void callRemote(String service, int action, byte[] data, ProcessFilter filter) {
        long start = SystemClock.elapsedRealtime();
        // The snapshot is taken under the lock and is null when no process is connected. The loop
        // therefore runs without the lock and can unregister dead callbacks as it goes.
        List<IActionCallback> callbackList = this.getAllCallbacks();
        if (callbackList == null || callbackList.isEmpty()) {
            if (Log.isLoggable(3)) {
                Log.d("Performance", "Response" + " ServiceName:" + service + ",ActionCode:" + action + "," +
                        "isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + (SystemClock.elapsedRealtime() - start));
            }
            return;
        }
        for (IActionCallback callback : callbackList) {
            if (callback == null) {
                Log.e(TAG, "callback is null when callRemote for service " + service + " , action " + action);
                continue;
            }

            // A dead binder is dropped and skipped here; the remaining callbacks are still called.
            if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
                Log.e(TAG, "callback binder is invalid when callRemote for service " + service + " , action " + action);
                this.unregisterCallback(callback);
                continue;
            }

            try {
                // The filter receives this process's name and the target's name, and false skips
                // only that target. A failure in the remote call, including one from
                // getOriginalProcessName, is logged and the loop moves on.
                if (filter != null && !filter.accept(getCurrProcessName(), getOriginalProcessName(callback))) {
                    continue;
                }
                // The reply is discarded; callRemoteWithResult is the variant that keeps replies.
                callback.call(service, action, data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "callback invoke failed when callRemote for and service " + service + " , action " + action);
            }
        }

        if (Log.isLoggable(3)) {
            Log.d("Performance", "Response" + " ServiceName:" + service + ",ActionCode:" + action + ", " +
                    "isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + (SystemClock.elapsedRealtime() - start));
        }
    }

    /**
     * 远程调用所有进程,并返回所有进程结果
     *
     * @param service
     * @param action
     * @param data
     * @return
     */
    public Map<String, byte[]> callRemoteWithResult(String service, int action, byte[] data) {
        long start = SystemClock.elapsedRealtime();
        // When nobody is connected this map is returned empty, never null.
        Map<String, byte[]> results = new ArrayMap<String, byte[]>();
        List<IActionCallback> callbackList = this.getAllCallbacks();
        if (callbackList == null || callbackList.isEmpty()) {
            if (Log.isLoggable(3)) {
                Log.d("Performance", "ResponseWithResult" + " ServiceName:" + service + ",ActionCode:" + action + "," +
                        "isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + (SystemClock.elapsedRealtime() - start));
            }
            return results;
        }
        for (IActionCallback callback : callbackList) {
            if (callback == null) {
                Log.e(TAG, "callback is null when callRemote for service " + service + " , action " + action);
                continue;
            }

            if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
                Log.e(TAG, "callback binder is invalid when callRemote for service " + service + " , action " + action);
                this.unregisterCallback(callback);
                continue;
            }

            try {
                // The key comes from a fresh remote getProcessName call rather than from the
                // cache. If that call throws RemoteException, the process gets no entry. If two
                // callbacks report the same name, only the later reply is kept.
                results.put(callback.getProcessName(), callback.call(service, action, data));
            } catch (RemoteException ex) {
                ex.printStackTrace();
                Log.e(TAG, "callback invoke failed when callRemote for and service " + service + " , action " + action);
            }
        }
        if (Log.isLoggable(3)) {
            Log.d("Performance", "ResponseWithResult" + " ServiceName:" + service + ",ActionCode:" + action + "," +
                    "isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + (SystemClock.elapsedRealtime() - start));
        }
        return results;
    }

    /**
     * 远程调用指定进程
     *
     * @param service
     * @param serviceToken
     * @param action
     * @param data
     * @return
     */
    public byte[] callRemoteWithToken(String service, String serviceToken, int action, byte[] data) {
        // For example, "proc-7" selects process "proc" and sends token "7". A token without a
        // process part throws NullPointerException rather than returning null.
        final Pair<String, String> info = ActionServiceBridge.splitToken(serviceToken);
        final String processName = info.first;
        serviceToken = info.second;
        if (processName == null || processName.isEmpty()) {
            throw new NullPointerException("callWithTokenRemote with empty token!");
        }
        // getCallback already drops and hides dead callbacks, so the check below only catches a
        // binder that died between the two steps.
        final IActionCallback callback = getCallback(processName);
        if (callback == null) {
            Log.e(TAG, "callback is null when callRemoteWithToken for process " + processName + " and service " + service + " , action " + action);
            return null;
        }

        if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
            Log.e(TAG, "callback binder is invalid when callRemoteWithToken for service " + service + " , action " + action);
            this.unregisterCallback(callback);
            return null;
        }

        byte[] res = null;
        try {
            // Any failure of the remote call is logged and null is returned, the same as when
            // there is no reply.
            res = callback.callWithToken(service, serviceToken, action, data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "callback invoke failed when callRemote for process " + processName + " and service " + service
                    + " , action " + action);
        }
        return res;
    }

    /**
     * 调用本进程内注册的服务
     *
     * @param fromProcess 来源进程
     * @param service
     * @param action
     * @param data
     * @return
     */
    private byte[] callLocal(String fromProcess, String service, int action, byte[] data) {
        final ActionService actionService = getActionService(service);
        if (actionService == null) {
            Log.e(TAG, "call sandboxAction is null for " + service + " with action " + action);
            return null;
        }
        // A broadcast call carries no token, so the service sees its origin as "fromProcess-",
        // which splitToken turns into (fromProcess, "").
        return actionService.dispatch(ActionServiceBridge.joinToken(fromProcess, ""), action, data);
    }

    /**
     * 远程调用指定进程内services
     *
     * @param fromProcess     来源进程
     * @param serviceName     服务名称
     * @param serviceToken    --- 服务context，用来唯一确定一个具体的服务
     * @param action
     * @param data
     * @return
     */
    private byte[] callLocalWithToken(String fromProcess, String serviceName, String serviceToken, int action, byte[] data) {
        if (Log.isLoggable(3)) {
            Log.d(TAG, "callLocalWithToken serviceName:" + serviceName + ", token:" + serviceToken + ",action:" +
                    "" + action);
        }
        final ActionService actionService = getActionService(serviceName);
        if (actionService == null) {
            Log.e(TAG, "call sandboxAction is null for " + serviceName + " token " + serviceToken + " action "
                    + action);
            return null;
        }
        // The origin joins the caller's process with the serviceToken it sent, so "proc" and "7"
        // give "proc-7", the form that callRemoteWithToken accepts to address that process.
        return actionService.dispatch(ActionServiceBridge.joinToken(fromProcess, serviceToken), action, data);
    }

    /**
     * 获取Service
     *
     * @param service
     * @return
     */
    private ActionService getActionService(String service) {
        final ActionServiceFactory factory = this.actionMap.get(service);
        // The factory is asked for a service on each lookup; whether that yields a new instance
        // depends on the factory. With no factory the result is null, which callers log and turn
        // into a null result.
        return factory == null ? null : factory.createService(service);
    }


    /**
     * 获取指定进程callback
     *
     * @param processName
     * @return
     */
    private synchronized IActionCallback getCallback(String processName) {
        IActionCallback callback = this.callbackMap.get(processName);
        if (callback == null) {
            return null;
        }
        // A stored callback whose binder has died is removed by name and reported as absent.
        if (callback.asBinder() == null || !callback.asBinder().isBinderAlive()) {
            this.unregisterCallback(processName);
            return null;
        }
        return callback;
    }

    /**
     * 获取所有进程callback
     *
     * @return
     */
    private synchronized List<IActionCallback> getAllCallbacks() {
        // Returns null instead of an empty list when nothing is registered; both callers check for
        // that.
        if (this.callbackMap.isEmpty()) {
            return null;
        }
        // The callbacks are copied into a new list so callers can iterate without the lock while
        // registrations and removals continue.
        List<IActionCallback> callbackList = new ArrayList<IActionCallback>();
        final Collection<IActionCallback> tempList = this.callbackMap.values();
        if (tempList != null && !tempList.isEmpty()) {
            callbackList.addAll(tempList);
        }
        return callbackList;
    }

}
