/*
 * Decodes an incoming session message into a BlkNtfMessage whose notice type is always 0. It
 * carries the session id, reason, extra data, sinfo, server time and one BlkMessage per content
 * entry. It sets no error reason and does not consult isSuccess. A packet header can be attached
 * through setHeader, separately from parsing.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiveResponse extends SessBodyResponse {
    private SessBody.MsgBody msgBody;

    private BlkNtfMessage blkNtfMessage;

    /**
     * Set only through setHeader; parseData never reads or writes it, so it stays null unless a
     * caller supplies it.
     */
    private BLinkPacketHeader header;

    public BlkNtfMessage getBlkNtfMessage() {
        return blkNtfMessage;
    }

    protected void parseData(byte[] body) {
        try {

            // Any exception is printed and swallowed. blkNtfMessage stays null if decoding fails,
            // or partly filled if a later copy fails.
            msgBody = SessBody.MsgBody.parseFrom(body);
            blkNtfMessage = new BlkNtfMessage();
            blkNtfMessage.setSessionId(new String(msgBody.getSessionid()));
            blkNtfMessage.setReason(new String(msgBody.getReason()));
            blkNtfMessage.setNtfMessageType(0);
            List<BlkMessage> list = parserBlkMessage();
            blkNtfMessage.setMessageList(list);
            blkNtfMessage.setAdata(new String(msgBody.getAdata()));
            blkNtfMessage.setSinfo(new String(msgBody.getSinfo()));
            blkNtfMessage.setSystime(msgBody.getSystime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must follow a successful decode in parseData, because it reads msgBody directly and throws
     * when that is null. Null or empty content gives an empty list. Each message copies the body's
     * sender, recipient, roles, adata, sinfo, read type, enterprise and site ids, plus the
     * response's msgId, so only text, type and timestamp vary per entry.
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

    public BLinkPacketHeader getHeader() {
        return header;
    }

    public void setHeader(BLinkPacketHeader header) {
        this.header = header;
    }

}
