/*
 * Mutable body of a received or offline message: a notification type code, the session id, a
 * reason text, the list of BlkMessage contents, the system time, and the adata and sinfo strings.
 * BlkSidMessage and BlkSenderMessage each hold lists of these.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * A received (or offline) message body with its contents.
 */
public class BlkNtfMessage {
    private int ntfMessageType;
    private String sessionId;
    private String reason;
    /**
     * Null until set. It is stored by reference, so the caller's list and this object share
     * contents.
     */
    private List<BlkMessage> messageList;
    /**
     * Kept as a plain long; this class sets no unit or origin for it.
     */
    private long systime;
    /**
     * adata and sinfo pass through untouched; nothing here parses them.
     */
    private String adata;
    private String sinfo;

    public int getNtfMessageType() {
        return ntfMessageType;
    }

    public void setNtfMessageType(int ntfMessageType) {
        this.ntfMessageType = ntfMessageType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<BlkMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<BlkMessage> messageList) {
        this.messageList = messageList;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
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

    @Override
    public String toString() {
        return "BlkNtfMessage{ntfMessageType=" + ntfMessageType + ", sessionId=" + sessionId + ", reason=" + reason + ", messageList=" + messageList + ", systime=" + systime + ", adata=" + adata + ", sinfo=" + sinfo + "}";
    }
}
