/*
 * Runs the NFC transit-card top-up write for one paid order: onCreate takes the order from intent
 * extras and, once a card tag arrives (in the launching intent or later through onNewIntent),
 * writeCard reads the card, opens a CardWriter.Session on its IsoDep channel and sends a first
 * DischargeBean request. handleResponse then loops. Each successful server reply that is not the
 * finishing instruction carries an APDU that is sent to the card, and the card's "PIN|mac" answer
 * goes back in the next request. This continues until the server reports completion or an error.
 * The volatile writing flag, the loading dialog 5005 and the session are shared state, and every
 * terminal path dismisses the dialog, clears the flag and closes the session. Foreground dispatch
 * is enabled in onResume and disabled in onPause. An EventBus key registered in onCreate lets the
 * confirm and error dialogs finish the activity.
 */
package com.baidu.wallet.nfc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.nfc.reader.ApduReader;
import com.baidu.wallet.nfc.card.session.CardWriter;
import com.baidu.wallet.nfc.beans.NfcBeanFactory;
import com.baidu.wallet.nfc.beans.DischargeBean;
import com.baidu.wallet.nfc.datamodel.BusCardDischargeResponse;
import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.nfc.ui.widget.BusCardLoadingDialog;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.ArrayList;

/**
 * NFC公交卡写卡页面
 */
@SuppressLint("NewApi")
public class NFCWriteCardActivity extends BeanActivity {
    /** The nfc tag. */
    private Parcelable chargeTag;
    /**
     * True from the moment the loading dialog is shown for a write until a terminal branch clears
     * it; onNewIntent ignores new tags while it is set, so a second tap cannot start a parallel
     * write.
     */
    private volatile boolean writing = false;
    /**
     * Required: onCreate finishes the activity before any layout is set when this extra is empty.
     */
    private String orderNo;
    private String orderAmount;
    private String orderCreateTime;
    private String orderStatus;
    /**
     * Compared with "nfcwritecardactivity_from_exception" both for statistics in onCreate and to
     * choose the order layout instead of the step layout in initViews.
     */
    private String fromPage;
    /**
     * Filled by the readCardInfo callback; its cardAsn goes into every discharge request and the
     * whole bean is passed to the result screen.
     */
    private ChipIoReadCardBean cardInfo;
    /**
     * Opened in writeCard before the first request and closed on each terminal branch of
     * handleResponse and in handleFailure.
     */
    private CardWriter.Session cardWriter;
    private ImageView tipImage;
    private TextView tipText;
    private ImageButton helpButton;
    private LinearLayout helpLayout;
    private View stepLayout;
    private LinearLayout orderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any missing intent, missing extras, empty order number or exception while reading the
        // extras ends the activity before setContentView, so initViews never runs without an
        // order.
        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    fromPage = getIntent().getExtras().getString("buscard_card_nfcwritecardactivity_from_key");
                    // Only the exact "nfcwritecardactivity_from_exception" value counts as the
                    // unfinished-order entry; null or any other value is logged as coming from
                    // payment.
                    if (("nfcwritecardactivity_from_exception").equals(fromPage)) {
                        PayStatisticsUtil.onEventWithValue(getActivity(), "#nfcWriteCardFrom",
                                "nfcWriteCardFromUnfinished");
                    } else {
                        PayStatisticsUtil.onEventWithValue(getActivity(), "#nfcWriteCardFrom", "nfcWriteCardFromPay");
                    }
                    orderNo = getIntent().getExtras().getString("buscard_card_nfcwritecard_orderno_key");
                    orderAmount = getIntent().getExtras().getString("buscard_card_nfcwritecard_orderamount_key");
                    orderCreateTime = getIntent().getExtras()
                            .getString("buscard_card_nfcwritecard_order_create_time_key");
                    orderStatus = getIntent().getExtras().getString("buscard_card_nfcwritecard_order_status_key");
                    chargeTag = getIntent().getExtras().getParcelable("buscard_charge_tag_key");
                    if (TextUtils.isEmpty(orderNo)) {
                        finish();
                        return;
                    }
                } else {
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        setContentView(ResUtils.layout(getActivity(), "wallet_nfc_buscard_writecard"));
        initViews();
        initActionBar("wallet_nfc_buscard_writecard_title_tip");
        // 接收ev_nfc_buscardchargeresult_to_goto_firstactivity 事件
        EventBus.getDefault().register(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity", 0,
                EventBus.ThreadMode.MainThread);
        // When the launching intent already carried a tag, writing starts at once with the loading
        // dialog shown and writing set, so a tap delivered meanwhile through onNewIntent is
        // ignored.
        if (null != chargeTag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            WalletGlobalUtils.safeShowDialog(this, 5005, "");
            writing = true;
            writeCard();
        }
    }

    /**
     * Binds the views used later by onResume (tipImage, tipText) and fills either the order panel
     * or the step panel depending on fromPage.
     */
    private void initViews() {
        tipImage = (ImageView) findViewById(ResUtils.id(getActivity(), "image_tip"));
        tipText = (TextView) findViewById(ResUtils.id(getActivity(), "text_tip"));
        helpButton = (ImageButton) findViewById(ResUtils.id(getActivity(), "help"));
        helpLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "help_layout"));
        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayStatisticsUtil.onEvent(getActivity(), "nfcWriteCardHelp");
                // 打开帮助教程，请保持网络
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    WalletGlobalUtils.safeShowDialog(NFCWriteCardActivity.this, 11, "");
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("jump_url", "https://wallet.example/content/mywallet/h5/buspass/help-nfc.html");
                    intent.putExtra("webview_title", "wallet_nfc_buscard_h5_title");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NFCWriteCardActivity.this.startActivity(intent);
                }
            }
        });
        stepLayout = (View) findViewById(ResUtils.id(getActivity(), "step_layout"));
        orderLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "order_layout"));
        // The order panel replaces the step panel only for the unfinished-order entry, where the
        // amount, status and creation time from the intent are shown.
        if (null != fromPage && !TextUtils.isEmpty(fromPage) && fromPage.equals("nfcwritecardactivity_from_exception")) {
            stepLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.VISIBLE);
            TextView chargeAmount = (TextView) findViewById(ResUtils.id(getActivity(), "charge_amount"));
            if (!TextUtils.isEmpty(orderStatus)) {
                // The status is appended in parentheses after the formatted price, e.g. status "S"
                // yields the formatted amount followed by "(S)"; with an empty status only the
                // formatted amount is shown.
                chargeAmount.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_price"), orderAmount)
                        + "(" + orderStatus + ")");
            } else {
                chargeAmount.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_price"), orderAmount));
            }
            TextView tradeTime = (TextView) findViewById(ResUtils.id(getActivity(), "trade_time"));
            tradeTime.setText(orderCreateTime);
        } else {
            stepLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initActionBar(String text) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(getActivity(), text));
            // The back arrow hides the keyboard and goes through onBackPressed, so it gets the
            // same confirm dialog 5003 instead of closing directly.
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(getActivity());
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void handleResponse(int id, Object obj, String url) {
        // Only request id 57356 is handled; writeCard and every follow-up round in this method use
        // that id for the DischargeBean.
        if (id == 57356) {
            // Ends the timing event started by onEventStart each time a discharge request is sent.
            PayStatisticsUtil.onEventEnd(getActivity(), "@nfcBuscardDischarge", 0);
            final BusCardDischargeResponse response = (BusCardDischargeResponse) obj;
            if (response != null && !TextUtils.isEmpty(response.resultNumCode)) {
                // decrypt() runs before any of the response's instruction or APDU fields are read
                // below.
                response.decrypt();
                // 返回成功，根据instruction进行指令交互
                if (response.resultNumCode.equals("6000000")) {

                    // 圈存成功，充值完成
                    if (response.instruction.equals("0000")) {
                        LogUtil.d("apdu", "resultNumCode :6000000  + instruction: 0000");
                        // The loading dialog is dismissed and writing cleared before the result
                        // screen opens, so a later tap can start a new write if this activity
                        // comes back.
                        WalletGlobalUtils.safeDismissDialog(this, 5005);
                        writing = false;
                        // 重新读卡获取完整的卡信息
                        readCardInfo();
                        Intent intent = new Intent();
                        intent.putExtra("buscard_cardinfo_key", cardInfo);
                        intent.putExtra("buscard_card_nfcwritecardactivity_payresult_key", response);
                        intent.setClass(getActivity(), BusCardChargeResultActivity.class);
                        startActivity(intent);
                        if (null != cardWriter) {
                            // 关闭session，释放资源
                            cardWriter.close();
                        }

                    } else {
                        // 圈存过程中，向卡片发送指令
                        LogUtil.d("apdu",
                                "resultNumCode :6000000   mBusCardDischargeResponse.apduSeq :"
                                        + response.apduSeq);
                        if (null != chargeTag) {
                            // Sends the server's APDU, identified by its order number, packet
                            // length and sequence, to the card; the returned string is either the
                            // error marker "0x6F00" or "PIN|mac".
                            String cardNo = ApduReader.sendApdu(chargeTag, response.apduOrderNum,
                                    response.apduPacLen, response.apduSeq, getActivity().getApplicationContext());
                            // This exact string is treated as the card having left the field or
                            // failing, per the log below, and gets its own dialog 5006 instead of
                            // a toast.
                            if ("0x6F00".equals(cardNo)) {
                                WalletGlobalUtils.safeDismissDialog(this, 5005);
                                writing = false;
                                mDialogMsg = ResUtils.getString(getActivity(),
                                        "wallet_nfc_buscard_writecard_write_leave_or_error");
                                WalletGlobalUtils.safeShowDialog(this, 5006, "");
                                LogUtil.d("apdu", "0X6F00卡片离开或者异常");
                                if (null != cardWriter) {
                                    // 关闭session，释放资源
                                    cardWriter.close();
                                }
                            } else if (TextUtils.isEmpty(cardNo) || cardNo.split("\\|").length < 2) {
                                WalletGlobalUtils.safeDismissDialog(this, 5005);
                                writing = false;
                                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                                        "wallet_nfc_buscard_writecard_write_card_again"));
                                if (null != cardWriter) {
                                    // 关闭session，释放资源
                                    cardWriter.close();
                                }
                            } else {
                                // Next round of the loop: for an answer "AB12|CD34" the PIN is
                                // "AB12" and the mac "CD34", sent with the server's instruction,
                                // packet number and APDU order number; its reply returns to this
                                // same method.
                                DischargeBean dischargeBean = (DischargeBean) NfcBeanFactory.getInstance().getBean(
                                        getActivity(), 57356, "NFCWriteCardActivity");
                                String encryptionPIN = cardNo.split("\\|")[0];
                                String mac = cardNo.split("\\|")[1];
                                dischargeBean.setParams(cardInfo.cardAsn, orderNo, response.instruction,
                                        response.apduPacNo, response.apduOrderNum, encryptionPIN, mac);
                                dischargeBean.setResponseCallback(this);
                                dischargeBean.execBean();
                                PayStatisticsUtil.onEventStart(getActivity(), "@nfcBuscardDischarge");
                            }
                        } else {
                            // Without a tag there is no card to send the APDU to, so the write
                            // ends with the retry toast.
                            WalletGlobalUtils.safeDismissDialog(this, 5005);
                            writing = false;
                            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                                    "wallet_nfc_buscard_writecard_write_card_again"));
                            if (null != cardWriter) {
                                // 关闭session，释放资源
                                cardWriter.close();
                            }
                        }
                    }

                } else {
                    // Any result code other than 6000000: instruction "1003" shows the retry
                    // prompt dialog 3; every other instruction opens the result screen with the
                    // response but without card info.
                    if (response.instruction.equals("1003")) {
                        WalletGlobalUtils.safeDismissDialog(this, 5005);
                        writing = false;
                        mDialogMsg = ResUtils.getString(getActivity(),
                                "wallet_nfc_buscard_writecard_write_card_again");
                        WalletGlobalUtils.safeShowDialog(this, 3, "");
                        LogUtil.d("apdu", "提示用户再次尝试++  mBusCardDischargeResponse.instruction :  1003");
                        if (null != cardWriter) {
                            // 关闭session，释放资源
                            cardWriter.close();
                        }
                    }
                    // 指令交互发卡响应不成功
                    else {
                        LogUtil.d("apdu", "联系客服   ++  mBusCardDischargeResponse.instruction : "
                                + response.instruction);
                        WalletGlobalUtils.safeDismissDialog(this, 5005);
                        writing = false;
                        Intent intent = new Intent();
                        intent.putExtra("buscard_card_nfcwritecardactivity_payresult_key", response);
                        intent.setClass(getActivity(), BusCardChargeResultActivity.class);
                        startActivity(intent);
                        if (null != cardWriter) {
                            // 关闭session，释放资源
                            cardWriter.close();
                        }
                    }
                }

            } else {
                // A null response or an empty result code ends the write and shows retry prompt 3
                // with the same message as the "1003" case.
                WalletGlobalUtils.safeDismissDialog(this, 5005);
                writing = false;
                // resultNumCode为空就再次尝试
                mDialogMsg = ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_write_card_again");
                WalletGlobalUtils.safeShowDialog(this, 3, "");
                if (null != cardWriter) {
                    // 关闭session，释放资源
                    cardWriter.close();
                }
            }
        }

    }

    @Override
    public void handleFailure(int id, int code, String msg) {
        // Failure cleanup mirrors the terminal branches of handleResponse: session closed, loading
        // dialog dismissed, writing cleared, and the timing event ended with the code and message.
        if (id == 57356) {
            PayStatisticsUtil.onEventEndWithValue(getActivity(), "@nfcBuscardDischarge", code, msg);
            if (null != cardWriter) {
                cardWriter.close();
            }
            WalletGlobalUtils.safeDismissDialog(this, 5005);
            writing = false;
            // Code 6000037 logs the account out after the toast, per the existing not-logged-in
            // comment; no dialog is shown.
            if (code == 6000037) {
                // 未登陆，提示登陆
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
                AccountManager.getInstance(getActivity()).logout();
            } else {
                // 6500011 shows the wrong-card prompt; any other code of 0 or more shows error
                // dialog 5004 with the server message or the default tip when that message is
                // empty; negative codes, e.g. -1, go to the superclass.
                if (code == 6500011) {
                    mDialogMsg = ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_wrong_card_tip");
                    WalletGlobalUtils.safeShowDialog(this, 3, "");
                } else if (code > -1) {
                    // 指令交互发卡响应失败
                    String errorTip = ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_error_tip");
                    mDialogMsg = TextUtils.isEmpty(msg) ? errorTip : msg;
                    WalletGlobalUtils.safeShowDialog(this, 5004, "");
                } else {
                    super.handleFailure(id, code, msg);
                }
            }
        }
    }

    /**
     * Only the loading dialog 5005 is built here; the prompt dialogs 3, 5003, 5004 and 5006 come
     * from the superclass and are cast to PromptDialog in onPrepareDialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 5005:
                dialog = new BusCardLoadingDialog(getActivity());
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            // Dialogs 3, 5004 and 5006 show whatever mDialogMsg holds, so callers set mDialogMsg
            // before safeShowDialog; dialog 5003 sets its own message.
            case 3:
                PromptDialog promptDialog = (PromptDialog) dialog;
                promptDialog.setMessage(mDialogMsg);
                promptDialog.setCanceledOnTouchOutside(false);
                // Single button with no listener of its own; the negative button is hidden.
                promptDialog.setPositiveBtn(ResUtils.getString(getActivity(),
                        "wallet_nfc_buscard_writecard_wrong_card_button_tip"), null);
                promptDialog.hideNegativeButton();
                break;
            case 5003:
                final PromptDialog backDialog = (PromptDialog) dialog;
                mDialogMsg = ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_back_tip");
                backDialog.setMessage(mDialogMsg);
                backDialog.setCanceledOnTouchOutside(false);
                // Confirming the back prompt posts the finish event, which onModuleEvent receives
                // and turns into finish(); declining only dismisses the prompt.
                backDialog.setNegativeBtn(
                        ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_back_yes_tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backDialog.dismiss();
                                postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");
                            }
                        });

                backDialog.setPositiveBtn(ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_back_no_tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backDialog.dismiss();
                            }
                        });
                break;
            case 5004:
                final PromptDialog errorDialog = (PromptDialog) dialog;
                errorDialog.setMessage(mDialogMsg);
                errorDialog.setCanceledOnTouchOutside(false);
                // Acknowledging the error also posts the finish event, so this error ends the page
                // rather than inviting a retry.
                errorDialog.setPositiveBtn(
                        ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_error_btn_tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorDialog.dismiss();
                                postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");
                            }
                        });
                errorDialog.hideNegativeButton();
                break;
            case 5006:
                PromptDialog levelOrErrorDialog = (PromptDialog) dialog;
                levelOrErrorDialog.setMessage(mDialogMsg);
                levelOrErrorDialog.setCanceledOnTouchOutside(false);
                levelOrErrorDialog.setPositiveBtn(ResUtils.getString(getActivity(),
                        "wallet_nfc_buscard_writecard_write_leave_or_error_retry"), null);
                levelOrErrorDialog.hideNegativeButton();
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Wraps the key and payload in an Event of the default bus; this activity receives it through
     * onModuleEvent while registered between onCreate and onDestroy.
     */
    public void postEvent(String key, Object object) {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(eventBus.new Event(key, object));
    }

    /**
     * eventbus 消息
     * 
     * @param eventbusEvent
     */
    @SuppressWarnings("unused")
    public void onModuleEvent(EventBus.Event eventbusEvent) {
        if (eventbusEvent != null && !TextUtils.isEmpty(eventbusEvent.eventKey)) {
            if (eventbusEvent.eventKey.equals("ev_nfc_buscardchargeresult_to_goto_firstactivity")) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is kept on only while the activity is in the foreground; onPause clears the
        // flag.
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Enables foreground dispatch so a tapped card is delivered to onNewIntent; onPause
            // disables it again.
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
            // No adapter: the not-supported image and notice, with the characters from 15 before
            // the end to 7 before the end colored; e.g. for a 30-character notice that is indices
            // 15 to 22.
            if (null == NFCUtil.getInstance().getNFCAdapter(getActivity())) {
                tipImage.setBackgroundResource(ResUtils.drawable(getActivity(), "wallet_nfc_readcard_not_support_nfc"));
                String notice_nfc_not_support = ResUtils.getString(getActivity(),
                        "wallet_nfc_buscard_welcome_error_notice_tip");
                SpannableString builder = new SpannableString(notice_nfc_not_support);
                builder.setSpan(
                        new ForegroundColorSpan(ResUtils.getColor(getActivity(),
                                "wallet_nfc_text_nfc_not_support")), notice_nfc_not_support.length() - 15,
                        notice_nfc_not_support.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setEnabled(true);
                tipText.setMovementMethod(LinkMovementMethod.getInstance());
                tipText.setText(builder);

            } else if (!NFCUtil.getInstance().getNFCAdapter(getActivity()).isEnabled()) {
                tipImage.setBackgroundResource(ResUtils.drawable(getActivity(), "wallet_nfc_readcard_not_open_nfc"));
                String notice_open_nfc = ResUtils.getString(getActivity(),
                        "wallet_nfc_buscard_welcome_open_nfc_tip");
                SpannableString builder = new SpannableString(notice_open_nfc);
                builder.setSpan(
                        new ForegroundColorSpan(ResUtils.getColor(getActivity(), "wallet_nfc_text_normal")), 0,
                        builder.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ResUtils.getColor(getActivity(), "wallet_base_mainColor"));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View textView) {
                        // Starting the settings screen is wrapped in try/catch so a device without
                        // that screen only prints the stack trace.
                        try {
                            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, builder.length() - 4, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tipText.setEnabled(true);
                tipText.setMovementMethod(LinkMovementMethod.getInstance());
                tipText.setText(builder);
            } else {
                // NFC available and on: shows the image and notice asking the user to hold the
                // card to the phone.
                tipImage.setBackgroundResource(ResUtils.drawable(getActivity(), "wallet_nfc_writecard"));
                tipText.setText(ResUtils.getString(getActivity(), "wallet_nfc_buscard_welcome_notice_tip"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A tag arriving while writing is set is dropped entirely, so the current session and its
        // loop are left alone.
        if (!writing) {
            // 重置状态
            WalletGlobalUtils.safeDismissDialog(this, 5005);
            WalletGlobalUtils.safeDismissDialog(this, 3);
            WalletGlobalUtils.safeDismissDialog(this, 5003);
            WalletGlobalUtils.safeDismissDialog(this, 5006);
            WalletGlobalUtils.safeShowDialog(this, 5005, "");
            writing = true;
            // The tag replaces chargeTag, so later APDU rounds in handleResponse go to this newly
            // tapped card.
            chargeTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (chargeTag == null) {
                // 提示请再次靠近该张卡片
                WalletGlobalUtils.safeDismissDialog(this, 5005);
                writing = false;
                GlobalUtils.toast(getActivity(),
                        ResUtils.getString(getActivity(), "wallet_nfc_buscard_writecard_write_card_again"));
            } else {
                // API 10 及以上才能写卡
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    writeCard();
                } else {
                    WalletGlobalUtils.safeDismissDialog(this, 5005);
                    writing = false;
                }
            }
        }

    }

    /**
     * 有公交卡被检测到时，读取公交卡信息
     * */
    private void readCardInfo() {
        // cardInfo is set to null first so a failed read never leaves the previous card's data;
        // writeCard checks cardInfo right after this returns, so it only proceeds when the
        // callback has already run by then.
        try {
            cardInfo = null;
            // 读卡结果通过回调返回
            ApduReader reader = new ApduReader();
            reader.readCard(chargeTag, getActivity(), new ApduReader.ReadCallback() {
                @Override
                public void onCardRead(ChipIoReadCardBean data, ArrayList<ChipIOReadReChargeBean> rechargeBeanList) {
                    cardInfo = data;
                }
            });
        } catch (Exception e) {
            // Read errors are only printed; the caller sees them as cardInfo still being null.
            e.printStackTrace();
        }
    }

    /**
     * 公交卡读取结束，开始建立数据连接
     * */
    private void writeCard() {
        readCardInfo();
        // Without card info or with an empty cardAsn, the write stops silently: the loading dialog
        // closes and writing is cleared, with no message.
        if (cardInfo == null || TextUtils.isEmpty(cardInfo.cardAsn)) {
            WalletGlobalUtils.safeDismissDialog(this, 5005);
            writing = false;
            return;
        }
        Tag cardTag = (Tag) chargeTag;
        if (null == cardTag) {
            WalletGlobalUtils.safeDismissDialog(this, 5005);
            writing = false;
            return;
        }
        // IsoDep.get returns null for a tag without ISO-DEP support, and such a card is stopped
        // here as well.
        IsoDep isoDep = IsoDep.get(cardTag);
        if (null == isoDep) {
            WalletGlobalUtils.safeDismissDialog(this, 5005);
            writing = false;
            return;
        }
        // The session uses the application context and is kept in cardWriter so the response and
        // failure handlers can close it.
        cardWriter = new CardWriter.Session(isoDep, getActivity().getApplicationContext());

        // 打开通信通道
        cardWriter.open();

        DischargeBean bean = (DischargeBean) NfcBeanFactory.getInstance().getBean(getActivity(),
                57356, "NFCWriteCardActivity");
        // The first request carries only the card ASN and the order number; the instruction,
        // packet, PIN and mac fields are filled in by later rounds in handleResponse.
        bean.setParams(cardInfo.cardAsn, orderNo, null, null, null, null, null);
        bean.setResponseCallback(this);
        bean.execBean();
        // Starts the timing event that handleResponse or handleFailure ends for this request.
        PayStatisticsUtil.onEventStart(getActivity(), "@nfcBuscardDischarge");
    }

    @Override
    public void onBackPressed() {
        // Back never closes the page directly; it shows confirm dialog 5003, whose confirm button
        // posts the finish event.
        WalletGlobalUtils.safeShowDialog(this, 5003, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Pairs with the enable call in onResume so cards are not dispatched here while
            // paused.
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the key registered in onCreate and drops every bean created with the
        // "NFCWriteCardActivity" tag, including the discharge beans of the APDU loop.
        EventBus.getDefault().unregister(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity");
        BeanManager.getInstance().removeAllBeans("NFCWriteCardActivity");

    }
}
