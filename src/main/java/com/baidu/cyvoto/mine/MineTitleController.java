/*
 * Builds the mine page's title bar and fades its background, user name, bottom line and
 * notification badge as the page scrolls. Unread-message and cart-count results come in through
 * two SourceAccess callbacks, which post messages to a handler that holds this controller only
 * weakly. That handler then refreshes the badge or shows the offline cart tip. A broadcast
 * receiver, registered in the constructor, parses profile JSON, stores it in preferences and
 * redraws the name. The owner pairs registerNotifyCallbacks with unregisterNotifyCallbacks, may
 * call registerRedPointListener, and calls destroy to dismiss the dialog, unregister the receiver
 * and drop pending messages.
 */
package com.baidu.cyvoto.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.groupondetail.ShoppingCartHandler;
import com.baidu.cyvoto.mine.security.SecurityAmountUtil;
import com.baidu.cyvoto.mine.widget.TitleIconBadge;
import com.baidu.cyvoto.notifycenter.MessageCountManager;
import com.baidu.cyvoto.notifycenter.RedPointManager;
import com.baidu.cyvoto.tuandetail.controller.ShoppingCartViewController;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.app.Environment;
import com.baidu.mobstat.StatService;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineTitleController implements RedPointManager.RedPointListener {
    private static final int screenHeight = Environment.screenHeight();

    /**
     * Absolute value of the last offset passed to onScrolled; refreshUserName shows the name only
     * while this is greater than scrollThreshold.
     */
    private int scrollOffset = 0;
    /**
     * onScrolled resets this to 0, so any offset above zero makes refreshUserName show the name
     * for a logged-in user.
     */
    private int scrollThreshold = 0;

    private AccountService accountService;
    private Drawable titleBackground;
    private View mActionBar;
    private View bottomLine;

    private UserInfoReceiver userInfoReceiver;
    private TextView userNameView;
    private AppCompatActivity activity;

    private ShoppingCartOfflineDialog loginTipDialog;

    private RedPointManager mRedPointManager;
    private int secureSwitch = 0;
    private TitleIconBadge notifyCenterBadge;

    private View userNameContainer;

    private AccountListener accountListener;

    private TitleHandler titleHandler;

    private ImageView settingsButton;

    /**
     * Unread-count results are not handled here directly; they are forwarded as message 1000 so
     * the badge refresh runs in TitleHandler.
     */
    private SourceAccess.ResultCallback notifyCallback = new SourceAccess.ResultCallback() {
        @Override
        public void onResult2(Object source, int requestId, Object obj, Object extra) {
            MessageCountManager.sendHandlerMessage(titleHandler, 1000, obj);
        }
    };

    /**
     * Cart-count results are forwarded as message 1001 with the result as msg.obj, which
     * TitleHandler casts to a ShoppingCartBean.
     */
    private SourceAccess.ResultCallback groupCallback = new SourceAccess.ResultCallback() {
        @Override
        public void onResult2(Object source, int requestId, Object obj, Object extra) {
            ShoppingCartHandler.postMessage(titleHandler, 1001, obj);
        }
    };

    /**
     * getOwner returns null once the controller is gone, and the handler then drops the message.
     * Queued messages therefore do not act on a released controller.
     */
    private static class TitleHandler extends WeakHandler<MineTitleController> {
        protected TitleHandler(MineTitleController controller) {
            super(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            MineTitleController controller = getOwner();
            if (controller != null) {
                if (msg.what == 1000) {
                    controller.refreshNotifyBadge();
                } else if (msg.what == 1001) {
                    if (msg.obj != null) {
                        // Cast relies on the 1001 payload always being a ShoppingCartBean.
                        ShoppingCartViewController.ShoppingCartBean bean = (ShoppingCartViewController.ShoppingCartBean) msg.obj;
                        // The count is saved before the check below, so the check reads the new
                        // value. The tip appears only when the bean carries data, the saved count
                        // is nonzero and the offline tip is not yet marked as shown.
                        BNApplication.getPreference().saveShoppingCartCount(bean.getCount());
                        if (bean.data != null && BNApplication.getPreference().getShoppingCartCount() != 0 && !BNApplication.getPreference().getShoppingCartOfflineShown()) {
                            controller.showShoppingCartTip();
                        }
                    }
                } else if (msg.what == 1003) {
                    // Unlike 1001, message 1003 shows the tip without looking at the cart count or
                    // the shown flag.
                    controller.showShoppingCartTip();
                }
                super.handleMessage(msg);
            }
        }
    }

    public MineTitleController(AppCompatActivity activity) {
        this.activity = activity;
        accountService = BNApplication.getInstance().accountService();
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvatix.broadcast.USER_NOEREADMESSAGE_COUNT");
        this.activity.registerReceiver(userInfoReceiver, filter);
        // The red point manager and handler must exist before initViews, because initViews
        // refreshes the badge and its click listener uses mRedPointManager.
        mRedPointManager = new RedPointManager(activity);
        titleHandler = new TitleHandler(this);
        // Inflated with no parent; the caller attaches the result itself through getActionBarView.
        mActionBar = LayoutInflater.from(activity).inflate(R.layout.mine_titlebar_comp_layout, null);
        initViews(mActionBar);
    }

    public View getActionBarView() {
        return mActionBar;
    }

    public void destroy() {
        // avoid window leaked error
        if (activity != null && loginTipDialog != null && loginTipDialog.isShowing()) {
            loginTipDialog.dismiss();
        }

        // unregisterReceiver throws if the receiver is not registered, for example on a second
        // destroy call. The try keeps that from escaping, but an exception there also skips
        // removing the handler's messages.
        try {
            if (activity != null) {
                activity.unregisterReceiver(userInfoReceiver);
            }
            titleHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accountService != null && accountListener != null) {
            accountService.removeListener(accountListener);
        }
    }

    private void initViews(View commonView) {
        // Kept in a field because applyScrollAlpha changes this drawable's alpha and sets it as
        // the background again on every scroll.
        titleBackground = BNApplication.instance().getResources().getDrawable(R.drawable.mine_main_title_bg);
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(titleBackground);
        }

        final View.OnClickListener userNameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name clicks do nothing while logged out; only a logged-in user can open the
                // account page this way.
                if (accountService != null && accountService.isLogin()) {
                    onAccountClick();
                }
            }
        };

        final View.OnClickListener settingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsClick();
            }
        };

        //设置按钮
        settingsButton = (ImageView) commonView.findViewById(R.id.mine_set_comp);
        settingsButton.setOnClickListener(settingsListener);
        RelativeLayout.LayoutParams settingsButtonParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
        // Settings icon sizes and margins are in design pixels, converted by DpUtils.uepx.
        settingsButtonParams.height = DpUtils.uepx(38);
        settingsButtonParams.width = DpUtils.uepx(38);
        settingsButtonParams.setMargins(DpUtils.uepx(30), 0, 0, 0);

        userNameContainer = commonView.findViewById(R.id.mine_title_user_name_container);
        userNameContainer.setOnClickListener(userNameListener);

        userNameView = (TextView) commonView.findViewById(R.id.mine_title_user_name);
        bottomLine = commonView.findViewById(R.id.mine_title_bottom_line);
        // At this point scrollOffset and scrollThreshold are both 0, so the name starts hidden.
        // The onScrolled(0) call at the end of initViews then shows it if the user is logged in.
        refreshUserName(accountService);

        // Same condition as message 1001 minus the bean check: a nonzero cached cart count and the
        // offline tip not yet shown open the tip as soon as the bar is built.
        if (BNApplication.getPreference().getShoppingCartCount() != 0 && !BNApplication.getPreference().getShoppingCartOfflineShown()) {
            showShoppingCartTip();
        }

        View titleIcon = commonView.findViewById(R.id.notify_center_icon);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleIcon.getLayoutParams();
        params.width = DpUtils.uepx(44);
        params.height = DpUtils.uepx(44);
        params.setMargins(0, 0, DpUtils.uepx(23), 0);
        //通知中心
        notifyCenterBadge = new TitleIconBadge(titleIcon);
        notifyCenterBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statistics
                MineStatistics.onEvent("Mycenter_NotificationCenter", R.string.Mycenter_NotificationCenter);
                // Records the click time before refreshing, so the badge refresh below already
                // sees the messages as read.
                if (mRedPointManager != null) {
                    mRedPointManager.saveClickMsgTime();
                }
                refreshNotifyBadge();
                openNotifyCenter();
            }
        });
        // Sets the starting badge state; onScrolled(0) then sets percent 0, which makes the
        // background, name text and bottom line fully transparent.
        refreshNotifyBadge();
        onScrolled(0);
    }

    private void refreshUserName(AccountService account) {
        // Pet name wins over pass name; when both are empty, the name is set to an empty string.
        if (account.isLogin()) {
            String name = "";
            if (!TextUtils.isEmpty(BNApplication.getPreference().getPetName())) {
                name = BNApplication.getPreference().getPetName();
            } else if (!TextUtils.isEmpty(BNApplication.getPreference().getPassName())) {
                name = BNApplication.getPreference().getPassName();
            }
            userNameView.setText(truncateName(name));
            if (scrollOffset > scrollThreshold) {
                setUserNameVisible(View.VISIBLE);
            } else {
                setUserNameVisible(View.GONE);
            }
        } else {
            setUserNameVisible(View.GONE);
        }
    }

    /**
     * Names of up to 20 chars are returned unchanged. Longer names are cut by weight: chars from
     * U+4E00 to U+9FBB count 2 and all others count 1, and copying stops once the weight reaches
     * 20, then "..." is appended. Example: 25 Latin letters give the first 20 plus "...", and 21
     * such ideographs give 10 plus "...". A 15-ideograph name, weight 30, stays whole because the
     * first test counts chars.
     */
    private String truncateName(String rawStr) {
        if (rawStr == null) {
            rawStr = "";
        }
        int length = rawStr.length();
        if (length > 20) {
            int charLength = 0;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (rawStr.charAt(i) >= '\u4e00' && rawStr.charAt(i) <= '\u9fbb') {
                    charLength += 2;
                } else {
                    charLength += 1;
                }
                builder.append(rawStr.charAt(i));
                if (charLength >= 20) {
                    break;
                }
            }
            return builder.append("...").toString();
        }
        return rawStr;
    }


    private void refreshNotifyBadge() {
        // The count stays 0 when logged out or when the red point manager reports nothing unread.
        // Otherwise the cached count from MessageCountManager is used, even if it is stale.
        int count = 0;
        if (BNApplication.getInstance().accountService().isLogin()) {
            if (mRedPointManager != null && mRedPointManager.hasUnreadMessage()) {
                count = MessageCountManager.getCachedCount();
            }
        }
        if (notifyCenterBadge != null) {
            notifyCenterBadge.updateCountVisibility(count);
        }
    }

    public void openNotifyCenter() {
        if (activity != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("event", "Mycenter_NotificationCenter");
            // Each click is logged twice: once through the app statistics service and once through
            // StatService.
            MineStatistics.logClickEvent("clickLog", "0", map);
            StatService.onEvent(activity, "Mycenter_NotificationCenter", "我的中心_通知中心", 1);
            UiUtil.redirect(activity, getNotifySchema());
        }
    }

    private String getNotifySchema() {
        // Uses the "msgSchema" config value. Both a missing key and an empty configured value fall
        // back to the same default schema.
        String schema = BNApplication.getInstance().configService().getString("msgSchema", "cyvoto://categorynotify");
        if (!TextUtils.isEmpty(schema)) {
            return schema;
        }
        return "cyvoto://categorynotify";
    }

    public void applyScrollAlpha(float percent) {
        // Expects percent from 0 to 100. Example: percent 50 gives alpha 50*255/100 = 127 after
        // truncation. The bottom line gets 76*50/100 = 38, and the badge receives 0.5.
        int mAlpha = (int) (percent * 255 / 100);
        titleBackground.setAlpha(mAlpha);

        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(titleBackground);
        }

        if (userNameView != null) {
            userNameView.setTextColor(Color.argb(mAlpha, 33, 33, 33));
        }

        if (bottomLine != null) {
            bottomLine.setBackgroundColor(Color.argb((int) (76 * percent / 100), 0, 0, 0));
        }

        if (notifyCenterBadge != null) {
            notifyCenterBadge.update(percent / 100);
        }
    }

    public void onScrolled(int yOffest){
        // Fade distance is the head height dimension. At that offset or beyond, the bar is fully
        // opaque.
        int maxScrollY = (int) activity.getResources().getDimension(R.dimen.mine_main_comp_head_height);
        int imageScrollY = Math.abs(yOffest);
        // Example: maxScrollY 300 and yOffest -150 give imageScrollY 150 and percent 50, and any
        // offset above 300 gives 100. The percentage is truncated to a whole number before it is
        // stored in the float.
        scrollOffset = Math.abs(yOffest);
        float percent = 0;
        scrollThreshold = 0;
        if (imageScrollY < 0) {
            setUserNameVisible(View.GONE);
        } else if (imageScrollY >= 0 && imageScrollY <= maxScrollY) {
            percent = (int) (imageScrollY * 1.0 * 100 / maxScrollY);
            // Because scrollThreshold is 0, the name is shown for any logged-in user even at
            // offset 0, and only the alpha varies with scroll.
            if (accountService.isLogin()) {
                setUserNameVisible(View.VISIBLE);
            } else {
                setUserNameVisible(View.GONE);
            }
        } else {
            percent = 100;
            if (accountService.isLogin()) {
                setUserNameVisible(View.VISIBLE);
            } else {
                setUserNameVisible(View.GONE);
            }
        }
        applyScrollAlpha(percent);
    }

    private void setUserNameVisible(int visible) {
        // Any value other than VISIBLE, including INVISIBLE, becomes GONE.
        if(visible == View.VISIBLE){
            userNameView.setVisibility(View.VISIBLE);
        }else{
            userNameView.setVisibility(View.GONE);
        }
    }

    public void registerRedPointListener() {
        if (activity != null) {
            // destroy does not null the manager, but this recreates it if it is null before
            // registering this controller and asking for red point data.
            if (mRedPointManager == null) {
                mRedPointManager = new RedPointManager(activity);
            }
            mRedPointManager.setListener(this);
            mRedPointManager.requestRedPoint();
        }
    }

    private void onSettingsClick() {
        openUri("more");
    }

    private void onAccountClick() {
        Map<String, Object> map = new HashMap<>();
        map.put("event", "Mycenter_account");
        MineStatistics.logClickEvent("clickLog", "0", map);
        StatService.onEvent(activity, "Mycenter_account", "我的中心_账号查看点击量", 1);

        openUri("myaccount");
    }

    private void openUri(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri(path, null)));
        activity.startActivity(intent);
    }

    @Override
    public void onRedPointChanged() {
        // When the red point data changes, the tab click state is cleared.
        if (mRedPointManager != null) {
            mRedPointManager.clearTabClickState();
        }
    }

    class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alvatix.broadcast.USER_NOEREADMESSAGE_COUNT")) {
                String result = intent.getExtras().getString("_params");
                try {
                    JSONObject json = new JSONObject(result);
                    String minePhone = json.optString("phone");
                    String passName = json.optString("passdisplayname");
                    secureSwitch = json.optInt("secureSwitch");
                    String portraitUrl = json.optString("portraitUrl");
                    String petName = json.optString("petName");
                    JSONObject member = json.optJSONObject("member");
                    String memberTitle = "";
                    String memberSchema = "";
                    if (member != null) {
                        memberTitle = member.optString("memberTitle");
                        memberSchema = member.optString("schema");
                    }

                    if (accountService != null && accountService.isLogin()) {
                        // The security switch is persisted only for a logged-in user. The address
                        // schema and the profile fields are saved either way.
                        SecurityAmountUtil.saveSwitch(secureSwitch);
                    }
                    String addressSchema = json.optString("addressSchema");
                    BNApplication.getPreference().setAddressSchema(addressSchema);
                    saveUserInfo(minePhone, passName, portraitUrl, petName, memberTitle, memberSchema);
                    // Runs after saveUserInfo because refreshUserName reads the pet and pass names
                    // back from preferences.
                    refreshUserName(accountService);
                } catch (Throwable e) {
                    Log.e("SellerBroadcastReceiver", "error in parse seller count", e);
                }
            }
        }
    }

    public void showShoppingCartTip() {
        // A new dialog is created only when none is showing, so repeated triggers never stack tip
        // dialogs.
        if (loginTipDialog == null || !loginTipDialog.isShowing()) {
            loginTipDialog = new ShoppingCartOfflineDialog(activity);
            loginTipDialog.show();
        }
    }

    public void registerNotifyCallbacks() {
        // Register and unregister together: while registered, results keep posting to
        // titleHandler.
        ShoppingCartHandler.addCartCountListener(groupCallback);
        MessageCountManager.registerCountListener(notifyCallback);
    }

    public void unregisterNotifyCallbacks() {
        ShoppingCartHandler.removeCartCountListener(groupCallback);
        MessageCountManager.unregisterCountListener(notifyCallback);
    }

    /**
     * Writes the six profile values to preferences, where MyAccountPageCtrl reads them when its
     * page is created.
     */
    public void saveUserInfo(String minePhone, String passName, String portraitUrl, String petName, String memberTitle, String memberSchema) {
        BNApplication.getPreference().saveMinePhone(minePhone);
        BNApplication.getPreference().savePassName(passName);
        BNApplication.getPreference().savePortraitUrl(portraitUrl);
        BNApplication.getPreference().savePetName(petName);
        BNApplication.getPreference().saveMemberTitle(memberTitle);
        BNApplication.getPreference().saveMemberSchema(memberSchema);
    }
}
