package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Groups the login protocol messages. Each nested class reads and writes one message in protobuf
 * nano wire format, and its field numbers must match the peer's.
 */
public interface Login {


    /**
     * Logout acknowledgement. Fields 1 to 3 have no presence bit and are always written. Fields 4
     * to 7 are written only when their bit in bitField0_ is set: 1 webfailinfo, 2 tab, 4 role, 8
     * servicetype.
     */
    public final static class logout_ack extends MessageNano {

        private static volatile logout_ack[] _emptyArray;
        public CgTypes.User user;
        public int eid;
        public int result;
        private int role_;
        private int servicetype_;
        private int bitField0_;
        private byte[] tab_;
        private byte[] webfailinfo_;

        public logout_ack() {
            clear();
        }

        public static logout_ack[] emptyArray() {

            // Double-checked lazy init. The field is volatile, so a thread that skips the lock
            // still sees the finished array. All callers share one zero-length instance.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new logout_ack[0];
                    }

                }

            }
            return _emptyArray;
        }

        public final boolean hasWebfailinfo() {
            return (bitField0_ & 1) != 0;
        }

        public byte[] getWebfailinfo() {
            return webfailinfo_;
        }

        /**
         * Null is rejected so writeTo never gets a null array. The caller's array is stored
         * without a copy, so later changes to it show up in the output.
         */
        public logout_ack setWebfailinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            webfailinfo_ = value;
            return this;
        }

        /**
         * Resets to the shared empty array, never null, so the getter stays non-null after
         * clearing.
         */
        public logout_ack clearWebfailinfo() {
            bitField0_ = (bitField0_ & ~1);
            webfailinfo_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }

        public final boolean hasTab() {
            return (bitField0_ & 2) != 0;
        }

        public byte[] getTab() {
            return tab_;
        }

        public logout_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 2;
            tab_ = value;
            return this;
        }

        public logout_ack clearTab() {
            bitField0_ = (bitField0_ & ~2);
            tab_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }

        public final boolean hasRole() {
            return (bitField0_ & 4) != 0;
        }

        public int getRole() {
            return role_;
        }

        public logout_ack setRole(int value) {
            bitField0_ |= 4;
            role_ = value;
            return this;
        }

        public logout_ack clearRole() {
            bitField0_ = (bitField0_ & ~4);
            role_ = 0;
            return this;
        }

        public final boolean hasServicetype() {
            return (bitField0_ & 8) != 0;
        }

        public int getServicetype() {
            return servicetype_;
        }

        public logout_ack setServicetype(int value) {
            bitField0_ |= 8;
            servicetype_ = value;
            return this;
        }

        public logout_ack clearServicetype() {
            bitField0_ = (bitField0_ & ~8);
            servicetype_ = 0;
            return this;
        }


        /**
         * Restores every field to its default and drops all presence bits. A cachedSize of -1
         * marks the cached serialized size as stale, so it is recomputed.
         */
        public logout_ack clear() {
            bitField0_ = 0;
            result = 0;
            user = null;
            eid = 0;
            webfailinfo_ = WireFormatNano.EMPTY_BYTES;
            tab_ = WireFormatNano.EMPTY_BYTES;
            role_ = 0;
            servicetype_ = 0;
            cachedSize = -1;
            return this;
        }


        /**
         * The order and encodings here must match computeSerializedSize, or the buffer sized from
         * it will not fit. Result and eid are written even when zero: 5 bytes each, one tag byte
         * plus four.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {

            output.writeFixed32(1, result);
            if (this.user != null) {
                output.writeMessage(2, this.user);
            }
            output.writeFixed32(3, eid);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(4, webfailinfo_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(5, tab_);
            }
            // Role is a varint, not fixed32. A value of 3 takes 2 bytes in total, but a negative
            // value takes 11, because int32 is sign-extended to 10 bytes.
            if ((bitField0_ & 4) != 0) {
                output.writeInt32(6, role_);
            }
            if ((bitField0_ & 8) != 0) {
                output.writeFixed32(7, servicetype_);
            }
            super.writeTo(output);
        }

        /**
         * Must add up exactly what writeTo emits, field by field, under the same presence
         * conditions.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, result);
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(3, eid);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, webfailinfo_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, tab_);
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, role_);
            }
            if ((bitField0_ & 8) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(7, servicetype_);
            }
            return size;
        }

        /**
         * Reads until tag 0 (end of input) or until the unknown-field skipper reports an end-group
         * tag. Each tag is field number << 3 | wire type. For example, 13 = 1 << 3 | 5 is field 1
         * as fixed32, and 61 = 7 << 3 | 5 is field 7.
         */
        public logout_ack mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 13: {
                        result = input.readFixed32();
                        break;
                    }
                    case 18: {
                        // An existing user is reused, so a repeated field 2 merges into the
                        // earlier value instead of replacing it.
                        if (this.user == null) {
                            this.user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    case 29: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 34: {
                        webfailinfo_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                    case 42: {
                        tab_ = input.readBytes();
                        bitField0_ |= 2;
                        break;
                    }
                    // Field 6 as varint (6 << 3 | 0). Only values 0 to 5 are kept. Anything else
                    // is read and dropped, so role_ and its presence bit keep their previous
                    // state.
                    case 48: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                role_ = value;
                                bitField0_ |= 4;
                                break;
                            }
                        }
                        break;
                    }
                    case 61: {
                        servicetype_ = input.readFixed32();
                        bitField0_ |= 8;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a fresh message. Malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static logout_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new logout_ack(), data);
        }

        public static logout_ack parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new logout_ack().mergeFrom(input);
        }


    }


    /**
     * Agent status notification. Only tab carries a presence bit (bit 1). Eid, nickname, device
     * and status are always written, so an empty nickname still costs 2 bytes, a tag and a zero
     * length.
     */
    public final static class notify_agt_stat extends
            MessageNano {

        private static volatile notify_agt_stat[] _emptyArray;
        public CgTypes.User user;
        public int eid;
        public byte[] nickname;
        public int device;
        public int status;
        private byte[] tab_;
        private int bitField0_;

        public notify_agt_stat() {
            clear();
        }

        public static notify_agt_stat[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new notify_agt_stat[0];
                    }

                }

            }
            return _emptyArray;
        }

        public final boolean hasTab() {
            return (bitField0_ & 1) != 0;
        }

        public byte[] getTab() {
            return tab_;
        }

        public notify_agt_stat setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public notify_agt_stat clearTab() {
            bitField0_ = (bitField0_ & ~1);
            tab_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }


        public notify_agt_stat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            nickname = WireFormatNano.EMPTY_BYTES;
            device = 0;
            status = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }


        /**
         * Fields go out in ascending number, and each encoding must agree with the size
         * computation below.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {

            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, eid);
            output.writeBytes(3, nickname);
            output.writeInt32(4, device);
            output.writeInt32(5, status);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(6, tab_);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(2, eid);
            size += CodedOutputByteBufferNano
                    .computeBytesSize(3, nickname);
            size += CodedOutputByteBufferNano.computeInt32Size(4, device);
            size += CodedOutputByteBufferNano.computeInt32Size(5, status);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, tab_);
            }
            return size;
        }

        /**
         * Tags 10, 21, 26, 32, 40 and 50 are fields 1 to 6. Fields 1, 3 and 6 are
         * length-delimited, field 2 is fixed32, and fields 4 and 5 are varints.
         */
        public notify_agt_stat mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }

                    case 10: {
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 21: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 26: {
                        nickname = input.readBytes();
                        break;
                    }
                    // Device keeps only 0 to 2. Any other value is consumed and ignored, leaving
                    // the previous device in place.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2: {
                                device = value;
                                break;
                            }
                        }
                        break;
                    }
                    // Status keeps only 0 to 3. Out-of-range values are skipped the same way as
                    // device.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3: {
                                status = value;
                                break;
                            }
                        }
                        break;
                    }
                    case 50: {
                        tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }
            }
        }

        public static notify_agt_stat parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new notify_agt_stat(), data);
        }

        public static notify_agt_stat parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new notify_agt_stat().mergeFrom(input);
        }
    }


    /**
     * Kick-out notification. The reason is always sent as fixed32, and tab only when bit 1 of
     * bitField0_ is set.
     */
    public final static class notify_kickout extends MessageNano {

        private static volatile notify_kickout[] _emptyArray;
        public CgTypes.User user;
        public int reason;
        private byte[] tab_;
        private int bitField0_;

        public notify_kickout() {
            clear();
        }

        public static notify_kickout[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new notify_kickout[0];
                    }
                }
            }
            return _emptyArray;
        }

        public final boolean hasTab() {
            return (bitField0_ & 1) != 0;
        }

        public byte[] getTab() {
            return tab_;
        }

        public notify_kickout setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public notify_kickout clearTab() {
            bitField0_ = (bitField0_ & ~1);
            tab_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }

        public notify_kickout clear() {
            bitField0_ = 0;
            user = null;
            reason = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }


        /**
         * The user is omitted while null. The reason is written even when zero, at 5 bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {

            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, reason);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(3, tab_);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(2, reason);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, tab_);
            }
            return size;
        }


        /**
         * Tags 10, 21 and 26 are field 1 (message), field 2 (fixed32) and field 3 (bytes). Other
         * tags are skipped and not kept.
         */
        public notify_kickout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Reuses an existing user, so repeated occurrences merge into one object.
                    case 10: {
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    case 21: {
                        reason = input.readFixed32();
                        break;
                    }
                    case 26: {
                        tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }
            }
        }

        public static notify_kickout parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new notify_kickout(), data);
        }

        public static notify_kickout parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new notify_kickout().mergeFrom(input);
        }
    }

}
