/*
 * Builds a session request, sent with the CMD_ACCEPT command type, from the current user to either
 * the system or a given visitor. Without a visitor, the message goes to the "sys" user with fixed
 * type values and the reason "auto". With one, it targets that visitor's account, session id and
 * site. sinfo and adata are attached as bytes, and the message text is kept for toString when
 * logging is on.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.MessageNano;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQueueingVisitorsCommand extends BaseCommand{

	private static final String TAG = GetQueueingVisitorsCommand.class.getSimpleName();
    private String pbLog;
	private BlkVisitorStatus visitorState;
    private String sinfo;
    private String adata;


    public GetQueueingVisitorsCommand(String sinfo,String adata) {
        cmdType = BLinkCmdType.CMD_ACCEPT;
        msgType = BLinkMsgType.MSG_REQUEST;
        this.sinfo=sinfo;
        this.adata=adata;
    }


    /**
     * visitorState 为 null 时向系统请求排队访客
     */
    public GetQueueingVisitorsCommand(BlkVisitorStatus visitorState, String sinfo,String adata) {
        // Delegates to set the command types and strings; a null visitorState keeps the
        // system-request path.
        this(sinfo, adata);
		this.visitorState = visitorState;
	}

    @Override
    public byte[] createCommandBody() {
        byte[] result = null;

        User me = AccountUtil.getInstance().getNowUser();
        // Without a logged-in user no message is built, and the body is null.
        if (me != null) {
            //建立request
            SessBody.MsgBody msgBody = new SessBody.MsgBody();
            msgBody.eid = me.getEid();
            msgBody.setPush(0);
            CgTypes.User from = new CgTypes.User();
            from.id = new StringBuilder().append(me.getUid()).toString().getBytes();
            from.authtype = me.getAuthType();
            msgBody.from = from;
            msgBody.fromtype = 0;

            // The numeric constants here are sent as they stand; the two branches differ in
            // recipient, totype, and whether a session id or a reason is set.
            if(visitorState == null){
                CgTypes.User to = new CgTypes.User();
                to.id = "sys".getBytes();
                to.authtype = 4;
                msgBody.to = to;
                msgBody.setTotype(5);
                msgBody.siteid = 0L;
                msgBody.setReason("auto".getBytes());
            }else{
                CgTypes.User to = new CgTypes.User();
                to.id = visitorState.getAccount().getUserName().getBytes();
                to.authtype = visitorState.getAccount().getAuthType();
                msgBody.to = to;
                msgBody.setTotype(1);
                msgBody.setSessionid(visitorState.getSessionId().getBytes());
                msgBody.siteid = visitorState.getSiteId();
            }

            // A null or empty sinfo is replaced by a JSON object holding the user's nickname, for
            // example {"nickname":"abc"}. A null nickname is dropped by JSONObject.put, giving {}.
            if(JudgementUtil.isNotEmpty(sinfo)){
                msgBody.setSinfo(sinfo.getBytes());
            }else{
                JSONObject j= new JSONObject();
                try {
                    j.put("nickname", me.getNickname());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msgBody.setSinfo(j.toString().getBytes());
            }

            // adata is optional and is left out when empty.
            if(JudgementUtil.isNotEmpty(adata))
            msgBody.setAdata(adata.getBytes());


            result = MessageNano.toByteArray(msgBody);

            if(BlkLogUtil.DEBUG || BlkLogUtil.isMySocketLogSwitch()) {
                pbLog = msgBody.toString();
            }
        }

        return  result;
    }

    @Override
    protected String createProtolBody() {
        if(pbLog != null){
            return pbLog;
        }else {
            return super.createProtolBody();
        }
    }
}
