/*
 * Fetches the video category list over the MApi service and reports it to an attached view.
 * loadCategories sends a GET with CacheType.CRITICAL and a parameter map nothing here fills, and
 * the shared handler passes either the list or an error code and message to the view. Each
 * callback checks that a view is still attached, so results arriving after detachView are ignored;
 * detachView also aborts the last request sent. A view must be attached before loadCategories,
 * since nothing is sent otherwise.
 */
package com.baidu.cyvoto.video.b;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.video.bean.VideoCategoryBean;
import com.baidu.cyvoto.video.bean.VideoCategoryResponse;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCategoryPresenter extends BasePresenter<VideoCategoryPresenter.VideoCategoryView> {
    /**
     * An instance initializer, so the base URL in effect when the presenter is built is used for
     * its whole lifetime.
     */
    private final String baseUrl = BNEnvConfig.getInstance().getBaseUrl();
    private final String videoUrl = baseUrl + "/naserver/video/getCategoryList";
    /**
     * Most recent request, kept so detachView can abort it; null until loadCategories sends one.
     */
    private MApiRequest categoryRequest;
    private Map<String, String> params = new HashMap<>();
    private MApiService mapiService;
    private RequestHandler<MApiRequest, MApiResponse> requestHandler =
            new RequestHandler<MApiRequest, MApiResponse>() {
                @Override
                public void onRequestStart(MApiRequest request) {
                }

                @Override
                public void onRequestProgress(MApiRequest request, int bytes, int total) {
                }

                @Override
                public void onRequestFinish(MApiRequest request, MApiResponse response) {
                    VideoCategoryResponse result = (VideoCategoryResponse) response.result();
                    // Server-side errors arrive as a finished request with a nonzero errno,
                    // separate from transport failures handled in onRequestFailed.
                    if (result.errno == 0) {
                        if (isViewAttached() && result.data != null) {
                            getView().onCategoriesLoaded(result.data.list);
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().onCategoryError(result.errno, result.errmsg);
                        }
                    }
                }

                @Override
                public void onRequestFailed(MApiRequest request, MApiResponse error) {
                    if (isViewAttached()) {
                        // Transport failures carry their code and text in the response message
                        // rather than in a parsed result.
                        getView().onCategoryError(error.message().getErrorNo(), error.message().getErrorMsg());
                    }
                }
            };

    public VideoCategoryPresenter(MApiService mApiService) {
        this.mapiService = mApiService;
    }

    public void loadCategories() {
        if (isViewAttached()) {
            // Each call replaces the stored request, so only the newest one is aborted on detach.
            categoryRequest = BasicMApiRequest.mapiGet(videoUrl, CacheType.CRITICAL, VideoCategoryResponse.class, params);
            mapiService.exec(categoryRequest, requestHandler);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (categoryRequest != null) {
            BNApplication.getInstance().mapiService().abort(categoryRequest, requestHandler, true);
        }
    }

    public interface VideoCategoryView extends BaseView {
        void onCategoriesLoaded(List<VideoCategoryBean> data);

        void onCategoryError(long errno, String errmsg);
    }

}
