/*
 * Groups offline counts two ways under one type code: per sender as BlKOfflineCount entries and
 * per session as BlKOfflineSidCount entries. Both lists are null until set and are stored by
 * reference.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * Offline counts by sender and by session.
 */
public class BlkOfflineCountResponse {
    /**
     * Not checked against which list is filled, so a response may carry either list, both or
     * neither.
     */
    private int type;
    private List<BlKOfflineCount> offlineCounts;
    private List<BlKOfflineSidCount> offlineSidCounts;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<BlKOfflineCount> getOfflineCounts() {
        return offlineCounts;
    }

    public void setOfflineCounts(List<BlKOfflineCount> offlineCounts) {
        this.offlineCounts = offlineCounts;
    }

    public List<BlKOfflineSidCount> getOfflineSidCounts() {
        return offlineSidCounts;
    }

    public void setOfflineSidCounts(List<BlKOfflineSidCount> offlineSidCounts) {
        this.offlineSidCounts = offlineSidCounts;
    }

    @Override
    public String toString() {
        return "BlkOfflineCountResponse{type=" + type + ", offlineCounts=" + offlineCounts + ", offlineSidCounts=" + offlineSidCounts + "}";
    }
}
