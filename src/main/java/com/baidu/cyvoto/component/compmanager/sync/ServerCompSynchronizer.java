/*
 * Downloads, verifies and installs components that a remote repository describes, and records them
 * in a local store. Callers hand ids, or none to mean every component, to short-lived SyncWorker
 * threads. These resolve the ids, answer at once for components already installed, register
 * listeners, and put the rest on a shared download queue with bit-flag states. A DownloadWorker
 * thread, the one held in downloadWorker, polls that queue under the same lock and picks a
 * component its download mode and the network type allow. It runs the component through
 * DownloadAttempt, then updates its state, retries or drops it, and notifies listeners on the main
 * thread.
 */
package com.baidu.cyvoto.component.compmanager.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.ComponentRepository;
import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.parser.IntegrityChecker;
import com.baidu.cyvoto.component.compmanager.repository.CompConvertException;
import com.baidu.cyvoto.component.compmanager.repository.CompPersistenceException;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.config.LocalStringSource;
import com.baidu.cyvoto.component.resource.SymlinkUtil;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.cyvoto.component.utils.Md5Utils;
import com.baidu.cyvoto.component.utils.EnvUtils;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.cyvoto.component.utils.MainThreadUtil;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Base64;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 组件下载及安装同步类
 */
public class ServerCompSynchronizer implements ComponentSynchronizer {


    private static String TAG = "comp_sync";
    //底层存储
    private ComponentRepository store;
    //云端数据
    private ComponentRepository repository;
    //下载后的组件组装操作
    private ComponentAssembler assembler;
    //组件下载器
    private ComponentDownloader downloader;
    /**
     * Used for network-type checks and for creating symlinks after install.
     */
    private Context context;

    // 下载队列及状态锁
    private final Object lock = new Object();
    // 下载队列
    private final LinkedList<Component> downloadQueue = new LinkedList<>();
    // state map
    private volatile Map<Component, Integer> stateMap = new ArrayMap<>();


    // listeners map
    private Map<Component, List<SyncListener>> listenersMap = new ArrayMap<>();

    // 下载任务
    private volatile DownloadWorker downloadWorker;

    /**
     * Statistics calls made through this field are skipped when it is null.
     */
    private StatisticsService statisticsService;
    //最高优先级的task
    private Component highPriorityComp;

    // 进行中的同步任务
    private List<SyncWorker> syncWorkers =
            Collections.synchronizedList(new ArrayList<SyncWorker>());

    private Handler handler;

    /**
     * Set by pollNextComponent when no queued component may be downloaded now, at which point the
     * worker exits; SyncWorker then starts a fresh worker even if the old thread still looks
     * alive.
     */
    private boolean queueIdle;//下载队列中没有可下载的组件

    @Override
    public void addListener(SyncListener listener) {
        SyncWorker worker = new SyncWorker(listener, false, false);
        syncWorkers.add(worker);
        worker.start();
    }

    @Override
    public void startSync(final String compid, final SyncListener listener) {
        // Queues one component as both high priority and urgent: it goes to the queue head, may
        // interrupt the running download, and pollNextComponent takes it whatever its download
        // mode or the network type.
        SyncWorker worker = new SyncWorker(listener, true, true, compid);
        syncWorkers.add(worker);
        worker.start();
    }

    @Override
    public boolean isSyncing(String id) {
        // Reports whether a component with this id sits in the download queue; the scan does not
        // take lock, and an index or null-pointer exception during it is caught, returning
        // whatever was found before it.
        boolean result = false;
        try {
            if (!downloadQueue.isEmpty() && !TextUtils.isEmpty(id)) {
                for (int index = 0; index < downloadQueue.size(); index++) {
                    Component component = downloadQueue.get(index);
                    if (component != null && component.getID().equals(id)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean isSynced() {
        // Returns true while any SyncWorker is still running or the download thread is alive.
        return !syncWorkers.isEmpty() || (downloadWorker != null && downloadWorker.isAlive());
    }

    @Override
    public void cancelSync(String id, SyncListener listener) {
        // Rejects an empty id or a null listener; a component the repository lacks is answered
        // with FAIL_NOT_FOUND directly on the caller's thread rather than posted to the main
        // thread.
        if (TextUtils.isEmpty(id) || listener == null) {
            throw new IllegalArgumentException();
        }

        Component component = repository.findComponent(id);
        if (component == null) {
            listener.onComplete(id, false, new SyncResult(SyncResult.SyncState.FAIL_NOT_FOUND, null));
            return;
        }

        // A component that validates is answered with SUC_ALREADY_EXIST on the main thread;
        // otherwise this listener is added to listenersMap and so receives that component's later
        // download results like any other registered listener.
        synchronized (listenersMap) {
            if (component.validate()) {
                notifyResult(component.getID(), new SyncResult(SyncResult.SyncState.SUC_ALREADY_EXIST, null), listener);
            } else {
                if (listener != null) {
                    List<SyncListener> listeners = listenersMap.get(component);
                    if (listeners == null) {
                        listeners = new ArrayList<>();
                        listenersMap.put(component, listeners);
                    }

                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * 同步工作者
     */
    public class SyncWorker extends Thread {

        private SyncListener listener;
        private String[] componentIds;
        private boolean highPriority;
        private boolean urgent;

        /**
         * An empty componentIds means every component in the repository; highPriority moves
         * resolved components to the queue head, and urgent marks them so they download regardless
         * of their download mode.
         */
        public SyncWorker(SyncListener listener, boolean highPriority, boolean urgent, String... componentIds) {
            this.listener = listener;
            this.componentIds = componentIds;
            this.highPriority = highPriority;
            this.urgent = urgent;
        }

        @Override
        public void run() {

            boolean added = false;

            try {

                // The whole resolve-and-enqueue step runs under lock, so it cannot interleave with
                // pollNextComponent or with the download thread's state updates.
                synchronized (lock) {
                    // 获取要下载的组件对象
                    Pair<List<Component>, List<String>> components = null;
                    // A conversion failure is reported as FAIL_SERVER_ERR, once per requested id,
                    // or once with an empty id when no ids were given.
                    try {//查找所有相关组件数据
                        components = resolveComponents(componentIds);
                    } catch (CompConvertException e) {
                        //组件配置异常
                        if (componentIds == null || componentIds.length == 0) {
                            notifyResult("", new SyncResult(SyncResult.SyncState.FAIL_SERVER_ERR, e), listener);
                        } else {
                            for (String compId : componentIds) {
                                notifyResult(compId, new SyncResult(SyncResult.SyncState.FAIL_SERVER_ERR, e), listener);
                            }
                        }
                        return;
                    }

                    List<Component> resoveList = components == null ? null : components.first;
                    List<String> unResovedList = components == null ? null : components.second;

                    // With explicit ids, each id the repository lacked gets FAIL_NOT_FOUND, and
                    // the worker stops quietly if none resolved. With no ids, a null list counts
                    // as a server error and an empty list as success, each reported once with an
                    // empty id.
                    if (componentIds != null && componentIds.length != 0) {
                        if (unResovedList != null && !unResovedList.isEmpty()) {
                            for (String failedid : unResovedList) {
                                notifyResult(failedid, new SyncResult(SyncResult.SyncState.FAIL_NOT_FOUND, null), listener);
                            }
                        }
                        if (resoveList == null || resoveList.isEmpty()) {
                            return;
                        }
                    } else {
                        if (resoveList == null) {
                            notifyResult("", new SyncResult(SyncResult.SyncState.FAIL_SERVER_ERR, null), listener);
                            return;
                        } else if (resoveList.isEmpty()) {
                            notifyResult("", new SyncResult(SyncResult.SyncState.SUC, null), listener);
                            return;
                        }
                    }


                    // Walks the list backwards so that with addFirst the head ends up in list
                    // order: for [A, B], B is added first and then A in front, giving [A, B, ...]
                    // with A left as highPriorityComp.
                    for (int index = resoveList.size() - 1; index >= 0; index--) {
                        Component component = resoveList.get(index);
                        if (component != null) {

                            boolean exist = false;

                            // A component that validates and passes the integrity check is saved
                            // to the store and answered at once instead of being queued; a save
                            // failure is answered with FAIL_PERSISTENCE.
                            synchronized (listenersMap) {
                                // 组件已正确下载并安装，无需再进行下载安装过程
                                if (component.validate() && IntegrityChecker.verifyComponent(component)) {
                                    Log.d(TAG, "[down] comp (" + component.getID()
                                            + ") is already exist, no need to download.");
                                    try {
                                        store.saveComponent(component);
                                        notifyResult(component.getID(), new SyncResult(SyncResult.SyncState.SUC_ALREADY_EXIST, null), listener);

                                        continue;
                                    } catch (CompPersistenceException e) {
                                        notifyResult(component.getID(), new SyncResult(SyncResult.SyncState.FAIL_PERSISTENCE, e), listener);

                                        continue;
                                    }
                                } else {
                                    // 记录需要通知的回调
                                    if (listener != null) {
                                        // The listener is registered before the component is
                                        // queued, so the download thread finds it when it reports
                                        // the result.
                                        List<SyncListener> listeners = listenersMap.get(component);
                                        if (listeners == null) {
                                            listeners = new ArrayList<>();
                                            listenersMap.put(component, listeners);
                                        }

                                        listeners.add(listener);
                                    }
                                }
                            }

                            // 删除已有的相同id的对象，已经存在的还是放到原来的位置
                            for (int index2 = 0; index2 < downloadQueue.size(); index2++) {
                                // An equal component already queued keeps its place; a queued
                                // entry with the same id that is not equal is removed, and index2
                                // is stepped back so the element shifted into that slot is not
                                // skipped.
                                Component queuedComponent = downloadQueue.get(index2);
                                if (queuedComponent.equals(component)) {
                                    exist = true;
                                } else if (queuedComponent.getID().equals(component.getID())) {
                                    downloadQueue.remove(queuedComponent);
                                    index2--;
                                }
                            }

                            // High priority moves the component to the head even if it was already
                            // queued; normal priority only appends it when absent.
                            if (highPriority) {
                                ServerCompSynchronizer.this.highPriorityComp = component;
                                // add to the first
                                if (exist) {
                                    downloadQueue.remove(component);
                                }

                                downloadQueue.addFirst(component);
                            } else if (!exist) {
                                downloadQueue.addLast(component);
                            }

                            Log.d(TAG, "[down] comp (" + component.getID() + ") has been added to the download queue, waiting.");

                            // The state is reset only when it is unset, waiting or succeeded, so a
                            // component being downloaded keeps its WORKING bit. A non-urgent
                            // request clears an earlier URGENT bit, turning 18 into 2.
                            if (stateMap.get(component) == null || hasState(component, STATE_WAIT) || hasState(component, STATE_SUCCEED)) {
                                stateMap.put(component, urgent ? (STATE_URGENT | STATE_WAIT)
                                        : STATE_WAIT);
                            }

                            added = true;
                        }
                    }

                    // Nothing was queued when every resolved component was already present or
                    // null, so the worker thread is left as it is.
                    if (!added) {
                        return;
                    }

                    // 优先级逻辑过滤,如果最高优先级组件当前不在下载中，则中断下载线程并重新启动
                    boolean restart = false;

                    // Interrupts the worker when the new high-priority component is not the one
                    // downloading; the interrupted worker puts its component back to waiting in
                    // its finally block.
                    if (highPriority && !hasState(highPriorityComp, STATE_WORKING) && downloadWorker != null) {
                        Log.d(TAG, "[down] shit~~~~download worker interrupt,because the current downloading comp is not the highest priority comp(" + highPriorityComp.getID() + ")");
                        downloadWorker.interrupt();
                        restart = true;
                    } else if (highPriority && downloadWorker != null) {
                        Log.d(TAG, "[down] lucky~~~keep the download worker running,because current downloading comp is the same as the highest priority comp (" + highPriorityComp.getID() + ")");
                    }

                    // 启动或重启下载工作线程
                    if (downloadWorker == null || restart || !downloadWorker.isAlive() || queueIdle) {//空闲状态下要重启下载线程
                        // A new worker starts when none exists, the old one was interrupted, it
                        // has ended, or it last found nothing to do and is exiting; the old thread
                        // then stops because it is no longer downloadWorker.
                        Log.d(TAG, "[down] new download worker start");
                        downloadWorker = new DownloadWorker();
                        downloadWorker.start();
                    }
                }

            } finally {
                // Runs after early returns too, so isSynced stops counting this worker.
                syncWorkers.remove(this);
            }

        }

    }


    public class DownloadWorker extends Thread {

        /**
         * Failed downloads of the current component in a row; it carries across loop passes and
         * returns to 0 after success, after giving up, or after any pass whose download itself
         * succeeded.
         */
        private int retryCount = 0;
        /**
         * Read by DownloadAttempt, reportDownloadCount and the finally block of run.
         */
        private Component currentComponent = null;

        /**
         * 根据当前网络状态在下载队列中查询下载目标
         */
        private Component pollNextComponent() {
            // Returns the first waiting component in queue order that may run now, or null. Urgent
            // components and mode 0 always qualify, mode 3 only when the store already holds that
            // id, and modes 1 and 2 only when the network type is at least 3. Any other mode never
            // qualifies.
            Component component = null;

            synchronized (lock) {

                // Cleared first and set again only when nothing qualifies, so SyncWorker can tell
                // the worker is about to exit.
                queueIdle = false;
                int netState = -1;
                for (Component c : downloadQueue) {
                    // 组件处理
                    if (hasState(c, STATE_WAIT)) {
                        // 下载逻辑在等待状态下的组件
                        if (hasState(c, STATE_URGENT)// 紧急下载
                                || c.getDown() == 0) {
                            component = c;
                            break;
                        }

                        if (c.getDown() == 3) {
                            // 数据库中不存在的组件不执行下载操作
                            try {
                                // A store read error is logged and the component is skipped for
                                // this poll.
                                Component comp = store.readComponent(c.getID());
                                if (comp != null) {
                                    component = c;
                                    break;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "[down] get component from database error");
                            }
                        } else {
                            // 根据网络环境决定是否下载，首次循环读取网络环境
                            if (netState < 0) {
                                // Read at most once per poll, and only when a component of a mode
                                // other than 0 or 3 is reached.
                                netState = EnvUtils.getNetworkType(context);
                            }

                            switch (c.getDown()) {
                                case 1:
                                    if (netState >= 3) {
                                        component = c;
                                    }
                                    break;

                                case 2:
                                    if (netState > 2) {
                                        component = c;
                                    }
                                    break;
                            }

                            // 找到有效组件
                            if (component != null) {
                                break;
                            }
                        }
                    }
                }
                if (component == null) {
                    queueIdle = true;//无任务时，更新空闲标识
                }
            }

            return component;
        }

        @Override
        public void run() {
            StringBuilder log = new StringBuilder();

            try {
                // Each pass handles one component. The condition order makes an interrupted or
                // replaced worker stop before it polls, and a null poll ends the thread with
                // queueIdle set.
                while (true) {
                    // 检测当前线程是否已被中断，并获取一个等待下载的组件
                    if (isInterrupted() || this != downloadWorker
                            || (currentComponent = pollNextComponent()) == null) {
                        break;
                    }

                    // The buffer is shared with DownloadAttempt, which appends error text that
                    // goes into the failure statistics.
                    log.delete(0, log.length());// 清除上一次捕获的日志

                    // 根据当前最高优先级组件设置合适的线程优先级
                    if (currentComponent == highPriorityComp) {
                        // Compared by reference, so only that exact object gets foreground
                        // priority.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);// 设置为前台线程优先级
                    } else {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);// 设置最低优先级
                    }

                    Log.d(TAG, "[down] " + currentComponent.getID() + "("
                            + currentComponent.getVersion() + ") start download from "
                            + currentComponent.getUrl());

                    // 设置当前组件下载状态
                    synchronized (lock) {
                        // 检查当前线程是否已被中断
                        if (isInterrupted()) {
                            // Checked again under lock so an interrupt issued by a SyncWorker
                            // holding lock is seen before the state becomes WORKING.
                            break;
                        }

                        // 设置当前组件的下载状态
                        int state = stateMap.get(currentComponent);
                        // Keeps only the URGENT bit and sets WORKING: 18 becomes 20, and 2 becomes
                        // 4.
                        stateMap.put(currentComponent, (state & STATE_URGENT) | STATE_WORKING);
                    }

                    // 下载文件、校验并安装
                    DownloadAttempt downloadAttempt = new DownloadAttempt(log).download();
                    // isOk is false only when this thread was interrupted during the download; the
                    // finally block then resets the component to waiting.
                    if (!downloadAttempt.isOk()) {
                        // 线程被中断
                        break;
                    }

                    boolean ok = downloadAttempt.isDownloaded();
                    boolean assembled = downloadAttempt.isAssembled();
                    boolean persisted = downloadAttempt.isPersisted();
                    IOException exception = downloadAttempt.getIoException();
                    IOException persistException = downloadAttempt.getPersistException();
                    File file = downloadAttempt.getFile();
                    long size = downloadAttempt.getFileSize();
                    long elapsedRealtime = downloadAttempt.getElapsed();
                    boolean md5valid = downloadAttempt.isMd5Ok();
                    AssemblerException assembleException = downloadAttempt.getAssembleException();

                    // 下载及安装组件过程
                    boolean finished = ok && assembled && persisted;
                    // A component is finished only when it downloaded with a matching md5,
                    // installed and was saved.
                    boolean needFail = false;
                    synchronized (lock) {
                        // Keeps URGENT and sets SUCCEED or WAIT: 20 becomes 17 on success and 18
                        // otherwise.
                        int currentState = stateMap.get(currentComponent);

                        // 设置组件下载状态
                        stateMap.put(currentComponent, currentState & STATE_URGENT | (finished ? STATE_SUCCEED : STATE_WAIT));

                        // 下载或安装失败处理
                        if (!ok) {
                            // A failed download stays queued and waiting. With the counter
                            // starting at 0, failures raise it to 1 and then 2, and the third
                            // removes the component, reports FAIL and resets the counter, so three
                            // attempts are made in all.
                            if (retryCount >= 2) {
                                downloadQueue.remove(currentComponent);
                                needFail = true;
                                retryCount = 0;
                            } else {
                                // 重试次数加1
                                retryCount++;
                            }
                        } else {
                            // Once the download itself succeeded, the component leaves the queue
                            // even when install or save failed, and the counter resets.
                            downloadQueue.remove(currentComponent);
                            retryCount = 0;
                        }
                    }

                    // 通知同步监听者
                    synchronized (listenersMap) {
                        // Each listener gets one result per pass; every outcome but FAIL_AND_RETRY
                        // removes it from the list, and i is stepped back after each removal so
                        // the next listener is not skipped.
                        List<SyncListener> listeners = listenersMap.get(currentComponent);
                        if (listeners != null && listeners.size() > 0) {
                            for (int i = 0; i < listeners.size(); i++) {
                                SyncListener listener = listeners.get(i);

                                if (finished) {
                                    notifyResult(
                                            currentComponent.getID(),
                                            new SyncResult(SyncResult.SyncState.SUC, null),
                                            listener
                                    );

                                    listeners.remove(i);
                                    i--;
                                } else if (!ok) {
                                    if (needFail) {
                                        notifyResult(
                                                currentComponent.getID(),
                                                new SyncResult(SyncResult.SyncState.FAIL, exception),
                                                listener
                                        );

                                        listeners.remove(i);
                                        i--;
                                    } else {
                                        notifyResult(
                                                currentComponent.getID(),
                                                new SyncResult(SyncResult.SyncState.FAIL_AND_RETRY, null),
                                                listener
                                        );
                                    }
                                } else if (!assembled) {
                                    notifyResult(
                                            currentComponent.getID(),
                                            new SyncResult(SyncResult.SyncState.FAIL_ASSEMBLE, persistException),
                                            listener
                                    );

                                    listeners.remove(i);
                                    i--;
                                } else {
                                    notifyResult(
                                            currentComponent.getID(),
                                            new SyncResult(SyncResult.SyncState.FAIL_PERSISTENCE, null),
                                            listener
                                    );

                                    listeners.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                    // 统计
                    long fileSize = file == null ? 0 : file.length();

                    // On success an elapsed-time event is sent with the component's version, url
                    // and downloaded size.
                    if (finished) {
                        Map<String, Object> values = new ArrayMap<>();
                        values.put("compv", currentComponent.getVersion());
                        values.put("compurl", currentComponent.getUrl());
                        values.put("success", true);
                        values.put("assemblesuc", true);
                        values.put("size", size);

                        if (statisticsService != null) {
                            statisticsService.onEventElapseNALog("CompDown", currentComponent.getID(), elapsedRealtime, values);

                            Log.d(TAG, "[stat] " + currentComponent.getID() + " download succeed, (" + fileSize
                                    + " bytes) finished in " + elapsedRealtime + "ms, compid:" + currentComponent.getID()
                                    + ", compv:" + currentComponent.getVersion() + ", size:" + size + ", compurl:" + currentComponent.getUrl());
                        }
                    } else if (!isInterrupted() && retryCount == 0 && EnvUtils.getNetworkType(context) > 0) {
                        // Failure statistics go out only when not interrupted, retryCount is 0 and
                        // the network type is positive. retryCount is 0 after the final failed
                        // download or after an install or save failure, so intermediate retries
                        // are not reported.
                        Map<String, Object> values = new ArrayMap<>();
                        values.put("compv", currentComponent.getVersion());
                        values.put("compurl", currentComponent.getUrl());
                        values.put("success", ok);
                        values.put("assemblesuc", assembled && persisted);
                        values.put("detail", log.toString());

                        // 统计md5校验失败情况
                        if (!md5valid) {
                            values.put("md5detail", "Desired:" + currentComponent.getMd5() + ", Real:" + Md5Utils.md5(file));
                        }

                        // 统计文件头内容
                        if (!ok && size > 0 && file != null) {
                            // For a failed download with a non-empty file, up to its first 512
                            // bytes are read and sent Base64-encoded; read errors are only
                            // printed.
                            FileInputStream input = null;
                            try {
                                byte[] header = new byte[512];
                                input = new FileInputStream(file);
                                int length = input.read(header);

                                if (length > 0) {
                                    // base64 传送
                                    values.put("header",
                                            Base64.encodeBytes(header, 0, length));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                StreamUtils2.closeQuietly(input);
                            }
                        }

                        // 统计安装组件时发生的异常状态
                        if (assembleException != null) {
                            values.put("errorcode", assembleException.getErrorCode());
                            values.put("errormsg", assembleException.getErrorMsg());
                        }

                        values.put("nmlog_level", "4");

                        if (statisticsService != null) {
                            statisticsService.onEventNALog("CompDown", currentComponent.getID(), null, values);

                            Log.d(TAG, "[stat] " + currentComponent.getID() + " download failed, compid:" + currentComponent.getID()
                                    + ", compv:" + currentComponent.getVersion() + ", compurl:" + currentComponent.getUrl()
                                    + ", assemblesuc:" + (assembled && persisted)
                                    + ", detail" + log.toString());
                        }
                    }

                    // 清除临时文件
                    if (file != null) {
                        // The downloaded file is removed after each pass, once statistics have
                        // read it.
                        FileUtils2.deleteFile(file);
                    }
                }

            } finally {
                if (isInterrupted()) {
                    Log.d(TAG, "[down] download worker is interrupted");
                }

                // 如果线程执行被中断，恢复组件状态为等待下载
                synchronized (lock) {
                    // A component still marked WORKING would never be polled again, since polling
                    // wants WAIT; this restores WAIT with its URGENT bit so a replacement worker
                    // can take it.
                    if (hasState(currentComponent, STATE_WORKING)) {
                        int state = stateMap.get(currentComponent);
                        stateMap.put(currentComponent, (state & STATE_URGENT) | STATE_WAIT);
                    }
                }
            }

        }

        /**
         * 上报组件下载次数
         */
        private void reportDownloadCount() {
            // Sends a CompDownCount event keyed by the component's download mode as text;
            // DownloadAttempt calls it only when the store held no record of the id.
            Map<String, Object> values = new ArrayMap<>();
            values.put("compid", currentComponent.getID());
            values.put("compv", currentComponent.getVersion());

            if (statisticsService != null) {
                statisticsService.onEventNALog("CompDownCount", String.valueOf(currentComponent.getDown()), null, values);
            }
        }

        /**
         * 上报下载进度
         */
        private void notifyProgress(final int progress, final long sofar, final long total, final Component component) {
            // Progress is delivered through the main-thread handler; a component with no listener
            // list is dropped there.
            if (component != null) {
                MainThreadUtil.runOnHandler(new Runnable() {
                    @Override
                    public void run() {
                        List<SyncListener> listenerCopies = new ArrayList<>();
                        synchronized (listenersMap) {
                            List<SyncListener> listeners = listenersMap.get(component);
                            if (listeners == null) {
                                return;
                            }

                            for (int i = 0, len = listeners.size(); i < len; i++) {
                                listenerCopies.add(listeners.get(i));
                            }
                        }
                        //进度通知使用复制集合，决不与一般回调同步阻塞
                        for (int i = 0, len = listenerCopies.size(); i < len && i < listenerCopies.size(); i++) {
                            listenerCopies.get(i).onProgress(component.getID(), progress, sofar, total);
                        }
                    }
                }, handler);
            }
        }

        /**
         * Holds the outcome of one download, verify and install pass over currentComponent;
         * download fills the fields and run reads them through the getters.
         */
        private class DownloadAttempt {
            private File file;

            private boolean ok;

            private long elapsed;

            private boolean md5Ok;

            private IOException ioException;

            private AssemblerException assembleException;

            private long fileSize;

            private boolean downloaded;

            private boolean assembled;

            private boolean persisted;

            private IOException persistException;

            /**
             * Starts from currentComponent.isPackageTypeOne(), is passed to the downloader, and
             * allows one extra full attempt after an AssemblerException.
             */
            private boolean isRetry = false;

            private StringBuilder log;

            public DownloadAttempt(StringBuilder log) {
                this.log = log;
                this.isRetry = currentComponent.isPackageTypeOne();
            }

            boolean isOk() {
                return ok;
            }


            public long getElapsed() {
                return elapsed;
            }

            public File getFile() {
                return file;
            }

            public boolean isMd5Ok() {
                return md5Ok;
            }

            public IOException getIoException() {
                return ioException;
            }

            public AssemblerException getAssembleException() {
                return assembleException;
            }

            public long getFileSize() {
                return fileSize;
            }

            public boolean isDownloaded() {
                return downloaded;
            }

            public boolean isAssembled() {
                return assembled;
            }

            public boolean isPersisted() {
                return persisted;
            }

            public IOException getPersistException() {
                return persistException;
            }

            /**
             * 下载、校验并安装组件。
             *
             * 安装失败且标志为真时，清除标志并删除已下载文件后重新下载一次。
             */
            public DownloadAttempt download() {
                // Holds the start timestamp until the download returns, then the duration.
                elapsed = SystemClock.elapsedRealtime();

                file = null;
                md5Ok = false;
                ioException = null;
                assembleException = null;

                try {
                    // Downloader progress is forwarded to listeners through notifyProgress.
                    file = downloader.download(currentComponent, new ComponentDownloader.ProgressListener() {
                        @Override
                        public void onProgress(int progress, long sofar, long total) {
                            notifyProgress(progress, sofar, total, currentComponent);
                        }

                    }, isRetry);

                    elapsed = SystemClock.elapsedRealtime() - elapsed;

                    // 文件校验
                    md5Ok = verifyFile(currentComponent, file);

                    // verifyFile throws on a null file or a failed hash computation; that lands in
                    // the generic catch with md5Ok still false.
                    if (!md5Ok) {
                        log.append("invalid md5！！！");
                    }
                } catch (InterruptedIOException e) {
                    // Only an interrupt of this worker aborts the attempt with ok false; an
                    // InterruptedIOException without that flag falls through as an ordinary failed
                    // download with file still null.
                    if (isInterrupted()) {
                        Log.e(TAG, "Thread interrupted by itself: " + e.getMessage(), e);
                        ok = false;

                        return this;
                    } else {
                        Log.e(TAG, "Catch thread interrupte: " + e.getMessage(), e);
                    }
                } catch (IOException e) {
                    log.append(e.getMessage()).append("\n").append(android.util.Log.getStackTraceString(e));
                    Log.e(TAG, e.getMessage(), e);
                    // Only an IOException is kept for the FAIL result; other exceptions survive
                    // only in the log text.
                    ioException = e;
                } catch (Exception e) {
                    log.append(e.getMessage()).append("\n").append(android.util.Log.getStackTraceString(e));
                    Log.e(TAG, e.getMessage(), e);
                }

                // fileSize is -1 when nothing was downloaded, which keeps the header capture in
                // run from opening a file.
                fileSize = file == null ? -1 : file.length();
                downloaded = file != null && md5Ok;

                // 安装
                assembled = false;
                persisted = false;
                persistException = null;

                if (downloaded) {
                    try {
                        // install returning false leaves assembled false without an exception,
                        // which run reports as FAIL_ASSEMBLE.
                        assembled = assembler.install(file, currentComponent);

                        if (assembled) {
                            // generate fingerprint
                            IntegrityChecker.generateFingerprint(currentComponent);

                            // Read before saveComponent, so it tells whether an earlier record
                            // existed.
                            boolean isUpgrade = store.readComponent(currentComponent.getID()) != null;

                            // report download count
                            if (!isUpgrade) {
                                reportDownloadCount();
                            }

                            //统计组件资源信息
                            if (currentComponent.getResources() != null && currentComponent.getResources().length > 0) {
                                // For components that carry resources, a reference-count event
                                // goes through the global statistics service and symlinks are
                                // created for the component.
                                final Map<String, Object> MapExtraParams = new ArrayMap<>();
                                JsonUtils.JsonObjectBuilder extraParams = JsonUtils.newBuilder();
                                extraParams.put("comid", currentComponent.getID());
                                extraParams.put("compv", currentComponent.getVersion());
                                MapExtraParams.put("ComExtraParams", extraParams.build());
                                ServiceManager2.getInstance().getStatistics()
                                        .onEventNALog("CompComPackageResRefCount",
                                                "CompComPackageResRefCountExt",
                                                null,
                                                MapExtraParams);

                                SymlinkUtil.createSymlink(context, currentComponent);
                            }

                            // save component
                            persisted = store.saveComponent(currentComponent);

                            // Older versions are cleared only after the new record is saved.
                            if (persisted) {
                                // clear the older version of current component
                                assembler.clearOldVersions(currentComponent);
                            }
                        }
                    } catch (AssemblerException e) {
                        assembleException = e;
                        log.append(e.getMessage()).append("\n").append(android.util.Log.getStackTraceString(e));

                        // With the flag set, the file is deleted and download runs again from the
                        // start with the flag cleared, so the recursion goes at most one level and
                        // the second pass's results replace this one's.
                        if (isRetry) {
                            // 重置状态
                            isRetry = false;

                            // 重试
                            if (file != null) {
                                FileUtils2.deleteFile(file);
                            }
                            return download();
                        }
                    } catch (CompPersistenceException e) {
                        // A save failure is recorded as an assembler error code so the failure
                        // statistics carry an errorcode.
                        assembleException = new AssemblerException(AssembleError.ERROR_SAVE_TO_DATABASE);
                        log.append(e.getMessage()).append("\n").append(android.util.Log.getStackTraceString(e));

                        if (EnvInfo.isDebug()) {
                            Log.e(TAG, "comp save failed, " + e.getMessage(), e);
                        }
                    } catch (IOException e) {
                        // The only place persistException is set; run passes it along with
                        // FAIL_ASSEMBLE.
                        assembleException = new AssemblerException(AssembleError.ERROR_UNKNOWN);
                        persistException = e;
                        log.append(e.getMessage()).append("\n").append(android.util.Log.getStackTraceString(e));

                        if (EnvInfo.isDebug()) {
                            Log.e(TAG, "comp assemble failed, " + e.getMessage(), e);
                        }
                    } catch (Exception e) {
                        assembleException = new AssemblerException(AssembleError.ERROR_UNKNOWN);
                        log.append(e.getMessage()).append("\n").append(android.util.Log.getStackTraceString(e));

                        if (EnvInfo.isDebug()) {
                            Log.e(TAG, "comp assemble failed, " + e.getMessage(), e);
                        }
                    }
                }

                // Every path except a self-interrupt ends with ok true, even when the download or
                // install failed.
                ok = true;

                return this;
            }
        }
    }


    /**
     * 同步结果类
     */
    public static class SyncResult implements Serializable {

        public enum SyncState implements Serializable {
            SUC_ALREADY_EXIST,// 已经存在
            SUC,// 下载和安装均成功
            FAIL,// 下载失败
            FAIL_AND_RETRY,// 失败但重试
            FAIL_ASSEMBLE,// 安装失败
            FAIL_PERSISTENCE,// 持久化失败
            FAIL_NOT_FOUND,//未找到
            FAIL_SERVER_ERR,// 服务器错误
        }

        /**
         * SUC and SUC_ALREADY_EXIST count as success; every FAIL value counts as failure.
         */
        public boolean isSuccess() {
            return SyncState.SUC == syncState || SyncState.SUC_ALREADY_EXIST == syncState;
        }

        /**
         * error may be null for results that carry no exception.
         */
        SyncResult(SyncState syncState, Exception error) {
            this.syncState = syncState;
            this.error = error;
        }

        private SyncState syncState;

        //错误，可能为null
        private Exception error;

        public SyncState getSyncState() {
            return syncState;
        }

        public Exception getError() {
            return error;
        }
    }

    /**
     * Posts onComplete to the main-thread handler, so results arrive later on that thread; a null
     * listener or result is ignored.
     */
    private void notifyResult(final String id, final SyncResult result, final SyncListener listener) {
        if (listener != null && result != null) {
            MainThreadUtil.runOnHandler(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(id, result.isSuccess(), result);
                }
            }, handler);
        }
    }

    /**
     * The assembler and downloader are built from remoteConfig, and the handler is bound to the
     * main looper, so posted result and progress callbacks run on the main thread.
     */
    public ServerCompSynchronizer(Context context,
                                  ComponentRepository store,
                                  ComponentRepository repository,
                                  LocalStringSource remoteConfig,
                                  StatisticsService statisticsService, ComponentManager package_manager) {
        this.context = context;
        this.store = store;
        this.repository = repository;
        this.statisticsService = statisticsService;
        this.assembler = new ComponentAssembler(context, remoteConfig, package_manager);
        this.downloader = new ComponentDownloader(remoteConfig);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * URGENT may be combined with one of the other flags; for example 16|2 = 18 means urgent and
     * waiting.
     */
    private static final int STATE_SUCCEED = 1;
    private static final int STATE_WAIT = 2;
    private static final int STATE_WORKING = 4;
    private static final int STATE_URGENT = 16;

    /**
     * With no ids, first is the repository's full list and second is null. Otherwise each
     * non-empty id goes to first if found or to second if not; a list stays null until it gets an
     * entry, so all-empty ids yield two nulls.
     */
    public Pair<List<Component>, List<String>> resolveComponents(String[] componentIds) throws CompConvertException {

        List<Component> result = null;
        List<String> ids = null;

        // 获取所有可用组件
        if (componentIds == null || componentIds.length == 0) {
            result = repository.loadAllComponents();
        } else {
            for (String id : componentIds) {
                if (!TextUtils.isEmpty(id)) {
                    // 查找对应id的组件
                    Component c = repository.readComponent(id);
                    if (c == null) {
                        if (ids == null) {
                            ids = new ArrayList<>();
                        }
                        ids.add(id);
                    } else {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(c);
                    }
                }
            }
        }

        return new Pair<>(result, ids);
    }

    /**
     * 判断组件的对应状态
     */
    public boolean hasState(Component comp, int state) {
        // Tests that every bit of state is set, and gives false for a null comp: for 18,
        // STATE_WAIT gives (18&2)==2, true, while STATE_WORKING gives (18&4)==0, false.
        if (comp == null)
            return false;

        return (stateMap.get(comp) & state) == state;
    }


    /**
     * 验证文件md5值
     */
    private boolean verifyFile(Component component, File file) throws Exception {

        // Null arguments throw IllegalArgumentException, an empty file or a missing expected md5
        // gives false, and a failed hash computation throws.
        if (file == null || component == null) {
            throw new IllegalArgumentException();
        }

        if (file.length() <= 0 || TextUtils.isEmpty(component.getMd5())) {
            return false;
        }

        String md5 = Md5Utils.md5(file);
        if (md5 == null) {
            throw new Exception("fail to verify file:" + file.getAbsolutePath());
        }

        boolean ok;

        // Paths ending in 7z are checked against the component's separate 7z checksum; all others
        // against its main md5.
        if (file.getAbsolutePath().endsWith("7z")) {
            ok = component.getMd57z().equals(md5);
        } else {
            ok = component.getMd5().equals(md5);
        }

        if (!ok) {
            Log.e(TAG, "[down] fail to match " + component.getID() + " md5, " + md5 + " / " + component.getMd5());
        }

        return ok;
    }
}
