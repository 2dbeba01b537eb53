/*
 * Aggregates lifecycle reports from the app's processes into app-wide resume/pause and start/stop
 * events. Processes reach it through the binder stub returned by getProcessCenterStub, and each
 * report lands in a synchronized onProcess method. That method moves a ProcessInfo between a pair
 * of sets and recomputes the matching status. A status change is delivered to the listener on the
 * main thread. Registered anchors are watched for binder death, and a dead process is cleared from
 * all four sets before both statuses are recomputed.
 */
package com.baidu.bainuolib.sandbox.context;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStatusCalculator {
    private static final String TAG = "AppStatusCalculator";
    private static AppStatusCalculator instance = null;
    private AppStatusListener listener;
    /**
     * Anchors are held in a RemoteCallbackList so getAnchor can walk them with
     * beginBroadcast/finishBroadcast; anchorInfos maps each anchor to the ProcessInfo built when
     * it registered.
     */
    private final RemoteCallbackList<IProcessAnchor> anchors = new RemoteCallbackList<IProcessAnchor>();
    private final Map<IProcessAnchor, ProcessInfo> anchorInfos = new HashMap<IProcessAnchor, ProcessInfo>();
    /**
     * The onProcess methods keep each pair (resumed/paused, started/stopped) disjoint: entering
     * one set removes the process from the other.
     */
    private final HashSet<ProcessInfo> resumedProcesses = new HashSet<ProcessInfo>();
    private final HashSet<ProcessInfo> pausedProcesses = new HashSet<ProcessInfo>();
    private final HashSet<ProcessInfo> startedProcesses = new HashSet<ProcessInfo>();
    private final HashSet<ProcessInfo> stoppedProcesses = new HashSet<ProcessInfo>();
    private final List<ProcessInfo> processList = new ArrayList<ProcessInfo>();
    /**
     * Last status sent to the listener, starting at UNKNOW; the update methods compare against it
     * so the listener hears only changes.
     */
    private final AtomicInteger resumeStatus = new AtomicInteger(ProcessState.UNKNOW);
    private final AtomicInteger startStatus = new AtomicInteger(ProcessState.UNKNOW);

    public interface AppStatusListener {
        void onAppPause();

        void onAppResume();

        void onAppStart();
        void onAppStop();
    }

    private AppStatusCalculator() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads cannot both create
     * one.
     */
    public synchronized static AppStatusCalculator getInstance() {
        if (instance == null) {
            instance = new AppStatusCalculator();
        }
        return instance;
    }

    /**
     * Not synchronized; notifyStatus reads this field once per event, so swapping listeners never
     * splits one event across two of them.
     */
    public void setListener(AppStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the anchor's id and name over binder, then links a death recipient before storing
     * anything, so a process that dies later is removed through removeProcess. linkToDeath throws
     * RemoteException when the binder is already dead; that and any failed read land in the catch,
     * and nothing is stored.
     */
    private synchronized void addProcess(final IProcessAnchor anchor) {
        try {
            final int processId = anchor.getProcessId();
            final String processName = anchor.getProcessName();
            final ProcessInfo info = new ProcessInfo(processId, processName);
            anchor.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    removeProcess(anchor, info);
                }
            }, 0);
            processList.add(info);
            anchors.register(anchor);
            anchorInfos.put(anchor, info);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG, "onNewProcessFound a illegal processAnchor!!!Ignore!!!!!!!!");
        }
    }

    /**
     * A freshly built ProcessInfo works as a lookup key because ProcessInfo compares by id and
     * name. A repeated resume is logged and changes nothing, so it sends no duplicate event.
     */
    private synchronized void onProcessResume(int processId, String processName) {
        ProcessInfo info = new ProcessInfo(processId, processName);
        if (resumedProcesses.contains(info)) {
            Log.w(TAG, "onProcessResume repeat " + processName);
        } else {
            pausedProcesses.remove(info);
            resumedProcesses.add(info);
            updateResumeStatus();
        }
    }

    /**
     * Mirror of onProcessResume: marks the process paused and takes it out of the resumed set.
     */
    private synchronized void onProcessPause(int processId, String processName) {
        ProcessInfo info = new ProcessInfo(processId, processName);
        if (pausedProcesses.contains(info)) {
            Log.w(TAG, "onProcessPause repeat " + processName);
        } else {
            resumedProcesses.remove(info);
            pausedProcesses.add(info);
            updateResumeStatus();
        }
    }

    /**
     * Same pattern on the started/stopped pair, recomputing the start status instead.
     */
    private synchronized void onProcessStart(int processId, String processName) {
        ProcessInfo info = new ProcessInfo(processId, processName);
        if (startedProcesses.contains(info)) {
            Log.w(TAG, "onProcessStart repeat " + processName);
        } else {
            stoppedProcesses.remove(info);
            startedProcesses.add(info);
            updateStartStatus();
        }
    }

    private synchronized void onProcessStop(int processId, String processName) {
        ProcessInfo info = new ProcessInfo(processId, processName);
        if (stoppedProcesses.contains(info)) {
            Log.w(TAG, "onProcessStop repeat " + processName);
        } else {
            startedProcesses.remove(info);
            stoppedProcesses.add(info);
            updateStartStatus();
        }
    }

    /**
     * Any resumed process makes the app RESUMED; only when none is resumed does a paused one make
     * it PAUSED; with both sets empty it becomes UNKNOW. Example: A resumes, B resumes, then A
     * pauses. The resumed set goes {A}, {A,B}, {B}, so the status stays RESUMED and only the first
     * step notifies.
     */
    private synchronized void updateResumeStatus() {
        int preStatus = resumeStatus.get();
        int currStatus;
        if (resumedProcesses.size() > 0) {
            currStatus = ProcessState.RESUMED;
        } else if (pausedProcesses.size() > 0) {
            currStatus = ProcessState.PAUSED;
        } else {
            currStatus = ProcessState.UNKNOW;
        }
        Log.d(TAG,
                "CurrStatus " + ProcessState.getStateName(currStatus) + " , pre status is "
                        + ProcessState.getStateName(preStatus));
        // UNKNOW is stored here, but notifyStatus has no branch for it, so reaching it fires no
        // callback.
        if (preStatus != currStatus) {
            resumeStatus.set(currStatus);
            notifyStatus(currStatus);
        }
    }

    /**
     * Same rule as updateResumeStatus over the started and stopped sets, giving START, STOP or
     * UNKNOW.
     */
    private synchronized void updateStartStatus() {
        int preStatus = startStatus.get();
        int currStatus;
        if (startedProcesses.size() > 0) {
            currStatus = ProcessState.START;
        } else if (stoppedProcesses.size() > 0) {
            currStatus = ProcessState.STOP;
        } else {
            currStatus = ProcessState.UNKNOW;
        }
        Log.d(TAG,
                "CurrStatus " + ProcessState.getStateName(currStatus) + " , pre status is "
                        + ProcessState.getStateName(preStatus));
        if (preStatus != currStatus) {
            startStatus.set(currStatus);
            notifyStatus(currStatus);
        }
    }

    /**
     * Returns the first registered anchor, or null when there is none. finishBroadcast runs even
     * when the count is zero because RemoteCallbackList requires every beginBroadcast to be paired
     * with it.
     */
    public synchronized IProcessAnchor getAnchor(String processName) {
        IProcessAnchor anchor = null;
        if (anchors.beginBroadcast() > 0) {
            anchor = anchors.getBroadcastItem(0);
        }
        anchors.finishBroadcast();
        return anchor;
    }

    /**
     * Called only from the synchronized update methods. A direct call on the main thread therefore
     * runs while this object's lock is held. From any other thread, such as a binder thread, the
     * callback is posted to the main looper and runs later without the lock.
     */
    private void notifyStatus(int status) {
        final AppStatusListener currListener = listener;
        if (currListener != null) {
            if (status == ProcessState.RESUMED) {
                Log.i(TAG, "App status resume!");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currListener.onAppResume();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            currListener.onAppResume();
                        }
                    });
                }
            } else if (status == ProcessState.PAUSED) {
                Log.i(TAG, "App status pause!");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currListener.onAppPause();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            currListener.onAppPause();
                        }
                    });
                }
            } else if (status == ProcessState.START) {
                Log.i(TAG, "App status start!");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currListener.onAppStart();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            currListener.onAppStart();
                        }
                    });
                }
            } else if (status == ProcessState.STOP) {
                Log.i(TAG, "App status stop!");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    currListener.onAppStop();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            currListener.onAppStop();
                        }
                    });
                }
            }

        }
    }

    /**
     * Runs from the death recipient. Example: with A resumed and B paused, A's death leaves only B
     * paused, so the status becomes PAUSED and onAppPause fires. If A was the only process, the
     * status becomes UNKNOW with no callback.
     */
    private synchronized void removeProcess(IProcessAnchor anchor, ProcessInfo info) {
        anchors.unregister(anchor);
        processList.remove(info);
        resumedProcesses.remove(info);
        pausedProcesses.remove(info);
        startedProcesses.remove(info);
        stoppedProcesses.remove(info);
        updateResumeStatus();
        updateStartStatus();
    }

    /**
     * Binder face of this object. Lifecycle calls go to the private synchronized methods, and
     * updateMeminfo logs this process's memory under its own tag. preLoad maps the Intent in this
     * process without using processName.
     */
    private IProcessCenter.Stub processCenterStub = new IProcessCenter.Stub() {
        @Override
        public void registerProcess(IProcessAnchor anchor) throws RemoteException {
            addProcess(anchor);
        }

        @Override
        public void onProcessResume(int processId, String processName) throws RemoteException {
            AppStatusCalculator.this.onProcessResume(processId, processName);
        }

        @Override
        public void onProcessPause(int processId, String processName) throws RemoteException {
            AppStatusCalculator.this.onProcessPause(processId, processName);
        }

        @Override
        public void onProcessStart(int processId, String processName) throws RemoteException {
            AppStatusCalculator.this.onProcessStart(processId, processName);
        }

        @Override
        public void onProcessStop(int processId, String processName) throws RemoteException {
            AppStatusCalculator.this.onProcessStop(processId, processName);
        }

        @Override
        public void updateMeminfo() throws RemoteException {
            ProcessAttacher.logMemInfo("main_process_meminfo");
        }

        @Override
        public Intent preLoad(Intent url, String processName) throws RemoteException {
            return BDApplication.instance().urlMap(url, true);
        }
    };

    @NonNull
    public IProcessCenter.Stub getProcessCenterStub() {
        return processCenterStub;
    }
}
