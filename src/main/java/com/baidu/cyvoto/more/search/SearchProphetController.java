/*
 * Runs the search prophet step, which asks the server how a query should be routed and then opens
 * the matching page. requestProphet and requestProphetWithExtras build a SearchProphetParam from
 * the query, from the fragment's model or the caller's extras, and from the category and origin
 * values fixed at construction. Each sends one POST tracked in the shared prophetRequest field,
 * which blocks a second request until the response, a failure or cancelProphetRequest clears it.
 * ProphetResponseHandler maps the returned result type to a SearchProphetEvent subclass and posts
 * it to the main thread. There handleProphetEvent starts an activity and reports onFinish or
 * onFail to the listener.
 */
package com.baidu.cyvoto.more.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PopupFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.movie.MovieUtil;
import com.baidu.cyvoto.search.SearchResultModel;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.bainuolib.util.DeviceUtils;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProphetController {

    /**
     * Non-null while a request is in flight; both request methods refuse to start another while it
     * is set, and the response handler and cancelProphetRequest reset it to null.
     */
    private SearchProphetRequest prophetRequest = null;
    private PopupFragment<?, ?> fragment;
    private String sourceFirstCateId;
    private String sourceSecondCateId;
    private String queryOrigin;
    private String vtcat;
    /**
     * One handler instance serves every request, which lets cancelProphetRequest pass the same
     * handler to abort.
     */
    private ProphetResponseHandler responseHandler = new ProphetResponseHandler();
    /**
     * Optional; every notification checks it for null first.
     */
    private SearchProphetListener listener;

    public void setListener(SearchProphetListener listener) {
        this.listener = listener;
    }

    /**
     * The category, origin and vtcat values are added to each request and result URI when
     * non-empty; the stored extinfo is used by requestProphetWithExtras and buildSearchResultUri,
     * while requestProphet reads extinfo from the fragment model instead.
     */
    public SearchProphetController(PopupFragment<?, ?> fragment,
                                   String sourceFirstCateId, String sourceSecondCateId, String extinfo,
                                   String queryOrigin, String vtcat) {
        this.fragment = fragment;
        this.sourceFirstCateId = sourceFirstCateId;
        this.sourceSecondCateId = sourceSecondCateId;
        this.queryOrigin = queryOrigin;
        this.extinfo = extinfo;
        this.vtcat = vtcat;
    }

    private String extinfo;

    /**
     * Returns false without sending anything if a request is already pending; otherwise returns
     * true once the request is handed to the service, and the outcome arrives later through
     * handleProphetEvent.
     */
    public boolean requestProphet(String keywords, SearchResultModel.SearchType searchType, String sugRequestInfo) {
        if (prophetRequest != null) {
            return false;
        }

        // The fragment's model is cast unconditionally, so this path needs a HomeSearchModel for
        // communityId, entryType and extinfo.
        HomeSearchModel mFragmentModel = (HomeSearchModel) fragment.getModel();
        SearchProphetParam param = new SearchProphetParam(keywords, searchType, sugRequestInfo);
        param.setCommunityId(mFragmentModel.communityId);
        if (!ValueUtil.isEmpty(mFragmentModel.entryType)) {
            param.putExtParam("entryType", mFragmentModel.entryType); //entrytype
        }
        if (!ValueUtil.isEmpty(sourceFirstCateId)) {
            param.putExtParam("sourceFirstCateId", sourceFirstCateId); //sourceFirstCateId
        }
        if (!ValueUtil.isEmpty(sourceSecondCateId)) {
            param.putExtParam("sourceSecondCateId", sourceSecondCateId); //sourceSecondCateId
        }
        if (!ValueUtil.isEmpty(queryOrigin)) {
            param.putExtParam("queryOrigin", queryOrigin);
        }

        if (!ValueUtil.isEmpty(vtcat)) {
            param.putExtParam("vt_cat", vtcat);
        }

        if (!ValueUtil.isEmpty(mFragmentModel.extinfo)) {
            param.putExtParam("extinfo", mFragmentModel.extinfo);
        }

        // 表示普通搜索
        param.putExtParam("searchMode", "0");

        // Wi-Fi details are attached only while this device flag is off; if wifi_conn is missing,
        // wifi may already have been added, and a missing wifi key adds neither, with the
        // exception only logged.
        if (!DeviceUtils.isAddWifiPublicEnabled()) {
            JSONObject jsonArr = DeviceUtils.getWifiInfoJson();
            try {
                param.putExtParam("wifi", jsonArr.get("wifi").toString());
                param.putExtParam("wifi_conn", jsonArr.get("wifi_conn").toString());
            } catch (JSONException e) {
                Log.d("wifi_faceback", "wifi or wifi_conn is null");
            }
        }
        // The field is set before exec so a call made while this one is pending is rejected.
        prophetRequest = new SearchProphetRequest(param);
        // exec does not wait for the reply; responseHandler later clears prophetRequest and posts
        // the resulting event.
        BNApplication.getInstance().mapiService().exec(prophetRequest, responseHandler);

        return true;
    }

    /**
     * 带额外参数的搜索预判请求
     *
     * @param query           关键词
     * @param searchType      搜索类型
     * @param suggestInfo     搜索的建议信息
     * @param extentions      额外参数
     * @param communityBaiduId 社区ID
     */
    public boolean requestProphetWithExtras(String query,
                                            SearchResultModel.SearchType searchType, String suggestInfo,
                                            HashMap<String, String> extentions, String communityBaiduId) {

        // Same single-request guard and return value as requestProphet, but the community id and
        // extras come from the caller instead of the fragment model.
        if (prophetRequest != null) {
            return false;
        }

        SearchProphetParam param = new SearchProphetParam(query, searchType, suggestInfo);
        param.setCommunityId(communityBaiduId);
        // Caller extras are put first and the stored category, origin, vt_cat, extinfo and
        // searchMode values after them, so for a shared key those later putExtParam calls are the
        // last applied.
        if (null != extentions) {
            Set<String> set = extentions.keySet();
            for (String key : set) {
                param.putExtParam(key, extentions.get(key));
            }
        }

        if (!ValueUtil.isEmpty(sourceFirstCateId)) {
            param.putExtParam("sourceFirstCateId", sourceFirstCateId); //sourceFirstCateId
        }
        if (!ValueUtil.isEmpty(sourceSecondCateId)) {
            param.putExtParam("sourceSecondCateId", sourceSecondCateId); //sourceSecondCateId
        }
        if (!ValueUtil.isEmpty(queryOrigin)) {
            param.putExtParam("queryOrigin", queryOrigin);
        }

        if (!ValueUtil.isEmpty(vtcat)) {
            param.putExtParam("vt_cat", vtcat);
        }

        if (!TextUtils.isEmpty(extinfo)) {
            param.putExtParam("extinfo", extinfo);
        }

        // 带参数的搜索
        param.putExtParam("searchMode", "1");

        if (!DeviceUtils.isAddWifiPublicEnabled()) {
            JSONObject jsonArr = DeviceUtils.getWifiInfoJson();
            try {
                param.putExtParam("wifi", jsonArr.get("wifi").toString());
                param.putExtParam("wifi_conn", jsonArr.get("wifi_conn").toString());
            } catch (JSONException e) {
                Log.d("SearchProphetCtrl", "wifi or wifi_conn is null");
            }
        }

        prophetRequest = new SearchProphetRequest(param);
        BNApplication.getInstance().mapiService().exec(prophetRequest, responseHandler);

        return true;
    }

    /**
     * Does nothing when no request is pending; otherwise aborts through the mapi service with the
     * same handler and clears the field so a new request can start.
     */
    public void cancelProphetRequest() {
        if (prophetRequest != null) {
            BNApplication.getInstance().mapiService().abort(prophetRequest, responseHandler, true);
            prophetRequest = null;
        }
    }

    /**
     * A Handler on the main looper is created per event so that activity starts and listener calls
     * run on the UI thread, whichever thread delivered the response.
     */
    public void postEventOnMainThread(final SearchProphetEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleProphetEvent(event);
            }
        });
    }

    /**
     * 处理预判事件，跳转到对应页面
     */
    public boolean handleProphetEvent(SearchProphetEvent event) {
        // Returns false for missing data and for a querySchema jump, and true for every other
        // event type, including one that matches no branch below.
        boolean result = true;
        SearchProphetParam param = event.getSearchParam();
        SearchProhpetData prophetData = event.getProhpetData();
        Map<String, Object> map = new HashMap<String, Object>();
        //数据为空
        if (prophetData == null) {

            if (listener != null) {
                listener.onFail();
            }

            return false;
        }

        // 如果querySchema不为空，则无论什么情况均跳转querySchema
        if (prophetData.querySchema != null && prophetData.querySchema.length() != 0) {
            // A server-supplied querySchema wins over the event type; when the request carried a
            // non-empty extinfo the URI is rebuilt by ValueUtil.createUri with that one extra
            // parameter, otherwise the schema opens unchanged.
            String uri = prophetData.querySchema;

            String extInfo = param.extParams.get("extinfo");

            // These two result types log a statistics event but still follow the schema jump like
            // any other.
            if (prophetData.getResultType().equals(SearchProhpetData.SearchResultType.WAIMAI_SEARCH) ||
                    prophetData.getResultType().equals(SearchProhpetData.SearchResultType.WAIMAI_CATEGORY)) {
                BNApplication.getInstance().statisticsService().onEvent("bnwaimai_search_waimai", "外卖query跳转", null, null);
            }

            if (!ValueUtil.isEmpty(extInfo)) {
                Map<String, String> extMap = new HashMap<String, String>();
                extMap.put("extinfo", extInfo);
                uri = ValueUtil.createUri(prophetData.querySchema, extMap);
            }

            if (fragment != null && fragment.getActivity() != null) {
                // Without a live activity the jump is skipped, but onFinish below still fires.
                fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }

            if (listener != null) {
                listener.onFinish();
            }

            // Returns false even though onFinish was reported, so the return value alone does not
            // tell a schema jump from a failure.
            return false;
        }

        // Dispatch compares exact classes, so a subclass of any of these events matches no branch
        // and falls through to onFinish with true.
        Class<? extends SearchProphetEvent> eventClass = event.getClass();

        if(SearchHitNormalListEvent.class == eventClass){
            // The result page is marked as coming from another page whenever the host fragment is
            // not exactly HomeSearchFragment, which makes buildSearchResultUri skip the recomwd_id
            // and entryType fields.
            boolean fromOtherPage = !(fragment.getClass().getName().equals(HomeSearchFragment.class.getName()));// 是否来源于其他页面
            // 进入搜索普通结果页

             if (fragment != null && fragment.getActivity() != null) {
                fragment.getActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW, buildSearchResultUri(param.getKeywords(),
                                param.getSearchType(), fromOtherPage,param.getCommunityId())));
            }
        }else if(SearchHitMovieCategoryEvent.class == event.getClass()) {
            // 进入电影入口
            if (fragment != null && fragment.getActivity() != null) {
                MovieUtil.openPortal(fragment, MovieUtil.MoviePageSource.SEARCH, param, map);
            }

        }else if(SearchHitMovieDetailEvent.class == event.getClass()) {

            // 进入电影详情页
            String id = ((SearchHitMovieDetailEvent) event).getMovieId();
            Map<String, Object> extMap = new HashMap<String, Object>();
            extMap.put("source", "keyword_search");
            extMap.putAll(map);
            if ( fragment != null && fragment.getActivity() != null) {
                MovieUtil.openMovieSchedule(fragment, MovieUtil.MoviePageSource.SEARCH, id, param, extMap);
            }

        }else if(SearchHitCinemaListEvent.class == event.getClass()) {

            // 进入电影影院搜索列表页
            Map<String, Object> extMap = new HashMap<String, Object>();
            // The cinema name carried by the event becomes the keyword of the movie search page.
            String keyword = ((SearchHitCinemaListEvent) event).getCinemaName();
            extMap.put("keyword", keyword);
            extMap.put("source", "keyword_search");
            extMap.putAll(map);

            if (fragment != null && fragment.getActivity() != null) {
                MovieUtil.openSearch(fragment, MovieUtil.MoviePageSource.SEARCH, param, extMap);
            }
        }else if(SearchHitWaimaiCategoryEvent.class == event.getClass()) {

            // 进入外卖分类页
            if (fragment != null && fragment.getActivity() != null) {
                openWaimaiCategory(fragment);
            }
        }else if(SearchProphetFailedEvent.class == event.getClass()){
            // 预判响应失败

            if (listener != null) {
                // A failure event returns before the shared onFinish below, so per call the
                // listener sees exactly one of onFail or onFinish.
                listener.onFail();
            }
            return false;
        }

        if (listener != null) {
            listener.onFinish();
        }
        return result;
    }

    /**
     * Opens a component page built from constant values and logs the same statistics event as the
     * schema path; the parameter shadows the field of the same name.
     */
    private void openWaimaiCategory(PopupFragment<?, ?> fragment) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("compid", "waimai");
        map.put("comppage", "shoplist");
        map.put("android_cid", "991042");
        map.put("ios_cid", "991041");
        String uriStr = ValueUtil.createUri("component", map);
        Uri uri = Uri.parse(uriStr);
        if ( fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        BNApplication.getInstance().statisticsService().onEvent("bnwaimai_search_waimai", "外卖query跳转", null, null);
    }

    /**
     * Builds the searchresultcomp URI for the ordinary list: keyword, search_type id and source
     * are always set, stored construction values are added when non-empty, and a non-empty
     * community id switches compid to com-searchlist and adds communityId.
     */
    public Uri buildSearchResultUri(String keywords, SearchResultModel.SearchType searchType, boolean fromOtherPage, String communityBaiduId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyword", keywords);
        map.put("search_type", searchType.getId());
        map.put("source", "keyword_search");// 预判，来源设置为此固定值
        if (!fromOtherPage) {
            // 如果是自身页面，设置推荐词ID字段
            HomeSearchModel model = (HomeSearchModel) fragment.getModel();
            // recomwd_id 为推荐词的id
            if (SearchResultModel.SearchType.HOT_WORD == searchType) {// 推荐词预判时
                // recomwd_id comes from the model only for HOT_WORD and SUGGEST searches and only
                // when the stored id is non-empty.
                if (!TextUtils.isEmpty(model.mHotWordRecommandWordId)) {
                    map.put("recomwd_id", model.mHotWordRecommandWordId);
                }
            } else if (SearchResultModel.SearchType.SUGGEST == searchType) {//中间搜索混合预判时
                if (!TextUtils.isEmpty(model.mTipWordRecommandWordId)) {
                    map.put("recomwd_id", model.mTipWordRecommandWordId);
                }
            }

            // entrytype
            if (!ValueUtil.isEmpty(model.entryType)) {
                // This integer queryOrigin is replaced below by the constructor's queryOrigin
                // string when that one is non-empty.
                map.put("queryOrigin", 7);
            }
        }

        if (!TextUtils.isEmpty(sourceFirstCateId)) {
            map.put("sourceFirstCateId", sourceFirstCateId); //sourceFirstCateId
        }
        if (!TextUtils.isEmpty(sourceSecondCateId)) {
            map.put("sourceSecondCateId", sourceSecondCateId); //sourceSecondCateId
        }
        if (!TextUtils.isEmpty(queryOrigin)) {
            map.put("queryOrigin", queryOrigin);
        }
        if (!TextUtils.isEmpty(vtcat)) {
            map.put("vt_cat", vtcat);
        }

        if (!TextUtils.isEmpty(extinfo)) {
            map.put("extinfo", extinfo);
        }

        if (TextUtils.isEmpty(communityBaiduId)) {
            map.put("compid", "searchlist");
            map.put("comppage", "searchlist");
        } else {
            map.put("compid", "com-searchlist");
            map.put("comppage", "searchlist");
            map.put("communityId", communityBaiduId);
        }
        return Uri.parse(ValueUtil.createUri("searchresultcomp", map));
    }


    /**
     * Turns the mapi callback into an event; both the success and failure paths clear
     * prophetRequest first, so a new request may be sent before the event is handled.
     */
    private class ProphetResponseHandler extends SimpleRequestHandler {
        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response, Object resultObj) {
            dispatchResult(request, response, (SearchProphetBean) resultObj);
        }

        public void dispatchResult(MApiRequest request, MApiResponse response, SearchProphetBean responseData) {
            prophetRequest = null;
            // responseData is dereferenced directly, so a SearchProphetBean must arrive; a null
            // data field is routed to onFail.
            SearchProhpetData prophetData = responseData.data;
            if (prophetData == null) {

                onFail(request, response, "data is null");
                return;
            }

            SearchProphetParam param = ((SearchProphetRequest) request).getParam();
            // MOVIE_DETAIL and CINEMA_LIST need a non-empty movie id or keywords; without one they
            // break out and, like any unlisted type, fall through to the normal list event.
            switch (prophetData.getResultType()) {
                case MOVIE_CATEGORY: {
                    // 进入电影入口, 任何参数都没有
                    SearchHitMovieCategoryEvent event = new SearchHitMovieCategoryEvent(param, prophetData);
                    postEventOnMainThread(event);
                    return;
                }

                case MOVIE_DETAIL: {
                    // 进入电影详情页
                    String id = prophetData.movie_id;

                    if (!TextUtils.isEmpty(id)) {
                        SearchHitMovieDetailEvent event = new SearchHitMovieDetailEvent(param, prophetData, id);
                        postEventOnMainThread(event);
                        return;
                    }
                    break;
                }

                case CINEMA_LIST: {
                    // 进入电影影院搜索列表页
                    String keywords = prophetData.keywords;
                    if (!TextUtils.isEmpty(keywords)) {
                        SearchHitCinemaListEvent event = new SearchHitCinemaListEvent(param, prophetData, keywords);
                        postEventOnMainThread(event);
                        return;
                    }
                    break;
                }

                case WAIMAI_CATEGORY: {
                    // 进入外卖分类页
                    SearchHitWaimaiCategoryEvent event = new SearchHitWaimaiCategoryEvent(param, prophetData);
                    postEventOnMainThread(event);
                    return;
                }
            }// end switch

            // 进入搜索普通列表页, 所有如不符合的，皆进入普通页
            SearchHitNormalListEvent event = new SearchHitNormalListEvent(param, prophetData);
            postEventOnMainThread(event);
        }

        @Override
        public void onFail(MApiRequest request, MApiResponse response, String errmsg) {
            prophetRequest = null;
            SearchProphetParam param = ((SearchProphetRequest) request).getParam();
            // The failure event carries null data, so handleProphetEvent reports it through its
            // null-data check.
            SearchProphetFailedEvent event = new SearchProphetFailedEvent(param, null);
            postEventOnMainThread(event);
        }
    }

    /**
     * Per handled event, at most one of these methods is called.
     */
    public interface SearchProphetListener {
        /**
         * 预判跳转的成功
         */
        void onFinish();

        /**
         * 预判失败
         */
        void onFail();


    }

}
