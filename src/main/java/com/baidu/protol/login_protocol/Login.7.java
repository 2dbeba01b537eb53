package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * The message classes are grouped in this interface. Nested classes of an interface are implicitly
 * public and static.
 */
public interface Login {

    /**
     * This is the heartbeat acknowledgement. It carries a fixed32 result and an optional user; a
     * null user is simply left out of the output.
     */
    public static final class agt_heartbeat_ack extends
            MessageNano {
        public int result;
        public CgTypes.User user;

        /**
         * Double-checked lazy creation is used here. The volatile field and the shared lock mean
         * only one zero-length array is ever published. Because it has no elements, it can be
         * handed to every caller.
         */
        public static agt_heartbeat_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_heartbeat_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile agt_heartbeat_ack[] _emptyArray;

        public agt_heartbeat_ack() {
            clear();
        }

        public agt_heartbeat_ack clear() {
            result = 0;
            user = null;
            // A cachedSize of -1 marks the serialized size as not yet computed. Any change to the
            // fields must leave it this way or a stale size gets used.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // result is always written, even when it is 0, which costs 5 bytes (1 tag byte and 4
            // data bytes). computeSerializedSize counts the same bytes, and the two methods must
            // stay in step.
            output.writeFixed32(1, result);
            if (this.user != null) {
                output.writeMessage(2, this.user);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(1, result);
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.user);
            }
            return size;
        }

        @Override
        public agt_heartbeat_ack mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                // A tag of 0 means the input is exhausted, so parsing stops with the fields read
                // so far.
                case 0:
                    return this;
                // Fields with unrecognised tags are skipped. A false result from
                // parseUnknownField, which an end-group tag gives, ends this message.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 13 is field 1 with wire type 5, so it holds a fixed 4-byte int.
                case 13: {
                    this.result = input.readFixed32();
                    break;
                }
                // Tag 18 is field 2 with wire type 2, so it is length-delimited. A repeated user
                // is merged into the same object rather than replacing it.
                case 18: {
                    // When user already exists, the incoming fields are merged into that object
                    // and fields the input omits keep their values.
                    if (this.user == null) {
                        this.user = new CgTypes.User();
                    }
                    input.readMessage(this.user);
                    break;
                }
                }
            }
        }

        public static agt_heartbeat_ack parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_heartbeat_ack(),
                    data);
        }

        public static agt_heartbeat_ack parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new agt_heartbeat_ack().mergeFrom(input);
        }
    }

    /**
     * This holds a repeated list of items and an optional loginid whose presence is tracked in
     * bitField0_.
     */
    public static final class batch_msg extends
            MessageNano {
        /**
         * Each item holds two byte fields that are always serialized, with an empty array standing
         * for "no data".
         */
        public static final class item extends
                MessageNano {
            public byte[] msghead;
            public byte[] msg;

            public static item[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new item[0];
                        }
                    }
                }
                return _emptyArray;
            }

            private static volatile item[] _emptyArray;

            public item() {
                clear();
            }

            public item clear() {
                msghead = WireFormatNano.EMPTY_BYTES;
                msg = WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Both fields are always written, even when they are empty. An empty array costs 2
                // bytes: its tag and a zero length.
                output.writeBytes(1, msghead);
                output.writeBytes(2, msg);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeBytesSize(1, msghead);
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        msg);
                return size;
            }

            @Override
            public item mergeFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        msghead = input.readBytes();
                        break;
                    }
                    case 18: {
                        msg = input.readBytes();
                        break;
                    }
                    }
                }
            }

            public static item parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new item(), data);
            }

            public static item parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new item().mergeFrom(input);
            }
        }

        public item[] msg;
        private long loginid_;
        private int bitField0_;

        public long getLoginid() {
            return loginid_;
        }

        public batch_msg setLoginid(long value) {
            loginid_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasLoginid() {
            return (bitField0_ & 1) != 0;
        }

        public batch_msg clearLoginid() {
            loginid_ = 0L;
            bitField0_ = (bitField0_ & (~1));
            return this;
        }

        public static batch_msg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new batch_msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile batch_msg[] _emptyArray;

        public batch_msg() {
            clear();
        }

        public batch_msg clear() {
            bitField0_ = 0;
            msg = item.emptyArray();
            loginid_ = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null entries in msg are skipped here and in computeSerializedSize. Both methods must
            // skip the same entries so the sizes agree.
            if (msg != null && msg.length > 0) {
                for (int i = 0; i < msg.length; i++) {
                    item element = msg[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // loginid is written only when it has been set or parsed. When present it costs 9
            // bytes: 1 tag byte and 8 data bytes.
            if ((bitField0_ & 1) != 0) {
                output.writeSFixed64(2, loginid_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (msg != null && msg.length > 0) {
                for (int i = 0; i < msg.length; i++) {
                    item element = msg[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano
                        .computeSFixed64Size(2, loginid_);
            }
            return size;
        }

        @Override
        public batch_msg mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Field 1 is repeated, so each run of consecutive items with tag 10 is counted
                    // first and then appended after any items already held. mergeFrom adds to the
                    // array and never replaces it; for example, 2 held items plus a run of 3 gives
                    // an array of 5.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                            input, 10);
                    // If msg is null it is treated as empty. Existing items come first in the new
                    // array and parsed items follow them.
                    int i = msg == null ? 0 : msg.length;
                    item[] newArray = new item[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(msg, 0, newArray, 0, i);
                    }
                    // Every item except the last is followed by another tag 10, so that tag is
                    // read and consumed here. This leaves the stream positioned on the next item's
                    // length.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new item();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last item of the run is read without consuming a further tag. The
                    // readTag at the top of the while loop must see whatever field comes next.
                    newArray[i] = new item();
                    input.readMessage(newArray[i]);
                    msg = newArray;
                    break;
                }
                // Tag 17 is field 2 with wire type 1, a fixed 8-byte value. Reading it also sets
                // the presence bit, so the value is written back out even when it is 0.
                case 17: {
                    loginid_ = input.readSFixed64();
                    bitField0_ |= 1;
                    break;
                }
                }
            }
        }

        public static batch_msg parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new batch_msg(), data);
        }

        public static batch_msg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new batch_msg().mergeFrom(input);
        }
    }

    /**
     * This pairs repeated raw message heads with a nested batch_msg. The nested batch_msg is
     * omitted from the output while it is null.
     */
    public static final class batch_user_msg extends
            MessageNano {
        public static batch_user_msg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new batch_user_msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile batch_user_msg[] _emptyArray;

        public byte[][] msghead;
        public batch_msg msg;

        public batch_user_msg() {
            clear();
        }

        public batch_user_msg clear() {
            msghead = WireFormatNano.EMPTY_BYTES_ARRAY;
            msg = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (msghead != null && msghead.length > 0) {
                for (int i = 0; i < msghead.length; i++) {
                    byte[] element = msghead[i];
                    if (element != null) {
                        output.writeBytes(1, element);
                    }
                }
            }
            if (this.msg != null) {
                output.writeMessage(2, this.msg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (msghead != null && msghead.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < msghead.length; i++) {
                    byte[] element = msghead[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Each msghead entry carries one tag byte, because field 1 with wire type 2
                // encodes as the single byte 10. For example, entries of 3 and 200 bytes give
                // dataSize (1+3)+(2+200) = 206, plus 2 tag bytes, for 208 in all.
                size += 1 * dataCount;
            }
            if (this.msg != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.msg);
            }
            return size;
        }

        @Override
        public batch_user_msg mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // This reads repeated bytes the same way batch_msg reads its items. It counts
                    // the run of tag 10 entries and grows msghead to hold the old entries plus the
                    // run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                            input, 10);
                    int i = msghead == null ? 0 : msghead.length;
                    byte[][] newArray = new byte[i + arrayLength][];
                    if (i != 0) {
                        System.arraycopy(msghead, 0, newArray, 0, i);
                    }
                    // The tag between entries is consumed here. The last entry below skips this
                    // step so the outer loop reads the following tag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readBytes();
                        input.readTag();
                    }
                    newArray[i] = input.readBytes();
                    msghead = newArray;
                    break;
                }
                case 18: {
                    if (this.msg == null) {
                        this.msg = new batch_msg();
                    }
                    input.readMessage(this.msg);
                    break;
                }
                }
            }
        }

        public static batch_user_msg parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new batch_user_msg(),
                    data);
        }

        public static batch_user_msg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new batch_user_msg().mergeFrom(input);
        }
    }

    /**
     * crosstype and servicetype are always written. The other four fields are optional and tracked
     * by bits in bitField0_.
     */
    public static final class cross_cluster extends
            MessageNano {
        public static cross_cluster[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new cross_cluster[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile cross_cluster[] _emptyArray;

        /**
         * These are the accepted values for crosstype. The parser in mergeFrom accepts exactly 0
         * to 4, so adding a value means updating that switch too.
         */
        public static interface CrossType {
            public static final int RECONNECT = 1;
            public static final int LOGOUT = 3;
            public static final int CHANGESTAT = 2;
            public static final int LOGIN = 0;
            public static final int MSG = 4;
        }

        public int servicetype;
        private int toCluster_;
        private byte[] routeinfo_;
        private byte[] msghead_;
        private byte[] msg_;
        public int crosstype;
        private int bitField0_;

        public int getToCluster() {
            return toCluster_;
        }

        public cross_cluster setToCluster(int value) {
            toCluster_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasToCluster() {
            return (bitField0_ & 1) != 0;
        }

        public cross_cluster clearToCluster() {
            toCluster_ = 0;
            bitField0_ = (bitField0_ & (~1));
            return this;
        }

        /**
         * This returns the stored array itself. If the caller changes its contents, later
         * serialization shows the change.
         */
        public byte[] getRouteinfo() {
            return routeinfo_;
        }

        /**
         * A null value is refused, so a field whose bit is set always holds an array.
         */
        public cross_cluster setRouteinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            routeinfo_ = value;
            bitField0_ |= 2;
            return this;
        }

        public boolean hasRouteinfo() {
            return (bitField0_ & 2) != 0;
        }

        public cross_cluster clearRouteinfo() {
            routeinfo_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~2));
            return this;
        }

        public byte[] getMsghead() {
            return msghead_;
        }

        public cross_cluster setMsghead(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            msghead_ = value;
            bitField0_ |= 4;
            return this;
        }

        public boolean hasMsghead() {
            return (bitField0_ & 4) != 0;
        }

        public cross_cluster clearMsghead() {
            msghead_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~4));
            return this;
        }

        public byte[] getMsg() {
            return msg_;
        }

        public cross_cluster setMsg(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            msg_ = value;
            bitField0_ |= 8;
            return this;
        }

        public boolean hasMsg() {
            return (bitField0_ & 8) != 0;
        }

        public cross_cluster clearMsg() {
            msg_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~8));
            return this;
        }

        public cross_cluster() {
            clear();
        }

        public cross_cluster clear() {
            // All presence bits are cleared together with the values. After this, none of the
            // optional fields is written until it is set again.
            bitField0_ = 0;
            crosstype = 0;
            servicetype = 0;
            toCluster_ = 0;
            routeinfo_ = WireFormatNano.EMPTY_BYTES;
            msghead_ = WireFormatNano.EMPTY_BYTES;
            msg_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, crosstype);
            output.writeFixed32(2, servicetype);
            // Each optional field is written only when its bit in bitField0_ is set. Bits 1, 2, 4
            // and 8 stand for toCluster, routeinfo, msghead and msg.
            if ((bitField0_ & 1) != 0) {
                output.writeFixed32(3, toCluster_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(4, routeinfo_);
            }
            if ((bitField0_ & 4) != 0) {
                output.writeBytes(5, msghead_);
            }
            if ((bitField0_ & 8) != 0) {
                output.writeBytes(6, msg_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1,
                    crosstype);
            size += CodedOutputByteBufferNano.computeFixed32Size(2,
                    servicetype);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(3,
                        toCluster_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4,
                        routeinfo_);
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(5,
                        msghead_);
            }
            if ((bitField0_ & 8) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6,
                        msg_);
            }
            return size;
        }

        @Override
        public cross_cluster mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Only the CrossType values 0 to 4 are accepted. Any other number is read and
                // dropped without being kept as an unknown field, and crosstype keeps its previous
                // value.
                case 8: {
                    int value = input.readInt32();
                    switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.crosstype = value;
                        break;
                    }
                    break;
                }
                case 21: {
                    this.servicetype = input.readFixed32();
                    break;
                }
                // Tags 21 and 29 are fields 2 and 3 with wire type 5, which is fixed32. Tags 34,
                // 42 and 50 are fields 4 to 6 with wire type 2, which is length-delimited.
                case 29: {
                    toCluster_ = input.readFixed32();
                    bitField0_ |= 1;
                    break;
                }
                case 34: {
                    routeinfo_ = input.readBytes();
                    bitField0_ |= 2;
                    break;
                }
                case 42: {
                    msghead_ = input.readBytes();
                    bitField0_ |= 4;
                    break;
                }
                case 50: {
                    msg_ = input.readBytes();
                    bitField0_ |= 8;
                    break;
                }
                }
            }
        }

        public static cross_cluster parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new cross_cluster(),
                    data);
        }

        public static cross_cluster parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new cross_cluster().mergeFrom(input);
        }
    }

    /**
     * authtype is always written. userId and channelId are optional and carry presence bits 1 and
     * 2.
     */
    public static final class device_info extends
            MessageNano {
        private byte[] userId_;
        private byte[] channelId_;
        public int authtype;
        private int bitField0_;

        public byte[] getUserId() {
            return userId_;
        }

        public device_info setUserId(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            userId_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasUserId() {
            return (bitField0_ & 1) != 0;
        }

        public device_info clearUserId() {
            userId_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~1));
            return this;
        }

        public byte[] getChannelId() {
            return channelId_;
        }

        public device_info setChannelId(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            channelId_ = value;
            bitField0_ |= 2;
            return this;
        }

        public boolean hasChannelId() {
            return (bitField0_ & 2) != 0;
        }

        public device_info clearChannelId() {
            channelId_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~2));
            return this;
        }

        public static device_info[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new device_info[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile device_info[] _emptyArray;

        public device_info() {
            clear();
        }

        public device_info clear() {
            bitField0_ = 0;
            authtype = 0;
            userId_ = WireFormatNano.EMPTY_BYTES;
            channelId_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, authtype);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(2, userId_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(3, channelId_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1,
                    authtype);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        userId_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        channelId_);
            }
            return size;
        }

        @Override
        public device_info mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // authtype accepts only 0 to 5. A value outside that range is consumed and
                // dropped, and authtype keeps whatever it held before.
                case 8: {
                    int value = input.readInt32();
                    switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.authtype = value;
                        break;
                    }
                    break;
                }
                case 18: {
                    userId_ = input.readBytes();
                    bitField0_ |= 1;
                    break;
                }
                case 26: {
                    channelId_ = input.readBytes();
                    bitField0_ |= 2;
                    break;
                }
                }
            }
        }

        public static device_info parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new device_info(), data);
        }

        public static device_info parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new device_info().mergeFrom(input);
        }
    }
}
