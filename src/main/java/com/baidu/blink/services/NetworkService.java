/*
 * Runs the network side of the app as an Android service that its static helpers drive with action
 * intents. Each command passes a 500 ms debounce in onHandleCommand, then runs in onHandleIntent
 * on SingleThreadService. There it opens, reopens or closes the Tunnel singleton and posts status
 * codes through RemoteBus. Before an open, tryLoadIp copies server settings into ConnectConfig,
 * taken from the intent's KEY_URL JSON or else from the last user. Binding returns the RemoteBus
 * binder. The static handler and lastTime/lastAction are shared by all commands, and destroying
 * the service kills its whole process.
 */
package com.baidu.blink.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.blink.BlinkControler;
import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.db.DbContenxt;
import com.baidu.blink.logic.LoginLogic;
import com.baidu.blink.model.Server;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.ipc.RemoteBus;
import com.baidu.blink.net.Tunnel;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.ConnectConfig;
import com.baidu.blink.utils.NetworkUtil;
import com.baidu.blink.utils.SingleThreadService;
import com.baidu.blink.utils.Utils;
import com.google.gson.Gson;
import com.baidu.blink.msg.ipc.BlkBusData;

public class NetworkService extends Service {
	private static final String TAG = "NetworkService";
    public static final String KEY_URL = "com.baidu.blink.KEY_URL";
	public static final String ACTION_START_NET_SERVICE = BlinkApplication.getIntentFilterName() + ".intent.START_NET_SERVICE";
	public static final String ACTION_STOP_NET_SERVICE = BlinkApplication.getIntentFilterName() + ".intent.STOP_NET_SERVICE";
	public static final String ACTION_RESTART_NET_SERVICE = BlinkApplication.getIntentFilterName() + ".intent.RESTART_NET_SERVICE";
	public static final String ACTION_START_TUNNEL = BlinkApplication.getIntentFilterName() + ".intent.ACTION_START_TUNNEL";
	public static final String ACTION_STOP_TUNNEL = BlinkApplication.getIntentFilterName() + ".intent.ACTION_STOP_TUNNEL";
	public static final String ACTION_STOP_TUNNEL_TRY = BlinkApplication.getIntentFilterName() + ".intent.ACTION_STOP_TUNNEL_TRY";
	public static final String ACTION_KILL_SERVICE = BlinkApplication.getIntentFilterName() + ".intent.ACTION_KILL_SERVICE";
	/**
	 * Static, so it is created when the class first loads and is tied to that thread's looper; it
	 * runs the delayed restart, NoActionTask and the delayed kill.
	 */
	private static Handler handler = new Handler();
	/**
	 * Posted in onCreate and cancelled by the first onStartCommand, so it fires only if the
	 * service stays up about one second with no start command.
	 */
	private NoActionTask mNoActionTask = new NoActionTask();
	/**
	 * The ACTION_START_NET_SERVICE branch of onHandleIntent only logs, so this call just creates
	 * the service or keeps it alive; that branch never reads the KEY_URL extra. Any exception from
	 * startService is printed and swallowed.
	 */
	public static void startNetworkService(String why) {
		BlkLogUtil.d(TAG, "start Network Service from :" + why);
		Intent intent = new Intent();
		intent.setAction(ACTION_START_NET_SERVICE);
		User user = AccountUtil.getInstance().getNowUser();
        if(user != null) {
            String url = user.getConfigString();
            if(!TextUtils.isEmpty(url)) {
                intent.putExtra(KEY_URL, url);
            }
        }
		intent.setClass(BlinkApplication.context, NetworkService.class);
		try {
			BlinkApplication.context.startService(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends no KEY_URL extra, so tryLoadIp falls back to the last user's stored config.
	 */
	public static void openTunnel(String where) {
		BlkLogUtil.i(TAG, "open Tunnel from :" + where);
		Intent intent = new Intent();
		intent.setAction(ACTION_START_TUNNEL);
		intent.setClass(BlinkApplication.context, NetworkService.class);
		try {
			BlinkApplication.context.startService(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
	}
	
	public static void restartNetworkService(String from) {
		
		// Until BlinkControler is initialised, neither the stop intent nor the restart intent is
		// sent.
		if(!BlinkControler.getInstance().isInit()) {
			return;
		}
		try {
			BlkLogUtil.d(TAG, "restart Network Service from :" + from);
			LoginLogic.getInstance().startSocketTimeOutMonitor();
			Intent intent = new Intent();
			intent.setAction(ACTION_STOP_NET_SERVICE);
			intent.setClass(BlinkApplication.context, NetworkService.class);
			BlinkApplication.context.startService(intent);
			BlkUIEvent.getInstance().notifications(BlkBusData.BlkEventCode.LOGIN_CONNECTTING);
			BlkLogUtil.i(TAG, "Login Connecting restartNetworkService:" + System.currentTimeMillis());
			
			// Runs 1000 - 200 = 800 ms after the stop intent. Because 800 ms exceeds the 500 ms
			// debounce in onHandleCommand, the stop at 0 ms and this restart both run. The user
			// config is read when this task runs, not when the restart was asked for.
			Runnable startService = new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(ACTION_RESTART_NET_SERVICE);
					User user = AccountUtil.getInstance().getNowUser();
			        if(user != null) {
			            String url = user.getConfigString();
			            if(!TextUtils.isEmpty(url)) {
			                intent.putExtra(KEY_URL, url);
			            }
			        }
					try {
						intent.setClass(BlinkApplication.context, NetworkService.class);
						String addr = ConnectConfig.getInstance().getServerAddress();
						BlinkApplication.context.startService(intent);
						BlkLogUtil.i(TAG, "send start service intent " + addr);
					} catch( Exception e ) {
						e.printStackTrace();
					}
				}
			};
			// start again after the stop command has had time to take effect
			handler.postDelayed(startService, 1000l - 200);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Handled like ACTION_STOP_TUNNEL: closes the tunnel and posts TUNNEL_CLOSE, but the service
	 * keeps running.
	 */
	public static void stopNetworkService(String from) {
		BlkLogUtil.d(TAG, "stop Network Service from :" + from);
		Intent intent = new Intent();
		intent.setAction(ACTION_STOP_NET_SERVICE);
		intent.setClass(BlinkApplication.context, NetworkService.class);
		try {
			BlinkApplication.context.startService(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses stopService, which does not deliver the action to onStartCommand; once the service is
	 * destroyed, onDestroy kills the process.
	 */
	public static void killItself() {
		Intent intent = new Intent();
		intent.setAction(ACTION_KILL_SERVICE);
		intent.setClass(BlinkApplication.context, NetworkService.class);
		try {
			BlinkApplication.context.stopService(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * If the previous command had another action, this stop skips the debounce, so a stop right
	 * after a start still runs.
	 */
	public static void stopTunnel(String where) {
		BlkLogUtil.d(TAG, "stop Tunnel from :" + where);
		BlkLogUtil.d("TunnelTest", "    ***** Tunnel open ****!");
		Intent intent = new Intent();
		intent.setAction(ACTION_STOP_TUNNEL);
		intent.setClass(BlinkApplication.context, NetworkService.class);
		try {
			BlinkApplication.context.startService(intent);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public static boolean isRunning() {
		return Utils.isServiceRunning(NetworkService.class.getName());
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		DbContenxt.dbContext = NetworkService.this;
		// onCreate runs on the process's main thread, so this renames that thread.
		Thread.currentThread().setName("remote");
		handler.postDelayed(mNoActionTask, 1000l);
	}
	
	/**
	 * Prefers a Server parsed from the KEY_URL JSON. A missing extra leaves info null, so the last
	 * user's config is used instead, and with no user ConnectConfig keeps what it held. If the
	 * JSON is malformed, Gson throws and the catch in onHandleCommand logs it, which abandons the
	 * command.
	 */
	private void tryLoadIp(Intent intent) {
		Server info = null;
		BlkLogUtil.i(TAG, "remote process load ip");
		if (intent != null) {
			String json = intent.getStringExtra(KEY_URL);
			if (json != null) {
				Gson gson = new Gson();
				info = gson.fromJson(json, Server.class);
			}
			BlkLogUtil.i(TAG, "remote recieve json: " + json);
		}
		if(info != null) {
			info.write(ConnectConfig.getInstance());
		} else {
			User user = AccountUtil.getInstance().getLastUser();
			if (user != null) {
				user.getConfig().write(ConnectConfig.getInstance());
			} else {
				BlkLogUtil.e(TAG, "load ip erro: no user local");
			}
		}
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		onHandleCommand(intent);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		onHandleCommand(intent);
		// Any start command cancels the pending NoActionTask.
		handler.removeCallbacks(mNoActionTask);
		// If the process is killed, the system does not recreate the service unless start intents
		// are still pending.
		return START_NOT_STICKY;
	}

	private long lastTime;
	private String lastAction;
    public void onHandleCommand(final Intent intent) {
        BlkLogUtil.d(TAG, "onHandleCommand");
		// A command within 500 ms of the previous one is dropped, not queued, unless it stops the
		// tunnel after another command. lastTime is updated even for dropped commands. Example:
		// of commands at 0, 400 and 800 ms only the one at 0 ms runs, unless a later one stops the
		// tunnel.
		String action = intent == null ? null : intent.getAction();
		// Example: START_TUNNEL at 0 ms, then STOP_TUNNEL at 300 ms runs because its action
		// differs from lastAction; a second STOP_TUNNEL at 600 ms is dropped.
		boolean stopAfterOther = ACTION_STOP_TUNNEL.equals(action) && !TextUtils.equals(action, lastAction);
		lastAction = action;
		if( stopAfterOther || System.currentTimeMillis() - lastTime > 500 ) {
			// The Throwable catch keeps a failing command, such as one carrying bad JSON, from
			// escaping the scheduled task.
			SingleThreadService.schedule(new Runnable() {
				@Override
				public void run() {
					try {
					    onHandleIntent(intent);
					} catch (Throwable e) {
					    BlkLogUtil.e(TAG, "onHandleCommand error", e);
					}
				}
			}, 100);
		}
		lastTime = System.currentTimeMillis();
	}
	
	/**
	 * Dispatches by action. ACTION_STOP_NET_SERVICE closes the tunnel as ACTION_STOP_TUNNEL does;
	 * actions matching no branch do nothing here.
	 */
	final void onHandleIntent(Intent intent) {
		// RemoteBus gets its context on every command, before any branch posts to it.
		RemoteBus.getInstance().setContext(NetworkService.this.getApplicationContext());
		BlkLogUtil.d("TunnelTest", "    [NetworkService onHandleIntent]" + intent.getAction());
		if (intent != null) {
		    if (intent == null || ACTION_START_NET_SERVICE.equals(intent.getAction())) {
				BlkLogUtil.w(TAG, "ACTION_START_NET_SERVICE");
			} else if (ACTION_START_TUNNEL.equals(intent.getAction())) {
				tryLoadIp(intent);
				if( ! NetworkUtil.isConnected(BlinkApplication.context)) {
					BlkLogUtil.w(TAG, "no data network, ignore start service command");
				} else if(Tunnel.getInstance().isConnected() || Tunnel.getInstance().isConnecting() ) {
					BlkLogUtil.i(TAG, "ACTION_START_TUNNEL was called , but socket is already open.[IGNORE]");
				} else {
					// Retry state is reset before each fresh open.
					Tunnel.getInstance().resetRetry();
					
		            Tunnel.getInstance().open();
					BlkLogUtil.i(TAG, "ACTION_START_TUNNEL was called ");
					BlkLogUtil.w(TAG, "***** Tunnel open ****!");
					BlkLogUtil.d("TunnelTest", "    ***** Tunnel open ****!");
				}
				
			} else if (ACTION_RESTART_NET_SERVICE.equals(intent.getAction())) {
				BlkLogUtil.i(TAG, "Login Connecting ACTION_RESTART_NET_SERVICE handling intent:" + System.currentTimeMillis());
				tryLoadIp(intent);
				
				// These statuses are posted before the network check, so listeners see CONNECTING
				// even when there is no network and no reopen follows.
				RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_HAND_SHAKE_FAILED);
				RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_APP_STATUS, BlkBusData.BlkAppStatus.CONNECTING);
			if( ! NetworkUtil.isConnected(this)) {
					BlkLogUtil.w(TAG, "no data network, ignore start service command");
			} else {
					Tunnel.getInstance().resetRetry();
					Tunnel.getInstance().reOpen("Get ACTION_RESTART_NET_SERVICE");
					BlkLogUtil.w(TAG, "Socket reopen !" );
				}
			} else if (ACTION_STOP_TUNNEL.equals(intent.getAction()) || ACTION_STOP_NET_SERVICE.equals(intent.getAction())) {
				    Tunnel.getInstance().close("Get ACTION_STOP_TUNNEL", true);
					RemoteBus.getInstance().post(BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS, BlkBusData.BlkTunnelStatus.TUNNEL_CLOSE);
			} else if (ACTION_STOP_TUNNEL_TRY.equals(intent.getAction())) {
				    // Reopens the tunnel without resetting retry state, unlike the restart branch.
				    Tunnel.getInstance().reOpen("external");
			} else if (ACTION_KILL_SERVICE.equals(intent.getAction())) {
				// stopSelf leads to onDestroy, which kills the process. The kill one second later
				// also ends the process when the service is not destroyed, for example while it is
				// still bound.
				stopSelf();
				BlkLogUtil.d(TAG, "kill Networkservice ");
			    handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 1000);
			} 
			
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
	    // Clients that bind get RemoteBus's binder.
	    return RemoteBus.getInstance().getBinder();
	}
	@Override
	public boolean onUnbind(Intent intent) {
		BlkLogUtil.i(TAG, "************************");
		BlkLogUtil.i(TAG, "Unbind");
		BlkLogUtil.i(TAG, "************************");
		return super.onUnbind(intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		BlkLogUtil.i(TAG, "************************");
		BlkLogUtil.i(TAG, "onDestroy");
		BlkLogUtil.i(TAG, "************************");
		// Ends the whole process, so every path that destroys the service also drops the tunnel
		// and all in-memory state here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Builds the same restart intent as restartNetworkService, but skips the stop step and the
	 * LOGIN_CONNECTTING notification.
	 */
	private class NoActionTask implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setAction(NetworkService.ACTION_RESTART_NET_SERVICE);
			User user = AccountUtil.getInstance().getNowUser();
            if(user != null) {
                String url = user.getConfigString();
                if(!TextUtils.isEmpty(url)) {
                    intent.putExtra(KEY_URL, url);
                }
            }
			intent.setClass(BlinkApplication.context, NetworkService.class);
			try {
				BlinkApplication.context.startService(intent);
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

}
