package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holder for the nested wire message types. Each class reads and writes one message and keeps its
 * field numbers fixed.
 */
public interface Login {

  /**
   * Wire fields 1 to 6. Presence of reason and token is tracked by bits in bitField0_. user is
   * present when non-null, and the repeated fields when they have non-null elements.
   */
  public static final class agt_getcomstat_ack extends
      MessageNano {

    /**
     * Always written as fixed32 field 1, even when 0. That costs 5 bytes: 1 tag byte plus 4 data
     * bytes.
     */
    public int result;
    public byte[] getReason() {
      return reason_;
    }
    /**
     * Stores the caller's array without copying, so later changes to it show up in the message.
     * Null is rejected; use clearReason to unset.
     */
    public agt_getcomstat_ack setReason(
        byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.reason_ = value;
      // Bit 0x1 marks reason as present, so writeTo emits it even when the array is empty.
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasReason() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public agt_getcomstat_ack clearReason() {
      // Resets to the shared empty array and drops the presence bit. getReason never returns null
      // after this.
      this.reason_ = WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }
    private byte[] reason_;

    public CgTypes.User user;

    /**
     * Null elements in visitors and csrs are skipped by both writeTo and computeSerializedSize.
     */
    public vst_node[] visitors;

    public csr_node[] csrs;
    public byte[] getToken() {
      return token_;
    }
    public agt_getcomstat_ack setToken(
        byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.token_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasToken() {
      return (bitField0_ & 0x00000002) != 0;
    }
    public agt_getcomstat_ack clearToken() {
      this.token_ = WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }
    private byte[] token_;

    /**
     * Double-checked lazy init. The volatile field makes the published array visible to other
     * threads. The array is zero-length, so one shared instance is enough.
     */
    public static agt_getcomstat_ack[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_getcomstat_ack[0];
          }
        }
      }
      return _emptyArray;
    }
    private static volatile agt_getcomstat_ack[] _emptyArray;
    /**
     * Presence bits: 0x1 is reason, 0x2 is token.
     */
    private int bitField0_;

    public agt_getcomstat_ack() {
      clear();
    }

    /**
     * cachedSize -1 marks any cached size as stale, so the next size query recomputes it.
     */
    public agt_getcomstat_ack clear() {
      bitField0_ = 0;
      result = 0;
      reason_ = WireFormatNano.EMPTY_BYTES;
      user = null;
      visitors = vst_node.emptyArray();
      csrs = csr_node.emptyArray();
      token_ = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    /**
     * Fields go out in ascending number order. Any change to a condition here must be mirrored in
     * computeSerializedSize, or enclosing messages get a wrong length prefix.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      output.writeFixed32(1, result);
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeBytes(2, reason_);
      }
      if (user != null) {
        output.writeMessage(3, user);
      }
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
      super.writeTo(output);
    }

    /**
     * Must count exactly the bytes writeTo emits, under the same conditions.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeFixed32Size(1, result);
      if ((bitField0_ & 0x00000001) != 0) {
        // A 3-byte reason costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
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
      return size;
    }

    /**
     * Reads until end of input and merges into the current state. Scalars and bytes are
     * overwritten, user is merged into the existing instance, and repeated fields are appended.
     */
    @Override
    public agt_getcomstat_ack mergeFrom(
      CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // A tag is the field number shifted left by 3, ORed with the wire type. Tag 0 means the
        // input is exhausted.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown fields are skipped. A false return, as for an end-group tag, ends this
            // message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 13 is field 1 with wire type 5 (fixed32).
          case 13: {
            result = input.readFixed32();
            break;
          }
          case 18: {
            reason_ = input.readBytes();
            bitField0_ |= 0x00000001;
            break;
          }
          // 26 is field 3, length-delimited. An existing user is merged into rather than replaced.
          case 26: {
            if (user == null) {
              user = new CgTypes.User();
            }
            input.readMessage(user);
            break;
          }
          // 34 is field 4. The helper counts consecutive tag-34 entries from here and rewinds, so
          // arrayLength is at least 1.
          case 34: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                34);
            // New elements go after any existing ones, so merging twice accumulates visitors.
            int i = visitors == null ? 0 : visitors.length;
            vst_node[] newArray = new vst_node[i + arrayLength];
            if (i != 0) {
              System.arraycopy(visitors, 0, newArray, 0, i);
            }
            // Every element but the last is followed by a tag already known to be 34, and that tag
            // is consumed here. The tag after the last element is left for the outer readTag.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new vst_node();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // After the loop, i equals newArray.length - 1.
            newArray[i] = new vst_node();
            input.readMessage(newArray[i]);
            visitors = newArray;
            break;
          }
          // 42 is field 5. Same append pattern as visitors.
          case 42: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                42);
            int i = csrs == null ? 0 : csrs.length;
            csr_node[] newArray = new csr_node[i + arrayLength];
            if (i != 0) {
              System.arraycopy(csrs, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new csr_node();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new csr_node();
            input.readMessage(newArray[i]);
            csrs = newArray;
            break;
          }
          // 50 is field 6, length-delimited.
          case 50: {
            token_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
        }
      }
    }

    /**
     * Throws InvalidProtocolBufferNanoException on malformed bytes. Always starts from a fresh
     * message.
     */
    public static agt_getcomstat_ack parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new agt_getcomstat_ack(), data);
    }

    public static agt_getcomstat_ack parseFrom(
        CodedInputByteBufferNano input)
        throws IOException {
      return new agt_getcomstat_ack().mergeFrom(input);
    }

    /**
     * Presence bits: 0x1 timestamp, 0x2 sessionid, 0x4 info, 0x8 siteid. user, device and stat
     * have no bit.
     */
    public static final class vst_node extends
        MessageNano {

      public CgTypes.User user;
      /**
       * device and stat are always written as int32 varints, so a negative value takes 10 bytes.
       * Parsing keeps only the values listed in mergeFrom.
       */
      public int device;

      public int stat;
      public long getTimestamp() {
        return timestamp_;
      }
      public vst_node setTimestamp(
          long value) {
        this.timestamp_ = value;
        bitField0_ |= 0x00000001;
        return this;
      }
      public boolean hasTimestamp() {
        return (bitField0_ & 0x00000001) != 0;
      }
      public vst_node clearTimestamp() {
        this.timestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      private long timestamp_;

      public byte[] getSessionid() {
        return sessionid_;
      }
      public vst_node setSessionid(
          byte[] value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.sessionid_ = value;
        bitField0_ |= 0x00000002;
        return this;
      }
      public boolean hasSessionid() {
        return (bitField0_ & 0x00000002) != 0;
      }
      public vst_node clearSessionid() {
        this.sessionid_ = WireFormatNano.EMPTY_BYTES;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      private byte[] sessionid_;

      public byte[] getInfo() {
        return info_;
      }
      public vst_node setInfo(
          byte[] value) {
        if (value == null) {
          throw new NullPointerException();
        }
        this.info_ = value;
        bitField0_ |= 0x00000004;
        return this;
      }
      public boolean hasInfo() {
        return (bitField0_ & 0x00000004) != 0;
      }
      public vst_node clearInfo() {
        this.info_ = WireFormatNano.EMPTY_BYTES;
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      private byte[] info_;
      public int getSiteid() {
        return siteid_;
      }
      public vst_node setSiteid(
          int value) {
        this.siteid_ = value;
        bitField0_ |= 0x00000008;
        return this;
      }
      public boolean hasSiteid() {
        return (bitField0_ & 0x00000008) != 0;
      }
      public vst_node clearSiteid() {
        this.siteid_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }
      private int siteid_;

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
      private static volatile vst_node[] _emptyArray;
      private int bitField0_;

      public vst_node() {
        clear();
      }

      /**
       * Clears all presence bits and resets cachedSize so the size is recomputed.
       */
      public vst_node clear() {
        bitField0_ = 0;
        user = null;
        device = 0;
        stat = 0;
        timestamp_ = 0L;
        sessionid_ = WireFormatNano.EMPTY_BYTES;
        info_ = WireFormatNano.EMPTY_BYTES;
        siteid_ = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (user != null) {
          output.writeMessage(1, user);
        }
        output.writeInt32(2, device);
        output.writeInt32(3, stat);
        if ((bitField0_ & 0x00000001) != 0) {
          // Tag 33 plus 8 data bytes makes 9 bytes.
          output.writeFixed64(4, timestamp_);
        }
        if ((bitField0_ & 0x00000002) != 0) {
          output.writeBytes(5, sessionid_);
        }
        if ((bitField0_ & 0x00000004) != 0) {
          output.writeBytes(6, info_);
        }
        if ((bitField0_ & 0x00000008) != 0) {
          output.writeFixed32(7, siteid_);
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
        if ((bitField0_ & 0x00000001) != 0) {
          size += CodedOutputByteBufferNano.computeFixed64Size(4, timestamp_);
        }
        if ((bitField0_ & 0x00000002) != 0) {
          size += CodedOutputByteBufferNano.computeBytesSize(5, sessionid_);
        }
        if ((bitField0_ & 0x00000004) != 0) {
          size += CodedOutputByteBufferNano.computeBytesSize(6, info_);
        }
        if ((bitField0_ & 0x00000008) != 0) {
          size += CodedOutputByteBufferNano.computeFixed32Size(7, siteid_);
        }
        return size;
      }

      @Override
      public vst_node mergeFrom(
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
            // 16 is field 2, varint. A value other than 0 or 1 is dropped without error, and
            // device keeps its previous value.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                  device = value;
                  break;
                default: {
                  break;
                }
              }
              break;
            }
            // 24 is field 3. Only 0 to 6 are accepted; anything else leaves stat unchanged.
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
                  stat = value;
                  break;
                default: {
                  break;
                }
              }
              break;
            }
            // 33 is field 4 with wire type 1 (fixed64).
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
            // 61 is field 7 with wire type 5 (fixed32).
            case 61: {
              siteid_ = input.readFixed32();
              bitField0_ |= 0x00000008;
              break;
            }
          }
        }
      }

      public static vst_node parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new vst_node(), data);
      }

      public static vst_node parseFrom(
          CodedInputByteBufferNano input)
          throws IOException {
        return new vst_node().mergeFrom(input);
      }
    }
    /**
     * Has no presence bits. sessionid is a repeated bytes field and statinfo a repeated message.
     * Null elements in either are skipped on write.
     */
    public static final class csr_node extends
        MessageNano {

      public CgTypes.User user;

      public int device;

      public int stat;

      public byte[][] sessionid;

      public stat_info[] statinfo;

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
      private static volatile csr_node[] _emptyArray;

      public csr_node() {
        clear();
      }

      public csr_node clear() {
        user = null;
        device = 0;
        stat = 0;
        // Starts from shared empty arrays, so the fields are never null after clear.
        sessionid = WireFormatNano.EMPTY_BYTES_ARRAY;
        statinfo = stat_info.emptyArray();
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (user != null) {
          output.writeMessage(1, user);
        }
        output.writeInt32(2, device);
        output.writeInt32(3, stat);
        if (sessionid != null && sessionid.length > 0) {
          for (int i = 0; i < sessionid.length; i++) {
            byte[] element = sessionid[i];
            if (element != null) {
              output.writeBytes(4, element);
            }
          }
        }
        if (statinfo != null && statinfo.length > 0) {
          for (int i = 0; i < statinfo.length; i++) {
            stat_info element = statinfo[i];
            if (element != null) {
              output.writeMessage(5, element);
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
          int dataCount = 0;
          int dataSize = 0;
          for (int i = 0; i < sessionid.length; i++) {
            byte[] element = sessionid[i];
            if (element != null) {
              dataCount++;
              dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
            }
          }
          size += dataSize;
          // Tag 34 fits in one varint byte, so each non-null element adds 1 byte. For example, two
          // 3-byte ids cost 2 times (1 length + 3 data), plus 2 tag bytes, which is 10.
          size += 1 * dataCount;
        }
        if (statinfo != null && statinfo.length > 0) {
          for (int i = 0; i < statinfo.length; i++) {
            stat_info element = statinfo[i];
            if (element != null) {
              size += CodedOutputByteBufferNano.computeMessageSize(5, element);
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
            // Here device accepts 0 to 2, unlike vst_node, which accepts only 0 or 1. Other values
            // leave device unchanged.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                case 2:
                  device = value;
                  break;
                default: {
                  break;
                }
              }
              break;
            }
            // stat accepts 0 to 3. Other values leave it unchanged.
            case 24: {
              int value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                  stat = value;
                  break;
                default: {
                  break;
                }
              }
              break;
            }
            // Appends raw byte arrays. The tag-34 lookahead works the same as for the message
            // arrays above.
            case 34: {
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                  34);
              int i = sessionid == null ? 0 : sessionid.length;
              byte[][] newArray = new byte[i + arrayLength][];
              if (i != 0) {
                System.arraycopy(sessionid, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; ++i) {
                newArray[i] = input.readBytes();
                input.readTag();
              }
              newArray[i] = input.readBytes();
              sessionid = newArray;
              break;
            }
            case 42: {
              int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input,
                  42);
              int i = statinfo == null ? 0 : statinfo.length;
              stat_info[] newArray = new stat_info[i + arrayLength];
              if (i != 0) {
                System.arraycopy(statinfo, 0, newArray, 0, i);
              }
              for (; i < newArray.length - 1; ++i) {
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

      public static csr_node parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new csr_node(), data);
      }

      public static csr_node parseFrom(
          CodedInputByteBufferNano input)
          throws IOException {
        return new csr_node().mergeFrom(input);
      }
    }
    /**
     * Two int fields, both always written as int32 varints even when zero.
     */
    public static final class stat_info extends
        MessageNano {

      public int device;

      public int stat;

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
      private static volatile stat_info[] _emptyArray;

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
      public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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
            // 8 is field 1, varint. Values outside 0 to 2 are dropped.
            case 8: {
              int value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                case 2:
                  device = value;
                  break;
                default: {
                  break;
                }
              }
              break;
            }
            // 16 is field 2. Values outside 0 to 3 are dropped.
            case 16: {
              int value = input.readInt32();
              switch (value) {
                case 0:
                case 1:
                case 2:
                case 3:
                  stat = value;
                  break;
                default: {
                  break;
                }
              }
              break;
            }
          }
        }
      }

      public static stat_info parseFrom(
          byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new stat_info(), data);
      }

      public static stat_info parseFrom(
          CodedInputByteBufferNano input)
          throws IOException {
        return new stat_info().mergeFrom(input);
      }
    }
  }
}
