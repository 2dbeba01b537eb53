package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Login {
    final class agt_getcomliststat extends MessageNano {
        private static volatile agt_getcomliststat[] _emptyArray;

        public static agt_getcomliststat[] emptyArray() {
            // Double-checked lazy creation under the shared library lock. The volatile field makes
            // the array visible to other threads once set. The array has length zero, so sharing
            // one instance is harmless.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getcomliststat[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CgTypes.User user;

        public int eid;

        private byte[] token_;

        public byte[] getToken() {
            // Returns the stored array itself, so changes made through it alter what is later
            // serialized.
            return token_;
        }

        public agt_getcomliststat setToken(byte[] token) {
            // Null is rejected; use clearToken to unset the field instead.
            if (token == null) {
                throw new NullPointerException();
            }
            this.token_ = token;
            // Bit 0x1 marks token as present, and writeTo checks it. An empty array set here is
            // still sent; clearToken stops it being sent.
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasToken() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public agt_getcomliststat clearToken() {
            token_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        private byte[] tab_;

        public byte[] getTab() {
            return tab_;
        }

        public agt_getcomliststat setTab(byte[] tab) {
            if (tab == null) {
                throw new NullPointerException();
            }
            this.tab_ = tab;
            bitField0_ |= 0x00000002;
            return this;
        }

        public boolean hasTab() {
            return (bitField0_ & 0x00000002) != 0;
        }

        public agt_getcomliststat clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Presence bits are 0x1 for token and 0x2 for tab. Byte fields need them because an empty
         * array is a legal value and cannot stand for absent.
         */
        private int bitField0_;

        public agt_getcomliststat() {
            // The constructor goes through clear, so a new instance and a reset one hold the same
            // defaults.
            clear();
        }

        public agt_getcomliststat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            token_ = WireFormatNano.EMPTY_BYTES;
            tab_ = WireFormatNano.EMPTY_BYTES;
            // -1 throws away any size cached by an earlier getSerializedSize, so the next call
            // recomputes it.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (user != null) {
                output.writeMessage(1, user);
            }
            // eid is written unconditionally, so a zero still costs 5 bytes. token and tab are
            // written only when their bit is set.
            output.writeFixed32(2, eid);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(3, token_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must follow writeTo field for field and condition for condition. Otherwise the
            // cached size disagrees with the bytes written.
            int size = super.computeSerializedSize();
            if (user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, user);
            }
            // eid is always counted, even when zero: one tag byte plus four data bytes, 5 bytes.
            size += CodedOutputByteBufferNano.computeFixed32Size(2, eid);
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, token_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, tab_);
            }
            return size;
        }

        @Override
        public agt_getcomliststat mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is field number << 3 | wire type. 0 means the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped, so extra fields from a sender do not stop
                        // the parse. A false result ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 is field 1, wire type 2 (length-delimited).
                    case 10: {
                        // An existing user is merged into, not replaced, so repeated occurrences
                        // of field 1 combine.
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    // 21 is field 2, wire type 5 (fixed32).
                    case 21: {
                        eid = input.readFixed32();
                        break;
                    }
                    // 26 is field 3, wire type 2. Reading the field sets its bit even when the
                    // bytes are empty.
                    case 26: {
                        token_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 34 is field 4, wire type 2.
                    case 34: {
                        tab_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        public static agt_getcomliststat parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Malformed data raises InvalidProtocolBufferNanoException instead of returning a
            // partly filled message.
            return MessageNano.mergeFrom(new agt_getcomliststat(), data);
        }

        public static agt_getcomliststat parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until a zero tag or until parseUnknownField reports the end of the message.
            return new agt_getcomliststat().mergeFrom(input);
        }
    }

    final class agt_getcomliststat_ack extends MessageNano {
        private static volatile agt_getcomliststat_ack[] _emptyArray;

        public static agt_getcomliststat_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getcomliststat_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int result;

        private byte[] reason_;

        public byte[] getReason() {
            return reason_;
        }

        public agt_getcomliststat_ack setReason(byte[] reason) {
            if (reason == null) {
                throw new NullPointerException();
            }
            this.reason_ = reason;
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasReason() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public agt_getcomliststat_ack clearReason() {
            reason_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public CgTypes.User user;

        public vst_node[] visitors;

        public csr_node[] csrs;

        private byte[] token_;

        public byte[] getToken() {
            return token_;
        }

        public agt_getcomliststat_ack setToken(byte[] token) {
            if (token == null) {
                throw new NullPointerException();
            }
            this.token_ = token;
            bitField0_ |= 0x00000002;
            return this;
        }

        public boolean hasToken() {
            return (bitField0_ & 0x00000002) != 0;
        }

        public agt_getcomliststat_ack clearToken() {
            token_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        private byte[] tab_;

        public byte[] getTab() {
            return tab_;
        }

        public agt_getcomliststat_ack setTab(byte[] tab) {
            if (tab == null) {
                throw new NullPointerException();
            }
            this.tab_ = tab;
            bitField0_ |= 0x00000004;
            return this;
        }

        public boolean hasTab() {
            return (bitField0_ & 0x00000004) != 0;
        }

        public agt_getcomliststat_ack clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * Presence bits are 0x1 for reason, 0x2 for token and 0x4 for tab. These differ from
         * agt_getcomliststat, where token is 0x1, so the masks cannot be copied between the two
         * classes.
         */
        private int bitField0_;

        public agt_getcomliststat_ack() {
            clear();
        }

        public agt_getcomliststat_ack clear() {
            bitField0_ = 0;
            result = 0;
            reason_ = WireFormatNano.EMPTY_BYTES;
            user = null;
            // Repeated fields start as shared empty arrays, not null. writeTo and
            // computeSerializedSize still accept null.
            visitors = vst_node.emptyArray();
            csrs = csr_node.emptyArray();
            token_ = WireFormatNano.EMPTY_BYTES;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // result is always written: tag plus four bytes, 5 bytes, even when zero.
            output.writeFixed32(1, result);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(2, reason_);
            }
            if (user != null) {
                output.writeMessage(3, user);
            }
            // Null entries are skipped. computeSerializedSize skips the same ones, so the size and
            // the output agree.
            if (visitors != null && visitors.length > 0) {
                for (int i = 0; i < visitors.length; i++) {
                    vst_node element = visitors[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (csrs != null && csrs.length > 0) {
                for (int i = 0; i < csrs.length; i++) {
                    csr_node element = csrs[i];
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(6, token_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(7, tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, result);
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, reason_);
            }
            if (user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, user);
            }
            if (visitors != null && visitors.length > 0) {
                for (int i = 0; i < visitors.length; i++) {
                    vst_node element = visitors[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (csrs != null && csrs.length > 0) {
                for (int i = 0; i < csrs.length; i++) {
                    csr_node element = csrs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, token_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, tab_);
            }
            return size;
        }

        @Override
        public agt_getcomliststat_ack mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // 13 is field 1, wire type 5 (1 << 3 | 5).
                    case 13: {
                        result = input.readFixed32();
                        break;
                    }
                    // 18 is field 2, wire type 2.
                    case 18: {
                        reason_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 26 is field 3. An existing user is merged into rather than replaced.
                    case 26: {
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 34: {
                        // Tag 34 is field 4, wire type 2 (4 << 3 | 2). The helper counts how many
                        // elements with this same tag follow in a row and then rewinds, so the
                        // array is resized once per run, not once per element. The count includes
                        // the current element, so arrayLength is at least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // New elements go after any already held, so merging a second message
                        // extends visitors instead of replacing them.
                        int i = visitors == null ? 0 : visitors.length;
                        vst_node[] newArray = new vst_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(visitors, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by reading the next tag, which
                        // the count already showed is 34. The tag after the last element is left
                        // for the outer loop to read.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new vst_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new vst_node();
                        input.readMessage(newArray[i]);
                        visitors = newArray;
                        break;
                    }
                    case 42: {
                        // Same run-based growth as visitors. 42 is field 5, wire type 2.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = csrs == null ? 0 : csrs.length;
                        csr_node[] newArray = new csr_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(csrs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new csr_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new csr_node();
                        input.readMessage(newArray[i]);
                        csrs = newArray;
                        break;
                    }
                    // 50 is field 6, wire type 2. Setting the bit keeps an empty token
                    // distinguishable from an absent one.
                    case 50: {
                        token_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    // 58 is field 7, wire type 2.
                    case 58: {
                        tab_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                }
            }
        }

        public static agt_getcomliststat_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_getcomliststat_ack(), data);
        }

        public static agt_getcomliststat_ack parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new agt_getcomliststat_ack().mergeFrom(input);
        }

        /**
         * A device and stat pair. Parsing keeps device within 0 to 2 and stat within 0 to 3.
         */
        public static final class stat_info extends MessageNano {
            private static volatile stat_info[] _emptyArray;

            public static stat_info[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new stat_info[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public int device;

            public int stat;

            public stat_info() {
                clear();
            }

            public stat_info clear() {
                device = 0;
                stat = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Both fields are written even at zero. Each costs two bytes for values 0 to 3:
                // one tag byte and one varint byte.
                output.writeInt32(1, device);
                output.writeInt32(2, stat);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, device);
                size += CodedOutputByteBufferNano.computeInt32Size(2, stat);
                return size;
            }

            @Override
            public stat_info mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // 8 is field 1, wire type 0 (varint).
                        case 8: {
                            int value = input.readInt32();
                            // Only 0, 1 and 2 are accepted. Any other number is read and dropped,
                            // so device keeps its earlier value rather than taking one out of
                            // range.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    device = value;
                                    break;
                            }
                            break;
                        }
                        // 16 is field 2, wire type 0.
                        case 16: {
                            int value = input.readInt32();
                            // Only 0 to 3 are accepted. Any other number is consumed and ignored,
                            // leaving stat unchanged.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    stat = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static stat_info parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new stat_info(), data);
            }

            public static stat_info parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new stat_info().mergeFrom(input);
            }
        }

        public static final class csr_node extends MessageNano {
            private static volatile csr_node[] _emptyArray;

            public static csr_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new csr_node[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public CgTypes.User user;

            public int device;

            public int stat;

            public byte[][] sessionid;

            public int eid;

            private byte[] info_;

            public byte[] getInfo() {
                return info_;
            }

            public csr_node setInfo(byte[] info) {
                if (info == null) {
                    throw new NullPointerException();
                }
                this.info_ = info;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasInfo() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public csr_node clearInfo() {
                info_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public byte[] nickname;

            public stat_info[] statinfo;

            /**
             * Only bit 0x1 is used, for info. nickname has no presence bit and is always written.
             */
            private int bitField0_;

            public csr_node() {
                clear();
            }

            public csr_node clear() {
                bitField0_ = 0;
                user = null;
                device = 0;
                stat = 0;
                sessionid = WireFormatNano.EMPTY_BYTES_ARRAY;
                eid = 0;
                info_ = WireFormatNano.EMPTY_BYTES;
                nickname = WireFormatNano.EMPTY_BYTES;
                statinfo = stat_info.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (user != null) {
                    output.writeMessage(1, user);
                }
                output.writeInt32(2, device);
                output.writeInt32(3, stat);
                // Each non-null id is written as its own field-4 entry in array order; null
                // entries are dropped.
                if (sessionid != null && sessionid.length > 0) {
                    for (int i = 0; i < sessionid.length; i++) {
                        byte[] element = sessionid[i];
                        if (element != null) {
                            output.writeBytes(4, element);
                        }
                    }
                }
                // eid is always written as fixed32: 5 bytes including the tag.
                output.writeFixed32(5, eid);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeBytes(6, info_);
                }
                // nickname is written even when empty, as a tag plus a zero length: two bytes.
                output.writeBytes(7, nickname);
                if (statinfo != null && statinfo.length > 0) {
                    for (int i = 0; i < statinfo.length; i++) {
                        stat_info element = statinfo[i];
                        if (element != null) {
                            output.writeMessage(8, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (user != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, user);
                }
                size += CodedOutputByteBufferNano.computeInt32Size(2, device);
                size += CodedOutputByteBufferNano.computeInt32Size(3, stat);
                if (sessionid != null && sessionid.length > 0) {
                    int dataSize = 0;
                    int dataCount = 0;
                    for (int i = 0; i < sessionid.length; i++) {
                        byte[] element = sessionid[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Each sessionid element has a one-byte tag, because 34 is below 128 and fits
                    // in a single varint byte. Example: ids of 3 and 5 bytes give dataSize
                    // (1+3)+(1+5)=10, plus 2 tag bytes, 12 in all.
                    size += 1 * dataCount;
                }
                size += CodedOutputByteBufferNano.computeFixed32Size(5, eid);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(6, info_);
                }
                size += CodedOutputByteBufferNano.computeBytesSize(7, nickname);
                if (statinfo != null && statinfo.length > 0) {
                    for (int i = 0; i < statinfo.length; i++) {
                        stat_info element = statinfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public csr_node mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            if (user == null) {
                                user = new CgTypes.User();
                            }
                            input.readMessage(user);
                            break;
                        }
                        // 16 is field 2, wire type 0 (varint).
                        case 16: {
                            int value = input.readInt32();
                            // Same filter as stat_info: only device values 0, 1 and 2 are kept.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    device = value;
                                    break;
                            }
                            break;
                        }
                        // 24 is field 3, wire type 0.
                        case 24: {
                            int value = input.readInt32();
                            // Only stat values 0 to 3 are kept; others are skipped without error.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    stat = value;
                                    break;
                            }
                            break;
                        }
                        case 34: {
                            // Same run-based growth as the message arrays, but each element is raw
                            // bytes. 34 is field 4, wire type 2.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            int i = sessionid == null ? 0 : sessionid.length;
                            byte[][] newArray = new byte[i + arrayLength][];
                            if (i != 0) {
                                System.arraycopy(sessionid, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readBytes();
                                input.readTag();
                            }
                            newArray[i] = input.readBytes();
                            sessionid = newArray;
                            break;
                        }
                        // 45 is field 5, wire type 5 (5 << 3 | 5).
                        case 45: {
                            eid = input.readFixed32();
                            break;
                        }
                        // 50 is field 6, wire type 2. It sets the info bit so an empty value still
                        // counts as present.
                        case 50: {
                            info_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // 58 is field 7. Having no bit, an empty nickname read here looks the same
                        // as one never sent.
                        case 58: {
                            nickname = input.readBytes();
                            break;
                        }
                        case 66: {
                            // Same run-based growth. 66 is field 8, wire type 2 (8 << 3 | 2).
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                            int i = statinfo == null ? 0 : statinfo.length;
                            stat_info[] newArray = new stat_info[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(statinfo, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new stat_info();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new stat_info();
                            input.readMessage(newArray[i]);
                            statinfo = newArray;
                            break;
                        }
                    }
                }
            }

            public static csr_node parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new csr_node(), data);
            }

            public static csr_node parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new csr_node().mergeFrom(input);
            }
        }
    }

}
