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
    public static final class agt_getfriend extends MessageNano {
        private static volatile agt_getfriend[] _emptyArray;
        public CgTypes.User user;
        public int eid;

        public static agt_getfriend[] emptyArray() {
            // Double-checked lazy creation. The field is volatile so that other threads see the
            // fully built zero-length array. All callers share the same instance.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getfriend[0];
                    }
                }
            }
            return _emptyArray;
        }

        public agt_getfriend() {
            clear();
        }

        public agt_getfriend clear() {
            user = null;
            eid = 0;
            // -1 marks the cached serialized size as stale so it is recomputed on next use.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (user != null) {
                output.writeMessage(1, user);
            }
            // eid is always written, even when 0, costing a fixed 5 bytes (1 tag + 4 value).
            output.writeFixed32(2, eid);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must add up exactly the fields writeTo emits, under the same conditions. A mismatch
            // corrupts any enclosing message that relies on this length.
            int size = super.computeSerializedSize();
            if (user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, user);
            }
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(2, eid);
            return size;
        }

        @Override
        public agt_getfriend mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag = field number * 8 + wire type. 10 is field 1 length-delimited (user), and
                // 21 is field 2 fixed32 (eid).
                switch (tag) {
                    // A zero tag means the input is exhausted, so parsing ends normally here.
                    case 0:
                        return this;
                    case 10: {
                        // An existing user is merged into, not replaced, so fields set earlier
                        // survive unless the incoming data overrides them.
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
                    default: {
                        // Skips fields this message does not know. A false return means an
                        // end-group tag was reached, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array as one message. Malformed input raises
         * InvalidProtocolBufferNanoException rather than returning a partial result.
         */
        public static agt_getfriend parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_getfriend(), data);
        }

        public static agt_getfriend parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            // Reads until the stream's current end or limit. A caller embedding this in a larger
            // stream must set that limit first.
            return new agt_getfriend().mergeFrom(input);
        }
    }

    public static final class agt_getfriend_ack extends MessageNano {
        private static volatile agt_getfriend_ack[] _emptyArray;
        public int result;
        public friend_node[] friendlist;

        public static agt_getfriend_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getfriend_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        public agt_getfriend_ack() {
            clear();
        }

        public agt_getfriend_ack clear() {
            result = 0;
            // Starts from the shared zero-length array, not null. The null checks in writeTo only
            // matter if a caller assigns null.
            friendlist = friend_node.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Written even when 0, so every encoded message carries this field: 1 tag byte + 4
            // bytes = 5 bytes.
            output.writeFixed32(1, result);
            // Null slots in the array are skipped. computeSerializedSize must skip exactly the
            // same slots or the cached size will not match the bytes written.
            if (friendlist != null && friendlist.length > 0) {
                for (int i = 0; i < friendlist.length; i++) {
                    friend_node element = friendlist[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(1, result);
            if (friendlist != null && friendlist.length > 0) {
                for (int i = 0; i < friendlist.length; i++) {
                    friend_node element = friendlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public agt_getfriend_ack mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 13 is field 1 fixed32 (result); 18 is field 2 length-delimited (one friend_node
                // each).
                switch (tag) {
                    case 0:
                        return this;
                    case 13: {
                        result = input.readFixed32();
                        break;
                    }
                    case 18: {
                        // Counts how many field-2 entries sit back to back from the current
                        // position, including the one whose tag was just read, then rewinds. For
                        // example, three adjacent entries give 3, even if more field-2 entries
                        // appear later after some other field.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 18);
                        // New entries are appended after any already present rather than replacing
                        // them. A second run of field 2, after another field or from a later
                        // merge, therefore grows the list instead of resetting it.
                        int i = friendlist == null ? 0 : friendlist.length;
                        friend_node[] newArray =
                                new friend_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(friendlist, 0, newArray, 0, i);
                        }
                        // Reads the whole run of consecutive field-2 entries in one pass. Every
                        // entry but the last is followed by its next tag, which must be read here
                        // so the stream lines up with the next entry's body. The last entry is
                        // read without that so that the outer loop's readTag picks up whatever
                        // field follows the run.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new friend_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new friend_node();
                        input.readMessage(newArray[i]);
                        friendlist = newArray;
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static agt_getfriend_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_getfriend_ack(), data);
        }

        public static agt_getfriend_ack parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new agt_getfriend_ack().mergeFrom(input);
        }

        public static final class friend_node extends MessageNano {
            private static volatile friend_node[] _emptyArray;
            public CgTypes.User friend;
            public byte[] nickname;
            public int eid;
            public byte[] groupid;
            public int status;

            public static friend_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new friend_node[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public friend_node() {
                clear();
            }

            public friend_node clear() {
                friend = null;
                // Both byte fields start as shared empty arrays and are always written. With empty
                // values, each costs 2 bytes (tag + zero length).
                nickname = WireFormatNano.EMPTY_BYTES;
                eid = 0;
                groupid = WireFormatNano.EMPTY_BYTES;
                status = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (friend != null) {
                    output.writeMessage(1, friend);
                }
                // nickname is written unconditionally; a null value here is not guarded against by
                // this method.
                output.writeBytes(2, nickname);
                output.writeFixed32(3, eid);
                output.writeBytes(4, groupid);
                // Written as a varint, so a negative status would take 10 bytes. mergeFrom keeps
                // only 0 to 3, so any other value written here does not survive a round trip.
                output.writeInt32(5, status);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (friend != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, friend);
                }
                size += CodedOutputByteBufferNano
                        .computeBytesSize(2, nickname);
                size += CodedOutputByteBufferNano
                        .computeFixed32Size(3, eid);
                size += CodedOutputByteBufferNano
                        .computeBytesSize(4, groupid);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, status);
                return size;
            }

            @Override
            public friend_node mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // 10 = field 1 message, 18 = field 2 bytes, 29 = field 3 fixed32, 34 = field 4
                    // bytes, 40 = field 5 varint.
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            if (friend == null) {
                                friend = new CgTypes.User();
                            }
                            input.readMessage(friend);
                            break;
                        }
                        case 18: {
                            nickname = input.readBytes();
                            break;
                        }
                        case 29: {
                            eid = input.readFixed32();
                            break;
                        }
                        case 34: {
                            groupid = input.readBytes();
                            break;
                        }
                        case 40: {
                            int value = input.readInt32();
                            // Only values 0 to 3 are kept. Any other value is discarded without
                            // error, and status keeps whatever it held before, 0 after clear().
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    status = value;
                                    break;
                            }
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static friend_node parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new friend_node(), data);
            }

            public static friend_node parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new friend_node().mergeFrom(input);
            }
        }
    }

    public static final class agt_getvst extends MessageNano {
        private static volatile agt_getvst[] _emptyArray;
        public CgTypes.User user;
        public int eid;
        private byte[] token_;
        private int bitField0_;

        public static agt_getvst[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getvst[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] getToken() {
            return token_;
        }

        /**
         * Null is rejected so that a set has-bit always pairs with a real array; use clearToken to
         * unset.
         */
        public agt_getvst setToken(byte[] value) {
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

        /**
         * Resets both the value and the has-bit, so hasToken() becomes false and writeTo omits
         * field 3.
         */
        public agt_getvst clearToken() {
            token_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public agt_getvst() {
            clear();
        }

        /**
         * The has-bit must be cleared along with token_, otherwise an empty token would still be
         * serialized.
         */
        public agt_getvst clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            token_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (user != null) {
                output.writeMessage(1, user);
            }
            output.writeFixed32(2, eid);
            // Token is written only when explicitly set. An empty token that was set still goes
            // out (1 tag + 1 length byte = 2 bytes), while an unset one adds nothing.
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(3, token_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, user);
            }
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(2, eid);
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(3, token_);
            }
            return size;
        }

        @Override
        public agt_getvst mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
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
                        token_ = input.readBytes();
                        // Receiving field 3 marks the token as present, even if its payload is
                        // empty.
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static agt_getvst parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_getvst(), data);
        }

        public static agt_getvst parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new agt_getvst().mergeFrom(input);
        }
    }

    public static final class agt_getvst_ack extends MessageNano {
        private static volatile agt_getvst_ack[] _emptyArray;
        public int result;
        public vst_node[] vstlist;

        public static agt_getvst_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getvst_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        public agt_getvst_ack() {
            clear();
        }

        public agt_getvst_ack clear() {
            result = 0;
            vstlist = vst_node.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeFixed32(1, result);
            if (vstlist != null && vstlist.length > 0) {
                for (int i = 0; i < vstlist.length; i++) {
                    vst_node element = vstlist[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(1, result);
            if (vstlist != null && vstlist.length > 0) {
                for (int i = 0; i < vstlist.length; i++) {
                    vst_node element = vstlist[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        @Override
        public agt_getvst_ack mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 13: {
                        result = input.readFixed32();
                        break;
                    }
                    case 18: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 18);
                        // Appends to any existing vstlist entries; separate runs of tag 18
                        // accumulate in arrival order.
                        int i = vstlist == null ? 0 : vstlist.length;
                        vst_node[] newArray =
                                new vst_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(vstlist, 0, newArray, 0, i);
                        }
                        // Same run-reading scheme as friendlist: read the next tag between
                        // entries, but not after the last one, so the outer loop sees the
                        // following field.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new vst_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new vst_node();
                        input.readMessage(newArray[i]);
                        vstlist = newArray;
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static agt_getvst_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_getvst_ack(), data);
        }

        public static agt_getvst_ack parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new agt_getvst_ack().mergeFrom(input);
        }

        public static final class vst_node extends MessageNano {
            private static volatile vst_node[] _emptyArray;
            public CgTypes.User user;
            public int siteid;
            public int device;
            public int status;
            public int reason;
            public long entertime;
            public int enterip;

            public static vst_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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
                user = null;
                siteid = 0;
                device = 0;
                status = 0;
                reason = 0;
                entertime = 0L;
                enterip = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (user != null) {
                    output.writeMessage(1, user);
                }
                output.writeFixed32(2, siteid);
                // device and status are varints. For their accepted ranges each takes 2 bytes (tag
                // + one value byte).
                output.writeInt32(3, device);
                output.writeInt32(4, status);
                // Signed fixed-width encoding: always 4 bytes plus tag, so a negative reason costs
                // 5 bytes instead of the 11 a varint would take.
                output.writeSFixed32(5, reason);
                // Fixed 8-byte encoding: 9 bytes with the tag, whatever the value.
                output.writeFixed64(6, entertime);
                // enterip is a fixed 4-byte value, so it takes 5 bytes on the wire regardless of
                // magnitude.
                output.writeFixed32(7, enterip);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (user != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(1, user);
                }
                size += CodedOutputByteBufferNano
                        .computeFixed32Size(2, siteid);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, device);
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, status);
                size += CodedOutputByteBufferNano
                        .computeSFixed32Size(5, reason);
                size += CodedOutputByteBufferNano
                        .computeFixed64Size(6, entertime);
                size += CodedOutputByteBufferNano
                        .computeFixed32Size(7, enterip);
                return size;
            }

            @Override
            public vst_node mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // 24 and 32 are fields 3 and 4 as varints. 45 is field 5 as fixed32 (signed),
                    // 49 is field 6 as fixed64, and 61 is field 7 as fixed32.
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            if (user == null) {
                                user = new CgTypes.User();
                            }
                            input.readMessage(user);
                            break;
                        }
                        case 21: {
                            siteid = input.readFixed32();
                            break;
                        }
                        case 24: {
                            int value = input.readInt32();
                            // Only 0 and 1 are accepted for device. Other values are silently
                            // dropped and the previous value stays.
                            switch (value) {
                                case 0:
                                case 1:
                                    device = value;
                                    break;
                            }
                            break;
                        }
                        case 32: {
                            int value = input.readInt32();
                            // Accepts status 0 to 6. Anything outside that range is ignored, not
                            // stored.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    status = value;
                                    break;
                            }
                            break;
                        }
                        case 45: {
                            reason = input.readSFixed32();
                            break;
                        }
                        case 49: {
                            entertime = input.readFixed64();
                            break;
                        }
                        case 61: {
                            enterip = input.readFixed32();
                            break;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static vst_node parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new vst_node(), data);
            }

            public static vst_node parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new vst_node().mergeFrom(input);
            }
        }
    }

    public static final class agt_heartbeat extends MessageNano {
        private static volatile agt_heartbeat[] _emptyArray;
        public CgTypes.User user;
        public int eid;
        public int device;
        private byte[] token_;
        private int bitField0_;

        public static agt_heartbeat[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_heartbeat[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] getToken() {
            return token_;
        }

        public agt_heartbeat setToken(byte[] value) {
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

        public agt_heartbeat clearToken() {
            token_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public agt_heartbeat() {
            clear();
        }

        /**
         * Clears the has-bit first; afterwards token_ is empty and not present, so it will not be
         * serialized.
         */
        public agt_heartbeat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            device = 0;
            token_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (user != null) {
                output.writeMessage(1, user);
            }
            output.writeFixed32(2, eid);
            output.writeInt32(3, device);
            // Field 4 is emitted only when the has-bit is set, matching the condition in
            // computeSerializedSize.
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(4, token_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, user);
            }
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(2, eid);
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, device);
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(4, token_);
            }
            return size;
        }

        @Override
        public agt_heartbeat mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 24 is field 3 varint (device); 34 is field 4 length-delimited (token).
                switch (tag) {
                    case 0:
                        return this;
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
                    case 24: {
                        int value = input.readInt32();
                        // Accepts device 0 to 2 here, a wider range than vst_node allows for its
                        // own device field.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                device = value;
                                break;
                        }
                        break;
                    }
                    case 34: {
                        token_ = input.readBytes();
                        // Any received token, including a zero-length one, sets hasToken().
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static agt_heartbeat parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_heartbeat(), data);
        }

        public static agt_heartbeat parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new agt_heartbeat().mergeFrom(input);
        }
    }
}
