/*
 * Runs as a sticky started service. Its only work on each start command is to register the two
 * static status handlers with BlkUIEvent, so app-status and tunnel-status messages reach
 * AppStatusHandler and TunnelStatusHandler. Static helpers start it with an explicit intent
 * carrying ACTION_START_CLIENT_SERVICE, stop it, or ask whether it is running.
 */
package com.baidu.blink.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.Utils;

public class MessageReceiverService extends Service {
	private static final String TAG = "MessageReceiverService";
	public static final String ACTION_START_CLIENT_SERVICE = BlinkApplication.getIntentFilterName() + ".intent.START_CLIENT_SERVICE";

    /**
     * Built once when the class loads. The no-argument Handler constructor ties each handler to
     * the looper of the thread that loads the class, so that thread must have one.
     */
    public static Handler mTunnelStatusHandler = new TunnelStatusHandler();
    public static Handler mAppStatusChangeHandler = new AppStatusHandler();

	
	/**
	 * 客户端服务启动
	 * @param context
	 * @param from
	 */
	public static void startService(Context context, String from) {
		try {
			BlkLogUtil.i(TAG, "start Client Service from :" + from);
	        
	        Intent intent = new Intent();
	        intent.setAction(ACTION_START_CLIENT_SERVICE);
	        intent.setClass(context, MessageReceiverService.class);
            // Failures are caught and only logged, so callers get no signal that the start failed.
            context.startService(intent);            
		} catch (Exception e) {
			BlkLogUtil.e("MessageReceiverService.startService", "message receiver error", e);
		}		
	}
	
	/**
	 * 客户端服务停止
	 */
	public static void stopService(Context context) {
		try {
			BlkLogUtil.i(TAG, "STOP Client Service");
			
            Intent intent = new Intent();
            intent.setClass(context, MessageReceiverService.class);
            context.stopService(intent);
		} catch (Exception e) {			
			BlkLogUtil.e("MessageReceiverService.startService", "message receiver error", e);
		}		
	}
		
	public static boolean isRunning() {
		return Utils.isServiceRunning(MessageReceiverService.class.getName());
	}
	
	private void startRemote() {
		NetworkService.startNetworkService("Try to start remote service");					
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		onHandleCommand(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onHandleCommand(intent);
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which onHandleCommand never reads.
        return START_STICKY;
	}

	public void onHandleCommand(Intent intent) {
		// Called on every start command, so both handlers are registered again each time the
		// service is started.
		bindSelf();
	}

	/**
	 * 当前类不会触发此方法
	 */
    @Override
    public IBinder onBind(Intent intent) {
        return null ;
    }

	@Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


	public void bindSelf() {
		BlkUIEvent.getInstance().register(getApplicationContext(), mAppStatusChangeHandler);
		BlkUIEvent.getInstance().register(getApplicationContext(), mTunnelStatusHandler);
	}

}
