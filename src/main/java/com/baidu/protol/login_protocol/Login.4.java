package com.baidu.protol.login_protocol;

/**
 * Classes declared inside an interface are implicitly public and static, so these messages are
 * created without an outer instance.
 */
public interface Login {

    public final class agt_getcomliststat_ack extends
            com.google.protobuf.nano.MessageNano {

        private static volatile agt_getcomliststat_ack[] _emptyArray;

        /**
         * Visitor entry with fields 1 to 9. It is a different type from agt_getcomstat.vst_node:
         * there, eid is field 2 and device is field 3, so bytes from one do not parse correctly
         * into the other.
         */
        public static final class vst_node extends
                com.google.protobuf.nano.MessageNano {

            private static volatile vst_node[] _emptyArray;
            public com.baidu.protol.cg.CgTypes.User user;
            public int device;
            public int stat;
            private long timestamp_;
            private byte[] sessionid_;
            private byte[] info_;
            private int siteid_;
            public byte[] nickname;
            public int eid;
            /**
             * Bits 0x1 to 0x8 record which of timestamp, sessionid, info and siteid were set, and
             * only those are written. The public fields have no bit and are always written, even
             * when zero or empty.
             */
            private int bitField0_;

            public long getTimestamp() {
                return timestamp_;
            }

            public vst_node setTimestamp(long value) {
                timestamp_ = value;
                // Setting the bit marks the field present even for 0, so a set zero is still
                // written as 9 bytes: tag plus 8 fixed bytes.
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasTimestamp() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public vst_node clearTimestamp() {
                timestamp_ = 0L;
                bitField0_ &= ~0x00000001;
                return this;
            }

            public byte[] getSessionid() {
                return sessionid_;
            }

            public vst_node setSessionid(byte[] value) {
                // Null is refused so getSessionid never returns null; use clearSessionid to unset
                // the field.
                if (value == null) {
                    throw new NullPointerException();
                }
                sessionid_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasSessionid() {
                return (bitField0_ & 0x00000002) != 0;
            }

            public vst_node clearSessionid() {
                sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ &= ~0x00000002;
                return this;
            }

            public byte[] getInfo() {
                return info_;
            }

            public vst_node setInfo(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                info_ = value;
                bitField0_ |= 0x00000004;
                return this;
            }

            public boolean hasInfo() {
                return (bitField0_ & 0x00000004) != 0;
            }

            public vst_node clearInfo() {
                info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ &= ~0x00000004;
                return this;
            }

            public int getSiteid() {
                return siteid_;
            }

            public vst_node setSiteid(int value) {
                siteid_ = value;
                bitField0_ |= 0x00000008;
                return this;
            }

            public boolean hasSiteid() {
                return (bitField0_ & 0x00000008) != 0;
            }

            public vst_node clearSiteid() {
                siteid_ = 0;
                bitField0_ &= ~0x00000008;
                return this;
            }

            /**
             * Lazily creates one shared zero-length array. The volatile field and the second null
             * check under the lock make all threads see the same instance.
             */
            public static vst_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new vst_node[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public vst_node() {
                // Starts from the cleared state, so the byte arrays are EMPTY_BYTES rather than
                // null and no optional field counts as set.
                clear();
            }

            public vst_node clear() {
                bitField0_ = 0;
                user = null;
                device = 0;
                stat = 0;
                timestamp_ = 0L;
                sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                siteid_ = 0;
                nickname = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                eid = 0;
                // -1 marks the size as not yet computed, so the next size query recomputes it
                // instead of reusing a stale value.
                cachedSize = -1;
                return this;
            }

            /**
             * Every condition here must match computeSerializedSize, because the enclosing message
             * writes the length computed there before these bytes. Changing a nested message
             * between computing the size and writing it would break the length prefix.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                // device and stat are written whatever their value, but mergeFrom keeps only 0..1
                // and 0..6, so other values do not survive a round trip. A negative value is
                // written as a 10-byte varint.
                output.writeInt32(2, this.device);
                output.writeInt32(3, this.stat);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed64(4, this.timestamp_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeBytes(5, this.sessionid_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    output.writeBytes(6, this.info_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    output.writeFixed32(7, this.siteid_);
                }
                // nickname has no presence bit, so an empty array still costs 2 bytes: tag 66 and
                // length 0.
                output.writeBytes(8, this.nickname);
                // eid is always written as 5 bytes, tag plus four fixed bytes, whatever its value.
                output.writeFixed32(9, this.eid);
                super.writeTo(output);
            }

            /**
             * Must count exactly what writeTo writes, under the same conditions and with the same
             * field numbers.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.user);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, this.device);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(3, this.stat);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed64Size(4, this.timestamp_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(5, this.sessionid_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(6, this.info_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed32Size(7, this.siteid_);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(8, this.nickname);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(9, this.eid);
                return size;
            }

            /**
             * Reads until the input ends (tag 0) or an end-group tag closes this message. Each tag
             * is field number times 8 plus wire type. For example, 33 is field 4 as fixed64
             * (4*8+1), 42 is field 5 as length-delimited (5*8+2) and 61 is field 7 as fixed32
             * (7*8+5). If a field number appears again later in the input, it overwrites the
             * earlier scalar value.
             */
            @Override
            public vst_node mergeFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // Skips fields this class does not know. A false result means an
                            // end-group tag ended the enclosing group, so parsing stops there.
                            if (!com.google.protobuf.nano.WireFormatNano
                                    .parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            // Merges into an existing user instead of replacing it, so fields
                            // already set on it stay unless the input overwrites them.
                            if (user == null) {
                                user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(user);
                            break;
                        }
                        case 16: {
                            int value = input.readInt32();
                            // Values other than 0 and 1 are dropped without error, and device
                            // keeps its previous value.
                            switch (value) {
                                case 0:
                                case 1:
                                    device = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 24: {
                            int value = input.readInt32();
                            // Values outside 0 to 6 are dropped without error, and stat keeps its
                            // previous value.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    stat = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 33: {
                            timestamp_ = input.readFixed64();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        case 42: {
                            sessionid_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 50: {
                            info_ = input.readBytes();
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        case 61: {
                            siteid_ = input.readFixed32();
                            bitField0_ |= 0x00000008;
                            break;
                        }
                        case 66: {
                            nickname = input.readBytes();
                            break;
                        }
                        case 77: {
                            eid = input.readFixed32();
                            break;
                        }
                    }
                }
            }

            public static vst_node parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                // Parses a whole buffer into a fresh instance; malformed data raises
                // InvalidProtocolBufferNanoException.
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new vst_node(), data);
            }

            public static vst_node parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads until the input ends or an end-group tag appears, so the input must be
                // bounded to one message.
                return new vst_node().mergeFrom(input);
            }

        }

    }

    public final class agt_getcomstat extends
            com.google.protobuf.nano.MessageNano {

        private static volatile agt_getcomstat[] _emptyArray;
        public com.baidu.protol.cg.CgTypes.User user;
        public int eid;
        /**
         * Resolves to agt_getcomstat.vst_node, the nested class below, not the one in
         * agt_getcomliststat_ack.
         */
        public vst_node[] visitors;
        public csr_node[] csrs;
        private byte[] token_;
        private int bitField0_;

        public static agt_getcomstat[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getcomstat[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] getToken() {
            return token_;
        }

        public agt_getcomstat setToken(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            token_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasToken() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public agt_getcomstat clearToken() {
            token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ &= ~0x00000001;
            return this;
        }

        public agt_getcomstat() {
            clear();
        }

        public agt_getcomstat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            // Shared empty arrays keep the list fields non-null. Parsing replaces these arrays
            // rather than writing into them, so the shared instance is never changed.
            visitors = vst_node.emptyArray();
            csrs = csr_node.emptyArray();
            token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, this.eid);
            // Each element is written as its own field 3 entry. Null elements are skipped here and
            // in computeSerializedSize alike, so the two stay in step.
            if (this.visitors != null && this.visitors.length > 0) {
                for (int i = 0; i < this.visitors.length; i++) {
                    vst_node element = this.visitors[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.csrs != null && this.csrs.length > 0) {
                for (int i = 0; i < this.csrs.length; i++) {
                    csr_node element = this.csrs[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(5, this.token_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(2, this.eid);
            if (this.visitors != null && this.visitors.length > 0) {
                for (int i = 0; i < this.visitors.length; i++) {
                    vst_node element = this.visitors[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            if (this.csrs != null && this.csrs.length > 0) {
                for (int i = 0; i < this.csrs.length; i++) {
                    csr_node element = this.csrs[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(4, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(5, this.token_);
            }
            return size;
        }

        @Override
        public agt_getcomstat mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano
                                .parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        if (user == null) {
                            user = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 21: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 26: {
                        // Counts the run of consecutive tag-26 entries, starting with the one
                        // whose tag was just read, then rewinds to its first element. Example:
                        // with 2 visitors already held and 3 in the run, the new array has 5
                        // slots. Slots 0 and 1 are copied, slots 2 and 3 are each read and
                        // followed by a tag read, and slot 4 is read last.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 26);
                        // New elements are appended after the existing ones, so merging twice
                        // accumulates visitors; call clear() first to replace them.
                        int i = this.visitors == null ? 0 : this.visitors.length;
                        vst_node[] newArray = new vst_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.visitors, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new vst_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming the following tag.
                        newArray[i] = new vst_node();
                        input.readMessage(newArray[i]);
                        this.visitors = newArray;
                        break;
                    }
                    case 34: {
                        // Same scheme as visitors, for tag 34 (field 4, length-delimited, 4*8+2).
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 34);
                        int i = this.csrs == null ? 0 : this.csrs.length;
                        csr_node[] newArray = new csr_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.csrs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new csr_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming the following tag.
                        newArray[i] = new csr_node();
                        input.readMessage(newArray[i]);
                        this.csrs = newArray;
                        break;
                    }
                    case 42: {
                        token_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        public static agt_getcomstat parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new agt_getcomstat(), data);
        }

        public static agt_getcomstat parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new agt_getcomstat().mergeFrom(input);
        }

        /**
         * Visitor entry used by agt_getcomstat.visitors. Here eid is field 2 (fixed32) and device
         * is field 3, unlike the vst_node inside agt_getcomliststat_ack.
         */
        public static final class vst_node extends
                com.google.protobuf.nano.MessageNano {

            private static volatile vst_node[] _emptyArray;
            public com.baidu.protol.cg.CgTypes.User user;
            public int device;
            private int siteid_;
            public int eid;
            private int bitField0_;

            public int getSiteid() {
                return siteid_;
            }

            public vst_node setSiteid(int value) {
                siteid_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasSiteid() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public vst_node clearSiteid() {
                siteid_ = 0;
                bitField0_ &= ~0x00000001;
                return this;
            }

            public static vst_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new vst_node[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public vst_node() {
                clear();
            }

            public vst_node clear() {
                bitField0_ = 0;
                user = null;
                eid = 0;
                device = 0;
                siteid_ = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(
                    com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                output.writeFixed32(2, this.eid);
                output.writeInt32(3, this.device);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed32(4, this.siteid_);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.user);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(2, this.eid);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(3, this.device);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed32Size(4, this.siteid_);
                }
                return size;
            }

            @Override
            public vst_node mergeFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano
                                    .parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (user == null) {
                                user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(user);
                            break;
                        }
                        case 21: {
                            eid = input.readFixed32();
                            break;
                        }
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                    device = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // Tag 37 is field 4 as fixed32 (4*8+5).
                        case 37: {
                            siteid_ = input.readFixed32();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                    }
                }
            }

            public static vst_node parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new vst_node(), data);
            }

            public static vst_node parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new vst_node().mergeFrom(input);
            }

        }

        /**
         * Has no optional fields and therefore no bitField0_. user is written only when non-null,
         * while eid and device are always written.
         */
        public static final class csr_node extends
                com.google.protobuf.nano.MessageNano {

            private static volatile csr_node[] _emptyArray;
            public com.baidu.protol.cg.CgTypes.User user;
            public int eid;
            public int device;

            public static csr_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new csr_node[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public csr_node() {
                clear();
            }

            public csr_node clear() {
                user = null;
                eid = 0;
                device = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(
                    com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                output.writeFixed32(2, this.eid);
                output.writeInt32(3, this.device);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.user);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(2, this.eid);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(3, this.device);
                return size;
            }

            @Override
            public csr_node mergeFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano
                                    .parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (user == null) {
                                user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(user);
                            break;
                        }
                        case 21: {
                            eid = input.readFixed32();
                            break;
                        }
                        case 24: {
                            int value = input.readInt32();
                            // device accepts 0 to 2 here, one more value than either vst_node
                            // accepts; other values are dropped.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    device = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static csr_node parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new csr_node(), data);
            }

            public static csr_node parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new csr_node().mergeFrom(input);
            }

        }

    }

}
