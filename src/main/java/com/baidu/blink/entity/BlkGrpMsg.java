/*
 * Mutable group message made of routing fields (group id, session id, sender and role), the
 * caller's adata, a message id, a system time and an ordered list of BlkMsgNode content items. The
 * (gid, msg) constructor builds the single-text case. The no-arg constructor and create() give an
 * empty message for setters to fill.
 */
package com.baidu.blink.entity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A group message: its text nodes, the group, the sender and the caller's extra data (adata).
 */
public class BlkGrpMsg {

    private String gid;
    private String sid;
    private String adata;
    private BlkBaseUser from;
    private int role;
    private BigInteger msgId;
    private long systemTime;
    /**
     * Starts empty so the constructor can add a node at once. setMsgNodeList swaps in the caller's
     * list by reference, and passing null makes getMsgNodeList return null.
     */
    private List<BlkMsgNode> msgNodeList = new ArrayList<BlkMsgNode>();

    public BlkGrpMsg() {
    }

    /**
     * A text message to group gid: one node of type 0 holding msg.
     */
    public BlkGrpMsg(String gid, String msg) {
        this.gid = gid;
        // Type 0 is the only node type this class creates itself. The node's timestamp is taken
        // here, when the message object is built.
        msgNodeList.add(new BlkMsgNode(0, msg));
    }

    /**
     * Same as new BlkGrpMsg(): no gid and an empty node list.
     */
    public static BlkGrpMsg create() {
        return new BlkGrpMsg();
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAdata() {
        return adata;
    }

    public void setAdata(String adata) {
        this.adata = adata;
    }

    public BlkBaseUser getFrom() {
        return from;
    }

    public void setFrom(BlkBaseUser from) {
        this.from = from;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public BigInteger getMsgId() {
        return msgId;
    }

    public void setMsgId(BigInteger msgId) {
        this.msgId = msgId;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public List<BlkMsgNode> getMsgNodeList() {
        return msgNodeList;
    }

    public void setMsgNodeList(List<BlkMsgNode> msgNodeList) {
        this.msgNodeList = msgNodeList;
    }

    @Override
    public String toString() {
        // from is null-checked before getUid, so a message with no sender prints from=null instead
        // of throwing. Nodes print through BlkMsgNode.toString as their text only, for example
        // nodes=[hi, there].
        return "BlkGrpMsg{gid=" + gid + ", from=" + (from != null ? from.getUid() : null) + ", nodes=" + msgNodeList
                + ", adata=" + adata + "}";
    }

    /**
     * One content item: its type, text and time.
     */
    public static class BlkMsgNode {
        private int mType;
        private String msg;
        private long timestamp;

        public BlkMsgNode(int mType, String msg) {
            this.mType = mType;
            this.msg = msg;
            // Wall-clock milliseconds at construction; setTimestamp can overwrite it.
            this.timestamp = System.currentTimeMillis();
        }

        public int getmType() {
            return mType;
        }

        public void setmType(int mType) {
            this.mType = mType;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            // Returns only the text and drops type and timestamp, so a list of nodes reads as
            // plain text.
            return msg;
        }
    }
}
