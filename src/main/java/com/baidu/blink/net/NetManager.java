/*
 * Singleton front for outgoing traffic, built around one CommandSendQueue. sendMessage only
 * enqueues a command; onMessageQueueDispatch stamps its send time, caches it for reply matching
 * and sends it through doSendToRemoteTunnel, which posts the packet on BlkClientBus. When a reply
 * arrives, onMessageRecieve looks up the cached command by id, cancels it and removes it from the
 * queue. onTunnelOK resets the id counters and queue state before starting login, and close clears
 * local state and asks NetworkService to stop the tunnel.
 */
package com.baidu.blink.net;

import android.content.Intent;
import android.util.Log;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.logic.LoginLogic;
import com.baidu.blink.msg.command.BaseCommand;
import com.baidu.blink.msg.ipc.BlkClientBus;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.msg.ipc.BlkBusData;

public class NetManager {
    public static final int NOT_CONNECTION = -1;
    /**
     * 没有连接网络
     */
    public static final int NO_NET = -2;

    /**
     * 用户登出
     */
    public static final int USER_LOGOUT = -3;

    private static final String TAG = "NetManager";

    private static volatile NetManager instance = null;

    /** 是否握手成功 */
    public boolean isHandshakeOK = false;

    /**
     * Shared counter handed out by getNextId: after onTunnelOK the first call returns 1, the next
     * 2, and so on.
     */
    private static int messageId = 1;

    /** 发送消息列表 */
    private CommandSendQueue mSendQueue = new CommandSendQueue();

    /**
     * 网络模块的单例类
     */
    private NetManager() {
        ;
    }

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        mSendQueue.clear();
        // Clearing the handshake flag with the queue forces a new handshake before traffic is
        // considered ready again.
        isHandshakeOK = false;
    }

    public void setHandshakeOK(boolean isHandshakeOK) {
        this.isHandshakeOK = isHandshakeOK;
    }

    public void close() {
        reset();
        Intent intent = new Intent();
        // The tunnel is stopped by an explicit intent to NetworkService, not by a direct call; a
        // failure to start the service is only printed.
        intent.setAction(NetworkService.ACTION_STOP_TUNNEL);
        intent.setClass(BlinkApplication.context, NetworkService.class);
        try {
            BlinkApplication.context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     * @param command
     * @return seqid
     */
    public long sendMessage(BaseCommand command) {
        BaseCommand cmd = mSendQueue.add(command);
        // Returns -1 when the queue's add yields null, otherwise the sequence number the queue
        // assigned.
        return cmd == null ? -1 : cmd.seq;
    }

    /**
     * 发送消息
     * @param command
     * @return seqid
     */
    public long onMessageQueueDispatch(BaseCommand command) {
        command.setLastSendTime(System.currentTimeMillis());
        // The command is cached before the packet is posted, so a fast reply can still find it
        // through findCommand.
        mSendQueue.cacheCommand(command);
        return doSendToRemoteTunnel(command);
    }

    /**
     * 发送消息到send tunnel
     * @param command
     * @return seqid
     */
    public long doSendToRemoteTunnel(final BaseCommand command) {
        String reqStr = command.toString();
        if (command != null && BlkLogUtil.isMySocketLogSwitch()) {
            Log.d("Mysocket", "]]]]]]]send]]]]]]]{"+command.cmdType+"}]]]]]]] "+ command.toString());
        }

        // Only the command's packet goes on the bus; the return value is the command's own seq.
        BlkClientBus.getInstance().postPacket(command.getPacket());
        BlkLogUtil.v(TAG,"server msgId:" + command.getPacket().packetHead.getBiMsgId().toString());
        BlkLogUtil.v(TAG, "发送业务消息：\n" + reqStr);
        return command.seq;
    }

    /**
     * @param seq
     */
    public void removeCommand(long seq) {
        mSendQueue.removeCachedCommand(seq);
    }

    /**
     * @param seq
     * @return
     */
    public BaseCommand findCommand(Long seq) {
        return mSendQueue.findSentCommand(seq);
    }

    /**
     * @return
     */
    public boolean isConnection() {
        return true;
    }

    /** 隧道聊好了，开始通知登录操作 */
    public void onTunnelOK() {
        BlkLogUtil.d(TAG, "Tunnel OK,Start to Login Ts");
        BlinkApplication.appStatus = BlkBusData.BlkAppStatus.CONNECTION_OK;
        // Ids and sequence numbers restart, and commands still waiting for replies are dropped,
        // before register() sends the login command on the new tunnel.
        messageId = 1;
        mSendQueue.resetSequenceNumber();
        mSendQueue.clearUnResponse();
        LoginLogic.getInstance().register();
    }

    public static int getNextId() {
        return messageId++;
    }

    /**
     * @return
     */
    public CommandSendQueue getMessageQueue() {
        return mSendQueue;
    }

    public void onMessageRecieve(long messageId) {
        // The long id is autoboxed to Long for the lookup; ids with no cached command are ignored.
        BaseCommand command = findCommand(messageId);
        if (command != null) {
            command.cancel();
            mSendQueue.finish(command);
            removeCommand(messageId);
        }
    }
}
