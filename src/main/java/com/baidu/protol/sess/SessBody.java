/*
 * Defines protobuf-nano message classes for session records and chat messages. Each class keeps
 * its fields, a bitField0_ mask marking which optional scalars are present, and three cooperating
 * methods. writeTo emits fields in ascending field-number order. computeSerializedSize must count
 * exactly the bytes writeTo emits. mergeFrom reads tags until the input ends, filling fields and
 * appending repeated entries. MsgRecord wraps one MsgBody and a list of Session.Party entries,
 * Session holds Party entries that in turn hold Trace entries, MsgBody nests Content, Device,
 * ChangeSessionNode, ChangeParty and LightAppInfo, and PickQueue stands alone. The int code
 * constants in the nested interfaces are plain ints, and several parsers accept only fixed ranges
 * of them.
 */
package com.baidu.protol.sess;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * 消息体
 *
 */
public interface SessBody {

    /**
     * Pairs one message body with the parties it concerns and an optional read flag. On the wire,
     * field 1 is msg as a nested message, field 2 is one nested entry per party, and field 3 is
     * read_ as a signed fixed 32-bit value. Only read_ has a has-bit; msg counts as absent when
     * null, and cParties counts as absent when empty.
     */
    final class MsgRecord extends MessageNano {

        /**
         * Holds the shared zero-length array handed out by emptyArray(). It is volatile so that a
         * thread seeing it non-null also sees a fully built array.
         */
        private static volatile MsgRecord[] _emptyArray;

        /**
         * Returns one shared zero-length MsgRecord array, created on first use with double-checked
         * locking on the library-wide lazy-init lock. Repeated fields of this type default to such
         * arrays instead of null, so loops over them need no null check. Sharing is harmless
         * because a zero-length array has no slots to change.
         */
        public static MsgRecord[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // Checked again inside the lock because another thread may have created the
                    // array between the unsynchronized test and taking the lock. Without this
                    // second test, two different empty arrays could be published.
                    if (_emptyArray == null) {
                        _emptyArray = new MsgRecord[0];
                    }
                }
            }
            return _emptyArray;
        }

        //会话记录的消息内容
        public MsgBody msg;

        //会话记录所涉及的坐席与游客详情
        public Session.Party[] cParties;

        //是否读过
        //@see ReadType
        private int read_;

        /**
         * Returns the stored value whether or not it was ever set. An explicit 0 and the default 0
         * look the same here; hasRead() tells them apart.
         */
        public int getRead() {
            return read_;
        }

        /**
         * Stores any int without checking it against the ReadType codes, and sets bit 0x1 so
         * writeTo emits field 3. Setting 0 still marks the field present, so it is written.
         * Returns this so setters can be chained.
         */
        public MsgRecord setRead(int value) {
            read_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        /**
         * True only after setRead or after parsing a field-3 entry, and false again after
         * clearRead or clear().
         */
        public boolean hasRead() {
            return (bitField0_ & 0x00000001) != 0;
        }

        /**
         * Restores the default 0 and drops bit 0x1, so the next writeTo leaves field 3 out
         * entirely instead of writing a zero.
         */
        public MsgRecord clearRead() {
            read_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * Presence mask for this class's optional scalars; only bit 0x1, for read_, is used in
         * MsgRecord. clear() resets it to 0, so a new record reports no optional field as present.
         */
        private int bitField0_;

        /**
         * Runs clear() so cParties starts as the shared empty Party array rather than null, and
         * cachedSize starts at -1.
         */
        public MsgRecord() {
            clear();
        }

        /**
         * Resets every field to its default and returns this for chaining. msg becomes null and is
         * therefore skipped on write until it is set again. Setting cachedSize to -1 marks any
         * size cached by the library's getSerializedSize as stale, so the next size query
         * recomputes it.
         */
        public MsgRecord clear() {
            bitField0_ = 0;
            msg = null;
            cParties = Session.Party.emptyArray();
            read_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits msg if it is non-null, then one length-delimited field-2 entry per non-null party,
         * then read_ only when its has-bit is set. Null slots in cParties are skipped silently: an
         * array of three parties with one null writes two entries. The byte count must match
         * computeSerializedSize, because enclosing messages write that size as their length
         * prefix.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.msg != null) {
                output.writeMessage(1, this.msg);
            }
            // Accepts a null array as well as an empty one; both write nothing for field 2.
            if (this.cParties != null && this.cParties.length > 0) {
                for (int i = 0; i < this.cParties.length; i++) {
                    Session.Party element = this.cParties[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                // Signed fixed 32-bit always takes four bytes whatever the value. With the
                // one-byte tag 29 the field costs five bytes, even for 0 or negative values.
                output.writeSFixed32(3, this.read_);
            }
            // The base MessageNano writeTo adds nothing for plain MessageNano subclasses; the call
            // sits last so any base output would follow this class's own fields.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo branch for branch, so the predicted size equals the bytes actually
         * written. Adding a field to one method but not the other corrupts the length prefix of
         * any message that embeds this one. computeMessageSize counts the tag, the length varint
         * and the nested message's own size. Example: a record with only setRead(1) gives 1 tag
         * byte plus 4 data bytes, so 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.msg != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.msg);
            }
            if (this.cParties != null && this.cParties.length > 0) {
                for (int i = 0; i < this.cParties.length; i++) {
                    Session.Party element = this.cParties[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeSFixed32Size(3, this.read_);
            }
            return size;
        }

        /**
         * Reads tag after tag until readTag returns 0 at the end of input, or until an
         * unknown-field skip reports false, then returns this. Fields the input does not mention
         * keep their current values. A repeated msg entry merges into the MsgBody already present,
         * and party entries are appended after those already held rather than replacing them.
         */
        @Override
        public MsgRecord mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 once the input, or the current length limit, is exhausted;
                    // this is the normal way the loop ends.
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped and their bytes are not kept anywhere, so
                        // fields this class does not know are lost when the record is written out
                        // again. A false result stops parsing at that point.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Reusing an existing msg
                    // merges the new bytes into it, so two msg entries combine instead of the last
                    // one winning.
                    case 10: {
                        if (this.msg == null) {
                            this.msg = new MsgBody();
                        }
                        input.readMessage(this.msg);
                        break;
                    }
                    case 18: {
                        // Counts how many consecutive field-2 entries start here and returns the
                        // stream to where it began, so the array can be grown once for the whole
                        // run. Tag 18 is field 2 with wire type 2 (2 << 3 | 2).
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                18);
                        // Starts at the current length so new parties go after any already
                        // present, whether from an earlier mergeFrom call or from an earlier run
                        // of field-2 entries in the same input.
                        int i = this.cParties == null ? 0 : this.cParties.length;
                        Session.Party[] newArray = new Session.Party[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.cParties, 0, newArray, 0, i);
                        }
                        // Reads all but the last entry, consuming the repeated field-2 tag between
                        // entries. Example: a run of three with no existing parties reads indices
                        // 0 and 1 here, each followed by readTag, and index 2 below.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Session.Party();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Session.Party();
                        // The final entry is not followed by readTag because the next tag belongs
                        // to the outer loop, which reads it itself.
                        input.readMessage(newArray[i]);
                        // Assigned only after the whole run is read; if readMessage throws part
                        // way, the previous array is still in place.
                        this.cParties = newArray;
                        break;
                    }
                    // Tag 29 is field 3 with wire type 5 (3 << 3 | 5), the four-byte encoding
                    // writeSFixed32 produces. Any int is accepted here; there is no ReadType range
                    // check on this path.
                    case 29: {
                        this.read_ = input.readSFixed32();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete buffer into a new record. The library helper throws
         * InvalidProtocolBufferNanoException on malformed input, such as data that ends inside a
         * field.
         */
        public static MsgRecord parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MsgRecord(), data);
        }

        /**
         * Reads from an already positioned stream until it ends or hits its current limit. A
         * caller embedding a record among other data must therefore set a limit first, or the
         * parse takes in the fields that follow.
         */
        public static MsgRecord parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new MsgRecord().mergeFrom(input);
        }
    }

    /**
     * Describes one session across fields 1 to 15: an id string, creation, last-talk and queue
     * times, visitor and creator users, the Party list, the onlyCsrs_ and finished_ flags,
     * maxrecep_, creator and visitor site ids, a record key and a service type. Only id is written
     * unconditionally. The other scalars depend on has-bits 0x1 to 0x400, and the message fields
     * depend on being non-null.
     */
    final class Session extends MessageNano {

        private static volatile Session[] _emptyArray;

        /**
         * Session's presence mask: 0x1 createTime_, 0x2 lastTalkTime_, 0x4 onlyCsrs_, 0x8
         * finished_, 0x10 maxrecep_, 0x20 queueTime_, 0x40 creatorOprType_, 0x80 creatorSiteid_,
         * 0x100 visitorSiteid_, 0x200 recordKey_, 0x400 servicetype_. The nested Party and Trace
         * classes keep separate masks with their own bit numbering.
         */
        private int bitField0_;

        /**
         * Same lazily created, shared zero-length array scheme as MsgRecord.emptyArray, here for
         * Session.
         */
        public static Session[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Session[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Int codes 0 to 3. The parsers for Party.right_, Trace.right_,
         * ChangeSessionNode.preRight_ and curRight_, and MsgBody.joinRight_ each keep exactly 0 to
         * 3 and drop anything else. A code added here stays unreadable until those switch
         * statements accept it.
         */
        public interface Right {
            //发送与接收
            int SEND_RECV = 0;
            //接收
            int RECV = 1;
            //发送
            int SEND = 2;
            //无权限
            int NONE_RIGHT = 3;
        }

        /**
         * Int codes 0 to 7. The parsers for Party.stat_, Trace.stat_ and ChangeSessionNode's
         * preStat_ and curStat_ keep exactly this range. Party.clear() sets stat_ to 1, the INVITE
         * value, while Trace.clear() sets stat_ to 0, the NONE_STAT value.
         */
        public interface CsrStat {
            //无状态
            int NONE_STAT = 0;
            //邀请状态
            int INVITE = 1;
            //接受状态
            int ACCEPT = 2;
            //转接
            int TRANSFERRED = 3;
            //会议
            int CONFERENCE = 4;
            //转接状态
            int TRANSFERRING = 5;
            //参与通话
            int JOINCONFERENCE = 6;
            //加入会话
            int JOINTALK = 7;
        }

        /**
         * One participant in a session, in fields 1 to 8: type, which is always written, a user,
         * optional right_, queuetmo_, sinfo_ and stat_, an initiator, and a repeated Trace
         * history. Optional scalars use bits 0x1 to 0x8 of Party's own bitField0_, separate from
         * Session's mask.
         */
        public static final class Party extends
                MessageNano {

            private static volatile Party[] _emptyArray;

            /**
             * Same double-checked shared empty array as the other emptyArray methods;
             * Session.clear() uses it as the default for cParties.
             */
            public static Party[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Party[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Has no has-bit and is written as field 1 on every call, even when 0. On parse only 0
             * to 5 are kept; other values are consumed and leave type unchanged.
             */
            public int type;

            /**
             * Null means absent, and writeTo then skips field 2. Parsing reuses an existing
             * instance, so repeated field-2 entries merge into it.
             */
            public CgTypes.User user;

            //权限，取值见 Session.Right
            //@see Session.Right
            private int right_;

            /**
             * Returns 0 when unset, which is also the SEND_RECV code; use hasRight() to tell an
             * unset value from an explicit 0.
             */
            public int getRight() {
                return right_;
            }

            /**
             * Stores the value without a range check, unlike mergeFrom. Example: setRight(9) is
             * kept and written, but a parser of this class reading it back drops the 9 and leaves
             * right_ at its previous value.
             */
            public Party setRight(int value) {
                right_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasRight() {
                return (bitField0_ & 0x00000001) != 0;
            }

            /**
             * Restores 0 and drops bit 0x1, so field 3 is omitted on write.
             */
            public Party clearRight() {
                right_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            //坐席排队超时时间
            private int queuetmo_;

            /**
             * Returns -1 when never set, because clear() and clearQueuetmo() both use -1 as the
             * default rather than 0.
             */
            public int getQueuetmo() {
                return queuetmo_;
            }

            /**
             * Any int is accepted and bit 0x2 is set; the value goes out as four signed fixed
             * bytes in field 4.
             */
            public Party setQueuetmo(int value) {
                queuetmo_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasQueuetmo() {
                return (bitField0_ & 0x00000002) != 0;
            }

            /**
             * Restores -1 to match clear(); the two must keep the same default, or a cleared Party
             * would differ depending on which clear path was taken.
             */
            public Party clearQueuetmo() {
                queuetmo_ = -1;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            //进入排队的会话的游客信息
            private byte[] sinfo_ = WireFormatNano.EMPTY_BYTES;

            /**
             * Returns the stored array itself, not a copy, so changing its bytes changes what the
             * next writeTo emits.
             */
            public byte[] getSinfo() {
                return sinfo_;
            }

            /**
             * Rejects null with NullPointerException so writeTo never holds a null here. The
             * caller's array is kept by reference. An empty array still sets bit 0x4 and writes a
             * zero-length field 5.
             */
            public Party setSinfo(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                sinfo_ = value;
                bitField0_ |= 0x00000004;
                return this;
            }

            public boolean hasSinfo() {
                return (bitField0_ & 0x00000004) != 0;
            }

            /**
             * Points back at the library's shared empty byte constant rather than allocating one;
             * nothing should write into the returned array.
             */
            public Party clearSinfo() {
                sinfo_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            //参见 CsrStat
            //@see CsrStat
            private int stat_;

            /**
             * Returns 1 when unset, because clear() and clearStat() default stat_ to 1 rather than
             * 0.
             */
            public int getStat() {
                return stat_;
            }

            /**
             * Stored without a range check, whereas mergeFrom keeps only 0 to 7; the has-bit is
             * set even for out-of-range values.
             */
            public Party setStat(int value) {
                stat_ = value;
                bitField0_ |= 0x00000008;
                return this;
            }

            public boolean hasStat() {
                return (bitField0_ & 0x00000008) != 0;
            }

            /**
             * Resets to 1, matching clear(), and drops bit 0x8 so field 6 is omitted. Since the
             * getter then returns 1 either way, hasStat() is the only way to see whether stat was
             * sent.
             */
            public Party clearStat() {
                stat_ = 1;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            //发起人
            public CgTypes.User initiator;

            //轨迹
            public Trace[] trace;

            /**
             * Party's presence mask: 0x1 right_, 0x2 queuetmo_, 0x4 sinfo_, 0x8 stat_. type, user,
             * initiator and trace have no bit and are judged by value, null or array length
             * instead.
             */
            private int bitField0_;

            /**
             * Runs clear() so the non-zero defaults, queuetmo_ -1 and stat_ 1, are in place from
             * the start.
             */
            public Party() {
                clear();
            }

            /**
             * Restores all defaults, including queuetmo_ -1 and stat_ 1, sets trace to the shared
             * empty Trace array, and clears every has-bit. After this only field 1, type, is
             * written.
             */
            public Party clear() {
                bitField0_ = 0;
                type = 0;
                user = null;
                right_ = 0;
                queuetmo_ = -1;
                sinfo_ = WireFormatNano.EMPTY_BYTES;
                stat_ = 1;
                initiator = null;
                trace = Trace.emptyArray();
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 8 in order. type always goes out, optional scalars only with
             * their has-bit, messages only when non-null, and each non-null Trace as its own
             * field-8 entry. Example: a fresh Party after setRight(2) writes tag 8 with value 0,
             * then tag 24 with value 2, four bytes in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, this.type);
                if (this.user != null) {
                    output.writeMessage(2, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    // writeInt32 uses a varint, so small codes take one byte; a negative value set
                    // through setRight would take ten.
                    output.writeInt32(3, this.right_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    // queuetmo_ uses signed fixed 32-bit, four bytes even for the -1 default, so a
                    // negative timeout costs no more than a positive one.
                    output.writeSFixed32(4, this.queuetmo_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    // Writes the length followed by the raw bytes; an empty sinfo_ with its bit
                    // set costs two bytes, tag plus a zero length.
                    output.writeBytes(5, this.sinfo_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    output.writeInt32(6, this.stat_);
                }
                if (this.initiator != null) {
                    output.writeMessage(7, this.initiator);
                }
                if (this.trace != null && this.trace.length > 0) {
                    for (int i = 0; i < this.trace.length; i++) {
                        Trace element = this.trace[i];
                        if (element != null) {
                            output.writeMessage(8, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Must track writeTo exactly. For the fresh Party with setRight(2) it returns 2 bytes
             * for field 1 plus 2 bytes for field 3, so 4.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Counted unconditionally because writeTo always writes type.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                if (this.user != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.right_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += CodedOutputByteBufferNano.computeSFixed32Size(4, this.queuetmo_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(5, this.sinfo_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.stat_);
                }
                if (this.initiator != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(7, this.initiator);
                }
                if (this.trace != null && this.trace.length > 0) {
                    for (int i = 0; i < this.trace.length; i++) {
                        Trace element = this.trace[i];
                        if (element != null) {
                            // Each Trace contributes its own size plus tag and length prefix; a
                            // Trace with no fields set still adds 2 bytes.
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Merges fields from the stream into this Party. Code-valued fields are range-checked:
             * an out-of-range value is read and discarded without touching the field or its
             * has-bit, so the previous value survives. Nested users merge into existing instances,
             * and trace entries are appended.
             */
            @Override
            public Party mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is field 1 as a varint. Values outside 0 to 5 leave type
                        // unchanged; for example a 7 is consumed but ignored.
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
                        // Tag 18 is field 2. Reusing an existing user merges a second entry into
                        // the first rather than replacing it.
                        case 18: {
                            if (this.user == null) {
                                this.user = new CgTypes.User();
                            }
                            input.readMessage(this.user);
                            break;
                        }
                        // Tag 24 is field 3; only 0 to 3 are accepted, the range of the Right
                        // codes.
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
                        // Tag 37 is field 4 with wire type 5 (4 << 3 | 5), four bytes read back as
                        // a signed int.
                        case 37: {
                            this.queuetmo_ = input.readSFixed32();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        // Tag 42 is field 5, length-delimited; a later entry replaces earlier
                        // sinfo bytes rather than merging with them.
                        case 42: {
                            this.sinfo_ = input.readBytes();
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        // Tag 48 is field 6; only 0 to 7 are kept, the CsrStat range. A rejected
                        // value leaves stat_ as it was, which is 1 on a fresh Party.
                        case 48: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    this.stat_ = value;
                                    bitField0_ |= 0x00000008;
                                    break;
                            }
                            break;
                        }
                        // Tag 58 is field 7; it merges into an existing initiator in the same way
                        // as user.
                        case 58: {
                            if (this.initiator == null) {
                                this.initiator = new CgTypes.User();
                            }
                            input.readMessage(this.initiator);
                            break;
                        }
                        // Tag 66 is field 8 (8 << 3 | 2). It uses the same count-then-append
                        // scheme as MsgRecord's party list, growing trace by the length of the run
                        // in one step.
                        case 66: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                    66);
                            int i = this.trace == null ? 0 : this.trace.length;
                            Trace[] newArray = new Trace[i + arrayLength];
                            if (i != 0) {
                                java.lang.System.arraycopy(this.trace, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new Trace();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new Trace();
                            input.readMessage(newArray[i]);
                            this.trace = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding exactly one Party; malformed data raises
             * InvalidProtocolBufferNanoException.
             */
            public static Party parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Party(), data);
            }

            /**
             * Reads until the stream ends or its current limit is reached, so any following data
             * must be fenced off by a limit.
             */
            public static Party parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Party().mergeFrom(input);
            }
        }

        /**
         * One entry in a party's history, in fields 1 to 6: optional right_, queuetmo_, sinfo_,
         * stat_, an initiator and a timestamp_. Unlike Party it has no always-written field, so a
         * fresh Trace serializes to zero bytes; embedded in a Party it still costs a tag and a
         * zero length.
         */
        public static final class Trace extends MessageNano {

            private static volatile Trace[] _emptyArray;

            public static Trace[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Trace[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Uses the same codes and the same 0-to-3 parse check as Party.right_, defaulting to
             * 0.
             */
            private int right_;

            public int getRight() {
                return right_;
            }

            public Trace setRight(int value) {
                right_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasRight() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public Trace clearRight() {
                right_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Defaults to -1 in both clear() and clearQueuetmo(), as in Party.
             */
            private int queuetmo_;

            public int getQueuetmo() {
                return queuetmo_;
            }

            public Trace setQueuetmo(int value) {
                queuetmo_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasQueuetmo() {
                return (bitField0_ & 0x00000002) != 0;
            }

            public Trace clearQueuetmo() {
                queuetmo_ = -1;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Initialized here and reset in clear(). setSinfo refuses null and keeps the caller's
             * array by reference.
             */
            private byte[] sinfo_ = WireFormatNano.EMPTY_BYTES;

            public byte[] getSinfo() {
                return sinfo_;
            }

            public Trace setSinfo(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                sinfo_ = value;
                bitField0_ |= 0x00000004;
                return this;
            }

            public boolean hasSinfo() {
                return (bitField0_ & 0x00000004) != 0;
            }

            public Trace clearSinfo() {
                sinfo_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Defaults to 0 here, whereas Party.stat_ defaults to 1; parsing keeps only 0 to 7.
             */
            private int stat_;

            public int getStat() {
                return stat_;
            }

            public Trace setStat(int value) {
                stat_ = value;
                bitField0_ |= 0x00000008;
                return this;
            }

            public boolean hasStat() {
                return (bitField0_ & 0x00000008) != 0;
            }

            public Trace clearStat() {
                stat_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * Null unless set or parsed; written as field 5 only when present.
             */
            public CgTypes.User initiator;

            /**
             * Written as fixed 64-bit, so it always takes eight bytes plus a one-byte tag
             * regardless of magnitude; this class sets no unit for it.
             */
            private long timestamp_;

            public long getTimestamp() {
                return timestamp_;
            }

            public Trace setTimestamp(long value) {
                timestamp_ = value;
                bitField0_ |= 0x00000010;
                return this;
            }

            public boolean hasTimestamp() {
                return (bitField0_ & 0x00000010) != 0;
            }

            public Trace clearTimestamp() {
                timestamp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Trace's presence mask: 0x1 right_, 0x2 queuetmo_, 0x4 sinfo_, 0x8 stat_, 0x10
             * timestamp_.
             */
            private int bitField0_;

            public Trace() {
                clear();
            }

            /**
             * Clears every has-bit and sets initiator to null, so a cleared Trace writes nothing
             * until a setter is called or initiator is assigned.
             */
            public Trace clear() {
                bitField0_ = 0;
                right_ = 0;
                queuetmo_ = -1;
                sinfo_ = WireFormatNano.EMPTY_BYTES;
                stat_ = 0;
                initiator = null;
                timestamp_ = 0L;
                cachedSize = -1;
                return this;
            }

            /**
             * Every field here is conditional. Example: after setStat(2) and setTimestamp(t) only,
             * the output is tag 32 with one value byte, then tag 49 with eight bytes, 11 bytes in
             * all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeInt32(1, this.right_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeSFixed32(2, this.queuetmo_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    output.writeBytes(3, this.sinfo_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    output.writeInt32(4, this.stat_);
                }
                if (this.initiator != null) {
                    output.writeMessage(5, this.initiator);
                }
                if ((bitField0_ & 0x00000010) != 0) {
                    output.writeFixed64(6, this.timestamp_);
                }
                super.writeTo(output);
            }

            /**
             * Sums the same branches as writeTo; the stat-and-timestamp example returns 2 + 9 =
             * 11.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.right_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += CodedOutputByteBufferNano.computeSFixed32Size(2, this.queuetmo_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(3, this.sinfo_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.stat_);
                }
                if (this.initiator != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, this.initiator);
                }
                if ((bitField0_ & 0x00000010) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed64Size(6, this.timestamp_);
                }
                return size;
            }

            /**
             * Same loop as the other parsers; code fields are range-checked and the initiator
             * merges into an existing instance.
             */
            @Override
            public Trace mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 here is field 1, right_, not type as in Party; tags are scoped to
                        // each message, so the same number means different fields in different
                        // classes.
                        case 8: {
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
                        // Tag 21 is field 2 with wire type 5 (2 << 3 | 5).
                        case 21: {
                            this.queuetmo_ = input.readSFixed32();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        // Tag 26 is field 3, length-delimited, and replaces any earlier bytes.
                        case 26: {
                            this.sinfo_ = input.readBytes();
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        // Tag 32 is field 4 as a varint, kept only for 0 to 7.
                        case 32: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    this.stat_ = value;
                                    bitField0_ |= 0x00000008;
                                    break;
                            }
                            break;
                        }
                        // Tag 42 is field 5, merged into any existing initiator.
                        case 42: {
                            if (this.initiator == null) {
                                this.initiator = new CgTypes.User();
                            }
                            input.readMessage(this.initiator);
                            break;
                        }
                        // Tag 49 is field 6 with wire type 1 (6 << 3 | 1), eight fixed bytes.
                        case 49: {
                            this.timestamp_ = input.readFixed64();
                            bitField0_ |= 0x00000010;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding one Trace, throwing on malformed data.
             */
            public static Trace parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Trace(), data);
            }

            public static Trace parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Trace().mergeFrom(input);
            }
        }

        /**
         * Defaults to -1 in both clear() and clearCreateTime(); written as signed fixed 64-bit in
         * field 2, eight bytes.
         */
        private long createTime_;

        public long getCreateTime() {
            return createTime_;
        }

        public Session setCreateTime(long value) {
            createTime_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasCreateTime() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public Session clearCreateTime() {
            createTime_ = -1L;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * Defaults to 0, unlike createTime_ and queueTime_, which default to -1; written unsigned
         * fixed 64-bit as field 6.
         */
        private long lastTalkTime_;

        public long getLastTalkTime() {
            return lastTalkTime_;
        }

        public Session setLastTalkTime(long value) {
            lastTalkTime_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }

        public boolean hasLastTalkTime() {
            return (bitField0_ & 0x00000002) != 0;
        }

        public Session clearLastTalkTime() {
            lastTalkTime_ = 0L;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Bit 0x4, written as a one-byte varint bool in field 7 only when set, so a cleared false
         * and an explicitly set false differ on the wire.
         */
        private boolean onlyCsrs_;

        public boolean getOnlyCsrs() {
            return onlyCsrs_;
        }

        public Session setOnlyCsrs(boolean value) {
            onlyCsrs_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }

        public boolean hasOnlyCsrs() {
            return (bitField0_ & 0x00000004) != 0;
        }

        public Session clearOnlyCsrs() {
            onlyCsrs_ = false;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * Same scheme as onlyCsrs_, with bit 0x8 and field 8.
         */
        private boolean finished_;

        public boolean getFinished() {
            return finished_;
        }

        public Session setFinished(boolean value) {
            finished_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }

        public boolean hasFinished() {
            return (bitField0_ & 0x00000008) != 0;
        }

        public Session clearFinished() {
            finished_ = false;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        /**
         * Defaults to -1; written as signed fixed 32-bit in field 9, four bytes.
         */
        private int maxrecep_;

        public int getMaxrecep() {
            return maxrecep_;
        }

        public Session setMaxrecep(int value) {
            maxrecep_ = value;
            bitField0_ |= 0x00000010;
            return this;
        }

        public boolean hasMaxrecep() {
            return (bitField0_ & 0x00000010) != 0;
        }

        public Session clearMaxrecep() {
            maxrecep_ = -1;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        /**
         * Defaults to -1; written as signed fixed 64-bit in field 10.
         */
        private long queueTime_;

        public long getQueueTime() {
            return queueTime_;
        }

        public Session setQueueTime(long value) {
            queueTime_ = value;
            bitField0_ |= 0x00000020;
            return this;
        }

        public boolean hasQueueTime() {
            return (bitField0_ & 0x00000020) != 0;
        }

        public Session clearQueueTime() {
            queueTime_ = -1L;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        /**
         * Has no has-bit: it is written as field 1 on every call, including the default string
         * "-1" set by clear().
         */
        public String id;

        /**
         * Defaults to the shared empty Party array; parsing appends to it, and null slots are
         * skipped on write.
         */
        public Party[] cParties;

        /**
         * Written as field 4 only when non-null; parsing merges into an existing instance.
         */
        public CgTypes.User visitor;

        /**
         * Written as field 5 only when non-null; parsing merges into an existing instance.
         */
        public CgTypes.User creator;

        /**
         * Parsed only for 0 to 5, the same range as the MsgBody.OprType codes; the setter does no
         * check.
         */
        private int creatorOprType_;

        public int getCreatorOprType() {
            return creatorOprType_;
        }

        public Session setCreatorOprType(int value) {
            creatorOprType_ = value;
            bitField0_ |= 0x00000040;
            return this;
        }

        public boolean hasCreatorOprType() {
            return (bitField0_ & 0x00000040) != 0;
        }

        public Session clearCreatorOprType() {
            creatorOprType_ = 0;
            bitField0_ = (bitField0_ & ~0x00000040);
            return this;
        }

        /**
         * Written as fixed 64-bit in field 12, default 0.
         */
        private long creatorSiteid_;

        public long getCreatorSiteid() {
            return creatorSiteid_;
        }

        public Session setCreatorSiteid(long value) {
            creatorSiteid_ = value;
            bitField0_ |= 0x00000080;
            return this;
        }

        public boolean hasCreatorSiteid() {
            return (bitField0_ & 0x00000080) != 0;
        }

        public Session clearCreatorSiteid() {
            creatorSiteid_ = 0L;
            bitField0_ = (bitField0_ & ~0x00000080);
            return this;
        }

        /**
         * Written as fixed 64-bit in field 13, default 0.
         */
        private long visitorSiteid_;

        public long getVisitorSiteid() {
            return visitorSiteid_;
        }

        public Session setVisitorSiteid(long value) {
            visitorSiteid_ = value;
            bitField0_ |= 0x00000100;
            return this;
        }

        public boolean hasVisitorSiteid() {
            return (bitField0_ & 0x00000100) != 0;
        }

        public Session clearVisitorSiteid() {
            visitorSiteid_ = 0L;
            bitField0_ = (bitField0_ & ~0x00000100);
            return this;
        }

        /**
         * Defaults to the empty string. The setter rejects null, so writeString in field 14 gets a
         * string from this path.
         */
        private String recordKey_;

        public String getRecordKey() {
            return recordKey_;
        }

        public Session setRecordKey(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            recordKey_ = value;
            bitField0_ |= 0x00000200;
            return this;
        }

        public boolean hasRecordKey() {
            return (bitField0_ & 0x00000200) != 0;
        }

        public Session clearRecordKey() {
            recordKey_ = "";
            bitField0_ = (bitField0_ & ~0x00000200);
            return this;
        }

        /**
         * Written as unsigned fixed 32-bit in field 15 (tag 125). MsgBody.servicetype_ uses the
         * same encoding in field 25.
         */
        private int servicetype_;

        public int getServicetype() {
            return servicetype_;
        }

        public Session setServicetype(int value) {
            servicetype_ = value;
            bitField0_ |= 0x00000400;
            return this;
        }

        public boolean hasServicetype() {
            return (bitField0_ & 0x00000400) != 0;
        }

        public Session clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000400);
            return this;
        }

        public Session() {
            clear();
        }

        /**
         * Sets the non-zero defaults, id "-1", createTime_ -1, maxrecep_ -1 and queueTime_ -1,
         * alongside the zeros. These must match the individual clear methods so that both reset
         * paths leave the same state.
         */
        public Session clear() {
            bitField0_ = 0;
            id = "-1";
            createTime_ = -1L;
            cParties = Party.emptyArray();
            visitor = null;
            creator = null;
            lastTalkTime_ = 0L;
            onlyCsrs_ = false;
            finished_ = false;
            maxrecep_ = -1;
            queueTime_ = -1L;
            creatorOprType_ = 0;
            creatorSiteid_ = 0L;
            visitorSiteid_ = 0L;
            recordKey_ = "";
            servicetype_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 15 in order. Only id is unconditional, so a fresh Session writes tag
         * 10, a length byte of 2 and the two characters of "-1", four bytes in all.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            output.writeString(1, this.id);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeSFixed64(2, this.createTime_);
            }
            // Each non-null Party becomes its own field-3 entry; null slots are skipped.
            if (this.cParties != null && this.cParties.length > 0) {
                for (int i = 0; i < this.cParties.length; i++) {
                    Party element = this.cParties[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.visitor != null) {
                output.writeMessage(4, this.visitor);
            }
            if (this.creator != null) {
                output.writeMessage(5, this.creator);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeFixed64(6, this.lastTalkTime_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBool(7, this.onlyCsrs_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBool(8, this.finished_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeSFixed32(9, this.maxrecep_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeSFixed64(10, this.queueTime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                output.writeInt32(11, this.creatorOprType_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                output.writeFixed64(12, this.creatorSiteid_);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                output.writeFixed64(13, this.visitorSiteid_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                output.writeString(14, this.recordKey_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                output.writeFixed32(15, this.servicetype_);
            }
            super.writeTo(output);
        }

        /**
         * Returns 4 for a fresh Session, matching the writeTo example; all fifteen tags fit in one
         * byte.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeSFixed64Size(2, this.createTime_);
            }
            if (this.cParties != null && this.cParties.length > 0) {
                for (int i = 0; i < this.cParties.length; i++) {
                    Party element = this.cParties[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.visitor != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.visitor);
            }
            if (this.creator != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.creator);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputByteBufferNano.computeFixed64Size(6, this.lastTalkTime_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.onlyCsrs_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.finished_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += CodedOutputByteBufferNano.computeSFixed32Size(9, this.maxrecep_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += CodedOutputByteBufferNano.computeSFixed64Size(10, this.queueTime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.creatorOprType_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                size += CodedOutputByteBufferNano.computeFixed64Size(12, this.creatorSiteid_);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                size += CodedOutputByteBufferNano.computeFixed64Size(13, this.visitorSiteid_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.recordKey_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(15, this.servicetype_);
            }
            return size;
        }

        /**
         * Merges fields into this Session; id is replaced, users merge, parties are appended, and
         * only creatorOprType_ is range-checked.
         */
        @Override
        public Session mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 replaces the previous id string; there is no has-bit to set.
                    case 10: {
                        this.id = input.readString();
                        break;
                    }
                    // Tag 17 is field 2 with wire type 1 (2 << 3 | 1).
                    case 17: {
                        this.createTime_ = input.readSFixed64();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // Tag 26 is field 3; party entries are appended after those already held, as
                    // for the other repeated fields.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                26);
                        int i = this.cParties == null ? 0 : this.cParties.length;
                        Party[] newArray = new Party[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.cParties, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Party();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Party();
                        input.readMessage(newArray[i]);
                        this.cParties = newArray;
                        break;
                    }
                    // Tag 34 is field 4; it merges into an existing visitor.
                    case 34: {
                        if (this.visitor == null) {
                            this.visitor = new CgTypes.User();
                        }
                        input.readMessage(this.visitor);
                        break;
                    }
                    // Tag 42 is field 5; it merges into an existing creator.
                    case 42: {
                        if (this.creator == null) {
                            this.creator = new CgTypes.User();
                        }
                        input.readMessage(this.creator);
                        break;
                    }
                    // Tag 49 is field 6, eight fixed bytes.
                    case 49: {
                        this.lastTalkTime_ = input.readFixed64();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    // Tags 56 and 64 are fields 7 and 8 as varint bools; any non-zero varint reads
                    // as true.
                    case 56: {
                        this.onlyCsrs_ = input.readBool();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 64: {
                        this.finished_ = input.readBool();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                    // Tag 77 is field 9 with wire type 5 (9 << 3 | 5).
                    case 77: {
                        this.maxrecep_ = input.readSFixed32();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    // Tag 81 is field 10 with wire type 1 (10 << 3 | 1).
                    case 81: {
                        this.queueTime_ = input.readSFixed64();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    // Tag 88 is field 11; values outside 0 to 5 are consumed and dropped.
                    case 88: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.creatorOprType_ = value;
                                bitField0_ |= 0x00000040;
                                break;
                        }
                        break;
                    }
                    // Tags 97 and 105 are fields 12 and 13, eight fixed bytes each.
                    case 97: {
                        this.creatorSiteid_ = input.readFixed64();
                        bitField0_ |= 0x00000080;
                        break;
                    }
                    case 105: {
                        this.visitorSiteid_ = input.readFixed64();
                        bitField0_ |= 0x00000100;
                        break;
                    }
                    // Tag 114 is field 14, a length-delimited string.
                    case 114: {
                        this.recordKey_ = input.readString();
                        bitField0_ |= 0x00000200;
                        break;
                    }
                    // Tag 125 is field 15 with wire type 5. The four bytes come back as a Java
                    // int, so unsigned values above 2147483647 read as negative.
                    case 125: {
                        this.servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000400;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a buffer holding one Session, throwing on malformed data.
         */
        public static Session parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Session(), data);
        }

        /**
         * Reads until the stream ends or its current limit is reached.
         */
        public static Session parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Session().mergeFrom(input);
        }
    }

    /**
     * Carries a csr user, an eid, a vst user and optional siteid_, sessionid_ and reason_ in
     * fields 1 to 6. eid has no has-bit and is always written as four fixed bytes; the other
     * scalars use bits 0x1 to 0x4.
     */
    final class PickQueue extends MessageNano {

        private static volatile PickQueue[] _emptyArray;

        public static PickQueue[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PickQueue[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * An int here, written as fixed 32-bit in field 4, whereas MsgBody.siteid is a long
         * written as fixed 64-bit.
         */
        private int siteid_;

        public int getSiteid() {
            return siteid_;
        }

        public PickQueue setSiteid(int value) {
            siteid_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasSiteid() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public PickQueue clearSiteid() {
            siteid_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * Raw bytes in field 5. The setter refuses null and keeps the caller's array; the getter
         * returns it unchanged.
         */
        private byte[] sessionid_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getSessionid() {
            return sessionid_;
        }

        public PickQueue setSessionid(byte[] value) {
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

        public PickQueue clearSessionid() {
            sessionid_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Raw bytes in field 6, handled like sessionid_.
         */
        private byte[] reason_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getReason() {
            return reason_;
        }

        public PickQueue setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }

        public boolean hasReason() {
            return (bitField0_ & 0x00000004) != 0;
        }

        public PickQueue clearReason() {
            reason_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * Written as field 1 only when non-null.
         */
        public CgTypes.User csr;

        /**
         * Has no has-bit: it is written every time as field 2, costing five bytes even when 0.
         */
        public int eid;

        /**
         * Written as field 3 only when non-null.
         */
        public CgTypes.User vst;

        /**
         * PickQueue's presence mask: 0x1 siteid_, 0x2 sessionid_, 0x4 reason_.
         */
        private int bitField0_;

        public PickQueue() {
            clear();
        }

        /**
         * Resets everything, so a fresh or cleared PickQueue writes only eid: tag 21 plus four
         * zero bytes, five bytes.
         */
        public PickQueue clear() {
            bitField0_ = 0;
            csr = null;
            eid = 0;
            vst = null;
            siteid_ = 0;
            sessionid_ = WireFormatNano.EMPTY_BYTES;
            reason_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 6 in order, conditional except for eid.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.csr != null) {
                output.writeMessage(1, this.csr);
            }
            output.writeFixed32(2, this.eid);
            if (this.vst != null) {
                output.writeMessage(3, this.vst);
            }
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeFixed32(4, this.siteid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(5, this.sessionid_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(6, this.reason_);
            }
            super.writeTo(output);
        }

        /**
         * Counts eid unconditionally, matching writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.csr != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.csr);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(2, this.eid);
            if (this.vst != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.vst);
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(4, this.siteid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.sessionid_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.reason_);
            }
            return size;
        }

        /**
         * Merges fields into this PickQueue; users merge into existing instances and byte fields
         * are replaced.
         */
        @Override
        public PickQueue mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (this.csr == null) {
                            this.csr = new CgTypes.User();
                        }
                        input.readMessage(this.csr);
                        break;
                    }
                    // Tag 21 is field 2 with wire type 5; there is no range check and no has-bit.
                    case 21: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    case 26: {
                        if (this.vst == null) {
                            this.vst = new CgTypes.User();
                        }
                        input.readMessage(this.vst);
                        break;
                    }
                    // Tag 37 is field 4 with wire type 5.
                    case 37: {
                        this.siteid_ = input.readFixed32();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // Tag 42 is field 5; it replaces any earlier bytes.
                    case 42: {
                        this.sessionid_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    // Tag 50 is field 6; it replaces any earlier bytes.
                    case 50: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a buffer holding one PickQueue, throwing on malformed data.
         */
        public static PickQueue parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PickQueue(), data);
        }

        public static PickQueue parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new PickQueue().mergeFrom(input);
        }
    }

    /**
     * Holds one message across fields 1 to 26: sender and receiver users with type codes, siteid
     * and eid, Content items, a push_ code, target devices, a LightAppInfo, several byte fields, a
     * ChangeParty, join codes, ChangeSessionNode entries, a toOther user list, and systime_,
     * servicetype_ and readtype_. fromtype, siteid and eid are always written. The rest depend on
     * has-bits or on non-null, non-empty references.
     */
    final class MsgBody extends MessageNano {

        private static volatile MsgBody[] _emptyArray;

        public static MsgBody[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MsgBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Codes 0 to 5. The parsers for fromtype, totype_, Session.creatorOprType_ and
         * ChangeParty's addtype_ and deltype_ each accept exactly this range.
         */
        public interface OprType {
            //坐席
            int CSR = 0;
            //游客
            int VISITOR = 1;
            //协商
            int CONSULT = 2;
            // 多坐席
            int CSRS = 3;
            //插入
            int IR = 4;
            //系统
            int SYS = 5;
        }

        /**
         * Codes 0 to 4, the same range Content.type accepts on parse.
         */
        public interface MediaType {
            int HTML = 0;
            int FILE = 1;
            int VOICE = 2;
            int VIDEO = 3;
            int OTHER = 4;
        }

        /**
         * Codes 0 to 4, the same range ChangeSessionNode.type accepts on parse.
         */
        public interface ChangeSessionType {
            //添加坐席
            int SESSION_ADD = 0;
            //删除坐席
            int SESSION_DEL = 1;
            //改变权限
            int SESSION_CHANGE_RIGHT = 2;
            //坐席状态改变
            int SESSION_CHANGE_STAT = 3;
            //状态和权限同时改变
            int SESSION_CHANGE_ALL = 4;
        }

        //push类型
        public interface PushType {
            //不发送系统消息
            int NOPUSH = 0;
            //发点亮通知
            int PUSH_ONE_LIGHT = 2;
            // 发原生通知
            int PUSH_ONE_NATIVE = 1;
        }

        /**
         * Codes 0 to 2, the same range joinAction_ accepts on parse.
         */
        public interface JoinAction {
            //转接
            int JOIN_TRANS = 0;
            //参与
            int JOIN_CONFERENCE = 1;
            //取消
            int JOIN_CANCEL = 2;
        }

        /**
         * Codes 0 and 1, the same range joinType_ accepts on parse.
         */
        public interface JoinType {
            //协商参与
            int JOIN_CONSULT = 0;
            //强制参与
            int JOIN_FORCE = 1;
        }

        /**
         * Codes 0 and 1, the same range readtype_ accepts on parse; MsgRecord.read_ is parsed
         * without any such check.
         */
        public interface ReadType {
            // 未读
            int UNREAD = 0;
            // 已读
            int READ = 1;
        }

        /**
         * One content item: a type code, raw content bytes and an optional timestamp_. type and
         * content are always written, so a fresh Content still costs four bytes: two for field 1
         * with value 0 and two for field 2 with zero length.
         */
        public static final class Content extends
                MessageNano {

            private static volatile Content[] _emptyArray;

            public static Content[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Content[0];
                        }
                    }
                }
                return _emptyArray;
            }

            //消息内容类型，参见MsgBody.MediaType
            public int type;
            //消息内容
            public byte[] content;

            /**
             * Bit 0x1, written as fixed 64-bit in field 3 only when set.
             */
            private long timestamp_;

            public long getTimestamp() {
                return timestamp_;
            }

            public Content setTimestamp(long value) {
                timestamp_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasTimestamp() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public Content clearTimestamp() {
                timestamp_ = 0L;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Content's presence mask; only bit 0x1, for timestamp_, is used.
             */
            private int bitField0_;

            public Content() {
                clear();
            }

            /**
             * Sets content to the shared empty byte array rather than null, since writeTo writes
             * it unconditionally.
             */
            public Content clear() {
                bitField0_ = 0;
                type = 0;
                content = WireFormatNano.EMPTY_BYTES;
                timestamp_ = 0L;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes type and content every time and timestamp_ only when its bit is set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeInt32(1, this.type);
                output.writeBytes(2, this.content);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed64(3, this.timestamp_);
                }
                super.writeTo(output);
            }

            /**
             * Counts fields 1 and 2 unconditionally, matching writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.content);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed64Size(3, this.timestamp_);
                }
                return size;
            }

            /**
             * Merges fields into this Content; content bytes are replaced, not appended.
             */
            @Override
            public Content mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 8 is field 1; only 0 to 4 are kept, the MediaType range.
                        case 8: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.type = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 18 is field 2 and replaces the content bytes.
                        case 18: {
                            this.content = input.readBytes();
                            break;
                        }
                        // Tag 25 is field 3 with wire type 1 (3 << 3 | 1).
                        case 25: {
                            this.timestamp_ = input.readFixed64();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding one Content, throwing on malformed data.
             */
            public static Content parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Content(), data);
            }

            public static Content parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Content().mergeFrom(input);
            }
        }

        /**
         * One target device: optional type_, mid_, mchannelid_ and pushtoken_, each tracked by a
         * has-bit, so a fresh Device writes nothing at all.
         */
        public static final class Device extends
                MessageNano {

            private static volatile Device[] _emptyArray;

            public static Device[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Device[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Written as unsigned fixed 32-bit in field 1, tag 13; no range check on either the
             * setter or the parser.
             */
            private int type_;

            public int getType() {
                return type_;
            }

            public Device setType(int value) {
                type_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasType() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public Device clearType() {
                type_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Field 2 bytes; the setter refuses null and keeps the caller's array by reference.
             */
            private byte[] mid_ = WireFormatNano.EMPTY_BYTES;

            public byte[] getMid() {
                return mid_;
            }

            public Device setMid(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                mid_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasMid() {
                return (bitField0_ & 0x00000002) != 0;
            }

            public Device clearMid() {
                mid_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Field 3 bytes, handled like mid_.
             */
            private byte[] mchannelid_ = WireFormatNano.EMPTY_BYTES;

            public byte[] getMchannelid() {
                return mchannelid_;
            }

            public Device setMchannelid(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                mchannelid_ = value;
                bitField0_ |= 0x00000004;
                return this;
            }

            public boolean hasMchannelid() {
                return (bitField0_ & 0x00000004) != 0;
            }

            public Device clearMchannelid() {
                mchannelid_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Field 4 bytes, handled like mid_.
             */
            private byte[] pushtoken_ = WireFormatNano.EMPTY_BYTES;

            public byte[] getPushtoken() {
                return pushtoken_;
            }

            public Device setPushtoken(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                pushtoken_ = value;
                bitField0_ |= 0x00000008;
                return this;
            }

            public boolean hasPushtoken() {
                return (bitField0_ & 0x00000008) != 0;
            }

            public Device clearPushtoken() {
                pushtoken_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * Device's presence mask: 0x1 type_, 0x2 mid_, 0x4 mchannelid_, 0x8 pushtoken_.
             */
            private int bitField0_;

            public Device() {
                clear();
            }

            /**
             * Clears all has-bits, so nothing is written until a setter runs.
             */
            public Device clear() {
                bitField0_ = 0;
                type_ = 0;
                mid_ = WireFormatNano.EMPTY_BYTES;
                mchannelid_ = WireFormatNano.EMPTY_BYTES;
                pushtoken_ = WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes each field only when its bit is set, in field order 1 to 4.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed32(1, this.type_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeBytes(2, this.mid_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    output.writeBytes(3, this.mchannelid_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    output.writeBytes(4, this.pushtoken_);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed32Size(1, this.type_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(2, this.mid_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(3, this.mchannelid_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(4, this.pushtoken_);
                }
                return size;
            }

            /**
             * Merges fields into this Device; each recognized tag sets its has-bit.
             */
            @Override
            public Device mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 13 is field 1 with wire type 5 (1 << 3 | 5).
                        case 13: {
                            this.type_ = input.readFixed32();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // Tags 18, 26 and 34 are fields 2 to 4; each replaces the earlier bytes
                        // and sets its bit.
                        case 18: {
                            this.mid_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            this.mchannelid_ = input.readBytes();
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        case 34: {
                            this.pushtoken_ = input.readBytes();
                            bitField0_ |= 0x00000008;
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding one Device, throwing on malformed data.
             */
            public static Device parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Device(), data);
            }

            public static Device parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new Device().mergeFrom(input);
            }
        }

        /**
         * Records a change for one user: optional previous and current stat and right codes, plus
         * a change type that is always written as field 6, last in the encoding.
         */
        public static final class ChangeSessionNode extends
                MessageNano {

            private static volatile ChangeSessionNode[] _emptyArray;

            public static ChangeSessionNode[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChangeSessionNode[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Written as field 1 only when non-null; parsing merges into an existing instance.
             */
            public CgTypes.User user;

            /**
             * Bit 0x1; parsing keeps 0 to 7 and the default is 0.
             */
            private int preStat_;

            public int getPreStat() {
                return preStat_;
            }

            public ChangeSessionNode setPreStat(int value) {
                preStat_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasPreStat() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public ChangeSessionNode clearPreStat() {
                preStat_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Bit 0x2; parsing keeps 0 to 7 and the default is 0.
             */
            private int curStat_;

            public int getCurStat() {
                return curStat_;
            }

            public ChangeSessionNode setCurStat(int value) {
                curStat_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasCurStat() {
                return (bitField0_ & 0x00000002) != 0;
            }

            public ChangeSessionNode clearCurStat() {
                curStat_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Bit 0x4; parsing keeps 0 to 3, the Right range.
             */
            private int preRight_;

            public int getPreRight() {
                return preRight_;
            }

            public ChangeSessionNode setPreRight(int value) {
                preRight_ = value;
                bitField0_ |= 0x00000004;
                return this;
            }

            public boolean hasPreRight() {
                return (bitField0_ & 0x00000004) != 0;
            }

            public ChangeSessionNode clearPreRight() {
                preRight_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Bit 0x8; parsing keeps 0 to 3.
             */
            private int curRight_;

            public int getCurRight() {
                return curRight_;
            }

            public ChangeSessionNode setCurRight(int value) {
                curRight_ = value;
                bitField0_ |= 0x00000008;
                return this;
            }

            public boolean hasCurRight() {
                return (bitField0_ & 0x00000008) != 0;
            }

            public ChangeSessionNode clearCurRight() {
                curRight_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * Has no has-bit: it is written as field 6 every time, after the optional fields, and
             * parsed only for 0 to 4.
             */
            public int type;

            /**
             * ChangeSessionNode's presence mask: 0x1 preStat_, 0x2 curStat_, 0x4 preRight_, 0x8
             * curRight_.
             */
            private int bitField0_;

            public ChangeSessionNode() {
                clear();
            }

            /**
             * After clear only field 6 with value 0 is written, two bytes.
             */
            public ChangeSessionNode clear() {
                bitField0_ = 0;
                user = null;
                preStat_ = 0;
                curStat_ = 0;
                preRight_ = 0;
                curRight_ = 0;
                type = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Example: after setPreStat(1), setCurStat(2) and type = 3, the output is tags 16, 24
             * and 48, each with one value byte, six bytes in all.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeInt32(2, this.preStat_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeInt32(3, this.curStat_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    output.writeInt32(4, this.preRight_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    output.writeInt32(5, this.curRight_);
                }
                output.writeInt32(6, this.type);
                super.writeTo(output);
            }

            /**
             * Returns six for the example above; type is counted unconditionally, like in writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.preStat_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.curStat_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.preRight_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, this.curRight_);
                }
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.type);
                return size;
            }

            /**
             * Merges fields into this node; each code field drops out-of-range values without
             * setting its bit.
             */
            @Override
            public ChangeSessionNode mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                            if (this.user == null) {
                                this.user = new CgTypes.User();
                            }
                            input.readMessage(this.user);
                            break;
                        }
                        // Tag 16 is field 2; only 0 to 7 are kept.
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
                                case 7:
                                    this.preStat_ = value;
                                    bitField0_ |= 0x00000001;
                                    break;
                            }
                            break;
                        }
                        // Tag 24 is field 3; only 0 to 7 are kept.
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    this.curStat_ = value;
                                    bitField0_ |= 0x00000002;
                                    break;
                            }
                            break;
                        }
                        // Tag 32 is field 4; only 0 to 3 are kept.
                        case 32: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.preRight_ = value;
                                    bitField0_ |= 0x00000004;
                                    break;
                            }
                            break;
                        }
                        // Tag 40 is field 5; only 0 to 3 are kept.
                        case 40: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.curRight_ = value;
                                    bitField0_ |= 0x00000008;
                                    break;
                            }
                            break;
                        }
                        // Tag 48 is field 6; only 0 to 4 are kept, and other values leave type as
                        // it was.
                        case 48: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.type = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding one ChangeSessionNode.
             */
            public static ChangeSessionNode parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChangeSessionNode(), data);
            }

            public static ChangeSessionNode parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new ChangeSessionNode().mergeFrom(input);
            }
        }

        /**
         * Names an added user and a removed user, each with an optional type code, plus a visitor
         * user, in fields 1 to 5; every field is conditional.
         */
        public static final class ChangeParty extends
                MessageNano {

            private static volatile ChangeParty[] _emptyArray;

            public static ChangeParty[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ChangeParty[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Written as field 1 only when non-null.
             */
            public CgTypes.User add;

            /**
             * Bit 0x1; parsing keeps 0 to 5.
             */
            private int addtype_;

            public int getAddtype() {
                return addtype_;
            }

            public ChangeParty setAddtype(int value) {
                addtype_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasAddtype() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public ChangeParty clearAddtype() {
                addtype_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Written as field 3 only when non-null.
             */
            public CgTypes.User del;

            /**
             * Bit 0x2; parsing keeps 0 to 5.
             */
            private int deltype_;

            public int getDeltype() {
                return deltype_;
            }

            public ChangeParty setDeltype(int value) {
                deltype_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasDeltype() {
                return (bitField0_ & 0x00000002) != 0;
            }

            public ChangeParty clearDeltype() {
                deltype_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Written as field 5 only when non-null.
             */
            public CgTypes.User visitor;

            /**
             * ChangeParty's presence mask: 0x1 addtype_, 0x2 deltype_.
             */
            private int bitField0_;

            public ChangeParty() {
                clear();
            }

            /**
             * A cleared ChangeParty writes nothing at all.
             */
            public ChangeParty clear() {
                bitField0_ = 0;
                add = null;
                addtype_ = 0;
                del = null;
                deltype_ = 0;
                visitor = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes fields 1 to 5 in order, each only when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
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
                if (this.visitor != null) {
                    output.writeMessage(5, this.visitor);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.add != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.add);
                }
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.addtype_);
                }
                if (this.del != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.del);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, this.deltype_);
                }
                if (this.visitor != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, this.visitor);
                }
                return size;
            }

            /**
             * Merges fields into this ChangeParty; users merge into existing instances.
             */
            @Override
            public ChangeParty mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 is field 1 and merges into an existing add user.
                        case 10: {
                            if (this.add == null) {
                                this.add = new CgTypes.User();
                            }
                            input.readMessage(this.add);
                            break;
                        }
                        // Tag 16 is field 2; only 0 to 5 are kept.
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
                        // Tag 26 is field 3 and merges into an existing del user.
                        case 26: {
                            if (this.del == null) {
                                this.del = new CgTypes.User();
                            }
                            input.readMessage(this.del);
                            break;
                        }
                        // Tag 32 is field 4; only 0 to 5 are kept.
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
                        // Tag 42 is field 5 and merges into an existing visitor.
                        case 42: {
                            if (this.visitor == null) {
                                this.visitor = new CgTypes.User();
                            }
                            input.readMessage(this.visitor);
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding one ChangeParty.
             */
            public static ChangeParty parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ChangeParty(), data);
            }

            public static ChangeParty parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new ChangeParty().mergeFrom(input);
            }
        }

        /**
         * Holds four byte fields written unconditionally in order 1 to 4. With no has-bits, an
         * empty field and a missing one look the same after parsing. A fresh instance writes eight
         * bytes: a tag and a zero length for each field.
         */
        public static final class LightAppInfo extends
                MessageNano {

            private static volatile LightAppInfo[] _emptyArray;

            public static LightAppInfo[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new LightAppInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            //票据，用于校验
            public byte[] accesstoken;
            //消息标题
            public byte[] title;
            //消息摘要
            public byte[] abstract_;
            //消息链接
            public byte[] url;

            /**
             * Runs clear() so no field starts null.
             */
            public LightAppInfo() {
                clear();
            }

            /**
             * Sets every field to the shared empty array, so writeTo always has an array to write.
             */
            public LightAppInfo clear() {
                accesstoken = WireFormatNano.EMPTY_BYTES;
                title = WireFormatNano.EMPTY_BYTES;
                abstract_ = WireFormatNano.EMPTY_BYTES;
                url = WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes all four fields every time, even when empty.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
                output.writeBytes(1, this.accesstoken);
                output.writeBytes(2, this.title);
                output.writeBytes(3, this.abstract_);
                output.writeBytes(4, this.url);
                super.writeTo(output);
            }

            /**
             * Counts all four fields every time, matching writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.accesstoken);
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.title);
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.abstract_);
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.url);
                return size;
            }

            /**
             * Each recognized tag replaces the corresponding bytes.
             */
            @Override
            public LightAppInfo mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tags 10, 18, 26 and 34 are fields 1 to 4, length-delimited.
                        case 10: {
                            this.accesstoken = input.readBytes();
                            break;
                        }
                        case 18: {
                            this.title = input.readBytes();
                            break;
                        }
                        case 26: {
                            this.abstract_ = input.readBytes();
                            break;
                        }
                        case 34: {
                            this.url = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Parses a buffer holding one LightAppInfo.
             */
            public static LightAppInfo parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new LightAppInfo(), data);
            }

            public static LightAppInfo parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new LightAppInfo().mergeFrom(input);
            }
        }

        /**
         * Uses bit 0x1000, because bits 0x1 to 0x800 already belong to totype_ through joinType_.
         * A new optional field needs a bit not yet used, such as 0x8000. Written as fixed 64-bit
         * in field 24.
         */
        private long systime_;

        public long getSystime() {
            return systime_;
        }

        public MsgBody setSystime(long value) {
            systime_ = value;
            bitField0_ |= 0x00001000;
            return this;
        }

        public boolean hasSystime() {
            return (bitField0_ & 0x00001000) != 0;
        }

        public MsgBody clearSystime() {
            systime_ = 0L;
            bitField0_ = (bitField0_ & ~0x00001000);
            return this;
        }

        /**
         * Bit 0x2000; written as unsigned fixed 32-bit in field 25, tag 205.
         */
        private int servicetype_;

        public int getServicetype() {
            return servicetype_;
        }

        public MsgBody setServicetype(int value) {
            servicetype_ = value;
            bitField0_ |= 0x00002000;
            return this;
        }

        public boolean hasServicetype() {
            return (bitField0_ & 0x00002000) != 0;
        }

        public MsgBody clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00002000);
            return this;
        }

        /**
         * Bit 0x4000; parsing keeps 0 or 1.
         */
        private int readtype_;

        public int getReadtype() {
            return readtype_;
        }

        public MsgBody setReadtype(int value) {
            readtype_ = value;
            bitField0_ |= 0x00004000;
            return this;
        }

        public boolean hasReadtype() {
            return (bitField0_ & 0x00004000) != 0;
        }

        public MsgBody clearReadtype() {
            readtype_ = 0;
            bitField0_ = (bitField0_ & ~0x00004000);
            return this;
        }

        //消息发送方
        public CgTypes.User from;

        //消息发送方类型
        public int fromtype;

        //消息接收方
        public CgTypes.User to;

        //消息接收方类型
        private int totype_;

        public int getTotype() {
            return totype_;
        }

        /**
         * Stored without a range check, whereas parsing keeps only 0 to 5; bit 0x1 is set either
         * way.
         */
        public MsgBody setTotype(int value) {
            totype_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasTotype() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public MsgBody clearTotype() {
            totype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        /**
         * A long with no has-bit, written every time as fixed 64-bit in field 5: nine bytes even
         * when 0.
         */
        public long siteid;

        /**
         * Bit 0x2, field 6 bytes.
         */
        private byte[] sessionid_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getSessionid() {
            return sessionid_;
        }

        /**
         * Refuses null and keeps the caller's array by reference, as the other byte setters do.
         */
        public MsgBody setSessionid(byte[] value) {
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

        public MsgBody clearSessionid() {
            sessionid_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Bit 0x4, field 7 bytes.
         */
        private byte[] reason_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getReason() {
            return reason_;
        }

        public MsgBody setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }

        public boolean hasReason() {
            return (bitField0_ & 0x00000004) != 0;
        }

        public MsgBody clearReason() {
            reason_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * Has no has-bit: it is always written as fixed 32-bit in field 8, five bytes.
         */
        public int eid;

        /**
         * Repeated Content in field 9. It defaults to the shared empty array, parsed entries are
         * appended, and null slots are skipped on write.
         */
        public Content[] content;

        //是否push
        private int push_;

        /**
         * Returns 0 when unset; parsing keeps 0 to 2, the PushType range.
         */
        public int getPush() {
            return push_;
        }

        public MsgBody setPush(int value) {
            push_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }

        public boolean hasPush() {
            return (bitField0_ & 0x00000008) != 0;
        }

        public MsgBody clearPush() {
            push_ = 0;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        //目标设备
        public Device[] device;

        //光应用信息
        public LightAppInfo info;

        /**
         * Bit 0x10, field 13 bytes.
         */
        private byte[] sinfo_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getSinfo() {
            return sinfo_;
        }

        public MsgBody setSinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            sinfo_ = value;
            bitField0_ |= 0x00000010;
            return this;
        }

        public boolean hasSinfo() {
            return (bitField0_ & 0x00000010) != 0;
        }

        public MsgBody clearSinfo() {
            sinfo_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        /**
         * Bit 0x20, field 14 bytes.
         */
        private byte[] inviterefer_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getInviterefer() {
            return inviterefer_;
        }

        public MsgBody setInviterefer(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            inviterefer_ = value;
            bitField0_ |= 0x00000020;
            return this;
        }

        public boolean hasInviterefer() {
            return (bitField0_ & 0x00000020) != 0;
        }

        public MsgBody clearInviterefer() {
            inviterefer_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        /**
         * Bit 0x40, field 15 (tag 122), the last field here whose tag fits in one byte.
         */
        private byte[] fromTab_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getFromTab() {
            return fromTab_;
        }

        public MsgBody setFromTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            fromTab_ = value;
            bitField0_ |= 0x00000040;
            return this;
        }

        public boolean hasFromTab() {
            return (bitField0_ & 0x00000040) != 0;
        }

        public MsgBody clearFromTab() {
            fromTab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000040);
            return this;
        }

        /**
         * Bit 0x80, field 16. Its tag 130 needs two varint bytes, which computeBytesSize accounts
         * for.
         */
        private byte[] toTab_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getToTab() {
            return toTab_;
        }

        public MsgBody setToTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            toTab_ = value;
            bitField0_ |= 0x00000080;
            return this;
        }

        public boolean hasToTab() {
            return (bitField0_ & 0x00000080) != 0;
        }

        public MsgBody clearToTab() {
            toTab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000080);
            return this;
        }

        /**
         * Field 17, written only when non-null; parsing merges into an existing instance.
         */
        public ChangeParty changeParty;

        /**
         * Bit 0x100, field 18 bytes.
         */
        private byte[] adata_ = WireFormatNano.EMPTY_BYTES;

        public byte[] getAdata() {
            return adata_;
        }

        public MsgBody setAdata(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            bitField0_ |= 0x00000100;
            return this;
        }

        public boolean hasAdata() {
            return (bitField0_ & 0x00000100) != 0;
        }

        public MsgBody clearAdata() {
            adata_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000100);
            return this;
        }

        /**
         * Bit 0x200; parsing keeps 0 to 2.
         */
        private int joinAction_;

        public int getJoinAction() {
            return joinAction_;
        }

        public MsgBody setJoinAction(int value) {
            joinAction_ = value;
            bitField0_ |= 0x00000200;
            return this;
        }

        public boolean hasJoinAction() {
            return (bitField0_ & 0x00000200) != 0;
        }

        public MsgBody clearJoinAction() {
            joinAction_ = 0;
            bitField0_ = (bitField0_ & ~0x00000200);
            return this;
        }

        /**
         * Bit 0x400; parsing keeps 0 to 3.
         */
        private int joinRight_;

        public int getJoinRight() {
            return joinRight_;
        }

        public MsgBody setJoinRight(int value) {
            joinRight_ = value;
            bitField0_ |= 0x00000400;
            return this;
        }

        public boolean hasJoinRight() {
            return (bitField0_ & 0x00000400) != 0;
        }

        public MsgBody clearJoinRight() {
            joinRight_ = 0;
            bitField0_ = (bitField0_ & ~0x00000400);
            return this;
        }

        /**
         * Bit 0x800; parsing keeps 0 or 1.
         */
        private int joinType_;

        public int getJoinType() {
            return joinType_;
        }

        public MsgBody setJoinType(int value) {
            joinType_ = value;
            bitField0_ |= 0x00000800;
            return this;
        }

        public boolean hasJoinType() {
            return (bitField0_ & 0x00000800) != 0;
        }

        public MsgBody clearJoinType() {
            joinType_ = 0;
            bitField0_ = (bitField0_ & ~0x00000800);
            return this;
        }

        /**
         * Repeated ChangeSessionNode in field 22; defaults to the shared empty array, and parsed
         * entries are appended.
         */
        public ChangeSessionNode[] changeNode;

        /**
         * Repeated users in field 23; parsed entries are appended, and null slots are skipped on
         * write.
         */
        public CgTypes.User[] toOther;

        /**
         * MsgBody's presence mask: 0x1 totype_, 0x2 sessionid_, 0x4 reason_, 0x8 push_, 0x10
         * sinfo_, 0x20 inviterefer_, 0x40 fromTab_, 0x80 toTab_, 0x100 adata_, 0x200 joinAction_,
         * 0x400 joinRight_, 0x800 joinType_, 0x1000 systime_, 0x2000 servicetype_, 0x4000
         * readtype_.
         */
        private int bitField0_;

        public MsgBody() {
            clear();
        }

        /**
         * Resets all fields and has-bits. A fresh or cleared MsgBody then writes only fromtype,
         * siteid and eid: 2 + 9 + 5 = 16 bytes.
         */
        public MsgBody clear() {
            bitField0_ = 0;
            from = null;
            fromtype = 0;
            to = null;
            totype_ = 0;
            siteid = 0L;
            sessionid_ = WireFormatNano.EMPTY_BYTES;
            reason_ = WireFormatNano.EMPTY_BYTES;
            eid = 0;
            content = Content.emptyArray();
            push_ = 0;
            device = Device.emptyArray();
            info = null;
            sinfo_ = WireFormatNano.EMPTY_BYTES;
            inviterefer_ = WireFormatNano.EMPTY_BYTES;
            fromTab_ = WireFormatNano.EMPTY_BYTES;
            toTab_ = WireFormatNano.EMPTY_BYTES;
            changeParty = null;
            adata_ = WireFormatNano.EMPTY_BYTES;
            joinAction_ = 0;
            joinRight_ = 0;
            joinType_ = 0;
            changeNode = ChangeSessionNode.emptyArray();
            toOther = CgTypes.User.emptyArray();
            systime_ = 0L;
            servicetype_ = 0;
            readtype_ = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 26 in field-number order. fromtype, siteid and eid are unconditional;
         * optional scalars need their bit; messages need a non-null reference; and repeated fields
         * write one entry per non-null element.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.from != null) {
                output.writeMessage(1, this.from);
            }
            // fromtype has no has-bit and is written even when 0.
            output.writeInt32(2, this.fromtype);
            if (this.to != null) {
                output.writeMessage(3, this.to);
            }
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeInt32(4, this.totype_);
            }
            output.writeFixed64(5, this.siteid);
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(6, this.sessionid_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(7, this.reason_);
            }
            output.writeFixed32(8, this.eid);
            if (this.content != null && this.content.length > 0) {
                for (int i = 0; i < this.content.length; i++) {
                    Content element = this.content[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeInt32(10, this.push_);
            }
            if (this.device != null && this.device.length > 0) {
                for (int i = 0; i < this.device.length; i++) {
                    Device element = this.device[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            if (this.info != null) {
                output.writeMessage(12, this.info);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeBytes(13, this.sinfo_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeBytes(14, this.inviterefer_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                output.writeBytes(15, this.fromTab_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                output.writeBytes(16, this.toTab_);
            }
            if (this.changeParty != null) {
                output.writeMessage(17, this.changeParty);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                output.writeBytes(18, this.adata_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                output.writeInt32(19, this.joinAction_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                output.writeInt32(20, this.joinRight_);
            }
            if ((bitField0_ & 0x00000800) != 0) {
                output.writeInt32(21, this.joinType_);
            }
            if (this.changeNode != null && this.changeNode.length > 0) {
                for (int i = 0; i < this.changeNode.length; i++) {
                    ChangeSessionNode element = this.changeNode[i];
                    if (element != null) {
                        output.writeMessage(22, element);
                    }
                }
            }
            if (this.toOther != null && this.toOther.length > 0) {
                for (int i = 0; i < this.toOther.length; i++) {
                    CgTypes.User element = this.toOther[i];
                    if (element != null) {
                        output.writeMessage(23, element);
                    }
                }
            }
            // Fields 24 to 26 each cost a two-byte tag in addition to their value.
            if ((bitField0_ & 0x00001000) != 0) {
                output.writeFixed64(24, this.systime_);
            }
            if ((bitField0_ & 0x00002000) != 0) {
                output.writeFixed32(25, this.servicetype_);
            }
            if ((bitField0_ & 0x00004000) != 0) {
                output.writeInt32(26, this.readtype_);
            }
            super.writeTo(output);
        }

        /**
         * Returns 16 for a fresh MsgBody, matching the writeTo example; every branch must stay in
         * step with writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.from);
            }
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.fromtype);
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.to);
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.totype_);
            }
            size += CodedOutputByteBufferNano.computeFixed64Size(5, this.siteid);
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.sessionid_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.reason_);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(8, this.eid);
            if (this.content != null && this.content.length > 0) {
                for (int i = 0; i < this.content.length; i++) {
                    Content element = this.content[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.push_);
            }
            if (this.device != null && this.device.length > 0) {
                for (int i = 0; i < this.device.length; i++) {
                    Device element = this.device[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            if (this.info != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.info);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(13, this.sinfo_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(14, this.inviterefer_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(15, this.fromTab_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(16, this.toTab_);
            }
            if (this.changeParty != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, this.changeParty);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(18, this.adata_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(19, this.joinAction_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(20, this.joinRight_);
            }
            if ((bitField0_ & 0x00000800) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(21, this.joinType_);
            }
            if (this.changeNode != null && this.changeNode.length > 0) {
                for (int i = 0; i < this.changeNode.length; i++) {
                    ChangeSessionNode element = this.changeNode[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(22, element);
                    }
                }
            }
            if (this.toOther != null && this.toOther.length > 0) {
                for (int i = 0; i < this.toOther.length; i++) {
                    CgTypes.User element = this.toOther[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(23, element);
                    }
                }
            }
            if ((bitField0_ & 0x00001000) != 0) {
                size += CodedOutputByteBufferNano.computeFixed64Size(24, this.systime_);
            }
            if ((bitField0_ & 0x00002000) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(25, this.servicetype_);
            }
            if ((bitField0_ & 0x00004000) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(26, this.readtype_);
            }
            return size;
        }

        /**
         * Merges fields into this MsgBody. Code fields are range-checked and drop out-of-range
         * values, users and nested messages merge into existing instances, byte fields are
         * replaced, and repeated fields are appended.
         */
        @Override
        public MsgBody mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (this.from == null) {
                            this.from = new CgTypes.User();
                        }
                        input.readMessage(this.from);
                        break;
                    }
                    // Tag 16 is field 2; only 0 to 5 are kept.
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
                    case 26: {
                        if (this.to == null) {
                            this.to = new CgTypes.User();
                        }
                        input.readMessage(this.to);
                        break;
                    }
                    // Tag 32 is field 4; only 0 to 5 are kept, and bit 0x1 is set only for
                    // accepted values.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.totype_ = value;
                                bitField0_ |= 0x00000001;
                                break;
                        }
                        break;
                    }
                    // Tag 41 is field 5 with wire type 1 (5 << 3 | 1).
                    case 41: {
                        this.siteid = input.readFixed64();
                        break;
                    }
                    case 50: {
                        this.sessionid_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 58: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    // Tag 69 is field 8 with wire type 5 (8 << 3 | 5).
                    case 69: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    // Tag 74 is field 9; Content entries are counted, then appended after any
                    // already held.
                    case 74: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                74);
                        int i = this.content == null ? 0 : this.content.length;
                        Content[] newArray = new Content[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.content, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Content();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Content();
                        input.readMessage(newArray[i]);
                        this.content = newArray;
                        break;
                    }
                    // Tag 80 is field 10; only 0 to 2 are kept.
                    case 80: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.push_ = value;
                                bitField0_ |= 0x00000008;
                                break;
                        }
                        break;
                    }
                    // Tag 90 is field 11; devices are appended in the same way as content.
                    case 90: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                90);
                        int i = this.device == null ? 0 : this.device.length;
                        Device[] newArray = new Device[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.device, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Device();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Device();
                        input.readMessage(newArray[i]);
                        this.device = newArray;
                        break;
                    }
                    // Tag 98 is field 12 and merges into an existing LightAppInfo.
                    case 98: {
                        if (this.info == null) {
                            this.info = new LightAppInfo();
                        }
                        input.readMessage(this.info);
                        break;
                    }
                    case 106: {
                        this.sinfo_ = input.readBytes();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    case 114: {
                        this.inviterefer_ = input.readBytes();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    case 122: {
                        this.fromTab_ = input.readBytes();
                        bitField0_ |= 0x00000040;
                        break;
                    }
                    // Tag 130 is field 16 with wire type 2. readTag returns the whole varint
                    // value, so two-byte tags still land on a single case.
                    case 130: {
                        this.toTab_ = input.readBytes();
                        bitField0_ |= 0x00000080;
                        break;
                    }
                    // Tag 138 is field 17 and merges into an existing ChangeParty.
                    case 138: {
                        if (this.changeParty == null) {
                            this.changeParty = new ChangeParty();
                        }
                        input.readMessage(this.changeParty);
                        break;
                    }
                    case 146: {
                        this.adata_ = input.readBytes();
                        bitField0_ |= 0x00000100;
                        break;
                    }
                    // Tag 152 is field 19; only 0 to 2 are kept.
                    case 152: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.joinAction_ = value;
                                bitField0_ |= 0x00000200;
                                break;
                        }
                        break;
                    }
                    // Tag 160 is field 20; only 0 to 3 are kept.
                    case 160: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.joinRight_ = value;
                                bitField0_ |= 0x00000400;
                                break;
                        }
                        break;
                    }
                    // Tag 168 is field 21; only 0 or 1 is kept.
                    case 168: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.joinType_ = value;
                                bitField0_ |= 0x00000800;
                                break;
                        }
                        break;
                    }
                    // Tag 178 is field 22; nodes are appended after any already held.
                    case 178: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                178);
                        int i = this.changeNode == null ? 0 : this.changeNode.length;
                        ChangeSessionNode[] newArray = new ChangeSessionNode[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.changeNode, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new ChangeSessionNode();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new ChangeSessionNode();
                        input.readMessage(newArray[i]);
                        this.changeNode = newArray;
                        break;
                    }
                    // Tag 186 is field 23; users are appended after any already held.
                    case 186: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                                186);
                        int i = this.toOther == null ? 0 : this.toOther.length;
                        CgTypes.User[] newArray = new CgTypes.User[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.toOther, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CgTypes.User();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new CgTypes.User();
                        input.readMessage(newArray[i]);
                        this.toOther = newArray;
                        break;
                    }
                    // Tag 193 is field 24 with wire type 1, eight fixed bytes.
                    case 193: {
                        this.systime_ = input.readFixed64();
                        bitField0_ |= 0x00001000;
                        break;
                    }
                    // Tag 205 is field 25 with wire type 5; large unsigned values read back as
                    // negative ints.
                    case 205: {
                        this.servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00002000;
                        break;
                    }
                    // Tag 208 is field 26; only 0 or 1 is kept.
                    case 208: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.readtype_ = value;
                                bitField0_ |= 0x00004000;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a buffer holding one MsgBody, throwing InvalidProtocolBufferNanoException on
         * malformed data.
         */
        public static MsgBody parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MsgBody(), data);
        }

        /**
         * Reads until the stream ends or its current limit is reached, so embedded use needs a
         * limit set first.
         */
        public static MsgBody parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new MsgBody().mergeFrom(input);
        }
    }
}
