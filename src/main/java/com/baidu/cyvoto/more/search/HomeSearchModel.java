/*
 * Holds the state of the search page and loads its data. The model keeps the entry parameters
 * taken from the opening Uri, the city id, recommendation ids and local search history. The nested
 * controller sends hot word and suggestion requests to the mapi service, loads history from the
 * server when logged in or from local storage otherwise, and hands each result to the model as an
 * event from SearchEventFactory. Each handler compares the request it receives with the
 * controller's current request, so only the latest request updates the model.
 */
package com.baidu.cyvoto.more.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.Loadable;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HomeSearchModel extends DefaultPageModel {

    private static final long serialVersionUID = -7349837020386916740L;

    /**
     * Uri query parameter names, also used when reading the Uri in the constructor below.
     */
    public static final String KEYWORD_FROM = "frompage";
    public static final String KEYWORD_PARAM = "keyword";
    public static final int SEARCH_ORIGIN_HOME = 1;  //搜索来自首页
    public static final int SEARCH_ORIGIN_NEARBY = 2; //搜索来自附近
    public static final int SEARCH_ORIGIN_VERTICAL = 3; //搜索来自垂直模块页
    public static final int SEARCH_ORIGIN_CATEGORY = 4; //搜索来自全部分类
    public static final int SEARCH_ORIGIN_ALL_TUAN = 5;//搜索来自全部团购
    public static final int SEARCH_ORIGIN_SEARCH_RESULT = 6;//结果页跳入搜索页
    public static final int SEARCH_ORIGIN_MOVIE = 7;//来自电影搜索

    /**
     * Set from the latest hot word and suggestion responses. Each is null when the response or its
     * data is missing.
     */
    String mHotWordRecommandWordId = null;
    String mTipWordRecommandWordId = null;

    public String keyword;
    private String mCityId;
    public String frompage;
    String entryType;
    public String sourceFirstCateId;
    public String sourceSecondCateId;
    public String queryOrigin;
    public String vtcat;
    public String extinfo;
    public String externHintText;
    public String communityId;//社区id

    private final List<SearchHistoryBean> mHistory = new ArrayList<SearchHistoryBean>();

    public HomeSearchModel() {
        super.setStatus(ModelStatus.NORMAL);
        this.keyword = null;
    }

    /**
     * Every field comes from a query parameter of the same purpose, so an absent parameter leaves
     * that field null.
     */
    public HomeSearchModel(Uri uri) {
        super.setStatus(ModelStatus.NORMAL);
        this.entryType = uri.getQueryParameter("entryType");
        this.keyword = uri.getQueryParameter(KEYWORD_PARAM);
        this.frompage = uri.getQueryParameter(KEYWORD_FROM);
        this.sourceFirstCateId = uri.getQueryParameter("sourceFirstCateId");
        this.sourceSecondCateId = uri.getQueryParameter("sourceSecondCateId");
        this.queryOrigin = uri.getQueryParameter("queryOrigin");
        this.vtcat = uri.getQueryParameter("vt_cat");
        this.extinfo = uri.getQueryParameter("extinfo");
        this.externHintText = uri.getQueryParameter("externHintText");
        this.communityId = uri.getQueryParameter("communityId");
    }
    
    /**
     * 更新模型中的城市ID
     * 
     * @param context
     */
    public void updateCityId(Context context) {
        // A null city leaves the previous mCityId unchanged.
        City city = CityRepository.getCurrentCityOrDefault(context);
        if(city != null) {
            mCityId = Long.toString(city.cityId);
        }
        
    }

    /**
     * The list is copied and then reversed, so storage order [a, b, c] is held as [c, b, a]. A
     * null list leaves the history empty.
     */
    void setHistory(List<SearchHistoryBean> history) {
        mHistory.clear();
        if (history != null) {
            mHistory.addAll(history);
        }
        Collections.reverse(mHistory);
    }

    void clearHistory() {
        mHistory.clear();
    }

    /**
     * Drives the loading: startLoad fires the requests, cancelLoad aborts them and cancels every
     * event from the factory, and the handler classes below write results into the model.
     */
    static class HomeSearchModelCtrl extends DefaultPageModelCtrl<HomeSearchModel>
            implements
                Loadable {

        /**
         * Creates every event this controller sends. cancelLoad cancels all of them together.
         */
        private SearchEventFactory eventFactory = new SearchEventFactory();

        // mapi request
        private MApiRequest hotwordRequest = null;
        /**
         * Hold the requests currently in flight. The handlers ignore any response whose request is
         * not the one stored here.
         */
        private MApiRequest sugWordRequest = null;

        /**
         * A new event is created for each request. The handlers fill the event that is current at
         * the time the response arrives.
         */
        private HotwordEvent hotwordEvent = null;
        private KeywordTipsEvent keywordTipsEvent = null;

        private SearchHistoryStorage historyStorage = new SearchHistoryStorage();

        private HotWordHandler hotwordHandler = new HotWordHandler();
        private SugWordHandler sugWordHandler = new SugWordHandler();

        public HomeSearchModelCtrl(Uri uri) {
            super(new HomeSearchModel(uri));
        }

        public HomeSearchModelCtrl(HomeSearchModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            // The page loads every time it opens.
            return true;
        }

        @Override
        public void startLoad() {
            requestHotwords();
            // With a null word this only aborts a pending suggestion request and replaces the tips
            // event. No request is sent.
            requestSugWords(null);
        }

        /**
         * 取消sug word请求，然后清理本地的请求
         */
        public void abortSugWordRequest() {
            if (sugWordRequest != null) {
                // Aborting with the handler stops it from receiving a late response, and clearing
                // the field makes any response that still arrives fail the identity check.
                BNApplication.getInstance().mapiService().abort(sugWordRequest, sugWordHandler, true);
                sugWordRequest = null;
            }
        }

        /**
         * 取消热词请求，然后清理本地的请求
         */
        public void abortHotwordRequest() {
            if (hotwordRequest != null) {
                BNApplication.getInstance().mapiService().abort(hotwordRequest, hotwordHandler, true);
                hotwordRequest = null;
            }
        }

        @Override
        public void cancelLoad() {
            abortSugWordRequest();
            abortHotwordRequest();
            // The requests are aborted first, then any events already created are cancelled.
            eventFactory.cancelAll();
        }

        public void clearSearchHistory() {
            // Clears both the stored history and the model's in-memory copy, so the page and
            // storage stay consistent.
            historyStorage.clear();
            getModel().clearHistory();
        }

        public void addSearchHistory(String keyword, int type) {
            // Writes to local storage only. The model list is not updated until the next
            // loadSearchHistory.
            historyStorage.addSearchHistory(keyword, type);
        }
        
        /**
         * 获取历史记录
         */
        public void loadSearchHistory() {
            //登陆读接口取历史记录
            if(BNApplication.getInstance().accountService().isLogin()) {
               // Logged-in path: asks the server for up to 10 entries. Nothing is requested when
               // the factory returns no event.
               final NewHistorywordEvent newHistoryEvent =  eventFactory.createNewHistoryWordEvent();
               if(newHistoryEvent != null) {
                   SearchHistoryApi.getSearchHistory(10, new SearchHistoryApi.SearchHistoryCallback() {
                       
                    @Override
                    public void onSuccess(Object result) {
                        // The callback's result is cast to the server history bean, then set on
                        // the event before the model is notified.
                        NewSearchHistoryBean bean = (NewSearchHistoryBean) result;
                        newHistoryEvent.setSearchHistoryBean(bean);
                        getModel().notifyDataChanged(newHistoryEvent);
                    }
                    
                    @Override
                    public void onError() {
                        // On error only a toast is shown. No event reaches the model.
                        UiUtil.showToast("网络不给力");             
                    }
                });
                  
               }
               
            } else {
            //未登陆读本地历史记录
                final HistorywordEvent historyEvent = eventFactory.createHistoryWordEvent();
                // Logged-out path: the event gets the storage order, while setHistory stores a
                // reversed copy in the model. Both are set before the model is notified.
                if (historyEvent != null) {
                    historyStorage.loadHistory(new SearchHistoryStorage.HistoryCallback() {
                        @Override
                        public void onHistoryLoaded(List<SearchHistoryBean> historyBeans) {
                            historyEvent.addHistoryList(historyBeans);
                            getModel().setHistory(historyBeans);
                            getModel().notifyDataChanged(historyEvent);
                        }
                    });
                }                
            }

        }

        public void requestHotwords() {
            // Aborts the previous hot word request so that only one is in flight.
            if (hotwordRequest != null) {
                BNApplication.getInstance().mapiService().abort(hotwordRequest, hotwordHandler, true);
                hotwordRequest = null;
            }

            HashMap<String, String> params = new HashMap<String, String>();
            // Asks for nine hot words, one for each slot of the nine-cell grid.
            params.put("hotword_type", "3");
            params.put("hotword_num", "9");
            params.put("logpage", "SearchCtrl");
            // Each optional page parameter is sent only when it is non-empty.
            if (!TextUtils.isEmpty(getModel().sourceFirstCateId)) {
                params.put("sourceFirstCateId", getModel().sourceFirstCateId);
            }
            if (!TextUtils.isEmpty(getModel().sourceSecondCateId)) {
                params.put("sourceSecondCateId", getModel().sourceSecondCateId);
            }
            if (!TextUtils.isEmpty(getModel().queryOrigin)) {
                params.put("queryOrigin", getModel().queryOrigin);
            }
            if (!TextUtils.isEmpty(getModel().vtcat)) {
                params.put("vt_cat", getModel().vtcat);
            }
            if (!TextUtils.isEmpty(getModel().extinfo)) {
                params.put("extinfo", getModel().extinfo);
            }
            // The event is created before the request is sent so that the handler has an event to
            // fill.
            hotwordEvent = eventFactory.createHotWordEvent();
            hotwordRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/searchhotword",
                    CacheType.DISABLED, HotWordBean.class, params);
            // The result arrives in HotWordHandler, which accepts it only while this request is
            // still stored in hotwordRequest.
            BNApplication.getInstance().mapiService().exec(hotwordRequest, hotwordHandler);
        }

        public void requestSugWords(String sugword) {
            if (sugWordRequest != null) {
                BNApplication.getInstance().mapiService().abort(sugWordRequest, sugWordHandler, true);
                sugWordRequest = null;
            }
            // The event is replaced even for an empty word. The early return then leaves
            // sugWordRequest null, so a late response to an older request is dropped.
            keywordTipsEvent = eventFactory.createKeywordTipsEvent();
            if (keywordTipsEvent == null || TextUtils.isEmpty(sugword)) {
                return;
            }
            StringBuilder urlStr = new StringBuilder();
            String url = urlStr.append(BNEnvConfig.getInstance().getBaseUrl())
                    .append("/naserver/search/searchsugword").toString();

            HashMap<String, String> taramMap = new HashMap<String, String>();
            taramMap.put("search_word", sugword);
            // Asks for up to 20 suggestions.
            taramMap.put("sugnum", "20");
            taramMap.put("logpage", "SearchCtrl");
            if (!TextUtils.isEmpty(getModel().sourceFirstCateId)) {
                taramMap.put("sourceFirstCateId", getModel().sourceFirstCateId);
            }
            if (!TextUtils.isEmpty(getModel().sourceSecondCateId)) {
                taramMap.put("sourceSecondCateId", getModel().sourceSecondCateId);
            }
            if (!TextUtils.isEmpty(getModel().queryOrigin)) {
                taramMap.put("queryOrigin", getModel().queryOrigin);
            }
            if (!TextUtils.isEmpty(getModel().vtcat)) {
                taramMap.put("vt_cat", getModel().vtcat);
            }
            if (!TextUtils.isEmpty(getModel().extinfo)) {
                taramMap.put("extinfo", getModel().extinfo);
            }
            // The event records the word it was requested for.
            keywordTipsEvent.setSugword(sugword);
            sugWordRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, SugWordBean.class, taramMap);
            BNApplication.getInstance().mapiService().exec(sugWordRequest, sugWordHandler);
        }

        private class SugWordHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object result) {
                handleSugWordResult(request, response, (SugWordBean) result);
            }

            public void handleSugWordResult(MApiRequest request, MApiResponse response, SugWordBean sugResult) {
                // A response from an aborted or replaced request is dropped here.
                if (request == null || request != sugWordRequest) {
                    return;
                }
                if (keywordTipsEvent != null) {
                    keywordTipsEvent.setSugWordBean(sugResult);
                }
                // Only a response that has data gives a tip recommendation id. Otherwise the id is
                // cleared.
                getModel().mTipWordRecommandWordId = (sugResult != null && sugResult.data != null)
                        ? sugResult.data.recomwd_id : null;
                getModel().notifyDataChanged(keywordTipsEvent);
            }

            @Override
            public void onFail(MApiRequest request, MApiResponse response, String result) {
                if (request == null || request != sugWordRequest) {
                    return;
                }
                // A failure becomes a bean with errno -1 and the failure text in errmsg. Here the
                // model is notified only when an event exists.
                if (keywordTipsEvent != null) {
                    SugWordBean bean = new SugWordBean();
                    bean.errno = -1;
                    bean.errmsg = result;
                    keywordTipsEvent.setSugWordBean(bean);
                    getModel().notifyDataChanged(keywordTipsEvent);
                }
            }

        }

        private class HotWordHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object result) {
                handleHotwordResult(request, response, (HotWordBean) result);
            }

            public void handleHotwordResult(MApiRequest request, MApiResponse response, HotWordBean hotResult) {
                // A stale hot word response is dropped the same way as a stale suggestion
                // response.
                if (request == null || request != hotwordRequest) {
                    return;
                }
                HotwordEvent event = hotwordEvent;
                if (event != null) {
                    event.setHotWordBean(hotResult);
                    // The response's searchWord is saved to preferences only when the response has
                    // data.
                    if(event.getHotWordBean()!= null && event.getHotWordBean().data!=null) {
                        BNApplication.getPreference().setHotWord(event.getHotWordBean().data.searchWord);
                    }
                }
                // The recommendation id is cleared when the response is null.
                getModel().mHotWordRecommandWordId = hotResult != null ? hotResult.getRecommendId() : null;
                getModel().notifyDataChanged(event);
            }

            @Override
            public void onFail(MApiRequest request, MApiResponse response, String result) {
                if (request == null || request != hotwordRequest) {
                    return;
                }
                HotWordBean hotwordBean = null;
                // A failure becomes a bean with errno -1 and the failure text in errmsg. A null event
                // is still passed to notifyDataChanged.
                HotWordBean bean = new HotWordBean();
                bean.errno = -1;
                bean.errmsg = result;
                hotwordBean = bean;
                HotwordEvent event = hotwordEvent;
                if (event != null) {
                    event.setHotWordBean(hotwordBean);
                }
                getModel().notifyDataChanged(event);
            }
        }
    }

}
