/*
 * A protobuf nano message with one bytes field. Serializing always includes field 1. Parsing reads
 * tags until end of input and skips unknown fields.
 */
package com.baidu.protol.webmsg;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the web API channel (CMD_WEB_MESSAGE).
 */
public interface Webmsg {

    /**
     * bytes msg = 1: the request, or the answer text.
     */
    final class MsgBody extends MessageNano {

        public byte[] msg;

        public MsgBody() {
            // msg starts as the shared empty array, never null. A cachedSize of -1 marks the size
            // as not yet computed.
            msg = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 1 is written even when empty, so an empty message still serializes to two
            // bytes: tag 10 and length 0.
            output.writeBytes(1, msg);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, msg);
        }

        @Override
        public MsgBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    // Tag 10 is field 1 with wire type 2, from (1 << 3) | 2. If field 1 appears
                    // more than once, the last value is kept.
                    msg = input.readBytes();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    // parseUnknownField returns false on an end-group tag, which ends this
                    // message's parse.
                    return this;
                }
            }
        }

        public static MsgBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MsgBody(), data);
        }

        @Override
        public String toString() {
            return "MsgBody{msg=" + new String(msg) + "}";
        }
    }
}
