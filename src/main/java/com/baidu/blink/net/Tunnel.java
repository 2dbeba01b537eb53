/*
 * Keeps one long-lived TCP connection to the server through an Apache MINA connector, as a lazily
 * created singleton. open() checks the network and starts AliveMonitor, then tsOpen() builds the
 * connector if needed and connects asynchronously. ConnectListener stores the session on success,
 * or schedules a RetryTask with a growing delay on failure. send() and sendKeepAlive() write
 * through the static session, and close() tears the session down, stops monitoring and wake-ups,
 * and clears the flags so open() can run again. reOpen() is close(), a one-second pause, then
 * open(); RetryTask and TunnelEventHandler both reconnect through it.
 */
package com.baidu.blink.net;

import android.os.AsyncTask;
import android.os.Looper;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.command.HeartBeatCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.ipc.RemoteBus;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.ConnectConfig;
import com.baidu.blink.utils.NetworkUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import com.baidu.blink.msg.ipc.BlkBusData;

/**
 * Tunnel 通道类，负责和服务器保持长连接
 */
public class Tunnel {
	private static final String TAG = "Tunnel";
	/**
	 * Result of the latest connect attempt; isConnected() and the send checks read it, and close()
	 * nulls it together with the session.
	 */
	private ConnectFuture future;
	private int retryTimes = 0; // 重试次数
	/**
	 * Base retry delay in seconds; the failure branch multiplies it by 1000 to get milliseconds.
	 */
	private long x = 5; // 重试时间基准：5s
	/**
	 * Set when a retry is scheduled and cleared on success or by resetRetry(); a sleeping
	 * RetryTask reopens only if it is still true when its sleep ends.
	 */
	private boolean inRetry = false; // 是否正在重试连接
	/**
	 * Cleared by close(), by the no-network return in open() and by a failed host lookup in
	 * tsOpen().
	 */
	private boolean isConnecting = false;
	private IoConnector tsConnector;
	/**
	 * Static, so it is shared across the singleton; only ConnectListener sets it and only close()
	 * clears it.
	 */
	private static IoSession session;
	private static volatile Tunnel instance = null;
	/**
	 * Set true only when ConnectListener stores a new session, and false in close(); unlike
	 * isConnected(), it does not read the future.
	 */
	public boolean isConnected = false;

	private Tunnel() {
	}

	/**
	 * Tunnel 单例
	 */
	public static Tunnel getInstance() {
		// Double-checked locking; instance is volatile so the unsynchronized first read sees a
		// fully built Tunnel.
		if (instance == null) {
			synchronized (Tunnel.class) {
				if (instance == null) {
					instance = new Tunnel();
				}
			}
		}
		return instance;
	}

	/**
	 * 打开连接通道，包含检查网络可用性，获取服务器地址和端口，并建立连接
	 */
	public synchronized void open() {
		// isConnecting is set before the network check and cleared again on the no-network
		// return, so a later open() tries again.
		if (isConnecting()) {
			return;
		} else {
			AliveMonitor.getInstance().startMonitorProcess();
			setConnecting(true);
		}
		if (!NetworkUtil.isConnected(BlinkApplication.context)) {
			BlkLogUtil.e(TAG, "无网络！忽略建立链接！");
			// 无网络，忽略
			setConnecting(false);
			return;
		}
		RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.CONNECTING);
		tsOpen();
	}

	/**
	 * 在端上建立的Tunnel通道
	 */
	private void tsOpen() {
		BlkLogUtil.i(TAG, "Tunnel open!<" + (tsConnector != null ? tsConnector.toString() : "null") + ">");
		String serverAddress = ConnectConfig.getInstance().getServerAddress();
		BlkLogUtil.i(TAG, "tsOpen : serverAddress" + serverAddress + ":" + ConnectConfig.getInstance().getServerPort());
		BlkLogUtil.i(TAG, "current url  : " + serverAddress);
		if (serverAddress == null) {
			BlkLogUtil.e(TAG, "no url in this service");
			return;
		} else {
			// blink服务器连接通道建立
			if (tsConnector == null || !tsConnector.isActive()) {
				// Configure the service.
				if (tsConnector != null) {
					tsConnector.dispose();
				}
				tsConnector = new NioSocketConnector(1);
				tsConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new BridgeCodecFactory()));
				tsConnector.setConnectTimeoutMillis(10 * 60 * 1000);
				tsConnector.setHandler(new TunnelEventHandler());
			} else {
				BlkLogUtil.d(TAG, "Tunnel open! 非 connector == null ||  !connector.isActive()");
			}
			try {
				// The host lookup blocks the calling thread; the connect itself is asynchronous
				// and its outcome arrives in ConnectListener.
				InetAddress inetAddress = InetAddress.getByName(serverAddress);
				future = tsConnector.connect(new InetSocketAddress(inetAddress, ConnectConfig.getInstance().getServerPort()));
				future.addListener(new ConnectListener());
			} catch (UnknownHostException e) {
				BlkLogUtil.e(TAG, "Tunnel connect error", e);
				setConnecting(false);
			}
		}
	}

	/**
	 * 向服务器发送小包消息
	 */
	public void send(BLinkPacket packet) throws Exception {
		// Both the connect future and the static session must be live; otherwise a disconnected
		// status is posted and the packet is dropped without an exception.
		if (future == null || !future.isConnected() || session == null || !session.isConnected()) {
			RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.NTF_TUNEL_DISCONNECTED);
			BlkLogUtil.e(TAG, "Socket网络不通,future=[" + future + "], + session=[" + session + "]");
			return;
		}
		session.write(packet);
	}

	/**
	 * 发送心跳
	 */
	public void sendKeepAlive() {
		// A dead link on a usable network triggers a full reOpen instead of a heartbeat; with no
		// network nothing is done and the next heartbeat checks again.
		if (future == null || !future.isConnected() || session == null || !session.isConnected()) {
			BlkLogUtil.d(TAG, "发送心跳时 链接已经断掉！");
			if (NetworkUtil.isNetWorkOk(BlinkApplication.context)) {
				BlkLogUtil.d(TAG, "有网络，重连！");
				reOpen("发送心跳时 链接已经断掉=有网络，重连");
				BlkLogUtil.d("TunnelTest", "    [keep alive]!发送心跳时 链接已经断掉=有网络，重连");
			} else {
				BlkLogUtil.d(TAG, "无网络，忽略！");
				BlkLogUtil.d("TunnelTest", "    [keep alive]!无网络，忽略！");
			}
			return;
		} else {
			HeartBeatCommand heartBeat = new HeartBeatCommand();
			session.write(heartBeat.getPacket());
		}
	}

	/**
	 * 关闭连接 主要包括关闭 session，释放相关消息，保证下次开启 正常
	 */
	public void close(String whereToClose, boolean forceClose) {
		BlkLogUtil.d("TunnelTest", "    ***Tunnal close****!" + whereToClose);
		AliveMonitor.getInstance().stopMonitorProcess();
		BlkLogUtil.i(TAG, "Tunnel close![" + whereToClose + "]");
		RemoteBus.getInstance().notifyLoginInvalid(whereToClose); // 通知状态未登录
		// close(true) closes the session at once without flushing queued writes; nulling session
		// and future makes send(), sendKeepAlive() and isConnected() treat the link as down.
		if (session != null) {
			session.close(true);
			session = null;
			future = null;
		} else {
			BlkLogUtil.i(TAG, "Tunnel close! session == null");
		}
		isConnected = false;
		setConnecting(false);
		// Only a forced close reports OFFLINE; reOpen passes false because it reconnects straight
		// after.
		if (forceClose) {
			RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.OFFLINE);
		}
		KeepAliveManager.getInstance().stopWakeupProcess();
	}

	/**
	 * 当前链接是否正常
	 */
	public boolean isConnected() {
		// Reads the future, not the isConnected field, so it turns false as soon as close() nulls
		// the future.
		return future != null && future.isConnected();
	}

	/**
	 * 重置重试计数，下次连接失败从第一次重试开始
	 */
	public void resetRetry() {
		// Clearing inRetry also makes any RetryTask that is still sleeping skip its reopen.
		retryTimes = 0;
		inRetry = false;
	}

	public synchronized boolean isConnecting() {
		return isConnecting;
	}

	public synchronized void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	/**
	 * 重新打开链接通道
	 */
	public synchronized void reOpen(String reason) {
		// Holds the same monitor as open(), which it calls reentrantly; the one-second sleep
		// blocks the caller, which is a MINA I/O thread when called from the event handler and a
		// worker thread when called from RetryTask.
		BlkLogUtil.i(TAG, "tunnel reOpen![" + reason + "]");
		close("reOpen:" + reason, false);
		System.gc();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			BlkLogUtil.e(TAG, "", e);
		}
		BlkLogUtil.d("TunnelTest", "    ***** Tunnel reopen ****!" + reason);
		open();
		// Posted after open() returns, whatever open() did.
		RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.CONNECTING);
	}

	/**
	 * 延时后重新打开链接通道
	 */
	class RetryTask extends AsyncTask<Long, Integer, String> {

		/**
		 * Runs on an AsyncTask worker thread: sleeps for params[0] milliseconds, then reopens only
		 * if neither a success nor resetRetry() has cleared inRetry in the meantime.
		 */
		protected String doInBackground(Long... params) {
			try {
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				BlkLogUtil.e(TAG, "", e);
			}
			if (inRetry) {
				Tunnel.this.reOpen("重试");
			}
			return null;
		}
	};

	/**
	 * 连接监听器，若失败则延时重新Open
	 */
	private final class ConnectListener implements IoFutureListener<ConnectFuture> {
		@Override
		public void operationComplete(ConnectFuture future) {
			if (future.isConnected()) {// 连接成功
				inRetry = false;

				// A session already stored is kept; a later successful future does not replace it
				// until close() nulls it.
				if (session == null) {
					session = future.getSession();
					isConnected = true;

					// isConnecting stays true while connected, so open() returns at once on a live
					// tunnel.
					setConnecting(true);
					RemoteBus.getInstance().notifyLoginValid();// 通知状态已登录
					BlkLogUtil.d("TunnelTest", "    *****ConnectListener****turn open success at time " + retryTimes);
				}
				// 重连计数置零
				retryTimes = 0;
			} else {
				RemoteBus.getInstance().notifyLoginInvalid("turn open failed at time " + retryTimes);
				BlkLogUtil.d("TunnelTest", "    *****ConnectListener****turn open failed at time " + retryTimes);
				// The listener runs on a MINA thread, which gets a Looper prepared here if it has
				// none before the AsyncTask is built.
				if (Looper.myLooper() == null)
					Looper.prepare();
				RetryTask task = new RetryTask();
				long temX = x; // 秒
				long y = 1000; // 毫秒
				// Without network no retry is scheduled and retryTimes is left unchanged, so the
				// next failure continues the same sequence.
				if (NetworkUtil.isConnected(BlinkApplication.context)) {
					inRetry = true;
					BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.LOGIN_CONNECTTING);
					RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.RETRY);
					BlkLogUtil.d("TunnelTest", "    *****ConnectListener reConnect ****!");
					// First failure: 5 * 1000 = 5000 ms, and the count moves to 1.
					if (retryTimes == 0) {
						temX = (temX * y); // 初始重试时间间隔5秒
						retryTimes++;
					} else if (retryTimes <= 6) {
						// The delay is 5000 + retryTimes * 10000 ms, so retries wait 5, 15, 25,
						// 35, 45, 55 and 65 s. The eighth failure (retryTimes 7) closes the tunnel
						// instead and resets the count. BLINK_OFFLINE is posted once, after the
						// third failure.
						temX = (temX * y) + (retryTimes * 10 * 1000);// 此后重试，每次间隔再累加10秒
						retryTimes++;
						if (retryTimes == 3) {
							RemoteBus.getInstance().post(BlkBusData.BlkEventCode.BLINK_OFFLINE);
						}
					} else if (retryTimes > 6) {
						BlkLogUtil.e(TAG, " 重试open socket： 第11次失败，关闭socket");
						Tunnel.getInstance().close("retryTimes >= 11", true);
						RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_CLOSE);
						RemoteBus.getInstance().post(BlkBusData.BlkEventCode.RETRY_TIME_OVER);
						RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.NOT_CONNECTION);
						// After the forced close the count restarts at 0, so a later failure
						// begins again at 5 s.
						retryTimes = 0;
						return;
					}
					// retryTimes has already been incremented, so retryTimes - 1 numbers this
					// retry; temX / y gives seconds, e.g. 15000 / 1000 = 15 on the second failure.
					BlkLogUtil.e(TAG, " 重试： 第[" + (retryTimes - 1) + "次]间隔[" + temX / y + "]秒");
					task.execute(temX);
				}
			}
		}
	}
}
