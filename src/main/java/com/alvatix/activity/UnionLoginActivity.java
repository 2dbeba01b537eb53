/*
 * Runs a third-party login page in a WebView and passes its outcome to UnionLoginApi. onCreate
 * takes an optional cookie list, the start url and the channel from the launching Intent, enables
 * JavaScript and zoom, and installs LoginWebViewClient and LoginChromeClient. Those clients and
 * ProviderClickListener reach back through the static helpers: requestUnionLogin sends a url,
 * cookie store and channel to the API with a callback bound to this activity, and clearWebViewData
 * wipes stored web state. Back steps through page history before leaving, and onDestroy tears the
 * WebView down.
 */
package com.alvatix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.UnionLoginApi;
import com.alvatix.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.CookieStore;

public class UnionLoginActivity extends BaseActivity {
	String channel = "";
	ArrayList<CookieItem> cookieList;
	SharedPreferences preferences;
	WebView webView;
	ImageView providerIcon1;
	ImageView providerIcon2;
	ImageView providerIcon3;
	ImageView providerIcon4;
	boolean loginDone = false;

	// 清除 WebView 保存的 Cookie、账号密码、缓存和历史记录
	static void clearWebViewData(UnionLoginActivity activity, WebView view) {
		// CookieManager and WebViewDatabase are shared by every WebView in the app, so this clears
		// cookies and saved credentials app-wide, not just for this page.
		CookieManager.getInstance().removeAllCookie();
		CookieManager.getInstance().removeExpiredCookie();
		CookieManager.getInstance().removeSessionCookie();
		WebViewDatabase.getInstance(activity).clearUsernamePassword();
		WebViewDatabase.getInstance(activity).clearHttpAuthUsernamePassword();
		view.clearSslPreferences();
		view.clearView();
		view.clearFormData();
		view.clearHistory();
		view.clearCache(true);
		view.clearMatches();
		view.freeMemory();
	}

	static void requestUnionLogin(UnionLoginActivity activity, String url, CookieStore cookieStore, String channel) {
		new UnionLoginApi(activity).login(url, cookieStore, null, new UnionLoginCallback(activity, channel));
	}
	
	@Override
	public void onBackPressed() {
		// Back steps through the login page's history first and leaves the screen only when no
		// earlier page remains.
		if (webView.canGoBack()) {
		    webView.goBack();
		} else {
			webView.clearAnimation();
			super.onBackPressed();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_web_view);
		Serializable extra = getIntent().getSerializableExtra("cookie360");
		// cookieList stays null when the "cookie360" extra is absent.
		if (extra != null) {
			cookieList = (ArrayList<CookieItem>) extra;
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		providerIcon1 = (ImageView) findViewById(R.id.login_provider_icon_1);
		providerIcon2 = (ImageView) findViewById(R.id.login_provider_icon_2);
		providerIcon3 = (ImageView) findViewById(R.id.login_provider_icon_3);
		providerIcon4 = (ImageView) findViewById(R.id.login_provider_icon_4);

		ProviderClickListener clickListener = new ProviderClickListener(this);
		providerIcon1.setOnClickListener(clickListener);
		providerIcon2.setOnClickListener(clickListener);
		providerIcon3.setOnClickListener(clickListener);
		providerIcon4.setOnClickListener(clickListener);

		final TextView backTextView = (TextView) findViewById(R.id.common_title_button_back);
		backTextView.setOnClickListener(new BackClickListener22(this));
		TextView titleTextView = (TextView) findViewById(R.id.common_title_textview_title);
		titleTextView.setText("授权");
		
		Button moreButton = (Button) findViewById(R.id.common_title_button_more);
		moreButton.setVisibility(View.GONE);
		String url = getIntent().getStringExtra("url");
		// The channel comes from the "channal" extra; if it is missing the field becomes null,
		// replacing its "" default.
		channel = getIntent().getStringExtra("channal");
        webView = (WebView) findViewById(R.id.login_web_view);
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        webView.setWebViewClient(new LoginWebViewClient(this));
        webView.loadUrl(url);
        webView.setWebChromeClient(new LoginChromeClient(this));
	}
	@Override
	protected void onDestroy() {
		WebView web = webView;
		// The WebView is stopped and destroyed before super.onDestroy, so nothing may use webView
		// after this point.
		web.stopLoading();
		web.destroyDrawingCache();
		web.destroy();
		finish();
		super.onDestroy();
	}

}
