/*
 * Turns app calls into network commands and turns server responses into UI events. The outgoing
 * methods each build a command, hand it to the NetManager singleton and return the command's
 * message id at once, without waiting for a reply. Replies come back through onReceivedMessage,
 * which checks the response's concrete type and posts a success or failure event through the
 * BlkUIEvent singleton. The error event is built by ErrorResponseUtil. The only shared state is
 * the lazily created singleton instance.
 */
package com.baidu.blink.logic;

import com.baidu.blink.entity.BlKOfflineCount;
import com.baidu.blink.entity.BlKOfflineSidCount;
import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.entity.BlkOfflineCountResponse;
import com.baidu.blink.model.Message;
import com.baidu.blink.msg.command.OfflineCountCommand;
import com.baidu.blink.msg.command.OfflineMessageCommand;
import com.baidu.blink.msg.command.OfflineMessageSidCommand;
import com.baidu.blink.msg.command.SendMessageCommand;
import com.baidu.blink.msg.command.SendMessageReadCommand;
import com.baidu.blink.msg.command.SendWebMessageCommand;
import com.baidu.blink.msg.command.UnknownCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.ForwarOfflineMessageResponse;
import com.baidu.blink.msg.response.MessageReadRequestResponse;
import com.baidu.blink.msg.response.MessageReadSyncResponse;
import com.baidu.blink.msg.response.MessageReceiveResponse;
import com.baidu.blink.msg.response.MessageRequestResponse;
import com.baidu.blink.msg.response.NtfWebMessageResponse;
import com.baidu.blink.msg.response.OfflineCountResponse;
import com.baidu.blink.msg.response.OfflineMessageResponse;
import com.baidu.blink.msg.response.OfflineMessageSidResponse;
import com.baidu.blink.msg.response.SendWebMessageResponse;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.net.ReceivedMessageAble;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.ErrorResponseUtil;
import com.baidu.blink.utils.JudgementUtil;

import java.util.Collections;
import java.util.List;
import com.baidu.blink.msg.ipc.BlkBusData;

public class MessageLogic implements ReceivedMessageAble {
	private static final String TAG = "MessageLogic";
	/**
	 * Written only inside getInstance while holding the class lock, so only one instance is ever
	 * created.
	 */
	private static MessageLogic instance = null;

	public static MessageLogic getInstance() {
		// The lock is taken on every call, not just the first. The null check and the assignment
		// therefore happen together, and two threads that call at once get the same object.
		synchronized (MessageLogic.class) {
			if (instance == null) {
				instance = new MessageLogic();
			}
		}
		return instance;
	}

	private MessageLogic() {
	}

	/**
	 * Returns the id of the sent command and also writes that id onto the given message.
	 */
	public long sendMessage(Message message, String devId, String adata){
		BLinkCmdType cmdType;
		// A message with an empty session id is sent as CMD_OFF_CONTENT, and any other message as
		// CMD_CONTENT. For example, a session id of "" gives CMD_OFF_CONTENT.
		if (JudgementUtil.isEmpty(message.getSessionId())) {
			cmdType = BLinkCmdType.CMD_OFF_CONTENT;
		} else {
			cmdType = BLinkCmdType.CMD_CONTENT;
		}
		SendMessageCommand command = new SendMessageCommand(message, cmdType, devId, adata);
		command.setRetry(true);
		// getPacket is called for its side effect before sending, and its return value is
		// discarded.
		command.getPacket();
		NetManager.getInstance().sendMessage(command);
		// The id is read after the command has been handed to NetManager. It is then stored on the
		// caller's Message, so that message carries the same id that the send-result branch in
		// onReceivedMessage logs.
		long msgId = command.getMsgId();
		message.setMsgId(msgId);
		BlkLogUtil.i(TAG, "send messge  msgId " + msgId);
		return msgId;
	}

	/**
	 * The devId and adata arguments are not passed on. The read-ack command gets null for both and
	 * is sent with CMD_SYNC_MSG.
	 */
	public void sendMessagesReadAck(Message message, String devId, String adata){
		SendMessageReadCommand command = new SendMessageReadCommand(message, BLinkCmdType.CMD_SYNC_MSG, null, null);
		command.setRetry(true);
		command.getPacket();
		NetManager.getInstance().sendMessage(command);
	}
	
	/**
	 * Asks for offline messages for a single count entry and returns the request's id right after
	 * sending it.
	 */
	public long getOffLineMessage(BlKOfflineCount blkOfflineCount) {
		OfflineMessageCommand offlineMessageCommand = new OfflineMessageCommand(
				blkOfflineCount);
		NetManager.getInstance().sendMessage(offlineMessageCommand);
		return offlineMessageCommand.getMsgId();
	}
	
	/**
	 * Asks for offline messages using both the plain counts and the per-session counts, in one
	 * command.
	 */
	public long getOffLineMessage(List<BlKOfflineCount> offlineCounts, List<BlKOfflineSidCount> offlineSidCounts) {
		OfflineMessageSidCommand offlineMessageCommand = new OfflineMessageSidCommand(
				offlineCounts, offlineSidCounts);
		NetManager.getInstance().sendMessage(offlineMessageCommand);
		return offlineMessageCommand.getMsgId();
	}
	
	/**
	 * The no-argument form builds the command without a count type. The overload below passes one
	 * through unchanged.
	 */
	public long getOffLineMessageCount() {
		OfflineCountCommand command = new OfflineCountCommand();
		NetManager.getInstance().sendMessage(command);
		return command.getMsgId();
	}
	
	public long getOffLineMessageCount(int offlineCountType) {
		OfflineCountCommand command = new OfflineCountCommand(offlineCountType);
		NetManager.getInstance().sendMessage(command);
		return command.getMsgId();
	}
	
	@Override
	public void onReceivedMessage(BLinkBaseResponse response) {
		if (response instanceof MessageReceiveResponse) {
			MessageReceiveResponse receiveResponse = (MessageReceiveResponse) response;
			BlkNtfMessage blkNtfMessage = receiveResponse.getBlkNtfMessage();
			if(blkNtfMessage != null){
				BlkLogUtil.i(TAG, "MessageLogic handleMessage:" + blkNtfMessage);
				// Sorts the message list in place with BlkMessage's time comparator before the
				// object is posted, so listeners see it already sorted.
				Collections.sort(blkNtfMessage.getMessageList(), new BlkMessage.MessageTimeComparator());
				// Notification type 0 becomes a new-message event and type 1 becomes a failure
				// event. Any other value, or a null notification, posts nothing.
				if (blkNtfMessage.getNtfMessageType() == 0){
					BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.RECIVE_NEW_MESSAGE, blkNtfMessage);
				}else if(blkNtfMessage.getNtfMessageType() == 1){
					//有好消息与坏消息
					receiveResponse.setErrorType(10);
					// The error type is set on the response before ErrorResponseUtil builds the
					// error object from it. Building first would leave the earlier error type in
					// the event.
					BlkErrorResponse resp2 = ErrorResponseUtil.getErrorResonse(receiveResponse);
					BlkUIEvent.getInstance().notifications(
							20738, resp2);
				}
			}
		} else if (response instanceof OfflineCountResponse) {
			OfflineCountResponse countResponse = (OfflineCountResponse) response;
			// On success, the type and both count lists are copied into a new
			// BlkOfflineCountResponse. The raw response object is not posted.
			if (countResponse.isSuccess()) {
				BlkOfflineCountResponse resp = new BlkOfflineCountResponse();
				resp.setType(countResponse.getType());
				resp.setOfflineCounts(countResponse.getOfflineCounts());
				resp.setOfflineSidCounts(countResponse.getOfflineSidCounts());
				BlkUIEvent.getInstance().notifications(
						BlkBusData.BlkEventCode.GET_OFFLINE_MSG_CNT_SUCESS, resp);
			} else {
				BlkErrorResponse resp = ErrorResponseUtil
						.getErrorResonse(countResponse);
				BlkUIEvent.getInstance().notifications(
						BlkBusData.BlkEventCode.GET_OFFLINE_MSG_CNT_FAIL, resp);
			}
		} else if (response instanceof OfflineMessageResponse) {
			OfflineMessageResponse offlinResponse = (OfflineMessageResponse) response;
			if(offlinResponse.isSuccess()){
				// On success, the response object itself is posted as the event payload.
				BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.GET_OFFLINE_MSG_SUCESS, offlinResponse);
			}else{
				BlkErrorResponse resp = ErrorResponseUtil
						.getErrorResonse(offlinResponse);
				BlkUIEvent.getInstance().notifications(
						BlkBusData.BlkEventCode.GET_OFFLINE_MSG_FAIL, resp);
			}
		} else if (response instanceof ForwarOfflineMessageResponse) {
			ForwarOfflineMessageResponse forArdOfflinResponse = (ForwarOfflineMessageResponse) response;
			BlkNtfMessage blkMessage = forArdOfflinResponse.getBlkNtfMessage();
			// Posted under the same new-message code as the type 0 branch. Unlike that branch,
			// there is no null check and no sorting.
			BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.RECIVE_NEW_MESSAGE, blkMessage);
		} else if (response instanceof OfflineMessageSidResponse) {
			OfflineMessageSidResponse resposne = (OfflineMessageSidResponse) response;
			if(resposne.isSuccess()){
				// On success, only the payload returned by getOfflineSidResponse is posted.
				BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.GET_OFFLINE_MSG_BY_SID_SUCESS, resposne.getOfflineSidResponse());
			}else{
				BlkErrorResponse resp = ErrorResponseUtil
						.getErrorResonse(resposne);
				BlkUIEvent.getInstance().notifications(
						BlkBusData.BlkEventCode.GET_OFFLINE_MSG_BY_SID_FAIL, resp);
			}
		}else if(response instanceof MessageRequestResponse){
			MessageRequestResponse resp = (MessageRequestResponse) response;
			long msgId = resp.getMsgId();
			if (resp.isSuccess()) {
				// Success and failure use numeric event codes. The failure code is the same one
				// the type 1 receive branch posts, so one listener gets both kinds.
				BlkUIEvent.getInstance().notifications(20737, resp);
			}else{
				BlkErrorResponse resp2 = ErrorResponseUtil.getErrorResonse(resp);
				BlkUIEvent.getInstance().notifications(20738, resp2);
			}
			BlkLogUtil.i(TAG, "send messge response msgId " + msgId);
		}else if (response instanceof NtfWebMessageResponse){
			NtfWebMessageResponse resp1 = (NtfWebMessageResponse) response;
			// Web message notices are posted without any success check.
			BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NTF_WEBMESSAGE, resp1.getWebMsg());
		} else if(response instanceof SendWebMessageResponse){
			SendWebMessageResponse webRsp = (SendWebMessageResponse) response;
			if (webRsp.isSuccess()) {
				// On success, only the message id is posted, not the response.
				BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_WEBMSG_SUCCESS, webRsp.getMsgId());
			}else{
				BlkErrorResponse resp2 = ErrorResponseUtil.getErrorResonse(webRsp);
				BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_WEBMSG_FAIL, resp2);
			}
		}else if(response instanceof MessageReadRequestResponse){
			MessageReadRequestResponse receiveResponse = (MessageReadRequestResponse) response;
			BlkNtfMessage blkNtfMessage = receiveResponse.getBlkNtfMessage();
			if(blkNtfMessage != null){
				BlkLogUtil.i(TAG, "MessageLogic MessageReadRequestResponse:" + blkNtfMessage);
				Collections.sort(blkNtfMessage.getMessageList(), new BlkMessage.MessageTimeComparator());
				// Same handling as new messages: type 0 posts the read-success event and type 1
				// posts the read-failure event after setting the error type.
				if (blkNtfMessage.getNtfMessageType() == 0){
					BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_MESSAGE_READ_SUCCESS, blkNtfMessage);
				}else if(blkNtfMessage.getNtfMessageType() == 1){
					//有好消息与坏消息
					receiveResponse.setErrorType(10);
					BlkErrorResponse resp2 = ErrorResponseUtil.getErrorResonse(receiveResponse);
					BlkUIEvent.getInstance().notifications(
							BlkBusData.BlkEventCode.SEND_MESSAGE_READ_FAIL, resp2);
				}
			}
		}else if (response instanceof MessageReadSyncResponse) {
			MessageReadSyncResponse responseSync = (MessageReadSyncResponse) response;
			BlkNtfMessage blkMessage = responseSync.getBlkNtfMessage();
			if(blkMessage != null){
				BlkLogUtil.i(TAG, "MessageLogic MessageReadSyncResponse:" + blkMessage);
				Collections.sort(blkMessage.getMessageList(), new BlkMessage.MessageTimeComparator());
				// Only type 0 is posted. For any other type, the sorted list is dropped without an
				// event.
				if (blkMessage.getNtfMessageType() == 0){
					BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.SEND_MESSAGE_READ_SYNC, blkMessage);
				}
			}
		}
	}
	
	/**
	 * Like the other send methods, returns the command's id immediately after sending it.
	 */
	public long sendWebMessage(String openId){
		SendWebMessageCommand command = new SendWebMessageCommand(openId);
		NetManager.getInstance().sendMessage(command);
		return command.getMsgId();
	}
	
	/**
	 * Passes all four arguments to UnknownCommand and returns its id after sending.
	 */
	public long sendUnknownMessage(BlkMessage msg, String devId, String qsrc, String authcode){
		UnknownCommand command = new UnknownCommand(msg, devId, qsrc, authcode);
		NetManager.getInstance().sendMessage(command);
		return command.getMsgId();
	}
}
