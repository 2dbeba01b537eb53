/*
 * Decodes a session body into a BlkNtfSessionStatus holding site and session ids, enterprise id,
 * sender account and role, reason, adata, sinfo and the list of session changes. Callers read the
 * result through getState, and failures are recorded through the inherited success and error
 * setters rather than thrown. The reason is taken straight from the body, with no adata override,
 * and no join fields are copied.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkChangeSessionNode;
import com.baidu.blink.entity.BlkNtfSessionStatus;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.sess.SessBody;

import java.util.ArrayList;
import java.util.List;

public class MultiResponse extends BLinkBaseResponse {

    private final static String TAG = MultiResponse.class.getSimpleName();

    /**
     * Also stays null when decoding throws, because it is created only after parseFrom returns.
     */
    private BlkNtfSessionStatus state;

    private SessBody.MsgBody msgBody;

    public BlkNtfSessionStatus getState() {
        return state;
    }

    /**
     * A null body marks failure with error type 10 and leaves state null. Any later exception is
     * logged and marks failure, so state may be partly filled.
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
            // The error reason is set even on a successful decode, so it carries whatever reason
            // text the body holds. Byte fields are turned into strings with the platform default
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
            state.setReason(new String(msgBody.getReason()));
            state.setAdata(new String(msgBody.getAdata()));
            state.setSinfo(new String(msgBody.getSinfo()));
            state.setRole(msgBody.fromtype);
            // Always attached when no exception occurs, so a body without change nodes gives an
            // empty list rather than null. Each node entry yields one change holding its user,
            // rights, states and change type.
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
