package com.baidu.protol.login_protocol;

import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import java.io.IOException;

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
    final class agt_getcomliststat extends MessageNano {
        private static volatile agt_getcomliststat[] _emptyArray;

        public static agt_getcomliststat[] emptyArray() {
            // Double-checked lazy creation under the shared library lock. The volatile field makes
            // the array visible to other threads once set. The array has length zero, so sharing
            // one instance is harmless.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getcomliststat[0];
                    }
                }
            }
            return _emptyArray;
        }

        public CgTypes.User user;

        public int eid;

        private byte[] token_;

        public byte[] getToken() {
            // Returns the stored array itself, so changes made through it alter what is later
            // serialized.
            return token_;
        }

        public agt_getcomliststat setToken(byte[] token) {
            // Null is rejected; use clearToken to unset the field instead.
            if (token == null) {
                throw new NullPointerException();
            }
            this.token_ = token;
            // Bit 0x1 marks token as present, and writeTo checks it. An empty array set here is
            // still sent; clearToken stops it being sent.
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasToken() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public agt_getcomliststat clearToken() {
            token_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        private byte[] tab_;

        public byte[] getTab() {
            return tab_;
        }

        public agt_getcomliststat setTab(byte[] tab) {
            if (tab == null) {
                throw new NullPointerException();
            }
            this.tab_ = tab;
            bitField0_ |= 0x00000002;
            return this;
        }

        public boolean hasTab() {
            return (bitField0_ & 0x00000002) != 0;
        }

        public agt_getcomliststat clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        /**
         * Presence bits are 0x1 for token and 0x2 for tab. Byte fields need them because an empty
         * array is a legal value and cannot stand for absent.
         */
        private int bitField0_;

        public agt_getcomliststat() {
            // The constructor goes through clear, so a new instance and a reset one hold the same
            // defaults.
            clear();
        }

        public agt_getcomliststat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            token_ = WireFormatNano.EMPTY_BYTES;
            tab_ = WireFormatNano.EMPTY_BYTES;
            // -1 throws away any size cached by an earlier getSerializedSize, so the next call
            // recomputes it.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (user != null) {
                output.writeMessage(1, user);
            }
            // eid is written unconditionally, so a zero still costs 5 bytes. token and tab are
            // written only when their bit is set.
            output.writeFixed32(2, eid);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(3, token_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(4, tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must follow writeTo field for field and condition for condition. Otherwise the
            // cached size disagrees with the bytes written.
            int size = super.computeSerializedSize();
            if (user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, user);
            }
            // eid is always counted, even when zero: one tag byte plus four data bytes, 5 bytes.
            size += CodedOutputByteBufferNano.computeFixed32Size(2, eid);
            if ((bitField0_ & 0x00000001) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, token_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, tab_);
            }
            return size;
        }

        @Override
        public agt_getcomliststat mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is field number << 3 | wire type. 0 means the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped, so extra fields from a sender do not stop
                        // the parse. A false result ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 is field 1, wire type 2 (length-delimited).
                    case 10: {
                        // An existing user is merged into, not replaced, so repeated occurrences
                        // of field 1 combine.
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    // 21 is field 2, wire type 5 (fixed32).
                    case 21: {
                        eid = input.readFixed32();
                        break;
                    }
                    // 26 is field 3, wire type 2. Reading the field sets its bit even when the
                    // bytes are empty.
                    case 26: {
                        token_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 34 is field 4, wire type 2.
                    case 34: {
                        tab_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                }
            }
        }

        public static agt_getcomliststat parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Malformed data raises InvalidProtocolBufferNanoException instead of returning a
            // partly filled message.
            return MessageNano.mergeFrom(new agt_getcomliststat(), data);
        }

        public static agt_getcomliststat parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until a zero tag or until parseUnknownField reports the end of the message.
            return new agt_getcomliststat().mergeFrom(input);
        }
    }

    final class agt_getcomliststat_ack extends MessageNano {
        private static volatile agt_getcomliststat_ack[] _emptyArray;

        public static agt_getcomliststat_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getcomliststat_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int result;

        private byte[] reason_;

        public byte[] getReason() {
            return reason_;
        }

        public agt_getcomliststat_ack setReason(byte[] reason) {
            if (reason == null) {
                throw new NullPointerException();
            }
            this.reason_ = reason;
            bitField0_ |= 0x00000001;
            return this;
        }

        public boolean hasReason() {
            return (bitField0_ & 0x00000001) != 0;
        }

        public agt_getcomliststat_ack clearReason() {
            reason_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        public CgTypes.User user;

        public vst_node[] visitors;

        public csr_node[] csrs;

        private byte[] token_;

        public byte[] getToken() {
            return token_;
        }

        public agt_getcomliststat_ack setToken(byte[] token) {
            if (token == null) {
                throw new NullPointerException();
            }
            this.token_ = token;
            bitField0_ |= 0x00000002;
            return this;
        }

        public boolean hasToken() {
            return (bitField0_ & 0x00000002) != 0;
        }

        public agt_getcomliststat_ack clearToken() {
            token_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        private byte[] tab_;

        public byte[] getTab() {
            return tab_;
        }

        public agt_getcomliststat_ack setTab(byte[] tab) {
            if (tab == null) {
                throw new NullPointerException();
            }
            this.tab_ = tab;
            bitField0_ |= 0x00000004;
            return this;
        }

        public boolean hasTab() {
            return (bitField0_ & 0x00000004) != 0;
        }

        public agt_getcomliststat_ack clearTab() {
            tab_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        /**
         * Presence bits are 0x1 for reason, 0x2 for token and 0x4 for tab. These differ from
         * agt_getcomliststat, where token is 0x1, so the masks cannot be copied between the two
         * classes.
         */
        private int bitField0_;

        public agt_getcomliststat_ack() {
            clear();
        }

        public agt_getcomliststat_ack clear() {
            bitField0_ = 0;
            result = 0;
            reason_ = WireFormatNano.EMPTY_BYTES;
            user = null;
            // Repeated fields start as shared empty arrays, not null. writeTo and
            // computeSerializedSize still accept null.
            visitors = vst_node.emptyArray();
            csrs = csr_node.emptyArray();
            token_ = WireFormatNano.EMPTY_BYTES;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // result is always written: tag plus four bytes, 5 bytes, even when zero.
            output.writeFixed32(1, result);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(2, reason_);
            }
            if (user != null) {
                output.writeMessage(3, user);
            }
            // Null entries are skipped. computeSerializedSize skips the same ones, so the size and
            // the output agree.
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
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(7, tab_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, result);
            if ((bitField0_ & 0x00000001) != 0) {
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
            if ((bitField0_ & 0x00000004) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, tab_);
            }
            return size;
        }

        @Override
        public agt_getcomliststat_ack mergeFrom(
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
                    // 13 is field 1, wire type 5 (1 << 3 | 5).
                    case 13: {
                        result = input.readFixed32();
                        break;
                    }
                    // 18 is field 2, wire type 2.
                    case 18: {
                        reason_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    // 26 is field 3. An existing user is merged into rather than replaced.
                    case 26: {
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 34: {
                        // Tag 34 is field 4, wire type 2 (4 << 3 | 2). The helper counts how many
                        // elements with this same tag follow in a row and then rewinds, so the
                        // array is resized once per run, not once per element. The count includes
                        // the current element, so arrayLength is at least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // New elements go after any already held, so merging a second message
                        // extends visitors instead of replacing them.
                        int i = visitors == null ? 0 : visitors.length;
                        vst_node[] newArray = new vst_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(visitors, 0, newArray, 0, i);
                        }
                        // Every element but the last is followed by reading the next tag, which
                        // the count already showed is 34. The tag after the last element is left
                        // for the outer loop to read.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new vst_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new vst_node();
                        input.readMessage(newArray[i]);
                        visitors = newArray;
                        break;
                    }
                    case 42: {
                        // Same run-based growth as visitors. 42 is field 5, wire type 2.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = csrs == null ? 0 : csrs.length;
                        csr_node[] newArray = new csr_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(csrs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new csr_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new csr_node();
                        input.readMessage(newArray[i]);
                        csrs = newArray;
                        break;
                    }
                    // 50 is field 6, wire type 2. Setting the bit keeps an empty token
                    // distinguishable from an absent one.
                    case 50: {
                        token_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    // 58 is field 7, wire type 2.
                    case 58: {
                        tab_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                }
            }
        }

        public static agt_getcomliststat_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_getcomliststat_ack(), data);
        }

        public static agt_getcomliststat_ack parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new agt_getcomliststat_ack().mergeFrom(input);
        }

        /**
         * A device and stat pair. Parsing keeps device within 0 to 2 and stat within 0 to 3.
         */
        public static final class stat_info extends MessageNano {
            private static volatile stat_info[] _emptyArray;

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

            public int device;

            public int stat;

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
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Both fields are written even at zero. Each costs two bytes for values 0 to 3:
                // one tag byte and one varint byte.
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
                        // 8 is field 1, wire type 0 (varint).
                        case 8: {
                            int value = input.readInt32();
                            // Only 0, 1 and 2 are accepted. Any other number is read and dropped,
                            // so device keeps its earlier value rather than taking one out of
                            // range.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    device = value;
                                    break;
                            }
                            break;
                        }
                        // 16 is field 2, wire type 0.
                        case 16: {
                            int value = input.readInt32();
                            // Only 0 to 3 are accepted. Any other number is consumed and ignored,
                            // leaving stat unchanged.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    stat = value;
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static stat_info parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new stat_info(), data);
            }

            public static stat_info parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new stat_info().mergeFrom(input);
            }
        }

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

            public int device;

            public int stat;

            public byte[][] sessionid;

            public int eid;

            private byte[] info_;

            public byte[] getInfo() {
                return info_;
            }

            public csr_node setInfo(byte[] info) {
                if (info == null) {
                    throw new NullPointerException();
                }
                this.info_ = info;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasInfo() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public csr_node clearInfo() {
                info_ = WireFormatNano.EMPTY_BYTES;
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public byte[] nickname;

            public stat_info[] statinfo;

            /**
             * Only bit 0x1 is used, for info. nickname has no presence bit and is always written.
             */
            private int bitField0_;

            public csr_node() {
                clear();
            }

            public csr_node clear() {
                bitField0_ = 0;
                user = null;
                device = 0;
                stat = 0;
                sessionid = WireFormatNano.EMPTY_BYTES_ARRAY;
                eid = 0;
                info_ = WireFormatNano.EMPTY_BYTES;
                nickname = WireFormatNano.EMPTY_BYTES;
                statinfo = stat_info.emptyArray();
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (user != null) {
                    output.writeMessage(1, user);
                }
                output.writeInt32(2, device);
                output.writeInt32(3, stat);
                // Each non-null id is written as its own field-4 entry in array order; null
                // entries are dropped.
                if (sessionid != null && sessionid.length > 0) {
                    for (int i = 0; i < sessionid.length; i++) {
                        byte[] element = sessionid[i];
                        if (element != null) {
                            output.writeBytes(4, element);
                        }
                    }
                }
                // eid is always written as fixed32: 5 bytes including the tag.
                output.writeFixed32(5, eid);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeBytes(6, info_);
                }
                // nickname is written even when empty, as a tag plus a zero length: two bytes.
                output.writeBytes(7, nickname);
                if (statinfo != null && statinfo.length > 0) {
                    for (int i = 0; i < statinfo.length; i++) {
                        stat_info element = statinfo[i];
                        if (element != null) {
                            output.writeMessage(8, element);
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
                    int dataSize = 0;
                    int dataCount = 0;
                    for (int i = 0; i < sessionid.length; i++) {
                        byte[] element = sessionid[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano.computeBytesSizeNoTag(element);
                        }
                    }
                    size += dataSize;
                    // Each sessionid element has a one-byte tag, because 34 is below 128 and fits
                    // in a single varint byte. Example: ids of 3 and 5 bytes give dataSize
                    // (1+3)+(1+5)=10, plus 2 tag bytes, 12 in all.
                    size += 1 * dataCount;
                }
                size += CodedOutputByteBufferNano.computeFixed32Size(5, eid);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += CodedOutputByteBufferNano.computeBytesSize(6, info_);
                }
                size += CodedOutputByteBufferNano.computeBytesSize(7, nickname);
                if (statinfo != null && statinfo.length > 0) {
                    for (int i = 0; i < statinfo.length; i++) {
                        stat_info element = statinfo[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(8, element);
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
                        // 16 is field 2, wire type 0 (varint).
                        case 16: {
                            int value = input.readInt32();
                            // Same filter as stat_info: only device values 0, 1 and 2 are kept.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    device = value;
                                    break;
                            }
                            break;
                        }
                        // 24 is field 3, wire type 0.
                        case 24: {
                            int value = input.readInt32();
                            // Only stat values 0 to 3 are kept; others are skipped without error.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    stat = value;
                                    break;
                            }
                            break;
                        }
                        case 34: {
                            // Same run-based growth as the message arrays, but each element is raw
                            // bytes. 34 is field 4, wire type 2.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            int i = sessionid == null ? 0 : sessionid.length;
                            byte[][] newArray = new byte[i + arrayLength][];
                            if (i != 0) {
                                System.arraycopy(sessionid, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = input.readBytes();
                                input.readTag();
                            }
                            newArray[i] = input.readBytes();
                            sessionid = newArray;
                            break;
                        }
                        // 45 is field 5, wire type 5 (5 << 3 | 5).
                        case 45: {
                            eid = input.readFixed32();
                            break;
                        }
                        // 50 is field 6, wire type 2. It sets the info bit so an empty value still
                        // counts as present.
                        case 50: {
                            info_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        // 58 is field 7. Having no bit, an empty nickname read here looks the same
                        // as one never sent.
                        case 58: {
                            nickname = input.readBytes();
                            break;
                        }
                        case 66: {
                            // Same run-based growth. 66 is field 8, wire type 2 (8 << 3 | 2).
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                            int i = statinfo == null ? 0 : statinfo.length;
                            stat_info[] newArray = new stat_info[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(statinfo, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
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

            public static csr_node parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new csr_node(), data);
            }

            public static csr_node parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new csr_node().mergeFrom(input);
            }
        }

        /**
         * Visitor entry with fields 1 to 9. It is a different type from agt_getcomstat.vst_node:
         * there, eid is field 2 and device is field 3, so bytes from one do not parse correctly
         * into the other.
         */
        public static final class vst_node extends
                com.google.protobuf.nano.MessageNano {

            private static volatile vst_node[] _emptyArray;
            public com.baidu.protol.cg.CgTypes.User user;
            public int device;
            public int stat;
            private long timestamp_;
            private byte[] sessionid_;
            private byte[] info_;
            private int siteid_;
            public byte[] nickname;
            public int eid;
            /**
             * Bits 0x1 to 0x8 record which of timestamp, sessionid, info and siteid were set, and
             * only those are written. The public fields have no bit and are always written, even
             * when zero or empty.
             */
            private int bitField0_;

            public long getTimestamp() {
                return timestamp_;
            }

            public vst_node setTimestamp(long value) {
                timestamp_ = value;
                // Setting the bit marks the field present even for 0, so a set zero is still
                // written as 9 bytes: tag plus 8 fixed bytes.
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasTimestamp() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public vst_node clearTimestamp() {
                timestamp_ = 0L;
                bitField0_ &= ~0x00000001;
                return this;
            }

            public byte[] getSessionid() {
                return sessionid_;
            }

            public vst_node setSessionid(byte[] value) {
                // Null is refused so getSessionid never returns null; use clearSessionid to unset
                // the field.
                if (value == null) {
                    throw new NullPointerException();
                }
                sessionid_ = value;
                bitField0_ |= 0x00000002;
                return this;
            }

            public boolean hasSessionid() {
                return (bitField0_ & 0x00000002) != 0;
            }

            public vst_node clearSessionid() {
                sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ &= ~0x00000002;
                return this;
            }

            public byte[] getInfo() {
                return info_;
            }

            public vst_node setInfo(byte[] value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                info_ = value;
                bitField0_ |= 0x00000004;
                return this;
            }

            public boolean hasInfo() {
                return (bitField0_ & 0x00000004) != 0;
            }

            public vst_node clearInfo() {
                info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                bitField0_ &= ~0x00000004;
                return this;
            }

            public int getSiteid() {
                return siteid_;
            }

            public vst_node setSiteid(int value) {
                siteid_ = value;
                bitField0_ |= 0x00000008;
                return this;
            }

            public boolean hasSiteid() {
                return (bitField0_ & 0x00000008) != 0;
            }

            public vst_node clearSiteid() {
                siteid_ = 0;
                bitField0_ &= ~0x00000008;
                return this;
            }

            /**
             * Lazily creates one shared zero-length array. The volatile field and the second null
             * check under the lock make all threads see the same instance.
             */
            public static vst_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new vst_node[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public vst_node() {
                // Starts from the cleared state, so the byte arrays are EMPTY_BYTES rather than
                // null and no optional field counts as set.
                clear();
            }

            public vst_node clear() {
                bitField0_ = 0;
                user = null;
                device = 0;
                stat = 0;
                timestamp_ = 0L;
                sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                siteid_ = 0;
                nickname = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
                eid = 0;
                // -1 marks the size as not yet computed, so the next size query recomputes it
                // instead of reusing a stale value.
                cachedSize = -1;
                return this;
            }

            /**
             * Every condition here must match computeSerializedSize, because the enclosing message
             * writes the length computed there before these bytes. Changing a nested message
             * between computing the size and writing it would break the length prefix.
             */
            @Override
            public void writeTo(
                    com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                // device and stat are written whatever their value, but mergeFrom keeps only 0..1
                // and 0..6, so other values do not survive a round trip. A negative value is
                // written as a 10-byte varint.
                output.writeInt32(2, this.device);
                output.writeInt32(3, this.stat);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed64(4, this.timestamp_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    output.writeBytes(5, this.sessionid_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    output.writeBytes(6, this.info_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    output.writeFixed32(7, this.siteid_);
                }
                // nickname has no presence bit, so an empty array still costs 2 bytes: tag 66 and
                // length 0.
                output.writeBytes(8, this.nickname);
                // eid is always written as 5 bytes, tag plus four fixed bytes, whatever its value.
                output.writeFixed32(9, this.eid);
                super.writeTo(output);
            }

            /**
             * Must count exactly what writeTo writes, under the same conditions and with the same
             * field numbers.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.user != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, this.user);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, this.device);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(3, this.stat);
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed64Size(4, this.timestamp_);
                }
                if ((bitField0_ & 0x00000002) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(5, this.sessionid_);
                }
                if ((bitField0_ & 0x00000004) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeBytesSize(6, this.info_);
                }
                if ((bitField0_ & 0x00000008) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed32Size(7, this.siteid_);
                }
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(8, this.nickname);
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(9, this.eid);
                return size;
            }

            /**
             * Reads until the input ends (tag 0) or an end-group tag closes this message. Each tag
             * is field number times 8 plus wire type. For example, 33 is field 4 as fixed64
             * (4*8+1), 42 is field 5 as length-delimited (5*8+2) and 61 is field 7 as fixed32
             * (7*8+5). If a field number appears again later in the input, it overwrites the
             * earlier scalar value.
             */
            @Override
            public vst_node mergeFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // Skips fields this class does not know. A false result means an
                            // end-group tag ended the enclosing group, so parsing stops there.
                            if (!com.google.protobuf.nano.WireFormatNano
                                    .parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            // Merges into an existing user instead of replacing it, so fields
                            // already set on it stay unless the input overwrites them.
                            if (user == null) {
                                user = new com.baidu.protol.cg.CgTypes.User();
                            }
                            input.readMessage(user);
                            break;
                        }
                        case 16: {
                            int value = input.readInt32();
                            // Values other than 0 and 1 are dropped without error, and device
                            // keeps its previous value.
                            switch (value) {
                                case 0:
                                case 1:
                                    device = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 24: {
                            int value = input.readInt32();
                            // Values outside 0 to 6 are dropped without error, and stat keeps its
                            // previous value.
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
                                default:
                                    break;
                            }
                            break;
                        }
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
                        case 61: {
                            siteid_ = input.readFixed32();
                            bitField0_ |= 0x00000008;
                            break;
                        }
                        case 66: {
                            nickname = input.readBytes();
                            break;
                        }
                        case 77: {
                            eid = input.readFixed32();
                            break;
                        }
                    }
                }
            }

            public static vst_node parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                // Parses a whole buffer into a fresh instance; malformed data raises
                // InvalidProtocolBufferNanoException.
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new vst_node(), data);
            }

            public static vst_node parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                // Reads until the input ends or an end-group tag appears, so the input must be
                // bounded to one message.
                return new vst_node().mergeFrom(input);
            }

        }}

    public final class agt_getcomstat extends
            com.google.protobuf.nano.MessageNano {

        private static volatile agt_getcomstat[] _emptyArray;
        public com.baidu.protol.cg.CgTypes.User user;
        public int eid;
        /**
         * Resolves to agt_getcomstat.vst_node, the nested class below, not the one in
         * agt_getcomliststat_ack.
         */
        public vst_node[] visitors;
        public csr_node[] csrs;
        private byte[] token_;
        private int bitField0_;

        public static agt_getcomstat[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_getcomstat[0];
                    }
                }
            }
            return _emptyArray;
        }

        public byte[] getToken() {
            return token_;
        }

        public agt_getcomstat setToken(byte[] value) {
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

        public agt_getcomstat clearToken() {
            token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ &= ~0x00000001;
            return this;
        }

        public agt_getcomstat() {
            clear();
        }

        public agt_getcomstat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            // Shared empty arrays keep the list fields non-null. Parsing replaces these arrays
            // rather than writing into them, so the shared instance is never changed.
            visitors = vst_node.emptyArray();
            csrs = csr_node.emptyArray();
            token_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(
                com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, this.eid);
            // Each element is written as its own field 3 entry. Null elements are skipped here and
            // in computeSerializedSize alike, so the two stay in step.
            if (this.visitors != null && this.visitors.length > 0) {
                for (int i = 0; i < this.visitors.length; i++) {
                    vst_node element = this.visitors[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.csrs != null && this.csrs.length > 0) {
                for (int i = 0; i < this.csrs.length; i++) {
                    csr_node element = this.csrs[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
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
            if (this.visitors != null && this.visitors.length > 0) {
                for (int i = 0; i < this.visitors.length; i++) {
                    vst_node element = this.visitors[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(3, element);
                    }
                }
            }
            if (this.csrs != null && this.csrs.length > 0) {
                for (int i = 0; i < this.csrs.length; i++) {
                    csr_node element = this.csrs[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(4, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(5, this.token_);
            }
            return size;
        }

        @Override
        public agt_getcomstat mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano
                                .parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        if (user == null) {
                            user = new com.baidu.protol.cg.CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 21: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 26: {
                        // Counts the run of consecutive tag-26 entries, starting with the one
                        // whose tag was just read, then rewinds to its first element. Example:
                        // with 2 visitors already held and 3 in the run, the new array has 5
                        // slots. Slots 0 and 1 are copied, slots 2 and 3 are each read and
                        // followed by a tag read, and slot 4 is read last.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 26);
                        // New elements are appended after the existing ones, so merging twice
                        // accumulates visitors; call clear() first to replace them.
                        int i = this.visitors == null ? 0 : this.visitors.length;
                        vst_node[] newArray = new vst_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.visitors, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new vst_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming the following tag.
                        newArray[i] = new vst_node();
                        input.readMessage(newArray[i]);
                        this.visitors = newArray;
                        break;
                    }
                    case 34: {
                        // Same scheme as visitors, for tag 34 (field 4, length-delimited, 4*8+2).
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 34);
                        int i = this.csrs == null ? 0 : this.csrs.length;
                        csr_node[] newArray = new csr_node[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.csrs, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new csr_node();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last element is read without consuming the following tag.
                        newArray[i] = new csr_node();
                        input.readMessage(newArray[i]);
                        this.csrs = newArray;
                        break;
                    }
                    case 42: {
                        token_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                }
            }
        }

        public static agt_getcomstat parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(
                    new agt_getcomstat(), data);
        }

        public static agt_getcomstat parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new agt_getcomstat().mergeFrom(input);
        }

        /**
         * Visitor entry used by agt_getcomstat.visitors. Here eid is field 2 (fixed32) and device
         * is field 3, unlike the vst_node inside agt_getcomliststat_ack.
         */
        public static final class vst_node extends
                com.google.protobuf.nano.MessageNano {

            private static volatile vst_node[] _emptyArray;
            public com.baidu.protol.cg.CgTypes.User user;
            public int device;
            private int siteid_;
            public int eid;
            private int bitField0_;

            public int getSiteid() {
                return siteid_;
            }

            public vst_node setSiteid(int value) {
                siteid_ = value;
                bitField0_ |= 0x00000001;
                return this;
            }

            public boolean hasSiteid() {
                return (bitField0_ & 0x00000001) != 0;
            }

            public vst_node clearSiteid() {
                siteid_ = 0;
                bitField0_ &= ~0x00000001;
                return this;
            }

            public static vst_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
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
                bitField0_ = 0;
                user = null;
                eid = 0;
                device = 0;
                siteid_ = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(
                    com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                output.writeFixed32(2, this.eid);
                output.writeInt32(3, this.device);
                if ((bitField0_ & 0x00000001) != 0) {
                    output.writeFixed32(4, this.siteid_);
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
                if ((bitField0_ & 0x00000001) != 0) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeFixed32Size(4, this.siteid_);
                }
                return size;
            }

            @Override
            public vst_node mergeFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!com.google.protobuf.nano.WireFormatNano
                                    .parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (user == null) {
                                user = new com.baidu.protol.cg.CgTypes.User();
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
                            switch (value) {
                                case 0:
                                case 1:
                                    device = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // Tag 37 is field 4 as fixed32 (4*8+5).
                        case 37: {
                            siteid_ = input.readFixed32();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                    }
                }
            }

            public static vst_node parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new vst_node(), data);
            }

            public static vst_node parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new vst_node().mergeFrom(input);
            }

        }

        /**
         * Has no optional fields and therefore no bitField0_. user is written only when non-null,
         * while eid and device are always written.
         */
        public static final class csr_node extends
                com.google.protobuf.nano.MessageNano {

            private static volatile csr_node[] _emptyArray;
            public com.baidu.protol.cg.CgTypes.User user;
            public int eid;
            public int device;

            public static csr_node[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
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
                eid = 0;
                device = 0;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(
                    com.google.protobuf.nano.CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.user != null) {
                    output.writeMessage(1, this.user);
                }
                output.writeFixed32(2, this.eid);
                output.writeInt32(3, this.device);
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
                            if (!com.google.protobuf.nano.WireFormatNano
                                    .parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        case 10: {
                            if (user == null) {
                                user = new com.baidu.protol.cg.CgTypes.User();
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
                            // device accepts 0 to 2 here, one more value than either vst_node
                            // accepts; other values are dropped.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    device = value;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            public static csr_node parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return com.google.protobuf.nano.MessageNano.mergeFrom(
                        new csr_node(), data);
            }

            public static csr_node parseFrom(
                    com.google.protobuf.nano.CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new csr_node().mergeFrom(input);
            }

        }

    }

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

    /**
     * This is the heartbeat acknowledgement. It carries a fixed32 result and an optional user; a
     * null user is simply left out of the output.
     */
    public static final class agt_heartbeat_ack extends
            MessageNano {
        public int result;
        public CgTypes.User user;

        /**
         * Double-checked lazy creation is used here. The volatile field and the shared lock mean
         * only one zero-length array is ever published. Because it has no elements, it can be
         * handed to every caller.
         */
        public static agt_heartbeat_ack[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new agt_heartbeat_ack[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile agt_heartbeat_ack[] _emptyArray;

        public agt_heartbeat_ack() {
            clear();
        }

        public agt_heartbeat_ack clear() {
            result = 0;
            user = null;
            // A cachedSize of -1 marks the serialized size as not yet computed. Any change to the
            // fields must leave it this way or a stale size gets used.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // result is always written, even when it is 0, which costs 5 bytes (1 tag byte and 4
            // data bytes). computeSerializedSize counts the same bytes, and the two methods must
            // stay in step.
            output.writeFixed32(1, result);
            if (this.user != null) {
                output.writeMessage(2, this.user);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeFixed32Size(1, result);
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.user);
            }
            return size;
        }

        @Override
        public agt_heartbeat_ack mergeFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                // A tag of 0 means the input is exhausted, so parsing stops with the fields read
                // so far.
                case 0:
                    return this;
                // Fields with unrecognised tags are skipped. A false result from
                // parseUnknownField, which an end-group tag gives, ends this message.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 13 is field 1 with wire type 5, so it holds a fixed 4-byte int.
                case 13: {
                    this.result = input.readFixed32();
                    break;
                }
                // Tag 18 is field 2 with wire type 2, so it is length-delimited. A repeated user
                // is merged into the same object rather than replacing it.
                case 18: {
                    // When user already exists, the incoming fields are merged into that object
                    // and fields the input omits keep their values.
                    if (this.user == null) {
                        this.user = new CgTypes.User();
                    }
                    input.readMessage(this.user);
                    break;
                }
                }
            }
        }

        public static agt_heartbeat_ack parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new agt_heartbeat_ack(),
                    data);
        }

        public static agt_heartbeat_ack parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new agt_heartbeat_ack().mergeFrom(input);
        }
    }

    /**
     * This holds a repeated list of items and an optional loginid whose presence is tracked in
     * bitField0_.
     */
    public static final class batch_msg extends
            MessageNano {
        /**
         * Each item holds two byte fields that are always serialized, with an empty array standing
         * for "no data".
         */
        public static final class item extends
                MessageNano {
            public byte[] msghead;
            public byte[] msg;

            public static item[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new item[0];
                        }
                    }
                }
                return _emptyArray;
            }

            private static volatile item[] _emptyArray;

            public item() {
                clear();
            }

            public item clear() {
                msghead = WireFormatNano.EMPTY_BYTES;
                msg = WireFormatNano.EMPTY_BYTES;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                // Both fields are always written, even when they are empty. An empty array costs 2
                // bytes: its tag and a zero length.
                output.writeBytes(1, msghead);
                output.writeBytes(2, msg);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano
                        .computeBytesSize(1, msghead);
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        msg);
                return size;
            }

            @Override
            public item mergeFrom(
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
                    case 10: {
                        msghead = input.readBytes();
                        break;
                    }
                    case 18: {
                        msg = input.readBytes();
                        break;
                    }
                    }
                }
            }

            public static item parseFrom(byte[] data)
                    throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new item(), data);
            }

            public static item parseFrom(
                    CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new item().mergeFrom(input);
            }
        }

        public item[] msg;
        private long loginid_;
        private int bitField0_;

        public long getLoginid() {
            return loginid_;
        }

        public batch_msg setLoginid(long value) {
            loginid_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasLoginid() {
            return (bitField0_ & 1) != 0;
        }

        public batch_msg clearLoginid() {
            loginid_ = 0L;
            bitField0_ = (bitField0_ & (~1));
            return this;
        }

        public static batch_msg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new batch_msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile batch_msg[] _emptyArray;

        public batch_msg() {
            clear();
        }

        public batch_msg clear() {
            bitField0_ = 0;
            msg = item.emptyArray();
            loginid_ = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Null entries in msg are skipped here and in computeSerializedSize. Both methods must
            // skip the same entries so the sizes agree.
            if (msg != null && msg.length > 0) {
                for (int i = 0; i < msg.length; i++) {
                    item element = msg[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            // loginid is written only when it has been set or parsed. When present it costs 9
            // bytes: 1 tag byte and 8 data bytes.
            if ((bitField0_ & 1) != 0) {
                output.writeSFixed64(2, loginid_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (msg != null && msg.length > 0) {
                for (int i = 0; i < msg.length; i++) {
                    item element = msg[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano
                        .computeSFixed64Size(2, loginid_);
            }
            return size;
        }

        @Override
        public batch_msg mergeFrom(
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
                case 10: {
                    // Field 1 is repeated, so each run of consecutive items with tag 10 is counted
                    // first and then appended after any items already held. mergeFrom adds to the
                    // array and never replaces it; for example, 2 held items plus a run of 3 gives
                    // an array of 5.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                            input, 10);
                    // If msg is null it is treated as empty. Existing items come first in the new
                    // array and parsed items follow them.
                    int i = msg == null ? 0 : msg.length;
                    item[] newArray = new item[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(msg, 0, newArray, 0, i);
                    }
                    // Every item except the last is followed by another tag 10, so that tag is
                    // read and consumed here. This leaves the stream positioned on the next item's
                    // length.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new item();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // The last item of the run is read without consuming a further tag. The
                    // readTag at the top of the while loop must see whatever field comes next.
                    newArray[i] = new item();
                    input.readMessage(newArray[i]);
                    msg = newArray;
                    break;
                }
                // Tag 17 is field 2 with wire type 1, a fixed 8-byte value. Reading it also sets
                // the presence bit, so the value is written back out even when it is 0.
                case 17: {
                    loginid_ = input.readSFixed64();
                    bitField0_ |= 1;
                    break;
                }
                }
            }
        }

        public static batch_msg parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new batch_msg(), data);
        }

        public static batch_msg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new batch_msg().mergeFrom(input);
        }
    }

    /**
     * This pairs repeated raw message heads with a nested batch_msg. The nested batch_msg is
     * omitted from the output while it is null.
     */
    public static final class batch_user_msg extends
            MessageNano {
        public static batch_user_msg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new batch_user_msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile batch_user_msg[] _emptyArray;

        public byte[][] msghead;
        public batch_msg msg;

        public batch_user_msg() {
            clear();
        }

        public batch_user_msg clear() {
            msghead = WireFormatNano.EMPTY_BYTES_ARRAY;
            msg = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (msghead != null && msghead.length > 0) {
                for (int i = 0; i < msghead.length; i++) {
                    byte[] element = msghead[i];
                    if (element != null) {
                        output.writeBytes(1, element);
                    }
                }
            }
            if (this.msg != null) {
                output.writeMessage(2, this.msg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (msghead != null && msghead.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < msghead.length; i++) {
                    byte[] element = msghead[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Each msghead entry carries one tag byte, because field 1 with wire type 2
                // encodes as the single byte 10. For example, entries of 3 and 200 bytes give
                // dataSize (1+3)+(2+200) = 206, plus 2 tag bytes, for 208 in all.
                size += 1 * dataCount;
            }
            if (this.msg != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.msg);
            }
            return size;
        }

        @Override
        public batch_user_msg mergeFrom(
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
                case 10: {
                    // This reads repeated bytes the same way batch_msg reads its items. It counts
                    // the run of tag 10 entries and grows msghead to hold the old entries plus the
                    // run.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(
                            input, 10);
                    int i = msghead == null ? 0 : msghead.length;
                    byte[][] newArray = new byte[i + arrayLength][];
                    if (i != 0) {
                        System.arraycopy(msghead, 0, newArray, 0, i);
                    }
                    // The tag between entries is consumed here. The last entry below skips this
                    // step so the outer loop reads the following tag.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readBytes();
                        input.readTag();
                    }
                    newArray[i] = input.readBytes();
                    msghead = newArray;
                    break;
                }
                case 18: {
                    if (this.msg == null) {
                        this.msg = new batch_msg();
                    }
                    input.readMessage(this.msg);
                    break;
                }
                }
            }
        }

        public static batch_user_msg parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new batch_user_msg(),
                    data);
        }

        public static batch_user_msg parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new batch_user_msg().mergeFrom(input);
        }
    }

    /**
     * crosstype and servicetype are always written. The other four fields are optional and tracked
     * by bits in bitField0_.
     */
    public static final class cross_cluster extends
            MessageNano {
        public static cross_cluster[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new cross_cluster[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile cross_cluster[] _emptyArray;

        /**
         * These are the accepted values for crosstype. The parser in mergeFrom accepts exactly 0
         * to 4, so adding a value means updating that switch too.
         */
        public static interface CrossType {
            public static final int RECONNECT = 1;
            public static final int LOGOUT = 3;
            public static final int CHANGESTAT = 2;
            public static final int LOGIN = 0;
            public static final int MSG = 4;
        }

        public int servicetype;
        private int toCluster_;
        private byte[] routeinfo_;
        private byte[] msghead_;
        private byte[] msg_;
        public int crosstype;
        private int bitField0_;

        public int getToCluster() {
            return toCluster_;
        }

        public cross_cluster setToCluster(int value) {
            toCluster_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasToCluster() {
            return (bitField0_ & 1) != 0;
        }

        public cross_cluster clearToCluster() {
            toCluster_ = 0;
            bitField0_ = (bitField0_ & (~1));
            return this;
        }

        /**
         * This returns the stored array itself. If the caller changes its contents, later
         * serialization shows the change.
         */
        public byte[] getRouteinfo() {
            return routeinfo_;
        }

        /**
         * A null value is refused, so a field whose bit is set always holds an array.
         */
        public cross_cluster setRouteinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            routeinfo_ = value;
            bitField0_ |= 2;
            return this;
        }

        public boolean hasRouteinfo() {
            return (bitField0_ & 2) != 0;
        }

        public cross_cluster clearRouteinfo() {
            routeinfo_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~2));
            return this;
        }

        public byte[] getMsghead() {
            return msghead_;
        }

        public cross_cluster setMsghead(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            msghead_ = value;
            bitField0_ |= 4;
            return this;
        }

        public boolean hasMsghead() {
            return (bitField0_ & 4) != 0;
        }

        public cross_cluster clearMsghead() {
            msghead_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~4));
            return this;
        }

        public byte[] getMsg() {
            return msg_;
        }

        public cross_cluster setMsg(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            msg_ = value;
            bitField0_ |= 8;
            return this;
        }

        public boolean hasMsg() {
            return (bitField0_ & 8) != 0;
        }

        public cross_cluster clearMsg() {
            msg_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~8));
            return this;
        }

        public cross_cluster() {
            clear();
        }

        public cross_cluster clear() {
            // All presence bits are cleared together with the values. After this, none of the
            // optional fields is written until it is set again.
            bitField0_ = 0;
            crosstype = 0;
            servicetype = 0;
            toCluster_ = 0;
            routeinfo_ = WireFormatNano.EMPTY_BYTES;
            msghead_ = WireFormatNano.EMPTY_BYTES;
            msg_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, crosstype);
            output.writeFixed32(2, servicetype);
            // Each optional field is written only when its bit in bitField0_ is set. Bits 1, 2, 4
            // and 8 stand for toCluster, routeinfo, msghead and msg.
            if ((bitField0_ & 1) != 0) {
                output.writeFixed32(3, toCluster_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(4, routeinfo_);
            }
            if ((bitField0_ & 4) != 0) {
                output.writeBytes(5, msghead_);
            }
            if ((bitField0_ & 8) != 0) {
                output.writeBytes(6, msg_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1,
                    crosstype);
            size += CodedOutputByteBufferNano.computeFixed32Size(2,
                    servicetype);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(3,
                        toCluster_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4,
                        routeinfo_);
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(5,
                        msghead_);
            }
            if ((bitField0_ & 8) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6,
                        msg_);
            }
            return size;
        }

        @Override
        public cross_cluster mergeFrom(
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
                // Only the CrossType values 0 to 4 are accepted. Any other number is read and
                // dropped without being kept as an unknown field, and crosstype keeps its previous
                // value.
                case 8: {
                    int value = input.readInt32();
                    switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        this.crosstype = value;
                        break;
                    }
                    break;
                }
                case 21: {
                    this.servicetype = input.readFixed32();
                    break;
                }
                // Tags 21 and 29 are fields 2 and 3 with wire type 5, which is fixed32. Tags 34,
                // 42 and 50 are fields 4 to 6 with wire type 2, which is length-delimited.
                case 29: {
                    toCluster_ = input.readFixed32();
                    bitField0_ |= 1;
                    break;
                }
                case 34: {
                    routeinfo_ = input.readBytes();
                    bitField0_ |= 2;
                    break;
                }
                case 42: {
                    msghead_ = input.readBytes();
                    bitField0_ |= 4;
                    break;
                }
                case 50: {
                    msg_ = input.readBytes();
                    bitField0_ |= 8;
                    break;
                }
                }
            }
        }

        public static cross_cluster parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new cross_cluster(),
                    data);
        }

        public static cross_cluster parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new cross_cluster().mergeFrom(input);
        }
    }

    /**
     * authtype is always written. userId and channelId are optional and carry presence bits 1 and
     * 2.
     */
    public static final class device_info extends
            MessageNano {
        private byte[] userId_;
        private byte[] channelId_;
        public int authtype;
        private int bitField0_;

        public byte[] getUserId() {
            return userId_;
        }

        public device_info setUserId(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            userId_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasUserId() {
            return (bitField0_ & 1) != 0;
        }

        public device_info clearUserId() {
            userId_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~1));
            return this;
        }

        public byte[] getChannelId() {
            return channelId_;
        }

        public device_info setChannelId(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            channelId_ = value;
            bitField0_ |= 2;
            return this;
        }

        public boolean hasChannelId() {
            return (bitField0_ & 2) != 0;
        }

        public device_info clearChannelId() {
            channelId_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & (~2));
            return this;
        }

        public static device_info[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new device_info[0];
                    }
                }
            }
            return _emptyArray;
        }

        private static volatile device_info[] _emptyArray;

        public device_info() {
            clear();
        }

        public device_info clear() {
            bitField0_ = 0;
            authtype = 0;
            userId_ = WireFormatNano.EMPTY_BYTES;
            channelId_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(1, authtype);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(2, userId_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(3, channelId_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1,
                    authtype);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2,
                        userId_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3,
                        channelId_);
            }
            return size;
        }

        @Override
        public device_info mergeFrom(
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
                // authtype accepts only 0 to 5. A value outside that range is consumed and
                // dropped, and authtype keeps whatever it held before.
                case 8: {
                    int value = input.readInt32();
                    switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.authtype = value;
                        break;
                    }
                    break;
                }
                case 18: {
                    userId_ = input.readBytes();
                    bitField0_ |= 1;
                    break;
                }
                case 26: {
                    channelId_ = input.readBytes();
                    bitField0_ |= 2;
                    break;
                }
                }
            }
        }

        public static device_info parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new device_info(), data);
        }

        public static device_info parseFrom(
                CodedInputByteBufferNano input) throws java.io.IOException {
            return new device_info().mergeFrom(input);
        }
    }
    final class location
            extends MessageNano {
        private static volatile location[] _emptyArray;
        private byte[] bdChannelId_;
        private byte[] bdUid_;
        private int bitField0_;
        private int deviceType_;

        /**
         * Shares one zero-length array; the volatile field and the second null check under the
         * lock keep creation to one instance across threads.
         */
        public static location[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new location[0];
                    }
                }
            }
            return _emptyArray;
        }

        public location() {
            clear();
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A field is written only when its presence bit is set, so an empty array or zero that
            // was set explicitly is still sent.
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(1, bdUid_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(2, bdChannelId_);
            }
            if ((bitField0_ & 4) != 0) {
                output.writeFixed32(3, deviceType_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test the same bits as writeTo, or the computed size will not match the bytes
            // written.
            int size = super.computeSerializedSize();
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, bdUid_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, bdChannelId_);
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(3, deviceType_);
            }
            return size;
        }

        @Override
        public location mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag is field number shifted left 3 plus wire type: 10 is field 1
                // length-delimited, 18 is field 2, 29 is field 3 fixed32 (3*8+5).
                switch (tag) {
                    // Tag 0 means the input is exhausted.
                    case 0:
                        return this;
                    case 10:
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        bdUid_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    case 18:
                        bdChannelId_ = input.readBytes();
                        bitField0_ |= 2;
                        break;
                    case 29:
                        deviceType_ = input.readFixed32();
                        bitField0_ |= 4;
                        break;
                    default:
                        // Unknown fields are skipped; a false result ends parsing here.
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public location clear() {
            bitField0_ = 0;
            bdUid_ = WireFormatNano.EMPTY_BYTES;
            bdChannelId_ = WireFormatNano.EMPTY_BYTES;
            deviceType_ = 0;
            // -1 marks the cached size as stale so it is recomputed.
            cachedSize = -1;
            return this;
        }

        public static location parseFrom(byte[] input)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new location(), input);
        }

        public static location parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new location().mergeFrom(input);
        }

        public byte[] getBdUid() {
            return bdUid_;
        }

        public location setBdUid(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The caller's array is stored without copying, so later changes to it show up here.
            bdUid_ = value;
            bitField0_ |= 1;
            return this;
        }

        public boolean hasBdUid() {
            return (bitField0_ & 1) != 0;
        }

        public location clearBdUid() {
            bdUid_ = WireFormatNano.EMPTY_BYTES;
            // -2 is every bit except 1, so only bdUid's presence bit is cleared.
            bitField0_ &= -2;
            return this;
        }

        public byte[] getBdChannelId() {
            return bdChannelId_;
        }

        public location setBdChannelId(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bdChannelId_ = value;
            bitField0_ |= 2;
            return this;
        }

        public boolean hasBdChannelId() {
            return (bitField0_ & 2) != 0;
        }

        public location clearBdChannelId() {
            bdChannelId_ = WireFormatNano.EMPTY_BYTES;
            bitField0_ &= -3;
            return this;
        }

        public int getDeviceType() {
            return deviceType_;
        }

        public location setDeviceType(int value) {
            deviceType_ = value;
            bitField0_ |= 4;
            return this;
        }

        public boolean hasDeviceType() {
            return (bitField0_ & 4) != 0;
        }

        public location clearDeviceType() {
            deviceType_ = 0;
            bitField0_ &= -5;
            return this;
        }
    }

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


    /**
     * Logout acknowledgement. Fields 1 to 3 have no presence bit and are always written. Fields 4
     * to 7 are written only when their bit in bitField0_ is set: 1 webfailinfo, 2 tab, 4 role, 8
     * servicetype.
     */
    public final static class logout_ack extends MessageNano {

        private static volatile logout_ack[] _emptyArray;
        public CgTypes.User user;
        public int eid;
        public int result;
        private int role_;
        private int servicetype_;
        private int bitField0_;
        private byte[] tab_;
        private byte[] webfailinfo_;

        public logout_ack() {
            clear();
        }

        public static logout_ack[] emptyArray() {

            // Double-checked lazy init. The field is volatile, so a thread that skips the lock
            // still sees the finished array. All callers share one zero-length instance.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new logout_ack[0];
                    }

                }

            }
            return _emptyArray;
        }

        public final boolean hasWebfailinfo() {
            return (bitField0_ & 1) != 0;
        }

        public byte[] getWebfailinfo() {
            return webfailinfo_;
        }

        /**
         * Null is rejected so writeTo never gets a null array. The caller's array is stored
         * without a copy, so later changes to it show up in the output.
         */
        public logout_ack setWebfailinfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            webfailinfo_ = value;
            return this;
        }

        /**
         * Resets to the shared empty array, never null, so the getter stays non-null after
         * clearing.
         */
        public logout_ack clearWebfailinfo() {
            bitField0_ = (bitField0_ & ~1);
            webfailinfo_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }

        public final boolean hasTab() {
            return (bitField0_ & 2) != 0;
        }

        public byte[] getTab() {
            return tab_;
        }

        public logout_ack setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 2;
            tab_ = value;
            return this;
        }

        public logout_ack clearTab() {
            bitField0_ = (bitField0_ & ~2);
            tab_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }

        public final boolean hasRole() {
            return (bitField0_ & 4) != 0;
        }

        public int getRole() {
            return role_;
        }

        public logout_ack setRole(int value) {
            bitField0_ |= 4;
            role_ = value;
            return this;
        }

        public logout_ack clearRole() {
            bitField0_ = (bitField0_ & ~4);
            role_ = 0;
            return this;
        }

        public final boolean hasServicetype() {
            return (bitField0_ & 8) != 0;
        }

        public int getServicetype() {
            return servicetype_;
        }

        public logout_ack setServicetype(int value) {
            bitField0_ |= 8;
            servicetype_ = value;
            return this;
        }

        public logout_ack clearServicetype() {
            bitField0_ = (bitField0_ & ~8);
            servicetype_ = 0;
            return this;
        }


        /**
         * Restores every field to its default and drops all presence bits. A cachedSize of -1
         * marks the cached serialized size as stale, so it is recomputed.
         */
        public logout_ack clear() {
            bitField0_ = 0;
            result = 0;
            user = null;
            eid = 0;
            webfailinfo_ = WireFormatNano.EMPTY_BYTES;
            tab_ = WireFormatNano.EMPTY_BYTES;
            role_ = 0;
            servicetype_ = 0;
            cachedSize = -1;
            return this;
        }


        /**
         * The order and encodings here must match computeSerializedSize, or the buffer sized from
         * it will not fit. Result and eid are written even when zero: 5 bytes each, one tag byte
         * plus four.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {

            output.writeFixed32(1, result);
            if (this.user != null) {
                output.writeMessage(2, this.user);
            }
            output.writeFixed32(3, eid);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(4, webfailinfo_);
            }
            if ((bitField0_ & 2) != 0) {
                output.writeBytes(5, tab_);
            }
            // Role is a varint, not fixed32. A value of 3 takes 2 bytes in total, but a negative
            // value takes 11, because int32 is sign-extended to 10 bytes.
            if ((bitField0_ & 4) != 0) {
                output.writeInt32(6, role_);
            }
            if ((bitField0_ & 8) != 0) {
                output.writeFixed32(7, servicetype_);
            }
            super.writeTo(output);
        }

        /**
         * Must add up exactly what writeTo emits, field by field, under the same presence
         * conditions.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeFixed32Size(1, result);
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(3, eid);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, webfailinfo_);
            }
            if ((bitField0_ & 2) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, tab_);
            }
            if ((bitField0_ & 4) != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, role_);
            }
            if ((bitField0_ & 8) != 0) {
                size += CodedOutputByteBufferNano.computeFixed32Size(7, servicetype_);
            }
            return size;
        }

        /**
         * Reads until tag 0 (end of input) or until the unknown-field skipper reports an end-group
         * tag. Each tag is field number << 3 | wire type. For example, 13 = 1 << 3 | 5 is field 1
         * as fixed32, and 61 = 7 << 3 | 5 is field 7.
         */
        public logout_ack mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 13: {
                        result = input.readFixed32();
                        break;
                    }
                    case 18: {
                        // An existing user is reused, so a repeated field 2 merges into the
                        // earlier value instead of replacing it.
                        if (this.user == null) {
                            this.user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    case 29: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 34: {
                        webfailinfo_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                    case 42: {
                        tab_ = input.readBytes();
                        bitField0_ |= 2;
                        break;
                    }
                    // Field 6 as varint (6 << 3 | 0). Only values 0 to 5 are kept. Anything else
                    // is read and dropped, so role_ and its presence bit keep their previous
                    // state.
                    case 48: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                role_ = value;
                                bitField0_ |= 4;
                                break;
                            }
                        }
                        break;
                    }
                    case 61: {
                        servicetype_ = input.readFixed32();
                        bitField0_ |= 8;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a fresh message. Malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static logout_ack parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new logout_ack(), data);
        }

        public static logout_ack parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new logout_ack().mergeFrom(input);
        }


    }


    /**
     * Agent status notification. Only tab carries a presence bit (bit 1). Eid, nickname, device
     * and status are always written, so an empty nickname still costs 2 bytes, a tag and a zero
     * length.
     */
    public final static class notify_agt_stat extends
            MessageNano {

        private static volatile notify_agt_stat[] _emptyArray;
        public CgTypes.User user;
        public int eid;
        public byte[] nickname;
        public int device;
        public int status;
        private byte[] tab_;
        private int bitField0_;

        public notify_agt_stat() {
            clear();
        }

        public static notify_agt_stat[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new notify_agt_stat[0];
                    }

                }

            }
            return _emptyArray;
        }

        public final boolean hasTab() {
            return (bitField0_ & 1) != 0;
        }

        public byte[] getTab() {
            return tab_;
        }

        public notify_agt_stat setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public notify_agt_stat clearTab() {
            bitField0_ = (bitField0_ & ~1);
            tab_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }


        public notify_agt_stat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            nickname = WireFormatNano.EMPTY_BYTES;
            device = 0;
            status = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }


        /**
         * Fields go out in ascending number, and each encoding must agree with the size
         * computation below.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {

            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, eid);
            output.writeBytes(3, nickname);
            output.writeInt32(4, device);
            output.writeInt32(5, status);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(6, tab_);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(2, eid);
            size += CodedOutputByteBufferNano
                    .computeBytesSize(3, nickname);
            size += CodedOutputByteBufferNano.computeInt32Size(4, device);
            size += CodedOutputByteBufferNano.computeInt32Size(5, status);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, tab_);
            }
            return size;
        }

        /**
         * Tags 10, 21, 26, 32, 40 and 50 are fields 1 to 6. Fields 1, 3 and 6 are
         * length-delimited, field 2 is fixed32, and fields 4 and 5 are varints.
         */
        public notify_agt_stat mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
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
                    case 21: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 26: {
                        nickname = input.readBytes();
                        break;
                    }
                    // Device keeps only 0 to 2. Any other value is consumed and ignored, leaving
                    // the previous device in place.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2: {
                                device = value;
                                break;
                            }
                        }
                        break;
                    }
                    // Status keeps only 0 to 3. Out-of-range values are skipped the same way as
                    // device.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3: {
                                status = value;
                                break;
                            }
                        }
                        break;
                    }
                    case 50: {
                        tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }
            }
        }

        public static notify_agt_stat parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new notify_agt_stat(), data);
        }

        public static notify_agt_stat parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new notify_agt_stat().mergeFrom(input);
        }
    }


    /**
     * Kick-out notification. The reason is always sent as fixed32, and tab only when bit 1 of
     * bitField0_ is set.
     */
    public final static class notify_kickout extends MessageNano {

        private static volatile notify_kickout[] _emptyArray;
        public CgTypes.User user;
        public int reason;
        private byte[] tab_;
        private int bitField0_;

        public notify_kickout() {
            clear();
        }

        public static notify_kickout[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new notify_kickout[0];
                    }
                }
            }
            return _emptyArray;
        }

        public final boolean hasTab() {
            return (bitField0_ & 1) != 0;
        }

        public byte[] getTab() {
            return tab_;
        }

        public notify_kickout setTab(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 1;
            tab_ = value;
            return this;
        }

        public notify_kickout clearTab() {
            bitField0_ = (bitField0_ & ~1);
            tab_ = WireFormatNano.EMPTY_BYTES;
            return this;
        }

        public notify_kickout clear() {
            bitField0_ = 0;
            user = null;
            reason = 0;
            tab_ = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }


        /**
         * The user is omitted while null. The reason is written even when zero, at 5 bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {

            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            output.writeFixed32(2, reason);
            if ((bitField0_ & 1) != 0) {
                output.writeBytes(3, tab_);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.user);
            }
            size += CodedOutputByteBufferNano.computeFixed32Size(2, reason);
            if ((bitField0_ & 1) != 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(3, tab_);
            }
            return size;
        }


        /**
         * Tags 10, 21 and 26 are field 1 (message), field 2 (fixed32) and field 3 (bytes). Other
         * tags are skipped and not kept.
         */
        public notify_kickout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Reuses an existing user, so repeated occurrences merge into one object.
                    case 10: {
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    case 21: {
                        reason = input.readFixed32();
                        break;
                    }
                    case 26: {
                        tab_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }
            }
        }

        public static notify_kickout parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new notify_kickout(), data);
        }

        public static notify_kickout parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new notify_kickout().mergeFrom(input);
        }
    }
  /**
   * Message with plain public fields for sessionid, eid, vst, csrs and toids, and getter/setter
   * pairs with presence bits for the optional fields.
   */
  public static final class notify_sess_stat extends MessageNano{

	public int eid;

	public CgTypes.User vst; 

	public byte[] sessionid;

	public SessBody.MsgBody.ChangeSessionNode[] csrs;

	public CgTypes.User[] toids;
	private byte[] info_;

	private byte[] action_;

	private byte[] reason_;

	private byte[] adata_;

	/**
	 * Presence bits: 0x1 siteid, 0x2 info, 0x4 action, 0x8 reason, 0x10 adata. An optional field
	 * is written only when its bit is set.
	 */
	private int bitField0_;

	private int siteid_;

	public int getSiteid(){
		return siteid_;
	}

	public notify_sess_stat setSiteid(int value){
		this.siteid_ = value;
		this.bitField0_ |= 1;
		return this;
	}

	public boolean hasSiteid(){
		return (0x1 & this.bitField0_) != 0;
	}

	public notify_sess_stat clearSiteid(){
		this.siteid_ = 0;
		// -2 is ~1 in two's complement, so only the siteid bit is cleared and the other bits are
		// kept.
		this.bitField0_ &= -2;
		return this;
	}
	public byte[] getInfo(){
		// Returns the stored array itself, so changes made by the caller show up in later
		// serialized output.
		return this.info_;
	}

	/**
	 * Null is rejected; to mark the field absent, use clearInfo, which stores empty bytes and
	 * drops the presence bit.
	 */
	public notify_sess_stat setInfo(byte[] value){
		if (value == null)
			throw new NullPointerException();
		this.info_ = value;
		this.bitField0_ |= 2;
		return this;
	}

	public boolean hasInfo(){
		return (0x2 & this.bitField0_) != 0;
	}

	public notify_sess_stat clearInfo(){
		this.info_ = WireFormatNano.EMPTY_BYTES;
		this.bitField0_ &= -3;
		return this;
	}

	public byte[] getAction(){
		return this.action_;
	}

	public notify_sess_stat setAction(byte[] value){
		if (value == null)
			throw new NullPointerException();
		this.action_ = value;
		this.bitField0_ |= 4;
		return this;
	}

	public boolean hasAction(){
		return (0x4 & this.bitField0_) != 0;
	}

	public notify_sess_stat clearAction(){
		this.action_ = WireFormatNano.EMPTY_BYTES;
		this.bitField0_ &= -5;
		return this;
	}

	public byte[] getReason(){
		return this.reason_;
	}

	public notify_sess_stat setReason(byte[] value){
		if (value == null)
			throw new NullPointerException();
		this.reason_ = value;
		this.bitField0_ |= 8;
		return this;
	}

	public boolean hasReason(){
		return (0x8 & this.bitField0_) != 0;
	}

	public notify_sess_stat clearReason(){
		this.reason_ = WireFormatNano.EMPTY_BYTES;
		this.bitField0_ &= -9;
		return this;
	}

	public byte[] getAdata(){
		return this.adata_;
	}

	public notify_sess_stat setAdata(byte[] value){
		if (value == null)
			throw new NullPointerException();
		this.adata_ = value;
		this.bitField0_ |= 16;
		return this;
	}

	public boolean hasAdata(){
		return (0x10 & this.bitField0_) != 0;
	}

	public notify_sess_stat clearAdata(){
		this.adata_ = WireFormatNano.EMPTY_BYTES;
		this.bitField0_ &= -17;
		return this;
	}

	public notify_sess_stat(){
		clear(); 
	}
	/**
	 * cachedSize is reset to -1 so a size computed before the reset is not reused.
	 */
	public notify_sess_stat clear(){
		this.bitField0_ = 0;
		this.sessionid = WireFormatNano.EMPTY_BYTES;
		this.eid = 0;
		this.vst = null;
		this.siteid_ = 0;
		this.csrs = SessBody.MsgBody.ChangeSessionNode.emptyArray();
		this.info_ = WireFormatNano.EMPTY_BYTES;
		this.action_ = WireFormatNano.EMPTY_BYTES;
		this.reason_ = WireFormatNano.EMPTY_BYTES;
		this.toids = CgTypes.User.emptyArray();
		this.adata_ = WireFormatNano.EMPTY_BYTES;
		this.cachedSize = -1;
		return this;
	}

	/**
	 * Fields are written in field-number order, and each one must match its term in
	 * computeSerializedSize, or the declared length will not fit the bytes written.
	 */
	public void writeTo(CodedOutputByteBufferNano output)throws IOException{
		// This counter is used later by the toids loop.
		int i = 0;
		// sessionid and eid are written every time, even when they are empty or zero, unlike the
		// bit-guarded fields.
		output.writeBytes(1, this.sessionid);
		output.writeFixed32(2, this.eid);
		if (this.vst != null)
		output.writeMessage(3, this.vst);
		if ((0x1 & this.bitField0_) != 0)
		output.writeFixed32(4, this.siteid_);
		// Null entries in the array are skipped here and in computeSerializedSize alike.
		if ((this.csrs != null) && (this.csrs.length > 0))
		for (int k = 0; k < this.csrs.length; k++){
			SessBody.MsgBody.ChangeSessionNode node = this.csrs[k];
			if (node != null)
			output.writeMessage(5, node);
		}
		if ((0x2 & this.bitField0_) != 0)
		output.writeBytes(6, this.info_);
		if ((0x4 & this.bitField0_) != 0)
		output.writeBytes(7, this.action_);
		if ((0x8 & this.bitField0_) != 0)
		output.writeBytes(8, this.reason_);
		if ((this.toids != null) && (this.toids.length > 0))
		for (; i < this.toids.length; i++){
			CgTypes.User user = this.toids[i];
			if (user != null)
			output.writeMessage(9, user);
		}
		if ((0x10 & this.bitField0_) != 0)
		output.writeBytes(10, this.adata_);
		super.writeTo(output);
	}

	/**
	 * A fixed32 field numbered below 16 costs 5 bytes: 1 tag byte plus 4 value bytes, so eid
	 * always adds 5.
	 */
	protected int computeSerializedSize(){
		int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, this.sessionid) + CodedOutputByteBufferNano.computeFixed32Size(2, this.eid);
		if (this.vst != null)
		i += CodedOutputByteBufferNano.computeMessageSize(3, this.vst);
		if ((0x1 & this.bitField0_) != 0)
		i += CodedOutputByteBufferNano.computeFixed32Size(4, this.siteid_);
		if ((this.csrs != null) && (this.csrs.length > 0))
		for (int j = 0; j < this.csrs.length; j++){
			SessBody.MsgBody.ChangeSessionNode node = this.csrs[j];
			if (node != null)
			i += CodedOutputByteBufferNano.computeMessageSize(5, node);
		}
		if ((0x2 & this.bitField0_) != 0)
		i += CodedOutputByteBufferNano.computeBytesSize(6, this.info_);
		if ((0x4 & this.bitField0_) != 0)
		i += CodedOutputByteBufferNano.computeBytesSize(7, this.action_);
		if ((0x8 & this.bitField0_) != 0)
		i += CodedOutputByteBufferNano.computeBytesSize(8, this.reason_);
		if ((this.toids != null) && (this.toids.length > 0))
		for (int k = 0; k < this.toids.length; k++){
			CgTypes.User user = this.toids[k];
			if (user != null)
			i += CodedOutputByteBufferNano.computeMessageSize(9, user);
		}
		if ((0x10 & this.bitField0_) != 0)
		return i + CodedOutputByteBufferNano.computeBytesSize(10, this.adata_);
		return i;
	}

	/**
	 * Each tag is (field number << 3) | wire type. Parsing stops at tag 0, the end of input, or
	 * when parseUnknownField returns false.
	 */
	public notify_sess_stat mergeFrom(CodedInputByteBufferNano input)throws IOException{
		while (true){
			int i = input.readTag();
			switch (i){
				default: 
				// Unknown fields are skipped, so extra fields in the input do not stop parsing.
				if (!WireFormatNano.parseUnknownField(input, i))
				return this;
				break;
				case 0:
				return this;
				case 10: 
				this.sessionid = input.readBytes();
				break;
				// 21 = (2 << 3) | 5, meaning field 2 as fixed32; 37 is field 4 in the same way.
				case 21: 
				this.eid = input.readFixed32();
				break;
				case 26: 
				// An existing vst is merged into, not replaced, so fields set earlier survive
				// unless the input overwrites them.
				if (this.vst == null)
				this.vst = new CgTypes.User();
				input.readMessage(this.vst);
				break;
				case 37: 
				this.siteid_ = input.readFixed32();
				this.bitField0_ |= 1;
				break;
				case 42: {
				// j counts consecutive tag-42 entries starting at the one just read, so it is at
				// least 1.
				int j = WireFormatNano.getRepeatedFieldArrayLength(input, 42);
				// New elements are appended after those already present, so repeated mergeFrom
				// calls accumulate entries.
				int k = this.csrs == null ? 0 : this.csrs.length;
				SessBody.MsgBody.ChangeSessionNode[] nodes = new SessBody.MsgBody.ChangeSessionNode[j + k];
				if (k != 0)
				System.arraycopy(this.csrs, 0, nodes, 0, k);
				int m;
				// Every element but the last consumes the tag that follows it, which the count
				// guarantees is 42 again.
				for (m = k; m < -1 + nodes.length; m++){
					nodes[m] = new SessBody.MsgBody.ChangeSessionNode();
					input.readMessage(nodes[m]);
					input.readTag();
				}
				// the last element is read without consuming the next tag
				nodes[m] = new SessBody.MsgBody.ChangeSessionNode();
				input.readMessage(nodes[m]);

				this.csrs = nodes;
				break;
				}
				case 50: 
				this.info_ = input.readBytes();
				this.bitField0_ |= 2;
				break;
				case 58: 
				this.action_ = input.readBytes();
				this.bitField0_ |= 4;
				break;
				case 66: 
				this.reason_ = input.readBytes();
				this.bitField0_ |= 8;
				break;
				case 74: {
				// The same append scheme as csrs, here for tag 74 (field 9, length-delimited).
				int n = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
				int i1 = this.toids == null ? 0 : this.toids.length;
				CgTypes.User[] users = new CgTypes.User[n + i1];
				if (i1 != 0)
				System.arraycopy(this.toids, 0, users, 0, i1);
				int i2;
				for (i2 = i1; i2 < -1 + users.length; i2++){
					users[i2] = new CgTypes.User();
					input.readMessage(users[i2]);
					input.readTag();
				}
				users[i2] = new CgTypes.User();
				input.readMessage(users[i2]);

				this.toids = users;
				break;
				}
				case 82: 
				this.adata_ = input.readBytes();
				this.bitField0_ |= 16;
				break;
			}
		}
	}

	public static notify_sess_stat parseFrom(byte[] data)throws InvalidProtocolBufferNanoException{
		return MessageNano.mergeFrom(new notify_sess_stat(), data);
	}

	public static notify_sess_stat parseFrom(CodedInputByteBufferNano input)throws IOException{
		return new notify_sess_stat().mergeFrom(input);
	}

	/**
	 * Double-checked lazy init: volatile makes the one shared zero-length array visible to all
	 * threads once it is set.
	 */
	private static volatile notify_sess_stat[] _emptyArray; public static notify_sess_stat[] emptyArray(){
		if (_emptyArray == null)
		synchronized (InternalNano.LAZY_INIT_LOCK){
				if (_emptyArray == null)
				_emptyArray = new notify_sess_stat[0];
		}
		return _emptyArray;
	}
}
  
  /**
   * Message whose user, eid, device, siteid and status are plain fields; the remaining fields use
   * presence bits.
   */
  public static final class notify_vst_stat extends MessageNano
  {
    public CgTypes.User user;
    public int eid;
    public int device;
    public int siteid;
    public int status;
    private byte[] sessionid_;
    private byte[] visitorInfo_;
    private long timestamp_;
    private byte[] tab_;
    private byte[] reason_;
    private int lststatus_;
    private byte[] adata_;
    /**
     * Presence bits: 0x1 sessionid, 0x2 visitorInfo, 0x4 timestamp, 0x8 tab, 0x10 reason, 0x20
     * lststatus, 0x40 adata.
     */
    private int bitField0_;
    
    public byte[] getSessionid()
    {
      return this.sessionid_;
    }
    
    public notify_vst_stat setSessionid(byte[] value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.sessionid_ = value;
      this.bitField0_ |= 0x1;
      return this;
    }
    
    public boolean hasSessionid()
    {
      return (this.bitField0_ & 0x1) != 0;
    }
    
    public notify_vst_stat clearSessionid()
    {
      this.sessionid_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= -2;
      return this;
    }
    
    public byte[] getVisitorInfo()
    {
      return this.visitorInfo_;
    }
    
    public notify_vst_stat setVisitorInfo(byte[] value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.visitorInfo_ = value;
      this.bitField0_ |= 0x2;
      return this;
    }
    
    public boolean hasVisitorInfo()
    {
      return (this.bitField0_ & 0x2) != 0;
    }
    
    public notify_vst_stat clearVisitorInfo()
    {
      this.visitorInfo_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= -3;
      return this;
    }
    
    public long getTimestamp()
    {
      return this.timestamp_;
    }
    
    public notify_vst_stat setTimestamp(long value)
    {
      this.timestamp_ = value;
      this.bitField0_ |= 0x4;
      return this;
    }
    
    public boolean hasTimestamp()
    {
      return (this.bitField0_ & 0x4) != 0;
    }
    
    public notify_vst_stat clearTimestamp()
    {
      this.timestamp_ = 0L;
      this.bitField0_ &= -5;
      return this;
    }
    
    public byte[] getTab()
    {
      return this.tab_;
    }
    
    public notify_vst_stat setTab(byte[] value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.tab_ = value;
      this.bitField0_ |= 0x8;
      return this;
    }
    
    public boolean hasTab()
    {
      return (this.bitField0_ & 0x8) != 0;
    }
    
    public notify_vst_stat clearTab()
    {
      this.tab_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= -9;
      return this;
    }
    
    public byte[] getReason()
    {
      return this.reason_;
    }
    
    public notify_vst_stat setReason(byte[] value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.reason_ = value;
      this.bitField0_ |= 0x10;
      return this;
    }
    
    public boolean hasReason()
    {
      return (0x10 & this.bitField0_) != 0;
    }
    
    public notify_vst_stat clearReason()
    {
      this.reason_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= -17;
      return this;
    }
    
    public int getLststatus()
    {
      return this.lststatus_;
    }
    
    public notify_vst_stat setLststatus(int value)
    {
      this.lststatus_ = value;
      this.bitField0_ |= 0x20;
      return this;
    }
    
    public boolean hasLststatus()
    {
      return (0x20 & this.bitField0_) != 0;
    }
    
    public notify_vst_stat clearLststatus()
    {
      this.lststatus_ = 0;
      this.bitField0_ &= -33;
      return this;
    }
    
    public byte[] getAdata()
    {
      return this.adata_;
    }
    
    public notify_vst_stat setAdata(byte[] value)
    {
      if (value == null) {
        throw new NullPointerException();
      }
      this.adata_ = value;
      this.bitField0_ |= 0x40;
      return this;
    }
    
    public boolean hasAdata()
    {
      return (0x40 & this.bitField0_) != 0;
    }
    
    public notify_vst_stat clearAdata()
    {
      this.adata_ = WireFormatNano.EMPTY_BYTES;
      this.bitField0_ &= -65;
      return this;
    }
    
    public notify_vst_stat()
    {
      clear();
    }
    
    public notify_vst_stat clear()
    {
      this.bitField0_ = 0;
      this.user = null;
      this.eid = 0;
      this.device = 0;
      this.siteid = 0;
      this.status = 0;
      this.sessionid_ = WireFormatNano.EMPTY_BYTES;
      this.visitorInfo_ = WireFormatNano.EMPTY_BYTES;
      this.timestamp_ = 0L;
      this.tab_ = WireFormatNano.EMPTY_BYTES;
      this.reason_ = WireFormatNano.EMPTY_BYTES;
      this.lststatus_ = 0;
      this.adata_ = WireFormatNano.EMPTY_BYTES;
      this.cachedSize = -1;
      return this;
    }
    
    public void writeTo(CodedOutputByteBufferNano output)
      throws IOException
    {
      if (this.user != null) {
        output.writeMessage(1, this.user);
      }
      // eid, device, siteid and status are written every time, even when zero.
      output.writeFixed32(2, this.eid);
      output.writeInt32(3, this.device);
      output.writeFixed32(4, this.siteid);
      output.writeInt32(5, this.status);
      if ((this.bitField0_ & 0x1) != 0) {
        output.writeBytes(6, this.sessionid_);
      }
      if ((this.bitField0_ & 0x2) != 0) {
        output.writeBytes(7, this.visitorInfo_);
      }
      if ((this.bitField0_ & 0x4) != 0) {
        // A fixed64 value always takes 8 bytes, whatever the value.
        output.writeFixed64(8, this.timestamp_);
      }
      if ((this.bitField0_ & 0x8) != 0) {
        output.writeBytes(9, this.tab_);
      }
      if ((this.bitField0_ & 0x10) != 0) {
        output.writeBytes(10, this.reason_);
      }
      if ((this.bitField0_ & 0x20) != 0) {
        output.writeInt32(11, this.lststatus_);
      }
      if ((this.bitField0_ & 0x40) != 0) {
        output.writeBytes(12, this.adata_);
      }
      super.writeTo(output);
    }
    
    protected int computeSerializedSize()
    {
      int i = super.computeSerializedSize();
      if (this.user != null) {
        i += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
      }
      i += CodedOutputByteBufferNano.computeFixed32Size(2, this.eid);
      i += CodedOutputByteBufferNano.computeInt32Size(3, this.device);
      i += CodedOutputByteBufferNano.computeFixed32Size(4, this.siteid);
      i += CodedOutputByteBufferNano.computeInt32Size(5, this.status);
      if ((this.bitField0_ & 0x1) != 0) {
        i += CodedOutputByteBufferNano.computeBytesSize(6, this.sessionid_);
      }
      if ((this.bitField0_ & 0x2) != 0) {
        i += CodedOutputByteBufferNano.computeBytesSize(7, this.visitorInfo_);
      }
      if ((this.bitField0_ & 0x4) != 0) {
        i += CodedOutputByteBufferNano.computeFixed64Size(8, this.timestamp_);
      }
      if ((this.bitField0_ & 0x8) != 0) {
        i += CodedOutputByteBufferNano.computeBytesSize(9, this.tab_);
      }
      if ((this.bitField0_ & 0x10) != 0) {
        i += CodedOutputByteBufferNano.computeBytesSize(10, this.reason_);
      }
      if ((this.bitField0_ & 0x20) != 0) {
        i += CodedOutputByteBufferNano.computeInt32Size(11, this.lststatus_);
      }
      if ((this.bitField0_ & 0x40) != 0) {
        i += CodedOutputByteBufferNano.computeBytesSize(12, this.adata_);
      }
      return i;
    }
    
    public notify_vst_stat mergeFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      for (;;)
      {
        // 24 = (3 << 3) | 0, a varint; 65 = (8 << 3) | 1, a fixed64; 88 is field 11 as a varint.
        int i = input.readTag();
        switch (i)
        {
        default: 
          if (!WireFormatNano.parseUnknownField(input, i)) {
            return this;
          }
          break;
        case 0: 
          return this;
        case 10: 
          if (this.user == null) {
            this.user = new CgTypes.User();
          }
          input.readMessage(this.user);
          break;
        case 21: 
          this.eid = input.readFixed32();
          break;
        case 24: 
          int j = input.readInt32();
          // values outside the known enum range are ignored
          switch (j)
          {
          case 0: 
          case 1: 
            this.device = j;
          }
          break;
        case 37: 
          this.siteid = input.readFixed32();
          break;
        case 40: 
          int k = input.readInt32();
          // Only 0 to 6 are accepted; any other value leaves status as it was.
          switch (k)
          {
          case 0: 
          case 1: 
          case 2: 
          case 3: 
          case 4: 
          case 5: 
          case 6: 
            this.status = k;
          }
          break;
        case 50: 
          this.sessionid_ = input.readBytes();
          this.bitField0_ |= 1;
          break;
        case 58: 
          this.visitorInfo_ = input.readBytes();
          this.bitField0_ |= 2;
          break;
        case 65: 
          this.timestamp_ = input.readFixed64();
          this.bitField0_ |= 4;
          break;
        case 74: 
          this.tab_ = input.readBytes();
          this.bitField0_ |= 8;
          break;
        case 82: 
          this.reason_ = input.readBytes();
          this.bitField0_ |= 16;
          break;
        case 88: 
          int m = input.readInt32();
          // An out-of-range value leaves both lststatus_ and its presence bit as they were, so
          // hasLststatus does not change.
          switch (m)
          {
          case 0: 
          case 1: 
          case 2: 
          case 3: 
          case 4: 
          case 5: 
          case 6: 
            this.lststatus_ = m;
            this.bitField0_ |= 32;
          }
          break;
        // This is the last case, so the switch ends here without a break.
        case 98: 
          this.adata_ = input.readBytes();
          this.bitField0_ |= 64;
        }
      }
    }
    
    public static notify_vst_stat parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException
    {
      return MessageNano.mergeFrom(new notify_vst_stat(), data);
    }
    
    public static notify_vst_stat parseFrom(CodedInputByteBufferNano input)
      throws IOException
    {
      return new notify_vst_stat().mergeFrom(input);
    }
    
    private static volatile notify_vst_stat[] _emptyArray;
    
    public static notify_vst_stat[] emptyArray()
    {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK)
        {
          if (_emptyArray == null) {
            _emptyArray = new notify_vst_stat[0];
          }
        }
      }
      return _emptyArray;
    }
  }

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

        /**
         * Resets every value and all 25 presence bits, and marks the cached size unknown with -1.
         */
        public vst_business_info clear() {
            bitField0_ = 0;
            bdclkid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            word_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            wordid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            keyword_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            fs_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            ftime_ = 0;
            ls_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            ltime_ = 0;
            time_ = 0;
            lv_ = 0;
            lvp_ = 0;
            lc_ = 0;
            referrer_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            title_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            frequent_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            calltime_ = 0;
            fcalltime_ = 0;
            lcalltime_ = 0;
            lcallc_ = 0;
            fcalls_ = 0;
            lcalls_ = 0;
            baiduid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            hbdclckidsf_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            useragent_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            header_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Fields are written in field-number order. Only those whose presence bit is set are
            // written.
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeBytes(1, bdclkid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(2, word_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(3, wordid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(4, keyword_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeBytes(5, fs_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeFixed32(6, ftime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                output.writeBytes(7, ls_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                output.writeFixed32(8, ltime_);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                output.writeFixed32(9, time_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                output.writeFixed32(10, lv_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                output.writeFixed32(11, lvp_);
            }
            if ((bitField0_ & 0x00000800) != 0) {
                output.writeFixed32(12, lc_);
            }
            if ((bitField0_ & 0x00001000) != 0) {
                output.writeBytes(13, referrer_);
            }
            if ((bitField0_ & 0x00002000) != 0) {
                output.writeBytes(14, title_);
            }
            if ((bitField0_ & 0x00004000) != 0) {
                output.writeBytes(15, frequent_);
            }
            if ((bitField0_ & 0x00008000) != 0) {
                output.writeFixed32(16, calltime_);
            }
            if ((bitField0_ & 0x00010000) != 0) {
                output.writeFixed32(17, fcalltime_);
            }
            if ((bitField0_ & 0x00020000) != 0) {
                output.writeFixed32(18, lcalltime_);
            }
            if ((bitField0_ & 0x00040000) != 0) {
                output.writeFixed32(19, lcallc_);
            }
            if ((bitField0_ & 0x00080000) != 0) {
                output.writeFixed32(20, fcalls_);
            }
            if ((bitField0_ & 0x00100000) != 0) {
                output.writeFixed32(21, lcalls_);
            }
            if ((bitField0_ & 0x00200000) != 0) {
                output.writeBytes(22, baiduid_);
            }
            if ((bitField0_ & 0x00400000) != 0) {
                output.writeBytes(23, hbdclckidsf_);
            }
            if ((bitField0_ & 0x00800000) != 0) {
                output.writeBytes(24, useragent_);
            }
            if ((bitField0_ & 0x01000000) != 0) {
                output.writeBytes(25, header_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must use the same bit tests as writeTo so the computed size matches the bytes
            // written.
            int size = super.computeSerializedSize();
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(1, bdclkid_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(2, word_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(3, wordid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(4, keyword_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(5, fs_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(6, ftime_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(7, ls_);
            }
            if ((bitField0_ & 0x00000080) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(8, ltime_);
            }
            if ((bitField0_ & 0x00000100) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(9, time_);
            }
            if ((bitField0_ & 0x00000200) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(10, lv_);
            }
            if ((bitField0_ & 0x00000400) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(11, lvp_);
            }
            if ((bitField0_ & 0x00000800) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(12, lc_);
            }
            if ((bitField0_ & 0x00001000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(13, referrer_);
            }
            if ((bitField0_ & 0x00002000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(14, title_);
            }
            if ((bitField0_ & 0x00004000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(15, frequent_);
            }
            if ((bitField0_ & 0x00008000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(16, calltime_);
            }
            if ((bitField0_ & 0x00010000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(17, fcalltime_);
            }
            if ((bitField0_ & 0x00020000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(18, lcalltime_);
            }
            if ((bitField0_ & 0x00040000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(19, lcallc_);
            }
            if ((bitField0_ & 0x00080000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(20, fcalls_);
            }
            if ((bitField0_ & 0x00100000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(21, lcalls_);
            }
            if ((bitField0_ & 0x00200000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(22, baiduid_);
            }
            if ((bitField0_ & 0x00400000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(23, hbdclckidsf_);
            }
            if ((bitField0_ & 0x00800000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(24, useragent_);
            }
            if ((bitField0_ & 0x01000000) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(25, header_);
            }
            return size;
        }

        @Override
        public vst_business_info mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tags here follow this message's field numbers. The same tag value means a different
            // field than in vst_changestat.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.bdclkid_ = input.readBytes();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 18: {
                        this.word_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 26: {
                        this.wordid_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 34: {
                        this.keyword_ = input.readBytes();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                    case 42: {
                        this.fs_ = input.readBytes();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    // Tag 53 = field 6 << 3 | 5 (ftime). In vst_changestat the same tag is siteid.
                    case 53: {
                        this.ftime_ = input.readFixed32();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    // Tag 58 = field 7 << 3 | 2. Here it is a single bytes field, and a later
                    // occurrence overwrites ls.
                    case 58: {
                        this.ls_ = input.readBytes();
                        bitField0_ |= 0x00000040;
                        break;
                    }
                    case 69: {
                        this.ltime_ = input.readFixed32();
                        bitField0_ |= 0x00000080;
                        break;
                    }
                    case 77: {
                        this.time_ = input.readFixed32();
                        bitField0_ |= 0x00000100;
                        break;
                    }
                    case 85: {
                        this.lv_ = input.readFixed32();
                        bitField0_ |= 0x00000200;
                        break;
                    }
                    case 93: {
                        this.lvp_ = input.readFixed32();
                        bitField0_ |= 0x00000400;
                        break;
                    }
                    case 101: {
                        this.lc_ = input.readFixed32();
                        bitField0_ |= 0x00000800;
                        break;
                    }
                    case 106: {
                        this.referrer_ = input.readBytes();
                        bitField0_ |= 0x00001000;
                        break;
                    }
                    case 114: {
                        this.title_ = input.readBytes();
                        bitField0_ |= 0x00002000;
                        break;
                    }
                    case 122: {
                        this.frequent_ = input.readBytes();
                        bitField0_ |= 0x00004000;
                        break;
                    }
                    // Tag 133 = field 16 << 3 | 5, from calltime onward. Tags of 128 or more take
                    // two bytes as a varint.
                    case 133: {
                        this.calltime_ = input.readFixed32();
                        bitField0_ |= 0x00008000;
                        break;
                    }
                    case 141: {
                        this.fcalltime_ = input.readFixed32();
                        bitField0_ |= 0x00010000;
                        break;
                    }
                    case 149: {
                        this.lcalltime_ = input.readFixed32();
                        bitField0_ |= 0x00020000;
                        break;
                    }
                    case 157: {
                        this.lcallc_ = input.readFixed32();
                        bitField0_ |= 0x00040000;
                        break;
                    }
                    case 165: {
                        this.fcalls_ = input.readFixed32();
                        bitField0_ |= 0x00080000;
                        break;
                    }
                    case 173: {
                        this.lcalls_ = input.readFixed32();
                        bitField0_ |= 0x00100000;
                        break;
                    }
                    // Tag 178 = field 22 << 3 | 2. Fields 22 to 25 are length-delimited bytes.
                    case 178: {
                        this.baiduid_ = input.readBytes();
                        bitField0_ |= 0x00200000;
                        break;
                    }
                    case 186: {
                        this.hbdclckidsf_ = input.readBytes();
                        bitField0_ |= 0x00400000;
                        break;
                    }
                    case 194: {
                        this.useragent_ = input.readBytes();
                        bitField0_ |= 0x00800000;
                        break;
                    }
                    case 202: {
                        this.header_ = input.readBytes();
                        bitField0_ |= 0x01000000;
                        break;
                    }
                }
            }
        }

        public static vst_business_info parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            // Fills a fresh message from the whole array. Fields absent from the data keep their
            // unset presence bits.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_business_info(), data);
        }

        public static vst_business_info parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new vst_business_info().mergeFrom(input);
        }}

    /**
     * Nano protobuf message. user, eid, device and status are public fields with no presence bit;
     * fields 5, 6 and 8 to 11 are private and tracked in bitField0_. toids is a plain public
     * array.
     */
    static final class vst_changestat extends com.google.protobuf.nano.MessageNano {
        private static volatile vst_changestat[] _emptyArray;
        /**
         * Returns one shared zero-length array, so callers can use it in place of null without a
         * new allocation. A zero-length array has no elements to change, so sharing it is
         * harmless.
         */
        public static vst_changestat[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock because another thread may have set it between
                    // the first check and getting the lock. The field is volatile so the finished
                    // array is seen by other threads.
                    if (_emptyArray == null) {
                        _emptyArray = new vst_changestat[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Presence bits: 0x1 lststatus, 0x2 siteid, 0x4 sessionid, 0x8 info, 0x10 reason, 0x20
         * adata. writeTo and computeSerializedSize test only these bits, never the values.
         */
        private int bitField0_;

        public CgTypes.User user;

        /**
         * eid, device and status are always serialized, even when zero.
         */
        public int eid;

        public int device;

        public int status;

        // field 5, presence tracked by bit 0x1
        private int lststatus_;
        public int getLststatus() {
            return lststatus_;
        }
        /**
         * Setting the bit means the field is written even when the value is 0. A zero set this way
         * is different from a field that was never set.
         */
        public vst_changestat setLststatus(int value) {
            lststatus_ = value;
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasLststatus() {
            return (bitField0_ & 0x00000001) != 0;
        }
        /**
         * Zeroes the value and drops the bit, so writeTo omits field 5 again.
         */
        public vst_changestat clearLststatus() {
            lststatus_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        // optional fixed32 siteid = 6;
        private int siteid_;
        public int getSiteid() {
            return siteid_;
        }
        public vst_changestat setSiteid(int value) {
            siteid_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }
        public boolean hasSiteid() {
            return (bitField0_ & 0x00000002) != 0;
        }
        public vst_changestat clearSiteid() {
            siteid_ = 0;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        // repeated .user toids = 7;
        public CgTypes.User[] toids;

        // optional bytes sessionid = 8;
        private byte[] sessionid_;
        /**
         * Returns the stored array itself. Changing its contents changes this message and what
         * writeTo sends.
         */
        public byte[] getSessionid() {
            return sessionid_;
        }
        public vst_changestat setSessionid(byte[] value) {
            // Null is refused so writeBytes never gets a null array. To unset the field, use
            // clearSessionid.
            if (value == null) {
                throw new NullPointerException();
            }
            sessionid_ = value;
            bitField0_ |= 0x00000004;
            return this;
        }
        public boolean hasSessionid() {
            return (bitField0_ & 0x00000004) != 0;
        }
        public vst_changestat clearSessionid() {
            // Resets to the shared empty array, not to null, so the getter never returns null
            // after a clear.
            sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        // optional bytes info = 9;
        private byte[] info_;
        public byte[] getInfo() {
            return info_;
        }
        public vst_changestat setInfo(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            info_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }
        public boolean hasInfo() {
            return (bitField0_ & 0x00000008) != 0;
        }
        public vst_changestat clearInfo() {
            info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        // optional bytes reason = 10;
        private byte[] reason_;
        public byte[] getReason() {
            return reason_;
        }
        public vst_changestat setReason(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            reason_ = value;
            bitField0_ |= 0x00000010;
            return this;
        }
        public boolean hasReason() {
            return (bitField0_ & 0x00000010) != 0;
        }
        public vst_changestat clearReason() {
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        // optional bytes adata = 11;
        private byte[] adata_;
        public byte[] getAdata() {
            return adata_;
        }
        public vst_changestat setAdata(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            bitField0_ |= 0x00000020;
            return this;
        }
        public boolean hasAdata() {
            return (bitField0_ & 0x00000020) != 0;
        }
        public vst_changestat clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        /**
         * Calling clear here means a new message starts with no presence bits and non-null arrays.
         */
        public vst_changestat() {
            clear();
        }

        public vst_changestat clear() {
            bitField0_ = 0;
            user = null;
            eid = 0;
            device = 0;
            status = 0;
            lststatus_ = 0;
            siteid_ = 0;
            // A shared empty array, not null. Callers that add users must replace the array, not
            // write into it.
            toids = CgTypes.User.emptyArray();
            sessionid_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            info_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            reason_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            // -1 marks the cached size as unknown, so the next size request recomputes it.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A null user means the field is absent and no bytes are written for field 1.
            if (this.user != null) {
                output.writeMessage(1, this.user);
            }
            // Unconditional: a message with nothing set still carries fields 2, 3 and 4. Fixed32
            // takes 4 bytes plus a 1-byte tag, for example 5 bytes for eid = 0.
            output.writeFixed32(2, this.eid);
            output.writeInt32(3, this.device);
            output.writeInt32(4, this.status);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeInt32(5, lststatus_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeFixed32(6, siteid_);
            }
            // Null slots in toids are skipped, so {u1, null, u2} writes two field-7 entries.
            if (toids != null && toids.length > 0) {
                for (int i = 0; i < toids.length; i++) {
                    CgTypes.User element = toids[i];
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(8, sessionid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeBytes(9, info_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeBytes(10, reason_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeBytes(11, adata_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test exactly the same conditions as writeTo. The computed length is used to
            // size the output, and any mismatch breaks serialization.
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
                        .computeInt32Size(5, lststatus_);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(6, siteid_);
            }
            if (toids != null && toids.length > 0) {
                for (int i = 0; i < toids.length; i++) {
                    CgTypes.User element = toids[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano
                                .computeMessageSize(7, element);
                    }
                }
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(8, sessionid_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(9, info_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(10, reason_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(11, adata_);
            }
            return size;
        }

        @Override
        public vst_changestat mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // A tag is (field number << 3) | wire type. readTag returns 0 at the end of input,
                // which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips a field this message does not recognise and
                        // returns false on an end-group tag. Skipped fields are not kept, so they
                        // are not written out again.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 = field 1 << 3 | 2 (length-delimited).
                    case 10: {
                        // An existing user is merged into, not replaced. Parsing two field-1
                        // entries combines their contents.
                        if (this.user == null) {
                            this.user = new CgTypes.User();
                        }
                        input.readMessage(this.user);
                        break;
                    }
                    // Tag 21 = field 2 << 3 | 5 (fixed32).
                    case 21: {
                        this.eid = input.readFixed32();
                        break;
                    }
                    case 24: {
                        // Unknown enum values are ignored
                        int value = input.readInt32();
                        // device accepts only 0 or 1, and status (tag 32) accepts only 0 to 6. Any
                        // other value leaves the previous value in place.
                        switch (value) {
                            case 0:
                            case 1:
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
                            case 6:
                                this.status = value;
                                break;
                        }
                        break;
                    }
                    // Tag 40 = field 5 << 3 | 0. The presence bit is set only for an accepted
                    // value, so a rejected value leaves hasLststatus unchanged.
                    case 40: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                this.lststatus_ = value;
                                bitField0_ |= 0x00000001;
                                break;
                        }
                        break;
                    }
                    // Tag 53 = field 6 << 3 | 5.
                    case 53: {
                        this.siteid_ = input.readFixed32();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 58: {
                        // Counts the run of consecutive tag-58 entries ahead without consuming
                        // them. The run is read in one pass.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano
                                .getRepeatedFieldArrayLength(input, 58);
                        // New entries are appended after any users already present. For example, 2
                        // existing users and a run of 3 give an array of 5, with new users at
                        // indices 2 to 4.
                        int i = this.toids == null ? 0 : this.toids.length;
                        CgTypes.User[] newArray =
                                new CgTypes.User[i + arrayLength];
                        if (i != 0) {
                            java.lang.System.arraycopy(this.toids, 0, newArray, 0, i);
                        }
                        // Each entry except the last consumes the tag that follows it. That tag is
                        // already known to be 58 from the count above.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new CgTypes.User();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new CgTypes.User();
                        input.readMessage(newArray[i]);
                        // The array is replaced as a whole, so a shared emptyArray() instance is
                        // never written into.
                        this.toids = newArray;
                        break;
                    }
                    case 66: {
                        // Tags 66, 74, 82 and 90 are fields 8 to 11, wire type 2. A repeated
                        // occurrence replaces the earlier bytes.
                        this.sessionid_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 74: {
                        this.info_ = input.readBytes();
                        bitField0_ |= 0x00000008;
                        break;
                    }
                    case 82: {
                        this.reason_ = input.readBytes();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    case 90: {
                        this.adata_ = input.readBytes();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                }
            }
        }

        public static vst_changestat parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            // Fills a fresh message from the whole array. Malformed input surfaces as
            // InvalidProtocolBufferNanoException.
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_changestat(), data);
        }

        public static vst_changestat parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads until end of input or an end-group tag, so the stream should hold just this
            // message.
            return new vst_changestat().mergeFrom(input);
        }
    }

    /**
     * Protobuf-nano message for one packet. Fields with a bit in bitField0_ have presence
     * tracking; the public fields are written whenever set (non-null) or always (scalars and url),
     * even at their defaults.
     */
    public final static class vst_pack extends com.google.protobuf.nano.MessageNano {
        private static volatile vst_pack[] _emptyArray;
        /**
         * Shared zero-length array, created at most once. The volatile field plus the second null
         * check under the lock keep racing threads from seeing a partly published array.
         */
        public static vst_pack[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new vst_pack[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional .User user = 1;
        public CgTypes.User user;

        // optional int32 device = 2;
        public int device;

        // optional fixed32 ip = 3;
        private int ip_;
        public int getIp() {
            return ip_;
        }
        public vst_pack setIp(int value) {
            ip_ = value;
            // Setting the has-bit is what makes writeTo emit field 3. Calling setIp(0) therefore
            // still sends an explicit zero, while a freshly cleared message sends nothing.
            bitField0_ |= 0x00000001;
            return this;
        }
        public boolean hasIp() {
            return (bitField0_ & 0x00000001) != 0;
        }
        public vst_pack clearIp() {
            ip_ = 0;
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        // optional fixed32 siteid = 4;
        public int siteid;

        // optional fixed32 eid = 5;
        public int eid;

        // optional bytes url = 6;
        public byte[] url;

        // optional .vst_business_info businfo = 7;
        public vst_business_info businfo;

        // optional .terminal_info tinfo = 8;
        public terminal_info tinfo;

        // optional bytes reserved = 9;
        private byte[] reserved_;
        public byte[] getReserved() {
            return reserved_;
        }
        public vst_pack setReserved(byte[] value) {
            // Rejecting null keeps reserved_ non-null, so writeTo and computeSerializedSize can
            // pass it to the bytes encoders whenever its has-bit is set.
            if (value == null) {
                throw new NullPointerException();
            }
            reserved_ = value;
            bitField0_ |= 0x00000002;
            return this;
        }
        public boolean hasReserved() {
            return (bitField0_ & 0x00000002) != 0;
        }
        public vst_pack clearReserved() {
            // Resets to the shared empty array rather than null, so getReserved never returns null
            // after a clear.
            reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000002);
            return this;
        }

        // optional bytes tab = 10;
        private byte[] tab_;
        public byte[] getTab() {
            return tab_;
        }
        public vst_pack setTab(byte[] value) {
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
        public vst_pack clearTab() {
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000004);
            return this;
        }

        // optional int32 urltype = 11;
        private int urltype_;
        public int getUrltype() {
            return urltype_;
        }
        public vst_pack setUrltype(int value) {
            urltype_ = value;
            bitField0_ |= 0x00000008;
            return this;
        }
        public boolean hasUrltype() {
            return (bitField0_ & 0x00000008) != 0;
        }
        public vst_pack clearUrltype() {
            urltype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000008);
            return this;
        }

        // optional fixed32 entertimes = 12;
        private int entertimes_;
        public int getEntertimes() {
            return entertimes_;
        }
        public vst_pack setEntertimes(int value) {
            entertimes_ = value;
            bitField0_ |= 0x00000010;
            return this;
        }
        public boolean hasEntertimes() {
            return (bitField0_ & 0x00000010) != 0;
        }
        public vst_pack clearEntertimes() {
            entertimes_ = 0;
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        // optional bytes adata = 13;
        private byte[] adata_;
        public byte[] getAdata() {
            return adata_;
        }
        public vst_pack setAdata(byte[] value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adata_ = value;
            bitField0_ |= 0x00000020;
            return this;
        }
        public boolean hasAdata() {
            return (bitField0_ & 0x00000020) != 0;
        }
        public vst_pack clearAdata() {
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            bitField0_ = (bitField0_ & ~0x00000020);
            return this;
        }

        // optional fixed32 servicetype = 14;
        private int servicetype_;
        public int getServicetype() {
            return servicetype_;
        }
        public vst_pack setServicetype(int value) {
            servicetype_ = value;
            bitField0_ |= 0x00000040;
            return this;
        }
        public boolean hasServicetype() {
            return (bitField0_ & 0x00000040) != 0;
        }
        public vst_pack clearServicetype() {
            servicetype_ = 0;
            bitField0_ = (bitField0_ & ~0x00000040);
            return this;
        }

        /**
         * Presence bits: 0x01 ip, 0x02 reserved, 0x04 tab, 0x08 urltype, 0x10 entertimes, 0x20
         * adata, 0x40 servicetype. A new optional field needs the next free bit, and every method
         * that tests or sets bits must be updated together.
         */
        private int bitField0_;

        public vst_pack() {
            clear();
        }

        public vst_pack clear() {
            user = null;
            device = 0;
            ip_ = 0;
            siteid = 0;
            eid = 0;
            url = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            businfo = null;
            tinfo = null;
            reserved_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            tab_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            urltype_ = 0;
            entertimes_ = 0;
            adata_ = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            servicetype_ = 0;
            bitField0_ = 0;
            // A cachedSize of -1 marks the cached serialized size as stale, so it is recomputed
            // after the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Messages are skipped when null. device, siteid, eid and url have no has-bit and are
            // always written, even when zero or empty.
            if (user != null) {
                output.writeMessage(1, user);
            }
            output.writeInt32(2, device);
            if ((bitField0_ & 0x00000001) != 0) {
                output.writeFixed32(3, ip_);
            }
            output.writeFixed32(4, siteid);
            output.writeFixed32(5, eid);
            output.writeBytes(6, url);
            if (businfo != null) {
                output.writeMessage(7, businfo);
            }
            if (tinfo != null) {
                output.writeMessage(8, tinfo);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                output.writeBytes(9, reserved_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                output.writeBytes(10, tab_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                output.writeInt32(11, urltype_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                output.writeFixed32(12, entertimes_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                output.writeBytes(13, adata_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                output.writeFixed32(14, servicetype_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each always-written fixed32 field costs 5 bytes: a 1-byte tag plus 4 data bytes. For
            // example, siteid and eid together always add 10 bytes.
            int size = super.computeSerializedSize();
            if (user != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, user);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(2, device);
            // Every condition here must mirror writeTo exactly. Otherwise the length prefix this
            // size produces for an enclosing message would disagree with the bytes actually
            // written.
            if ((bitField0_ & 0x00000001) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(3, ip_);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(4, siteid);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed32Size(5, eid);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeBytesSize(6, url);
            if (businfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(7, businfo);
            }
            if (tinfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(8, tinfo);
            }
            if ((bitField0_ & 0x00000002) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(9, reserved_);
            }
            if ((bitField0_ & 0x00000004) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(10, tab_);
            }
            if ((bitField0_ & 0x00000008) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(11, urltype_);
            }
            if ((bitField0_ & 0x00000010) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(12, entertimes_);
            }
            if ((bitField0_ & 0x00000020) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeBytesSize(13, adata_);
            }
            if ((bitField0_ & 0x00000040) != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeFixed32Size(14, servicetype_);
            }
            return size;
        }

        @Override
        public vst_pack mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Reads until tag 0, which marks the end of input. Each tag is (field number << 3) |
            // wire type. For example, 10 = 1<<3|2 is a length-delimited field 1.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped and not retained, so re-serializing drops
                        // them. A false return ends this message without error.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // An existing user is merged into rather than replaced, so a repeated
                        // field 1 on the wire combines both occurrences.
                        if (user == null) {
                            user = new CgTypes.User();
                        }
                        input.readMessage(user);
                        break;
                    }
                    case 16: {
                        int value = input.readInt32();
                        // Only 0 and 1 are accepted. Any other value is read and discarded,
                        // leaving device at its previous value.
                        switch (value) {
                            case 0:
                            case 1:
                                device = value;
                                break;
                        }
                        break;
                    }
                    // 29 = 3<<3|5, field 3 as fixed32. Parsing sets the has-bit, so a received ip
                    // is re-sent even when it is 0.
                    case 29: {
                        ip_ = input.readFixed32();
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 37: {
                        siteid = input.readFixed32();
                        break;
                    }
                    case 45: {
                        eid = input.readFixed32();
                        break;
                    }
                    case 50: {
                        // A repeated field 6 replaces url; the last occurrence wins.
                        url = input.readBytes();
                        break;
                    }
                    case 58: {
                        if (businfo == null) {
                            businfo = new vst_business_info();
                        }
                        input.readMessage(businfo);
                        break;
                    }
                    case 66: {
                        if (tinfo == null) {
                            tinfo = new terminal_info();
                        }
                        input.readMessage(tinfo);
                        break;
                    }
                    case 74: {
                        reserved_ = input.readBytes();
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 82: {
                        tab_ = input.readBytes();
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    // 88 = 11<<3|0. The has-bit is set only for an accepted value of 0 or 1. A
                    // rejected value leaves both urltype_ and its presence as they were.
                    case 88: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                urltype_ = value;
                                bitField0_ |= 0x00000008;
                                break;
                        }
                        break;
                    }
                    // 101 = 12<<3|5 (fixed32) and 117 = 14<<3|5. Bytes fields use wire type 2, for
                    // example 106 = 13<<3|2.
                    case 101: {
                        entertimes_ = input.readFixed32();
                        bitField0_ |= 0x00000010;
                        break;
                    }
                    case 106: {
                        adata_ = input.readBytes();
                        bitField0_ |= 0x00000020;
                        break;
                    }
                    case 117: {
                        servicetype_ = input.readFixed32();
                        bitField0_ |= 0x00000040;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new message. Malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static vst_pack parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_pack(), data);
        }

        public static vst_pack parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new vst_pack().mergeFrom(input);
        }
    }

    /**
     * Wrapper carrying either or both of a vst_pack request and a vst_ack, addressed by touuid.
     */
    public final static class vst_pack_login2rmg extends com.google.protobuf.nano.MessageNano {
        private static volatile vst_pack_login2rmg[] _emptyArray;
        public static vst_pack_login2rmg[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new vst_pack_login2rmg[0];
                    }
                }
            }
            return _emptyArray;
        }

        // optional .vst_pack req = 1;
        public vst_pack req;

        // optional .vst_ack ack = 2;
        public vst_ack ack;

        // optional fixed64 touuid = 3;
        public long touuid;


        public vst_pack_login2rmg() {
            clear();
        }

        public vst_pack_login2rmg clear() {
            req = null;
            ack = null;
            touuid = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (req != null) {
                output.writeMessage(1, req);
            }
            if (ack != null) {
                output.writeMessage(2, ack);
            }
            // touuid has no has-bit and is always written. It costs 9 bytes (tag 25 plus 8 data
            // bytes), even when 0.
            output.writeFixed64(3, touuid);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (req != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(1, req);
            }
            if (ack != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeMessageSize(2, ack);
            }
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeFixed64Size(3, touuid);
            return size;
        }

        @Override
        public vst_pack_login2rmg mergeFrom(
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
                        if (req == null) {
                            req = new vst_pack();
                        }
                        input.readMessage(req);
                        break;
                    }
                    case 18: {
                        if (ack == null) {
                            ack = new vst_ack();
                        }
                        input.readMessage(ack);
                        break;
                    }
                    // 25 = 3<<3|1, field 3 as fixed64.
                    case 25: {
                        touuid = input.readFixed64();
                        break;
                    }
                }
            }
        }

        public static vst_pack_login2rmg parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new vst_pack_login2rmg(), data);
        }

        public static vst_pack_login2rmg parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new vst_pack_login2rmg().mergeFrom(input);
        }
    }
}
