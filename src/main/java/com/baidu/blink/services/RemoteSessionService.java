/*
 * Exposes a RemoteSession binder so that bound clients can ask whether RemoteBus reports a login
 * and whether the Tunnel is connected or connecting. Its static helpers only start or stop the
 * service through the application context.
 */
package com.baidu.blink.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.aidl.RemoteSession;
import com.baidu.blink.msg.ipc.RemoteBus;
import com.baidu.blink.net.Tunnel;
import com.baidu.blink.utils.BlkLogUtil;

public class RemoteSessionService extends Service {
	RemoteSession.Stub mBinder = new RemoteSession.Stub() {
		
		@Override
		public boolean isUserLogin() throws RemoteException {
		    return RemoteBus.getInstance().isLogin();
		}
		
		@Override
		public int getLoginStatus() throws RemoteException {
			// Always returns 0, whatever the real state.
			return 0;
		}

		@Override
		public boolean isSocketOn() throws RemoteException {
			return Tunnel.getInstance().isConnected() || Tunnel.getInstance().isConnecting();
		}
	};

	/**
	 * Starts this service, not NetworkService; errors are logged and swallowed.
	 */
	public static void startNetworkService(String from) {
		try {
			Intent intent = new Intent();
			intent.setClass(BlinkApplication.context, RemoteSessionService.class);
			BlinkApplication.context.startService(intent);
		} catch( Exception e ) {
			BlkLogUtil.e("RemoteSessionService.startNetworkService", "start network service error", e);
		}

	}

	/**
	 * The context argument is not used; the service is stopped through BlinkApplication.context.
	 */
	public static void stopService(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClass(BlinkApplication.context, RemoteSessionService.class);
			BlinkApplication.context.stopService(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Defers to Service's default, so the platform's default restart mode applies.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
