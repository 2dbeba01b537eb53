/*
 * Shows the user's saved addresses in a pull-to-refresh list and deletes them one id at a time.
 * startLoad fetches the list with caching disabled. The handler feeds the result to the PTR
 * command, broadcasts a refresh event after a first-page load, and sends hide/show-button events
 * around each list outcome. deleteAddress calls the delete endpoint and reports back with an
 * AddressManagerEvent, built by forDelete on a response or filled with an error message on
 * failure. Both requests share one handler and are told apart by reference.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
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
import java.util.HashMap;

public class AddressManagerModel extends PTRListPageModel{

    private static final long serialVersionUID = -6100707746647824878L;
    /**
     * The uri is not read; the model starts in NORMAL status.
     */
    public AddressManagerModel(Uri uri) {
        setStatus(ModelStatus.NORMAL);
    }

    /**
     * One event type carries three kinds, chosen by the message code. The isDelete, isRefresh and
     * isHideShowButton checks let listeners branch on the kind.
     */
    static class AddressManagerEvent extends PageModel.ModelChangeEvent{
        public static final int MSG_DELETE_EVENT = 1000;
        public static final int MSG_REFRESH_EVENT = 1001;
        public static final int MSG_HIDE_SHOW_BUTTON = 1002;
        private static final long serialVersionUID = -7473906795057453377L;
        private int message = 0;

        public boolean isDeleted = false;
        public boolean isShow = true;
        /**
         * Starts as "" and stays so when a failed delete has no response message.
         */
        public String errorMessage = "";
        /**
         * Holds "" when errno is 0, the server's ids string when it sent data, and null otherwise.
         */
        public String deleteFailedIds;

        protected AddressManagerEvent(int message) {
            super(0L, 0, "_ALL");
            this.message = message;
        }

        public boolean isDeleteEvent(){
            return message == MSG_DELETE_EVENT;
        }
        public boolean isRefreshEvent(){
            return message == MSG_REFRESH_EVENT;
        }

        public boolean isHideShowButtonEvent(){
            return message == MSG_HIDE_SHOW_BUTTON;
        }

        /**
         * isDeleted here means the server answered with a result, not that every id was removed;
         * deleteFailedIds tells which were not.
         */
        static AddressManagerEvent forDelete(AddressDeleteBean bean) {
            AddressManagerEvent event = new AddressManagerEvent(MSG_DELETE_EVENT);
            // Example: errno 0 gives true and ""; errno 3 with data.ids "5,7" gives true and
            // "5,7"; errno 3 with no data gives false and null.
            event.isDeleted = bean.errno == 0 || bean.data != null;
            event.deleteFailedIds = bean.errno == 0 ? "" : (bean.data == null ? null : bean.data.ids);
            return event;
        }
    }



     static class AddressManagerController extends PTRListPageModel.PTRListModelController<AddressManagerModel> {

        private MApiRequest request;
        private MApiRequest deleteRequest;
        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int current, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (mApiRequest == request) {
                    // The button is shown whenever the list request finishes, before the data is
                    // even checked.
                    notifyShowButton(true);
                    AddNewAddressModel.AddressBean addressList = (AddNewAddressModel.AddressBean) mApiResponse.result();
                    if (addressList.errno == 0) {
                        // Only a missing data object or a missing array gives the empty message.
                        // An array of length 0 goes on to generateResult as an empty list.
                        if (addressList.data == null || addressList.data.addresslist == null) {
                            getPTRCommand().callbackEmptyMessage();
                        } else {
                            AsyncPageCommand ptrCommand = (AsyncPageCommand) getPTRCommand();
                            // The last argument is true when the page manager's start index is 0.
                            // That same test, just below, decides whether a refresh event follows.
                            CommandResult result = ptrCommand.generateResult(addressList.getAddressList(), false, ptrCommand.getPageManager().getStartIndex() == 0);
                            getPTRCommand().callback(result);
                            if (ptrCommand.getPageManager().getStartIndex() == 0) {
                                AddressManagerEvent event = new AddressManagerEvent(AddressManagerEvent.MSG_REFRESH_EVENT);
                                getModel().notifyDataChanged(event);
                            }
                        }
                    } else {
                        getPTRCommand().callbackEmptyMessage();
                    }

                } else if (mApiRequest == deleteRequest) {
                    AddressDeleteBean addAddasList = (AddressDeleteBean) mApiResponse.result();
                    AddressManagerEvent event = AddressManagerEvent.forDelete(addAddasList);
                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (mApiRequest == request) {
                    // A network error (-1) hides the button and sends a NET_ERROR tip through a
                    // model change event. Other failures show the button and fall back to the
                    // empty message.
                    if (mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1) {
                        notifyShowButton(false);
                        getModel().notifyDataChanged(new PTRListPageModel.PTRModelChangeEvent(null, new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR)));
                    } else {
                        notifyShowButton(true);
                        getPTRCommand().callbackEmptyMessage();
                    }
                } else if (mApiRequest == deleteRequest) {
                    // A failed delete always reports isDeleted false. A -1 error gets a fixed
                    // network message, and other failures use the server's message when there is
                    // one.
                    AddressManagerEvent event = new AddressManagerEvent(AddressManagerEvent.MSG_DELETE_EVENT);
                    event.isDeleted = false;
                    if(mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1){
                        event.errorMessage = "网络不给力哦～";
                    } else if(mApiResponse.message() != null)
                        event.errorMessage = mApiResponse.message().getErrorMsg();
                    getModel().notifyDataChanged(event);
                }
            }
        };

        public AddressManagerController(AddressManagerModel pageModel) {
            super(pageModel);
        }

        public AddressManagerController(Uri uri){
            this(new AddressManagerModel(uri));
        }

        @Override
        public boolean needLoad() {
            // Returning true makes the list load when the page opens.
            return true;
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService().abort(deleteRequest, requestHandler, true);
            }
        }

        @Override
        public void startLoad(int startIndex, int pageSize) {
            // Aborting the earlier list request keeps only the newest one able to reach the
            // handler.
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceType", "NA");
            params.put("logpage", "AddressManager");
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addresslist",
                    CacheType.DISABLED, AddNewAddressModel.AddressBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        /**
         * Deletes a single id. An earlier pending delete is aborted, so only the latest delete's
         * outcome is reported.
         */
        public void deleteAddress(String id) {
            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService().abort(deleteRequest, requestHandler, true);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceType", "NA");
            params.put("id", id);
            params.put("logpage", "AddressManager");
            deleteRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addressdel",
                    CacheType.DISABLED, AddressDeleteBean.class, params);
            BNApplication.getInstance().mapiService().exec(deleteRequest, requestHandler);
        }

        private void notifyShowButton(boolean isShow){
            // Listeners use isShow to decide whether the button is visible.
            AddressManagerEvent event = new AddressManagerEvent(AddressManagerEvent.MSG_HIDE_SHOW_BUTTON);
            event.isShow = isShow;
            getModel().notifyDataChanged(event);
        }
    }

    /**
     * Parsed response of the delete endpoint. Its data.ids is read by forDelete, and
     * AddressPickingModel reuses this type.
     */
    static class AddressDeleteBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -8841148293807335494L;
        public AddressDeleteData data;
    }

    static class AddressDeleteData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 4367126501037646252L;
        public String ids;
    }

}
