package com.baidu.blink.net;

import com.baidu.blink.msg.protocol.BLinkPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * The tunnel's codec: BLinkPackets go out as header bytes plus body (BLinkPacket.getBytes), and
 * come in through BridgeDecoder.
 */
public class BridgeCodecFactory implements ProtocolCodecFactory {

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            byte[] bytes = ((BLinkPacket) message).getBytes();
            IoBuffer buffer = IoBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.flip();
            out.write(buffer);
        }
    };

    private final ProtocolDecoder decoder = new BridgeDecoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }
}
