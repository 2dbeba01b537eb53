/*
 * Base of the session commands. createCommandBody reads the logged-in user, sets the sender
 * fields, and calls the subclass's fill to add target, session and content. It then serializes the
 * result and keeps its text in pbLog for createProtolBody. The shared static helpers user and
 * session make every subclass treat null ids and empty strings the same way.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.MessageNano;

/**
 * A session request: one SessBody.MsgBody from the logged-in user to a party of a session.
 * Without a logged-in user the body is null, as in GetQueueingVisitorsCommand.
 */
abstract class SessBodyCommand extends BaseCommand {

    /**
     * Text form of the last built body. It stays null until createCommandBody succeeds, and until
     * then createProtolBody uses the base text.
     */
    private String pbLog;

    SessBodyCommand(BLinkCmdType cmdType) {
        this.cmdType = cmdType;
        this.msgType = BLinkMsgType.MSG_REQUEST;
    }

    /**
     * Fills the parts of the body that differ between the session commands.
     */
    abstract void fill(SessBody.MsgBody body, User me);

    @Override
    public byte[] createCommandBody() {
        User me = AccountUtil.getInstance().getNowUser();
        // Returning null skips fill entirely, so subclasses may assume me is non-null.
        if (me == null) {
            return null;
        }
        SessBody.MsgBody body = new SessBody.MsgBody();
        body.from = user(me.getUid(), me.getAuthType());
        body.fromtype = 0;
        body.eid = me.getEid();
        // fill runs after the sender fields are set, so a subclass may overwrite them or any
        // earlier field. SendMessageReadCommand does this with the target after its parent's fill.
        fill(body, me);
        pbLog = body.toString();
        return MessageNano.toByteArray(body);
    }

    static CgTypes.User user(String id, int authType) {
        CgTypes.User user = new CgTypes.User();
        // A null id becomes an empty byte array instead of throwing.
        user.id = (id == null ? "" : id).getBytes();
        user.authtype = authType;
        return user;
    }

    static CgTypes.User user(BlkAccount account) {
        // The account must be non-null; its user name and auth type fill the target.
        return user(account.getUserName(), account.getAuthType());
    }

    static void session(SessBody.MsgBody body, String sessionId, long siteId, String sinfo, String adata) {
        // A null or empty session id, sinfo or adata leaves its field unset. siteid is written in
        // every case, so a site id of 0 is sent as 0.
        if (JudgementUtil.isNotEmpty(sessionId)) {
            body.setSessionid(sessionId.getBytes());
        }
        body.siteid = siteId;
        if (JudgementUtil.isNotEmpty(sinfo)) {
            body.setSinfo(sinfo.getBytes());
        }
        if (JudgementUtil.isNotEmpty(adata)) {
            body.setAdata(adata.getBytes());
        }
    }

    @Override
    protected String createProtolBody() {
        return pbLog != null ? pbLog : super.createProtolBody();
    }
}
