/*
 * Shows the payment web page for one order in a WebView and reports back to the caller. open puts
 * the order id, pay type and page address into an intent and starts this screen for result with
 * request code 1. onCreate reads those extras back and loads the page, with a PayWebViewClient
 * watching the loads. On Back the screen returns result code 0 with payResult, orderId and payType
 * as extras.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.config.AppConfig;

/**
 * 打开支付页面
 */
public class PayActivity extends BaseActivity {

    String url;
    long orderId = 0;
    /**
     * Returned as the result extra. RechargeActivity treats 1 as a successful payment. Nothing in
     * this class assigns it.
     */
    long payResult;
    private int payType = 0;

    /**
     * Opens the web cashier of the order (pay mode 2, 支付宝网页支付) for the caller's request code 1; its
     * address is the shop server's (a stand-in page there: the web cashier is not rebuilt).
     */
    static void open(android.app.Activity caller, long orderId, int payType) {
        Intent intent = new Intent(caller, PayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payType", payType);
        // The address is the current server plus the pay page, with the order id as a query
        // parameter.
        intent.putExtra("url", AppConfig.currentServer() + "/alvatix/page/pay?order_id=" + orderId);
        caller.startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result", payResult);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payType", payType);
        // Result code 0 equals RESULT_CANCELED. That is the branch in which RechargeActivity, for
        // request 1, reads the result extra to decide success.
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        TextView backButton = (TextView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new PayBackClickListener(this));

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("支 付");
        Button rightView = (Button) findViewById(R.id.moreButton);
        rightView.setVisibility(View.GONE);

        getProgressDialog(this, "正在加载...");
        // Progress is shown before the page starts loading. This class never hides it.
        showProgress();

        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", 0);
        url = intent.getStringExtra("url");
        payType = intent.getIntExtra("payType", 0);

        // Creates the CookieSyncManager singleton before the WebView loads anything.
        CookieSyncManager.createInstance(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayWebViewClient(this, webView)); // 监听页面加载
        // Without a url extra nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
