/*
 * Runs the page for recharging a balance to oneself: it creates the recharge model controller from
 * either a URI or an existing RemainMoneyAddValueChargeModel, starts loading once the view exists
 * and cancels loading when the page stops. A tap on the tip view reloads the data. A failed
 * user-info load shows a network-error toast. openOrder then launches order creation through one
 * of two URI schemes, chosen by PayConfigUtils.
 */
package com.baidu.cyvoto.mine.remain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.pay.PayConfigUtils;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class RemainMoneyAddValueChargeCtrl extends DefaultPageCtrl {
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The model must be a RemainMoneyAddValueChargeModel, or the cast throws
        // ClassCastException.
        return createChargeModelCtrl((RemainMoneyAddValueChargeModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createChargeView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_remain_money_add_value_to_myself);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, so the data that arrives has a view to
        // update.
        getModelCtrl().startLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any load still in flight is cancelled when the page stops. Nothing here restarts it on
        // onStart; only view creation or a tip-view tap calls startLoad again.
        getModelCtrl().cancelLoad();
    }

    protected RemainMoneyAddValueChargeView createChargeView() {
        return new RemainMoneyAddValueChargeView(this);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        // The tip view is what the user taps after an error or empty state, so any tip event
        // triggers a full reload.
        getModelCtrl().startLoad();
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);
        // Only user-info RechargeEvents with networkError set raise a toast here; every other
        // event is left to the superclass.
        if (event instanceof RemainMoneyAddValueChargeModel.RechargeEvent) {
            RemainMoneyAddValueChargeModel.RechargeEvent rechargeEvent = (RemainMoneyAddValueChargeModel.RechargeEvent) event;
            if (rechargeEvent.isUserInfoEvent()) {
                if (rechargeEvent.networkError) {
                    Toast.makeText(BNApplication.getInstance(), "网络不给力哦，请稍后再试～", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Both branches build a view Intent, but their query keys differ in case ("dealid" against
     * "dealId"). The component branch adds compid, comppage and fromtype "1". The ordersubmit
     * branch adds logpage and passes the URI through SubmitModel.attachDataSourceKey. In both,
     * userInfo is left out when it is null or empty.
     */
    public void openOrder(String dealId, String shopId, String benefitUserId, String payType, String userInfo) {
        boolean useTradeComp = PayConfigUtils.isTradeComponentEnabled();
        if (useTradeComp) {
            Map arguments = new HashMap();
            arguments.put("compid", "trade_order");
            arguments.put("comppage", "order_create");
            arguments.put("dealid", dealId);
            arguments.put("benefituserid", benefitUserId);
            arguments.put("paytype", payType);
            if (!TextUtils.isEmpty(userInfo)) {
                arguments.put("userinfo", userInfo);
            }
            arguments.put("fromtype", "1");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("component", arguments)));
            startActivity(intent);
        } else {
            Map arguments = new HashMap();
            arguments.put("dealId", dealId);
            arguments.put("benefitUserId", benefitUserId);
            arguments.put("payType", payType);
            arguments.put("logpage", "RemainRecharge");
            if (!TextUtils.isEmpty(userInfo)) {
                arguments.put("userInfo", userInfo);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, SubmitModel.attachDataSourceKey(Uri.parse(ValueUtil.createUri("ordersubmit", arguments))));
            startActivity(intent);
        }
    }

    public String getPassUid() {
        String uid = "";
        try {
            // Any exception from the account lookup is swallowed, so callers receive "" instead of
            // null or a crash when no uid is available.
            uid = accountService().account().getUid();
        } catch (Exception e) {

        }
        return uid;
    }

    @Override
    protected DefaultPageModelCtrl<RemainMoneyAddValueChargeModel> createModelCtrl(Uri uri) {
        // Entry point used when the page is opened from a URI; createChargeModelCtrl below covers
        // the case where a model already exists.
        return new RemainMoneyAddValueChargeModel.RechargeDealController(uri);
    }

    protected DefaultPageModelCtrl<RemainMoneyAddValueChargeModel> createChargeModelCtrl(RemainMoneyAddValueChargeModel model) {
        return new RemainMoneyAddValueChargeModel.RechargeDealController(model);
    }
}
