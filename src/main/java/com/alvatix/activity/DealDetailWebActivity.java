/*
 * Shows a deal's detail page in a WebView with a buy bar below it; the bar's look depends on the
 * deal's type, whether the deal is still on sale, and whether the page was opened in detail mode.
 * onCreate reads the Deal and the isDealDetail flag from the launching Intent's extras, sets up
 * the WebView, chooses the buy bar layout, and then loads the deal's detail URL. onClick uses the
 * same two fields: back records a click and closes, and either buy control records analytics and
 * opens the lottery or purchase screen with the deal attached.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.config.ConfigManager;
import com.alvatix.entity.Deal;
import com.alvatix.util.ClickTracker;
import com.alvatix.util.PriceFormat;
import com.umeng.analytics.MobclickAgent;

public class DealDetailWebActivity extends BaseActivity implements View.OnClickListener
{
	private WebView webView;
	private TextView buyButton;
	/**
	 * Set in onCreate from the "detail" extra and read by onClick, so clicks rely on onCreate
	 * having run first.
	 */
	private Deal deal;
	/**
	 * Defaults to false when the launching Intent has no "isDealDetail" extra.
	 */
	private boolean isDealDetail;
	private boolean soldOut=false;
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.titlebar_back:
				//页面统计(返回)
				ClickTracker.trackClick(this, isDealDetail, deal.type, "more_back");
				//关闭当前的activity
				finish();
				break;
			//抢购按钮
			case R.id.ic_btn_buy:
			case R.id.deal_buy_image:
				//友盟统计（点击购买）
				MobclickAgent.onEvent(DealDetailWebActivity.this, "buy_click","web");
				Intent intent = new Intent();
				//抽奖活动,进入抽奖页面
				if(deal.type == 2)
				{
					intent.setClass(this, JoinLotteryActivity.class);
				}
				//其他活动,进入立即抢购页面
				else
				{
					intent.setClass(this, BuyActivity.class);
				}
				Bundle bundle = new Bundle();
				// The next screen gets the same Deal under "detail", the key this activity reads
				// itself in onCreate.
				bundle.putSerializable("detail", deal);
				intent.putExtras(bundle);
				startActivity(intent);
				//页面统计(点击立即抢购)
				ClickTracker.trackClick(this, isDealDetail, deal.type, "more_buy");
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealdetail_web);
		//返回
		TextView back = (TextView) findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		
		TextView dealTitle = (TextView)findViewById(R.id.weborderinfo_title);
		dealTitle.setText("详情");
		
		Button collectImage = (Button)findViewById(R.id.titlebar_btn_favorite);
		collectImage.setVisibility(View.GONE);
		
		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setBlockNetworkImage(false);
		ProgressBar progress_bar = (ProgressBar) findViewById(R.id.progressbar);
		DealWebViewClient webViewClient = new DealWebViewClient(this);
		// A cached copy of the page is used whenever one exists, even if it has expired; the
		// network is used only when nothing is cached.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new DealWebChromeClient(this, progress_bar));
		WebSettings settings = webView.getSettings();
		settings.setBlockNetworkImage(false);//当值为false时加载网络图片 ，为ture时不加载网络图片
    	settings.setJavaScriptEnabled(true);//可用JS
    	settings.setPluginsEnabled(true);
    	settings.setSupportZoom(true);//设置可以支持缩放 
    	settings.setBuiltInZoomControls(true);//设置是否显示放大缩放按钮
		// The extras are expected to be present and to hold a Deal under "detail"; nothing here
		// checks for null.
		Bundle bundle = getIntent().getExtras();
		deal = (Deal)bundle.getSerializable("detail");
		isDealDetail = bundle.getBoolean("isDealDetail",false);
		soldOut = deal.isSoldOut();
		buyButton = (TextView) findViewById(R.id.ic_btn_buy);
		LinearLayout buyLayout = (LinearLayout) findViewById(R.id.deal_buy_layout);
		boolean dealState = false;
        // The deal counts as ended when endTime equals the current time, not only when it is
        // earlier, so a deal with endTime equal to now gets no buy bar.
        if (soldOut || deal.endTime <= ConfigManager.getInstance().getCurrentTime()) 
        {
        	dealState = false;
        }
        else 
        {
        	dealState = true;
        }
		if(dealState)
		{
			// Types 0 and 1 in detail mode swap the text button for the image button plus a price
			// line; outside detail mode they keep the text button. Type 2 relabels it for the
			// lottery in detail mode and hides the whole bar otherwise. Any other type leaves the
			// layout's defaults.
			switch(deal.type)
			{
				case 0:
					if(isDealDetail)
					{
						buyButton.setVisibility(View.GONE);
						buyLayout.setPadding(0, 10, 0, 0);
						findViewById(R.id.deal_buy_image).setVisibility(View.VISIBLE);
						findViewById(R.id.deal_buy_image).setOnClickListener(this);
						TextView bunPrice = (TextView)findViewById(R.id.deal_buy_price);
						TextView bunOldPrice = (TextView)findViewById(R.id.deal_buy_oldprice);
						bunPrice.setText(String.valueOf(deal.price));
						// If PriceFormat returns "99", the text becomes "/99", and the span from 1
						// to 3 strikes through only "99", leaving the slash plain.
						String tempStringPrice = "/"+PriceFormat.format(deal.marketPrice.doubleValue());
						SpannableString spannableString = new SpannableString(tempStringPrice);
						spannableString.setSpan(new StrikethroughSpan(), 1, tempStringPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						bunOldPrice.setText(spannableString);
					}
					else
					{
						buyButton.setText(R.string.btn_buy_now);
					}
					break;
				case 1:
					if(isDealDetail)
					{
						buyButton.setVisibility(View.GONE);
						buyLayout.setPadding(0, 10, 0, 0);
						findViewById(R.id.deal_buy_image).setVisibility(View.VISIBLE);
						findViewById(R.id.deal_buy_image).setOnClickListener(this);
						TextView bunPrice = (TextView)findViewById(R.id.deal_buy_price);
						TextView bunOldPrice = (TextView)findViewById(R.id.deal_buy_oldprice);
						bunPrice.setText(String.valueOf(deal.price));
						String tempStringPrice = "/"+PriceFormat.format(deal.marketPrice.doubleValue());
						SpannableString spannableString = new SpannableString(tempStringPrice);
						spannableString.setSpan(new StrikethroughSpan(), 1, tempStringPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						bunOldPrice.setText(spannableString);
					}
					else
					{
						buyButton.setText(R.string.btn_buy_now);
					}
					break;
				case 2:
					if(isDealDetail)
					{
						buyButton.setText(R.string.btn_buy_join_lottery);
					}
					else
					{
						buyLayout.setVisibility(View.GONE);
					}
					break;
			}
			// Attached in every type branch, even when the text button was hidden, so the text
			// button and the image button share one handler.
			buyButton.setOnClickListener(this);
		}
		else
		{
			buyLayout.setVisibility(View.GONE);
			// With the bar gone, the scroll view's margins are set to zero so the content takes up
			// the space that was left for the bar.
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.scrollview).getLayoutParams();
			params1.setMargins(0, 0, 0, 0);
			((ScrollView) findViewById(R.id.scrollview)).setLayoutParams(params1);
		}
		// A null or empty URL loads nothing, and the WebView stays blank.
		if(!TextUtils.isEmpty(deal.detailUrl))
		{
			webView.loadUrl(deal.detailUrl);
		}
	}
}
