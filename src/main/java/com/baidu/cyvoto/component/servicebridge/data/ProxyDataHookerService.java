/*
 * Stands in for the data service inside a minor process and forwards to the main process's
 * IAsyncDataProvider, obtained from a ResultSupplier. On binding, and again in registerCallback,
 * it registers its own IAsyncDataReceiver stub so the main process can push changes back. Pushed
 * values land in local hookers, found in the same order as in the main process. Reads go to the
 * main process. Local fires are sent there with this process's name, so they reach other processes
 * but not this one. Each remote call goes through RemoteMethodCaller, and a null binder is raised
 * as CallException.
 */
package com.baidu.cyvoto.component.servicebridge.data;

import android.os.RemoteException;

import com.baidu.cyvoto.component.servicebridge.RemoteService;
import com.baidu.cyvoto.component.servicebridge.ResultSupplier;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.policy.RemoteMethodCaller;
import com.baidu.cyvoto.component.servicebridge.util.CallException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ProxyDataHookerService implements RemoteService<IAsyncDataProvider>, DataHookerService {

    /**
     * Set in bindServiceHolder; every remote call reads the binder from it at call time rather
     * than keeping one.
     */
    private ResultSupplier<IAsyncDataProvider> dataProvider;

    private final Map<String, AsyncDataHooker> asyncDataHookerMap = new ConcurrentHashMap<String, AsyncDataHooker>();

    private final AsyncDataHookerInterceptorSet interceptorSet = new AsyncDataHookerInterceptorSet();

    /**
     * Callback object the main process calls into; incoming changes are routed to the local
     * hookers.
     */
    private IAsyncDataReceiver.Stub receiverStub = new IAsyncDataReceiver.Stub() {

        @Override
        public void setValue(String tag, byte[] newValue) throws RemoteException {
            ProxyDataHookerService.this.onRemoteValue(tag, newValue);
        }

        @Override
        public void setProprtyValue(String tag, String property, byte[] newValue) throws RemoteException {
            ProxyDataHookerService.this.onRemoteProperty(tag, property, newValue);
        }

        @Override
        public String getProcessName() throws RemoteException {
            // Lets the main process identify this process so it can skip sending changes back
            // here.
            return ProxyDataHookerService.this.getProcessName();
        }
    };

    @Override
    public void bindServiceHolder(final ResultSupplier<IAsyncDataProvider> dataProvider) {
        this.dataProvider = dataProvider;
        // Registers this process as a receiver right after binding; without it the main process
        // would never push changes here.
        RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {

            @Override
            public void call() throws Exception {
                IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                if (asyncDataProvider == null) {
                    throw new CallException("Get Service Binder NULL!");
                }
                asyncDataProvider.addAsyncDataReceiver(receiverStub);
            }
        });
    }

    /**
     * 如果主进程死掉，继续设置数据
     */
    @Override
    public void registerCallback() {
        // Same registration as in bindServiceHolder, reusing receiverStub so the main process sees
        // the same binder again.
        RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {

            @Override
            public void call() throws Exception {
                IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                if (asyncDataProvider == null) {
                    throw new CallException("Get Service Binder NULL!");
                }
                asyncDataProvider.addAsyncDataReceiver(receiverStub);
            }
        });
    }

    @Override
    public Class<IAsyncDataProvider> getServiceClass() {

        return IAsyncDataProvider.class;
    }

    public byte[] getValue(final String tag) {
        // The main process resolves the tag through its own hooker lookup, so an unknown tag comes
        // back as a zero-length array.
        return RemoteMethodCaller.invokeValue(new RemoteMethodCaller.ValueCallable<byte[]>() {

            @Override
            public byte[] call() throws Exception {
                IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                if (asyncDataProvider == null) {
                    throw new CallException("Get Service Binder NULL!");
                }
                return asyncDataProvider.getValue(tag);
            }
        });
    }

    @Override
    public void registerDataHooker(AsyncDataHooker asyncDataHooker) {
        // Registers locally first, then seeds the hooker with the main process's current value for
        // its tag.
        asyncDataHookerMap.put(asyncDataHooker.getTag(), asyncDataHooker);

        byte[] value = getValue(asyncDataHooker.getTag());
        asyncDataHooker.setValue(value);
    }

    @Override
    public void addAsyncDataHookerInterceptor(AsyncDataHookerInterceptor org) {
        interceptorSet.addAsyncDataHookerInterceptor(org);
    }

    @Override
    public boolean hasRemoteDataReceiver() {
        // Always true, so DataBridge in a minor process forwards every fire without checking for
        // listeners.
        return true;
    }

    /**
     * Same lookup order as in the main process, with false marking a minor-process lookup; never
     * returns null.
     */
    private AsyncDataHooker getAsyncDataHooker(String tag) {
        AsyncDataHooker asyncDataHooker = interceptorSet.getInterceptedHooker(tag, false);
        if (asyncDataHooker == null) {
            asyncDataHooker = asyncDataHookerMap.get(tag);
        }
        if (asyncDataHooker == null) {
            asyncDataHooker = interceptorSet.getInterceptedHookerAlt(tag, false);
        }
        if (asyncDataHooker == null) {
            asyncDataHooker = AsyncDataHooker.EMPTY_HOOKER;
        }
        return asyncDataHooker;
    }

    /**
     * 数据变化的时候通知
     */
    @Override
    public void firePropertyChange(final String tag, final byte[] newValue) {
        final AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
        // the empty hooker carries its own tag, so without a real hooker send the caller's tag and value
        if (asyncDataHooker != null && asyncDataHooker != AsyncDataHooker.EMPTY_HOOKER) {
            // With a real hooker, newValue is ignored: the hooker's own tag and current getValue
            // are sent instead.
            sendHookerValue(asyncDataHooker);
        } else {
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {

                @Override
                public void call() throws Exception {
                    IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                    if (asyncDataProvider == null) {
                        throw new CallException("Get Service Binder NULL!");
                    }
                    asyncDataProvider.setPropertyChange(getProcessName(), tag, newValue);
                }
            });

        }
    }

    /**
     * 数据变化的时候通知
     */
    @Override
    public void firePropertyChange(final String tag, final String property, final byte[] newValue) {
        final AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
        if (asyncDataHooker != null && asyncDataHooker != AsyncDataHooker.EMPTY_HOOKER) {
            // Unlike the whole-value path, the passed value is sent as is; only the tag comes from
            // the hooker.
            sendHookerProperty(asyncDataHooker, property, newValue);
        } else {
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {

                @Override
                public void call() throws Exception {
                    IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                    if (asyncDataProvider == null) {
                        throw new CallException("Get Service Binder NULL!");
                    }
                    asyncDataProvider.setPropertyChang(getProcessName(), tag, property, newValue);
                }
            });
        }
    }

    /**
     * 发送属性变化
     */
    public void sendHookerValue(final AsyncDataHooker asyncDataHooker) {
        // The hooker's value is read inside the callable, so what is sent is whatever it holds
        // when the call runs.
        RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {

            @Override
            public void call() throws Exception {
                IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                if (asyncDataProvider == null) {
                    throw new CallException("Get Service Binder NULL!");
                }
                asyncDataProvider.setPropertyChange(getProcessName(), asyncDataHooker.getTag(), asyncDataHooker
                        .getValue());
            }
        });
    }

    /**
     * 发送属性变化
     */
    public void sendHookerProperty(final AsyncDataHooker asyncDataHooker, final String property, final byte[] value) {
        RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {

            @Override
            public void call() throws Exception {
                IAsyncDataProvider asyncDataProvider = (IAsyncDataProvider) dataProvider.get();
                if (asyncDataProvider == null) {
                    throw new CallException("Get Service Binder NULL!");
                }
                asyncDataProvider
                        .setPropertyChang(getProcessName(), asyncDataHooker.getTag(), property, value);
            }
        });
    }

    /**
     * Applies a change pushed by the main process; with no hooker for the tag, EMPTY_HOOKER
     * discards it.
     */
    private void onRemoteValue(String tag, byte[] newValue) {
        AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
        if (null != asyncDataHooker) {
            asyncDataHooker.setValue(newValue);
        }
    }

    /**
     * Property counterpart of onRemoteValue, routed the same way.
     */
    private void onRemoteProperty(String tag, String property, byte[] newValue) {
        AsyncDataHooker asyncDataHooker = getAsyncDataHooker(tag);
        if (null != asyncDataHooker) {
            asyncDataHooker.setProperty(property, newValue);
        }
    }

    /**
     * Name sent to the main process both with fires and through receiverStub; the main process
     * compares the two to skip the sender.
     */
    private String getProcessName() {
        return ServiceBridge.getInstance().getProcessName();
    }
}
