package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;

public interface Login {

    /**
     * Nano protobuf message. user, eid, device and status are public fields with no presence bit;
     * fields 5, 6 and 8 to 11 are private and tracked in bitField0_. toids is a plain public
     * array.
     */
    static final class vst_changestat extends com.google.protobuf.nano.MessageNano {
        private static volatile vst_changestat[] _emptyArray;
        /**
         * Returns one shared zero-length array, so callers can use it in place of null without a
         * new allocation. A zero-length array has no elements to change, so sharing it is
         * harmless.
         */
        public static vst_changestat[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock because another thread may have set it between
                    // the first check and getting the lock. The field is volatile so the finished
                    // array is seen by other threads.
                    if (_emptyArray == null) {
                        _emptyArray = new vst_changestat[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Presence bits: 0x1 lststatus, 0x2 siteid, 0x4 sessionid, 0x8 info, 0x10 reason, 0x20
         * adata. writeTo and computeSerializedSize test only these bits, never the values.
         */
        private int bitField0_;

        public CgTypes.User user;

        /**
         * eid, device and status are always serialized, even when zero.
         */
        public int eid;

        public int device;

        public int status;

        // field 5, presence tracked by bit 0x1
        private int lststatus_;
        public int getLststatus() {
            return lststatus_;
        }
        /**
         * Setting the bit means the field is written even when the value is 0. A zero set this way
         * is different from a field that was never set.
         */
        public vst_changestat setLststatus(int value) {
            lststatus_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasLststatus() {
            return (bitField0_ & 0x00000001) != 0;
        }
        /**
         * Zeroes the value and drops the bit, so writeTo omits field 5 again.
         */
        public vst_changestat clearLststatus() {
            lststatus_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        // optional fixed32 siteid = 6;
        private int siteid_;
        public int getSiteid() {
            return siteid_;
        }
        public vst_changestat setSiteid(int value) {
            siteid_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }
        public boolean hasSiteid() {
            return (bitField0_ & 0x00000002) != 0;
        }
        public vst_changestat clearSiteid() {
            siteid_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        // repeated .user toids = 7;
        public CgTypes.User[] toids;

        // optional bytes sessionid = 8;
        private byte[] sessionid_;
        /**
         * Returns the stored array itself. Changing its contents changes this message and what
         * writeTo sends.
         */
        public byte[] getSessionid() {
            return sessionid_;
        }
        public vst_changestat setSessionid(byte[] value) {
            // Null is refused so writeBytes never gets a null array. To unset the field, use
            // clearSessionid.
            if (value == null) {
                throw new NullPointerException();
            }
            sessionid_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }
        public boolean hasSessionid() {
            return (bitField0_ & 0x00000004) != 0;
        }
        public vst_changestat clearSessionid() {
            // Resets to the shared empty array, not to null, so the getter never returns null
            // after a clear.
            sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        // optional bytes info = 9;
        private byte[] info_;
        public byte[] getInfo() {
            return info_;
        }
        public vst_changestat setInfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            info_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }
        public boolean hasInfo() {
            return (bitField0_ & 0x00000008) != 0;
        }
        public vst_changestat clearInfo() {
            info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        // optional bytes reason = 10;
        private byte[] reason_;
        public byte[] getReason() {
            return reason_;
        }
        public vst_changestat setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000010;
            return this;
        }
        public boolean hasReason() {
            return (bitField0_ & 0x00000010) != 0;
        }
        public vst_changestat clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        // optional bytes adata = 11;
        private byte[] adata_;
        public byte[] getAdata() {
            return adata_;
        }
        public vst_changestat setAdata(byte[] value) {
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
        public vst_changestat clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        /**
         * Calling clear here means a new message starts with no presence bits and non-null arrays.
         */
        public vst_changestat() {
            clear();
        }

        public vst_changestat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            device = 0;
            status = 0;
            lststatus_ = 0;
            siteid_ = 0;
            // A shared empty array, not null. Callers that add users must replace the array, not
            // write into it.
            toids = CgTypes.User.emptyArray();
            sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            // -1 marks the cached size as unknown, so the next size request recomputes it.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A null user means the field is absent and no bytes are written for field 1.
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            // Unconditional: a message with nothing set still carries fields 2, 3 and 4. Fixed32
            // takes 4 bytes plus a 1-byte tag, for example 5 bytes for eid = 0.
            output.writeFixed32(2, this.eid);
            output.writeInt32(3, this.device);
            output.writeInt32(4, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeInt32(5, lststatus_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeFixed32(6, siteid_);
            }
            // Null slots in toids are skipped, so {u1, null, u2} writes two field-7 entries.
            if (toids != null && toids.length > 0) {
                for (int i = 0; i < toids.length; i++) {
                    CgTypes.User element = toids[i];
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(8, sessionid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(9, info_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeBytes(10, reason_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeBytes(11, adata_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo. The computed length is used to
            // size the output, and any mismatch breaks serialization.
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(2, this.eid);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(3, this.device);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(4, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(5, lststatus_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(6, siteid_);
            }
            if (toids != null && toids.length > 0) {
                for (int i = 0; i < toids.length; i++) {
                    CgTypes.User element = toids[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(7, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(8, sessionid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(9, info_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(10, reason_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(11, adata_);
            }
            return size;
        }

        @Override
        public vst_changestat mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // A tag is (field number << 3) | wire type. readTag returns 0 at the end of input,
                // which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips a field this message does not recognise and
                        // returns false on an end-group tag. Skipped fields are not kept, so they
                        // are not written out again.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 = field 1 << 3 | 2 (length-delimited).
                    case 10: {
                        // An existing user is merged into, not replaced. Parsing two field-1
                        // entries combines their contents.
                        if (this.user == null) {
                            this.user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    // Tag 21 = field 2 << 3 | 5 (fixed32).
                    case 21: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    case 24: {
                        // Unknown enum values are ignored
                        int value = input.readInt32();
                        // device accepts only 0 or 1, and status (tag 32) accepts only 0 to 6. Any
                        // other value leaves the previous value in place.
                        switch (value) {
                            case 0:
                            case 1:
                                this.device = value;
                                break;
                        }
                        break;
                    }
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
                                this.status = value;
                                break;
                        }
                        break;
                    }
                    // Tag 40 = field 5 << 3 | 0. The presence bit is set only for an accepted
                    // value, so a rejected value leaves hasLststatus unchanged.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                this.lststatus_ = value;
                                bitField0_ |= 0x00000001;
                                break;
                        }
                        break;
                    }
                    // Tag 53 = field 6 << 3 | 5.
                    case 53: {
                        this.siteid_ = input.readFixed32();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 58: {
                        // Counts the run of consecutive tag-58 entries ahead without consuming
                        // them. The run is read in one pass.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 58);
                        // New entries are appended after any users already present. For example, 2
                        // existing users and a run of 3 give an array of 5, with new users at
                        // indices 2 to 4.
                        int i = this.toids == null ? 0 : this.toids.length;
                        CgTypes.User[] newArray =
                                new CgTypes.User[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.toids, 0, newArray, 0, i);
                        }
                        // Each entry except the last consumes the tag that follows it. That tag is
                        // already known to be 58 from the count above.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CgTypes.User();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new CgTypes.User();
                        input.readMessage(newArray[i]);
                        // The array is replaced as a whole, so a shared emptyArray() instance is
                        // never written into.
                        this.toids = newArray;
                        break;
                    }
                    case 66: {
                        // Tags 66, 74, 82 and 90 are fields 8 to 11, wire type 2. A repeated
                        // occurrence replaces the earlier bytes.
                        this.sessionid_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 74: {
                        this.info_ = input.readBytes();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                    case 82: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    case 90: {
                        this.adata_ = input.readBytes();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                }
            }
        }

        public static vst_changestat parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            // Fills a fresh message from the whole array. Malformed input surfaces as
            // InvalidProtocolBufferNanoException.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_changestat(), data);
        }

        public static vst_changestat parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads until end of input or an end-group tag, so the stream should hold just this
            // message.
            return new vst_changestat().mergeFrom(input);
        }
    }

    /**
     * Nano message where every field is optional. A field is written only if its presence bit is
     * set.
     */
    static final class vst_business_info extends com.google.protobuf.nano.MessageNano {
        /**
         * Bit for field n is 1 << (n - 1), whatever order the fields are declared in. For example,
         * time (field 9) is 0x100 and baiduid (field 22) is 0x200000.
         */
        private int bitField0_;

        // optional fixed32 time = 9;
        private int time_;

        // optional bytes bdclkid = 1;
        private byte[] bdclkid_;

        // optional bytes word = 2;
        private byte[] word_;

        // optional bytes wordid = 3;
        private byte[] wordid_;

        // optional bytes keyword = 4;
        private byte[] keyword_;

        // optional bytes fs = 5;
        private byte[] fs_;

        // optional fixed32 ftime = 6;
        private int ftime_;

        // optional bytes ls = 7;
        private byte[] ls_;

        // optional fixed32 ltime = 8;
        private int ltime_;

        // optional fixed32 lv = 10;
        private int lv_;

        // optional fixed32 lvp = 11;
        private int lvp_;

        // optional fixed32 lc = 12;
        private int lc_;

        // optional bytes referrer = 13;
        private byte[] referrer_;

        // optional bytes title = 14;
        private byte[] title_;

        // optional bytes frequent = 15;
        private byte[] frequent_;

        // optional fixed32 calltime = 16;
        private int calltime_;

        // optional fixed32 fcalltime = 17;
        private int fcalltime_;

        // optional fixed32 lcalltime = 18;
        private int lcalltime_;

        // optional fixed32 lcallc = 19;
        private int lcallc_;

        // optional fixed32 fcalls = 20;
        private int fcalls_;

        // optional fixed32 lcalls = 21;
        private int lcalls_;

        // optional bytes baiduid = 22;
        private byte[] baiduid_;

        // optional bytes hbdclckidsf = 23;
        private byte[] hbdclckidsf_;

        // optional bytes useragent = 24;
        private byte[] useragent_;

        // optional bytes header = 25;
        private byte[] header_;

        /**
         * Resets every value and all 25 presence bits, and marks the cached size unknown with -1.
         */
        public vst_business_info clear() {
            bitField0_ = 0;
            bdclkid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            word_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            wordid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            keyword_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            fs_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            ftime_ = 0;
            ls_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            ltime_ = 0;
            time_ = 0;
            lv_ = 0;
            lvp_ = 0;
            lc_ = 0;
            referrer_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            title_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            frequent_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            calltime_ = 0;
            fcalltime_ = 0;
            lcalltime_ = 0;
            lcallc_ = 0;
            fcalls_ = 0;
            lcalls_ = 0;
            baiduid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            hbdclckidsf_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            useragent_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            header_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Fields are written in field-number order. Only those whose presence bit is set are
            // written.
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(1, bdclkid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(2, word_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(3, wordid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(4, keyword_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeBytes(5, fs_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeFixed32(6, ftime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                output.writeBytes(7, ls_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                output.writeFixed32(8, ltime_);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                output.writeFixed32(9, time_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                output.writeFixed32(10, lv_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                output.writeFixed32(11, lvp_);
            }
            if ((bitField0_ & 0x00000800) != 0) {
                output.writeFixed32(12, lc_);
            }
            if ((bitField0_ & 0x00001000) != 0) {
                output.writeBytes(13, referrer_);
            }
            if ((bitField0_ & 0x00002000) != 0) {
                output.writeBytes(14, title_);
            }
            if ((bitField0_ & 0x00004000) != 0) {
                output.writeBytes(15, frequent_);
            }
            if ((bitField0_ & 0x00008000) != 0) {
                output.writeFixed32(16, calltime_);
            }
            if ((bitField0_ & 0x00010000) != 0) {
                output.writeFixed32(17, fcalltime_);
            }
            if ((bitField0_ & 0x00020000) != 0) {
                output.writeFixed32(18, lcalltime_);
            }
            if ((bitField0_ & 0x00040000) != 0) {
                output.writeFixed32(19, lcallc_);
            }
            if ((bitField0_ & 0x00080000) != 0) {
                output.writeFixed32(20, fcalls_);
            }
            if ((bitField0_ & 0x00100000) != 0) {
                output.writeFixed32(21, lcalls_);
            }
            if ((bitField0_ & 0x00200000) != 0) {
                output.writeBytes(22, baiduid_);
            }
            if ((bitField0_ & 0x00400000) != 0) {
                output.writeBytes(23, hbdclckidsf_);
            }
            if ((bitField0_ & 0x00800000) != 0) {
                output.writeBytes(24, useragent_);
            }
            if ((bitField0_ & 0x01000000) != 0) {
                output.writeBytes(25, header_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must use the same bit tests as writeTo so the computed size matches the bytes
            // written.
            int size = super.computeSerializedSize();
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(1, bdclkid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(2, word_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(3, wordid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, keyword_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(5, fs_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(6, ftime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(7, ls_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(8, ltime_);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(9, time_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(10, lv_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(11, lvp_);
            }
            if ((bitField0_ & 0x00000800) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(12, lc_);
            }
            if ((bitField0_ & 0x00001000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(13, referrer_);
            }
            if ((bitField0_ & 0x00002000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(14, title_);
            }
            if ((bitField0_ & 0x00004000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(15, frequent_);
            }
            if ((bitField0_ & 0x00008000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(16, calltime_);
            }
            if ((bitField0_ & 0x00010000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(17, fcalltime_);
            }
            if ((bitField0_ & 0x00020000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(18, lcalltime_);
            }
            if ((bitField0_ & 0x00040000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(19, lcallc_);
            }
            if ((bitField0_ & 0x00080000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(20, fcalls_);
            }
            if ((bitField0_ & 0x00100000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(21, lcalls_);
            }
            if ((bitField0_ & 0x00200000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(22, baiduid_);
            }
            if ((bitField0_ & 0x00400000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(23, hbdclckidsf_);
            }
            if ((bitField0_ & 0x00800000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(24, useragent_);
            }
            if ((bitField0_ & 0x01000000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(25, header_);
            }
            return size;
        }

        @Override
        public vst_business_info mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tags here follow this message's field numbers. The same tag value means a different
            // field than in vst_changestat.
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
                        this.bdclkid_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 18: {
                        this.word_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 26: {
                        this.wordid_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 34: {
                        this.keyword_ = input.readBytes();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                    case 42: {
                        this.fs_ = input.readBytes();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    // Tag 53 = field 6 << 3 | 5 (ftime). In vst_changestat the same tag is siteid.
                    case 53: {
                        this.ftime_ = input.readFixed32();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    // Tag 58 = field 7 << 3 | 2. Here it is a single bytes field, and a later
                    // occurrence overwrites ls.
                    case 58: {
                        this.ls_ = input.readBytes();
                        bitField0_ |= 0x00000040;
                        break;
                    }
                    case 69: {
                        this.ltime_ = input.readFixed32();
                        bitField0_ |= 0x00000080;
                        break;
                    }
                    case 77: {
                        this.time_ = input.readFixed32();
                        bitField0_ |= 0x00000100;
                        break;
                    }
                    case 85: {
                        this.lv_ = input.readFixed32();
                        bitField0_ |= 0x00000200;
                        break;
                    }
                    case 93: {
                        this.lvp_ = input.readFixed32();
                        bitField0_ |= 0x00000400;
                        break;
                    }
                    case 101: {
                        this.lc_ = input.readFixed32();
                        bitField0_ |= 0x00000800;
                        break;
                    }
                    case 106: {
                        this.referrer_ = input.readBytes();
                        bitField0_ |= 0x00001000;
                        break;
                    }
                    case 114: {
                        this.title_ = input.readBytes();
                        bitField0_ |= 0x00002000;
                        break;
                    }
                    case 122: {
                        this.frequent_ = input.readBytes();
                        bitField0_ |= 0x00004000;
                        break;
                    }
                    // Tag 133 = field 16 << 3 | 5, from calltime onward. Tags of 128 or more take
                    // two bytes as a varint.
                    case 133: {
                        this.calltime_ = input.readFixed32();
                        bitField0_ |= 0x00008000;
                        break;
                    }
                    case 141: {
                        this.fcalltime_ = input.readFixed32();
                        bitField0_ |= 0x00010000;
                        break;
                    }
                    case 149: {
                        this.lcalltime_ = input.readFixed32();
                        bitField0_ |= 0x00020000;
                        break;
                    }
                    case 157: {
                        this.lcallc_ = input.readFixed32();
                        bitField0_ |= 0x00040000;
                        break;
                    }
                    case 165: {
                        this.fcalls_ = input.readFixed32();
                        bitField0_ |= 0x00080000;
                        break;
                    }
                    case 173: {
                        this.lcalls_ = input.readFixed32();
                        bitField0_ |= 0x00100000;
                        break;
                    }
                    // Tag 178 = field 22 << 3 | 2. Fields 22 to 25 are length-delimited bytes.
                    case 178: {
                        this.baiduid_ = input.readBytes();
                        bitField0_ |= 0x00200000;
                        break;
                    }
                    case 186: {
                        this.hbdclckidsf_ = input.readBytes();
                        bitField0_ |= 0x00400000;
                        break;
                    }
                    case 194: {
                        this.useragent_ = input.readBytes();
                        bitField0_ |= 0x00800000;
                        break;
                    }
                    case 202: {
                        this.header_ = input.readBytes();
                        bitField0_ |= 0x01000000;
                        break;
                    }
                }
            }
        }

        public static vst_business_info parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            // Fills a fresh message from the whole array. Fields absent from the data keep their
            // unset presence bits.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_business_info(), data);
        }

        public static vst_business_info parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new vst_business_info().mergeFrom(input);
        }
    }

}
