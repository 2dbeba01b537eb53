/*
 * Runs the page for buying a recharge card for someone else. It starts the model load once the
 * view exists and cancels it on stop. The model load is started again whenever a tip view is
 * tapped. A menu item opens the user's recharge card page. The view calls submitOrder, which opens
 * the order submission page for a result and closes this page when that result is RESULT_OK.
 */
package com.baidu.cyvoto.mine.remain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardBuyModel.CardBuyModelCtrl;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardBuyModel.RechargeEvent;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class RemainMoneyBuyPageCtrl extends DefaultPageCtrl<RemainMoneyAddValueCardBuyModel, RemainMoneyBuyPageView> {

    @Override
    protected DefaultPageModelCtrl<RemainMoneyAddValueCardBuyModel> createModelCtrl(Uri uri) {
        return new CardBuyModelCtrl(uri);
    }

    @Override
    protected DefaultPageModelCtrl<RemainMoneyAddValueCardBuyModel> createModelCtrl(RemainMoneyAddValueCardBuyModel model) {
        return new CardBuyModelCtrl(model);
    }

    @Override
    protected RemainMoneyBuyPageView createPageView() {
        return createBuyPageView();
    }

    protected RemainMoneyBuyPageView createBuyPageView() {
        return new RemainMoneyBuyPageView(this);
    }

    @Override
    protected String getPageName() {
        return "RemainMoneyAddValueCardBuy";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_remain_money_add_value_to_friend);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, after the view exists, so the view can bind the recharge list when
        // the model event arrives.
        getModelCtrl().startLoad();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id Menu.FIRST + 999 is the only link between this item and the case in
        // onOptionsItemSelected, so the two values must stay equal.
        MenuItem item = menu.add(Menu.NONE, Menu.FIRST + 999, 0, getString(R.string.mine_remain_money_add_value_card));
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 999: {
                MineStatistics.onEvent("Remain_MyChargeCard", R.string.mine_remain_tag_charge_my_charge_card);
                // Logs a statistics event first, then opens the page. Super is still called
                // afterwards for every item.
                openChargeCardPage();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 进入我的充值卡页面
     */
    public void openChargeCardPage() {
        // Builds the page URI with no parameters and opens it with an ACTION_VIEW intent.
        String uri = ValueUtil.createUri("remainmoneyaddvaluecard", null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        getModelCtrl().cancelLoad();
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        super.handleTipViewEvent(tipViewType);
        // A tap on a tip view (for example, after a failed load) restarts the model load.
        getModelCtrl().startLoad();
    }


    /**
     * Packs the purchase into query parameters for the order submission URI. chargeUserId becomes
     * benefitUserId and userType becomes payType. userInfo is added only when userJson is
     * non-empty, so the empty string that the view passes adds nothing.
     */
    public void submitOrder(String dealId, String orderName, String chargeUserId, String userType, String userJson) {
        // 跳转到订单提交页
        Map<String, String> params = new HashMap<String, String>();
        params.put("dealId", dealId);
        params.put("benefitUserId", chargeUserId);
        params.put("payType", userType);
        params.put("logpage", "RemainMoneyAddValueCardBuy");
        // 追加userInfo的信息
        if (!TextUtils.isEmpty(userJson)) {
            params.put("userInfo", userJson);
        }
        String url = ValueUtil.createUri("ordersubmit", params);
        // The submission page is started for a result so that onActivityResult can react to a
        // finished purchase.
        Intent submitOrderintent = new Intent(android.content.Intent.ACTION_VIEW, SubmitModel.attachDataSourceKey(Uri.parse(url)));
        startActivityForResult(submitOrderintent, REQUEST_CODE_BUY_SUBMIT);
    }

    /**
     * The request code ties submitOrder to the matching case in onActivityResult.
     */
    private static final int REQUEST_CODE_BUY_SUBMIT = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BUY_SUBMIT: {
                if (Activity.RESULT_OK == resultCode) {
                    // A successful order closes this purchase page. Any other result leaves the
                    // user on it.
                    back();
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);

        if (event instanceof RechargeEvent) {
            RechargeEvent rechargeEvent = (RechargeEvent) event;
            if (rechargeEvent.isUserInfoEvent()) {
                if (rechargeEvent.networkError) {
                    // Only a network error on a user-info event is shown to the user, as a short
                    // toast.
                    Toast.makeText(BNApplication.getInstance(), "网络不给力哦，请稍后再试～", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
