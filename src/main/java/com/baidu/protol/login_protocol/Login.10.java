package com.baidu.protol.login_protocol;

/**
 * Holder for the login protocol messages. Each nested class is a nano protobuf message that writes
 * and reads its own wire format.
 */
public interface Login {

  /**
   * Reply to a login. Fields with a has-bit are sent only after their setter or a parse sets them.
   */
  public static final class login_ack extends
      com.google.protobuf.nano.MessageNano {
    private static volatile login_ack[] _emptyArray;
    /**
     * Returns one shared zero-length array. The field is volatile so the double-checked lock
     * publishes the array safely to other threads.
     */
    public static login_ack[] emptyArray() {
    // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new login_ack[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional fixed32 result = 1;
    public int result;

    /**
     * Field 2. Null means absent, and it is then neither written nor counted in the size.
     */
    public com.baidu.protol.cg.CgTypes.User user;

    // optional fixed32 eid = 3;
    public int eid;

    // optional bytes nickname = 4;
    public byte[] nickname;

    // optional bytes token = 5;
    private byte[] token_;
    public byte[] getToken() {
      return token_;
    }
    /**
     * Null is rejected so token_ is never null when writeTo emits it. Setting the bit marks the
     * field present even if the value is empty.
     */
    public login_ack setToken(byte[] value) {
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
     * Restores the default and drops the has-bit, so writeTo omits field 5 again.
     */
    public login_ack clearToken() {
      token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    // optional bytes authfailinfo = 6;
    private byte[] authfailinfo_;
    public byte[] getAuthfailinfo() {
      return authfailinfo_;
    }
    public login_ack setAuthfailinfo(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      authfailinfo_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasAuthfailinfo() {
      return (bitField0_ & 0x00000002) != 0;
    }
    public login_ack clearAuthfailinfo() {
      authfailinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    // optional bytes tab = 7;
    private byte[] tab_;
    public byte[] getTab() {
      return tab_;
    }
    public login_ack setTab(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tab_ = value;
      bitField0_ |= 0x00000004;
      return this;
    }
    public boolean hasTab() {
      return (bitField0_ & 0x00000004) != 0;
    }
    public login_ack clearTab() {
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000004);
      return this;
    }

    /**
     * Field 8, an int32 enum, tracked by has-bit 0x08.
     */
    private int role_;
    public int getRole() {
      return role_;
    }
    public login_ack setRole(int value) {
      role_ = value;
      bitField0_ |= 0x00000008;
      return this;
    }
    public boolean hasRole() {
      return (bitField0_ & 0x00000008) != 0;
    }
    public login_ack clearRole() {
      role_ = 0;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    // optional bytes reserved = 9;
    private byte[] reserved_;
    public byte[] getReserved() {
      return reserved_;
    }
    public login_ack setReserved(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      reserved_ = value;
      bitField0_ |= 0x00000010;
      return this;
    }
    public boolean hasReserved() {
      return (bitField0_ & 0x00000010) != 0;
    }
    public login_ack clearReserved() {
      reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    /**
     * Field 10, an int32 enum, tracked by has-bit 0x20.
     */
    private int status_;
    public int getStatus() {
      return status_;
    }
    public login_ack setStatus(int value) {
      status_ = value;
      bitField0_ |= 0x00000020;
      return this;
    }
    public boolean hasStatus() {
      return (bitField0_ & 0x00000020) != 0;
    }
    public login_ack clearStatus() {
      status_ = 0;
      bitField0_ = (bitField0_ & ~0x00000020);
      return this;
    }

    /**
     * Has-bits: 0x01 token, 0x02 authfailinfo, 0x04 tab, 0x08 role, 0x10 reserved, 0x20 status.
     * writeTo and computeSerializedSize emit a field only when its bit is set, so the same masks
     * must be used in all places.
     */
    private int bitField0_;

    public login_ack() {
      clear();
    }

    /**
     * Resets every field to its default. Byte fields get the shared EMPTY_BYTES array, not null,
     * and all has-bits are cleared.
     */
    public login_ack clear() {
      bitField0_ = 0;
      result = 0;
      user = null;
      eid = 0;
      nickname = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      authfailinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      role_ = 0;
      reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      status_ = 0;
      // -1 marks the cached serialized size as stale, so the next size query recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // result, eid and nickname have no has-bit. They are always written, even when zero or
      // empty. For example, a fixed32 field with a one-byte tag always costs 5 bytes.
      output.writeFixed32(1, this.result);
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      output.writeFixed32(3, this.eid);
      output.writeBytes(4, this.nickname);
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeBytes(5, this.token_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeBytes(6, this.authfailinfo_);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        output.writeBytes(7, this.tab_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        output.writeInt32(8, this.role_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        output.writeBytes(9, this.reserved_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        output.writeInt32(10, this.status_);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(1, this.result);
      if (this.user != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, this.user);
      }
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(3, this.eid);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(4, this.nickname);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, this.token_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, this.authfailinfo_);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(7, this.tab_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(8, this.role_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(9, this.reserved_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(10, this.status_);
      }
      return size;
    }

    @Override
    public login_ack mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends the merge.
          case 0:
            return this;
          default: {
            // parseUnknownField skips fields this class does not know. They are not kept, so a
            // message re-serialized from this object loses them. A false result ends the parse
            // early.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A tag is (field number << 3) | wire type, so 13 = (1 << 3) | 5 is field 1 as fixed32,
          // 18 = (2 << 3) | 2 is field 2 length-delimited, and 64 = (8 << 3) | 0 is field 8 as
          // varint. If a field's type changes in writeTo, its tag here must change with it.
          case 13: {
            this.result = input.readFixed32();
            break;
          }
          case 18: {
            // A repeated field 2 is merged into the existing User instead of replacing it, so
            // fields from earlier occurrences remain.
            if (this.user == null) {
              this.user = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          case 29: {
            this.eid = input.readFixed32();
            break;
          }
          case 34: {
            this.nickname = input.readBytes();

            break;
          }
          case 42: {
            this.token_ = input.readBytes();
            bitField0_ |= 0x00000001;
            break;
          }
          case 50: {
            this.authfailinfo_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
          case 58: {
            this.tab_ = input.readBytes();
            bitField0_ |= 0x00000004;
            break;
          }
          case 64: {
            int value = input.readInt32();
            // Only role values 0 to 5 are accepted. Any other value is read and dropped, so role_
            // and its has-bit keep whatever they held before.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
                this.role_ = value;
                bitField0_ |= 0x00000008;
                break;
            }
            break;
          }
          case 74: {
            this.reserved_ = input.readBytes();
            bitField0_ |= 0x00000010;
            break;
          }
          case 80: {
            int value = input.readInt32();
            // Only status values 0 to 3 are accepted. Any other value is consumed and discarded,
            // leaving status_ and bit 0x20 unchanged.
            switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.status_ = value;
                bitField0_ |= 0x00000020;
                break;
            }
            break;
          }
        }
      }
    }

    public static login_ack parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new login_ack(), data);
    }

    public static login_ack parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new login_ack().mergeFrom(input);
    }
  }

  /**
   * Logout request. mac and ip are repeated byte fields, and the other optional fields use
   * has-bits.
   */
  public static final class logout extends
      com.google.protobuf.nano.MessageNano {
    private static volatile logout[] _emptyArray;
    public static logout[] emptyArray() {
    // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new logout[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1. Null means absent and it is skipped on write.
     */
    public com.baidu.protol.cg.CgTypes.User user;

    // optional fixed32 eid = 2;
    public int eid;

    /**
     * Field 3. Parsing accepts only 0 to 2 and drops other values.
     */
    public int device;

    /**
     * Field 4. Parsing accepts only 0 to 5 and drops other values.
     */
    public int role;

    // optional fixed32 servicetype = 5;
    private int servicetype_;
    public int getServicetype() {
      return servicetype_;
    }
    public logout setServicetype(int value) {
      servicetype_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasServicetype() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public logout clearServicetype() {
      servicetype_ = 0;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    // optional bytes token = 6;
    private byte[] token_;
    public byte[] getToken() {
      return token_;
    }
    public logout setToken(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      token_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasToken() {
      return (bitField0_ & 0x00000002) != 0;
    }
    public logout clearToken() {
      token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    // repeated bytes mac = 7;
    public byte[][] mac;

    // repeated bytes ip = 8;
    public byte[][] ip;

    // optional bytes publicip = 9;
    private byte[] publicip_;
    public byte[] getPublicip() {
      return publicip_;
    }
    public logout setPublicip(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      publicip_ = value;
      bitField0_ |= 0x00000004;
      return this;
    }
    public boolean hasPublicip() {
      return (bitField0_ & 0x00000004) != 0;
    }
    public logout clearPublicip() {
      publicip_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000004);
      return this;
    }

    // optional bytes tab = 10;
    private byte[] tab_;
    public byte[] getTab() {
      return tab_;
    }
    public logout setTab(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tab_ = value;
      bitField0_ |= 0x00000008;
      return this;
    }
    public boolean hasTab() {
      return (bitField0_ & 0x00000008) != 0;
    }
    public logout clearTab() {
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    // optional bytes crossinfo = 11;
    private byte[] crossinfo_;
    public byte[] getCrossinfo() {
      return crossinfo_;
    }
    public logout setCrossinfo(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      crossinfo_ = value;
      bitField0_ |= 0x00000010;
      return this;
    }
    public boolean hasCrossinfo() {
      return (bitField0_ & 0x00000010) != 0;
    }
    public logout clearCrossinfo() {
      crossinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    /**
     * Has-bits: 0x01 servicetype, 0x02 token, 0x04 publicip, 0x08 tab, 0x10 crossinfo.
     */
    private int bitField0_;

    public logout() {
      clear();
    }

    public logout clear() {
      bitField0_ = 0;
      user = null;
      eid = 0;
      device = 0;
      role = 0;
      servicetype_ = 0;
      token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      mac = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
      ip = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
      publicip_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      crossinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.user != null) {
        output.writeMessage(1, this.user);
      }
      output.writeFixed32(2, this.eid);
      output.writeInt32(3, this.device);
      output.writeInt32(4, this.role);
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeFixed32(5, this.servicetype_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeBytes(6, this.token_);
      }
      // Null elements are skipped here and in computeSerializedSize alike. If only one of them
      // skipped nulls, the computed size would not match the bytes written.
      if (this.mac != null && this.mac.length > 0) {
        for (int i = 0; i < this.mac.length; i++) {
          byte[] element = this.mac[i];
          if (element != null) {
            output.writeBytes(7, element);
          }
        }
      }
      if (this.ip != null && this.ip.length > 0) {
        for (int i = 0; i < this.ip.length; i++) {
          byte[] element = this.ip[i];
          if (element != null) {
            output.writeBytes(8, element);
          }
        }
      }
      if ((bitField0_ & 0x00000004) != 0) {
        output.writeBytes(9, this.publicip_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        output.writeBytes(10, this.tab_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        output.writeBytes(11, this.crossinfo_);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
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
          .computeInt32Size(4, this.role);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeFixed32Size(5, this.servicetype_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, this.token_);
      }
      if (this.mac != null && this.mac.length > 0) {
        int dataSize = 0;
        int dataCount = 0;
        for (int i = 0; i < this.mac.length; i++) {
          byte[] element = this.mac[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // Tags 58 and 66 are below 128, so each element's tag takes one byte. For example, two
        // 6-byte mac entries cost 2 × (1 length byte + 6) + 2 = 16 bytes.
        size += 1 * dataCount;
      }
      if (this.ip != null && this.ip.length > 0) {
        int dataSize = 0;
        int dataCount = 0;
        for (int i = 0; i < this.ip.length; i++) {
          byte[] element = this.ip[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      if ((bitField0_ & 0x00000004) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(9, this.publicip_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(10, this.tab_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(11, this.crossinfo_);
      }
      return size;
    }

    @Override
    public logout mergeFrom(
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
            if (this.user == null) {
              this.user = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          case 21: {
            this.eid = input.readFixed32();
            break;
          }
          case 24: {
            int value = input.readInt32();
            // Only 0 to 2 are accepted for device. Other values are dropped and the previous value
            // stays.
            switch (value) {
              case 0:
              case 1:
              case 2:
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
                this.role = value;
                break;
            }
            break;
          }
          case 45: {
            this.servicetype_ = input.readFixed32();
            bitField0_ |= 0x00000001;
            break;
          }
          case 50: {
            this.token_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
          case 58: {
            // Counts how many consecutive field-7 entries follow, without consuming them, so the
            // array is grown once per run.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 58);
            // New entries are appended after any already held, so merging repeatedly accumulates
            // addresses.
            int i = this.mac == null ? 0 : this.mac.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              java.lang.System.arraycopy(this.mac, 0, newArray, 0, i);
            }
            // Each tag between entries is consumed here. The last entry is read outside the loop
            // because the outer loop reads the tag that follows it.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            newArray[i] = input.readBytes();
            this.mac = newArray;
            break;
          }
          case 66: {
            // Same append scheme as mac, for field 8 with tag 66.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 66);
            int i = this.ip == null ? 0 : this.ip.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              java.lang.System.arraycopy(this.ip, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            newArray[i] = input.readBytes();
            this.ip = newArray;
            break;
          }
          case 74: {
            this.publicip_ = input.readBytes();
            bitField0_ |= 0x00000004;
            break;
          }
          case 82: {
            this.tab_ = input.readBytes();
            bitField0_ |= 0x00000008;
            break;
          }
          case 90: {
            this.crossinfo_ = input.readBytes();
            bitField0_ |= 0x00000010;
            break;
          }
        }
      }
    }

    public static logout parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new logout(), data);
    }

    public static logout parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new logout().mergeFrom(input);
    }
  }
}
