/*
 * Fetches the community home page, recommended feed pages and vote results through MApiService,
 * and reports each outcome to an attached CommunityHomeView. loadCommunityHome, loadFeed and vote
 * each abort the previous request of their kind, store the new one in a field, and execute it.
 * homeHandler serves home requests; feedHandler serves both feed and vote requests, telling them
 * apart by identity against the stored fields. A finished reply goes to a show method when errno
 * is 0, and to the matching error method otherwise. A failed request is reported only when it
 * carries a message and a view is attached.
 */
package com.baidu.bainuo.nativehome.homecommunity.presenter;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedBean;
import com.baidu.bainuo.nativehome.homecommunity.feed.FeedItem;
import com.baidu.bainuo.nativehome.homecommunity.feed.VoteBean;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityHomeUpperInfo;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.nativehome.homecommunity.model.LoadState;
import com.baidu.cyvoto.video.b.BasePresenter;
import com.baidu.cyvoto.video.b.BaseView;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.HashMap;
import java.util.Map;

public class CommunityHomeLoader extends BasePresenter<CommunityHomeLoader.CommunityHomeView> {

    /**
     * Read once when the class initialises, so a later change to the base URL does not reach these
     * endpoints.
     */
    private static final String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
    private static final String communityHomeUrl = baseUrl + "/naserver/home/communityhome";
    /**
     * Only loadCommunityHome writes this map, and each call overwrites the same four keys. The map
     * therefore never keeps entries from an earlier community.
     */
    private Map<String, Object> requestParams = new HashMap<String, Object>();

    private MApiRequest homeRequest;
    private MApiRequest feedRequest;
    private MApiRequest voteRequest;
    private MApiService mapiService;
    /**
     * Set by vote and read by both vote callbacks when the reply arrives. Only the latest
     * voteRequest passes the identity check, so this item matches the reply being reported.
     */
    private FeedItem voteItem;

    private RequestHandler<MApiRequest, MApiResponse> homeHandler = new RequestHandler<MApiRequest, MApiResponse>() {

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int doneBytes, int totalBytes) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // A reply from a request that a later loadCommunityHome call has replaced fails this
            // check and is ignored.
            if (request == homeRequest) {
                final CommunityHomeUpperInfo result = (CommunityHomeUpperInfo) response.result();
                // errno 0 counts as success. Any other value goes to showHomeError along with the
                // server's errmsg.
                if (result.errno == 0) {
                    if (isViewAttached()) {
                        getView().showCommunityHome(result);
                    }
                } else {
                    if (isViewAttached()) {
                        getView().showHomeError(result.errno, result.errmsg);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == homeRequest) {
                // A failure without a message produces no callback, so the view hears nothing
                // about it.
                if (isViewAttached() && response.message() != null) {
                    getView().showHomeError(response.message().getErrorNo(), response.message().getErrorMsg());
                }
            }
        }
    };

    /**
     * loadFeed pulls the community from the view through getCommunity. The handlers push every
     * other method call.
     */
    public interface CommunityHomeView extends BaseView {
        CommunityModel getCommunity();

        void showCommunityHome(CommunityHomeUpperInfo result);

        void showHomeError(long errno, String errmsg);

        void showFeed(FeedBean result);

        void showVoteError(FeedItem voteItem, long errno, String errmsg);

        void showVote(FeedItem voteItem, VoteBean result);

        void showFeedError(long i, String errmsg);
    }

    private RequestHandler<MApiRequest, MApiResponse> feedHandler = new RequestHandler<MApiRequest, MApiResponse>() {
        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int doneBytes, int totalBytes) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Feed and vote replies share this handler, and these comparisons route each one. A
            // reply from a replaced request matches neither field and is dropped.
            if (request == feedRequest) {
                if (isViewAttached()) {
                    FeedBean result = (FeedBean) response.result();
                    if (result.errno == 0) {
                        getView().showFeed(result);
                    } else {
                        getView().showFeedError(result.errno, result.errmsg);
                    }
                }
            } else if (request == voteRequest) {
                if (isViewAttached()) {
                    VoteBean result = (VoteBean) response.result();
                    if (result.errno == 0) {
                        getView().showVote(voteItem, result);
                    } else {
                        getView().showVoteError(voteItem, result.errno, result.errmsg);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == feedRequest) {
                if (isViewAttached() && response.message() != null) {
                    getView().showFeedError(response.message().getErrorNo(), response.message().getErrorMsg());
                }
            } else if (request == voteRequest) {
                if (isViewAttached() && response.message() != null) {
                    getView().showVoteError(voteItem, response.message().getErrorNo(), response.message().getErrorMsg());
                }
            }
        }
    };


    public CommunityHomeLoader(MApiService apiService) {
        mapiService = apiService;
    }

    public void loadCommunityHome(CommunityModel model) {
        if (homeRequest != null) {
            // The earlier home request is aborted before the field is replaced. If it still
            // answers, the identity check in homeHandler ignores it.
            BNApplication.getInstance().mapiService().abort(homeRequest, homeHandler, true);
        }
        LocationService locationService = BDApplication
                .instance()
                .locationService();
        // Example: with no location service, no location fix, or an empty city code, locateCityid
        // is sent as "0". With city code "131", it is sent as "131".
        String cityId = "0";
        if (locationService != null
                && locationService.location() != null
                && !TextUtils.isEmpty(locationService.location().getCityCode())) {
            cityId = locationService.location().getCityCode();
        }

        // model must be non-null. Its id, name and cityCode overwrite the previous call's values
        // in the shared map.
        requestParams.put("communityId", model.id);
        requestParams.put("communityName", model.name);
        requestParams.put("communityCityId", model.cityCode);
        requestParams.put("locateCityid", cityId);

        // Caching is disabled, so every load goes to the server.
        homeRequest = BasicMApiRequest.mapiGet(communityHomeUrl, CacheType.DISABLED, CommunityHomeUpperInfo.class,
                requestParams);
        mapiService.exec(homeRequest, homeHandler);
    }

    public void loadFeed(LoadState loadState) {
        if (feedRequest != null) {
            // The earlier feed request is aborted first. If it still answers, the feedRequest
            // identity check drops it.
            mapiService.abort(feedRequest, feedHandler, true);
        }

        // getView is used without an attachment check, so loadFeed must only run while a view is
        // attached and returns a community.
        CommunityModel community = getView().getCommunity();

        HashMap<String, Object> params = new HashMap<>();
        params.put("communityId", community.id + "");
        params.put("communityCityId", community.cityCode + "");
        // startIndex comes from the LoadState, and the page size is fixed at 12. For example,
        // index 24 asks for 12 items starting at 24.
        params.put("startIndex", loadState.index + "");
        params.put("pageSize", "12");

        feedRequest = BasicMApiRequest.mapiGet(baseUrl + "/naserver/home/feedrecommend", CacheType.DISABLED, FeedBean.class, params);
        mapiService.exec(feedRequest, feedHandler);
    }

    public void vote(int action, FeedItem voteItem) {
        // Stored before any abort or request, so the callbacks for this request report this item.
        this.voteItem = voteItem;
        if (voteRequest != null) {
            // The pending vote is aborted with feedHandler, the same handler it was executed with.
            mapiService.abort(voteRequest, feedHandler, true);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("communityId", voteItem.getCommunityId() + "");
        params.put("subjectId", voteItem.getSubjectId() + "");
        // An action of 0 sends the like count; any other action sends the favorite count.
        params.put("itemIdList", "" + (action == 0 ? voteItem.getLikeCount() : voteItem.getFavoriteCount()));
        params.put("type", "1");

        voteRequest = BasicMApiRequest.mapiGet(baseUrl + "/naserver/home/vote", CacheType.DISABLED, VoteBean.class, params);
        mapiService.exec(voteRequest, feedHandler);
    }
}
