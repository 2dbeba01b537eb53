/*
 * Offline messages of one session: the session id, a hasMore indicator and the BlkNtfMessage list.
 * All three are set together by the only constructor and can be changed later by setters.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * Offline messages of one session.
 */
public class BlkSidMessage {
    private String sessionId;
    private int hasMore;
    private List<BlkNtfMessage> messageList;

    /**
     * With no no-arg constructor, unlike BlkSenderMessage, every instance starts with all three
     * values supplied, though a null list is still accepted.
     */
    public BlkSidMessage(String sessionId, int hasMore, List<BlkNtfMessage> messageList) {
        this.sessionId = sessionId;
        this.hasMore = hasMore;
        this.messageList = messageList;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<BlkNtfMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<BlkNtfMessage> messageList) {
        this.messageList = messageList;
    }

    @Override
    public String toString() {
        return "BlkSidMessage{sessionId=" + sessionId + ", hasMore=" + hasMore + ", messageList=" + messageList + "}";
    }
}
