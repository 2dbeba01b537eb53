/*
 * Shows a deal's consumer tips in one of three forms chosen by consumer_type: 0 puts plain text in
 * a TextView, 1 loads an HTML string into a WebView with CSS, and 2 builds a structured container
 * inside a LinearLayout. updateView stores the model in consumerTips, hides all three children,
 * then calls the matching helper. Each helper shows or hides the section and reports empty or not
 * to stateListener. Any other consumer_type value leaves all three children hidden, without
 * changing the section's visibility or notifying the listener. The constructors decide whether the
 * title and its image show.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.ConsumerTips;
import com.baidu.cyvoto.tuandetail.structcontent.TuanDetailConsumerContainerLayout;
import com.alvatix.R;

@SuppressLint("SetJavaScriptEnabled")
public class ConsumerTipsController extends ViewControllerBase<ConsumerTips> {

	private TextView consumerTipsTitleText;

	private LinearLayout consumerTipsStructLayout;
	private WebView consumerTipsWebView;

	private View consumerTipsTitleView;
	private View consumerTipsImageView;
	/**
	 * Set by updateView and read by the three update helpers, so those helpers assume updateView
	 * has just stored a non-null model.
	 */
	private ConsumerTips consumerTips;

	public ConsumerTipsController(Activity owner, View container) {
		super(owner, container);

		setTitleMode(true);
	}

	public ConsumerTipsController(Activity owner, View container, boolean withTitle) {
		super(owner, container);

		setTitleMode(withTitle);
	}

	/**
	 * The title and image views are looked up here rather than taken from the fields, so this
	 * works whether or not initView has run yet.
	 */
	private void setTitleMode(boolean withTitle) {
		consumerTipsTitleView = findViewById(R.id.consumerTipsTitleNew);
		consumerTipsImageView = findViewById(R.id.imageView1);
		consumerTipsTitleView.setVisibility(withTitle ? View.VISIBLE : View.GONE);
		consumerTipsImageView.setVisibility(withTitle ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initView() {
		consumerTipsTitleView = findViewById(R.id.consumerTipsTitleNew);
		consumerTipsImageView = findViewById(R.id.imageView1);
		consumerTipsStructLayout = (LinearLayout)findViewById(R.id.consumerTipsStructLayout);

		consumerTipsTitleText = (TextView)findViewById(R.id.consumerTipsTitleViewNew);

		// consumer tips
		consumerTipsWebView = (WebView)findViewById(R.id.consumerTipsWebTitleViewNew);
		UiUtil.fixWebViewBug(consumerTipsWebView);
		WebSettings webSettings = consumerTipsWebView.getSettings();
		// JavaScript is turned on for the HTML tips page, and the built-in zoom controls are
		// turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		setupWebViewClient();

	}

	@Override
	protected void updateView() {

		if (getOwner() == null) {
			setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}

		consumerTips = getModel();
		if (consumerTips == null) {
			setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
			return;
		}

		// All three children are hidden before the switch, so a model that changes type (for
		// example from HTML to text) does not leave the old view showing.
		consumerTipsWebView.setVisibility(View.GONE);
		consumerTipsTitleText.setVisibility(View.GONE);
		consumerTipsStructLayout.setVisibility(View.GONE);
		switch (consumerTips.consumer_type) {
		case 0:
			// simple data
			updateTextTips();
			break;
		case 1:
			// html data
			updateHtmlTips();
			break;
		case 2:
			// struct data
			updateStructTips();
			break;
		}
	}

	private void updateTextTips() {
		if (!ValueUtil.isEmpty(consumerTips.consumer_tips)) {
			setVisibility(View.VISIBLE);
			consumerTipsTitleText.setVisibility(View.VISIBLE);
			consumerTipsTitleText.setText(consumerTips.consumer_tips);
			if (stateListener != null) {
				stateListener.setEmpty(false);
			}
		} else {
			setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
		}
	}

	private void updateHtmlTips() {
		if (!ValueUtil.isEmpty(consumerTips.consumer_tips)) {
			setVisibility(View.VISIBLE);
			consumerTipsWebView.setVisibility(View.VISIBLE);

			// getCssValue returns the CSS held now, and fetchCssIfNeeded is called afterwards, so
			// a fetched stylesheet can only affect a later update.
			CssManager cssManager = new CssManager(getOwner());
			String cssValue = cssManager.getCssValue();
			// Falling back to "" keeps String.format from writing the word "null" into the page
			// when no CSS is stored.
			if (ValueUtil.isEmpty(cssValue)) {
				cssValue = "";
			}
			cssManager.fetchCssIfNeeded();
			// The resource string takes the CSS first and the tips markup second.
			String html = String
					.format(BNApplication.getInstance().getResources().getString(R.string.tuan_detial_consumer_tips_html),
							cssValue, consumerTips.consumer_tips);
			// The HTML is loaded from a string with an empty base URL and UTF-8 encoding.
			consumerTipsWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
			if (stateListener != null) {
				stateListener.setEmpty(false);
			}
		} else {
			setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
		}
	}

	private void updateStructTips() {
		if (consumerTips.struct_consumer != null && consumerTips.struct_consumer.length > 0) {
			setVisibility(View.VISIBLE);
			consumerTipsStructLayout.setVisibility(View.VISIBLE);
			// Old children are removed so that each update replaces the container instead of
			// stacking a new one.
			consumerTipsStructLayout.removeAllViews();
			// struct data
			TuanDetailConsumerContainerLayout containerLayout = new TuanDetailConsumerContainerLayout(getOwner());
			// The container fills the layout's width and wraps its content height. Its activity is
			// set after it is added, and its contents last.
			consumerTipsStructLayout.addView(containerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			containerLayout.setActivity(getOwner());
			containerLayout.setContents(consumerTips.struct_consumer);
			if (stateListener != null) {
				stateListener.setEmpty(false);
			}
		} else {
			setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.setEmpty(true);
			}
		}
	}

	private void setupWebViewClient() {
		consumerTipsWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For a tel: link, substring(4) strips the scheme, so "tel:123" dials "123". A
				// bare "tel:" gives an empty number, and the WebView loads the URL instead.
				if (url.startsWith("tel:")) {
					String phoneNumber = url.substring(4);
					if (phoneNumber != null && phoneNumber.length() > 0) {
						// start to call
						UiUtil.makeCall(getOwner(), phoneNumber);
					} else {
						view.loadUrl(url);
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true means the client handles every navigation: phone links start a
				// call, and any other URL is loaded again with view.loadUrl in this same WebView.
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
}
