package com.baidu.protol.grp;

/**
 * Holds no members of its own and acts as a namespace; Java makes the classes and interfaces
 * nested in an interface implicitly public and static, so they are reached as OuterClassGrp.Grp,
 * OuterClassGrp.GrpBody and so on, without an enclosing instance.
 */
public interface OuterClassGrp {

    /**
     * A group record holding an id, creation and last-talk times, the current participants, the
     * creator, a creator operation type and a service type. Its cParties array holds Party
     * messages, each of which can hold LoginNode messages in lnodes, so encoding or decoding one
     * Grp recurses through all three classes, with readMessage bounding each nested decode to that
     * message's own bytes.
     */
    public static final class Grp extends
            com.google.protobuf.nano.MessageNano {
        /**
         * Constants for a participant's send and receive right; Party.mergeFrom keeps a decoded
         * right only when it lies in 0 through 3, the span these four values cover, and
         * ChangeGrpNode and GUser apply the same 0 to 3 check to their right fields.
         */
        public interface Right {
            /**
             * 同时可以收发消息
             */
            public static final int SEND_RECV = 0;

            public static final int RECV = 1;

            public static final int SEND = 2;

            /**
             * 不能（无权限）发送，也不能（无权限）接收消息
             */
            public static final int NONE_RIGHT = 3;
        }

        /**
         * Holds the one zero-length Grp array once emptyArray has run; it is volatile so that a
         * thread reading it outside the lock sees the array written by the thread that created it.
         */
        private static volatile Grp[] _emptyArray;

        /**
         * Returns one shared zero-length array, creating it on the first call with double-checked
         * locking; the lock object is the nano runtime's LAZY_INIT_LOCK, which every emptyArray
         * method in this file uses, so their first calls serialise against each other.
         */
        public static Grp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock because another thread may have created the
                    // array between the first test and taking the lock; without this second test
                    // two distinct empty arrays could be handed out.
                    if (_emptyArray == null) {
                        _emptyArray = new Grp[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * optional string id = 1 [default = "-1"];群id
         */
        public java.lang.String id;

        /**
         * 群创建时间
         * optional sfixed64 createTime = 2 [default = -1];
         */
        private long createTime_;

        /**
         * repeated Party cParties = 3;群当前参与人
         */
        public com.baidu.protol.grp.OuterClassGrp.Grp.Party[] cParties;

        /**
         * optional User creator = 4;创建者
         */
        public com.baidu.protol.cg.CgTypes.User creator;

        /**
         * optional int32 creatorOprType = 5;创建者操作方式
         */
        private int creatorOprType_;

        /**
         * optional fixed64 lastTalkTime = 6;最后聊天时间
         */
        private long lastTalkTime_;

        /**
         * optional fixed32 servicetype = 7;
         */
        private int servicetype_;

        /**
         * optional sfixed64 createTime = 2 [default = -1];
         */
        public long getCreateTime() {
            return createTime_;
        }

        /**
         * optional sfixed64 createTime = 2 [default = -1];
         */
        public Grp setCreateTime(long value) {
            createTime_ = value;
            // Setting a value also raises bit 0x1; writeTo and computeSerializedSize look only at
            // that bit, never at the value, so even setting -1, the default, still puts field 2 on
            // the wire.
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional sfixed64 createTime = 2 [default = -1];
         */
        public boolean hasCreateTime() {
            // Reports the bit, not the value: true after setCreateTime or after mergeFrom reads
            // tag 17, even when the stored time equals -1, and false again after clearCreateTime
            // or clear.
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional sfixed64 createTime = 2 [default = -1];
         */
        public Grp clearCreateTime() {
            // Restores -1, the same value clear() uses, rather than 0, so getCreateTime after
            // either kind of reset returns -1.
            createTime_ = -1L;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * optional int32 creatorOprType = 5;创建者操作方式
         */
        public int getCreatorOprType() {
            return creatorOprType_;
        }

        /**
         * optional int32 creatorOprType = 5;创建者操作方式
         */
        public Grp setCreatorOprType(int value) {
            creatorOprType_ = value;
            // Bit 0x2 marks field 5; this setter stores any int, whereas mergeFrom only accepts 0
            // through 5 from the wire.
            bitField0_ |= 0x00000002;
            return this;
        }

        /**
         * optional int32 creatorOprType = 5;创建者操作方式
         */
        public boolean hasCreatorOprType() {
            return (bitField0_ & 0x00000002) != 0;
        }

        /**
         * optional int32 creatorOprType = 5;创建者操作方式
         */
        public Grp clearCreatorOprType() {
            creatorOprType_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * optional fixed64 lastTalkTime = 6;最后聊天时间
         */
        public long getLastTalkTime() {
            return lastTalkTime_;
        }

        /**
         * optional fixed64 lastTalkTime = 6;最后聊天时间
         */
        public Grp setLastTalkTime(long value) {
            lastTalkTime_ = value;
            // Bit 0x4 marks field 6, which writeTo sends as a fixed64; the long's 64 bits are
            // written unchanged, so a negative Java value round-trips as the same negative value.
            bitField0_ |= 0x00000004;
            return this;
        }

        /**
         * optional fixed64 lastTalkTime = 6;最后聊天时间
         */
        public boolean hasLastTalkTime() {
            return (bitField0_ & 0x00000004) != 0;
        }

        /**
         * optional fixed64 lastTalkTime = 6;最后聊天时间
         */
        public Grp clearLastTalkTime() {
            // Clears to 0L, unlike createTime whose cleared value is -1, so the two time fields
            // have different defaults.
            lastTalkTime_ = 0L;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * optional fixed32 servicetype = 7;
         */
        public int getServicetype() {
            return servicetype_;
        }

        /**
         * optional fixed32 servicetype = 7;
         */
        public Grp setServicetype(int value) {
            servicetype_ = value;
            // Bit 0x8 marks field 7, sent as a 4-byte fixed32, so its encoded size is 5 bytes with
            // the tag whatever the value is.
            bitField0_ |= 0x00000008;
            return this;
        }

        /**
         * optional fixed32 servicetype = 7;
         */
        public boolean hasServicetype() {
            return (bitField0_ & 0x00000008) != 0;
        }

        /**
         * optional fixed32 servicetype = 7;
         */
        public Grp clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        /**
         * Delegates to clear() so that the defaults of a new instance and of a reset instance come
         * from a single place.
         */
        public Grp() {
            clear();
        }

        /**
         * Resets this instance in place for reuse and returns it for chaining; a Grp that is then
         * passed straight to writeTo encodes only field 1, because every has-bit is zero, cParties
         * is empty and creator is null.
         */
        public Grp clear() {
            bitField0_ = 0;
            // The default "-1" is a real value here, not an absent marker: writeTo sends field 1
            // on every call, so a fresh Grp still carries id "-1" on the wire.
            id = "-1";
            createTime_ = -1L;
            // Shares the process-wide empty Party array; mergeFrom never writes into it, because
            // on reading field 3 it copies into a freshly sized array and then replaces the
            // reference.
            cParties = com.baidu.protol.grp.OuterClassGrp.Grp.Party.emptyArray();
            creator = null;
            creatorOprType_ = 0;
            lastTalkTime_ = 0L;
            servicetype_ = 0;
            // Marks the cached serialized size as unknown, so the runtime recomputes it through
            // computeSerializedSize the next time the size is asked for instead of reusing a
            // figure from the old contents.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field number, each as a tag followed by its value; the
         * conditions here must match computeSerializedSize exactly, since MessageNano.toByteArray
         * sizes its buffer from that method before calling this one.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Field 1 has no has-bit and is written on every call; with the "-1" default it takes
            // 4 bytes: one tag byte, one length byte and two characters.
            output.writeString(1, this.id);
            if ((bitField0_ & 0x00000001) != 0) {
                // An sfixed64 occupies 8 bytes whatever its value, so a set createTime adds 9
                // bytes including the one tag byte.
                output.writeSFixed64(2, this.createTime_);
            }
            // A null array and a zero-length one both write nothing; null slots inside the array
            // are skipped, so they vanish on a round trip and the decoded array comes back
            // shorter.
            if (this.cParties != null && this.cParties.length > 0) {
                for (int i = 0; i < this.cParties.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.Grp.Party element = this.cParties[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            // The creator is nested as length-delimited field 4, its inner bytes produced by its
            // own writeTo; a null creator is left out entirely.
            if (this.creator != null) {
                output.writeMessage(4, this.creator);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                // int32 is sent as a varint, so 0 to 127 cost one byte after the tag; under the
                // protobuf rules a negative int32 is sign-extended and takes ten bytes.
                output.writeInt32(5, this.creatorOprType_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeFixed64(6, this.lastTalkTime_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeFixed32(7, this.servicetype_);
            }
            // Lets the base class add its own part after the known fields; the matching
            // super.computeSerializedSize call at the top of the size method keeps the two in
            // step.
            super.writeTo(output);
        }

        /**
         * Adds up, for the same fields and under the same conditions as writeTo, each field's tag
         * size plus value size. For a Grp straight after clear(), only field 1 counts: 1 tag byte,
         * 1 length byte and 2 bytes of "-1", giving 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(1, this.id);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed64Size(2, this.createTime_);
            }
            // Each party counts its tag byte, the varint length of its own serialized size and
            // that size itself, which computeMessageSize gets from the party's
            // computeSerializedSize.
            if (this.cParties != null && this.cParties.length > 0) {
                for (int i = 0; i < this.cParties.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.Grp.Party element = this.cParties[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            if (this.creator != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(4, this.creator);
            }
            // Same varint rule as writeTo: a creatorOprType of 5 becomes 1 byte, giving 2 bytes
            // with the tag.
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(5, this.creatorOprType_);
            }
            // fixed64 is a constant 8 bytes, so lastTalkTime adds 9 bytes whenever bit 0x4 is set,
            // even when the value is 0.
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed64Size(6, this.lastTalkTime_);
            }
            // fixed32 adds 5 bytes including the tag whenever bit 0x8 is set.
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(7, this.servicetype_);
            }
            return size;
        }

        /**
         * Reads tags until the input ends or an end-group tag arrives and folds each field into
         * this instance: scalars and bytes are overwritten, nested messages are merged into the
         * existing object, and repeated fields are appended, so calling it on two inputs in turn
         * combines them rather than keeping only the second.
         */
        @Override
        public Grp
        mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // A tag packs the field number shifted left by three with the wire type in the low
                // three bits; readTag returns 0 once the input, or the current nested limit, is
                // exhausted.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means no more data in this message's range, so the merged instance is
                    // returned.
                    case 0:
                        return this;
                    default: {
                        // Tags not listed below are skipped according to their wire type, so input
                        // carrying extra fields still decodes; parseUnknownField reports false on
                        // an end-group tag, which ends this message.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 is field 1 with wire type 2, length-delimited: 1 << 3 | 2. A later field
                    // 1 simply overwrites the earlier id.
                    case 10: {
                        this.id = input.readString();
                        break;
                    }
                    // 17 is field 2 with wire type 1, a 64-bit fixed value: 2 << 3 | 1. Reading it
                    // raises the has-bit so the value is sent again when re-encoded.
                    case 17: {
                        this.createTime_ = input.readSFixed64();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 26 is field 3, length-delimited; consecutive Party entries are read as one
                    // batch so the array is resized once per run instead of once per party.
                    case 26: {
                        int arrayLength;
                        // Counts how many entries in a row carry tag 26, beginning with the one
                        // whose tag was just read, and returns the input to this element so the
                        // loop below can read them.
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        26);
                        // Starting the index at the current length appends rather than replaces.
                        // Example: with 2 parties already held and a run of 3 entries, newArray
                        // has 5 slots, slots 0 and 1 keep the old parties and slots 2 to 4 get the
                        // new ones.
                        int i = this.cParties == null ? 0 : this.cParties.length;
                        com.baidu.protol.grp.OuterClassGrp.Grp.Party[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.Grp.Party[i + arrayLength];
                        // Only old elements are copied; when i is 0, as with the shared empty
                        // array from clear(), there is nothing to copy and the call is skipped.
                        if (i != 0) {
                            java.lang.System.arraycopy(this.cParties, 0, newArray, 0, i);
                        }
                        // Every element before the last reads its message and then consumes the
                        // next tag, which the count guarantees is 26 again; in the example above
                        // this runs for slots 2 and 3.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.Grp.Party();
                            // readMessage reads a varint length and limits the nested
                            // Party.mergeFrom to that many bytes, then restores the outer limit.
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.Grp.Party();
                        input.readMessage(newArray[i]);
                        // The array is swapped in only after all elements of the run are read.
                        this.cParties = newArray;
                        break;
                    }
                    case 34: {
                        // An existing creator is reused so that a second field 4 in the same input
                        // merges into the first instead of replacing it.
                        if (this.creator == null) {
                            this.creator = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(this.creator);
                        break;
                    }
                    // 40 is field 5 as a varint: 5 << 3 | 0.
                    case 40: {
                        int value = input.readInt32();
                        // Only 0 through 5 are kept; any other value, for example 9, is read and
                        // dropped, leaving creatorOprType_ and its has-bit exactly as they were.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.creatorOprType_ = value;
                                bitField0_ |= 0x00000002;
                                break;
                        }
                        break;
                    }
                    // 49 is field 6 with the 64-bit wire type: 6 << 3 | 1.
                    case 49: {
                        this.lastTalkTime_ = input.readFixed64();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    // 61 is field 7 with the 32-bit wire type: 7 << 3 | 5.
                    case 61: {
                        this.servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a complete byte array into a new Grp through MessageNano.mergeFrom, which throws
         * InvalidProtocolBufferNanoException when the bytes are malformed.
         */
        public static com.baidu.protol.grp.OuterClassGrp.Grp parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.Grp(), data);
        }

        /**
         * Decodes from an input the caller has already positioned; it reads until the input's end
         * or current limit, so any bytes after the Grp must be fenced off by the caller.
         */
        public static com.baidu.protol.grp.OuterClassGrp.Grp parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.Grp().mergeFrom(input);
        }

        /**
         * One participant of a group, with a type, a user, a right, business info bytes and its
         * login nodes. Grp.cParties holds these, and each Party in turn holds LoginNode entries in
         * lnodes.
         */
        public static final class Party extends
                com.google.protobuf.nano.MessageNano {
            private static volatile Party[] _emptyArray;

            /**
             * Returns the shared zero-length Party array that Grp.clear assigns to cParties,
             * created once under the runtime's lazy-init lock.
             */
            public static Party[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Party[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * required int32 type = 1;
             */
            public int type;

            /**
             * required User user = 2;
             */
            public com.baidu.protol.cg.CgTypes.User user;

            /**
             * optional int32 right = 3;
             * 权限控制; @see Grp.Right
             */
            private int right_;

            /**
             * optional bytes sinfo = 4;参与人所属业务信息
             */
            private byte[] sinfo_;

            /**
             * repeated LoginNode lnodes = 5; loginnode信息
             */
            public com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode[] lnodes;

            /**
             * optional int32 right = 3;
             * 权限控制; @see Grp.Right
             */
            public int getRight() {
                return right_;
            }

            /**
             * optional int32 right = 3;
             * 权限控制; @see Grp.Right
             */
            public Party setRight(int value) {
                right_ = value;
                // Raises bit 0x1 for field 3; any int is stored here, whereas mergeFrom admits
                // only 0 through 3, the values of the Right constants.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * optional int32 right = 3;
             * 权限控制; @see Grp.Right
             */
            public boolean hasRight() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * optional int32 right = 3;
             * 权限控制; @see Grp.Right
             */
            public Party clearRight() {
                right_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * optional bytes sinfo = 4;参与人所属业务信息
             */
            public byte[] getSinfo() {
                return sinfo_;
            }

            /**
             * optional bytes sinfo = 4;参与人所属业务信息
             */
            public Party setSinfo(byte[] value) {
                // Null is refused with NullPointerException; the way to remove the value is
                // clearSinfo, which puts back the empty array and lowers bit 0x2.
                if (value == null) {
                    throw new NullPointerException();
                }
                // The array is stored by reference, so later changes the caller makes to it show
                // up in what writeTo sends and in getSinfo.
                sinfo_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * optional bytes sinfo = 4;参与人所属业务信息
             */
            public boolean hasSinfo() {
                return (bitField0_ & 0x00000002) != 0;
            }

            /**
             * optional bytes sinfo = 4;参与人所属业务信息
             */
            public Party clearSinfo() {
                // EMPTY_BYTES is the runtime's shared zero-length array, so getSinfo does not
                // return null after a clear.
                sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Party() {
                clear();
            }

            /**
             * Resets the participant and returns it; the has-bits for right and sinfo drop to
             * zero, so only field 1 would be written afterwards.
             */
            public Party clear() {
                bitField0_ = 0;
                type = 0;
                user = null;
                right_ = 0;
                sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                // Shares LoginNode's empty array, which mergeFrom copies from but never writes
                // into.
                lnodes = com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Emits type on every call, then the remaining fields in order 2 to 5; user and lnodes
             * depend on null and length checks, right and sinfo on the has-bits.
             */
            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // type has no has-bit, so the default 0 still costs two bytes: tag 8 and the
                // varint 0.
                output.writeInt32(1, this.type);
                if (this.user != null) {
                    output.writeMessage(2, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeInt32(3, this.right_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    // Bytes go out as tag, varint length and content; an empty array still
                    // produces 2 bytes when bit 0x2 is set.
                    output.writeBytes(4, this.sinfo_);
                }
                // Each non-null login node becomes one field 5 entry; null slots are dropped, as
                // with Grp.cParties.
                if (this.lnodes != null && this.lnodes.length > 0) {
                    for (int i = 0; i < this.lnodes.length; i++) {
                        com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode element = this.lnodes[i];
                        if (element != null) {
                            output.writeMessage(5, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo condition by condition. A Party with type 1, no user, right 2 set
             * and nothing else sizes to 2 + 2 = 4 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, this.type);
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(2, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeInt32Size(3, this.right_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(4, this.sinfo_);
                }
                // Sums each node's nested size; every LoginNode contributes at least 18 bytes of
                // its own, because both of its ids are sent on every call.
                if (this.lnodes != null && this.lnodes.length > 0) {
                    for (int i = 0; i < this.lnodes.length; i++) {
                        com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode element = this.lnodes[i];
                        if (element != null) {
                            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                    .computeMessageSize(5, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Decodes a participant, merging into current values; it is reached from Grp.mergeFrom
             * through readMessage, which bounds it to this participant's own bytes.
             */
            @Override
            public Party
            mergeFrom(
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
                        // 8 is field 1 as a varint. type has no has-bit, so an out-of-range value
                        // such as 6 is ignored and the previous type stays.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.type = value;
                                    break;
                            }
                            break;
                        }
                        // 18 is field 2, length-delimited; a user already present is merged into
                        // rather than replaced.
                        case 18: {
                            if (this.user == null) {
                                this.user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(this.user);
                            break;
                        }
                        // 24 is field 3 as a varint; only 0 to 3, the Right range, set right_ and
                        // raise bit 0x1.
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.right_ = value;
                                    bitField0_ |= 0x00000001;
                                    break;
                            }
                            break;
                        }
                        // 34 is field 4, length-delimited; the previous sinfo is replaced, not
                        // appended to.
                        case 34: {
                            this.sinfo_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        // 42 is field 5, and runs of login nodes are appended. Example: with 1
                        // node held and 2 arriving back to back, arrayLength is 2, newArray has 3
                        // slots, the loop fills slot 1 and the final read fills slot 2.
                        case 42: {
                            int arrayLength;
                            arrayLength = com.google.protobuf.nano.WireFormatNano
                                    .getRepeatedFieldArrayLength(input,
                                            42);
                            int i = this.lnodes == null ? 0 : this.lnodes.length;
                            com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode[] newArray =
                                    new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode[i
                                            + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.lnodes, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode();
                            input.readMessage(newArray[i]);
                            this.lnodes = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Decodes a whole byte array into a new Party; malformed input raises
             * InvalidProtocolBufferNanoException.
             */
            public static com.baidu.protol.grp.OuterClassGrp.Grp.Party parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.Grp.Party(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.Grp.Party parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.Grp.Party().mergeFrom(input);
            }

            /**
             * Has-bits for this participant: 0x1 for right and 0x2 for sinfo; type, user and
             * lnodes do not use the mask.
             */
            private int bitField0_;
        }

        /**
         * A participant's login entry: two signed 64-bit ids and optional tab bytes. Party.lnodes
         * and GUser.lnodes both hold this type.
         */
        public static final class LoginNode extends
                com.google.protobuf.nano.MessageNano {
            private static volatile LoginNode[] _emptyArray;

            /**
             * Returns the shared empty LoginNode array that Party.clear and GUser.clear both place
             * in their lnodes fields.
             */
            public static LoginNode[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LoginNode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * required sfixed64 serviceid = 1; service id 参与人所连接的服务id .
             */
            public long serviceid;

            /**
             * required sfixed64 loginid = 2;参与人登录id
             */
            public long loginid;

            /**
             * optional bytes tab = 3;参与人的业务层信息
             */
            private byte[] tab_;

            /**
             * optional bytes tab = 3;参与人的业务层信息
             */
            public byte[] getTab() {
                return tab_;
            }

            /**
             * optional bytes tab = 3;参与人的业务层信息
             */
            public LoginNode setTab(byte[] value) {
                // Rejects null; clearTab is the way to drop the value, restoring the empty array
                // and lowering the bit.
                if (value == null) {
                    throw new NullPointerException();
                }
                tab_ = value;
                // Bit 0x1 is the only has-bit in this class and governs field 3 alone.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * optional bytes tab = 3;参与人的业务层信息
             */
            public boolean hasTab() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * optional bytes tab = 3;参与人的业务层信息
             */
            public LoginNode clearTab() {
                // Puts back the shared empty array and lowers bit 0x1, so field 3 is left out of
                // the next encoding.
                tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public LoginNode() {
                clear();
            }

            /**
             * Zeroes both ids and drops tab; the ids are still sent afterwards, as 0.
             */
            public LoginNode clear() {
                bitField0_ = 0;
                serviceid = 0L;
                loginid = 0L;
                tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Both ids are sent on every call as 8-byte sfixed64 values, 9 bytes each with the
                // tag, whatever their value.
                output.writeSFixed64(1, this.serviceid);
                output.writeSFixed64(2, this.loginid);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeBytes(3, this.tab_);
                }
                super.writeTo(output);
            }

            /**
             * Fixed-width ids make the base size 18 bytes. A tab of 4 bytes adds 1 tag byte, 1
             * length byte and 4 content bytes, giving 24.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed64Size(1, this.serviceid);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeSFixed64Size(2, this.loginid);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(3, this.tab_);
                }
                return size;
            }

            @Override
            public LoginNode
            mergeFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads a login node until the bounded input ends; a later duplicate of a field
                // overwrites the earlier one.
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
                        // 9 is field 1 with the 64-bit wire type: 1 << 3 | 1.
                        case 9: {
                            this.serviceid = input.readSFixed64();
                            break;
                        }
                        // 17 is field 2 with the 64-bit wire type: 2 << 3 | 1.
                        case 17: {
                            this.loginid = input.readSFixed64();
                            break;
                        }
                        // 26 is field 3, length-delimited; reading it raises the tab has-bit.
                        case 26: {
                            this.tab_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                    }
                }
            }

            public static com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode().mergeFrom(input);
            }

            /**
             * Has-bit mask with a single bit, 0x1, for tab.
             */
            private int bitField0_;
        }

        /**
         * Grp has-bits: 0x1 createTime, 0x2 creatorOprType, 0x4 lastTalkTime, 0x8 servicetype. id,
         * cParties and creator have none and rely on value or null checks instead.
         */
        private int bitField0_;
    }

    /**
     * A reply carrying a group id, an optional total count, a list of GrpUserNode entries and
     * optional reason bytes. gid is sent on every call; count and reason depend on has-bits.
     */
    public static final class GetGrpInfoAck extends
            com.google.protobuf.nano.MessageNano {
        /**
         * A member entry of GetGrpInfoAck.users, with a user, an optional type and optional adata
         * bytes. All three can be absent, in which case the node encodes to zero bytes.
         */
        public static final class GrpUserNode extends
                com.google.protobuf.nano.MessageNano {
            private static volatile GrpUserNode[] _emptyArray;

            /**
             * Returns the shared empty array that GetGrpInfoAck.clear puts in users.
             */
            public static GrpUserNode[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GrpUserNode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * required User user = 1;
             */
            public com.baidu.protol.cg.CgTypes.User user;

            /**
             * optional int32 type = 2;
             */
            private int type_;

            /**
             * optional bytes adata = 3;群个人用户信息
             */
            private byte[] adata_;

            /**
             * optional int32 type = 2;
             */
            public int getType() {
                return type_;
            }

            /**
             * optional int32 type = 2;
             */
            public GrpUserNode setType(int value) {
                type_ = value;
                // Raises bit 0x1; values outside 0 to 5 are stored here, though mergeFrom would
                // drop them.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * optional int32 type = 2;
             */
            public boolean hasType() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * optional int32 type = 2;
             */
            public GrpUserNode clearType() {
                type_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * optional bytes adata = 3;群个人用户信息
             */
            public byte[] getAdata() {
                return adata_;
            }

            /**
             * optional bytes adata = 3;群个人用户信息
             */
            public GrpUserNode setAdata(byte[] value) {
                // Null is refused; clearAdata removes the value instead.
                if (value == null) {
                    throw new NullPointerException();
                }
                adata_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * optional bytes adata = 3;群个人用户信息
             */
            public boolean hasAdata() {
                return (bitField0_ & 0x00000002) != 0;
            }

            /**
             * optional bytes adata = 3;群个人用户信息
             */
            public GrpUserNode clearAdata() {
                adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public GrpUserNode() {
                clear();
            }

            /**
             * Resets the node; user becomes null and both bits drop, so writeTo then sends
             * nothing.
             */
            public GrpUserNode clear() {
                bitField0_ = 0;
                user = null;
                type_ = 0;
                adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Here user is the first field and is left out when null, unlike Party where user
                // follows a type that is sent on every call.
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeInt32(2, this.type_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeBytes(3, this.adata_);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Sum of up to three fields; a node with only a 2-byte adata set sizes to 1 + 1 +
                // 2 = 4 bytes.
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeInt32Size(2, this.type_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(3, this.adata_);
                }
                return size;
            }

            @Override
            public GrpUserNode
            mergeFrom(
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
                        // 10 is field 1, length-delimited; an existing user object absorbs a
                        // second occurrence.
                        case 10: {
                            if (this.user == null) {
                                this.user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(this.user);
                            break;
                        }
                        // 16 is field 2 as a varint, kept only in 0 to 5 and then marked with bit
                        // 0x1.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.type_ = value;
                                    bitField0_ |= 0x00000001;
                                    break;
                            }
                            break;
                        }
                        // 26 is field 3; it replaces any earlier adata and raises bit 0x2.
                        case 26: {
                            this.adata_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                    }
                }
            }

            /**
             * Decodes a whole byte array into a new member node, raising
             * InvalidProtocolBufferNanoException on malformed input.
             */
            public static com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode
            parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode
            parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode()
                        .mergeFrom(
                                input);
            }

            /**
             * Has-bits of a member node: 0x1 type, 0x2 adata.
             */
            private int bitField0_;
        }

        private static volatile GetGrpInfoAck[] _emptyArray;

        public static GetGrpInfoAck[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetGrpInfoAck[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * required bytes gid = 1;群ID
         */
        public byte[] gid;
        /**
         * optional fixed32 count = 2;
         * 总人数
         */
        private int count_;
        /**
         * repeated GrpUserNode users = 3;群用户列表
         */
        public com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode[] users;
        /**
         * optional bytes reason = 4;
         */
        private byte[] reason_;

        /**
         * optional fixed32 count = 2;
         * 总人数
         */
        public int getCount() {
            return count_;
        }

        /**
         * optional fixed32 count = 2;
         * 总人数
         */
        public GetGrpInfoAck setCount(int value) {
            count_ = value;
            // Bit 0x1 marks field 2, a 4-byte fixed32; the count is not compared with users.length
            // anywhere in this class.
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional fixed32 count = 2;
         * 总人数
         */
        public boolean hasCount() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional fixed32 count = 2;
         * 总人数
         */
        public GetGrpInfoAck clearCount() {
            count_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * optional bytes reason = 4;
         */
        public byte[] getReason() {
            return reason_;
        }

        /**
         * optional bytes reason = 4;
         */
        public GetGrpInfoAck setReason(byte[] value) {
            // Null is refused; clearReason removes the value.
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }

        /**
         * optional bytes reason = 4;
         */
        public boolean hasReason() {
            return (bitField0_ & 0x00000002) != 0;
        }

        /**
         * optional bytes reason = 4;
         */
        public GetGrpInfoAck clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        public GetGrpInfoAck() {
            clear();
        }

        /**
         * Resets the reply; gid and reason become the runtime's shared empty array and users the
         * shared empty node array.
         */
        public GetGrpInfoAck clear() {
            bitField0_ = 0;
            gid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            count_ = 0;
            users = com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode.emptyArray();
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // gid has no has-bit and is sent on every call; an empty gid still costs 2 bytes, a
            // tag and a zero length.
            output.writeBytes(1, this.gid);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeFixed32(2, this.count_);
            }
            // Each non-null node is a separate field 3 entry; null slots are skipped.
            if (this.users != null && this.users.length > 0) {
                for (int i = 0; i < this.users.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode element = this.users[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            // reason is last, after the users, matching field number 4.
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, this.reason_);
            }
            super.writeTo(output);
        }

        /**
         * Same fields and conditions as writeTo. A reply with a 4-byte gid, count set and no users
         * sizes to 6 + 5 = 11 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(1, this.gid);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(2, this.count_);
            }
            if (this.users != null && this.users.length > 0) {
                for (int i = 0; i < this.users.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode element = this.users[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, this.reason_);
            }
            return size;
        }

        @Override
        public GetGrpInfoAck
        mergeFrom(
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
                    // 10 is field 1; a later gid entry overwrites an earlier one.
                    case 10: {
                        this.gid = input.readBytes();
                        break;
                    }
                    // 21 is field 2 with the 32-bit wire type: 2 << 3 | 5.
                    case 21: {
                        this.count_ = input.readFixed32();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 26 is field 3; member nodes arriving in a run are appended after those
                    // already held, just as Grp.cParties is filled.
                    case 26: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        26);
                        int i = this.users == null ? 0 : this.users.length;
                        com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.users, 0, newArray, 0, i);
                        }
                        // Each node but the last is followed by a tag that the run count
                        // guarantees is 26, which is consumed here.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck.GrpUserNode();
                        input.readMessage(newArray[i]);
                        this.users = newArray;
                        break;
                    }
                    // 34 is field 4, length-delimited, replacing any earlier reason.
                    case 34: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.GetGrpInfoAck().mergeFrom(input);
        }

        /**
         * Has-bits: 0x1 count, 0x2 reason.
         */
        private int bitField0_;
    }

    /**
     * A request carrying a group id, a fetch type and an optional user. It has no has-bit mask, so
     * its encoding depends only on field values and the null check on user.
     */
    public static final class GetGrpInfo extends
            com.google.protobuf.nano.MessageNano {

        /**
         * Values for getType; mergeFrom keeps only 0 and 1, the two values defined here.
         */
        public interface GetType {
            /**
             * 只获取群成员数
             */
            public static final int GET_COUNT = 0;

            /**
             * 获全部群成员列表
             */
            public static final int GET_LIST = 1;
        }

        private static volatile GetGrpInfo[] _emptyArray;

        public static GetGrpInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetGrpInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * required bytes gid = 1;group id
         */
        public byte[] gid;

        /**
         * required int32 getType = 2;拉取方式
         */
        public int getType;

        /**
         * optional User user = 3;
         */
        public com.baidu.protol.cg.CgTypes.User user;

        public GetGrpInfo() {
            clear();
        }

        /**
         * Sets the defaults; this class has no bitField0_ to reset.
         */
        public GetGrpInfo clear() {
            gid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            getType = 0;
            user = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // gid and getType go out on every call, even when empty or 0; a default request
            // encodes gid as 2 bytes and getType as 2 bytes.
            output.writeBytes(1, this.gid);
            output.writeInt32(2, this.getType);
            if (this.user != null) {
                output.writeMessage(3, this.user);
            }
            super.writeTo(output);
        }

        /**
         * The minimum size is 4 bytes: 2 for an empty gid and 2 for getType 0; a user adds its
         * nested size plus a tag byte and length bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(1, this.gid);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, this.getType);
            if (this.user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(3, this.user);
            }
            return size;
        }

        @Override
        public GetGrpInfo
        mergeFrom(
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
                        this.gid = input.readBytes();
                        break;
                    }
                    // 16 is field 2 as a varint; values other than 0 and 1 are dropped and getType
                    // keeps its previous value.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.getType = value;
                                break;
                        }
                        break;
                    }
                    // 26 is field 3; user is created on first sight and merged into afterwards.
                    case 26: {
                        if (this.user == null) {
                            this.user = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.GetGrpInfo parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.GetGrpInfo(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.GetGrpInfo parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.GetGrpInfo().mergeFrom(input);
        }
    }

    /**
     * A group message body carrying a sender and sender type, group id, reason, content items,
     * business info, sender tab, adata, change nodes, a system time and a service type. It nests
     * SessBody content messages and ChangeGrpNode entries, and gid_msg carries GrpBody values in
     * its msgs array.
     */
    public static final class GrpBody extends
            com.google.protobuf.nano.MessageNano {
        /**
         * One participant change with a user added, an add type, a user removed and a remove type;
         * any of the four may be absent.
         */
        public static final class ChangeParty extends
                com.google.protobuf.nano.MessageNano {
            private static volatile ChangeParty[] _emptyArray;

            public static ChangeParty[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChangeParty[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * optional User add = 1;
             */
            public com.baidu.protol.cg.CgTypes.User add;

            /**
             * optional int32 addtype = 2;
             * 添加参与人的方式
             */
            private int addtype_;

            /**
             * optional User del = 3;
             */
            public com.baidu.protol.cg.CgTypes.User del;

            /**
             * optional int32 deltype = 4;
             * 离开原因
             */
            private int deltype_;

            /**
             * optional int32 addtype = 2;
             * 添加参与人的方式
             */
            public int getAddtype() {
                return addtype_;
            }

            /**
             * optional int32 addtype = 2;
             * 添加参与人的方式
             */
            public ChangeParty setAddtype(int value) {
                addtype_ = value;
                // Bit 0x1 marks field 2; the stored value is not range-checked in this setter.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * optional int32 addtype = 2;
             * 添加参与人的方式
             */
            public boolean hasAddtype() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * optional int32 addtype = 2;
             * 添加参与人的方式
             */
            public ChangeParty clearAddtype() {
                addtype_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * optional int32 deltype = 4;
             * 离开原因
             */
            public int getDeltype() {
                return deltype_;
            }

            /**
             * optional int32 deltype = 4;
             * 离开原因
             */
            public ChangeParty setDeltype(int value) {
                deltype_ = value;
                // Bit 0x2 marks field 4, the remove type.
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * optional int32 deltype = 4;
             * 离开原因
             */
            public boolean hasDeltype() {
                return (bitField0_ & 0x00000002) != 0;
            }

            /**
             * optional int32 deltype = 4;
             * 离开原因
             */
            public ChangeParty clearDeltype() {
                deltype_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public ChangeParty() {
                clear();
            }

            /**
             * Clears both users to null and both types with their bits, leaving an encoding of
             * zero bytes.
             */
            public ChangeParty clear() {
                bitField0_ = 0;
                add = null;
                addtype_ = 0;
                del = null;
                deltype_ = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Fields go out in order 1 to 4; the users depend on null checks and the types on
                // has-bits, so each pair can be partly present.
                if (this.add != null) {
                    output.writeMessage(1, this.add);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeInt32(2, this.addtype_);
                }
                if (this.del != null) {
                    output.writeMessage(3, this.del);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeInt32(4, this.deltype_);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Sum of up to four fields; with only addtype 3 set the size is 2 bytes.
                int size = super.computeSerializedSize();
                if (this.add != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.add);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeInt32Size(2, this.addtype_);
                }
                if (this.del != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(3, this.del);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeInt32Size(4, this.deltype_);
                }
                return size;
            }

            @Override
            public ChangeParty
            mergeFrom(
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
                        // 10 is field 1; add is created on first sight and merged into afterwards.
                        case 10: {
                            if (this.add == null) {
                                this.add = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(this.add);
                            break;
                        }
                        // 16 is field 2; only 0 to 5 set addtype_ and bit 0x1.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.addtype_ = value;
                                    bitField0_ |= 0x00000001;
                                    break;
                            }
                            break;
                        }
                        // 26 is field 3 for del, merged the same way as add.
                        case 26: {
                            if (this.del == null) {
                                this.del = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(this.del);
                            break;
                        }
                        // 32 is field 4 as a varint, 4 << 3 | 0; only 0 to 5 set deltype_ and bit
                        // 0x2.
                        case 32: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.deltype_ = value;
                                    bitField0_ |= 0x00000002;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeParty parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeParty(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeParty parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeParty()
                        .mergeFrom(input);
            }

            /**
             * Has-bits: 0x1 addtype, 0x2 deltype.
             */
            private int bitField0_;
        }

        /**
         * A change entry for one user, with the user, a user type, rights before and after, and a
         * change type. GrpBody.changeNode and notify_grp_stat.usrs both hold this type.
         */
        public static final class ChangeGrpNode extends
                com.google.protobuf.nano.MessageNano {
            private static volatile ChangeGrpNode[] _emptyArray;

            public static ChangeGrpNode[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChangeGrpNode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * optional User user = 1;
             */
            public com.baidu.protol.cg.CgTypes.User user;

            /**
             * int32 usertype = 2;
             */
            public int usertype;

            /**
             * optional int32 preRight = 3;修改前的权限
             */
            private int preRight_;

            /**
             * optional int32 curRight = 4;修改后的权限
             */
            private int curRight_;

            /**
             * int32 type = 5;
             */
            public int type;

            /**
             * optional int32 preRight = 3;修改前的权限
             */
            public int getPreRight() {
                return preRight_;
            }

            /**
             * optional int32 preRight = 3;修改前的权限
             */
            public ChangeGrpNode setPreRight(int value) {
                preRight_ = value;
                // Bit 0x1 marks field 3, the right before the change.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * optional int32 preRight = 3;修改前的权限
             */
            public boolean hasPreRight() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * optional int32 preRight = 3;修改前的权限
             */
            public ChangeGrpNode clearPreRight() {
                preRight_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * optional int32 curRight = 4;修改后的权限
             */
            public int getCurRight() {
                return curRight_;
            }

            /**
             * optional int32 curRight = 4;修改后的权限
             */
            public ChangeGrpNode setCurRight(int value) {
                curRight_ = value;
                // Bit 0x2 marks field 4, the right after the change.
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * optional int32 curRight = 4;修改后的权限
             */
            public boolean hasCurRight() {
                return (bitField0_ & 0x00000002) != 0;
            }

            /**
             * optional int32 curRight = 4;修改后的权限
             */
            public ChangeGrpNode clearCurRight() {
                curRight_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public ChangeGrpNode() {
                clear();
            }

            /**
             * Resets all five fields; usertype and type are still written afterwards, as 0.
             */
            public ChangeGrpNode clear() {
                bitField0_ = 0;
                user = null;
                usertype = 0;
                preRight_ = 0;
                curRight_ = 0;
                type = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Order 1 to 5: user when non-null, usertype on every call, each right when its
                // bit is set, then type on every call.
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                // usertype has no has-bit, so 0 is sent as 2 bytes.
                output.writeInt32(2, this.usertype);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeInt32(3, this.preRight_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeInt32(4, this.curRight_);
                }
                // type also has no has-bit and is the last field written.
                output.writeInt32(5, this.type);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A fresh node sizes to 4 bytes, 2 for usertype and 2 for type; setting both
                // rights adds 4 more.
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.user);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, this.usertype);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeInt32Size(3, this.preRight_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeInt32Size(4, this.curRight_);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(5, this.type);
                return size;
            }

            @Override
            public ChangeGrpNode
            mergeFrom(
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
                        // 10 is field 1; the user is merged into if already present.
                        case 10: {
                            if (this.user == null) {
                                this.user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(this.user);
                            break;
                        }
                        // 16 is field 2; only 0 to 5 replace usertype, which has no has-bit.
                        case 16: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.usertype = value;
                                    break;
                            }
                            break;
                        }
                        // 24 is field 3; only 0 to 3, the Grp.Right range, set preRight_ and bit
                        // 0x1.
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.preRight_ = value;
                                    bitField0_ |= 0x00000001;
                                    break;
                            }
                            break;
                        }
                        // 32 is field 4 with the same 0 to 3 rule, marking bit 0x2.
                        case 32: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.curRight_ = value;
                                    bitField0_ |= 0x00000002;
                                    break;
                            }
                            break;
                        }
                        // 40 is field 5; only 0 to 2 are kept, the span of the ChangeGrpType
                        // constants.
                        case 40: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    this.type = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode()
                        .mergeFrom(input);
            }

            /**
             * Has-bits: 0x1 preRight, 0x2 curRight.
             */
            private int bitField0_;
        }

        /**
         * Kinds of change; ChangeGrpNode.mergeFrom keeps a type only within 0 to 2, matching these
         * three values.
         */
        public interface ChangeGrpType {
            /**
             * 群人增加
             */
            public static final int GRP_ADD = 0;

            /**
             * 群人删除
             */
            public static final int GRP_DEL = 1;

            /**
             * 群修改
             */
            public static final int GRP_CHANGE_RIGHT = 2;
        }

        private static volatile GrpBody[] _emptyArray;

        /**
         * Returns the shared empty GrpBody array, which gid_msg.clear assigns to msgs.
         */
        public static GrpBody[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GrpBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * optional User from = 1;谁发的
         */
        public com.baidu.protol.cg.CgTypes.User from;

        /**
         * int32 fromtype = 2;发的人的类型
         */
        public int fromtype;

        /**
         * optional bytes gid = 3;群id
         */
        private byte[] gid_;

        /**
         * optional bytes reason = 4;
         * 备注
         */
        private byte[] reason_;

        /**
         * repeated Content content = 5;消息内容
         */
        public com.baidu.protol.sess.SessBody.MsgBody.Content[] content;

        /**
         * optional bytes sinfo = 6;用户信息
         */
        private byte[] sinfo_;

        /**
         * optional bytes fromTab = 7;
         * from用户在本群中的tab属性
         */
        private byte[] fromTab_;

        /**
         * optional bytes adata = 8;群个人用户信息
         */
        private byte[] adata_;

        /**
         * repeated ChangeGrpNode changeNode = 9;
         * 变更群的信息
         */
        public com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode[] changeNode;

        /**
         * optional fixed64 systime = 10;
         */
        private long systime_;

        /**
         * optional fixed32 servicetype = 12;
         */
        private int servicetype_;

        /**
         * optional bytes gid = 3;群id
         */
        public byte[] getGid() {
            return gid_;
        }

        /**
         * optional bytes gid = 3;群id
         */
        public GrpBody setGid(byte[] value) {
            // Null is refused; clearGid removes the value instead.
            if (value == null) {
                throw new NullPointerException();
            }
            gid_ = value;
            // Bit 0x1 marks field 3, the group id.
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional bytes gid = 3;群id
         */
        public boolean hasGid() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional bytes gid = 3;群id
         */
        public GrpBody clearGid() {
            gid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * optional bytes reason = 4;
         * 备注
         */
        public byte[] getReason() {
            return reason_;
        }

        /**
         * optional bytes reason = 4;
         * 备注
         */
        public GrpBody setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            // Bit 0x2 marks field 4, the reason.
            bitField0_ |= 0x00000002;
            return this;
        }

        /**
         * optional bytes reason = 4;
         * 备注
         */
        public boolean hasReason() {
            return (bitField0_ & 0x00000002) != 0;
        }

        /**
         * optional bytes reason = 4;
         * 备注
         */
        public GrpBody clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * optional bytes sinfo = 6;用户信息
         */
        public byte[] getSinfo() {
            return sinfo_;
        }

        /**
         * optional bytes sinfo = 6;用户信息
         */
        public GrpBody setSinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            sinfo_ = value;
            // Bit 0x4 marks field 6, sinfo.
            bitField0_ |= 0x00000004;
            return this;
        }

        /**
         * optional bytes sinfo = 6;用户信息
         */
        public boolean hasSinfo() {
            return (bitField0_ & 0x00000004) != 0;
        }

        /**
         * optional bytes sinfo = 6;用户信息
         */
        public GrpBody clearSinfo() {
            sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * optional bytes fromTab = 7;
         * from用户在本群中的tab属性
         */
        public byte[] getFromTab() {
            return fromTab_;
        }

        /**
         * optional bytes fromTab = 7;
         * from用户在本群中的tab属性
         */
        public GrpBody setFromTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            fromTab_ = value;
            // Bit 0x8 marks field 7, fromTab.
            bitField0_ |= 0x00000008;
            return this;
        }

        /**
         * optional bytes fromTab = 7;
         * from用户在本群中的tab属性
         */
        public boolean hasFromTab() {
            return (bitField0_ & 0x00000008) != 0;
        }

        /**
         * optional bytes fromTab = 7;
         * from用户在本群中的tab属性
         */
        public GrpBody clearFromTab() {
            fromTab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        /**
         * optional bytes adata = 8;群个人用户信息
         */
        public byte[] getAdata() {
            return adata_;
        }

        /**
         * optional bytes adata = 8;群个人用户信息
         */
        public GrpBody setAdata(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            // Bit 0x10 marks field 8, adata.
            bitField0_ |= 0x00000010;
            return this;
        }

        /**
         * optional bytes adata = 8;群个人用户信息
         */
        public boolean hasAdata() {
            return (bitField0_ & 0x00000010) != 0;
        }

        /**
         * optional bytes adata = 8;群个人用户信息
         */
        public GrpBody clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        /**
         * optional fixed64 systime = 10;
         */
        public long getSystime() {
            return systime_;
        }

        /**
         * optional fixed64 systime = 10;
         */
        public GrpBody setSystime(long value) {
            systime_ = value;
            // Bit 0x20 marks field 10, sent as an 8-byte fixed64.
            bitField0_ |= 0x00000020;
            return this;
        }

        /**
         * optional fixed64 systime = 10;
         */
        public boolean hasSystime() {
            return (bitField0_ & 0x00000020) != 0;
        }

        /**
         * optional fixed64 systime = 10;
         */
        public GrpBody clearSystime() {
            systime_ = 0L;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        /**
         * optional fixed32 servicetype = 12;
         */
        public int getServicetype() {
            return servicetype_;
        }

        /**
         * optional fixed32 servicetype = 12;
         */
        public GrpBody setServicetype(int value) {
            servicetype_ = value;
            // Bit 0x40 marks field 12; there is no field 11 in this message.
            bitField0_ |= 0x00000040;
            return this;
        }

        /**
         * optional fixed32 servicetype = 12;
         */
        public boolean hasServicetype() {
            return (bitField0_ & 0x00000040) != 0;
        }

        /**
         * optional fixed32 servicetype = 12;
         */
        public GrpBody clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000040);
            return this;
        }

        public GrpBody() {
            clear();
        }

        /**
         * Resets the body; fromtype, the only scalar without a has-bit, stays on the wire as 0.
         */
        public GrpBody clear() {
            bitField0_ = 0;
            from = null;
            fromtype = 0;
            gid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            // Uses the empty array of the SessBody content type, which mergeFrom copies from but
            // never writes into.
            content = com.baidu.protol.sess.SessBody.MsgBody.Content.emptyArray();
            sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            fromTab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            changeNode = com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode.emptyArray();
            systime_ = 0L;
            servicetype_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in numeric order 1 to 10 and then 12, with the seven has-bits 0x1 to 0x40
         * guarding gid, reason, sinfo, fromTab, adata, systime and servicetype in that order.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.from != null) {
                output.writeMessage(1, this.from);
            }
            // fromtype has no has-bit and is sent on every call.
            output.writeInt32(2, this.fromtype);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(3, this.gid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, this.reason_);
            }
            // Each non-null content item is its own field 5 entry, encoded by the content type's
            // writeTo.
            if (this.content != null && this.content.length > 0) {
                for (int i = 0; i < this.content.length; i++) {
                    com.baidu.protol.sess.SessBody.MsgBody.Content element = this.content[i];
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(6, this.sinfo_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(7, this.fromTab_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeBytes(8, this.adata_);
            }
            // Each non-null change node is its own field 9 entry.
            if (this.changeNode != null && this.changeNode.length > 0) {
                for (int i = 0; i < this.changeNode.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode element = this.changeNode[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeFixed64(10, this.systime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                // The tag for field 12 is 12 << 3 | 5 = 101, still a single byte because it is
                // below 128.
                output.writeFixed32(12, this.servicetype_);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo. A fresh body sizes to 2 bytes, field 2 with value 0; a set systime adds
         * 9 and a set servicetype 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.from != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.from);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, this.fromtype);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(3, this.gid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, this.reason_);
            }
            if (this.content != null && this.content.length > 0) {
                for (int i = 0; i < this.content.length; i++) {
                    com.baidu.protol.sess.SessBody.MsgBody.Content element = this.content[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(5, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(6, this.sinfo_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(7, this.fromTab_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(8, this.adata_);
            }
            if (this.changeNode != null && this.changeNode.length > 0) {
                for (int i = 0; i < this.changeNode.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode element = this.changeNode[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(9, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed64Size(10, this.systime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(12, this.servicetype_);
            }
            return size;
        }

        @Override
        public GrpBody
        mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Decodes a body, appending content and change nodes to any already present and
            // overwriting the other fields.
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
                        if (this.from == null) {
                            this.from = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(this.from);
                        break;
                    }
                    // 16 is field 2; fromtype changes only for values 0 to 5.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.fromtype = value;
                                break;
                        }
                        break;
                    }
                    // 26 is field 3, gid, raising bit 0x1.
                    case 26: {
                        this.gid_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 34: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    // 42 is field 5; content items in a run are appended, each decoded by the
                    // SessBody content type.
                    case 42: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        42);
                        int i = this.content == null ? 0 : this.content.length;
                        com.baidu.protol.sess.SessBody.MsgBody.Content[] newArray =
                                new com.baidu.protol.sess.SessBody.MsgBody.Content[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.content, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.sess.SessBody.MsgBody.Content();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.sess.SessBody.MsgBody.Content();
                        input.readMessage(newArray[i]);
                        this.content = newArray;
                        break;
                    }
                    case 50: {
                        this.sinfo_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 58: {
                        this.fromTab_ = input.readBytes();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                    case 66: {
                        this.adata_ = input.readBytes();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    // 74 is field 9, 9 << 3 | 2; change nodes in a run are appended. Example: with
                    // none held and 3 in a run, the array has 3 slots, the loop fills slots 0 and
                    // 1 and the last read fills slot 2.
                    case 74: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        74);
                        int i = this.changeNode == null ? 0 : this.changeNode.length;
                        com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.changeNode, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.GrpBody.ChangeGrpNode();
                        input.readMessage(newArray[i]);
                        this.changeNode = newArray;
                        break;
                    }
                    // 81 is field 10, 10 << 3 | 1, the 64-bit wire type.
                    case 81: {
                        this.systime_ = input.readFixed64();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    // 101 is field 12, 12 << 3 | 5, the 32-bit wire type.
                    case 101: {
                        this.servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000040;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.GrpBody parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.GrpBody(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.GrpBody parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.GrpBody().mergeFrom(input);
        }

        /**
         * Has-bits: 0x1 gid, 0x2 reason, 0x4 sinfo, 0x8 fromTab, 0x10 adata, 0x20 systime, 0x40
         * servicetype.
         */
        private int bitField0_;
    }

    /**
     * Values for notify_grp_stat's action; its mergeFrom keeps an action only in 0 to 4, the range
     * these five constants cover.
     */
    public interface GrpAction {
        /**
         * 监听
         */
        public static final int MONITOR = 0;

        /**
         * 插入
         */
        public static final int INSERT = 1;

        /**
         * 未加入
         */
        public static final int UNJOIN = 2;

        /**
         * 权限改变
         */
        public static final int CHANGE_RIGHT = 3;

        /**
         * 离开不再监听
         */
        public static final int BYE = 4;
    }

    /**
     * A change notice for one group, carrying a gid, the affected users as ChangeGrpNode entries,
     * an action and three optional bytes fields.
     */
    public static final class notify_grp_stat extends
            com.google.protobuf.nano.MessageNano {
        private static volatile notify_grp_stat[] _emptyArray;

        public static notify_grp_stat[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new notify_grp_stat[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * required bytes gid = 1;群ID
         */
        public byte[] gid;
        /**
         * repeated ChangeGrpNode usrs = 2;
         */
        public GrpBody.ChangeGrpNode[] usrs;
        /**
         * optional int32 action = 3;action为群状态变化
         */
        private int action_;
        /**
         * optional bytes reason = 4;备注
         */
        private byte[] reason_;
        /**
         * optional bytes adata = 5;group的附属信息
         */
        private byte[] adata_;
        /**
         * optional bytes sinfo = 6;
         * 群用户对应的业务方信息
         */
        private byte[] sinfo_;

        /**
         * optional int32 action = 3;action为群状态变化
         */
        public int getAction() {
            return action_;
        }

        /**
         * optional int32 action = 3;action为群状态变化
         */
        public notify_grp_stat setAction(int value) {
            action_ = value;
            // Bit 0x1 marks field 3; this setter stores any value, including ones outside the
            // GrpAction range.
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional int32 action = 3;action为群状态变化
         */
        public boolean hasAction() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional int32 action = 3;action为群状态变化
         */
        public notify_grp_stat clearAction() {
            action_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * optional bytes reason = 4;备注
         */
        public byte[] getReason() {
            return reason_;
        }

        /**
         * optional bytes reason = 4;备注
         */
        public notify_grp_stat setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }

        /**
         * optional bytes reason = 4;备注
         */
        public boolean hasReason() {
            return (bitField0_ & 0x00000002) != 0;
        }

        /**
         * optional bytes reason = 4;备注
         */
        public notify_grp_stat clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * optional bytes adata = 5;group的附属信息
         */
        public byte[] getAdata() {
            return adata_;
        }

        /**
         * optional bytes adata = 5;group的附属信息
         */
        public notify_grp_stat setAdata(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }

        /**
         * optional bytes adata = 5;group的附属信息
         */
        public boolean hasAdata() {
            return (bitField0_ & 0x00000004) != 0;
        }

        /**
         * optional bytes adata = 5;group的附属信息
         */
        public notify_grp_stat clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * optional bytes sinfo = 6;
         * 群用户对应的业务方信息
         */
        public byte[] getSinfo() {
            return sinfo_;
        }

        /**
         * optional bytes sinfo = 6;
         * 群用户对应的业务方信息
         */
        public notify_grp_stat setSinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            sinfo_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }

        /**
         * optional bytes sinfo = 6;
         * 群用户对应的业务方信息
         */
        public boolean hasSinfo() {
            return (bitField0_ & 0x00000008) != 0;
        }

        /**
         * optional bytes sinfo = 6;
         * 群用户对应的业务方信息
         */
        public notify_grp_stat clearSinfo() {
            sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        public notify_grp_stat() {
            clear();
        }

        /**
         * Resets the notice; usrs shares the empty ChangeGrpNode array.
         */
        public notify_grp_stat clear() {
            bitField0_ = 0;
            gid = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            usrs = GrpBody.ChangeGrpNode.emptyArray();
            action_ = 0;
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // gid is sent on every call; the users follow as field 2 entries.
            output.writeBytes(1, this.gid);
            if (this.usrs != null && this.usrs.length > 0) {
                for (int i = 0; i < this.usrs.length; i++) {
                    GrpBody.ChangeGrpNode element = this.usrs[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeInt32(3, this.action_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, this.reason_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(5, this.adata_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(6, this.sinfo_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // For a notice with a 4-byte gid, action set to 1 and nothing else, the size is 6 + 2
            // = 8 bytes.
            int size = super.computeSerializedSize();
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(1, this.gid);
            if (this.usrs != null && this.usrs.length > 0) {
                for (int i = 0; i < this.usrs.length; i++) {
                    GrpBody.ChangeGrpNode element = this.usrs[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(3, this.action_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, this.reason_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(5, this.adata_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(6, this.sinfo_);
            }
            return size;
        }

        @Override
        public notify_grp_stat
        mergeFrom(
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
                        this.gid = input.readBytes();
                        break;
                    }
                    // 18 is field 2, 2 << 3 | 2; runs of change nodes are appended to usrs.
                    case 18: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        18);
                        int i = this.usrs == null ? 0 : this.usrs.length;
                        GrpBody.ChangeGrpNode[] newArray =
                                new GrpBody.ChangeGrpNode[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.usrs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new GrpBody.ChangeGrpNode();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new GrpBody.ChangeGrpNode();
                        input.readMessage(newArray[i]);
                        this.usrs = newArray;
                        break;
                    }
                    // 24 is field 3; only 0 to 4 set action_ and bit 0x1.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.action_ = value;
                                bitField0_ |= 0x00000001;
                                break;
                        }
                        break;
                    }
                    // 34 is field 4, reason, marking bit 0x2.
                    case 34: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    // 42 is field 5, adata, marking bit 0x4.
                    case 42: {
                        this.adata_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    // 50 is field 6, sinfo, marking bit 0x8.
                    case 50: {
                        this.sinfo_ = input.readBytes();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.notify_grp_stat parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.notify_grp_stat(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.notify_grp_stat parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.notify_grp_stat().mergeFrom(input);
        }

        /**
         * Has-bits: 0x1 action, 0x2 reason, 0x4 adata, 0x8 sinfo.
         */
        private int bitField0_;
    }

    /**
     * A reply carrying a list of gid_msg batches, a status code and optional reason and tab bytes.
     */
    public static final class get_gid_msg_ack extends
            com.google.protobuf.nano.MessageNano {
        /**
         * Messages for one group: its id, a list of GrpBody messages and a more value. It has no
         * has-bits, so grpId and more are encoded on every call.
         */
        public static final class gid_msg extends
                com.google.protobuf.nano.MessageNano {
            private static volatile gid_msg[] _emptyArray;

            public static gid_msg[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new gid_msg[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * required bytes grpId = 1;
             */
            public byte[] grpId;

            /**
             * repeated GrpBody msgs = 2;
             */
            public GrpBody[] msgs;

            /**
             * required fixed32 more = 3;
             */
            public int more;

            public gid_msg() {
                clear();
            }

            /**
             * Resets the batch; there is no has-bit mask to clear here.
             */
            public gid_msg clear() {
                grpId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                msgs = GrpBody.emptyArray();
                more = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // grpId is sent even when empty, costing 2 bytes.
                output.writeBytes(1, this.grpId);
                if (this.msgs != null && this.msgs.length > 0) {
                    for (int i = 0; i < this.msgs.length; i++) {
                        GrpBody element = this.msgs[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                // more is written after the messages, as a 4-byte fixed32, on every call.
                output.writeFixed32(3, this.more);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A batch with a 3-byte grpId and no messages sizes to 5 + 5 = 10 bytes.
                int size = super.computeSerializedSize();
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(1, this.grpId);
                if (this.msgs != null && this.msgs.length > 0) {
                    for (int i = 0; i < this.msgs.length; i++) {
                        GrpBody element = this.msgs[i];
                        if (element != null) {
                            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                    .computeMessageSize(2, element);
                        }
                    }
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(3, this.more);
                return size;
            }

            @Override
            public gid_msg
            mergeFrom(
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
                            this.grpId = input.readBytes();
                            break;
                        }
                        // 18 is field 2; each GrpBody is decoded by GrpBody.mergeFrom through
                        // readMessage, so the content and change nodes inside it are decoded in
                        // turn.
                        case 18: {
                            int arrayLength;
                            arrayLength = com.google.protobuf.nano.WireFormatNano
                                    .getRepeatedFieldArrayLength(input,
                                            18);
                            int i = this.msgs == null ? 0 : this.msgs.length;
                            GrpBody[] newArray =
                                    new GrpBody[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.msgs, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new GrpBody();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new GrpBody();
                            input.readMessage(newArray[i]);
                            this.msgs = newArray;
                            break;
                        }
                        // 29 is field 3 with the 32-bit wire type, 3 << 3 | 5.
                        case 29: {
                            this.more = input.readFixed32();
                            break;
                        }
                    }
                }
            }

            public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg()
                        .mergeFrom(
                                input);
            }
        }

        private static volatile get_gid_msg_ack[] _emptyArray;

        public static get_gid_msg_ack[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_gid_msg_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * repeated gid_msg gidMsgs = 1;
         */
        public gid_msg[] gidMsgs;

        /**
         * required fixed32 status = 2;状态码
         */
        public int status;

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        private byte[] reason_;

        /**
         * optional bytes tab = 4;
         */
        private byte[] tab_;

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public byte[] getReason() {
            return reason_;
        }

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public get_gid_msg_ack setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public boolean hasReason() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public get_gid_msg_ack clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * optional bytes tab = 4;
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * optional bytes tab = 4;
         */
        public get_gid_msg_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            tab_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }

        /**
         * optional bytes tab = 4;
         */
        public boolean hasTab() {
            return (bitField0_ & 0x00000002) != 0;
        }

        /**
         * optional bytes tab = 4;
         */
        public get_gid_msg_ack clearTab() {
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        public get_gid_msg_ack() {
            clear();
        }

        /**
         * Resets the reply; status 0 is still sent.
         */
        public get_gid_msg_ack clear() {
            bitField0_ = 0;
            gidMsgs = com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg.emptyArray();
            status = 0;
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Batches come first as field 1 entries; null slots are skipped.
            if (this.gidMsgs != null && this.gidMsgs.length > 0) {
                for (int i = 0; i < this.gidMsgs.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg element = this.gidMsgs[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // status has no has-bit and is sent on every call as a 4-byte fixed32.
            output.writeFixed32(2, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(3, this.reason_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, this.tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // An empty reply sizes to 5 bytes, the status field alone.
            int size = super.computeSerializedSize();
            if (this.gidMsgs != null && this.gidMsgs.length > 0) {
                for (int i = 0; i < this.gidMsgs.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg element = this.gidMsgs[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(2, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(3, this.reason_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, this.tab_);
            }
            return size;
        }

        @Override
        public get_gid_msg_ack
        mergeFrom(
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
                    // 10 is field 1; batches in a run are appended to gidMsgs.
                    case 10: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        10);
                        int i = this.gidMsgs == null ? 0 : this.gidMsgs.length;
                        com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.gidMsgs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack.gid_msg();
                        input.readMessage(newArray[i]);
                        this.gidMsgs = newArray;
                        break;
                    }
                    // 21 is field 2, the fixed32 status.
                    case 21: {
                        this.status = input.readFixed32();
                        break;
                    }
                    // 26 is field 3, reason, marking bit 0x1.
                    case 26: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 34 is field 4, tab, marking bit 0x2.
                    case 34: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.get_gid_msg_ack().mergeFrom(input);
        }

        /**
         * Has-bits: 0x1 reason, 0x2 tab.
         */
        private int bitField0_;
    }

    /**
     * A request carrying a list of raw group ids and optional tab bytes.
     */
    public static final class get_gid_count extends
            com.google.protobuf.nano.MessageNano {
        private static volatile get_gid_count[] _emptyArray;

        public static get_gid_count[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_gid_count[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * repeated bytes grpIds = 1;
         */
        public byte[][] grpIds;

        /**
         * optional bytes tab = 2;
         */
        private byte[] tab_;

        /**
         * optional bytes tab = 2;
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * optional bytes tab = 2;
         */
        public get_gid_count setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            tab_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional bytes tab = 2;
         */
        public boolean hasTab() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional bytes tab = 2;
         */
        public get_gid_count clearTab() {
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public get_gid_count() {
            clear();
        }

        public get_gid_count clear() {
            bitField0_ = 0;
            // A zero-length array of byte arrays from the runtime, so grpIds is not null after
            // clear.
            grpIds = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Each non-null id becomes its own field 1 entry; a zero-length id is still written as
            // a tag and a zero length.
            if (this.grpIds != null && this.grpIds.length > 0) {
                for (int i = 0; i < this.grpIds.length; i++) {
                    byte[] element = this.grpIds[i];
                    if (element != null) {
                        output.writeBytes(1, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(2, this.tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the ids without tags and then adds one byte per id for the tag, since tag 10
            // fits in one byte. Example: ids of 3 and 5 bytes give dataSize (1 + 3) + (1 + 5) = 10
            // and dataCount 2, adding 12 bytes.
            int size = super.computeSerializedSize();
            if (this.grpIds != null && this.grpIds.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.grpIds.length; i++) {
                    byte[] element = this.grpIds[i];
                    if (element != null) {
                        // Only non-null ids are counted, matching writeTo, which skips the null
                        // ones.
                        dataCount++;
                        dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // One tag byte per element.
                size += 1 * dataCount;
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(2, this.tab_);
            }
            return size;
        }

        @Override
        public get_gid_count
        mergeFrom(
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
                    // 10 is field 1; runs of ids are appended to grpIds, each read as a separate
                    // byte array.
                    case 10: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        10);
                        int i = this.grpIds == null ? 0 : this.grpIds.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.grpIds, 0, newArray, 0, i);
                        }
                        // Every id but the last is followed by the next tag, which the run count
                        // guarantees is 10, and that tag is consumed here.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readBytes();
                        this.grpIds = newArray;
                        break;
                    }
                    // 18 is field 2, tab, marking bit 0x1.
                    case 18: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_count parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.get_gid_count(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_count parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.get_gid_count().mergeFrom(input);
        }

        /**
         * Has-bit mask with a single bit, 0x1, for tab.
         */
        private int bitField0_;
    }

    /**
     * A reply carrying per-group message counts, a status code and optional reason and tab bytes.
     */
    public static final class get_gid_count_ack extends
            com.google.protobuf.nano.MessageNano {
        /**
         * One group's count: a group id and a 64-bit message count, both sent on every encoding.
         */
        public static final class gid_count extends
                com.google.protobuf.nano.MessageNano {
            private static volatile gid_count[] _emptyArray;

            public static gid_count[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new gid_count[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * required bytes grpId = 1;
             */
            public byte[] grpId;

            /**
             * required fixed64 msgCount = 2;
             */
            public long msgCount;

            public gid_count() {
                clear();
            }

            /**
             * Resets both fields; this class has no has-bits.
             */
            public gid_count clear() {
                grpId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                msgCount = 0L;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // msgCount goes out as an 8-byte fixed64, so it costs 9 bytes whatever the number.
                output.writeBytes(1, this.grpId);
                output.writeFixed64(2, this.msgCount);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // A 4-byte grpId gives 1 + 1 + 4 = 6 bytes, plus 9 for msgCount, 15 in total.
                int size = super.computeSerializedSize();
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(1, this.grpId);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed64Size(2, this.msgCount);
                return size;
            }

            @Override
            public gid_count
            mergeFrom(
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
                        // 10 is field 1, grpId, replacing any earlier value.
                        case 10: {
                            this.grpId = input.readBytes();
                            break;
                        }
                        // 17 is field 2, 2 << 3 | 1, the 64-bit wire type.
                        case 17: {
                            this.msgCount = input.readFixed64();
                            break;
                        }
                    }
                }
            }

            public static com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count()
                        .mergeFrom(
                                input);
            }
        }

        private static volatile get_gid_count_ack[] _emptyArray;

        public static get_gid_count_ack[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_gid_count_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * repeated gid_count gidCounts = 1;
         */
        public gid_count[] gidCounts;

        /**
         * required fixed32 status = 2;状态码
         */
        public int status;

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        private byte[] reason_;

        /**
         * optional bytes tab = 4;
         */
        private byte[] tab_;

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public byte[] getReason() {
            return reason_;
        }

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public get_gid_count_ack setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public boolean hasReason() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional bytes reason = 3;附带附述性消息
         */
        public get_gid_count_ack clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * optional bytes tab = 4;
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * optional bytes tab = 4;
         */
        public get_gid_count_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            tab_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }

        /**
         * optional bytes tab = 4;
         */
        public boolean hasTab() {
            return (bitField0_ & 0x00000002) != 0;
        }

        /**
         * optional bytes tab = 4;
         */
        public get_gid_count_ack clearTab() {
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        public get_gid_count_ack() {
            clear();
        }

        /**
         * Resets the reply; status is still sent as 0.
         */
        public get_gid_count_ack clear() {
            bitField0_ = 0;
            gidCounts = com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count.emptyArray();
            status = 0;
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Count entries come first as field 1; null slots are skipped.
            if (this.gidCounts != null && this.gidCounts.length > 0) {
                for (int i = 0; i < this.gidCounts.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count element = this.gidCounts[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // status has no has-bit and is sent as a 4-byte fixed32 on every call.
            output.writeFixed32(2, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(3, this.reason_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, this.tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each entry adds its tag, a length byte and its nested size; one entry with a 4-byte
            // grpId adds 1 + 1 + 15 = 17.
            int size = super.computeSerializedSize();
            if (this.gidCounts != null && this.gidCounts.length > 0) {
                for (int i = 0; i < this.gidCounts.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count element = this.gidCounts[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(2, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(3, this.reason_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, this.tab_);
            }
            return size;
        }

        @Override
        public get_gid_count_ack
        mergeFrom(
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
                    // 10 is field 1; runs of count entries are appended to gidCounts.
                    case 10: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        10);
                        int i = this.gidCounts == null ? 0 : this.gidCounts.length;
                        com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.gidCounts, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack.gid_count();
                        input.readMessage(newArray[i]);
                        this.gidCounts = newArray;
                        break;
                    }
                    // 21 is field 2, the fixed32 status.
                    case 21: {
                        this.status = input.readFixed32();
                        break;
                    }
                    // 26 is field 3, reason, marking bit 0x1.
                    case 26: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 34 is field 4, tab, marking bit 0x2.
                    case 34: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.get_gid_count_ack().mergeFrom(input);
        }

        /**
         * Has-bits: 0x1 reason, 0x2 tab.
         */
        private int bitField0_;
    }

    /**
     * A query carrying a list of msg_condition entries and optional tab bytes.
     */
    public static final class get_gid_msg extends
            com.google.protobuf.nano.MessageNano {
        /**
         * The conditions for one group: its id, a size, and optional start and end times.
         */
        public static final class msg_condition extends
                com.google.protobuf.nano.MessageNano {
            private static volatile msg_condition[] _emptyArray;

            public static msg_condition[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new msg_condition[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * required bytes grpId = 1;
             */
            public byte[] grpId;

            /**
             * required fixed32 size = 2;
             */
            public int size;

            /**
             * optional fixed64 starttime = 3;group message timestamp
             */
            private long starttime_;

            /**
             * optional fixed64 endtime = 4;group message timestamp
             */
            private long endtime_;

            /**
             * optional fixed64 starttime = 3;group message timestamp
             */
            public long getStarttime() {
                return starttime_;
            }

            /**
             * optional fixed64 starttime = 3;group message timestamp
             */
            public msg_condition setStarttime(long value) {
                starttime_ = value;
                // Bit 0x1 marks field 3, sent as an 8-byte fixed64.
                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * optional fixed64 starttime = 3;group message timestamp
             */
            public boolean hasStarttime() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * optional fixed64 starttime = 3;group message timestamp
             */
            public msg_condition clearStarttime() {
                starttime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * optional fixed64 endtime = 4;group message timestamp
             */
            public long getEndtime() {
                return endtime_;
            }

            /**
             * optional fixed64 endtime = 4;group message timestamp
             */
            public msg_condition setEndtime(long value) {
                endtime_ = value;
                // Bit 0x2 marks field 4, sent as an 8-byte fixed64.
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * optional fixed64 endtime = 4;group message timestamp
             */
            public boolean hasEndtime() {
                return (bitField0_ & 0x00000002) != 0;
            }

            /**
             * optional fixed64 endtime = 4;group message timestamp
             */
            public msg_condition clearEndtime() {
                endtime_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public msg_condition() {
                clear();
            }

            /**
             * Resets the condition; both times go back to 0 with their bits lowered.
             */
            public msg_condition clear() {
                bitField0_ = 0;
                grpId = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                size = 0;
                starttime_ = 0L;
                endtime_ = 0L;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // grpId and size are sent on every call, size as a 4-byte fixed32.
                output.writeBytes(1, this.grpId);
                output.writeFixed32(2, this.size);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed64(3, this.starttime_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeFixed64(4, this.endtime_);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // The local variable size hides the field of the same name, so the field is read
                // as this.size. With a 4-byte grpId and both times set, the total is 6 + 5 + 9 + 9
                // = 29 bytes.
                int size = super.computeSerializedSize();
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(1, this.grpId);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(2, this.size);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed64Size(3, this.starttime_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed64Size(4, this.endtime_);
                }
                return size;
            }

            @Override
            public msg_condition
            mergeFrom(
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
                        // 10 is field 1, grpId.
                        case 10: {
                            this.grpId = input.readBytes();
                            break;
                        }
                        // 21 is field 2 with the 32-bit wire type; it fills the size field.
                        case 21: {
                            this.size = input.readFixed32();
                            break;
                        }
                        // 25 is field 3, 3 << 3 | 1.
                        case 25: {
                            this.starttime_ = input.readFixed64();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // 33 is field 4, 4 << 3 | 1.
                        case 33: {
                            this.endtime_ = input.readFixed64();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                    }
                }
            }

            public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition parseFrom(
                    byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition(), data);
            }

            public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition()
                        .mergeFrom(
                                input);
            }

            /**
             * Has-bits: 0x1 starttime, 0x2 endtime.
             */
            private int bitField0_;
        }

        private static volatile get_gid_msg[] _emptyArray;

        public static get_gid_msg[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_gid_msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * repeated msg_condition gidMsgs = 1;
         */
        public msg_condition[] gidMsgs;

        /**
         * optional bytes tab = 2;
         */
        private byte[] tab_;

        /**
         * optional bytes tab = 2;
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * optional bytes tab = 2;
         */
        public get_gid_msg setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            tab_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional bytes tab = 2;
         */
        public boolean hasTab() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional bytes tab = 2;
         */
        public get_gid_msg clearTab() {
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public get_gid_msg() {
            clear();
        }

        /**
         * Resets the query to no conditions and no tab.
         */
        public get_gid_msg clear() {
            bitField0_ = 0;
            gidMsgs = com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition.emptyArray();
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Conditions come first as field 1 entries; null slots are skipped.
            if (this.gidMsgs != null && this.gidMsgs.length > 0) {
                for (int i = 0; i < this.gidMsgs.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition element = this.gidMsgs[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(2, this.tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // A query with no conditions and no tab sizes to 0 bytes, an empty message.
            int size = super.computeSerializedSize();
            if (this.gidMsgs != null && this.gidMsgs.length > 0) {
                for (int i = 0; i < this.gidMsgs.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition element = this.gidMsgs[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(2, this.tab_);
            }
            return size;
        }

        @Override
        public get_gid_msg
        mergeFrom(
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
                    // 10 is field 1; runs of conditions are appended to gidMsgs.
                    case 10: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        10);
                        int i = this.gidMsgs == null ? 0 : this.gidMsgs.length;
                        com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.gidMsgs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.get_gid_msg.msg_condition();
                        input.readMessage(newArray[i]);
                        this.gidMsgs = newArray;
                        break;
                    }
                    // 18 is field 2, tab, marking bit 0x1.
                    case 18: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.get_gid_msg(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.get_gid_msg parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.get_gid_msg().mergeFrom(input);
        }

        /**
         * Has-bit mask with a single bit, 0x1, for tab.
         */
        private int bitField0_;
    }

    /**
     * A group member record with a user, a type, a right, login nodes, a service type and optional
     * adata. Unlike Party, its type, right and servicetype have no has-bits and are written on
     * every call.
     */
    public static final class GUser extends
            com.google.protobuf.nano.MessageNano {
        private static volatile GUser[] _emptyArray;

        public static GUser[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GUser[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * optional User user = 1;
         */
        public com.baidu.protol.cg.CgTypes.User user;

        /**
         * int32 type = 2;
         */
        public int type;

        /**
         * int32 right = 3;
         */
        public int right;

        /**
         * repeated LoginNode lnodes = 4;
         */
        public com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode[] lnodes;

        /**
         * fixed32 servicetype = 5;
         */
        public int servicetype;

        /**
         * optional bytes adata = 6;群个人用户信息
         */
        private byte[] adata_;

        /**
         * optional bytes adata = 6;群个人用户信息
         */
        public byte[] getAdata() {
            return adata_;
        }

        /**
         * optional bytes adata = 6;群个人用户信息
         */
        public GUser setAdata(byte[] value) {
            // Null is refused; clearAdata removes the value instead.
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            // Bit 0x1 is the only has-bit here and covers adata alone.
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * optional bytes adata = 6;群个人用户信息
         */
        public boolean hasAdata() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * optional bytes adata = 6;群个人用户信息
         */
        public GUser clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public GUser() {
            clear();
        }

        /**
         * Resets the member; type, right and servicetype are still sent as 0 afterwards.
         */
        public GUser clear() {
            bitField0_ = 0;
            user = null;
            type = 0;
            right = 0;
            lnodes = com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode.emptyArray();
            servicetype = 0;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeInt32(2, this.type);
            // right is written on every call here, while Party sends its right only when the
            // has-bit is set.
            output.writeInt32(3, this.right);
            if (this.lnodes != null && this.lnodes.length > 0) {
                for (int i = 0; i < this.lnodes.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode element = this.lnodes[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            // servicetype is a 4-byte fixed32, sent on every call.
            output.writeFixed32(5, this.servicetype);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(6, this.adata_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // A fresh GUser sizes to 2 + 2 + 5 = 9 bytes for type, right and servicetype; each
            // login node adds its tag, a length byte and at least 18 bytes.
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, this.type);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(3, this.right);
            if (this.lnodes != null && this.lnodes.length > 0) {
                for (int i = 0; i < this.lnodes.length; i++) {
                    com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode element = this.lnodes[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(4, element);
                    }
                }
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(5, this.servicetype);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(6, this.adata_);
            }
            return size;
        }

        @Override
        public GUser
        mergeFrom(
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
                    // 16 is field 2; only 0 to 5 replace type.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = value;
                                break;
                        }
                        break;
                    }
                    // 24 is field 3; only 0 to 3, the Grp.Right range, are kept, and with no
                    // has-bit a dropped value leaves the old right.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.right = value;
                                break;
                        }
                        break;
                    }
                    // 34 is field 4; runs of login nodes are appended to lnodes.
                    case 34: {
                        int arrayLength;
                        arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        34);
                        int i = this.lnodes == null ? 0 : this.lnodes.length;
                        com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode[] newArray =
                                new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode[i
                                        + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.lnodes, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new com.baidu.protol.grp.OuterClassGrp.Grp.LoginNode();
                        input.readMessage(newArray[i]);
                        this.lnodes = newArray;
                        break;
                    }
                    // 45 is field 5, 5 << 3 | 5; the value is stored with no range check.
                    case 45: {
                        this.servicetype = input.readFixed32();
                        break;
                    }
                    // 50 is field 6, adata, marking bit 0x1.
                    case 50: {
                        this.adata_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        public static com.baidu.protol.grp.OuterClassGrp.GUser parseFrom(
                byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new com.baidu.protol.grp.OuterClassGrp.GUser(), data);
        }

        public static com.baidu.protol.grp.OuterClassGrp.GUser parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new com.baidu.protol.grp.OuterClassGrp.GUser().mergeFrom(input);
        }

        /**
         * Has-bit mask with a single bit, 0x1, for adata.
         */
        private int bitField0_;
    }

}
