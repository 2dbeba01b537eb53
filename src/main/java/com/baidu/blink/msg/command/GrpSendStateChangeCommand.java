/*
 * Builds a group state change. The constructor maps grpStat's action to a command type through
 * ACTIONS. createCommandBody fills a GrpBody with the logged-in user as sender, the group id, the
 * optional sid and adata, and one change node per listed member. The body's text is kept in pbLog,
 * so createProtolBody reports it once createCommandBody has run and falls back to the base text
 * before that.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.grp.OuterClassGrp;
import com.google.protobuf.nano.MessageNano;

import java.util.List;

/**
 * Changes the logged-in user's state in a group. The action picks the command, the reverse of
 * BlkGrpStat.GrpCmdAck.setCmdType: 0 create, 1 monitor, 2 join (insert), 3 leave (unjoin),
 * 4 change right, 5 bye.
 */
public class GrpSendStateChangeCommand extends BaseCommand {

    /**
     * Indexed by action. The order must match the action numbers in the class comment, so
     * inserting an entry shifts every later action.
     */
    private static final BLinkCmdType[] ACTIONS = { BLinkCmdType.CMD_GRP_CREATE, BLinkCmdType.CMD_GRP_MONITOR,
            BLinkCmdType.CMD_GRP_INSERT, BLinkCmdType.CMD_GRP_UNJOIN, BLinkCmdType.CMD_GRP_CHANGE_RIGHT,
            BLinkCmdType.CMD_GRP_BYE };

    private final BlkGrpStat grpStat;
    /**
     * Text form of the last built body, or null until createCommandBody runs.
     */
    private String pbLog;

    public GrpSendStateChangeCommand(BlkGrpStat grpStat) {
        this.grpStat = grpStat;
        int action = grpStat.getAction();
        // Out-of-range actions fall back to CMD_NONE instead of throwing. For example, action 3
        // gives CMD_GRP_UNJOIN, while -1 or 6 give CMD_NONE.
        cmdType = action >= 0 && action < ACTIONS.length ? ACTIONS[action] : BLinkCmdType.CMD_NONE;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        OuterClassGrp.GrpBody body = new OuterClassGrp.GrpBody();
        User me = AccountUtil.getInstance().getNowUser();
        if (me != null) {
            CgTypes.User user = new CgTypes.User();
            user.id = String.valueOf(me.getUid()).getBytes();
            user.authtype = me.getAuthType();
            user.setEid(me.getEid());
            body.from = user;
            // The service type is set only together with the sender, so it is absent when nobody
            // is logged in.
            body.setServicetype(me.getServeType());
        }
        // fromtype 0 is written even when no sender is set.
        body.fromtype = 0;
        body.setGid(grpStat.getGid().getBytes());
        // sid and adata are copied only when JudgementUtil.isNotEmpty accepts them; otherwise
        // those fields stay unset.
        if (JudgementUtil.isNotEmpty(grpStat.getSid())) {
            body.setSinfo(grpStat.getSid().getBytes());
        }
        if (JudgementUtil.isNotEmpty(grpStat.getAdata())) {
            body.setAdata(grpStat.getAdata().getBytes());
        }
        List<BlkGrpStat.BlkGrpChangeNode> nodes = grpStat.getChangeNodeList();
        // A null or empty list leaves changeNode unset. Otherwise the array has the list's size
        // and keeps its order, so two nodes fill changeNode[0] and changeNode[1].
        if (nodes != null && nodes.size() > 0) {
            body.changeNode = new OuterClassGrp.GrpBody.ChangeGrpNode[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                BlkGrpStat.BlkGrpChangeNode node = nodes.get(i);
                OuterClassGrp.GrpBody.ChangeGrpNode pbNode = new OuterClassGrp.GrpBody.ChangeGrpNode();
                CgTypes.User user = new CgTypes.User();
                // Unlike the sender, whose numeric uid is turned into text, a node's uid is taken
                // here as a string; node.getUser() must be non-null.
                user.id = node.getUser().getUid().getBytes();
                user.authtype = node.getUser().getAuthType();
                user.setEid(node.getUser().getEid());
                pbNode.user = user;
                pbNode.usertype = node.getUsertype();
                pbNode.setPreRight(node.getPreRight());
                pbNode.setCurRight(node.getCurRight());
                pbNode.type = node.getType();
                body.changeNode[i] = pbNode;
            }
        }
        // Captured just before serializing, so createProtolBody logs the same body that is sent.
        pbLog = body.toString();
        return MessageNano.toByteArray(body);
    }

    @Override
    protected String createProtolBody() {
        return pbLog != null ? pbLog : super.createProtolBody();
    }
}
