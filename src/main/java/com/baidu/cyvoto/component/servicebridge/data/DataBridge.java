/*
 * Gives app code one entry point to a cross-process data bridge registered with ServiceBridge
 * under the name "DataBridge". The constructor registers the main-process implementation, or in a
 * minor process a Binder proxy factory, then fetches the service once. Each public method looks up
 * the DataHookerService again on every call and delegates to it, so the same calls work in either
 * process. When the service is unavailable, calls do nothing or return false. registerDataHooker
 * is the exception and logs an error.
 */
package com.baidu.cyvoto.component.servicebridge.data;

import android.os.Looper;
import android.os.SystemClock;

import com.baidu.cyvoto.component.servicebridge.MajorService;
import com.baidu.cyvoto.component.servicebridge.MajorServiceProvider;
import com.baidu.cyvoto.component.servicebridge.RemoteService;
import com.baidu.cyvoto.component.servicebridge.BinderServiceFactory;
import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.util.Log;

public class DataBridge {
    /**
     * Lazily created singleton, guarded by the class lock in both static methods.
     */
    private static DataBridge instance = null;

    public static synchronized void init() {
        // Always builds a new instance, running the constructor's registration again even if one
        // already exists.
        instance = new DataBridge();
    }

    public static synchronized DataBridge getInstance() {
        if (instance == null) {
            instance = new DataBridge();
        }
        return instance;
    }

    private DataBridge() {
        if (ServiceBridge.getInstance().isMainProcess()) {
            ServiceBridge.getInstance().registerServiceProvider("DataBridge", new MajorServiceProvider<MajorService>() {
                @Override
                public MajorService createMajorService() {
                    return new MajorDataHookerService();
                }
            });
            // The returned service is discarded; only the call's effect inside ServiceBridge
            // matters here.
            ServiceBridge.getInstance().getService("DataBridge");
        } else if (ServiceBridge.getInstance().isMinorProcess()) {
            // A minor process gets a proxy that forwards to the main process over Binder, not a
            // local implementation.
            ServiceBridge.getInstance().registerBinderFactory("DataBridge", new BinderServiceFactory<RemoteService>() {
                @Override
                public RemoteService createRemoteService() {
                    return new ProxyDataHookerService();
                }
            });
            ServiceBridge.getInstance().getService("DataBridge");
        }
    }

    /**
     * <strong>注意：</strong>尽量避免出现重复触发！（防重复触发)
     */
    public void firePropertyChange(String tag, byte[] newValue) {
        // Start time for the cost reported in the debug log below.
        long time = SystemClock.elapsedRealtime();
        DataHookerService mMajorDataHookerService = (DataHookerService) ServiceBridge.getInstance().getService("DataBridge");
        if (mMajorDataHookerService != null) {

            // In the main process this skips the broadcast when no minor process has registered a
            // receiver; the proxy always reports true, so a minor process always forwards.
            if (mMajorDataHookerService.hasRemoteDataReceiver()) {
                mMajorDataHookerService.firePropertyChange(tag, newValue);
            }
        }
        if (Log.isLoggable(3)) {
            Log.d("Performance", "firePropertyChange tag:" + (tag) + ",isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + (SystemClock.elapsedRealtime() - time));
        }
    }

    /**
     * <strong>注意：</strong>尽量避免出现重复触发!（防重复触发）
     */
    public void firePropertyChange(String tag, String property, byte[] newValue) {
        long time = SystemClock.elapsedRealtime();
        DataHookerService mMajorDataHookerService = (DataHookerService) ServiceBridge.getInstance().getService("DataBridge");
        if (mMajorDataHookerService != null) {
            if (mMajorDataHookerService.hasRemoteDataReceiver()) {
                mMajorDataHookerService.firePropertyChange(tag, property, newValue);
            }
        }
        if (Log.isLoggable(3)) {
            Log.d("Performance", "firePropertyChange tag:" + (tag) + ",property:" + property + ",isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()) + ",Cost:" + (SystemClock.elapsedRealtime() - time));
        }
    }

    /**
     * 注册 '异步数据请求' 监听
     */
    public void registerDataHooker(AsyncDataHooker asyncDataHooker) {
        // Unlike the fire methods, a missing service is logged as an error.
        DataHookerService mMajorDataHookerService = (DataHookerService) ServiceBridge.getInstance().getService("DataBridge");
        if (mMajorDataHookerService == null) {
            Log.e("DataBridge", "registerDataHooker IDataHookerService null!");
            return;
        }
        // Both implementations key hookers by tag, so a second hooker with the same tag replaces
        // the first.
        mMajorDataHookerService.registerDataHooker(asyncDataHooker);
    }

    /**
     * 查询时拦截器，供 主进程内部调用
     */
    public void addAsyncDataHookerInterceptor(AsyncDataHookerInterceptor interceptor) {

        DataHookerService mMajorDataHookerService = (DataHookerService) ServiceBridge.getInstance().getService("DataBridge");
        if (mMajorDataHookerService != null) {
            // Silently ignored when the service is unavailable.
            mMajorDataHookerService.addAsyncDataHookerInterceptor(interceptor);
        }
    }

    public boolean hasRemoteDataReceiver() {
        DataHookerService mMajorDataHookerService = (DataHookerService) ServiceBridge.getInstance().getService("DataBridge");
        // False when the service is unavailable.
        return mMajorDataHookerService != null && mMajorDataHookerService.hasRemoteDataReceiver();
    }
}
