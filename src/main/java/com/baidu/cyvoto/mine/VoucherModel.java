/*
 * Loads a voucher list and a voucher help page address, and asks the server whether a chosen
 * voucher may be shared. Each result reaches listeners as a VoucherEvent. ModelController sends
 * mapi GET requests that all report to one RequestHandler, which tells them apart by comparing
 * against the stored request fields, so each field must hold the latest request of its kind. Valid
 * vouchers feed the pull-to-refresh list through the AsyncPageCommand, while the counts and the
 * invalid vouchers travel in a data event. The help URL is kept on the model in mWapurl and is
 * fetched only while that field is empty.
 */
package com.baidu.cyvoto.mine;

import android.net.Uri;
import android.text.TextUtils;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds state shared between the controller and its listeners: mWapurl, the cached help address,
 * and voucherMerge, the voucher of the latest share request.
 */
public class VoucherModel extends PTRListPageModel {
    private static final long serialVersionUID = -6831169570646685461L;
    public String mWapurl;
    public VoucherMerge voucherMerge;

    /**
     * Starts in NORMAL status; being private, code outside this class gets instances through
     * ModelController(Uri).
     */
    private VoucherModel(Uri uri) {
        setStatus(ModelStatus.NORMAL);
    }

    /**
     * Copies a snake_case server Voucher into the camelCase VoucherMerge field by field;
     * expireTime, which starts at -1, goes to expireTimeUnix, and fields with no counterpart, such
     * as poiNum or tags, keep Java defaults.
     */
    public static VoucherMerge toVoucherMerge(Voucher voucher){
        VoucherMerge voucherMerge = new VoucherMerge();
        voucherMerge.couponId = voucher.coupon_id;
        voucherMerge.name = voucher.name;
        voucherMerge.status = voucher.status;
        voucherMerge.trackId = voucher.track_id;
        voucherMerge.money = voucher.money;
        voucherMerge.usedMoney = voucher.used_money;
        try{
        // create_time arrives as text: "1700000000" becomes 1700000000L, while null or non-numeric
        // text throws, the trace is printed and createTime stays 0.
        voucherMerge.createTime = Long.parseLong(voucher.create_time);}catch (Exception ex){ex.printStackTrace();}
        voucherMerge.startTime = voucher.start_time;
        voucherMerge.expireTime = voucher.expire_time;
        voucherMerge.expireTimeUnix= voucher.expireTime;
        voucherMerge.userId = voucher.user_id;
        voucherMerge.trackDescript = voucher.track_descript;
        voucherMerge.threshold = voucher.threshold;
        voucherMerge.trackCategoryIds = voucher.track_categoryIds;
        voucherMerge.trackChannel = voucher.track_channel;
        voucherMerge.schemaUrl = voucher.schema_url;
        voucherMerge.share = voucher.share;
        voucherMerge.shareUrl = voucher.shareUrl;
        return voucherMerge;
    }

    /**
     * Owns the list, help and share requests; all three report to the single requestHandler below.
     */
    static class ModelController extends PTRListPageModel.PTRListModelController<VoucherModel> {
        /**
         * Latest voucher list request; the handler matches list responses against it by identity.
         */
        private MApiRequest request;
        /**
         * Latest help URL request; null until the first loadWapurl that finds mWapurl empty.
         */
        private MApiRequest wapurlRequest;
        /**
         * Latest share check request, set by requestShare.
         */
        private MApiRequest shareRequest;

        public ModelController(VoucherModel voucherModel) {
            super(voucherModel);
        }

        public ModelController(Uri uri) {
            this(new VoucherModel(uri));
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
            if (wapurlRequest != null) {
                BNApplication.getInstance().mapiService().abort(wapurlRequest, requestHandler, true);
            }
            cancelShareRequest();
        }

        @Override
        public void startLoad(int start, int limit) {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, requestHandler, true);
            }
            HashMap param = new HashMap();
            param.put("logpage", "MyVoucher");
            request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/couponlist", CacheType.CRITICAL,
                    VoucherMergeBean.class, param);
            BNApplication.getInstance().mapiService().exec(request, requestHandler);

            loadWapurl();
        }

        /**
         * Returns at once once mWapurl holds a value, so each refresh retries the help request
         * only until one response supplies a non-empty URL.
         */
        private void loadWapurl(){
            if(!TextUtils.isEmpty(getModel().mWapurl))
                return;
            HashMap param = new HashMap();
            if(wapurlRequest != null){
                BNApplication.getInstance().mapiService().abort(wapurlRequest, requestHandler, true);
            }
            wapurlRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/voucherhelp", CacheType.CRITICAL,
                    WapurlBean.class, param);
            BNApplication.getInstance().mapiService().exec(wapurlRequest, requestHandler);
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
                if (mApiRequest == request) {
                    // The last argument to generateResult tells whether the page manager is at
                    // start index 0. Example: 3 valid and 2 invalid vouchers put 3 rows in the
                    // list, and the data event carries counts 3 and 2 plus the 2 invalid vouchers.
                    VoucherMergeBean bean = (VoucherMergeBean) mApiResponse.result();
                    AsyncPageCommand command = (AsyncPageCommand) getPTRCommand();
                    CommandResult result = command.generateResult(bean.getValidVouchers(), false, command.getPageManager().getStartIndex() == 0);
                    getPTRCommand().callback(result);

                    VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_VOUCHER_DATA_EVENT);
                    event.voucherValidCount = bean.getValidVouchers().size();
                    event.voucherInvalidCount = bean.getInvalidVouchers().size();
                    event.vouchers = bean.getInvalidVouchers();
                    getModel().notifyDataChanged(event);
                } else if(mApiRequest == wapurlRequest){
                    WapurlBean bean = (WapurlBean) mApiResponse.result();
                    // A response without data or with an empty URL leaves mWapurl empty, so the
                    // next startLoad asks again and no help event is raised.
                    if(bean.data == null || TextUtils.isEmpty(bean.data.wapurl))
                        return;
                    getModel().mWapurl = bean.data.wapurl;
                    VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_VOUCHER_HELP_EVENT);
                    getModel().notifyDataChanged(event);
                }else if(mApiRequest == shareRequest){
                    // isCanShare is true only when data.canShare is 1; the event carries the
                    // voucher that requestShare stored on the model, plus the server errmsg.
                    VoucherShareBean bean = (VoucherShareBean) mApiResponse.result();
                    VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_VOUCHER_CAN_SHARE_EVENT);
                    event.isCanShare = bean.isCanShare();
                    event.voucherMerge = getModel().voucherMerge;
                    event.errorMessage = bean.errmsg;
                    getModel().notifyDataChanged(event);
                }
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                if (mApiRequest == request) {
                    // An error number of -1 is handled as a network failure: the NET_ERROR tips
                    // view and an event with errorNumber -1. Any other failure shows the empty
                    // message and forwards the server message, or null when there is none.
                    if (mApiResponse.message() != null && mApiResponse.message().getErrorNo() == -1L) {
                        getPTRCommand().callback(new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR));
                        VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_ERROR_MESSAGE);
                        event.errorNumber = -1;
                        getModel().notifyDataChanged(event);
                    } else {
                        getPTRCommand().callbackEmptyMessage();
                        VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_ERROR_MESSAGE);
                        event.errorMessage = mApiResponse.message() != null ? mApiResponse.message().getErrorMsg() : null;
                        getModel().notifyDataChanged(event);
                    }
                }else if(mApiRequest == shareRequest){
                    // errno and errorMessage keep these defaults when the raw body is not JSON or
                    // lacks "errno". If "errno" parses but "msg" is missing, errno keeps the
                    // parsed value and the message stays the generic one.
                    long errno = -1;
                    String errorMessage ="服务异常，请稍后再试";
                    try {
                        JSONObject json = new JSONObject(new String(mApiResponse.rawData()));
                        errno = json.getLong("errno");
                        if(errno == -1){
                            errorMessage = "网络不给力哦\n　再试试吧";
                        }else{
                            errorMessage = json.getString("msg");
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    VoucherEvent event = new VoucherEvent(VoucherEvent.MSG_VOUCHER_CAN_SHARE_EVENT);
                    event.isCanShare = false;
                    // Only errno 96099 asks listeners not to refresh; any other value, the default
                    // -1 included, sets isNeedRefresh to true.
                    event.isNeedRefresh = !(96099 == errno);
                    event.errorMessage = errorMessage;
                    getModel().notifyDataChanged(event);
                }
            }
        };


        /**
         * One event class for every voucher notification, tagged by a message code that the
         * isXxxEvent predicates test. VoucherPickingModel raises it as well, and each sender fills
         * only the fields its message needs.
         */
        static class VoucherEvent extends PageModel.ModelChangeEvent {
            private static final long serialVersionUID = -2867284555026855892L;
            private int message;
            public Voucher voucher;
            public VoucherMerge voucherMerge;
            public List<VoucherMerge> vouchers;
            public boolean isAdded = false;
            public String errorMessage;
            public int errorNumber;
            public int voucherValidCount = 0;
            public int voucherInvalidCount = 0;
            public boolean isWapurlValid = false;
            public boolean hide = false;
            public boolean isCanShare = false;
            /**
             * Defaults to true, so only the share failure path can turn it off.
             */
            public boolean isNeedRefresh = true;
            /**
             * Protected, so only this package and subclasses can build events.
             */
            protected VoucherEvent(int msg) {
                super(0L, 0, "_ALL");
                message = msg;
            }

            /**
             * Message codes stored in `message`; each predicate below compares against exactly one
             * of them.
             */
            public static final int MSG_ADD_VOUCHER_EVENT = 1000;
            public static final int MSG_VOUCHER_HELP_EVENT = 1002;
            public static final int MSG_DONOT_USE_BUTTON = 1003;
            public static final int MSG_ERROR_MESSAGE = 1004;
            public static final int MSG_VOUCHER_CAN_SHARE_EVENT = 1005;
            public static final int MSG_VOUCHER_DATA_EVENT = 1006;

            public boolean isAddVoucherEvent(){
                return message == MSG_ADD_VOUCHER_EVENT;
            }

            public boolean isWapurlEvent(){
                return message == MSG_VOUCHER_HELP_EVENT;
            }
            public boolean isDonotUseButtonEvent(){
                return message == MSG_DONOT_USE_BUTTON;
            }
            public boolean isErrorMessageEvent(){
                return message == MSG_ERROR_MESSAGE;
            }

            public boolean isCanShareEvent(){
                return message == MSG_VOUCHER_CAN_SHARE_EVENT;
            }
            public boolean isVoucherDataEvent(){
                return message == MSG_VOUCHER_DATA_EVENT;
            }
        }

        /**
         * Stores the voucher on the model before sending so the success event can hand it back.
         * Cancelling any earlier share check leaves only this request able to match shareRequest.
         * Both ids go out as decimal strings, e.g. couponId 42 becomes "42".
         */
        public void requestShare(VoucherMerge voucherMerge){
            getModel().voucherMerge = voucherMerge;
            cancelShareRequest();
            HashMap param = new HashMap();
            param.put("couponId", "" + voucherMerge.couponId);
            param.put("trackId", "" + voucherMerge.trackId);
            shareRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/vouchershare", CacheType.DISABLED,
                    VoucherShareBean.class, param);
            BNApplication.getInstance().mapiService().exec(shareRequest, requestHandler);
        }

        /**
         * The field is left set after abort; a later requestShare replaces it.
         */
        public void cancelShareRequest(){
            if (shareRequest != null) {
                BNApplication.getInstance().mapiService().abort(shareRequest, requestHandler, true);
            }
        }
    }

    /**
     * The handler reads the package-private wapurl field directly.
     */
    static class WapurlData implements KeepAttr,Serializable{
        private static final long serialVersionUID = 7681787087145511215L;
        String wapurl;
    }

    static class WapurlBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = -8819448344669967853L;
        public WapurlData data;
    }
    public static class AddVoucherBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = -6127773055757617746L;
        public Voucher data;
    }

    /**
     * Raw voucher as the server sends it, with snake_case names; toVoucherMerge converts it.
     * isSelected and isFirstInvalid are set on the client by VoucherPickingModel.
     */
    public static class Voucher implements KeepAttr, Serializable {
        private static final long serialVersionUID = 2007485914744234518L;
        public long coupon_id;
        public String name;
        public int status;
        public String track_name;
        public int voucher_type;
        public int money;
        public String create_time;
        public String start_time;
        public String expire_time;
        public long expireTime = -1;
        public long user_id;
        public int threshold;
        public String share;
        public String shareUrl;
        public int track_id;
        public String track_descript;
        public Integer[] track_categoryIds;
        public int track_channel;
        public String schema_url;
        public String track_expire_time;
        public int used_money;

        //临时字段，用于逻辑处理
        boolean isSelected;
        boolean isFirstInvalid;
    }

    /**
     * Response body of the list request; the event counts come from the array lengths, not from
     * validNum or invalidNum.
     */
    public static class MergeData implements KeepAttr, Serializable {
        public VoucherMerge[] valid;
        public VoucherMerge[] invalid;
        public int validNum;
        public int invalidNum;
    }
    /**
     * Merged voucher form used by the list; toVoucherMerge fills only part of these fields.
     */
    public static class VoucherMerge implements KeepAttr, Serializable {
        public long couponId;
        public String name;
        public int status;
        public long userId;
        public int trackId;
        public String trackDescript;
        public String trackCatgrule;
        public int trackChannel;
        public int money;
        public long createTime;
        public String startTime;
        public String expireTime;
        public long expireTimeUnix;
        public int threshold;
        public Integer[] trackCategoryIds;
        public String[] trackDealIds;
        public String schemaUrl;
        public String share;
        public String shareUrl;
        public int usedMoney;
        public int poiNum;
        public String poiName;
        public int promotionType;
        public int couponType;
        public int limitUseTime;
        public String tags;
    }

    static class Data implements KeepAttr, Serializable {
        private static final long serialVersionUID = 7507973125040247788L;
        public int has_more;
        public Voucher[] list;
    }

    static class VoucherMergeBean extends BaseNetBean implements Serializable {

        public MergeData data;

        /**
         * Builds a new list on every call, empty when data or the valid array is null or empty, so
         * callers never receive null.
         */
        public List<VoucherMerge> getValidVouchers(){
            List<VoucherMerge> list = new ArrayList<VoucherMerge>();
            if(data != null && data.valid != null && data.valid.length > 0) {
                for (VoucherMerge voucher : data.valid) {
                    list.add(voucher);
                }
            }
            return list;
        }

        /**
         * Same as getValidVouchers but over data.invalid; each call returns a fresh copy.
         */
        public List<VoucherMerge> getInvalidVouchers(){
            List<VoucherMerge> list = new ArrayList<VoucherMerge>();
            if(data != null && data.invalid != null && data.invalid.length > 0) {
                for (VoucherMerge voucher : data.invalid) {
                    list.add(voucher);
                }
            }
            return list;
        }
    }
    static class VoucherBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = 4508671907575364074L;
        public Data data;
    }

    static class VoucherShareData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 3221149338485369754L;
        public int canShare;
        public int userId;
        public int trackId;
    }


    static class VoucherShareBean extends BaseNetBean {
        private static final long serialVersionUID = 8333183385563039376L;
        public VoucherShareData data;
        /**
         * Null data counts as not shareable; only canShare 1 is true, so 0 or 2 give false.
         */
        public boolean isCanShare(){
            return null != data ? (1 == data.canShare) : false;
        }
    }
}
