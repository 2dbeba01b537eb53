/*
 * Runs a customer-service chat screen. It builds a ChatSession from the launching intent, shows
 * messages stored in the local database, and then connects: requestSession sends a MapiRequest,
 * and the EnterRequest, WelcomeRequest and InitRequest replies all arrive in onRequestComplete,
 * where each success starts the next step. After InitResult it starts a long-poll loop of
 * PickRequests; handlePickMessage applies each polled command to the adapter, session and Prefs,
 * then polls again with the new ack. The flags pickInProgress, requestCompleted and exiting,
 * together with commuteState, decide whether polling may go on. Timeouts, retries and delayed
 * checks are Runnables on one Handler, and cleanupPick cancels them together, while EventNotifier
 * events reaching update carry connectivity changes, image-send progress, history-load requests
 * and a close signal.
 */
package com.baidu.rigel.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.request.EnterRequest;
import com.baidu.rigel.bridgeclient.request.EnterResult;
import com.baidu.rigel.bridgeclient.request.InitRequest;
import com.baidu.rigel.bridgeclient.request.InitResult;
import com.baidu.rigel.bridgeclient.request.MapiRequest;
import com.baidu.rigel.bridgeclient.request.MessageAckRequest;
import com.baidu.rigel.bridgeclient.request.PickMessage;
import com.baidu.rigel.bridgeclient.request.PickRequest;
import com.baidu.rigel.bridgeclient.request.PickResult;
import com.baidu.rigel.bridgeclient.request.RefreshRequest;
import com.baidu.rigel.bridgeclient.request.UserNameRequest;
import com.baidu.rigel.bridgeclient.request.WelcomeRequest;
import com.baidu.rigel.bridgeclient.request.WelcomeResult;
import com.baidu.rigel.bridgeclient.service.ChatService;
import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.CsUser;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.events.EventMessage;
import com.baidu.rigel.events.EventNotifier;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.RequestListener;
import com.baidu.rigel.http.RequestManager;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.invoker.ChatConstant;
import com.baidu.rigel.message.HistoryMessageLoader;
import com.baidu.rigel.message.MessageSender;
import com.baidu.rigel.message.AutoResendLogic;
import com.baidu.rigel.network.NetworkStateReceiver;
import com.baidu.rigel.util.AppStateMonitor;
import com.baidu.rigel.util.DensityUtils;
import com.baidu.rigel.util.SmileyParser;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.KeyboardUtils;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.PhotoUtils;
import com.baidu.rigel.util.Prefs;
import com.baidu.rigel.util.StatsManager;
import com.baidu.rigel.util.StorageUtils;
import com.baidu.rigel.widget.EmojiPanel;
import com.baidu.rigel.widget.PhoneDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends FragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RequestListener, Observer {
    /**
     * These view fields are package-private rather than private, so classes in this package that
     * are handed the activity, such as the listener and task helpers, can reach them.
     */
    TextView titleCorporation;
    FrameLayout voiceHintLayout;
    TextView voiceButton;
    Button sendButton;
    ImageView phraseIcon;
    EditText editText;
    VoiceFragment voiceHintFragment;
    /**
     * resetVoiceState sets this back to -1.
     */
    float voiceDownY = -1;
    /**
     * Holds no task in the code shown here; the field starts null.
     */
    Runnable pendingRunnable = null;
    EmojiPanel emojiPanel;
    ProgressBar historyLoading;
    ListView chatListView;
    ChatListViewAdapter chatAdapter;
    View expressSelectLayout;

    private ProgressBar titleLoading;
    private ImageView phoneIcon;
    private Button reconnectButton;
    private LinearLayout keyboardLayout;
    private LinearLayout voiceLayout;
    private LinearLayout tipLayout;

    private CheckBox modeCheckBox;

    private ImageView extraIcon;
    private LinearLayout emotionOption, photosOption, shotOption;
    private ImageView editFrontIcon;
    private TextView leaveMessageText;

    private TextView emptyHistoryText;

    /**
     * Opened once in onCreate and used later by ensureVoiceHint and resetVoiceState to place and
     * hide the voice hint fragment.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Holds the last connectivity code passed to handleHistoryState (100 or 101) and starts at
     * 101.
     */
    private int connectStatus = 101;

    private static final String TAG = "ChatActivity";

    PowerManager.WakeLock wakeLock;
    /**
     * Set true only when an InitResult arrives and cleared by cleanupPick. A code-101 event
     * restarts polling only while it is true, so polling never resumes before the session has been
     * initialised.
     */
    private AtomicBoolean requestCompleted = new AtomicBoolean(false);
    /**
     * True while a PickRequest is outstanding. startPick sets it; handlePickMessage,
     * scheduleRetry, handleHistoryState(100) and cleanupPick clear it, and startPick refuses to
     * run while it is set.
     */
    public AtomicBoolean pickInProgress = new AtomicBoolean(false);
    /**
     * Set by exitChat and cleared in onCreate. While set, startPick refuses to poll,
     * handlePickMessage drops results and schedulePickTimeout arms nothing.
     */
    public AtomicBoolean exiting = new AtomicBoolean(false);

    /** 会话 */
    public ChatSession chatSession;
    /** 客服信息 */
    HashMap csUsers = new HashMap();

    /**
     * Changed only through setCommuteState, so the title bar always follows it. startPick refuses
     * to poll in states 6 and 8, and scheduleRetry turns states 8 and 9 into a reconnect button or
     * a delayed check.
     */
    private int commuteState = 0;
    /**
     * Counts failed responses in onRequestComplete. The first three failures schedule checks at
     * growing delays; later ones show the reconnect button.
     */
    private int retryCount = 0;
    /**
     * Ensures the welcome message for chatType 1 is added on the first taskbeginnotify only.
     */
    private boolean firstPick = true;
    /**
     * Ensures the not-logged-in tip appears at most once for the life of this activity.
     */
    private boolean unloginTipShown = false;
    /**
     * True between onStop and onResume. An event with code 4000 finishes the activity only while
     * this is set.
     */
    private boolean inBackground = false;

    /**
     * The outstanding poll and its listener, together with the three delayed Runnables below, are
     * all cancelled and set to null by cleanupPick.
     */
    private PickRequest pickRequest;
    private Runnable pickTimeoutTask;
    private PickResponseListener pickObserver;
    private RefreshRequest sessionTask;
    private Runnable retryTask;// 设置重试机制

    private Runnable delayedTask;

    private NetworkStateReceiver connectivityReceiver;

    private HistoryMessageLoader syncTask;
    /**
     * The ack from the latest pick result; handleHistoryState passes it to scheduleRetry when
     * connectivity returns.
     */
    private String ackValue;

    /**
     * Created with the activity, so every posted task and retry runs on the main thread. onDestroy
     * removes all of its callbacks.
     */
    Handler handler = new Handler();
    
    // 根据客服 id 取客服昵称
    private String resolveMessageText(String messageText) {
        // Returns a display name for a customer-service sub id, and "" when the id is empty. If
        // csUsers holds a CsUser for the id with a non-empty subname, that name also becomes the
        // session's customer-service nickname. Otherwise a UserNameRequest is sent to
        // NicknameRequestListener and "" is returned at once, so the current message gets no name
        // from this call.
        String newTxt = "";
        if (TextUtils.isEmpty(messageText)) {
            return newTxt;
        }
        CsUser user = csUsers == null ? null : (CsUser) csUsers.get(messageText);
        if (user != null) {
            newTxt = user.resolveSubname(chatSession);
            if (!TextUtils.isEmpty(newTxt)) {
                chatSession.customerService.setNickname(newTxt);
                return newTxt;
            }
        }
        UserNameRequest request = new UserNameRequest(chatSession, messageText);
        request.execute(new NicknameRequestListener(this, messageText), TAG);
        
        return "";
    }

    void setCommuteState(int state) {
        // Every state change passes through here so the title-bar widgets are updated at the same
        // moment.
        commuteState = state;
        updateCommuteView();
    }

    // 拍照或相册选图返回
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed camera and gallery results are ignored.
        if (resultCode == RESULT_OK) {
            // Codes 11 and 12 match takePhoto and pickPhoto in onClick. The camera path is read
            // from PhotoUtils.baseDir, not from the intent.
            if (requestCode == 11) {
                sendImage(PhotoUtils.baseDir);
                // 发送照片给客服的统计 拍照发送
                StatsManager.getInstance().trackCameraSend();
            } else if (requestCode == 12) {
                // The gallery result carries the chosen picture's content Uri, which PhotoUtils
                // turns into a file path; a missing Uri only shows a toast.
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(this, "打开相册失败", Toast.LENGTH_LONG).show();
                } else {
                    sendImage(PhotoUtils.getPathFromUri(this, data.getData()));
                    // 发送照片给客服的统计 相册发送
                    StatsManager.getInstance().trackAlbumSend();
                }
            }
        }
    }

    //加载历史记录
    private void loadHistory(long startTime) {
        // Reads older rows from the database. The timestamp given as startTime is the boundary for
        // the older messages.
        ArrayList messages = DbManager.getInstance().loadOlderMessages(chatSession,
                startTime);
        if (messages.size() > 0) {
            int fromTop = chatListView.getSelectedItemPosition();
            // A page of exactly 20 rows keeps the header spinner visible so that another page can
            // be requested. A shorter page posts HideViewTask after 1 s.
            if (messages.size() == 20) {
                historyLoading.setVisibility(View.VISIBLE);
            } else {
                scheduleHistoryLoad();
            }
            int insertLine = chatAdapter.insertHistoryMessages(messages);
            int historyLoadTop = DensityUtils.dpToPx(23, this);
            // Keeps the rows the user was looking at in place after the insert. For example, with
            // nothing selected getSelectedItemPosition returns -1, so if insertLine is 20 the list
            // moves to position 21, placed 23 dp below the top, which leaves room for the loading
            // header.
            fromTop += insertLine + 2;
            chatListView.setSelectionFromTop(fromTop, historyLoadTop);
        } else {
            historyLoading.setVisibility(View.GONE);
        }
    }

    // 管理抓取请求的获取到的消息
    void handlePickMessage(PickResult result) {
        // The flag is cleared first because this method ends by calling startPick, which would
        // refuse while a pick is still marked in progress.
        pickInProgress.set(false);
        // A null result, or one that arrives during exit, stops polling and shows the reconnect
        // state instead of polling again.
        if (result == null || exiting.get()) {
            setCommuteState(9);
            cleanupPick();
            return;
        }
        String resultCode = result.result;
        Logger.info(TAG, "handlePickMessage " + pickInProgress.get() + " result:" + resultCode);

        // On both "error" and "kicked" the poll loop is torn down and DelayedCheckTask is posted
        // after 2.5 s. Only "error" is also reported as a reconnect.
        if ("error".equals(resultCode)) { // 抓取错误
            cleanupPick();
            setCommuteState(9);
            scheduleCheck(2500);
            StatsManager.getInstance().trackReconnect(chatSession);// 异常监控
            return;
        }
        if ("kicked".equals(resultCode)) {
            setCommuteState(9);
            cleanupPick();
            scheduleCheck(2500);
            return;
        }

        PickMessage[] pickMessages = result.messages;
        // A result without a message array polls again right away, using the ack last saved in
        // Prefs under siteId + "ack".
        if (pickMessages == null) {
            String lastAck = Prefs.getString(chatSession.site.getSiteId() + "ack", "");
            startPick(lastAck);
            return;
        }
        String ack = result.ack;
        // Saved before the loop so a connectivity-restored event can resume from this ack even if
        // the loop returns early.
        this.ackValue = ack;
        for (int i = 0; i < pickMessages.length; i++) {
            PickMessage message = pickMessages[i];
            // At the start of a conversation the database timestamps are updated and the adapter's
            // current messages are handed to MessageSender.
            if ("taskbeginnotify".equals(message.command)) { // 对话开始
                DbManager.getInstance().updateFsAndLs(chatSession);
                MessageSender.getInstance().attach(chatSession, chatAdapter);
                MessageSender.getInstance().cacheMessages(chatSession, chatAdapter.getMessages());
                if (chatSession.chatType == 1 && firstPick) {
                    ChatInformation.addWelcomeMessage(chatSession, chatAdapter);
                    firstPick = false;
                }

                if (chatSession.visitor.getAccountType() == 0) {
                    sendUnloginTip(); // 未登录提示
                }
            } else if ("assigntaskacknotify".equals(message.command)) { // 排队通知
                // The toast shows only on a move from state 4 (set when InitResult has state 1) to
                // state 5.
                if (commuteState == 4) {
                    Toast.makeText(this, R.string.cs_online_beign_commucation, Toast.LENGTH_SHORT)
                            .show();
                }
                setCommuteState(5);
            } else if ("message".equals(message.command)) {// 正常对话的消息
                String text = resolveMessageText(message.subId);
                ChatInformation.parseMessages(message, chatSession, chatAdapter, text);
                // Each message is acked by its own server time, apart from the pick ack.
                sendAckMessage(String.valueOf(message.serverTime));
                MessageSender.getInstance().cacheMessages(chatSession, chatAdapter.getMessages());
            } else if ("kicknotify".equals(message.command)) { // 踢退通知
                // Each kick ack is handled once. A new ack clears the saved poll time and ack,
                // cancels the poll timeout, posts a check after 1 s, stores the ack and returns
                // without polling. If the same ack arrives again, it matches the stored value, so
                // the loop goes on and polling continues.
                String lastKickAck = Prefs.getString(chatSession.site.getSiteId() + "_kicknotify_ack", "");
                Logger.info(TAG, "kicknotify ack->" + ack + " " + lastKickAck + " "
                        + lastKickAck.equals(ack));
                if (TextUtils.isEmpty(lastKickAck) || !lastKickAck.equals(ack)) {
                    Prefs.remove(chatSession.site.getSiteId() + "last_pick");
                    Prefs.remove(chatSession.site.getSiteId()+"ack");
                    handler.removeCallbacks(pickTimeoutTask);
                    scheduleCheck(1000);
                    Prefs.putString(chatSession.site.getSiteId() + "_kicknotify_ack", ack);
                    return;
                }
            } else if ("scenemsgnotify".equals(message.command)) { // 场景结束消息
            } else if ("msgacknotify".equals(message.command)) { // 文本消息发送成功确认
                // Confirms a text message the visitor sent by updating its timestamp in the
                // adapter.
                chatAdapter.updateMessageTimestamp(message.rawMessage);
            } else if ("communicatetransfernotify".equals(message.command)) { // 转接客服
                // Only a transfer status of 1 switches the session to the new sub id and tid, adds
                // the transfer tip and starts the nickname lookup for the new agent.
                if (message.transferStatus == 1) { // 转人工成功
                    chatSession.customerService.setSubId(message.subId);
                    chatSession.customerService.setTid(message.tid);
                    sendTransferTip();
                    resolveMessageText(message.subId);
                }
            } else if ("offlinenotify".equals(message.command)) {
                // 客服离线通知
            } else if ("sendfilestatusnotify".equals(message.command)) { // 发送图片状态更新
                ChatInformation.loadHistory(message, chatAdapter, chatSession);
            } else if ("expoll".equals(message.command)) {
                // Message type 105 hands the raw payload to the loader created after InitResult.
                // Type 108 with status 0 on a chatType-1 session posts a check after 1 s and
                // returns without polling again.
                if ("105".equals(message.messageType)) {// 同步离线消息
                    syncTask.parseHistoryMessages(chatSession, message.rawMessage);
                } else if ("108".equals(message.messageType)) {// 查询机器人对话结束
                    try {
                        JSONObject json = new JSONObject(message.rawMessage);
                        if (json.optInt("status") == 0) {
                            if (chatSession.chatType == 1) {
                                scheduleCheck(1000);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // After the loop a null ack becomes "" so polling still continues; saveAckValue then skips
        // the empty value. For example, an ack of "abc" polls with "abc" and stores it under
        // siteId + "ack".
        if (ack == null)
            ack = "";
        startPick(ack);
        saveAckValue(ack);

    }

    private void startSession(ChatSession session) {
        // unreadCount also goes up before each poll, each ack and each send tap, and requestCsInfo
        // sends its value. State 3 has no branch in updateCommuteView, so the title bar stays as
        // it was.
        chatSession.unreadCount++;
        setCommuteState(3);
        InitRequest request = new InitRequest(session);
        request.execute(this, TAG);
    }

    void sendChatMessage(ChatInformation chatInformation) {
        emptyHook();
        // A display type of 16 is sent as voice using the local path of the voice item; every
        // other type goes through MessageSender.sendMessage.
        if (chatInformation.getDisplayMsgType() == 16) {
            MessageSender.getInstance().sendVoiceMessage(chatInformation, chatSession, chatAdapter,
                    chatInformation.getVoiceItem().localPath);
        } else {
            MessageSender.getInstance().sendMessage(chatInformation, chatSession, chatAdapter);
        }
    }

    final void scheduleRetry(String ack, long delayMillis) {
        // State 8 becomes state 6 with the reconnect button, and startPick refuses to run in state
        // 6. State 9 posts a delayed check after 1.5 s. Any other state posts PickRetryTask with
        // the ack, kept in retryTask so cleanupPick or handleHistoryState can cancel it.
        pickInProgress.set(false);
        if (commuteState == 8) {
            setCommuteState(6);
            showReconnect();
            return;
        } else if (commuteState == 9) {
            scheduleCheck(1500);
            return;
        }

        retryTask = new PickRetryTask(this, ack);
        handler.postDelayed(retryTask, delayMillis);
    }

    void loadHistoryPage(boolean isWebsiteUpdated) {
        List messages = chatAdapter.getMessages();
        // With fewer than 20 rows loaded, the spinner is hidden and the database is read only when
        // isWebsiteUpdated is true. Otherwise the next page is read from before the creation time
        // of the first row.
        if (messages == null || messages.size() < 20) {
            historyLoading.setVisibility(View.GONE);
            if (isWebsiteUpdated) {
                loadHistory(System.currentTimeMillis());
            }
        } else {
            ChatInformation chatInformation = chatAdapter.getFirstMessage();
            if (chatInformation == null && isWebsiteUpdated) {
                loadHistory(System.currentTimeMillis());
            } else {
                loadHistory(chatInformation.getMsgCtime());
            }
        }
    }

    private void scheduleCheck(long delayMillis) {
        // cleanupPick runs first, so any poll, timeout, retry or earlier check is cancelled and
        // both flags are cleared before the single new DelayedCheckTask is posted.
        cleanupPick();
        delayedTask = new DelayedCheckTask(this);
        handler.postDelayed(delayedTask, delayMillis);
    }

    private void handleHistoryState(int state) {
        // Code 100 stops the poll watchdog and retry. Code 101 restarts polling only when no pick
        // is running and InitResult has arrived: the 15 s timeout is re-armed and a retry with the
        // last ack runs after 1 s. Otherwise, in state 9, a check is posted after 1.5 s and a
        // reconnect is reported.
        connectStatus = state;
        if (state == 100) {
            pickInProgress.set(false);
            handler.removeCallbacks(pickTimeoutTask);
            handler.removeCallbacks(retryTask);
        } else if (state == 101) {
            Logger.info(TAG, "pick connectStatusChange " + System.currentTimeMillis());
            if (!pickInProgress.get() && requestCompleted.get()) {
                handler.removeCallbacks(retryTask);
                schedulePickTimeout();
                scheduleRetry(ackValue, 1000);
            } else if (commuteState == 9) {
                scheduleCheck(1500);
                StatsManager.getInstance().trackReconnect(chatSession);// 重连成功，会话继续统计
            }
        }
    }

    void startPick(String ack) {
        Logger.info(TAG, "pick-- " + this.exiting.get() + " " + this.pickInProgress.get()
                + Thread.currentThread());
        // Polling is refused with no session, during exit, while a pick is outstanding, or in
        // state 6 or 8. A refusal sets state 9 and runs cleanupPick, so a call made while a pick
        // is outstanding also cancels that pick.
        if (chatSession == null || this.exiting.get() || this.pickInProgress.get()
                || this.commuteState == 6
                || this.commuteState == 8) {
            Logger.info(TAG, "return pick ---" + this.pickInProgress.get());
            setCommuteState(9);
            cleanupPick();
            return;
        }
        // The time of this poll is stored under siteId + "last_pick"; exitChat and kicknotify
        // remove it.
        Prefs.putLong(chatSession.site.getSiteId() + "last_pick", System.currentTimeMillis());
        Logger.info(TAG, "pick " + ack + " " + System.currentTimeMillis());
        Logger.info(TAG, "checkPick lastPick" + System.currentTimeMillis());
        chatSession.unreadCount++;
        this.pickInProgress.set(true);
        this.pickRequest = new PickRequest(chatSession, ack);
        // The listener is kept in pickObserver so that cleanupPick can clear its activityRef and
        // drop it.
        PickResponseListener listener = new PickResponseListener(this, this, ack);
        this.pickObserver = listener;
        pickRequest.execute(this.pickObserver, TAG);
    }

    private void bindListeners() {
        // Called from initViews after the adapter exists, because the resend listener is attached
        // to the adapter.
        editText.addTextChangedListener(new ChatInputWatcher(this));
        editText.setOnFocusChangeListener(new InputFocusListener(this));
        chatAdapter.setResendListener(new MessageAddedListener(this));
        chatListView.setOnScrollListener(new ListScrollListener(this));
        chatListView.setOnTouchListener(new HidePanelOnTouchListener(this));
    }

    /**
     * State 0 branches on intentSource. SITE_LIST shows the leave-message link, THREE_PART opens the
     * leave-message page after 1 s, and others enter the chat.
     */
    void handleHistoryStateBackup(int state) {
        if (state == 0) {
            if (this.chatSession.intentSource == ChatConstant.INTENT_SOURCE_SITE_LIST) {
                leaveMessageText.setVisibility(View.VISIBLE);
                titleLoading.setVisibility(View.GONE);
            } else if (this.chatSession.intentSource == ChatConstant.INTENT_SOURCE_THREE_PART) {
                titleLoading.setVisibility(View.GONE);
                scheduleHistoryRetry();
            } else {
                enterChat();
            }
        } else {
            // Any state other than 0 enters the chat whatever the intent source is.
            enterChat();
        }
    }

    private void showEndTip(final long time) {
        // Adds the end-of-conversation tip as a type-8 line with the given time. State 11 then
        // shows editFrontIcon and hides the title spinner.
        ChatInformation chatInformation = ChatInformation.create(
                this.getString(R.string.end_commucate_tip), time, 8,
                chatSession);
        chatInformation.setSiteId(chatSession.site.getSiteId());
        chatInformation.setMsgCtime(time);
        chatAdapter.addMessageAndRefresh(chatInformation);
        setCommuteState(11);
    }

    private void saveAckValue(String ack) {
        // A null or empty ack is not stored, so the ack saved before it stays in Prefs.
        if (ack != null && !"".equals(ack)) {
            Prefs.putString(chatSession.site.getSiteId() + "ack", ack);
        }
    }

    private void bindEmojiListeners() {
        // Called only after showEmojiPanel has inflated the panel, because emojiPanel is null
        // before that.
        emojiPanel.setOnEmojiSelectedListener(new ItemSelectListener(this));
        emojiPanel.setOnClickDeleteEmojiListener(new BackspaceListener(this));
    }

    void sendAckMessage(String msgId) {
        // Sent without a listener, so nothing is done with the ack reply here.
        chatSession.unreadCount++;
        MessageAckRequest request = new MessageAckRequest(chatSession, msgId);
        request.execute(null, TAG);
    }

    private void updateCommuteView() {
        Logger.info(TAG, "updateCommuteView:" + commuteState);
        // States 1 and 2 show the spinner, 9 shows the reconnect button, 4 hides the spinner, 5
        // shows the phone icon when an auth token exists, and 11 shows editFrontIcon. States 0, 3,
        // 6, 7, 8 and 10 change nothing here.
        if (commuteState == 0) {
        } else if (commuteState == 1) {
            showConnecting();
        } else if (commuteState == 2) {
            showConnecting();
        } else if (commuteState == 9) {
            showReconnect();
        } else if (commuteState == 4) {
            titleLoading.setVisibility(View.GONE);
        } else if (commuteState == 5) {
            showPhoneIcon();
        } else if (commuteState == 7) {

        } else if (commuteState == 6) {

        } else if (commuteState == 11) {
            editFrontIcon.setVisibility(View.VISIBLE);
            editFrontIcon.requestFocus();
            titleLoading.setVisibility(View.GONE);
        }
    }

    /**
     * A missing file, or one that decodes to no picture, is dropped silently.
     */
    private void sendImage(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        emptyHook();
        Bitmap bitmap = BitmapUtils.loadBitmap(path);
        if (bitmap == null) {
            return;
        }
        // Focus moves back to the input box before the decoded bitmap and its path are handed to
        // MessageSender.
        editText.requestFocus();
        MessageSender.getInstance().sendImage(bitmap, path, chatSession, chatAdapter);
    }

    private void showConnecting() {
        // The title bar shows exactly one of three widgets: showConnecting shows the spinner,
        // showReconnect the reconnect button, and showPhoneIcon the phone icon.
        titleLoading.setVisibility(View.VISIBLE);
        reconnectButton.setVisibility(View.GONE);
        phoneIcon.setVisibility(View.GONE);
    }

    private void sendText(String text) {
        // Text made only of whitespace is dropped. onClick still clears the input box afterwards.
        if (text.trim().length() == 0) {
            return;
        }
        emptyHook();
        MessageSender.getInstance().sendText(text, chatSession, chatAdapter);
    }

    private void showPhoneIcon() {
        titleLoading.setVisibility(View.GONE);
        reconnectButton.setVisibility(View.GONE);
        // The phone icon shows only when the session has an auth token, because onClick needs the
        // token to dial or to open PhoneDialog.
        if (!TextUtils.isEmpty(chatSession.authToken)) {
            phoneIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showReconnect() {
        titleLoading.setVisibility(View.GONE);
        reconnectButton.setVisibility(View.VISIBLE);
        phoneIcon.setVisibility(View.GONE);
    }

    private void loadLocalHistory() {
        // Runs in onCreate before any network request, so stored messages appear at once and the
        // list scrolls to the newest one.
        historyLoading.setVisibility(View.GONE);

        ArrayList messages = DbManager.getInstance().loadRecentMessages(chatSession);
        chatAdapter.appendMessages(messages);
        chatAdapter.refreshAndScrollToBottom();
        // A first page of 20 rows leaves the header spinner visible so that older history can be
        // loaded.
        if (messages.size() == 20) {
            historyLoading.setVisibility(View.VISIBLE);
        } else {
            historyLoading.setVisibility(View.GONE);
        }
    }

    private void scheduleHistoryLoad() {
        // Hides the history loading view after 1 s through HideViewTask.
        handler.postDelayed(new HideViewTask(this), 1000);
    }

    final void requestSession() {
        // Called from onCreate and from the reconnect button; ChatConnectListener receives the
        // MapiRequest reply.
        showConnecting();
        new MapiRequest(chatSession).execute(new ChatConnectListener(this), TAG);
    }

    private void scheduleHistoryRetry() {
        // Opens the leave-message page after 1 s through LeaveMessageJumpTask.
        handler.postDelayed(new LeaveMessageJumpTask(this), 1000);
    }

    final void schedulePickTimeout() {
        // Only one poll watchdog is pending at a time: the old one is removed and a new
        // PickTimeoutRunnable fires after 15 s, unless the activity is exiting.
        handler.removeCallbacks(pickTimeoutTask);
        if (exiting.get()) {
            this.pickTimeoutTask = null;
        } else {
            this.pickTimeoutTask = new PickTimeoutRunnable(this);
            handler.postDelayed(pickTimeoutTask, 15000);
        }
    }

    private void enterChat() {
        // Hides editFrontIcon, which state 11 shows, then enters state 1. The EnterRequest reply
        // arrives in onRequestComplete.
        Logger.info(TAG, "enter.....");
        editFrontIcon.setVisibility(View.GONE);
        setCommuteState(1);
        EnterRequest request = new EnterRequest(chatSession, this);
        request.execute(this, TAG);
    }

    private void requestCsInfo() {
        // State 2 shows the spinner. The counter goes to WelcomeRequest as text; a count of 4, for
        // example, is sent as "4".
        setCommuteState(2);
        WelcomeRequest request = new WelcomeRequest(chatSession, "" + chatSession.unreadCount);
        request.execute(this, TAG);
    }

    private void exitChat() {
        // exiting is set before anything else, so poll callbacks arriving during the shutdown stop
        // instead of polling again. Session fields and the logout time are saved under keys that
        // start with the site id, the result is set, then polling is torn down and the activity
        // finishes.
        exiting.set(true);
        if (chatSession != null) {
            Prefs.remove(chatSession.site.getSiteId() + "last_pick");
            saveSessionPrefs();
            String lastLogoutTimeKey =  chatSession.site.getSiteId()+"_last_logout_time";
            Prefs.putLong( lastLogoutTimeKey, System.currentTimeMillis());
            Logger.info(TAG, "last_logout_time "+lastLogoutTimeKey+System.currentTimeMillis());
            setExitResult();
        }
        cleanupPick();
        
        StatsManager.getInstance().trackExit(chatSession);

        this.finish();
    }

    /**
     * Source SITE_LIST returns result code 101 with the site's last content, systime and id. Other
     * sources release ChatConfig instead.
     */
    private void setExitResult() {
        if (this.chatSession.intentSource == ChatConstant.INTENT_SOURCE_SITE_LIST) {
            Intent intent = new Intent();
            intent.putExtra("last_content", this.chatSession.site.getLastContent());
            intent.putExtra("systime", this.chatSession.site.getSystime());
            intent.putExtra("site_id", this.chatSession.site.getSiteId());
            this.setResult(101, intent);
            Logger.info(TAG, "Intent source site list");
        } else {
            ChatConfig.getInstance().release();
            Logger.info(TAG, "Intent source communicate");
        }
    }

    private void saveSessionPrefs() {
        // Every key starts with the site id; for a site id "s1" the keys are "s1bid", "s1from",
        // "s1sessionId" and so on.
        String siteId = this.chatSession.site.getSiteId();
        Prefs.putString(siteId + "bid", this.chatSession.site.getBid());
        Prefs.putString(siteId + "from", this.chatSession.from);
        Prefs.putString(siteId + "sessionId", this.chatSession.sessionId);
        Prefs.putString(siteId + "uid", this.chatSession.customerService.getUid());
        Prefs.putString(siteId + "subId", this.chatSession.customerService.getSubId());
        Prefs.putString(siteId + "tid", this.chatSession.customerService.getTid());
        Prefs.putString(siteId + "bridge_nickname", this.chatSession.customerService.getNickname());
    }

    final void cleanupPick() {
        // Removes the timeout, retry and check tasks, detaches the poll listener and cancels the
        // poll. It also cancels every request tagged with TAG, which includes the Enter, Welcome,
        // Init, ack and nickname requests, and clears both flags so polling can start fresh.
        if (handler != null) {
            handler.removeCallbacks(pickTimeoutTask);
            handler.removeCallbacks(retryTask);
            handler.removeCallbacks(delayedTask);
            pickTimeoutTask = null;
            retryTask = null;
            delayedTask = null;
        }
        if (pickObserver != null) {
            pickObserver.activityRef.clear();
            pickObserver = null;
        }
        if (pickRequest != null) {
            pickRequest.cancel();
            pickRequest = null;
        }
        if (sessionTask != null)
            sessionTask = null;

        requestCompleted.set(false);
        pickInProgress.set(false);
        RequestManager.cancelRequests(TAG);
        Logger.info(TAG, "Intent source site list" + requestCompleted.get() + pickInProgress.get());
    }

    final void startSessionTask() {
        // Sent without a listener; the reference is kept only so cleanupPick can drop it.
        sessionTask = new RefreshRequest(chatSession);
        sessionTask.execute(null, TAG);
    }

    // 表情
    private void showEmojiPanel() {
        // If smiley data is not ready, only a toast is shown. The ViewStub is inflated on the
        // first call; after that it is no longer in the layout, findViewById returns null, and
        // later calls leave the existing panel for onClick to show.
        if (!SmileyParser.getInstance().ensureLoaded()) {
            Toast.makeText(this, R.string.emoji_downloading, Toast.LENGTH_LONG).show();
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub);
            if (viewStub != null) {
                emojiPanel = (EmojiPanel) viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
                bindEmojiListeners();
            }
        }
    }

    final void emptyHook() {

    }

    private void sendTransferTip() {
        // Adds a type-8 tip line stamped with the current time when a transfer succeeds.
        String text = getString(R.string.commucation_transfer);
        ChatInformation chatInformation = ChatInformation.create(text,
                System.currentTimeMillis(), 8, chatSession);
        chatInformation.setSiteId(chatSession.site.getSiteId());
        chatAdapter.addMessageAndRefresh(chatInformation);
    }

    private void sendUnloginTip() {
        // Shows the not-logged-in tip once per activity, on the first taskbeginnotify for a
        // visitor whose account type is 0.
        if (!unloginTipShown) {
            String text = "提示:您处于未登录状态，无法保留聊天记录，\r\n建议登录后再沟通！";
            ChatInformation chatInformation = ChatInformation.create(text,
                    System.currentTimeMillis(), 8, chatSession);
            chatInformation.setSiteId(chatSession.site.getSiteId());
            chatAdapter.addMessageAndRefresh(chatInformation);
            unloginTipShown = true;
        }
    }

    private void bindVoiceTouch() {
        // Presses on the voice button are handled by VoiceTouchListener.
        this.voiceButton.setOnTouchListener(new VoiceTouchListener(this));
    }

    protected void ensureVoiceHint() {
        // Creates the voice hint fragment the first time voice mode is chosen, wires
        // ChatVoiceCallback, and places it in the hint container by committing the transaction
        // opened in onCreate.
        if (voiceHintFragment == null) {
            voiceHintFragment = VoiceFragment.getInstance();
            voiceHintFragment.setCallback(new ChatVoiceCallback(this));
            fragmentTransaction.replace(R.id.chat_layout_voice_hint, voiceHintFragment);
            fragmentTransaction.commit();
        }
    }

    protected void initViews(Context context) {

        titleLoading = (ProgressBar) findViewById(R.id.title_loading_pb);
        titleCorporation = (TextView) findViewById(R.id.chat_title_corporation);
        phoneIcon = (ImageView) findViewById(R.id.phone_iv);
        reconnectButton = (Button) findViewById(R.id.reconnect_btn);

        keyboardLayout = (LinearLayout) findViewById(R.id.layout_keyboard);
        voiceLayout = (LinearLayout) findViewById(R.id.layout_voice);
        voiceButton = (TextView) findViewById(R.id.btn_voice);
        voiceHintLayout = (FrameLayout) findViewById(R.id.chat_layout_voice_hint);
        sendButton = (Button) findViewById(R.id.chatSendButton);
        phraseIcon = (ImageView) findViewById(R.id.phrase_iv);
        editText = (EditText) findViewById(R.id.chatEditContent);
        modeCheckBox = (CheckBox) findViewById(R.id.chk_chat_mode);
        extraIcon = (ImageView) findViewById(R.id.img_extra);

        emotionOption = (LinearLayout) findViewById(R.id.option_emotion);
        photosOption = (LinearLayout) findViewById(R.id.option_photos);
        shotOption = (LinearLayout) findViewById(R.id.option_shot);
       
        editFrontIcon = (ImageView) findViewById(R.id.layout_edit_front);
        leaveMessageText = (TextView) findViewById(R.id.leave_message);
        tipLayout = (LinearLayout) findViewById(R.id.tip);
        expressSelectLayout = findViewById(R.id.chat_express_select_layout);
        
        chatListView = (ListView) findViewById(R.id.chat_listview);
        // The header holds the history spinner and the no-more-history text. It is added before
        // setAdapter, which older Android versions require for list headers.
        View header = LayoutInflater.from(this).inflate(R.layout.chat_history_loading_layout, null);
        historyLoading = (ProgressBar) header.findViewById(R.id.history_loading_pb);
        emptyHistoryText = (TextView) header.findViewById(R.id.no_more_history_data_tv);
        chatListView.addHeaderView(header);
        chatAdapter = new ChatListViewAdapter(this, chatListView);
        chatListView.setAdapter(chatAdapter);
        // onCreate calls initViews before initSession because initSession hands the session to
        // this adapter.
        chatAdapter.attachActivity(this);
        bindListeners();

    }

    @Override
    public void onRequestComplete(Response response) {
        // A failed or missing response retries with delays of 3, 6 and 9 s: retryCount 0 gives
        // (0+1)*3000 = 3000 ms. From the fourth failure on, a connect failure is reported and the
        // reconnect button is shown.
        if (response == null || !response.isSuccess()) {
            if (retryCount < 3) {
                int interval = (retryCount + 1) * 3000;
                scheduleCheck(interval);
                retryCount++;
            } else {
                StatsManager.getInstance().trackConnectFailed(chatSession);// 最终连接失败，会话中断
                showReconnect();
            }
            return;
        }
        if (response instanceof EnterResult) {
            EnterResult result = (EnterResult) response;

            String auth = result.auth;
            // An auth value of "block" ends the conversation at once with the end tip. An empty
            // bid, or no session, stops the chain without a message.
            if (!TextUtils.isEmpty(auth) && "block".equals(auth)) {
                showEndTip(System.currentTimeMillis());
                return;
            }
            if (TextUtils.isEmpty(result.bid) || chatSession == null) {
                return;
            }
            chatSession.bridgeName = result.peerId;
            chatSession.site.setBid(result.bid);
            chatSession.from = result.from;

            csUsers = result.subUsers;
            // A non-empty sub-user map is saved under siteId + "csuser", and the group id of the
            // first entry the HashMap yields becomes the session tid.
            if (csUsers != null && csUsers.size() > 0) {
                Prefs.putString(chatSession.site.getSiteId() + "csuser", result.users);
                Map.Entry entry = (Map.Entry) csUsers.entrySet().iterator().next();
                CsUser csUser = (CsUser) entry.getValue();
                String csName = csUser.getGroupId();
                chatSession.customerService.setTid(csName);
            }
            requestCsInfo();
        } else if (response instanceof WelcomeResult) {
            WelcomeResult result = (WelcomeResult) response;
            if (TextUtils.isEmpty(result.session) || chatSession == null) {
                return;
            }
            // The new session id is needed by InitRequest, which startSession sends next.
            chatSession.sessionId = result.session;
            startSession(chatSession);
        } else if (response instanceof InitResult) {
            InitResult otherResult = (InitResult) response;
            // Init state 0 enters state 5 and saves the session, state 2 ends with the tip and no
            // polling, and state 1 shows the server message, styled 10 when the robot is enabled
            // and 0 otherwise, and enters state 4. Every state except 2 then marks the request
            // done, arms the watchdog and starts polling with the saved ack.
            if (otherResult.state == 0) {
                setCommuteState(5);
                DbManager.getInstance().updateFsAndLs(chatSession);
                saveSessionPrefs();
            } else if (otherResult.state == 2) {
                showEndTip(System.currentTimeMillis());
                return;
            } else if (otherResult.state == 1) {
                int style = chatSession.robotEnabled ? 10 : 0;
                ChatInformation chatInformation = ChatInformation.create(otherResult.message,
                        System.currentTimeMillis(), style, chatSession);
                chatInformation.setSiteId(chatSession.site.getSiteId());
                chatAdapter.addMessageAndRefresh(chatInformation);
                setCommuteState(4);
            }
            requestCompleted.set(true);
            schedulePickTimeout();
            startPick(Prefs.getString(chatSession.site.getSiteId() + "ack", ""));
            DbManager.getInstance().upsertSite(chatSession);
            Logger.info(TAG,"onRequestComplete----"+chatSession.site.getSiteName());
            // After polling has started, the site is written to the database, AutoResendLogic gets
            // the session, and the history loader that handles type-105 poll messages is created
            // and asked for messages.
            new AutoResendLogic().initData(chatSession);
            syncTask = new HistoryMessageLoader(chatSession, TAG);
            syncTask.requestMessages(chatSession, TAG);
            // 新会话
            StatsManager.getInstance().trackSessionStart(chatSession);
            StatsManager.getInstance().trackSessionReady(chatSession);
        }
    }

    protected void resetVoiceState() {
        // Puts the voice button back to its idle text and background and hides the hint fragment
        // and its container.
        voiceDownY = -1;
        if (voiceHintFragment != null) {
            fragmentTransaction.hide(voiceHintFragment);
        }
        voiceButton.setText(R.string.pressed_speak);
        voiceButton.setBackgroundResource(R.drawable.chat_btn_gray_stroke_selector);
        voiceHintFragment.setStatus(4);

        voiceHintLayout.setVisibility(View.GONE);
    }

    protected void initSession(Context ctx) {
        // Starts a fresh session with the counter at 0 and clientType "3"; parseParams then fills
        // the rest from the launching intent.
        chatSession = new ChatSession();
        chatSession.createTime = System.currentTimeMillis();
        chatSession.unreadCount = 0;
        chatSession.isNew = true;
        chatSession.clientType = "3";
        Intent data = getIntent();
        if (data == null) {
            exitChat();
        }
        chatSession.parseParams(data, this);
        chatAdapter.setChatSession(chatSession);
        StatsManager.getInstance().trackSessionInit(chatSession);
    }

    protected void bindClicks(Context ctx) {
        // Clicks on every listed view go to onClick, the mode checkbox goes to onCheckedChanged,
        // and presses on the voice button go to bindVoiceTouch's listener.
        findViewById(R.id.back_ll).setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        titleCorporation.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);
        modeCheckBox.setOnCheckedChangeListener(this);
        editText.setOnClickListener(this);
        emotionOption.setOnClickListener(this);
        photosOption.setOnClickListener(this);
        shotOption.setOnClickListener(this);
        leaveMessageText.setOnClickListener(this);

        voiceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        phraseIcon.setOnClickListener(this);

        extraIcon.setOnClickListener(this);

        bindVoiceTouch();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera (11) and gallery (12) results are used only when external storage is available.
        // Result 100 comes from PhraseActivity and appends the chosen phrase to the input box.
        if (requestCode == 11
                || requestCode == 12) {
            if (StorageUtils.isSdCardAvailable()) {
                handleActivityResult(requestCode, resultCode, data);

            } else {
                Toast.makeText(this, "SD卡不存在,不能进行文件存储操作", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 100 && data != null) {
            String phraseText = data.getStringExtra("phrase");
            Editable editable = editText.getEditableText();
            editable.append(phraseText);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means voice mode: the hint fragment is prepared, the keyboard is hidden and both
        // panels close. Unchecked goes back to the text box with the keyboard shown.
        keyboardLayout.setVisibility(View.GONE);
        if (isChecked) {
            ensureVoiceHint();
            voiceLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);

            KeyboardUtils.hideKeyboard(this, new View[]{editText});
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.GONE);
            }
            expressSelectLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(this, editText);
            editText.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_ll) {
            exitChat();
        }

        else if (v == reconnectButton) {
            requestSession();
        } else if (v == leaveMessageText) {
            // Opens the leave-message web page with chatSession.lang as the url extra and finishes
            // this chat.
            Intent intent = new Intent(ChatActivity.this, ChatWebViewActivity.class);
            intent.putExtra("title", getString(R.string.leave_message));
            intent.putExtra("url", chatSession.lang);
            startActivity(intent);
            finish();
        } else if (v == phoneIcon) {
            Logger.info(TAG, "onClick->" + chatSession.authToken);
            if (!TextUtils.isEmpty(chatSession.authToken)) {

                // A token without "|" is dialed directly through the dialer; a token containing
                // "|" is handed to PhoneDialog.
                if (!chatSession.authToken.contains("|")) {
                    Uri uri = Uri.parse("tel:" + chatSession.authToken);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    ChatActivity.this.startActivity(it);
                } else {
                    new PhoneDialog(this, chatSession.authToken).show();
                }
            }
        }

        else if (v == voiceButton) {
            StatsManager.getInstance().trackVoiceClick();
        }

        else if (v == sendButton) {
            /* 点击发送 */
            StatsManager.getInstance().trackSendClick();
            // The sequence (unreadCount) advances on every send tap, even when the box is empty.
            chatSession.unreadCount++;
            // Only a non-empty box is sent and then cleared.
            if (editText.length() > 0) {
                sendText(editText.getText().toString());
                editText.setText("");
            }
        }

        else if (v == phraseIcon) {
            /* 预置常用语按钮被点击 */
            Intent intent = new Intent(this, PhraseActivity.class);
            // Request code 100 matches the branch in onActivityResult that appends the returned
            // phrase.
            intent.putStringArrayListExtra("phrase", chatSession.phrases);

            startActivityForResult(intent, 100);
            this.overridePendingTransition(R.anim.fragment_slide_bottom_enter,
                    R.anim.fragment_slide_bottom_exit);
        } else if (v == editText) {
            // 如果表情面板显示，隐藏
            if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
                emojiPanel.setVisibility(View.GONE);
            }

            // 如果输入框的过度选项框显示, 隐藏
            if (expressSelectLayout.getVisibility() == View.VISIBLE) {
                expressSelectLayout.setVisibility(View.GONE);
            }
        }

        else if (extraIcon == v) {
            // A visible emoji panel is simply closed. Otherwise the keyboard is hidden and the
            // extra panel toggled. To open it from voice mode, the listener is detached while the
            // box is unchecked so onCheckedChanged does not show the keyboard; the layouts are
            // switched by hand and the panel is shown by ChatShowTimerTask after 150 ms.
            if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
                emojiPanel.setVisibility(View.GONE);
            } else {
                KeyboardUtils.hideKeyboard(this, new View[]{editText});
                if (expressSelectLayout.getVisibility() == View.VISIBLE) {
                    expressSelectLayout.setVisibility(View.GONE);
                } else {
                    if (modeCheckBox.isChecked()) {
                        modeCheckBox.setOnCheckedChangeListener(null);
                        modeCheckBox.setChecked(false);
                        voiceLayout.setVisibility(View.GONE);
                        keyboardLayout.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        editText.requestFocus();
                        modeCheckBox.setOnCheckedChangeListener(this);
                    }

                    if (expressSelectLayout.getVisibility() != View.VISIBLE) {
                        handler.postDelayed(new ChatShowTimerTask(this), 150);
                    }
                }
            }
        }

        else if (v == shotOption || v == emotionOption || photosOption == v) {
            // Choosing an option closes the extra panel and the keyboard first.
            expressSelectLayout.setVisibility(View.GONE);
            // 隐藏软键盘
            KeyboardUtils.hideKeyboard(this, new View[]{editText});

            if (emotionOption == v) {
                showEmojiPanel();
                if (emojiPanel != null) {
                    emojiPanel.setVisibility(View.VISIBLE);
                }
                editText.requestFocus();
                // 使用表情统计 点击表情按钮
                StatsManager.getInstance().trackEmojiClick();
            } else if (v == shotOption) {
                // 拍照
                PhotoUtils.openCamera(this, 11,
                        ImageLoader.getInstance().getDiskCachePath() + "/"
                                + System.currentTimeMillis());
                // 使用拍照按钮统计
                StatsManager.getInstance().trackShotClick();

            } else if (v == photosOption) {
                // 从相册中选择照片
                Logger.info("wtf", "mOptionPhoto ->");
                // Request code 12 and the camera's code 11 are the ones onActivityResult passes on
                // to handleActivityResult.
                PhotoUtils.openGallery(this, 12);
                StatsManager.getInstance().trackAlbumClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, because
        // Android rejects it once content is set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        
        // Code 4000 finishes any registered chat activity that is in the background. It is posted
        // before this activity adds itself as an observer.
        EventNotifier.getInstance().post(new EventMessage(4000, null));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_layout_main);

        this.exiting.set(false);
        ChatConfig.getInstance().init(this.getApplicationContext());

        SmileyParser.getInstance().ensureLoaded();

        // The order matters: initViews creates the adapter that initSession uses, and bindClicks
        // needs the views. Local history is shown before requestSession starts the network chain.
        this.initViews(this);
        this.initSession(this);
        this.bindClicks(this);
        this.fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AppStateMonitor.getInstance().onActivityCreated();

        IntentFilter connectivityFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        this.connectivityReceiver = new NetworkStateReceiver();
        registerReceiver(this.connectivityReceiver, connectivityFilter);

        EventNotifier.getInstance().addObserver(this);
        this.loadLocalHistory();
        this.requestSession();
        Logger.info(TAG, "ChatActivity onCreate");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the observer, releases the receiver and shared singletons, restores normal audio
        // mode and clears the adapter's list and the image caches.
        EventNotifier.getInstance().deleteObserver(this);

        AppStateMonitor.getInstance().onActivityDestroyed();
        this.connectivityReceiver.release();
        this.unregisterReceiver(this.connectivityReceiver);
        this.connectivityReceiver = null;
       
        cleanupPick();
        MessageSender.getInstance().release();
        VoiceFragment.getInstance().release();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        SmileyParser.getInstance().reset();
        
        this.chatAdapter.getMessages().clear();

        ImageLoader.getInstance().clearCaches();

        StatsManager.getInstance().trackSessionEnd(chatSession); // 最终退出，会话结束
        StatsManager.getInstance().uploadStats();
        com.baidu.rigel.events.EventNotifier.getInstance().deleteObserver(this);
        // Stops ChatService with type 1 and removes every callback still queued on the handler, so
        // no retry or check runs after destroy.
        Intent intent = new Intent(this, ChatService.class);
        intent.putExtra("type", 1);
        this.stopService(intent);
        handler.removeCallbacksAndMessages(null);

        Logger.info(TAG, "ChatActivity onDestory");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the extra panel, then the emoji panel, and only
        // then leaves the chat.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (expressSelectLayout.getVisibility() == View.VISIBLE) {
                expressSelectLayout.setVisibility(View.GONE);
                return true;
            } else if (emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE) {
                emojiPanel.setVisibility(View.GONE);
                return true;
            } else {
                // After exitChat the key event is still passed to super.onKeyDown.
                exitChat();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // ChatService is started through StartChatServiceTask 5 s after creation.
        handler.postDelayed(new StartChatServiceTask(this), 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets a later code-4000 event leave this activity running.
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 前台切换后台
        AppStateMonitor.getInstance().onBackground();
        
        // Marks the activity as in the background so a code-4000 event will finish it.
        inBackground = true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null)
            return;
        EventMessage event = (EventMessage) data;
        // Codes 100 and 101 go to handleHistoryState, 201 updates picture-send progress, and 202
        // updates a message's send status.
        if (event.getCode() == 100) {
            handleHistoryState(100);
        } else if (event.getCode() == 101) {
            handleHistoryState(101);
        } else if (event.getCode() == 201) {
            Object info = event.getData();
            if (info instanceof ChatInformation) {
                ChatInformation chatInformation = (ChatInformation) info;
                chatAdapter.updateSendPicProgress(chatInformation);
            }

        } else if (event.getCode() == 202) {
            Object info = event.getData();
            if (info instanceof ChatInformation) {
                ChatInformation chatInformation = (ChatInformation) info;
                chatAdapter.updateMessageStatus(chatInformation);
            }

        } else if (event.getCode() == 3000) {
            // Code 3000 carries {siteId, time as Long}. It loads history only for this site and
            // only while fewer than 20 messages are shown; for example {"s1", 1700} on site "s1"
            // with 5 rows asks isWebsiteUpdated(1700) and loads a page.
            Object[] params = (Object[]) event.getData();
            if (params == null || params.length != 2) {
                return;
            }
            if (!chatSession.site.getSiteId().equals(params[0])) {
                return;
            }
            if (chatAdapter.getMessages().size() < 20) {
                Logger.info(TAG, "update ->" + params[1]);
                long historyLoadTime = (Long) params[1];
                loadHistoryPage(chatAdapter.isWebsiteUpdated(historyLoadTime));
                MessageSender.getInstance().cacheMessages(chatSession, chatAdapter.getMessages());
            }
        } else if (event.getCode() == 4000) {
            Logger.info(TAG, "update-> TYPE_COLSE_STOP_ACTIVITY " + inBackground);
            if (inBackground) {
                this.finish();
            }
        }
    }

}
