/*
 * Defines protocol buffer messages for users, agents (Csr) and visitors. Each message can write
 * itself to a coded output buffer, report its encoded size, and rebuild itself by reading tagged
 * fields from a coded input buffer. writeTo and computeSerializedSize walk the same fields in the
 * same order under the same conditions, so the two must change together. Parsing enters through
 * the static parseFrom methods into mergeFrom, which loops over tags until the end of input. Csr
 * and Visitor embed a User and their own Loginnode, and Csr also embeds a Runtime holding counters
 * and byte-string sessions. Optional fields record presence in a private bit field that setters,
 * clear methods, writeTo, the size method and mergeFrom all read or update.
 */
package com.baidu.protol.cg;

/**
 * Holds no methods and serves only as a namespace, so every message type below is reached as
 * CgTypes.X.
 */
public interface CgTypes {

    /**
     * The values 0 through 5 here are exactly the set User.mergeFrom accepts for its authtype
     * field, so a constant added here without widening that switch would be silently ignored
     * whenever it is parsed.
     */
    public interface AuthType
    {
        public static final int LOCAL = 0;
        public static final int UC = 1;
        public static final int PAST = 2;
        public static final int UUAP = 3;
        public static final int BRG = 4;
        public static final int DUZHAN = 5;
    }

    /**
     * Message for one agent: identity through the embedded User, byte-string nickname and gid,
     * fixed-width numeric ids, an optional check blob and service type, an optional Runtime
     * snapshot, and a repeated list of Loginnode entries.
     */
    public static final class Csr extends
            com.google.protobuf.nano.MessageNano
    {
        /**
         * Accepted values for Csr.Loginnode.status; mergeFrom stores only 0 to 3, and clear() sets
         * the field to UNLOGIN (3).
         */
        public static interface Status
        {
            public static final int READY = 0;
            public static final int BUSY = 1;
            public static final int LEAVE = 2;
            public static final int UNLOGIN = 3;
        }

        /**
         * Accepted values for Csr.Loginnode.device; a device value outside 0 to 2 read from input
         * is skipped, leaving the earlier value in place.
         */
        public static interface Device
        {
            public static final int DEV_PC = 0;
            public static final int DEV_MOBILE = 1;
            public static final int DEV_WEB = 2;
        }

        /**
         * One login record of an agent. status defaults to 3, and uuid and loginid default to -1.
         * The six leading scalars are written whatever their value, while publicip, cluster and
         * tab are written only when their presence bit is set.
         */
        public static final class Loginnode
            extends com.google.protobuf.nano.MessageNano
        {

            /**
             * Shared zero-length array cached after first use; it is volatile so the unlocked null
             * check in emptyArray sees a fully published array.
             */
            private static volatile Loginnode[] _emptyArray;
            /**
             * Double-checked lazy creation: the first check skips locking once the array exists,
             * and the second check inside the lock stops two threads that both saw null from each
             * creating one. Csr.clear() uses this as the default for logininfo, so every cleared
             * Csr shares this one empty instance.
             */
            public static Loginnode[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Loginnode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, encoded as a varint; holds a Csr.Device constant.
             */
            public int device;

            /**
             * Field 2, encoded as a varint; holds a Csr.Status constant.
             */
            public int status;

            /**
             * Field 3, signed fixed 32-bit, so always 4 data bytes on the wire.
             */
            public int reason;

            /**
             * Field 4, fixed 64-bit.
             */
            public long logintime;

            /**
             * Field 5, signed fixed 64-bit; set to -1 by clear().
             */
            public long uuid;

            /**
             * Field 6, signed fixed 64-bit; also -1 after clear().
             */
            public long loginid;

            /**
             * Optional field 7. Presence is bit 0x1 of bitField0_, not whether the array is empty,
             * so an explicitly set empty array is still written.
             */
            private byte[] publicip_;
            /**
             * Returns the stored array itself, so changes the caller makes to it alter this
             * message.
             */
            public byte[] getPublicip() {
                return publicip_;
            }
            /**
             * Rejects null so writeBytes never receives one, keeps the caller's array by
             * reference, and marks field 7 present.
             */
            public Loginnode setPublicip(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                publicip_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }
            /**
             * True after setPublicip or after parsing tag 58, until clearPublicip or clear() runs.
             */
            public boolean hasPublicip() {
                return (bitField0_ & 0x00000001) != 0;
            }
            /**
             * Restores the shared empty byte array and drops bit 0x1, so writeTo and the size
             * method omit field 7.
             */
            public Loginnode clearPublicip() {
                publicip_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Optional field 8, written as signed fixed 32-bit; presence bit 0x2.
             */
            private int cluster_;
            public int getCluster() {
                return cluster_;
            }
            /**
             * Marks the field present even when value is 0, so setCluster(0) still puts 5 bytes (1
             * tag byte plus 4 data bytes) on the wire.
             */
            public Loginnode setCluster(int value) {
                cluster_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }
            public boolean hasCluster() {
                return (bitField0_ & 0x00000002) != 0;
            }
            public Loginnode clearCluster() {
                cluster_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Optional field 9, raw bytes; presence bit 0x4.
             */
            private byte[] tab_;
            public byte[] getTab() {
                return tab_;
            }
            /**
             * Same null check and by-reference store as setPublicip, applied to bit 0x4.
             */
            public Loginnode setTab(byte[] value) {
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
            public Loginnode clearTab() {
                tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Delegates every default to clear(), so a new instance and a cleared one are
             * identical.
             */
            public Loginnode() {

                clear();
            }
            /**
             * Returns all fields to their defaults and sets cachedSize to -1, so a size computed
             * before clearing is not reused by the base class. status defaults to 3, the UNLOGIN
             * constant, and the two ids to -1 rather than 0.
             */
            public Loginnode clear() {
                bitField0_ = 0;
                device = 0;
                status = 3;
                reason = 0;
                logintime = 0L;
                uuid = -1L;
                loginid = -1L;
                publicip_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                cluster_ = 0;
                tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields in number order 1 to 9. The first six go out unconditionally, so even
             * a default message encodes them. Must stay in step with computeSerializedSize, whose
             * result sizes the output buffer.
             */
            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                output.writeInt32(1, device);

                output.writeInt32(2, status);

                // SFixed32 always costs 4 data bytes, even for negative values, whereas a negative
                // value in the varint used by fields 1 and 2 would take 10.
                output.writeSFixed32(3, reason);

                output.writeFixed64(4, logintime);

                output.writeSFixed64(5, uuid);

                output.writeSFixed64(6, loginid);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeBytes(7, publicip_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeSFixed32(8, cluster_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    output.writeBytes(9, tab_);
                }
                // Appends whatever the base class writes after the declared fields.
                super.writeTo(output);
            }

            /**
             * Sums tag plus payload for the same fields under the same conditions as writeTo. For
             * a cleared instance, fields 1 and 2 cost 2 bytes each (tag plus a one-byte varint for
             * 0 or 3), field 3 costs 5, and fields 4 to 6 cost 9 each, giving 2+2+5+27 = 36 bytes
             * plus any base contribution.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, device);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, status);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(3, reason);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed64Size(4, logintime);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed64Size(5, uuid);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed64Size(6, loginid);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(7, publicip_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeSFixed32Size(8, cluster_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(9, tab_);
                }
                return size;
            }

            /**
             * Reads tags until readTag returns 0 at end of input. Each tag is the field number
             * shifted left by 3 combined with the wire type, so 8 is field 1 as a varint and 29 is
             * field 3 as fixed32 (3<<3|5). Scalars overwrite earlier values, so a field repeated
             * in the input keeps its last value. Unrecognised tags go to parseUnknownField, which
             * skips them; a false result, as for an end-group tag, stops parsing and returns the
             * message as read so far.
             */
            @Override
            public Loginnode mergeFrom(
                            com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            int value = input.readInt32();
                            // Values outside the Device range are read and discarded, leaving
                            // device at its previous value instead of failing the parse.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    this.device = value;
                                    break;
                            }
                            break;
                        }
                        case 16: {
                            int value = input.readInt32();
                            // Only 0 to 3 are stored. For example, 7 is read and dropped, and
                            // status stays 3 on a fresh instance.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.status = value;
                                    break;
                            }
                            break;
                        }
                        case 29: {
                            this.reason = input.readSFixed32();
                            break;
                        }
                        // 33 is field 4 with wire type 1, a fixed 64-bit value (4<<3|1).
                        case 33: {
                            this.logintime = input.readFixed64();
                            break;
                        }
                        case 41: {
                            this.uuid = input.readSFixed64();
                            break;
                        }
                        case 49: {
                            this.loginid = input.readSFixed64();
                            break;
                        }
                        // 58 is field 7, length-delimited; reading it sets the presence bit
                        // exactly as setPublicip does.
                        case 58: {
                            this.publicip_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // 69 is field 8 with wire type 5 (8<<3|5), a signed fixed 32-bit value.
                        case 69: {
                            this.cluster_ = input.readSFixed32();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 74: {
                            this.tab_ = input.readBytes();
                            bitField0_ |= 0x00000004;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses the whole array into a fresh instance through the library's static mergeFrom,
             * which reports malformed or truncated data as InvalidProtocolBufferNanoException.
             */
            public static Loginnode parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(new Loginnode(),
                        data);
            }
            /**
             * Reads from a caller-owned stream until its end or an end-group tag; the caller keeps
             * control of the stream and any limit pushed on it.
             */
            public static Loginnode parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Loginnode().mergeFrom(input);
            }
            /**
             * Presence bits for the optional fields: 0x1 publicip, 0x2 cluster, 0x4 tab. clear()
             * resets them to 0.
             */
            private int bitField0_;
        }


        /**
         * Cached zero-length Csr array, built on the first call to emptyArray.
         */
        private static volatile Csr[] _emptyArray;
        /**
         * Presence bits: 0x1 for checkinfo, 0x2 for servicetype.
         */
        private int bitField0_;
        /**
         * Same locking scheme as Loginnode.emptyArray, guarded by the library's shared
         * LAZY_INIT_LOCK.
         */
        public static Csr[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Csr[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, written only when non-null. Parsing merges into an existing User instead of
         * replacing it.
         */
        public com.baidu.protol.cg.CgTypes.User user;

        /**
         * Field 2, raw bytes and always written, so it must be non-null whenever writeTo or the
         * size method runs.
         */
        public byte[] nickname;

        /**
         * Field 3, fixed 32-bit.
         */
        public int eid;

        /**
         * Field 4, raw bytes, always written like nickname.
         */
        public byte[] gid;

        /**
         * Field 5, fixed 32-bit.
         */
        public int siteid;

        /**
         * Field 6, fixed 32-bit. Unlike User.authtype, parsing stores any value here without
         * checking it against AuthType.
         */
        public int authtype;

        /**
         * Field 7, fixed 32-bit, always written.
         */
        public int notifytype;

        /**
         * Optional field 8; presence bit 0x1.
         */
        private byte[] checkinfo_;
        public byte[] getCheckinfo() {
            return checkinfo_;
        }
        /**
         * Null is rejected, and the array is kept by reference rather than copied.
         */
        public Csr setCheckinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkinfo_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasCheckinfo() {
            return (bitField0_ & 0x00000001) != 0;
        }
        /**
         * Removes field 8 from the output by clearing bit 0x1 and restoring the shared empty
         * array.
         */
        public Csr clearCheckinfo() {
            checkinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * Field 9, an optional nested message written only when non-null.
         */
        public com.baidu.protol.cg.CgTypes.Csr.Runtime runtime;

        /**
         * Field 10, repeated. Null elements are skipped on write and in the size sum, and parsing
         * appends to whatever the array already holds.
         */
        public com.baidu.protol.cg.CgTypes.Csr.Loginnode[] logininfo;

        /**
         * Optional field 11, written as fixed 32-bit; presence bit 0x2.
         */
        private int servicetype_;
        public int getServicetype() {
            return servicetype_;
        }
        /**
         * Sets bit 0x2 even for 0, so the field is then written.
         */
        public Csr setServicetype(int value) {
            servicetype_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }
        public boolean hasServicetype() {
            return (bitField0_ & 0x00000002) != 0;
        }
        public Csr clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Runs clear() to install every default.
         */
        public Csr() {

            clear();
        }
        /**
         * Nested messages become null and logininfo becomes the shared empty array, so clearing
         * drops old children instead of resetting them in place.
         */
        public Csr clear() {
            bitField0_ = 0;
            user = null;
            nickname = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            eid = 0;
            gid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            siteid = 0;
            authtype = 0;
            notifytype = 0;
            checkinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            runtime = null;
            logininfo = com.baidu.protol.cg.CgTypes.Csr.Loginnode.emptyArray();
            servicetype_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 11 in order. nickname, eid, gid, siteid, authtype and notifytype are
         * always written; the rest only when non-null, non-empty or marked present.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }

            output.writeBytes(2, nickname);

            output.writeFixed32(3, eid);

            output.writeBytes(4, gid);

            output.writeFixed32(5, siteid);

            output.writeFixed32(6, authtype);

            output.writeFixed32(7, notifytype);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(8, checkinfo_);
            }
            if (this.runtime != null) {
                output.writeMessage(9, this.runtime);
            }
            // Each non-null element becomes its own field-10 record, so three entries produce
            // three separate tag-and-length records.
            if (this.logininfo != null && this.logininfo.length > 0) {
                for (int i = 0; i < this.logininfo.length; i++) {
                    com.baidu.protol.cg.CgTypes.Csr.Loginnode element = this.logininfo[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeFixed32(11, servicetype_);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo with the same fields and the same null and presence checks, so the
         * computed size matches the bytes actually written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(2, nickname);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(3, eid);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(4, gid);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(5, siteid);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(6, authtype);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(7, notifytype);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(8, checkinfo_);
            }
            if (this.runtime != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(9, this.runtime);
            }
            // Counts only non-null elements, matching the loop in writeTo.
            if (this.logininfo != null && this.logininfo.length > 0) {
                for (int i = 0; i < this.logininfo.length; i++) {
                    com.baidu.protol.cg.CgTypes.Csr.Loginnode element = this.logininfo[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(10, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(11, servicetype_);
            }
            return size;
        }

        /**
         * Length-delimited fields use wire type 2, so 10, 18, 34, 66, 74 and 82 are fields 1, 2,
         * 4, 8, 9 and 10. 29, 45, 53, 61 and 93 are the fixed 32-bit fields 3, 5, 6, 7 and 11.
         */
        @Override
        public Csr mergeFrom(
                        com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Creates the User only the first time; a second field-1 record merges
                        // into the same instance, so later data overwrites only the fields it
                        // carries.
                        if (this.user == null) {
                            this.user = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    case 18: {
                        this.nickname = input.readBytes();
                        break;
                    }
                    case 29: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    case 34: {
                        this.gid = input.readBytes();
                        break;
                    }
                    case 45: {
                        this.siteid = input.readFixed32();
                        break;
                    }
                    case 53: {
                        this.authtype = input.readFixed32();
                        break;
                    }
                    case 61: {
                        this.notifytype = input.readFixed32();
                        break;
                    }
                    case 66: {
                        this.checkinfo_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 74: {
                        if (this.runtime == null) {
                            this.runtime = new com.baidu.protol.cg.CgTypes.Csr.Runtime();
                        }
                        input.readMessage(this.runtime);
                        break;
                    }
                    case 82: {
                        // Counts how many field-10 records follow back to back, starting with the
                        // one whose tag was just read, so they can be appended with a single array
                        // growth.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 82);
                        // Existing entries are kept. For example, 2 entries already held plus 3
                        // consecutive tags give a new array of 5, with the old 2 copied to the
                        // front.
                        int i = this.logininfo == null ? 0 : this.logininfo.length;
                        com.baidu.protol.cg.CgTypes.Csr.Loginnode[] newArray =
                                new com.baidu.protol.cg.CgTypes.Csr.Loginnode[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.logininfo, 0, newArray, 0, i);
                        }
                        // Reads every element but the last, consuming the tag that precedes the
                        // next element each time; in the example of 5 this fills slots 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.cg.CgTypes.Csr.Loginnode();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }

                        // The last element is read without consuming a tag, because the outer
                        // loop's readTag must see whatever tag follows.
                        newArray[i] = new com.baidu.protol.cg.CgTypes.Csr.Loginnode();
                        input.readMessage(newArray[i]);
                        this.logininfo = newArray;
                        break;
                    }
                    case 93: {
                        this.servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new Csr through the library helper.
         */
        public static com.baidu.protol.cg.CgTypes.Csr parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Csr(), data);
        }
        /**
         * Parses from a caller-owned stream into a new Csr.
         */
        public static com.baidu.protol.cg.CgTypes.Csr parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Csr().mergeFrom(input);
        }

        /**
         * Counters and timestamps for an agent plus a repeated list of session byte strings. Every
         * scalar is always written as signed fixed 32-bit, except lastheartbeat, which is fixed
         * 64-bit.
         */
        public static final class Runtime
            extends com.google.protobuf.nano.MessageNano
        {

            /**
             * Zero-length Runtime array, created once on demand.
             */
            private static volatile Runtime[] _emptyArray;
            /**
             * Lazy, lock-guarded creation of the cached empty array, checked again inside the
             * lock.
             */
            public static Runtime[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Runtime[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, signed fixed 32-bit; fields 2 to 6 below follow the same encoding.
             */
            public int totalvstduration;

            public int totalduration;

            public int totalvstcount;

            public int totalcount;

            public int curvstcount;

            public int curcount;

            /**
             * Field 7; defaults to -1 rather than 0 after clear().
             */
            public int lastvstfinishtm;

            /**
             * Field 8; also -1 after clear().
             */
            public int lastcsrfinishtm;

            /**
             * Field 9, repeated bytes; null elements are skipped on write and in the size sum.
             */
            public byte[][] sessions;

            /**
             * Field 10, signed fixed 32-bit.
             */
            public int curquecount;

            /**
             * Field 11, the only 64-bit field here, written as fixed 64-bit.
             */
            public long lastheartbeat;

            public Runtime() {

                clear();
            }
            /**
             * Has no presence bits to reset because every scalar here is always written; sessions
             * becomes the shared empty bytes array.
             */
            public Runtime clear() {
                totalvstduration = 0;
                totalduration = 0;
                totalvstcount = 0;
                totalcount = 0;
                curvstcount = 0;
                curcount = 0;
                lastvstfinishtm = -1;
                lastcsrfinishtm = -1;
                sessions = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
                curquecount = 0;
                lastheartbeat = 0L;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 11 in order, emitting field 9 once per non-null session.
             */
            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                output.writeSFixed32(1, totalvstduration);

                output.writeSFixed32(2, totalduration);

                output.writeSFixed32(3, totalvstcount);

                output.writeSFixed32(4, totalcount);

                output.writeSFixed32(5, curvstcount);

                output.writeSFixed32(6, curcount);

                output.writeSFixed32(7, lastvstfinishtm);

                output.writeSFixed32(8, lastcsrfinishtm);
                if (this.sessions != null && this.sessions.length > 0) {
                    for (int i = 0; i < this.sessions.length; i++) {
                        byte[] element = this.sessions[i];
                        if (element != null) {
                            output.writeBytes(9, element);
                        }
                    }
                }

                output.writeSFixed32(10, curquecount);

                output.writeFixed64(11, lastheartbeat);
                super.writeTo(output);
            }

            /**
             * Each signed fixed 32-bit field costs 5 bytes, so a cleared Runtime with no sessions
             * is 9 × 5 + 9 = 54 bytes plus any base contribution.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(1, totalvstduration);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(2, totalduration);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(3, totalvstcount);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(4, totalcount);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(5, curvstcount);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(6, curcount);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(7, lastvstfinishtm);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(8, lastcsrfinishtm);
                // Sums payload sizes (length prefix plus bytes) for the non-null sessions, then
                // adds one tag byte per session, since field 9 with wire type 2 encodes as the
                // single byte 74. For sessions of 3 and 5 bytes: payload 4 + 6 = 10, tags 2, total
                // 12.
                if (this.sessions != null && this.sessions.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < this.sessions.length; i++) {
                        byte[] element = this.sessions[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                                    .computeBytesSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    size += 1 * dataCount;
                }

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(10, curquecount);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed64Size(11, lastheartbeat);
                return size;
            }

            /**
             * The signed fixed 32-bit fields use wire type 5, so tags run 13, 21, 29 and on in
             * steps of 8 up to 69 for fields 1 to 8, then 85 for field 10; 89 is field 11 as fixed
             * 64-bit.
             */
            @Override
            public Runtime mergeFrom(
                            com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 13: {
                            this.totalvstduration = input.readSFixed32();
                            break;
                        }
                        case 21: {
                            this.totalduration = input.readSFixed32();
                            break;
                        }
                        case 29: {
                            this.totalvstcount = input.readSFixed32();
                            break;
                        }
                        case 37: {
                            this.totalcount = input.readSFixed32();
                            break;
                        }
                        case 45: {
                            this.curvstcount = input.readSFixed32();
                            break;
                        }
                        case 53: {
                            this.curcount = input.readSFixed32();
                            break;
                        }
                        case 61: {
                            this.lastvstfinishtm = input.readSFixed32();
                            break;
                        }
                        case 69: {
                            this.lastcsrfinishtm = input.readSFixed32();
                            break;
                        }
                        case 74: {
                            // Same batch append as Csr.logininfo: existing sessions are kept, the
                            // run of consecutive tag-74 records is read in one pass, and the final
                            // element is read without consuming the tag that follows.
                            int arrayLength = com.google.protobuf.nano.WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 74);
                            int i = this.sessions == null ? 0 : this.sessions.length;
                            byte[][] newArray = new byte[i + arrayLength][];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.sessions, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readBytes();
                                input.readTag();
                            }

                            newArray[i] = input.readBytes();
                            this.sessions = newArray;
                            break;
                        }
                        case 85: {
                            this.curquecount = input.readSFixed32();
                            break;
                        }
                        case 89: {
                            this.lastheartbeat = input.readFixed64();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array into a new Runtime; malformed input surfaces as
             * InvalidProtocolBufferNanoException.
             */
            public static com.baidu.protol.cg.CgTypes.Csr.Runtime parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(new Runtime(),
                        data);
            }
            /**
             * Parses from a caller-owned stream into a new Runtime.
             */
            public static com.baidu.protol.cg.CgTypes.Csr.Runtime parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Runtime().mergeFrom(input);
            }
        }

    }

    /**
     * Identity message shared by Csr and Visitor: an id byte string, an auth type from AuthType,
     * and an optional fixed 32-bit eid.
     */
    public static final class User extends
            com.google.protobuf.nano.MessageNano
    {

        /**
         * Single shared empty User array, created lazily.
         */
        private static volatile User[] _emptyArray;
        /**
         * Creates the empty array once under the library's lock, checking again inside it.
         */
        public static User[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new User[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, always written, so it must be non-null for writeTo and the size method.
         */
        public byte[] id;

        /**
         * Field 2, encoded as a varint; parsing stores only 0 to 5, the AuthType values.
         */
        public int authtype;

        /**
         * Optional field 3; presence bit 0x1.
         */
        private int eid_;
        public int getEid() {
            return eid_;
        }
        /**
         * Marks the field present even for 0, after which writeTo emits 5 bytes for field 3.
         */
        public User setEid(int value) {
            eid_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasEid() {
            return (bitField0_ & 0x00000001) != 0;
        }
        /**
         * Restores 0 and clears bit 0x1 so field 3 is omitted.
         */
        public User clearEid() {
            eid_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public User() {

            clear();
        }
        /**
         * Resets id, authtype and eid, drops presence, and invalidates the cached size.
         */
        public User clear() {
            bitField0_ = 0;
            id = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            authtype = 0;
            eid_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes id and authtype always, and eid only when its bit is set.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {

            output.writeBytes(1, id);

            output.writeInt32(2, authtype);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeFixed32(3, eid_);
            }
            super.writeTo(output);
        }

        /**
         * For a cleared User, the empty id costs 2 bytes (tag plus a zero length) and authtype 0
         * costs 2, so the total is 4; setting eid adds 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(1, id);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, authtype);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(3, eid_);
            }
            return size;
        }

        /**
         * 10 is field 1 as bytes, 16 is field 2 as a varint, and 29 is field 3 as fixed 32-bit;
         * any other tag is skipped.
         */
        @Override
        public User mergeFrom(
                        com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.id = input.readBytes();
                        break;
                    }
                    case 16: {
                        int value = input.readInt32();
                        // An auth type outside 0 to 5 is read and discarded, leaving authtype
                        // unchanged.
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
                    case 29: {
                        this.eid_ = input.readFixed32();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new User.
         */
        public static com.baidu.protol.cg.CgTypes.User parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new User(), data);
        }
        /**
         * Parses from a caller-owned stream into a new User.
         */
        public static com.baidu.protol.cg.CgTypes.User parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new User().mergeFrom(input);
        }
        /**
         * Only bit 0x1, for eid, is used.
         */
        private int bitField0_;
    }

    /**
     * Message for one visitor: an embedded User, a fixed 32-bit notifytype, a session id byte
     * string whose default comes from "-1", optional checkinfo and servicetype, and one optional
     * Loginnode.
     */
    public static final class Visitor extends
            com.google.protobuf.nano.MessageNano
    {
        /**
         * Accepted values for Visitor.Loginnode.status; parsing stores only 0 to 6, and clear()
         * sets LEAVE (5).
         */
        public static interface Status
        {
            public static final int ENTER = 0;
            public static final int ROUTING = 1;
            public static final int QUEUEING = 2;
            public static final int ALERTING = 3;
            public static final int TALKING = 4;
            public static final int LEAVE = 5;
            public static final int TRANSFERING = 6;
        }

        /**
         * Visitor.Loginnode parsing accepts only 0 and 1, unlike the three device values allowed
         * for an agent.
         */
        public static interface Device
        {
            public static final int DEV_PC = 0;
            public static final int DEV_MOBILE = 1;
        }

        /**
         * One visitor login record. Unlike the agent version it holds a fixed 32-bit enterip and a
         * repeated list of signed 64-bit login ids, which it reads in both packed and unpacked
         * form but always writes unpacked.
         */
        public static final class Loginnode
            extends com.google.protobuf.nano.MessageNano
        {

            /**
             * Cached zero-length array of visitor login records.
             */
            private static volatile Loginnode[] _emptyArray;
            /**
             * Builds the shared empty array on first use under the library lock.
             */
            public static Loginnode[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Loginnode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, encoded as a varint; holds a Visitor.Device constant.
             */
            public int device;

            /**
             * Field 2, encoded as a varint; defaults to 5 after clear().
             */
            public int status;

            /**
             * Field 3, signed fixed 32-bit.
             */
            public int reason;

            /**
             * Field 4, fixed 64-bit.
             */
            public long entertime;

            /**
             * Field 5, fixed 32-bit, read and written as a plain int.
             */
            public int enterip;

            /**
             * Field 6, signed fixed 64-bit; -1 after clear().
             */
            public long uuid;

            /**
             * Field 7, repeated; parsing appends to existing entries instead of replacing them.
             */
            public long[] loginid;

            /**
             * Optional field 8, fixed 64-bit; presence bit 0x1.
             */
            private long timestamp_;
            public long getTimestamp() {
                return timestamp_;
            }
            /**
             * Marks the field present even for 0L, so it is then written.
             */
            public Loginnode setTimestamp(long value) {
                timestamp_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }
            public boolean hasTimestamp() {
                return (bitField0_ & 0x00000001) != 0;
            }
            public Loginnode clearTimestamp() {
                timestamp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public Loginnode() {

                clear();
            }
            /**
             * status returns to 5, uuid to -1, and loginid to the shared empty long array.
             */
            public Loginnode clear() {
                bitField0_ = 0;
                device = 0;
                status = 5;
                reason = 0;
                entertime = 0L;
                enterip = 0;
                uuid = -1L;
                loginid = com.google.protobuf.nano.WireFormatNano.EMPTY_LONG_ARRAY;
                timestamp_ = 0L;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 6 always, then each login id as its own tag-57 record, then
             * timestamp when its bit is set.
             */
            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {

                output.writeInt32(1, device);

                output.writeInt32(2, status);

                output.writeSFixed32(3, reason);

                output.writeFixed64(4, entertime);

                output.writeFixed32(5, enterip);

                output.writeSFixed64(6, uuid);
                if (this.loginid != null && this.loginid.length > 0) {
                    for (int i = 0; i < this.loginid.length; i++) {
                        output.writeSFixed64(7, this.loginid[i]);
                    }
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed64(8, timestamp_);
                }
                super.writeTo(output);
            }

            /**
             * A cleared instance is 2+2+5+9+5+9 = 32 bytes. Repeated login ids cost 8 data bytes
             * plus a 1-byte tag each, so 3 ids add 24 + 3 = 27 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, device);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, status);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed32Size(3, reason);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed64Size(4, entertime);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(5, enterip);

                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed64Size(6, uuid);
                if (this.loginid != null && this.loginid.length > 0) {
                    int dataSize = 8 * this.loginid.length;
                    size += dataSize;
                    size += 1 * this.loginid.length;
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed64Size(8, timestamp_);
                }
                return size;
            }

            /**
             * Tag 57 is field 7 as fixed 64-bit (7<<3|1), one id per record. Tag 58 is the same
             * field length-delimited, holding a packed run of ids.
             */
            @Override
            public Loginnode mergeFrom(
                            com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(
                                    input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                    this.device = value;
                                    break;
                            }
                            break;
                        }
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    this.status = value;
                                    break;
                            }
                            break;
                        }
                        case 29: {
                            this.reason = input.readSFixed32();
                            break;
                        }
                        case 33: {
                            this.entertime = input.readFixed64();
                            break;
                        }
                        case 45: {
                            this.enterip = input.readFixed32();
                            break;
                        }
                        case 49: {
                            this.uuid = input.readSFixed64();
                            break;
                        }
                        case 57: {
                            // Appends the run of consecutive tag-57 records with one array growth,
                            // reading the last without consuming the next tag.
                            int arrayLength = com.google.protobuf.nano.WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 57);
                            int i = this.loginid == null ? 0 : this.loginid.length;
                            long[] newArray = new long[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.loginid, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readSFixed64();
                                input.readTag();
                            }

                            newArray[i] = input.readSFixed64();
                            this.loginid = newArray;
                            break;
                        }
                        case 58: {
                            // In the packed form, the length prefix counts bytes and each id is 8
                            // bytes, so a length of 24 yields 3 ids. pushLimit stops reads at the
                            // end of this block, and popLimit restores the outer limit afterwards.
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            int arrayLength = length / 8;
                            int i = this.loginid == null ? 0 : this.loginid.length;
                            long[] newArray = new long[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.loginid, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length; i++) {
                                newArray[i] = input.readSFixed64();
                            }
                            this.loginid = newArray;
                            input.popLimit(limit);
                            break;
                        }
                        case 65: {
                            this.timestamp_ = input.readFixed64();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a complete byte array into a new visitor Loginnode.
             */
            public static Loginnode parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(new Loginnode(),
                        data);
            }
            /**
             * Parses from a caller-owned stream into a new visitor Loginnode.
             */
            public static Loginnode parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Loginnode().mergeFrom(input);
            }
            /**
             * Only bit 0x1, for timestamp, is used.
             */
            private int bitField0_;
        }


        /**
         * Cached zero-length Visitor array.
         */
        private static volatile Visitor[] _emptyArray;
        /**
         * Creates the empty Visitor array once, checking again under the shared lock.
         */
        public static Visitor[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Visitor[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, a nested message written only when non-null.
         */
        public com.baidu.protol.cg.CgTypes.User user;

        /**
         * Field 2, fixed 32-bit, always written.
         */
        public int notifytype;

        /**
         * Field 3, always written; clear() gives each instance its own copy of the default bytes.
         */
        public byte[] sid;
        /**
         * Default sid bytes, built once from "-1" by the library inside the constructor and only
         * ever handed out as clones.
         */
        private static byte[] _sidDefault;

        /**
         * Optional field 4; presence bit 0x1.
         */
        private byte[] checkinfo_;
        public byte[] getCheckinfo() {
            return checkinfo_;
        }
        /**
         * Rejects null and stores the caller's array by reference.
         */
        public Visitor setCheckinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkinfo_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasCheckinfo() {
            return (bitField0_ & 0x00000001) != 0;
        }
        public Visitor clearCheckinfo() {
            checkinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * Field 5, a single nested record written only when non-null and merged into on parse.
         */
        public com.baidu.protol.cg.CgTypes.Visitor.Loginnode logininfo;

        /**
         * Optional field 6, written as fixed 32-bit; presence bit 0x2.
         */
        private int servicetype_;
        public int getServicetype() {
            return servicetype_;
        }
        public Visitor setServicetype(int value) {
            servicetype_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }
        public boolean hasServicetype() {
            return (bitField0_ & 0x00000002) != 0;
        }
        public Visitor clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Builds _sidDefault once per class before calling clear(), which clones it. The volatile
         * flag and the double check under the shared lock keep concurrent first constructions from
         * racing, and the order matters because clear() would fail on a null default.
         */
        public Visitor() {

            if (!_classInitialized) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (!_classInitialized) {
                        _sidDefault = com.google.protobuf.nano.InternalNano
                                .bytesDefaultValue("-1");
                        _classInitialized = true;
                    }
                }
            }

            clear();
        }
        public Visitor clear() {
            bitField0_ = 0;
            user = null;
            notifytype = 0;
            // Cloning stops a caller who edits sid in place from changing the default seen by
            // later instances.
            sid = (byte[]) _sidDefault.clone();
            checkinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            logininfo = null;
            servicetype_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 6 in order, with notifytype and sid always present.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }

            output.writeFixed32(2, notifytype);

            output.writeBytes(3, sid);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(4, checkinfo_);
            }
            if (this.logininfo != null) {
                output.writeMessage(5, this.logininfo);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeFixed32(6, servicetype_);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same null and presence checks as writeTo, so the reported size matches the
         * output.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(2, notifytype);

            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(3, sid);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, checkinfo_);
            }
            if (this.logininfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(5, this.logininfo);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(6, servicetype_);
            }
            return size;
        }

        /**
         * 10, 26, 34 and 42 are the length-delimited fields 1, 3, 4 and 5; 21 and 53 are the fixed
         * 32-bit fields 2 and 6.
         */
        @Override
        public Visitor mergeFrom(
                        com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        if (this.user == null) {
                            this.user = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    case 21: {
                        this.notifytype = input.readFixed32();
                        break;
                    }
                    case 26: {
                        this.sid = input.readBytes();
                        break;
                    }
                    case 34: {
                        this.checkinfo_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 42: {
                        // Creates the nested Loginnode the first time; later field-5 records merge
                        // into it, so its loginid list keeps growing across records.
                        if (this.logininfo == null) {
                            this.logininfo = new com.baidu.protol.cg.CgTypes.Visitor.Loginnode();
                        }
                        input.readMessage(this.logininfo);
                        break;
                    }
                    case 53: {
                        this.servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new Visitor, running the constructor's one-time
         * default setup first.
         */
        public static com.baidu.protol.cg.CgTypes.Visitor parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Visitor(), data);
        }
        /**
         * Parses from a caller-owned stream into a new Visitor.
         */
        public static com.baidu.protol.cg.CgTypes.Visitor parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Visitor().mergeFrom(input);
        }
        /**
         * Set once the static sid default exists; volatile so the unlocked check in the
         * constructor also sees the default written before it.
         */
        private static volatile boolean _classInitialized;
        /**
         * Presence bits: 0x1 for checkinfo, 0x2 for servicetype.
         */
        private int bitField0_;
    }

}
