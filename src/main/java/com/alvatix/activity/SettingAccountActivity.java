/*
 * Shows the signed-in user's account screen: the balance, frozen amount and coupon count read from
 * preferences, three tappable rows, and a logout button. onResume closes the screen when no token
 * is stored, and otherwise requests fresh user info with the stored id and token. logout clears
 * the locally stored user state and badges and then runs LogoutTask. sendLogoutBroadcast sends the
 * logged-out status to AlvatixBroadcast. The prefs field is set in onCreate and read by every
 * other method.
 */
package com.alvatix.activity;

import com.alvatix.R;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.AlvatixBroadcast;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.PayMode;
import com.alvatix.entity.UserInfo;
import com.alvatix.manager.FavoriteManager;
import com.alvatix.request.UserInfoRequest;
import com.alvatix.util.PriceFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SettingAccountActivity extends BaseActivity
{
    ArrayList<PayMode> payModes;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    private LinearLayout container;

    /**
     * Reads the three figures from preferences each time it is called; balances pass through
     * PriceFormat, and the coupon count is shown as a plain number.
     */
    final void updateAccountInfo()
    {
        ((TextView)findViewById(R.id.account_balance)).setText(PriceFormat.format(PrefsHelper.getBalance(prefs)));
        ((TextView)findViewById(R.id.account_frozen)).setText(PriceFormat.format(PrefsHelper.getFrozenBalance(prefs)));
        ((TextView)findViewById(R.id.account_coupons)).setText(String.valueOf(PrefsHelper.getCouponCount(prefs)));
    }

    // Clears the stored account state and badges, then runs the logout task.
    static void logout(SettingAccountActivity activity)
    {
        // The four flags are reset before the user is removed, so no badge state from the old
        // account remains.
        PrefsHelper.setUnpaidOrderFlag(activity.prefs, false);
        PrefsHelper.setUnusedCouponFlag(activity.prefs, false);
        PrefsHelper.setRefundFlag(activity.prefs, false);
        PrefsHelper.setNewMessageFlag(activity.prefs, false);
        // The main tab badge is always hidden; the more tab badge is hidden only when preferences
        // report no reason to keep it.
        MainActivity.getAlvatixTabBadge().setVisibility(View.GONE);
        if (!PrefsHelper.hasMoreTabBadge(activity.prefs)) {
            MainActivity.getMoreTabBadge().setVisibility(View.GONE);
        }
        // Saving a null user clears the stored account, and the favorites cache is emptied to
        // match.
        PrefsHelper.saveUser(activity.prefs.edit(), (UserInfo)null);
        FavoriteManager.getInstance().clear();
        // LogoutTask starts only after all local state is cleared.
        new LogoutTask(activity).execute(new Void[0]);
    }

    static void sendLogoutBroadcast(SettingAccountActivity activity)
    {
        // Sends an explicit broadcast to AlvatixBroadcast with status -1, then cancels the
        // notification with id 3.
        Intent intent = new Intent(activity, AlvatixBroadcast.class);
        intent.putExtra("user_login_status", -1);
        activity.sendBroadcast(intent);
        ((NotificationManager)activity.getSystemService("notification")).cancel(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    private void addSeparator()
    {
        // Each separator adds two views, the inflated spacer and a divider, to the container.
        View separator = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.setting_separator, null);
        container.addView(separator);
        container.addView(SettingRemindActivity.createDivider(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.account_back).setOnClickListener(new AccountBackListener(this));
        TextView titleView = (TextView)findViewById(R.id.account_title);
        titleView.setText(R.string.account_title);
        progressDialog = ensureProgressDialog(this);
        progressDialog.setTitle(R.string.dialog_tip_title);
        progressDialog.setOnCancelListener(new AccountLoadCancelListener(this));
        container = ((LinearLayout)findViewById(R.id.account_container));
        // The container is emptied first so the rows built below are the only ones in it.
        container.removeAllViews();
        // The summary figures are filled from stored values before any network refresh.
        updateAccountInfo();
        addSeparator();
        // Each row is added along with its divider before its listener is attached; the icon
        // resource ids are passed through as they are.
        View balanceItem = SettingRemindActivity.createItemView(this, null, 2130838082, getResources().getString(R.string.account_balance_label), null, 2130837967);
        container.addView(balanceItem);
        container.addView(SettingRemindActivity.createDivider(this));
        balanceItem.setOnClickListener(new AccountFirstItemListener(this));
        // A separator follows only the first row; the frozen and coupon rows sit next to each
        // other.
        addSeparator();
        View frozenItem = SettingRemindActivity.createItemView(this, null, 2130838079, getResources().getString(R.string.account_frozen_label), null, 2130837967);
        container.addView(frozenItem);
        container.addView(SettingRemindActivity.createDivider(this));
        frozenItem.setOnClickListener(new AccountSecondItemListener(this));
        View couponItem = SettingRemindActivity.createItemView(this, null, 2130838073, getResources().getString(R.string.account_coupon_label), null, 2130837967);
        container.addView(couponItem);
        container.addView(SettingRemindActivity.createDivider(this));
        couponItem.setOnClickListener(new AccountThirdItemListener(this));
        Button logoutBtn = (Button)findViewById(R.id.account_logout);
        logoutBtn.setOnClickListener(new LogoutClickListener(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A missing or empty token means no session, so the screen closes instead of requesting
        // data.
        if (TextUtils.isEmpty(PrefsHelper.getToken(prefs))) {
            finish();
        } else {
            UserInfoRequest request = new UserInfoRequest(this);
            // The request uses the stored user id and token, and UserInfoCallback handles the
            // reply.
            request.setAccount(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs));
            request.send(new UserInfoCallback(this));
        }
        // Analytics is notified on both paths, including when the screen is finishing.
        MobclickAgent.onResume(this);
    }
}
