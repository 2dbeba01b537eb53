/*
 * Turns server replies for session supervision commands (monitor, unjoin, change right, insert)
 * and for session transfer (join, reply to join) into numbered UI events, and sends those
 * commands. onReceivedMessage picks an event id from three things: whether the reply succeeded,
 * whether it came as MSG_RESPONSE or MSG_FORWARD, and its command type. It then posts the id
 * through BlkUIEvent, with the session state on success or an error bean on failure. Plain session
 * status notifications of either kind are posted under NTF_SESS_STATE_CHANGE. Each send method
 * builds one command from caller data and returns whatever NetManager.sendMessage returns for it.
 */
package com.baidu.blink.logic;

import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.entity.BlkNtfSessionStatus;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.msg.command.ChangeRightCommand;
import com.baidu.blink.msg.command.InsertCommand;
import com.baidu.blink.msg.command.JoinCommand;
import com.baidu.blink.msg.command.MonitorCommand;
import com.baidu.blink.msg.command.ReplyJoinCommand;
import com.baidu.blink.msg.command.UnjoinCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.JoinResponse;
import com.baidu.blink.msg.response.MultiResponse;
import com.baidu.blink.msg.response.NtfMultiSessStatusResponse;
import com.baidu.blink.msg.response.NtfSessStatusResponse;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.net.ReceivedMessageAble;
import com.baidu.blink.utils.ErrorResponseUtil;
import com.baidu.blink.msg.ipc.BlkBusData;

public class ChatLogic implements ReceivedMessageAble{
	private static final String TAG = ChatLogic.class.getSimpleName();
    private static ChatLogic instance = null;
    private ChatLogic(){}
    /**
     * Returns the one shared instance, creating it on first call. The null check is repeated
     * inside the class lock so that two threads arriving together on the first call do not both
     * construct one.
     */
    public static ChatLogic getInstance(){
        if(instance==null){
            synchronized (ChatLogic.class) {
                if(instance==null){
                    instance = new ChatLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceivedMessage(BLinkBaseResponse response) {
        // Starts at -1 and keeps that value if no branch below assigns it. For example, a
        // successful MultiResponse whose message type is neither MSG_RESPONSE nor MSG_FORWARD is
        // still posted, with -1 as its id.
        int eventId = -1;
        // Uses the same event NTF_SESS_STATE_CHANGE as the multi-session notification further
        // down, so listeners get both as one event with a BlkNtfSessionStatus payload.
        if(response!=null && response instanceof NtfSessStatusResponse){//会话状态转化通知
            NtfSessStatusResponse wsResponse = (NtfSessStatusResponse) response;
            BlkNtfSessionStatus llUserState = wsResponse.getState();
            BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NTF_SESS_STATE_CHANGE,llUserState);
        } else if(response!=null && response instanceof MultiResponse){//监控，取消监控，修改服务权限，插话时的moResponse
            MultiResponse multiResponse = (MultiResponse) response;
            // The payload type depends on the outcome: success posts the BlkNtfSessionStatus,
            // failure posts a BlkErrorResponse. Listeners must therefore expect a different object
            // for each id.
            if(multiResponse.isSuccess()){
                BlkNtfSessionStatus llUserState = multiResponse.getState();
                // Each command type gets one success id per message type. For example, CMD_MONITOR
                // yields 21815 when the reply is MSG_RESPONSE and 21825 when it is MSG_FORWARD.
                if(multiResponse.getMsgType() == BLinkMsgType.MSG_RESPONSE){
                    if(multiResponse.getCmdType() == BLinkCmdType.CMD_MONITOR){
                        eventId = 21815;
                    } else if(multiResponse.getCmdType() == BLinkCmdType.CMD_UNJOIN){
                        eventId = 21816;
                    } else  if(multiResponse.getCmdType() == BLinkCmdType.CMD_SESS_CHANGE_RIGHT){
                        eventId = 21817;
                    } else  if(multiResponse.getCmdType() == BLinkCmdType.CMD_INSERT){
                        eventId = 21818;
                    }
                } else if(multiResponse.getMsgType() == BLinkMsgType.MSG_FORWARD){
                	if(multiResponse.getCmdType() == BLinkCmdType.CMD_MONITOR){
                        eventId = 21825;
                    } else if(multiResponse.getCmdType() == BLinkCmdType.CMD_UNJOIN){
                        eventId = 21826;
                    } else  if(multiResponse.getCmdType() == BLinkCmdType.CMD_SESS_CHANGE_RIGHT){
                        eventId = 21827;
                    } else  if(multiResponse.getCmdType() == BLinkCmdType.CMD_INSERT){
                        eventId = 21828;
                    }
                }
                BlkUIEvent.getInstance().notifications(eventId,llUserState);
            } else {
            	// Failure ids depend only on the command type, not on the message type. A failed
            	// CMD_INSERT posts 21797 whether it arrived as a response or as a forward.
            	if(multiResponse.getCmdType() == BLinkCmdType.CMD_MONITOR){
                    eventId = 21794;
                } else if(multiResponse.getCmdType() == BLinkCmdType.CMD_UNJOIN){
                    eventId = 21795;
                } else  if(multiResponse.getCmdType() == BLinkCmdType.CMD_SESS_CHANGE_RIGHT){
                    eventId = 21796;
                } else  if(multiResponse.getCmdType() == BLinkCmdType.CMD_INSERT){
                    eventId = 21797;
                }
                // The error bean is built from the failed reply itself, so listeners get whatever
                // error data ErrorResponseUtil extracts from it.
                BlkErrorResponse errorBean = ErrorResponseUtil.getErrorResonse(multiResponse);
                BlkUIEvent.getInstance().notifications(eventId,errorBean);
            }
        } else if(response!=null && response instanceof NtfMultiSessStatusResponse){//通知
            // Posted under the same event code and payload type as the single-session
            // notification, so one listener covers both.
            NtfMultiSessStatusResponse wsResponse = (NtfMultiSessStatusResponse) response;
            BlkNtfSessionStatus llUserState = wsResponse.getState();
            BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.NTF_SESS_STATE_CHANGE,llUserState);
        } else if(response!=null && response instanceof JoinResponse ){//转接
            JoinResponse joinResponse = (JoinResponse) response;
            if(joinResponse.isSuccess()){
                BlkNtfSessionStatus llUserState = joinResponse.getState();
                // Follows the MultiResponse pattern. For example, a successful CMD_JOIN posts
                // 21811 as MSG_RESPONSE and 21813 as MSG_FORWARD, while CMD_JOIN_REPLY posts 21812
                // and 21800.
                if(joinResponse.getMsgType() == BLinkMsgType.MSG_RESPONSE){
                    if(joinResponse.getCmdType() == BLinkCmdType.CMD_JOIN){
                        eventId = 21811;
                    } else if(joinResponse.getCmdType() == BLinkCmdType.CMD_JOIN_REPLY){
                        eventId = 21812;
                    }
                } else if(joinResponse.getMsgType() == BLinkMsgType.MSG_FORWARD){
                    if(joinResponse.getCmdType() == BLinkCmdType.CMD_JOIN){
                        //服务转接通知
                    	eventId = 21813;
                    } else if(joinResponse.getCmdType() == BLinkCmdType.CMD_JOIN_REPLY){
                    	//被服务转接的客服同意或者拒绝转接
                    	eventId = 21800;
                    }
                }
                BlkUIEvent.getInstance().notifications(eventId,llUserState);
            } else {
            	// A failed CMD_JOIN posts 21798 and a failed CMD_JOIN_REPLY posts 21799, whatever
            	// the message type.
            	if(joinResponse.getCmdType() == BLinkCmdType.CMD_JOIN){
                    eventId = 21798;
                } else if(joinResponse.getCmdType() == BLinkCmdType.CMD_JOIN_REPLY){
                    eventId = 21799;
                }
                BlkErrorResponse errorBean = ErrorResponseUtil.getErrorResonse(joinResponse);
                BlkUIEvent.getInstance().notifications(eventId,errorBean);
            }
        }
    }
    //监控访客会话
    public long sendMonitor(BlkVisitorStatus visitorStatus,String monitorType,String serviceType,String monitorUser){
        // Passes the whole visitor status to the command. The long returned is NetManager's
        // result, not the command's message id as in FriendLogic.
        MonitorCommand command = new MonitorCommand(visitorStatus,monitorType,serviceType,monitorUser);
        return NetManager.getInstance().sendMessage(command);
    }
    
    public long sendInsert(BlkVisitorStatus visitorStatus,String monitorType,String serviceType,String monitorUser){
        InsertCommand command = new InsertCommand(visitorStatus,monitorType,serviceType,monitorUser);
        return NetManager.getInstance().sendMessage(command);
    }
    
    public long sendUnjoin(BlkVisitorStatus visitorStatus,String monitorType,String serviceType,String monitorUser){
        // Only the visitor's site id reaches the command, so visitorStatus must not be null even
        // though nothing else from it is used.
        UnjoinCommand command = new UnjoinCommand(visitorStatus.getSiteId(),monitorType,serviceType,monitorUser);
        return NetManager.getInstance().sendMessage(command);
    }
    
    public long sendJoin(BlkCsrStatus aimCsr,int serType,BlkVisitorStatus visitorStatus,String monitorType,String serviceType){
        // The constructor takes visitorStatus before serType, which is the reverse of this
        // method's parameter order.
        JoinCommand command = new JoinCommand(aimCsr,visitorStatus,serType,monitorType,serviceType);
        return NetManager.getInstance().sendMessage(command);
    }
    
    public long sendChangeSessionRight(BlkVisitorStatus visitorStatus,String monitorType,String serviceType,String monitorUser){
        // Like sendUnjoin, only the site id is taken from visitorStatus.
        ChangeRightCommand command = new ChangeRightCommand(visitorStatus.getSiteId(),monitorType,serviceType,monitorUser);
        return NetManager.getInstance().sendMessage(command);
    }
    
    //回复值 0 表示同意转接
    public long sendAgreeTransferTalk(BlkCsrStatus selfCsr,BlkVisitorStatus visitorStatus,String monitorType,String serviceType){
        // Sends reply code 0 together with the visitor's site id and session id. The target of the
        // reply is identified by those two values, not by the whole status object.
        ReplyJoinCommand command = new ReplyJoinCommand(selfCsr,visitorStatus.getSiteId(), visitorStatus.getSessionId(), 0,monitorType,serviceType);
        return NetManager.getInstance().sendMessage(command);
    }
    
    //回复值 2 表示拒绝转接
    public long sendRefuseTransferTalk(BlkCsrStatus selfCsr,BlkVisitorStatus visitorStatus,String monitorType,String serviceType){
        // Identical to sendAgreeTransferTalk except that it sends reply code 2.
        ReplyJoinCommand command = new ReplyJoinCommand(selfCsr,visitorStatus.getSiteId(), visitorStatus.getSessionId(), 2,monitorType,serviceType);
        return NetManager.getInstance().sendMessage(command);
    }
}
