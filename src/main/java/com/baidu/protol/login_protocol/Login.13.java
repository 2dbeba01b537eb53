package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

public interface Login {

  /**
   * Message with a device type and two optional byte fields. Presence of userId_ and channelId_ is
   * tracked in bitField0_ (bits 0x01 and 0x02), not by comparing with a default, so an explicitly
   * set empty array is still written.
   */
  public static final class push_info extends
      MessageNano {
    /**
     * volatile so the double-checked lazy init hands other threads a fully built array.
     */
    private static volatile push_info[] _emptyArray;
    private int bitField0_;
    public static push_info[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new push_info[0];
          }
        }
      }
      return _emptyArray;
    }

    private byte[] userId_;
    /**
     * Returns the stored array itself, so changes to it change this message.
     */
    public byte[] getUserId() {
      return userId_;
    }
    /**
     * Stores the caller's array without copying it; null is rejected so the getter never sees null
     * from here.
     */
    public push_info setUserId(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      userId_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasUserId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public push_info clearUserId() {
      // Resets to the shared empty array rather than null, keeping getUserId non-null.
      userId_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    private byte[] channelId_;
    public byte[] getChannelId() {
      return channelId_;
    }
    public push_info setChannelId(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      channelId_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasChannelId() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public push_info clearChannelId() {
      channelId_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    /**
     * Defaults to 1 (PC) after clear. It has no presence bit, so it is written on every
     * serialization, even when unchanged.
     */
    public int type;
    public static interface DeviceType {
      public static final int PC = 1;
      public static final int WINDOWSPHONE = 2;
      public static final int ANDROID = 3;
      public static final int IOS = 4;
    }

    public push_info() {
      clear();
    }

    public push_info clear() {
      bitField0_ = 0;
      type = 1;
      userId_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      channelId_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      // -1 marks the cached size as stale so the next size query recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Always written as a varint. For type 3 this costs 2 bytes (tag 8, value 3); a negative
      // value would take 10 bytes.
      output.writeInt32(1, type);
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeBytes(2, userId_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeBytes(3, channelId_);
      }
      super.writeTo(output);
    }

    /**
     * Must count exactly the fields writeTo emits, under the same conditions, because the result
     * sizes length prefixes when this message is embedded. Example: a 5-byte userId adds 1 tag + 1
     * length + 5 = 7 bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeInt32Size(1, type);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(2, userId_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(3, channelId_);
      }
      return size;
    }

    @Override
    public push_info mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads until end of input (tag 0), or until parseUnknownField returns false for an
      // end-group tag. Fields absent from the input keep their current values, so merging into a
      // used instance overwrites only what is read.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint. Values outside 1..4 are dropped and type keeps its
          // previous value.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case DeviceType.PC:
              case DeviceType.WINDOWSPHONE:
              case DeviceType.ANDROID:
              case DeviceType.IOS:
                type = value;
                break;
              default:
                // value is an unknown enum value.
                break;
            }
            break;
          }
          // Tag 18 is field 2, length-delimited. A later occurrence replaces the earlier bytes.
          case 18: {
            userId_ = input.readBytes();
            bitField0_ |= 0x00000001;
            break;
          }
          case 26: {
            channelId_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
        }
      }
    }

    /**
     * Starts from a fresh instance, so absent fields take the defaults set by clear.
     */
    public static push_info parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new push_info(), data);
    }

    public static push_info parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new push_info().mergeFrom(input);
    }
  }

  /**
   * Message with an optional user, two always-written numbers, and a result guarded by bit 0x01.
   */
  public static final class reconnect extends
      MessageNano {
    private static volatile reconnect[] _emptyArray;
    private int bitField0_;
    public static reconnect[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new reconnect[0];
          }
        }
      }
      return _emptyArray;
    }

    public CgTypes.User user;
    public int eid;
    public int device;
    /**
     * Presence comes from bit 0x01, not the value, so setResult(0) still puts field 4 on the wire,
     * while clearResult removes it.
     */
    private int result_;
    public int getResult() {
      return result_;
    }
    public reconnect setResult(int value) {
      result_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasResult() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public reconnect clearResult() {
      result_ = 0;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    public reconnect() {
      clear();
    }

    public reconnect clear() {
      bitField0_ = 0;
      // user marks absence with null instead of a presence bit.
      user = null;
      eid = 0;
      device = 0;
      result_ = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (user != null) {
        output.writeMessage(1, user);
      }
      // eid and device have no presence bits and are written even when 0. As fixed32, eid always
      // costs 5 bytes (1 tag + 4), whatever its value.
      output.writeFixed32(2, eid);
      output.writeInt32(3, device);
      if ((bitField0_ & 0x00000001) != 0) {
        // Fixed32 keeps a negative result at 4 bytes, where an int32 varint would need 10.
        output.writeFixed32(4, result_);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (user != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(1, user);
      }
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeFixed32Size(2, eid);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
        .computeInt32Size(3, device);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(4, result_);
      }
      return size;
    }

    @Override
    public reconnect mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Reuses an existing user, so a repeated field 1 merges into it instead of replacing
            // it.
            if (user == null) {
              user = new CgTypes.User();
            }
            input.readMessage(user);
            break;
          }
          // Tag 21 is field 2 with wire type 5 (fixed32).
          case 21: {
            eid = input.readFixed32();
            break;
          }
          case 24: {
            int value = input.readInt32();
            // Only 0, 1 and 2 are accepted. Any other value leaves device unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
                device = value;
                break;
              default:
                // value is an unknown enum value.
                break;
            }
            break;
          }
          // Tag 37 is field 4, fixed32 (4 << 3 | 5).
          case 37: {
            result_ = input.readFixed32();
            bitField0_ |= 0x00000001;
            break;
          }
        }
      }
    }

    public static reconnect parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new reconnect(), data);
    }

    public static reconnect parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new reconnect().mergeFrom(input);
    }
  }

  /**
   * Optional loc sub-message plus seven optional fields. Their presence bits run from 0x01 (cbit_)
   * to 0x40 (os_), following field numbers 2 to 8. Nothing is written unconditionally, so a
   * cleared instance serializes to zero bytes.
   */
  public static final class terminal_info extends
      MessageNano {
    private static volatile terminal_info[] _emptyArray;
    private int bitField0_;
    public static terminal_info[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new terminal_info[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Absence is marked by null. There is no presence bit for this field.
     */
    public location loc;
    private int cbit_;
    public int getCbit() {
      return cbit_;
    }
    public terminal_info setCbit(int value) {
      cbit_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasCbit() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public terminal_info clearCbit() {
      cbit_ = 0;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    private byte[] fsl_;
    public byte[] getFsl() {
      return fsl_;
    }
    public terminal_info setFsl(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      fsl_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasFsl() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public terminal_info clearFsl() {
      fsl_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    private byte[] coding_;
    public byte[] getCoding() {
      return coding_;
    }
    public terminal_info setCoding(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      coding_ = value;
      bitField0_ |= 0x00000004;
      return this;
    }
    public boolean hasCoding() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    public terminal_info clearCoding() {
      coding_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000004);
      return this;
    }

    private byte[] lang_;
    public byte[] getLang() {
      return lang_;
    }
    public terminal_info setLang(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      lang_ = value;
      bitField0_ |= 0x00000008;
      return this;
    }
    public boolean hasLang() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    public terminal_info clearLang() {
      lang_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    private byte[] tz_;
    public byte[] getTz() {
      return tz_;
    }
    public terminal_info setTz(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tz_ = value;
      bitField0_ |= 0x00000010;
      return this;
    }
    public boolean hasTz() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    public terminal_info clearTz() {
      tz_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    private int curtime_;
    public int getCurtime() {
      return curtime_;
    }
    /**
     * Sets the presence bit, so even 0 is sent. It is written as fixed32, always 4 payload bytes.
     */
    public terminal_info setCurtime(int value) {
      curtime_ = value;
      bitField0_ |= 0x00000020;
      return this;
    }
    public boolean hasCurtime() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    public terminal_info clearCurtime() {
      curtime_ = 0;
      bitField0_ = (bitField0_ & ~0x00000020);
      return this;
    }

    private byte[] os_;
    public byte[] getOs() {
      return os_;
    }
    public terminal_info setOs(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      os_ = value;
      bitField0_ |= 0x00000040;
      return this;
    }
    public boolean hasOs() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    public terminal_info clearOs() {
      os_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000040);
      return this;
    }

    public terminal_info() {
      clear();
    }

    public terminal_info clear() {
      bitField0_ = 0;
      loc = null;
      cbit_ = 0;
      fsl_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      coding_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      lang_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      tz_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      curtime_ = 0;
      os_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      // -1 forces the size to be recomputed after a reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (loc != null) {
        output.writeMessage(1, loc);
      }
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeFixed32(2, cbit_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeBytes(3, fsl_);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        output.writeBytes(4, coding_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        output.writeBytes(5, lang_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        output.writeBytes(6, tz_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        output.writeFixed32(7, curtime_);
      }
      if ((bitField0_ & 0x00000040) != 0) {
        output.writeBytes(8, os_);
      }
      super.writeTo(output);
    }

    /**
     * Each term mirrors one branch of writeTo. For example, with only cbit_ set the total is 5 (1
     * tag byte + 4).
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (loc != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(1, loc);
      }
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(2, cbit_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(3, fsl_);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(4, coding_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(5, lang_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(6, tz_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(7, curtime_);
      }
      if ((bitField0_ & 0x00000040) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(8, os_);
      }
      return size;
    }

    @Override
    public terminal_info mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Same merge-into-existing behavior as user in reconnect: a second field 1 merges into
            // the current loc.
            if (loc == null) {
              loc = new location();
            }
            input.readMessage(loc);
            break;
          }
          case 21: {
            cbit_ = input.readFixed32();
            bitField0_ |= 0x00000001;
            break;
          }
          case 26: {
            fsl_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
          case 34: {
            coding_ = input.readBytes();
            bitField0_ |= 0x00000004;
            break;
          }
          case 42: {
            lang_ = input.readBytes();
            bitField0_ |= 0x00000008;
            break;
          }
          case 50: {
            tz_ = input.readBytes();
            bitField0_ |= 0x00000010;
            break;
          }
          // Tag 61 is field 7, fixed32 (7 << 3 | 5).
          case 61: {
            curtime_ = input.readFixed32();
            bitField0_ |= 0x00000020;
            break;
          }
          // Tag 66 is field 8, length-delimited (8 << 3 | 2).
          case 66: {
            os_ = input.readBytes();
            bitField0_ |= 0x00000040;
            break;
          }
        }
      }
    }

    public static terminal_info parseFrom(
        byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new terminal_info(), data);
    }

    public static terminal_info parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new terminal_info().mergeFrom(input);
    }
  }
}
