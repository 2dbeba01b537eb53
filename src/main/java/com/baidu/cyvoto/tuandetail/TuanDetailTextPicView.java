/*
 * Displays a merchant environment detail page in a WebView above a floating buy bar. onCreateView
 * inflates the layout, configures the WebView and its client, and then creates the BuyController
 * for the float view. Both setup steps read the inflated view, so they must run after the inflate.
 * When the page controller posts a successful model change event, updateView loads the detail URL
 * and hands the rush-buy data to the buy controller. The buy controller reports clicks back
 * through onAction, which logs statistics.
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

public class TuanDetailTextPicView extends PageView<TuanDetailTextPicModel> implements ActionListener {

    private WebView webView;
    /**
     * Set once in the constructor and read by both update methods; it may be null, which every
     * read here checks.
     */
    private TuanDetailTextPicModel model;
    private View view;
    /**
     * Created in onCreateView and null before it, which updateFloatView guards against.
     */
    private BuyController floatController;

    public TuanDetailTextPicView(PageCtrl<TuanDetailTextPicModel, ?> ctrl, TuanDetailTextPicModel model) {
        super(ctrl);
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater layoutInflater) {
        view = layoutInflater.inflate(R.layout.tuan_detail_text_pic_fragment, null);
        webView = (WebView) view.findViewById(R.id.txtPicWebView);
        UiUtil.fixWebViewBug(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Replaces the WebView's default user agent with the one Environment supplies.
        settings.setUserAgentString(Environment.userAgent());
        // Removing named JavaScript interfaces needs API 11 or later. JavaScript is enabled just
        // above, and after this, pages loaded here cannot reach objects registered under these
        // names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        setupWebViewClient();
        setupFloatView();
        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    private void setupWebViewClient() {
        WebViewClient client = new WebViewClient() {

            // Always returns true, so the WebView never follows a link by itself. A tel: link with
            // a number, such as tel:12345, dials 12345 through UiUtil.makeCall. Every other URL,
            // including a bare tel:, is loaded explicitly in this same WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("tel:")) {
                    final String telFlag = "tel:";
                    String telNum = url.substring(telFlag.length());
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
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s2) {
                super.onReceivedError(webView, i, s, s2);
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent modelChangeEvent) {
        // Reacts only to this page's own event type when it reports success; failed or foreign
        // events leave the page unchanged.
        if (modelChangeEvent instanceof TuanDetailTextPicModelChangeEvent
                && ((TuanDetailTextPicModelChangeEvent) modelChangeEvent).isSucceed) {
            // Any link of the merchant data chain may be null, and an empty detail_url is skipped,
            // so the WebView keeps whatever it showed before.
            if (model != null && model.getMerchantEnvData() != null && model.getMerchantEnvData().data != null
                    && model.getMerchantEnvData().data.merchant_environment != null
                    && !ValueUtil.isEmpty(model.getMerchantEnvData().data.merchant_environment.detail_url)) {
                webView.loadUrl(model.getMerchantEnvData().data.merchant_environment.detail_url);
            }
            // Runs even when no URL was loaded, so the buy bar still receives the rush-buy data.
            updateFloatView();
        }
    }

    private void setupFloatView() {
        floatController = new BuyController(getActivity(), view.findViewById(R.id.float_view),
                PageName.PICTURE_TEXT);
    }

    /**
     * Reuses the model's TuanBean when present, so its rush_buy field is overwritten in place.
     * Otherwise a fresh TuanBean carries only the rush-buy data.
     */
    private void updateFloatView() {
        if (floatController != null) {
            // Registers this view before the model is set, so clicks from the bar reach onAction.
            floatController.setOnStatisticsListener(this);
            if (model != null && model.getMerchantEnvData() != null && model.getMerchantEnvData().data != null) {
                TuanBean buyBean = null;
                if (model.getTuanBean() == null) {
                    buyBean = new TuanBean();
                } else {
                    buyBean = model.getTuanBean();
                }
                buyBean.rush_buy = model.getMerchantEnvData().data.rush_buy;
                floatController.setModel(buyBean);
            }
        }
    }

    @Override
    public void onAction(int action, Object param) {
        switch (action) {
            case 1:
                BNApplication.getInstance().statisticsService().onEvent(BNApplication.getInstance().getResources().getString(R.string.stat_id_picdetail_buy), BNApplication.getInstance().getResources().getString(R.string.stat_ext_picdetail_buy), null, null);
                break;
        }
    }
}
