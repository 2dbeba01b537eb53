/*
 * Renders the purchase-details section of a deal page from a BuyContent model, choosing one of
 * three displays by content_type: plain text in a TextView, HTML in a WebView, or a structured
 * package tree built into a TaocanDetailLayout. initView must run before updateView, because
 * updateView and the show methods use the views it looks up; the title views are looked up
 * separately in the constructor. updateView hides all three content views, then the chosen show
 * method reveals one and sets the root and details-button visibility. The details button opens a
 * picture-detail page from the last rendered model, the session title and any TuanBean set through
 * setTuanBean.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.comp.ABTestDoor;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.BuyContent;
import com.baidu.cyvoto.tuandetail.TuanBean;
import com.baidu.cyvoto.tuandetail.structcontent.StructTreeParser;
import com.baidu.cyvoto.tuandetail.structcontent.TaocanDetailLayout;
import com.alvatix.R;

/**
 * 购买详情
 * 
 */
public class BuyContentController extends ViewControllerBase<BuyContent> {

    /**
     * WebView使用的CSS
     */
    private static String userInfo = "";

    /**
     * 购买详情的根节点
     */
    private View buyRootView;

    /**
     * 页面标签容器
     */
    private View titleContainer;

    /**
     * 标题内图标
     */
    private View titleImage;

    /**
     * 当详情为HTML格式时使用的控件
     */
    private WebView buyWebView;

    /**
     * 当详情为纯文本格式时使用的控件
     */
    private TextView buyTextView;

    /**
     * 模板套餐结构化
     */
    private FrameLayout structContainer;
    /**
     * Receives the group name reported while the structured tree is rendered, shown wrapped in
     * full-width parentheses.
     */
    private TextView groupNameView;

    /**
     * 查看详情按钮
     */
    private TextView detailsButton;
    /**
     * Model captured by the last updateView; the click handler reads it, so a click before any
     * update only reports the statistic and returns.
     */
    private BuyContent buyContent;

    private View.OnClickListener mOnClickListener;

    /**
     * Only read when the details button is clicked, so it may be set before or after updateView.
     */
    private TuanBean tuanBean;

    /**
     * Passed to ABTestDoor.openPicDetailPage when the details button is clicked.
     */
    private String sessionTitle = "";


    /**
     * Shows the title container and its icon; use the three-argument form to hide them.
     */
    public BuyContentController(Activity owner, View messenger) {
        super(owner, messenger);
        initTitleViews(true);
    }

    public BuyContentController(Activity owner, View messenger, boolean titleVisible) {
        super(owner, messenger);
        initTitleViews(titleVisible);
    }

    @Override
    protected void initView() {
        buyRootView = getRootView();
        buyTextView = (TextView) findViewById(R.id.menuTitleViewNew);
        groupNameView = (TextView) findViewById(R.id.menu_info_group_name);
        detailsButton = (TextView) findViewById(R.id.textPicInfoTitleNew);
        buyWebView = (WebView) findViewById(R.id.menuWebTitleViewNew);
        structContainer = (FrameLayout) findViewById(R.id.menuConstructTitleViewNew);
        UiUtil.fixWebViewBug(buyWebView);
        WebSettings settings = buyWebView.getSettings();
        // JavaScript is enabled for the HTML that showHtmlBuy loads, and zoom controls are turned
        // off.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        // The URL-handling client is installed here, before showHtmlBuy loads any content.
        setupWebView();
        mOnClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The click is reported with action id 7 before the checks below, so it is counted
                // even when no page opens.
                if (statisticsListener != null) {
                    statisticsListener.onAction(7, null);
                }
                if (buyContent == null || ValueUtil.isEmpty(buyContent.deal_id)) {
                    return;
                }
                Bundle bd = new Bundle();
                // Copies the option flag from the TuanBean onto the rush-buy data before that data
                // is put into the bundle.
                if (tuanBean != null && buyContent.rush_buy != null) {
                    buyContent.rush_buy.isOption = tuanBean.isOption;
                }
                bd.putSerializable("rushbuy", buyContent.rush_buy);

                // The TuanBean is added only for deal_type 2; other types get just the rush-buy
                // data.
                if (buyContent.deal_type == 2 && tuanBean != null) {
                    bd.putSerializable("tuanbean", tuanBean);
                }
 
                ABTestDoor.openPicDetailPage(getOwner(), buyContent.deal_id, sessionTitle, bd, "center_desc", buyContent.cversion, buyContent.from);                       
            }
        };
        detailsButton.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void updateView() {
        // Without an owner activity the section is hidden and reported empty to the listener.
        if (getOwner() == null) {
            buyRootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        }
        buyContent = getModel();
        if (buyContent == null) {
            buyRootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
            return;
        }
        // A title judged empty by ValueUtil.isEmpty is normalized to an empty string.
        sessionTitle = buyContent.s;
        if (ValueUtil.isEmpty(sessionTitle))
            sessionTitle = "";

        // clear content and hide
        buyWebView.setVisibility(View.GONE);
        buyTextView.setVisibility(View.GONE);
        structContainer.setVisibility(View.GONE);

        // 0 is plain text, 1 is HTML and 2 is a structured tree; any other value leaves all three
        // content views hidden and the root's visibility as it was.
        switch (buyContent.content_type) {
        case 0:
            showTextBuy();
            break;
        case 1:
            showHtmlBuy();
            break;
        case 2:
            showStructBuy();
            break;
        default:
            break;
        }

    }

    private void initTitleViews(boolean titleVisible) {
        titleContainer = findViewById(R.id.menu_title_container);
        titleImage = findViewById(R.id.imageView1);
        setTitleVisible(titleVisible);
    }


    /**
     * Needs the views found by initTitleViews, which both constructors call, so it can be called
     * any time after construction.
     */
    public void setTitleVisible(boolean visible) {
        titleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showTextBuy() {
        // Empty text hides the whole section and reports it empty; the details button is shown
        // only when have_buy_details is 1, so 0 or 2 hide it.
        if (!ValueUtil.isEmpty(buyContent.buy_content)) {
            buyRootView.setVisibility(View.VISIBLE);
            buyTextView.setVisibility(View.VISIBLE);
            buyTextView.setText(buyContent.buy_content);
            if (buyContent.have_buy_details == 1) {
                detailsButton.setVisibility(View.VISIBLE);
            } else {
                detailsButton.setVisibility(View.GONE);
            }
        } else {
            buyRootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
        }
    }

    private void showHtmlBuy() {
        if (!ValueUtil.isEmpty(buyContent.buy_content)) {
            buyRootView.setVisibility(View.VISIBLE);
            buyWebView.setVisibility(View.VISIBLE);
            // userInfo is static, so the CSS is read once and shared by every instance; if
            // CssManager returns empty CSS the field stays empty and is read again on the next
            // HTML render.
            if (ValueUtil.isEmpty(userInfo)) {
                CssManager cssManager = new CssManager(getOwner());
                String css = cssManager.getCssValue();
                userInfo = ValueUtil.isEmpty(css) ? "" : css;
            }
            // The resource string's placeholders take the CSS first and the content second, in the
            // order passed to String.format.
            String html = String.format(BNApplication.getInstance().getResources()
                    .getString(R.string.tuan_detial_buy_content_html), userInfo, buyContent.buy_content);
            // The HTML is loaded as data rather than fetched from a URL.
            buyWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);

            if (buyContent.have_buy_details == 1) {
                detailsButton.setVisibility(View.VISIBLE);
            } else {
                detailsButton.setVisibility(View.GONE);
            }

        } else {
            buyRootView.setVisibility(View.GONE);
            if (null != stateListener) {
                stateListener.setEmpty(true);
            }
        }
    }

    private void showStructBuy() {

        // If parsing fails the section falls back to showTextBuy on buy_content; if it succeeds
        // with a null tree, the root and button are still shown but the struct container stays
        // hidden.
        StructTreeParser treeParser = new StructTreeParser(buyContent.struct_content);
        if (treeParser.isValid()) {
            if (treeParser.getTree() != null) {
                structContainer.setVisibility(View.VISIBLE);
                TaocanDetailLayout layout = new TaocanDetailLayout(buyRootView.getContext());
                layout.setOnNodeViewAdded(new TaocanDetailLayout.OnNodeViewAddedListener() {

                    @Override
                    public void onGroupName(String groupName) {
                        // For example, group name A is shown as （A）.
                        groupNameView.setText("（" + groupName + "）");
                    }

                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Old layouts are removed first so repeated updates do not stack several trees in
                // the container.
                structContainer.removeAllViews();
                structContainer.addView(layout, params);
                layout.clear();
                layout.renderBean(treeParser.getTree(), 1);
                layout.hideDivider();

            }
            buyRootView.setVisibility(View.VISIBLE);
            if (buyContent.have_buy_details == 1) {
                detailsButton.setVisibility(View.VISIBLE);
            } else {
                detailsButton.setVisibility(View.GONE);
            }
        } else {
            // 结构解析错误，以普通文本方式处理
            showTextBuy();
        }
        
    }

    /**
     * 设置WebView的URL处理方式
     */
    private void setupWebView() {

        WebViewClient client = new WebViewClient() {

            // For tel:123 the number 123 is dialled via UiUtil.makeCall; a bare tel: with no
            // number, and any other URL, is loaded in this same WebView. Returning true stops the
            // WebView's own handling, so every link stays in this view or goes to the dialler.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String phoneScheme = "tel:";
                if (url.startsWith(phoneScheme)) {
                    String phone = url.substring(phoneScheme.length());
                    if (null != phone && phone.length() > 0) {
                        UiUtil.makeCall(getOwner(), phone);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // These overrides only call through to the default behaviour.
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
        };
        buyWebView.setWebViewClient(client);
    }

    public void setTuanBean(TuanBean tuanBean) {
        this.tuanBean = tuanBean;

    }
}
