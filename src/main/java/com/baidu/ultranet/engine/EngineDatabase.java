/*
 * Keeps success and failure tallies per engine type and decides from them whether an engine should
 * be skipped. failed and succeed share one map keyed by the engine's type and create a zeroed
 * RunningStatus on first use; shouldPostpone reads the same map, and all three are synchronized on
 * this object.
 */
package com.baidu.ultranet.engine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 引擎运行状态记录（成功/失败次数）
 */

public final class EngineDatabase {

    /**
     * Maps each EngineType to its RunningStatus; entries are created lazily, so a type with no
     * recorded outcome has no entry.
     */
    private final Map engineStatus = new HashMap();

    public synchronized void failed(Engine engine) {
        RunningStatus status = (RunningStatus) engineStatus.get(engine.getType());
        if (status == null) {
            status = new RunningStatus();
            engineStatus.put(engine.getType(), status);
        }
        status.failCount++;
    }

    public synchronized void succeed(Engine engine) {
        RunningStatus status = (RunningStatus) engineStatus.get(engine.getType());
        if (status == null) {
            status = new RunningStatus();
            engineStatus.put(engine.getType(), status);
        }
        status.successCount++;
    }

    /**
     * Null is postponed and OKHTTP is not; any other type is postponed once its failure count
     * exceeds 2, e.g. after its third recorded failure, whatever its successes.
     */
    public synchronized boolean shouldPostpone(Engine engine) {
        if (engine == null) {
            return true;
        } else if (engine.getType() == EngineType.OKHTTP) {
            return false;
        } else {
            RunningStatus status = (RunningStatus) engineStatus.get(engine.getType());
            return status != null && status.failCount > 2;
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        Iterator<Map.Entry<EngineType, RunningStatus>> itr = engineStatus.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<EngineType, RunningStatus> entry = itr.next();
            RunningStatus page = entry.getValue();
            sb.append(entry.getKey()).append(" success: ")
                    .append(page == null ? 0 : page.successCount)
                    .append(", fail: ").append(page == null ? 0 : page.failCount)
                    .append('\n');
        }

        return sb.toString();
    }

    static class RunningStatus {
        public long successCount;
        public long failCount;
    }

}
