/*
 * Declares how component syncs are started, cancelled and queried, with SyncListener receiving
 * per-id progress and completion.
 */
package com.baidu.cyvoto.component.compmanager;

import com.baidu.cyvoto.component.compmanager.sync.ServerCompSynchronizer;

/**
 * 组件同步器
 *
 */
public interface ComponentSynchronizer {
    /**
     * ComponentManager calls this with a null listener after the one-time sync and from
     * refreshManifest.
     */
    void addListener(SyncListener listener);

    /**
     * 开始同步后台组件版本信息，并执行更新
     */
    void startSync(String componentId, SyncListener listener);

    /**
     * 取消同步动作
     */
    void cancelSync(String id, SyncListener listener);

    /**
     * 是否有同步操作
     */
    boolean isSyncing(String id);

    /**
     * 基包或者组件是否已经同步过本地
     */
    boolean isSynced();

    interface SyncListener {
        /**
         * 组件同步完成
         */
        void onComplete(String id, boolean upgraded, ServerCompSynchronizer.SyncResult result);

        /**
         * 同步过程返回
         */
        void onProgress(String id, int stage, long loaded, long total);
    }
}
