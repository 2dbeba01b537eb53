package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;

@SuppressWarnings("all")
public interface Login {

    /**
     * Protobuf-nano message for one packet. Fields with a bit in bitField0_ have presence
     * tracking; the public fields are written whenever set (non-null) or always (scalars and url),
     * even at their defaults.
     */
    public final static class vst_pack extends com.google.protobuf.nano.MessageNano {
        private static volatile vst_pack[] _emptyArray;
        /**
         * Shared zero-length array, created at most once. The volatile field plus the second null
         * check under the lock keep racing threads from seeing a partly published array.
         */
        public static vst_pack[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new vst_pack[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional .User user = 1;
        public CgTypes.User user;

        // optional int32 device = 2;
        public int device;

        // optional fixed32 ip = 3;
        private int ip_;
        public int getIp() {
            return ip_;
        }
        public vst_pack setIp(int value) {
            ip_ = value;
            // Setting the has-bit is what makes writeTo emit field 3. Calling setIp(0) therefore
            // still sends an explicit zero, while a freshly cleared message sends nothing.
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasIp() {
            return (bitField0_ & 0x00000001) != 0;
        }
        public vst_pack clearIp() {
            ip_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        // optional fixed32 siteid = 4;
        public int siteid;

        // optional fixed32 eid = 5;
        public int eid;

        // optional bytes url = 6;
        public byte[] url;

        // optional .vst_business_info businfo = 7;
        public vst_business_info businfo;

        // optional .terminal_info tinfo = 8;
        public terminal_info tinfo;

        // optional bytes reserved = 9;
        private byte[] reserved_;
        public byte[] getReserved() {
            return reserved_;
        }
        public vst_pack setReserved(byte[] value) {
            // Rejecting null keeps reserved_ non-null, so writeTo and computeSerializedSize can
            // pass it to the bytes encoders whenever its has-bit is set.
            if (value == null) {
                throw new NullPointerException();
            }
            reserved_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }
        public boolean hasReserved() {
            return (bitField0_ & 0x00000002) != 0;
        }
        public vst_pack clearReserved() {
            // Resets to the shared empty array rather than null, so getReserved never returns null
            // after a clear.
            reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        // optional bytes tab = 10;
        private byte[] tab_;
        public byte[] getTab() {
            return tab_;
        }
        public vst_pack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            tab_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }
        public boolean hasTab() {
            return (bitField0_ & 0x00000004) != 0;
        }
        public vst_pack clearTab() {
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        // optional int32 urltype = 11;
        private int urltype_;
        public int getUrltype() {
            return urltype_;
        }
        public vst_pack setUrltype(int value) {
            urltype_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }
        public boolean hasUrltype() {
            return (bitField0_ & 0x00000008) != 0;
        }
        public vst_pack clearUrltype() {
            urltype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        // optional fixed32 entertimes = 12;
        private int entertimes_;
        public int getEntertimes() {
            return entertimes_;
        }
        public vst_pack setEntertimes(int value) {
            entertimes_ = value;
            bitField0_ |= 0x00000010;
            return this;
        }
        public boolean hasEntertimes() {
            return (bitField0_ & 0x00000010) != 0;
        }
        public vst_pack clearEntertimes() {
            entertimes_ = 0;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        // optional bytes adata = 13;
        private byte[] adata_;
        public byte[] getAdata() {
            return adata_;
        }
        public vst_pack setAdata(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            bitField0_ |= 0x00000020;
            return this;
        }
        public boolean hasAdata() {
            return (bitField0_ & 0x00000020) != 0;
        }
        public vst_pack clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        // optional fixed32 servicetype = 14;
        private int servicetype_;
        public int getServicetype() {
            return servicetype_;
        }
        public vst_pack setServicetype(int value) {
            servicetype_ = value;
            bitField0_ |= 0x00000040;
            return this;
        }
        public boolean hasServicetype() {
            return (bitField0_ & 0x00000040) != 0;
        }
        public vst_pack clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000040);
            return this;
        }

        /**
         * Presence bits: 0x01 ip, 0x02 reserved, 0x04 tab, 0x08 urltype, 0x10 entertimes, 0x20
         * adata, 0x40 servicetype. A new optional field needs the next free bit, and every method
         * that tests or sets bits must be updated together.
         */
        private int bitField0_;

        public vst_pack() {
            clear();
        }

        public vst_pack clear() {
            user = null;
            device = 0;
            ip_ = 0;
            siteid = 0;
            eid = 0;
            url = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            businfo = null;
            tinfo = null;
            reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            urltype_ = 0;
            entertimes_ = 0;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            servicetype_ = 0;
            bitField0_ = 0;
            // A cachedSize of -1 marks the cached serialized size as stale, so it is recomputed
            // after the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Messages are skipped when null. device, siteid, eid and url have no has-bit and are
            // always written, even when zero or empty.
            if (user != null) {
                output.writeMessage(1, user);
            }
            output.writeInt32(2, device);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeFixed32(3, ip_);
            }
            output.writeFixed32(4, siteid);
            output.writeFixed32(5, eid);
            output.writeBytes(6, url);
            if (businfo != null) {
                output.writeMessage(7, businfo);
            }
            if (tinfo != null) {
                output.writeMessage(8, tinfo);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(9, reserved_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(10, tab_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeInt32(11, urltype_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeFixed32(12, entertimes_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeBytes(13, adata_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                output.writeFixed32(14, servicetype_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each always-written fixed32 field costs 5 bytes: a 1-byte tag plus 4 data bytes. For
            // example, siteid and eid together always add 10 bytes.
            int size = super.computeSerializedSize();
            if (user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, user);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, device);
            // Every condition here must mirror writeTo exactly. Otherwise the length prefix this
            // size produces for an enclosing message would disagree with the bytes actually
            // written.
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(3, ip_);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(4, siteid);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(5, eid);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(6, url);
            if (businfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(7, businfo);
            }
            if (tinfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(8, tinfo);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(9, reserved_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(10, tab_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(11, urltype_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(12, entertimes_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(13, adata_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(14, servicetype_);
            }
            return size;
        }

        @Override
        public vst_pack mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads until tag 0, which marks the end of input. Each tag is (field number << 3) |
            // wire type. For example, 10 = 1<<3|2 is a length-delimited field 1.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped and not retained, so re-serializing drops
                        // them. A false return ends this message without error.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // An existing user is merged into rather than replaced, so a repeated
                        // field 1 on the wire combines both occurrences.
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 16: {
                        int value = input.readInt32();
                        // Only 0 and 1 are accepted. Any other value is read and discarded,
                        // leaving device at its previous value.
                        switch (value) {
                            case 0:
                            case 1:
                                device = value;
                                break;
                        }
                        break;
                    }
                    // 29 = 3<<3|5, field 3 as fixed32. Parsing sets the has-bit, so a received ip
                    // is re-sent even when it is 0.
                    case 29: {
                        ip_ = input.readFixed32();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 37: {
                        siteid = input.readFixed32();
                        break;
                    }
                    case 45: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 50: {
                        // A repeated field 6 replaces url; the last occurrence wins.
                        url = input.readBytes();
                        break;
                    }
                    case 58: {
                        if (businfo == null) {
                            businfo = new vst_business_info();
                        }
                        input.readMessage(businfo);
                        break;
                    }
                    case 66: {
                        if (tinfo == null) {
                            tinfo = new terminal_info();
                        }
                        input.readMessage(tinfo);
                        break;
                    }
                    case 74: {
                        reserved_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 82: {
                        tab_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    // 88 = 11<<3|0. The has-bit is set only for an accepted value of 0 or 1. A
                    // rejected value leaves both urltype_ and its presence as they were.
                    case 88: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                urltype_ = value;
                                bitField0_ |= 0x00000008;
                                break;
                        }
                        break;
                    }
                    // 101 = 12<<3|5 (fixed32) and 117 = 14<<3|5. Bytes fields use wire type 2, for
                    // example 106 = 13<<3|2.
                    case 101: {
                        entertimes_ = input.readFixed32();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    case 106: {
                        adata_ = input.readBytes();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    case 117: {
                        servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000040;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new message. Malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static vst_pack parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_pack(), data);
        }

        public static vst_pack parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new vst_pack().mergeFrom(input);
        }
    }

    /**
     * Wrapper carrying either or both of a vst_pack request and a vst_ack, addressed by touuid.
     */
    public final static class vst_pack_login2rmg extends com.google.protobuf.nano.MessageNano {
        private static volatile vst_pack_login2rmg[] _emptyArray;
        public static vst_pack_login2rmg[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new vst_pack_login2rmg[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional .vst_pack req = 1;
        public vst_pack req;

        // optional .vst_ack ack = 2;
        public vst_ack ack;

        // optional fixed64 touuid = 3;
        public long touuid;


        public vst_pack_login2rmg() {
            clear();
        }

        public vst_pack_login2rmg clear() {
            req = null;
            ack = null;
            touuid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (req != null) {
                output.writeMessage(1, req);
            }
            if (ack != null) {
                output.writeMessage(2, ack);
            }
            // touuid has no has-bit and is always written. It costs 9 bytes (tag 25 plus 8 data
            // bytes), even when 0.
            output.writeFixed64(3, touuid);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (req != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, req);
            }
            if (ack != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(2, ack);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed64Size(3, touuid);
            return size;
        }

        @Override
        public vst_pack_login2rmg mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        if (req == null) {
                            req = new vst_pack();
                        }
                        input.readMessage(req);
                        break;
                    }
                    case 18: {
                        if (ack == null) {
                            ack = new vst_ack();
                        }
                        input.readMessage(ack);
                        break;
                    }
                    // 25 = 3<<3|1, field 3 as fixed64.
                    case 25: {
                        touuid = input.readFixed64();
                        break;
                    }
                }
            }
        }

        public static vst_pack_login2rmg parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_pack_login2rmg(), data);
        }

        public static vst_pack_login2rmg parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new vst_pack_login2rmg().mergeFrom(input);
        }
    }

}
