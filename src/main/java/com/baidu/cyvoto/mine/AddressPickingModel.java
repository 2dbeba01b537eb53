/*
 * Lets the user pick one saved address from a pull-to-refresh list, and supports deleting entries.
 * It uses the same list and delete endpoints as the address manager, tagged with logpage
 * "AddressPick", and reuses that model's delete bean and event factory. Unlike the manager, it
 * sends no refresh or button events. A network error on the list goes straight to the PTR command
 * as a TipsViewException. mIsAddressGot records whether the last finished request, of either kind,
 * succeeded.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

public class AddressPickingModel extends com.baidu.cyvoto.app.PTRListPageModel{

    /**
     * Set true on every finish and false on every failure, for delete requests as well as list
     * requests. It therefore reflects the latest outcome of either kind.
     */
    public boolean mIsAddressGot = false;
    private static final long serialVersionUID = 3830736475761402249L;
    public AddressPickingModel(Uri uri) {
        super();
        setStatus(ModelStatus.NORMAL);
    }

    static class AddressPickingController extends PTRListPageModel.PTRListModelController<AddressPickingModel> {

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
                // Set before the request is identified, so a finished delete also marks the
                // address as got.
                getModel().mIsAddressGot = true;
                if (mApiRequest == request) {
                    AddNewAddressModel.AddressBean addressList = (AddNewAddressModel.AddressBean) mApiResponse.result();
                    // There is no null-data check here. getAddressList turns missing data into an
                    // empty list, so a response with no data still reaches generateResult with
                    // zero items.
                    if (addressList.errno == 0) {
                            AsyncPageCommand ptrCommand = (AsyncPageCommand) getPTRCommand();
                            CommandResult result = ptrCommand.generateResult(addressList.getAddressList(), false, ptrCommand.getPageManager().getStartIndex() == 0);
                            getPTRCommand().callback(result);
                    } else {
                            getPTRCommand().callbackEmptyMessage();
                    }

                } else if (mApiRequest == deleteRequest) {
                    AddressManagerModel.AddressDeleteBean addAddasList = (AddressManagerModel.AddressDeleteBean) mApiResponse.result();
                    AddressManagerModel.AddressManagerEvent event = AddressManagerModel.AddressManagerEvent.forDelete(addAddasList);
                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                getModel().mIsAddressGot = false;
                if (mApiRequest == request) {
                    if (mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1) {
                        // The net-error tip goes to the command itself rather than through a model
                        // change event, as the manager page does.
                        getPTRCommand().callback(new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR));
                    } else {
                        getPTRCommand().callbackEmptyMessage();
                    }
                } else if (mApiRequest == deleteRequest) {
                    // Builds the same failure event as the manager page: isDeleted false, with a
                    // fixed message for error -1 or else the server's message.
                    AddressManagerModel.AddressManagerEvent event = new AddressManagerModel.AddressManagerEvent(AddressManagerModel.AddressManagerEvent.MSG_DELETE_EVENT);
                    event.isDeleted = false;
                    if(mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1){
                        event.errorMessage = "网络不给力哦～";
                    } else if(mApiResponse.message() != null)
                        event.errorMessage = mApiResponse.message().getErrorMsg();
                    getModel().notifyDataChanged(event);
                }
            }
        };

        public AddressPickingController(AddressPickingModel pageModel) {
            super(pageModel);
        }

        public AddressPickingController(Uri uri){
            this(new AddressPickingModel(uri));
        }

        @Override
        public boolean needLoad() {
            // Returning true makes the list load when the picker opens.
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
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceType", "NA");
            params.put("logpage", "AddressPick");
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addresslist",
                    CacheType.DISABLED, AddNewAddressModel.AddressBean.class, params);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        /**
         * Aborts any pending delete, then sends this id. The response is parsed with the manager's
         * AddressDeleteBean.
         */
        public void deleteAddress(String id) {
            if (deleteRequest != null) {
                BNApplication.getInstance().mapiService().abort(deleteRequest, requestHandler, true);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("deviceType", "NA");
            params.put("id", id);
            params.put("logpage", "AddressPick");
            deleteRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addressdel",
                    CacheType.DISABLED, AddressManagerModel.AddressDeleteBean.class, params);
            BNApplication.getInstance().mapiService().exec(deleteRequest, requestHandler);
        }
    }
}
