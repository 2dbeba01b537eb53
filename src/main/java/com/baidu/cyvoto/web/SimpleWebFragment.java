/*
 * Hosts a web page whose address comes from the url parameter of the launching intent's data URI;
 * without one, the activity is finished. After the activity is created, it sets the title and back
 * icon, then shows either the page or a no-network view with a retry action. It also listens for
 * account changes and for a refresh broadcast. The current account is kept as a JSON snapshot, so
 * a later login reloads the page only when the account fields differ. Back presses walk the web
 * history before leaving.
 */
package com.baidu.cyvoto.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNWebFragmentBAK;
import com.baidu.cyvoto.city.NetworkUtils;
import com.baidu.cyvoto.common.util.MyLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.util.JsonBuilder;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.util.Log;

public class SimpleWebFragment extends BNWebFragmentBAK implements AccountListener {
    private static final String TAG = "simple_web";

    /**
     * Time of the last network check in startLoader, used to show the offline toast at most once
     * per second.
     */
    private long lastToastTime;

    /**
     * Account seen at the last comparison; hasAccountChanged replaces it when the account fields
     * differ.
     */
    private BDAccount account;

    protected String hasNav;

    protected String backIcon;

    /**
     * A refresh broadcast with a non-empty params extra reloads url with the extra appended as raw
     * text, e.g. url page?a=1 and params &b=2 load page?a=1&b=2. The url field is not changed
     * here, and loadUrl overrides in subclasses still apply.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.baidu.cyvoto.app.web.ACTION_REFERESH".equals(intent.getAction())) {
                String params = intent.getStringExtra("params");
                if (!TextUtils.isEmpty(params)) {
                    String newUrl = url + params;
                    loadUrl(url + params);
                    Log.i(TAG, "referesh with new url: " + newUrl);
                }


            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a usable url, the activity is finished before any view setup, listener or
        // receiver registration.
        if (!parseIntentParams()) {
            finishAttachedActivity();
            return;
        }
        initViews();
        account = accountService().account();
        accountService().addListener(this);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.cyvoto.app.web.ACTION_REFERESH");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Returns false when the intent has no data URI or reading url throws, and when url is empty;
     * title, hasnav and backicon are read only after that.
     */
    protected boolean parseIntentParams() {
        Uri uri = getActivity().getIntent().getData();
        try {
            url = uri.getQueryParameter("url");
        } catch (Exception e) {
            MyLog.w(TAG, "decode url failed", e);
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            MyLog.e(TAG, "url is empty.");
            return false;
        }

        title = uri.getQueryParameter("title");
        hasNav = uri.getQueryParameter("hasnav");
        backIcon = uri.getQueryParameter("backicon");

        return true;
    }

    private void initViews() {
        setTitle(title);
        setNavigationBarEnable(false);
        showBackIcon(backIcon);
        View view = getView();
        // Both layouts must exist. The page then loads only while a network is available;
        // otherwise the no-network view is shown, and tapping its tip view repeats the same check
        // and load.
        if (view != null) {
            final RelativeLayout noNetView = (RelativeLayout) view.findViewById(com.alvatix.R.id.webNoNet);
            final LinearLayout webLayout = (LinearLayout) view.findViewById(com.alvatix.R.id.webLayout);

            if (webLayout != null && noNetView != null) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    webLayout.setVisibility(View.GONE);
                    noNetView.setVisibility(View.VISIBLE);
                } else {
                    noNetView.setVisibility(View.GONE);
                    webLayout.setVisibility(View.VISIBLE);
                    loadUrl(url);
                }

                noNetView.findViewById(com.alvatix.R.id.page_tip_eventview).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                    webLayout.setVisibility(View.GONE);
                                    noNetView.setVisibility(View.VISIBLE);
                                } else {
                                    noNetView.setVisibility(View.GONE);
                                    webLayout.setVisibility(View.VISIBLE);
                                    loadUrl(url);
                                }
                            }
                        }
                );

            }
        }
    }

    @Override
    public void onDestroy() {

        // Unregistering throws when the receiver was never registered, as after a failed parameter
        // parse, so errors are ignored.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        accountService().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "SimpleWeb";
    }

    @Override
    public void onAccountChanged(AccountService service) {
        // 登录后账号有变化时重新加载.
        if (service.isLogin() && hasAccountChanged()) {
            reload();
        }
    }

    @Override
    protected void startLoader() {
        super.startLoader();

        FragmentActivity activity = getActivity();

        if (!UiUtil.checkActivity(activity)) return;

        // Same one-second throttle as in the share page: calls at 0 ms and 500 ms give a single
        // check.
        if (System.currentTimeMillis() - lastToastTime > 1000L) {
            lastToastTime = System.currentTimeMillis();
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, com.alvatix.R.string.topic_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Compares JSON snapshots rather than account objects, so a change in any written field
     * counts; going from no account to an account normally differs in isLogin.
     */
    private boolean hasAccountChanged() {
        String oldAccountUrl = buildAccountParams(account);
        String newAccountUrl = buildAccountParams(accountService().account());
        if (!oldAccountUrl.equals(newAccountUrl)) {
            account = accountService().account();
            return true;
        }
        return false;
    }

    private String buildAccountParams(BDAccount account) {
        // A null account gives only isLogin false; if a put throws NullPointerException, the
        // fields written so far are still built into the string.
        JsonBuilder.JsonObjectWriter writer = JsonBuilder.create();
        try {
            if (account != null) {
                writer.put("uid", account.getUid());
                writer.put("uName", account.getUserName());
                writer.put("displayName", account.getDisplayName());
                writer.put("mobile", account.getTel());
                writer.put("bduss", account.getBduss());
                writer.put("alvatixTel", account.getAlvatixTel());
                writer.put("isLogin", true);
            } else {
                writer.put("isLogin", false);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return writer.build();
    }

    protected void showBackIcon(String backIcon) {
        // Only backicon=1 switches the home indicator to the close icon.
        if ("1".equals(backIcon)) {
            setHomeIcon(com.baidu.cyvoto.R.drawable.back_btn_close);
        }
    }

    void setHomeIcon(int icon) {

        // Skips when no usable activity is attached; the cast requires an AppCompatActivity host.
        Activity activity = checkActivity();
        if (activity == null) return;

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(icon);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Goes back in web history while possible; only at the first page is the press passed to
        // the parent.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onBackPressed();
    }
}
