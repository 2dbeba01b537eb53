/*
 * Drives the live-room page: it loads the room, connects to the IM group and passes chat, like,
 * audience and live-state events on to registered ChatMessageListeners. initBlink configures the
 * IM client from the room's portal list. loginBlink sends a login, at most four per init, each
 * guarded by a 10 s LoginTimeoutTask. LOGIN_SUCCESS leads to joinBlinkChat, and a successful join
 * ack leads to fetchGroupInfo. All IM events, together with the heartbeat, like-flush, timeout and
 * live-start tasks, run on the one main-looper blinkHandler, so clearing it cancels them together.
 * The listener list and the like queue each have their own lock.
 */
package com.baidu.cyvoto.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.blink.BlinkControler;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.entity.BlkInitInfo;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomCtrl extends
		DefaultPageCtrl<LiveRoomModel, LiveRoomPageView> implements
		AccountListener {

	static final String TAG = LiveRoomCtrl.class.getSimpleName();

	/**
	 * Guards chatListeners. Every notify method holds it while iterating, and applyZanFeedback
	 * also holds it while it updates the feedback total.
	 */
	private final Object listenerLock = new Object();
	private List<ChatMessageListener> chatListeners = new ArrayList<ChatMessageListener>();

	public interface ChatMessageListener {
		void onLiveStart();

		void onLiveEnd();

		void onChatMessage(LiveChatMessage msg);

		void onUserCountChanged(int count);

		void onFeedbackChanged(int fb);
	}

	/**
	 * Likes tapped since the last flush, waiting for ZanFlushTask to send them as one group
	 * message. The queue is guarded by pendingLock, which ZanFlushTask also takes.
	 */
	List<LiveChatMessage> pendingZanMessages = new ArrayList<LiveChatMessage>();
	final Object pendingLock = new Object();
	/**
	 * 表明登录状态改变
	 * */
	public boolean needLoginRefresh = false;
	/**
	 * Last known login state, set in onCreate, so onAccountChanged can spot a change from logged
	 * out to logged in.
	 */
	private boolean loggedIn = false;

	/**
	 * Login attempts since the last initBlink. loginBlink sends only while this is at most 3,
	 * which allows four attempts per init.
	 */
	private int loginRetryCount = 0;

	/**
	 * Created in onViewCreated and registered as a chat listener, then unregistered and destroyed
	 * in onDestroy.
	 */
	private LiveFeedback.Helper feedbackHelper;

	public LiveRoomCtrl() {
		super();
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}

	/**
	 * Builds one live_im_action statistics event for the given stage. The two try blocks are
	 * separate, so a failure while reading the IM data, such as a null userEnterData or an empty
	 * portal array, leaves loginInfo partly filled but still sends fail_reason, member_count and
	 * msg_id. msgId goes through String.valueOf, so a Long 42 becomes "42", the int 0 used by
	 * status events becomes "0" and null becomes "null".
	 */
	final void reportImAction(final String stage, final Object msgId,
			final String failReason) {
		JSONObject loginInfo = new JSONObject();
		try {
			loginInfo.put("pid", getModel().userEnterData.im.pid);
			loginInfo.put("npid", getModel().userEnterData.im.npid);
			loginInfo.put("eid", getModel().userEnterData.im.eid);
			loginInfo.put("portal", getModel().userEnterData.im.portal[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject ext = new JSONObject();
		try {
			ext.put("login_info", loginInfo.toString());
			ext.put("fail_reason", failReason);
			ext.put("member_count", getModel().userCount);
			ext.put("msg_id", String.valueOf(msgId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, Object> additional = new HashMap<String, Object>();
		additional.put("ComExtraParams", ext.toString());
		additional.put("nmlog_level", "4");

		BNApplication.getInstance().statisticsService()
				.onEventNALog("live_im_action", stage, null, additional);
	}

	/**
	 * Sends one live_vod_action event with the flag as "1" or "0" and the numbers as decimal
	 * strings. For example, (true, 3, 1500) gives success "1", buffering_times "3" and wait_time
	 * "1500".
	 */
	public void onEventVodNALog(boolean succ, int buffering, long waitTime) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("success", succ ? "1" : "0");
			ext.put("buffering_times", String.valueOf(buffering));
			ext.put("wait_time", String.valueOf(waitTime));
			ext.put("roomid", getModel().roomId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, Object> additional = new HashMap<String, Object>();
		additional.put("ComExtraParams", ext.toString());
		additional.put("nmlog_level", "4");

		BNApplication.getInstance().statisticsService()
				.onEventNALog("live_vod_action", "0", null, additional);
	}

	/**
	 * Shared heartbeat Runnable. sendPeriodicFeedback posts this same instance again each second,
	 * and clearing blinkHandler stops the loop.
	 */
	final private Runnable heartbeatTask = new FeedbackTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {

			ActionBar actionBar = ((ActionBarActivity) getActivity())
					.getSupportActionBar();

			if (actionBar != null) {
				actionBar.hide();
			}
			setTitle(R.string.live_title);
		}
		// The login state is read before the listener is added, so the first onAccountChanged
		// compares against the real starting value.
		loggedIn = BNApplication.getInstance().accountService().isLogin();

		BNApplication.getInstance().accountService().addListener(this);
		// From here on IM events arrive on blinkHandler until onDestroy removes it.
		BlkUIEvent.getInstance().register(BNApplication.getInstance(),
				blinkHandler);

		LiveRoomCtrlHolder.getInstance().setCtrl(this);
	}

	@Override
	public void onAccountChanged(AccountService account) {
		// Only a change from logged out to logged in requests a refresh, and onResume acts on that
		// flag. Logging out, or a repeated logged-in callback, leaves the flag as it is.
		if (!loggedIn && account.isLogin()) {
			needLoginRefresh = true;
		}
		loggedIn = account.isLogin();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// startLoad comes after the helper exists, since onDataChanged calls feedbackHelper once
		// the user-enter result arrives.
		feedbackHelper = new LiveFeedback.Helper(this, getPageView().getLandscapeLayer());
		registerChatMessageUpdateListener(feedbackHelper);
		getModelCtrl().startLoad();
	}

	// while the room is live, add one local feedback every second
	final void sendPeriodicFeedback() {
		if (getModel().userEnterData.roomStatus == 2) {
			LiveChatMessage msg = new LiveChatMessage();
			// One like per tick: applyZanFeedback adds num to the total, so 120 becomes 121.
			msg.adata.num = 1;
			applyZanFeedback(msg);
		}
		// Posts again whatever the room status, so the tick keeps running through states that are
		// not live and stops only when blinkHandler's callbacks are cleared.
		blinkHandler.postDelayed(heartbeatTask, 1000);
	}

	@Override
	public void onDataChanged(PageModel.ModelChangeEvent event) {
		if (event instanceof LiveRoomModel.LiveUserEnterEvent) {
			// On a successful user-enter load, the helper gets the picture and room status, the
			// heartbeat starts 1 s later and the action bar is hidden. On failure the bar is shown
			// again.
			if (((LiveRoomModel.LiveUserEnterEvent) event).result) {
				feedbackHelper
						.setFeedbackPic(getModel().userEnterData.feedbackPic);
				feedbackHelper.setRoomStatus(getModel().userEnterData.roomStatus);

				// Each successful user-enter event posts a heartbeat. After endBlinkSession has
				// cleared the handler, this is how a reload starts the loop again.
				blinkHandler.postDelayed(heartbeatTask, 1000);

				if (getActivity() != null) {
					ActionBar actionBar = ((ActionBarActivity) getActivity())
							.getSupportActionBar();
					if (actionBar != null) {
						actionBar.hide();
					}
				}
			} else {
				if (getActivity() != null) {
					ActionBar actionBar = ((ActionBarActivity) getActivity())
							.getSupportActionBar();
					if (actionBar != null) {
						actionBar.show();
					}
				}
			}
		}
		super.onDataChanged(event);
	}

	/**
	 * Ends the IM session and sets isBlinkQuited, so the next onResume retries the room load.
	 */
	public void quitBlink() {
		endBlinkSession();
		isBlinkQuited = true;
	}

	/**
	 * Leaves the group before logging out, so the leave command goes out while still logged in. It
	 * then drops every pending task and message on blinkHandler (heartbeat, login timeout, like
	 * flush, delayed live start) and discards queued likes, which were already counted locally.
	 */
	private void endBlinkSession() {
		leaveBlinkChat();
		BlinkControler.getInstance().logout();
		blinkHandler.removeCallbacksAndMessages(null);
		synchronized (pendingLock) {
			pendingZanMessages.clear();
		}
	}

	/**
	 * Uses the first portal entry of the form host:port with a numeric port to initialize the IM
	 * client. For example, ["x", "h:bad", "h:80"] skips "x" because it has no colon, rejects
	 * "h:bad" because its port parses to -1, and uses h and 80. Nothing happens when
	 * userEnterData, im or the portal list is missing or empty, or when no entry qualifies.
	 */
	public  void initBlink() {
		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {

			String[] portal = getModel().userEnterData.im.portal;
			if (portal == null || portal.length == 0) {
				return;
			}

			String ip = null;
			int port = -1;
			for (int i = 0; i < portal.length; ++i) {
				if (portal[i] != null) {
					int pos = portal[i].indexOf(":");
					if (pos >= 0) {
						ip = portal[i].substring(0, pos);
						port = ValueUtil.string2Integer(
								portal[i].substring(pos + 1), -1);
						// Once a colon is found, substring never returns null, so in practice the
						// port alone decides whether the loop stops.
						if (ip != null && port != -1) {
							break;
						}
					}
				}
			}

			Log.i(LiveRoomCtrl.TAG, "initBlink ip=" + ip + ", port=" + port);

			if (ip != null && port != -1) {
				// A fresh init resets the attempt count, so loginBlink can again make four
				// attempts.
				loginRetryCount = 0;
				BlkInitInfo initInfo = BlkInitInfo.getDefault(ip, port);
				initInfo.setReqTmo(20000);
				initInfo.setReTryCount(2);
				BlinkControler.getInstance().init(initInfo);
			}
		}
	}

	/**
	 * A single instance, so loginBlink and joinBlinkChat can remove the pending timeout by
	 * reference.
	 */
	final private Runnable loginTimeoutTask = new LoginTimeoutTask(this);

	/**
	 * 登录失败后会尝试多次
	 * */
	public boolean loginBlink() {
		// Returns true only when a login request was sent. It returns false when userEnterData or
		// im is missing, when npid or token is empty, or when the attempts are used up. With
		// loginRetryCount starting at 0, calls send at counts 0, 1, 2 and 3, and the fifth call
		// returns false. The reserved JSON carries the OS name, the OS release and the user type.
		boolean rc = false;
		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {

			LiveUserEnterBean.LiveUserEnterIm im = getModel().userEnterData.im;

			if (TextUtils.isEmpty(im.npid) || TextUtils.isEmpty(im.token)) {
				return false;
			}

			JSONObject reserved = new JSONObject();
			try {
				reserved.put("system", "android");
				reserved.put("sysVer", android.os.Build.VERSION.RELEASE);
				reserved.put("type", String.valueOf(im.utype));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (loginRetryCount <= 3) {
				loginRetryCount++;
				Log.i(LiveRoomCtrl.TAG, "loginBlink reserved="
						+ reserved.toString());
				BlinkControler.getInstance().login(im.npid, im.token, 0, im.eid,
						7, reserved.toString());

				// Removing first keeps only one timeout pending, so each attempt gets a fresh 10 s
				// window that joinBlinkChat cancels on LOGIN_SUCCESS.
				blinkHandler.removeCallbacks(loginTimeoutTask);
				blinkHandler.postDelayed(loginTimeoutTask, 10000);

				rc = true;
			}
		}

		return rc;
	}

	/**
	 * The login has succeeded, so the timeout is dropped first. It then sends a join (action 2)
	 * for group imId, with the user's name, avatar and npid as adata. BlinkHandler handles the ack
	 * under GRP_CMD_CALLBACK.
	 */
	final void joinBlinkChat() {
		blinkHandler.removeCallbacks(loginTimeoutTask);

		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {

			LiveUserEnterBean.LiveUserEnterIm im = getModel().userEnterData.im;

			LiveChatMessage message = new LiveChatMessage();
			message.adata.nickName = im.name;
			message.adata.head = im.image;
			message.adata.type = 0;
			message.adata.authId = im.npid;
			message.adata.nuid = im.npid;

			String adata = message.toAdataJson();

			Log.i(LiveRoomCtrl.TAG, "enterBlinkChat gid=" + im.imId
					+ ", adata=" + adata);

			BlinkControler.getInstance().grpChanegeStatCmd(2, im.imId, adata,
					null);
		}
	}

	/**
	 * Counterpart of joinBlinkChat: it sends action 3 with the same adata and does not touch the
	 * login timeout.
	 */
	private void leaveBlinkChat() {
		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {

			LiveUserEnterBean.LiveUserEnterIm im = getModel().userEnterData.im;

			LiveChatMessage message = new LiveChatMessage();
			message.adata.nickName = im.name;
			message.adata.head = im.image;
			message.adata.type = 0;
			message.adata.authId = im.npid;
			message.adata.nuid = im.npid;

			String adata = message.toAdataJson();

			Log.i(LiveRoomCtrl.TAG, "leaveBlinkChat gid=" + im.imId
					+ ", adata=" + adata);

			BlinkControler.getInstance().grpChanegeStatCmd(3, im.imId, adata,
					null);
		}
	}

	/**
	 * Shows the line to listeners before sending, so it appears at once whatever the send result.
	 * A failed send only reaches the log, through GRP_SENDMSG_CALLBACK.
	 */
	public void sendBlinkMessage(String msg) {
		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {
			LiveUserEnterBean.LiveUserEnterIm im = getModel().userEnterData.im;

			LiveChatMessage message = new LiveChatMessage();
			message.content = msg;
			message.type = 1;
			message.adata.nickName = im.name;
			message.adata.head = im.image;
			message.adata.type = 0;
			message.adata.role = 0;
			message.adata.authId = im.pid;
			message.adata.nuid = im.npid;

			// notify ui
			notifyChatMessage(message);

			Log.i(LiveRoomCtrl.TAG, "sendBlinkMsg msg=" + msg + ", adata="
					+ message.toAdataJson());

			// send msg
			BlkGrpMsg blkGrpMsg = new BlkGrpMsg(im.imId, msg);
			BlinkControler.getInstance().grpSendMsg(blkGrpMsg, im.imId,
					message.toAdataJson());
		}
	}

	/**
	 * Counts the like locally at once, then queues it for a batched send. For example, three taps
	 * within a second raise the feedback by 3 straight away and go out as one group message with
	 * num 3 after 1 s.
	 */
	public void sendBlinkZan() {
		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {

			LiveUserEnterBean.LiveUserEnterIm im = getModel().userEnterData.im;

			LiveChatMessage message = new LiveChatMessage();
			message.type = 1;
			message.imId = im.imId;
			message.adata.nickName = im.name;
			message.adata.head = im.image;
			message.adata.type = 1;
			message.adata.num = 1;
			message.adata.role = 0;
			message.adata.authId = im.pid;
			message.adata.nuid = im.npid;

			applyZanFeedback(message);

			synchronized (pendingLock) {
				pendingZanMessages.add(message);
				// A size of 1 means the queue was empty, so no flush is pending yet; later taps
				// join the batch that is already scheduled.
				if (pendingZanMessages.size() == 1) {
					blinkHandler.postDelayed(zanFlushTask, 1000);
				}
			}
		}
	}

	private final Runnable zanFlushTask = new ZanFlushTask(this);

	/**
	 * Set by quitBlink, and onResume then retries the room load.
	 */
	public boolean isBlinkQuited = false;

	/**
	 * Created on the main looper when the controller is built, so every IM event and every task
	 * posted here runs on the UI thread, and one removeCallbacksAndMessages(null) cancels them
	 * all.
	 */
	Handler blinkHandler = new BlinkHandler(this, Looper.getMainLooper());

	/**
	 * Asks the server for group details. The reply arrives as GRP_GET_GRPINFO_CALLBACK and sets
	 * userCount.
	 */
	final void fetchGroupInfo() {
		if (getModel().userEnterData != null
				&& getModel().userEnterData.im != null) {

			BlinkControler.getInstance().grpGetGrpInfo(
					getModel().userEnterData.im.imId);
		}
	}

	@Override
	public void onResume() {
		if (getActivity() != null) {
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// After the account has become logged in, the old IM session is torn down before the room
		// is reloaded.
		if (needLoginRefresh) {
			endBlinkSession();
			((LiveRoomModel.LiveRoomController) getModelCtrl()).retry();
		}
		// The room is also reloaded when quitBlink ended the session.
		if (isBlinkQuited) {
			((LiveRoomModel.LiveRoomController) getModelCtrl()).retry();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Leaves and logs out as endBlinkSession does, then stops receiving IM events and clears
		// the handler. It also detaches the feedback helper and the account listener and clears
		// the holder set in onCreate.
		leaveBlinkChat();
		BlinkControler.getInstance().logout();
		BlkUIEvent.getInstance().remove(blinkHandler);
		blinkHandler.removeCallbacksAndMessages(null);
		removeChatMessageUpdateListener(feedbackHelper);
		feedbackHelper.destroy();
		BNApplication.getInstance().accountService().removeListener(this);
		LiveRoomCtrlHolder.getInstance().setCtrl(null);
		super.onDestroy();
	}

	@Override
	protected DefaultPageModelCtrl<LiveRoomModel> createModelCtrl(Uri data) {
		return new LiveRoomModel.LiveRoomController(data);
	}

	@Override
	protected DefaultPageModelCtrl<LiveRoomModel> createModelCtrl(
			LiveRoomModel model) {
		return new LiveRoomModel.LiveRoomController(model);
	}

	@Override
	protected LiveRoomPageView createPageView() {
		return new LiveRoomPageView(this, getModel());
	}

	@Override
	public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
		if (type == TipsViewContainer.TipViewType.NET_ERROR) {
			((LiveRoomModel.LiveRoomController) getModelCtrl()).retry();
		}
	}

	@Override
	protected String getPageName() {
		return "LiveRoom";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape shows the landscape layer and refreshes the helper with the latest user-enter
		// data, and portrait swaps the layers back. Any other orientation changes nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getPageView().getLandscapeLayer().setLayerVisibility(View.VISIBLE);
			getPageView().setPortraitLayerVisibility(View.GONE);
			feedbackHelper.setUserEnterData(getModel().userEnterData);
			feedbackHelper.refresh();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getPageView().getLandscapeLayer().setLayerVisibility(View.GONE);
			getPageView().setPortraitLayerVisibility(View.VISIBLE);
		}
	}

	public void refreshLiveStop() {
		if (feedbackHelper != null) {
			feedbackHelper.refreshLiveStop();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns true only for a back-key press while landscape is requested, after the helper
		// has been asked to leave landscape. Every other event returns false, so default handling
		// goes on.
		if (event == null) {
			return false;
		}

		// 接管返回键，处理退出横屏模式
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& getActivity() != null) {

			if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				feedbackHelper.exitLandscape();
				return true;
			}
		}

		return false;
	}

	/**
	 * 展示悬浮窗
	 * 
	 * @param show
	 */
	public void showPlayFloatView(boolean show) {
		getPageView().showPlayFloatView(show);
	}

	/**
	 * Uses the same landscape test as dispatchKeyEvent. In any other requested orientation the
	 * page goes back.
	 */
	public void gotoBack() {
		if (getActivity() == null) {
			return;
		}
		if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			feedbackHelper.exitLandscape();
		} else {
			back();
		}
	}

	/**
	 * Opens a VIEW intent for any non-empty string that contains the app's scheme anywhere, and
	 * returns whether it did.
	 */
	public boolean gotoScheme(String scheme) {
		if (!TextUtils.isEmpty(scheme) && scheme.contains("cyvoto://")) {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(scheme));
			startActivity(intent);
			return true;
		}
		return false;
	}

	public void gotoRemind() {
		((LiveRoomModel.LiveRoomController) getModelCtrl()).toggleSubscribe();
	}

	public void gotoGetGiftCard(LiveUserEnterBean.LiveUserEnterTicket userEnterTicket) {
		((LiveRoomModel.LiveRoomController) getModelCtrl()).fetchGiftCard(userEnterTicket);
	}

	/**
	 * Listener callbacks run in registration order while listenerLock is held.
	 */
	final void notifyLiveStart() {
		synchronized (listenerLock) {
			for (ChatMessageListener listener : chatListeners) {
				listener.onLiveStart();
			}
		}
	}

	final void notifyLiveEnd() {
		synchronized (listenerLock) {
			for (ChatMessageListener listener : chatListeners) {
				listener.onLiveEnd();
			}
		}
	}

	final void notifyUserCountChanged() {
		synchronized (listenerLock) {
			for (ChatMessageListener listener : chatListeners) {
				// Each listener gets the current model count, not the change.
				listener.onUserCountChanged(getModel().userCount);
			}
		}
	}

	final void notifyChatMessage(LiveChatMessage msg) {
		synchronized (listenerLock) {
			for (ChatMessageListener listener : chatListeners) {
				listener.onChatMessage(msg);
			}
		}
	}

	/**
	 * Adds the message's num to the model's feedback total and passes the new total to each
	 * listener. For example, a total of 40 plus a batch of 3 sends 43. Nothing changes when
	 * userEnterData is null.
	 */
	final void applyZanFeedback(LiveChatMessage msg) {
		synchronized (listenerLock) {
			if (getModel().userEnterData != null) {
				getModel().userEnterData.feedback += msg.adata.num;
				for (ChatMessageListener listener : chatListeners) {
					listener.onFeedbackChanged(getModel().userEnterData.feedback);
				}
			}
		}
	}

	public void registerChatMessageUpdateListener(ChatMessageListener listener) {
		synchronized (listenerLock) {
			// Duplicates are ignored, so a listener is called once per event.
			if (!chatListeners.contains(listener)) {
				chatListeners.add(listener);
			}
		}
	}

	/**
	 * Removing a listener that is not registered does nothing.
	 */
	public void removeChatMessageUpdateListener(ChatMessageListener listener) {
		synchronized (listenerLock) {
			if (chatListeners.contains(listener)) {
				chatListeners.remove(listener);
			}
		}
	}
}
