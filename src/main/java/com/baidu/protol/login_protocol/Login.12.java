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

/**
 * Holds the message classes of this protocol as nested types; the interface itself declares no
 * members.
 */
public abstract interface Login
{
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
}
