/*
 * Holds one postal address that is being created or edited, and sends it to the server as either
 * an add or a modify POST. The controller builds form parameters from the model's mAddress and
 * runs the request through the application's MApi service with one shared handler. That handler
 * turns every finish or failure into an AddressEvent of kind MSG_SAVE_EVENT, which the model
 * broadcasts through notifyDataChanged. After a successful add, the server's new id is written
 * back into mAddress before the event goes out. The nested bean types describe the response
 * shapes, and the other address pages reuse AddressBean for their lists.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddNewAddressModel extends DefaultPageModel{

    /**
     * The address being saved. getParams reads it, and a successful add writes the returned id
     * into it; when it is null, the success event carries no address.
     */
    public Address mAddress;
    private static final long serialVersionUID = 6990710595411030465L;
    /**
     * The uri is not read. The constructor is private, so the controller's Uri constructor is the
     * way to build a model, and it starts in NORMAL status.
     */
    private AddNewAddressModel(Uri uri) {
        setStatus(ModelStatus.NORMAL);
    }

    public static class Address implements KeepAttr, Serializable {
        private static final long serialVersionUID = -8333178966913115739L;
        public String id;
        public String name;
        public String phone;
        public String address;
        public String provinceCityDistrict;
        public String area_id;
        public String uid;
        public String post_code;
        /**
         * is_default is kept as a String and is sent unchanged as the isDefault parameter.
         */
        public boolean isSelected;
        public String is_default;

    }

    /**
     * The int message code picks the event kind, and the superclass always gets 0L, 0 and "_ALL".
     * Only MSG_SAVE_EVENT is created in this file.
     */
    static class AddressEvent extends PageModel.ModelChangeEvent{
        public static final int MSG_EDIT_EVENT = 1000;
        public static final int MSG_ERROR_TIPS_EVENT = 1001;
        public static final int MSG_SAVE_EVENT = 1002;
        private static final long serialVersionUID = -9003853059463496952L;
        private int message = -1;

        public String id;
        /**
         * True only when the server answered with errno 0; a failed or rejected save leaves it
         * false.
         */
        public boolean isSaved = false;
        /**
         * Set only when the failure's error number is -1; other failures fill errorMsg instead.
         */
        public boolean isNetwordError = false;

        public String errorMsg;
        public Address address;

        protected AddressEvent(int message) {
            super(0L, 0, "_ALL");
            this.message = message;
        }

        public boolean isEditEvent(){
            return message == MSG_EDIT_EVENT;
        }

        public boolean isSaveEvent(){
            return message == MSG_SAVE_EVENT;
        }
    }

    static class AddressData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 7877951019112469751L;
        public Address[] addresslist;
    }

    static class AddAddressResult implements KeepAttr, Serializable {
        private static final long serialVersionUID = -919900209652759677L;
        public String id;
    }

    static class AddressBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 5477575560233925894L;
        public AddressData data;

        /**
         * Copies the array into a new list, so the result is never null. With data null,
         * addresslist null or length 0, it returns an empty list; with three entries, it returns
         * those three in the same order.
         */
        public List<Address> getAddressList() {
            List<Address> result = new ArrayList<Address>();
            if (data != null && data.addresslist != null && data.addresslist.length > 0) {
                for (Address address : data.addresslist) {
                    result.add(address);
                }
            }
            return result;
        }
    }

    static class AddAddresssBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -996644722929839879L;
        public AddAddressResult data;

        public String getAddressId() {
            // Returns "" rather than null when the response has no data or no id, so the id
            // written into mAddress is never null here.
            return data != null&&data.id!=null ? data.id : "";
        }
    }

    static class AddNewAddressController extends DefaultPageModelCtrl<AddNewAddressModel> {

        private MApiRequest addRequest;
        private MApiRequest modifyRequest;
        /**
         * One handler serves both requests. Responses are matched by reference against the current
         * addRequest and modifyRequest fields, so only the most recently issued request of each
         * kind is acted on.
         */
        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int current, int total) {
            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (mApiRequest == addRequest) {
                    // This cast relies on addAddress asking for AddAddresssBean as the result
                    // class.
                    AddAddresssBean addAddasList = (AddAddresssBean) mApiResponse.result();
                    AddressEvent event = new AddressEvent(AddressEvent.MSG_SAVE_EVENT);
                    // A nonzero errno still sends the event, with isSaved false and errorMsg left
                    // null.
                    if(addAddasList.errno == 0){
                        event.isSaved = true;
                        if(getModel().mAddress != null) {
                            getModel().mAddress.id = addAddasList.getAddressId();
                            event.address = getModel().mAddress;
                        }
                    }
                    getModel().notifyDataChanged(event);
                } else if (mApiRequest == modifyRequest) {
                    // The modify response is parsed as a plain BaseNetBean because only its errno
                    // is read.
                    BaseNetBean addAddasList = (BaseNetBean) mApiResponse.result();
                    AddressEvent event = new AddressEvent(AddressEvent.MSG_SAVE_EVENT);
                    if(addAddasList.errno == 0){
                        event.isSaved = true;
                    }
                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (mApiRequest == addRequest || mApiRequest == modifyRequest) {

                    // An error number of -1 is reported as a network error. Any other failure
                    // passes on the server's message, which can be null when the response has no
                    // message.
                    if (mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1) {
                        AddressEvent event = new AddressEvent(AddressEvent.MSG_SAVE_EVENT);
                        event.isNetwordError = true;
                        getModel().notifyDataChanged(event);
                    }else{
                        AddressEvent event = new AddressEvent(AddressEvent.MSG_SAVE_EVENT);
                        event.errorMsg = mApiResponse.message() != null ? mApiResponse.message().getErrorMsg() : null;
                        getModel().notifyDataChanged(event);
                    }
                }
            }
        };

        public AddNewAddressController(AddNewAddressModel pageModel) {
            super(pageModel);
        }

        public AddNewAddressController(Uri uri){
            this(new AddNewAddressModel(uri));
        }

        @Override
        public boolean needLoad() {
            // The page fetches nothing on open, so startLoad is empty; requests start only from
            // addAddress or modifyAddress.
            return false;
        }

        @Override
        public void startLoad() {
        }

        @Override
        public void cancelLoad() {
            // Aborts whichever save requests exist so that their results no longer reach the
            // handler.
            if (addRequest != null) {
                BNApplication.getInstance().mapiService().abort(addRequest, requestHandler, true);
            }
            if (modifyRequest != null) {
                BNApplication.getInstance().mapiService().abort(modifyRequest, requestHandler, true);
            }
        }

        /**
         * Returns null when there is no address. Name and address are URL-encoded as UTF-8, so "A
         * B" is sent as "A+B". The other fields go in raw and may be null. If encoding throws,
         * those two keys are simply missing.
         */
        private HashMap<String, String> getParams() {
            HashMap<String, String> param = null;
            if (getModel().mAddress == null) {
                param = null;
            } else {
                param = new HashMap<String, String>();
                param.put("deviceType", "NA");
                try {
                    param.put("name", URLEncoder.encode(getModel().mAddress.name, "UTF-8"));
                    param.put("address", URLEncoder.encode(getModel().mAddress.address, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    //ignore
                }
                param.put("id", getModel().mAddress.id);
                param.put("uid", getModel().mAddress.uid);
                param.put("phone", getModel().mAddress.phone);
                param.put("areaId", getModel().mAddress.area_id);
                param.put("postCode", getModel().mAddress.post_code);
                param.put("isDefault", getModel().mAddress.is_default);
            }
            return param;
        }

        public void addAddress() {
            // Aborting the earlier add first means a double tap leaves only the newest request to
            // report.
            if (addRequest != null) {
                BNApplication.getInstance().mapiService().abort(addRequest, requestHandler, true);
            }
            HashMap<String, String> params = getParams();
            // logpage is added only when parameters exist.
            if(params != null) params.put("logpage", "AddAddress");
            // Posts to the addressadd endpoint, and the response is parsed into AddAddresssBean so
            // that the new id can be read.
            addRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addressadd",
                    AddAddresssBean.class, params);
            BNApplication.getInstance().mapiService().exec(addRequest, requestHandler);
        }

        public void modifyAddress(){
            // Same abort-then-send pattern as addAddress, using the modifyRequest field.
            if (modifyRequest != null) {
                BNApplication.getInstance().mapiService().abort(modifyRequest, requestHandler, true);
            }
            HashMap<String, String> params = getParams();
            if(params != null) params.put("logpage", "AddAddress");
            // Posts to addressmod. The server knows which record to change from the id parameter
            // taken from mAddress.
            modifyRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addressmod",
                    BaseNetBean.class, params);
            BNApplication.getInstance().mapiService().exec(modifyRequest, requestHandler);
        }
    }

}
