/*
 * Exercises the tunnel's framing in isolation. Packets are built from a 40-byte BLinkPacketHeader
 * plus a nano-protobuf group body, and written with getBytes. Headers are read back with
 * createFromBytes and register headers with createFromBytes_2. Byte streams are fed to
 * BridgeDecoder in arbitrary chunks, and decoded packets go to BLinkResponseFactory. A
 * ResponseDispatcher is driven by hand to check its ordering and gap tracking, and a
 * PollMsgCommand's wire layout is checked.
 */
package com.baidu.blink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.command.PollMsgCommand;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkCompressStatus;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkRegitserPacketHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.BLinkResponseFactory;
import com.baidu.blink.msg.response.GrpNotifyMsgResponse;
import com.baidu.blink.net.BridgeDecoder;
import com.baidu.blink.net.ResponseDispatcher;
import com.baidu.blink.utils.Utils;
import com.baidu.blink.utils.ZlibUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.grp.OuterClassGrp;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The framing rules the tunnel rests on: header and register header round trips, the decoder on
 * split and compressed input, and the in-order release of sequenced responses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlinkPacketTest {

    /**
     * A group body for room-9 from user "sender" with exactly one content node holding the text;
     * the result is its serialized bytes.
     */
    private static byte[] groupBody(String text) {
        OuterClassGrp.GrpBody body = new OuterClassGrp.GrpBody();
        body.setGid("room-9".getBytes());
        body.from = new CgTypes.User();
        body.from.id = "sender".getBytes();
        SessBody.MsgBody.Content content = new SessBody.MsgBody.Content();
        content.content = text.getBytes();
        body.content = new SessBody.MsgBody.Content[] { content };
        return MessageNano.toByteArray(body);
    }

    /**
     * Every test packet shares msg id 42, is a forwarded group-content packet and is marked
     * uncompressed. Only the sequence id and the body differ.
     */
    private static BLinkPacket packet(int seq, byte[] body) {
        BLinkPacketHeader head = new BLinkPacketHeader(42L, BLinkMsgType.MSG_FORWARD, BLinkCmdType.CMD_GRP_CONTENT,
                BLinkCompressStatus.UNCOMPRESSION_ACCEPT);
        head.setSeqId(seq);
        return new BLinkPacket(head, new Message(body));
    }

    /**
     * Calls BridgeDecoder.clean before building the decoder, so input from an earlier call is not
     * mixed in. One decoder and one session see every chunk in order. The output queue is drained
     * after each chunk, so packets come back in the order they were completed.
     */
    private static List<Object> decode(byte[]... chunks) throws Exception {
        BridgeDecoder.clean();
        BridgeDecoder decoder = new BridgeDecoder();
        DummySession session = new DummySession();
        // a stream transport, as the tunnel's socket is: bytes may come in pieces
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                java.net.InetSocketAddress.class, org.apache.mina.core.session.IoSessionConfig.class, Object.class));
        List<Object> out = new ArrayList<Object>();
        // flush does nothing because decoded messages are taken straight from the output queue.
        AbstractProtocolDecoderOutput output = new AbstractProtocolDecoderOutput() {
            @Override
            public void flush(org.apache.mina.core.filterchain.IoFilter.NextFilter nextFilter,
                    org.apache.mina.core.session.IoSession s) {
            }
        };
        for (byte[] chunk : chunks) {
            decoder.decode(session, IoBuffer.wrap(chunk), output);
            while (!output.getMessageQueue().isEmpty()) {
                out.add(output.getMessageQueue().poll());
            }
        }
        return out;
    }

    @Test
    public void aHeaderReadsBackAsItWasWritten() throws Exception {
        BLinkPacket sent = packet(17, groupBody("hi"));
        byte[] bytes = sent.getBytes();
        // The written packet is the 40-byte header followed by the body, with nothing in between.
        assertEquals(40 + sent.message.data.length, bytes.length);

        byte[] head = new byte[40];
        System.arraycopy(bytes, 0, head, 0, 40);
        BLinkPacketHeader read = BLinkPacketHeader.createFromBytes(head);
        assertEquals(BLinkMsgType.MSG_FORWARD, read.getMsgType());
        assertEquals(BLinkCmdType.CMD_GRP_CONTENT, read.getCmdType());
        assertEquals(sent.message.data.length, read.messageSize);
        assertEquals(sent.packetHead.getMsgId(), read.getMsgId());
        assertEquals(17, read.getSeqId());
        assertEquals(BLinkCompressStatus.UNCOMPRESSION_ACCEPT, read.getCompressStatus());

        BLinkRegitserPacketHeader registerHead = new BLinkRegitserPacketHeader();
        // A 32-byte connection name, which must read back unchanged.
        registerHead.setConnName("abcdefghijklmnopqrstuvwxyz012345".getBytes());
        byte[] register = new BLinkPacket(registerHead, null).getBytes();
        assertEquals(40, register.length);
        BLinkRegitserPacketHeader registerRead = BLinkRegitserPacketHeader.createFromBytes_2(register);
        assertEquals("abcdefghijklmnopqrstuvwxyz012345", new String(registerRead.getConnName()));
        // An ordinary packet header is not a register header; createFromBytes_2 gives null for it.
        assertNull(BLinkRegitserPacketHeader.createFromBytes_2(head));
    }

    @Test
    public void theDecoderWaitsForWholePacketsAndInflatesCompressedBodies() throws Exception {
        byte[] first = packet(1, groupBody("one")).getBytes();
        byte[] second = packet(2, groupBody("two")).getBytes();
        byte[] stream = Utils.sumArray(first, second);
        // split inside the first header, and inside the second body
        byte[] a = new byte[20], b = new byte[first.length + 10 - 20], c = new byte[stream.length - first.length - 10];
        System.arraycopy(stream, 0, a, 0, a.length);
        System.arraycopy(stream, a.length, b, 0, b.length);
        System.arraycopy(stream, a.length + b.length, c, 0, c.length);
        List<Object> packets = decode(a, b, c);
        // The decoder releases exactly two packets and nothing partial, whatever the cut points.
        assertEquals(2, packets.size());
        BLinkBaseResponse response = BLinkResponseFactory.getInstance().create((BLinkPacket) packets.get(1));
        assertTrue(response instanceof GrpNotifyMsgResponse);
        assertEquals("two", ((GrpNotifyMsgResponse) response).getMsg().getMsgNodeList().get(0).getMsg());
        assertEquals(2, ((BLinkPacket) packets.get(1)).packetHead.getSeqId());

        // a compressed body: its inflated length, then the zlib bytes
        byte[] plain = groupBody("squeezed");
        byte[] zipped = Utils.sumArray(Utils.int2ByteArray(plain.length), ZlibUtil.compress(plain));
        BLinkPacket compressed = packet(3, zipped);
        // The status is changed after construction, so the header written by getBytes marks the
        // body as compressed.
        compressed.packetHead.setCompressStatus(BLinkCompressStatus.COMPRESSION_ACCEPT);
        BLinkPacket inflated = (BLinkPacket) decode(compressed.getBytes()).get(0);
        assertArrayEquals(plain, inflated.message.data);
        // After decoding, messageSize is the inflated length, not the length of the compressed
        // body on the wire.
        assertEquals(plain.length, inflated.packetHead.messageSize);
    }

    @Test
    public void aPacketWhoseFirstByteCameWithTheOneBeforeIsReadWhole() throws Exception {
        byte[] first = packet(1, groupBody("one")).getBytes();
        byte[] second = packet(2, groupBody("two")).getBytes();
        // the first packet and one byte of the second, then the rest of the second
        byte[] a = new byte[first.length + 1], b = new byte[second.length - 1];
        System.arraycopy(Utils.sumArray(first, second), 0, a, 0, a.length);
        System.arraycopy(second, 1, b, 0, b.length);
        List<Object> packets = decode(a, b);
        assertEquals(2, packets.size());
        assertEquals(2, ((BLinkPacket) packets.get(1)).packetHead.getSeqId());
        BLinkBaseResponse response = BLinkResponseFactory.getInstance().create((BLinkPacket) packets.get(1));
        assertEquals("two", ((GrpNotifyMsgResponse) response).getMsg().getMsgNodeList().get(0).getMsg());
    }

    @Test
    public void sequencedResponsesAreReleasedInOrderAndGapsAreAskedFor() {
        // one of its own, whose dispatch thread is not started, so this test pops by hand
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        for (int seq : new int[] { 5, 8, 7 }) {
            BLinkBaseResponse response = new BLinkBaseResponse();
            response.sourcePacket = packet(seq, new byte[0]);
            // 5, 8 and 7 are all accepted even though they arrive out of order.
            assertTrue(dispatcher.pushResponse(response));
        }
        BLinkBaseResponse late = new BLinkBaseResponse();
        late.sourcePacket = packet(4, new byte[0]);
        // Once 5 has been accepted, 4 is refused.
        assertTrue("below the window", !dispatcher.pushResponse(late));

        assertEquals(5, dispatcher.popResponse().sourcePacket.packetHead.getSeqId());
        // 7 and 8 are held, but nothing is released past the missing 6.
        assertNull("6 is missing", dispatcher.popResponse());
        assertEquals(6, dispatcher.getNeedRepullSeqIds().get(0).getSeqId());
        // A gap is reported only once; the second call gives null rather than an empty list.
        assertNull("asked for already", dispatcher.getNeedRepullSeqIds());

        BLinkBaseResponse six = new BLinkBaseResponse();
        six.sourcePacket = packet(6, new byte[0]);
        // Filling the gap with 6 releases 6, 7 and 8 in that order.
        assertTrue(dispatcher.pushResponse(six));
        assertEquals(6, dispatcher.popResponse().sourcePacket.packetHead.getSeqId());
        assertEquals(7, dispatcher.popResponse().sourcePacket.packetHead.getSeqId());
        assertEquals(8, dispatcher.popResponse().sourcePacket.packetHead.getSeqId());
    }

    @Test
    public void aPollNamesEachMissingSequenceIdOnce() throws Exception {
        // a command reads the current user, from the client's database
        BlinkApplication.setContext(RuntimeEnvironment.getApplication());
        // what the dispatch thread sends for the gaps 6 and 9: each id a 4-byte int, and nothing more
        byte[] bytes = new PollMsgCommand(Arrays.asList(6, 9)).getPacket().getBytes();
        // Two ids of 4 bytes each give a body of 8 bytes after the 40-byte header.
        assertEquals(40 + 8, bytes.length);
        assertEquals(8, BLinkPacketHeader.createFromBytes(Arrays.copyOfRange(bytes, 0, 40)).messageSize);
        // Each id is written big-endian: 6 becomes 0,0,0,6 and 9 becomes 0,0,0,9.
        assertArrayEquals(new byte[] { 0, 0, 0, 6, 0, 0, 0, 9 }, Arrays.copyOfRange(bytes, 40, bytes.length));
    }
}
