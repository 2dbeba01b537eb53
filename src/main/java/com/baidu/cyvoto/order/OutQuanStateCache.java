/*
 * Stores a state for each coupon code in preferences as JSON under the key dealId_code. It
 * verifies codes with the server and reports an aggregate state to a single listener.
 * verifyInBatches posts the codes whose state is 1 in comma-separated batches. CouponVerifyHandler
 * copies each status-2 result into existing cache entries and then calls dispatchState.
 * dispatchState and computeState derive NORMAL, ALL_UPLOAD or HASUN_UPLOAD from the cached states.
 * refreshStates copies cached states back onto caller beans. The listener must be set before
 * verification, or results are computed but not reported.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.view.ptr.util.SimpleRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OutQuanStateCache {
    /**
     * from is the value passed into the verify call, handed back unchanged.
     */
    public static interface StateListener {
        public void onStateChanged(QuanState state, int type);
    }

    /**
     * A new handler is made for each request and carries the whole bean array. Each batch response
     * therefore re-dispatches the state of every bean, so a multi-batch verify can notify the
     * listener once per batch.
     */
    class CouponVerifyHandler extends SimpleRequestHandler {
        public String dealId;
        public QuanBean[] beans;
        public int from;

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response,
                Object object) {
            handleVerifyResponse(request, response, (QuanCacheBaseBean) object);
        }
        public void handleVerifyResponse(MApiRequest request,
                MApiResponse response, QuanCacheBaseBean quanCacheBean) {
            // A response without a data list dispatches nothing, so the listener gets no call for
            // that batch.
            if (quanCacheBean != null && quanCacheBean.data != null && quanCacheBean.data.list != null) {
                QuanCacheBaseBean.QuanCacheItemBean[] quanItems = quanCacheBean.data.list;
                int length = quanItems.length;
                ArrayList<QuanBean> userBeans = new ArrayList<QuanBean>();
                for (int i = 0; i < length; i++) {
                    QuanCacheBaseBean.QuanCacheItemBean bean = quanItems[i];
                    if (bean.status == 2) {
                        // The int couponId becomes the code string, and the handler's dealId is
                        // used, so the cache key matches how the bean was stored.
                        userBeans.add(new QuanBean(2, "" + bean.couponId, null, dealId));
                    }
                }
                // The cache is written before dispatching because dispatchState reads states only
                // from the cache.
                applyUploadedStates(userBeans);
                // 请求成功
                dispatchState(beans, from);
            }
        }

        @Override
        public void onFail(MApiRequest request, MApiResponse response,
                String errorMsg) {
            super.onFail(request, response, errorMsg);
            // On failure the listener still gets a state, computed from whatever the cache holds.
            dispatchState(beans, from);
        }
    }

    /**
     * Equality and hash depend only on code. A bean with a null code is equal to no bean, itself
     * included.
     */
    public static class QuanBean implements KeepAttr,Serializable {
        public QuanBean(int state, String code, String orderId, String dealId) {
            super();
            this.state = state;
            this.orderId = orderId;
            this.code = code;
            this.dealId = dealId;
        }

        public QuanBean() {
        }

        private static final long serialVersionUID = 1L;
        public int state;// 券码状态
        public String orderId;// 订单id
        public String dealId;// 团购id
        public String code;// 券码

        @Override
        public int hashCode() {
            return code == null ? 42 : code.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            if (object != null && object instanceof QuanBean) {
                QuanBean quanBean = (QuanBean) object;
                if (quanBean.code != null && code != null && quanBean.code.equals(code)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static enum QuanState {
        NORMAL, HASUN_UPLOAD, ALL_UPLOAD
    }

    private BNPreference preference;
    private StateListener stateListener;

    public OutQuanStateCache(Activity cont) {
        preference = new BNPreference(cont);
    }

    /**
     * True only when both keys are non-null and a stored entry parses.
     */
    public boolean hasCache(String dealId, String code) {
        return (dealId != null && code != null && getCache(dealId, code) != null);
    }

    /**
     * 应用上传状态
     */
    private void applyUploadedStates(ArrayList<QuanBean> quanList) {
        // Only beans that already have a cache entry are updated, so server results never create
        // new entries; the stored orderId is kept.
        for (QuanBean bean : quanList) {
            if (bean.state == 2) {
                QuanBean localBean = getCache(bean.dealId, bean.code);
                if (localBean != null) {
                    localBean.state = bean.state;
                    saveCache(localBean);
                }
            }
        }
    }

    /**
     * 刷新缓存状态
     */
    public ArrayList<QuanBean> refreshStates(ArrayList<QuanBean> quanlist) {
        // Overwrites state on the caller's beans in place and returns the same list; beans with no
        // cache entry keep their own state.
        if (quanlist == null) {
            return null;
        }
        for (QuanBean quan : quanlist) {
            QuanBean q = getCache(quan.dealId, quan.code);
            if (q != null)
                quan.state = q.state;
        }
        return quanlist;
    }

    public void removeCache(String dealId, String code) {
        // An empty dealId removes nothing.
        if (!TextUtils.isEmpty(dealId)) {
            preference.removeStringCache(buildCacheKey(dealId, code));
        }
    }

    public QuanBean getCache(String dealId, String code) {
        if (!TextUtils.isEmpty(dealId)) {
            // The key joins dealId and code with an underscore, for example dealId 7 and code X
            // give 7_X.
            String data = preference.getStringCache(buildCacheKey(dealId, code));
            // Only text containing a brace is parsed; a parse failure is logged and null is
            // returned.
            if (data != null && data.contains("{")) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    QuanBean quan = new QuanBean();
                    // Missing fields fall back to the opt defaults rather than failing, so state
                    // becomes 0.
                    quan.state = jsonObj.optInt("state");
                    quan.code = jsonObj.optString("code");
                    quan.orderId = jsonObj.optString("orderId");
                    quan.dealId = jsonObj.optString("dealId");
                    return quan;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void saveCache(QuanBean quanBean) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("state", quanBean.state);
            obj.put("orderId", quanBean.orderId);
            obj.put("dealId", quanBean.dealId);
            obj.put("code", quanBean.code);

            // Overwrites any earlier entry for the same dealId and code.
            preference
                    .setStringCache(buildCacheKey(quanBean.dealId, quanBean.code), obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildCacheKey(String dealId, String code) {
        // Plain concatenation, so a null part becomes the text null inside the key.
        return dealId + "_" + code;
    }

    /**
     * Only beans in state 1 are sent, but the flush is triggered by array index, not by how many
     * codes were collected. With 20 beans all in state 1, indices 0 to 9 flush 10 codes, indices
     * 10 to 18 flush 9, and the last code goes out after the loop.
     */
    public void verifyInBatches(String dealId, QuanBean[] beans, int from) {
        String couponIds = null;
        int batchSize = 9;
        for (int i = 0; i < beans.length; i++) {
            QuanBean quan = beans[i];
            if (quan.state == 1) {
                if (couponIds == null) {
                    couponIds = quan.code + "";
                } else {
                    couponIds+=( "," + quan.code);
                }
            }
            // The flush check also runs on indices whose bean was not added, as long as some code
            // is pending.
            if (i > 0 && i % batchSize == 0 && couponIds != null) {
                // 满足batchSize个即请求一次
                requestVerify(dealId, couponIds, beans, from);
                couponIds = null;
            }
        }
        // 剩余的一次性补发，并判断是否在batch期间一直无券
        if (couponIds == null) {// 退出提交任务
            dispatchState(beans, from);
        } else {
            requestVerify(dealId, couponIds, beans, from);
        }
    }

    public void verifyCoupons(String dealId, QuanBean[] beans) {
        // Uses 0 for from.
        verifyInBatches(dealId, beans, 0);
    }

    public void verifyCouponList(String dealId, ArrayList<QuanBean> beans) {
        filterAndVerify(dealId, beans, 0);
    }

    /**
     * The filter uses the cached state looked up with the passed dealId, but verifyInBatches then
     * checks each bean's own state. A bean cached as 1 whose own state differs is dropped there.
     */
    public void filterAndVerify(String dealId, ArrayList<QuanBean> beans, int from) {
        ArrayList<QuanBean> normalBeans = new ArrayList<OutQuanStateCache.QuanBean>();
        for (int i = 0; i < beans.size(); i++) {
            QuanBean quan = beans.get(i);
            if (quan != null) {
                QuanBean cache = getCache(dealId, quan.code);
                if (cache != null && cache.state == 1) {
                    normalBeans.add(quan);
                }
            }

        }
        verifyInBatches(dealId, normalBeans.toArray(new QuanBean[normalBeans.size()]), from);
    }

    private void requestVerify(String dealId, String couponIds, QuanBean[] beans, int from) {
        CouponVerifyHandler handler = new CouponVerifyHandler();
        handler.dealId = dealId;
        handler.beans = beans;
        handler.from = from;

        // The response is parsed as QuanCacheBaseBean and delivered to the handler asynchronously;
        // logpage is fixed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("dealId", dealId);
        params.put("couponIds", couponIds);
        params.put("logpage", "MyCoupon");
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/abcouponsverify";
        MApiRequest request = BasicMApiRequest.mapiPost(url,
                QuanCacheBaseBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, handler);
    }

    public void dispatchState(QuanBean[] beans, int from) {
        // With no beans the listener gets NORMAL; without a listener nothing happens.
        if (beans == null || beans.length == 0) {// 无券码，退出
            if (stateListener != null) {
                stateListener.onStateChanged(QuanState.NORMAL, from);
                return;
            }
        }
        if (stateListener != null) {// 支部分上传
            boolean allUpload = true;
            // Beans with no cache entry do not affect the result. For example, cached states 2 and
            // none give ALL_UPLOAD, 2 and 1 give HASUN_UPLOAD, and no cached entries at all give
            // ALL_UPLOAD.
            for (int i = 0; i < beans.length; i++) {
                QuanBean q = getCache(beans[i].dealId, beans[i].code);
                if (q != null) {
                    allUpload &= q.state == 2 ? true : false;
                }
            }
            if (allUpload) {
                stateListener.onStateChanged(QuanState.ALL_UPLOAD, from);
            } else {
                stateListener.onStateChanged(QuanState.HASUN_UPLOAD, from);
            }
        }
    }

    /**
     * Applies the same rule as dispatchState and returns the result instead of notifying the
     * listener.
     */
    public QuanState computeState(QuanBean[] beans) {
        if (beans == null || beans.length == 0) {// 无券码，退出
            return QuanState.NORMAL;
        }
        boolean allUpload = true;
        for (int i = 0; i < beans.length; i++) {
            QuanBean q = getCache(beans[i].dealId, beans[i].code);
            if (q != null) {
                allUpload &= q.state == 2 ? true : false;
            }
        }
        if (allUpload)
            return QuanState.ALL_UPLOAD;
        return QuanState.HASUN_UPLOAD;
    }

    public void dispatchStateList(ArrayList<QuanBean> beans) {
        // Converts the list to an array and uses 0 for from.
        dispatchState(beans.toArray(new QuanBean[beans.size()]), 0);
    }

    public QuanState computeStateList(ArrayList<QuanBean> beans) {
        return computeState(beans.toArray(new QuanBean[beans.size()]));
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
