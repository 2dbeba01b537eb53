/*
 * Defines the request and reply messages for fetching offline messages, either as one list, as
 * per-sender or per-sid groups, or as counts, and encodes and decodes them with the protobuf nano
 * library. Each class keeps its scalar fields public and writes them on every encode. Nested user
 * objects and arrays are written only when present. Most classes also hold private optional fields
 * whose presence is tracked by bits in bitField0_ and changed through get/set/has/clear methods.
 * Encoding runs computeSerializedSize and then writeTo, which must agree field for field; decoding
 * runs a static parseFrom into mergeFrom, a loop that dispatches on each wire tag. User values
 * come from CgTypes and message bodies from SessBody.
 */
package com.baidu.protol.offline_protocol;

import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace for the message classes and constant groups below. Nested classes in
 * an interface are implicitly public and static, so callers create them without an enclosing
 * instance, for example new Offline.get_offline_list().
 */
public interface Offline {
    /**
     * Request message with fields numbered 1 to 9. The receiver and sender users are written only
     * when non-null, and eid, role and size are written on every encode. Four optional fields
     * follow: tab, starttime, endtime and type. Each has a presence bit, so an optional field set
     * to its default value is still sent, while one that was never set or was cleared is omitted.
     */
    public static final class get_offline_list
            extends MessageNano {

        /**
         * Marked volatile so that a thread reading it without holding the lock in emptyArray sees
         * the fully constructed array once another thread has assigned it.
         */
        private static volatile get_offline_list[] _emptyArray;

        /**
         * Returns one shared zero-length array, created lazily with double-checked locking. The
         * first null test avoids taking the lock after initialisation. The second test, inside the
         * lock, stops two threads that both saw null from each creating an array. The lock object
         * is InternalNano.LAZY_INIT_LOCK, shared across message classes. A zero-length array has
         * no elements to change, so every caller can share the one instance.
         */
        public static get_offline_list[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_offline_list[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Presence bits for the optional fields: 1 is tab, 2 is starttime, 4 is endtime and 8 is
         * type. writeTo and computeSerializedSize test these bits, not the values. For example,
         * setStarttime(0) sets bit 2 and still emits 9 bytes (a 1-byte tag plus 8 fixed bytes),
         * whereas a fresh message emits nothing for field 7.
         */
        private int bitField0_;
        /**
         * Null means absent, and writeTo then skips field 1. When mergeFrom sees field 1, it
         * creates the User on first sight and merges any later occurrence into that same object
         * instead of replacing it.
         */
        public CgTypes.User receiver;
        public CgTypes.User sender;
        /**
         * Encoded as fixed32, so it costs 5 bytes (tag plus 4) even when zero. A Java int holds
         * it, so a wire value above 2147483647 reads back as a negative number, for example
         * 4294967295 becomes -1.
         */
        public int eid;
        /**
         * Written as a varint int32 even when 0, which costs 2 bytes. On decode only 0 through 5
         * are kept. A negative value assigned directly is still written, and as a negative int32
         * it takes a 10-byte varint.
         */
        public int role;
        /**
         * A local variable named size in computeSerializedSize shadows this field. That method
         * must therefore refer to it as this.size, or it would add the running total to itself.
         */
        public int size;
        /**
         * Starts as WireFormatNano.EMPTY_BYTES rather than null, and setTab refuses null, so
         * getTab never returns null unless a subclass-free path assigns one directly.
         */
        private byte[] tab_;
        private long starttime_;
        private long endtime_;
        private int type_;

        /**
         * Returns the stored array itself, not a copy, so writing into the returned array changes
         * what the next writeTo emits. When tab is unset this returns an empty array, which looks
         * the same as an explicitly set empty value; hasTab is the only way to tell them apart.
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * The null check runs before the presence bit is set, so a rejected call throws
         * NullPointerException and leaves the message unchanged. The caller's array is kept by
         * reference, so later changes to it by the caller show up in the encoded output.
         */
        public get_offline_list setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        /**
         * Reports only the presence bit. After setTab(new byte[0]) this returns true and writeTo
         * emits field 6 as a tag plus a zero length, 2 bytes in all.
         */
        public boolean hasTab() {
            return ((bitField0_ & 1) != 0);
        }

        /**
         * Resets the value as well as the bit, so a later getTab returns an empty array instead of
         * the stale bytes. Returns this for chaining.
         */
        public get_offline_list clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~1);
            return this;
        }

        public long getStarttime() {
            return starttime_;
        }

        /**
         * Any long is accepted, including negative values, and bit 2 marks the field for output.
         * The value always takes 8 fixed bytes on the wire, whatever its size.
         */
        public get_offline_list setStarttime(long value) {
            bitField0_ |= 2;
            starttime_ = value;
            return this;
        }

        public boolean hasStarttime() {
            return ((bitField0_ & 2) != 0);
        }

        /**
         * Restores 0 and drops bit 2, so field 7 disappears from the next encode instead of being
         * sent as zero.
         */
        public get_offline_list clearStarttime() {
            starttime_ = 0L;
            bitField0_ = (bitField0_ & ~2);
            return this;
        }

        public long getEndtime() {
            return endtime_;
        }

        /**
         * Sets bit 4. No ordering against starttime is checked here, so the two bounds are stored
         * and sent independently.
         */
        public get_offline_list setEndtime(long value) {
            bitField0_ |= 4;
            endtime_ = value;
            return this;
        }

        public boolean hasEndtime() {
            return ((bitField0_ & 4) != 0);
        }

        /**
         * Restores 0 and drops bit 4, which removes field 8 from the encoding.
         */
        public get_offline_list clearEndtime() {
            endtime_ = 0L;
            bitField0_ = (bitField0_ & ~4);
            return this;
        }

        /**
         * Returns 0 both when type was never set and after setType(0); only hasType separates the
         * two cases.
         */
        public int getType() {
            return type_;
        }

        /**
         * Accepts any int and sets bit 8, but mergeFrom keeps only 0 or 1. A value such as 2 is
         * therefore written by this class but silently dropped when this class reads it back,
         * which leaves the reader's type at 0 with hasType false.
         */
        public get_offline_list setType(int value) {
            bitField0_ |= 8;
            type_ = value;
            return this;
        }

        public boolean hasType() {
            return ((bitField0_ & 8) != 0);
        }

        /**
         * Restores 0 and drops bit 8, so field 9 is no longer written.
         */
        public get_offline_list clearType() {
            type_ = 0;
            bitField0_ = (bitField0_ & ~8);
            return this;
        }

        /**
         * Delegates to clear so that the defaults are defined in one place for both new and reused
         * instances.
         */
        public get_offline_list() {
            clear();
        }

        /**
         * Resets every field and every presence bit and returns this. Calling it before mergeFrom
         * on a reused instance matters, because mergeFrom only overwrites or appends. Without this
         * call, the optional fields and users from the previous message would carry over.
         */
        public get_offline_list clear() {
            bitField0_ = 0;
            receiver = null;
            sender = null;
            eid = 0;
            role = 0;
            size = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            starttime_ = 0L;
            endtime_ = 0L;
            type_ = 0;
            // A value of -1 marks the serialized size that MessageNano caches as not yet known, so
            // the next size query recomputes it instead of returning a figure from before the
            // reset.
            cachedSize = -1;
            return this;
        }

        /**
         * Emits the fields in ascending field-number order, using the same conditions as
         * computeSerializedSize. writeMessage prefixes each nested User with that User's cached
         * size, so the sizes must be computed first. MessageNano.toByteArray does this by asking
         * for the serialized size before calling this method.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null users are skipped, so absence is expressed by leaving the field out rather than
            // by writing an empty message.
            if (this.receiver != null) {
                output.writeMessage(1, this.receiver);
            }
            if (this.sender != null) {
                output.writeMessage(2, this.sender);
            }
            // These three are written on every call whatever their values, which is why a default
            // message is not empty on the wire.
            output.writeFixed32(3, this.eid);
            output.writeInt32(4, this.role);
            output.writeFixed32(5, this.size);
            // Each optional field is gated on its presence bit, in the order tab, starttime,
            // endtime, type, matching bits 1, 2, 4 and 8.
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(6, this.tab_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeFixed64(7, this.starttime_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeFixed64(8, this.endtime_);
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeInt32(9, this.type_);
            }
            // Nothing is added by the base class here, because mergeFrom skips unknown fields
            // instead of storing them, so fields this class does not know are lost on a
            // decode-and-re-encode round trip.
            super.writeTo(output);
        }

        /**
         * Adds up the bytes writeTo will produce, under identical conditions. For a freshly
         * constructed message the sum is eid 5 + role 2 + size 5 = 12 bytes. Calling setStarttime
         * adds 9, giving 21. If a condition here drifts from writeTo, the length prefixes written
         * for nested messages no longer match their bodies.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class's contribution, which is 0 for a plain MessageNano, so
            // the total counts only the fields listed below.
            int size = super.computeSerializedSize();
            if (this.receiver != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.receiver);
            }
            if (this.sender != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.sender);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(3, this.eid);
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.role);
            // this.size is the message field; the bare name size is the running total declared
            // above.
            size += CodedOutputByteBufferNano.computeFixed32Size(5, this.size);
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.tab_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeFixed64Size(7, this.starttime_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeFixed64Size(8, this.endtime_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.type_);
            }
            return size;
        }

        /**
         * Reads tags until the input ends and merges them into this instance. Scalars take the
         * last value seen, nested users are merged into, and optional fields set their bits. A tag
         * is the field number shifted left by 3 ORed with the wire type, so each case pairs one
         * field with one wire type. A field that arrives with an unexpected wire type falls to
         * default and is skipped.
         */
        @Override
        public get_offline_list mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // A zero tag means the input or the current length limit is exhausted, which
                    // is the normal end of the message.
                    case 0:
                        return this;
                    // Unknown or mismatched fields are skipped and discarded. The library reports
                    // false for an end-group tag, which ends this message as well.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited nested
                    // message.
                    case 10: {
                        if (this.receiver == null) {
                            this.receiver = new CgTypes.User();
                        }
                        input.readMessage(this.receiver);
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2. Repeated sender entries merge into one
                    // User.
                    case 18: {
                        if (this.sender == null) {
                            this.sender = new CgTypes.User();
                        }
                        input.readMessage(this.sender);
                        break;
                    }
                    // Tag 29 is field 3 with wire type 5 (3 << 3 | 5), a 4-byte fixed value. If
                    // eid arrived as a varint instead, the tag would be 24, would not match here,
                    // and would be skipped as unknown.
                    case 29: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    // Tag 32 is field 4 as a varint. Only 0 through 5 are accepted; any other
                    // number, for example 7, is read and discarded, leaving role at its previous
                    // value.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.role = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Tag 45 is field 5 with wire type 5 (40 + 5).
                    case 45: {
                        this.size = input.readFixed32();
                        break;
                    }
                    // Tag 50 is field 6, length-delimited. Setting bit 1 here makes a decoded tab
                    // re-encode, even when its length is zero.
                    case 50: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                    // Tag 57 is field 7 with wire type 1 (56 + 1), an 8-byte fixed value; the same
                    // holds for tag 65 as field 8.
                    case 57: {
                        this.starttime_ = input.readFixed64();
                        bitField0_ |= 2;
                        break;
                    }
                    case 65: {
                        this.endtime_ = input.readFixed64();
                        bitField0_ |= 4;
                        break;
                    }
                    // Tag 72 is field 9 as a varint. Only 0 and 1 are stored, and the presence bit
                    // is set only then, so an out-of-range value leaves both type and hasType
                    // unchanged.
                    case 72: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.type_ = value;
                                bitField0_ |= 8;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }

            }
        }

        /**
         * Decodes a whole byte array into a new message. MessageNano.mergeFrom wraps the bytes,
         * runs mergeFrom and reports truncated or malformed input as
         * InvalidProtocolBufferNanoException. The result has no link to the array, apart from byte
         * fields the library may hand out from it.
         */
        public static get_offline_list parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return (get_offline_list) MessageNano.mergeFrom(new get_offline_list(), data);
        }

        /**
         * Decodes from an existing stream into a fresh instance. It stops at the stream's end, at
         * its current limit or at an end-group tag, and passes IOException through.
         */
        public static get_offline_list parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new get_offline_list().mergeFrom(input);
        }
    }


    /**
     * Reply to the list request. It carries a fixed32 result, a list of SessBody.MsgBody entries,
     * a fixed32 more, an optional tab and a sender user. Only tab has a presence bit; the rest are
     * written unconditionally or, for the array and user, whenever they are non-null.
     */
    public static final class get_offline_list_ack
            extends MessageNano {

        /**
         * Backing slot for the shared zero-length reply array, published through the same
         * double-checked scheme used by every class here.
         */
        private static volatile get_offline_list_ack[] _emptyArray;

        /**
         * Gives callers that hold arrays of replies a shared empty value instead of allocating a
         * new zero-length array each time.
         */
        public static get_offline_list_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_offline_list_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Only bit 1 is used, for tab.
         */
        private int bitField0_;
        /**
         * Written as fixed32 on every encode, so even a 0 result costs 5 bytes.
         */
        public int result;
        /**
         * Reset to the shared empty array, not null, by clear. writeTo tolerates both a null array
         * and null elements, so a caller may set either without causing an exception at encode
         * time.
         */
        public SessBody.MsgBody[] msgs;
        public int more;
        private byte[] tab_;
        /**
         * Field 5. It is written after tab even though it is declared last, because writeTo
         * follows field numbers.
         */
        public CgTypes.User sender;

        public byte[] getTab() {
            return tab_;
        }

        /**
         * Same contract as the request's setTab: null is rejected before any state changes, and
         * the array is kept by reference.
         */
        public get_offline_list_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public boolean hasTab() {
            return ((bitField0_ & 1) != 0);
        }

        /**
         * Restores the empty array and drops bit 1, so field 4 is left out of the next encode.
         */
        public get_offline_list_ack clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~1);
            return this;
        }

        public get_offline_list_ack() {
            clear();
        }

        /**
         * Uses SessBody.MsgBody.emptyArray so that cleared replies share one empty array.
         * mergeFrom later replaces the array rather than writing into it, so the shared instance
         * is never modified.
         */
        public get_offline_list_ack clear() {
            bitField0_ = 0;
            result = 0;
            msgs = SessBody.MsgBody.emptyArray();
            more = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            sender = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes result, each non-null msgs entry as its own field-2 record, then more, tab when
         * bit 1 is set, and sender when non-null. Null entries are skipped. For example, {a, null,
         * b} produces two field-2 records, and a reader rebuilds an array of length 2.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeFixed32(1, this.result);
            if (this.msgs != null && this.msgs.length > 0) {
                for (int i = 0; i < this.msgs.length; i++) {
                    SessBody.MsgBody element = this.msgs[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            output.writeFixed32(3, this.more);
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(4, this.tab_);
            }
            if (this.sender != null) {
                output.writeMessage(5, this.sender);
            }
            super.writeTo(output);
        }

        /**
         * Follows writeTo entry by entry. An empty reply adds result 5 + more 5 = 10 bytes; each
         * message adds its tag, its length varint and its body.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, this.result);
            if (this.msgs != null && this.msgs.length > 0) {
                for (int i = 0; i < this.msgs.length; i++) {
                    SessBody.MsgBody element = this.msgs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(3, this.more);
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.tab_);
            }
            if (this.sender != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.sender);
            }
            return size;
        }

        /**
         * Merges a reply, appending any list entries to those already held, so decoding twice into
         * one instance without clear accumulates messages.
         */
        @Override
        public get_offline_list_ack mergeFrom(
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
                    // Tag 13 is field 1 with wire type 5 (8 + 5).
                    case 13: {
                        this.result = input.readFixed32();
                        break;
                    }
                    // Tag 18 is field 2. All consecutive field-2 records are read in one batch, so
                    // the array grows once per run instead of once per entry.
                    case 18: {
                        // The library counts the entry whose tag was just read plus every
                        // immediately following entry with tag 18, then rewinds to where it
                        // started, so the result is at least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Existing entries are kept and new ones are placed after them. For
                        // example, holding 2 messages and seeing a run of 3 gives an array of 5
                        // with new entries at indexes 2, 3 and 4.
                        int i = this.msgs == null ? 0 : this.msgs.length;
                        SessBody.MsgBody[] newArray = new SessBody.MsgBody[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.msgs, 0, newArray, 0, i);
                        }
                        // Every entry except the last is followed by another tag 18, already
                        // counted above, so readTag consumes that tag before the next element is
                        // read. In the example, indexes 2 and 3 are read here.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SessBody.MsgBody();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last entry of the run is read without consuming a tag afterwards, so
                        // the outer loop's readTag sees whatever field follows the run.
                        newArray[i] = new SessBody.MsgBody();
                        input.readMessage(newArray[i]);
                        // Replaces the array reference only after every element has been read. If
                        // a read throws partway, this field still holds the old array.
                        this.msgs = newArray;
                        break;
                    }
                    case 29: {
                        this.more = input.readFixed32();
                        break;
                    }
                    // Tag 34 is field 4, length-delimited, and sets the tab presence bit.
                    case 34: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                    // Tag 42 is field 5, length-delimited (40 + 2). The sender user is created on
                    // first sight and merged into afterwards.
                    case 42: {
                        if (this.sender == null) {
                            this.sender = new CgTypes.User();
                        }
                        input.readMessage(this.sender);
                        break;
                    }
                }

            }
        }

        /**
         * Decodes a complete reply from bytes, raising InvalidProtocolBufferNanoException for
         * malformed or truncated input.
         */
        public static get_offline_list_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return (get_offline_list_ack) MessageNano.mergeFrom(new get_offline_list_ack(), data);
        }

        /**
         * Decodes a reply from a stream positioned at its first tag.
         */
        public static get_offline_list_ack parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new get_offline_list_ack().mergeFrom(input);
        }
    }


    /**
     * Reply to the count request. It carries a fixed32 result, CountBody entries (field 2), an
     * optional tab (field 3), SidCountBody entries (field 4) and an optional type (field 5). Its
     * optional type defaults to 1 rather than 0, unlike the type in get_offline_list.
     */
    public static final class get_offline_count_ack
            extends MessageNano {

        /**
         * Backing slot for this class's shared empty array, published with a volatile write under
         * InternalNano.LAZY_INIT_LOCK.
         */
        private static volatile get_offline_count_ack[] _emptyArray;

        /**
         * Returns the shared empty array of count replies, creating it once under the shared lock.
         */
        public static get_offline_count_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_offline_count_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Bit 1 marks tab and bit 2 marks type.
         */
        private int bitField0_;
        public int result;
        /**
         * Repeated field 2, one CountBody per record. Reset to a shared empty array by clear.
         */
        public CountBody[] item;
        private byte[] tab_;
        /**
         * The default is 1, set in both clear and clearType. 1 equals the value of
         * GetCountType.USER.
         */
        private int type_;
        /**
         * Repeated field 4. It is written after tab because fields go out in number order, not
         * declaration order.
         */
        public SidCountBody[] sidItem;

        /**
         * Returns the stored array directly; an unset tab also reads as empty, so use hasTab to
         * tell them apart.
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * Rejects null with NullPointerException before touching the bit, so a failed call changes
         * nothing.
         */
        public get_offline_count_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public boolean hasTab() {
            return ((bitField0_ & 1) != 0);
        }

        public get_offline_count_ack clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~1);
            return this;
        }

        /**
         * Returns 1 when type was never set, not 0, because clear stores 1.
         */
        public int getType() {
            return type_;
        }

        /**
         * Any int is stored and written, but mergeFrom keeps only 0 or 1, so other values do not
         * survive a round trip through this class.
         */
        public get_offline_count_ack setType(int value) {
            bitField0_ |= 2;
            type_ = value;
            return this;
        }

        public boolean hasType() {
            return ((bitField0_ & 2) != 0);
        }

        /**
         * Restores the default of 1, not 0, and drops bit 2, so getType after clearing still
         * returns 1 while hasType turns false.
         */
        public get_offline_count_ack clearType() {
            type_ = 1;
            bitField0_ = (bitField0_ & ~2);
            return this;
        }

        public get_offline_count_ack() {
            clear();
        }

        /**
         * Resets both arrays to their shared empty instances and type_ to 1. This keeps a reused
         * instance from appending new entries to old ones during mergeFrom.
         */
        public get_offline_count_ack clear() {
            bitField0_ = 0;
            result = 0;
            item = CountBody.emptyArray();
            tab_ = WireFormatNano.EMPTY_BYTES;
            sidItem = SidCountBody.emptyArray();
            type_ = 1;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes result, the non-null item entries, tab when bit 1 is set, the non-null sidItem
         * entries, then type when bit 2 is set. This is strict field-number order, which is why
         * tab sits between the two arrays.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeFixed32(1, this.result);
            if (this.item != null && this.item.length > 0) {
                for (int i = 0; i < this.item.length; i++) {
                    CountBody element = this.item[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(3, this.tab_);
            }
            if (this.sidItem != null && this.sidItem.length > 0) {
                for (int i = 0; i < this.sidItem.length; i++) {
                    SidCountBody element = this.sidItem[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeInt32(5, this.type_);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition by condition. An empty reply counts only result, 5 bytes.
         * Setting type to 0 adds a 1-byte tag and a 1-byte varint, giving 7.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, this.result);
            if (this.item != null && this.item.length > 0) {
                for (int i = 0; i < this.item.length; i++) {
                    CountBody element = this.item[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, this.tab_);
            }
            if (this.sidItem != null && this.sidItem.length > 0) {
                for (int i = 0; i < this.sidItem.length; i++) {
                    SidCountBody element = this.sidItem[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if ((this.bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type_);
            }
            return size;
        }

        /**
         * Merges a count reply. Both repeated fields append through the same batch-read pattern,
         * and type passes through the same 0-or-1 filter as the request.
         */
        @Override
        public get_offline_count_ack mergeFrom(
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
                    // Tag 13 is field 1 with wire type 5.
                    case 13: {
                        this.result = input.readFixed32();
                        break;
                    }
                    // Tag 18 is field 2. The run of consecutive item records is counted, the array
                    // is grown once, and each record fills one new CountBody.
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.item == null ? 0 : this.item.length;
                        CountBody[] newArray = new CountBody[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.item, 0, newArray, 0, i);
                        }
                        // Consumes the already-counted tag between entries. The final entry below
                        // is read without consuming a tag, so the outer loop resumes at the next
                        // field.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CountBody();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new CountBody();
                        input.readMessage(newArray[i]);
                        this.item = newArray;
                        break;
                    }
                    // Tag 26 is field 3, length-delimited (24 + 2), and sets bit 1.
                    case 26: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                    // Tag 34 is field 4. It uses the same batching as items, appending after any
                    // sidItem entries already held.
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.sidItem == null ? 0 : this.sidItem.length;
                        SidCountBody[] newArray = new SidCountBody[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.sidItem, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SidCountBody();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SidCountBody();
                        input.readMessage(newArray[i]);
                        this.sidItem = newArray;
                        break;
                    }
                    // Tag 40 is field 5 as a varint. An incoming 0 stores 0 and sets bit 2. An
                    // incoming 3 is discarded, leaving type at its default of 1 with hasType
                    // false.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.type_ = value;
                                bitField0_ |= 2;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }

            }
        }

        /**
         * Decodes a complete count reply from bytes.
         */
        public static get_offline_count_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return (get_offline_count_ack) MessageNano.mergeFrom(new get_offline_count_ack(), data);
        }

        /**
         * Decodes a count reply from a stream.
         */
        public static get_offline_count_ack parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new get_offline_count_ack().mergeFrom(input);
        }


        /**
         * One count entry: an optional sender user (field 1), a fixed32 count (field 2) and an
         * optional role (field 3) with a presence bit. Unlike the public role in the requests,
         * this role is sent only when it has been set.
         */
        public static final class CountBody
                extends MessageNano {

            /**
             * Backing slot for the shared empty CountBody array used by
             * get_offline_count_ack.clear.
             */
            private static volatile CountBody[] _emptyArray;

            /**
             * Returns the shared empty array that get_offline_count_ack.clear stores in item,
             * created once under the shared lock.
             */
            public static CountBody[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new CountBody[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Only bit 1 is used, marking role.
             */
            private int bitField0_;
            public CgTypes.User sender;
            /**
             * Written as fixed32 on every encode; values above 2147483647 on the wire read back
             * negative.
             */
            public int count;
            private int role_;

            /**
             * Returns 0 both when role is unset and when it was set to 0; hasRole tells them
             * apart.
             */
            public int getRole() {
                return role_;
            }

            /**
             * Stores any int and sets bit 1. mergeFrom keeps only 0 through 5, so for example
             * setRole(9) is sent but discarded by this class when it reads the entry back.
             */
            public CountBody setRole(int value) {
                bitField0_ |= 1;
                role_ = value;
                return this;
            }

            public boolean hasRole() {
                return ((bitField0_ & 1) != 0);
            }

            /**
             * Restores 0 and drops bit 1, removing field 3 from the output.
             */
            public CountBody clearRole() {
                role_ = 0;
                bitField0_ = (bitField0_ & ~1);
                return this;
            }

            public CountBody() {
                clear();
            }

            /**
             * Returns this entry to an absent sender, a zero count and an unset role.
             */
            public CountBody clear() {
                bitField0_ = 0;
                sender = null;
                count = 0;
                role_ = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes sender when non-null, count always, and role only when bit 1 is set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.sender != null) {
                    output.writeMessage(1, this.sender);
                }
                output.writeFixed32(2, this.count);
                if ((this.bitField0_ & 1) != 0) {
                    output.writeInt32(3, this.role_);
                }
                super.writeTo(output);
            }

            /**
             * A default entry counts only the fixed32 count, 5 bytes. A set role of 2 adds 2 more
             * bytes, giving 7.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.sender != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.sender);
                }
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.count);
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.role_);
                }
                return size;
            }

            /**
             * Merges one entry from inside the enclosing reply's length limit. The zero tag at
             * that limit ends the loop.
             */
            @Override
            public CountBody mergeFrom(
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
                        // Tag 10 is field 1, the sender user, created on first sight.
                        case 10: {
                            if (this.sender == null) {
                                this.sender = new CgTypes.User();
                            }
                            input.readMessage(this.sender);
                            break;
                        }
                        // Tag 21 is field 2 with wire type 5 (16 + 5).
                        case 21: {
                            this.count = input.readFixed32();
                            break;
                        }
                        // Tag 24 is field 3 as a varint. Values 0 through 5 set role_ and its bit;
                        // others are discarded.
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.role_ = value;
                                    bitField0_ |= 1;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    }

                }
            }

            /**
             * Decodes a standalone count entry from bytes.
             */
            public static CountBody parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return (CountBody) MessageNano.mergeFrom(new CountBody(), data);
            }

            /**
             * Decodes a count entry from a stream.
             */
            public static CountBody parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new CountBody().mergeFrom(input);
            }
        }


        /**
         * A sid-keyed count entry with just two fields, both written on every encode, so it has no
         * presence bits.
         */
        public static final class SidCountBody
                extends MessageNano {

            /**
             * Backing slot for the shared empty SidCountBody array.
             */
            private static volatile SidCountBody[] _emptyArray;

            /**
             * Returns the shared empty array that get_offline_count_ack.clear stores in sidItem.
             */
            public static SidCountBody[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new SidCountBody[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, written even when empty. An empty value costs 2 bytes: the tag and a zero
             * length.
             */
            public byte[] sid;
            public int count;

            public SidCountBody() {
                clear();
            }

            /**
             * Sets sid to the empty byte array rather than null, so a fresh entry encodes as an
             * empty field 1.
             */
            public SidCountBody clear() {
                sid = WireFormatNano.EMPTY_BYTES;
                count = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes sid, then count, unconditionally.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeBytes(1, this.sid);
                output.writeFixed32(2, this.count);
                super.writeTo(output);
            }

            /**
             * A fresh entry sizes to 2 for the empty sid plus 5 for the count, 7 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.sid);
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.count);
                return size;
            }

            /**
             * Merges one entry; repeated occurrences of a field simply overwrite it.
             */
            @Override
            public SidCountBody mergeFrom(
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
                        // Tag 10 is field 1, length-delimited bytes.
                        case 10: {
                            this.sid = input.readBytes();
                            break;
                        }
                        // Tag 21 is field 2, fixed32.
                        case 21: {
                            this.count = input.readFixed32();
                            break;
                        }
                    }

                }
            }

            /**
             * Decodes a standalone sid count entry from bytes.
             */
            public static SidCountBody parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return (SidCountBody) MessageNano.mergeFrom(new SidCountBody(), data);
            }

            /**
             * Decodes a sid count entry from a stream.
             */
            public static SidCountBody parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new SidCountBody().mergeFrom(input);
            }
        }
    }


    /**
     * Count request with an optional user (field 1), fixed32 eid (field 2), role (field 3),
     * optional tab (field 4) and optional type (field 5). Its field numbers differ from those in
     * get_offline_list, so eid is tag 21 here and tag 29 there.
     */
    public static final class get_offline_count
            extends MessageNano {

        /**
         * Backing slot for the shared empty request array.
         */
        private static volatile get_offline_count[] _emptyArray;

        /**
         * Returns the shared empty array of count requests, created once under the shared lock.
         */
        public static get_offline_count[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_offline_count[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Bit 1 marks tab and bit 2 marks type.
         */
        private int bitField0_;
        /**
         * Field 1. Null means absent; a decoded user is created on first sight and merged into
         * afterwards.
         */
        public CgTypes.User user;
        /**
         * Field 2, fixed32, always written, so it costs 5 bytes even at 0.
         */
        public int eid;
        /**
         * Field 3, varint, always written; decoding keeps only 0 through 5.
         */
        public int role;
        private byte[] tab_;
        /**
         * Defaults to 1 in clear and clearType, matching the count reply.
         */
        private int type_;

        /**
         * Returns the stored array itself; use hasTab to tell unset from an explicitly empty
         * value.
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * Null is rejected before the bit is set; the array is stored by reference.
         */
        public get_offline_count setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public boolean hasTab() {
            return ((bitField0_ & 1) != 0);
        }

        public get_offline_count clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~1);
            return this;
        }

        /**
         * Reads 1 when unset, because of the clear default.
         */
        public int getType() {
            return type_;
        }


        /**
         * Any int is stored and sent, but this class's mergeFrom keeps only 0 or 1.
         */
        public get_offline_count setType(int value) {
            bitField0_ |= 2;
            type_ = value;
            return this;
        }

        public boolean hasType() {
            return ((bitField0_ & 2) != 0);
        }

        /**
         * Resets to 1 and drops bit 2, so the field is omitted while getType still returns 1.
         */
        public get_offline_count clearType() {
            type_ = 1;
            bitField0_ = (bitField0_ & ~2);
            return this;
        }

        public get_offline_count() {
            clear();
        }

        /**
         * Resets the request to an absent user, zero eid and role, an empty unset tab and type 1
         * unset.
         */
        public get_offline_count clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            role = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            type_ = 1;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes user when non-null, eid and role always, then tab and type only when their bits
         * are set.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, this.eid);
            output.writeInt32(3, this.role);
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(4, this.tab_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeInt32(5, this.type_);
            }
            super.writeTo(output);
        }

        /**
         * A fresh request sizes to eid 5 + role 2 = 7 bytes. Setting tab to 3 bytes adds 1 + 1 + 3
         * = 5, giving 12.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(2, this.eid);
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.role);
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.tab_);
            }
            if ((this.bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type_);
            }
            return size;
        }

        /**
         * Merges a count request from the input until tag 0 or an end-group tag.
         */
        @Override
        public get_offline_count mergeFrom(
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
                    // Tag 10 is field 1, the user, merged into any existing user.
                    case 10: {
                        if (this.user == null) {
                            this.user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    // Tag 21 is field 2 with wire type 5.
                    case 21: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    // Tag 24 is field 3 as a varint. Out-of-range roles are read and discarded,
                    // and the current value is kept.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.role = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Tag 34 is field 4, length-delimited, and sets bit 1.
                    case 34: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                    // Tag 40 is field 5 as a varint. Only 0 or 1 is stored, and only then is bit 2
                    // set.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.type_ = value;
                                bitField0_ |= 2;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }

            }
        }

        /**
         * Decodes a complete count request from bytes.
         */
        public static get_offline_count parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return (get_offline_count) MessageNano.mergeFrom(new get_offline_count(), data);
        }

        /**
         * Decodes a count request from a stream.
         */
        public static get_offline_count parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new get_offline_count().mergeFrom(input);
        }
    }

    /**
     * Request that asks for messages grouped by sender entries and by sid entries. It has an
     * optional receiver (field 1), repeated nested sender records (field 2), repeated nested sid
     * records (field 3), fixed32 eid (field 4), role (field 5) and an optional tab (field 6).
     */
    public static final class get_offline_list_by_sid
            extends MessageNano {

        /**
         * Backing slot for the shared empty array of these requests.
         */
        private static volatile get_offline_list_by_sid[] _emptyArray;

        /**
         * Returns the shared empty array of by-sid requests, created once under the shared lock.
         */
        public static get_offline_list_by_sid[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_offline_list_by_sid[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Only bit 1 is used, marking tab.
         */
        private int bitField0_;
        public CgTypes.User receiver;
        /**
         * Elements are the nested sender class declared below, not CgTypes.User. Each element
         * carries its own user, size, role and optional time range.
         */
        public sender[] senders;
        /**
         * Elements are the nested sid class declared below, each holding a sid byte string, a size
         * and optional times.
         */
        public sid[] sids;
        /**
         * Field 4, fixed32, always written.
         */
        public int eid;
        /**
         * Field 5, varint, always written; decoding keeps 0 through 5.
         */
        public int role;
        private byte[] tab_;

        /**
         * Returns the stored tab array directly; hasTab separates unset from empty.
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * Throws NullPointerException on null before changing any state.
         */
        public get_offline_list_by_sid setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public boolean hasTab() {
            return ((bitField0_ & 1) != 0);
        }

        public get_offline_list_by_sid clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~1);
            return this;
        }

        public get_offline_list_by_sid() {
            clear();
        }

        /**
         * Here sender and sid name the nested classes, because this class declares no fields with
         * those names. Both arrays are reset to shared empty instances, so a reused request does
         * not append to old entries.
         */
        public get_offline_list_by_sid clear() {
            bitField0_ = 0;
            receiver = null;
            senders = sender.emptyArray();
            sids = sid.emptyArray();
            eid = 0;
            role = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes receiver when non-null, every non-null sender entry as field 2, every non-null
         * sid entry as field 3, eid and role always, and tab when bit 1 is set.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.receiver != null) {
                output.writeMessage(1, this.receiver);
            }
            if (this.senders != null && this.senders.length > 0) {
                for (int i = 0; i < this.senders.length; i++) {
                    sender element = this.senders[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.sids != null && this.sids.length > 0) {
                for (int i = 0; i < this.sids.length; i++) {
                    sid element = this.sids[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            output.writeFixed32(4, this.eid);
            output.writeInt32(5, this.role);
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(6, this.tab_);
            }
            super.writeTo(output);
        }

        /**
         * A fresh request sizes to eid 5 + role 2 = 7 bytes. Each array element adds its tag, a
         * length varint and its own serialized size, which also refreshes that element's cached
         * size for writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.receiver != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.receiver);
            }
            if (this.senders != null && this.senders.length > 0) {
                for (int i = 0; i < this.senders.length; i++) {
                    sender element = this.senders[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.sids != null && this.sids.length > 0) {
                for (int i = 0; i < this.sids.length; i++) {
                    sid element = this.sids[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(4, this.eid);
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.role);
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, this.tab_);
            }
            return size;
        }

        /**
         * Merges a by-sid request. Both repeated fields append runs of consecutive records in
         * batches.
         */
        @Override
        public get_offline_list_by_sid mergeFrom(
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
                    // Tag 10 is field 1, the receiver, created on first sight.
                    case 10: {
                        if (this.receiver == null) {
                            this.receiver = new CgTypes.User();
                        }
                        input.readMessage(this.receiver);
                        break;
                    }
                    // Tag 18 is field 2. A run of consecutive sender records is counted, the array
                    // grows once, and the records fill new sender objects in order.
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.senders == null ? 0 : this.senders.length;
                        sender[] newArray = new sender[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.senders, 0, newArray, 0, i);
                        }
                        // The tag between entries is consumed here because it is already known to
                        // be 18; the last entry below leaves the next tag for the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new sender();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new sender();
                        input.readMessage(newArray[i]);
                        this.senders = newArray;
                        break;
                    }
                    // Tag 26 is field 3, length-delimited, and fills new sid objects the same way.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.sids == null ? 0 : this.sids.length;
                        sid[] newArray = new sid[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.sids, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new sid();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new sid();
                        input.readMessage(newArray[i]);
                        this.sids = newArray;
                        break;
                    }
                    // Tag 37 is field 4 with wire type 5 (32 + 5).
                    case 37: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    // Tag 40 is field 5 as a varint. Values 0 through 5 are kept, and others are
                    // discarded.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.role = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Tag 50 is field 6, length-delimited, and sets bit 1.
                    case 50: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }

            }
        }

        /**
         * Decodes a complete by-sid request from bytes.
         */
        public static get_offline_list_by_sid parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return (get_offline_list_by_sid) MessageNano.mergeFrom(new get_offline_list_by_sid(), data);
        }

        /**
         * Decodes a by-sid request from a stream.
         */
        public static get_offline_list_by_sid parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new get_offline_list_by_sid().mergeFrom(input);
        }


        /**
         * Entry of the request's sid list: bytes sid (field 1) and fixed32 size (field 2), both
         * always written, plus optional starttime (field 3) and endtime (field 4) with presence
         * bits 1 and 2. Inside this class the bare name sid in an expression is the byte field,
         * while new sid() and the return types name the class.
         */
        public static final class sid
                extends MessageNano {

            /**
             * Backing slot for the shared empty sid array used by the request's clear.
             */
            private static volatile sid[] _emptyArray;

            /**
             * Returns the shared empty array stored in get_offline_list_by_sid.sids by clear.
             */
            public static sid[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new sid[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Bit 1 marks starttime and bit 2 marks endtime.
             */
            private int bitField0_;
            /**
             * Field 1, written even when empty, which costs 2 bytes.
             */
            public byte[] sid;
            /**
             * Field 2, fixed32; the local size in computeSerializedSize shadows it, hence
             * this.size there.
             */
            public int size;
            private long starttime_;
            private long endtime_;

            public long getStarttime() {
                return starttime_;
            }

            /**
             * Sets bit 1, so the value is sent even when it is 0, at 9 bytes.
             */
            public sid setStarttime(long value) {
                bitField0_ |= 1;
                starttime_ = value;
                return this;
            }

            public boolean hasStarttime() {
                return ((bitField0_ & 1) != 0);
            }

            /**
             * Restores 0 and drops bit 1, removing field 3 from the output.
             */
            public sid clearStarttime() {
                starttime_ = 0L;
                bitField0_ = (bitField0_ & ~1);
                return this;
            }

            public long getEndtime() {
                return endtime_;
            }

            /**
             * Sets bit 2. It is not compared with starttime.
             */
            public sid setEndtime(long value) {
                bitField0_ |= 2;
                endtime_ = value;
                return this;
            }

            public boolean hasEndtime() {
                return ((bitField0_ & 2) != 0);
            }

            /**
             * Restores 0 and drops bit 2.
             */
            public sid clearEndtime() {
                endtime_ = 0L;
                bitField0_ = (bitField0_ & ~2);
                return this;
            }

            public sid() {
                clear();
            }

            /**
             * Resets the entry to an empty sid, zero size and both times unset.
             */
            public sid clear() {
                bitField0_ = 0;
                sid = WireFormatNano.EMPTY_BYTES;
                size = 0;
                starttime_ = 0L;
                endtime_ = 0L;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes sid and size always, then each time only when its bit is set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeBytes(1, this.sid);
                output.writeFixed32(2, this.size);
                if ((this.bitField0_ & 1) != 0) {
                    output.writeFixed64(3, this.starttime_);
                }
                if ((this.bitField0_ & 2) != 0) {
                    output.writeFixed64(4, this.endtime_);
                }
                super.writeTo(output);
            }

            /**
             * A fresh entry sizes to 2 for the empty sid plus 5 for size, 7 bytes. With both times
             * set, it adds 9 + 9 and reaches 25.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.sid);
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.size);
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed64Size(3, this.starttime_);
                }
                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed64Size(4, this.endtime_);
                }
                return size;
            }

            /**
             * Merges one sid entry within its length limit.
             */
            @Override
            public sid mergeFrom(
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
                        // Tag 10 is field 1, the sid bytes; a later occurrence replaces an earlier
                        // one.
                        case 10: {
                            this.sid = input.readBytes();
                            break;
                        }
                        // Tag 21 is field 2 with wire type 5.
                        case 21: {
                            this.size = input.readFixed32();
                            break;
                        }
                        // Tag 25 is field 3 with wire type 1 (24 + 1), an 8-byte value, and sets
                        // bit 1.
                        case 25: {
                            this.starttime_ = input.readFixed64();
                            bitField0_ |= 1;
                            break;
                        }
                        // Tag 33 is field 4 with wire type 1 and sets bit 2. In the sender class
                        // below, the same tag 33 means starttime, because each class has its own
                        // numbering.
                        case 33: {
                            this.endtime_ = input.readFixed64();
                            bitField0_ |= 2;
                            break;
                        }
                    }

                }
            }

            /**
             * Decodes a standalone sid entry from bytes.
             */
            public static sid parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return (sid) MessageNano.mergeFrom(new sid(), data);
            }

            /**
             * Decodes a sid entry from a stream.
             */
            public static sid parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new sid().mergeFrom(input);
            }
        }


        /**
         * Entry of the request's sender list. It has an optional user (field 1), fixed32 size
         * (field 2) and senderRole (field 3), both always written, and optional starttime, endtime
         * and type (fields 4 to 6) with presence bits 1, 2 and 4.
         */
        public static final class sender
                extends MessageNano {

            /**
             * Backing slot for the shared empty sender array used by the request's clear.
             */
            private static volatile sender[] _emptyArray;

            /**
             * Returns the shared empty array stored in get_offline_list_by_sid.senders by clear.
             */
            public static sender[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new sender[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Bit 1 is starttime, bit 2 is endtime and bit 4 is type.
             */
            private int bitField0_;
            /**
             * A CgTypes.User that shares its name with this class. Null means absent, and writeTo
             * skips it.
             */
            public CgTypes.User sender;
            /**
             * Field 2, fixed32; computeSerializedSize must use this.size because of its local
             * variable of the same name.
             */
            public int size;
            /**
             * Field 3, varint, always written; only 0 through 5 are kept on decode.
             */
            public int senderRole;
            private long starttime_;
            private long endtime_;
            /**
             * Defaults to 0 here, unlike the count messages, where type defaults to 1.
             */
            private int type_;

            public long getStarttime() {
                return starttime_;
            }

            /**
             * Sets bit 1, so starttime is sent even when 0.
             */
            public sender setStarttime(long value) {
                bitField0_ |= 1;
                starttime_ = value;
                return this;
            }

            public boolean hasStarttime() {
                return ((bitField0_ & 1) != 0);
            }

            /**
             * Restores 0 and drops bit 1.
             */
            public sender clearStarttime() {
                starttime_ = 0L;
                bitField0_ = (bitField0_ & ~1);
                return this;
            }

            public long getEndtime() {
                return endtime_;
            }

            /**
             * Sets bit 2, independent of starttime.
             */
            public sender setEndtime(long value) {
                bitField0_ |= 2;
                endtime_ = value;
                return this;
            }

            public boolean hasEndtime() {
                return ((bitField0_ & 2) != 0);
            }

            /**
             * Restores 0 and drops bit 2.
             */
            public sender clearEndtime() {
                endtime_ = 0L;
                bitField0_ = (bitField0_ & ~2);
                return this;
            }

            /**
             * Returns 0 both when type is unset and when it was set to 0; use hasType to tell them
             * apart.
             */
            public int getType() {
                return type_;
            }

            /**
             * Stores any int with bit 4, but mergeFrom keeps only 0 or 1.
             */
            public sender setType(int value) {
                bitField0_ |= 4;
                type_ = value;
                return this;
            }

            public boolean hasType() {
                return ((bitField0_ & 4) != 0);
            }

            /**
             * Restores 0 and drops bit 4, so field 6 is omitted.
             */
            public sender clearType() {
                type_ = 0;
                bitField0_ = (bitField0_ & ~4);
                return this;
            }

            public sender() {
                clear();
            }

            /**
             * Resets the entry to an absent user, zero size and role, and all three optional
             * fields unset.
             */
            public sender clear() {
                bitField0_ = 0;
                sender = null;
                size = 0;
                senderRole = 0;
                starttime_ = 0L;
                endtime_ = 0L;
                type_ = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the user when non-null, size and senderRole always, then starttime, endtime
             * and type in field order when their bits are set.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.sender != null) {
                    output.writeMessage(1, this.sender);
                }
                output.writeFixed32(2, this.size);
                output.writeInt32(3, this.senderRole);
                if ((this.bitField0_ & 1) != 0) {
                    output.writeFixed64(4, this.starttime_);
                }
                if ((this.bitField0_ & 2) != 0) {
                    output.writeFixed64(5, this.endtime_);
                }
                if ((this.bitField0_ & 4) != 0) {
                    output.writeInt32(6, this.type_);
                }
                super.writeTo(output);
            }

            /**
             * A fresh entry sizes to 5 for size plus 2 for senderRole, 7 bytes. Setting both times
             * and a type adds 9 + 9 + 2, giving 27.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.sender != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.sender);
                }
                size += CodedOutputByteBufferNano.computeFixed32Size(2, this.size);
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.senderRole);
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed64Size(4, this.starttime_);
                }
                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputByteBufferNano.computeFixed64Size(5, this.endtime_);
                }
                if ((this.bitField0_ & 4) != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, this.type_);
                }
                return size;
            }

            /**
             * Merges one sender entry within the length limit that the enclosing request's
             * readMessage sets.
             */
            @Override
            public sender mergeFrom(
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
                        // Tag 10 is field 1; the user is created on first sight and merged into
                        // afterwards.
                        case 10: {
                            if (this.sender == null) {
                                this.sender = new CgTypes.User();
                            }
                            input.readMessage(this.sender);
                            break;
                        }
                        // Tag 21 is field 2 with wire type 5.
                        case 21: {
                            this.size = input.readFixed32();
                            break;
                        }
                        // Tag 24 is field 3 as a varint. Values outside 0 through 5 are discarded.
                        case 24: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.senderRole = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // Tag 33 is field 4 with wire type 1, an 8-byte value, and sets bit 1.
                        case 33: {
                            this.starttime_ = input.readFixed64();
                            bitField0_ |= 1;
                            break;
                        }
                        // Tag 41 is field 5 with wire type 1 (40 + 1) and sets bit 2.
                        case 41: {
                            this.endtime_ = input.readFixed64();
                            bitField0_ |= 2;
                            break;
                        }
                        // Tag 48 is field 6 as a varint (48 + 0). Only 0 or 1 is stored, and only
                        // then is bit 4 set.
                        case 48: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                    this.type_ = value;
                                    bitField0_ |= 4;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    }

                }
            }

            /**
             * Decodes a standalone sender entry from bytes.
             */
            public static sender parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return (sender) MessageNano.mergeFrom(new sender(), data);
            }

            /**
             * Decodes a sender entry from a stream.
             */
            public static sender parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new sender().mergeFrom(input);
            }
        }
    }


    /**
     * Reply to the by-sid request. It carries a fixed32 result (field 1), sid_msg groups (field
     * 2), sender_msg groups (field 3) and an optional tab (field 4).
     */
    public static final class get_offline_list_by_sid_ack
            extends MessageNano {

        /**
         * Backing slot for the shared empty array of these replies.
         */
        private static volatile get_offline_list_by_sid_ack[] _emptyArray;

        /**
         * Returns the shared empty array of by-sid replies, created once under the shared lock.
         */
        public static get_offline_list_by_sid_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new get_offline_list_by_sid_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Only bit 1 is used, marking tab.
         */
        private int bitField0_;
        public int result;
        /**
         * One group per sid, each with its own message list and more value.
         */
        public sid_msg[] sidMsgs;
        /**
         * One group per sender user, each with its own message list, more value and role.
         */
        public sender_msg[] senderMsgs;
        private byte[] tab_;

        /**
         * Returns the stored array; an unset tab reads as empty too.
         */
        public byte[] getTab() {
            return tab_;
        }

        /**
         * Null is rejected before the bit is set, so a failed call leaves the reply unchanged.
         */
        public get_offline_list_by_sid_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public boolean hasTab() {
            return ((bitField0_ & 1) != 0);
        }

        public get_offline_list_by_sid_ack clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~1);
            return this;
        }

        public get_offline_list_by_sid_ack() {
            clear();
        }

        /**
         * Resets both group arrays to their shared empty instances, so a reused reply does not
         * append to old groups.
         */
        public get_offline_list_by_sid_ack clear() {
            bitField0_ = 0;
            result = 0;
            sidMsgs = sid_msg.emptyArray();
            senderMsgs = sender_msg.emptyArray();
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // result is written on every encode; the group arrays that follow skip null elements.
            output.writeFixed32(1, this.result);
            if (this.sidMsgs != null && this.sidMsgs.length > 0) {
                for (int i = 0; i < this.sidMsgs.length; i++) {
                    sid_msg element = this.sidMsgs[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.senderMsgs != null && this.senderMsgs.length > 0) {
                for (int i = 0; i < this.senderMsgs.length; i++) {
                    sender_msg element = this.senderMsgs[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(4, this.tab_);
            }
            super.writeTo(output);
        }

        /**
         * An empty reply sizes to result alone, 5 bytes. Each group adds its tag, a length varint
         * and its own size, which also refreshes that group's cached size before writeTo runs.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, this.result);
            if (this.sidMsgs != null && this.sidMsgs.length > 0) {
                for (int i = 0; i < this.sidMsgs.length; i++) {
                    sid_msg element = this.sidMsgs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.senderMsgs != null && this.senderMsgs.length > 0) {
                for (int i = 0; i < this.senderMsgs.length; i++) {
                    sender_msg element = this.senderMsgs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if ((this.bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, this.tab_);
            }
            return size;
        }

        /**
         * Merges a by-sid reply, appending runs of consecutive group records to any groups already
         * held.
         */
        @Override
        public get_offline_list_by_sid_ack mergeFrom(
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
                    // Tag 13 is field 1 with wire type 5.
                    case 13: {
                        this.result = input.readFixed32();
                        break;
                    }
                    // Tag 18 is field 2. A run of sid_msg records is counted, the array grows
                    // once, and the records are read in order.
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.sidMsgs == null ? 0 : this.sidMsgs.length;
                        sid_msg[] newArray = new sid_msg[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.sidMsgs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new sid_msg();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new sid_msg();
                        input.readMessage(newArray[i]);
                        this.sidMsgs = newArray;
                        break;
                    }
                    // Tag 26 is field 3. sender_msg records are batched the same way.
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.senderMsgs == null ? 0 : this.senderMsgs.length;
                        sender_msg[] newArray = new sender_msg[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.senderMsgs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new sender_msg();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new sender_msg();
                        input.readMessage(newArray[i]);
                        this.senderMsgs = newArray;
                        break;
                    }
                    // Tag 34 is field 4, length-delimited, and sets bit 1.
                    case 34: {
                        this.tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }

            }
        }

        /**
         * Decodes a complete by-sid reply from bytes.
         */
        public static get_offline_list_by_sid_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return (get_offline_list_by_sid_ack) MessageNano.mergeFrom(new get_offline_list_by_sid_ack(), data);
        }

        /**
         * Decodes a by-sid reply from a stream.
         */
        public static get_offline_list_by_sid_ack parseFrom(
                CodedInputByteBufferNano input)
                throws IOException {
            return new get_offline_list_by_sid_ack().mergeFrom(input);
        }


        /**
         * One sid group of the reply: sid bytes (field 1), a list of SessBody.MsgBody entries
         * (field 2) and a fixed32 more (field 3). It has no optional fields, so there are no
         * presence bits.
         */
        public static final class sid_msg
                extends MessageNano {

            /**
             * Backing slot for the shared empty sid_msg array.
             */
            private static volatile sid_msg[] _emptyArray;

            /**
             * Returns the shared empty array that the reply's clear stores in sidMsgs.
             */
            public static sid_msg[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new sid_msg[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Field 1, written even when empty.
             */
            public byte[] sid;
            /**
             * Field 2, reset to a shared empty array by clear and extended by mergeFrom.
             */
            public SessBody.MsgBody[] msgs;
            /**
             * Field 3, fixed32, always written.
             */
            public int more;

            public sid_msg() {
                clear();
            }

            /**
             * Resets the group to an empty sid, no messages and more 0.
             */
            public sid_msg clear() {
                sid = WireFormatNano.EMPTY_BYTES;
                msgs = SessBody.MsgBody.emptyArray();
                more = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes sid, each non-null message as its own field-2 record, then more.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                output.writeBytes(1, this.sid);
                if (this.msgs != null && this.msgs.length > 0) {
                    for (int i = 0; i < this.msgs.length; i++) {
                        SessBody.MsgBody element = this.msgs[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                output.writeFixed32(3, this.more);
                super.writeTo(output);
            }

            /**
             * An empty group sizes to 2 for sid plus 5 for more, 7 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.sid);
                if (this.msgs != null && this.msgs.length > 0) {
                    for (int i = 0; i < this.msgs.length; i++) {
                        SessBody.MsgBody element = this.msgs[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                size += CodedOutputByteBufferNano.computeFixed32Size(3, this.more);
                return size;
            }

            /**
             * Merges one group. Nested message lists are read inside this group's length limit, so
             * a run of field-2 records never crosses into the next group.
             */
            @Override
            public sid_msg mergeFrom(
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
                        // Tag 10 is field 1, the sid bytes.
                        case 10: {
                            this.sid = input.readBytes();
                            break;
                        }
                        // Tag 18 is field 2. Consecutive message records are counted and appended
                        // in one step.
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = this.msgs == null ? 0 : this.msgs.length;
                            SessBody.MsgBody[] newArray = new SessBody.MsgBody[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.msgs, 0, newArray, 0, i);
                            }
                            // The tag between entries is consumed here; the last entry below is
                            // read alone so the outer loop sees the following field.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new SessBody.MsgBody();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new SessBody.MsgBody();
                            input.readMessage(newArray[i]);
                            this.msgs = newArray;
                            break;
                        }
                        // Tag 29 is field 3 with wire type 5 (24 + 5).
                        case 29: {
                            this.more = input.readFixed32();
                            break;
                        }
                    }

                }
            }

            /**
             * Decodes a standalone sid group from bytes.
             */
            public static sid_msg parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return (sid_msg) MessageNano.mergeFrom(new sid_msg(), data);
            }

            /**
             * Decodes a sid group from a stream.
             */
            public static sid_msg parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new sid_msg().mergeFrom(input);
            }
        }


        /**
         * One sender group of the reply: an optional user (field 1), a list of SessBody.MsgBody
         * entries (field 2), a fixed32 more (field 3) and a senderRole (field 4). It has no
         * presence bits.
         */
        public static final class sender_msg
                extends MessageNano {

            /**
             * Backing slot for the shared empty sender_msg array.
             */
            private static volatile sender_msg[] _emptyArray;

            /**
             * Returns the shared empty array that the reply's clear stores in senderMsgs.
             */
            public static sender_msg[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new sender_msg[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Null means absent, and writeTo skips field 1.
             */
            public CgTypes.User sender;
            public SessBody.MsgBody[] msgs;
            public int more;
            /**
             * Field 4, varint, always written; decoding keeps only 0 through 5.
             */
            public int senderRole;

            public sender_msg() {
                clear();
            }

            /**
             * Resets the group to no user, no messages, more 0 and role 0.
             */
            public sender_msg clear() {
                sender = null;
                msgs = SessBody.MsgBody.emptyArray();
                more = 0;
                senderRole = 0;
                cachedSize = -1;
                return this;
            }

            /**
             * Writes the user when non-null, each non-null message, then more and senderRole
             * unconditionally.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.sender != null) {
                    output.writeMessage(1, this.sender);
                }
                if (this.msgs != null && this.msgs.length > 0) {
                    for (int i = 0; i < this.msgs.length; i++) {
                        SessBody.MsgBody element = this.msgs[i];
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                output.writeFixed32(3, this.more);
                output.writeInt32(4, this.senderRole);
                super.writeTo(output);
            }

            /**
             * An empty group sizes to 5 for more plus 2 for senderRole, 7 bytes.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.sender != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.sender);
                }
                if (this.msgs != null && this.msgs.length > 0) {
                    for (int i = 0; i < this.msgs.length; i++) {
                        SessBody.MsgBody element = this.msgs[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                size += CodedOutputByteBufferNano.computeFixed32Size(3, this.more);
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.senderRole);
                return size;
            }

            /**
             * Merges one sender group within its length limit.
             */
            @Override
            public sender_msg mergeFrom(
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
                        // Tag 10 is field 1; the user is created on first sight and merged into
                        // afterwards.
                        case 10: {
                            if (this.sender == null) {
                                this.sender = new CgTypes.User();
                            }
                            input.readMessage(this.sender);
                            break;
                        }
                        // Tag 18 is field 2. Consecutive message records are appended in one
                        // batch.
                        case 18: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = this.msgs == null ? 0 : this.msgs.length;
                            SessBody.MsgBody[] newArray = new SessBody.MsgBody[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.msgs, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new SessBody.MsgBody();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new SessBody.MsgBody();
                            input.readMessage(newArray[i]);
                            this.msgs = newArray;
                            break;
                        }
                        // Tag 29 is field 3 with wire type 5.
                        case 29: {
                            this.more = input.readFixed32();
                            break;
                        }
                        // Tag 32 is field 4 as a varint (32 + 0). Values outside 0 through 5 are
                        // discarded.
                        case 32: {
                            int value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    this.senderRole = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    }

                }
            }

            /**
             * Decodes a standalone sender group from bytes.
             */
            public static sender_msg parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return (sender_msg) MessageNano.mergeFrom(new sender_msg(), data);
            }

            /**
             * Decodes a sender group from a stream.
             */
            public static sender_msg parseFrom(
                    CodedInputByteBufferNano input)
                    throws IOException {
                return new sender_msg().mergeFrom(input);
            }
        }
    }


    /**
     * Plain int constants. 0 and 1 are exactly the two values that the mergeFrom methods keep for
     * their optional type fields.
     */
    public interface GetMsgType {

        public static final int PEERTOPEER = 0;
        public static final int ALLTOPEER = 1;
    }


    /**
     * Plain int constants. USER is 1, which equals the default that clear and clearType assign to
     * type in get_offline_count and get_offline_count_ack. SESSIONID is 0.
     */
    public interface GetCountType {

        public static final int USER = 1;
        public static final int SESSIONID = 0;
    }

}
