package com.baidu.protol.login_protocol;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Message with three optional fields; bits of bitField0_ record presence: 1 for bdUid, 2 for
 * bdChannelId, 4 for deviceType.
 */
public interface Login {
    final class location
            extends MessageNano {
        private static volatile location[] _emptyArray;
        private byte[] bdChannelId_;
        private byte[] bdUid_;
        private int bitField0_;
        private int deviceType_;

        /**
         * Shares one zero-length array; the volatile field and the second null check under the
         * lock keep creation to one instance across threads.
         */
        public static location[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new location[0];
                    }
                }
            }
            return _emptyArray;
        }

        public location() {
            clear();
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A field is written only when its presence bit is set, so an empty array or zero that
            // was set explicitly is still sent.
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(1, bdUid_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(2, bdChannelId_);
            }
            if ((bitField0_ & 4) != 0) {
                output.writeFixed32(3, deviceType_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test the same bits as writeTo, or the computed size will not match the bytes
            // written.
            int size = super.computeSerializedSize();
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, bdUid_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, bdChannelId_);
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(3, deviceType_);
            }
            return size;
        }

        @Override
        public location mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag is field number shifted left 3 plus wire type: 10 is field 1
                // length-delimited, 18 is field 2, 29 is field 3 fixed32 (3*8+5).
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        return this;
                    case 10:
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        bdUid_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    case 18:
                        bdChannelId_ = input.readBytes();
                        bitField0_ |= 2;
                        break;
                    case 29:
                        deviceType_ = input.readFixed32();
                        bitField0_ |= 4;
                        break;
                    default:
                        // Unknown fields are skipped; a false result ends parsing here.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public location clear() {
            bitField0_ = 0;
            bdUid_ = WireFormatNano.EMPTY_BYTES;
            bdChannelId_ = WireFormatNano.EMPTY_BYTES;
            deviceType_ = 0;
            // -1 marks the cached size as stale so it is recomputed.
            cachedSize = -1;
            return this;
        }

        public static location parseFrom(byte[] input)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new location(), input);
        }

        public static location parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new location().mergeFrom(input);
        }

        public byte[] getBdUid() {
            return bdUid_;
        }

        public location setBdUid(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The caller's array is stored without copying, so later changes to it show up here.
            bdUid_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasBdUid() {
            return (bitField0_ & 1) != 0;
        }

        public location clearBdUid() {
            bdUid_ = WireFormatNano.EMPTY_BYTES;
            // -2 is every bit except 1, so only bdUid's presence bit is cleared.
            bitField0_ &= -2;
            return this;
        }

        public byte[] getBdChannelId() {
            return bdChannelId_;
        }

        public location setBdChannelId(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bdChannelId_ = value;
            bitField0_ |= 2;
            return this;
        }

        public boolean hasBdChannelId() {
            return (bitField0_ & 2) != 0;
        }

        public location clearBdChannelId() {
            bdChannelId_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ &= -3;
            return this;
        }

        public int getDeviceType() {
            return deviceType_;
        }

        public location setDeviceType(int value) {
            deviceType_ = value;
            bitField0_ |= 4;
            return this;
        }

        public boolean hasDeviceType() {
            return (bitField0_ & 4) != 0;
        }

        public location clearDeviceType() {
            deviceType_ = 0;
            bitField0_ &= -5;
            return this;
        }
    }
}
