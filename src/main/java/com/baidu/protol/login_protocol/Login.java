package com.baidu.protol.login_protocol;

public interface Login {
  /**
   * Plain int constants. Nothing in these messages reads or checks them.
   */
  public interface UrlType {
    public static final int SITE_TYPE = 0x00000000;
    public static final int CHAT_TYPE = 0x00000001;
  }
  /**
   * Field 2 is always present on the wire. Fields 1 and 3 are messages that are left null when
   * absent.
   */
  public static final class agt_addfriend extends
      com.google.protobuf.nano.MessageNano {

    /**
     * volatile lets a thread that skips the lock see the array built by another thread.
     */
    private static volatile agt_addfriend[] _emptyArray;
    /**
     * Returns one shared zero-length array. agt_changefriend.clear() uses it so that addlist and
     * dellist start empty, not null.
     */
    public static agt_addfriend[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_addfriend[0];
          }
        }
      }
      return _emptyArray;
    }

    // .User user = 1;
    public com.baidu.protol.cg.CgTypes.User user;

    // fixed32 eid = 2;
    public int eid;

    // .User friend = 3;
    public com.baidu.protol.cg.CgTypes.User friend;

    public agt_addfriend() {
      clear();
    }

    /**
     * The constructor also runs this. Message fields become null, so absent submessages are
     * neither written nor counted.
     */
    public agt_addfriend clear() {
      user = null;
      eid = 0;
      friend = null;
      // -1 marks the cached size as stale, so the next getSerializedSize recomputes it.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.user != null) {
        output.writeMessage(1, this.user);
      }
      // eid is written even when it is 0. It always takes 5 bytes: one tag byte plus four fixed
      // bytes.
      output.writeFixed32(2, this.eid);
      if (this.friend != null) {
        output.writeMessage(3, this.friend);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // This must add exactly what writeTo emits, under the same null and has-bit checks.
      // Otherwise the length prefix written for an enclosing message disagrees with the bytes that
      // follow it.
      int size = super.computeSerializedSize();
      if (this.user != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(1, this.user);
      }
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(2, this.eid);
      if (this.friend != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(3, this.friend);
      }
      return size;
    }

    @Override
    public agt_addfriend mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 once the input or its current limit is exhausted.
          case 0:
            return this;
          default: {
            // Unrecognised tags are skipped and not stored, so re-serializing this message drops
            // them. A false return, given for an end-group tag, ends the parse.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited message. Tag 21 is
          // field 2 as fixed32 (2 << 3 | 5), and tag 26 is field 3 as a message. A known field
          // number arriving with another wire type falls to default and is skipped.
          case 10: {
            // An existing user is merged into rather than replaced, so repeated occurrences of
            // field 1 combine field by field.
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
          case 26: {
            if (this.friend == null) {
              this.friend = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.friend);
            break;
          }
        }
      }
    }

    public static agt_addfriend parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      // Parses into a fresh instance. Malformed or truncated data raises
      // InvalidProtocolBufferNanoException.
      return com.google.protobuf.nano.MessageNano.mergeFrom(new agt_addfriend(), data);
    }

    public static agt_addfriend parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      // Reads until the input or its current limit is exhausted, so the input must hold only this
      // message.
      return new agt_addfriend().mergeFrom(input);
    }
  }

  /**
   * Field 1 result is fixed32 and always written (tag 13). Fields 2 and 3 are messages written
   * only when non-null (tags 18 and 26).
   */
  public static final class agt_addfriend_ack extends
      com.google.protobuf.nano.MessageNano {

    private static volatile agt_addfriend_ack[] _emptyArray;
    public static agt_addfriend_ack[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_addfriend_ack[0];
          }
        }
      }
      return _emptyArray;
    }

    // fixed32 result = 1;
    public int result;

    // .User user = 2;
    public com.baidu.protol.cg.CgTypes.User user;

    // .User friend = 3;
    public com.baidu.protol.cg.CgTypes.User friend;

    public agt_addfriend_ack() {
      clear();
    }

    public agt_addfriend_ack clear() {
      result = 0;
      user = null;
      friend = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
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
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(1, this.result);
      if (this.user != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(2, this.user);
      }
      if (this.friend != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(3, this.friend);
      }
      return size;
    }

    @Override
    public agt_addfriend_ack mergeFrom(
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
          // Tag 13 is field 1 (1 << 3 | 5). Tag 18 is field 2 as a message.
          case 13: {
            this.result = input.readFixed32();
            break;
          }
          case 18: {
            if (this.user == null) {
              this.user = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          case 26: {
            if (this.friend == null) {
              this.friend = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.friend);
            break;
          }
        }
      }
    }

    public static agt_addfriend_ack parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new agt_addfriend_ack(), data);
    }

    public static agt_addfriend_ack parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new agt_addfriend_ack().mergeFrom(input);
    }
  }

  /**
   * Same wire layout and tags as agt_addfriend.
   */
  public static final class agt_delfriend extends
      com.google.protobuf.nano.MessageNano {

    private static volatile agt_delfriend[] _emptyArray;
    public static agt_delfriend[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_delfriend[0];
          }
        }
      }
      return _emptyArray;
    }

    // .User user = 1;
    public com.baidu.protol.cg.CgTypes.User user;

    // fixed32 eid = 2;
    public int eid;

    // .User friend = 3;
    public com.baidu.protol.cg.CgTypes.User friend;

    public agt_delfriend() {
      clear();
    }

    public agt_delfriend clear() {
      user = null;
      eid = 0;
      friend = null;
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
      if (this.friend != null) {
        output.writeMessage(3, this.friend);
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
      if (this.friend != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(3, this.friend);
      }
      return size;
    }

    @Override
    public agt_delfriend mergeFrom(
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
          case 26: {
            if (this.friend == null) {
              this.friend = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.friend);
            break;
          }
        }
      }
    }

    public static agt_delfriend parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new agt_delfriend(), data);
    }

    public static agt_delfriend parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new agt_delfriend().mergeFrom(input);
    }
  }

  /**
   * Extends the agt_addfriend layout with two range-checked varints and an optional token whose
   * presence is tracked by bit 0 of bitField0_.
   */
  public static final class agt_changestat extends
      com.google.protobuf.nano.MessageNano {

    private static volatile agt_changestat[] _emptyArray;
    public static agt_changestat[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_changestat[0];
          }
        }
      }
      return _emptyArray;
    }

    // .User user = 1;
    public com.baidu.protol.cg.CgTypes.User user;

    // fixed32 eid = 2;
    public int eid;

    // device = 3; only 0 to 2 are accepted when parsing
    public int device;

    // status = 4; only 0 to 3 are accepted when parsing
    public int status;

    // optional bytes token = 5;
    private byte[] token_;
    /**
     * Turns true after setToken, or after field 5 is parsed, even when the bytes are empty. This
     * bit, not the length, decides whether field 5 is written.
     */
    public boolean hasToken() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public byte[] getToken() {
      return token_;
    }    public agt_changestat setToken(byte[] value) {
      // null is refused so a set token always has bytes to write. Use clearToken to unset it.
      if (value == null) {
        throw new NullPointerException();
      }
      token_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    public agt_changestat clearToken() {
      // EMPTY_BYTES rather than null, so getToken never returns null.
      token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    private int bitField0_;

    public agt_changestat() {
      clear();
    }

    public agt_changestat clear() {
      bitField0_ = 0;
      user = null;
      eid = 0;
      device = 0;
      status = 0;
      token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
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
      // device and status are written even at 0. A negative value would take 10 varint bytes,
      // because int32 is sign-extended on the wire.
      output.writeInt32(3, this.device);
      output.writeInt32(4, this.status);
      // A token set to empty bytes is still written as tag plus zero length, which is 2 bytes.
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeBytes(5, this.token_);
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
          .computeInt32Size(4, this.status);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBytesSize(5, this.token_);
      }
      return size;
    }

    @Override
    public agt_changestat mergeFrom(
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
          // Tag 24 is field 3 as a varint. A value outside 0 to 2 is read and dropped, and device
          // keeps its earlier value. The value is not kept anywhere as unknown data.
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
                this.device = value;
                break;
            }
            break;
          }
          // Tag 32 is field 4 as a varint. A value outside 0 to 3 is dropped and status keeps its
          // earlier value.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.status = value;
                break;
            }
            break;
          }
          // Tag 42 is field 5 as length-delimited bytes. Receiving it sets the has-bit even when
          // the bytes are empty.
          case 42: {
            this.token_ = input.readBytes();
            bitField0_ |= 0x00000001;
            break;
          }
        }
      }
    }

    public static agt_changestat parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new agt_changestat(), data);
    }

    public static agt_changestat parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new agt_changestat().mergeFrom(input);
    }
  }

  /**
   * result is fixed32 at tag 13, user is a message at tag 18, and status is a range-checked varint
   * at tag 24.
   */
  public static final class agt_changestat_ack extends
      com.google.protobuf.nano.MessageNano {

    private static volatile agt_changestat_ack[] _emptyArray;
    public static agt_changestat_ack[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_changestat_ack[0];
          }
        }
      }
      return _emptyArray;
    }

    // fixed32 result = 1;
    public int result;

    // .User user = 2;
    public com.baidu.protol.cg.CgTypes.User user;

    // status = 3; only 0 to 3 are accepted when parsing
    public int status;

    public agt_changestat_ack() {
      clear();
    }

    public agt_changestat_ack clear() {
      result = 0;
      user = null;
      status = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      output.writeFixed32(1, this.result);
      if (this.user != null) {
        output.writeMessage(2, this.user);
      }
      output.writeInt32(3, this.status);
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
          .computeInt32Size(3, this.status);
      return size;
    }

    @Override
    public agt_changestat_ack mergeFrom(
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
          case 13: {
            this.result = input.readFixed32();
            break;
          }
          case 18: {
            if (this.user == null) {
              this.user = new com.baidu.protol.cg.CgTypes.User();
            }
            input.readMessage(this.user);
            break;
          }
          // Tag 24 is field 3 as a varint. A value outside 0 to 3 is dropped and status keeps its
          // earlier value.
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                this.status = value;
                break;
            }
            break;
          }
        }
      }
    }

    public static agt_changestat_ack parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new agt_changestat_ack(), data);
    }

    public static agt_changestat_ack parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new agt_changestat_ack().mergeFrom(input);
    }
  }

  /**
   * Two repeated message lists, then eid, which is always written, and two optional fixed32 fields
   * whose presence is tracked in bitField0_.
   */
  public static final class agt_changefriend extends
      com.google.protobuf.nano.MessageNano {

    private static volatile agt_changefriend[] _emptyArray;
    public static agt_changefriend[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new agt_changefriend[0];
          }
        }
      }
      return _emptyArray;
    }

    // repeated .agt_addfriend addlist = 1;
    public com.baidu.protol.login_protocol.Login.agt_addfriend[] addlist;

    // repeated .agt_delfriend dellist = 2;
    public com.baidu.protol.login_protocol.Login.agt_delfriend[] dellist;

    // fixed32 eid = 3;
    public int eid;

    // optional fixed32 result = 4;
    private int result_;
    /**
     * Tells an explicit 0 apart from an unset result. Only a set result is written, and it takes 5
     * bytes even when it is 0.
     */
    public boolean hasResult() {
      return (bitField0_ & 0x00000001) != 0;
    }
    public int getResult() {
      return result_;
    }    public agt_changefriend setResult(int value) {
      result_ = value;
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * Clearing drops the has-bit, so field 4 is omitted from the next writeTo.
     */
    public agt_changefriend clearResult() {
      result_ = 0;
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }

    // optional fixed32 servicetype = 5;
    private int servicetype_;
    /**
     * Works like hasResult, on the second bit. servicetype is written only while this is true.
     */
    public boolean hasServicetype() {
      return (bitField0_ & 0x00000002) != 0;
    }
    public int getServicetype() {
      return servicetype_;
    }    public agt_changefriend setServicetype(int value) {
      servicetype_ = value;
      bitField0_ |= 0x00000002;
      return this;
    }
    public agt_changefriend clearServicetype() {
      servicetype_ = 0;
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    private int bitField0_;

    public agt_changefriend() {
      clear();
    }

    public agt_changefriend clear() {
      bitField0_ = 0;
      // Repeated fields start as the shared empty arrays, so the merge code sees length 0 and
      // copies nothing.
      addlist = com.baidu.protol.login_protocol.Login.agt_addfriend.emptyArray();
      dellist = com.baidu.protol.login_protocol.Login.agt_delfriend.emptyArray();
      eid = 0;
      result_ = 0;
      servicetype_ = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields are public, so a null array is tolerated here even though clear() never leaves one.
      // Null elements are skipped, and computeSerializedSize skips them the same way.
      if (this.addlist != null && this.addlist.length > 0) {
        for (int i = 0; i < this.addlist.length; i++) {
          com.baidu.protol.login_protocol.Login.agt_addfriend element = this.addlist[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      if (this.dellist != null && this.dellist.length > 0) {
        for (int i = 0; i < this.dellist.length; i++) {
          com.baidu.protol.login_protocol.Login.agt_delfriend element = this.dellist[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      // eid is always written. result and servicetype are written only when their has-bits are
      // set.
      output.writeFixed32(3, this.eid);
      if ((bitField0_ & 0x00000001) != 0) {
        output.writeFixed32(4, this.result_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        output.writeFixed32(5, this.servicetype_);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.addlist != null && this.addlist.length > 0) {
        for (int i = 0; i < this.addlist.length; i++) {
          com.baidu.protol.login_protocol.Login.agt_addfriend element = this.addlist[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, element);
          }
        }
      }
      if (this.dellist != null && this.dellist.length > 0) {
        for (int i = 0; i < this.dellist.length; i++) {
          com.baidu.protol.login_protocol.Login.agt_delfriend element = this.dellist[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(2, element);
          }
        }
      }
      size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(3, this.eid);
      if ((bitField0_ & 0x00000001) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(4, this.result_);
      }
      if ((bitField0_ & 0x00000002) != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFixed32Size(5, this.servicetype_);
      }
      return size;
    }

    @Override
    public agt_changefriend mergeFrom(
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
            // Counts how many field 1 entries follow back to back, starting with this one, so the
            // array grows once per run rather than once per element. A later, separate run comes
            // back through this case.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            int i = this.addlist == null ? 0 : this.addlist.length;
            com.baidu.protol.login_protocol.Login.agt_addfriend[] newArray =
                new com.baidu.protol.login_protocol.Login.agt_addfriend[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.addlist, 0, newArray, 0, i);
            }
            // Each element except the last is followed by a tag that getRepeatedFieldArrayLength
            // has already confirmed to be 10, so the loop consumes it here. The final element
            // leaves the next tag for the outer readTag.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new com.baidu.protol.login_protocol.Login.agt_addfriend();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.baidu.protol.login_protocol.Login.agt_addfriend();
            input.readMessage(newArray[i]);
            this.addlist = newArray;
            break;
          }
          case 18: {
            // Uses the same run counting and appending as addlist, here for field 2 entries tagged
            // 18 (2 << 3 | 2).
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 18);
            int i = this.dellist == null ? 0 : this.dellist.length;
            com.baidu.protol.login_protocol.Login.agt_delfriend[] newArray =
                new com.baidu.protol.login_protocol.Login.agt_delfriend[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(this.dellist, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new com.baidu.protol.login_protocol.Login.agt_delfriend();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.baidu.protol.login_protocol.Login.agt_delfriend();
            input.readMessage(newArray[i]);
            this.dellist = newArray;
            break;
          }
          // Tags 29, 37 and 45 are fields 3, 4 and 5, each with wire type 5 (fixed32).
          case 29: {
            this.eid = input.readFixed32();
            break;
          }
          case 37: {
            this.result_ = input.readFixed32();
            bitField0_ |= 0x00000001;
            break;
          }
          case 45: {
            this.servicetype_ = input.readFixed32();
            bitField0_ |= 0x00000002;
            break;
          }
        }
      }
    }

    public static agt_changefriend parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new agt_changefriend(), data);
    }

    public static agt_changefriend parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
            throws java.io.IOException {
      return new agt_changefriend().mergeFrom(input);
    }
  }

}
