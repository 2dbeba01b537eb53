/*
 * Turns a session body into a BlkNtfSessionStatus. The decoded MsgBody's site, session, sender,
 * role, reason, extra data and session-change entries are copied into plain entity objects, and
 * callers read the result through getState. The inherited getCmdType decides whether join type and
 * action are also copied. Failures are recorded through the inherited success and error setters
 * rather than thrown.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.application.Constant;
import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkChangeSessionNode;
import com.baidu.blink.entity.BlkNtfSessionStatus;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinResponse extends BLinkBaseResponse {
    private final static String TAG = JoinResponse.class.getSimpleName();
    /**
     * Stays null when decoding throws, because it is created only after parseFrom returns; after a
     * later exception it holds only the fields set before the failure.
     */
    private BlkNtfSessionStatus state;

    private SessBody.MsgBody msgBody;

    public BlkNtfSessionStatus getState() {
        return state;
    }

    /**
     * A null body marks failure with error type 10 and leaves state null. Any later exception is
     * logged and marks failure, though state may be left partly filled.
     */
    protected void parseData(byte[] body) {
        try {
            if (body == null) {
                setSuccess(false);
                setErrorReason("???????????body????");
                setErrorType(10);
                return;
            }
            msgBody = SessBody.MsgBody.parseFrom(body);
            // The error reason keeps the body's plain reason even when the adata JSON later
            // overrides state's reason. Byte fields become strings with the platform default
            // charset.
            setErrorReason(new String(msgBody.getReason()));
            state = new BlkNtfSessionStatus();

            state.setSiteId(msgBody.siteid);
            state.setSessionId(new String(msgBody.getSessionid()));
            state.setEid(msgBody.eid);
            BlkAccount account = new BlkAccount();
            account.setUserName(new String(msgBody.from.id));
            account.setAuthType(msgBody.from.authtype);
            state.setAccount(account);
            state.setRole(msgBody.fromtype);

            state.setReason(new String(msgBody.getReason()));
            state.setAdata(new String(msgBody.getAdata()));

            // A reason carried in the adata JSON overrides the plain reason
            if (JudgementUtil.isNotEmpty(state.getAdata())) {
                // Adata that is not valid JSON throws here. The catch then marks failure, and
                // state is left without sinfo and change nodes.
                JSONObject jsonObject = new JSONObject(state.getAdata());
                if (jsonObject.has(Constant.REASON_KEY)) {
                    String value = jsonObject.getString(Constant.REASON_KEY);
                    state.setReason(value);
                }
            }

            state.setSinfo(new String(msgBody.getSinfo()));

            // Built even when the body has no change nodes, so a parse that throws nothing always
            // gives state an empty list rather than null.
            List<BlkChangeSessionNode> changeNodes = new ArrayList<BlkChangeSessionNode>();
            if (msgBody.changeNode != null && msgBody.changeNode.length > 0) {
                for (SessBody.MsgBody.ChangeSessionNode node : msgBody.changeNode) {
                    BlkChangeSessionNode changenode = new BlkChangeSessionNode();
                    BlkAccount user = new BlkAccount();
                    user.setUserName(new String(node.user.id));
                    user.setAuthType(node.user.authtype);

                    changenode.setBlkAccount(user);
                    changenode.setPreRight(node.getPreRight());
                    changenode.setPreStat(node.getPreStat());
                    changenode.setCurRight(node.getCurRight());
                    changenode.setCurStat(node.getCurStat());
                    changenode.setChangeSessionType(node.type);
                    changeNodes.add(changenode);
                }
            }
            // Join type and action are copied only for CMD_JOIN. For CMD_JOIN_REPLY, sinfo is set
            // again from the same body field, and any other command type takes neither branch.
            if (getCmdType() == BLinkCmdType.CMD_JOIN) {
                state.setJoinType(msgBody.getJoinType());
                state.setJoinAction(msgBody.getJoinAction());

            } else if (getCmdType() == BLinkCmdType.CMD_JOIN_REPLY) {
                state.setSinfo(new String(msgBody.getSinfo()));
            }
            state.setChangeNodes(changeNodes);

        } catch (Exception e) {
            setSuccess(false);
            BlkLogUtil.e(TAG, e.toString());
        }
    }

    @Override
    protected String createProtolBody() {
        return (msgBody != null) ? msgBody.toString() : "";
    }

}
