/*
 * Controls a pull-to-refresh list page. It builds its model controller from either a Uri or an
 * existing model, creates the page view, refreshes the list when the list view is created and on
 * every resume, and cancels loading on stop. The navigation methods put parameters into a map,
 * turn it into a URI and start a view intent. The hasPendingRefresh flag tracks a pay-at-shop
 * request: loadPayAtShopList sets it, a change event flagged as the pay-at-shop list clears it,
 * and a back press while it is set aborts the request.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OutQuanStateCache;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的消费券列表控制器
 */
public class QuanListPageCtrl extends PTRListPageCtrl {

    /**
     * True from the moment loadPayAtShopList issues a request until onDataChanged receives a
     * change event that reports the pay-at-shop list.
     */
    private boolean hasPendingRefresh = false;
    private OutQuanStateCache outQuanStateCache;
    
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return newModelCtrl((QuanListModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    protected DefaultPageModelCtrl<QuanListModel> createModelCtrl(Uri uri) {
        return new QuanListModel.QuanListController(uri);
    }

    protected DefaultPageModelCtrl<QuanListModel> newModelCtrl(QuanListModel model) {
        return new QuanListModel.QuanListController(model);
    }
    
    /**
     * A state cache is attached to the controller only when UiUtil.checkActivity accepts the
     * current activity; otherwise the controller gets none, and the view is still built.
     */
    protected QuanListPageView buildPageView(){
    	if(UiUtil.checkActivity(this.checkActivity())){
    		outQuanStateCache = new OutQuanStateCache(this.checkActivity());
    		((QuanListModel.QuanListController) getModelCtrl()).setStateCache(outQuanStateCache);
    	}
        setTitle(R.string.quan_list_title);
        return new QuanListPageView(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Any load still running is cancelled when the page stops; onResume starts a fresh
        // refresh, so the list is reloaded when the user returns.
        getModelCtrl().cancelLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPTRCtrl().performRefresh();
    }
    
    @Override
    protected boolean enablePageViewStatistics() {
        return true;
    }

    @Override
    protected String getPageName() {
        return "MyCoupon";
    }

    @Override
    protected void onListViewCreated(View listView, Bundle savedInstanceState) {
        // The empty-state tip gets a custom message and drawable before the first refresh, so an
        // empty result shows this tip.
        TipViewBuilder.TipViewParam tipViewParam = new TipViewBuilder.TipViewParam(BNApplication.instance().getString(R.string.quan_tip_empty));
        tipViewParam.drawable = BNApplication.getInstance().getResources().getDrawable(R.drawable.tip_empty_ticket);
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, tipViewParam);
        getPTRCtrl().performRefresh();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a model there is no pay-at-shop flag to read, so nothing is requested.
        if (null == getModel()) {
            return;
        }
        // The flag is cleared before the request, so a later onActivityCreated with the same model
        // does not request the list again.
        if (((QuanListModel) getModel()).showPayAtShopPoiList) {
            ((QuanListModel) getModel()).showPayAtShopPoiList = false;
            loadPayAtShopList(((QuanListModel) getModel()).dealIds, "0");
        }
    }
    
    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        // Only pay-at-shop list events clear the pending flag. Every event, matching or not, is
        // still passed to super.
        if (event instanceof QuanListModel.QuanListModelChangeEvent
                && ((QuanListModel.QuanListModelChangeEvent) event).isPayAtShopList()) {
            this.hasPendingRefresh = false;
        }
        super.onDataChanged(event);
    }
    
    /**
     * 打开团购券详情
     */
    public void openQuanDetail(String dealId, String quanId) {
        // quanId is optional. When it is empty, the URI carries only "dealid". Request code 1 is
        // the value onActivityResult checks for.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dealid", dealId);
        if (!ValueUtil.isEmpty(quanId)) {
            params.put("s", quanId);
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("quandetail", params)));
        startActivityForResult(intent, 1);
    }
    
    /**
     * 打开指定链接
     */
    public void openUrl(String url) {
        // Does nothing when the page is detached from its activity or when the url is null or
        // empty.
        if (null == checkActivity()) {
            return;
        }
        if (null != url && url.length() > 0) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    
    public void openVoucherHelp() {
        if (null != checkActivity()) {
            String uri = "cyvoto://component?compid=t10pay&comppage=voucherhelp";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }
    
    public void openQuickVerify(String dealId, String quanId, QuanListItemBean quanProp) {
        if (null != checkActivity()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("tuanid", dealId);
            if (!ValueUtil.isEmpty(quanId)) {
                params.put("quanIds", quanId);
            }
            params.put("title", quanProp.deal_title);
            params.put("expireTime", quanProp.expired_time);
            // count is the number of entries in quanProp.coupon_list. maxAmount is added only when
            // selfCheckUpperLimit is non-empty.
            params.put("count",
                    quanProp.coupon_list.length);
            params.put("imageUrl", quanProp.tiny_image);
            params.put("warningTip",
                    ((QuanListModel) getModel()).verifyNotice);
            if ((null != getModel()) && !(ValueUtil.isEmpty(((QuanListModel) getModel()).selfCheckUpperLimit))) {
                params.put("maxAmount", ((QuanListModel) getModel()).selfCheckUpperLimit);
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("quickverify", params))));
        }
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with data from the detail page
		// refreshes the list and scrolls back to the top.
		if((resultCode == Activity.RESULT_OK) && (1 == requestCode) && (data != null)){
			getPTRCtrl().performRefresh(false, true);
			// After the refresh call, position 0 of the refreshable list view is selected.
			getPTRCtrl().getRefreshView().getRefreshableView().setSelection(0);
		}
        // super receives every result, including the ones ignored above.
        super.onActivityResult(requestCode, resultCode, data);
	}

    public void loadPayAtShopList(String dealIds, String type) {
        ((QuanListModel.QuanListController) getModelCtrl()).requestPayAtShopPois(dealIds, type);
        // The flag is set after the request has been issued, so onBackPressed can abort it.
        this.hasPendingRefresh = true;
    }
    
    public boolean getNeedShowQuanLoading() {
        return ((QuanListModel) getModel()).needShowQuanLoading;
    }
    
    public String getQuanLoadingText() {
        return ((QuanListModel) getModel()).quanLoadingText;
    }
    
    @Override
    public boolean onBackPressed() {
        // Returns false in every case, whether or not a request was aborted.
        if (true == this.hasPendingRefresh) {
            ((QuanListModel.QuanListController) getModelCtrl()).abortPayAtShopRequest();
        }
        return false;
    }

}
