/*
 * Holds the decoded state of one received protocol message: the outcome flags and error details,
 * the message ids and timestamp, the packet it came from, and its message and command types.
 * BLinkResponseFactory creates these objects, fills in the common fields, and then calls
 * parseData, which subclasses override to decode their own body. The filterAble and skipAble flags
 * let the factory drop earlier responses that a later one in the same batch supersedes. toString
 * joins the source header text with the body text from createProtolBody.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.protocol.BLinkPacket;

import java.math.BigInteger;

public class BLinkBaseResponse {
	
	public static final int BLINK_RES_CODE_SUCCESS=0;
	public static final int BLINK_RES_CODE_FAIL=1;

	/**
	 * Defaults to true; only the factory's error and timeout path sets it to false.
	 */
	private boolean success = true;
	private int errorType;
	private int errorCode;
	private String errorReason;
	protected long msgId;
	protected BigInteger bigmsgId;
	protected long timestamp;
	public BLinkPacket sourcePacket;
	private BLinkMsgType msgType;
	private BLinkCmdType cmdType;
	
	/**
	 * A response with filterAble set, found later in an extended-heartbeat batch, marks earlier
	 * responses with the same command as skipAble. The factory then acknowledges those skipped
	 * packets instead of dispatching them.
	 */
	protected boolean filterAble = false;
	protected boolean skipAble = false;
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorType() {
		return errorType;
	}


	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}


	public int getErrorCode() {
		return errorCode;
	}


	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}


	public String getErrorReason() {
		return errorReason;
	}


	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}



	public long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	
	public long getMsgId() {
		return msgId;
	}
	
	public BigInteger getBigmsgId() {
		return bigmsgId;
	}

	public void setBigmsgId(BigInteger bigmsgId) {
		this.bigmsgId = bigmsgId;
	}

	/**
	 * Decoding hook that subclasses override, called by the factory after it sets the ids. The
	 * base class ignores the data, so a bare response keeps only its header-derived fields.
	 */
	protected void parseData(byte[] data) {
		
	}
	
	/**
	 * Supplies the body part of toString; the base class contributes an empty body.
	 */
	protected String createProtolBody() {
		return "";
	}
	
	public BLinkMsgType getMsgType() {
		return msgType;
	}

	public void setMsgType(BLinkMsgType msgType) {
		this.msgType = msgType;
	}

	public BLinkCmdType getCmdType() {
		return cmdType;
	}
	
	public void setCmdType(BLinkCmdType cmdType) {
		this.cmdType = cmdType;
	}

	public boolean isFilterAble() {
		return filterAble;
	}

	public void setFilterAble(boolean filterAble) {
		this.filterAble = filterAble;
	}
	
	public boolean isSkipAble() {
		return skipAble;
	}

	public void setSkipAble(boolean skipAble) {
		this.skipAble = skipAble;
	}
	
	@Override
	public String toString() {
		String hreder = "";
		// A response built from a null packet or header has no sourcePacket, so the header part
		// stays empty rather than throwing.
		if(sourcePacket != null && sourcePacket.packetHead != null){
			hreder = sourcePacket.packetHead.toString();
			sourcePacket.packetHead.getbyteMsgId();
		}
		return "BLinkBaseResponse[REQ: "+hreder+"],body["
				+createProtolBody()
				+"]\n bigmsgId = "+getBigmsgId()
				+"\n";
	}
}
