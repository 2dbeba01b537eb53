/*
 * Page controller for the cart confirm-pay page: it builds the model controller and the view,
 * reads the cart data passed as JSON in the launching intent, and turns a submit into an
 * order-creation request. requestPay converts the cart info, the init bean and the user's
 * selection into request parameters, and keeps the request so cancelPay can abort it, either from
 * the view's loading dialog or on destroy. Afterwards the page either opens the pay-done page or
 * finishes with a cancel result. After a phone bind it listens to account changes to update the
 * phone or leave the page.
 */
package com.baidu.cyvoto.paycart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.order.phonebind.PhoneBindManager;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

@SuppressWarnings("rawtypes")
public class SubmitCartCtrl extends DefaultPageCtrl implements AccountListener {

    /**
     * The single pending order request; it is replaced on every requestPay and cleared by
     * cancelPay.
     */
    private PayCartRequests.PayCartRequest payRequest;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return wrapModelCtrl((SubmitCartModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildView();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected DefaultPageModelCtrl<SubmitCartModel> createModelCtrl(Uri pageParam) {
        return new SubmitCartModel.SubmitCartModelCtrl(pageParam);
    }

    @SuppressWarnings("unchecked")
    protected DefaultPageModelCtrl<SubmitCartModel> wrapModelCtrl(SubmitCartModel model) {
        return new SubmitCartModel.SubmitCartModelCtrl(model);
    }

    protected SubmitCartView buildView() {
        // Runs before the view is constructed, so the model already holds the cart info when
        // SubmitCartView reads it.
        loadParamsFromIntent();
        return new SubmitCartView(this, (SubmitCartModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "CartConfirmPay";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Loading starts only when the model controller reports that it needs it.
        if (getModelCtrl().needLoad()) {
            getModelCtrl().startLoad();
        }
        setTitle(R.string.submit_title);
    }

    @Override
    public void onDestroy() {
        // Drops the account listener added by bindPhone and aborts any pending order request
        // before the page goes away.
        BNApplication.instance().accountService().removeListener(this);
        cancelPay();
        super.onDestroy();
    }

    private void loadParamsFromIntent() {
        Activity act = checkActivity();
        if (act != null) {
            Intent data = act.getIntent();
            if (data != null) {
                // The cart arrives as a JSON string in the _params extra; a parse failure is
                // swallowed and leaves the model's info bean as it was.
                String strParams = data.getStringExtra("_params");
                try {
                    SubmitCartInfoBean bean = new Gson().fromJson(strParams,
                            SubmitCartInfoBean.class);
                    ((SubmitCartModel) getModel()).setInfoBean(bean);
                } catch (Exception e) {
                }
            }
        }
    }

    public void requestPay(final HongbaoSelection paySelection, final long amountToPay,
            final String mobile, final SubmitCartInfoBean cartInfo,
            final SubmitCartInitNetBean.SubmitCartInitBean cartInitBean,
            PayCartRequests.PayCartCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logpage", "CartConfirmPay");
        // payMoney is the price computed by the calculator and passed in by the view, not the cart
        // total.
        params.put("payMoney", amountToPay);
        params.put("mobile", mobile);
        if (cartInfo != null) {
            // The reduction is added back, so the request carries the amount before reduction,
            // e.g. 4500 + 500 = 5000; each unparsable part counts as 0.
            params.put("totalMoney",
                    OrderUtils.parseLongOrDefault(cartInfo.totalMoney, 0L)
                            + OrderUtils.parseLongOrDefault(cartInfo.totalReduction, 0L));// 商品购买总金额
            params.put("fullDiscountMoney",
                    OrderUtils.parseLongOrDefault(cartInfo.fullDiscountMoney, 0L));
            params.put("discountDetail", cartInfo.discountDetail);
            // vipdiscount
            long vipDiscount = OrderUtils.parseLongOrDefault(cartInfo.vipReductionAmount, -100L);
            // -100 is the default passed in for a missing or unparsable value, and in that case
            // "-1" is sent; otherwise the raw string goes through unchanged, while a field that
            // itself reads -100 is also sent as "-1".
            if (vipDiscount == -100L) {
                params.put("vipReductionAmount", "-1");
            } else {
                params.put("vipReductionAmount", cartInfo.vipReductionAmount);
            }

            // isJoin is included only when it is non-empty.
            if (!ValueUtil.isEmpty(cartInfo.isJoin)) {
                params.put("isJoin", cartInfo.isJoin);
            }
            try {
                // If serializing the deal list throws, the dealList key is simply left out.
                params.put("dealList", new Gson().toJson(cartInfo.dealList));
            } catch (Exception e) {
            }
        }
        if (cartInitBean != null) {
            params.put("hbMoneyBlackDealList", cartInitBean.hongbaoBlack);
            params.put("hbBalanceMoneyBlackDealList", cartInitBean.balanceBlack);
        }
        if (paySelection != null) {// 选中传抵扣额，未选中传0
            if (paySelection.useHongbao) {
                params.put("hbMoney", paySelection.hongbaoMoney);
            } else {
                params.put("hbMoney", 0);
            }
            if (paySelection.useBalance) {
                params.put("hbBalanceMoney", paySelection.hongbaoBalanceMoney);
            } else {
                params.put("hbBalanceMoney", 0);
            }
        }
        // The handle is kept so cancelPay can abort it; the outcome arrives through the callback.
        payRequest = PayCartRequests.createOrder(params, callback);
    }

    /**
     * Synchronized; a second call finds the field null and does nothing.
     */
    public synchronized void cancelPay() {
        if (payRequest != null) {
            PayCartRequests.abortRequest(payRequest);
            payRequest = null;
        }
    }

    public void bindPhone(String mobile) {
        // Registers for account changes after the phone check starts, so onAccountChanged can pick
        // up the bound phone; the listener is removed in onDestroy.
        new PhoneBindManager(this, PhoneBindManager.SourceState.ORDER).checkPhone();
        accountService().addListener(this);
    }

    public void openPayDone(String shoppingCartId) {
        Map<String, String> map = new HashMap<String, String>();
        if (!ValueUtil.isEmpty(shoppingCartId)) {
            map.put("shoppingCartId", shoppingCartId);
        }
        String uri = ValueUtil.createUri("cartpaydone", map);
        // The pay-done page is started first; only then does this page set RESULT_OK and leave,
        // and without an activity it stays open.
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 1);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            back();
        }
    }

    public void finishWithMessage(String string) {
        Activity activity = getActivity();
        if (activity != null) {
            // A non-empty message is returned as the msg extra with RESULT_CANCELED; otherwise the
            // cancel result carries no data.
            if (!ValueUtil.isEmpty(string)) {
                Intent data = new Intent();
                data.putExtra("msg", string);
                activity.setResult(Activity.RESULT_CANCELED, data);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 returns a phone; the pay-done page, started with code 1, is ignored
        // here.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String mobile = data.getStringExtra("phone");
                ((SubmitCartView) getPageView()).updatePhone(mobile);
            }
        }
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        // The tip view's retry reloads the model whatever the tip type.
        getModelCtrl().startLoad();
    }

    @Override
    public void onAccountChanged(AccountService service) {
        // With no account, no phone on the account, or no view, a toast is shown and the page
        // closes; otherwise the account's phone becomes the order phone.
        if(service.account() == null || service.account().getAlvatixTel() == null || getPageView() == null){
            Toast.makeText(BNApplication.getInstance(),
                    "\u767b\u9646\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u62a2\u8d2d", Toast.LENGTH_SHORT).show();
            back();
            return;
        }
        ((SubmitCartView) getPageView()).updateAccountPhone(service.account().getAlvatixTel());
    }
}
