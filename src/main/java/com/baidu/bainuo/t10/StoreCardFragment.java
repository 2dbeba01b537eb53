/*
 * Shows a card web page in one of two modes chosen by the activity's intent URI. With
 * is_from_pay=1 and an orderId, the fragment asks the server for a pay URL, then either loads it
 * or shows an error panel. Otherwise it decodes the url query parameter and loads it directly. The
 * no-network panel and the web layout are toggled against each other, and the panel's retry button
 * repeats the pay request or retries payUrl. Only the latest pay request is kept and it is aborted
 * when the fragment is destroyed. Leaving through back or the back key sets RESULT_OK on the host
 * activity.
 */
package com.baidu.bainuo.t10;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNWebFragmentBAK;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.NetworkStatus;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 储蓄卡Fragment
 */
public class StoreCardFragment extends BNWebFragmentBAK implements MApiRequestHandler {

    /**
     * Holds the in-flight pay request so that a newer request or onDestroy can abort it.
     */
    protected MApiRequest payRequest;

    /**
     * 网络不可用提示
     */
    private RelativeLayout noNetLayout;

    private LinearLayout webLayout;

    // 是否是支付状态的会员卡
    private String isFromPay = "0";

    /**
     * Filled only from the pay response; empty until then.
     */
    private String payUrl = "";

    /**
     * 网络不好时提示按钮
     */
    private Button tipEventButton;

    private String orderId = "";

    /**
     * 网络不好时提示文字
     */
    private TextView tipText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(null);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            noNetLayout = (RelativeLayout) view.findViewById(R.id.webNoNet);
            tipText = (TextView) view.findViewById(com.baidu.bainuo.R.id.page_tip_text);
            // The retry button starts hidden and is shown only by updateViewState(0) after a
            // network failure.
            tipEventButton = (Button) noNetLayout.findViewById(R.id.page_tip_eventview);
            tipEventButton.setVisibility(View.GONE);
            webLayout = (LinearLayout) view.findViewById(R.id.webLayout);
            setNavigationBarEnable(false);
            noNetLayout.findViewById(R.id.page_tip_eventview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same test as the initial pay-mode check, so a retry in pay mode
                    // re-sends the order request.
                    if (!TextUtils.isEmpty(orderId) && "1".equals(isFromPay)) {
                        requestOrderPay(orderId);
                    } else {
                        if (webView == null || noNetLayout == null) {
                            return;
                        }
                        // Stays on the error panel while there is no pay URL or no network.
                        if (TextUtils.isEmpty(payUrl) || NetworkStatus.NOT_AVAILABLE == HttpHelper.getNetworkType()) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            if (tipEventButton != null) {
                                tipEventButton.setVisibility(View.GONE);
                            }
                        } else {
                            noNetLayout.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            loadUrl(payUrl);
                        }
                    }
                }
            });
        }

        Intent holderIntent = getActivity().getIntent();
        Uri pendingUri = holderIntent.getData();
        if (pendingUri != null) {
            // Uri.getQueryParameter returns null for an absent key; the else branch below resets
            // isFromPay to "0" in that case.
            isFromPay = pendingUri.getQueryParameter("is_from_pay");
            orderId = pendingUri.getQueryParameter("orderId");
            String type = pendingUri.getQueryParameter("type");
            // Example: is_from_pay=1&orderId=42 enters pay mode. is_from_pay=1 without an orderId
            // falls through to url mode.
            if ("1".equals(isFromPay) && !TextUtils.isEmpty(orderId)) {
                requestOrderPay(orderId);
            } else {
                isFromPay = "0";
                url = pendingUri.getQueryParameter("url");
                try {
                    // Decodes the url parameter once more as UTF-8. Any exception is logged and
                    // url keeps the value read above.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    Log.e("store_card", "decode url failed", e);
                }
                // An empty url or no network shows the panel with its retry button still hidden.
                if (TextUtils.isEmpty(url) || NetworkStatus.NOT_AVAILABLE == HttpHelper.getNetworkType()) {
                    Log.e("store_card", "url is empty.");
                    noNetLayout.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                } else {
                    if (webLayout == null || noNetLayout == null) {
                        return;
                    }
                    noNetLayout.setVisibility(View.GONE);
                    webLayout.setVisibility(View.VISIBLE);
                    // Type 3 goes through this class's loadUrl, which uses the hybrid view; every
                    // other type uses the superclass loadUrl.
                    if ("3".equals(type)) {
                        loadUrl(url);
                    } else {
                        super.loadUrl(url);
                    }
                }

            }
        }

    }

    /**
     * Maps a result code to the panels. 0 is a network error with a retry button and a message. 1
     * shows the web layout and loads payUrl. 2 is an order that cannot be paid, with no retry. Any
     * other value is ignored.
     */
    private void updateViewState(int state) {
        switch (state) {
            case 0:
                webLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
                if (tipEventButton != null) {
                    tipEventButton.setVisibility(View.VISIBLE);
                }
                if (tipText != null) {
                    tipText.setText(BNApplication.getInstance().getString(R.string.tip_net_error));
                }
                break;
            case 1:
                webLayout.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(payUrl)) {
                    loadUrl(payUrl);
                }
                break;
            case 2:
                webLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
                if (tipEventButton != null) {
                    tipEventButton.setVisibility(View.GONE);
                }
                if (tipText != null) {
                    tipText.setText("订单有些问题，无法继续支付");
                }
                break;

            default:
                break;
        }
    }


    /**
     * 加载web
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {

        // Does nothing while webView is absent; otherwise the hybrid view loads the page.
        if (webView != null) {
            getHybridView().loadPage(url);
        }

    }

    /**
     * Aborts any earlier pay request before replacing it, so only the newest response reaches this
     * handler. The GET runs with caching disabled, so each retry asks the server again, and the
     * body is parsed as PayStoreCardNetBean.
     */
    private void requestOrderPay(String orderId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("logpage", "Membercard");
        if (null != payRequest) {
            BNApplication.getInstance().mapiService().abort(payRequest, this, true);
        }
        payRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/toporderpay",
                CacheType.DISABLED, PayStoreCardNetBean.class, params);
        BNApplication.getInstance().mapiService().exec(payRequest, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // A nonzero server error number means the order problem state 2 (no retry). Zero is
        // treated as a network failure, state 0, with a retry button.
        if (0 != response.message().getErrorNo()) {
            updateViewState(2);
        } else {
            updateViewState(0);
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        Object obj = response.result();
        // Any other result type, or a bean without data, is treated as a network failure.
        if (obj instanceof PayStoreCardNetBean) {
            PayStoreCardNetBean bean = (PayStoreCardNetBean) obj;
            if (bean.data != null) {
                payUrl = bean.data.payurl;
                if (TextUtils.isEmpty(payUrl)) {// 订单有些问题，无法支付
                    updateViewState(2);
                } else {// 正常支付跳转
                    updateViewState(1);
                }

            } else {
                updateViewState(0);
            }

        } else {
            updateViewState(0);
        }
    }

    @Override
    protected boolean enableBNJS() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The back key and back() both set RESULT_OK with an empty intent when the host activity
        // is usable, so the caller sees OK on either exit path.
        Intent intent = new Intent();
        if (UiUtil.checkActivity(checkActivity())) {
            checkActivity().setResult(Activity.RESULT_OK, intent);
        }
        return super.onBackPressed();
    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        if (UiUtil.checkActivity(checkActivity())) {
            checkActivity().setResult(Activity.RESULT_OK, intent);
        }
        super.back();
    }

    @Override
    protected String getPageName() {
        return "Membercard";
    }

    @Override
    public void onDestroy() {
        // Aborts the pending request so its callbacks do not run after the fragment is destroyed.
        if (null != payRequest) {
            BNApplication.getInstance().mapiService().abort(payRequest, this, true);
        }
        super.onDestroy();
    }
}
