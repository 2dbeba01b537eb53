/*
 * Builds response objects from incoming packets and routes them to the logic singletons.
 * createMessage first tells NetManager that the sent command with the packet's message id has been
 * answered, then builds the response through the factory. distributeResponse sorts responses into
 * cases: poll responses are dropped here and heartbeat responses go straight to the receivers. Any
 * other response with a full header is offered to ResponseDispatcher for ordered delivery; if the
 * dispatcher refuses it, it is acked and delivered at once. Receivers sit in a static table keyed
 * by simple class name, and every non-null one gets every response it is handed.
 */
package com.baidu.blink.net;

import com.baidu.blink.logic.ChatLogic;
import com.baidu.blink.logic.FriendLogic;
import com.baidu.blink.logic.GrpLogic;
import com.baidu.blink.logic.LoginLogic;
import com.baidu.blink.logic.MessageLogic;
import com.baidu.blink.msg.command.BLinkAckCommand;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkRegitserPacketHeader;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.BLinkResponseFactory;
import com.baidu.blink.msg.response.HeartBeatExResponse;
import com.baidu.blink.msg.response.PollMsgResponse;
import com.baidu.blink.utils.BlkLogUtil;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 消息解析器
 */
public class MessageAnalyze {
    public static final String TAG = "MessageAnalyze";

    public static final String KEY_USER = "user";

    /**
     * 接收消息者列表
     */
    private static Hashtable<String, ReceivedMessageAble> receivers = new Hashtable<String, ReceivedMessageAble>();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built object.
     */
    private static volatile MessageAnalyze instance;

    /**
     * 构造函数
     */
    private MessageAnalyze() {
        // Keys are simple class names, so putting the same class again replaces the earlier entry
        // instead of adding a second receiver.
        receivers.put(LoginLogic.class.getSimpleName(), LoginLogic.getInstance());
        receivers.put(MessageLogic.class.getSimpleName(), MessageLogic.getInstance());
        receivers.put(FriendLogic.class.getSimpleName(), FriendLogic.getInstance());
        receivers.put(ChatLogic.class.getSimpleName(), ChatLogic.getInstance());
        receivers.put(GrpLogic.class.getSimpleName(), GrpLogic.getInstance());
    }

    /**
     * 获取MessageAnalyze单例对象
     *
     * @return
     */
    public static MessageAnalyze getInstance() {
        if (instance == null) {
            synchronized (MessageAnalyze.class) {
                if (instance == null) {
                    instance = new MessageAnalyze();
                }
            }
        }
        return instance;
    }

    /**
     * 分发respone
     *
     * @param respone
     */
    public void distributeResponse(BLinkBaseResponse respone) {
        // A response without a source packet or header cannot be ordered or acked, so it skips
        // both and goes straight to the receivers.
        if (respone != null && respone.sourcePacket != null && respone.sourcePacket.packetHead != null) {
            BlkLogUtil.i(TAG, "on receive response seqId:" + respone.sourcePacket.packetHead.getSeqId()
                    + " msgId in android:" + respone.sourcePacket.packetHead.getMsgId() + " msgId in server:"
                    + respone.sourcePacket.packetHead.getBiMsgId().toString() + " cmd:"
                    + respone.sourcePacket.packetHead.getCmdType() + " msgType:"
                    + respone.sourcePacket.packetHead.getMsgType());
            // Returns without an ack or any delivery.
            if (respone instanceof PollMsgResponse) {// 拉消息的响应不在此分发
                return;
            }
            // Heartbeat responses bypass the ordering dispatcher and get no ack.
            if (respone instanceof HeartBeatExResponse) {
                distributeResponseByReceiver(respone);
                return;
            }

            // 是否推入消息调度器
            if (!ResponseDispatcher.getInstance().pushResponse(respone)) {
                // pushResponse returns false when the seq id falls outside the dispatcher's
                // window, and such a response is acked and handed out immediately instead of being
                // queued.
                sendAckCommand(respone);
                // 分发数据到消费者
                distributeResponseByReceiver(respone);

            }

        } else {
            // 分发数据到消费者
            distributeResponseByReceiver(respone);
        }
    }

    /**
     * 发ack 回执
     */
    public void sendAckCommand(BLinkBaseResponse respone) {
        // 心跳包不回ack
        if (respone.sourcePacket.packetHead.getCmdType() == BLinkCmdType.CMD_EX_HEARTBEAT) {
            // Heartbeats are matched by command type.
            return;
        }
        // 握手包不回ack
        if (respone.sourcePacket.packetHead instanceof BLinkRegitserPacketHeader) {
            // Handshake responses are recognised by their header subclass.
            return;
        }
        sendAckCommand(respone.sourcePacket.packetHead);
    }

    /**
     * 按包头发送ack回包
     *
     * @param packetHeader
     */
    public void sendAckCommand(BLinkPacketHeader packetHeader) {
        // A null header is silently ignored.
        if (packetHeader == null) {
            return;
        }

        BlkLogUtil.i(TAG, "on receive packetHeader,send ack 回包 seq Id:" + packetHeader.getSeqId());
        // The ack is built from the received header, so it carries that packet's identifiers back.
        BLinkAckCommand ackCommand = new BLinkAckCommand(packetHeader);

        // Acks go straight to the tunnel and are not queued or cached, so no reply is tracked for
        // them.
        NetManager.getInstance().doSendToRemoteTunnel(ackCommand);
    }

    /**
     * 分发数据给接收者
     *
     * @param respone
     */
    public void distributeResponseByReceiver(BLinkBaseResponse respone) {

        if (receivers == null || receivers.size() == 0) {
            return;
        }

        // Hashtable gives no fixed iteration order, so receivers may see the response in any
        // order. Each receiver must ignore responses it does not handle.
        Iterator<ReceivedMessageAble> objs = receivers.values().iterator();
        while (objs.hasNext()) {
            ReceivedMessageAble rev = objs.next();
            if (rev != null) {
                rev.onReceivedMessage(respone);
            }
        }
    }

    /**
     * 创建消息实体
     *
     * @param packet
     * @return
     */
    public BLinkBaseResponse createMessage(BLinkPacket packet) {
        // Done before building the response, so the matching sent command is cancelled and dropped
        // from the queue even if the factory yields nothing.
        NetManager.getInstance().onMessageRecieve(packet.getMessageId());
        return BLinkResponseFactory.getInstance().create(packet);
    }

}
