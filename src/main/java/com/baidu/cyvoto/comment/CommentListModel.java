/*
 * Holds the state of a paged comment list opened from a URI and loads its pages. The constructor
 * reads tuanid, from and sellerId from the query. The nested controller then picks one of four GET
 * endpoints for each page, by whether the list came from the merchant entry with a seller id and
 * whether an impression label filter was set through setImpressItem. Its handler stores the parsed
 * result on the model, raises a header event for an unfiltered first page, and hands the non-null
 * items to the pull-to-refresh command. A label-filtered response replaces only list and hasmore,
 * so an unfiltered page must load before a filter is applied.
 */
package com.baidu.cyvoto.comment;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListModel extends PTRListPageModel {
    private static final long serialVersionUID = 2967436600809726203L;

    public static final String FROM_MERCHANT = "merchant";
    /**
     * Last parsed page summary and items. Each unfiltered response replaces it, while filtered
     * responses overwrite only its list and hasmore.
     */
    public CommentListBean commentListBean;

    public String tuanId;

    /**
     * Entry source, compared case-insensitively with FROM_MERCHANT; null counts as a non-merchant
     * entry.
     */
    public String from;
    public String sellerId;

    public CommentListModel(Uri uri) {
        this.tuanId = uri.getQueryParameter("tuanid");
        from = uri.getQueryParameter("from");
        sellerId = uri.getQueryParameter("sellerId");
        // Outside the merchant entry a tuan id is required, and without one the status is set to
        // INVALID. The merchant entry may arrive with no tuan id.
        if (from == null || !FROM_MERCHANT.equalsIgnoreCase(from)) {
            if (TextUtils.isEmpty(tuanId)) {
                setStatus(ModelStatus.INVALID);
            }
        }
    }

    /**
     * Issues page requests for a CommentListModel and turns responses into pull-to-refresh
     * results. The request and impressItem fields persist across pages.
     */
    static class CommentListController extends PTRListModelController<CommentListModel> {


        /**
         * The single in-flight request, kept so that a new page load or cancelLoad can abort it.
         */
        protected MApiRequest request;
        private CommentListRequestHandler requestHandler = new CommentListRequestHandler();
        private ImpressItem impressItem;

        /**
         * Pixel width read from resources once per controller. Requests ask for tinyPicWidth at
         * twice this value, e.g. 120 px is sent as 240.
         */
        private int picWidth = BNApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.comment_list_pic_width);
        public CommentListController(CommentListModel model) {
            super(model);
        }

        public CommentListController(Uri uri) {
            super(new CommentListModel(uri));
        }

        @Override
        public boolean needLoad() {
            return false;
        }

        @Override
        public void startLoad(int start, int maxRows) {
            // Abort the previous request before the field is overwritten, since only the latest
            // one stays reachable from cancelLoad.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }

            // The seller endpoint needs both the merchant entry and a non-empty seller id. A
            // merchant entry without sellerId falls through to the tuanId endpoints below.
            if (!ValueUtil.isEmpty(getModel().from) && !ValueUtil.isEmpty(getModel().sellerId) &&
                    CommentListModel.FROM_MERCHANT.equalsIgnoreCase(getModel().from)) {
                if (impressItem == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(BNEnvConfig.getInstance().getBaseUrl())
                            .append("/naserver/ugc/querylabelseller");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("seller_id", getModel().sellerId);
                    params.put("startIndex", start);
                    params.put("maxResults", maxRows);
                    params.put("method", "bnuoapi.ugc.querylabelseller");
                    // tuanId is optional for the seller query and is sent only when present.
                    if (!ValueUtil.isEmpty(getModel().tuanId)) {
                        params.put("tuanId", getModel().tuanId);
                    }
                    params.put("tinyPicWidth", picWidth * 2);
                    params.put("tinyPicHeight", 0);
                    params.put("logpage", "CommentList");

                    // Unfiltered seller results parse as CommentListNetBean, which handleResponse
                    // treats as a full summary.
                    request = BasicMApiRequest.mapiGet(sb.toString(), CacheType.DISABLED,
                            CommentListNetBean.class, params);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(BNEnvConfig.getInstance().getBaseUrl())
                            .append("/naserver/ugc/querylabelseller");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("seller_id", getModel().sellerId);
                    params.put("method", "bnuoapi.ugc.querylabelseller");

                    if (!ValueUtil.isEmpty(getModel().tuanId)) {
                        params.put("tuanId", getModel().tuanId);
                    }
                    params.put("tinyPicWidth", picWidth * 2);
                    params.put("tinyPicHeight", 0);
                    params.put("logpage", "CommentList");

                    // Filtered seller query: same endpoint as the unfiltered one, with the
                    // impression label's desc and type added, and a response that parses as
                    // CommentImpressListNetBean.
                    params.put("label", impressItem.desc);
                    params.put("type", impressItem.type);
                    params.put("startIndex", start);
                    params.put("maxResults", maxRows);
                    params.put("tinyPicWidth", picWidth * 2);
                    params.put("tinyPicHeight", 0);
                    params.put("logpage", "CommentList");

                    request = BasicMApiRequest.mapiGet(sb.toString(), CacheType.DISABLED,
                            CommentImpressListNetBean.class, params);
                }
            } else {
                // Tuan-id path: unfiltered pages use ugc/query, and filtered pages use
                // ugc/querybylabel with label and type.
                if (impressItem == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(BNEnvConfig.getInstance().getBaseUrl())
                            .append("/naserver/ugc/query");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("tuanId", getModel().tuanId);
                    params.put("startIndex", start);
                    params.put("maxResults", maxRows);
                    params.put("tinyPicWidth", picWidth * 2);
                    params.put("tinyPicHeight", 0);
                    params.put("logpage", "CommentList");

                    request = BasicMApiRequest.mapiGet(sb.toString(), CacheType.DISABLED,
                            CommentListNetBean.class, params);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(BNEnvConfig.getInstance().getBaseUrl())
                            .append("/naserver/ugc/querybylabel");

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("tuanId", getModel().tuanId);
                    params.put("label", impressItem.desc);
                    params.put("type", impressItem.type);
                    params.put("startIndex", start);
                    params.put("maxResults", maxRows);
                    params.put("tinyPicWidth", picWidth * 2);
                    params.put("tinyPicHeight", 0);
                    params.put("logpage", "CommentList");

                    request = BasicMApiRequest.mapiGet(sb.toString(), CacheType.DISABLED,
                            CommentImpressListNetBean.class, params);
                }
            }


            // Sent through the shared mapi service, and requestHandler receives the result.
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
        }

        private class CommentListRequestHandler extends AutoCallbackErrorRequestHandler<BaseNetBean> {

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response,
                    BaseNetBean result) {
                handleResponse(request, response, result);
            }

            /**
             * Reads the bean from response.result(), not the result argument. Anything that is not
             * a CommentListNetBean is cast to CommentImpressListNetBean, which matches the two
             * bean types startLoad requests.
             */
            public void handleResponse(MApiRequest request, MApiResponse response,
                    BaseNetBean result) {
                AsyncPageCommand ptrCommand = ( AsyncPageCommand ) getPTRCommand();

                List<CommentListItemBean> requestList =
                        new ArrayList<CommentListItemBean>();

                if (response.result() instanceof CommentListNetBean) {
                    CommentListNetBean responseData = (CommentListNetBean) response.result();
                    getModel().commentListBean = responseData.data;

                    // The header summary changes only with an unfiltered first page, where the
                    // start index is 0; later pages only add items.
                    if (ptrCommand.getPageManager().getStartIndex() == 0) {
                        notifyHeaderChanged();
                    }
                } else {
                    CommentImpressListNetBean impressResult =
                            (CommentImpressListNetBean) response.result();
                    // A filtered result keeps the header fields of the earlier unfiltered load and
                    // swaps in its own list and hasmore.
                    getModel().commentListBean.list = impressResult.data.list;
                    getModel().commentListBean.hasmore = impressResult.data.hasmore;
                }

                // Null entries are dropped, and a null list yields an empty page.
                if (getModel().commentListBean.list != null) {
                    for (CommentListItemBean commentItem : getModel().commentListBean.list) {
                        if (commentItem != null) {
                            requestList.add(commentItem);
                        }
                    }
                }

                // hasmore is an int flag where 1 means more pages and any other value ends paging.
                // first is true when this page starts at index 0.
                boolean hasmore = getModel().commentListBean.hasmore == 1;
                boolean first = ptrCommand.getPageManager().getStartIndex() == 0;
                ptrCommand.callback(ptrCommand.generateResult(requestList,
                        hasmore,
                        first));
            }
        }

        /**
         * Copies the four summary fields into a header bean and publishes them to model observers
         * as an UpdateHeaderEvent.
         */
        private void notifyHeaderChanged() {
            CommentListHeaderBean headerBean = new CommentListHeaderBean();
            headerBean.average_score = getModel().commentListBean.average_score;
            headerBean.average_score_display = getModel().commentListBean.average_score_display;
            headerBean.label = getModel().commentListBean.label;
            headerBean.total = getModel().commentListBean.total;
            getModel().notifyDataChanged(new UpdateHeaderEvent(headerBean));
        }

        /**
         * Stores the label filter without reloading. The next startLoad uses it, and null returns
         * to the unfiltered endpoints.
         */
        public void setImpressItem(ImpressItem impressItem) {
            this.impressItem = impressItem;
        }
    }

    /**
     * Model change event carrying the header bean, stamped with the current time when created.
     */
    static class UpdateHeaderEvent extends PageModel.ModelChangeEvent{

        private static final long serialVersionUID = -111236574267821869L;
        public CommentListHeaderBean headerBean;

        protected UpdateHeaderEvent(CommentListHeaderBean headerBean) {
            super(System.currentTimeMillis(), 0, "_ALL");
            this.headerBean = headerBean;
        }
    }
}
