/*
 * Loads a paged list of deals from the cartmakeup endpoint and feeds each page into the
 * pull-to-refresh list command. Page parameters are copied from JSON into a shared map, and each
 * startLoad adds paging keys to that map before issuing a GET with caching disabled. A first-page
 * load and a next-page load use separate request handles, and one handler tells their responses
 * apart by reference identity. The handler updates the has-more flag and the search name, then
 * passes the deal list to AsyncPageCommand.generateResult and the command callback. The nested
 * data classes describe the response body: an errno, a have_more flag, a deal array and a name.
 */
package com.baidu.cyvoto.shoppingcart;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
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

import org.json.JSONObject;

/**
 * Page model whose paging state, parameters and network requests all live in its nested
 * controller.
 */
public class PieceOrderModel extends PTRListPageModel {

    private static final long serialVersionUID = 5137752166752411184L;

    /**
     * The uri argument is not read; the model just starts in NORMAL status.
     */
    private PieceOrderModel(Uri uri) {
        super();
        setStatus(ModelStatus.NORMAL);
    }

    static class PieceOrderModelController extends PTRListModelController<PieceOrderModel> {

        /**
         * One handler serves both request fields. A response counts only if its request is the
         * same object as mRequest or mMoreRequest, so a response to a request that has since been
         * replaced matches neither and is dropped.
         */
        private RequestHandler<MApiRequest, MApiResponse> responseHandler =
                new RequestHandler<MApiRequest, MApiResponse>() {
                    @Override
                    public void onRequestStart(MApiRequest request) {
                    }

                    @Override
                    public void onRequestProgress(MApiRequest request, int current, int total) {
                    }

                    @Override
                    public void onRequestFinish(MApiRequest request, MApiResponse response) {
                        if (request == mRequest) {
                            PieceOrderBean data = (PieceOrderBean) response.result();
                            // A nonzero errno shows the empty message for this page.
                            if (data.errno == 0) {
                                // getList returns null for a missing or zero-length array, so an
                                // empty first page takes the else branch below. That branch
                                // reports an empty list with no more pages instead of an error.
                                if (data.data != null && data.getList() != null) {
                                    // Only the value 1 means more pages exist; 0 or any other
                                    // number ends paging.
                                    if (data.data.have_more == 1) {
                                        mHasmore = true;
                                    } else {
                                        mHasmore = false;
                                    }
                                    // The name is taken only from first-page responses;
                                    // openDealDetail later reads it through getSname.
                                    sname = data.data.sname;
                                    AsyncPageCommand command =
                                            (AsyncPageCommand) getPTRCommand();
                                    // The last argument is true when the page manager's start
                                    // index is 0.
                                    CommandResult result =
                                            command.generateResult(data.getList(), mHasmore,
                                                    command.getPageManager().getStartIndex() == 0);
                                    getPTRCommand().callback(result);
                                } else {
                                    AsyncPageCommand command =
                                            (AsyncPageCommand) getPTRCommand();
                                    CommandResult result =
                                            command.generateResult(new ArrayList<Groupon>(), false,
                                                    command.getPageManager().getStartIndex() == 0);
                                    getPTRCommand().callback(result);
                                }
                            } else {
                                getPTRCommand().callbackEmptyMessage();
                            }
                        } else if (request == mMoreRequest) {
                            PieceOrderBean data = (PieceOrderBean) response.result();
                            if (data.errno == 0) {
                                List<Groupon> list = data.getList();
                                // Paging stops if data is missing, the list is empty, or have_more
                                // is not 1. Any one of these sets mHasmore to false.
                                if (data.data != null && list != null
                                        && data.data.have_more == 1) {
                                    mHasmore = true;
                                } else {
                                    mHasmore = false;
                                }
                                AsyncPageCommand command =
                                        (AsyncPageCommand) getPTRCommand();
                                // A null list becomes an empty one so generateResult always gets a
                                // list.
                                CommandResult result =
                                        command.generateResult(list != null
                                                        ? list : new ArrayList<Groupon>(), mHasmore,
                                                command.getPageManager().getStartIndex() == 0);
                                getPTRCommand().callback(result);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(MApiRequest request, MApiResponse response) {
                        if (request == mRequest) {
                            // Only error number -1 is shown as a network-error tip. Any other
                            // failure, including a null message, falls through to the empty
                            // message.
                            if (response.message() != null && response.message().getErrorNo() == -1) {
                                getPTRCommand().callback(
                                        new TipsViewException(
                                                TipsViewContainer.TipViewType.NET_ERROR));
                                return;
                            }
                            getPTRCommand().callbackEmptyMessage();
                        }
                    }
                };

        /**
         * Handle for the first-page request; startLoad replaces it each time a load restarts from
         * offset 0.
         */
        private MApiRequest mRequest;

        private MApiRequest mMoreRequest;
        /**
         * Filled by setParamsFromJson and changed in place by buildParams. Every request after the
         * first reuses this same map.
         */
        private HashMap<String, String> pramMap;
        /**
         * Decides in startLoad whether a nonzero offset fetches the next page or restarts from the
         * top.
         */
        private boolean mHasmore;
        private String sname;

        public PieceOrderModelController(Uri arg) {
            this(new PieceOrderModel(arg));
        }

        public PieceOrderModelController(PieceOrderModel model) {
            super(model);

            mHasmore = false;
            pramMap = null;
        }

        /**
         * A null json sets the map to null, and buildParams then creates an empty map. Only the
         * eleven listed keys are copied.
         */
        public void setParamsFromJson(JSONObject json) {
            if (json != null) {
                pramMap = new HashMap<String, String>();
                putJsonString(pramMap, json, "locate_city_id");
                putJsonString(pramMap, json, "cityid");
                putJsonString(pramMap, json, "total_price");
                putJsonString(pramMap, json, "pay_price");
                putJsonString(pramMap, json, "activity_id");
                putJsonString(pramMap, json, "price_next_threshold");
                putJsonString(pramMap, json, "minus_price");
                putJsonString(pramMap, json, "lowPrice");
                putJsonString(pramMap, json, "highPrice");
                putJsonString(pramMap, json, "situationId");
                putJsonString(pramMap, json, "tuan_list");
            } else {
                pramMap = null;
            }
        }

        /**
         * getString throws when the key is absent; the exception is swallowed and v stays null.
         * Missing keys, and values ValueUtil.isEmpty rejects, are left out of the map.
         */
        public void putJsonString(HashMap<String, String> map, JSONObject json, String key) {
            String v = null;
            try {
                v = json.getString(key);
            } catch (Exception e) {
            }
            if (!ValueUtil.isEmpty(v)) {
                map.put(key, v);
            }
        }

        @Override
        public boolean needLoad() {
            return true;
        }

        /**
         * Aborts whichever of the two requests has been created.
         */
        @Override
        public void cancelLoad() {
            if (mRequest != null) {
                BNApplication.getInstance().mapiService().abort(mRequest, responseHandler, true);
            }
            if (mMoreRequest != null) {
                BNApplication.getInstance().mapiService().abort(mMoreRequest, responseHandler, true);
            }
        }

        /**
         * Offset 0 always fetches the first page into mRequest. For example, offset 15 with
         * mHasmore true fetches into mMoreRequest with start_idx 15. Offset 15 with mHasmore false
         * goes to the first branch and fetches from index 0 again. An earlier request in the same
         * slot is aborted first.
         */
        @Override
        public void startLoad(int offset, int length) {
            if (!mHasmore || offset == 0) {
                if (mRequest != null) {
                    BNApplication.getInstance().mapiService().abort(mRequest, responseHandler, true);
                }
                mRequest =
                        BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                                + "/naserver/search/cartmakeup", CacheType.DISABLED,
                                PieceOrderBean.class, buildParams(0));
                BNApplication.getInstance().mapiService().exec(mRequest, responseHandler);
            } else {
                if (mMoreRequest != null) {
                    BNApplication.getInstance().mapiService().abort(mMoreRequest, responseHandler, true);
                }
                mMoreRequest =
                        BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                                + "/naserver/search/cartmakeup", CacheType.DISABLED,
                                PieceOrderBean.class, buildParams(offset));
                BNApplication.getInstance().mapiService().exec(mMoreRequest, responseHandler);
            }
        }

        /**
         * With a map present, start_idx is set to the offset and goods_per_page to 15. situationId
         * is overwritten with "0" even if the JSON supplied one. With no map, an empty map is
         * created and returned without these paging keys.
         */
        private HashMap<String, String> buildParams(int offset) {
            if (pramMap != null) {
                pramMap.put("start_idx", offset + "");
                pramMap.put("goods_per_page", "15");
                pramMap.put("situationId", "0");
            } else {

                pramMap = new HashMap<String, String>();
            }
            return pramMap;
        }

        public String getSname() {
            return sname;
        }
    }

    static class PieceOrderData implements KeepAttr, Serializable {
        private static final long serialVersionUID = -2743961969476152510L;
        public int have_more;
        public Groupon[] list;
        public String sname;
    }

    static class PieceOrderBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = 1119980622508690284L;
        public PieceOrderData data;

        /**
         * Copies the deal array into a new list. It returns null rather than an empty list when
         * data or the array is missing or has length 0, and callers test for that null.
         */
        public List<Groupon> getList() {
            if (data != null && data.list != null && data.list.length > 0) {
                List<Groupon> itmes = new ArrayList<Groupon>();
                for (Groupon itm : data.list) {
                    itmes.add(itm);
                }
                return itmes;
            }
            return null;
        }
    }

}
