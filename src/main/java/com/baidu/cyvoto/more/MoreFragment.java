/*
 * Settings screen that binds a fixed list of rows, each routed through one click handler to a deep
 * link, a dialog or an in-place toggle. onCreate builds the update controller and the message
 * handler. Each onStart with a live view runs init, which re-reads preferences, cache size and
 * login state and, when logged in and online, starts the social-setting request. That request's
 * result reaches requestHandler, which forwards it to the weakly held handler as a message.
 * onDestroyView aborts the request, drops queued messages and nulls the view fields, which later
 * callbacks check before touching views.
 */
package com.baidu.cyvoto.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.community.publisher.PublisherRestoreManager;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.nativehome.NativeHomeFragmentMessageEvent;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.push.PushBindManager;
import com.baidu.cyvoto.update.UpdateController;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.lang.ref.WeakReference;

public class MoreFragment extends NoMVCFragment implements View.OnClickListener {
    private TextView statusText;
    private UpdateController updateController;
    private View checkUpdateArrow;
    private View checkUpdateLine;
    private View clearCacheView = null;
    private TextView cacheSizeText;
    private View logoutView;
    /**
     * Local copy of the wifi-only image setting: it is loaded from the preference in init and
     * flipped on each tap of the wifi toggle, and it decides which icon is shown.
     */
    private boolean imageOnlyWifi = false;
    private ImageView wifiRemindView;
    /**
     * The most recent social-setting request, kept so it can be aborted before a new one is made
     * or on view teardown, and so requestHandler can tell its response from stale ones by
     * identity.
     */
    private MApiRequest socialSettingRequest;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.more_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May leave updateController null when checkActivity() returns null; checkUpdate then
        // creates one on demand.
        initUpdateController();
        // Must exist before onDestroyView, which calls removeCallbacksAndMessages on it without a
        // null check.
        handler = new FragmentHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if (view != null) {
            // init runs on every start, so listeners, the cache-size label and the logout row's
            // visibility are refreshed each time the screen returns; the destroyed flag is cleared
            // because a view exists again.
            mViewDestroyed = false;
            init(view);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole host activity rather than popping this fragment.
        getActivity().finish();
        return false;
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_fragment, container, false);
    }

    private void init(View view) {

        // The preference value both sets the initial icon and seeds imageOnlyWifi, which the
        // toggle in onClick then flips.
        imageOnlyWifi = BNApplication.getPreference().isShowPhotoOnlyWifi();
        wifiRemindView = (ImageView) view.findViewById(R.id.more_wifi_display_remind);
        if (!imageOnlyWifi) {
            wifiRemindView.setImageResource(R.drawable.mine_icon_wifi_new_close);
        } else {
            wifiRemindView.setImageResource(R.drawable.mine_icon_wifi_new_open);
        }
        View move_account_safty = view.findViewById(R.id.more_account_safty);
        View more_account_pass = view.findViewById(R.id.more_account_pass);
        View small_amount_paswd = view.findViewById(R.id.small_amount_free_pwd);
        View more_share_setting = view.findViewById(R.id.more_share_setting);
        CommonItemLayout move_push_setting = (CommonItemLayout) view.findViewById(R.id.more_push_setting);
        View move_about = view.findViewById(R.id.more_about);
        View more_help = view.findViewById(R.id.more_help);
        CommonItemLayout more_invite = (CommonItemLayout) view.findViewById(R.id.more_invite);
        // Uses the same check as openInvite, so the row's label and its target come from config
        // together or fall back together.
        if (hasCustomInviteConfig()) {
            more_invite.setDescText(getInviteTitle());
        } else {
            more_invite.setDescText(BNApplication.getInstance().getString(R.string.more_invite));
        }
        View more_ratepop = view.findViewById(R.id.more_ratepop);
        View more_more_app = view.findViewById(R.id.more_more_app);
        logoutView = view.findViewById(R.id.more_logout);
        clearCacheView = view.findViewById(R.id.more_clear_cache);
        cacheSizeText = (TextView) clearCacheView.findViewById(R.id.more_clear_cache_value);

        // formatSize treats the count as bytes, e.g. 1572864 shows as 1.5M.
        long size = BNApplication.getInstance().imageService().cacheSize();
        cacheSizeText.setText(CacheSizeFormatter.formatSize(size));

        // 判断是否登陆
        if (BNApplication.getInstance().accountService().isLogin()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        more_help.setOnClickListener(this);
        more_share_setting.setOnClickListener(this);
        move_about.setOnClickListener(this);
        move_push_setting.setOnClickListener(this);
        wifiRemindView.setOnClickListener(this);
        move_account_safty.setOnClickListener(this);
        more_account_pass.setOnClickListener(this);
        small_amount_paswd.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        more_invite.setOnClickListener(this);
        more_ratepop.setOnClickListener(this);
        more_more_app.setOnClickListener(this);
        view.findViewById(R.id.more_check_update).setOnClickListener(this);
        statusText = (TextView) view.findViewById(R.id.check_update_status);
        checkUpdateArrow = view.findViewById(R.id.check_update_right_arrow);
        checkUpdateLine = view.findViewById(R.id.check_update_up_line);

        // load social setting
        boolean isOnline = NetworkUtil.isOnline(getActivity());
        // The social setting is only requested for a logged-in user with a connection; otherwise
        // no request is made.
        if (accountService().isLogin() && isOnline) {
            loadSocialSetting();
        }
    }

    private void loadSocialSetting() {
        // Aborting before the field is overwritten keeps a single request in flight; once
        // replaced, the old request would also fail requestHandler's identity check.
        if (socialSettingRequest != null) {
            mapiService().abort(socialSettingRequest, requestHandler, true);
        }

        // Caching is disabled so each load goes to the server, and the body is parsed into
        // SocialSettingBean, which requestHandler reads.
        socialSettingRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/user/querySocialSetting", CacheType.DISABLED,
                SocialSettingBean.class);
        mapiService().exec(socialSettingRequest, requestHandler);
    }

    @Override
    protected String getPageName() {
        return "More";
    }

    /**
     * Records a statistics event, then shows a bottom-anchored, full-screen-width confirmation
     * dialog in which only the positive button acts.
     */
    public void showLogoutDialog() {
        MineStatistics.onEvent("Myaccount_signin", R.string.Myaccount_signin);
        AccountPassLogoutDialog logoutDialog = new AccountPassLogoutDialog(getActivity(), new AccountPassLogoutDialog.LogoutDialogListener() {
            @Override
            public void onNegativeClick() {

            }
            @Override
            public void onPositiveClick() {
                // Logout order: the account service first, then the stored preference state, then
                // a push re-bind, before reporting RESULT_OK to the host activity, notifying the
                // native home screen through Messenger and leaving this page.
                accountService().logout(); // 此处注销

                BNApplication.getPreference().logout();
                PushBindManager.requestBind(3);

                getActivity().setResult(Activity.RESULT_OK);
                // 发出一个消息
                Messenger.post(new NativeHomeFragmentMessageEvent(new Messenger.DefaultMessageEvent.NoticeData()));
                back();
            }

            @Override
            public void onDialogShow() {
            }
        });

        // The window is positioned and sized before show() so the dialog appears at the bottom at
        // full width.
        Window dialogWindow = logoutDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        // 宽度设置为屏幕宽度
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one action; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.more_account_pass:
                openAccountPass();
                break;
            case R.id.more_account_safty:
                openAccountSafety();
                break;
            case R.id.small_amount_free_pwd:
                openPaymentSetting();
                break;
            case R.id.more_push_setting:
                openMessageSetting();
                break;
            case R.id.more_wifi_display_remind: {
                // Turning the option on clears the close count and open-tip time to 0 and, if the
                // cancel-two-times flag was set, clears it while marking that this screen did the
                // reset. Turning it off stores the current time as the open-tip time unless that
                // mark is set, in which case it stores 0 and clears the mark. Either way, the
                // cancel-two-times flag and the close count end at false and 0.
                imageOnlyWifi = !imageOnlyWifi;
                if (!imageOnlyWifi) {
                    wifiRemindView.setImageResource(R.drawable.mine_icon_wifi_new_close);
                } else {
                    wifiRemindView.setImageResource(R.drawable.mine_icon_wifi_new_open);
                }
                // The new value goes to NetworkImageView before the related preferences are reset.
                NetworkImageView.setImageShowOnlyInWifi(imageOnlyWifi);
                if (imageOnlyWifi) {
                    // 如果打开 则立即重置 第一次开关对应的次数和时间
                    BNApplication.getPreference().setCurCloseCountNetTip(0);
                    BNApplication.getPreference().setCurOpenNetTipTime(0);

                    //打开就相当于重新计算 已经取消了2次 置为false
                    if (BNApplication.getPreference().getIsCancelTwoTimes()) {
                        BNApplication.getPreference().setIsCancelTwoTimesAndResetByMoreFragment(true);
                        BNApplication.getPreference().setIsCancelTwoTimes(false);
                    }

                    BNApplication.getInstance().statisticsService().onEvent("More_PicWifi_On",
                            BNApplication.getInstance().getResources().getString(R.string.More_PicWifi_On), null,
                            null);
                } else {
                    //关闭，将时间保存
                    long curCloseTime = System.currentTimeMillis();
                    if (BNApplication.getPreference().getIsCancelTwoTimesAndResetByMoreFragment()) {
                        //如果之前是把开关重置， 则 时间值 由1->0
                        BNApplication.getPreference().setCurOpenNetTipTime(0);
                        BNApplication.getPreference().setIsCancelTwoTimesAndResetByMoreFragment(false);
                    } else {
                        BNApplication.getPreference().setCurOpenNetTipTime(curCloseTime);
                    }
                    BNApplication.getPreference().setIsCancelTwoTimes(false);
                    BNApplication.getPreference().setCurCloseCountNetTip(0);

                    BNApplication.getInstance().statisticsService().onEvent("More_PicWifi_Off",
                            BNApplication.getInstance().getResources().getString(R.string.More_PicWifi_Off), null,
                            null);
                }
            }
            break;
            case R.id.more_clear_cache: {
                // getActivity() can be null once the fragment is detached, so the confirmation
                // dialog is skipped then; only its confirm button triggers clearCache.
                final FragmentActivity context = getActivity();
                if (context != null) {
                    DialogUtil.showDialog(context, null, "要清除所有缓存数据吗？", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearCache();
                                }
                            }, "取消", null);
                }
            }
            break;
            case R.id.more_share_setting:
                openShareSetting();
                break;
            case R.id.more_invite:
                openInvite();
                break;
            case R.id.more_ratepop:
                rateApp();
                break;
            case R.id.more_help:
                openAutoFeedback();
                break;
            case R.id.more_about:
                openAbout();
                break;
            case R.id.more_check_update:
                checkUpdate();
                break;
            case R.id.more_more_app:
                openMoreApps();
                break;
            case R.id.more_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Logs the click through OrderUtils, then opens the message-setting route.
     */
    void openMessageSetting() {
        OrderUtils.trackEventByResIds(R.string.message_setting_click_notification_id, R.string.message_setting_click_notification_ext);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://messagesetting")));
    }

    /**
     * The label is reset to 0M at once, before clearing has finished; if the view is already
     * destroyed (cacheSizeText null), nothing is cleared at all.
     */
    void clearCache() {
        BNApplication.getInstance().statisticsService().onEvent("More_Clear",
                BNApplication.getInstance().getResources().getString(R.string.More_Clear), null, null);
        if (cacheSizeText != null) {
            cacheSizeText.setText("0M");
            (new AsyncTask<Void, Float, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    BNApplication.getInstance().imageService().clearCache(); // 此处会有IO操作，放到其他线程执行
                    PublisherRestoreManager.clearAll();
                    return null;
                }
            }).execute();
        }
    }

    void openShareSetting() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://sharesetting")));
    }

    void openAbout() {
        BNApplication.getInstance().statisticsService().onEvent("More_AboutUs",
                BNApplication.getInstance().getResources().getString(R.string.More_AboutUs), null, null);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://about")));
    }

    void openInvite() {
        BNApplication.getInstance().statisticsService().onEvent("More_Invitation",
                BNApplication.getInstance().getResources().getString(R.string.More_Invitation), null, null);
        // Opens the configured URL only when hasCustomInviteConfig passes, which also means it
        // uses the cyvoto scheme; otherwise it opens the built-in invite route.
        if (hasCustomInviteConfig()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getInviteUrl()));
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://invite")));
        }
    }

    private boolean hasCustomInviteConfig() {
        ConfigService configService = BNApplication.getInstance().configService();
        String title = configService.getString("mySetTitle", "");
        String url = configService.getString("mySetUrl", "");
        return !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(url)
                && url.startsWith("cyvoto://");
    }

    private String getInviteTitle() {
        ConfigService configService = BNApplication.getInstance().configService();
        return configService.getString("mySetTitle", "");

    }

    private String getInviteUrl() {
        ConfigService configService = BNApplication.getInstance().configService();
        return configService.getString("mySetUrl", "");
    }

    void openAccountSafety() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("myaccount", null))));
    }

    /**
     * 打开账号中心，未登录时先登录
     */
    void openAccountPass() {
        // A stored session with a non-empty bduss opens the account center at once and logs the
        // statistics event. Otherwise a login is started and, on success, the new account's bduss
        // is used, with no event logged. A failed login does nothing.
        SapiAccount sapiSession = SapiAccountManager.getInstance().getSession();
        if (sapiSession != null && !TextUtils.isEmpty(sapiSession.bduss)) {
            BNApplication.getInstance().statisticsService().onEvent("shezhi_zhanghao",
                    BNApplication.getInstance().getResources().getString(R.string.More_Passcenter), null,
                    null);
            loadAccountCenter(sapiSession.bduss);
        } else {
            accountService().login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    if (accountService != null) {
                        loadAccountCenter(accountService.account().getBduss());
                    }
                }

                @Override
                public void onLoginFailed(AccountService accountService) {
                }
            });
        }
    }

    private void loadAccountCenter(String bduss) {
        // The request carries the bduss plus the HIDE_PERSONAL_DATA option.
        AccountCenterDTO dto = new AccountCenterDTO();
        dto.bduss = bduss;
        dto.paramsList.add(AccountCenterDTO.HIDE_PERSONAL_DATA);
        PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
            @Override
            public void onFinish(AccountCenterResult accountCenterResult) {

            }

            @Override
            public void onSocialBind(String url) {

            }
        }, dto);
    }

    void openPaymentSetting() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://component?compid=payment-setting&comppage=payment-list")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order: abort the request, drop queued handler messages, raise the destroyed
        // flag, then null the view fields so the update listener and clearCache skip their view
        // work.
        cancelRequest();
        handler.removeCallbacksAndMessages(null);
        mViewDestroyed = true;
        checkUpdateLine = null;
        statusText = null;
        clearCacheView = null;
        cacheSizeText = null;
        logoutView = null;
        checkUpdateArrow = null;
        wifiRemindView = null;
    }

    private void cancelRequest() {
        if (socialSettingRequest != null) {
            mapiService().abort(socialSettingRequest, requestHandler, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The update controller lives as long as the fragment, not the view, so its request is
        // cancelled here rather than in onDestroyView.
        if (updateController != null) {
            updateController.cancelRequest();
        }
    }

    void rateApp() {
        BNApplication.getInstance().statisticsService().onEvent("More_EvaluateUs",
                BNApplication.getInstance().getResources().getString(R.string.More_EvaluateUs), null, null);
        // Rating goes through a market URI built from this app's package name.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The intent is resolved first; with no handler, a notice dialog is shown instead, and any
        // exception from startActivity is caught so the tap just does nothing.
        if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            try {
                startActivity(intent);
            } catch (Exception ex) {

            }
        } else {
            DialogUtil.showDialog(getActivity(), null, "您未安装应用市场，请安装后再去发表评价", "确定", null);
        }
    }

    void openMoreApps() {
        BNApplication.getInstance().statisticsService().onEvent("More_QualityApp",
                BNApplication.getInstance().getResources().getString(R.string.More_QualityApp), null, null);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://moreapp")));
    }

    void openAutoFeedback() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://autofeedback")));
    }

    /**
     * Receives social-setting results posted from requestHandler; created in onCreate.
     */
    private FragmentHandler handler;
    /**
     * Set in onDestroyView and cleared in onStart when a view exists; the handler reads it to drop
     * messages for a destroyed view.
     */
    private boolean mViewDestroyed = false;

    /**
     * Holds the fragment through a WeakReference so pending messages do not keep a destroyed
     * fragment reachable.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<MoreFragment> fragmentRef;

        public FragmentHandler(MoreFragment fragment) {
            fragmentRef = new WeakReference<MoreFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MoreFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.mViewDestroyed) {
                return;
            }
        }
    }

    private void checkUpdate() {
        // Needs an activity for the controller, which is created here lazily when onCreate could
        // not make one.
        if (checkActivity() == null) {
            return;
        }
        if (updateController == null) {
            updateController = new UpdateController(checkActivity());
        }
        // requestPending stops repeated taps from starting overlapping checks; it is set here
        // before the check starts.
        if (!updateController.requestPending) {
            updateController.requestPending = true;
            updateController.checkAppUpdate(false);
        }
    }

    private void initUpdateController() {
        if (checkActivity() == null) {
            return;
        }
        updateController = new UpdateController(checkActivity());
        // Registers the listener that shows the update result: 'new version' with the arrow shown,
        // or 'already latest' with the arrow hidden.
        updateController.requestAppUpdate(new UpdateController.UpdateListener() {

            @Override
            public void onUpdateFileCheck(boolean isNeedUpdate) {
                String status = "已是最新版";
                if (isNeedUpdate) {
                    status = "有新版本";
                }
                // Views are null-checked because the result may arrive before init binds them or
                // after onDestroyView clears them.
                if (checkUpdateArrow != null) {
                    checkUpdateArrow.setVisibility(isNeedUpdate ? View.VISIBLE : View.GONE);
                }
                if (statusText != null) {
                    statusText.setText(status);
                }
            }
        });
    }

    /**
     * Message code for a successful social-setting load.
     */
    private static final int SOCIAL_SETTING_SUCCESS = 1000;
    private MApiRequestHandler requestHandler = new MApiRequestHandler() {
        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {

        }

        @Override
        public void onRequestStart(MApiRequest mApiRequest) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Responses for anything but the current request are ignored, so an aborted or
            // replaced request cannot deliver a stale result.
            if (request == socialSettingRequest) {
                SocialSettingBean detailBean = (SocialSettingBean) response.result();
                // Only errno 0 counts as success; the social switch value travels as arg1 of the
                // message sent to the handler.
                if (detailBean.errno == 0) {
                    Message msg = handler.obtainMessage(SOCIAL_SETTING_SUCCESS);
                    msg.arg1 = detailBean.getSocialSwitch();
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {

        }
    };
}
