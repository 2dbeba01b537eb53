/*
 * Groups the two halves of a group message fetch. MsgCondition is a query fixed once its
 * constructor runs; BlkGetGrpMsgReqGidAck is a mutable answer filled by setters and AddMsg. The
 * outer class has no members of its own.
 */
package com.baidu.blink.entity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetching a group's stored messages: the query and its answer.
 */
public class BlkGetGrpMsgReqGid {

    /**
     * Which messages of group gid: at most count, newer than synctime, before lastmsg.
     */
    public static class MsgCondition {
        /**
         * The constructor is the only place these four fields are set, and only getters follow, so
         * a condition cannot change after it is built.
         */
        private String gid;
        private int count;
        private long synctime;
        private long lastmsg;

        public MsgCondition(String gid, int count, long synctime, long lastmsg) {
            this.gid = gid;
            this.count = count;
            this.synctime = synctime;
            this.lastmsg = lastmsg;
        }

        public String getGid() {
            return gid;
        }

        public int getCount() {
            return count;
        }

        public long getSynctime() {
            return synctime;
        }

        public long getLastmsg() {
            return lastmsg;
        }
    }

    /**
     * Answer to a fetch: a success flag, reason text, a more indicator, the group id, a message id
     * and the returned messages.
     */
    public static class BlkGetGrpMsgReqGidAck {
        private boolean success;
        private String reason;
        /**
         * An int rather than a boolean; its values are not interpreted here.
         */
        private int more;
        private String grpId;
        private BigInteger msgId;
        /**
         * Starts as an empty list and has no setter, so getMsgs never returns null, and a reply
         * with no messages yields an empty list.
         */
        private List<BlkGrpMsg> msgs = new ArrayList<BlkGrpMsg>();

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }

        public String getGrpId() {
            return grpId;
        }

        public void setGrpId(String grpId) {
            this.grpId = grpId;
        }

        public BigInteger getMsgId() {
            return msgId;
        }

        public void setMsgId(BigInteger msgId) {
            this.msgId = msgId;
        }

        public List<BlkGrpMsg> getMsgs() {
            return msgs;
        }

        /**
         * Appends in call order, so the list keeps the order in which messages were added;
         * duplicates are not filtered.
         */
        public void AddMsg(BlkGrpMsg msg) {
            msgs.add(msg);
        }
    }
}
