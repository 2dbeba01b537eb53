/*
 * Shows the outcome of a bus-card NFC charge from a BusCardDischargeResponse and a
 * ChipIoReadCardBean passed as intent extras. onCreate checks the response, then bindViews looks
 * up the widgets and wires clicks, and showResult picks a look from resultNumCode, instruction and
 * billOrderInfoDto: success, failure with a detail button, or exception with a service-call
 * button. onClick logs the buttons to statistics and then posts an EventBus event and finishes,
 * opens the transaction history, dials a number, or opens a help or feedback page. NFC foreground
 * dispatch is held only between onResume and onPause, and the back key does nothing here.
 */
package com.baidu.wallet.nfc;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.nfc.datamodel.BusCardDischargeResponse;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

public class BusCardChargeResultActivity extends BeanActivity implements View.OnClickListener {

    /**
     * 充值结果提示文案
     */
    private TextView resultText;

    /**
     * 充值结果显示的图标
     */
    private ImageView resultIcon;

    /**
     * 充值结果提示
     */
    private TextView resultTip;

    /**
     * 交易订单信息layout
     */
    private LinearLayout orderLayout;

    /**
     * Card number line, formatted with wallet_nfc_buscard_cardno_format and, when the order has a
     * zone, followed by that zone in parentheses.
     */
    private TextView cardNoText;

    /**
     * Shows the order's accountAlias under the card number.
     */
    private TextView cardNoRemark;

    /**
     * 充值后的余额内容layout
     */
    private LinearLayout balanceLayout;

    /**
     * 充值后的余额
     */
    private TextView cardBalance;

    /**
     * 失败信息layout
     */
    private LinearLayout errorLayoutForOrder;

    /**
     * 交易时间
     */
    private TextView tradeTimeText;

    /**
     * 交易订单号
     */
    private TextView orderNoText;

    /**
     * error btn layout
     */
    private LinearLayout errorButtonLayout;

    /**
     * 充值成功按钮
     */
    private Button chargeSuccessButton;

    /**
     * 返回首页按钮
     */
    private Button gobackButton;

    /**
     * 查看详情按钮
     */
    private Button goDetailButton;

    /**
     * 呼叫客服按钮
     */
    private Button goCallButton;

    /**
     * 帮助文字
     */
    private TextView helpText;

    /**
     * 反馈文字
     */
    private TextView feedbackText;

    /**
     * Charge result read from the intent in onCreate; showResult only runs when it is non-null
     * with a non-empty resultNumCode.
     */
    private BusCardDischargeResponse dischargeResponse;
    /**
     * Card data passed along with the result; may be null, in which case the balance row is hidden
     * on success.
     */
    private ChipIoReadCardBean cardInfo;

    /**
     * Values sent with the nfcChargeResultButtonClick statistics event to tell which button was
     * pressed.
     */
    private final String finishTag = "Finish";
    private final String queryDetailTag = "QueryDetail";
    private final String returnHomeTag = "ReturnHome";
    private final String callHelpTag = "CallHelp";

    /**
     * Both extras are read by key; if the result is missing or has no code, a toast is shown and
     * the activity finishes before any layout is set, so bindViews and showResult never run on
     * such a result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dischargeResponse = (BusCardDischargeResponse) this.getIntent().getExtras()
                .get("buscard_card_nfcwritecardactivity_payresult_key");
        cardInfo = (ChipIoReadCardBean) this.getIntent().getExtras()
                .get("buscard_cardinfo_key");
        if (dischargeResponse == null || TextUtils.isEmpty(dischargeResponse.resultNumCode)) {
            GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "ebpay_resolve_error"));
            this.finish();
        } else {
            this.setContentView(ResUtils.layout(getActivity(), "wallet_nfc_charge_result"));
            bindViews();
            showResult();
            initActionBar("wallet_nfc_buscard_charge_result_title");
        }
    }

    /**
     * Looks up each widget by resource name through ResUtils and registers this activity as click
     * listener on the four buttons and the help and feedback texts; must run after setContentView
     * and before showResult, which writes to these fields.
     */
    private void bindViews() {
        resultText = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "charge_result"));
        resultIcon = (ImageView) this.findViewById(ResUtils.id(getActivity(),
                "charge_result_icon"));
        resultTip = (TextView) findViewById(ResUtils.id(getActivity(),
                "charge_result_tip"));
        orderLayout = (LinearLayout) this.findViewById(ResUtils.id(getActivity(),
                "order_layout"));
        cardNoText = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "cardno"));
        cardNoRemark = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "cardno_beizhu"));
        balanceLayout = (LinearLayout) this.findViewById(ResUtils.id(getActivity(),
                "layout_for_card_banlance"));
        cardBalance = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "card_banlance"));
        errorLayoutForOrder = (LinearLayout) this.findViewById(ResUtils.id(getActivity(),
                "error_layout_for_order"));
        tradeTimeText = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "trade_time"));
        orderNoText = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "oder_no"));
        errorButtonLayout = (LinearLayout) this.findViewById(ResUtils.id(getActivity(),
                "error_btn_layout"));
        chargeSuccessButton = (Button) this.findViewById(ResUtils.id(getActivity(),
                "charge_success"));
        chargeSuccessButton.setOnClickListener(this);
        gobackButton = (Button) this.findViewById(ResUtils.id(getActivity(),
                "goback_to_main"));
        gobackButton.setOnClickListener(this);
        goDetailButton = (Button) this.findViewById(ResUtils.id(getActivity(),
                "go_detail"));
        goDetailButton.setOnClickListener(this);
        goCallButton = (Button) this.findViewById(ResUtils.id(getActivity(),
                "go_call"));
        goCallButton.setOnClickListener(this);
        helpText = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "help"));
        helpText.setOnClickListener(this);
        feedbackText = (TextView) this.findViewById(ResUtils.id(getActivity(),
                "feedback"));
        feedbackText.setOnClickListener(this);
    }

    /**
     * Code "6000000" with instruction "0000" gives the success look; code "6000000" with any other
     * instruction changes none of the views in this branch; any other code gives a failure look,
     * refined by whether billOrderInfoDto is present and whether the code is "6500019". Help and
     * feedback texts are then shown or hidden in every case.
     */
    private void showResult() {
        if (dischargeResponse.resultNumCode.equals("6000000")) {
            if (dischargeResponse.instruction.equals("0000")) {// 充值成功啦
                resultIcon.setImageResource(ResUtils.drawable(getActivity(),
                        "wallet_nfc_charge_success_icon"));
                errorLayoutForOrder.setVisibility(View.GONE);
                errorButtonLayout.setVisibility(View.GONE);
                // The coupon text, when present, becomes the tip; otherwise the tip is INVISIBLE
                // rather than GONE, so it still takes its space in the layout.
                if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                        && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.couponsDesc)) {
                    resultTip.setVisibility(View.VISIBLE);
                    resultTip.setText(dischargeResponse.billOrderInfoDto.couponsDesc);
                } else {
                    resultTip.setVisibility(View.INVISIBLE);
                }
                chargeSuccessButton.setVisibility(View.VISIBLE);
                // Without billOrderInfoDto the success page sets its icon and button but fills in
                // no amount, card number or balance.
                if (dischargeResponse.billOrderInfoDto != null) {
                    // With orderAmount "50", the success tip string is formatted with "50"; with
                    // no amount a fixed message without a number is used.
                    if (!TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.orderAmount)) {
                        resultText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_charge_result_success_tip"),
                                dischargeResponse.billOrderInfoDto.orderAmount));
                    } else {
                        resultText.setText(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_charge_result_success_tip2"));
                    }
                    // With zone "X", the text is the formatted card number followed by "(X)"; with
                    // no zone only the formatted number is shown. The same rule is repeated in
                    // both failure branches.
                    if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                            && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.zone)) {
                        cardNoText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                                dischargeResponse.billOrderInfoDto.accountNo) + "(" +
                                dischargeResponse.billOrderInfoDto.zone + ")");
                    } else {
                        cardNoText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                                dischargeResponse.billOrderInfoDto.accountNo));
                    }
                    cardNoRemark.setText(dischargeResponse.billOrderInfoDto.accountAlias);
                    balanceLayout.setVisibility(View.VISIBLE);
                    // The balance comes from the card data (cardInfo.oldBalance), not from the
                    // server response, and is formatted with wallet_nfc_price; with no card data
                    // or an empty balance the whole balance row is hidden.
                    if (cardInfo != null && !TextUtils.isEmpty(cardInfo.oldBalance)) {
                        cardBalance.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_price"),
                                cardInfo.oldBalance));
                    } else {
                        balanceLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Any code other than "6000000": the error order details and error buttons are shown,
            // the success button is hidden, and the server's resultMsg becomes the headline.
            errorLayoutForOrder.setVisibility(View.VISIBLE);
            errorButtonLayout.setVisibility(View.VISIBLE);
            chargeSuccessButton.setVisibility(View.GONE);
            resultTip.setVisibility(View.VISIBLE);
            resultText.setText(dischargeResponse.resultMsg);
            if (dischargeResponse.billOrderInfoDto != null) {
                // Logs the failure with subErrorMsg to statistics before the icon is chosen.
                PayStatisticsUtil.onEventWithValue(getActivity().getApplicationContext(),
                        "#nfcChargeResultFailure",
                        dischargeResponse.billOrderInfoDto.subErrorMsg);
                // Code "6500019" gets the failure icon and the detail button, which leads to the
                // transaction history; every other failure code gets the exception icon, the call
                // button when a phone entry is present, and no detail button.
                if (dischargeResponse.resultNumCode.equals("6500019")) {
                    resultIcon.setImageResource(ResUtils.drawable(getActivity(),
                            "wallet_nfc_charge_failure_icon"));
                    resultTip.setText(dischargeResponse.billOrderInfoDto.subErrorMsg);
                    if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                            && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.zone)) {
                        cardNoText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                                dischargeResponse.billOrderInfoDto.accountNo) + "(" +
                                dischargeResponse.billOrderInfoDto.zone + ")");
                    } else {
                        cardNoText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                                dischargeResponse.billOrderInfoDto.accountNo));
                    }
                    cardNoRemark.setText(dischargeResponse.billOrderInfoDto.accountAlias);
                    tradeTimeText.setText(dischargeResponse.billOrderInfoDto.createTime);
                    orderNoText.setText(dischargeResponse.billOrderInfoDto.orderNo);
                    goCallButton.setVisibility(View.GONE);
                    goDetailButton.setVisibility(View.VISIBLE);
                } else {
                    resultIcon.setImageResource(ResUtils.drawable(getActivity(),
                            "wallet_nfc_charge_exception_icon"));
                    resultTip.setText(dischargeResponse.billOrderInfoDto.subErrorMsg);
                    if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                            && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.zone)) {
                        cardNoText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                                dischargeResponse.billOrderInfoDto.accountNo) + "(" +
                                dischargeResponse.billOrderInfoDto.zone + ")");
                    } else {
                        cardNoText.setText(String.format(
                                ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                                dischargeResponse.billOrderInfoDto.accountNo));
                    }
                    cardNoRemark.setText(dischargeResponse.billOrderInfoDto.accountAlias);
                    tradeTimeText.setText(dischargeResponse.billOrderInfoDto.createTime);
                    orderNoText.setText(dischargeResponse.billOrderInfoDto.orderNo);
                    // The button shows servicePhoneNo.content as its label while onClick dials
                    // servicePhoneNo.url; if content is empty the button is hidden even when url
                    // is set.
                    if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                            && dischargeResponse.billOrderInfoDto.servicePhoneNo != null &&
                            !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.servicePhoneNo.content)) {
                        goCallButton.setVisibility(View.VISIBLE);
                        goCallButton.setText(dischargeResponse.billOrderInfoDto.servicePhoneNo.content);
                    } else {
                        goCallButton.setVisibility(View.GONE);
                    }
                    goDetailButton.setVisibility(View.GONE);
                }
            } else {
                // Failure without billOrderInfoDto: only the exception icon and resultMsg are set;
                // card number, time and order number are not filled in.
                resultIcon.setImageResource(ResUtils.drawable(getActivity(),
                        "wallet_nfc_charge_exception_icon"));
            }
        }
        // Help and feedback texts show the server-provided content and are hidden when it is
        // missing; their URLs are checked again in onClick, so a visible text with no URL does
        // nothing when tapped.
        if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null &&
                dischargeResponse.billOrderInfoDto.faq != null
                && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.faq.content)) {
            helpText.setText(dischargeResponse.billOrderInfoDto.faq.content);
        } else {
            helpText.setVisibility(View.GONE);
        }
        if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null &&
                dischargeResponse.billOrderInfoDto.feed != null
                && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.feed.content)) {
            feedbackText.setText(dischargeResponse.billOrderInfoDto.feed.content);
        } else {
            feedbackText.setVisibility(View.GONE);
        }
    }

    /**
     * Titles the action bar with the given string resource name and hides its left zone; together
     * with the empty onBackPressed, the page is left through its buttons and links.
     */
    @Override
    public void initActionBar(String value) {
        BdActionBar bar = (BdActionBar) findViewById(ResUtils.id(getActivity(),
                "bdactionbar"));
        if (bar != null) {
            bar.setBackgroundResource(ResUtils.drawable(getActivity(),
                    "wallet_base_tab_bar_bg"));
            bar.setTitle(ResUtils.string(getActivity(), value));
            bar.hideLeftZone();
        }
    }

    /**
     * While the page is in front, NFC foreground dispatch sends tag intents to this activity; the
     * version check skips it below API 10, where that API does not exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    /**
     * Releases foreground dispatch on pause, matching the enable in onResume, as Android requires
     * it to be disabled before the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    /**
     * This page sends no bean requests, so there is no response to handle.
     */
    @Override
    public void handleResponse(int bean_id, Object response, String msg) {
    }

    /**
     * Posts a tagged event on the default EventBus; Event is an inner class of the bus, hence the
     * bus.new form.
     */
    public void postEvent(String tag, Object value) {
        EventBus bus = EventBus.getDefault();
        bus.post(bus.new Event(tag, value));
    }

    /**
     * The four buttons log which one was used before acting; help and feedback open their URLs
     * without logging.
     */
    @Override
    public void onClick(View v) {
        // Done and back-to-home act the same: post the event tagged
        // ev_nfc_buscardchargeresult_to_goto_firstactivity with an empty value, then finish.
        if (v == chargeSuccessButton) {
            PayStatisticsUtil.onEventWithValue(getActivity(), "nfcChargeResultButtonClick", finishTag);
            postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");
            finish();
        } else if (v == gobackButton) {
            PayStatisticsUtil.onEventWithValue(getActivity(), "nfcChargeResultButtonClick", returnHomeTag);
            postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");
            finish();
        } else if (v == goDetailButton) {
            PayStatisticsUtil.onEventWithValue(getActivity(), "nfcChargeResultButtonClick", queryDetailTag);
            // Only with a card number: posts the same return event, then after 500 ms opens
            // BusCardTransactionHostoryActivity with the account name, number and zone, and after
            // another 500 ms finishes this page, so it closes about 1000 ms after the tap.
            if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                    && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.accountNo)) {
                postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("buscard_card_accountname_key",
                                dischargeResponse.billOrderInfoDto.accountName);
                        intent.putExtra("buscard_card_accountno_key",
                                dischargeResponse.billOrderInfoDto.accountNo);
                        intent.putExtra("buscard_card_address_key",
                                dischargeResponse.billOrderInfoDto.zone);
                        intent.setClass(BusCardChargeResultActivity.this, BusCardTransactionHostoryActivity.class);
                        startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusCardChargeResultActivity.this.finish();
                            }
                        }, 500);
                    }
                }, 500);
            }
        } else if (v == goCallButton) {
            PayStatisticsUtil.onEventWithValue(getActivity(), "nfcChargeResultButtonClick", callHelpTag);
            if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null
                    && dischargeResponse.billOrderInfoDto.servicePhoneNo != null
                    && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.servicePhoneNo.url)) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call; any failure to start it is caught and only printed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + dischargeResponse.billOrderInfoDto.servicePhoneNo.url));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == helpText) {
            if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null &&
                    dischargeResponse.billOrderInfoDto.faq != null
                    && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.faq.url)) {
                // Help opens WebViewActivity with the FAQ URL and the title key, with
                // FLAG_ACTIVITY_NEW_TASK set.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("jump_url", dischargeResponse.billOrderInfoDto.faq.url);
                intent.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (v == feedbackText) {
            if (dischargeResponse != null && dischargeResponse.billOrderInfoDto != null &&
                    dischargeResponse.billOrderInfoDto.feed != null
                    && !TextUtils.isEmpty(dischargeResponse.billOrderInfoDto.feed.url)) {
                // Feedback opens its URL in LightappBrowseActivity instead, with no title extra.
                Intent intent = new Intent(getActivity(), LightappBrowseActivity.class);
                intent.putExtra("jump_url",
                        dischargeResponse.billOrderInfoDto.feed.url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * 结果页屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

}
