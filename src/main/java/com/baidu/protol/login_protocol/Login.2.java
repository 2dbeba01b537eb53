package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public interface Login {

  final class agt_delfriend_ack extends MessageNano {

    /**
     * volatile ensures the double-checked lazy init below publishes the fully built array to other
     * threads.
     */
    private static volatile agt_delfriend_ack[] _emptyArray;
    /**
     * Returns one shared zero-length array, so empty repeated fields allocate nothing. It is safe
     * to share because it has no elements to change.
     */
    public static agt_delfriend_ack[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_delfriend_ack[0];
          }
        }
      }
      return _emptyArray;
    }

    public int result;
    public CgTypes.User user;
    public CgTypes.User friend;

    public agt_delfriend_ack() {
      clear();
    }
   
    public agt_delfriend_ack clear() {
      result = 0;
      user = null;
      friend = null;
      // -1 marks the cached size as not yet computed, so the next size query recomputes it after
      // the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      // result is always written, even when 0, so a reader always receives field 1. It takes 5
      // bytes: 1 tag byte plus 4 data bytes.
      output.writeFixed32(1, this.result);
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      if (this.friend != null) {
        output.writeMessage(3, this.friend);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Must mirror writeTo field for field. The value is cached as the serialized size, and a
      // mismatch breaks length prefixes when this message is nested.
      size += CodedOutputByteBufferNano.computeFixed32Size(1, this.result);
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.user);
      }
      if (this.friend != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.friend);
      }
      return size;
    }

    @Override
    public agt_delfriend_ack mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 is what readTag() returns at end of input.
          case 0:
            return this;
          default: {
            // parseUnknownField skips a field this type does not know, so newer senders stay
            // readable. It returns false on an end-group tag, which ends this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 13 is field 1 with wire type 5 (13 = 1<<3 | 5), a 4-byte little-endian value.
          // Values above 2147483647 show up as negative ints.
          case 13: {
            result = input.readFixed32();
            break;
          }
          // Tag 18 is field 2, length-delimited. A repeated field 2 merges into the existing user
          // rather than replacing it.
          case 18: {
            if (this.user == null) {
              this.user = new CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          // Tag 26 is field 3, length-delimited. It merges into friend the same way.
          case 26: {
            if (this.friend == null) {
              this.friend = new CgTypes.User();
            }
            input.readMessage(this.friend);
            break;
          }
        }
      }
    }

    /**
     * Parses a whole buffer as one message. Malformed data raises
     * InvalidProtocolBufferNanoException.
     */
    public static agt_delfriend_ack parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new agt_delfriend_ack(), data);
    }

    /**
     * Reads until the end of input or an end-group tag, into a fresh instance.
     */
    public static agt_delfriend_ack parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new agt_delfriend_ack().mergeFrom(input);
    }
  }
  
  final class agt_getcomlist extends MessageNano {

    private static volatile agt_getcomlist[] _emptyArray;
    public static agt_getcomlist[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_getcomlist[0];
          }
        }
      }
      return _emptyArray;
    }

    public CgTypes.User user;
    public int eid;
    public byte[] getToken() {
      return this.token_;
    }
    public agt_getcomlist setToken(byte[] token_) {
      // Rejecting null keeps token_ non-null, which writeTo and computeSerializedSize rely on when
      // bit 1 is set.
      if (token_ == null) {
        throw new NullPointerException();
      }
      this.token_ = token_;
      this.bitField0_ |= 1;
      return this;
    }
    public boolean hasToken() {
      return (this.bitField0_ & 1) != 0;
    }
    public agt_getcomlist clearToken() {
      // Resets to the shared empty array rather than null, so getToken() never returns null.
      this.token_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= ~1;
      return this;
    }
    private int bitField0_;
    private byte[] token_;

    public agt_getcomlist() {
      clear();
    }
    public agt_getcomlist clear() {
      user = null;
      eid = 0;
      token_ = WireFormatNano.EMPTY_BYTES;
      bitField0_ = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      if (this.user != null) {
        output.writeMessage(1, this.user);
      }
      output.writeFixed32(2, this.eid);
      // token is optional and tracked by bit 1. An empty array set through setToken is still
      // written, while after clearToken nothing is written.
      if ((this.bitField0_ & 1) != 0) {
        output.writeBytes(3, this.token_);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
      }
      size += CodedOutputByteBufferNano.computeFixed32Size(2, this.eid);
      if ((this.bitField0_ & 1) != 0) {
        // Example: a 10-byte token adds 12 bytes, namely 1 tag byte, 1 length byte and 10 data
        // bytes.
        size += CodedOutputByteBufferNano.computeBytesSize(3, this.token_);
      }
      return size;
    }

    @Override
    public agt_getcomlist mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
          // Tag 21 is field 2 as fixed32 (2<<3 | 5).
          case 21: {
            eid = input.readFixed32();
            break;
          }
          // Tag 26 is field 3 as bytes. Setting bit 1 makes a zero-length token still count as
          // present and be written back.
          case 26: {
            token_ = input.readBytes();
            bitField0_ |= 1;
            break;
          }
        }
      }
    }

    public static agt_getcomlist parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new agt_getcomlist(), data);
    }

    public static agt_getcomlist parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new agt_getcomlist().mergeFrom(input);
    }
  }
  
  final class agt_getcomlist_ack extends MessageNano {

    private static volatile agt_getcomlist_ack[] _emptyArray;
    public static agt_getcomlist_ack[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_getcomlist_ack[0];
          }
        }
      }
      return _emptyArray;
    }

    public int result;
    public byte[] getReason() {
      return this.reason_;
    }
    public agt_getcomlist_ack setReason(byte[] reason_) {
      if (reason_ == null) {
        throw new NullPointerException();
      }
      this.reason_ = reason_;
      this.bitField0_ |= 1;
      return this;
    }
    public boolean hasReason() {
      return (this.bitField0_ & 1) != 0;
    }
    public agt_getcomlist_ack clearReason() {
      this.reason_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= ~1;
      return this;
    }
    public CgTypes.User user;
    public byte[] groupid;
    public byte[] groupname;

    public static final class vst_node extends MessageNano {

      private static volatile vst_node[] _emptyArray;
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

      public CgTypes.User user;
      public byte[] nickname;
      public int eid;
      public int device;
      public byte[] getInfo() {
        return this.info_;
      }
      public vst_node setInfo(byte[] info_) {
        if (info_ == null) {
          throw new NullPointerException();
        }
        this.info_ = info_;
        this.bitField0_ |= 1;
        return this;
      }
      public boolean hasInfo() {
        return (this.bitField0_ & 1) != 0;
      }
      public vst_node clearInfo() {
        this.info_ = WireFormatNano.EMPTY_BYTES;
        this.bitField0_ &= ~1;
        return this;
      }
      public int getSiteid() {
        return this.siteid_;
      }
      public vst_node setSiteid(int siteid_) {
        this.siteid_ = siteid_;
        this.bitField0_ |= 2;
        return this;
      }
      public boolean hasSiteid() {
        return (this.bitField0_ & 2) != 0;
      }
      public vst_node clearSiteid() {
        this.siteid_ = 0;
        this.bitField0_ &= ~2;
        return this;
      }
      /**
       * Bit 1 records whether info is present, bit 2 whether siteid is. Field 6 is only written
       * when bit 2 is set.
       */
      private int bitField0_;
      private byte[] info_;
      private int siteid_;

      public vst_node() {
        clear();
      }
      public vst_node clear() {
        user = null;
        nickname = WireFormatNano.EMPTY_BYTES;
        eid = 0;
        device = 0;
        info_ = WireFormatNano.EMPTY_BYTES;
        siteid_ = 0;
        bitField0_ = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.user != null) {
          output.writeMessage(1, this.user);
        }
        // nickname, eid and device are written unconditionally. An empty nickname still costs 2
        // bytes: tag and zero length.
        output.writeBytes(2, this.nickname);
        output.writeFixed32(3, this.eid);
        // device is a varint. Values 0 to 2 take 1 byte plus the tag, while a negative int would
        // take 10 bytes.
        output.writeInt32(4, this.device);
        if ((this.bitField0_ & 1) != 0) {
          output.writeBytes(5, this.info_);
        }
        if ((this.bitField0_ & 2) != 0) {
          output.writeFixed32(6, this.siteid_);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.user != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
        }
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.nickname);
        size += CodedOutputByteBufferNano.computeFixed32Size(3, this.eid);
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.device);
        if ((this.bitField0_ & 1) != 0) {
          size += CodedOutputByteBufferNano.computeBytesSize(5, this.info_);
        }
        if ((this.bitField0_ & 2) != 0) {
          size += CodedOutputByteBufferNano.computeFixed32Size(6, this.siteid_);
        }
        return size;
      }

      @Override
      public vst_node mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
            case 18: {
              nickname = input.readBytes();
              break;
            }
            // Tag 29 is field 3 as fixed32 (3<<3 | 5).
            case 29: {
              eid = input.readFixed32();
              break;
            }
            // Tag 32 is field 4 as a varint. A value other than 0 or 1 leaves device at whatever
            // it held before, not reset to 0.
            case 32: {
              int value = input.readInt32();
              // Unknown enum values are ignored.
              switch (value) {
                case 0:
                case 1:
                  device = value;
                  break;
              }
              break;
            }
            case 42: {
              info_ = input.readBytes();
              bitField0_ |= 1;
              break;
            }
            // Tag 53 is field 6 as fixed32. Bit 2 marks siteid as present even when it is 0.
            case 53: {
              siteid_ = input.readFixed32();
              bitField0_ |= 2;
              break;
            }
          }
        }
      }

      public static vst_node parseFrom(byte[] data)
          throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new vst_node(), data);
      }

      public static vst_node parseFrom(CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new vst_node().mergeFrom(input);
      }
    }
    public vst_node[] visitors;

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
      public byte[] nickname;
      public int eid;
      public int device;
      public byte[] getInfo() {
        return this.info_;
      }
      public csr_node setInfo(byte[] info_) {
        if (info_ == null) {
          throw new NullPointerException();
        }
        this.info_ = info_;
        this.bitField0_ |= 1;
        return this;
      }
      public boolean hasInfo() {
        return (this.bitField0_ & 1) != 0;
      }
      public csr_node clearInfo() {
        this.info_ = WireFormatNano.EMPTY_BYTES;
        this.bitField0_ &= ~1;
        return this;
      }
      /**
       * Only bit 1 is used here, for info, since csr_node has no siteid field.
       */
      private int bitField0_;
      private byte[] info_;

      public csr_node() {
        clear();
      }
      public csr_node clear() {
        user = null;
        nickname = WireFormatNano.EMPTY_BYTES;
        eid = 0;
        device = 0;
        info_ = WireFormatNano.EMPTY_BYTES;
        bitField0_ = 0;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.user != null) {
          output.writeMessage(1, this.user);
        }
        output.writeBytes(2, this.nickname);
        output.writeFixed32(3, this.eid);
        output.writeInt32(4, this.device);
        if ((this.bitField0_ & 1) != 0) {
          output.writeBytes(5, this.info_);
        }
        super.writeTo(output);
      }

      @Override
      protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.user != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
        }
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.nickname);
        size += CodedOutputByteBufferNano.computeFixed32Size(3, this.eid);
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.device);
        if ((this.bitField0_ & 1) != 0) {
          size += CodedOutputByteBufferNano.computeBytesSize(5, this.info_);
        }
        return size;
      }

      @Override
      public csr_node mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
            case 18: {
              nickname = input.readBytes();
              break;
            }
            case 29: {
              eid = input.readFixed32();
              break;
            }
            // Unlike vst_node, csr_node also accepts device 2. An out-of-range value keeps the
            // previous device.
            case 32: {
              int value = input.readInt32();
              // Unknown enum values are ignored.
              switch (value) {
                case 0:
                case 1:
                case 2:
                  device = value;
                  break;
              }
              break;
            }
            case 42: {
              info_ = input.readBytes();
              bitField0_ |= 1;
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
          throws java.io.IOException {
        return new csr_node().mergeFrom(input);
      }
    }
    public csr_node[] csrs;

    public byte[] getToken() {
      return this.token_;
    }
    public agt_getcomlist_ack setToken(byte[] token_) {
      if (token_ == null) {
        throw new NullPointerException();
      }
      this.token_ = token_;
      this.bitField0_ |= 2;
      return this;
    }
    public boolean hasToken() {
      return (this.bitField0_ & 2) != 0;
    }
    public agt_getcomlist_ack clearToken() {
      this.token_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= ~2;
      return this;
    }
    /**
     * Bit 1 tracks reason and bit 2 tracks token. The other fields have no presence bit and are
     * written whenever non-null or always.
     */
    private int bitField0_;
    private byte[] reason_;
    private byte[] token_;

    public agt_getcomlist_ack() {
      clear();
    }
    public agt_getcomlist_ack clear() {
      result = 0;
      reason_ = WireFormatNano.EMPTY_BYTES;
      user = null;
      groupid = WireFormatNano.EMPTY_BYTES;
      groupname = WireFormatNano.EMPTY_BYTES;
      // Repeated fields start as shared empty arrays rather than null, so loops over them need no
      // null checks.
      visitors = vst_node.emptyArray();
      csrs = csr_node.emptyArray();
      token_ = WireFormatNano.EMPTY_BYTES;
      bitField0_ = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
      output.writeFixed32(1, this.result);
      if ((this.bitField0_ & 1) != 0) {
        output.writeBytes(2, this.reason_);
      }
      if (this.user != null) {
        output.writeMessage(3, this.user);
      }
      output.writeBytes(4, this.groupid);
      output.writeBytes(5, this.groupname);
      // Null elements are skipped. computeSerializedSize skips them the same way, so the size
      // stays consistent with what is written.
      if (this.visitors != null && this.visitors.length > 0) {
        for (int i = 0; i < this.visitors.length; i++) {
          vst_node element = this.visitors[i];
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      if (this.csrs != null && this.csrs.length > 0) {
        for (int i = 0; i < this.csrs.length; i++) {
          csr_node element = this.csrs[i];
          if (element != null) {
            output.writeMessage(7, element);
          }
        }
      }
      // Field 8 is written last, after all visitors and csrs, keeping fields in ascending number
      // order.
      if ((this.bitField0_ & 2) != 0) {
        output.writeBytes(8, this.token_);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += CodedOutputByteBufferNano.computeFixed32Size(1, this.result);
      if ((this.bitField0_ & 1) != 0) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.reason_);
      }
      if (this.user != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.user);
      }
      size += CodedOutputByteBufferNano.computeBytesSize(4, this.groupid);
      size += CodedOutputByteBufferNano.computeBytesSize(5, this.groupname);
      // Must skip exactly the same null elements as writeTo.
      if (this.visitors != null && this.visitors.length > 0) {
        for (int i = 0; i < this.visitors.length; i++) {
          vst_node element = this.visitors[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, element);
          }
        }
      }
      if (this.csrs != null && this.csrs.length > 0) {
        for (int i = 0; i < this.csrs.length; i++) {
          csr_node element = this.csrs[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, element);
          }
        }
      }
      if ((this.bitField0_ & 2) != 0) {
        size += CodedOutputByteBufferNano.computeBytesSize(8, this.token_);
      }
      return size;
    }

    @Override
    public agt_getcomlist_ack mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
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
          // Field numbers 1 to 8 map to tags 13, 18, 26, 34, 42, 50, 58 and 66: field<<3 plus wire
          // type 5 for fixed32 or 2 for length-delimited.
          case 13: {
            result = input.readFixed32();
            break;
          }
          case 18: {
            reason_ = input.readBytes();
            bitField0_ |= 1;
            break;
          }
          case 26: {
            if (this.user == null) {
              this.user = new CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          case 34: {
            groupid = input.readBytes();
            break;
          }
          case 42: {
            groupname = input.readBytes();
            break;
          }
          case 50: {
            // Counts how many tag-50 records sit back to back from here, this one included, then
            // rewinds. That count sizes the new array in one step.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            // A null array counts as empty, so parsing still works if a caller set visitors to
            // null.
            int i = this.visitors == null ? 0 : this.visitors.length;
            vst_node[] newArray = new vst_node[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.visitors, 0, newArray, 0, i);
            }
            // Existing entries are kept and new ones appended, so merging twice concatenates the
            // lists. Example: 2 stored visitors and 3 adjacent records give length 5. Slots 2 and
            // 3 are each followed by readTag() to consume the next tag-50. Slot 4 is read below,
            // leaving the following tag to the outer loop.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new vst_node();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new vst_node();
            input.readMessage(newArray[i]);
            this.visitors = newArray;
            break;
          }
          case 58: {
            // Same counting and rewind as for visitors, here for consecutive tag-58 records.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
            int i = this.csrs == null ? 0 : this.csrs.length;
            csr_node[] newArray = new csr_node[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.csrs, 0, newArray, 0, i);
            }
            // Appends after any csrs already present, as in the visitors case.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new csr_node();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new csr_node();
            input.readMessage(newArray[i]);
            this.csrs = newArray;
            break;
          }
          case 66: {
            token_ = input.readBytes();
            bitField0_ |= 2;
            break;
          }
        }
      }
    }

    public static agt_getcomlist_ack parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new agt_getcomlist_ack(), data);
    }

    public static agt_getcomlist_ack parseFrom(CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new agt_getcomlist_ack().mergeFrom(input);
    }
  }
}
