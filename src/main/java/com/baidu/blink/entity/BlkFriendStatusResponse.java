/*
 * Pairs a list of visitor statuses with a list of agent statuses from one friend status reply.
 * Both are null until set and are stored by reference.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * Status lists of a friend status reply.
 */
public class BlkFriendStatusResponse {
    /**
     * The order is the reverse of BlkFriendResponse: visitors come first and agents second, and
     * toString follows this order.
     */
    private List<BlkVisitorStatus> vsStatList;
    private List<BlkCsrStatus> csrsStatList;

    public List<BlkVisitorStatus> getVsStatList() {
        return vsStatList;
    }

    public void setVsStatList(List<BlkVisitorStatus> vsStatList) {
        this.vsStatList = vsStatList;
    }

    public List<BlkCsrStatus> getCsrsStatList() {
        return csrsStatList;
    }

    public void setCsrsStatList(List<BlkCsrStatus> csrsStatList) {
        this.csrsStatList = csrsStatList;
    }

    @Override
    public String toString() {
        return "BlkFriendStatusResponse{vsStatList=" + vsStatList + ", csrsStatList=" + csrsStatList + "}";
    }
}
