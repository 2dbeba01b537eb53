/*
 * Drives the pull-to-refresh list of remain-money transactions. DetailController sends an HbDetail
 * GET request for a page that starts at the given index. Its handler turns the response into a
 * transaction list and a has-more flag and passes them to the page's AsyncPageCommand. Error
 * number -1 is reported to the model as a NET_ERROR tips event, and any other failure ends the
 * command with an empty callback. Responses to a request that has since been replaced are ignored.
 */
package com.baidu.cyvoto.mine.remain;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 储值额明细
 */

public class RemainMoneyDetailModel extends PTRListPageModel {

    private static final long serialVersionUID = 8031506145076878410L;

    /**
     * The model starts in NORMAL status rather than LOADING.
     */
    public RemainMoneyDetailModel(Uri uri) {
        super();
        setStatus(ModelStatus.NORMAL);
    }

    static class DetailController extends PTRListModelController<RemainMoneyDetailModel> {

        public DetailController(Uri uri) {
            super(new RemainMoneyDetailModel(uri));
        }

        public DetailController(RemainMoneyDetailModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
        }

        @Override
        public void startLoad(int startIndex, int loadCount) {
            // A request still in flight is aborted before the new one replaces it, so only the
            // latest page is handled.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }

            HashMap<String, Object> param = new HashMap<String, Object>();
            // Only the start index, a fixed type of 2 and the page name are sent.
            param.put("index", startIndex);
            param.put("type", 2);
            param.put("logpage", "RemainMoneyDetail");

            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/redbag/HbDetail", CacheType.DISABLED, RemainMoneyDetailBean.class,
                    param);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        private MApiRequest request;
        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {

            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {

            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // The identity check drops responses to a request that a later startLoad has
                // replaced.
                if (request == DetailController.this.request) {
                    RemainMoneyDetailBean bean = (RemainMoneyDetailBean) response.result();

                    AsyncPageCommand ptrCommand = (AsyncPageCommand) getPTRCommand();
                    // The last argument is true only when the page manager's start index is 0,
                    // which marks the first page.
                    CommandResult result = ptrCommand.generateResult(bean.getTransactions(),
                            bean.hasMore(), ptrCommand.getPageManager().getStartIndex() == 0);
                    getPTRCommand().callback(result);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse error) {
                if (request == DetailController.this.request) {
                    // Error number -1 is treated as a network failure and is shown as the
                    // NET_ERROR tip instead of going through the empty callback.
                    if (error.message() != null && error.message().getErrorNo() == -1) {
                        PTRModelChangeEvent event = new PTRModelChangeEvent(null,
                                new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR));
                        getModel().notifyDataChanged(event);
                        return;
                    }
                    // Other failures, including those with a null message, end the command through
                    // callbackEmptyMessage.
                    getPTRCommand().callbackEmptyMessage();
                }
            }
        };
    }

    static class RemainMoneyDetailBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -292486348603717718L;
        public LuckyMoneyDetail data;

        public List<RemainMoneyTransaction> getTransactions() {
            // Builds a new list rather than handing out the response array; missing data or a
            // missing detaillist yields an empty list, not null.
            List<RemainMoneyTransaction> ret = new ArrayList<RemainMoneyTransaction>();
            if (null == data || null == data.detaillist) {
                return ret;
            }
            for (RemainMoneyTransaction record : data.detaillist) {
                ret.add(record);
            }
            return ret;
        }

        public boolean hasMore() {
            if (null != data) {
                // Only a have_more of exactly 1 means more pages; 0, 2 or missing data all give
                // false.
                return data.have_more == 1;
            }
            return false;
        }

    }

    static class LuckyMoneyDetail implements KeepAttr, Serializable {

        private static final long serialVersionUID = -6517320765542176982L;

        /**
         * Transactions for one page; null when the response has none, which getTransactions
         * handles.
         */
        public RemainMoneyTransaction[] detaillist;
        public int have_more;
    }

    // java bean model
    static class RemainMoneyTransaction implements KeepAttr, Serializable {

        private static final long serialVersionUID = -5361298421365517555L;

        public int type; // 交易类型
        public String time; // 交易时间
        public String dealName; // 交易名称
        public int money; // 交易金额
    }
}
