/*
 * Turns IM client events, delivered as Messages, into calls on the LiveRoomCtrl it holds. Login
 * outcomes are reported through reportImAction, and each one leads either to joining the group
 * chat or to another login attempt. Incoming group messages become LiveChatMessage objects, routed
 * by their adata type. Membership and group-info events keep the model's userCount current and
 * tell the listeners. A message whose obj is not of the expected type is ignored, and codes
 * without a case of their own are only logged.
 */
package com.baidu.cyvoto.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.entity.BlkGrpInfo;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.entity.BlkLoginResult;
import com.baidu.blink.msg.ipc.BlkBusData;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;

/**
 * The controller builds a single instance on the main looper and registers it with BlkUIEvent, so
 * every case below runs on the UI thread.
 */
class BlinkHandler extends Handler {
    final LiveRoomCtrl ctrl;

    BlinkHandler(LiveRoomCtrl ctrl, Looper looper) {
        super(looper);
        this.ctrl = ctrl;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 196610:
                break;
            // A successful login goes straight on to joining the group, and joinBlinkChat also
            // cancels the pending login timeout.
            case BlkBusData.BlkEventCode.LOGIN_SUCCESS:
                if (msg.obj instanceof BlkLoginResult) {
                    BlkLoginResult loginResult = (BlkLoginResult) msg.obj;
                    Log.i(LiveRoomCtrl.TAG, "blinkHandler BlkEventCode.LOGIN_SUCCESS: " + loginResult.getMsgId());
                    ctrl.reportImAction("login_success", loginResult.getMsgId(), "");
                    ctrl.joinBlinkChat();
                }
                break;
            case BlkBusData.BlkEventCode.LOGIN_FAIL:
                if (msg.obj instanceof BlkErrorResponse) {
                    BlkErrorResponse errResp = (BlkErrorResponse) msg.obj;
                    Log.i(LiveRoomCtrl.TAG, "blinkHandler BlkEventCode.LOGIN_FAIL: " + errResp.getMessageId());
                    // loginBlink returns false once its attempts are used up or the IM data is
                    // incomplete. Only then is the failure reported, so a failure that is retried
                    // leaves no record.
                    if (!ctrl.loginBlink()) {
                        ctrl.reportImAction("login_fail", errResp.getMessageId(), errResp.toString());
                    }
                }
                break;
            case BlkBusData.BlkEventCode.LOGIN_KICKOUT:
                Log.i(LiveRoomCtrl.TAG, "blinkHandler BlkEventCode.LOGIN_KICKOUT");
                ctrl.reportImAction("login_kickout", 0, "");
                break;
            case BlkBusData.BlkEventCode.NETWORK_EXCEPTION:
                Log.i(LiveRoomCtrl.TAG, "blinkHandler BlkEventCode.NETWORK_EXCEPTION");
                ctrl.reportImAction("network_exception", 0, "");
                break;
            case BlkBusData.BlkEventCode.RETRY_TIME_OVER:
                Log.i(LiveRoomCtrl.TAG, "blinkHandler BlkEventCode.RETRY_TIME_OVER");
                ctrl.reportImAction("retry_timeover", 0, "");
                break;
            case BlkBusData.BlkEventCode.START_LOGIN_COMMAND:
                // The payload must be a boxed Long. It is passed as msg_id, which reportImAction
                // turns into its decimal string.
                if (msg.obj instanceof Long) {
                    Log.i(LiveRoomCtrl.TAG, "blinkHandler BlkEventCode.START_LOGIN_COMMAND: " + msg.obj);
                    ctrl.reportImAction("login_command", msg.obj, "");
                }
                break;
            // incoming group message
            case BlkBusData.BlkEventCode.GRP_NTFPROTO_GRPMSG_NOTIFY:
                if (msg.obj instanceof BlkGrpMsg) {
                    BlkGrpMsg bkMsg = (BlkGrpMsg) msg.obj;
                    LiveChatMessage message = new LiveChatMessage();
                    // Only the first node's text becomes the chat content, while the sender's
                    // profile and the kind of message come from the adata JSON. type 2 marks a
                    // received line; sendBlinkMessage uses 1 for lines sent from here.
                    message.content = bkMsg.getMsgNodeList().get(0).getMsg();
                    message.type = 2;
                    message.setAdata(bkMsg.getAdata());

                    Log.i(LiveRoomCtrl.TAG, "!!!recvGrpMsg!!!: " + message.content + ", adata=" + bkMsg.getAdata());

                    // adata.type selects the kind. 0 and 4 are chat lines, 1 is a like batch whose f
                    // adds to the total, 2 starts live after 5 s, and 3 ends it. Other values are
                    // dropped.
                    if (message.adata.type == 0 || message.adata.type == 4) {
                        ctrl.notifyChatMessage(message);
                    } else if (message.adata.type == 1) {
                        ctrl.applyZanFeedback(message);
                    } else if (message.adata.type == 2) {
                        // The start notice is posted on the controller's blinkHandler, which is
                        // this same instance. When endBlinkSession or onDestroy clears its
                        // callbacks, a start that has not fired yet is dropped.
                        ctrl.blinkHandler.postDelayed(new NotifyLiveStartTask(this), 5 * 1000);
                    } else if (message.adata.type == 3) {
                        ctrl.notifyLiveEnd();
                    }
                }
                break;
            case BlkBusData.BlkEventCode.GRP_NTFPROTO_GSTAT_NOTIFY:
                if (msg.obj instanceof BlkGrpStat) {
                    BlkGrpStat grpStat = (BlkGrpStat) msg.obj;
                    Log.i(LiveRoomCtrl.TAG, "GRP_NTFPROTO_GSTAT_NOTIFY: " + grpStat.getLog());

                    // 2: member joined, 3: member left
                    if (grpStat.getAction() == 2) {
                        ctrl.getModel().userCount++;
                        ctrl.notifyUserCountChanged();
                    } else if (grpStat.getAction() == 3) {
                        ctrl.getModel().userCount--;
                        ctrl.notifyUserCountChanged();
                    }
                }
                break;
            case BlkBusData.BlkEventCode.GRP_GET_GRPINFO_CALLBACK:
                if (msg.obj instanceof BlkGrpInfo) {
                    BlkGrpInfo grpInfo = (BlkGrpInfo) msg.obj;
                    Log.i(LiveRoomCtrl.TAG, "GRP_GET_GRPINFO_CALLBACK MemberCount = " + grpInfo.getMemberCount());

                    // Overwrites any count built up from join and leave notices with the server's
                    // member total, then reports and notifies listeners.
                    ctrl.getModel().userCount = grpInfo.getMemberCount();
                    ctrl.reportImAction("grpinfo_callback", grpInfo.getMsgId(), "");
                    ctrl.notifyUserCountChanged();
                }
                break;
            case BlkBusData.BlkEventCode.GRP_CMD_CALLBACK:
                if (msg.obj instanceof BlkGrpStat.GrpCmdAck) {
                    BlkGrpStat.GrpCmdAck grpCmdAck = (BlkGrpStat.GrpCmdAck) msg.obj;
                    Log.i(LiveRoomCtrl.TAG, "GRP_CMD_CALLBACK " + grpCmdAck.getLog() + grpCmdAck.getReason());

                    // Only acks for action 2, the join sent by joinBlinkChat, are acted on, so
                    // acks for the leave command are ignored. A successful join asks for group
                    // info, whose reply sets the member count.
                    if (grpCmdAck.getAction() == 2) {
                        if (grpCmdAck.isSussess()) {
                            ctrl.reportImAction("joinchat_success", grpCmdAck.getMsgId(), "");
                            ctrl.fetchGroupInfo();
                        } else {
                            ctrl.reportImAction("joinchat_fail", grpCmdAck.getMsgId(), grpCmdAck.getReason());
                        }
                    }
                }
                break;
            // result of sending a group message
            case BlkBusData.BlkEventCode.GRP_SENDMSG_CALLBACK:
                if (msg.obj instanceof BlkGrpStat.GrpCmdAck) {
                    BlkGrpStat.GrpCmdAck sendGrpMsgCallback = (BlkGrpStat.GrpCmdAck) msg.obj;
                    // A successful send is silent and a failed one is only logged. The line that
                    // sendBlinkMessage already showed locally stays visible either way.
                    if (!sendGrpMsgCallback.isSussess()) {
                        Log.i(LiveRoomCtrl.TAG, sendGrpMsgCallback.getLog() + sendGrpMsgCallback.getReason() +
                                " msgId=" + sendGrpMsgCallback.getMsgId());
                    }
                }
                break;
            default:
                // Codes without a case of their own are logged with their number and otherwise
                // ignored.
                Log.i(LiveRoomCtrl.TAG, "blinkHandler msg.what=" + msg.what);
                break;
        }
    }
}
