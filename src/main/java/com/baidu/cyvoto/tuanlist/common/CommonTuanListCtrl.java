/*
 * Serves as the shared base controller for group-buy list pages, turning taps on deals, shop rows,
 * top items, pay-at-shop buttons and shop titles into navigation by starting ACTION_VIEW intents
 * from schema strings or a built detail URI. Deal taps go through openGrouponDetail, which first
 * calls the subclass hook onGrouponClicked and then picks a virtual redirect, a deal schema or a
 * native detail URI carrying area and distance parameters. When the list view is created, the
 * model's status decides whether a preloaded result is delivered or a pull-to-refresh starts.
 * Location events update the model controller and may force a refresh. Other change events refresh
 * the page view and then go to the superclass.
 */
package com.baidu.cyvoto.tuanlist.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.merchant.link.ShopDetailUrlBuilder;
import com.baidu.cyvoto.offline.TuanOfflineInfo;
import com.baidu.cyvoto.tuanlist.TuanListCtrl;
import com.baidu.cyvoto.tuanlist.TuanListContainerCtrl;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent.ListInfo;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent.TuanListDataType;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.LocationBar;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.poi.PoiBaseLayout;
import com.baidu.cyvoto.tuanlist.poi.PoiItemBaseView;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.tuanlist.top.TopItemBaseView;
import com.baidu.cyvoto.tuanlist.top.TopLayout;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.view.ptr.impl.AutoRefreshListViewMediator;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for list controllers whose model is a CommonTuanListModel. Each listener below is created
 * once per controller and handed to views through the package-private getters near the end, so
 * every view shares the same instance.
 */
public abstract class CommonTuanListCtrl<M extends CommonTuanListModel, V extends TuanListPageView<M>> extends
        TuanListCtrl<M, V> {

    private final TagClickListener tagClickListener = new TagClickListener();

    private class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tapped view's tag must hold the Groupon to open; a view with no tag is ignored.
            Groupon groupon = (Groupon) v.getTag();
            if (groupon != null) {
                openGroupon(TuanListDataType.TUAN, groupon);
            }
        }
    }

    private final PoiBuyClickListener poiBuyListener = new PoiBuyClickListener();

    /**
     * Unlike ListItemClickListener, this always opens with the POI type and passes the row bean
     * through to onGrouponClicked.
     */
    private class PoiBuyClickListener implements PoiItemBaseView.PoiItemClickListener {
        @Override
        public void onItemClick(TuanListBaseBean tuanListBaseBean, Groupon groupon) {
            openGrouponDetail(TuanListDataType.POI, tuanListBaseBean, groupon);
        }
    }

    /**
     * Also handed out by getPayAtShopListener.
     */
    protected final PoiItemBaseView.PayAtShopListener payAtShopListener = new PayAtShopClickListener();

    private class PayAtShopClickListener implements PoiItemBaseView.PayAtShopListener {
        @Override
        public void onPayAtShopClick(TuanListPoiBean.PayAtShop order) {
            Activity activity = checkActivity();

            // Nothing happens without a live activity, an order and a non-empty orderSchema; the
            // hook onPayAtShopClicked runs before navigation.
            if (activity != null && order != null && !ValueUtil.isEmpty(order.orderSchema)) {
                onPayAtShopClicked(order);
                String schema = order.orderSchema;
                // The s value is appended as an extra query pair, so a schema "x?a=1" with s "abc"
                // becomes "x?a=1&s=abc"; the schema is expected to already contain a query.
                if (!ValueUtil.isEmpty(schema) && !ValueUtil.isEmpty(order.s)) {
                    schema += "&s=" + order.s;
                }
                Log.i("patAtShop", "schema = " + schema);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schema)));
            }
        }
    }

    private final TopItemClickListener topItemListener = new TopItemClickListener();

    private class TopItemClickListener implements TopItemBaseView.OnTopItemClickListener {
        @Override
        public void onGrouponClick(Groupon toListDeal) {
            // A top item always opens as a TUAN deal, whatever the list's current type; the
            // statistics calls follow the navigation.
            openGroupon(TuanListDataType.TUAN, toListDeal);

            // 置顶团购点击统计
            statisticsService().onCtagCookie(getActivity(), "tuan", "t_top",
                    toListDeal.deal_id, null);
            // The extra event depends on the list type: TUAN and POI lists each log their own id
            // and name, and any other type logs only the ctag cookie above.
            if (getModel().getListInfo().type == TuanListDataType.TUAN) {
                BNApplication.getInstance().statisticsService()
                        .onEvent(getString(R.string.tuanlist_statistics_SearchList_T10_id),
                                getString(R.string.tuanlist_statistics_SearchList_T10_name), null, null);
            } else if (getModel().getListInfo().type == TuanListDataType.POI) {
                BNApplication.getInstance().statisticsService()
                        .onEvent(getString(R.string.tuanlist_statistics_GroupByPoiList_T10_id),
                                getString(R.string.tuanlist_statistics_GroupByPoiList_T10_name),
                                null, null);
            }
        }
    }

    private final ListItemClickListener poiItemListener = new ListItemClickListener();

    private class ListItemClickListener implements PoiItemBaseView.PoiItemClickListener {
        @Override
        public void onItemClick(TuanListBaseBean tuanListBaseBean, Groupon groupon) {
            // Rows open with the type of the data the list last loaded; with no model or list info
            // the tap does nothing.
            CommonTuanListModel model = getModel();

            if (model != null) {
                ListInfo listInfo = model.getListInfo();

                if (listInfo != null) {
                    openGroupon(listInfo.type, groupon);
                }
            }
        }
    }

    private final TopLayoutClickListener topLayoutListener = new TopLayoutClickListener();

    private class TopLayoutClickListener implements TopLayout.OnTopMoreClickListener {
        @Override
        public void onMoreClick(String more) {
            // more is the URI string opened below; a null value skips both statistics and
            // navigation.
            if (more == null)
                return;

            Activity activity = checkActivity();
            if (activity != null) {
                // 置顶更多点击统计
                statisticsService().onCtagCookie(activity, "tuan", "t_top",
                        "-1", null);
                if (getModel().getListInfo().type == TuanListDataType.TUAN) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent(getString(R.string.tuanlist_statistics_SearchList_T10_More_id),
                                    getString(R.string.tuanlist_statistics_SearchList_T10_More_name),
                                    null, null);
                } else if (getModel().getListInfo().type == TuanListDataType.POI) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent(getString(R.string.tuanlist_statistics_GroupByPoiList_T10_More_id),
                                    getString(R.string.tuanlist_statistics_GroupByPoiList_T10_More_name),
                                    null, null);
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(more)));
            }
        }
    }

    private final PoiLayoutClickListener poiLayoutListener = new PoiLayoutClickListener();

    private class PoiLayoutClickListener implements PoiBaseLayout.PoiTitleClickListener {
        @Override
        public void onPoiClick(TuanListPoiBean poi) {
            // A shop without an id is ignored even if it carries a schema.
            if (poi == null || poi.poi_id == null) {
                return;
            }

            Activity activity = checkActivity();
            if (activity != null) {
                // Target priority: ktvSchema if non-empty, else poiSchema, else a shop detail URL
                // built from poi_id plus s when present.
                onPoiClicked(poi);
                if (!ValueUtil.isEmpty(poi.ktvSchema)) {
                    // KTV标签特殊处理
                    activity.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(poi.ktvSchema))));
                } else {
                    if (!ValueUtil.isEmpty(poi.poiSchema)) {
                        activity.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(poi.poiSchema))));
                    } else {
                        String url;
                        if (!ValueUtil.isEmpty(poi.s)) {
                            url = ShopDetailUrlBuilder.buildShopDetailUrl(poi.poi_id, null, poi.s);
                        } else {
                            url = ShopDetailUrlBuilder.buildShopDetailUrl(poi.poi_id, null, null);
                        }
                        activity.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onListViewCreated(View v, Bundle savedInstanceState) {
        // Every exit path closes the profiler section, so begin and end stay paired.
        if (Profiler.sEnable) {
            Profiler.beginSection(getClass().getSimpleName() + ".onListViewCreated");
        }

        setHasOptionsMenu(true);

        // Without a container or model controller the superclass setup is skipped and no refresh
        // starts.
        if (getParentContainerCtrl() == null || getModelCtrl() == null) {
            if (Profiler.sEnable) {
                Profiler.endSection(getClass().getSimpleName() + ".onListViewCreated");
            }
            return;
        }

        super.onListViewCreated(v, savedInstanceState);

        if (Profiler.sEnable) {
            Profiler.endSection(getClass().getSimpleName() + ".onListViewCreated");
        }

        // Status table: no model refreshes; PRELOADING refreshes and moves to NEED_LOAD; PRELOADED
        // or PRELOAD_FAILED delivers the held result, refreshing only if dispatchPendingResult
        // returns false; any other status refreshes.
        AutoRefreshListViewMediator ptrCtrl = getPTRCtrl();
        if (ptrCtrl != null) {
            M model = getModel();
            if (model == null) {
                ptrCtrl.performRefresh();
            } else {
                int status = model.getStatus();
                if (status == PageModel.ModelStatus.PRELOADING) {
                    ptrCtrl.performRefresh();
                    // Moving off PRELOADING means a later pass through here takes the final branch
                    // instead of this one.
                    model.setStatus(PageModel.ModelStatus.NEED_LOAD);
                } else if (status == PageModel.ModelStatus.PRELOADED || status == PageModel.ModelStatus.PRELOAD_FAILED) {
                    if (!getTuanModelCtrl().dispatchPendingResult()) {
                        ptrCtrl.performRefresh();
                    }
                } else {
                    ptrCtrl.performRefresh();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onBackPressed() {
        if (checkActivity() == null) {
            return super.onBackPressed();
        }

        // Back presses on a page that is not resumed, visible and attached go straight to the
        // superclass, so an off-screen page never consumes them.
        if (!isResumed() || !isVisible() || isHidden() || isDetached() || isRemoving()) {
            return super.onBackPressed();
        }

        TuanListContainerCtrl<?, ?> parent = getParentContainerCtrl();
        // An open filter chooser is closed first and the press is consumed; a second press then
        // reaches the superclass.
        if (parent != null && parent.getFilterChooser() != null && parent.getFilterChooser().isDisplay()) {
            parent.getFilterChooser().hide();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {

        // Location events are handled here and never passed to super.onDataChanged.
        if (LocationBar.LocateFinishEvent.class.isInstance(event)) {
            // 定位地址发生变化
            LocationBar.LocateFinishEvent locateFinishEvent = (LocationBar.LocateFinishEvent) event;
            // An event with a null location is ignored entirely.
            if (locateFinishEvent.getLocation() != null) {
                getTuanModelCtrl().updateLocation(locateFinishEvent.getLocation());
                // The model controller gets the new location even before the view exists; only the
                // view update and refresh wait for it.
                if (isViewCreated()) {
                    getPageView().updateView(event);
                    // Subclasses return false from shouldRefreshOnLocate to keep the current list
                    // after a location change.
                    if (shouldRefreshOnLocate()) {
                        getPTRCtrl().forceRefresh();
                    }
                }
            }
        } else {
            // Load-finish events update the page view before the superclass handles them.
            if (TuanListLoadFinishEvent.class.isInstance(event) && isViewCreated()) {
                getPageView().updateView(event);
            }
            super.onDataChanged(event);
        }
    }

    protected boolean shouldRefreshOnLocate() {
        return true;
    }

    @Override
    protected void refreshList() {
        // A failure in updateView is only logged, so forceRefresh below still runs.
        try {
            getPageView().updateView();
        } catch (Exception e) {
            Log.e(e.toString());
        }
        getPTRCtrl().forceRefresh();
    }

    /**
     * Called by openGrouponDetail before any navigation, only when an activity and a groupon are
     * present; bean is null for openGroupon calls.
     */
    protected abstract void onGrouponClicked(TuanListDataType loadType, TuanListBaseBean bean, Groupon groupon);

    /**
     * Default does nothing; runs before the shop page is opened.
     */
    protected void onPoiClicked(TuanListPoiBean poi) {
    }

    protected void onPayAtShopClicked(TuanListPoiBean.PayAtShop order) {
        // Default records a "paynow" ctag cookie; overrides that skip super drop it.
        statisticsService().onCtagCookie(checkActivity(), "list", "paynow", null, null);
    }

    private TuanListController<M> getTuanModelCtrl() {
        // Unchecked cast: the model controller supplied to this class must be a
        // TuanListController.
        return (TuanListController<M>) super.getModelCtrl();
    }

    public void openGroupon(TuanListDataType loadType, Groupon groupon) {
        openGrouponDetail(loadType, null, groupon);
    }

    /**
     * Navigation order: a virtual deal (ifvirtual 1 with a non-empty redirect URL), then a
     * non-empty dealSchema, then a native "tuandetail" URI; all use request code 1, and the first
     * two rely on the activity being a BDActivity.
     */
    public void openGrouponDetail(TuanListDataType loadType, TuanListBaseBean bean, Groupon groupon) {
        Activity activity = checkActivity();
        if (activity == null || groupon == null) {
            return;
        }
        onGrouponClicked(loadType, bean, groupon);
        // 虚拟团购跳转到虚拟团购h5详情页
        if (1 == groupon.ifvirtual && !TextUtils.isEmpty(groupon.virtual_redirect_url)) {
            ((BDActivity) activity).startActivityForResult(groupon.virtual_redirect_url, 1);
        } else {
            if (!ValueUtil.isEmpty(groupon.dealSchema)) {
                ((BDActivity) activity).startActivityForResult(groupon.dealSchema, 1);
            } else {
                // 非虚拟商品根据schema 跳转，当groupon.dealSchema为null时跳转原生团购详情页
                Map<String, String> param = new HashMap<String, String>();
                // Area parameters are added only when a model, a selection, an area with degree
                // above 0 and a matching filter item all exist; page is added whenever a model
                // exists.
                CommonTuanListModel model = getModel();
                if (model != null) {
                    param.put("page", model.getPageId());
                    FilterSelection sel = model.getFilterSelection();
                    if (sel != null) {
                        FilterItemCode area = sel.getArea();
                        if (area != null && area.getDegree() > 0) {
                            MultiLevelFilterItem selItem = model.getFilterBean().findAreaItemByCodes(model.getPageId(),
                                    sel.getCategory(), area);
                            if (selItem != null) {
                                // areatype comes from the key type of the area's deepest key.
                                param.put("areatype", String.valueOf(model.getFilterBean().getKeyType(area.getLastKey())));
                                // 取最深一级非空且非"0"的区域值
                                String areaId = area.getEntry(0).getValue();
                                // Takes the first entry, then walks deeper until an empty or "0"
                                // value: values "10","25","0" give "25", and "10","","30" give
                                // "10".
                                for (int i = 1; i < area.getDegree(); i++) {
                                    String next = area.getEntry(i).getValue();
                                    if (!TextUtils.isEmpty(next) && !"0".equals(next)) {
                                        areaId = next;
                                    } else {
                                        break;
                                    }
                                }
                                param.put("areaid", areaId);
                                String title;
                                // A selected item whose value is "0" takes its parent's title when
                                // it has a parent.
                                if ("0".equals(selItem.getValue()) && selItem.getParent() != null) {
                                    title = selItem.getParent().getTitle();
                                } else {
                                    title = selItem.getTitle();
                                }
                                param.put("areaname", title);

                                if (!TextUtils.isEmpty(selItem.loc)) {
                                    param.put("detail_loc", selItem.loc);
                                }
                            }
                        }
                    }
                }

                // tuanid and s are always put, even when null; the distance fields below are added
                // only when non-empty.
                param.put("tuanid", groupon.deal_id);
                param.put("s", groupon.s);

                if (!ValueUtil.isEmpty(groupon.user_distance)) {
                    param.put("user_distance", groupon.user_distance);
                }

                if (!ValueUtil.isEmpty(groupon.user_distance_status)) {
                    param.put("user_distance_status", groupon.user_distance_status);
                }

                if (!ValueUtil.isEmpty(groupon.user_distance_poi)) {
                    param.put("sellid", groupon.user_distance_poi);
                }

                Uri uri = Uri.parse(ValueUtil.createUri("tuandetail", param));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // The extras carry an offline copy of the deal and the container's category key.
                intent.putExtra("offlinebean", new TuanOfflineInfo(groupon));
                intent.putExtra("source", getParentContainerCtrl().getCategoryKey());
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void applyExtras(Map<String, Object> data) {
        // Nothing changes without a model; the topic extra replaces the selected topic only when
        // it differs from the current one.
        CommonTuanListModel model = getModel();
        if (model != null) {
            FilterRequestItem existedTopic = model.selectedTopic;
            Object newTopic = data.get("topic");
            if (!ValueUtil.equals(existedTopic, newTopic)) {
                // A non-null value that is not a FilterRequestItem clears the topic, so with no
                // topic selected, a String "x" leaves it null yet still forces a refresh.
                if (FilterRequestItem.class.isInstance(newTopic)) {
                    model.selectedTopic = (FilterRequestItem) newTopic;
                } else {
                    model.selectedTopic = null;
                }
                getPTRCtrl().forceRefresh();
            }
        }
    }

    /**
     * The getters below return the same instance on every call.
     */
    TagClickListener getTagClickListener() {
        return tagClickListener;
    }

    PoiBuyClickListener getPoiBuyListener() {
        return poiBuyListener;
    }

    PoiItemBaseView.PayAtShopListener getPayAtShopListener() {
        return payAtShopListener;
    }

    TopItemClickListener getTopItemListener() {
        return topItemListener;
    }

    ListItemClickListener getPoiItemListener() {
        return poiItemListener;
    }

    TopLayoutClickListener getTopLayoutListener() {
        return topLayoutListener;
    }

    PoiBaseLayout.PoiTitleClickListener getPoiLayoutListener() {
        return poiLayoutListener;
    }

    /**
     * Holds its controller through WeakHandler; once getOwner returns null, messages get no
     * handling at all, not even the superclass dispatch.
     */
    private static class MainHandler extends WeakHandler<CommonTuanListCtrl<?, ?>> {

        protected MainHandler(CommonTuanListCtrl<?, ?> owner) {
            super(owner);
        }

        @Override
        public void dispatchMessage(Message msg) {
            CommonTuanListCtrl<?, ?> owner = getOwner();
            if (owner != null) {
                switch (msg.what) {
                    // What 1 starts a pull-to-refresh when the list has a refresh controller.
                    case 1 :
                        if (Profiler.sEnable) {
                            Profiler.milestone("CommonTuanListCtrl.MainHandler.handleMessage.LOAD_DATA");
                        }
                        if (owner.getPTRCtrl() != null) {
                            owner.getPTRCtrl().performRefresh();
                        }
                        break;
                }
                // Handling above happens before the normal Handler dispatch.
                super.dispatchMessage(msg);
            }
        }
    }

    /**
     * Created with this controller as owner when the controller is constructed.
     */
    private final MainHandler handler = new MainHandler(this);
}
