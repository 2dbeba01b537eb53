package com.baidu.cyvoto.quan;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;

import java.util.HashMap;

/**
 * Model of the quick coupon verification page: the deal and coupons handed over by the coupon
 * list's link (tuanid, quanIds, title, expireTime, count, imageUrl, warningTip, maxAmount), the
 * shops where the coupons are taken, and the verification of the chosen number of coupons there.
 */
public class QuickVerifyModel extends DefaultPageModel {

    private static final long serialVersionUID = 1L;

    public String tuanId;
    public String quanIds;
    public String title;
    public long expireTime;
    public String count;
    public String url;
    public String warningTip;
    public String maxAmount;
    /** The chosen shop of the shop list, -1 while none is chosen. */
    public int selectShopIndex = -1;
    public PayAtShopPoiListBean shopList;

    public QuickVerifyModel(Uri uri) {
        if (uri != null) {
            tuanId = uri.getQueryParameter("tuanid");
            quanIds = uri.getQueryParameter("quanIds");
            title = uri.getQueryParameter("title");
            expireTime = ValueUtil.string2Long(uri.getQueryParameter("expireTime"), 0);
            count = uri.getQueryParameter("count");
            url = uri.getQueryParameter("imageUrl");
            warningTip = uri.getQueryParameter("warningTip");
            maxAmount = uri.getQueryParameter("maxAmount");
        }
        setStatus(ModelStatus.NEED_LOAD);
    }

    /** The answer of a verification: the codes of the coupons that were verified. */
    public static class VerifyBean extends BaseNetBean {
        private static final long serialVersionUID = 1L;
        public Data data;

        public static class Data implements java.io.Serializable {
            private static final long serialVersionUID = 1L;
            public String[] codes;
        }
    }

    public static class QuanVerifyChangeEvent extends PageModel.ModelChangeEvent {
        private static final long serialVersionUID = 1L;
        static final int SHOP_LIST_SUCCESS = 1;
        static final int SHOP_LIST_FAILED = 2;
        static final int VERIFY_SUCCESS = 3;
        static final int VERIFY_FAILED = 4;

        private final int type;
        public PayAtShopPoiListBean payAtShopPoiListBean;
        public String requestMsg;
        public String[] quickVerifyResult;

        QuanVerifyChangeEvent(int type) {
            super(System.currentTimeMillis(), SOURCE_UNKNOWN, ATTRIBUTE_ALL);
            this.type = type;
        }

        public boolean isShopListSuccess() {
            return type == SHOP_LIST_SUCCESS;
        }

        public boolean isShopListFailed() {
            return type == SHOP_LIST_FAILED;
        }

        public boolean isVerifySuccess() {
            return type == VERIFY_SUCCESS;
        }

        public boolean isVerifyFailed() {
            return type == VERIFY_FAILED;
        }
    }

    public static class ModelCtrl extends DefaultPageModelCtrl<QuickVerifyModel> {

        private MApiRequest shopRequest;
        private MApiRequest verifyRequest;

        public ModelCtrl(Uri uri) {
            super(new QuickVerifyModel(uri));
        }

        public ModelCtrl(QuickVerifyModel model) {
            super(model);
        }

        @Override
        public boolean needLoad() {
            return getModel().getStatus() == ModelStatus.NEED_LOAD;
        }

        /** Loads the shops where the deal's coupons are taken. */
        @Override
        public void startLoad() {
            cancelLoad();
            if (needLoad()) {
                getModel().setStatus(ModelStatus.LOADING);
                getModel().notifyStatusChanged(ModelStatus.NEED_LOAD, ModelStatus.LOADING);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("dealId", getModel().tuanId);
            map.put("onlyAvailableTime", "1");
            map.put("logpage", "QuanQuickVerify");
            shopRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/search/dealtopoi", CacheType.DISABLED, PayAtShopPoiListBean.class, map);
            BNApplication.getInstance().mapiService().exec(shopRequest, handler);
        }

        public void reload() {
            startLoad();
        }

        /** Verifies the first {@code amount} coupons of the link at the chosen shop. */
        public void selectQuan(int amount) {
            QuickVerifyModel model = getModel();
            String[] ids = ValueUtil.isEmpty(model.quanIds) ? new String[0] : model.quanIds.split(",");
            StringBuilder chosen = new StringBuilder();
            for (int i = 0; i < Math.min(amount, ids.length); i++) {
                chosen.append(i == 0 ? "" : ",").append(ids[i]);
            }
            PayAtShopPoiListBean.Seller shop = model.shopList == null ? null : model.shopList.getSeller(model.selectShopIndex);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("dealId", model.tuanId);
            map.put("couponIds", chosen.toString());
            map.put("poiId", shop == null ? "" : String.valueOf(shop.getId()));
            map.put("logpage", "QuanQuickVerify");
            if (verifyRequest != null) {
                BNApplication.getInstance().mapiService().abort(verifyRequest, handler, true);
            }
            verifyRequest = BasicMApiRequest.mapiPost(BNEnvConfig.getInstance().getBaseUrl()
                    + "/naserver/user/couponquickverify", VerifyBean.class, map);
            BNApplication.getInstance().mapiService().exec(verifyRequest, handler);
        }

        @Override
        public void cancelLoad() {
            if (shopRequest != null) {
                BNApplication.getInstance().mapiService().abort(shopRequest, handler, true);
                shopRequest = null;
            }
        }

        private void post(QuanVerifyChangeEvent event) {
            getModel().setStatus(ModelStatus.NORMAL);
            getModel().notifyDataChanged(event);
        }

        private final SimpleRequestHandler<Object> handler = new SimpleRequestHandler<Object>() {
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response, Object data) {
                if (request == shopRequest) {
                    PayAtShopPoiListBean bean = (PayAtShopPoiListBean) data;
                    if (bean.errno != 0 || bean.data == null || bean.data.poi_list == null) {
                        onFail(request, response, bean.msg);
                        return;
                    }
                    getModel().shopList = bean;
                    QuanVerifyChangeEvent event = new QuanVerifyChangeEvent(QuanVerifyChangeEvent.SHOP_LIST_SUCCESS);
                    event.payAtShopPoiListBean = bean;
                    post(event);
                } else if (request == verifyRequest) {
                    VerifyBean bean = (VerifyBean) data;
                    QuanVerifyChangeEvent event = new QuanVerifyChangeEvent(QuanVerifyChangeEvent.VERIFY_SUCCESS);
                    event.quickVerifyResult = bean.data == null ? null : bean.data.codes;
                    post(event);
                }
            }

            @Override
            public void onFail(MApiRequest request, MApiResponse response, String message) {
                QuanVerifyChangeEvent event = new QuanVerifyChangeEvent(request == verifyRequest
                        ? QuanVerifyChangeEvent.VERIFY_FAILED : QuanVerifyChangeEvent.SHOP_LIST_FAILED);
                event.requestMsg = message;
                post(event);
            }
        };
    }
}
