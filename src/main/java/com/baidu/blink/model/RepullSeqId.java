/*
 * Tracks one missing sequence id, how many times it was pulled again and when the last try
 * happened. The class only stores these values, so counting and timing are up to callers.
 */
package com.baidu.blink.model;

/**
 * A missing sequence id and how often it was pulled again.
 */
public class RepullSeqId {
    private int seqId;
    /**
     * Starts at 0 and changes only through setRetryCount; nothing here caps it.
     */
    private int retryCount;
    private long lastTryTime;

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getLastTryTime() {
        return lastTryTime;
    }

    public void setLastTryTime(long lastTryTime) {
        this.lastTryTime = lastTryTime;
    }

    @Override
    public String toString() {
        return "RepullSeqId{seqId=" + seqId + ", retryCount=" + retryCount + ", lastTryTime=" + lastTryTime + "}";
    }
}
