/*
 * Handles MINA session events for the connector that Tunnel.tsOpen() creates. Incoming packets go
 * to RemoteBus, new sockets get TCP keepalive and zero linger, and session open and close are
 * posted as tunnel status. Errors are sorted by exception type and message, and most of them end
 * in Tunnel.reOpen(), which closes the singleton tunnel and opens it again.
 */
package com.baidu.blink.net;

import com.baidu.blink.msg.ipc.RemoteBus;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.StringUtil;

import java.net.SocketException;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteToClosedSessionException;
import org.apache.mina.transport.socket.SocketSessionConfig;
import com.baidu.blink.msg.ipc.BlkBusData;

public class TunnelEventHandler extends BaseIoHandlerAdapter {
	private static final String TAG = "TunnelHandler";

	/**
	 * 通道消息处理方法，转发出去
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		// The cast relies on the codec filter producing BLinkPacket; a failing cast throws outside
		// the try, and MINA routes it to exceptionCaught.
		BLinkPacket msg = (BLinkPacket) message;
		BlkLogUtil.d("socket", "【【【【Received message!】】】】 through tunnel:" + msg.toString());
		// 将消息转发出去
		try {
			RemoteBus.getInstance().postPackMessage(msg);
		} catch (Exception ex) {
			BlkLogUtil.e(TAG, "Tunnel收到数据是发生了错误", ex);
		}
	}

	/**
	 * 异常捕获
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		BlkLogUtil.e(TAG, "exceptionCaught");
		BlkLogUtil.e(TAG, "信息： cause::" + StringUtil.getErrorInfo(cause), cause);
		// Each exception posts this status and resets the decoder before the checks below decide
		// whether to reconnect.
		RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_HAND_SHAKE_FAILED);
		BridgeDecoder.clean();
		if (cause instanceof SocketException) {
			Throwable ex = cause.getCause();
			String startStr = null;
			//recvfrom failed: ETIMEDOUT (Connection timed out)，导致该错误的原因一般为连接断网
			if (ex != null && ((startStr = ex.getMessage()) != null)
					&& startStr.startsWith("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
				BlkLogUtil.e(TAG, "断网！");
				if (!Tunnel.getInstance().isConnected()) {
					Tunnel.getInstance().reOpen("断网：  ETIMEDOUT");
				}
				return;
			} else {
				//Broken pipe，导致该错误的原因为客户端尝试向已关闭的socket输出数据
				if ((startStr = cause.getMessage()) != null && startStr.startsWith("Broken pipe")) {
					BlkLogUtil.e(TAG, "断网： Broken pipe");
					Tunnel.getInstance().reOpen("断网： Broken pipe");
					return;
				}
				//Connection reset by peer，导致此异常的原因是由于服务器程序非正常退出
				//服务器退出的时候那么客户端将无法收到服务器发送回来的FIN包，而仅仅是收到一个RST(复位)包
				else if ((startStr = cause.getMessage()) != null
						&& startStr.startsWith("Connection reset by peer")) {
					BlkLogUtil.e(TAG, "断网： Connection reset by peer");
					Tunnel.getInstance().reOpen("断网： Connection reset by peer");
					return;
				}
			}
		}
		// Any other SocketException falls through to here; a write to an already closed session is
		// ignored, and every other exception reopens the tunnel.
		if (cause instanceof WriteToClosedSessionException) {
		} else {
			Tunnel.getInstance().reOpen("客户端发生异常...");
		}
	}

	/**
	 * 会话创建
	 */
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		BlkLogUtil.d(TAG, "remote socket status : sessionCreated");
		// 开启TCP保活，关闭时立即释放连接
		SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
		cfg.setKeepAlive(true);
		// A linger of 0 makes close abort with a TCP RST and discard unsent data instead of the
		// normal FIN exchange.
		cfg.setSoLinger(0);
	}

	/**
	 * 会话空闲
	 */
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		BlkLogUtil.d(TAG, "链接空闲！");
	}

	/**
	 * 会话打开，通知上层会话ready
	 */
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		BlkLogUtil.i(TAG, "socket ok ! ready!" + session.toString());
		BlkLogUtil.d(TAG, "+==========================+");
		BlkLogUtil.d(TAG, "|===== Socket Opened ======|");
		BlkLogUtil.d(TAG, "+=========================+");
		RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_OPEN);
	}

	/**
	 * 会话关闭，关闭通道，未在重连时通知断开
	 */
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		BlkLogUtil.d(TAG, "session close! Session is closed from remote");
		// close(..., true) posts OFFLINE and clears both flags, so the check below posts
		// TUNNEL_CLOSE unless another thread sets either flag again in between.
		Tunnel.getInstance().close("session close!", true);
		super.sessionClosed(session);
		if (!Tunnel.getInstance().isConnecting() && !Tunnel.getInstance().isConnected) {
			RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_CLOSE);
		}
	}
}
