/*
 * Serves components by id from a SqliteComponentRepository, a ConfigComponentRepository of presets
 * or, when EnvInfo.isDebug() is true, a FileComponentRepository, and caches loaded ones in a
 * ComponentRegistry. initialize waits for common resources and then runs a one-time
 * ComponentSyncManager pass whose completion opens syncLatch. Only after that does it call the
 * server synchronizer. The registry and the stores are separate: clearCache and reset touch only
 * the registry, while deletion and expiry clearing change the stored records.
 */
package com.baidu.cyvoto.component.compmanager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.ConfigComponentRepository;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.FileComponentRepository;
import com.baidu.cyvoto.component.compmanager.repository.PresetComponentRepository;
import com.baidu.cyvoto.component.compmanager.repository.SqliteComponentRepository;
import com.baidu.cyvoto.component.compmanager.sync.ComponentSyncManager;
import com.baidu.cyvoto.component.compmanager.sync.ServerCompSynchronizer;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.resource.CommonResManager;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.google.gson.JsonObject;

public class ComponentManager {
    /**
     * Built from AppConfig by the context constructor; findPreset reads from it and the server
     * synchronizer also receives it.
     */
    private ComponentRepository presetRepository;// 预置组件库

    /**
     * Created only when EnvInfo.isDebug() is true; otherwise it stays null and findDebug returns
     * null for every id.
     */
    private FileComponentRepository debugRepository;// debug组件仓库

    private ComponentRepository localRepository; // Sqlite local
    // Repository

    private ComponentRepository installRepository;

    private ComponentSynchronizer synchronizer;

    private ComponentRegistry registry; // 组件注册表

    private AppConfig config;


    /**
     * Set by the first syncOnce call so later calls return without starting another
     * ComponentSyncManager.
     */
    private volatile boolean syncStarted;
    private Context context;
    /**
     * Starts at one and is counted down by the first onComplete of the one-time sync, whether it
     * succeeded or not; initialize waits on it before calling the synchronizer.
     */
    private CountDownLatch syncLatch = new CountDownLatch(1); // 同步完成，所以位置注册的组件，可否都已经全部注册完毕。


    /**
     * Sets only the preset repository, config and registry; the local repository, synchronizer and
     * context stay null, so lookups, sync and initialize need the other constructor.
     */
    public ComponentManager(ComponentRepository presetRepository, AppConfig config) {
        Component.setDirs(config.getLocalString("comp_external_install_dir"), config.getLocalString("comp_internal_install_dir"));
        this.config = config;
        this.presetRepository = presetRepository;
        this.registry = new ComponentRegistry();
    }

    public ComponentManager(Context context, AppConfig config, StatisticsService statisticsService) {
        Component.setDirs(config.getLocalString("comp_external_install_dir"), config.getLocalString("comp_internal_install_dir"));
        this.localRepository = new SqliteComponentRepository(context, config);
        this.presetRepository = new ConfigComponentRepository(config);
        this.installRepository = new PresetComponentRepository(context, config);
        if (EnvInfo.isDebug()) {
            this.debugRepository = new FileComponentRepository(context);
        }
        this.config = config;
        this.context = context;
        this.registry = new ComponentRegistry();
        this.synchronizer = new ServerCompSynchronizer(context, localRepository, presetRepository, config, statisticsService, this);
    }

    /**
     * Checks only the in-memory registry, so it is false until the component was cached through
     * loadComponent, even if the local store holds it.
     */
    public boolean hasComponent(String id) {
        return registry.contains(id);
    }

    public Component getComponent(String id) {
        return registry.get(id);
    }

    /**
     * Returns null for an empty id or a missing record; a found component is also put into the
     * registry, replacing any cached entry with that id.
     */
    public Component loadComponent(String id) {
        //loader
        return TextUtils.isEmpty(id) ? null : cacheComponent(localRepository.findComponent(id));
    }

    protected Component cacheComponent(Component component) {
        if (component == null) {
            return null;
        } else {
            registry.put(component);
            return component;
        }
    }

    public Component uncacheComponent(String id) {
        return registry.remove(id);
    }

    public boolean exists(String id) {
        return localRepository.findComponent(id) != null;
    }

    public Component findLocal(String id) {
        return localRepository.findComponent(id);
    }

    public List<Component> getAllComponents() {
        return localRepository.listComponents();
    }

    /**
     * Drops the cached entry before deleting the stored record; an empty id returns false without
     * touching either.
     */
    public boolean deleteComponent(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        } else {
            uncacheComponent(id);
            return localRepository.deleteComponent(id);
        }
    }

    public Component findPreset(String id) {
        return presetRepository.findComponent(id);
    }

    public Component findDebug(String id) {
        return debugRepository == null ? null : debugRepository.findComponent(id);
    }

    public boolean isSyncing(String id) {
        return synchronizer.isSyncing(id);
    }

    public ComponentSynchronizer getSynchronizer() {
        return synchronizer;
    }

    public void syncOnce() {
        if (!syncStarted) {//mBaseVersion 引导包完成同步操作只需要进行一次。
            syncStarted = true;
            new ComponentSyncManager(context, installRepository, localRepository, config, ComponentManager.this).addListener(new ComponentSynchronizer.SyncListener() {
                @Override
                public void onComplete(String compId, boolean success, ServerCompSynchronizer.SyncResult result) {
                    syncLatch.countDown();
                }

                @Override
                public void onProgress(String compId, int process, long count, long size) {

                }
            });//install 过一次后不需要再次install
        }
    }

    /**
     * The prepare result is ignored: syncOnce runs whether or not common resources were prepared.
     */
    public void initialize() {
        CommonResManager.getInstance().prepare(context, new CommonResManager.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                syncOnce();

                // 同步已经完成的时候，直接注册，否则，将注册的工作交付给异步来做。在同步之后就注册了在callback中。
                if (syncLatch.getCount() == 0) {
                    // Sync has already finished, so the synchronizer is called at once on this
                    // callback's thread, with no listener.
                    synchronizer.addListener(null);
                } else {
                    // A background thread blocks until the one-time sync completes; if interrupted
                    // it only prints the trace and never calls the synchronizer.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                syncLatch.await();
                                synchronizer.addListener(null);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });

    }

    /**
     * Resolves the component list again (after the config was refreshed) and queues what needs
     * downloading.
     */
    public void refreshManifest() {
        synchronizer.addListener(null);
    }

    public void saveComponent(Component component) {
        if (component == null) {
            return;
        }
        // The record is written through SqliteComponentRepository.saveRecord, so localRepository
        // must be that type, as the context constructor creates it.
        if (localRepository != null) {
            ((SqliteComponentRepository) localRepository).saveRecord(component);
        }
    }

    public void clearExpiredComponents() {
        try {
            JsonObject clearConfig = ServiceManager2.getInstance().getCompConfig().getJsonObject("clearrule");

            if (clearConfig != null && clearConfig.has("time")) {
                // The rule's time is read as a whole number and multiplied by 1000; a time of
                // 86400 yields 86400000, passed on as curTime.
                long clearTime = clearConfig.get("time").getAsInt();
                long curTime = 1000 * clearTime;

                if (localRepository != null) {

                    final ArrayList<String> expired = ((SqliteComponentRepository) localRepository).removeExpiredComponents(curTime);

                    if (expired != null && expired.size() > 0) {
                        // Record removal happens on the calling thread, while deleting each
                        // expired id's folder under the internal install dir, e.g. <dir>/<id>,
                        // runs on a new thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (String id : expired) {
                                    FileUtils2.deleteFile(new File(config.getLocalString("comp_internal_install_dir") + File.separator + id));
                                }
                            }
                        }).start();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing config or a non-numeric time, is only printed.
            e.printStackTrace();
        }

    }

    /**
     * Empties the registry only; stored records and installed files are untouched, so
     * loadComponent can cache them again.
     */
    public void clearCache() {
        registry.removeAll();
    }

    public void reset() {
        clearCache(); //roughReset
    }
}
