/*
 * Reconciles the preset components listed by a source repository against a target repository on a
 * background AsyncTask, reporting the end of each run to one listener. startSync and addListener
 * start a new SyncTask only when none is running, so a call made during a run is dropped along
 * with its listener. The task holds a shared lock and loads the target's components into a
 * per-task map once. For each preset it then decides, by version, equality and validation, whether
 * to skip it, keep it, reassemble it or relink it. The result passed to the listener is always
 * true.
 */
package com.baidu.cyvoto.component.compmanager.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.ComponentRepository;
import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.parser.IntegrityChecker;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.PresetComponent;
import com.baidu.cyvoto.component.config.LocalStringSource;
import com.baidu.cyvoto.component.resource.SymlinkUtil;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComponentSyncManager implements ComponentSynchronizer {
    private Context context;
    private ComponentRepository sourceRepository;
    private ComponentRepository targetRepository;
    private ComponentAssembler fileFetcher;
    /**
     * Held for all of doInBackground, so two tasks never reconcile at the same time.
     */
    private Object lock = new Object();

    /**
     * The most recent task; its running flag gates new starts and is what isSynced reports.
     */
    private SyncTask syncTask;

    public ComponentSyncManager(Context context,
                                ComponentRepository sourceRepository,
                                ComponentRepository targetRepository,
                                LocalStringSource application,
                                ComponentManager componentManager) {
        this.context = context;
        this.sourceRepository = sourceRepository;
        this.targetRepository = targetRepository;
        this.fileFetcher = new ComponentAssembler(context, application, componentManager);
    }

    @Override
    public void addListener(SyncListener listener) {
        if (syncTask == null || !syncTask.isRunning()) {
            // A null id makes doInBackground process every source component.
            syncTask = new SyncTask(null, listener);
            syncTask.execute();
        }
    }

    @Override
    public void startSync(String token, SyncListener listener) {
        if (syncTask == null || !syncTask.isRunning()) {
            syncTask = new SyncTask(token, listener);
            syncTask.execute();
        }
    }

    @Override
    public boolean isSyncing(String component) {
        return false;
    }

    @Override
    public boolean isSynced() {
        // True only from onPreExecute until the end of onSyncDone of the latest task.
        return syncTask == null ? false : syncTask.isRunning();
    }

    @Override
    public synchronized void cancelSync(String component, SyncListener listener) {
    }

    private class SyncTask extends AsyncTask<String, String, Boolean> {
        private ComponentSynchronizer.SyncListener callback;
        /**
         * Set on the main thread in onPreExecute, which execute runs before returning, so a start
         * made right after execute already sees this task as running.
         */
        private AtomicBoolean running = new AtomicBoolean();
        private String id;

        // components of the target repository, keyed by id
        private Map<String, Component> cachedComponents;

        SyncTask(String id, SyncListener callback) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            running.set(true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... ids) {
            synchronized (lock) {
                // A null or empty id means a full pass; a null or empty source list ends early
                // with success.
                if (TextUtils.isEmpty(id)) {
                    List<Component> list = sourceRepository.listComponents();
                    if (list == null || list.isEmpty()) {
                        return Boolean.TRUE;
                    }

                    for (Component c : list) {
                        // Per-component results are not collected; the task reports TRUE
                        // regardless.
                        syncComponent(c);
                    }
                } else {
                    Component c = sourceRepository.findComponent(id);
                    // A null lookup result is rejected by the isInstance check at the top of
                    // syncComponent.
                    syncComponent(c);
                }
            }

            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onSyncDone(aBoolean);
        }

        protected void onSyncDone(Boolean success) {
            if (callback != null) {
                // The third argument is always null here.
                callback.onComplete(id, success, null);
            }
            // Cleared after the callback, so a startSync made from inside onComplete still sees
            // this task as running and is ignored.
            running.set(false);
        }

        public boolean isRunning() {
            return running.get();
        }

        /**
         * Returns false for non-preset components or when the target copy is newer. Returns true
         * when an equal valid copy exists or assembly fails. Otherwise it returns the result of
         * targetRepository.removeComponent.
         */
        private boolean syncComponent(Component component) {
            if (!PresetComponent.class.isInstance(component)) {
                // not a preset component, nothing need to do
                return false;
            }

            Component filed;

            if (cachedComponents == null) {
                // Built once per task on first use, then updated as components are processed, so a
                // repeated id later in the list is compared with the component just handled.
                cachedComponents = new ArrayMap<>();
                List<Component> fieldList = targetRepository.listComponents();
                if (fieldList != null) {
                    for (Component c : fieldList) {
                        cachedComponents.put(c.getID(), c);
                    }
                }
            }
            filed = cachedComponents.get(component.getID());

            // A newer target copy takes precedence, so the preset is left alone.
            if (filed != null && filed.isNewerThan(component)) {
                // current component does not need to override
                return false;
            } else if (component.equals(filed) && filed.validate()) {
                // 目标仓库中已有相同且校验通过的组件
                return true;
            } else if (!component.validate() || !IntegrityChecker.verifyComponent(component)) {
                // 组件未通过校验，重新组装
                File preset = fileFetcher.assemblePreset(((PresetComponent) component));
                // A failed assembly returns true without touching the cache or the target
                // repository.
                if (preset == null || !preset.exists()) {
                    // fail to assemble, do nothing
                    return true;
                } else {
                    // The fingerprint is generated only after the assembled file exists.
                    IntegrityChecker.generateFingerprint(component);
                    // Components without resources skip both the statistics event and the symlink
                    // step.
                    if (component.getResources() != null && component.getResources().length > 0) {
                        Map<String, Object> params = new ArrayMap<String, Object>();
                        JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
                        builder.put("comid", component.getID());
                        builder.put("compv", component.getVersion());
                        params.put("ComExtraParams", builder.build());
                        ServiceManager2.getInstance().getStatistics()
                                .onEventNALog("CompComPackageResRefCount", "CompComPackageResRefCountExt", null, params);
                        SymlinkUtil.createSymlink(context, component);
                    }
                    // From here the cache maps this id to the source component for the rest of the
                    // task.
                    boolean origDelete = targetRepository.removeComponent(component);
                    cachedComponents.put(component.getID(), component);
                    return origDelete;

                }
            } else {
                // 组件已通过校验
                if (component.getResources() != null && component.getResources().length > 0) {
                    Map<String, Object> params = new ArrayMap<String, Object>();
                    JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
                    builder.put("comid", component.getID());
                    builder.put("compv", component.getVersion());
                    params.put("ComExtraParams", builder.build());
                    ServiceManager2.getInstance().getStatistics()
                            .onEventNALog("CompComPackageResRefCount", "CompComPackageResRefCountExt", null, params);
                    SymlinkUtil.createSymlink(context, component);
                }
                // The same linking as the reassembly branch, without assembling or fingerprinting.
                boolean origDelete = targetRepository.removeComponent(component);
                cachedComponents.put(component.getID(), component);
                return origDelete;
            }
        }
    }
}
