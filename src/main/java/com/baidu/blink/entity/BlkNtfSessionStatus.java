/*
 * Mutable snapshot of a session from a notification. It holds the session id and status, an
 * account with its role, a site id, a join type and action, an event id, the reason, adata and
 * sinfo texts, and a list of BlkChangeSessionNode entries for parties whose rights or states
 * changed. The class only stores these values; the meaning of each code is up to the code that
 * fills and reads it.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * State of a session as a notification reports it.
 */
public class BlkNtfSessionStatus {
    private String reason;
    private String adata;
    private String sinfo;
    /**
     * An int here, whereas PreInput keeps its eid as a String, so callers must convert between the
     * two.
     */
    private int eid;
    private String sessionId;
    /**
     * Null until set. Each node carries its own account, so this list can name parties other than
     * the account field below.
     */
    private List<BlkChangeSessionNode> changeNodes;
    private BlkAccount account;
    private int role;
    /**
     * A long here, but an int in BlkVisitor and a String in PreInput, so values passed between
     * them need converting and may not fit an int.
     */
    private long siteId;
    private int sessStatus;
    /**
     * joinType and joinAction are separate codes, and both are 0 when unset.
     */
    private int joinType;
    private int joinAction;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAdata() {
        return adata;
    }

    public void setAdata(String adata) {
        this.adata = adata;
    }

    public String getSinfo() {
        return sinfo;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<BlkChangeSessionNode> getChangeNodes() {
        return changeNodes;
    }

    public void setChangeNodes(List<BlkChangeSessionNode> changeNodes) {
        this.changeNodes = changeNodes;
    }

    public BlkAccount getAccount() {
        return account;
    }

    public void setAccount(BlkAccount account) {
        this.account = account;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public int getSessStatus() {
        return sessStatus;
    }

    public void setSessStatus(int sessStatus) {
        this.sessStatus = sessStatus;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public int getJoinAction() {
        return joinAction;
    }

    public void setJoinAction(int joinAction) {
        this.joinAction = joinAction;
    }

    @Override
    public String toString() {
        return "BlkNtfSessionStatus{reason=" + reason + ", adata=" + adata + ", sinfo=" + sinfo + ", eid=" + eid + ", sessionId=" + sessionId + ", changeNodes=" + changeNodes + ", account=" + account + ", role=" + role + ", siteId=" + siteId + ", sessStatus=" + sessStatus + ", joinType=" + joinType + ", joinAction=" + joinAction + "}";
    }
}
