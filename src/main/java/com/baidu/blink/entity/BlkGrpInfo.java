/*
 * Group info reply holding the group id and member count, plus a success flag and a message id,
 * all set field by field without checks.
 */
package com.baidu.blink.entity;

import java.math.BigInteger;

/**
 * Group info reply: group id and member count.
 */
public class BlkGrpInfo {
    private String gid;
    private int memberCount;
    /**
     * Defaults to false, so an instance that was never filled reads as a failure with memberCount
     * 0.
     */
    private boolean success;
    private BigInteger msgId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public BigInteger getMsgId() {
        return msgId;
    }

    public void setMsgId(BigInteger msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "BlkGrpInfo{gid=" + gid + ", memberCount=" + memberCount + ", success=" + success + ", msgId=" + msgId + "}";
    }
}
