/*
 * Shows a confirmation page for a transfer to a wallet account and starts the payment for it.
 * onCreate takes the TransferRequest from BeanRequestCache on a fresh start or from the saved
 * bundle on restore, closes the page if account, amount or payee mobile is missing, and then fills
 * the views from the request. submitTransfer copies the typed description into the request and
 * runs the bean with id 7. The response to that bean carries a jump URL, which startPay hands to
 * BaiduPay with the login token, and onPayResult reports the outcome. The page closes itself when
 * the transfer-finished event arrives on the EventBus.
 */
package com.baidu.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.transfer.beans.TransferAccountBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class TransferAccountConfirmActivity extends PluginBeanActivity implements View.OnClickListener, PayCallBack {

    /**
     * Transfer details shared with the other transfer pages. Once onCreate passes its check, this
     * is non-null with account, amount and payee mobile set, and every later method relies on
     * that.
     */
    private TransferRequest request;
    /**
     * Last order returned by the id-7 bean. It is kept across responses, so a response whose data
     * has another type falls back to the previous order.
     */
    private TransferAccountOrderResponse orderResponse;

    // views
    private RelativeLayout payeeNameLayout;
    private TextView userTipsView;
    private View dotLineView;
    private ImageView backgroundImage;
    private TextView accountView;
    private TextView usernameView;
    private TextView amountView;
    private TextView payeePhoneView;
    private PluginEditText descriptionEdit;
    private Button gotoPayButton;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        /* 统计转账信息确认页面打开次数 **/
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferAccountConfirmPage");

        setContentView(ResUtils.layout(mAct, "wallet_transfer_account_confirm"));

        // A null bundle means a fresh start, so the request comes from the cache the previous page
        // filled; after a restore it comes from the copy written in onSaveInstanceState.
        if (savedInstances == null) {
            request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        } else {
            request = (TransferRequest) savedInstances.getSerializable("transfer_request");
        }

        // The views and the payment need these three fields. Without them the page closes before
        // any view is bound or the EventBus registration happens.
        if (request == null || request.mAccount == null || request.mPayAmount == null || request.mPayeeMobile == null) {
            Log.e("xl", "转账参数不全！");
            finish();
            return;
        }

        // Puts the request back under the same key, so after a restore from the bundle the cache
        // holds it again.
        BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", request);

        initActionBar("wallet_transfer_confirm_title");
        initViews();
        // Delivers the transfer-finished event to onModuleEvent on the main thread; onDestroy
        // undoes this registration.
        EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets onCreate rebuild the page from the bundle when the cache no longer holds the
        // request.
        outState.putSerializable("transfer_request", request);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_bg"));
        dotLineView = findViewById(ResUtils.id(mAct, "dot_line_view2"));

        userTipsView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_usertips"));
        // A payee type of "1" selects the wallet-user tip; any other value, null included, selects
        // the other tip string.
        if ("1".equals(request.mPayee_type)) {
            userTipsView.setText(ResUtils.getString(mAct, "wallet_transfer_walletuser_tips"));
        } else {
            userTipsView.setText(ResUtils.getString(mAct, "wallet_transfer_none_baifubao_user_tips"));
        }
        payeeNameLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_name_layout"));
        // The name row, its dotted divider and the alternate background appear only when a payee
        // name is known; with an empty name the default background stays.
        payeeNameLayout.setVisibility(TextUtils.isEmpty(request.mPayeeName) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(request.mPayeeName)) {
            backgroundImage.setImageDrawable(ResUtils.getDrawable(mAct, "wallet_transfer_account_bg"));
        }
        dotLineView.setVisibility(TextUtils.isEmpty(request.mPayeeName) ? View.GONE : View.VISIBLE);

        accountView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account"));
        accountView.setText(request.mAccount);

        usernameView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_username"));
        usernameView.setText(request.mPayeeName);

        amountView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_amount"));
        // Shows the amount as already formatted in the request, followed by the yuan unit.
        amountView.setText(request.mPayAmount + " 元");

        payeePhoneView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_payee_phone"));
        payeePhoneView.setText(request.mPayeeMobile);

        descriptionEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_description"));

        gotoPayButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_gotopay_btn"));
        gotoPayButton.setOnClickListener(new GotoPayClickListener(this));
    }

    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);

        BdActionBar actionBar = (BdActionBar) mAct.findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (!"1".equals(request.mPayee_type)) {
            actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "wallet_transfer_collect_tip"));
            actionBar.setRightImgZone2OnClickListener(new ActionBarTipClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows loading dialog 0, which stays up through the order request and the payment until
     * handleFailure or onPayResult dismisses it. The description is copied into mPayeeReason
     * before the bean runs.
     */
    final void submitTransfer() {
        GlobalUtils.safeShowDialog(mAct, 0, "");

        request.mPayeeReason = descriptionEdit.getText().toString();

        TransferAccountBean bean = (TransferAccountBean) TransferBeanFactory.getInstance().getBean(mAct, 7,
                "TransferAccountConfirmActivity");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleFailure(int what, int errCode, String msg) {
        // Only failures of the id-7 bean are handled here: the dialog is dismissed and the server
        // message is shown. Other ids go to the base class.
        if (what == 7) {
            GlobalUtils.safeDismissDialog(mAct, 0);
            GlobalUtils.toast(mAct, msg);
        } else {
            super.handleFailure(what, errCode, msg);
        }
    }

    @Override
    public void handleResponse(int what, Object data, String msg) {
        // A successful response does not dismiss the dialog; it stays up while the payment flow
        // runs.
        if (what == 7) {
            if (data instanceof TransferAccountOrderResponse) {
                orderResponse = (TransferAccountOrderResponse) data;
            }
            if (orderResponse != null) {
                Log.d("xl", "jumpurl=" + orderResponse.jump_url);
                startPay(orderResponse.jump_url);
            }
        }
    }

    private void startPay(String jumpUrl) {
        // A null jump URL starts no payment.
        if (jumpUrl != null) {
            Map<String, String> tokenInfo = new HashMap<String, String>();
            // The login type and token go along with the pay call, and pay_from marks the charge
            // as coming from a transfer.
            tokenInfo.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
            tokenInfo.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
            tokenInfo.put("pay_from", "pay_from_zhuanzhang"); // 标示转账扣款

            BaiduPay.getInstance().doPay(mAct, jumpUrl, this, tokenInfo);
        }
    }

    @Override
    public void onPayResult(int statusCode, String payDesc) {
        // Status 2 only dismisses the dialog. Status 1 keeps the dialog up and shows the
        // in-progress text. Any other non-zero code shows the failure text and dismisses the
        // dialog. Status 0 takes no action here.
        if (statusCode == 2) {
            GlobalUtils.safeDismissDialog(mAct, 0);
        } else if (statusCode == 1) {
            // 支付处理中。
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfering"));
        } else {
            if (statusCode != 0) {
                // 支付失败。
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_fail"));
                GlobalUtils.safeDismissDialog(mAct, 0);
            }
        }
    }

    public void onModuleEvent(EventBus.Event event) {
        // Called for the key registered in onCreate; on the transfer-finished key the page closes
        // without the exit animation.
        Log.d("xl", "TransferAccountConfirm.onModuleEvent key=" + event.mEventKey);
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }
}
