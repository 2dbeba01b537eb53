/*
 * Acts as the main-process hub of the data bridge. It keeps local hookers by tag and serves their
 * values to minor processes through the IAsyncDataProvider Binder stub. It also keeps each minor
 * process's IAsyncDataReceiver, with that process's name. Every change, fired locally or sent by a
 * minor process, goes through setPropertyChange. That method updates the local hooker when the
 * change came from elsewhere, then forwards it to every receiver except the one in the originating
 * process. Receivers whose calls throw RemoteException are unregistered after each broadcast.
 */
package com.baidu.cyvoto.component.servicebridge.data;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.baidu.cyvoto.component.servicebridge.MajorService;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MajorDataHookerService implements MajorService<IAsyncDataProvider.Stub>, DataHookerService {

    /**
     * Registered receivers of minor processes; RemoteCallbackList also drops a receiver whose
     * process dies.
     */
    private final RemoteCallbackList<IAsyncDataReceiver> callbackList = new RemoteCallbackList<IAsyncDataReceiver>();
    /**
     * Process name of each receiver, keyed by its binder; kept in step with callbackList and used
     * as the receiver count where that list cannot report one.
     */
    private final Map<IBinder, String> callbackName = new ConcurrentHashMap<IBinder, String>();

    /**
     * Local hookers by tag, one per tag; a later registration replaces the earlier one.
     */
    private final Map<String, AsyncDataHooker> asyncDataHookerMap = new ConcurrentHashMap<String, AsyncDataHooker>();

    private final AsyncDataHookerInterceptorSet interceptorSet = new AsyncDataHookerInterceptorSet();

    public static final String TAG = "MajorDataHooker";

    @Override
    public void registerDataHooker(AsyncDataHooker asyncDataHooker) {
        asyncDataHookerMap.put(asyncDataHooker.getTag(), asyncDataHooker);
    }

    /**
     * 取消 '异步数据请求' 监听，供 主进程内部
     */
    public void unregisterDataHooker(AsyncDataHooker asyncDataHooker) {
        asyncDataHookerMap.remove(asyncDataHooker.getTag());
    }

    @Override
    public void firePropertyChange(String tag, byte[] value) {
        // Local fires carry this process's name, so setPropertyChange leaves the local hooker
        // alone and notifies every registered receiver.
        setPropertyChange(ServiceBridge.getInstance().getProcessName(), tag, value);
    }

    @Override
    public void firePropertyChange(String tag, String property, byte[] value) {
        setPropertyChange(ServiceBridge.getInstance().getProcessName(), tag, property, value);
    }

    @Override
    public void connect(String processName) {
        Log.i(TAG, "connect " + processName);
    }

    @Override
    public int getConnectionCount() {
        // Fixed at 1 however many receivers are registered.
        return 1;
    }

    @Override
    public IAsyncDataProvider.Stub asBinder() {
        return stub;
    }

    public void addAsyncDataReceiver(final IAsyncDataReceiver receiver) {
        // A receiver whose binder is already dead is rejected before any bookkeeping.
        if (receiver.asBinder() == null || !receiver.asBinder().isBinderAlive()) {
            Log.e(TAG, "addAsyncDataReceiver a death binder!");
            return;
        }
        try {
            // Linking first means a receiver that dies later is removed from both collections; if
            // linking throws, the receiver is never registered.
            receiver.asBinder().linkToDeath(new IBinder.DeathRecipient() {

                @Override
                public void binderDied() {
                    callbackList.unregister(receiver);
                    callbackName.remove(receiver.asBinder());
                }
            }, 0);

            // getProcessName is a Binder call into the minor process; a RemoteException here also
            // skips registration, though the death link is already in place.
            callbackName.put(receiver.asBinder(), receiver.getProcessName());
            callbackList.register(receiver);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "addAsyncDataReceiver Failed! " + e.getMessage());
        }
    }

    /**
     * 查询时拦截器，供 主进程内部
     */
    @Override
    public void addAsyncDataHookerInterceptor(AsyncDataHookerInterceptor interceptor) {
        interceptorSet.addAsyncDataHookerInterceptor(interceptor);
    }

    /**
     * 取消拦截器，供 主进程内部
     */
    public void removeAsyncDataHookerInterceptor(AsyncDataHookerInterceptor interceptor) {
        interceptorSet.removeAsyncDataHookerInterceptor(interceptor);
    }

    @Override
    public boolean hasRemoteDataReceiver() {
        boolean result;
        // JELLY_BEAN_MR1 is API 17, where getRegisteredCallbackCount was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = callbackList.getRegisteredCallbackCount() > 0;
        } else {
            // callbackList在4.0上面没有size方法
            // 缓存大小是是余callbackName保持同步维护
            // FIXME 在4.0上面有可能会出错
            result = callbackName.size() > 0;
        }

        return result;
    }

    /**
     * Resolves a tag in a fixed order: interceptors first, then registered hookers, then Alt
     * interceptors, then EMPTY_HOOKER, so the result is never null; true marks a main-process
     * lookup.
     */
    private AsyncDataHooker getAsyncDataHooker(String tag) {
        AsyncDataHooker asyncDataHooker = interceptorSet.getInterceptedHooker(tag, true);
        if (asyncDataHooker == null) {
            asyncDataHooker = asyncDataHookerMap.get(tag);
        }
        if (asyncDataHooker == null) {
            asyncDataHooker = interceptorSet.getInterceptedHookerAlt(tag, true);
        }
        if (asyncDataHooker == null) {
            asyncDataHooker = AsyncDataHooker.EMPTY_HOOKER;
        }
        return asyncDataHooker;
    }

    /**
     * Serves Binder getValue requests; an unknown tag yields EMPTY_HOOKER's zero-length array.
     */
    public byte[] getValue(String tag) {
        AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
        if (asyncDataHooker == null) {
            Log.w(TAG, "getValue's hook is NULL!");
            return null;
        }
        return asyncDataHooker.getValue();
    }

    /**
     * 从远程服务端取消监听，供 子进程内部
     */
    public void removeAsyncDataReceiver(IAsyncDataReceiver receiver) {
        // Removing from both collections keeps the fallback count in hasRemoteDataReceiver in
        // step.
        callbackList.unregister(receiver);

        callbackName.remove(receiver.asBinder());
        Log.i(TAG, "removeAsyncDataReceiver ");
    }

    /**
     * Copies the receivers out so the remote calls run after finishBroadcast; RemoteCallbackList
     * allows one broadcast at a time, and the lock on this enforces that within this service.
     */
    private List<IAsyncDataReceiver> getCallbackList() {
        List<IAsyncDataReceiver> list = new ArrayList<IAsyncDataReceiver>();
        synchronized (this) {
            final int N = callbackList.beginBroadcast();

            for (int i = 0; i < N; i++) {
                list.add(callbackList.getBroadcastItem(i));
            }
            callbackList.finishBroadcast();
        }
        return list;
    }

    /**
     * Uses the cached name when present; otherwise asks the receiver over Binder and caches a
     * non-null answer; a null receiver gives null.
     */
    private String getProcessName(IAsyncDataReceiver receiver) throws RemoteException {
        if (receiver == null) {
            return null;
        }
        String processName = callbackName.get(receiver.asBinder());
        if (processName == null) {
            processName = receiver.getProcessName();
            if (processName != null) {
                callbackName.put(receiver.asBinder(), processName);
            }
        }
        return processName;
    }

    private void setPropertyChange(String originalProcessName, String tag, byte[] value) {
        Log.d(TAG, "setPropertyChange originalProcessName " + originalProcessName + ", tag " + tag);
        // Only a change sent from another process updates the local hooker; a local fire leaves it
        // untouched. Example: a minor process sends tag T, the main hooker for T gets setValue,
        // then every receiver except that process's is called.
        if (!originalProcessName.equals(ServiceBridge.getInstance().getProcessName())) {
            AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
            if (null != asyncDataHooker) {
                asyncDataHooker.setValue(value);
            }
        }
        // Collected apart so receivers are unregistered only after the loop has finished walking
        // the copy.
        List<IAsyncDataReceiver> deadReceivers = new ArrayList<IAsyncDataReceiver>();
        List<IAsyncDataReceiver> list = getCallbackList();
        for (int i = 0; i < list.size(); i++) {
            final IAsyncDataReceiver receiver = list.get(i);
            try {
                String processName = getProcessName(receiver);
                // The sender's own receiver is skipped so a process is not sent back its own
                // change.
                if (processName.equals(originalProcessName)) {
                    Log.i(TAG, "do not notify the same process!");
                    continue;
                }
                receiver.setValue(tag, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "Invoke IAsyncDataReceiver Failed! " + e.getMessage());
                // A receiver that fails is treated as dead and unregistered after the loop.
                deadReceivers.add(receiver);
            }
        }

        for (IAsyncDataReceiver iAsyncDataReceiver : deadReceivers) {
            removeAsyncDataReceiver(iAsyncDataReceiver);
        }
    }

    /**
     * Same flow as the whole-value version, but the hooker gets setProperty and receivers get
     * setProprtyValue with the property name.
     */
    private void setPropertyChange(String originalProcessName, String tag, String property, byte[] value) {
        Log.d(TAG, "setPropertyChange originalProcessName " + originalProcessName + ", tag " + tag + ", property "
                + property);

        if (!originalProcessName.equals(ServiceBridge.getInstance().getProcessName())) {
            AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
            if (null != asyncDataHooker) {
                asyncDataHooker.setProperty(property, value);
            }
        }
        List<IAsyncDataReceiver> deadReceivers = new ArrayList<IAsyncDataReceiver>();
        List<IAsyncDataReceiver> list = getCallbackList();
        for (int i = 0; i < list.size(); i++) {
            final IAsyncDataReceiver receiver = list.get(i);
            try {
                String processName = getProcessName(receiver);
                if (processName.equals(originalProcessName)) {
                    Log.i(TAG, "do not notify the same process!");
                    continue;
                }
                receiver.setProprtyValue(tag, property, value);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "Invoke IAsyncDataReceiver Failed! " + e.getMessage());
                deadReceivers.add(receiver);
            }
        }

        for (IAsyncDataReceiver iAsyncDataReceiver : deadReceivers) {
            removeAsyncDataReceiver(iAsyncDataReceiver);
        }
    }

    /**
     * Binder side of the service, returned by asBinder; each method forwards to the outer
     * instance, so calls from minor processes run the same code as local ones, on a Binder thread.
     */
    private IAsyncDataProvider.Stub stub = new IAsyncDataProvider.Stub() {

        @Override
        public byte[] getValue(String tag) throws RemoteException {
            return MajorDataHookerService.this.getValue(tag);
        }

        @Override
        public void setPropertyChange(String originalProcessName, String tag, byte[] value) throws RemoteException {
            // originalProcessName comes from the calling minor process and keeps the change from
            // being sent back to it.
            MajorDataHookerService.this.setPropertyChange(originalProcessName, tag, value);
        }

        @Override
        public void setPropertyChang(String originalProcessName, String tag, String property, byte[] value)
                throws RemoteException {
            MajorDataHookerService.this.setPropertyChange(originalProcessName, tag, property, value);
        }

        @Override
        public void addAsyncDataReceiver(IAsyncDataReceiver receiver) throws RemoteException {
            MajorDataHookerService.this.addAsyncDataReceiver(receiver);
        }

        @Override
        public void removeAsyncDataReceiver(IAsyncDataReceiver receiver) throws RemoteException {
            MajorDataHookerService.this.removeAsyncDataReceiver(receiver);
        }
    };

}
