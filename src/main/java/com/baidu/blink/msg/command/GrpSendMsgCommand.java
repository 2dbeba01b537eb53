/*
 * Builds the request that sends one group message: createCommandBody fills a protobuf GrpBody from
 * the wrapped BlkGrpMsg and the account that AccountUtil returns, serializes it, and keeps its
 * text form. createProtolBody returns that text, so its result only differs from the base result
 * after createCommandBody has run.
 */
package com.baidu.blink.msg.command;

import android.text.TextUtils;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.grp.OuterClassGrp;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.MessageNano;

import org.json.JSONException;
import org.json.JSONObject;

public class GrpSendMsgCommand extends BaseCommand
{
    private static final String TAG = GrpSendMsgCommand.class.getSimpleName();
    /**
     * The message being sent; it is read only when createCommandBody runs, so changes made after
     * construction still reach the wire.
     */
    public BlkGrpMsg blkGrpMsg;
    
    /**
     * Text form of the last built GrpBody; empty until createCommandBody runs.
     */
    private String log;
    
    public GrpSendMsgCommand(BlkGrpMsg blkGrpMsg)
    {
        super();
        this.blkGrpMsg = blkGrpMsg;
        cmdType = BLinkCmdType.CMD_GRP_CONTENT;
        msgType = BLinkMsgType.MSG_REQUEST;
    }
    
    @Override
    public byte[] createCommandBody()
    {
        OuterClassGrp.GrpBody grpBody = new OuterClassGrp.GrpBody();
        CgTypes.User user = new CgTypes.User();
        User nowUser = AccountUtil.getInstance().getNowUser();
        // String ids are encoded with the platform default charset, as are the gid, sid, adata and
        // message text below.
        user.id = nowUser.uid.getBytes();
        user.authtype = nowUser.getAuthType();
        user.setEid(nowUser.eid);
        
        grpBody.from = user;
        grpBody.fromtype = 0;
        grpBody.setGid(blkGrpMsg.getGid().getBytes());
        // With a null or empty node list the content field is left unset rather than set to an
        // empty array.
        if (blkGrpMsg.getMsgNodeList() != null && blkGrpMsg.getMsgNodeList().size() > 0)
        {
            // One Content per node, in list order; three nodes give an array of length 3 filled at
            // indexes 0, 1 and 2.
            SessBody.MsgBody.Content[] contents = new SessBody.MsgBody.Content[blkGrpMsg.getMsgNodeList().size()];
            
            int i = 0;
            for (BlkGrpMsg.BlkMsgNode node : blkGrpMsg.getMsgNodeList())
            {
                SessBody.MsgBody.Content content = new SessBody.MsgBody.Content();
                content.type = node.getmType();
                content.setTimestamp(node.getTimestamp());
                // A node with no message text still gets an entry, carrying only its type and
                // timestamp.
                if (node.getMsg() != null)
                {
                    content.content = node.getMsg().getBytes();
                }
                contents[i] = content;
                i++;
            }
            grpBody.content = contents;
        }

        grpBody.setServicetype(nowUser.getServeType());
        // A non-empty sid is sent as sinfo; otherwise sinfo becomes a JSON object holding the
        // user's nickname, such as {"nickname":"abc"}.
        if(JudgementUtil.isNotEmpty(blkGrpMsg.getSid())){
            grpBody.setSinfo(blkGrpMsg.getSid().getBytes());
        }else{
            JSONObject sinfo = new JSONObject();
            try {
                sinfo.put("nickname", nowUser.getNickname());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            grpBody.setSinfo(sinfo.toString().getBytes());
        }
        if(JudgementUtil.isNotEmpty(blkGrpMsg.getAdata())) {
            grpBody.setAdata(blkGrpMsg.getAdata().getBytes());
        }

        log = grpBody.toString();
        return MessageNano.toByteArray(grpBody);
    }
    
    @Override
    protected String createProtolBody()
    {
        if (!TextUtils.isEmpty(log))
        {
            return log;
        }
        else
        {
            return super.createProtolBody();
        }
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }
    
}
