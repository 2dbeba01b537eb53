/*
 * Connects one process to the shared process center and reports its lifecycle there. The main
 * process uses the local AppStatusCalculator stub. Other processes fetch a center binder through a
 * content provider call and register an anchor that the main process can call back into. In a
 * minor process, a failed remote call switches the app to single-process mode through a sticky
 * broadcast, which the main process handles once; the minor process then either opens the home
 * page or exits. The foreground and stopped flags set by the onProcess methods drive both that
 * choice and the delayed keep-alive binding.
 */
package com.baidu.bainuolib.sandbox.context;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.baidu.cyvoto.component.servicebridge.ServiceBridge;
import com.baidu.cyvoto.component.servicebridge.policy.RemoteMethodCaller;
import com.baidu.cyvoto.component.servicebridge.util.FatalException;
import com.baidu.cyvoto.component.servicebridge.util.ParcelableBinder;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.sandbox.MultiProcessConfig;
import com.baidu.bainuolib.util.SchemaUtils;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;

public class ProcessAttacher {

    private static final String TAG = "ProcessAttacher";

    /**
     * Cached center; getProcessCenter replaces it when its binder has died and may set it to a
     * do-nothing stub when fetching fails.
     */
    private IProcessCenter processCenter = null;

    private final int processId;

    private final String processName;

    /**
     * Set by start/resume and cleared by stop/pause; decides whether a disabled minor process
     * opens the home page or exits at once.
     */
    private boolean foreground = false;

    /**
     * Read by the delayed keep-alive task so it skips binding when a stop arrived during the
     * delay.
     */
    private boolean stopped = false;

    // 如果禁掉了多进程模式，要杀掉自己
    private boolean disabled = false;

    /**
     * Connection for the keep-alive binding; created on first bind and set back to null in
     * onProcessStop after unbinding.
     */
    private ServiceConnection keepAliveConnection = null;

    /**
     * Makes reportMemInfo report at most once per attacher.
     */
    private boolean memInfoReported = false;

    public ProcessAttacher(int processId, String processName) {
        this.processId = processId;
        this.processName = processName;
        if (ServiceBridge.getInstance().isMinorProcess()) {
            // 注册到Main进程
            getProcessCenter();
            // A failed remote call reported by RemoteMethodCaller turns off multi-process mode
            // both here and, through the broadcast, in the main process.
            RemoteMethodCaller.getInstance().addFailureListener(
                    new RemoteMethodCaller.FailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d(TAG, ServiceBridge.getInstance().getProcessName() + " Remote Method Call Failed!");
                            ServiceBridge.getInstance().setMultiProcessEnabled(false);
                            disabled = true;
                            // The broadcast is sticky, so the main process still receives it if
                            // its receiver registers after the send; the exception travels as a
                            // Serializable extra.
                            Intent intent = new Intent("com.alvatix.multiporcess.disable");
                            intent.putExtra("disable", true);
                            intent.putExtra("exception", e);
                            BDApplication.instance().sendStickyBroadcast(intent);
                            Log.d(TAG, "send DISABLE_MULTI_PROCESS_ACTION broadcast!");
                            // A process in front moves the user to the home page instead of
                            // vanishing; it exits later, when onProcessPause sees disabled.
                            if (foreground) {
                                // 跳转到Home界面
                                try {
                                    // getFastHomeFlag 0 picks the link with component and page
                                    // parameters; any other value picks the bare link.
                                    String homePage = SchemaUtils.getFastHomeFlag() == 0 ? "cyvoto://home?compid=index&comppage=index" : "cyvoto://home?";
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BDApplication.instance().startActivity(i);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.e(ex.getMessage());
                                }
                            } else {
                                // 自杀
                                killProcess();
                            }
                            if (Environment.isDebug()) {
                                Toast.makeText(BDApplication.instance(), "从进程失效", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        } else if (ServiceBridge.getInstance().isMainProcess()) {
            // 注册到Main进程自己
            getProcessCenter();
            // 监听多进程是否被禁用了
            boolean enabled = ServiceBridge.getInstance().isMultiProcessEnabled();
            // The receiver is registered only while multi-process mode is on; when it is already
            // off there is nothing to switch.
            if (enabled) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.alvatix.multiporcess.disable");
                BDApplication.instance().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Removing the sticky broadcast keeps it from being delivered again to
                        // receivers registered later.
                        context.removeStickyBroadcast(intent);
                        boolean disable = intent.getBooleanExtra("disable", false);
                        Log.d(TAG, ServiceBridge.getInstance().getProcessName() + " Received disable " + disable);
                        // The disable extra defaults to false, so a broadcast without it leaves
                        // multi-process mode enabled.
                        ServiceBridge.getInstance().setMultiProcessEnabled(!disable);
                        Exception exception = (Exception) intent.getSerializableExtra("exception");
                        MultiProcessConfig.recordFailure(context, exception);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("exception", exceptionName(exception));
                        BDApplication.instance().statisticsService().onEventNALog("MultiProcess",
                                "从进程调用失败，切换到单进程模式", null, map);
                        // Unregisters itself, so each receiver handles a single broadcast.
                        BDApplication.instance().unregisterReceiver(this);
                        if (Environment.isDebug()) {
                            Toast.makeText(BDApplication.instance(), "关闭多进程模式", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, filter);
            }
        }
    }

    /**
     * Builds the statistics label: unknow for null, a fixed name for FatalException, and otherwise
     * the message, which can itself be null.
     */
    private String exceptionName(Exception exception) {
        if (exception == null) {
            return "unknow";
        } else if (FatalException.class.isInstance(exception)) {
            return "FatalException";
        } else {
            return exception.getMessage();
        }
    }

    /**
     * Only main and component processes report. Sets foreground, clears stopped, then reports
     * START to the center through RemoteMethodCaller.
     */
    public void onProcessStart() {
        if (ServiceBridge.getInstance().isMainOrCompProcess()) {
            foreground = true;
            stopped = false;
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
                @Override
                public void call() throws RemoteException {
                    getProcessCenter().onProcessStart(processId, processName);
                }
            });
            // 启动4秒后仍未stop时绑定保活服务
            if (ServiceBridge.getInstance() != null && ServiceBridge.getInstance().isMinorProcess()) {
                // The Handler uses the calling thread's looper, so this must run on a thread that
                // has one. stopped is checked when the task runs, 4000 ms later, not when it is
                // scheduled.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            Intent intent = new Intent("com.alvatix.AppAliveKeeperService");
                            intent.setPackage("com.alvatix");
                            // Reuses an existing connection; its callbacks are empty because only
                            // the binding itself matters.
                            if (keepAliveConnection == null) {
                                keepAliveConnection = new ServiceConnection() {
                                    @Override
                                    public void onServiceConnected(ComponentName name, IBinder service) {
                                    }

                                    @Override
                                    public void onServiceDisconnected(ComponentName name) {
                                    }
                                };
                            }
                            // BIND_AUTO_CREATE creates the service if needed and keeps it running
                            // while the binding lasts.
                            BDApplication.instance().bindService(intent, keepAliveConnection, Context.BIND_AUTO_CREATE);
                        }
                    }
                }, 4 *1000);
            }
        }
    }

    /**
     * Sets stopped so a pending keep-alive task skips binding, then reports STOP. In a minor
     * process it also unbinds and clears the connection, so the next start builds a new one.
     */
    public void onProcessStop() {
        if (ServiceBridge.getInstance().isMainOrCompProcess()) {
            foreground = false;
            stopped = true;
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
                @Override
                public void call() throws RemoteException {
                    getProcessCenter().onProcessStop(processId, processName);
                }
            });
            if (ServiceBridge.getInstance().isMinorProcess()) {
                if (keepAliveConnection != null) {
                    BDApplication.instance().unbindService(keepAliveConnection);
                    keepAliveConnection = null;
                }
            }
        }
    }

    /**
     * Resume marks the process as foreground but leaves stopped unchanged.
     */
    public void onProcessResume() {
        if (ServiceBridge.getInstance().isMainOrCompProcess()) {
            foreground = true;
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
                @Override
                public void call() throws RemoteException {
                    getProcessCenter().onProcessResume(processId, processName);
                }
            });
        }
    }

    /**
     * Pause clears foreground and reports PAUSED. It is also where a minor process whose
     * multi-process mode was disabled exits.
     */
    public void onProcessPause() {
        if (ServiceBridge.getInstance().isMainOrCompProcess()) {
            foreground = false;
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
                @Override
                public void call() throws RemoteException {
                    getProcessCenter().onProcessPause(processId, processName);
                }
            });
            // 如果禁掉了多进程模式，要杀掉自己
            if (ServiceBridge.getInstance().isMinorProcess() && disabled) {
                Log.d(TAG, "Exit current process " + ServiceBridge.getInstance().getProcessName());
                killProcess();
            }
        }
    }

    /**
     * Kills this process by its own pid; System.exit follows as a second way out.
     */
    private void killProcess() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * A minor process logs its own figures, then asks the center to log the main process's, which
     * arrive under main_process_meminfo; the main process logs itself under MainProcessMemInfo.
     * The flag is set before reporting, so a failed report still counts as done.
     */
    public void reportMemInfo() {
        if (memInfoReported) {
            return;
        }
        memInfoReported = true;
        if (ServiceBridge.getInstance().isMinorProcess()) {
            logMemInfo("CompProcessMemInfo");
            RemoteMethodCaller.invokeVoid(new RemoteMethodCaller.VoidCallable() {
                @Override
                public void call() throws RemoteException {
                    getProcessCenter().updateMeminfo();
                }
            });
        } else {
            logMemInfo("MainProcessMemInfo");
        }
    }

    /**
     * Gathers Java heap figures from Runtime in bytes, proportional set sizes from the activity
     * manager, and native heap figures from Debug, then sends them as one statistics event. A
     * failed send is only printed.
     */
    static void logMemInfo(String tag) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Runtime runtime = Runtime.getRuntime();
        long maxHeap = runtime.maxMemory();
        long totalHeap = runtime.totalMemory();
        long freeHeap = runtime.freeMemory();
        map.put("maxDalvikHeap", maxHeap);
        map.put("dalvikHeapSize", totalHeap);
        map.put("dalvikFreeSize", freeHeap);
        ActivityManager am = (ActivityManager) BDApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Whenever the activity manager is available, this overwrites the Runtime maxMemory
            // value with the memory class, which Android gives in megabytes.
            map.put("maxDalvikHeap", am.getMemoryClass());
            // Asking for this pid alone yields at most one MemoryInfo, read from index 0.
            int[] pids = new int[] { Process.myPid() };
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
            if (memoryInfos != null && memoryInfos.length > 0) {
                Debug.MemoryInfo memoryInfo = memoryInfos[0];
                map.put("dalvikPss", memoryInfo.dalvikPss);
                map.put("nativePss", memoryInfo.nativePss);
                map.put("otherPss", memoryInfo.otherPss);
            }
        }
        map.put("nativeHeapSize", Debug.getNativeHeapSize());
        map.put("nativeHeapAllocatedSize", Debug.getNativeHeapAllocatedSize());
        map.put("nativeHeapFreeSize", Debug.getNativeHeapFreeSize());
        try {
            BDApplication.instance().statisticsService().onEventNALog("MultiProcess", tag, null, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent callers share one fetch. The main process uses the local stub. A
     * minor process keeps its cached center while that binder is alive and otherwise fetches
     * again, which also re-registers its anchor.
     */
    private synchronized IProcessCenter getProcessCenter() {
        if (ServiceBridge.getInstance().isMainProcess()) {
            if (this.processCenter == null) {
                this.processCenter = AppStatusCalculator.getInstance().getProcessCenterStub();
            }
            return this.processCenter;
        } else {
            if (this.processCenter == null || this.processCenter.asBinder() == null
                    || !this.processCenter.asBinder().isBinderAlive()) {
                this.processCenter = (IProcessCenter) RemoteMethodCaller.invokeNotNull(new RemoteMethodCaller.NonNullCallable() {
                    @Override
                    public Object call() throws Exception {
                        return fetchCenter();
                    }

                    public IProcessCenter fetchCenter() throws RemoteException {
                        return fetchProcessCenter();
                    }
                });
                // The result of invokeNotNull is still checked here; a null falls through to the
                // empty center.
                if (this.processCenter != null) {
                    return this.processCenter;
                }
                // 获取失败时使用空实现
                this.processCenter = new IProcessCenter.Stub() {
                    @Override
                    public Intent preLoad(Intent url, String processName) throws RemoteException {
                        return url;
                    }

                    @Override
                    public void registerProcess(IProcessAnchor anchor) throws RemoteException {
                    }

                    @Override
                    public void onProcessResume(int processId, String processName) throws RemoteException {
                    }

                    @Override
                    public void onProcessPause(int processId, String processName) throws RemoteException {
                    }

                    @Override
                    public void onProcessStart(int processId, String processName) throws RemoteException {
                    }

                    @Override
                    public void onProcessStop(int processId, String processName) throws RemoteException {
                    }

                    @Override
                    public void updateMeminfo() throws RemoteException {
                    }
                };
                return this.processCenter;
            } else {
                return this.processCenter;
            }
        }
    }

    /**
     * Asks the provider for the center binder, wrapped as a ParcelableBinder under the binder key.
     * The class loader must be set before getParcelable so the Bundle can rebuild that class. A
     * missing or dead binder yields null; a live one is wrapped and immediately given this
     * process's anchor.
     */
    @Nullable
    private IProcessCenter fetchProcessCenter() throws RemoteException {
        Bundle response = BDApplication.instance().getContentResolver().call(
                Uri.parse("content://com.alvatix.ProcessContentProvider/process"), "process", null, null);
        IProcessCenter processCenter = null;
        if (response != null) {
            response.setClassLoader(getClass().getClassLoader());
            ParcelableBinder binder = response.getParcelable("binder");
            if (binder != null) {
                IBinder processCenterBinder = binder.getBinder();
                if (processCenterBinder != null && processCenterBinder.isBinderAlive()) {
                    processCenter = IProcessCenter.Stub.asInterface(processCenterBinder);
                    if (processCenter != null) {
                        processCenter.registerProcess(anchorStub);
                    }
                }
            }
        }
        return processCenter;
    }

    /**
     * Handed to the main process through registerProcess. The main process reads the id and name
     * for its ProcessInfo and can ask this process to map an Intent.
     */
    private IProcessAnchor.Stub anchorStub = new IProcessAnchor.Stub() {

        @Override
        public int getProcessId() throws RemoteException {
            return processId;
        }

        @Override
        public String getProcessName() throws RemoteException {
            return processName;
        }

        @Override
        public Intent preLoad(Intent url) throws RemoteException {
            return BDApplication.instance().urlMap(url, true);
        }
    };

    /**
     * In the main process, takes an anchor from AppStatusCalculator.getAnchor and has that process
     * map the Intent; in a minor process, the center maps it in the main process. A missing
     * anchor, or any other process type, throws RemoteException.
     */
    public Intent preLoad2(Intent url, String processName) throws RemoteException {
        if (ServiceBridge.getInstance().isMainProcess()) {
            IProcessAnchor anchor = AppStatusCalculator.getInstance().getAnchor(processName);
            if (anchor == null) {
                throw new RemoteException();
            } else {
                return anchor.preLoad(url);
            }
        } else if (ServiceBridge.getInstance().isMinorProcess()) {
            return getProcessCenter().preLoad(url, processName);
        } else {
            throw new RemoteException();
        }
    }
}
