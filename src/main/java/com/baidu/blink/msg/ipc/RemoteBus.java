/*
 * Service-side singleton message bus that delivers Android Messages to connected client Messengers
 * and passes packets sent by clients to the network tunnel. Clients connect through the binder
 * returned by getBinder. IncomingHandler adds or removes the sender's replyTo Messenger in
 * mClients and hands data packets to Tunnel. Outgoing traffic goes through post(Message), which
 * sends to every registered client. When no client is registered, post also broadcasts the packet
 * in the DATA extra and retries Messenger delivery after a delay. The bus also holds the login
 * flag, server address and remote status values shared with other components.
 */
package com.baidu.blink.msg.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.net.Tunnel;
import com.baidu.blink.receiver.OffLineMessageReceiver;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.ConnectConfig;

import java.util.ArrayList;

/**
 * <code>RemoteBus</code>
 * 远程服务的消息总线
 */
public class RemoteBus {
    public static final String TAG = "RemoteBus";

    public static final String DEFAULT_IDENTIFIER = "RemoteBus";
    private static RemoteBus instance;

    public static final String DATA = "data";

    /**
     * Request codes that IncomingHandler accepts from clients; any other what value goes to the
     * default Handler handling.
     */
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_MSG_DATA_FROM_CLIENT = 3;

    static {
        // Handler() with no argument binds to the current thread's Looper and throws if there is
        // none, so the thread that initializes this class gets a Looper prepared before the
        // handler fields are created.
        if (Looper.myLooper() == null) {
            Looper.prepare();

        }
    }

    /**
     * Messengers of connected clients, with no duplicates; register appends, and unRegister or a
     * send that throws RemoteException removes an entry.
     */
    private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    public BridgeSession session = new BridgeSession();

    private String mServerAddress = "";
    private int mRemoteTunnelStatus;
    private int mRemoteAppStatus;

    public Context getContext() {
        return mContext;
    }

    private Context mContext;

    private Handler handler = new Handler();

    public void setContext(Context context) {
        mContext = context;
    }

    public String getServerAddress() {
        // An unset or empty address is read from ConnectConfig and cached; setting "" makes the
        // next call read it again.
        if (TextUtils.isEmpty(mServerAddress)) {
            mServerAddress = ConnectConfig.getInstance().getServerAddress();
        }
        return mServerAddress;
    }

    public void setServerAddress(String serverAddress) {
        mServerAddress = serverAddress;
    }

    /**
     * Receives client requests; getBinder replaces it with a fresh Messenger on every call.
     */
    private Messenger mMessenger = new Messenger(new IncomingHandler());

    private RemoteBus() {

    }

    public static RemoteBus getInstance() {
        // Locks on every call, not only on first creation, so getInstance is never lock-free.
        synchronized (RemoteBus.class) {
            if (instance == null) {
                instance = new RemoteBus();
            }
        }
        return instance;
    }

    public IBinder getBinder() {
        // Each bind gets its own handler, but since IncomingHandler is static and calls
        // getInstance(), every binder feeds the same singleton.
        mMessenger = new Messenger(new IncomingHandler());
        return mMessenger.getBinder();
    }

    public void register(Messenger client) {
        // contains relies on Messenger equality, so a client that registers twice is listed once.
        if (!mClients.contains(client)) {
            mClients.add(client);
        }
    }

    public void unRegister(Messenger client) {
        mClients.remove(client);
    }


    public void postPackMessage(BLinkPacket packet) {
        if (packet != null) {
            // Network packets travel under the DATA key with code BLK_BUS_CODE_NET_DATA; a null
            // packet is ignored and nothing is sent.
            Message msg = Message.obtain();
            msg.what = BlkBusData.BLK_BUS_CODE_NET_DATA;
            msg.getData().putParcelable(DATA, packet);
            post(msg);
            analysis(packet);
        }
    }

    private void analysis(BLinkPacket packet) {

    }

    /**
     * The login flag is read and written under the bus lock, the same lock post(Message) holds.
     */
    public synchronized void notifyLoginInvalid(String reason) {
        BlkLogUtil.i(TAG, "remote session login = false : " + reason);
        this.session.isUserLogin = false;
    }

    public synchronized void notifyLoginValid() {
        this.session.isUserLogin = true;
    }

    public synchronized boolean isLogin() {
        return this.session.isUserLogin;
    }

    public synchronized void post(Message msg) {
        BlkLogUtil.d(TAG, "msg from remote service was sent: " + (//
                msg.what == BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS ? "Tunnel status -->[" +
                        BlkBusData.BlkTunnelStatus.getName(msg.arg1)
                        + "]" : msg.what == BlkBusData.BLK_BUS_CODE_APP_STATUS ? "App status -->[" +
                        BlkBusData.BlkAppStatus.getName(msg.arg1) +
                        "]" : "[MSG DATA]"
        ));
        postByMessenger(msg);
        // The check runs after delivery, so clients removed for a RemoteException during this send
        // also trigger the broadcast fallback.
        if (mClients.size() == 0) {
            postByRevoke(msg, 2000);
        }
    }

    void postByMessenger(Message msg) {
        // Iterating from the end lets mClients.remove(i) drop a dead client without skipping the
        // next entry.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                Messenger m = mClients.get(i);
                if (m != null) {
                    m.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                mClients.remove(i);
            }
        }
    }

    void postByRevoke(final Message msg, int delay) {
        BlkLogUtil.i(TAG, "no client is alive, use broadcast to revoke");
        Intent intent = new Intent();
        intent.setAction(OffLineMessageReceiver.ACTION_MESSAGE);
        // Only the DATA parcelable is carried by the broadcast; what, arg1, arg2 and obj are not
        // included.
        intent.putExtra(DATA, (Parcelable) msg.getData().getParcelable(DATA));
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        } else {
            BlinkApplication.context.sendBroadcast(intent);
        }
        // The same Message is sent to the Messengers again after the delay, so a client that
        // registers within that time still receives it. For example, post with no clients
        // broadcasts at once and retries at 2000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postByMessenger(msg);
            }
        }, delay);
    }

    /**
     * result becomes what, appStatus becomes arg1, errorCode becomes arg2, msg becomes obj, and
     * data becomes the Bundle; the overloads below fill unused slots with 0 or null.
     */
    public void post(int result, int appStatus, int errorCode, Object msg, Bundle data) {
        Message message = Message.obtain();
        message.what = result;
        message.arg1 = appStatus;
        message.arg2 = errorCode;
        message.obj = msg;
        message.setData(data);
        post(message);
    }

    public void post(int result) {
        post(result, 0, 0, null, null);
    }

    public void post(int result, int appStatus) {
        post(result, appStatus, 0, null, null);
    }

    public void post(int result, String msg) {
        post(result, 0, 0, msg, null);
    }

    public void post(int result, String msg, int errorCode) {
        // Here errorCode is placed in arg1 and arg2 stays 0.
        post(result, errorCode, 0, msg, null);
    }

    public void post(int result, Bundle data) {
        post(result, 0, 0, null, data);
    }

    /**
     * Runs on the Looper of the thread that created it and reaches the bus only through
     * getInstance().
     */
    private static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    BlkLogUtil.i(TAG, "new Messenger registered++++++++++++:" + msg.replyTo.toString());
                    getInstance().register(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    BlkLogUtil.i(TAG, "new Messenger disRegistered-----------:" + msg.replyTo.toString());
                    getInstance().unRegister(msg.replyTo);
                    break;
                case MSG_MSG_DATA_FROM_CLIENT:
                    if (msg.getData() != null) {
                        // Without BLinkPacket's class loader, the Bundle could not unparcel the
                        // packet sent from another process.
                        msg.getData().setClassLoader(BLinkPacket.class.getClassLoader());
                        BLinkPacket packet = msg.getData().getParcelable(DATA);
                        if (packet == null) {
                            BlkLogUtil.i(TAG, "recevie empty data msg...");
                            break;
                        }
                        BlkLogUtil.i(TAG, "recevie data from Client...");
                        BlkLogUtil.i(TAG, " msgType:" + packet.packetHead.getMsgType() + " cmdType:"
                                + packet.packetHead.getCmdType());
                        // Send failures are only printed, so the client gets no error reply.
                        try {
                            Tunnel.getInstance().send(packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BlkLogUtil.i(TAG, "recevie empty data msg...");
                    }

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    public int getRemoteAppStatus() {
        return mRemoteAppStatus;
    }

    public void setRemoteAppStatus(int remoteAppStatus) {
        mRemoteAppStatus = remoteAppStatus;
    }

    public int getRemoteTunnelStatus() {
        return mRemoteTunnelStatus;
    }

    public void setRemoteTunnelStatus(int remoteTunnelStatus) {
        mRemoteTunnelStatus = remoteTunnelStatus;
    }
}
