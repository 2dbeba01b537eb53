/*
 * Page view for the shop environment page: a WebView that shows the merchant's page plus a
 * floating buy bar run by BuyController. onCreateView inflates the layout, configures the WebView
 * and builds the buy controller; nothing loads until updateView receives a succeeded
 * TuanDetailSellerEvnModelChangeEvent. On that event it loads merchant_url from the model's loaded
 * data and passes rush_buy to the buy bar. The buy controller reports actions back through
 * onAction, which logs a statistic.
 */
package com.baidu.cyvoto.tuandetail;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.groupondetail.PageName;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.BuyController;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

/**
 * 门店环境
 */
public class SellerEvnPageView extends PageView<TuanDetailSellerEvnModel> implements ActionListener {
    private WebView webView;
    private BuyController floatBuyController;
    private View view;
    /**
     * Model given by the controller; updateView and updateFloatBuy read the loaded merchant data
     * from it.
     */
    private TuanDetailSellerEvnModel model;

    public SellerEvnPageView(PageCtrl<TuanDetailSellerEvnModel, ?> controller, TuanDetailSellerEvnModel model) {
        super(controller);
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.tuan_detail_seller_evn_fragment, null);
        webView = (WebView) view.findViewById(R.id.evnWebView);
        UiUtil.fixWebViewBug(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Pages receive the app's own user agent from Environment.userAgent().
        settings.setUserAgentString(Environment.userAgent());
        // removeJavascriptInterface needs API 11; the three names are interfaces some platform
        // versions attach to every WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        initWebViewClient();
        initFloatBuyController();
        return view;
    }

    private void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView webview, String url) {
                super.onLoadResource(webview, url);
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
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("tel:")) {
                    String telNum = url.substring("tel:".length());
                    if (telNum != null && telNum.length() > 0) {
                        UiUtil.makeCall(getActivity(), telNum);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * name:initFloatBuyController<BR/>
     * 第一次创建使用，加载网络前调用
     */
    private void initFloatBuyController() {
        // Needs the inflated view, so it runs in onCreateView after inflation and before any data
        // arrives.
        floatBuyController = new BuyController(getActivity(), view.findViewById(R.id.tuan_float_buy_layout),
                PageName.SELLER_EVN);
    }

    /**
     * name:updateFloatBuy <BR/>
     * 加载网络后调用此方法
     */
    private void updateFloatBuy() {
        if (floatBuyController != null) {
            // Registers this view so buy clicks reach onAction.
            floatBuyController.setOnStatisticsListener(this);
            // Without loaded merchant data the buy bar keeps its earlier state.
            if (model != null && model.getMerchantEnvData() != null && model.getMerchantEnvData().data != null) {
                TuanBean tuanBean = null;
                // An existing TuanBean from the model is changed in place; otherwise a new one
                // carries only rush_buy from the loaded data.
                if (model.getTuanBean() == null) {
                    tuanBean = new TuanBean();
                } else {
                    tuanBean = model.getTuanBean();
                }
                tuanBean.rush_buy = model.getMerchantEnvData().data.rush_buy;
                floatBuyController.setModel(tuanBean);
            }
        }
    }

    /**
     * 加载完成地址后回调updateView
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Other event types and failed loads are ignored.
        if (event instanceof TuanDetailSellerEvnModelChangeEvent && ((TuanDetailSellerEvnModelChangeEvent) event).isSucceed) {
            if (((TuanDetailSellerEvnModelChangeEvent) event).isSucceed) {
                if (model != null && model.getMerchantEnvData() != null && model.getMerchantEnvData().data != null && model.getMerchantEnvData().data.merchant_environment != null) {
                        // An empty merchant_url leaves the WebView blank, but the buy bar is still
                        // updated below.
                        if (!ValueUtil.isEmpty(model.getMerchantEnvData().data.merchant_environment.merchant_url)) {
                            webView.loadUrl(model.getMerchantEnvData().data.merchant_environment.merchant_url);
                        }
                }
                updateFloatBuy();
            }
        }
    }

    @Override
    public void updateView() {
    }

    @Override
    public void onAction(int id, Object data) {
        // Id 1 is the buy action; other ids do nothing.
        switch (id) {
            case 1:
                //门店环境购买
                if (getActivity() != null) {
                    BNApplication.getInstance().statisticsService().onEvent(getActivity().getString(R.string.stat_id_poienv_buy),
                            getActivity().getString(R.string.stat_ext_poienv_buy), null, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * No view state is kept; after a restore the controller resends a success event instead.
     */
    @Override
    protected void onDestroyView() {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }
}
