/*
 * Decodes one sender's offline message list into a BlkSenderMessage exposed through the public
 * blkSenderMessage field. parseData checks the result code and records the sender and the more
 * flag. It then turns each MsgBody into a BlkNtfMessage whose per-content BlkMessage entries come
 * from parserBlkMessage. createProtolBody prints the stored ack.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.entity.BlkSenderMessage;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.utils.Utils;
import com.baidu.protol.offline_protocol.Offline;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class OfflineMessageResponse extends BLinkBaseResponse {

	private static final String TAG = OfflineMessageResponse.class
			.getSimpleName();
	public BlkSenderMessage blkSenderMessage;
	protected Offline.get_offline_list_ack ack;

	@Override
	protected void parseData(byte[] body) {
		try {
			ack = Offline.get_offline_list_ack.parseFrom(body);
			if (ack.result != 0) {
				// A non-zero result leaves blkSenderMessage unset and reports the server code with
				// error type 10.
				setErrorType(10);
				setErrorCode(ack.result);
				setSuccess(false);
			} else {
				blkSenderMessage = new BlkSenderMessage();
				SessBody.MsgBody[] msgs = ack.msgs;
				blkSenderMessage.setHasMore(ack.more);

				BlkAccount account = new BlkAccount();
				account.setUserName(new String(ack.sender.id));
				account.setAuthType(ack.sender.authtype);
				blkSenderMessage.setBlkAccount(account);
				List<BlkNtfMessage> ntfMessageList = new ArrayList<BlkNtfMessage>();
				// The list is attached before it is filled, so the entries added in the loop below
				// appear in blkSenderMessage.
				blkSenderMessage.setMessageList(ntfMessageList);
				BlkNtfMessage message;
				// Each message is inserted at index 0, so the list ends up in reverse of the
				// received order; msgs A, B, C become C, B, A.
				for (SessBody.MsgBody msgBody : msgs) {
					message = new BlkNtfMessage();
					message.setSessionId(new String(msgBody.getSessionid()));
					message.setReason(new String(msgBody.getReason()));
					message.setNtfMessageType(0);
					message.setMessageList(parserBlkMessage(msgBody));
					message.setSystime(msgBody.getSystime());
					// 加入Message消息列表
					ntfMessageList.add(0, message);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expands one MsgBody into one BlkMessage per content entry. Each entry is marked as history
	 * and shares the body's sender, recipient, roles, read flag, enterprise and site ids, and
	 * adata. A null or empty content array yields an empty list, never null.
	 */
	public List<BlkMessage> parserBlkMessage(SessBody.MsgBody msgBody) {
		String content;
		int type;
		long timestamp;
		List<BlkMessage> list = new ArrayList<BlkMessage>();
		BlkMessage message;
		if (msgBody.content != null && msgBody.content.length > 0) {
			for (SessBody.MsgBody.Content content2 : msgBody.content) {
				content = new String(content2.content);
				type = content2.type;
				timestamp = content2.getTimestamp();
				message = new BlkMessage();
				// 创建消息属性
				message.setHistoryMessage(true);
				BlkAccount account = new BlkAccount();
				account.setUserName(new String(msgBody.from.id));
				account.setAuthType(msgBody.from.authtype);
				message.setFrom(account);
				message.setFromRole(msgBody.fromtype);
				BlkAccount accountTo = new BlkAccount();
				accountTo.setUserName(new String(msgBody.to.id));
				accountTo.setAuthType(msgBody.to.authtype);
				message.setTo(accountTo);
				message.setToRole(msgBody.getTotype());
				// The message id does not come from the body: each entry gets a fresh id from the
				// packet header builder, converted to a long and stored in the inherited msgId
				// field.
				msgId = Utils.byteArray2Long(BLinkPacketHeader.HeaderBuilder.getMsgId());
				message.setMsgid(msgId);
				message.setContent(content);
				message.setMsgType(type);
				message.setTimestamp(timestamp);
				message.setRead(msgBody.getReadtype());
				message.setEid(msgBody.eid);// 设置企业Id
				message.setSiteId(msgBody.siteid);// 设置站点id
				message.setAdata(new String(msgBody.getAdata()));// 设置adata参数
				list.add(message);
			}
			return list;
		}
		return list;
	}

	@Override
	protected String createProtolBody() {
		if (ack != null) {
			return ack.toString();
		} else {
			return "";
		}
	}

}
