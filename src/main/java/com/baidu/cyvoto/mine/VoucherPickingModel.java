/*
 * Loads the vouchers the user can pick for a deal and lets the user add a voucher by code,
 * reporting results with VoucherModel's VoucherEvent. The controller sends the model's deal id and
 * threshold; when the list arrives it raises a MSG_DONOT_USE_BUTTON event, then marks the
 * preselected voucher and the first unusable one, then hands the list to the pull-to-refresh
 * command. Adding a code raises a MSG_ADD_VOUCHER_EVENT carrying the new voucher or an error
 * message. Both requests share one handler that matches responses by request identity.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.mine.VoucherModel.Voucher;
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

public class VoucherPickingModel extends PTRListPageModel {

    /**
     * Holds the list request and the add request; requestHandler compares each response against
     * these fields.
     */
    static class VoucherPickingController extends PTRListPageModel.PTRListModelController<VoucherPickingModel> {
        private MApiRequest request;
        private MApiRequest addVoucherRequest;

        public VoucherPickingController(VoucherPickingModel voucherPickingModel) {
            super(voucherPickingModel);
        }

        public VoucherPickingController(Uri uri) {
            this(new VoucherPickingModel(uri));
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
        public void startLoad(int start, int limit) {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            HashMap param = new HashMap();
            param.put("deal_id", getModel().dealId);
            param.put("threshold", getModel().threshold);
            param.put("logpage", "VoucherPick");
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/voucherselect", CacheType.DISABLED,
                    VoucherPickingBean.class, param);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);
        }

        // voucher_type 1: usable, 3: unusable
        private void selectDefaultVoucher(List<Voucher> data) {
            // With no voucherId, the first voucher with voucher_type 1 is selected and remembered
            // as mDefaultVoucher. Otherwise voucherId is compared case-insensitively with each
            // coupon_id; a match that is not type 3 is selected, and failing that the first type 1
            // voucher is selected, without setting mDefaultVoucher. Example: voucherId "42" with
            // [id 7 type 1, id 42 type 3] selects 7. With no type 1 voucher, nothing is selected.
            if (TextUtils.isEmpty(getModel().voucherId)) {
                for (Voucher data1 : data) {
                    if (data1.voucher_type == 1) {
                        data1.isSelected = true;
                        getModel().mDefaultVoucher = data1;
                        break;
                    }
                }
            } else {
                boolean existOnValid = false;
                for (Voucher data1 : data) {
                    if (getModel().voucherId.equalsIgnoreCase(String.valueOf(data1.coupon_id))) {
                        if (data1.voucher_type != 3) {
                            data1.isSelected = true;
                            existOnValid = true;
                            break;
                        }
                    }
                }
                if (!existOnValid) {
                    for (Voucher data1 : data) {
                        if (data1.voucher_type == 1) {
                            data1.isSelected = true;
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Flags only the first voucher with voucher_type 3; later unusable ones keep false.
         */
        private void markFirstInvalid(List<Voucher> data){
            for(Voucher item : data){
                if(item.voucher_type == 3){
                    item.isFirstInvalid = true;
                    break;
                }
            }
        }

        /**
         * Aborts any earlier add so only the latest code's response matches addVoucherRequest; the
         * code is sent as given.
         */
        public void addVoucher(String code) {
            if (addVoucherRequest != null) {
                BNApplication.getInstance().mapiService().abort(addVoucherRequest, requestHandler, true);
            }
            HashMap param = new HashMap();
            param.put("code", code);
            param.put("logpage", "VoucherPick");
            addVoucherRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/addvoucher", CacheType.DISABLED,
                    AddVoucherPickingBean.class, param);
            BNApplication.getInstance().mapiService().exec(addVoucherRequest, requestHandler);
        }
        /*--------------    网络接口    ---------------*/
        private RequestHandler<MApiRequest, MApiResponse> requestHandler = new RequestHandler<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {
            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if(mApiRequest == request) {
                    VoucherPickingBean bean = (VoucherPickingBean) mApiResponse.result();
                    VoucherModel.ModelController.VoucherEvent event = new VoucherModel.ModelController.VoucherEvent(VoucherModel.ModelController.VoucherEvent.MSG_DONOT_USE_BUTTON);
                    if(bean.getVouchers().size() > 0)
                        event.hide = false;
                    else
                        event.hide = true;
                    getModel().notifyDataChanged(event);
                    selectDefaultVoucher(bean.getVouchers());
                    markFirstInvalid(bean.getVouchers());
                    AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                    CommandResult result = command.generateResult(bean.getVouchers(), false, command.getPageManager().getStartIndex() == 0);
                    getPTRCommand().callback(result);
                }else if(mApiRequest == addVoucherRequest) {
                    VoucherModel.ModelController.VoucherEvent event = new VoucherModel.ModelController.VoucherEvent(VoucherModel.ModelController.VoucherEvent.MSG_ADD_VOUCHER_EVENT);
                    AddVoucherPickingBean bean = (AddVoucherPickingBean) mApiResponse.result();
                    // errno 0 means the code was added and data carries the new voucher; any other
                    // value passes the server errmsg instead.
                    if (bean.errno == 0) {
                        event.isAdded = true;
                        event.voucher = bean.data;
                    } else {
                        event.isAdded = false;
                        event.errorMessage = bean.errmsg;
                    }
                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if(mApiRequest == request) {
                    // An error number of -1 shows only the NET_ERROR tips view and raises no
                    // event. Other failures show the empty message and forward the server message,
                    // or null.
                    if (mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1L) {
                        getPTRCommand().callback(new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR));
                    } else {
                        getPTRCommand().callbackEmptyMessage();
                        VoucherModel.ModelController.VoucherEvent event = new VoucherModel.ModelController.VoucherEvent(VoucherModel.ModelController.VoucherEvent.MSG_ERROR_MESSAGE);
                        event.errorMessage = mApiResponse.message() != null ? mApiResponse.message().getErrorMsg() : null;
                        getModel().notifyDataChanged(event);
                    }
                }else if(mApiRequest == addVoucherRequest) {
                    // A failed add reports isAdded false with the response message, or null when
                    // there is none.
                    VoucherModel.ModelController.VoucherEvent event = new VoucherModel.ModelController.VoucherEvent(VoucherModel.ModelController.VoucherEvent.MSG_ADD_VOUCHER_EVENT);
                    event.isAdded = false;
                    event.errorMessage = mApiResponse.message() != null ? mApiResponse.message().getErrorMsg() : null;
                    getModel().notifyDataChanged(event);
                }
            }
        };
    }


    public static class AddVoucherPickingBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = -6127773055757617746L;
        public Voucher data;
    }
    static class VoucherPickingData implements KeepAttr, Serializable{

        private static final long serialVersionUID = -4591563868992799935L;
        public Voucher[] list;
    }
    static class VoucherPickingBean extends BaseNetBean implements Serializable {

        private static final long serialVersionUID = 5752594125527496513L;
        public VoucherPickingData data;

        /**
         * Cache filled by the first getVouchers call from data.list and returned unchanged
         * afterwards.
         */
        private List<Voucher> list;
        public List<Voucher> getVouchers(){
            if(list == null) {
                list = new ArrayList<Voucher>();
                if(data != null && data.list != null && data.list.length > 0) {
                    for (Voucher voucher : data.list) {
                        list.add(voucher);
                    }
                }
            }
            return list;
        }
    }

    private static final long serialVersionUID = 2246972107269954774L;

    public String dealId;      // 团购id
    /**
     * Sent unchanged as the "threshold" request parameter.
     */
    public String threshold;
    public String voucherId;   // 代金券id
    /**
     * Set only when no voucherId was given and a type 1 voucher exists.
     */
    public Voucher mDefaultVoucher;

    /**
     * Starts in NORMAL status; being private, code outside this class gets instances through
     * VoucherPickingController(Uri).
     */
    private VoucherPickingModel(Uri uri) {
        setStatus(ModelStatus.NORMAL);
    }
}
