package com.baidu.protol.login_protocol;

public interface Login {

  /**
   * Message for fields 1 to 11. Fields 1 and 2 are always serialized. Fields 3 and 6 are optional
   * sub-messages, and the rest are gated by bitField0_.
   */
  public final static class vst_ack extends
      com.google.protobuf.nano.MessageNano {

    private static volatile vst_ack[] _emptyArray;
    /**
     * Double-checked locking on the shared nano lock. The volatile field lets threads see the
     * array once it is published, and every caller gets the same zero-length instance.
     */
    public static vst_ack[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new vst_ack[0];
          }
        }
      }
      return _emptyArray;
    }

    public int eid;
    public int result;
    /**
     * Either sub-message may be null, and serialization checks for that rather than using a
     * has-bit.
     */
    public com.baidu.protol.cg.CgTypes.User user;
    private int status_;
    private byte[] sid_;
    public com.baidu.protol.cg.CgTypes.User toid;
    private byte[] tab_;
    private byte[] sinfo_;
    private int totype_;
    private int entertimes_;
    private int servicetype_;

    public int getStatus() {
      return status_;
    }
    /**
     * Accepts any int, including values that mergeFrom would discard. A negative value still costs
     * ten varint bytes when written as int32.
     */
    public vst_ack setStatus(int value) {
      status_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasStatus() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public vst_ack clearStatus() {
      status_ = 0;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    /**
     * Returns the stored array itself, so edits through it change this message.
     */
    public byte[] getSid() {
      return sid_;
    }
    /**
     * Keeps a reference to the caller's array. Changing that array later changes what is
     * serialized. Null is rejected, so sid_ is never null.
     */
    public vst_ack setSid(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      sid_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasSid() {
      return (bitField0_ & 0x00000002) != 0;
    }
    public vst_ack clearSid() {
      // Resets to the shared empty byte array rather than null, keeping the non-null rule for
      // sid_.
      sid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    public byte[] getTab() {
      return tab_;
    }
    public vst_ack setTab(byte[] value) {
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
    public vst_ack clearTab() {
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000004);
      return this;
    }

    public byte[] getSinfo() {
      return sinfo_;
    }
    public vst_ack setSinfo(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      sinfo_ = value;
      bitField0_ |= 0x00000008;
      return this;
    }
    public boolean hasSinfo() {
      return (bitField0_ & 0x00000008) != 0;
    }
    public vst_ack clearSinfo() {
      sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    public int getTotype() {
      return totype_;
    }
    public vst_ack setTotype(int value) {
      totype_ = value;
      bitField0_ |= 0x00000010;
      return this;
    }
    public boolean hasTotype() {
      return (bitField0_ & 0x00000010) != 0;
    }
    public vst_ack clearTotype() {
      totype_ = 0;
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    public int getEntertimes() {
      return entertimes_;
    }
    public vst_ack setEntertimes(int value) {
      entertimes_ = value;
      bitField0_ |= 0x00000020;
      return this;
    }
    public boolean hasEntertimes() {
      return (bitField0_ & 0x00000020) != 0;
    }
    public vst_ack clearEntertimes() {
      entertimes_ = 0;
      bitField0_ = (bitField0_ & ~0x00000020);
      return this;
    }

    public int getServicetype() {
      return servicetype_;
    }
    public vst_ack setServicetype(int value) {
      servicetype_ = value;
      bitField0_ |= 0x00000040;
      return this;
    }
    public boolean hasServicetype() {
      return (bitField0_ & 0x00000040) != 0;
    }
    public vst_ack clearServicetype() {
      servicetype_ = 0;
      bitField0_ = (bitField0_ & ~0x00000040);
      return this;
    }

    /**
     * Has-bits for the optional fields. 0x01 is status, 0x02 sid, 0x04 tab, 0x08 sinfo, 0x10
     * totype, 0x20 entertimes and 0x40 servicetype.
     */
    private int bitField0_;

    /**
     * A new message starts in the cleared state, with all has-bits off and the byte fields empty.
     */
    public vst_ack() {
      clear();
    }

    public vst_ack clear() {
      // Zeroing the has-bits makes every optional field read as absent until it is set or parsed.
      bitField0_ = 0;
      eid = 0;
      result = 0;
      user = null;
      status_ = 0;
      sid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      toid = null;
      tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      sinfo_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      totype_ = 0;
      entertimes_ = 0;
      servicetype_ = 0;
      // -1 marks the size as not yet computed, so the next size query recomputes it instead of
      // reusing a stale value.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // eid and result have no has-bits and are written every time, even when zero. Each costs 5
      // bytes: one tag byte plus four data bytes.
      output.writeFixed32(1, this.eid);
      output.writeFixed32(2, this.result);
      // A null user skips field 3 entirely. Setting the field to null is the only way to leave it
      // out.
      if (this.user != null) {
        output.writeMessage(3, this.user);
      }
      // Optional fields are written according to their has-bit, not their value. After
      // setStatus(0), field 4 is still sent as 0.
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeInt32(4, this.status_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeBytes(5, this.sid_);
      }
      if (this.toid != null) {
        output.writeMessage(6, this.toid);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        output.writeBytes(7, this.tab_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        output.writeBytes(8, this.sinfo_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        output.writeInt32(9, this.totype_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        output.writeFixed32(10, this.entertimes_);
      }
      if ((bitField0_ & 0x00000040) != 0) {
        output.writeFixed32(11, this.servicetype_);
      }
      // The base class write is paired with the super.computeSerializedSize call at the start of
      // the size computation.
      super.writeTo(output);
    }

    /**
     * Must add exactly the fields writeTo emits, under the same conditions. Otherwise the declared
     * length will not match the bytes written.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Field 1 as fixed32 is always 1 + 4 = 5 bytes, whatever the value of eid.
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(1, this.eid);
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(2, this.result);
      if (this.user != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(3, this.user);
      }
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, this.status_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, this.sid_);
      }
      if (this.toid != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(6, this.toid);
      }
      if ((bitField0_ & 0x00000004) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(7, this.tab_);
      }
      if ((bitField0_ & 0x00000008) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(8, this.sinfo_);
      }
      if ((bitField0_ & 0x00000010) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(9, this.totype_);
      }
      if ((bitField0_ & 0x00000020) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeFixed32Size(10, this.entertimes_);
      }
      if ((bitField0_ & 0x00000040) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeFixed32Size(11, this.servicetype_);
      }
      return size;
    }

    @Override
    public vst_ack mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        // Dispatches on the raw tag, which is (field number << 3) | wire type. For example 13 = (1
        // << 3) | 5 is field 1 as fixed32. When a field appears more than once, the later value
        // replaces the earlier one, except message fields, which merge.
        switch (tag) {
          // Tag 0 is what readTag returns at the end of the input, so parsing stops cleanly here.
          case 0:
            return this;
          // Unknown fields are skipped and not kept. A false result means an end-group tag was
          // read, so this message ends there.
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Field 1, wire type 5. eid has no has-bit, so a missing field 1 leaves the value from
          // before the merge.
          case 13: {
            this.eid = input.readFixed32();
            break;
          }
          case 21: {
            this.result = input.readFixed32();
            break;
          }
          // 26 = (3 << 3) | 2, length-delimited. An existing user is merged into rather than
          // replaced, so repeated field-3 entries accumulate.
          case 26: {
            if (this.user == null) {
              this.user = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          // 32 = (4 << 3) | 0, a varint. Only 0 through 6 are kept. Any other value is dropped
          // without error, and status_ and its has-bit keep whatever they held before.
          case 32: {
            // Read as a signed varint before range-checking it against the accepted values.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6: {
                this.status_ = value;
                bitField0_ |= 0x00000001;
                break;
              }
            }
            break;
          }
          // 42 = (5 << 3) | 2. The read bytes replace sid_ and set its has-bit.
          case 42: {
            this.sid_ = input.readBytes();
            bitField0_ |= 0x00000002;
            break;
          }
          // 50 = (6 << 3) | 2. Like user, an existing toid object is reused and merged into.
          case 50: {
            if (this.toid == null) {
              this.toid = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.toid);
            break;
          }
          case 58: {
            this.tab_ = input.readBytes();
            bitField0_ |= 0x00000004;
            break;
          }
          case 66: {
            this.sinfo_ = input.readBytes();
            bitField0_ |= 0x00000008;
            break;
          }
          // 72 = (9 << 3) | 0. Only 0 through 5 are kept. Any other value is skipped, leaving
          // totype_ and bit 0x10 unchanged.
          case 72: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5: {
                this.totype_ = value;
                bitField0_ |= 0x00000010;
                break;
              }
            }
            break;
          }
          // 85 = (10 << 3) | 5, a fixed32 read of four bytes.
          case 85: {
            this.entertimes_ = input.readFixed32();
            bitField0_ |= 0x00000020;
            break;
          }
          // 93 = (11 << 3) | 5.
          case 93: {
            this.servicetype_ = input.readFixed32();
            bitField0_ |= 0x00000040;
            break;
          }
        }
      }
    }

    /**
     * Builds a fresh message from a complete buffer. Malformed input raises
     * InvalidProtocolBufferNanoException.
     */
    public static vst_ack parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_ack(), data);
    }

    /**
     * Reads until tag 0 or an end-group tag, so a stream holding other data after this message
     * must be limited by the caller.
     */
    public static vst_ack parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new vst_ack().mergeFrom(input);
    }
  }

  /**
   * <pre>
   *业务信息
   * </pre>
   */
  public final static class vst_business_info extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Same lazy shared zero-length array pattern as in vst_ack.
     */
    private static volatile vst_business_info[] _emptyArray;
    public static vst_business_info[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new vst_business_info[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Byte fields are kept non-null by their setters and clear methods. Each optional field owns
     * one bit in bitField0_.
     */
    private byte[] bdclkid_;
    private byte[] word_;
    private byte[] wordid_;
    private byte[] keyword_;
    private byte[] fs_;
    private int ftime_;
    private byte[] ls_;
    private int ltime_;
    private int time_;
    private int lv_;
    private int lvp_;
    private int lc_;
    private byte[] referrer_;
    private byte[] title_;
    private byte[] frequent_;
    private int calltime_;
    private int fcalltime_;
    private int lcalltime_;
    private int lcallc_;
    private int fcalls_;
    private int lcalls_;
    private byte[] baiduid_;
    private byte[] hbdclckidsf_;
    private byte[] useragent_;
    private byte[] header_;

    public byte[] getBdclkid() {
      return bdclkid_;
    }
    /**
     * Same rules as the other byte setters: null is rejected, the array is stored by reference,
     * and the has-bit is set.
     */
    public vst_business_info setBdclkid(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bdclkid_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public boolean hasBdclkid() {
      return (bitField0_ & 0x00000001) != 0;
    }
    /**
     * Clearing resets to the shared empty array and drops the has-bit, so hasBdclkid() returns
     * false afterwards.
     */
    public vst_business_info clearBdclkid() {
      bdclkid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    public byte[] getWord() {
      return word_;
    }
    public vst_business_info setWord(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      word_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public boolean hasWord() {
      return (bitField0_ & 0x00000002) != 0;
    }
    public vst_business_info clearWord() {
      word_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    public byte[] getWordid() {
      return wordid_;
    }
    public vst_business_info setWordid(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      wordid_ = value;
      bitField0_ |= 0x00000004;
      return this;
    }
    public boolean hasWordid() {
      return (bitField0_ & 0x00000004) != 0;
    }
    public vst_business_info clearWordid() {
      wordid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000004);
      return this;
    }

    public byte[] getKeyword() {
      return keyword_;
    }
    public vst_business_info setKeyword(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      keyword_ = value;
      bitField0_ |= 0x00000008;
      return this;
    }
    public boolean hasKeyword() {
      return (bitField0_ & 0x00000008) != 0;
    }
    public vst_business_info clearKeyword() {
      keyword_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    public byte[] getFs() {
      return fs_;
    }
    public vst_business_info setFs(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      fs_ = value;
      bitField0_ |= 0x00000010;
      return this;
    }
    public boolean hasFs() {
      return (bitField0_ & 0x00000010) != 0;
    }
    public vst_business_info clearFs() {
      fs_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    public int getFtime() {
      return ftime_;
    }
    public vst_business_info setFtime(int value) {
      ftime_ = value;
      bitField0_ |= 0x00000020;
      return this;
    }
    public boolean hasFtime() {
      return (bitField0_ & 0x00000020) != 0;
    }
    public vst_business_info clearFtime() {
      ftime_ = 0;
      bitField0_ = (bitField0_ & ~0x00000020);
      return this;
    }

    public byte[] getLs() {
      return ls_;
    }
    public vst_business_info setLs(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ls_ = value;
      bitField0_ |= 0x00000040;
      return this;
    }
    public boolean hasLs() {
      return (bitField0_ & 0x00000040) != 0;
    }
    public vst_business_info clearLs() {
      ls_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000040);
      return this;
    }

    public int getLtime() {
      return ltime_;
    }
    public vst_business_info setLtime(int value) {
      ltime_ = value;
      bitField0_ |= 0x00000080;
      return this;
    }
    public boolean hasLtime() {
      return (bitField0_ & 0x00000080) != 0;
    }
    public vst_business_info clearLtime() {
      ltime_ = 0;
      bitField0_ = (bitField0_ & ~0x00000080);
      return this;
    }

    public int getTime() {
      return time_;
    }
    public vst_business_info setTime(int value) {
      time_ = value;
      bitField0_ |= 0x00000100;
      return this;
    }
    public boolean hasTime() {
      return (bitField0_ & 0x00000100) != 0;
    }
    public vst_business_info clearTime() {
      time_ = 0;
      bitField0_ = (bitField0_ & ~0x00000100);
      return this;
    }

    public int getLv() {
      return lv_;
    }
    public vst_business_info setLv(int value) {
      lv_ = value;
      bitField0_ |= 0x00000200;
      return this;
    }
    public boolean hasLv() {
      return (bitField0_ & 0x00000200) != 0;
    }
    public vst_business_info clearLv() {
      lv_ = 0;
      bitField0_ = (bitField0_ & ~0x00000200);
      return this;
    }

    public int getLvp() {
      return lvp_;
    }
    public vst_business_info setLvp(int value) {
      lvp_ = value;
      bitField0_ |= 0x00000400;
      return this;
    }
    public boolean hasLvp() {
      return (bitField0_ & 0x00000400) != 0;
    }
    public vst_business_info clearLvp() {
      lvp_ = 0;
      bitField0_ = (bitField0_ & ~0x00000400);
      return this;
    }

    public int getLc() {
      return lc_;
    }
    public vst_business_info setLc(int value) {
      lc_ = value;
      bitField0_ |= 0x00000800;
      return this;
    }
    public boolean hasLc() {
      return (bitField0_ & 0x00000800) != 0;
    }
    public vst_business_info clearLc() {
      lc_ = 0;
      bitField0_ = (bitField0_ & ~0x00000800);
      return this;
    }

    public byte[] getReferrer() {
      return referrer_;
    }
    public vst_business_info setReferrer(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      referrer_ = value;
      bitField0_ |= 0x00001000;
      return this;
    }
    public boolean hasReferrer() {
      return (bitField0_ & 0x00001000) != 0;
    }
    public vst_business_info clearReferrer() {
      referrer_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00001000);
      return this;
    }

    public byte[] getTitle() {
      return title_;
    }
    public vst_business_info setTitle(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      title_ = value;
      bitField0_ |= 0x00002000;
      return this;
    }
    public boolean hasTitle() {
      return (bitField0_ & 0x00002000) != 0;
    }
    public vst_business_info clearTitle() {
      title_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00002000);
      return this;
    }

    public byte[] getFrequent() {
      return frequent_;
    }
    public vst_business_info setFrequent(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      frequent_ = value;
      bitField0_ |= 0x00004000;
      return this;
    }
    public boolean hasFrequent() {
      return (bitField0_ & 0x00004000) != 0;
    }
    public vst_business_info clearFrequent() {
      frequent_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00004000);
      return this;
    }

    public int getCalltime() {
      return calltime_;
    }
    public vst_business_info setCalltime(int value) {
      calltime_ = value;
      bitField0_ |= 0x00008000;
      return this;
    }
    public boolean hasCalltime() {
      return (bitField0_ & 0x00008000) != 0;
    }
    public vst_business_info clearCalltime() {
      calltime_ = 0;
      bitField0_ = (bitField0_ & ~0x00008000);
      return this;
    }

    public int getFcalltime() {
      return fcalltime_;
    }
    public vst_business_info setFcalltime(int value) {
      fcalltime_ = value;
      bitField0_ |= 0x00010000;
      return this;
    }
    public boolean hasFcalltime() {
      return (bitField0_ & 0x00010000) != 0;
    }
    public vst_business_info clearFcalltime() {
      fcalltime_ = 0;
      bitField0_ = (bitField0_ & ~0x00010000);
      return this;
    }

    public int getLcalltime() {
      return lcalltime_;
    }
    public vst_business_info setLcalltime(int value) {
      lcalltime_ = value;
      bitField0_ |= 0x00020000;
      return this;
    }
    public boolean hasLcalltime() {
      return (bitField0_ & 0x00020000) != 0;
    }
    public vst_business_info clearLcalltime() {
      lcalltime_ = 0;
      bitField0_ = (bitField0_ & ~0x00020000);
      return this;
    }

    public int getLcallc() {
      return lcallc_;
    }
    public vst_business_info setLcallc(int value) {
      lcallc_ = value;
      bitField0_ |= 0x00040000;
      return this;
    }
    public boolean hasLcallc() {
      return (bitField0_ & 0x00040000) != 0;
    }
    public vst_business_info clearLcallc() {
      lcallc_ = 0;
      bitField0_ = (bitField0_ & ~0x00040000);
      return this;
    }

    public int getFcalls() {
      return fcalls_;
    }
    public vst_business_info setFcalls(int value) {
      fcalls_ = value;
      bitField0_ |= 0x00080000;
      return this;
    }
    public boolean hasFcalls() {
      return (bitField0_ & 0x00080000) != 0;
    }
    public vst_business_info clearFcalls() {
      fcalls_ = 0;
      bitField0_ = (bitField0_ & ~0x00080000);
      return this;
    }

    public int getLcalls() {
      return lcalls_;
    }
    public vst_business_info setLcalls(int value) {
      lcalls_ = value;
      bitField0_ |= 0x00100000;
      return this;
    }
    public boolean hasLcalls() {
      return (bitField0_ & 0x00100000) != 0;
    }
    public vst_business_info clearLcalls() {
      lcalls_ = 0;
      bitField0_ = (bitField0_ & ~0x00100000);
      return this;
    }

    public byte[] getBaiduid() {
      return baiduid_;
    }
    public vst_business_info setBaiduid(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      baiduid_ = value;
      bitField0_ |= 0x00200000;
      return this;
    }
    public boolean hasBaiduid() {
      return (bitField0_ & 0x00200000) != 0;
    }
    public vst_business_info clearBaiduid() {
      baiduid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00200000);
      return this;
    }

    public byte[] getHbdclckidsf() {
      return hbdclckidsf_;
    }
    public vst_business_info setHbdclckidsf(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hbdclckidsf_ = value;
      bitField0_ |= 0x00400000;
      return this;
    }
    public boolean hasHbdclckidsf() {
      return (bitField0_ & 0x00400000) != 0;
    }
    public vst_business_info clearHbdclckidsf() {
      hbdclckidsf_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00400000);
      return this;
    }

    public byte[] getUseragent() {
      return useragent_;
    }
    public vst_business_info setUseragent(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      useragent_ = value;
      bitField0_ |= 0x00800000;
      return this;
    }
    public boolean hasUseragent() {
      return (bitField0_ & 0x00800000) != 0;
    }
    public vst_business_info clearUseragent() {
      useragent_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00800000);
      return this;
    }

    public byte[] getHeader() {
      return header_;
    }
    public vst_business_info setHeader(byte[] value) {
      if (value == null) {
        throw new NullPointerException();
      }
      header_ = value;
      bitField0_ |= 0x01000000;
      return this;
    }
    public boolean hasHeader() {
      return (bitField0_ & 0x01000000) != 0;
    }
    public vst_business_info clearHeader() {
      header_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x01000000);
      return this;
    }

    /**
     * Bits 0x00000001 through 0x01000000 are in use, 25 of the 32 bits in this int, in the order
     * the fields are declared.
     */
    private int bitField0_;

    /**
     * Starts from the state clear() sets.
     */
    public vst_business_info() {
      clear();
    }

  }
}
