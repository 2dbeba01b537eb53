/*
 * Decodes a message body into a BlkNtfMessage and a list of BlkMessage objects, one per content
 * entry. The notice type is 2 when the inherited isSuccess holds and 1 otherwise. The body's
 * reason becomes the error reason, and the server time is stored both on the notice and, through
 * setTimestamp, on the response itself.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class MessageRequestResponse extends BLinkBaseResponse {
    private final static String TAG = MessageRequestResponse.class.getSimpleName();
    protected SessBody.MsgBody msgBody;
    private BlkNtfMessage blkNtfMessage;

    public BlkNtfMessage getBlkNtfMessage() {
        return blkNtfMessage;
    }

    protected void parseData(byte[] body) {
        try {

            // Exceptions are printed and swallowed, and the success flag stays as it was. A
            // failure after decoding leaves the notice partly filled, possibly without its
            // timestamp.
            msgBody = SessBody.MsgBody.parseFrom(body);
            blkNtfMessage = new BlkNtfMessage();
            blkNtfMessage.setSessionId(new String(msgBody.getSessionid()));
            blkNtfMessage.setReason(new String(msgBody.getReason()));
            setErrorReason(blkNtfMessage.getReason());
            if (isSuccess()) {
                blkNtfMessage.setNtfMessageType(2);
            } else {
                blkNtfMessage.setNtfMessageType(1);
            }
            List<BlkMessage> list = parserBlkMessage();
            blkNtfMessage.setMessageList(list);
            blkNtfMessage.setAdata(new String(msgBody.getAdata()));
            blkNtfMessage.setSinfo(new String(msgBody.getSinfo()));
            blkNtfMessage.setSystime(msgBody.getSystime());
            // Runs last, so any exception earlier in this block leaves the response's own
            // timestamp unset.
            setTimestamp(msgBody.getSystime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads msgBody set by parseData and throws if it is null. Null or empty content yields an
     * empty list. Each entry yields a message that repeats the body's sender, recipient, roles,
     * adata, sinfo, read type, enterprise and site ids and the response's msgId, with its own
     * text, type and timestamp.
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
                blkMessage.setMsgid(msgId);
                blkMessage.setContent(con);
                blkMessage.setMsgType(type);
                blkMessage.setTimestamp(time);
                blkMessage.setAdata(new String(msgBody.getAdata()));
                blkMessage.setSinfo(new String(msgBody.getSinfo()));
                blkMessage.setRead(msgBody.getReadtype());
                blkMessage.setEid(msgBody.eid);
                blkMessage.setSiteId(msgBody.siteid);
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
