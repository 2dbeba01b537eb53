/*
 * Drives three network calls for the community publisher: image upload, post publishing and user
 * identity lookup. Each outcome is reported as a model change event. PublisherModelController
 * holds the community id set by setCommunityId and sends it with these requests, so it should be
 * set before calling them. Callers trigger requests directly, and the controller never loads by
 * itself. Results arrive as UploadImageLoadEvent, PublisherEvent or UserIdentityEvent with type
 * LOAD_SUCCESS or LOAD_FAILURE. Upload and publish failures carry a non-null bean holding whatever
 * error the server or network gave.
 */
package com.baidu.cyvoto.community.publisher;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.community.ImageUploader;
import com.baidu.cyvoto.community.publisher.bean.PostParams;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public class PublisherModel extends DefaultPageModel {

    /**
     * Event type codes; listeners compare an event's type against these two values.
     */
    public static int LOAD_SUCCESS = 0;
    public static int LOAD_FAILURE = 1;

    public static class PublisherEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = -234634559296023609L;
        public PublisherBean result;

        /**
         * The third super argument is null; the result travels in the result field instead.
         */
        protected PublisherEvent(long when, int type, PublisherBean result) {
            super(when, type, null);
            this.result = result;
        }
    }

    public static class UserIdentityEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = -336234329296023609L;
        public UserIdentityBean result;

        public UserIdentityEvent(long when, int type, UserIdentityBean result) {
            super(when, type, null);
            this.result = result;
        }
    }

    public static class UploadImageLoadEvent extends PageModel.ModelChangeEvent {

        private static final long serialVersionUID = -336234559296023609L;

        /**
         * Bean from the upload. item is set after construction to the grid cell that started the
         * upload, so a listener can match the result to its cell.
         */
        public UploadImageBean result;

        /**
         * item
         */
        public GridViewItem item;

        public UploadImageLoadEvent(long when, int type, UploadImageBean result) {
            super(when, type, null);
            this.result = result;
        }
    }

    /**
     * Controller
     */
    public static class PublisherModelController extends DefaultPageModelCtrl<PublisherModel> {

        /**
         * 小区ID 可以为空
         */
        private String communityId = "";
        /**
         * The last publish request, kept so cancelPublish can abort it.
         */
        private MApiRequest mapiRequest;
        /**
         * Non-null only while a publish is in flight. publish refuses to start another until a
         * callback or cancelPublish resets it.
         */
        private PublisherHandler publisherHandler;
        private UserIdentityHandler identityHandler;

        /**
         * Parses raw response bytes when the framework left no typed result.
         */
        private Gson gson = new Gson();

        public PublisherModelController(Uri data) {
            // The Uri is not used; a new model is created and marked NORMAL.
            super(new PublisherModel());
            getModel().setStatus(ModelStatus.NORMAL);
        }

        public PublisherModelController(PublisherModel model) {
            super(model);
            model.setStatus(ModelStatus.NORMAL);
        }

        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad() {

        }

        @Override
        public void cancelLoad() {

        }

        /**
         * The value is stored as is. publish treats empty as no community, while uploadImage and
         * loadUserIdentity send it unchanged.
         */
        public void setCommunityId(String communityId) {

            this.communityId = communityId;

        }

        /**
         * Uploads one local image file and posts an UploadImageLoadEvent tagged with item. source
         * is copied into the bean only on success. imagePath is copied into sourceCompress in both
         * cases, so the caller can tell which file finished.
         */
        public void uploadImage(final String source, final String imagePath, final GridViewItem item) {

            final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/community/addpic";

            HashMap<String, String> headerMap = new HashMap<String, String>();
            // Here the community id goes as a header rather than a form parameter, even when it is
            // empty.
            headerMap.put("communityId", communityId);
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(imagePath);

            ImageUploader mImageUploader = new ImageUploader(BNApplication.getInstance(), url, headerMap, imageList,
                    UploadImageBean.class);
            // The start and progress callbacks are ignored; only the final outcome produces an
            // event.
            mImageUploader.start(new ImageUploader.UploadListener() {

                @Override
                public void onUploadStart(String picUrl) {
                }

                @Override
                public void onUploadProgress(final String picUrl, final int progress) {
                }

                @Override
                public void onUploadSuccess(final String picUrl, MApiRequest request, MApiResponse response) {
                    UploadImageBean uploadImageBean = (UploadImageBean) response.result();
                    // If the result is null or errno is nonzero, a failure event is sent for this
                    // item instead.
                    if (uploadImageBean != null && 0 == uploadImageBean.errno) {
                        // These paths are added after parsing, so they are not part of the server
                        // reply.
                        uploadImageBean.sourceCompress = imagePath;
                        uploadImageBean.source = source;
                        UploadImageLoadEvent modelEvent = new UploadImageLoadEvent(System.currentTimeMillis(),
                                LOAD_SUCCESS, uploadImageBean);
                        modelEvent.item = item;
                        getModel().notifyDataChanged(modelEvent);
                    } else {
                        notifyFailure(uploadImageBean);
                    }
                }

                @Override
                public void onUploadFailed(final String picUrl, MApiRequest request, MApiResponse response) {

                    // result() may hold some other type on failure, so it is checked before the
                    // cast. A file that could not be opened fails with no response.
                    UploadImageBean uploadImageBean = null;
                    if (response != null && response.result() instanceof UploadImageBean) {
                        uploadImageBean = (UploadImageBean) response.result();
                    }

                    // Second chance: the error body is parsed as JSON into the bean. A parse
                    // failure is logged and leaves the bean null.
                    if (uploadImageBean == null && response != null && response.rawData() != null) {
                        try {
                            String rawStr = new String(response.rawData());
                            uploadImageBean = gson.fromJson(rawStr, UploadImageBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    notifyFailure(uploadImageBean);
                }

                // Shared by a success with a nonzero errno and by onUploadFailed. A missing bean
                // is replaced by an empty one, so listeners never get a null result.
                private void notifyFailure(UploadImageBean bean) {
                    if (bean == null) {
                        bean = new UploadImageBean();
                    }
                    bean.sourceCompress = imagePath;
                    UploadImageLoadEvent modelEvent = new UploadImageLoadEvent(System.currentTimeMillis(), LOAD_FAILURE, bean);
                    modelEvent.item = item;
                    getModel().notifyDataChanged(modelEvent);
                }
            });

        }

        /**
         * Sends a post built from postParams. The whole body runs only when publisherHandler is
         * null, so a second call while one is pending is ignored, not queued, and its postParams
         * are dropped.
         */
        public void publish(PostParams postParams) {
            if (publisherHandler == null) {
                publisherHandler = new PublisherHandler();
                final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/community/addinvitation";
                Map<String, Object> params = new ArrayMap<>();
                // Optional text fields are sent only when non-empty. The two flags, sceneType and
                // postType are always sent, and isReply is left out when it is 0.
                if (!TextUtils.isEmpty(postParams.title)) {
                    params.put("title", postParams.title);
                }
                if (!TextUtils.isEmpty(postParams.content)) {
                    params.put("content", postParams.content);
                }
                params.put("isAnonymity", postParams.isAnonymity);
                params.put("isPush", postParams.isPush);

                if (!TextUtils.isEmpty(postParams.tagType)) {
                    params.put("tagType", postParams.tagType);
                }

                if (!TextUtils.isEmpty(communityId)) {
                    params.put("communityId", communityId);
                }
                params.put("sceneType", postParams.sceneType);
                params.put("postType", postParams.postType);

                if (postParams.isReply != 0) {
                    params.put("isReply", postParams.isReply);
                }
                if (!TextUtils.isEmpty(postParams.questionId)) {
                    params.put("questionId", postParams.questionId);
                }
                if (!TextUtils.isEmpty(postParams.questionCommunityId)) {
                    params.put("questionCommunityId", postParams.questionCommunityId);
                }

                mapiRequest = BasicMApiRequest.mapiPost(url, PublisherBean.class, params);

                BNApplication.getInstance().mapiService().exec(mapiRequest, publisherHandler);
            }
        }

        /**
         * Aborts the pending post and clears the handler so publish can run again. No event is
         * posted for the aborted request.
         */
        public void cancelPublish() {
            if (mapiRequest != null && publisherHandler != null) {
                BNApplication.getInstance().mapiService().abort(mapiRequest, publisherHandler, true);
                publisherHandler = null;
            }
        }

        /**
         * Each call makes a new handler and request without cancelling earlier ones, so
         * overlapping calls each post their own event.
         */
        public void loadUserIdentity() {
            identityHandler = new UserIdentityHandler();
            final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/community/getuseridentity";
            Map<String, Object> params = new ArrayMap<>();

            params.put("communityId", communityId);

            MApiRequest request = BasicMApiRequest.mapiPost(url, UserIdentityBean.class, params);

            BNApplication.getInstance().mapiService().exec(request, identityHandler);
        }

        class PublisherHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(final MApiRequest request, final MApiResponse response, final Object data) {
                // The cast relies on the request having been built with PublisherBean.class, as
                // publish does.
                handlePublishResult(request, response, (PublisherBean) data);
            }

            public void handlePublishResult(final MApiRequest request, final MApiResponse response, final PublisherBean datas) {
                PublisherEvent modelEvent = new PublisherEvent(System.currentTimeMillis(), LOAD_SUCCESS, datas);
                getModel().notifyDataChanged(modelEvent);
                // Clearing the handler in every outcome reopens publish for the next attempt.
                publisherHandler = null;
            }

            @Override
            protected void onServerError(final MApiRequest request, final MApiResponse response, final String errorMsg) {
                super.onServerError(request, response, errorMsg);

                // Same fallback order as the image upload: typed result, then raw JSON, then an
                // empty bean. The framework's errorMsg fills errmsg only when the server gave
                // none.
                PublisherBean bean = (PublisherBean) response.result();

                if (bean == null && response.rawData() != null) {
                    try {
                        String rawStr = new String(response.rawData());
                        bean = gson.fromJson(rawStr, PublisherBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (bean == null) {
                    bean = new PublisherBean();
                }
                if (TextUtils.isEmpty(bean.errmsg)) {
                    bean.errmsg = errorMsg;
                }

                PublisherEvent modelEvent = new PublisherEvent(System.currentTimeMillis(), LOAD_FAILURE, bean);
                getModel().notifyDataChanged(modelEvent);
                publisherHandler = null;
            }

            @Override
            protected void onNetError(final MApiRequest request, final MApiResponse response, final String errorMsg) {
                super.onNetError(request, response, errorMsg);
                PublisherBean bean = new PublisherBean();
                bean.errmsg = errorMsg;
                // errno -1 marks a network failure, separate from any errno the server returns.
                bean.errno = -1;
                PublisherEvent modelEvent = new PublisherEvent(System.currentTimeMillis(), LOAD_FAILURE, bean);
                getModel().notifyDataChanged(modelEvent);
                publisherHandler = null;
            }
        }

        class UserIdentityHandler extends SimpleRequestHandler {

            @Override
            public void onRequestFinish(final MApiRequest request, final MApiResponse response, final Object data) {
                handleUserIdentity(request, response, (UserIdentityBean) data);
            }

            public void handleUserIdentity(final MApiRequest request, final MApiResponse response, final UserIdentityBean datas) {
                UserIdentityEvent modelEvent = new UserIdentityEvent(System.currentTimeMillis(), LOAD_SUCCESS, datas);
                getModel().notifyDataChanged(modelEvent);
            }

            @Override
            protected void onServerError(final MApiRequest request, final MApiResponse response, final String errorMsg) {
                super.onServerError(request, response, errorMsg);

                // Unlike the publish path, raw bytes are not parsed here; a missing result just
                // becomes an empty bean carrying the framework's message.
                UserIdentityBean bean = (UserIdentityBean) response.result();

                if (bean == null) {
                    bean = new UserIdentityBean();
                }
                if (TextUtils.isEmpty(bean.errmsg)) {
                    bean.errmsg = errorMsg;
                }
                UserIdentityEvent modelEvent = new UserIdentityEvent(System.currentTimeMillis(), LOAD_FAILURE, bean);
                getModel().notifyDataChanged(modelEvent);
            }

            @Override
            protected void onNetError(final MApiRequest request, final MApiResponse response, final String errorMsg) {
                super.onNetError(request, response, errorMsg);
                // Only errmsg is filled; errno is not set here, unlike the publish path's -1.
                UserIdentityBean bean = new UserIdentityBean();
                bean.errmsg = errorMsg;
                UserIdentityEvent modelEvent = new UserIdentityEvent(System.currentTimeMillis(), LOAD_FAILURE, bean);
                getModel().notifyDataChanged(modelEvent);
            }
        }
    }

}
