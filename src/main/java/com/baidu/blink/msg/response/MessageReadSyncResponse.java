/*
 * Decodes a session message body into a BlkNtfMessage with session id, reason, server time and a
 * message list, choosing notice type 0 when the inherited isSuccess holds and 1 otherwise. Each
 * content entry becomes one BlkMessage carrying the body's sender, recipient and roles, the
 * response's msgId, and the entry's own text, type and timestamp. No enterprise or site id is set
 * on these messages.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class MessageReadSyncResponse extends BLinkBaseResponse {
    private final static String TAG = MessageReadSyncResponse.class.getSimpleName();
    protected SessBody.MsgBody msgBody;
    private BlkNtfMessage blkNtfMessage;

    public BlkNtfMessage getBlkNtfMessage() {
        return blkNtfMessage;
    }

    protected void parseData(byte[] body) {
        try {

            // Exceptions from decoding or copying are only printed. The success flag is left
            // unchanged, and blkNtfMessage may be null or partly filled.
            msgBody = SessBody.MsgBody.parseFrom(body);
            blkNtfMessage = new BlkNtfMessage();
            blkNtfMessage.setSessionId(new String(msgBody.getSessionid()));
            blkNtfMessage.setReason(new String(msgBody.getReason()));
            // The body's reason becomes the inherited error reason before the notice type is
            // picked, whichever type that turns out to be.
            setErrorReason(blkNtfMessage.getReason());
            if (isSuccess()) {
                blkNtfMessage.setNtfMessageType(0);
            } else {
                blkNtfMessage.setNtfMessageType(1);
            }
            List<BlkMessage> list = parserBlkMessage();
            blkNtfMessage.setMessageList(list);
            blkNtfMessage.setSystime(msgBody.getSystime());
            BlkLogUtil.i("wtf", "MessageReadRequestResponse" + msgBody.getSystime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Depends on msgBody from parseData and throws if it is still null. Null or empty content
     * yields an empty list, while three entries yield three messages with identical sender and
     * msgid.
     */
    public List<BlkMessage> parserBlkMessage() {
        List<BlkMessage> list = new ArrayList<BlkMessage>();
        if (msgBody.content != null && msgBody.content.length > 0) {
            for (SessBody.MsgBody.Content content : msgBody.content) {
                String con = new String(content.content);
                int type = content.type;
                long time = content.getTimestamp();
                BlkMessage blkMessage = new BlkMessage();
                BlkAccount user1 = new BlkAccount();
                user1.setUserName(new String(msgBody.from.id));
                user1.setAuthType(msgBody.from.authtype);
                blkMessage.setFrom(user1);
                blkMessage.setFromRole(msgBody.fromtype);
                BlkAccount user2 = new BlkAccount();
                user2.setUserName(new String(msgBody.to.id));
                user2.setAuthType(msgBody.to.authtype);
                blkMessage.setTo(user2);
                blkMessage.setToRole(msgBody.getTotype());
                // Every message shares this response's inherited msgId rather than an id taken
                // from the content entry.
                blkMessage.setMsgid(msgId);
                blkMessage.setContent(con);
                blkMessage.setMsgType(type);
                blkMessage.setTimestamp(time);
                list.add(blkMessage);
            }
            return list;
        }

        return list;
    }

    @Override
    protected String createProtolBody() {
        return (msgBody != null) ? msgBody.toString() : "";
    }

}
