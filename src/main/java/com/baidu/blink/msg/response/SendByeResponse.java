/*
 * Decodes the session body returned after a session is closed and copies its reason bytes, as a
 * default-charset string, into the error reason. The header field is only stored and read through
 * its accessors.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.protol.sess.SessBody.MsgBody;

/**
 * 
 * 关闭会话返回
 *
 */
public class SendByeResponse extends SessBodyResponse {
	private BLinkPacketHeader header;
	private MsgBody msgBody;
	
	@Override
	protected void parseData(byte[] data) {
		try {
			msgBody = MsgBody.parseFrom(data);
			setErrorReason(new String(msgBody.getReason()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String createProtolBody() {
		return msgBody != null ? msgBody.toString() : "";
	}

	public BLinkPacketHeader getHeader() {
		return header;
	}

	public void setHeader(BLinkPacketHeader header) {
		this.header = header;
	}
}
