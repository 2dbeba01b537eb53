/*
 * Controls the search result list page on top of the generic list container. The base class calls
 * the factory hooks overridden here to get three things: a model ctrl (reused from the route's tag
 * or built from the URI), a SearchResultPage view, and one SearchListPage child for the filter
 * lists. Load-finish events tagged SearchResult update the model and page before the base class
 * sees them. List-type and filter events are logged through the statistics service with resource
 * ids picked here. Category filter selections can be intercepted to open other pages, and the
 * title bar's search, voice and back actions land in the public methods at the end.
 */
package com.baidu.cyvoto.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.movie.MovieUtil;
import com.baidu.cyvoto.router.Route;
import com.baidu.cyvoto.router.UriRouter;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.TuanListContainerCtrl;
import com.baidu.cyvoto.tuanlist.TuanListContainerModel;
import com.baidu.cyvoto.tuanlist.TuanListCtrl;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.filter.FilterItem;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.baidu.bainuo.search.SearchResultPage;
import com.baidu.bainuo.search.SearchNavigator;

/**
 * 搜索结果核心控制器
 */

public class SearchResultFragment extends TuanListContainerCtrl {

    /**
     * Single child list ctrl shared by every filter code. It is created on first request and
     * cleared in detachChildCtrl, so the next request builds a new one.
     */
    private SearchListPage filterModel = null;

    /**
     * The container model ctrl and the page model ctrl from getModelCtrl are the same
     * SearchResultModelCtrl object.
     */
    @Override
    protected TuanListContainerModel.FilterLoadController getContainerModelCtrl() {
        return getSearchModelCtrl();
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(Uri uri) {
        return getOrCreateModel(uri);
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return copyModelCtrl((SearchResultModel)model);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    protected TuanListCtrl createChildCtrl(FilterItemCode filterItemCode) {
        return getFilterModel(filterItemCode);
    }

    /**
     * Calls super rather than getContainerModelCtrl, since the override above calls back into this
     * method and would otherwise loop.
     */
    protected SearchResultModel.SearchResultModelCtrl getSearchModelCtrl() {
        return (SearchResultModel.SearchResultModelCtrl)super.getContainerModelCtrl();
    }

    /**
     * Reuses a SearchResultModelCtrl stored as the tag of the route matching this URI, taking it
     * as is. When the route, its tag or the tag's type does not match, a new ctrl is built from
     * the URI and getStartTime().
     */
    protected SearchResultModel.SearchResultModelCtrl getOrCreateModel(Uri uri) {
        Route route = UriRouter.getInstance().getRoute(uri);
        if (route != null && route.getTag() != null
                && route.getTag() instanceof SearchResultModel.SearchResultModelCtrl) {
            return (SearchResultModel.SearchResultModelCtrl)route.getTag();
        } else {
            return new SearchResultModel.SearchResultModelCtrl(uri, getStartTime());
        }
    }

    /**
     * Builds a fresh ctrl around an existing model; backs createModelCtrl(DefaultPageModel).
     */
    protected SearchResultModel.SearchResultModelCtrl copyModelCtrl(SearchResultModel model) {
        return new SearchResultModel.SearchResultModelCtrl(model);
    }

    @Override
    protected DefaultPageModelCtrl getModelCtrl() {
        return getSearchModelCtrl();
    }

    @Override
    protected String getPageName() {
        return "SearchList";
    }

    /**
     * After base setup, the page builds its top bar and the model title is chosen: the request
     * extras title when non-empty, otherwise the keywords. Example: title "" and keywords
     * "noodles" give the title "noodles", which setTitle then shows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchResultPage searchResultPage = (SearchResultPage)getPageView();

        searchResultPage.setupTopBar();
        if (TextUtils.isEmpty(((SearchResultModel)getModel()).getRequestExtras().title)) {
            ((SearchResultModel)getModel()).setTitle(((SearchResultModel)getModel()).getRequestExtras().keywords);
        } else {
            ((SearchResultModel)getModel()).setTitle(((SearchResultModel)getModel()).getRequestExtras().title);
        }
        setTitle(((SearchResultModel)getModel()).getTitle());
    }

    @Override
    protected void detachChildCtrl(TuanListCtrl child) {
        filterModel = null;
    }

    protected SearchResultPage newPageView() {
        return new SearchResultPage(this, (SearchResultModel)getModel());
    }


    /**
     * The filter code is ignored; every code gets the same cached instance.
     */
    protected SearchListPage getFilterModel(FilterItemCode filterCode) {
        if (filterModel == null) {
            filterModel = new SearchListPage();
        }
        return filterModel;
    }

    @Override
    public String getCategoryKey() {
        return "searchresult";
    }

    /**
     * Handles only a TuanListLoadFinishEvent whose attribute is SearchResult: the model stores the
     * SearchResultInfo and the page, if present, is told. A null result returns early and also
     * skips super.onDataChanged. Every other change goes straight to super.
     */
    @Override
    public void onDataChanged(PageModel.ModelChangeEvent change) {
        if (TuanListLoadFinishEvent.class.isInstance(change)) {
            TuanListLoadFinishEvent event = (TuanListLoadFinishEvent)change;
            if ("SearchResult".equals(event.getAttribute())) {
                SearchResultInfo result = (SearchResultInfo)event.getData();

                if (result == null) {
                    return;
                }

                // Update model with the result.
                ((SearchResultModel)getModel()).updateResult(result);
                SearchResultPage page = (SearchResultPage)getPageView();
                if (page != null) {
                    page.onSearchResultLoaded(event);
                }
            }

        }

        super.onDataChanged(change);
    }

    /**
     * Maps the four filter types to statistics id strings, and any other type to 0.
     * getFilterEventFormatResId below mirrors this with the name strings.
     */
    @Override
    protected int getFilterTitleResId(FilterType type) {
        if (FilterType.CATEGORY == type) {
            return R.string.tuanlist_statistics_SearchList_Catalog_id;
        } else if (FilterType.AREA == type) {
            return R.string.tuanlist_statistics_SearchList_Position_id;
        } else if (FilterType.SORT == type) {
            return R.string.tuanlist_statistics_SearchList_Sort_id;
        } else if (FilterType.ADVANCE == type) {
            return R.string.tuanlist_statistics_SearchList_Filter_id;
        }
        return 0;
    }

    @Override
    protected int getFilterEventFormatResId(FilterType type) {
        if (FilterType.CATEGORY == type) {
            return R.string.tuanlist_statistics_SearchList_Catalog_name;
        } else if (FilterType.AREA == type) {
            return R.string.tuanlist_statistics_SearchList_Position_name;
        } else if (FilterType.SORT == type) {
            return R.string.tuanlist_statistics_SearchList_Sort_name;
        } else if (FilterType.ADVANCE == type) {
            return R.string.tuanlist_statistics_SearchList_Filter_name;
        }
        return 0;
    }

    /**
     * Logs one statistics event for the TUAN, LESS_RESULT or NO_RESULT list types. Nothing is
     * logged for a null info, a null type, any other type, or a missing statistics service.
     */
    @Override
    protected void onListInfoLoaded(TuanListLoadFinishEvent.ListInfo info) {
        if (info == null || info.type == null)
            return;

        final StatisticsService statisticsService = BNApplication.getInstance().statisticsService();

        if (statisticsService != null) {
            String nameFormat;
            String eventId;

            if (TuanListLoadFinishEvent.TuanListDataType.TUAN == info.type) {
                eventId = BNApplication.getInstance().getString(
                        R.string.tuanlist_statistics_SearchList_NormalList_id);
                nameFormat = BNApplication.getInstance().getString(
                        R.string.tuanlist_statistics_SearchList_NormalList_name);
            } else if (TuanListLoadFinishEvent.TuanListDataType.LESS_RESULT == info.type) {
                eventId = BNApplication.getInstance().getString(
                        R.string.tuanlist_statistics_SearchList_Few_Recomm_id);
                nameFormat = BNApplication.getInstance().getString(
                        R.string.tuanlist_statistics_SearchList_Few_Recomm_name);
            } else if (TuanListLoadFinishEvent.TuanListDataType.NO_RESULT == info.type) {
                eventId = BNApplication.getInstance().getString(
                        R.string.tuanlist_statistics_SearchList_No_Recomm_id);
                nameFormat = BNApplication.getInstance().getString(
                        R.string.tuanlist_statistics_SearchList_No_Recomm_name);
            } else {
                return;
            }

            statisticsService.onEvent(eventId, nameFormat, null, null);
        }
    }

    /**
     * 处理搜索栏输入
     */
    public void applySearchKeyword(String keywords) {

        // The model ctrl takes the new keywords first. Then the model's request extras are read
        // and passed to applyExtras under "request_extras". Last, the title bar shows the
        // keywords.
        getSearchModelCtrl().applySearchKeyword(keywords);

        // use request extras.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("request_extras", ((SearchResultModel)getModel()).getRequestExtras());
        applyExtras(extras);

        // 设置搜索栏以及title
        setTitle(keywords);
    }

    SearchRequestExtras getRequestExtras() {
        return ((SearchResultModel)getModel()).getRequestExtras();
    }

    /**
     * Intercepts a category selection whose first item has a schema or one of four fixed values. A
     * schema is opened as an ACTION_VIEW URI, and each fixed value opens its own page. These cases
     * return false after navigating; every other selection, and every non-category type, returns
     * true.
     */
    @Override
    public boolean onBeforeSelect(boolean canceled, FilterType filterType, FilterItem[] curSelect,
            FilterItem[] preSelect) {
        if (FilterType.CATEGORY == filterType && curSelect != null && curSelect.length > 0
                && curSelect[0] != null) {
            FilterItem item = curSelect[0];
            if (!ValueUtil.isEmpty(item.getSchema())) {
                Uri uri = Uri.parse(item.getSchema());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return false;
            } else {
                // 团购主频道HardCode处理
                if ("345".equals(item.getValue())) {
                    openNearbyMovies();
                    return false;
                } else if ("3000000".equals(item.getValue())) {
                    openTravelChannel();
                    return false;
                } else if ("642".equals(item.getValue())) {
                    openHotelList();
                    return false;
                } else if ("330".equals(item.getValue())) {
                    openMall();
                    return false;
                }
            }
        }

        return true;
    }

    // 打开附近的热映电影
    private void openNearbyMovies() {
        // Records a ctag cookie with value 345 under searchResult and ddbox when the statistics
        // service exists, then opens the movie portal in its NEARBY mode.
        StatisticsService statisticsService = BNApplication.getInstance().statisticsService();
        if (statisticsService != null) {
            statisticsService.onCtagCookie(getActivity(), "searchResult", "ddbox", "345", null);
        }
        MovieUtil.openPortal(SearchResultFragment.this, MovieUtil.MoviePageSource.NEARBY, null,
                null);
    }

    private void openMall() {
        // Opens the mall index through a "component" URI built from compid and comppage.
        // openHotelList and openTravelChannel follow the same pattern with their own values; the
        // hotel list also adds src_from and room_reserve_type=0.
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("compid", "mall");
        vars.put("comppage", "mallIndex");
        String url = ValueUtil.createUri("component", vars);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void openHotelList() {
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("compid", "maphotel");
        vars.put("comppage", "hotellist");
        vars.put("src_from", "cyvoto_hotel");
        vars.put("room_reserve_type", "0");

        String url = ValueUtil.createUri("component", vars);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void openTravelChannel() {
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("compid", "lvyou");
        vars.put("comppage", "channel");

        String url = ValueUtil.createUri("component", vars);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Does nothing when checkActivity() returns null; otherwise writes the title to the
     * SearchResultPage.
     */
    @Override
    public void setTitle(String title) {
        if (checkActivity() == null) {
            return;
        }

        SearchResultPage page = (SearchResultPage)getPageView();
        page.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * Follows the same flow as SearchResultCompFragment.performSearch: it logs the search click,
     * then opens the config frame_url (when component.searchframeComponent is 1) with keyword and
     * frompage SearchResult, else calls launchSearchWithKeyword. Unlike there, no category,
     * vt_cat, extinfo or community values are forwarded; null is passed for each.
     */
    public void performSearch(String keyword) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String eventId = getString(R.string.search_result_stat_SearchList_Search_id);
        String pageName = getString(R.string.search_result_stat_SearchList_Search_name);
        statisticsService().onEvent(eventId, pageName, null, null);

        ConfigService configService = BNApplication.getInstance().configService();
        if (configService != null) {
            JsonObject jsonObject = configService.getJsonObject("component");
            if (jsonObject != null && jsonObject.has("searchframeComponent")) {
                if (jsonObject.get("searchframeComponent").getAsInt() == 1) {
                    jsonObject = configService.getJsonObject("searchlist");
                    if (jsonObject != null && jsonObject.get("frame_url") != null) {
                        String url = jsonObject.get("frame_url").getAsString();
                        Map<String, String> vars = new HashMap<String, String>();
                        vars.put("keyword", keyword);
                        vars.put("frompage", "SearchResult");
                        url = ValueUtil.createUri(url, vars);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return;
                    }
                }
            }
        }

        SearchNavigator.launchSearchWithKeyword(activity, keyword, "SearchResult", null, null,
                null, "6", null, null);
    }

    /**
     * Logs the voice click and launches a category search with every category argument null.
     */
    public void onVoiceClicked() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String eventId = getString(R.string.search_result_stat_SearchList_Voice_id);
        String pageName = getString(R.string.search_result_stat_SearchList_Voice_name);
        statisticsService().onEvent(eventId, pageName, null, null);
        SearchNavigator.launchSearchByCategory(getActivity(), null, null, null, "6", null);
    }

    /**
     * Title bar back button handler; delegates to the base class back().
     */
    public void onBack() {
        back();
    }
}
