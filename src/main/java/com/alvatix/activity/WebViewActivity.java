/*
 * Shows one web page chosen by the integer "show" extra, with the title and url picked per mode.
 * Modes 1 and 2 load bundled asset pages, 9 a password-reset page, 3 a phone-binding page built
 * from the server url and login ticket, and 100 a caller-given title and url; any other mode uses
 * the "url" extra. buildQueryString appends client, device, city and user parameters to the remote
 * pages. showMode is also the result code set when leaving, and a launch from a notification opens
 * MainActivity on exit. Page and progress events go to WebPageClient and WebChromeClientImpl, and
 * Umeng analytics is told of resume, pause and notification clicks.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.config.AppConfig;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity {
	int showMode;
	WebView webView;
	ImageView providerIcon1;
	ImageView providerIcon2;
	ImageView providerIcon3;
	ImageView providerIcon4;
	ProgressBar progressBar;
	SharedPreferences preferences;
	private String url;
	private boolean fromNotification = false;
	

	private String buildQueryString() {
		// Every parameter begins with "&", so the result must follow an existing query part.
		// userid is added only for a nonzero stored id: city 1 and user 42 end the string with
		// "&cityid=1&userid=42".
		StringBuilder sb = new StringBuilder();
		sb.append("&client=android");
		sb.append("&version=3.3.0");
		sb.append("&apiver=3.3.0");
		sb.append("&channel=").append(DeviceInfo.getChannel(this));
		sb.append("&mac=").append(DeviceInfo.getMacAddress(this));
		sb.append("&uuid=").append(DeviceInfo.getUuid(this));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		sb.append("&cityid=").append(String.valueOf(PrefsHelper.getCityId(prefs)));
		long userId = PrefsHelper.getUserId(prefs);
		if (userId != 0) {
			sb.append("&userid=").append(String.valueOf(userId));
		}

		return sb.toString();
	}
	static void destroyWebView(WebViewActivity activity, WebView view) {
		// Stops and destroys the given WebView, then finishes the activity; the view is unusable
		// afterwards.
		view.stopLoading();
		view.destroyDrawingCache();
		view.destroy();
		activity.finish();
	}
	final void finishWithResult() {
		// For a notification launch, MainActivity is started before this screen finishes. The
		// result code is the showMode value, so the caller learns which mode closed.
		if (fromNotification) {
			startActivity(new Intent(this, MainActivity.class));
		}
		this.setResult(showMode);
		finish();
	}
	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		// showMode stays 0 when there are no extras, and no title or url branch below matches 0.
		showMode = 0;
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			fromNotification = extras.getBoolean("from_notification", false);
			if (fromNotification) {
				MobclickAgent.onEvent(WebViewActivity.this, "notification_click", "PUSH_ACTIVITY_NOTIFICATION");
			}
	        showMode = extras.getInt("show");
	        url = extras.getString("url");
        }
        // 绑定手机号时隐藏第三方登录入口
        if (showMode == 3) {
			LinearLayout loginProviderContainer = (LinearLayout)findViewById(R.id.login_provider_containers);
			loginProviderContainer.setVisibility(View.GONE);
        }
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
        TextView titleTextView = (TextView)findViewById(R.id.common_title_textview_title);
        final TextView backTextView = (TextView) findViewById(R.id.common_title_button_back);
		backTextView.setOnClickListener(new BackClickListener32(this));
		if (showMode == 1) {
			titleTextView.setText(R.string.web_title_reset);
		} else if (showMode == 2) {
			titleTextView.setText(R.string.web_title_page);
        } else if (showMode == 9) {
			titleTextView.setText(R.string.user_reset_password_title);
		} else if (showMode == 100) {
			// Mode 100 reads a separate "web_view_title" extra, and a null title becomes empty
			// text.
			String title = getIntent().getExtras().getString("web_view_title");
			titleTextView.setText(title == null ? "" : title);
		} else if (showMode == 3) {
			titleTextView.setText(getResources().getText(R.string.phone_bind));
		}

        Button moreButton = (Button) findViewById(R.id.common_title_button_more);
		moreButton.setVisibility(View.GONE);
		
		StringBuilder sb = null;
        if (showMode == 1) {
        	url = "file:///android_asset/protocol.html";
        } else if (showMode == 2) {
        	url = "file:///android_asset/help.html";
        } else if (showMode == 9) {
        	url = "http://m.groupbuy.example/user/reSetPass?ref=" + buildQueryString();
        } else if (showMode == 100) {
        	url = getIntent().getExtras().getString("web_view_url");
        } else if (showMode == 3) {
        	// 去掉服务器地址中 "client/" 及之后的部分
        	String base = AppConfig.serverUrl;
        	// A base like "host/x/client/api/" is cut to "host/x/", and the bind path is then
        	// appended to that.
        	if (base.contains("client/")) {
        		base = base.substring(0, base.indexOf("client/"));
        	}
        	// origURL is left empty; the ticket and the common parameters follow, each with its
        	// own "&" prefix.
        	sb = new StringBuilder(base + "user/mobile/bind?hoff=1&foff=1&origURL=");
        	sb.append("&ticket=").append(PrefsHelper.getTicket(preferences));
        	sb.append(buildQueryString());
        	url = sb.toString();
        }
        providerIcon1 = (ImageView) findViewById(R.id.login_provider_icon_1);
		providerIcon2 = (ImageView) findViewById(R.id.login_provider_icon_2);
		providerIcon3 = (ImageView) findViewById(R.id.login_provider_icon_3);
		providerIcon4 = (ImageView) findViewById(R.id.login_provider_icon_4);

		ProviderClickListener2 clickListener = new ProviderClickListener2(this);
		providerIcon1.setOnClickListener(clickListener);
		providerIcon2.setOnClickListener(clickListener);
		providerIcon3.setOnClickListener(clickListener);
		providerIcon4.setOnClickListener(clickListener);
        webView = (WebView)findViewById(R.id.web_view);
        progressBar = (ProgressBar)findViewById(R.id.common_title_progressbar_loading);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setHorizontalScrollbarOverlay(true); 
        
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }
@Override
protected void onResume() {
	super.onResume();
	// Umeng session tracking pairs this call with MobclickAgent.onPause in onPause.
	MobclickAgent.onResume(this);
}
@Override
protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
}


}
