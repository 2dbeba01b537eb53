/*
 * Shows a dialog of third-party login choices and starts the chosen flow. Four of the choices
 * dismiss the dialog and launch a cyvoto view intent through the host Activity's
 * startActivityForResult, so their results come back there by request code. The Weibo choice runs
 * SSO in-process and sends the returned token to a check endpoint. Depending on the JSON reply, it
 * then opens an account-binding screen or shows a toast. Page-view statistics start in initViews
 * and stop in dismiss.
 */
package com.baidu.cyvoto.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuolib.app.Environment;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

/**
 * 登录弹窗
 */
public class LoginDialog extends Dialog implements MApiRequestHandler {

    /**
     * Title whose first eight characters get a colored span in initViews.
     */
    private TextView titleView;

    /**
     * Each login option view gets its own click listener in initViews.
     */
    private TextView qqLoginView;
    private TextView weiboLoginView;
    private TextView renrenLoginView;
    private TextView alipayLoginView;
    private TextView login360View;

    /**
     * Created on the first Weibo click and reused on later clicks, so every later authorize goes
     * through the same SsoHandler.
     */
    private AuthInfo weiboAuthInfo;
    private SsoHandler ssoHandler;

    /**
     * The token-check request currently in flight; checkWeiboToken and dismiss abort it.
     */
    private MApiRequest pendingRequest;

    /**
     * Host Activity that starts every login intent, so its onActivityResult receives request codes
     * 1002 to 1005; it also anchors toasts and statistics.
     */
    private Activity activity;

    /**
     * Views and listeners are built here, so the page-view statistic starts at construction, not
     * when the dialog is shown.
     */
    public LoginDialog(Activity context) {
        super(context, R.style.popDialog);
        activity = context;
        initViews(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initViews(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.login_view, null);
        setContentView(v);

        titleView = (TextView)v.findViewById(R.id.login_title);
        qqLoginView = (TextView)v.findViewById(R.id.login_qq);
        weiboLoginView = (TextView)v.findViewById(R.id.login_weibo);
        renrenLoginView = (TextView)v.findViewById(R.id.login_renren);
        alipayLoginView = (TextView)v.findViewById(R.id.login_alipay);
        login360View = (TextView)v.findViewById(R.id.login_360);

        // Paired with onPageStop in dismiss under the same page name.
        BNApplication.getInstance().statisticsService().onPageStart(activity, "Login_alvatix_pv");// PV

        SpannableStringBuilder ssb = new SpannableStringBuilder(BNApplication.getInstance().getString(R.string.titile_alvatix_login_dialog));
        // Colors characters 0 to 7 of the title with an opaque ARGB color. The string resource
        // must be at least eight characters long, or setSpan throws. EXCLUSIVE_INCLUSIVE lets text
        // inserted at the span's end take the color too.
        ssb.setSpan(new ForegroundColorSpan(0xff33333d), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(ssb);

        qqLoginView.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                // Each handler dismisses first, which also stops the page-view statistic, then
                // records a click event and hands off to the host Activity.
                LoginDialog.this.dismiss();
                BNApplication.getInstance().statisticsService().onEvent("Login_alvatix_qq", "登录页_原糯米第三方_QQ帐号点击量", null, null);// 点击
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://nuomiloginqq"));
                // Request code 1004 lets the host tell this result apart from the other login
                // flows.
                activity.startActivityForResult(intent, 1004);
            }
        });

        weiboLoginView.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                BNApplication.getInstance().statisticsService()
                        .onEvent("Login_alvatix_weibo", "登录页_原糯米第三方_新浪微博帐号点击量", null, null);// 点击
                // Lazy setup: only the first click pays for building AuthInfo and SsoHandler.
                if(weiboAuthInfo==null){
                    weiboAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.groupbuy.example", "");
                    ssoHandler = new SsoHandler(activity, weiboAuthInfo);
                }
                // The listener's callbacks arrive after the dialog is already dismissed, so a
                // failure shows up only as a toast plus an account-changed dispatch.
                ssoHandler.authorize(new WeiboAuthListener() {
                    {
                        if (ConstructorInjectFlag.FLAG) {
                            UnPreverifiedStub.init();
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        onLoginFailed();
                        Log.e("login", "alvatix weibo sso exception", e);
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        // A token that parses as empty counts as failure; a non-empty one goes to
                        // the server for verification.
                        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                        String token = accessToken.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            checkWeiboToken(token);
                        } else {
                            onLoginFailed();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only logs: no toast and no account notification.
                        Log.i("login", "alvatix weibo sso canceled");
                    }
                });
            }
        });

        renrenLoginView.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                BNApplication.getInstance().statisticsService()
                        .onEvent("Login_alvatix_renren", "登录页_原糯米第三方_人人帐号点击量", null, null);// 点击
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://nuomiloginrr"));
                activity.startActivityForResult(intent, 1005);
            }
        });
        
        alipayLoginView.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                BNApplication.getInstance().statisticsService()
                    .onEvent("Login_alvatix_alipay", "登录页_原糯米第三方_支付宝账号点击量", null, null); // 点击
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("cyvoto://nuomilogin"));
                // Same URI and request code 1002 as the login360View handler below.
                activity.startActivityForResult(intent, 1002);
            }
        });

        login360View.setOnClickListener(new View.OnClickListener() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                BNApplication
                    .getInstance()
                    .statisticsService()
                    .onEvent("Login_alvatix_360", "登录页_原糯米第三方_360帐号点击量", null, null); // 点击
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("cyvoto://nuomilogin"));
                activity.startActivityForResult(intent, 1002);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Any pending token check is aborted on every dismiss, including the one that
        // onLoginFailed triggers.
        if (pendingRequest != null) {
            BNApplication.getInstance().mapiService().abort(pendingRequest, this, true);
        }
        // Ends the page-view statistic begun in initViews.
        BNApplication.getInstance().statisticsService().onPageStop(activity, "Login_alvatix_pv");
    }

    // 检查token，接收自微博登录返回的token
    private void checkWeiboToken(String token) {
        // Keeps at most one check in flight: a second token replaces the first request.
        if (pendingRequest != null) {
            BNApplication.getInstance().mapiService().abort(pendingRequest, this, true);
        }
        // GET carrying the token, Environment.deviceType() and a fixed logpage as query
        // parameters, with caching disabled for this request.
        pendingRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/checktpaccount?site=weibosso&accesstoken=" + token + "&devicetype="
                + Environment.deviceType() + "&logpage=LoginPass", CacheType.DISABLED, null);
        // Passes this dialog as handler, so the reply arrives in onRequestFinish or
        // onRequestFailed below.
        BNApplication.getInstance().mapiService().exec(pendingRequest, this);
    }

    /**
     * 登录失败
     */
    private void onLoginFailed() {
        // Account listeners are notified even on failure, before the toast and the dismiss that
        // aborts any pending request.
        BNApplication.getInstance().accountService().dispatchAccountChanged();
        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        onLoginFailed();
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // 账号验证结论与合并标识
        if (!(response.result() instanceof String)) {
            // A non-String result, including null, fails before any parsing is tried.
            onLoginFailed();
            return;
        }

        String data = (String)response.result();
        try {
            // For example, {"data":{"needBind":0}} gives nm 0 and only the toast.
            // {"data":{"needBind":1,"token":"t","adText":"a"}} opens the binding screen with
            // extras t and a.
            JSONObject jo = new JSONObject(data).getJSONObject("data");
            // 1 表示需要合并关联
            int nm = jo.getInt("needBind");
            // Request code 1003 returns the binding result to the host Activity. The token and
            // adText extras are read with getString, so a reply missing either key throws here.
            if (nm == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://uniteverify"));
                intent.putExtra("EXTRA_VERIFY_TOKEN", jo.getString("token"));
                intent.putExtra("EXTRA_RETURN_URL", "http://www.groupbuy.example");
                intent.putExtra("EXTRA_AD_TEXT", jo.getString("adText"));
                activity.startActivityForResult(intent, 1003);
            } else {
                Toast.makeText(activity, "升级百度帐号，体验全新糯米！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Malformed JSON, a missing data object or a missing key all end in onLoginFailed.
            onLoginFailed();
        }
    }

    /**
     * Start and progress callbacks need no handling in this dialog.
     */
    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int curVal, int total) {
    }
}
