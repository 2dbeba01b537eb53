/*
 * Splits the server's byte stream into packets. A 40-byte header is read first, and its 4-byte
 * magic picks the regular or the register header format. Then a body of head.messageSize bytes is
 * handed, with the header, to BLinkPacketFactory and written to the output. Parsing state is kept
 * in the static fields isEnd and head, so a header parsed in one call is reused by a later call
 * once its body has arrived. That state is shared by every decoder instance, and clean() resets
 * it.
 */
package com.baidu.blink.net;

import com.baidu.blink.msg.protocol.BLinkCompressStatus;
import com.baidu.blink.msg.protocol.BLinkPacketFactory;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkRegitserPacketHeader;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.StringUtil;
import com.baidu.blink.utils.Utils;

import java.nio.BufferUnderflowException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 服务器回传数据解码
 */
public class BridgeDecoder extends CumulativeProtocolDecoder {
    private static final String TAG = "BridgeDecoder";
    /**
     * True when the next bytes should start a new header; false while a parsed header waits for
     * its body.
     */
    private static boolean isEnd = true;
    private static BLinkPacketHeader head = null;

    /**
     * Resets both fields so the next doDecode call parses a fresh header instead of waiting for a
     * body.
     */
    public static void clean() {
        isEnd = true;
        head = null;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        try {
            // With one byte or none, isEnd is left as it is and false is returned, so MINA waits
            // for more data.
            if (in.remaining() > 1) {
                if (isEnd) {
                    // A whole 40-byte header must be present before anything is consumed;
                    // returning false leaves the bytes in place for MINA to accumulate.
                    if (in.remaining() < 40) {
                        return false;
                    }

                    head = null;
                    byte[] magic = new byte[4];
                    in.get(magic);
                    try {

                        if (magic[0] == BLinkPacketHeader.getMagic()[0] && magic[1] == BLinkPacketHeader.getMagic()[1] && magic[2] == BLinkPacketHeader.getMagic()[2] && magic[3] == BLinkPacketHeader.getMagic()[3]) {
                            byte[] bs_tmp = new byte[36];
                            in.get(bs_tmp);
                            byte[] bs = new byte[40];
                            System.arraycopy(magic, 0, bs, 0, 4);
                            System.arraycopy(bs_tmp, 0, bs, 4, 36);

                            head = BLinkPacketHeader.createFromBytes(bs);
                        } else if (magic[0] == BLinkRegitserPacketHeader.getMagic()[0] && magic[1] == BLinkRegitserPacketHeader.getMagic()[1] && magic[2] == BLinkRegitserPacketHeader.getMagic()[2] && magic[3] == BLinkRegitserPacketHeader.getMagic()[3]) {
                            byte[] bs_tmp = new byte[36];
                            in.get(bs_tmp);

                            byte[] bs = new byte[40];
                            System.arraycopy(magic, 0, bs, 0, 4);
                            System.arraycopy(bs_tmp, 0, bs, 4, 36);
                            head = BLinkRegitserPacketHeader.createFromBytes_2(bs);
                            BlkLogUtil.i(TAG, " byte:" + StringUtil.byteToString(bs));
                        } else {
                            // The 4 magic bytes are already consumed, so with head null the call
                            // returns true and MINA calls again starting right after them.
                            BlkLogUtil.i(TAG, " no match magic");
                        }

                    } catch (BLinkPacketHeader.BLinkHeaderReadException e) {
                        BlkLogUtil.e(TAG, e.toString());
                    }

                    // A negative size, or a compressed body too short for its 4-byte length
                    // prefix, drops the header; the call then returns true and parsing resumes
                    // after those 40 bytes.
                    if (head != null && (head.messageSize < 0
                            || (head.getCompressStatus() == BLinkCompressStatus.COMPRESSION_ACCEPT && head.messageSize < 4))) {
                        BlkLogUtil.i(TAG, " invalid message size:" + head.messageSize);
                        head = null;
                    }
                }

                if (head != null) {

                    int body_len = head.messageSize;

                    // Body incomplete: isEnd becomes false, so the next call skips header parsing
                    // and checks this same head against the grown buffer.
                    if (body_len > in.remaining()) {
                        isEnd = false;
                        return isEnd;
                    } else {
                        // A compressed body starts with a 4-byte int that replaces messageSize;
                        // e.g. messageSize 104 gives body_len 100 once the prefix is read.
                        if (head.getCompressStatus() == BLinkCompressStatus.COMPRESSION_ACCEPT) {
                            byte[] result = new byte[4];
                            in.get(result);
                            head.setMessageSize(Utils.byteArray2Int(result));
                            body_len -= 4;
                        } else {

                            BlkLogUtil.i(TAG, " on receive seq Id:" + head.getSeqId());
                        }
                        BlkLogUtil.i(TAG, "receive message cmdType:" + head.getCmdType() + " msgType:" + head.getMsgType());
                        // The factory gets the buffer positioned at the body start, plus body_len;
                        // isEnd is then set so the next call looks for a new header.
                        out.write(BLinkPacketFactory.getInstance().create(head, in.capacity(body_len), body_len));
                        isEnd = true;
                    }
                } else {
                    BlkLogUtil.i(TAG, "head is null ");
                }
            } else {
                BlkLogUtil.i(TAG, " on receive no end");
                return false;
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
        }

        return isEnd;
    }
}
