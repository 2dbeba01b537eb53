/*
 * Fragment that shows a single http or https page in a WebView, configured from the hosting
 * activity's intent extras. The extras also decide whether the action bar, the bottom back/forward
 * bar and the refresh button appear. The WebChromeClient progress callback is the one place that
 * drives loading state. It shows and hides the progress bar, switches the refresh item between
 * refresh and stop via setLoading, and enables back/forward from the page history. Links and
 * downloads go through the inner WebViewClient and DownloadListener, and the WebView is destroyed
 * in onDestroy.
 */
package com.baidu.cyvoto.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.city.NetworkUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class WebViewFragment extends NoMVCFragment implements View.OnClickListener {

	/**
	 * URL from the "mUrl" intent extra; it is loaded only when it passes the http/https check.
	 */
	private String mUrl;
	String title;

	/**
	 * True while page progress is below 100. It decides both the refresh item's icon and what a
	 * tap on it does.
	 */
	private boolean isLoading = false;

	private ProgressBar progressBar;


	private ImageView backBtn;
	private ImageView forwardBtn;

	/**
	 * hideTab hides both the action bar and the bottom bar; hideBottom hides only the bottom bar;
	 * hideFresh drops the refresh menu item.
	 */
	private boolean hideBottom;
	private boolean hideFresh;

	private boolean hideTab;

	private MenuItem refreshMenuItem = null;

	private WebView webView;

	@Override
	protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.webview_fragment, null);

		mUrl = getActivity().getIntent().getStringExtra("mUrl");
		title = getActivity().getIntent().getStringExtra("title");

		hideTab = getActivity().getIntent().getBooleanExtra("isHideTab", false);
		hideBottom = getActivity().getIntent().getBooleanExtra("isHideBottom", false);
		hideFresh = getActivity().getIntent().getBooleanExtra("isHideFresh", false);
		if(mUrl != null && mUrl.contains("http") && isWebUrl(mUrl)){
			init(mView);
		}else{
			getActivity().finish();
		}
		// With no network, the page is closed after a short toast. The view is still returned,
		// because finish() does not stop this method.
		if (!NetworkUtils.isNetworkAvailable(this.getActivity())) {
			Toast.makeText(getActivity(), R.string.about_nowifi, Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		setHasOptionsMenu(true);
		return mView;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		super.onCreateOptionsMenu(menu,inflater);
		// With hideTab set, the action bar was already hidden in init, so the menu is left as the
		// host built it.
		if(!hideTab) {
			menu.clear();

			AppCompatActivity activity = (AppCompatActivity)getActivity();

			ActionBar mActionBar = activity.getSupportActionBar();
			if (null != mActionBar) {
				mActionBar.setDisplayShowCustomEnabled(false);
				mActionBar.setDisplayShowHomeEnabled(true);
				mActionBar.setDisplayHomeAsUpEnabled(true);
				mActionBar.setDisplayShowTitleEnabled(true);
				mActionBar.setTitle(getPageName());
				if (!hideFresh) {
					// The initial icon reflects the current isLoading value, so a menu rebuilt
					// during a load shows the stop icon.
					refreshMenuItem = menu.add(R.string.merchant_map_title);
					if (isLoading) {
						refreshMenuItem.setIcon(R.drawable.web_stop_selector);
					} else {
						refreshMenuItem.setIcon(R.drawable.web_refresh_selector);
					}
					refreshMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// The item toggles: during a load it stops the load, otherwise it
							// reloads the current URL. The icon is flipped at once, and the next
							// progress callback then sets it through setLoading.
							if (isLoading) {
								webView.stopLoading();
								refreshMenuItem.setIcon(R.drawable.web_refresh_selector);
							} else {
								webView.loadUrl(webView.getUrl());
								refreshMenuItem.setIcon(R.drawable.web_stop_selector);
							}
							return true;
						}
					});
					MenuItemCompat.setShowAsAction(refreshMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
				}

				mActionBar.show();
			}
		}
	}


	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
		// The menu item exists only after onCreateOptionsMenu has run with refresh enabled. Until
		// then, only the flag is recorded and the icon is set when the menu is built.
		if (refreshMenuItem != null && !hideFresh) {
			if (isLoading) {
				refreshMenuItem.setIcon(R.drawable.web_stop_selector);
			} else {
				refreshMenuItem.setIcon(R.drawable.web_refresh_selector);
			}
		}
	}
	public void init(View view) {
		backBtn = (ImageView)view.findViewById(R.id.webview_back_btn);
		forwardBtn = (ImageView)view.findViewById(R.id.webview_forward_btn);
		backBtn.setOnClickListener(this);
		forwardBtn.setOnClickListener(this);
		// Both buttons start disabled and are only enabled once a load reaches 100 and the WebView
		// reports history in that direction.
		backBtn.setEnabled(false);
		forwardBtn.setEnabled(false);

		webView = (WebView)view.findViewById(R.id.webview_main);
		UiUtil.fixWebViewBug(webView);
		progressBar = (ProgressBar)view.findViewById(R.id.webview_bar);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setHorizontalScrollbarOverlay(true);
		// Together with clearCache below, this makes every load fetch fresh content instead of
		// using cached pages.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebPageClient());
		webView.setDownloadListener(new WebDownloadListener());

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// Any value below 100 counts as still loading. At exactly 100 the bar is hidden
				// and the history buttons are refreshed: after following one link, canGoBack is
				// true, so back becomes enabled with its active icon while forward stays disabled.
				if (newProgress < 100) {
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(View.VISIBLE);
					setLoading(true);
				} else {
					progressBar.setVisibility(View.GONE);
					setLoading(false);
					if (view.canGoBack()) {
						backBtn.setEnabled(true);
						backBtn.setImageResource(R.drawable.web_backward_selector);
					} else {
						backBtn.setEnabled(false);
						backBtn.setImageResource(R.drawable.back_btn_disable);
					}
					if (view.canGoForward()) {
						forwardBtn.setEnabled(true);
						forwardBtn.setImageResource(R.drawable.web_froward_selector);
					} else {
						forwardBtn.setEnabled(false);
						forwardBtn.setImageResource(R.drawable.forward_btn_disable);
					}
				}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.clearCache(true);
		webView.loadUrl(mUrl);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Removes these named JavaScript interfaces from the WebView (API 11 and above), so
			// page script cannot call objects under those names.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		if(hideTab){
			ActionBar actionBar = ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();
			if(actionBar!=null) actionBar.hide();
			view.findViewById(R.id.webview_bottom).setVisibility(View.GONE);
		}

		if(hideBottom){
			view.findViewById(R.id.webview_bottom).setVisibility(View.GONE);
		}
	}


	@Override
	protected String getPageName() {
		// A null or empty "title" extra falls back to the app name.
		return TextUtils.isEmpty(title)?getActivity().getResources().getString(com.baidu.cyvoto.R.string.app_name):title;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(null != webView) {
			if (viewId == R.id.webview_back_btn) {
				webView.goBack();
			} else if (viewId == R.id.webview_forward_btn) {
				webView.goForward();
			}
		}
	}
	/**
	 * 用于处所有连接进网页的监听跳转
	 */
	protected class WebPageClient extends WebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag = false;
			// A null or empty URL returns false, leaving the WebView's default handling.
			if (url != null && !"".equals(url)) {
				Uri mUri = Uri.parse(url);
				String scheme = mUri.getScheme();
				// Only the exact lowercase "http" scheme is loaded here and reported as handled.
				// Every other scheme, https included, goes to handleCustomUrl and returns false,
				// so the WebView loads it itself.
				if ("http".equals(scheme)) {
					view.loadUrl(url);
					flag = true;
				}else{
					handleCustomUrl(view, url);
				}
			}
			return flag;
		}

		private void handleCustomUrl(WebView view, String url) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private class WebDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (android.content.ActivityNotFoundException e) {
				// No installed app can view this URL; the download is ignored.
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webView is null when init never ran, which destroyWebView tolerates.
		destroyWebView(webView);
	}

	private void destroyWebView(WebView webView) {
		if (webView != null) {
			// The load is stopped before destroy() so that no pending callbacks act on a destroyed
			// WebView.
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
	}
}
