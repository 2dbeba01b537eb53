/*
 * Child-process ComponentManager that answers most lookups by sending action codes over the
 * "compmanager" bridge and decoding the reply. A missing or wrongly typed reply becomes false or
 * null. findLocal keeps the components it finds in componentCache, which deleteComponent and reset
 * clear. hasComponent, getComponent, uncacheComponent, clearCache and findPreset stay in this
 * process through the parent class, and loadComponent combines a bridged findLocal with the
 * inherited cacheComponent. Sync calls go through MinorCompSynchronizer, which receives the main
 * process's event callbacks through this bridge's dispatch.
 */
package com.baidu.cyvoto.component.servicebridge.compmanager;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.ComponentSynchronizer;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.ConfigComponentRepository;
import com.baidu.cyvoto.component.config.AppConfig;
import com.baidu.cyvoto.component.servicebridge.action.AbstractActionService;
import com.baidu.cyvoto.component.servicebridge.action.ActionService;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;

import java.util.List;
import java.util.Map;

/**
 * 部署在子进程中，用于向主进程请求组件数据的控制类。
 *
 */
public class MinorCompManager extends ComponentManager {
    private AbstractActionService bridge = new AbstractActionService(this, "compmanager") {
        @Override
        public byte[] dispatch(String token, int actionCode, byte[] param) {
            return handleAction(token, actionCode, param);
        }
    };
    /**
     * Keyed by component id and filled only by findLocal. Entries stay until deleteComponent
     * removes one or reset clears them all.
     */
    private Map<String, Component> componentCache = new ArrayMap<>();
    private final MinorCompSynchronizer minorSynchronizer;

    {
        // Runs after bridge is assigned, because initializers run in textual order.
        minorSynchronizer = new MinorCompSynchronizer(bridge);
    }

    public MinorCompManager(AppConfig config) {
        // The repository is built from the config alone, with no context or statistics reporter.
        super(new ConfigComponentRepository(config), config);
    }

    @Override
    public boolean exists(String param) {
        // MajorCompManager answers code 5 with exists. A null or non-Boolean reply reads as false.
        byte[] ret = bridge.invokeLocal(5, ObjectParser.objectToBytes(param));
        Object r = ObjectParser.bytesToObject(ret);
        return Boolean.class.isInstance(r) ? ((Boolean) r) : false;
    }

    @Override
    public Component findLocal(String param) {
        // An empty id returns null without a cross-process call.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        // A cache hit needs no bridge call. A miss asks the main process with code 6 and caches
        // only a Component reply, so an id that was not found is asked for again next time.
        Component c = componentCache.get(param);
        if (c == null) {
            byte[] ret = bridge.invokeLocal(6, ObjectParser.objectToBytes(param));
            Object r = ObjectParser.bytesToObject(ret);
            if (Component.class.isInstance(r)) {
                c = (Component) r;
                componentCache.put(param, c);
            }
        }
        return c;
    }

    @Override
    public List<Component> getAllComponents() {
        // Code 7 takes no data. A reply that is not a List gives null, not an empty list.
        byte[] ret = bridge.invokeNoData(7);
        Object r = ObjectParser.bytesToObject(ret);
        return List.class.isInstance(r) ? (List<Component>) r : null;
    }

    @Override
    public boolean isSyncing(String compId) {
        byte[] ret = bridge.invokeLocal(10, ObjectParser.objectToBytes(compId));
        Object r = ObjectParser.bytesToObject(ret);
        return Boolean.class.isInstance(r) ? ((Boolean) r) : false;
    }

    @Override
    public ComponentSynchronizer getSynchronizer() {
        return minorSynchronizer;
    }

    @Override
    public void syncOnce() {
        // 子进程不执行同步
    }

    @Override
    public void initialize() {
        // Asks the main process to initialize through code 12; the reply is not read.
        bridge.invokeNoData(12);
    }

    @Override
    public void saveComponent(final Component component) {
        // Sent on a pool thread, so this returns before the main process has stored the component,
        // and the reply is not read.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                bridge.invokeObject(13, ObjectParser.objectToBytes(component));
            }
        });
    }

    @Override
    public boolean deleteComponent(String param) {
        // Drops both local copies before asking the main process, so later lookups do not return
        // the deleted entry. Code 8 replies with the main process's Boolean result.
        uncacheComponent(param);
        componentCache.remove(param);
        byte[] ret = bridge.invokeLocal(8, ObjectParser.objectToBytes(param));
        Object r = ObjectParser.bytesToObject(ret);
        return Boolean.class.isInstance(r) ? ((Boolean) r) : false;
    }

    @Override
    public void clearExpiredComponents() {
        bridge.invokeNoData(14);
    }

    /**
     * Every incoming call goes to minorSynchronizer, which acts only on codes 21 and 22; the reply
     * is always null.
     */
    private byte[] handleAction(String token, int actionCode, byte[] param) {
        minorSynchronizer.handleCallback(token, actionCode, param);
        return null;
    }

    public ActionService getBridge() {
        return bridge;
    }

    @Override
    public Component loadComponent(String compId) {
        // findLocal may fetch from the main process; the result then goes to the inherited
        // cacheComponent in this process.
        return cacheComponent(findLocal(compId));
    }

    /**
     * This override and the ones after it up to findPreset only call the parent, so those lookups
     * run in this process instead of crossing the bridge.
     */
    @Override
    public boolean hasComponent(String compId) {
        return super.hasComponent(compId);
    }

    @Override
    public Component getComponent(String compId) {
        return super.getComponent(compId);
    }

    @Override
    public Component uncacheComponent(String compId) {
        return super.uncacheComponent(compId);
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public Component findPreset(String compId) {
        return super.findPreset(compId);
    }

    @Override
    public Component findDebug(String compId) {
        // Debug lookups go to the main process with code 100 each time and are not put in
        // componentCache.
        byte[] ret = bridge.invokeLocal(100, ObjectParser.objectToBytes(compId));
        Object r = ObjectParser.bytesToObject(ret);
        return Component.class.isInstance(r) ? ((Component) r) : null;
    }

    @Override
    public void reset() {
        // Clears the local lookup cache before the parent resets.
        componentCache.clear();
        super.reset();
    }
}
