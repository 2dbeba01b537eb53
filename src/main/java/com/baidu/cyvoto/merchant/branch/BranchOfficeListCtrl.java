/*
 * Runs a branch-store list page. It picks a list view variant and model controller from the
 * model's flags, then either starts a load or shows data the model already has, and chooses
 * between content and tip views from the model status. A tapped row is handled in one of two ways:
 * in the select flows the chosen seller goes back to the calling activity in a result Intent, and
 * otherwise the seller's detail page opens. The awaitingLocation flag is armed by onViewCreated
 * and refreshData and cleared by showView. Map, detail and call actions each log a statistics
 * event first, under a separate event name in the voucher flow.
 */
package com.baidu.cyvoto.merchant.branch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.merchant.link.ShopDetailUrlBuilder;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.accountservice.AccountService;
import com.alvatix.R;

import java.util.HashMap;

import org.json.JSONObject;

public class BranchOfficeListCtrl extends DefaultPageCtrl {
    public static final String TAG = BranchOfficeListCtrl.class.getSimpleName();
    private boolean awaitingLocation = true;// lets the location failure toast show only once per load

    /**
     * Holds only the data source bound for the latest recent-shop write in finishWithSeller, and
     * is rebound on each normal-select pick.
     */
    private CacheLoader lruDataSource;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // Casts the given model to BranchOfficeModel, so a model of any other type throws
        // ClassCastException here.
        return wrapModelCtrl((BranchOfficeModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createListView();
    }

    @Override
    protected DefaultPageModelCtrl<BranchOfficeModel> createModelCtrl(Uri uri) {
        return new BranchOfficeModel.Controller(uri);
    }

    /**
     * Protected hook, so a subclass can supply another controller for an existing model.
     */
    protected DefaultPageModelCtrl<BranchOfficeModel> wrapModelCtrl(BranchOfficeModel model) {
        return new BranchOfficeModel.Controller(model);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All wiring, observer registration and loading need an attached activity; when it is null
        // the page is left inert.
        if (checkActivity() != null) {
            setHasOptionsMenu(true);
            ((BranchOfficeListView) getPageView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Both select flows send the tapped seller back and close the page; any other
                    // flow opens that seller's detail page instead.
                    if (((BranchOfficeModel) getModel()).isFromBook() || ((BranchOfficeModel) getModel()).isNormalSelect()) {
                        // The result must be set by finishWithSeller before back() runs, so the
                        // caller receives it when this page closes.
                        finishWithSeller(((BranchOfficeListView) getPageView()).sellerLocation.getSeller(position));
                        back();
                    } else {
                        openShopDetail(((BranchOfficeListView) getPageView()).sellerLocation.getSeller(position));
                    }
                }
            });
            ((BranchOfficeListView) getPageView()).setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefresh<?> pullToRefresh, PullToRefreshView.RefreshType type) {
                    refreshData();
                }
            });
            // The controller observes the model in every status: before the load starts, so change
            // events from that load reach it, and for a model already at status 2, so later reloads
            // reach it. Such a model is shown as is, without loading, and the location toast is
            // disarmed.
            ((BranchOfficeModel) getModel()).registerModelObserver(this);
            if (((BranchOfficeModel) getModel()).getStatus() == PageModel.ModelStatus.NORMAL) {
                ((BranchOfficeListView) getPageView()).setSellerLocation(((BranchOfficeModel) getModel()).mSellerLocationBean);
                awaitingLocation = false;
            } else {
                // The flag is armed before the load starts, so a showView for this load can still
                // show the location toast once.
                awaitingLocation = true;
                getModelCtrl().startLoad();
            }
            // Both booking flows replace the default empty tip with a custom message from
            // resources.
            if (((BranchOfficeModel) getModel()).isFromBook() || ((BranchOfficeModel) getModel()).isFromBookPreview()) {
                setTipViewTypeForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG //
                        , new TipViewBuilder.TipViewParam(checkActivity().getResources().getString(R.string.merchant_branch_list_book_empty)) //
                );
            }
        }
    }

    /**
     * Shared by pull-to-refresh and the network-error tip retry. It re-arms the location toast,
     * then reloads. The cast relies on the controller coming from createModelCtrl or
     * wrapModelCtrl, which both build a BranchOfficeModel.Controller.
     */
    public void refreshData() {
        awaitingLocation = true;
        ((BranchOfficeModel.Controller) getModelCtrl()).reload();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        if (tipViewType == TipsViewContainer.TipViewType.NET_ERROR) {
            // Only the network-error tip triggers a retry; other tip events are ignored.
            refreshData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // populateActionBar clears the menu, so it runs before super to avoid wiping any items the
        // superclass adds.
        populateActionBar(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void populateActionBar(Menu menu, MenuInflater inflater) {
        // Clearing first keeps a rebuilt menu from gaining a second map item.
        menu.clear();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                // Select flows get a fixed title with no map action or up button. Other flows get
                // the voucher or the default list title, up navigation and a map item.
                if (((BranchOfficeModel) getModel()).isFromBook || ((BranchOfficeModel) getModel()).isNormalSelect) {
                    actionBar.setTitle("选择分店");
                } else {
                    if(((BranchOfficeModel) getModel()).isFromVoucher){
                        actionBar.setTitle("使用优惠券");
                    }else {
                        actionBar.setTitle(R.string.merchant_list_title);
                    }
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    final MenuItem mapItem = menu.add(R.string.merchant_map_title).setIcon(
                            R.drawable.map_icon_selector);
                    mapItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            openShopMap();
                            return true;
                        }
                    });
                    // The map item is kept on the bar as an icon rather than moved into the
                    // overflow menu.
                    MenuItemCompat.setShowAsAction(mapItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                }
                actionBar.show();
            }
        }
    }

    /**
     * The order of checks matters: a model flagged for both select and voucher gets the select
     * view, built with the default shop id. The voucher view gets the voucher amount, and every
     * other case gets the plain view.
     */
    protected BranchOfficeListView createListView() {
        if (((BranchOfficeModel) getModel()).isFromBook() || ((BranchOfficeModel) getModel()).isNormalSelect()) {
            return new BranchOfficeSelectListView(this, ((BranchOfficeModel) getModel()).mDefaultShopId);
        }
        if (((BranchOfficeModel) getModel()).isFromVoucher()) {
            return new VoucherBranchOfficeListView(this, ((BranchOfficeModel) getModel()).mVoucherMoney);
        }
        return  new BranchOfficeListView(this);
    }

    @Override
    public void onDestroy() {
        ((BranchOfficeModel) getModel()).unregisterModelObserver(this);
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "PoiList";
    }

    @Override
    public void back() {
        super.back();
    }

    @Override
    public void showView() {
        Activity mActivity = checkActivity();
        // With no activity, view or model there is nothing to show, so the current view is left as
        // it is.
        if (mActivity == null || getPageView() == null || getModel() == null) {
            return;
        }
        int status = ((BranchOfficeModel) getModel()).getStatus();
        // During a reload with rows already listed, the existing content stays up instead of being
        // replaced by the loading view.
        if (status == PageModel.ModelStatus.LOADING && ((BranchOfficeListView) getPageView()).getItemCount() > 0) {
            showContentView();
            return;
        }
        switch (status) {
            // In this status, rows present means the content view is shown and super is skipped;
            // an empty list falls through to super.showView.
            case 12:
                if (((BranchOfficeListView) getPageView()).getItemCount() > 0) {
                    showContentView();
                    return;
                }
                break;
            case 13:
                // no coordinates known: tell the user once that locating failed
                if (isResumed() && awaitingLocation
                        && Math.abs(((BranchOfficeModel) getModel()).mUserLng) <= 0.0001
                        && Math.abs(((BranchOfficeModel) getModel()).mUserLat) <= 0.0001) {
                    Toast.makeText(mActivity, "定位服务失败，请开启定位服务", Toast.LENGTH_SHORT).show();
                    awaitingLocation = false;
                }
                ((BranchOfficeListView) getPageView()).setSellerLocation((SellerLocationBean) null);
                break;
            case 14:
                ((BranchOfficeListView) getPageView()).setSellerLocation((SellerLocationBean) null);
                break;
            default:
                break;
        }
        // super chooses the content or tip view for all statuses not returned early above.
        super.showView();
    }

    /**
     * 从分店列表界面返回分店信息
     *
     * @param seller 选中的分店
     */
    void finishWithSeller(SellerLocationBean.Seller seller) {
        // The seller's own deal id wins; an empty one falls back to the page's deal id. For
        // example, seller deal_id "" with page mDealId "88" puts "88".
        Intent data = new Intent();
        if (TextUtils.isEmpty(seller.deal_id)) {
            data.putExtra("deal_id", ((BranchOfficeModel) getModel()).mDealId);
        } else {
            data.putExtra("deal_id", seller.deal_id);
        }
        data.putExtra("seller_id", seller.seller_id);
        data.putExtra("seller_address", seller.seller_address);
        data.putExtra("seller_name", seller.seller_name);
        Activity activity = checkActivity();
        if (activity != null) {
            // The result is only set here; the page is actually closed by the back() call made
            // after this method returns.
            activity.setResult(Activity.RESULT_OK, data);
            // Only the normal-select flow records the picked seller, with the current time, into
            // the recent-shop cache under "quan_quick_shop".
            if (((BranchOfficeModel) getModel()).isNormalSelect()) {
                lruDataSource = DataSources.bindAll("SOURCE_KEY_LRU_DB");

                // bindAll can return null, and in that case the cache write is simply skipped.
                if (lruDataSource != null) {
                    lruDataSource.load("SOURCE_KEY_LRU_DB",
                            "quan_quick_shop", 2,
                            new CacheEntries.Entry(seller, System.currentTimeMillis()), null);
                }
            }
        }
    }

    /**
     * 分店地图
     */
    void openShopMap() {
        // The voucher flow and the plain list log different event names for the same map action.
        if(((BranchOfficeModel) getModel()).isFromVoucher){
            BNApplication.getInstance().statisticsService().onEvent("Mycenter_NewVoucher_ShopMap",
                    BNApplication.getInstance().getResources()
                            .getString(R.string.Mycenter_NewVoucher_ShopMap), null, null);
        }else{
            BNApplication.getInstance().statisticsService()
                    .onEvent("PoiList_PoiMap",
                            BNApplication.getInstance().getResources().getString(R.string.PoiList_PoiMap), null, null);
        }
        String shopMapUrl = "cyvoto://branchofficemap?tuanid=" + ((BranchOfficeModel) getModel()).mDealId + "&cityid=" + ((BranchOfficeModel) getModel()).mCityId;
        String source = ((BranchOfficeModel) getModel()).mSource;
        if (!TextUtils.isEmpty(source)) {
            shopMapUrl += "&source=" + source;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopMapUrl));

        startActivity(intent);
    }

    /**
     * 分店信息
     *
     * @param seller 指定分店
     */
    void openShopDetail(SellerLocationBean.Seller seller) {
        if (checkActivity() != null) {
            if(((BranchOfficeModel) getModel()).isFromVoucher){
                BNApplication.getInstance().statisticsService().onEvent("Mycenter_NewVoucher_ShopBranch",
                        BNApplication.getInstance().getResources()
                                .getString(R.string.Mycenter_NewVoucher_ShopBranch), null, null);
            }else{
                BNApplication.getInstance().statisticsService()
                        .onEvent("PoiList_Poi",
                                BNApplication.getInstance().getResources().getString(R.string.PoiList_Poi), null, null);
            }

            // The cookie tag with the seller id is logged in both flows, after the flow-specific
            // event.
            BDApplication.instance().statisticsService().onCtagCookie(checkActivity(), "list", "bstore", //
                    seller.seller_id, null);

            // A seller with its own schema URL is redirected there and never reaches the built
            // detail URL.
            if (!TextUtils.isEmpty(seller.schemaUrl)) {
                UiUtil.redirect(getActivity(), seller.schemaUrl);
                return;
            }
            // The detail URL uses the seller's deal id, falling back to the page's deal id when it
            // is empty, as in finishWithSeller.
            Uri uri = Uri.parse(//
                    ShopDetailUrlBuilder.buildShopDetailUrl(//
                            seller.seller_id,//
                            TextUtils.isEmpty(seller.deal_id) ? ((BranchOfficeModel) getModel()).mDealId : seller.deal_id,//
                            null //
                    ));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The Seller object itself rides along under "data", which putExtra only accepts for a
            // Serializable or Parcelable type.
            intent.putExtra("data", seller);
            startActivity(intent);
        }

    }

    /**
     * 拨打分店电话
     *
     * @param seller 用户选择的分店
     */
    void callShop(SellerLocationBean.Seller seller) {

        // The marry click log is sent only outside the voucher flow.
        if(((BranchOfficeModel) getModel()).isFromVoucher){
            BNApplication.getInstance().statisticsService().onEvent("Mycenter_NewVoucher_ShopPhone",
                    BNApplication.getInstance().getResources()
                            .getString(R.string.Mycenter_NewVoucher_ShopPhone), null, null);
        }else{
            BNApplication.getInstance().statisticsService()
                    .onEvent("PoiList_Call",
                            BNApplication.getInstance().getResources().getString(R.string.PoiList_Call), null, null);
            logMarryClick(((BranchOfficeModel) getModel()).mSellerLocationBean, seller);
        }
        String phone = seller.seller_phone;

        // An empty phone makes no call; the list also disables the call button for such rows.
        if (!TextUtils.isEmpty(phone)) {
            UiUtil.makeCall(getActivity(), phone);
        }
    }

    /**
     * Builds the log payload. userid stays "0" when there is no account service or no logged-in
     * account.
     */
    private void logMarryClick(SellerLocationBean sellerLocationBean, SellerLocationBean.Seller seller) {
        JSONObject jsonObject = new JSONObject();
        try {
            AccountService service = BNApplication.getInstance().accountService();
            String userid = "0";
            if (null != service && null != service.account()) {
                userid = service.account().getUid();
            }

            jsonObject.put("mobile", "0");
            jsonObject.put("userid", userid);
            jsonObject.put("poi_id", seller.seller_id);
            jsonObject.put("tp_deal_id", sellerLocationBean.getDealId());
            jsonObject.put("first_class_id", sellerLocationBean.getFirstCattagId());
            jsonObject.put("second_class_id", sellerLocationBean.getSecondCattagId());
            jsonObject.put("type", "3");
            jsonObject.put("cuid", Environment.cuid(BNApplication.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "marry_click_log");
        params.put("ComExtraParams", jsonObject.toString());
        BNApplication.getInstance().statisticsService().onEventNALog("marry_offline_money", "0", null, params);
    }


}
