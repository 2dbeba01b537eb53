/*
 * Holds the state of the comment-creation page for one bill and drives its network work through a
 * nested controller. The model is built from a URI's query parameters. The controller loads page
 * data from one of two endpoints, chosen by commentStatus and by whether an offline comment is
 * cached, then fills the model's beans and status. Thumbnails picked by the user live in the
 * model's list, and the controller posts the score, text, picture ids and options to an add
 * endpoint. Every outcome reaches listeners as a ModelChangeEvent sent through notifyDataChanged.
 */
package com.baidu.cyvoto.comment;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.pay.PaidDoneOrderPageBeanData;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LocalPicsCallback so CommentCacheHelper can hand back parsed local picture URLs,
 * which the model rebroadcasts as a GetCachedCommentPicEvent.
 */
public class CommentCreateModel extends DefaultPageModel implements CommentCacheHelper.LocalPicsCallback {
    private static final long serialVersionUID = 4254609916915313774L;
    public String billId;
    public CommentCreateTuanBean commentCreateTuanBean;
    public CommentCreateBillBean commentCreateBillBean;
    public CommentCreateWQBean commentCreateWQBean;
    public CommentCreateUGCBean commentCreateUGCBean;
    /**
     * Kept in display order: the indexes used by removeThumbnail, getThumbnail and
     * ThumbnailUploadEvent are positions in this list.
     */
    public List<UploadThumbBean> thumbBeanList = new ArrayList<UploadThumbBean>();
    public File capturePhotoFile;

    /**
     * The status starts at LOADING only when billId is non-empty and commentStatus is non-zero.
     * Otherwise it starts at INVALID. The value LOADING is the same one retryLoad sets before it reloads.
     */
    private CommentCreateModel(Uri uri) {
        // Accepts the id under either query key, trying billId first and falling back to billID
        // when that is missing or empty.
        billId = uri.getQueryParameter("billId");
        if (TextUtils.isEmpty(billId)) {
            billId = uri.getQueryParameter("billID");
        }
        // When this parameter is absent or empty, commentStatus keeps its default of 0.
        String commentStatusStr = uri.getQueryParameter("commentStatus");
        if (!TextUtils.isEmpty(commentStatusStr)) {
            try {
                // A non-numeric value throws here, so commentStatus falls back to 0 and the model
                // starts at status INVALID.
                commentStatus = Integer.valueOf(commentStatusStr);
            } catch (Exception ignored) {
                commentStatus = 0;
            }
        }
        if (!TextUtils.isEmpty(billId) && commentStatus != 0) {
            setStatus(ModelStatus.LOADING);
        } else {
            setStatus(ModelStatus.INVALID);
        }
    }

    /**
     * Value 1 makes startLoad use the doc endpoint and makes the finished load read the draft
     * cache key. Value 0 marks the model INVALID at construction.
     */
    public int commentStatus;

    @Override
    public void onLocalPicsParsed(String[] urls) {
        // A null or empty array sends no event.
        if (urls != null && urls.length > 0) {
            notifyDataChanged(new GetCachedCommentPicEvent(urls));
        }

    }

    /**
     * Owns at most one tracked load request and one tracked submit request, and aborts the
     * previous one before replacing it. It implements MApiRequestHandler so both requests report
     * back to the callbacks below.
     */
    static class CommentCreateController extends DefaultPageModelCtrl<CommentCreateModel> implements MApiRequestHandler {

        private MApiRequest loadRequest;
        private MApiRequest submitRequest;
        /**
         * Thumbnail width in pixels, read from a dimension resource once per controller. startLoad
         * asks the detail endpoint for pictures twice this wide.
         */
        private int thumbWidth = BNApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.comment_create_pic_width);

        protected CommentCreateController(CommentCreateModel model) {
            super(model);
        }

        /**
         * Builds a fresh model from the page URI, so its initial LOADING or INVALID status comes
         * from the query parameters.
         */
        protected CommentCreateController(Uri uri) {
            super(new CommentCreateModel(uri));
        }

        public void retryLoad() {
            // Listeners receive a FetchDataFailureEvent with the status already reset to LOADING, and
            // only then does the new request start.
            getModel().setStatus(ModelStatus.LOADING);
            getModel().notifyDataChanged(new FetchDataFailureEvent());
            startLoad();
        }

        /**
         * When needLoad reports the data present, this replays the thumbnail event and then the
         * success event, so listeners get the same events as after a fresh load.
         */
        public void notifyIfLoaded() {
            if (!needLoad()) {
                notifyThumbnailChanged();
                getModel().notifyDataChanged(new FetchDataSuccessEvent());
            }
        }

        @Override
        public boolean needLoad() {
            // Only the tuan bean and the WQ bean with its item array decide this. The bill and UGC
            // beans may still be null when it returns false.
            return getModel().commentCreateWQBean == null || getModel().commentCreateWQBean.item == null || getModel().commentCreateTuanBean == null;
        }

        @Override
        public void startLoad() {
            // Because the old request is aborted first, only the newest one is held in
            // loadRequest. Callbacks from an older request fail the identity checks in
            // onRequestFinish and onRequestFailed.
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, this, true);
            }
            // commentStatus 1, or a bill with an offline comment in the cache, reads the doc
            // endpoint. Every other case reads the detail endpoint, which also returns UGC data
            // and takes picture size parameters.
            if (getModel().commentStatus == 1 || CommentCacheHelper.hasOfflineComment(getModel().billId)) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("billId", getModel().billId);
                params.put("logpage", "CommentCreate");
                loadRequest = BasicMApiRequest.mapiGet(
                        BNEnvConfig.getInstance().getBaseUrl() + "/naserver/ugc/doc",
                        CacheType.DISABLED,
                        CommentCreateDocNetBean.class,
                        params);
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("billId", getModel().billId);
                // Example: a thumbWidth of 120 px requests tinyPicWidth 240, with tinyPicHeight
                // fixed at 0.
                params.put("tinyPicWidth", thumbWidth * 2);
                params.put("tinyPicHeight", 0);
                params.put("logpage", "CommentCreate");
                loadRequest = BasicMApiRequest.mapiGet(
                        BNEnvConfig.getInstance().getBaseUrl() + "/naserver/ugc/detail",
                        CacheType.DISABLED,
                        CommentCreateDetailNetBean.class,
                        params);
            }

            BNApplication.getInstance().mapiService().exec(loadRequest, this);
        }

        @Override
        public void cancelLoad() {
            // Unlike abortSubmit, this aborts the load request as well as the submit request.
            if (loadRequest != null) {
                BNApplication.getInstance().mapiService().abort(loadRequest, this, true);
            }
            if (submitRequest != null) {
                BNApplication.getInstance().mapiService().abort(submitRequest, this, true);
            }
        }

        public void abortSubmit() {
            if (submitRequest != null) {
                BNApplication.getInstance().mapiService().abort(submitRequest, this, true);
            }
        }

        /**
         * Sends the comment as a POST. billId, score and logpage are always included, while
         * content, picId and item are added only when their strings are non-empty, so an empty
         * text sends no content key at all.
         */
        public void submitComment(int score, String comment, String uploadPicIds, String options) {
            // A second submit replaces the first, aborting it so that only the newest submit
            // result is matched.
            if (submitRequest != null) {
                BNApplication.getInstance().mapiService().abort(submitRequest, this, true);
            }
            String urlStr = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/ugc/add";

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("billId", getModel().billId);
            params.put("score", score);
            params.put("logpage", "CommentCreate");
            if (!TextUtils.isEmpty(comment)) {
                params.put("content", comment);
            }
            if (!TextUtils.isEmpty(uploadPicIds)) {
                params.put("picId", uploadPicIds);
            }
            if (!TextUtils.isEmpty(options)) {
                params.put("item", options);
            }
            submitRequest = BasicMApiRequest.mapiPost(urlStr, CommentCreateSubmitBean.class, params);
            BNApplication.getInstance().mapiService().exec(submitRequest, this);
        }

        public void notifyThumbnailChanged() {
            getModel().notifyDataChanged(new ThumbnailChangedEvent());
        }

        public void addThumbnail(UploadThumbBean thumb) {
            getModel().thumbBeanList.add(thumb);
        }

        public UploadThumbBean removeThumbnail(int idx) {
            // An index at or past the end returns null and leaves the list unchanged.
            if (idx < getModel().thumbBeanList.size()) return getModel().thumbBeanList.remove(idx);
            return null;
        }

        public UploadThumbBean getThumbnail(int idx) {
            if (idx < getModel().thumbBeanList.size()) return getModel().thumbBeanList.get(idx);
            return null;
        }

        public void notifyThumbnailUpload(UploadThumbBean thumbBean) {
            // A thumbnail not in the list sends nothing. The event carries the index of the first
            // equal entry.
            if (getModel().thumbBeanList.contains(thumbBean)) {
                int idx = getModel().thumbBeanList.indexOf(thumbBean);
                getModel().notifyDataChanged(new ThumbnailUploadEvent(idx));
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int current, int total) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // Identity comparison routes the response, so only the current load request or the
            // current submit request is handled.
            if (request == loadRequest) {
                // Re-evaluates startLoad's condition to pick the bean class to cast to. The doc
                // response has no UGC part, so the UGC bean is cleared.
                if (getModel().commentStatus == 1 || CommentCacheHelper.hasOfflineComment(getModel().billId)) {
                    CommentCreateDocNetBean result = (CommentCreateDocNetBean) response.result();
                    getModel().commentCreateTuanBean = result.data.item;
                    getModel().commentCreateWQBean = result.data.doc;
                    getModel().commentCreateBillBean = result.data.order;
                    getModel().commentCreateUGCBean = null;
                } else {
                    CommentCreateDetailNetBean result = (CommentCreateDetailNetBean) response.result();
                    getModel().commentCreateTuanBean = result.data.item;
                    getModel().commentCreateWQBean = result.data.doc;
                    getModel().commentCreateBillBean = result.data.order;
                    getModel().commentCreateUGCBean = result.data.ugc;
                }
                // Cached content is applied after the network beans are set. The key depends on
                // commentStatus alone, so a bill that reached the doc endpoint only through an
                // offline comment reads the offline key.
                CommentCacheHelper.loadCachedCreateBean(getModel().commentStatus == 1 ?
                        "COMMENT_DRAFT_SAVE_CACHE_KEY" : "COMMENT_OFFLINE_SAVE_CACHE_KEY", getModel());
                // Status becomes NORMAL before the success event, so listeners that check it see
                // the loaded state.
                getModel().setStatus(ModelStatus.NORMAL);
                getModel().notifyDataChanged(new FetchDataSuccessEvent());
            } else if (request == submitRequest) {
                CommentCreateSubmitBean submitBean = (CommentCreateSubmitBean) response.result();
                // success is always true here, because failures arrive through onRequestFailed
                // instead.
                getModel().notifyDataChanged(new SubmitCommentEvent(true, submitBean.data.wcShareInfo,
                        submitBean.data.shareWhite));
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == loadRequest) {
                // Error number -1 sets status LOAD_FAILED_NET and any other error sets LOAD_FAILED. Both send the same
                // failure event.
                if (response.message().getErrorNo() == -1) {
                    getModel().setStatus(ModelStatus.LOAD_FAILED_NET);
                    getModel().notifyDataChanged(new FetchDataFailureEvent());
                } else {
                    getModel().setStatus(ModelStatus.LOAD_FAILED);
                    getModel().notifyDataChanged(new FetchDataFailureEvent());
                }
            } else if (request == submitRequest) {
                // Passes the response's MApiMsg to listeners unchanged.
                getModel().notifyDataChanged(new SubmitConnectionErrorEvent(response.message()));
            }
        }
    }

    static class GetCachedCommentPicEvent extends PageModel.ModelChangeEvent {
        public String[] picUrls;
        private static final long serialVersionUID = 6022167968448583177L;

        protected GetCachedCommentPicEvent(String[] picUrls) {
            super(System.currentTimeMillis(), 0, "_ALL");
            this.picUrls = picUrls;
        }
    }

    static class SubmitCommentEvent extends PageModel.ModelChangeEvent {
        public boolean success;
        public PaidDoneOrderPageBeanData.BNLianShareInfo shareInfo;
        public PaidDoneOrderPageBeanData.BNLianShareWhite shareWhite;
        private static final long serialVersionUID = 6022167968448583177L;

        protected SubmitCommentEvent(boolean success, PaidDoneOrderPageBeanData.BNLianShareInfo shareInfo, PaidDoneOrderPageBeanData.BNLianShareWhite shareWhite) {
            super(System.currentTimeMillis(), 0, "_ALL");
            this.success = success;
            this.shareInfo = shareInfo;
            this.shareWhite = shareWhite;
        }
    }

    static class SubmitConnectionErrorEvent extends PageModel.ModelChangeEvent {
        public MApiMsg message;
        private static final long serialVersionUID = 6022167968448583177L;

        protected SubmitConnectionErrorEvent(MApiMsg message) {
            super(System.currentTimeMillis(), 0, "_ALL");
            this.message = message;
        }
    }

    static class ThumbnailChangedEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -1329819823043328296L;

        protected ThumbnailChangedEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
        }
    }

    /**
     * position is the thumbnail's index in thumbBeanList at the time notifyThumbnailUpload ran.
     */
    static class ThumbnailUploadEvent extends PageModel.ModelChangeEvent {
        public int position;
        private static final long serialVersionUID = 4092971838158880458L;

        protected ThumbnailUploadEvent(int position) {
            super(System.currentTimeMillis(), 0, "_ALL");
            this.position = position;
        }
    }

    static class FetchDataSuccessEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = 6510801427512446566L;

        protected FetchDataSuccessEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
        }
    }

    /**
     * Sent both when a load fails and by retryLoad just before it reloads.
     */
    static class FetchDataFailureEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = 1202817416846874777L;

        protected FetchDataFailureEvent() {
            super(System.currentTimeMillis(), 0, "_ALL");
        }
    }
}
