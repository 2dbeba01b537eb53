/*
 * Defines protobuf-nano message classes for a list response: a ResponseEnvelope whose data field
 * holds a TuanListData2 payload, which in turn holds arrays of deals, points of interest, groups
 * and counters down to small leaf messages such as TagInfo and MemberInfo. Each class follows the
 * same cycle: the constructor calls reset to set defaults, parseFields (reached through mergeFrom)
 * reads tagged fields from a CodedInputByteBufferNano, and writeTo and computeSerializedSize emit
 * and measure the same fields in field-number order. Decoding normally starts at
 * ResponseEnvelope.fromBytes and descends through readMessage into the nested classes. Any change
 * to which fields writeTo emits must be mirrored in computeSerializedSize, because the nano
 * runtime writes a nested message's length prefix from the size computed for it.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Acts purely as a namespace: every message class is a public static nested class, so callers
 * refer to them as TuanListProtos.DealInfo and so on, and the interface itself declares no
 * methods.
 */
public interface TuanListProtos {

    /**
     * Outermost message of a response. It carries status and error values plus one optional
     * TuanListData2 payload in field 9; decoding usually begins at fromBytes, and the nested
     * payload is built only when its field appears in the input.
     */
    public static final class ResponseEnvelope extends MessageNano {

        /**
         * Field 1, varint. Omitted from output while zero and read back as zero when absent, so
         * zero and missing look the same to a receiver.
         */
        public int errorNumber;
        public String errmsg = "";
        public long timestamp;
        /**
         * Field 5. Unlike the other integers here, writeTo emits it even when it is zero, so every
         * serialized envelope contains this field.
         */
        public int status;
        public int extraFlag;
        public String msg = "";
        /**
         * Field 8, also emitted on every write regardless of value; since it goes through
         * writeInt64, a negative value is encoded as a ten-byte varint.
         */
        public long serverlogid; // 服务端日志id
        /**
         * Field 9. Stays null until a field 9 entry is parsed; writeTo and computeSerializedSize
         * both skip it while null, so an envelope without a payload serializes without field 9.
         */
        public TuanListData2 data;

        /**
         * Entry point the nano runtime calls when decoding; it forwards to parseFields so the
         * typed return value can be used directly. The parameter is the stream being read.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        /**
         * Runs reset so each field holds the default that writeTo treats as absent; parseFields
         * then overwrites only the fields that actually appear in the input.
         */
        public ResponseEnvelope() {
            reset();
        }

        /**
         * Puts every field back to its decoding default and returns this for chaining. Setting
         * cachedSize to -1 forces the next size query to recompute rather than reuse a figure
         * taken before the fields changed.
         */
        public ResponseEnvelope reset() {
            errorNumber = 0;
            errmsg = "";
            timestamp = 0;
            status = 0;
            extraFlag = 0;
            msg = "";
            serverlogid = 0;
            // Drops the reference to the payload instead of resetting it in place, so a
            // TuanListData2 obtained earlier keeps its contents after this envelope is reset.
            data = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field number. Fields holding their default are skipped, with
         * status and serverlogid as the exceptions that always go out; computeSerializedSize must
         * apply exactly the same conditions.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (errorNumber != 0) {
                input.writeInt32(1, errorNumber);
            }
            // An empty errmsg is treated as unset and not written. errmsg must be non-null, since
            // the check calls equals on it; reset always installs an empty string rather than
            // null.
            if (!errmsg.equals("")) {
                input.writeString(2, errmsg);
            }
            // Field 4 follows field 2 directly: field number 3 is never written here, and a field
            // 3 arriving on input falls to the default branch of parseFields and is skipped.
            if (timestamp != 0) {
                input.writeInt64(4, timestamp);
            }
            // Written unconditionally. With status 0 this costs two bytes: one for the tag and one
            // for the zero varint.
            input.writeInt32(5, status);
            if (extraFlag != 0) {
                input.writeInt32(6, extraFlag);
            }
            if (!msg.equals("")) {
                input.writeString(7, msg);
            }
            input.writeInt64(8, serverlogid);
            // writeMessage emits tag 9, then the payload's length as a varint, then the payload's
            // own fields. The length comes from the payload's cached size, computed on demand if
            // reset left it at -1, so a payload edited after its size was cached would carry an
            // outdated prefix.
            if (data != null) {
                input.writeMessage(9, data);
            }
            // Appends whatever the base class writes, keeping writeTo in step with the base size
            // added at the start of computeSerializedSize.
            super.writeTo(input);
        }

        /**
         * Returns the exact byte count writeTo will produce by adding, field by field and under
         * the same conditions, the size of tag plus value. The runtime stores the result in
         * cachedSize and uses it as this message's length prefix when it is nested, so any
         * mismatch corrupts the enclosing message.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (errorNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, errorNumber);
            }
            if (!errmsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, errmsg);
            }
            if (timestamp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, timestamp);
            }
            // status is counted unconditionally, mirroring writeTo; for status 0 this adds 2
            // bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(5, status);
            if (extraFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, extraFlag);
            }
            if (!msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, msg);
            }
            // serverlogid is always counted, just as writeTo always writes it; a value of 300
            // needs a 2-byte varint, so with its 1-byte tag it adds 3.
            size += CodedOutputByteBufferNano.computeInt64Size(8, serverlogid);
            if (data != null) {
                // computeMessageSize covers the tag, the length varint and the payload's body, and
                // caches the payload's size for the later write.
                size += CodedOutputByteBufferNano.computeMessageSize(9, data);
            }
            return size;
        }

        /**
         * Reads tags until the input ends or an end-group tag appears, storing each known field.
         * Each tag packs field number times 8 plus wire type, so 8 is field 1 as a varint and 18
         * is field 2 as a length-delimited value. Scalars repeated in the input overwrite earlier
         * values, while the nested payload merges.
         */
        public ResponseEnvelope parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 when the input, or the limit set for a nested message, is
                    // exhausted, which ends parsing and returns the populated message.
                    case 0:
                        return this;
                    case 8:
                        errorNumber = input.readInt32();
                        break;
                    case 18:
                        errmsg = input.readString();
                        break;
                    // 32 is field 4 as a varint (4 times 8 plus 0); there is no case for field 3.
                    case 32:
                        timestamp = input.readInt64();
                        break;
                    case 40:
                        status = input.readInt32();
                        break;
                    case 48:
                        extraFlag = input.readInt32();
                        break;
                    // 58 is field 7 with wire type 2, a length-delimited string.
                    case 58:
                        msg = input.readString();
                        break;
                    // 64 is field 8 as a varint, read as a 64-bit value.
                    case 64:
                        serverlogid = input.readInt64();
                        break;
                    // 74 is field 9, length-delimited. The payload is created only on first sight;
                    // a second field 9 entry merges into the same object, so its arrays grow and
                    // its scalar fields are overwritten.
                    case 74:
                        if (data == null) {
                            data = new TuanListData2();
                        }
                        input.readMessage(data);
                        break;
                    // Unknown field numbers, and known numbers arriving with an unexpected wire
                    // type, are skipped and discarded: status sent with wire type 2 would carry
                    // tag 42, which matches no case and is dropped. parseUnknownField returns
                    // false on an end-group tag, which ends this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes a complete byte array into a fresh envelope through the runtime's static
         * mergeFrom, which drives parseFields; malformed bytes surface as
         * InvalidProtocolBufferNanoException rather than as a partly filled result.
         */
        public static ResponseEnvelope fromBytes(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResponseEnvelope(), data);
        }

        /**
         * Payload carried in field 9 of ResponseEnvelope. It holds many repeated nested messages
         * plus a few scalars and strings; the repeated fields are arrays that parseFields grows by
         * appending, and writeTo emits one tagged entry per non-null element.
         */
        public static final class TuanListData2 extends MessageNano {

            /**
             * Field 1, repeated. Never null after reset, which installs a shared zero-length array
             * so length checks and appends work without null handling.
             */
            public ContentItem[] contents;
            public NameValue[] groups;
            /**
             * Field 3; it shares the CountedItem type with otherCounts in field 5, so on the wire
             * only the field number tells the two lists apart.
             */
            public CountedItem[] countItems;
            public KeyValueGroup[] keyGroups;
            public CountedItem[] otherCounts;
            public int total;
            public DealInfo[] deals;
            /**
             * Field 8, written on every serialization even when zero.
             */
            public int poiNum; // 门店数
            public PoiInfo[] pois;
            public int showType;
            public PoiGroup[] sections;
            /**
             * Field 12, repeated strings, each sent as its own tagged entry rather than packed;
             * null elements are skipped on write and left out of the size.
             */
            public String[] recoveryWords;
            /**
             * Field 13, written on every serialization including zero.
             */
            public int hasMore;
            public String[] extraWords;
            /**
             * Field 15. Always written, even when empty, so it must stay non-null; an empty value
             * still costs two bytes, a tag and a zero length.
             */
            public String distance;
            /**
             * Field 16, always written; its tag needs two bytes because field numbers above 15 no
             * longer fit in a single tag byte.
             */
            public int rank;
            public String subtitle;
            public int flags;
            /**
             * Field 19, null until parsed and merged on repeats, like the envelope's payload.
             */
            public CategoryGroup categoryGroup;
            public String title;
            public int index;
            /**
             * Field 22, the highest field number in this message, written only when non-empty.
             */
            public String backupList; // 备用列表

            /**
             * Forwards the runtime's decode call to parseFields; the parameter is the source
             * stream.
             */
            @Override
            public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
                return parseFields(output);
            }

            public TuanListData2() {
                reset();
            }

            /**
             * Restores defaults: each array becomes a shared zero-length array, numbers zero,
             * strings empty and the category group null. Sharing the empty arrays causes no
             * cross-talk because parseFields never writes into them; it allocates a new array and
             * copies only when the old one has elements.
             */
            public TuanListData2 reset() {

                contents = ContentItem.getDefaultArray();
                groups = NameValue.getDefaultArray();
                countItems = CountedItem.getDefaultArray();
                keyGroups = KeyValueGroup.getDefaultArray();
                otherCounts = CountedItem.getDefaultArray();
                total = 0;
                deals = DealInfo.getDefaultArray();
                poiNum = 0;
                pois = PoiInfo.getDefaultArray();
                showType = 0;
                sections = PoiGroup.getDefaultArray();
                // Both string arrays use the runtime's shared empty array, matching the per-class
                // getDefaultArray helpers used for the message arrays above.
                recoveryWords = WireFormatNano.EMPTY_STRING_ARRAY;
                hasMore = 0;
                extraWords = WireFormatNano.EMPTY_STRING_ARRAY;
                distance = "";
                rank = 0;
                subtitle = "";
                flags = 0;
                categoryGroup = null;
                title = "";
                index = 0;
                backupList = "";

                // Invalidates any cached size so a later size query reflects the reset fields.
                cachedSize = -1;
                return this;
            }

            /**
             * Emits fields in ascending field number. For each repeated message field every
             * non-null element becomes a separate tagged entry in array order, so an array such as
             * {a, null, b} in contents yields two field 1 entries and reads back as a two-element
             * array.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano input) throws IOException {

                if (contents != null && contents.length > 0) {
                    for (int i = 0; i < contents.length; i++) {
                        ContentItem element = contents[i];
                        if (element != null) {
                            input.writeMessage(1, element);
                        }
                    }
                }
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        NameValue element = groups[i];
                        if (element != null) {
                            input.writeMessage(2, element);
                        }
                    }
                }
                if (countItems != null && countItems.length > 0) {
                    for (int i = 0; i < countItems.length; i++) {
                        CountedItem element = countItems[i];
                        if (element != null) {
                            input.writeMessage(3, element);
                        }
                    }
                }
                if (keyGroups != null && keyGroups.length > 0) {
                    for (int i = 0; i < keyGroups.length; i++) {
                        KeyValueGroup element = keyGroups[i];
                        if (element != null) {
                            input.writeMessage(4, element);
                        }
                    }
                }
                if (otherCounts != null && otherCounts.length > 0) {
                    for (int i = 0; i < otherCounts.length; i++) {
                        CountedItem element = otherCounts[i];
                        if (element != null) {
                            input.writeMessage(5, element);
                        }
                    }
                }
                if (total != 0) {
                    input.writeInt32(6, total);
                }
                if (deals != null && deals.length > 0) {
                    for (int i = 0; i < deals.length; i++) {
                        DealInfo element = deals[i];
                        if (element != null) {
                            input.writeMessage(7, element);
                        }
                    }
                }
                // poiNum is written unconditionally, unlike total just before it.
                input.writeInt32(8, poiNum);
                if (pois != null && pois.length > 0) {
                    for (int i = 0; i < pois.length; i++) {
                        PoiInfo element = pois[i];
                        if (element != null) {
                            input.writeMessage(9, element);
                        }
                    }
                }
                if (showType != 0) {
                    input.writeInt32(10, showType);
                }
                if (sections != null && sections.length > 0) {
                    for (int i = 0; i < sections.length; i++) {
                        PoiGroup element = sections[i];
                        if (element != null) {
                            input.writeMessage(11, element);
                        }
                    }
                }

                // Each non-null string becomes its own field 12 entry, so an empty string still
                // costs two bytes while a null slot costs nothing.
                if (recoveryWords != null && recoveryWords.length > 0) {
                    for (int i = 0; i < recoveryWords.length; i++) {
                        String element = recoveryWords[i];
                        if (element != null) {
                            input.writeString(12, element);
                        }
                    }
                }
                // hasMore always goes out, matching the unconditional size term for field 13.
                input.writeInt32(13, hasMore);
                if (extraWords != null && extraWords.length > 0) {
                    for (int i = 0; i < extraWords.length; i++) {
                        String element = extraWords[i];
                        if (element != null) {
                            input.writeString(14, element);
                        }
                    }
                }
                // distance and rank are both written unconditionally; with distance empty and rank
                // 0 they cost 2 and 3 bytes, the rank tag being two bytes long.
                input.writeString(15, distance);
                input.writeInt32(16, rank);
                // From field 17 on, strings and integers are again skipped at their defaults.
                if (!subtitle.equals("")) {
                    input.writeString(17, subtitle);
                }
                if (flags != 0) {
                    input.writeInt32(18, flags);
                }
                // writeMessage takes the category group's length prefix from its cached size.
                if (categoryGroup != null) {
                    input.writeMessage(19, categoryGroup);
                }
                if (!title.equals("")) {
                    input.writeString(20, title);
                }
                if (index != 0) {
                    input.writeInt32(21, index);
                }
                if (!backupList.equals("")) {
                    input.writeString(22, backupList);
                }

                super.writeTo(input);
            }

            /**
             * Mirrors writeTo field by field so the total equals the bytes written. Repeated
             * message fields add the full tagged size of each non-null element; repeated strings
             * add body sizes and tag sizes separately.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();

                if (contents != null && contents.length > 0) {
                    for (int i = 0; i < contents.length; i++) {
                        ContentItem element = contents[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                if (groups != null && groups.length > 0) {
                    for (int i = 0; i < groups.length; i++) {
                        NameValue element = groups[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                if (countItems != null && countItems.length > 0) {
                    for (int i = 0; i < countItems.length; i++) {
                        CountedItem element = countItems[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                        }
                    }
                }
                if (keyGroups != null && keyGroups.length > 0) {
                    for (int i = 0; i < keyGroups.length; i++) {
                        KeyValueGroup element = keyGroups[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                if (otherCounts != null && otherCounts.length > 0) {
                    for (int i = 0; i < otherCounts.length; i++) {
                        CountedItem element = otherCounts[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(5, element);
                        }
                    }
                }
                if (total != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(6, total);
                }
                if (deals != null && deals.length > 0) {
                    for (int i = 0; i < deals.length; i++) {
                        DealInfo element = deals[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                        }
                    }
                }
                size += CodedOutputByteBufferNano.computeInt32Size(8, poiNum);
                if (pois != null && pois.length > 0) {
                    for (int i = 0; i < pois.length; i++) {
                        PoiInfo element = pois[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                        }
                    }
                }
                if (showType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(10, showType);
                }
                if (sections != null && sections.length > 0) {
                    for (int i = 0; i < sections.length; i++) {
                        PoiGroup element = sections[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                        }
                    }
                }

                // Sums string bodies and counts non-null entries separately. For {"ab", null, "c"}
                // the bodies, each with its one-byte length prefix, are 3 and 2 bytes, so dataSize
                // is 5 and dataCount 2, giving 5 + 2 = 7 bytes.
                if (recoveryWords != null && recoveryWords.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < recoveryWords.length; i++) {
                        String element = recoveryWords[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Adds one tag byte per counted entry: tag 98 is below 128, so its varint
                    // takes one byte. Moving this field to number 16 or higher would make each tag
                    // two bytes and call for a multiplier of 2.
                    size += 1 * dataCount;
                }
                size += CodedOutputByteBufferNano.computeInt32Size(13, hasMore);
                if (extraWords != null && extraWords.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < extraWords.length; i++) {
                        String element = extraWords[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Same one-byte tag assumption as for field 12, since tag 114 for field 14 is
                    // also below 128.
                    size += 1 * dataCount;
                }
                // Unconditional, as in writeTo; computeStringSize includes the tag, the length
                // varint and the UTF-8 bytes.
                size += CodedOutputByteBufferNano.computeStringSize(15, distance);
                // computeInt32Size accounts for the two-byte tag of field 16.
                size += CodedOutputByteBufferNano.computeInt32Size(16, rank);
                if (!subtitle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(17, subtitle);
                }
                if (flags != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(18, flags);
                }
                if (categoryGroup != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(19, categoryGroup);
                }
                if (!title.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(20, title);
                }
                if (index != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(21, index);
                }
                if (!backupList.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(22, backupList);
                }

                return size;
            }

            /**
             * Reads tags until end of input or an end-group tag. Scalar and string fields
             * overwrite on repeat; repeated fields append to whatever the arrays already hold, so
             * parsing into an instance that was not reset extends its lists.
             */
            public TuanListData2 parseFields(CodedInputByteBufferNano input) throws IOException {

                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // 10 is field 1, length-delimited: one contents element per entry.
                        // Consecutive entries are read in a single pass into a newly allocated
                        // array.
                        case 10:
                            // Counts how many entries in a row carry this same tag, starting with
                            // the one just read, then rewinds so the elements can be read. It
                            // returns at least 1; entries separated by other fields are counted in
                            // a later pass and appended again.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = contents == null ? 0 : contents.length;
                            // The new array holds old plus new elements. With 2 elements already
                            // present and 3 consecutive entries it has 5 slots: 0 and 1 copied, 2
                            // and 3 read inside the loop, 4 read after it.
                            ContentItem[] newArray = new ContentItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(contents, 0, newArray, 0, i);
                            }
                            // Reads every new element but the last; the readTag after each
                            // consumes the next tag, which the count guarantees is another field 1
                            // entry.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new ContentItem();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last element is read without consuming a following tag, so the
                            // outer loop's readTag sees the next different field.
                            newArray[i] = new ContentItem();
                            input.readMessage(newArray[i]);
                            // The field is replaced only after every read in the run has returned,
                            // so an exception mid-run leaves the previous array in place.
                            contents = newArray;
                            break;
                        // 18 is field 2, length-delimited: groups elements, appended by the same
                        // scheme as contents.
                        case 18:
                            int arrayLength1 = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i1 = groups == null ? 0 : groups.length;
                            NameValue[] newArray1 = new NameValue[i1 + arrayLength1];
                            if (i1 != 0) {
                                System.arraycopy(groups, 0, newArray1, 0, i1);
                            }
                            for (; i1 < newArray1.length - 1; i1++) {
                                newArray1[i1] = new NameValue();
                                input.readMessage(newArray1[i1]);
                                input.readTag();
                            }
                            newArray1[i1] = new NameValue();
                            input.readMessage(newArray1[i1]);
                            groups = newArray1;
                            break;
                        // 26 is field 3 for countItems, same run-and-append scheme.
                        case 26:
                            int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                            int i2 = countItems == null ? 0 : countItems.length;
                            CountedItem[] newArray2 = new CountedItem[i2 + arrayLength2];
                            if (i2 != 0) {
                                System.arraycopy(countItems, 0, newArray2, 0, i2);
                            }
                            for (; i2 < newArray2.length - 1; i2++) {
                                newArray2[i2] = new CountedItem();
                                input.readMessage(newArray2[i2]);
                                input.readTag();
                            }
                            newArray2[i2] = new CountedItem();
                            input.readMessage(newArray2[i2]);
                            countItems = newArray2;
                            break;
                        // 34 is field 4 for keyGroups, same scheme.
                        case 34:
                            int arrayLength3 = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            int i3 = keyGroups == null ? 0 : keyGroups.length;
                            KeyValueGroup[] newArray3 = new KeyValueGroup[i3 + arrayLength3];
                            if (i3 != 0) {
                                System.arraycopy(keyGroups, 0, newArray3, 0, i3);
                            }
                            for (; i3 < newArray3.length - 1; i3++) {
                                newArray3[i3] = new KeyValueGroup();
                                input.readMessage(newArray3[i3]);
                                input.readTag();
                            }
                            newArray3[i3] = new KeyValueGroup();
                            input.readMessage(newArray3[i3]);
                            keyGroups = newArray3;
                            break;
                        // 42 is field 5: otherCounts, a second CountedItem list kept apart from
                        // countItems only by its field number.
                        case 42:
                            int arrayLength4 = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                            int i4 = otherCounts == null ? 0 : otherCounts.length;
                            CountedItem[] newArray4 = new CountedItem[i4 + arrayLength4];
                            if (i4 != 0) {
                                System.arraycopy(otherCounts, 0, newArray4, 0, i4);
                            }
                            for (; i4 < newArray4.length - 1; i4++) {
                                newArray4[i4] = new CountedItem();
                                input.readMessage(newArray4[i4]);
                                input.readTag();
                            }
                            newArray4[i4] = new CountedItem();
                            input.readMessage(newArray4[i4]);
                            otherCounts = newArray4;
                            break;
                        // 48 is field 6 as a varint.
                        case 48:
                            total = input.readInt32();
                            break;
                        // 58 is field 7: deals, appended like the other message arrays.
                        case 58:
                            int arrayLength6 = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                            int i5 = deals == null ? 0 : deals.length;
                            DealInfo[] newArray6 = new DealInfo[i5 + arrayLength6];
                            if (i5 != 0) {
                                System.arraycopy(deals, 0, newArray6, 0, i5);
                            }
                            for (; i5 < newArray6.length - 1; i5++) {
                                newArray6[i5] = new DealInfo();
                                input.readMessage(newArray6[i5]);
                                input.readTag();
                            }
                            newArray6[i5] = new DealInfo();
                            input.readMessage(newArray6[i5]);
                            deals = newArray6;
                            break;
                        // 64 is field 8 as a varint.
                        case 64:
                            poiNum = input.readInt32();
                            break;
                        // 74 is field 9 for pois.
                        case 74:
                            int arrayLength7 = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                            int i6 = pois == null ? 0 : pois.length;
                            PoiInfo[] newArray7 = new PoiInfo[i6 + arrayLength7];
                            if (i6 != 0) {
                                System.arraycopy(pois, 0, newArray7, 0, i6);
                            }
                            for (; i6 < newArray7.length - 1; i6++) {
                                newArray7[i6] = new PoiInfo();
                                input.readMessage(newArray7[i6]);
                                input.readTag();
                            }
                            newArray7[i6] = new PoiInfo();
                            input.readMessage(newArray7[i6]);
                            pois = newArray7;
                            break;
                        // 80 is field 10 as a varint.
                        case 80:
                            showType = input.readInt32();
                            break;
                        // 90 is field 11 for sections.
                        case 90:
                            int arrayLength9 = WireFormatNano.getRepeatedFieldArrayLength(input, 90);
                            int i8 = sections == null ? 0 : sections.length;
                            PoiGroup[] newArray9 = new PoiGroup[i8 + arrayLength9];
                            if (i8 != 0) {
                                System.arraycopy(sections, 0, newArray9, 0, i8);
                            }
                            for (; i8 < newArray9.length - 1; i8++) {
                                newArray9[i8] = new PoiGroup();
                                input.readMessage(newArray9[i8]);
                                input.readTag();
                            }
                            newArray9[i8] = new PoiGroup();
                            input.readMessage(newArray9[i8]);
                            sections = newArray9;
                            break;
                        // 98 is field 12: elements are read directly with readString, with no
                        // nested message, but the run-and-append scheme is the same.
                        case 98:
                            int arrayLength10 = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                            int i9 = recoveryWords == null ? 0 : recoveryWords.length;
                            String[] newArray10 = new String[i9 + arrayLength10];
                            if (i9 != 0) {
                                System.arraycopy(recoveryWords, 0, newArray10, 0, i9);
                            }
                            for (; i9 < newArray10.length - 1; i9++) {
                                newArray10[i9] = input.readString();
                                input.readTag();
                            }
                            newArray10[i9] = input.readString();
                            recoveryWords = newArray10;
                            break;
                        // 104 is field 13 as a varint.
                        case 104:
                            hasMore = input.readInt32();
                            break;
                        // 114 is field 14, the second repeated string field.
                        case 114:
                            int arrayLength11 = WireFormatNano.getRepeatedFieldArrayLength(input, 114);
                            int i10 = extraWords == null ? 0 : extraWords.length;
                            String[] newArray11 = new String[i10 + arrayLength11];
                            if (i10 != 0) {
                                System.arraycopy(extraWords, 0, newArray11, 0, i10);
                            }
                            for (; i10 < newArray11.length - 1; i10++) {
                                newArray11[i10] = input.readString();
                                input.readTag();
                            }
                            newArray11[i10] = input.readString();
                            extraWords = newArray11;
                            break;
                        // 122 is field 15, a single string; a later occurrence replaces an earlier
                        // one.
                        case 122:
                            distance = input.readString();
                            break;
                        // 128 is field 16 as a varint; from here on tags occupy two bytes on the
                        // wire, but readTag returns the decoded value, so the case labels stay
                        // plain numbers.
                        case 128:
                            rank = input.readInt32();
                            break;
                        // 138 is field 17, length-delimited.
                        case 138:
                            subtitle = input.readString();
                            break;
                        // 144 is field 18 as a varint.
                        case 144:
                            flags = input.readInt32();
                            break;
                        // 154 is field 19: categoryGroup is created on first sight and merged into
                        // on repeats.
                        case 154:
                            if (categoryGroup == null) {
                                categoryGroup = new CategoryGroup();
                            }
                            input.readMessage(categoryGroup);
                            break;
                        // 162 is field 20, a string.
                        case 162:
                            title = input.readString();
                            break;
                        // 168 is field 21 as a varint.
                        case 168:
                            index = input.readInt32();
                            break;
                        // 178 is field 22, a string.
                        case 178:
                            backupList = input.readString();
                            break;
                        // Unmatched tags, including known field numbers with the wrong wire type,
                        // are skipped and lost; an end-group tag stops parsing here.
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

        }

    }

    /**
     * Element type of TuanListData2.contents: a 64-bit value in field 1, strings in fields 2 and 4
     * and an integer in field 3, each omitted from output at its default.
     */
    public static final class ContentItem extends MessageNano {
        /**
         * Lazily created zero-length array shared as the default for every ContentItem array
         * field. volatile makes the published reference visible to other threads without taking
         * the lock on every read.
         */
        private volatile static ContentItem[] defaultArray;
        public long time;
        public String contentTitle;
        public int contentType;
        public String cont;

        /**
         * Double-checked lazy initialisation: the unlocked check keeps the common path cheap, and
         * the second check inside the lock stops two racing threads from each creating an array,
         * so every caller gets the same instance.
         */
        public static ContentItem[] getDefaultArray() {
            if (defaultArray == null) {
                // Locks on the runtime's single shared lock, the same one every getDefaultArray in
                // this file uses.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new ContentItem[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public ContentItem() {
            reset();
        }

        /**
         * Resets to empty strings and zeros; strings must stay non-null because writeTo calls
         * equals on them.
         */
        public ContentItem reset() {
            time = 0;
            contentTitle = "";
            contentType = 0;
            cont = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only non-default fields, in field order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (time != 0) {
                input.writeInt64(1, time);
            }
            if (!contentTitle.equals("")) {
                input.writeString(2, contentTitle);
            }
            if (contentType != 0) {
                input.writeInt32(3, contentType);
            }
            if (!cont.equals("")) {
                input.writeString(4, cont);
            }
            super.writeTo(input);
        }

        /**
         * Sizes the same non-default fields writeTo writes; an all-default item sizes to 0, yet as
         * a contents element it still costs its tag and a zero length byte in the parent.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (time != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, time);
            }
            if (!contentTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, contentTitle);
            }
            if (contentType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, contentType);
            }
            if (!cont.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, cont);
            }
            return size;
        }

        /**
         * Case labels decode as field number times 8 plus wire type: 8 is field 1 varint, 18 field
         * 2 string, 24 field 3 varint, 34 field 4 string. readTag returns 0 at the end of this
         * element's bytes, because readMessage limits the input to its length.
         */
        public ContentItem parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        time = input.readInt64();
                        break;
                    case 18:
                        contentTitle = input.readString();
                        break;
                    case 24:
                        contentType = input.readInt32();
                        break;
                    case 34:
                        cont = input.readString();
                        break;
                    // Unknown fields are skipped; an end-group tag ends parsing.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Element type of TuanListData2.groups: two strings in fields 1 and 2 and an integer in field
     * 3.
     */
    public static final class NameValue extends MessageNano {
        /**
         * Shared zero-length default array, created once under the runtime lock.
         */
        private volatile static NameValue[] defaultArray;
        public String k;
        public String n;
        public int v;

        /**
         * Returns the single empty NameValue array, creating it on first use.
         */
        public static NameValue[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new NameValue[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public NameValue() {
            reset();
        }

        public NameValue reset() {
            k = "";
            n = "";
            v = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Skips empty strings and zero, so an all-default element writes nothing of its own.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (!k.equals("")) {
                input.writeString(1, k);
            }
            if (!n.equals("")) {
                input.writeString(2, n);
            }
            if (v != 0) {
                input.writeInt32(3, v);
            }
            super.writeTo(input);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!k.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, k);
            }
            if (!n.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, n);
            }
            if (v != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, v);
            }
            return size;
        }

        /**
         * 10, 18 and 24 decode to fields 1, 2 and 3 with wire types string, string and varint.
         */
        public NameValue parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        k = input.readString();
                        break;
                    case 18:
                        n = input.readString();
                        break;
                    case 24:
                        v = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Label and count pair used in three places: TuanListData2.countItems,
     * TuanListData2.otherCounts and KeyValueGroup.items.
     */
    public static final class CountedItem extends MessageNano {
        private volatile static CountedItem[] defaultArray;
        public String label;
        public int count; // 数目

        /**
         * Shared empty array used by all three of those fields after reset.
         */
        public static CountedItem[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new CountedItem[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public CountedItem() {
            reset();
        }

        public CountedItem reset() {
            label = "";
            count = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * A count of 0 is not written and reads back as 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (!label.equals("")) {
                input.writeString(1, label);
            }
            if (count != 0) {
                input.writeInt32(2, count);
            }
            super.writeTo(input);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, label);
            }
            if (count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, count);
            }
            return size;
        }

        /**
         * 10 is field 1 as a string; 16 is field 2 as a varint.
         */
        public CountedItem parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        label = input.readString();
                        break;
                    case 16:
                        count = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * A string key in field 1 with a repeated list of CountedItem entries in field 2; used as the
     * element type of TuanListData2.keyGroups.
     */
    public static final class KeyValueGroup extends MessageNano {
        private volatile static KeyValueGroup[] defaultArray;
        public String key;
        public CountedItem[] items;

        public static KeyValueGroup[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new KeyValueGroup[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public KeyValueGroup() {
            reset();
        }

        /**
         * Starts items as the shared empty CountedItem array, the same instance TuanListData2 uses
         * for its CountedItem lists.
         */
        public KeyValueGroup reset() {
            key = "";
            items = CountedItem.getDefaultArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the key if non-empty, then one field 2 entry per non-null item.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (!key.equals("")) {
                input.writeString(1, key);
            }
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    CountedItem element = items[i];
                    if (element != null) {
                        input.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(input);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, key);
            }
            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    CountedItem element = items[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        public KeyValueGroup parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        key = input.readString();
                        break;
                    // 18 is field 2, length-delimited: consecutive item entries are counted, then
                    // appended after any items already present.
                    case 18:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = items == null ? 0 : items.length;
                        CountedItem[] newArray = new CountedItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(items, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CountedItem();
                            input.readMessage(newArray[i]);
                            // Consumes the next field 2 tag that the count confirmed.
                            input.readTag();
                        }
                        // The last item in the run is read without taking the next tag, leaving it
                        // for the outer loop.
                        newArray[i] = new CountedItem();
                        input.readMessage(newArray[i]);
                        items = newArray;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Largest message here, a deal record used in TuanListData2.deals, PoiInfo.deals,
     * PoiGroup.deals and CategoryGroup.deals. Five integer fields default to -1 instead of 0, and
     * dealId is the one field written even when empty.
     */
    public static final class DealInfo extends MessageNano {
        /**
         * Shared zero-length default for every DealInfo array field, created once under the
         * runtime lock.
         */
        private volatile static DealInfo[] defaultArray;
        public String dealId; // 团单id
        public String image;
        public String merchant;
        public String dealUrl;
        public int totalSales;
        public long startTime;
        public long endTime;
        public long soldCount;
        public long refundCount;
        public int commentCount;
        public int favorCount;
        public int shareCount;
        /**
         * Field 13, a double compared by bit pattern when deciding whether to write it.
         */
        public double score;
        public long reviewCount;
        public int saleCount;
        public String reason;
        public String bizarea;
        /**
         * Field 18, null until parsed.
         */
        public DealPrice priceInfo;
        public String distance; // 距离
        public String shopName;
        public String merchantName;
        public String dealTitle;
        public int appoint;
        public int bookCount;
        public int bookMax;
        public int dealSort;
        public int promotionTag;
        public String s;
        public int ifvirtual;
        public String shopUrl;
        public int subType;
        public String shopId;
        /**
         * Field 33, repeated; its tag is two bytes long.
         */
        public TagInfo[] tags;
        public String tpId;
        public String dealSchema;
        public String catgId;
        public String personalTag;
        public int ktvAppointtuan;
        public int cardType;
        public String schemaUrl;
        public String originTags;

        public static DealInfo[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new DealInfo[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public DealInfo() {
            reset();
        }

        /**
         * Sets defaults; totalSales, startTime, endTime, bookMax and dealSort start at -1, and
         * writeTo omits exactly that value for them, so 0 is a real value that gets written.
         */
        public DealInfo reset() {
            dealId = "";
            image = "";
            merchant = "";
            dealUrl = "";
            totalSales = -1;
            startTime = -1;
            endTime = -1;
            soldCount = 0;
            refundCount = 0;
            commentCount = 0;
            favorCount = 0;
            shareCount = 0;
            score = 0.0D;
            reviewCount = 0;
            saleCount = 0;
            reason = "";
            bizarea = "";
            priceInfo = null;
            distance = "";
            shopName = "";
            merchantName = "";
            dealTitle = "";
            appoint = 0;
            bookCount = 0;
            bookMax = -1;
            dealSort = -1;
            promotionTag = 0;
            s = "";
            ifvirtual = 0;
            shopUrl = "";
            subType = 0;
            shopId = "";
            tags = TagInfo.getDefaultArray();
            tpId = "";
            dealSchema = "";
            catgId = "";
            personalTag = "";
            ktvAppointtuan = 0;
            cardType = 0;
            schemaUrl = "";
            originTags = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            // dealId is always written, so even an empty id costs two bytes, and the field must be
            // non-null.
            input.writeString(1, dealId);
            if (!image.equals("")) {
                input.writeString(2, image);
            }
            if (!merchant.equals("")) {
                input.writeString(3, merchant);
            }
            if (!dealUrl.equals("")) {
                input.writeString(4, dealUrl);
            }
            // Skipped only at -1. With totalSales 0 the field is written as tag 40 plus a zero
            // byte; with -1 it is left out and reads back as -1 from reset.
            if (totalSales != -1) {
                input.writeInt32(5, totalSales);
            }
            // startTime and endTime use the same -1 sentinel as 64-bit values.
            if (startTime != -1) {
                input.writeInt64(6, startTime);
            }
            if (endTime != -1) {
                input.writeInt64(7, endTime);
            }
            if (soldCount != 0) {
                input.writeInt64(8, soldCount);
            }
            if (refundCount != 0) {
                input.writeInt64(9, refundCount);
            }
            if (commentCount != 0) {
                input.writeInt32(10, commentCount);
            }
            if (favorCount != 0) {
                input.writeInt32(11, favorCount);
            }
            if (shareCount != 0) {
                input.writeInt32(12, shareCount);
            }
            // Compares raw bit patterns, so only positive zero counts as unset: -0.0 has a
            // different bit pattern and is written, and so is NaN, whose bits never match those of
            // 0.0.
            if (Double.doubleToLongBits(score) != Double.doubleToLongBits(0.0D)) {
                input.writeDouble(13, score);
            }
            if (reviewCount != 0) {
                input.writeInt64(14, reviewCount);
            }
            if (saleCount != 0) {
                input.writeInt32(15, saleCount);
            }
            if (!reason.equals("")) {
                input.writeString(16, reason);
            }
            if (!bizarea.equals("")) {
                input.writeString(17, bizarea);
            }
            // Nested price block, written with a length prefix taken from its cached size.
            if (priceInfo != null) {
                input.writeMessage(18, priceInfo);
            }
            if (!distance.equals("")) {
                input.writeString(19, distance);
            }
            if (!shopName.equals("")) {
                input.writeString(20, shopName);
            }
            if (!merchantName.equals("")) {
                input.writeString(21, merchantName);
            }
            if (!dealTitle.equals("")) {
                input.writeString(22, dealTitle);
            }
            if (appoint != 0) {
                input.writeInt32(23, appoint);
            }
            if (bookCount != 0) {
                input.writeInt32(24, bookCount);
            }
            // bookMax and dealSort share the -1 sentinel, so 0 is written for them.
            if (bookMax != -1) {
                input.writeInt32(25, bookMax);
            }
            if (dealSort != -1) {
                input.writeInt32(26, dealSort);
            }
            if (promotionTag != 0) {
                input.writeInt32(27, promotionTag);
            }
            if (!s.equals("")) {
                input.writeString(28, s);
            }
            if (ifvirtual != 0) {
                input.writeInt32(29, ifvirtual);
            }
            if (!shopUrl.equals("")) {
                input.writeString(30, shopUrl);
            }
            if (subType != 0) {
                input.writeInt32(31, subType);
            }
            if (!shopId.equals("")) {
                input.writeString(32, shopId);
            }
            // Each non-null tag becomes a separate field 33 entry with a two-byte tag.
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    TagInfo element = tags[i];
                    if (element != null) {
                        input.writeMessage(33, element);
                    }
                }
            }
            if (!tpId.equals("")) {
                input.writeString(34, tpId);
            }
            if (!dealSchema.equals("")) {
                input.writeString(35, dealSchema);
            }
            if (!catgId.equals("")) {
                input.writeString(36, catgId);
            }
            if (!personalTag.equals("")) {
                input.writeString(37, personalTag);
            }
            if (ktvAppointtuan != 0) {
                input.writeInt32(38, ktvAppointtuan);
            }
            if (cardType != 0) {
                input.writeInt32(39, cardType);
            }
            if (!schemaUrl.equals("")) {
                input.writeString(40, schemaUrl);
            }
            if (!originTags.equals("")) {
                input.writeString(41, originTags);
            }
            super.writeTo(input);
        }

        /**
         * Must test each field with the same condition writeTo uses, including the -1 sentinels
         * and the unconditional dealId.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counted unconditionally to match writeTo; an empty dealId adds 2 bytes.
            size += CodedOutputByteBufferNano.computeStringSize(1, dealId);
            if (!image.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, image);
            }
            if (!merchant.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, merchant);
            }
            if (!dealUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, dealUrl);
            }
            if (totalSales != -1) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, totalSales);
            }
            if (startTime != -1) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, startTime);
            }
            if (endTime != -1) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, endTime);
            }
            if (soldCount != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, soldCount);
            }
            if (refundCount != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, refundCount);
            }
            if (commentCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, commentCount);
            }
            if (favorCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, favorCount);
            }
            if (shareCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, shareCount);
            }
            // Same bit-pattern test as writeTo; when present a double adds 9 bytes here, 1 for the
            // tag and 8 for the fixed-width value.
            if (Double.doubleToLongBits(score) != Double.doubleToLongBits(0.0D)) {
                size += CodedOutputByteBufferNano.computeDoubleSize(13, score);
            }
            if (reviewCount != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(14, reviewCount);
            }
            if (saleCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, saleCount);
            }
            if (!reason.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, reason);
            }
            if (!bizarea.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(17, bizarea);
            }
            if (priceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, priceInfo);
            }
            if (!distance.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, distance);
            }
            if (!shopName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(20, shopName);
            }
            if (!merchantName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(21, merchantName);
            }
            if (!dealTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(22, dealTitle);
            }
            if (appoint != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(23, appoint);
            }
            if (bookCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(24, bookCount);
            }
            if (bookMax != -1) {
                size += CodedOutputByteBufferNano.computeInt32Size(25, bookMax);
            }
            if (dealSort != -1) {
                size += CodedOutputByteBufferNano.computeInt32Size(26, dealSort);
            }
            if (promotionTag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(27, promotionTag);
            }
            if (!s.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(28, s);
            }
            if (ifvirtual != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(29, ifvirtual);
            }
            if (!shopUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(30, shopUrl);
            }
            if (subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(31, subType);
            }
            if (!shopId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(32, shopId);
            }
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    TagInfo element = tags[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(33, element);
                    }
                }
            }
            if (!tpId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(34, tpId);
            }
            if (!dealSchema.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(35, dealSchema);
            }
            if (!catgId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(36, catgId);
            }
            if (!personalTag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(37, personalTag);
            }
            if (ktvAppointtuan != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(38, ktvAppointtuan);
            }
            if (cardType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(39, cardType);
            }
            if (!schemaUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(40, schemaUrl);
            }
            if (!originTags.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(41, originTags);
            }
            return size;
        }

        /**
         * Reads tags into fields; labels are field number times 8 plus wire type, and from field
         * 16 onward the tags take two bytes on the wire though readTag returns them as plain
         * numbers.
         */
        public DealInfo parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        dealId = input.readString();
                        break;
                    case 18:
                        image = input.readString();
                        break;
                    case 26:
                        merchant = input.readString();
                        break;
                    case 34:
                        dealUrl = input.readString();
                        break;
                    case 40:
                        totalSales = input.readInt32();
                        break;
                    case 48:
                        startTime = input.readInt64();
                        break;
                    case 56:
                        endTime = input.readInt64();
                        break;
                    case 64:
                        soldCount = input.readInt64();
                        break;
                    case 72:
                        refundCount = input.readInt64();
                        break;
                    case 80:
                        commentCount = input.readInt32();
                        break;
                    case 88:
                        favorCount = input.readInt32();
                        break;
                    case 96:
                        shareCount = input.readInt32();
                        break;
                    // 105 is field 13 with wire type 1, a fixed 64-bit value read as a double.
                    case 105:
                        score = input.readDouble();
                        break;
                    case 112:
                        reviewCount = input.readInt64();
                        break;
                    case 120:
                        saleCount = input.readInt32();
                        break;
                    // 130 is field 16, length-delimited, the first field in this message whose tag
                    // needs two bytes.
                    case 130:
                        reason = input.readString();
                        break;
                    case 138:
                        bizarea = input.readString();
                        break;
                    // 146 is field 18: the price block is created on first sight and merged on
                    // repeats.
                    case 146:
                        if (priceInfo == null) {
                            priceInfo = new DealPrice();
                        }
                        input.readMessage(priceInfo);
                        break;
                    case 154:
                        distance = input.readString();
                        break;
                    case 162:
                        shopName = input.readString();
                        break;
                    case 170:
                        merchantName = input.readString();
                        break;
                    case 178:
                        dealTitle = input.readString();
                        break;
                    case 184:
                        appoint = input.readInt32();
                        break;
                    case 192:
                        bookCount = input.readInt32();
                        break;
                    case 200:
                        bookMax = input.readInt32();
                        break;
                    case 208:
                        dealSort = input.readInt32();
                        break;
                    case 216:
                        promotionTag = input.readInt32();
                        break;
                    case 226:
                        s = input.readString();
                        break;
                    case 232:
                        ifvirtual = input.readInt32();
                        break;
                    case 242:
                        shopUrl = input.readString();
                        break;
                    case 248:
                        subType = input.readInt32();
                        break;
                    case 258:
                        shopId = input.readString();
                        break;
                    // 266 is field 33: tags are counted in a consecutive run and appended after
                    // any existing ones.
                    case 266:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 266);
                        int i = tags == null ? 0 : tags.length;
                        TagInfo[] newArray = new TagInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(tags, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new TagInfo();
                            input.readMessage(newArray[i]);
                            // Consumes the next field 33 tag that the run count guarantees.
                            input.readTag();
                        }
                        newArray[i] = new TagInfo();
                        input.readMessage(newArray[i]);
                        tags = newArray;
                        break;
                    case 274:
                        tpId = input.readString();
                        break;
                    case 282:
                        dealSchema = input.readString();
                        break;
                    case 290:
                        catgId = input.readString();
                        break;
                    case 298:
                        personalTag = input.readString();
                        break;
                    case 304:
                        ktvAppointtuan = input.readInt32();
                        break;
                    case 312:
                        cardType = input.readInt32();
                        break;
                    case 322:
                        schemaUrl = input.readString();
                        break;
                    case 330:
                        originTags = input.readString();
                        break;
                    // Unknown or mistyped fields are skipped; an end-group tag stops parsing.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * A point-of-interest record used as the element of TuanListData2.pois. It nests its own deals
     * and tags arrays plus optional Badge and PayInfo messages; rating defaults to -1 and the
     * coordinates are doubles tested by bit pattern.
     */
    public static final class PoiInfo extends MessageNano {
        private volatile static PoiInfo[] defaultArray;
        public String poiName; // 门店名
        public String poiId; // 门店id
        public String poiAddress;
        public double lat; // 纬度
        public double lng; // 经度
        public String poiRegion;
        public int rank;
        public DealInfo[] deals;
        public int bookingType;
        public int priceType;
        public int appoint;
        public int dealCount;
        /**
         * Field 13, default -1; 0 is a value that gets written.
         */
        public int rating;
        public int promotionTag;
        public int visitCount;
        public TagInfo[] tags;
        public int total;
        public String poiIcon;
        /**
         * Field 19, null until parsed.
         */
        public Badge badge;
        /**
         * Field 20, null until parsed.
         */
        public PayInfo payInfo;
        public String tpId;
        public String poiSchema;
        public String originTags;
        public int ktvnewType;
        public int ktvAppoint;
        public String ktvSchema;
        public int poiPrice;
        public String poiComment;

        public static PoiInfo[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new PoiInfo[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public PoiInfo() {
            reset();
        }

        /**
         * Defaults: arrays shared and empty, rating -1, nested messages null, other numbers zero,
         * strings empty.
         */
        public PoiInfo reset() {
            poiName = "";
            poiId = "";
            poiAddress = "";
            lat = 0.0D;
            lng = 0.0D;
            poiRegion = "";
            rank = 0;
            deals = DealInfo.getDefaultArray();
            bookingType = 0;
            priceType = 0;
            appoint = 0;
            dealCount = 0;
            rating = -1;
            promotionTag = 0;
            visitCount = 0;
            tags = TagInfo.getDefaultArray();
            total = 0;
            poiIcon = "";
            badge = null;
            payInfo = null;
            tpId = "";
            poiSchema = "";
            originTags = "";
            ktvnewType = 0;
            ktvAppoint = 0;
            ktvSchema = "";
            poiPrice = 0;
            poiComment = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (!poiName.equals("")) {
                input.writeString(1, poiName);
            }
            if (!poiId.equals("")) {
                input.writeString(2, poiId);
            }
            if (!poiAddress.equals("")) {
                input.writeString(3, poiAddress);
            }
            // A coordinate is left out only when it is exactly positive 0.0; such a coordinate
            // reads back as 0.0 from reset, so the round trip keeps the value, while -0.0 is
            // written.
            if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(0.0D)) {
                input.writeDouble(4, lat);
            }
            if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(0.0D)) {
                input.writeDouble(5, lng);
            }
            if (!poiRegion.equals("")) {
                input.writeString(6, poiRegion);
            }
            if (rank != 0) {
                input.writeInt32(7, rank);
            }
            // One field 8 entry per non-null deal; each deal's length prefix comes from its cached
            // size.
            if (deals != null && deals.length > 0) {
                for (int i = 0; i < deals.length; i++) {
                    DealInfo element = deals[i];
                    if (element != null) {
                        input.writeMessage(8, element);
                    }
                }
            }
            if (bookingType != 0) {
                input.writeInt32(9, bookingType);
            }
            if (priceType != 0) {
                input.writeInt32(10, priceType);
            }
            if (appoint != 0) {
                input.writeInt32(11, appoint);
            }
            if (dealCount != 0) {
                input.writeInt32(12, dealCount);
            }
            // Omitted only when rating is -1.
            if (rating != -1) {
                input.writeInt32(13, rating);
            }
            if (promotionTag != 0) {
                input.writeInt32(14, promotionTag);
            }
            if (visitCount != 0) {
                input.writeInt32(15, visitCount);
            }
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    TagInfo element = tags[i];
                    if (element != null) {
                        input.writeMessage(16, element);
                    }
                }
            }
            if (total != 0) {
                input.writeInt32(17, total);
            }
            if (!poiIcon.equals("")) {
                input.writeString(18, poiIcon);
            }
            if (badge != null) {
                input.writeMessage(19, badge);
            }
            if (payInfo != null) {
                input.writeMessage(20, payInfo);
            }
            if (!tpId.equals("")) {
                input.writeString(21, tpId);
            }
            if (!poiSchema.equals("")) {
                input.writeString(22, poiSchema);
            }
            if (!originTags.equals("")) {
                input.writeString(23, originTags);
            }
            if (ktvnewType != 0) {
                input.writeInt32(24, ktvnewType);
            }
            if (ktvAppoint != 0) {
                input.writeInt32(25, ktvAppoint);
            }
            if (!ktvSchema.equals("")) {
                input.writeString(26, ktvSchema);
            }
            if (poiPrice != 0) {
                input.writeInt32(27, poiPrice);
            }
            if (!poiComment.equals("")) {
                input.writeString(28, poiComment);
            }
            super.writeTo(input);
        }

        /**
         * Mirrors writeTo, including the -1 rating sentinel and the bit-pattern tests on lat and
         * lng.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!poiName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, poiName);
            }
            if (!poiId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, poiId);
            }
            if (!poiAddress.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, poiAddress);
            }
            if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(0.0D)) {
                size += CodedOutputByteBufferNano.computeDoubleSize(4, lat);
            }
            if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(0.0D)) {
                size += CodedOutputByteBufferNano.computeDoubleSize(5, lng);
            }
            if (!poiRegion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, poiRegion);
            }
            if (rank != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, rank);
            }
            if (deals != null && deals.length > 0) {
                for (int i = 0; i < deals.length; i++) {
                    DealInfo element = deals[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            if (bookingType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, bookingType);
            }
            if (priceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, priceType);
            }
            if (appoint != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, appoint);
            }
            if (dealCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, dealCount);
            }
            if (rating != -1) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, rating);
            }
            if (promotionTag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, promotionTag);
            }
            if (visitCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, visitCount);
            }
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    TagInfo element = tags[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(16, element);
                    }
                }
            }
            if (total != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, total);
            }
            if (!poiIcon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, poiIcon);
            }
            if (badge != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, badge);
            }
            if (payInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, payInfo);
            }
            if (!tpId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(21, tpId);
            }
            if (!poiSchema.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(22, poiSchema);
            }
            if (!originTags.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(23, originTags);
            }
            if (ktvnewType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(24, ktvnewType);
            }
            if (ktvAppoint != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(25, ktvAppoint);
            }
            if (!ktvSchema.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(26, ktvSchema);
            }
            if (poiPrice != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(27, poiPrice);
            }
            if (!poiComment.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(28, poiComment);
            }
            return size;
        }

        /**
         * Reads tags into fields, appending runs of deals and tags and merging badge and payInfo
         * on repeats.
         */
        public PoiInfo parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        poiName = input.readString();
                        break;
                    case 18:
                        poiId = input.readString();
                        break;
                    case 26:
                        poiAddress = input.readString();
                        break;
                    // 33 is field 4 with wire type 1, the fixed 64-bit encoding of a double; 41
                    // below is field 5 in the same encoding.
                    case 33:
                        lat = input.readDouble();
                        break;
                    case 41:
                        lng = input.readDouble();
                        break;
                    case 50:
                        poiRegion = input.readString();
                        break;
                    case 56:
                        rank = input.readInt32();
                        break;
                    // 66 is field 8: a run of consecutive deal entries appended to any deals
                    // already present.
                    case 66:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                        int i = deals == null ? 0 : deals.length;
                        DealInfo[] newArray = new DealInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(deals, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new DealInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new DealInfo();
                        input.readMessage(newArray[i]);
                        deals = newArray;
                        break;
                    case 72:
                        bookingType = input.readInt32();
                        break;
                    case 80:
                        priceType = input.readInt32();
                        break;
                    case 88:
                        appoint = input.readInt32();
                        break;
                    case 96:
                        dealCount = input.readInt32();
                        break;
                    case 104:
                        rating = input.readInt32();
                        break;
                    case 112:
                        promotionTag = input.readInt32();
                        break;
                    case 120:
                        visitCount = input.readInt32();
                        break;
                    // 130 is field 16: tags, appended by the same scheme; this tag takes two bytes
                    // on the wire.
                    case 130:
                        int arrayLength1 = WireFormatNano.getRepeatedFieldArrayLength(input, 130);
                        int i1 = tags == null ? 0 : tags.length;
                        TagInfo[] newArray1 = new TagInfo[i1 + arrayLength1];
                        if (i1 != 0) {
                            System.arraycopy(tags, 0, newArray1, 0, i1);
                        }
                        for (; i1 < newArray1.length - 1; i1++) {
                            newArray1[i1] = new TagInfo();
                            input.readMessage(newArray1[i1]);
                            input.readTag();
                        }
                        newArray1[i1] = new TagInfo();
                        input.readMessage(newArray1[i1]);
                        tags = newArray1;
                        break;
                    case 136:
                        total = input.readInt32();
                        break;
                    case 146:
                        poiIcon = input.readString();
                        break;
                    // 154 is field 19: the badge is created once and merged on repeats.
                    case 154:
                        if (badge == null) {
                            badge = new Badge();
                        }
                        input.readMessage(badge);
                        break;
                    // 162 is field 20, merged the same way.
                    case 162:
                        if (payInfo == null) {
                            payInfo = new PayInfo();
                        }
                        input.readMessage(payInfo);
                        break;
                    case 170:
                        tpId = input.readString();
                        break;
                    case 178:
                        poiSchema = input.readString();
                        break;
                    case 186:
                        originTags = input.readString();
                        break;
                    case 192:
                        ktvnewType = input.readInt32();
                        break;
                    case 200:
                        ktvAppoint = input.readInt32();
                        break;
                    case 210:
                        ktvSchema = input.readString();
                        break;
                    case 216:
                        poiPrice = input.readInt32();
                        break;
                    case 226:
                        poiComment = input.readString();
                        break;
                    // Unknown or mistyped fields are skipped; an end-group tag ends this element.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * A named group of deals, used as the element of TuanListData2.sections: a string in field 1,
     * integers in fields 2, 3 and 5, and repeated deals in field 4.
     */
    public static final class PoiGroup extends MessageNano {
        private volatile static PoiGroup[] defaultArray;
        public String groupName;
        public int groupType;
        public int total;
        public DealInfo[] deals;
        public int mPoiState; // poi状态

        public static PoiGroup[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new PoiGroup[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano output) throws IOException {
            return parseFields(output);
        }

        public PoiGroup() {
            reset();
        }

        /**
         * Starts deals as DealInfo's shared empty array and everything else at zero or empty.
         */
        public PoiGroup reset() {
            groupName = "";
            groupType = 0;
            total = 0;
            deals = DealInfo.getDefaultArray();
            mPoiState = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (!groupName.equals("")) {
                input.writeString(1, groupName);
            }
            if (groupType != 0) {
                input.writeInt32(2, groupType);
            }
            if (total != 0) {
                input.writeInt32(3, total);
            }
            // Writes one field 4 entry per non-null deal, between the scalar fields 3 and 5 so the
            // output stays in field order.
            if (deals != null && deals.length > 0) {
                for (int i = 0; i < deals.length; i++) {
                    DealInfo element = deals[i];
                    if (element != null) {
                        input.writeMessage(4, element);
                    }
                }
            }
            if (mPoiState != 0) {
                input.writeInt32(5, mPoiState);
            }
            super.writeTo(input);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!groupName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, groupName);
            }
            if (groupType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, groupType);
            }
            if (total != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, total);
            }
            if (deals != null && deals.length > 0) {
                for (int i = 0; i < deals.length; i++) {
                    DealInfo element = deals[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (mPoiState != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, mPoiState);
            }
            return size;
        }

        public PoiGroup parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        groupName = input.readString();
                        break;
                    case 16:
                        groupType = input.readInt32();
                        break;
                    case 24:
                        total = input.readInt32();
                        break;
                    // 34 is field 4: consecutive deals are counted, then appended after any deals
                    // already present.
                    case 34:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = deals == null ? 0 : deals.length;
                        DealInfo[] newArray = new DealInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(deals, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new DealInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new DealInfo();
                        input.readMessage(newArray[i]);
                        deals = newArray;
                        break;
                    // 40 is field 5 as a varint.
                    case 40:
                        mPoiState = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * A named list of deals held singly in TuanListData2.categoryGroup. Unlike the array element
     * types it has no shared empty-array helper, and this file declares no array of it.
     */
    public static final class CategoryGroup extends MessageNano {
        public String name;
        public String schema;
        public DealInfo[] deals;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public CategoryGroup() {
            reset();
        }

        /**
         * deals starts as DealInfo's shared empty array.
         */
        public CategoryGroup reset() {
            name = "";
            schema = "";
            deals = DealInfo.getDefaultArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano input) throws IOException {
            if (!name.equals("")) {
                input.writeString(1, name);
            }
            if (!schema.equals("")) {
                input.writeString(2, schema);
            }
            if (deals != null && deals.length > 0) {
                for (int i = 0; i < deals.length; i++) {
                    DealInfo element = deals[i];
                    if (element != null) {
                        input.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(input);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, name);
            }
            if (!schema.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, schema);
            }
            if (deals != null && deals.length > 0) {
                for (int i = 0; i < deals.length; i++) {
                    DealInfo element = deals[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        public CategoryGroup parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        name = input.readString();
                        break;
                    case 18:
                        schema = input.readString();
                        break;
                    // 26 is field 3: deals appended in runs as elsewhere.
                    case 26:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = deals == null ? 0 : deals.length;
                        DealInfo[] newArray = new DealInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(deals, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new DealInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new DealInfo();
                        input.readMessage(newArray[i]);
                        deals = newArray;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Small message held singly in PoiInfo.badge: a string in field 1 and integers in fields 2 and
     * 3. The field 2 integer defaults to -1, so 0 is written for it.
     */
    public static final class Badge extends MessageNano {
        public String text;
        public int type;
        public int flag;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public Badge() {
            reset();
        }

        public Badge reset() {
            text = "";
            // -1 is the value writeTo treats as absent for field 2.
            type = -1;
            flag = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!text.equals("")) {
                output.writeString(1, text);
            }
            // Skipped only at -1; a type of 0 costs 2 bytes on the wire.
            if (type != -1) {
                output.writeInt32(2, type);
            }
            if (flag != 0) {
                output.writeInt32(3, flag);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, text);
            }
            if (type != -1) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, type);
            }
            if (flag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, flag);
            }
            return size;
        }

        /**
         * 10, 16 and 24 are fields 1, 2 and 3.
         */
        public Badge parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        text = input.readString();
                        break;
                    case 16:
                        type = input.readInt32();
                        break;
                    case 24:
                        flag = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Payment details held singly in PoiInfo.payInfo. The declaration order differs from the field
     * numbers: shopPay is 1, dealId 2, payText 3, title 4 and orderSchema 5, and writeTo follows
     * the numbers.
     */
    public static final class PayInfo extends MessageNano {
        /**
         * Field 2, an integer here, whereas DealInfo and DealPrice carry dealId as a string.
         */
        public int dealId;
        public String orderSchema;
        public String payText;
        public int shopPay;
        public String title;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public PayInfo() {
            reset();
        }

        public PayInfo reset() {
            shopPay = 0;
            dealId = 0;
            payText = "";
            title = "";
            orderSchema = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes in field-number order, not declaration order.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (shopPay != 0) {
                output.writeInt32(1, shopPay);
            }
            if (dealId != 0) {
                output.writeInt32(2, dealId);
            }
            if (!payText.equals("")) {
                output.writeString(3, payText);
            }
            if (!title.equals("")) {
                output.writeString(4, title);
            }
            if (!orderSchema.equals("")) {
                output.writeString(5, orderSchema);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (shopPay != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, shopPay);
            }
            if (dealId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, dealId);
            }
            if (!payText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, payText);
            }
            if (!title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, title);
            }
            if (!orderSchema.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, orderSchema);
            }
            return size;
        }

        /**
         * 8 and 16 are the varint fields 1 and 2; 26, 34 and 42 are the string fields 3, 4 and 5.
         */
        public PayInfo parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        shopPay = input.readInt32();
                        break;
                    case 16:
                        dealId = input.readInt32();
                        break;
                    case 26:
                        payText = input.readString();
                        break;
                    case 34:
                        title = input.readString();
                        break;
                    case 42:
                        orderSchema = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Price block held singly in DealInfo.priceInfo, itself nesting an optional MemberInfo in
     * field 6 and repeated LabelItem entries in field 7. Wire order is dealId, reductionAmount,
     * price, priceText, subText, memberInfo, labels, tipText as fields 1 to 8.
     */
    public static final class DealPrice extends MessageNano {
        public String priceText;
        public String subText;
        public MemberInfo memberInfo;
        public LabelItem[] labels;
        public String tipText;
        public String dealId;
        public int price;
        public int reductionAmount;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public DealPrice() {
            reset();
        }

        /**
         * labels starts as LabelItem's shared empty array and memberInfo as null.
         */
        public DealPrice reset() {
            dealId = "";
            reductionAmount = 0;
            price = 0;
            priceText = "";
            subText = "";
            memberInfo = null;
            labels = LabelItem.getDefaultArray();
            tipText = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!dealId.equals("")) {
                output.writeString(1, dealId);
            }
            if (reductionAmount != 0) {
                output.writeInt32(2, reductionAmount);
            }
            if (price != 0) {
                output.writeInt32(3, price);
            }
            if (!priceText.equals("")) {
                output.writeString(4, priceText);
            }
            if (!subText.equals("")) {
                output.writeString(5, subText);
            }
            if (memberInfo != null) {
                output.writeMessage(6, memberInfo);
            }
            // Each non-null label becomes its own field 7 entry.
            if (labels != null && labels.length > 0) {
                for (int i = 0; i < labels.length; i++) {
                    LabelItem element = labels[i];
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            if (!tipText.equals("")) {
                output.writeString(8, tipText);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!dealId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, dealId);
            }
            if (reductionAmount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, reductionAmount);
            }
            if (price != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, price);
            }
            if (!priceText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, priceText);
            }
            if (!subText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, subText);
            }
            if (memberInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, memberInfo);
            }
            if (labels != null && labels.length > 0) {
                for (int i = 0; i < labels.length; i++) {
                    LabelItem element = labels[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                    }
                }
            }
            if (!tipText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, tipText);
            }
            return size;
        }

        /**
         * Reads tags into fields, merging memberInfo on repeats and appending runs of labels.
         */
        public DealPrice parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        dealId = input.readString();
                        break;
                    case 16:
                        reductionAmount = input.readInt32();
                        break;
                    case 24:
                        price = input.readInt32();
                        break;
                    case 34:
                        priceText = input.readString();
                        break;
                    case 42:
                        subText = input.readString();
                        break;
                    // 50 is field 6: memberInfo is created on first sight and merged on repeats.
                    case 50:
                        if (memberInfo == null) {
                            memberInfo = new MemberInfo();
                        }
                        input.readMessage(memberInfo);
                        break;
                    // 58 is field 7: a run of labels appended after any existing ones.
                    case 58:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        int i = labels == null ? 0 : labels.length;
                        LabelItem[] newArray = new LabelItem[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(labels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new LabelItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new LabelItem();
                        input.readMessage(newArray[i]);
                        labels = newArray;
                        break;
                    // 66 is field 8, a string.
                    case 66:
                        tipText = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Element type of DealPrice.labels with five strings and one integer. Field numbers follow
     * writeTo: content 1, name 2, text 3, type 4, icon 5, content2 6.
     */
    public static final class LabelItem extends MessageNano {
        /**
         * Shared zero-length default for LabelItem arrays, created once under the runtime lock.
         */
        private volatile static LabelItem[] defaultArray;
        public String content;
        public String content2;
        public String icon;
        public String name;
        public String text;
        public int type;

        public static LabelItem[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new LabelItem[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public LabelItem() {
            reset();
        }

        public LabelItem reset() {
            content = "";
            name = "";
            text = "";
            type = 0;
            icon = "";
            content2 = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!content.equals("")) {
                output.writeString(1, content);
            }
            if (!name.equals("")) {
                output.writeString(2, name);
            }
            if (!text.equals("")) {
                output.writeString(3, text);
            }
            if (type != 0) {
                output.writeInt32(4, type);
            }
            if (!icon.equals("")) {
                output.writeString(5, icon);
            }
            if (!content2.equals("")) {
                output.writeString(6, content2);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, content);
            }
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, name);
            }
            if (!text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, text);
            }
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, type);
            }
            if (!icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, icon);
            }
            if (!content2.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, content2);
            }
            return size;
        }

        /**
         * Tags 10, 18 and 26 are string fields 1 to 3, 32 the varint field 4, and 42 and 50 string
         * fields 5 and 6.
         */
        public LabelItem parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        content = input.readString();
                        break;
                    case 18:
                        name = input.readString();
                        break;
                    case 26:
                        text = input.readString();
                        break;
                    case 32:
                        type = input.readInt32();
                        break;
                    case 42:
                        icon = input.readString();
                        break;
                    case 50:
                        content2 = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Held singly in DealPrice.memberInfo: a string in field 1 and an integer in field 2, both
     * omitted at their defaults.
     */
    public static final class MemberInfo extends MessageNano {
        public String memberText;
        public int memberLevel;

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public MemberInfo() {
            reset();
        }

        public MemberInfo reset() {
            memberText = "";
            memberLevel = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!memberText.equals("")) {
                output.writeString(1, memberText);
            }
            if (memberLevel != 0) {
                output.writeInt32(2, memberLevel);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!memberText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, memberText);
            }
            if (memberLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, memberLevel);
            }
            return size;
        }

        /**
         * 10 is field 1 as a string, 16 field 2 as a varint.
         */
        public MemberInfo parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        memberText = input.readString();
                        break;
                    case 16:
                        memberLevel = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }

    /**
     * Element type of DealInfo.tags and PoiInfo.tags: an integer in field 1 and a string in field
     * 2.
     */
    public static final class TagInfo extends MessageNano {
        /**
         * Shared zero-length default for TagInfo arrays, used by both DealInfo and PoiInfo after
         * reset.
         */
        private volatile static TagInfo[] defaultArray;
        public String text;
        public int type;

        public static TagInfo[] getDefaultArray() {
            if (defaultArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (defaultArray == null) {
                        defaultArray = new TagInfo[0];
                    }
                }
            }
            return defaultArray;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return parseFields(input);
        }

        public TagInfo() {
            reset();
        }

        /**
         * Resets to type 0 and empty text, the values writeTo leaves out.
         */
        public TagInfo reset() {
            type = 0;
            text = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (!text.equals("")) {
                output.writeString(2, text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (!text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, text);
            }
            return size;
        }

        /**
         * 8 is field 1 as a varint and 18 field 2 as a string; an element with no fields parses to
         * type 0 and empty text.
         */
        public TagInfo parseFields(CodedInputByteBufferNano input) throws IOException {

            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        type = input.readInt32();
                        break;
                    case 18:
                        text = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

    }
}
