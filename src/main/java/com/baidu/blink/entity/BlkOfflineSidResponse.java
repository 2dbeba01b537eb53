/*
 * Holds offline messages fetched by session in two groupings: per session as BlkSidMessage and per
 * sender as BlkSenderMessage. Both are given at construction and can be replaced by setters.
 */
package com.baidu.blink.entity;

import com.baidu.blink.msg.protocol.BLinkCmdType;
import java.util.List;

/**
 * Offline messages fetched by session, grouped by session and by sender.
 */
public class BlkOfflineSidResponse {
    /**
     * Public and never set by this class, so it stays null unless a caller assigns it; toString
     * leaves it out.
     */
    public BLinkCmdType cmdType;
    private List<BlkSidMessage> sidMessages;
    private List<BlkSenderMessage> senderMessages;

    public BlkOfflineSidResponse(List<BlkSidMessage> sidMessages, List<BlkSenderMessage> senderMessages) {
        this.sidMessages = sidMessages;
        this.senderMessages = senderMessages;
    }

    public List<BlkSidMessage> getSidMessages() {
        return sidMessages;
    }

    public void setSidMessages(List<BlkSidMessage> sidMessages) {
        this.sidMessages = sidMessages;
    }

    public List<BlkSenderMessage> getSenderMessages() {
        return senderMessages;
    }

    public void setSenderMessages(List<BlkSenderMessage> senderMessages) {
        this.senderMessages = senderMessages;
    }

    @Override
    public String toString() {
        return "BlkOfflineSidResponse{sidMessages=" + sidMessages + ", senderMessages=" + senderMessages + "}";
    }
}
