/*
 * Builds the poll-message request, whose body is the given sequence ids packed as big-endian
 * 4-byte integers; msgType is fixed to request at construction.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkCompressStatus;
import com.baidu.blink.msg.protocol.BLinkMsgType;

import java.nio.ByteBuffer;
import java.util.List;

public class PollMsgCommand extends BaseCommand
{
    private static String TAG = PollMsgCommand.class.getSimpleName();

    private List<Integer> seqIds;

    public PollMsgCommand(List<Integer> seqIds)
    {
        super();
        msgType = BLinkMsgType.MSG_REQUEST;

        cmdType = BLinkCmdType.CMD_EX_POLL_MSG;

        // The list is held by reference and read only when createCommandBody runs, so setSeqIds or
        // edits made before then change the body.
        this.seqIds = seqIds;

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

        // A null or empty list yields no body; five ids yield a 20-byte array.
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
