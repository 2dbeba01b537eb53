/*
 * Decodes offline messages fetched by session id into a BlkOfflineSidResponse that holds two
 * groupings: messages per session id and messages per sender. When the ack's result is zero,
 * parseData builds both lists and converts each MsgBody with parserBlkMessage.
 * getOfflineSidResponse stamps the current command type onto the result before returning it, and
 * createProtolBody prints the stored ack.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.entity.BlkOfflineSidResponse;
import com.baidu.blink.entity.BlkSenderMessage;
import com.baidu.blink.entity.BlkSidMessage;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.utils.Utils;
import com.baidu.protol.offline_protocol.Offline;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过sid会话id获取离线消息
 */
public class OfflineMessageSidResponse extends BLinkBaseResponse {

	private static final String TAG = OfflineMessageSidResponse.class
			.getSimpleName();
	/**
	 * Kept for createProtolBody; it is null until a decode succeeds.
	 */
	protected Offline.get_offline_list_by_sid_ack ack;

	/**
	 * 通过sid离线消息封装的对象
	 */
	public BlkOfflineSidResponse getOfflineSidResponse() {
		// cmdType is written on every call, so the returned object carries the command type at the
		// time of reading. The method returns null when decoding failed or the result code was
		// non-zero.
		if (offlineSidResponse != null) {
			offlineSidResponse.cmdType = getCmdType();
		}
		return offlineSidResponse;
	}

	private BlkOfflineSidResponse offlineSidResponse;

	@Override
	protected void parseData(byte[] body) {
		try {
			ack = Offline.get_offline_list_by_sid_ack.parseFrom(body);
			if (ack.result != 0) {
				// A non-zero result is reported with error type 10 and the server's code, and
				// offlineSidResponse stays null.
				setErrorType(10);
				setErrorCode(ack.result);
				setSuccess(false);
			} else {
				List<BlkSidMessage> blkSidMessageList = new ArrayList<BlkSidMessage>();
				List<BlkSenderMessage> blkSenderMessageList = new ArrayList<BlkSenderMessage>();
				// Session groups: each sid_msg yields one BlkSidMessage holding its session id,
				// its more value and its converted messages.
				if (ack.sidMsgs != null && ack.sidMsgs.length > 0) {
					for (int i = 0; i < ack.sidMsgs.length; i++) {
						Offline.get_offline_list_by_sid_ack.sid_msg sidMsg = ack.sidMsgs[i];
						String sessId = new String(sidMsg.sid);
						int more = sidMsg.more;
						SessBody.MsgBody[] tmpmsg = sidMsg.msgs;
						List<BlkNtfMessage> tmplist = new ArrayList<BlkNtfMessage>();
						// Messages are inserted at index 0, which reverses the received order
						// within each group; m1, m2 become m2, m1. Unlike OfflineMessageResponse,
						// adata and sinfo are also copied onto each BlkNtfMessage.
						for (SessBody.MsgBody msgbody : tmpmsg) {
							BlkNtfMessage blknews = new BlkNtfMessage();
							// 会话id
							blknews.setSessionId(new String(msgbody
									.getSessionid()));
							blknews.setReason(new String(msgbody.getReason()));
							blknews.setNtfMessageType(0);
							blknews.setMessageList(parserBlkMessage(msgbody));
							blknews.setAdata(new String(msgbody.getAdata()));
							blknews.setSinfo(new String(msgbody.getSinfo()));
							blknews.setSystime(msgbody.getSystime());
							tmplist.add(0, blknews);
						}
						BlkSidMessage msgSid = new BlkSidMessage(sessId, more,
								tmplist);
						blkSidMessageList.add(msgSid);
					}
				}

				// Sender groups: each sender_msg yields one BlkSenderMessage carrying the sender
				// account, the sender's role, its more value, and messages converted the same way
				// as the session groups.
				if (ack.senderMsgs != null && ack.senderMsgs.length > 0) {
					for (int i = 0; i < ack.senderMsgs.length; i++) {
						Offline.get_offline_list_by_sid_ack.sender_msg senderMsg = ack.senderMsgs[i];
						BlkAccount blkAccount = new BlkAccount();

						blkAccount.setUserName(new String(senderMsg.sender.id));
						blkAccount.setAuthType(senderMsg.sender.authtype);

						int more = senderMsg.more;
						int senderRole = senderMsg.senderRole;
						SessBody.MsgBody[] tmpmsg = senderMsg.msgs;
						List<BlkNtfMessage> tmplist = new ArrayList<BlkNtfMessage>();
						// 插入消息体
						for (SessBody.MsgBody msgbody : tmpmsg) {
							BlkNtfMessage blknews = new BlkNtfMessage();
							blknews.setSessionId(new String(msgbody
									.getSessionid()));
							blknews.setReason(new String(msgbody.getReason()));
							blknews.setNtfMessageType(0);
							blknews.setMessageList(parserBlkMessage(msgbody));
							blknews.setAdata(new String(msgbody.getAdata()));
							blknews.setSinfo(new String(msgbody.getSinfo()));
							blknews.setSystime(msgbody.getSystime());
							tmplist.add(0, blknews);
						}
						BlkSenderMessage blksenderMsg = new BlkSenderMessage(
								blkAccount, senderRole, more, tmplist);
						blkSenderMessageList.add(blksenderMsg);
					}
				}
				// The response object is built even when both arrays are empty, in which case it
				// holds two empty lists.
				offlineSidResponse = new BlkOfflineSidResponse(
						blkSidMessageList, blkSenderMessageList);

			}
		} catch (Exception e) {
			// Decode errors only print a stack trace, so offlineSidResponse may stay null.
			e.printStackTrace();
		}
	}

	/**
	 * Performs the same conversion as OfflineMessageResponse.parserBlkMessage: one history
	 * BlkMessage per content entry, each copying the body's shared fields. A null or empty content
	 * array yields an empty list.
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
				// Each entry gets a new id from the packet header builder rather than an id from
				// the message body.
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
		return ack != null ? ack.toString() : "";
	}
}
