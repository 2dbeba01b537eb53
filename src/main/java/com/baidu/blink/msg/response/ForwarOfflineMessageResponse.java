/*
 * Turns a session message body into a notification that holds one message per content entry.
 * parseData decodes the body into msgBody and then calls parserBlkMessage, which reads that field,
 * so it may only run after a successful decode. Each message copies the body's sender, recipient,
 * roles, adata, sinfo, read flag, eid and site id; only its content, type and timestamp vary. The
 * header field is only set and read from outside; parsing does not use it.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class ForwarOfflineMessageResponse extends SessBodyResponse{
	
	private BlkNtfMessage blkNtfMessage;
	
	private SessBody.MsgBody msgBody;

	private BLinkPacketHeader header;
	
	public BlkNtfMessage getBlkNtfMessage() {
		return blkNtfMessage;
	}

	@Override
	protected void parseData(byte[] body) {
		try {
			msgBody = SessBody.MsgBody.parseFrom(body);
			// The notification is created right after the decode, so a later failure leaves it
			// partly filled rather than null.
			blkNtfMessage = new BlkNtfMessage();
            blkNtfMessage.setSessionId(new String(msgBody.getSessionid()));
            blkNtfMessage.setReason(new String(msgBody.getReason()));
            // Every notification decoded here gets type 0.
            blkNtfMessage.setNtfMessageType(0);
            List<BlkMessage> blkMessageList = parserBlkMessage();
            blkNtfMessage.setMessageList(blkMessageList);
            
            blkNtfMessage.setAdata(new String(msgBody.getAdata()));
            blkNtfMessage.setSinfo(new String(msgBody.getSinfo()));
            blkNtfMessage.setSystime(msgBody.getSystime());
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns an empty list when the body has no content entries; otherwise it returns one message
	 * per entry, in entry order.
	 */
	public List<BlkMessage> parserBlkMessage() {
		List<BlkMessage> list = new ArrayList<BlkMessage>();
		
		if(this.msgBody.content != null && this.msgBody.content.length > 0){
			for(int i=0; i < this.msgBody.content.length; i++){
				SessBody.MsgBody.Content con = this.msgBody.content[i];
				String msg = new String(con.content);
				int mType = con.type;
				long timeStamp = con.getTimestamp();
				
				BlkMessage blkMessage = new BlkMessage();
				BlkAccount from = new BlkAccount();
				from.setUserName(new String(msgBody.from.id));
				from.setAuthType(msgBody.from.authtype);
				blkMessage.setFrom(from);
				blkMessage.setFromRole(msgBody.fromtype);
				
				BlkAccount to = new BlkAccount();
				to.setUserName(new String(msgBody.to.id));
				to.setAuthType(msgBody.to.authtype);
				blkMessage.setTo(to);
				blkMessage.setToRole(msgBody.getTotype());
				// msgId is the inherited field, so every message in the list gets the same id.
				blkMessage.setMsgid(msgId);
				blkMessage.setContent(msg);
				blkMessage.setMsgType(mType);
				blkMessage.setTimestamp(timeStamp);
				blkMessage.setAdata(new String(msgBody.getAdata()));
				blkMessage.setSinfo(new String(msgBody.getSinfo()));
				blkMessage.setRead(msgBody.getReadtype());
				blkMessage.setEid(msgBody.eid);
				blkMessage.setSiteId(msgBody.siteid);
				list.add(blkMessage);
			}
		}
		return list;
	}
	
	/**
	 * 创建protol结构的body对象
	 */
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
