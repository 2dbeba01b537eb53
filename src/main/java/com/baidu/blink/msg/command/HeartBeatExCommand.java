/*
 * Builds the extended heartbeat command, whose body is the list of sequence ids packed as 4-byte
 * integers, or no body at all.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkCompressStatus;
import com.baidu.blink.msg.protocol.BLinkMsgType;

import java.nio.ByteBuffer;
import java.util.List;

public class HeartBeatExCommand extends BaseCommand
{
    private static String TAG = "HeartBeatExCommand";

    private List<Integer> seqIds;

    /**
     * The list is held, not copied, so later changes to it show up in the body.
     */
    public HeartBeatExCommand(List<Integer> seqIds, BLinkMsgType msgType)
    {
        super();
        this.msgType = msgType;

        cmdType = BLinkCmdType.CMD_EX_HEARTBEAT;

        this.seqIds = seqIds;

        compressStatus = BLinkCompressStatus.UNCOMPRESSION_ACCEPT;
    }

    public HeartBeatExCommand(BLinkMsgType msgType)
    {
        super();
        this.msgType = msgType;

        cmdType = BLinkCmdType.CMD_EX_HEARTBEAT;

        compressStatus = BLinkCompressStatus.UNCOMPRESSION_ACCEPT;
    }

    public List<Integer> getSeqIds()
    {
        return seqIds;
    }

    public void setSeqIds(List<Integer> seqIds)
    {
        this.seqIds = seqIds;
    }

    @Override
    public byte[] createCommandBody()
    {
        // Only a request with at least one id gets a body; other message types and null or empty
        // lists return null. ByteBuffer writes big-endian, so ids [1, 258] become the 8 bytes 00
        // 00 00 01 00 00 01 02.
        if (msgType == BLinkMsgType.MSG_REQUEST && seqIds != null && seqIds.size() > 0)
        {
            ByteBuffer buffer = ByteBuffer.allocate(seqIds.size() * 4);
            for (int i = 0; i < seqIds.size(); i++)
            {
                buffer.putInt(seqIds.get(i));
            }
            return buffer.array();
        }
        else
        {
            return null;
        }
    }

    @Override
    protected String createProtolBody()
    {
        return super.createProtolBody();
    }
}
