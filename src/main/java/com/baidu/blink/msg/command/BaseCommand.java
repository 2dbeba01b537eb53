/*
 * Base for outgoing protocol commands. Each builds its packet lazily from a header and a body that
 * the subclass serializes, and carries the bookkeeping a sender uses for retries. The constructor
 * stamps the creation time and the current user's id. getPacket combines that id with msgType,
 * cmdType and compressStatus, which subclass constructors set, and caches the result. Commands
 * sort by lastSendTime, and isSentTimeOut compares that time with the retry policy's current
 * timeout.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkCompressStatus;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.net.CommandRetryPolicy;
import com.baidu.blink.utils.BlkLogUtil;

public abstract class BaseCommand implements IBLinkCommand, Comparable<BaseCommand> {
    private static final char SPACE = ' ';
    public long messageSeq;

    public long seq;

    public BLinkMsgType msgType;
    public BLinkCmdType cmdType;
    public BLinkCompressStatus compressStatus = BLinkCompressStatus.getInstance(0);
    public CommandRetryPolicy retryPolicy = new CommandRetryPolicy();
    /** 是否需要重试 */
    protected boolean isRetry = false;

    public long lastSendTime = 0;
    public long createTime = 0;

    private String mMarker;

    private boolean mCanceled;
    public long userId;

    private BLinkPacket packet;

    public long getMsgId() {
        return getPacket().packetHead.getMsgId();
    }

    public BaseCommand() {
        createTime = System.currentTimeMillis();
        User me = AccountUtil.getInstance().getNowUser();
        if (me != null) {
            // With no logged-in user, userId stays 0 and is written into the header as 0.
            userId = me.getEid();
        }
        packet = null;
    }

    @Override
    public BLinkPacket getPacket() {
        // Built only once; later changes to the type fields, userId or the data a subclass reads
        // do not reach the cached packet.
        if (packet == null) {
            BLinkPacket pkt = new BLinkPacket();
            BLinkPacketHeader packHead = new BLinkPacketHeader(userId, msgType, cmdType, compressStatus);

            byte[] body = null;
            try {
                body = createCommandBody();
            } catch (Exception e) {
                BlkLogUtil.e(BaseCommand.class.getSimpleName(), e.toString(), e);
            }
            // messageSize is set only for a non-null body; an empty array gives 0.
            if (body != null) {
                packHead.messageSize = body.length;
            }
            Message msg = new Message(body);
            pkt.message = msg;
            pkt.packetHead = packHead;
            packet = pkt;
            BlkLogUtil.i(this.getClass().getSimpleName(), "create packet, msgId:" + getMsgId());
        }
        return packet;
    }

    /**
     * 获得对应的protol字符串，在toString中调用，以展示给调试人员查看
     */
    protected String createProtolBody() {
        return "";
    }

    public void setSequence(long seq) {
        this.seq = seq;
    }

    public void cancel() {
        mCanceled = true;
    }

    public void unCancel() {
        mCanceled = false;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    /**
     * 处理失败之后的超时重试
     * @return true 终止超时重试流程，false继续下列操作
     */
    public boolean onSendFailed() {
        return false;
    }

    public boolean isBusinessReady() {
        return true;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isSentTimeOut() {
        // Example: with lastSendTime 10000 and a 5000 ms timeout, the command counts as timed out
        // once the clock passes 15000. While lastSendTime is still 0, the deadline is the timeout
        // counted from the epoch.
        return System.currentTimeMillis() > lastSendTime + retryPolicy.getCurrentTimeout();
    }

    @Override
    public String toString() {
        // Building the string also builds and caches the packet if it was not built yet.
        BLinkPacket packet = getPacket();
        return packet.packetHead.toString() + "\n" + createProtolBody();
    }

    public String toSimpleCommandDesc() {
        StringBuffer sb = new StringBuffer();
        sb.append("Seq.").append(seq).append(SPACE).append(msgType).append(SPACE).append(cmdType);
        return sb.toString();
    }

    /**
     * 添加一个标志
     */
    public void addMarker(String marker) {
        this.mMarker = marker;
    }

    @Override
    public int compareTo(BaseCommand another) {
        int result = 0;
        if (this != another) {
            if (another != null) {
                final long diff = lastSendTime - another.lastSendTime;
                // Sorts ascending by lastSendTime, and a null argument sorts after this command.
                // It takes the sign of the long difference instead of casting the difference to
                // int, which could truncate it.
                result = diff > 0 ? 1 : ((diff < 0) ? -1 : 0);
            } else {
                result = -1;
            }
        }
        return result;
    }

    abstract public byte[] createCommandBody();
}
