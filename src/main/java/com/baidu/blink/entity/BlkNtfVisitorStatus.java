/*
 * Extends BlkVisitorStatus with a reason text and the previous status code held in lastStatus.
 */
package com.baidu.blink.entity;

/**
 * A visitor status change notification.
 */
public class BlkNtfVisitorStatus extends BlkVisitorStatus {
    private String reason;
    private int lastStatus;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here, not the ones inherited from BlkVisitorStatus.
        return "BlkNtfVisitorStatus{reason=" + reason + ", lastStatus=" + lastStatus + "}";
    }
}
