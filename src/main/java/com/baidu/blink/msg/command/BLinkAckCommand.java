package com.baidu.blink.msg.command;

import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.Message;

/**
 * Tells the server a pushed packet arrived: a bodiless CMD_EX_ACK_MSG response that carries the
 * received packet's message id and sequence id, so the server can drop it from its resend list.
 */
public class BLinkAckCommand extends BaseCommand {

    private final BLinkPacketHeader received;
    private BLinkPacket packet;

    public BLinkAckCommand(BLinkPacketHeader received) {
        this.received = received;
        cmdType = BLinkCmdType.CMD_EX_ACK_MSG;
        msgType = BLinkMsgType.MSG_RESPONSE;
    }

    @Override
    public BLinkPacket getPacket() {
        if (packet == null) {
            BLinkPacketHeader head = new BLinkPacketHeader(userId, msgType, cmdType, compressStatus);
            head.setMsgId(received.getbyteMsgId());
            head.setSeqId(received.getSeqId());
            packet = new BLinkPacket(head, new Message(null));
        }
        return packet;
    }

    @Override
    public byte[] createCommandBody() {
        return null;
    }
}
