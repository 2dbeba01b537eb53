/*
 * Links UI-side Handlers to NetworkService over a Messenger pair, as a process-wide singleton.
 * doBindService creates a new ServiceConnection each time. When the service connects, the
 * connection sends message 1 with mDispatchMessenger as replyTo. postPacket later sends message 3
 * carrying a packet, and doUnbindService sends message 2 before unbinding every stored connection.
 * Replies arrive in DispatchHandler. Packet data goes through MessageAnalyze, and when no response
 * object results the packet is acknowledged instead. Every other message is copied and posted to
 * each registered Handler. mService is null until connected and again after a disconnect or
 * unbind, and sends made while it is null are dropped.
 */
package com.baidu.blink.msg.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.aidl.RemoteSession;
import com.baidu.blink.msg.aidl.RemoteSessionAIDL;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.net.MessageAnalyze;
import com.baidu.blink.net.ResponseDispatcher;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.services.RemoteSessionService;
import com.baidu.blink.utils.BlkLogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BlkClientBus
 * @Description: Client Bus ，用户接收接口通信消息，Client需要注册Handler并实现消息处理
 */
public class BlkClientBus {
	private static final String DEFAULT_IDENTIFIER = "BlkClientBus";

	private static BlkClientBus instance;
	Messenger mService;
	/**
	 * Created once and attached as replyTo on every outgoing message, so all service replies land
	 * in DispatchHandler.
	 */
	final Messenger mDispatchMessenger;

	private List<Handler> mDispatchHandlerList = null;

	private RemoteSessionAIDL mRemoteSessionService;
	private RemoteSession mRemoteSession;

	private static final String TAG = BlkClientBus.class.getSimpleName();
	/**
	 * new Handler() binds to the Looper of the thread creating the singleton, so handler fan-out
	 * and postPacket sends both run on that thread.
	 */
	private Handler tmpHandler = new Handler();

	// 保存启动指定服务的IPC 链接 for call unbindService.
	private ArrayList<SoftReference<ServiceConnection>> serviceList = new ArrayList<SoftReference<ServiceConnection>>();

	private ServiceConnection mCurrentConnection;

	/**
	 * @Description: private constructor method
	 */
	private BlkClientBus() {
		this.mDispatchHandlerList = new ArrayList<Handler>();
		this.mDispatchMessenger = new Messenger(new DispatchHandler());
	}

	public final class DispatchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == BlkBusData.BLK_BUS_CODE_NET_DATA) { // msg.what == 0x30003
					if (msg.getData() != null) {
						// Without the packet's class loader, unparceling the Bundle cannot resolve
						// BLinkPacket and getParcelable fails.
						msg.getData().setClassLoader(BLinkPacket.class.getClassLoader());
						final BLinkPacket pack = (BLinkPacket) msg.getData().getParcelable("data");
						dispatchPackMessage(pack);
					}
				} else {
					// The looper recycles msg once handleMessage returns, but dispatchMessage
					// hands it to Runnables that run later, so the copy keeps what, args, obj and
					// data intact.
					Message handleMsg = Message.obtain();
					handleMsg.copyFrom(msg);
					BlkClientBus.getInstance().dispatchMessage(handleMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return BlkClientBus instance
	 * @Description: 获取实例
	 */
	public static BlkClientBus getInstance() {
		synchronized (BlkClientBus.class) {
			if (instance == null)
				instance = new BlkClientBus();
		}
		return instance;
	}

	/**
	 * @param caller
	 * @param handler
	 * @Description: 把Handler实例加入分发列表
	 */
	void register(Context caller, Handler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("Registered Handler should not be null !");
		}
		// Binds again on every call, even for a Handler already registered, so each register call
		// adds another connection to serviceList.
		doBindService(caller);
		if (!mDispatchHandlerList.contains(handler)) {
			mDispatchHandlerList.add(handler);
		}
		NetworkService.openTunnel("ClientBus is registered a certain handler");
		RemoteSessionService.startNetworkService("");
	}

	public void clear() {
		mDispatchHandlerList.clear();
	}
	
	public void doBindRemoteSession(Context caller){
		if (mRemoteSessionService == null) {
			mRemoteSessionService = new RemoteSessionAIDL(caller);
		}
		mRemoteSessionService.bindToRemote();
	}

	/**
	 * @param handler
	 * @Description: 从分发列表中移除Handler实例
	 */
	void remove(Handler handler) {
		mDispatchHandlerList.remove(handler);
	}

	/**
	 * @param msg
	 * @Description: 分发当前接收的消息msg
	 */
	void dispatchMessage(final Message msg) {
		BlkLogUtil.v(DEFAULT_IDENTIFIER, msg.toString());
		if (msg.what != BlkBusData.BLK_BUS_CODE_APP_STATUS && msg.what != BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS && msg.what != BlkBusData.BLK_BUS_CODE_NET_DATA) {
			BlkLogUtil.v(DEFAULT_IDENTIFIER, BlkBusData.BlkEventCode.getName(msg.what));
		}
		if (msg.what == BlkBusData.BLK_BUS_CODE_APP_STATUS) {
			BlinkApplication.appStatus = msg.arg1;
		}

		if (mDispatchHandlerList == null || mDispatchHandlerList.isEmpty()) {
			return;
		}

		// Each Handler receives the same Message object through a separate post to tmpHandler,
		// asynchronously and in registration order. Handlers must not recycle or modify it, since
		// later handlers read the same instance.
		for (final Handler handler : mDispatchHandlerList) {
			tmpHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.dispatchMessage(msg);
				}
			});
		}
	}

	/**
	 * @param packet
	 * @Description: send packet to NetworkService
	 */
	public void postPacket(final BLinkPacket packet) {
		if (tmpHandler == null) {
			tmpHandler = new Handler();
		}
		// 通过Handler post方式发送binder消息
		tmpHandler.post(new Runnable() {
			@Override
			public void run() {
				// Message 3 carries the packet under "data". If mService is still null (not yet
				// connected, or disconnected), the packet is silently discarded.
				Message msg = Message.obtain(null, 3);
				try {
					msg.replyTo = mDispatchMessenger;
					msg.getData().putParcelable("data", packet);
					if (mService != null){
						mService.send(msg);
					}
				} catch (RemoteException e) {
					BlkLogUtil.e("ClientBus", e.toString());
				}
			}
		});
	}

	/**
	 * @param pack
	 * @Description: dispatchPackResponse(MessageAnalyze.getInstance().createMessage(pack),
	 *               pack);
	 */
	public void dispatchPackMessage(BLinkPacket pack) {
		BlkLogUtil.i(TAG, "msgId:" + pack.getMessageId());
		// A null result sends dispatchPackResponse to the acknowledge path instead of
		// distributeResponse.
		BLinkBaseResponse baseRes = MessageAnalyze.getInstance().createMessage(pack);
		dispatchPackResponse(baseRes, pack);
	}

	public void dispatchPackResponse(BLinkBaseResponse res, BLinkPacket pack) {
		BlkLogUtil.i(TAG, "server msgId:" + pack.packetHead.getBiMsgId().toString());
		if (res != null) {
			BlkLogUtil.d(DEFAULT_IDENTIFIER, "收到业务消息：\n" + res.toString());
			MessageAnalyze.getInstance().distributeResponse(res);
		} else {
			sendAckForPack(pack);
			BlkLogUtil.d(DEFAULT_IDENTIFIER, "收到业务消息：被忽略！！");
		}
	}

	public void sendAckForPack(BLinkPacket pack) {
		// Only packets with a head and a positive seqId are acknowledged. For example, seqId 0
		// skips both the ack command and the ResponseDispatcher counter.
		if (pack != null && pack.packetHead != null && pack.packetHead.getSeqId() > 0) {
			MessageAnalyze.getInstance().sendAckCommand(pack.packetHead);
			ResponseDispatcher.getInstance().checkAndIncrement(pack.packetHead.getSeqId());
		}
	}

	private ServiceConnection createBasicConnection() {
		mCurrentConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder iservice) {
				mService = new Messenger(iservice);
				try {
					Message msg = Message.obtain(null, 1);
					msg.replyTo = mDispatchMessenger;
					mService.send(msg);
					BlkLogUtil.i(DEFAULT_IDENTIFIER, "IPC 服务绑定成功，获得通信接口");
				} catch (RemoteException e) {
					BlkLogUtil.e(DEFAULT_IDENTIFIER, "IPC 服务绑定失败");
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				BlkLogUtil.i(DEFAULT_IDENTIFIER, "IPC 服务失去连接,链接断开...");
				// From here on postPacket drops packets until a later bind connects again.
				mService = null;
			}
		};

		serviceList.add(new SoftReference<ServiceConnection>(mCurrentConnection));

		return mCurrentConnection;
	}

	public void doBindService(Context context) {
		Intent intent = new Intent(context, NetworkService.class);
		context.bindService(intent, createBasicConnection(), Context.BIND_AUTO_CREATE);
		BlkLogUtil.d(DEFAULT_IDENTIFIER, "客户端绑定service...");
	}

	public void doUnbindService(Context context) {
		BlkLogUtil.d(DEFAULT_IDENTIFIER, "客户端主动断开service...");

		// Message 2 is sent first, while the binder is still alive, so the service is notified
		// before the connections are torn down.
		if (mService != null) {
			try {
				Message msg = Message.obtain(null, 2);
				msg.replyTo = mDispatchMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				BlkLogUtil.e(DEFAULT_IDENTIFIER, e.toString());
			}
		}

		try {
			if (mRemoteSessionService != null) {
				mRemoteSessionService.unBind();
			}

			for (int i = 0; i < serviceList.size(); i++) {
				SoftReference<ServiceConnection> sr = serviceList.get(i);
				if (sr != null && sr.get() != null) {
					try {
						context.unbindService(sr.get());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

			serviceList.clear();
			mService = null;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public RemoteSessionAIDL getRemoteSessionAIDL() {
		return mRemoteSessionService;
	}

	/**
	 * Refreshes mRemoteSession on each call. Returns false when the AIDL wrapper or the session is
	 * null, or when any exception occurs.
	 */
	public boolean isUserRemoteLogin() {
		try {
			if (mRemoteSessionService != null) {
				this.mRemoteSession = mRemoteSessionService.getRemoteSession();
				if (this.mRemoteSession != null) {
					return this.mRemoteSession.isUserLogin();
				} else {
					BlkLogUtil.e(DEFAULT_IDENTIFIER, " mRemoteSession == null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same lookup pattern as isUserRemoteLogin: any null or exception yields false, not an error.
	 */
	public boolean isRemoteSocketOn() {
		try {
			if (mRemoteSessionService != null) {
				this.mRemoteSession = mRemoteSessionService.getRemoteSession();
				if (this.mRemoteSession != null) {
					return this.mRemoteSession.isSocketOn();
				} else {
					BlkLogUtil.e(DEFAULT_IDENTIFIER, " mRemoteSession == null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
