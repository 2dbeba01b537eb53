/*
 * Backs the favorites list page. The controller fetches every favorite deal id along with the
 * first page of deals, then pages through the remaining ids fifteen at a time, and can delete
 * favorites. The model's mFavoriteIds is the shared state: a full load refills it with online ids
 * followed by offline ids, and each successful page strips the ids already shown, so
 * buildDealIdParam yields the next batch. Results go to the pull-to-refresh command, while refresh
 * and delete outcomes are broadcast as FavoriteEvents through notifyDataChanged. One
 * RequestHandler serves all three request kinds and tells them apart by request identity.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.home.model.Groupon;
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

public class FavoriteTuanModel extends PTRListPageModel {
    private static final long serialVersionUID = 5137752166752411194L;
    private static final int PAGE_SIZE = 15;

    /**
     * The Uri is not used; the model simply starts in NORMAL status.
     */
    private FavoriteTuanModel(Uri contentUri) {
        setStatus(ModelStatus.NORMAL);
    }

    /**
     * Ids not yet shown in the list; the controller clears and refills it on a full load and trims
     * it after each page.
     */
    public List<Integer> mFavoriteIds = new ArrayList<Integer>();

    public String mDealIds;

    /**
     * 每次请求的id参数，最多15个
     * 
     * @return deal_id_1_1,...,,deal_id_1_i,...,deal_id_1_15
     */
    public String buildDealIdParam() {
        // Needs at least one id, because with an empty list lastIndexOf returns -1 and
        // deleteCharAt throws; startLoad only calls it while hasMore is set, which guarantees one
        // or more ids remain.
        StringBuilder sb = new StringBuilder();

        // Takes the first PAGE_SIZE ids, or all of them when fewer remain; for example, with 25
        // left it joins the first 15, and with 10 left it joins all 10.
        if (mFavoriteIds.size() >= PAGE_SIZE) {
            for (int i = 0; i < PAGE_SIZE; i++) {
                sb.append(mFavoriteIds.get(i)).append(",");
            }

        } else {// 1<=id个数<15
            for (Integer i : mFavoriteIds) {
                sb.append(i).append(",");
            }

        }

        // delete last , ==>> deal_id_1_1, ..., deal_id_1_i, ..., deal_id_1_15
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Change event whose message code says whether it reports a full refresh or a delete result;
     * the delete fields are filled only for delete events.
     */
    static class FavoriteEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = -3880073218078154629L;

        private int message = 0;

        public static final int MSG_DELETE_EVENT = 1000;
        public static final int MSG_REFRESH_EVENT = 1001;

        public boolean isDeleted;
        public String deleteFailedIds;

        protected FavoriteEvent(int message) {
            super(0, 0, "_ALL");
            this.message = message;
        }

        public boolean isDeleteEvent() {
            return message == MSG_DELETE_EVENT;
        }

        public boolean isRefreshEvent() {
            return message == MSG_REFRESH_EVENT;
        }
    }

    public static class FavoriteGroupon extends Groupon implements Serializable {
        private static final long serialVersionUID = 7956524230316821131L;
        public int is_online;

        public boolean isSelected;
    }

    /**
     * Payload of the paging request, holding the deal details for the ids that were sent.
     */
    static class FavoriteMoreData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -7200978172581868041L;
        public FavoriteGroupon[] infolist;

    }

    static class FavoriteMoreBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 5121094362952607059L;

        public FavoriteMoreData data;

        /**
         * Copies infolist into a new list, returning an empty list rather than null when data or
         * the array is missing or empty.
         */
        public List<FavoriteGroupon> getMoreItems() {
            List<FavoriteGroupon> moreItems = new ArrayList<FavoriteGroupon>();

            if (data != null && data.infolist != null && data.infolist.length > 0) {
                for (FavoriteGroupon g : data.infolist) {
                    moreItems.add(g);
                }
            }

            return moreItems;
        }
    }

    /**
     * Payload of the full-list request: details for the first page plus every favorite id, split
     * into online and offline.
     */
    static class FavoriteData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -2743961969476152510L;
        public FavoriteGroupon[] firstpage;

        public Integer[] deal_ids_online;
        public Integer[] deal_ids_offline;
    }

    static class FavoriteBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 1119980622508690283L;

        public FavoriteData data;

        /**
         * Same null and empty handling as getMoreItems, applied to firstpage.
         */
        public List<FavoriteGroupon> getFirstPageItems() {
            List<FavoriteGroupon> items = new ArrayList<FavoriteGroupon>();
            if (data != null && data.firstpage != null && data.firstpage.length > 0) {
                for (FavoriteGroupon g : data.firstpage) {
                    items.add(g);
                }
            }

            return items;
        }
    }

    /**
     * Delete payload; ids is read as the ids that failed when errno is nonzero.
     */
    static class FavoriteDeleteData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -8781314105888366211L;
        public String ids;

    }

    static class FavoriteDeleteBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 6030239379991641090L;

        public FavoriteDeleteData data;
    }

    static class FavoriteListController extends PTRListModelController<FavoriteTuanModel> {

        /**
         * The handler routes each response by comparing the request object with request,
         * moreRequest and deleteRequest, so each field must refer to the most recently sent
         * request of its kind.
         */
        private MApiRequest request;
        /** 更多请求需要单独请求并取消 */
        private MApiRequest moreRequest;

        private MApiRequest deleteRequest;

        /**
         * True while ids remain beyond the page just shown; it decides whether a non-zero start
         * fetches the next batch or falls through to a full reload.
         */
        private boolean hasMore = false;

        public FavoriteListController(FavoriteTuanModel model) {
            super(model);
        }

        public FavoriteListController(Uri contentUri) {
            this(new FavoriteTuanModel(contentUri));
        }

        /**
         * Receives the favorite count published after each full load.
         */
        protected CacheLoader dataSource = DataSources.bindAll("favorite_tab_ds");

        @Override
        public boolean needLoad() {
            return true;
        }

        @Override
        public void startLoad(int start, int pageSize) {
            // Paging applies only when more ids remain and start is non-zero; any other call,
            // including a pull-to-refresh at start 0, reloads the whole list from favoritelist.
            if (hasMore) {
                if (start != 0) {

                    // The previous page request is aborted before being replaced, since responses
                    // are matched by identity against moreRequest.
                    if (moreRequest != null) {
                        BNApplication.getInstance().mapiService().abort(moreRequest, requestHandler, true);
                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    // Sends the next batch of ids so the server returns their details; pageSize is
                    // not used, and the batch size comes from PAGE_SIZE instead.
                    params.put("deal_id", getModel().buildDealIdParam());
                    params.put("logpage", "MyFav");
                    params.put("deviceType", "NA");

                    moreRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/favoriteinfo", CacheType.CRITICAL,
                            FavoriteMoreBean.class, params);

                    BNApplication.getInstance().mapiService().exec(moreRequest, requestHandler);
                    return;
                }

            }

            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("logpage", "MyFav");
            params.put("deviceType", "NA");

            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/favoritelist", CacheType.CRITICAL,
                    FavoriteBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestStart(MApiRequest request) {
            }

            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {

                if (request == FavoriteListController.this.request) {
                    FavoriteBean big = (FavoriteBean) response.result();
                    if (big.errno == 0L) {

                        ((FavoriteTuanModel) getModel()).mFavoriteIds.clear();

                        // Missing data or either missing id array is treated as having no
                        // favorites: the command gets an empty result with no further pages, and a
                        // count of 0 is published.
                        if (big.data == null || big.data.deal_ids_online == null || big.data.deal_ids_offline == null) {
                            // 空状态

                            CommandResult result = null;
                            AsyncPageCommand cmd;
                            cmd = (AsyncPageCommand) getPTRCommand();
                            result = cmd.generateResult(new ArrayList<FavoriteGroupon>(), false, cmd.getPageManager().getStartIndex() == 0);

                            getPTRCommand().callback(result);

                            dataSource.load("favorite_tab_ds", "favorite_tab_count", 2,
                                    new CacheEntries.Entry(0, 0), null);
                            return;
                        }

                        // Online ids come first, then offline ones; this order decides which ids
                        // each later batch sends.
                        for (Integer i : big.data.deal_ids_online) {
                            ((FavoriteTuanModel) getModel()).mFavoriteIds.add(i);
                        }

                        for (Integer i : big.data.deal_ids_offline) {
                            ((FavoriteTuanModel) getModel()).mFavoriteIds.add(i);
                        }

                        // Captured before the first page is trimmed, so the published count is the
                        // total number of favorites.
                        int size = getModel().mFavoriteIds.size();

                        // Worked example: 40 ids makes hasMore true, and the first 15 are dropped
                        // as already shown, leaving 25; with 15 or fewer ids everything fits on
                        // the first page and nothing is trimmed.
                        hasMore = getModel().mFavoriteIds.size() > PAGE_SIZE;

                        if (hasMore)
                            removeFirstPageIds();

                        CommandResult result = null;
                        AsyncPageCommand cmd;
                        cmd = (AsyncPageCommand) getPTRCommand();
                        // The last argument tells the command whether this result starts the list
                        // from the top.
                        result = cmd.generateResult(big.getFirstPageItems(), hasMore, cmd.getPageManager().getStartIndex() == 0);

                        getPTRCommand().callback(result);

                        // Listeners get a refresh event only after the list and the command have
                        // been updated.
                        FavoriteEvent e = new FavoriteEvent(FavoriteEvent.MSG_REFRESH_EVENT);
                        getModel().notifyDataChanged(e);

                        dataSource.load("favorite_tab_ds", "favorite_tab_count", 2, new CacheEntries.Entry(size,
                                0), null);

                    } else {
                        getPTRCommand().callbackEmptyMessage();
                    }

                } else if (request == moreRequest) {

                    FavoriteMoreBean big = (FavoriteMoreBean) response.result();
                    if (big.errno == 0L) {
                        // Continuing the example, 25 left is more than 15, so the batch just sent
                        // is dropped and 10 remain; the next page sends those 10, and since 10 is
                        // not more than 15, hasMore turns false and the list is left as is.
                        hasMore = (getModel()).mFavoriteIds.size() > PAGE_SIZE;

                        if (hasMore) {
                            removeFirstPageIds();
                        }

                        CommandResult result = null;
                        AsyncPageCommand cmd;
                        cmd = (AsyncPageCommand) getPTRCommand();
                        result = cmd.generateResult(big.getMoreItems(), hasMore, cmd.getPageManager().getStartIndex() == 0);

                        getPTRCommand().callback(result);

                    } else {
                        getPTRCommand().callbackEmptyMessage();
                    }

                } else if (request == FavoriteListController.this.deleteRequest) {

                    FavoriteDeleteBean big = (FavoriteDeleteBean) response.result();

                    FavoriteEvent e = new FavoriteEvent(FavoriteEvent.MSG_DELETE_EVENT);
                    e.isDeleted = big.errno == 0L || big.data != null;
                    // deleteFailedIds is filled from the server only when errno is nonzero;
                    // otherwise it is "". isDeleted=true means a result arrived, not that every id
                    // was removed.
                    e.deleteFailedIds = big.errno != 0L && big.data != null ? big.data.ids : "";
                    getModel().notifyDataChanged(e);
                }
            }

            /** 移除列表开头一页的id */
            private void removeFirstPageIds() {
                // removeAll drops every occurrence of these values, so a repeated id later in the
                // list is removed too; callers reach this only when more than PAGE_SIZE ids exist,
                // which keeps get(i) in range.
                List<Integer> toRemove = new ArrayList<Integer>();
                for (int i = 0; i < FavoriteTuanModel.PAGE_SIZE; i++) {
                    toRemove.add((getModel()).mFavoriteIds.get(i));
                }
                (getModel()).mFavoriteIds.removeAll(toRemove);
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {

                if (request == FavoriteListController.this.request || request == moreRequest) {
                    // An error number of -1 is handled as a network failure and shows the network
                    // error tip, while any other failure shows the empty message.
                    if (/** 网络问题处理 */
                    response.message() != null && response.message().getErrorNo() == -1L) {
                        getPTRCommand().callback(new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR));
                    } else {
                        getPTRCommand().callbackEmptyMessage();
                    }
                } else if (request == FavoriteListController.this.deleteRequest) {
                    // A failed delete request reports isDeleted as false and leaves
                    // deleteFailedIds unset.
                    FavoriteEvent e = new FavoriteEvent(FavoriteEvent.MSG_DELETE_EVENT);
                    e.isDeleted = false;
                    getModel().notifyDataChanged(e);
                }
            }
        };

        @Override
        public void cancelLoad() {
            // Only the list and page requests are aborted; a pending delete request keeps running.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            if (moreRequest != null) {
                BNApplication.getInstance().mapiService().abort(moreRequest, requestHandler, true);
            }
        }

        public void deleteFavorite(String ids) {

            // A new delete replaces any pending one, which is aborted first.
            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService().abort(deleteRequest, requestHandler, true);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            // The ids string is passed as the dealId parameter unchanged, and this request uses
            // the DISABLED cache type while the list requests use CRITICAL.
            params.put("dealId", ids);
            params.put("deviceType", "NA");
            params.put("logpage", "MyFav");

            deleteRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/favoritedel", CacheType.DISABLED,
                    FavoriteDeleteBean.class, params);

            BNApplication.getInstance().mapiService().exec(deleteRequest, requestHandler);
        }
    }

}
