/*
 * Unpacks a poll response body made of several sub-packets, each prefixed by a BLinkZlibHeader,
 * into standalone BLinkPacket objects and a list of their sequence ids. parseData walks the body
 * one header at a time. For each sub-packet it clones the source packet's header and overrides the
 * type, size, message id, user id and sequence id from the sub-header. Callers then read
 * getExtraPackets and getSeqIds.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkZlibHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PollMsgResponse extends BLinkBaseResponse {
    private static final String TAG = PollMsgResponse.class.getSimpleName();
    private List<BLinkPacket> extraPackets = new ArrayList<BLinkPacket>();
    private List<Integer> seqIds = new ArrayList<Integer>();

    /**
     * 将zipBody中压入的消息包解析出来，并写入到extraPackets中
     */
    @Override
    protected void parseData(byte[] body) {
        BlkLogUtil.i(TAG, "parser ex heart data");
        // Both lists are cleared first so one parse never mixes in results from an earlier body; a
        // null body leaves them empty.
        seqIds.clear();
        extraPackets.clear();
        if (!isSuccess() || body == null) {
            return;
        }

        /**
         * 遍历包体中的每一个子包
         */
        int i = 0;
        // The loop runs while a full header still fits, so trailing bytes shorter than
        // ZLIBHEAD_LENGTH are ignored. A sub-packet of n bytes moves i forward by ZLIBHEAD_LENGTH
        // + n to the next header.
        while (i + BLinkZlibHeader.ZLIBHEAD_LENGTH <= body.length) {
            byte[] zlibHeadBytes = new byte[BLinkZlibHeader.ZLIBHEAD_LENGTH];
            System.arraycopy(body, i, zlibHeadBytes, 0, BLinkZlibHeader.ZLIBHEAD_LENGTH);

            int contentSize = 0;

            try {
                if (zlibHeadBytes.length == BLinkZlibHeader.ZLIBHEAD_LENGTH) {
                    BLinkZlibHeader zlibHeader = new BLinkZlibHeader(zlibHeadBytes);
                    int messageSize = Utils.byteArray2Int(zlibHeader.messageSize);
                    contentSize = messageSize;

                    // 子包长度为负或超过压缩包body的长度，丢弃
                    if (contentSize < 0 || contentSize > body.length - i - BLinkZlibHeader.ZLIBHEAD_LENGTH) {
                        // Stopping here drops this sub-packet and every one after it, while the
                        // packets already collected are kept.
                        break;
                    }
                    {
                        byte[] contents = new byte[contentSize];
                        System.arraycopy(body, i + BLinkZlibHeader.ZLIBHEAD_LENGTH, contents, 0, contentSize);

                        // Cloning keeps the outer packet's other header fields; only the five
                        // fields set below differ per sub-packet.
                        BLinkPacketHeader header = (BLinkPacketHeader)sourcePacket.packetHead.clone();
                        header.setMessageType(zlibHeader.messageType);
                        header.setMessageSize(messageSize);
                        header.setMsgId(zlibHeader.msgId);
                        header.setUserId(Utils.byteArray2Long(zlibHeader.userId));
                        header.setSeqId(Utils.byteArray2Int(zlibHeader.seqId));

                        // 记录seqID
                        seqIds.add(Utils.byteArray2Int(zlibHeader.seqId));

                        Message message = new Message();
                        message.data = contents;

                        BLinkPacket packet = new BLinkPacket();
                        packet.packetHead = header;
                        packet.message = message;
                        extraPackets.add(packet);
                    }
                }
            } catch (CloneNotSupportedException e) {
                // A clone failure skips this sub-packet, but i still advances by its size because
                // contentSize was already set.
                BlkLogUtil.i(TAG, "");
            }

            // 下移
            i += BLinkZlibHeader.ZLIBHEAD_LENGTH + contentSize;
        }

        return;
    }

    public List<Integer> getSeqIds() {
        return seqIds;
    }

    public void setSeqIds(List<Integer> seqIds) {
        this.seqIds = seqIds;
    }

    public void setExtraPackets(List<BLinkPacket> extraPackets) {
        this.extraPackets = extraPackets;
    }

    public List<BLinkPacket> getExtraPackets() {
        return extraPackets;
    }

    @Override
    public boolean isSuccess() {
        // Always returns true, so the success check in parseData only stops parsing when the body
        // is null.
        return true;
    }

    @Override
    protected String createProtolBody() {
        return "";
    }
}
