package com.baidu.protol.login_protocol;

public interface Login {

  /**
   * Nested messages use null for absent, and repeated fields use empty arrays. The fields with
   * accessors track presence in bitField0_, and the plain public ints eid, device and role have no
   * presence at all.
   */
  public static final class login extends
      com.google.protobuf.nano.MessageNano {

    private static volatile login[] _emptyArray;
    /**
     * Holds one presence bit per optional field that has accessors, from 0x1 for username up to
     * 0x1000 for siteid. writeTo and computeSerializedSize emit those fields only when their bit
     * is set.
     */
    private int bitField0_;
    public com.baidu.protol.cg.CgTypes.User user;
    public int eid;
    public int device;
    public int role;
    private byte[] username_;
    private byte[] passwd_;
    private byte[] checkinfo_;
    private int servicetype_;
    public byte[][] mac;
    public byte[][] ip;
    private byte[] vcode_;
    private int status_;
    private byte[] industry_;
    private int retry_;
    private byte[] version_;
    public vst_business_info businfo;
    public terminal_info terminfo;
    private byte[] reserved_;
    private byte[] publicip_;
    private byte[] tab_;
    private int siteid_;
    public push_info pushinfo;
    public csr_node[] friendlist;

    public static login[] emptyArray() {
      // Double-checked lazy creation. The field is volatile, so a thread that sees it non-null
      // also sees the finished array.
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new login[0];
          }
        }
      }
      return _emptyArray;
    }

    public byte[] getUsername() {
      return username_;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in the message.
     * Null is rejected so the field never holds null.
     */
    public login setUsername(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      username_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }

    public boolean hasUsername() {
      return (bitField0_ & 0x00000001) != 0;
    }

    /**
     * Resets both the value and the presence bit. The bit, not the value, decides whether the
     * field is written.
     */
    public login clearUsername() {
      username_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    public byte[] getPasswd() {
      return passwd_;
    }

    public login setPasswd(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      passwd_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }

    public boolean hasPasswd() {
      return (bitField0_ & 0x00000002) != 0;
    }

    public login clearPasswd() {
      passwd_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    public byte[] getCheckinfo() {
      return checkinfo_;
    }

    public login setCheckinfo(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkinfo_ = value;
      bitField0_ |= 0x00000004;
      return this;
    }

    public boolean hasCheckinfo() {
      return (bitField0_ & 0x00000004) != 0;
    }

    public login clearCheckinfo() {
      checkinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000004);
      return this;
    }

    public int getServicetype() {
      return servicetype_;
    }

    /**
     * Setting 0 still marks the field present, so it is written as zero rather than omitted.
     */
    public login setServicetype(int value) {
      servicetype_ = value;
      bitField0_ |= 0x00000008;
      return this;
    }

    public boolean hasServicetype() {
      return (bitField0_ & 0x00000008) != 0;
    }

    public login clearServicetype() {
      servicetype_ = 0;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    public byte[] getVcode() {
      return vcode_;
    }

    public login setVcode(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      vcode_ = value;
      bitField0_ |= 0x00000010;
      return this;
    }

    public boolean hasVcode() {
      return (bitField0_ & 0x00000010) != 0;
    }

    public login clearVcode() {
      vcode_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    public int getStatus() {
      return status_;
    }

    public login setStatus(int value) {
      status_ = value;
      bitField0_ |= 0x00000020;
      return this;
    }

    public boolean hasStatus() {
      return (bitField0_ & 0x00000020) != 0;
    }

    public login clearStatus() {
      status_ = 0;
      bitField0_ = (bitField0_ & ~0x00000020);
      return this;
    }

    public byte[] getIndustry() {
      return industry_;
    }

    public login setIndustry(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      industry_ = value;
      bitField0_ |= 0x00000040;
      return this;
    }

    public boolean hasIndustry() {
      return (bitField0_ & 0x00000040) != 0;
    }

    public login clearIndustry() {
      industry_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000040);
      return this;
    }

    public int getRetry() {
      return retry_;
    }

    public login setRetry(int value) {
      retry_ = value;
      bitField0_ |= 0x00000080;
      return this;
    }

    public boolean hasRetry() {
      return (bitField0_ & 0x00000080) != 0;
    }

    public login clearRetry() {
      retry_ = 0;
      bitField0_ = (bitField0_ & ~0x00000080);
      return this;
    }

    public byte[] getVersion() {
      return version_;
    }

    public login setVersion(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      version_ = value;
      bitField0_ |= 0x00000100;
      return this;
    }

    public boolean hasVersion() {
      return (bitField0_ & 0x00000100) != 0;
    }

    public login clearVersion() {
      version_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000100);
      return this;
    }

    public byte[] getReserved() {
      return reserved_;
    }

    public login setReserved(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      reserved_ = value;
      bitField0_ |= 0x00000200;
      return this;
    }

    public boolean hasReserved() {
      return (bitField0_ & 0x00000200) != 0;
    }

    public login clearReserved() {
      reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000200);
      return this;
    }

    public byte[] getPublicip() {
      return publicip_;
    }

    public login setPublicip(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      publicip_ = value;
      bitField0_ |= 0x00000400;
      return this;
    }

    public boolean hasPublicip() {
      return (bitField0_ & 0x00000400) != 0;
    }

    public login clearPublicip() {
      publicip_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000400);
      return this;
    }

    public byte[] getTab() {
      return tab_;
    }

    public login setTab(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      tab_ = value;
      bitField0_ |= 0x00000800;
      return this;
    }

    public boolean hasTab() {
      return (bitField0_ & 0x00000800) != 0;
    }

    public login clearTab() {
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000800);
      return this;
    }

    public int getSiteid() {
      return siteid_;
    }

    public login setSiteid(int value) {
      siteid_ = value;
      bitField0_ |= 0x00001000;
      return this;
    }

    public boolean hasSiteid() {
      return (bitField0_ & 0x00001000) != 0;
    }

    public login clearSiteid() {
      siteid_ = 0;
      bitField0_ = (bitField0_ & ~0x00001000);
      return this;
    }


    public login() {
      // Running clear here keeps all defaults in one place.
      clear();
    }

    public login clear() {
      bitField0_ = 0;
      user = null;
      eid = 0;
      device = 0;
      role = 0;
      username_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      passwd_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      checkinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      servicetype_ = 0;
      mac = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
      ip = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
      vcode_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      status_ = 0;
      industry_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      retry_ = 0;
      version_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      businfo = null;
      terminfo = null;
      reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      publicip_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      siteid_ = 0;
      pushinfo = null;
      // Uses the shared empty csr_node array so an empty list costs no allocation per message.
      friendlist = csr_node.emptyArray();
      // -1 marks the cached size as not computed, so it is recomputed after the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (user != null) {
        output.writeMessage(1, user);
      }
      // eid, device and role have no presence bit and are always written, even when zero. eid as
      // fixed32 always costs five bytes with its one-byte tag.
      output.writeFixed32(3, eid);
      output.writeInt32(4, device);
      output.writeInt32(5, role);
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeBytes(6, username_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeBytes(7, passwd_);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        output.writeBytes(8, checkinfo_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        output.writeFixed32(9, servicetype_);
      }
      // Null entries are skipped here and in computeSerializedSize, so they never reach the
      // output.
      if (mac != null && mac.length > 0) {
        for (int i = 0; i < mac.length; i++) {
          byte[] element = mac[i];
          if (element != null) {
            output.writeBytes(10, element);
          }
        }
      }
      if (ip != null && ip.length > 0) {
        for (int i = 0; i < ip.length; i++) {
          byte[] element = ip[i];
          if (element != null) {
            output.writeBytes(11, element);
          }
        }
      }
      if ((bitField0_ & 0x00000010) != 0) {
        output.writeBytes(12, vcode_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        output.writeInt32(13, status_);
      }
      if ((bitField0_ & 0x00000040) != 0) {
        output.writeBytes(14, industry_);
      }
      if ((bitField0_ & 0x00000080) != 0) {
        output.writeFixed32(15, retry_);
      }
      if ((bitField0_ & 0x00000100) != 0) {
        output.writeBytes(16, version_);
      }
      if (businfo != null) {
        output.writeMessage(17, businfo);
      }
      if (terminfo != null) {
        output.writeMessage(18, terminfo);
      }
      if ((bitField0_ & 0x00000200) != 0) {
        output.writeBytes(19, reserved_);
      }
      if ((bitField0_ & 0x00000400) != 0) {
        output.writeBytes(20, publicip_);
      }
      if ((bitField0_ & 0x00000800) != 0) {
        output.writeBytes(21, tab_);
      }
      if ((bitField0_ & 0x00001000) != 0) {
        output.writeFixed32(22, siteid_);
      }
      if (pushinfo != null) {
        output.writeMessage(23, pushinfo);
      }
      if (friendlist != null && friendlist.length > 0) {
        for (int i = 0; i < friendlist.length; i++) {
          csr_node element = friendlist[i];
          if (element != null) {
            output.writeMessage(24, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Every branch here must mirror the matching condition in writeTo. If they disagree, the
      // cached size no longer matches the bytes written.
      int size = super.computeSerializedSize();
      if (user != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, user);
      }
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(3, eid);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(4, device);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(5, role);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, username_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(7, passwd_);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(8, checkinfo_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeFixed32Size(9, servicetype_);
      }
      if (mac != null && mac.length > 0) {
        int dataSize = 0;
        int dataCount = 0;
        for (int i = 0; i < mac.length; i++) {
          byte[] element = mac[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        // Tags 82 and 90 are below 128, so each non-null element adds exactly one tag byte.
        // computeBytesSizeNoTag covers the length prefix and the data.
        size += 1 * dataCount;
      }
      if (ip != null && ip.length > 0) {
        int dataSize = 0;
        int dataCount = 0;
        for (int i = 0; i < ip.length; i++) {
          byte[] element = ip[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeBytesSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      if ((bitField0_ & 0x00000010) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(12, vcode_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(13, status_);
      }
      if ((bitField0_ & 0x00000040) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(14, industry_);
      }
      if ((bitField0_ & 0x00000080) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeFixed32Size(15, retry_);
      }
      if ((bitField0_ & 0x00000100) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(16, version_);
      }
      if (businfo != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(17, businfo);
      }
      if (terminfo != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(18, terminfo);
      }
      if ((bitField0_ & 0x00000200) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(19, reserved_);
      }
      if ((bitField0_ & 0x00000400) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(20, publicip_);
      }
      if ((bitField0_ & 0x00000800) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(21, tab_);
      }
      if ((bitField0_ & 0x00001000) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeFixed32Size(22, siteid_);
      }
      if (pushinfo != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(23, pushinfo);
      }
      if (friendlist != null && friendlist.length > 0) {
        for (int i = 0; i < friendlist.length; i++) {
          csr_node element = friendlist[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                .computeMessageSize(24, element);
          }
        }
      }
      return size;
    }

    @Override
    public login mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        // Tags are (field number << 3) | wire type. For example, 29 is field 3 as fixed32 (3*8+5),
        // 82 is field 10 length-delimited (10*8+2), 130 is field 16 (16*8+2) and 181 is field 22
        // as fixed32 (22*8+5).
        switch (tag) {
          // Tag 0 means the input is exhausted, which ends the message.
          case 0:
            return this;
          default: {
            // Unknown fields are skipped. A false return means an end-group tag was read, which
            // also ends this message.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // A repeated occurrence of field 1 merges into the existing User instead of replacing
            // it.
            if (user == null) {
              user = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(user);
            break;
          }
          case 29: {
            eid = input.readFixed32();
            break;
          }
          case 32: {
            int value = input.readInt32();
            // Only 0 to 2 are accepted. Any other value is dropped and device keeps its previous
            // value.
            switch (value) {
              case 0:
              case 1:
              case 2:
                device = value;
                break;
            }
            break;
          }
          case 40: {
            int value = input.readInt32();
            // Only 0 to 5 are accepted. Other values leave role unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
                role = value;
                break;
            }
            break;
          }
          case 50: {
            // A later occurrence replaces the earlier bytes. Parsing only sets presence bits and
            // never clears them.
            username_ = input.readBytes();
            bitField0_ |= 0x00000001;
            break;
          }
          case 58: {
            passwd_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
          case 66: {
            checkinfo_ = input.readBytes();
            bitField0_ |= 0x00000004;
            break;
          }
          case 77: {
            servicetype_ = input.readFixed32();
            bitField0_ |= 0x00000008;
            break;
          }
          case 82: {
            // getRepeatedFieldArrayLength counts the consecutive entries with this tag, starting
            // at the current one, and rewinds to it, so arrayLength is at least 1. Elements from
            // earlier runs of field 10 are kept and this run is appended: 2 existing plus a run of
            // 3 gives 5.
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 82);
            int i = mac == null ? 0 : mac.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              java.lang.System.arraycopy(mac, 0, newArray, 0, i);
            }
            // Every element but the last is followed by a tag already known to be 82, so that tag
            // is consumed here. The final read leaves the next tag for the outer loop.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            newArray[i] = input.readBytes();
            mac = newArray;
            break;
          }
          case 90: {
            // Same append scheme as mac, for tag 90 (field 11, length-delimited).
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 90);
            int i = ip == null ? 0 : ip.length;
            byte[][] newArray = new byte[i + arrayLength][];
            if (i != 0) {
              java.lang.System.arraycopy(ip, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readBytes();
              input.readTag();
            }
            newArray[i] = input.readBytes();
            ip = newArray;
            break;
          }
          case 98: {
            vcode_ = input.readBytes();
            bitField0_ |= 0x00000010;
            break;
          }
          case 104: {
            int value = input.readInt32();
            // Values outside 0 to 3 are dropped without setting the status bit. hasStatus then
            // stays false unless an earlier accepted value already set it.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                status_ = value;
                bitField0_ |= 0x00000020;
                break;
            }
            break;
          }
          case 114: {
            industry_ = input.readBytes();
            bitField0_ |= 0x00000040;
            break;
          }
          case 125: {
            retry_ = input.readFixed32();
            bitField0_ |= 0x00000080;
            break;
          }
          case 130: {
            version_ = input.readBytes();
            bitField0_ |= 0x00000100;
            break;
          }
          case 138: {
            // Like user, a repeated field 17 merges into the existing object.
            if (businfo == null) {
              businfo = new vst_business_info();
            }
            input.readMessage(businfo);
            break;
          }
          case 146: {
            if (terminfo == null) {
              terminfo = new terminal_info();
            }
            input.readMessage(terminfo);
            break;
          }
          case 154: {
            reserved_ = input.readBytes();
            bitField0_ |= 0x00000200;
            break;
          }
          case 162: {
            publicip_ = input.readBytes();
            bitField0_ |= 0x00000400;
            break;
          }
          case 170: {
            tab_ = input.readBytes();
            bitField0_ |= 0x00000800;
            break;
          }
          case 181: {
            siteid_ = input.readFixed32();
            bitField0_ |= 0x00001000;
            break;
          }
          case 186: {
            if (pushinfo == null) {
              pushinfo = new push_info();
            }
            input.readMessage(pushinfo);
            break;
          }
          case 194: {
            // Same append scheme for tag 194 (field 24). Each element is a fresh csr_node rather
            // than a merge into an existing one.
            int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 194);
            int i = friendlist == null ? 0 : friendlist.length;
            csr_node[] newArray = new csr_node[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(friendlist, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new csr_node();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            newArray[i] = new csr_node();
            input.readMessage(newArray[i]);
            friendlist = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new message. Malformed input surfaces as
     * InvalidProtocolBufferNanoException.
     */
    public static login parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new login(), data);
    }

    public static login parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads until the end of the input or an end-group tag, so the caller must bound the input
      // to this message.
      return new login().mergeFrom(input);
    }

    /**
     * One entry of the friendlist field (24), with an optional User and a nickname.
     */
    public static final class csr_node extends
        com.google.protobuf.nano.MessageNano {

      private static volatile csr_node[] _emptyArray;
      public com.baidu.protol.cg.CgTypes.User user;
      public byte[] nickname;

      public static csr_node[] emptyArray() {
        if (_emptyArray == null) {
          synchronized (
              com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
            if (_emptyArray == null) {
              _emptyArray = new csr_node[0];
            }
          }
        }
        return _emptyArray;
      }

      public csr_node() {
        clear();
      }

      public csr_node clear() {
        user = null;
        nickname = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
      }

      @Override
      public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
          throws java.io.IOException {
        if (user != null) {
          output.writeMessage(1, user);
        }
        // nickname has no presence bit and is written even when empty.
        output.writeBytes(2, nickname);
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
            .computeBytesSize(2, nickname);
        return size;
      }

      @Override
      public csr_node mergeFrom(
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
              // A repeated field 1 merges into the existing User.
              if (user == null) {
                user = new com.baidu.protol.cg.CgTypes.User();
              }
              input.readMessage(user);
              break;
            }
            // A later occurrence of field 2 replaces the earlier nickname.
            case 18: {
              nickname = input.readBytes();
              break;
            }
          }
        }
      }

      public static csr_node parseFrom(byte[] data)
          throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new csr_node(), data);
      }

      public static csr_node parseFrom(
              com.google.protobuf.nano.CodedInputByteBufferNano input)
          throws java.io.IOException {
        return new csr_node().mergeFrom(input);
      }
    }
  }
}
