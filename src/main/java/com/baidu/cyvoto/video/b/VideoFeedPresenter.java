/*
 * Drives a video feed: paged list loading, single-item recommendations, like or unlike, share and
 * play reporting, all sent as uncached GETs through one shared handler. The handler tells
 * responses apart by comparing the request with the stored videoListRequest and recommendRequest
 * fields, so only those two reach the view; thumb-up, share and play-record results produce no
 * callback. A new list, recommend or thumb-up call aborts the previous request of its kind first.
 * detachView clears the view and aborts pending list and recommend requests.
 */
package com.baidu.cyvoto.video.b;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.video.bean.VideoFeedBean;
import com.baidu.cyvoto.video.bean.VideoFeedResponse;
import com.baidu.cyvoto.video.bean.VideoShareBean;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.Map;

public class VideoFeedPresenter extends BasePresenter<VideoFeedPresenter.VideoFeedView> {
    /**
     * Static, so the base URL is read once at class load and shared by every instance.
     */
    private final static String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
    private final static String videoListUrl = baseUrl + "/naserver/video/getVideoList";
    private final static String thumbUpUrl = baseUrl + "/naserver/video/thumbUp";
    private final static String shareUrl = baseUrl + "/naserver/video/share";
    private final static String playRecordUrl = baseUrl + "/naserver/video/playRecord";
    /**
     * Replacing one of these fields makes a late response for the older request fall through the
     * handler's identity checks without reaching the view.
     */
    private MApiRequest recommendRequest;
    private MApiRequest thumbUpRequest;
    private MApiRequest videoListRequest;
    private MApiRequest shareRequest;
    private MApiRequest playRecordRequest;
    // position handed back to the view together with the recommend result
    private int position = 0;

    /**
     * These maps are reused across calls, but each call writes the same full set of keys, so no
     * stale value survives into the next request.
     */
    private Map<String, Object> recommendParams = new HashMap<>();
    private Map<String, Object> thumbUpParams = new HashMap<>();
    private Map<String, Object> videoListParams = new HashMap<>();

    @Override
    public void detachView() {
        // Clearing the view first means any callback still arriving finds no view and is ignored.
        super.detachView();
        if (recommendRequest != null) {
            BNApplication.getInstance().mapiService().abort(recommendRequest, requestHandler, true);
        }
        if (videoListRequest != null) {
            BNApplication.getInstance().mapiService().abort(videoListRequest, requestHandler, true);
        }
    }

    private MApiService mapiService;

    public VideoFeedPresenter(MApiService mApiService) {
        this.mapiService = mApiService;
    }

    public void loadVideoList(String categoryId, String startIdx) {
        if (isViewAttached()) {
            // Aborting first means a page requested for a previous category or offset cannot
            // arrive later.
            if (videoListRequest != null) {
                BNApplication.getInstance().mapiService().abort(videoListRequest, requestHandler, true);
            }
            videoListParams.put("videoListChannel", "normal");
            videoListParams.put("categoryId", categoryId);
            videoListParams.put("startIdx", startIdx);
            // Pages hold 20 items from startIdx; the response DataBean exposes nextIdx and
            // isLastPage.
            videoListParams.put("pageSize", 20);
            videoListRequest = BasicMApiRequest.mapiGet(videoListUrl, CacheType.DISABLED, VideoFeedResponse.class, videoListParams);
            mapiService.exec(videoListRequest, requestHandler);
        }
    }

    public void loadRecommend(int position, String startIdx, String tags, String videoId, String categoryId) {
        if (isViewAttached()) {
            if (recommendRequest != null) {
                BNApplication.getInstance().mapiService().abort(recommendRequest, requestHandler, true);
            }
            // Stored for the handler to return with the result; a later call overwrites it along
            // with recommendRequest.
            this.position = position;
            recommendParams.put("position", position);
            recommendParams.put("videoListChannel", "recommend");
            recommendParams.put("startIdx", startIdx);
            recommendParams.put("categoryId", categoryId);
            // The recommend channel asks for a single item, built from the given position, video
            // id, tags and category.
            recommendParams.put("pageSize", 1);
            recommendParams.put("tags", tags);
            recommendParams.put("videoId", videoId);
            recommendRequest = BasicMApiRequest.mapiGet(videoListUrl, CacheType.DISABLED, VideoFeedResponse.class, recommendParams);
            mapiService.exec(recommendRequest, requestHandler);
        }
    }

    public void thumbUp(VideoFeedBean data, boolean isLike) {
        if (isViewAttached()) {
            if (thumbUpRequest != null) {
                BNApplication.getInstance().mapiService().abort(thumbUpRequest, requestHandler, true);
            }
            // Without a video id nothing is sent, though a pending thumb-up has already been
            // aborted above.
            if (data != null && !TextUtils.isEmpty(data.getVideoId())) {
                thumbUpParams.put("videoId", data.getVideoId());
                thumbUpParams.put("action", isLike ? "thumbUp" : "thumbDown");
                // Parsed as VideoFeedResponse, but the handler has no branch for thumbUpRequest,
                // so the outcome never reaches the view.
                thumbUpRequest = BasicMApiRequest.mapiGet(thumbUpUrl, CacheType.DISABLED, VideoFeedResponse.class, thumbUpParams);
                mapiService.exec(thumbUpRequest, requestHandler);
            }
        }
    }

    /**
     * Runs whether or not a view is attached, building a fresh parameter map per call.
     */
    public void share(String videoId) {
        if (shareRequest != null) {
            mapiService.abort(shareRequest, requestHandler, true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        shareRequest = BasicMApiRequest.mapiGet(shareUrl, CacheType.DISABLED, VideoShareBean.class, params);
        mapiService.exec(shareRequest, requestHandler);
    }

    /**
     * Each call creates a new request without aborting the previous one, so several play reports
     * can be in flight at once.
     */
    public void recordPlay(String videoId, boolean isInitiative) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        if (isInitiative) {
            params.put("action", "initiative");
        } else {
            params.put("action", "passive");
        }
        playRecordRequest = BasicMApiRequest.mapiGet(playRecordUrl, CacheType.DISABLED, BaseNetBean.class, params);
        mapiService.exec(playRecordRequest, requestHandler);
    }

    /**
     * Needs an attached view, since getView() is called without the isViewAttached check.
     */
    public void notifyPosition(int position) {
        getView().onPositionUpdated(position);
    }

    private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {
        @Override
        public void onRequestStart(MApiRequest request) {
        }

        @Override
        public void onRequestProgress(MApiRequest request, int bytes, int total) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Identity comparison, so only the exact request object currently stored is matched.
            if (request == videoListRequest) {
                VideoFeedResponse result = (VideoFeedResponse) response.result();
                if (result.errno == 0) {
                    if (isViewAttached()) {
                        getView().onVideoListLoaded(result);
                    }
                } else {
                    if (isViewAttached()) {
                        getView().onVideoListError(result.errno, result.errmsg);
                    }
                }
            } else if (request == recommendRequest) {
                VideoFeedResponse result = (VideoFeedResponse) response.result();
                if (result.errno == 0) {
                    if (isViewAttached()) {
                        getView().onRecommendLoaded(result, position);
                    }
                } else {
                    // A recommend error is not reported as an error: the view gets a null result
                    // with the stored position, as for a transport failure below.
                    if (isViewAttached()) {
                        getView().onRecommendLoaded(null, position);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse error) {
            if (request == videoListRequest) {
                if (isViewAttached()) {
                    getView().onVideoListError(error.message().getErrorNo(), error.message().getErrorMsg());
                }
            } else if (request == recommendRequest) {
                if (isViewAttached()) {
                    getView().onRecommendLoaded(null, position);
                }
            }
        }
    };

    /**
     * Callbacks fire only while a view is attached, except onPositionUpdated, which notifyPosition
     * calls directly.
     */
    public interface VideoFeedView extends BaseView {
        void onVideoListLoaded(VideoFeedResponse data);

        void onRecommendLoaded(VideoFeedResponse data, int position);

        void onPositionUpdated(int position);

        void onVideoListError(long errno, String errmsg);
    }

}
