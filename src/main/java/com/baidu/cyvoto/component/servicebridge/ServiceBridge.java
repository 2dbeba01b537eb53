/*
 * Keeps one per-process registry that resolves named services either locally or across processes.
 * init creates the single instance and, when the process name cannot be found, locks it into
 * single-process mode. getService then branches on whether the current process is the main one or
 * a minor process. In the main process, names resolve to registered objects, provider-created
 * MajorService instances or the ActionServiceBridge lookup, and a local ISandboxServiceManager
 * stub hands their binders to other processes once setReady has been called. In a minor process,
 * names resolve to RemoteService wrappers whose DelayRemoteBinder fetches the binder from the main
 * process on first use, and binder deaths clear the cached manager or interface so the next call
 * fetches again.
 */
package com.baidu.cyvoto.component.servicebridge;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.servicebridge.action.ActionServiceBridge;
import com.baidu.cyvoto.component.servicebridge.policy.RemoteMethodCaller;
import com.baidu.cyvoto.component.servicebridge.util.FatalException;
import com.baidu.cyvoto.component.servicebridge.util.ParcelableBinder;
import com.baidu.tuan.core.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 跨进程服务的总控服务。
 */
public final class ServiceBridge implements IBinder.DeathRecipient {

    private static final String TAG = "ServiceBridge";

    /**
     * Instances added through putObject. Both resolve paths check these before providers or
     * factories, and every access runs under the instance lock.
     */
    private final Map<String, Object> objects = new ArrayMap<>();
    /**
     * Provider per service name, used only on the main process path to create a MajorService the
     * first time the name is resolved.
     */
    private final Map<String, MajorServiceProvider<? extends MajorService>> serviceProviders = new ConcurrentHashMap<>();
    /**
     * Factory per service name, used only on the minor process path to build a RemoteService
     * wrapper.
     */
    private final Map<String, BinderServiceFactory<? extends RemoteService>> binderFactories = new ConcurrentHashMap<>();
    /**
     * Cache of resolved results by name; once a name is here, later lookups return the same object
     * without consulting objects, providers or factories.
     */
    private final Map<String, Object> resolvedServices = new ArrayMap<>();
    /**
     * Starts true and can only move to false (see setMultiProcessEnabled); reads and writes also
     * synchronize on this object.
     */
    private final AtomicBoolean multiProcessEnabled = new AtomicBoolean(true);
    /**
     * Filled lazily by getProcessName; an empty string marks that the name could not be found, so
     * the lookup is not repeated.
     */
    private String processName = null;
    /**
     * Stays null until isMainProcess first runs, then caches its answer.
     */
    private Boolean mainProcessFlag = null;
    // 是否为普通进程，包括main-process / 其他独立进程
    private Boolean mainOrCompProcessFlag = null;
    /**
     * Held weakly, so getBaseContext may return null once the context is collected.
     */
    private final WeakReference<Context> contextRef;
    private ISandboxServiceManager sandboxManager;// 主进程中为本地Stub，子进程中为远程代理
    /**
     * Set by the constructor, so it stays null until init runs. The ready flag gates
     * queryRemoteServiceBinder: remote callers wait for it briefly and get null while it is false.
     */
    private static ServiceBridge instance = null;private final AtomicBoolean ready = new AtomicBoolean(false);

    public boolean isReady() {
        return ready.get();
    }

    /**
     * Sets the flag under the ready monitor and wakes threads in the timed wait of
     * queryRemoteServiceBinder, so they can continue before the 300 ms timeout.
     */
    public void setReady() {
        synchronized (ready) {
            ready.set(true);
            ready.notifyAll();
        }
    }


    /**
     * Publishes itself into instance, which is how init and getInstance see the new object.
     */
    private ServiceBridge(Context contextRef) {

        this.contextRef = new WeakReference<Context>(contextRef);
        instance = this;
    }


    /**
     * Only the first call creates the instance; later calls with another context are ignored. An
     * empty process name disables multi-process mode immediately, and that switch is one-way.
     */
    public synchronized static void init(Context context) {
        if (getInstance() == null) {
            new ServiceBridge(context);
            // 如果获取不到ProcessName，则不启用MultiProcess模式
            if (TextUtils.isEmpty(getInstance().getProcessName())) {
                getInstance().setMultiProcessEnabled(false);
            }
        }
    }

    public static ServiceBridge getInstance() {
        return instance;
    }

    public Context getBaseContext() {
        return contextRef.get();
    }

    public boolean isMultiProcessEnabled() {
        synchronized (multiProcessEnabled) {
            return multiProcessEnabled.get();
        }
    }

    /**
     * Example: current true, request false returns false and switches to single-process mode;
     * current false, request true logs a warning and returns false; a matching request returns the
     * requested value with no change.
     */
    public boolean setMultiProcessEnabled(boolean enableMultiProcess) {
        boolean result = enableMultiProcess;
        synchronized (multiProcessEnabled) {
            if (enableMultiProcess == multiProcessEnabled.get()) {
                Log.d(TAG, "setEnableMultiProcess enableMultiProcess, No change, ignore");
            } else if (!multiProcessEnabled.get()) {
                Log.w(TAG, "Cannot change Single-Process-Mode to Multi-Process-mode!!!!");
                result = false;
            } else {
                multiProcessEnabled.set(result = enableMultiProcess);
                Log.d(TAG, "Set Current Mode " + (result ? "Multi-Process-Mode" : "Single-Process-Mode"));
            }
        }

        return result;
    }

    /**
     * Compares the process name, ignoring case, with the application's processName, falling back
     * to the package name. An empty process name counts as main, so a process whose name lookup
     * failed behaves as the main process.
     */
    public boolean isMainProcess() {
        if (mainProcessFlag == null) {
            final String processName = getProcessName();
            String mainProcessName = null;

            if (getBaseContext().getApplicationInfo() != null) {
                mainProcessName = getBaseContext().getApplicationInfo().processName;
            }
            if (mainProcessName == null) {
                mainProcessName = getBaseContext().getPackageName();
            }
            if (!TextUtils.isEmpty(processName) && !processName.equalsIgnoreCase(mainProcessName)) {
                mainProcessFlag = false;
            } else {
                mainProcessFlag = true;
            }
        }
        return mainProcessFlag;

    }

    /**
     * True for the main process, an empty process name, or any name starting with the main name
     * plus ".comp", e.g. "app.pkg.comp1" for main "app.pkg". Other names give false, and
     * getService then returns null there.
     */
    public boolean isMainOrCompProcess() {
        if (mainOrCompProcessFlag == null) {
            final String processName = getProcessName();
            String mainProcessName = null;

            if (getBaseContext().getApplicationInfo() != null) {
                mainProcessName = getBaseContext().getApplicationInfo().processName;
            }
            if (mainProcessName == null) {
                mainProcessName = getBaseContext().getPackageName();
            }
            if (TextUtils.isEmpty(processName) || processName.equalsIgnoreCase(mainProcessName)
                    || processName.startsWith(mainProcessName + ".comp")) {
                mainOrCompProcessFlag = true;
            } else {
                mainOrCompProcessFlag = false;
            }
        }
        return mainOrCompProcessFlag;
    }

    /**
     * Only a ".comp"-prefixed process that is not the main one qualifies; this is the process that
     * talks to the main process over binder.
     */
    public boolean isMinorProcess() {
        return isMainOrCompProcess() && !isMainProcess();
    }

    /**
     * 获取进程名称
     */
    public String getProcessName() {
        // Matches this pid against the running app processes. A missing ActivityManager, process
        // list or matching entry yields an empty string, which is cached like a real name.
        if (processName == null) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) contextRef.get().getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                processName = "";
            } else {
                List<ActivityManager.RunningAppProcessInfo> running = mActivityManager.getRunningAppProcesses();
                if (running != null) {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : running) {
                        if (runningAppProcessInfo.pid == pid) {
                            processName = runningAppProcessInfo.processName;
                            break;
                        }
                    }
                } else {
                    processName = "";
                }
            }
            if (processName == null) processName = "";
        }
        return processName;
    }

    /**
     * 注册服务提供器，相关逻辑请参考 {@link MajorServiceProvider} 和 {@link MajorService}
     */
    public <T extends MajorService> void registerServiceProvider(String name, MajorServiceProvider<T> provider) {
        // Replaces any provider already under the same name; a name already cached in
        // resolvedServices keeps its earlier instance.
        serviceProviders.put(name, provider);
    }

    /**
     * 注册Binder服务工厂，相关逻辑请参考 {@link BinderServiceFactory} 和 {@link RemoteService}
     */
    public <T extends RemoteService> void registerBinderFactory(String name, BinderServiceFactory<T> factory) {
        binderFactories.put(name, factory);
    }

    /**
     * 为进程内同存服务直接添加实例Bean。
     */
    public synchronized void putObject(String name, Object object) {
        // An object put here is returned by both resolve paths ahead of providers and factories,
        // unless the name was already resolved and cached.
        objects.put(name, object);
    }


    @NonNull
    public synchronized ISandboxServiceManager.Stub getLocalSandboxManager() {
        // Throws on any process isMainProcess rejects. The stub is created once and reused, so on
        // the main process sandboxManager holds this Stub.
        if (!isMainProcess()) {
            throw new IllegalAccessError("Mast Running on Main Process!");
        }
        if (sandboxManager == null) {
            sandboxManager = createLocalSandboxStub();
        }
        return (ISandboxServiceManager.Stub) sandboxManager;
    }

    @Nullable
    private synchronized ISandboxServiceManager getSandboxManager() {
        // The main process answers its own requests from the local stub and does not go through
        // the content provider.
        if (isMainProcess()) {
            return getLocalSandboxManager();
        }

        // A cached remote proxy is reused only while its binder is alive.
        if (sandboxManager != null && sandboxManager.asBinder() != null && sandboxManager.asBinder().isBinderAlive()) {
            return sandboxManager;
        }

        // Clears the stale proxy first; in a minor process this nulls sandboxManager, so a failed
        // fetch leaves nothing cached.
        binderDied();
        ISandboxServiceManager newSandboxManager = RemoteMethodCaller.invokeNotNull(new RemoteMethodCaller.NonNullCallable<ISandboxServiceManager>() {
            @Override
            public ISandboxServiceManager call() throws RemoteException {
                return fetchRemoteSandboxManager();
            }
        });
        // A null fetch result makes this method return null with sandboxManager still cleared, so
        // the next call tries again.
        if (newSandboxManager == null) {
            return null;
        }

        sandboxManager = newSandboxManager;
        return sandboxManager;
    }

    /**
     * 该方法仅应该在主进程中运行
     */
    @NonNull
    private ISandboxServiceManager.Stub createLocalSandboxStub() {
        return new ISandboxServiceManager.Stub() {
            @Override
            public IBinder queryRemoteServiceBinder(String serviceCallerProcessName, final String serviceName) throws RemoteException {
                // Lookups from all callers are serialized on the ServiceBridge class lock, which
                // stays held during the readiness wait, so at most one caller waits at a time.
                synchronized (ServiceBridge.class) {
                    Log.d(TAG, "ServiceBridge " + serviceName + " Is Ready? " + ready.get());
                    // Before setReady, this waits once for up to 300 ms. The inner check under the
                    // ready monitor skips the wait if the flag flipped between the two checks.
                    if (!ready.get()) {
                        RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
                            @Override
                            public void call() throws InterruptedException {
                                synchronized (ready) {
                                    if (!ready.get()) {
                                        ready.wait(300);
                                    }
                                }
                            }
                        });
                    }
                    Log.d(TAG, "ServiceBridge serviceName " + serviceName + " Is Ready? " + ready.get());
                    // Still not ready after the wait, so the caller gets a null binder.
                    if (!ready.get()) {
                        return null;
                    }
                    Object service = getService(serviceName);
                    // Only MajorService results can cross processes; plain objects and other
                    // lookup results give null here.
                    if (!(service instanceof MajorService)) {
                        return null;
                    }
                    MajorService majorService = (MajorService) service;
                    // Reports the caller's process name to the service before handing back its
                    // binder.
                    majorService.connect(serviceCallerProcessName);
                    return majorService.asBinder();
                }
            }

            @Override
            public String getProcessName() throws RemoteException {
                return ServiceBridge.this.getProcessName();
            }

            @Override
            public int getProcessId() throws RemoteException {
                return android.os.Process.myPid();
            }

            @Override
            public void registerMinorProcess(IMinorProcess minorProcess) throws RemoteException {
                // Null or dead registrations are logged and dropped without linking.
                if (minorProcess == null || minorProcess.asBinder() == null || !minorProcess.asBinder().isBinderAlive()) {
                    Log.e(TAG, "registerProcess binder is invalidate!");
                    return;
                }
                minorProcess.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                    }
                }, 0);
            }
        };
    }

    @Nullable
    private ISandboxServiceManager fetchRemoteSandboxManager() throws RemoteException {
        // Once the weak context is gone, no manager can be fetched.
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // Asks the main process through a content provider call; the returned Bundle is read for
        // the manager binder under "BridgeBinder".
        Bundle bundle = context.getContentResolver().call(Uri.parse("content://com.alvatix.multiprocess.provider/multiprocess"), "multiProcess", null, null);
        if (bundle == null) {
            return null;
        }
        // The class loader must be set before reading the custom ParcelableBinder, or unparcelling
        // cannot find its class.
        bundle.setClassLoader(getClass().getClassLoader());

        ParcelableBinder parcelableBinder = bundle.getParcelable("BridgeBinder");
        IBinder binder = parcelableBinder != null ? parcelableBinder.getBinder() : null;
        if (binder == null) {
            return null;
        }
        ISandboxServiceManager sandboxServiceManager = ISandboxServiceManager.Stub.asInterface(binder);
        // Registers this process with the main process, then links this bridge to the binder's
        // death so binderDied clears the cached manager.
        sandboxServiceManager.registerMinorProcess(new MinorProcess());
        binder.linkToDeath(this, 0);
        return sandboxServiceManager;
    }


    @SuppressWarnings("ConstantConditions")
    private synchronized Object resolveMainProcessService(String serviceName) {

        if (!isMainOrCompProcess()) {
            return null;
        }

        // In single-process mode only already cached results are returned; nothing new is created.
        if (!isMultiProcessEnabled()) {
            return resolvedServices.get(serviceName);
        }

        // Lookup order is cache, objects, provider, then ActionServiceBridge; each non-null hit is
        // cached.
        Object service = resolvedServices.get(serviceName);
        if (service != null) {
            return service;
        }
        if ((service = objects.get(serviceName)) != null) {
            resolvedServices.put(serviceName, service);
            return service;
        }

        MajorServiceProvider<? extends MajorService> serviceProvider = serviceProviders.get(serviceName);

        if (serviceProvider == null) {
            service = ActionServiceBridge.getInstance().getService(serviceName);
            if (service != null) {
                resolvedServices.put(serviceName, service);
            }
            return service;
        }
        // A provider that returns null is not cached, so the next lookup calls it again.
        service = serviceProvider.createMajorService();
        if (service == null) {
            return null;
        }
        resolvedServices.put(serviceName, service);
        return service;
    }

    @SuppressWarnings("ConstantConditions")
    private synchronized Object resolveMinorProcessService(String serviceName) {
        // Returns null once multi-process mode is off, even for names already cached, including
        // after a failed interface build in DelayRemoteBinder.
        if (!isMainOrCompProcess() || !isMultiProcessEnabled()) {
            return null;
        }
        Object service = resolvedServices.get(serviceName);
        if (service != null) {
            return service;
        }

        if ((service = objects.get(serviceName)) != null) {
            resolvedServices.put(serviceName, service);
            return service;
        }

        BinderServiceFactory<? extends RemoteService> binderFactory = binderFactories.get(serviceName);
        if (binderFactory == null) {
            // Without a factory, the name falls back to ActionServiceBridge, as in the main
            // process.
            service = ActionServiceBridge.getInstance().getService(serviceName);
            if (service != null) {
                resolvedServices.put(serviceName, service);
            }
            return service;
        }

        // The RemoteService is cached before any binder exists. The binder is fetched lazily on
        // the first get() through DelayRemoteBinder.
        RemoteService remoteService = binderFactory.createRemoteService();
        service = remoteService;
        // The holder gets the service so it can later load the matching Stub class and call
        // registerCallback once connected.
        remoteService.bindServiceHolder(new DelayRemoteBinder<>(serviceName, remoteService));
        resolvedServices.put(serviceName, service);
        return service;
    }

    /**
     * Processes that are neither main nor minor always get null.
     */
    public synchronized Object getService(String serviceName) {
        if (isMainProcess()) {
            return resolveMainProcessService(serviceName);
        }
        if (isMinorProcess()) {
            return resolveMinorProcessService(serviceName);
        }
        return null;
    }

    /**
     * 从Main-Process获取指定Service的Binder对象.该方法不应该在主进程中运行!
     *
     * @param serviceName 服务名称
     */
    @Nullable
    private IBinder queryRemoteBinder(final String serviceName) {
        if (!isMainOrCompProcess()) {
            return null;
        }
        // In the main process this is the local stub, so the query runs in-process.
        final ISandboxServiceManager manager = getSandboxManager();
        if (manager == null) {
            return null;
        }

        // Sends this process's name so the main process can pass it to MajorService.connect.
        return RemoteMethodCaller.invokeNotNull(new RemoteMethodCaller.NonNullCallable<IBinder>() {
            @Override
            public IBinder call() throws RemoteException {
                return manager.queryRemoteServiceBinder(getProcessName(), serviceName);
            }
        });


    }


    /**
     * 该方法仅在 minor process中运行
     */
    @Override
    public synchronized void binderDied() {
        // Only a minor process drops its cached proxy; the main process keeps its local stub.
        if (isMinorProcess()) {
            sandboxManager = null;
        }
    }

    /**
     * 托管IBinder 和 IInterface 实例对象.
     */
    private class DelayRemoteBinder<T extends IInterface> implements IBinder.DeathRecipient, ResultSupplier<T> {

        /**
         * binder and interfaceInstance change together under this object's lock; a non-null binder
         * means interfaceInstance was built from it.
         */
        protected IBinder binder = null;
        private T interfaceInstance = null;
        private final String serviceName;
        private final RemoteService remoteService;

        @Nullable
        @Override
        public T get() throws RemoteException, FatalException {
            return fetchInterface();
        }

        public DelayRemoteBinder(String serviceName, RemoteService remoteService) {
            this.serviceName = serviceName;
            this.remoteService = remoteService;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public T fetchInterface() throws RemoteException, FatalException {
            // Fails fast once multi-process mode is off; nothing is cached for that state.
            if (!isMultiProcessEnabled()) {
                throw new FatalException("Current not support Multi-Process!");
            }
            synchronized (this) {
                IBinder binder = this.binder;
                // A dead binder is unlinked and replaced by a fresh query; a null query result
                // returns null and leaves the old fields untouched.
                if (binder == null || !binder.isBinderAlive()) {
                    if (binder != null) {
                        binder.unlinkToDeath(this, 0);
                    }
                    if ((binder = queryRemoteBinder(serviceName)) == null) {
                        return null;
                    }
                    binder.linkToDeath(this, 0);
                }
                // Only a newly fetched binder reaches this branch; a live cached one goes straight
                // to returning the stored interface.
                if (binder != this.binder) {
                    try {
                        Class<?> binderClass = remoteService.getServiceClass();
                        Context context = getBaseContext();

                        // Builds the proxy by reflection: the service class name plus "$Stub",
                        // then its static asInterface(IBinder).
                        Class<?> stubClass = Class.forName(binderClass.getName() + "$Stub", true, context != null ? context.getClassLoader() : null);
                        Method method = stubClass.getDeclaredMethod("asInterface", IBinder.class);
                        interfaceInstance = (T) method.invoke(null, binder);
                        // Assigned only after asInterface succeeds, so a failure leaves the
                        // previous binder in place.
                        this.binder = binder;
                        remoteService.registerCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any reflection or callback failure switches the whole bridge to
                        // single-process mode, so later fetches throw and later minor-process
                        // lookups return null.
                        setMultiProcessEnabled(false);
                        throw new FatalException(e);
                    }
                }
                return interfaceInstance;
            }
        }

        @Override
        public synchronized void binderDied() {
            Log.d(TAG, "DelayRemoteBinder binderDied " + binder);
            // A live binder was bound after the dead one and is kept.
            if (binder != null && binder.isBinderAlive()) {
                return;
            }
            // Clearing both fields makes the next get() query the main process again.
            binder = null;
            interfaceInstance = null;
        }

    }
}
