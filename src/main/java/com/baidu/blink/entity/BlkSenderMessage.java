/*
 * Offline messages from one sender: the sender's account and role, a hasMore indicator and the
 * BlkNtfMessage list. It can be built in one step with the four-argument constructor, or created
 * empty and filled by setters.
 */
package com.baidu.blink.entity;

import java.util.List;

/**
 * Offline messages of one sender.
 */
public class BlkSenderMessage {
    private BlkAccount blkAccount;
    private int senderRole;
    /**
     * An int rather than a boolean; this class does not interpret its values.
     */
    private int hasMore;
    private List<BlkNtfMessage> messageList;

    /**
     * Leaves every field at its default: the account and list are null, and role and hasMore are
     * 0.
     */
    public BlkSenderMessage() {
    }

    public BlkSenderMessage(BlkAccount blkAccount, int senderRole, int hasMore, List<BlkNtfMessage> messageList) {
        this.blkAccount = blkAccount;
        this.senderRole = senderRole;
        this.hasMore = hasMore;
        this.messageList = messageList;
    }

    public BlkAccount getBlkAccount() {
        return blkAccount;
    }

    public void setBlkAccount(BlkAccount blkAccount) {
        this.blkAccount = blkAccount;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(int senderRole) {
        this.senderRole = senderRole;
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
        return "BlkSenderMessage{blkAccount=" + blkAccount + ", senderRole=" + senderRole + ", hasMore=" + hasMore + ", messageList=" + messageList + "}";
    }
}
