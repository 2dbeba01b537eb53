/*
 * Controls one search result list hosted in a SearchResultFragment container and supplies its
 * fetcher, view and click statistics. The model controller is preferably taken from a route the
 * router prepared earlier for the same URI. Otherwise it is built from the fragment's filter data,
 * extras and selection. Without a fragment container no controller is made. Click handlers log
 * category-specific statistics (card, travel, ticketing or POI), then a per-list-type event,
 * before delegating to the base class where they do. Extras under "request_extras" reach the
 * fetcher before the base class applies the rest.
 */
package com.baidu.cyvoto.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.router.UriRouter;
import com.baidu.cyvoto.router.handler.ModelRoute;
import com.baidu.cyvoto.tuanlist.TuanListContainerCtrl;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.common.CommonTuanListCtrl;
import com.baidu.cyvoto.tuanlist.common.TuanListBaseBean;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class SearchListPage extends CommonTuanListCtrl {

    public static final String PAGE_NAME = null;

    @Override
    protected TuanListContainerCtrl getParentContainerCtrl() {
        // Null whenever the parent container is not a SearchResultFragment.
        return getSearchListPage();
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(Uri uri) {
        return ctrlForUri(uri);
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return ctrlForModel( (SearchListModel)model );
    }

    @Override
    protected PageView createPageView() {
        return createSearchListView();
    }

    /**
     * Returns null when the page is not hosted in a SearchResultFragment, so no controller exists
     * in that case.
     */
    protected SearchListFetcher ctrlForUri(Uri uri) {
        SearchResultFragment fragment = getSearchListPage();
        if (fragment == null) {
            return null;
        }

        UriRouter router = UriRouter.getInstance();
        // removeRoute takes the route out of the router whether or not it is reused, so a prepared
        // route serves one page at most. The cast requires any route stored for this URI to be a
        // ModelRoute.
        ModelRoute route = (ModelRoute)router.removeRoute(uri);
        if (route != null && route.getModelCtrl() != null && route.getModelCtrl() instanceof SearchListFetcher) {
            return (SearchListFetcher)route.getModelCtrl();
        }

        // Fallback when no prepared SearchListFetcher is found: a new fetcher built from the
        // fragment's current filter data, extras and selection.
        return new SearchListFetcher(uri, fragment.getFilterBean(),
                fragment.getRequestExtras(), fragment.getFilterSelection());
    }

    /**
     * The fragment check only decides whether a controller is made; the fragment's own data is not
     * used here.
     */
    protected SearchListFetcher ctrlForModel(SearchListModel model) {
        SearchResultFragment fragment = getSearchListPage();
        if (fragment == null) {
            return null;
        }

        return new SearchListFetcher(model);
    }

    protected SearchListView createSearchListView() {
        // The view gets this controller and the same model, cast to SearchListModel.
        return new SearchListView(this, (SearchListModel) getModel());
    }

    @Override
    protected String getPageName() {
        return PAGE_NAME;
    }

    protected SearchResultFragment getSearchListPage() {
        TuanListContainerCtrl superCtrl = super.getParentContainerCtrl();
        return (!SearchResultFragment.class.isInstance(superCtrl)) ? null : (SearchResultFragment)superCtrl;
    }

    @Override
    protected void applyExtras(Map extras) {
        // Only a SearchRequestExtras value under "request_extras" is forwarded. The cast requires
        // the model controller to be a SearchListFetcher, and forwarding happens before the base
        // class handles the map.
        Object obj = extras.get("request_extras");
        if (obj != null && SearchRequestExtras.class.isInstance(obj)) {
            ((SearchListFetcher)getModelCtrl()).setRequestExtras((SearchRequestExtras) obj);
        }
        super.applyExtras(extras);
    }

    @Override
    protected void onGrouponClicked(TuanListLoadFinishEvent.TuanListDataType type, TuanListBaseBean baseBean, Groupon groupon) {
        // Nothing is logged without an activity, a statistics service and a groupon.
        Activity activity = checkActivity();
        if (activity == null) {
            return;
        }

        StatisticsService service = BNApplication.getInstance().statisticsService();
        if (service == null || groupon == null) {
            return;
        }

        // Card deals log a ctag cookie whose value joins the selection's last category value and
        // the deal id with '#'; category "food" and deal_id "88" give "food#88".
        if (groupon.isCard()) {
            SearchListModel theModel = ((SearchListModel) getModel());
            String community = theModel.getFilterSelection().getCategory().getLastValue();
            service.onCtagCookie(getActivity(), "search", "card", community + "#" + groupon.deal_id, null);
        } else if (!ValueUtil.isEmpty(groupon.tpId) && "12".equals(groupon.tpId)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("Dealid", groupon.deal_id);
            params.put("s", groupon.s);
            // A poiid is added only for a POI-type row whose bean is a TuanListPoiBean with a
            // non-empty poi_id.
            if (type != null && type == TuanListLoadFinishEvent.TuanListDataType.POI && baseBean != null && TuanListPoiBean.class.isInstance(baseBean)) {
                TuanListPoiBean poiBean = (TuanListPoiBean) baseBean;
                if (!ValueUtil.isEmpty(poiBean.poi_id)) {
                    params.put("poiid", poiBean.poi_id);
                }
            }
            BNApplication.getInstance().statisticsService().onEventNALog("Travel_deals_click", "旅游团购点击", null, params);
        } else if (!ValueUtil.isEmpty(groupon.tpId) && !ValueUtil.isEmpty(groupon.dealType) && "22".equals(groupon.tpId) && "11".equals(groupon.dealType)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("dealid", groupon.deal_id);
            params.put("s", groupon.s);
            if (type != null && type == TuanListLoadFinishEvent.TuanListDataType.POI && baseBean != null && TuanListPoiBean.class.isInstance(baseBean)) {
                TuanListPoiBean poiBean = (TuanListPoiBean) baseBean;
                if (!ValueUtil.isEmpty(poiBean.poi_id)) {
                    params.put("poiid", poiBean.poi_id);
                }
            }
            BNApplication.getInstance().statisticsService().onEventNALog("perform_deals_click", "票务团购点击", null, params);
        } else {
            // Every other deal logs a POI ctag cookie only when it is clicked from a POI row that
            // has a poi id; a plain deal row logs nothing in this chain.
            if (type != null && type == TuanListLoadFinishEvent.TuanListDataType.POI && baseBean != null && TuanListPoiBean.class.isInstance(baseBean)) {
                TuanListPoiBean poiBean = (TuanListPoiBean) baseBean;
                if (!ValueUtil.isEmpty(poiBean.poi_id)) {
                    service.onCtagCookie(activity, "search", "poi", poiBean.poi_id, null);
                }
            }
        }
        // Runs after whichever branch above ran. TUAN, NO_RESULT and LESS_RESULT each send one
        // more event whose id and name come from string resources; other types send none.
        if (TuanListLoadFinishEvent.TuanListDataType.TUAN == type) {
            service.onEvent(BNApplication.getInstance().getString(R.string.tuanlist_statistics_SearchList_DealDetail_id), BNApplication.getInstance()
                    .getString(R.string.tuanlist_statistics_SearchList_DealDetail_name), null, null);
        } else if (TuanListLoadFinishEvent.TuanListDataType.NO_RESULT == type) {
            service.onEvent(BNApplication.getInstance().getString(R.string.tuanlist_statistics_SearchList_No_click_id), BNApplication.getInstance()
                    .getString(R.string.tuanlist_statistics_SearchList_No_click_name), null, null);
        } else if (TuanListLoadFinishEvent.TuanListDataType.LESS_RESULT == type) {
            service.onEvent(BNApplication.getInstance().getString(R.string.tuanlist_statistics_SearchList_Few_Click_id), BNApplication.getInstance()
                    .getString(R.string.tuanlist_statistics_SearchList_Few_Click_name), null, null);
        }
    }

    @Override
    protected void onPoiClicked(TuanListPoiBean poiBean) {
        // A null poi_id stops both the logging and the base click handling.
        if (checkActivity() == null || poiBean == null || poiBean.poi_id == null) {
            return;
        }

        // The same tpId "12" test as for deals. Otherwise a non-empty poiComment selects
        // perform_poi_click, and anything else logs a ctag cookie. In both event branches "s" is
        // sent only when it is non-empty.
        if (!ValueUtil.isEmpty(poiBean.tpId) && "12".equals(poiBean.tpId)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("Poiid", poiBean.poi_id);
            if (!ValueUtil.isEmpty(poiBean.s)) {
                params.put("s", poiBean.s);
            }
            BNApplication.getInstance().statisticsService().onEventNALog("Travel_poi_click", "旅游poi点击", null, params);
        } else if (!ValueUtil.isEmpty(poiBean.poiComment)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (!ValueUtil.isEmpty(poiBean.s)) {
                params.put("s", poiBean.s);
            }
            params.put("poiid", poiBean.poi_id);
            BNApplication.getInstance().statisticsService().onEventNALog("perform_poi_click", "票务poi点击", null, params);
        } else {
            BDApplication.instance().statisticsService().onCtagCookie(checkActivity(), "search", "poi", poiBean.poi_id, null);
        }

        // Pay-at-shop POIs add this count on top of whichever branch ran above.
        if ( poiBean.isPayAtShop()) {
            BDApplication.instance().statisticsService().onEvent("SearchList_poi_pv", "到店付poi点击数", null, null);
        }

        super.onPoiClicked(poiBean);
    }

    @Override
    protected void onPayAtShopClicked(TuanListPoiBean.PayAtShop payAtShop) {
        // Counts the pay-at-shop strip click, then lets the base class handle it.
        BDApplication.instance().statisticsService().onEvent("SearchList_ddf_pv", "到店付横条点击数", null, null);
        super.onPayAtShopClicked(payAtShop);
    }

    /**
     * Opens the URL with a generic VIEW intent; an empty URL or a missing activity does nothing.
     */
    protected void openUrl(String subtitleUrl) {
        if (checkActivity() != null && !ValueUtil.isEmpty(subtitleUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subtitleUrl));
            checkActivity().startActivity(intent);
        }
    }
}
