/*
 * Runs the screen where a user confirms a transfer: it takes a TransferRequest from the bean cache
 * or the saved state, collects an amount, an optional payee phone and a note, and loads the pay
 * method whose quota caps the amount. refreshPayMethod clears every value taken from the last pay
 * method response and fires bean 11; handleResponse stores the answer, runs loadSpQuota and then
 * applyPayMethod, and these set availableQuota, the explain texts and the switch link. On submit,
 * checkQuotaExceeded decides whether to go on, buildCashdeskParam fills request.mCashdeskParam,
 * and order bean 1 or 7 runs; its response leads to payByUrl or doPrecashierPay, and onPayResult
 * may open the result page. The request, payMethodResponse, the quota ints and flags such as
 * reloadOnResume are shared by all these callbacks.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.Base64Utils;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.contact.ContactHelper;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;
import com.baidu.wallet.paysdk.PayUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.ModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeManager;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.utils.PayeeNameFormatter;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.GetPayMethodBean;
import com.baidu.wallet.transfer.beans.PayeeNameCheckBean;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferGetPayMethodResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;
import com.baidu.wallet.transfer.ui.widget.TransferPayeeNameCheckDialog;
import com.baidu.wallet.transfer.ui.widget.TransferTimeSelectDialog;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, pay, contact and arrive-type listener, so every async callback
 * below comes back to this instance and reads the same fields.
 */
public class TransferConfirmActivity extends TransferBaseActivity implements OnClickListener, PayCallBack, ContactHelper.ContactPhoneListener, TransferTimeSelectDialog.ArriveTypeCallback {

    private UserInfoDisplayView userInfoDisplay;
    PluginEditText amountEdit;
    private ImageView amountTipImg;
    private DivisionEditText payeePhoneEdit;
    private ImageView payeePhoneTipImg;
    private EditText descriptionEdit;
    private ImageView descriptionTipImg;
    private Button gotoPayBtn;

    /**
     * Shared with the bean layer: submitTransfer and the pay method code write into it, and the
     * order beans are built after those writes.
     */
    private TransferRequest request;
    private LinearLayout notifyUserLayout;
    /**
     * Channel caps in hundredths, read from the pay method response; loadSpQuota(null) resets both
     * to 0 at the start of each refresh.
     */
    public int mSpBalanceQuota;
    public int mSpCardQuota;
    private LinearLayout confirmPhoneLayout;
    private LinearLayout descriptionLayout;
    private TextView switchText;
    private TextView balanceExplainText;
    private TextView nameAuthText;
    private TextView notifyUserText;
    private TextView expectTimeText;
    private TextView currentTimeText;
    private TextView chooseTimeText;
    /**
     * Null from the start of each refreshPayMethod until bean 11 succeeds; dialogs and
     * openPrecashierModify check for null before reading it.
     */
    private TransferGetPayMethodResponse payMethodResponse;

    /**
     * Quotas in hundredths; availableQuota is the cap that checkQuotaExceeded compares with the
     * amount entered.
     */
    private int cardQuota;
    private int availableQuota;
    private int balanceQuota;
    /**
     * Comes from the intent or the saved bundle and is passed to the header and the record link.
     */
    private boolean isHistory = false;
    /**
     * Set by failure code 28580 so that the next name dialog confirm submits again instead of
     * running the separate name check.
     */
    private boolean needNameRecheck = false;
    /**
     * Together with payMethodLoaded this controls whether the quota check applies; it is true when
     * the response has no usable pay method.
     */
    private boolean payMethodUnavailable = false;
    private boolean payMethodLoaded = false;
    /**
     * Set from the latest order response and read by gotoResultIfNeeded after a successful
     * payment.
     */
    private boolean gotoResultPage = false;
    /**
     * Limit suffix built by buildLimitText; it is appended only in the quota dialog with id 138.
     */
    private String limitText = "";
    /**
     * Set before leaving for an H5 page so that onResume loads the pay method again when the user
     * returns.
     */
    private boolean reloadOnResume = false;
    /**
     * Records that a password listener was registered, so onDestroy clears it only in that case.
     */
    private boolean pwdListenerAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the cached request; a restart reads it from the bundle and puts it
        // back in the cache under its own id. If neither source gives a valid request, the
        // activity finishes before any view is built.
        if (null == savedInstanceState) {
            if (!getAnnounce()) {
                request = null;
                finish();
                return;
            }
        } else {
            if (!restoreState(savedInstanceState)) {
                request = null;
                finish();
                return;
            }
            BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        }

        // initViews must run first because refreshPayMethod writes at once into
        // balanceExplainText, switchText and nameAuthText.
        initViews();
        refreshPayMethod("");
        // The loading text appears only if bean 11 has not answered within 1.5 seconds; both the
        // success and the failure handler remove this runnable.
        mHandler.postDelayed(loadingTextRunnable, 1500);
        // Cleared so that the first onResume after creation does not start a second pay method
        // load.
        reloadOnResume = false;
    }

    /**
     * Returns true only when the restored request passes checkRequestValidityWithOutPayAmount; the
     * amount is not checked because the user has not entered it yet.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        isHistory = savedInstanceState.getBoolean("isHistory");
        if (savedInstanceState.getSerializable("mRequest") != null)
            request = (TransferRequest) savedInstanceState.getSerializable("mRequest");
        if (request != null && request.checkRequestValidityWithOutPayAmount())
            return true;
        else
            return false;
    }

    /**
     * Saves the keys that restoreState reads back; the request must be Serializable for this to
     * work.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHistory", isHistory);
        outState.putSerializable("mRequest", request);
    }

    //获取外界传入参数
    private boolean getAnnounce() {
        // The cached request must pass the same validity check as a restored one, so both ways in
        // apply the same precondition.
        isHistory = mAct.getIntent().getBooleanExtra("intent_history_type", false);
        request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        if (request != null && request.checkRequestValidityWithOutPayAmount())
            return true;
        else
            return false;
    }

    /**
     * Builds the layout, looks up the views, then wires listeners and fills the prefilled values,
     * in that order.
     */
    private void initViews() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_confirm"));
        initActionBar("wallet_transfer_confirm_title");

        // Transfer type 2 asks the record screen for category "10" and never passes the history
        // flag; the other types use "1" and isHistory.
        if (request.mTransferType == 2) {//新增卡转账
            initActionBarRight("wallet_transfer_record",
                    new Intent(mAct, TransferRecordActivity.class), "10", request.mAccount,
                    request.mIdTpl, false);
        } else {//原有逻辑
            initActionBarRight("wallet_transfer_record",
                    new Intent(mAct, TransferRecordActivity.class), "1", request.mAccount,
                    request.mIdTpl, isHistory);
        }

        userInfoDisplay = (UserInfoDisplayView) this.findViewById(ResUtils.id(mAct, "user_info_display_v"));
        amountEdit = (PluginEditText) this.findViewById(ResUtils.id(mAct, "amount_tv"));
        amountTipImg = (ImageView) this.findViewById(ResUtils.id(mAct, "amount_tip_img"));
        payeePhoneEdit = (DivisionEditText) this.findViewById(ResUtils.id(mAct, "wallet_payee_phone"));
        payeePhoneTipImg = (ImageView) this.findViewById(ResUtils.id(mAct, "wallet_payee_phone_tip_im"));
        descriptionEdit = (EditText) this.findViewById(ResUtils.id(mAct, "transfer_description"));
        descriptionTipImg = (ImageView) this.findViewById(ResUtils.id(mAct, "wallet_trans_detail_tip_im"));
        gotoPayBtn = (Button) this.findViewById(ResUtils.id(mAct, "gotoPay_btn"));
        notifyUserLayout = (LinearLayout) this.findViewById(ResUtils.id(mAct, "transfer_notify_user_layout"));
        confirmPhoneLayout = (LinearLayout) this.findViewById(ResUtils.id(mAct, "transfer_confirm_phone_layout"));
        descriptionLayout = (LinearLayout) this.findViewById(ResUtils.id(mAct, "transfer_description_layout"));
        switchText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_confrom_switch"));
        balanceExplainText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_confrom_balance_explain"));
        nameAuthText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_confrom_name_auth"));
        notifyUserText = (TextView) this.findViewById(ResUtils.id(mAct, "wallet_notify_user_tv"));
        expectTimeText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_confirm_expect_time"));
        currentTimeText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_time_current"));
        chooseTimeText = (TextView) this.findViewById(ResUtils.id(mAct, "transfer_time_choose"));

        // Listeners are bound before fillRequestInfo so that the prefilled phone number fires its
        // watcher and sets the tip icon. updateGotoPayEnabled runs last, so the button starts
        // disabled while the amount field is empty.
        bindListeners();
        fillRequestInfo();
        showArriveType();
        updateGotoPayEnabled();
    }

    /**
     * For transfer type 2 only, replaces request.mTransferArriveType with the server default and
     * shows the name of the matching entry. If no entry matches, the choose link stays hidden and
     * dialog 143 cannot be opened.
     */
    private void showArriveType() {
        if (request.mTransferType == 2) {
            if (request.mTransferArriveInfo != null && !TextUtils.isEmpty(request.mTransferArriveInfo.default_type_value)) {
                request.mTransferArriveType = request.mTransferArriveInfo.default_type_value;
                String show = "";
                TransferPreCheckResponse.TransferArriveType [] types = request.mTransferArriveInfo.arrive_type;
                if (!TextUtils.isEmpty(request.mTransferArriveType) && types != null) {
                    for (TransferPreCheckResponse.TransferArriveType arriveType:types) {
                        if (arriveType != null
                                && TextUtils.equals(request.mTransferArriveType, arriveType.type_value)) {
                            show = arriveType.type_name;
                            break;
                        }
                    }
                }
                // An empty show means no arrive type matched the default value, so the current
                // label and the choose link keep their layout visibility.
                if (!TextUtils.isEmpty(show)) {
                    currentTimeText.setText(show);
                    currentTimeText.setVisibility(View.VISIBLE);
                    chooseTimeText.setVisibility(View.VISIBLE);
                    chooseTimeText.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Also fills the payee header; the remaining setup adds clear and contact icons to the three
     * inputs and click handling for the pay button and the notify row.
     */
    private void bindListeners() {
        userInfoDisplay.showInfo(request, isHistory);

        // The name check link is shown only when both the authorised flag and the can-check flag
        // are exactly "1"; tapping it opens dialog 275.
        if (!TextUtils.isEmpty(request.mPayeeIsAuthod) && "1".equals(request.mPayeeIsAuthod) && !TextUtils.isEmpty(request.mPayeeCanCheck) && "1".equals(request.mPayeeCanCheck))//收款人是实名认证用户
            userInfoDisplay.setCheckTvVisibleAndClickListener(true, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent(mAct.getActivity(), "Transferaccounts_wallet_fillinamount_checkname");
                    WalletGlobalUtils.safeShowDialog(mAct, 275, "");
                }
            });

        // Every edit first trims the text to the allowed shape and then enables or disables the
        // pay button.
        amountEdit.addTextChangedListener(new ClearIconTextWatcher(amountEdit, amountTipImg,"") {
            @Override
            public void afterTextChanged(Editable s) {
                trimAmountInput(amountEdit);
                updateGotoPayEnabled();
            }
        });

        amountEdit.setOnFocusChangeListener(new ClearIconFocusListener(amountEdit, amountTipImg, ""));
        amountTipImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空
                amountEdit.setText("");
                amountTipImg.setVisibility(View.GONE);
            }
        });

        payeePhoneEdit.setViewType(13);
        payeePhoneEdit.setShowInputMethod(true);
        payeePhoneEdit.setShowSystemKeyBoard(true);
        payeePhoneEdit.addTextChangedListener(new ClearIconTextWatcher(payeePhoneEdit,
                payeePhoneTipImg, "wallet_base_fp_contacts_selector"));
        payeePhoneEdit.setOnFocusChangeListener(new ClearIconFocusListener(payeePhoneEdit,
                payeePhoneTipImg, "wallet_base_fp_contacts_selector"));
        payeePhoneTipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field the tip icon opens the contact picker; with text in the
                // field the same icon clears it.
                if (TextUtils.isEmpty(payeePhoneEdit.getRealText()))
                    contactPhone("", payeePhoneEdit.getNorText());
                else {
                    payeePhoneEdit.setText("");
                    payeePhoneTipImg.setVisibility(View.GONE);
                }
            }
        });

        descriptionEdit.addTextChangedListener(new ClearIconTextWatcher(descriptionEdit, descriptionTipImg, ""));
        descriptionEdit.setOnFocusChangeListener(new ClearIconFocusListener(descriptionEdit, descriptionTipImg, ""));
        descriptionTipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //描述有值,情况描述
                if (!TextUtils.isEmpty(descriptionEdit.getText())) {
                    descriptionEdit.setText("");
                    descriptionTipImg.setVisibility(View.GONE);
                }
            }
        });

        gotoPayBtn.setOnClickListener(this);
        notifyUserLayout.setOnClickListener(this);
    }

    /**
     * The phone field is prefilled with the masked value mSuggetNotifyPayeeMobileShow;
     * submitTransfer compares the field against that same string to tell whether the user changed
     * it.
     */
    private void fillRequestInfo() {
        payeePhoneEdit.setHint(ResUtils.getString(mAct, "wallet_transfer_notify_hint_maybe"));
        if (!TextUtils.isEmpty(request.mSuggetNotifyPayeeMobileShow)) {
            notifyUserText.setText(ResUtils.getString(mAct, "wallet_transfer_sms_nitofy") + request.mSuggetNotifyPayeeMobileShow);
            payeePhoneEdit.setText(request.mSuggetNotifyPayeeMobileShow);
            payeePhoneEdit.setSelection(request.mSuggetNotifyPayeeMobileShow.length());
        }

        if (!TextUtils.isEmpty(request.mAmountDefaultHint)) {
            // On devices that match the check below, the amount hint is set as a plain hint with
            // an explicit text size instead of through setMyHint.
            if (isHuaweiDevice()) {
                amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimension(mAct, "wallet_base_level35Font"));
                amountEdit.setHint(request.mAmountDefaultHint);
            } else {
                amountEdit.setMyHint(request.mAmountDefaultHint, "bd_wallet_transfer_confirm_money");
            }
        }

        if (!TextUtils.isEmpty(request.mReceiveTime)) {
            expectTimeText.setText(request.mReceiveTime);
            expectTimeText.setVisibility(View.VISIBLE);
        }
    }

    private boolean isHuaweiDevice() {
        // True when either Build.MANUFACTURER or Build.BRAND matches, compared case-insensitively.
        return (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) ||
                (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equalsIgnoreCase("HUAWEI"));
    }

    /**
     * 刷新按钮状态
     */
    final void updateGotoPayEnabled() {
        // getAmount returns 0 for text it cannot parse, so an empty field or a lone "." leaves the
        // button disabled.
        boolean enable = getAmount() > 0;
        gotoPayBtn.setEnabled(enable);
    }

    /**
     * Validates and prepares the request, then sends the order bean; the order response or failure
     * returns through handleResponse or handleFailure with id 1 or 7.
     */
    private void submitTransfer() {
        if (CheckUtils.isFastDoubleClick())
            return;
        // A false return means a quota dialog has already been shown, so nothing is sent.
        if (!checkQuotaExceeded())
            return;
        // Runs before the order bean is built so that request.mCashdeskParam holds the session and
        // device data from the current pay method response.
        buildCashdeskParam(payMethodResponse);
        // Cleared so that only the order sent now can ask for the result page.
        gotoResultPage = false;
        String payeeMobileBack = "";
        String amountBack = StringUtils.formatMoneyAmount(amountEdit.getText().toString().trim());
        if (!TextUtils.isEmpty(payeePhoneEdit.getRealText())) {
            payeeMobileBack = payeePhoneEdit.getRealText().toString().trim();
            if (!TextUtils.isEmpty(payeeMobileBack)) {
                // If the field still shows the masked suggestion, the original full value is sent
                // back; any other number must pass checkPhonenumLegally, and if it fails the
                // submit stops.
                if (payeeMobileBack.equalsIgnoreCase(request.mSuggetNotifyPayeeMobileShow)) {//用户没有修改后四位，去原始值的后四位
                    payeeMobileBack = request.mSuggetNotifyPayeeMobileBack;
                } else {
                    //校验手机号正确性
                    if (!checkPhonenumLegally(payeeMobileBack))
                        return;
                }
            }
        }
        String reason = "";
        if (!TextUtils.isEmpty(descriptionEdit.getText())) {
            reason = descriptionEdit.getText().toString().trim();
        }

        // The bean reads these fields from the shared request, so they must be written before it
        // is created.
        request.mPayAmount = amountBack;
        request.mSuggetNotifyPayeeMobileBack = payeeMobileBack;
        request.mPayeeReason = reason;

        BaseBean bean = null;
        // Bean id 1 is used for transfer type 1 and id 7 for all other types; the response
        // handlers branch on the same ids.
        if (request.mTransferType == 1)
            bean = TransferBeanFactory.getInstance().getBean(mAct, 1, getTag());
        else
            bean = TransferBeanFactory.getInstance().getBean(mAct, 7, getTag());
        bean.setResponseCallback(this);
        bean.execBean();

        // Loading dialog 0 is dismissed in both the response path and the failure path for ids 1
        // and 7.
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");
    }

    /**
     * 使用接口返回地址执行支付，内容为空则不执行跳转
     *
     * @param payUrl 支付地址
     */
    private void payByUrl(String payUrl) {
        // An empty URL does nothing. When the user is not logged in, only a toast is shown;
        // otherwise the pay call gets the login type, token and source headers, and this activity
        // receives onPayResult.
        if (!TextUtils.isEmpty(payUrl)) {
            if (BaiduWallet.getInstance().isLogin()) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                headers.put("tokenValue", BaiduWallet.getInstance().getLoginToken());

                //加入上游标识
                headers.put("pay_from", "pay_from_zhuanzhang");

                BaiduPay.getInstance().doPay(mAct, payUrl, this, headers);
            } else {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "wallet_base_please_login"));
            }
        }
    }

    /**
     * Handler on the thread that creates the activity; it only runs loadingTextRunnable.
     */
    Handler mHandler = new Handler();
    Runnable loadingTextRunnable = new Runnable() {

        @Override
        public void run() {
            // Removing itself first means a repost is not run twice, and the handlers below can
            // cancel it the same way.
            mHandler.removeCallbacks(loadingTextRunnable);
            balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_payment_loading"));
        }
    };

    /**
     * 跳转收银台的
     */
    public void doPrecashierPay(String jumpurl, PrecashierCreateOrderResponse res) {
        // Same login check and headers as payByUrl, but it passes the cashier order response so
        // the pre-cashier flow is used.
        if (!TextUtils.isEmpty(jumpurl)) {
            if (BaiduWallet.getInstance().isLogin()) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                headers.put("tokenValue", BaiduWallet.getInstance().getLoginToken());

                //加入上游标识
                headers.put("pay_from", "pay_from_zhuanzhang");

                BaiduWallet.getInstance().doPrecashierPay(mAct, jumpurl, this, headers, res);
            } else {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "wallet_base_please_login"));
            }
        }
    }

    /**
     * 从通讯录选择了电话
     */
    @Override
    protected void onGetPhoneFromContact(String name, String phone) {
        // An empty phone is ignored; otherwise the caret moves to the end and focus goes to the
        // note field.
        if (!TextUtils.isEmpty(phone)) {
            payeePhoneEdit.setText(phone);
            payeePhoneEdit.setSelection(payeePhoneEdit.getText().length());
            descriptionEdit.requestFocus();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only the name check dialog (275) and the arrive time dialog (143) are built here; other
        // ids are left to the base class.
        if (id == 275)
            return new TransferPayeeNameCheckDialog(mAct);
        else if (id == 143)
            return new TransferTimeSelectDialog(mAct);
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Fills each dialog just before it shows: 0 loading, 275 name check, 28579 invite, 139
        // quota with H5 link, 140 not yet authorised, 11 network retry, 141 and 142 Stark
        // variants, 143 arrive time.
        if (id == 0) {
            mDialogMsg = ResUtils.getString(mAct, "wallet_base_loading_new");
            ((LoadingDialog) dialog).setMessage(mDialogMsg);
        } else if (id == 275) {
            setupNameCheckDialog((TransferPayeeNameCheckDialog) dialog);
        } else if (id == 28579) {
            prepareDialogToInviteRegistration(id, dialog,
                    ResUtils.getString(mAct, "wallet_transfe_invite_name_auth"), "",
                    ""
                    );
        } else if (id == 139) {
            prepareErrorDialog(id, dialog);
        } else if (id == 140) {
            setupPromptDialog(id, dialog,
                    "wallet_transfer_dialog_money_title",
                    "ebpay_know",
                    "wallet_transfer_dialog_money_author");
        } else if (id == 11) {
            setupNetworkErrorDialog((PromptDialog) dialog);
        } else if (id == 141) {
            setupStarkDialog(id, dialog, "https://wallet.example/content/mywallet/accountrank/index.html", "wallet_transfe_complete_stark_account");
        } else if (id == 142) {
            setupStarkDialog(id, dialog, "https://wallet.example/content/mywallet/accountrank/index.html", "wallet_transfe_check_stark_account");
        } else if (id == 143) {
            setupTimeSelectDialog((TransferTimeSelectDialog) dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * The right button closes the dialog. At Stark level 1 or 2 it opens the H5 page and sets a
     * reload for the return; otherwise it asks for the password and then binds a card.
     */
    private void setupStarkDialog(final int dialogId, Dialog dialog, final String h5Url, String rightKey) {
        final OnClickListener o1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, dialogId);
                if (!CheckUtils.isFastDoubleClick())
                    if (payMethodResponse != null && payMethodResponse.isStarkgetStarkAcountLevel12()) {
                        BaiduWallet.getInstance().openH5Module(mAct, h5Url);
                        reloadOnResume = true;
                    } else {
                        checkPasswordThenBind();
                    }
            }

        };
        prepareDialogWithPositiveNegativeListener(dialog, "", "", ResUtils.getString(mAct, rightKey), "", o1, null);
    }

    /**
     * An onFail result is ignored, so a wrong or cancelled password leaves the screen unchanged.
     */
    private void checkPasswordThenBind() {
        PasswordController.getPassWordInstance().checkPwd(mAct, "from_bind",
                new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String pwd) {
                        bindCard();
                    }

                    @Override
                    public void onFail(int errCode, String msg) {

                    }
                });
        // Set after registering so onDestroy knows it must clear the listener held by
        // PasswordController.
        pwdListenerAdded = true;
    }

    /**
     * After a card is bound, the pay method is loaded again so the new card can become the
     * default.
     */
    private void bindCard() {
        BaiduPay.getInstance().doBindCard(mAct, new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String bankCardNo) {
                refreshPayMethod("");
                balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_payment_loading"));
            }

            @Override
            public void onChangeFailed(String failMsg) {

            }
        });
    }

    /**
     * Retry closes dialog 11 and runs the whole submit again, including the quota check and a new
     * cashier param.
     */
    private void setupNetworkErrorDialog(PromptDialog dialog) {
        dialog.setMessage(ResUtils.getString(mAct, "wallet_transfer_check_network"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveBtn(ResUtils.string(mAct, "wallet_transfer_try_again"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, 11);
                submitTransfer();
            }
        });
    }

    private void setupTimeSelectDialog(TransferTimeSelectDialog dialog) {
        // Without arrive info from the request, the dialog is shown with no data or listener
        // attached.
        if (request.mTransferArriveInfo != null && dialog != null) {
            dialog.setDatasAndListener(request.mTransferArriveInfo, request.mTransferArriveType, this);
        }
    }

    /**
     * The quota H5 link gets the serial and session numbers from the loaded response with spaces
     * removed; if the response lacks them, both query values are empty.
     */
    private void prepareErrorDialog(final int id, Dialog dialog) {
        String serialNum = "";
        String sessionNo = "";
        if (payMethodResponse != null && payMethodResponse.pay_method != null
                && payMethodResponse.pay_method.content != null) {
            if (payMethodResponse.pay_method.content.sp != null) {
                serialNum = StringUtils.trimAll(payMethodResponse.pay_method.content.sp.serial_num);
            }

            if (payMethodResponse.pay_method.content.cashdesk != null) {
                sessionNo = StringUtils.trimAll(payMethodResponse.pay_method.content.cashdesk.get("session_no"));
            }
        }
        String url = "https://wallet.example/satic/exports/quota/index.html?session_no="
                + sessionNo + "&serial_num=" + serialNum;
        prepareLeftQuotaDialogJumpToH5(id, dialog, url, "", "",
                ResUtils.getString(mAct, "wallet_transfe_view_quota_description"),
                ResUtils.getString(mAct, "wallet_transfe_view_quota_know"));
    }

    /**
     * The confirm button stays disabled until the name input has text, so the click handler below
     * sees an empty name only if getCompleteName differs from the input text.
     */
    private void setupNameCheckDialog(final TransferPayeeNameCheckDialog dialog) {
        dialog.setInfoMessage(request.mPayeeName);
        dialog.setTitleText(ResUtils.getString(mAct, "wallet_transfer_compete_other_name"));
        dialog.showInputMethod();
        dialog.showCloseBtn(false);
        dialog.setPositiveButtonEnable(false);
        dialog.setEditTextChangeListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    dialog.setPositiveButtonEnable(true);
                } else {
                    dialog.setPositiveButtonEnable(false);
                }
            }
        });
        dialog.setPositiveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, 275);
                if (!TextUtils.isEmpty(dialog.getCompleteName())) {
                    request.mCheckName = dialog.getCompleteName();
                    // After code 28580 the name goes straight into a new submit; otherwise loading
                    // dialog -2 is shown and bean 13 checks the name first.
                    if (needNameRecheck) {//需要姓名再次校验
                        submitTransfer();
                        needNameRecheck = false;
                    } else {
                        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
                        checkPayeeName();
                    }
                }
            }
        });
    }

    /**
     * The negative button closes the dialog and opens the H5 page; the positive button only closes
     * it. An empty content falls back to WalletGlobalUtils.showStr.
     */
    protected void prepareLeftQuotaDialogJumpToH5(final int id, Dialog dialog, final String h5Url, String title, String content,
                                                  String negativeStr, String positiveStr) {
        PromptDialog dialog_msg = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title))
            dialog_msg.setTitleText(title);
        if (!TextUtils.isEmpty(content))
            dialog_msg.setMessage(content);
        else
            dialog_msg.setMessage(WalletGlobalUtils.showStr);
        dialog_msg.setCanceledOnTouchOutside(false);
        OnClickListener o1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                if (!CheckUtils.isFastDoubleClick())
                    BaiduWallet.getInstance().openH5Module(mAct, h5Url);
            }
        };
        if (!TextUtils.isEmpty(negativeStr)) {
            // Each button label is tinted across its full length with a color resource, and a
            // button is set only when its label is not empty.
            SpannableString content_sp = new SpannableString(negativeStr);
            content_sp.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct,
                    "wallet_base_mainColor")), 0, negativeStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog_msg.setNegativeBtn(content_sp, o1);
        }

        OnClickListener o2 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
            }
        };
        if (!TextUtils.isEmpty(positiveStr)) {
            SpannableString content_sp = new SpannableString(positiveStr);
            content_sp.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct,
                    "bd_wallet_dialog_titletext_111111")), 0, positiveStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog_msg.setPositiveBtn(content_sp, o2);
        }
    }

    /**
     * Used for dialog 140: the cancel button only closes it, and the OK button starts real-name
     * auth.
     */
    private void setupPromptDialog(final int id, Dialog dialog, String titleKey, String cancelKey, final String okKey) {
        PromptDialog dialog_msg = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(titleKey))
            dialog_msg.setTitleText(ResUtils.getString(mAct, titleKey));
        dialog_msg.setMessage(WalletGlobalUtils.showStr);
        dialog_msg.setCanceledOnTouchOutside(false);
        OnClickListener o1 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                if (!CheckUtils.isFastDoubleClick()) {

                }
            }
        };
        if (!TextUtils.isEmpty(cancelKey))
            dialog_msg.setNegativeBtn(ResUtils.getString(mAct, cancelKey), o1);

        OnClickListener o2 = new OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                if (!CheckUtils.isFastDoubleClick())
                    doRealNameAuth();
            }
        };
        if (!TextUtils.isEmpty(okKey))
            dialog_msg.setPositiveBtn(ResUtils.getString(mAct, okKey), o2);
    }

    /**
     * Clears every value derived from the last pay method response before bean 11 runs, so a stale
     * quota can never apply while the new one loads. With payMethodLoaded false the quota check
     * lets any amount through until the answer arrives. A non-empty session_no passes the cashier
     * session back after a pay type change.
     */
    private void refreshPayMethod(String session_no) {
        payMethodResponse = null;
        loadSpQuota(null);
        balanceQuota = 0;
        availableQuota = 0;
        payMethodLoaded = false;
        payMethodUnavailable = false;
        defaultPayTypeData = null;
        if (request != null) {
            request.mCashdeskParam = "";
            request.mPreCashdesk = "";
            request.mSerialNum = "";
            request.mPayType = "";
            request.mCardNo = "";
        }
        balanceExplainText.setText("");
        setSwitchText("", false);
        nameAuthText.setText("");
        nameAuthText.setVisibility(View.GONE);
        GetPayMethodBean payMethodBean = (GetPayMethodBean) TransferBeanFactory.getInstance()
                .getBean(mAct, 11, "TransferConfirmActivity");
        payMethodBean.setSessionNo(session_no);
        payMethodBean.setResponseCallback(this);
        payMethodBean.execBean();
    }

    /**
     * Sends the account and the entered name; a success replaces the header with the checked name,
     * and a failure clears request.mCheckName.
     */
    private void checkPayeeName() {
        PayeeNameCheckBean payeeNameCheckBean = (PayeeNameCheckBean) TransferBeanFactory.getInstance()
                .getBean(mAct, 13, "TransferConfirmActivity");
        payeeNameCheckBean.setCheckInfo(request.mAccount, request.mCheckName);
        payeeNameCheckBean.setResponseCallback(this);
        payeeNameCheckBean.execBean();
    }

    @Override
    public void handleResponse(int id, Object object, String statJson) {
        // Ids 1 and 7 are order responses, 11 is the pay method and 13 is the name check; any
        // other id goes to the base class.
        if (id == 1) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            if (object != null && object instanceof TransferBankcardOrderResponse) {
                TransferBankcardOrderResponse response = (TransferBankcardOrderResponse) object;
                // Saved for the pay callback, which may arrive later from the pay SDK.
                gotoResultPage = response.isGotoResultActivity();
                if (response.cashdesk_return != null)
                    doPrecashierPay(response.jump_url, response.cashdesk_return);
                else
                    payByUrl(response.jump_url);
            }
        } else if (id == 7) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            if (object != null && object instanceof TransferAccountOrderResponse) {
                TransferAccountOrderResponse response = (TransferAccountOrderResponse) object;
                gotoResultPage = response.isGotoResultActivity();
                if (response.cashdesk_return != null)
                    doPrecashierPay(response.jump_url, response.cashdesk_return);
                else
                    payByUrl(response.jump_url);
            }
        } else if (id == 11) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            // The pending loading text is cancelled and cleared whatever the response holds.
            mHandler.removeCallbacks(loadingTextRunnable);
            balanceExplainText.setText("");
            if (object != null && object instanceof TransferGetPayMethodResponse) {
                payMethodLoaded = true;
                payMethodResponse = (TransferGetPayMethodResponse) object;
                // loadSpQuota must run before applyPayMethod, because applyPayMethod combines the
                // card or balance quota with mSpCardQuota or mSpBalanceQuota.
                loadSpQuota(payMethodResponse);
                applyPayMethod(payMethodResponse);
            }

        } else if (id == 13) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            userInfoDisplay.showTrueNameAfterChecked(request.mCheckName);
        } else {
            super.handleResponse(id, object, statJson);
        }
    }

    /**
     * Despite its name, it sets nameAuthText: the keys part is highlighted inside explainText and
     * the view becomes clickable; an empty explainText hides the view.
     */
    private void getJsonString(String explainText, String keys) {
        if (!TextUtils.isEmpty(explainText)) {
            CharSequence charSequence = getSpannableStringWithHighlight(explainText, keys, "ebpay_text_222222", "wallet_base_mainColor");
            if (!TextUtils.isEmpty(charSequence)) {
                nameAuthText.setText(charSequence);
                nameAuthText.setOnClickListener(this);
                nameAuthText.setVisibility(View.VISIBLE);
            }
        } else {
            nameAuthText.setText("");
            nameAuthText.setVisibility(View.GONE);
        }
    }

    /**
     * Current default pay type, passed to the cashier modify flow so it can preselect; cleared by
     * refreshPayMethod and replaced after a change.
     */
    private PrecashierModifyPayTypeDefaultData defaultPayTypeData;

    /**
     * Only ret "0" counts as success. A missing content, no pay block or an empty default display
     * marks the method unavailable, which also turns off the quota check.
     */
    private void applyPayMethod(TransferGetPayMethodResponse response) {
        if (response == null || response.pay_method == null || request == null) {
            return;
        }
        if (!TextUtils.isEmpty(response.pay_method.ret)
                && "0".equals(response.pay_method.ret)) {
            request.mPreCashdesk = "1";
            if (response.pay_method.content == null) {
                payMethodUnavailable = true;
                return;
            }

            if (response.pay_method.content.sp != null) {
                String serial_num = response.pay_method.content.sp.serial_num;
                request.mSerialNum = serial_num == null ? "" : serial_num;
            }
            if (response.pay_method.content != null && response.pay_method.content.pay != null) {
                PayData.DirectPayPay pay = response.pay_method.content.pay;
                // Runs before the display check so the switch flow has default data even when no
                // default pay type is shown.
                applyDefaultPayType(pay);
                if (TextUtils.isEmpty(pay.default_pay_type_display)) {
                    payMethodUnavailable = true;
                    balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_no_available_payment"));
                    setSwitchText("wallet_transfer_pls_add_deposit_card", true);
                    return;
                }
                String payType = pay.default_pay_type_display;
                request.mPayType = payType;
                // For card pay the first bound card sets the card number, cardQuota and
                // availableQuota, and the bank line; if that first entry is null, these values
                // stay as reset.
                if ("easypay".equals(payType)) {//卡转账
                    getJsonString(response.fastpay_explain, response.fastpay_explain_hl);
                    if (response.pay_method.content.pay.easypay != null && response.pay_method.content.pay.easypay.bind_card_arr != null && response.pay_method.content.pay.easypay.bind_card_arr.length != 0) {
                        if (response.pay_method.content.pay.easypay.bind_card_arr[0] != null) {
                            CardData.BondCard card = response.pay_method.content.pay.easypay.bind_card_arr[0];
                            setCardQuotaLimit(card);
                            request.mCardNo = card.account_no;
                            cardQuota = PayeeNameFormatter.toQuota(card.single_quota);
                            availableQuota = PayeeNameFormatter.minQuota(cardQuota, mSpCardQuota);
                            showBankAvailable(card.bank_name, card.account_no_head_tail);
                        }
                        if (!TextUtils.isEmpty(response.pay_method.ret)
                                && "0".equals(response.pay_method.ret))
                            setSwitchText("wallet_transfer_switch", true);
                    }
                } else if ("balance".equals(payType)) {
                    //提示斯达信
                    if (response.isStarkgetStarkAcountLevel12())
                        getJsonString(response.stark_account_explain, response.stark_account_explain_hl);
                    // Balance pay combines the balance with the channel balance quota and the
                    // Stark account limit, so the Stark cap can be the lowest of the three.
                    setBalanceQuotaLimit();
                    if (response.pay_method.content.pay.balance != null) {
                        balanceQuota = PayeeNameFormatter.toQuota(response.pay_method.content.pay.balance.balance_amount);
                        availableQuota = PayeeNameFormatter.minQuota(balanceQuota, mSpBalanceQuota, response.getStarkAcountLimit());
                        showBalanceAvailable();
                        if (!TextUtils.isEmpty(response.pay_method.ret)
                                && "0".equals(response.pay_method.ret))
                            setSwitchText("wallet_transfer_switch", true);
                    }
                }
            } else {
                payMethodUnavailable = true;
            }
        } else {
            payMethodUnavailable = true;
        }
    }

    /**
     * The displayed text also serves as the switch state: switchPayType compares it with resource
     * strings to decide what a tap does. A hidden switch also loses its click listener.
     */
    private void setSwitchText(String keys, boolean show) {
        if (TextUtils.isEmpty(keys))
            switchText.setText("");
        else
            switchText.setText(ResUtils.getString(mAct, keys));
        switchText.setVisibility(show ? View.VISIBLE : View.GONE);
        switchText.setOnClickListener(show ? this : null);
    }

    /**
     * Each of single, day and month takes the lower of the card channel limit and the response
     * limit; a missing card, channel quota or response clears limitText.
     */
    private void setCardQuotaLimit(CardData.BondCard card) {
        if (card == null || card.channel_quota == null || payMethodResponse == null){
            limitText = "";
            return;
        }
        limitText = buildLimitText(PayeeNameFormatter.minLimit(card.channel_quota.single_limit,
                payMethodResponse.single_limit),
                PayeeNameFormatter.minLimit(card.channel_quota.day_limit,
                        payMethodResponse.day_quota),
                PayeeNameFormatter.minLimit(card.channel_quota.month_limit,
                        payMethodResponse.month_limit));
    }

    /**
     * Balance limits come only from the response fields, converted by PayeeNameFormatter.toLimit.
     */
    private void setBalanceQuotaLimit() {
        if (payMethodResponse == null) {
            limitText = "";
            return;
        }
        limitText = buildLimitText(PayeeNameFormatter.toLimit(payMethodResponse.single_balance_limit),
                PayeeNameFormatter.toLimit(payMethodResponse.day_quota_balance),
                PayeeNameFormatter.toLimit(payMethodResponse.month_balance_limit));
    }

    /**
     * A limit is shown only if it is above 0 and below Integer.MAX_VALUE. For example, single
     * 50000, day 0 and month 300000 give the single text, a comma and the month text; single alone
     * ends with a comma, which is then removed.
     */
    private String buildLimitText(int singleLimit, int dayLimit, int monthLimit) {
        String singleQuota = "", dayQuota = "", monthQuota = "";
        if (singleLimit > 0 && singleLimit < Integer.MAX_VALUE)
            singleQuota = String.format(ResUtils.getString(mAct, "wallet_transfe_sigle_limit"),
                    StringUtils.fen2Yuan("" + singleLimit));
        if (dayLimit > 0 && dayLimit < Integer.MAX_VALUE)
            dayQuota = String.format(ResUtils.getString(mAct, "wallet_transfe_day_limit"),
                    StringUtils.fen2Yuan("" + dayLimit));
        if (monthLimit > 0 && monthLimit < Integer.MAX_VALUE)
            monthQuota = String.format(ResUtils.getString(mAct, "wallet_transfe_mouth_limit"),
                    StringUtils.fen2Yuan("" + monthLimit));
        if (!TextUtils.isEmpty(singleQuota + dayQuota + monthQuota)) {
            String json = "";
            if (!TextUtils.isEmpty(singleQuota))
                json = singleQuota + ",";
            if (!TextUtils.isEmpty(dayQuota))
                json += dayQuota + ",";
            if (!TextUtils.isEmpty(monthQuota))
                json += monthQuota;
            if (!TextUtils.isEmpty(json) && json.endsWith(",") && json.length() > 1) {
                json = json.substring(0, json.length() - 1);
            }
            if (!TextUtils.isEmpty(json))
                return ResUtils.getString(mAct, "wallet_transfe_limit_text") + json;
        }
        return "";
    }

    /**
     * Builds fresh default data each time; an unknown display value leaves defaultType unset.
     */
    private void applyDefaultPayType(PayData.DirectPayPay pay) {
        defaultPayTypeData = new PrecashierModifyPayTypeDefaultData();
        if (!TextUtils.isEmpty(pay.default_pay_type_display)) {
            if ("easypay".equals(pay.default_pay_type_display)) {
                defaultPayTypeData.defaultType = "easypay";
                if (pay.easypay != null) {
                    if (pay.easypay.bind_card_arr != null
                            && pay.easypay.bind_card_arr.length > 0) {
                        defaultPayTypeData.card = pay.easypay.bind_card_arr[0];
                    }
                }
            } else if ("balance".equals(pay.default_pay_type_display)) {
                defaultPayTypeData.defaultType = "balance";
                defaultPayTypeData.balance = pay.balance;
            }
        }
    }

    /**
     * Writes request.mCashdeskParam as JSON: session_no is filled only when ret is "0" and the
     * cashdesk map holds one, and enroll_fingerprint is added when fingerprints are enrolled. wcp
     * is the Base64 of a JSON of encrypted device identifiers.
     */
    private void buildCashdeskParam(TransferGetPayMethodResponse payMethodResponse) {
        if (payMethodResponse == null || payMethodResponse.pay_method == null) {
            return;
        }
        boolean isCashdeskValid = "0".equals(payMethodResponse.pay_method.ret)
                && payMethodResponse.pay_method.content != null
                && payMethodResponse.pay_method.content.cashdesk != null
                && !TextUtils.isEmpty(payMethodResponse.pay_method.content.cashdesk
                .get("session_no"));

        JSONObject wcpObject = new JSONObject();
        // A JSONException is only printed, so the object keeps whatever fields were put before it
        // and is still encoded.
        try {
            String imeiStr = PhoneUtils.getImei(mAct);
            wcpObject.put("wime", PayUtils.encrypt("phone_number", imeiStr));
            String cuidStr = PhoneUtils.getCUID(mAct);
            wcpObject.put("cuid_1", PayUtils.encrypt("phone_number", cuidStr));
            String fp = "fp=" + ContactHelper.getFingerprint((Context) mAct);
            fp+="&lastModify=" + ContactHelper.getLastModify((Context) mAct);
            fp+="&cpuInfo=" + PhoneUtils.getSystemCPUInfo().getCpuPath() + "_" + PhoneUtils.getNumCores();
            fp+="&diskCapacity=" + PhoneUtils.getTotalInternalMemorySize();
            fp+="&upTime=" + SystemClock.elapsedRealtime() / 1000;
            wcpObject.put("fk_wcp", PayUtils.encrypt("phone_number", fp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_no",
                    isCashdeskValid ? payMethodResponse.pay_method.content.cashdesk
                            .get("session_no") : "");
            if (FidoAndroid.getInstance().hasEnrolledFingerprints(mAct))
                jsonObject.put("enroll_fingerprint", 1);
            // getBytes uses the platform default charset before Base64 encoding.
            byte[] bytes = wcpObject.toString().getBytes();
            jsonObject.put("wcp", new String(Base64Utils.encode(bytes)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.mCashdeskParam = jsonObject.toString();
    }

    /**
     * A null response or an empty field sets that quota to 0.
     */
    private void loadSpQuota(TransferGetPayMethodResponse response) {
        if (response == null) {
            mSpBalanceQuota = 0;
            mSpCardQuota = 0;
        } else {
            if (!TextUtils.isEmpty(response.sp_balance_quota))
                mSpBalanceQuota = PayeeNameFormatter.toQuota(response.sp_balance_quota);
            else
                mSpBalanceQuota = 0;
            if (!TextUtils.isEmpty(response.sp_card_quota))
                mSpCardQuota = PayeeNameFormatter.toQuota(response.sp_card_quota);
            else
                mSpCardQuota = 0;
        }
    }

    @Override
    public void handleFailure(int id, int code, String errorMsg) {
        // Both order ids first close loading dialog 0. Codes 5140 and 5139 start real-name auth
        // with service type "9" or "0"; success submits again, and any other result finishes the
        // screen.
        if (id == 1 || id == 7) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            if (code == 5140 || code == 5139) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sdk_from", "2");
                params.put("service_type", code == 5140 ? "9"
                        : "0");
                BaiduWallet.getInstance().doRNAuth(getActivity(), params,
                        new RNAuthCallBack() {

                            @Override
                            public void onRNAuthResult(int code, String msg) {
                                if (code == 0)
                                    submitTransfer();
                                else
                                    finish();
                            }

                        });
            } else if(id == 7){
                // Only bean 7 failures handle the name codes: 28580 clears the name and reopens
                // dialog 275 in recheck mode, and 28572 clears it before showing its dialog.
                if (code == 28580) {//姓名再次校验
                    request.mCheckName = "";
                    needNameRecheck = true;
                    WalletGlobalUtils.safeShowDialog(mAct, 275, "");
                } else if (code == 28572) {
                    request.mCheckName = "";
                    WalletGlobalUtils.safeShowDialog(mAct, 28572, errorMsg);
                } else if (code == 28579)
                    WalletGlobalUtils.safeShowDialog(mAct, 28579, errorMsg);
                else if (code == -8)
                    WalletGlobalUtils.safeShowDialog(mAct, 11, "");
                else if (code == 28515)
                    WalletGlobalUtils.safeShowDialog(mAct, 28515, errorMsg);
                else
                    GlobalUtils.toast(mAct, errorMsg);
            } else {
                // Bean 1 failures use a shorter table; -8 shows the network retry dialog in both
                // tables.
                if (code == -8)
                    WalletGlobalUtils.safeShowDialog(mAct, 11, "");
                else if (code == 28514)
                    WalletGlobalUtils.safeShowDialog(mAct, 28514, errorMsg);
                else if (code == 28515)
                    WalletGlobalUtils.safeShowDialog(mAct, 28515, errorMsg);
                else
                    GlobalUtils.toast(mAct, errorMsg);
            }
        } else if (id == 11) {
            // A failed pay method load shows an error and turns the switch into a retry link,
            // which switchPayType recognises by its text.
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            mHandler.removeCallbacks(loadingTextRunnable);
            balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfe_get_payment_error"));
            setSwitchText("wallet_transfer_click_to_retry", true);
            GlobalUtils.toast(mAct, errorMsg);
        } else if (id == 13) {
            // Closes the name check loading dialog and clears the name so a failed name is not
            // sent with the order.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            request.mCheckName = "";
            if (code == 28572)
                WalletGlobalUtils.safeShowDialog(mAct, 28572, errorMsg);
            else
                GlobalUtils.toast(mAct, errorMsg);
        } else {
            super.handleFailure(id, code, errorMsg);
        }
    }

    /**
     * 修改金额限制格式，只允许输入2位小数
     */
    private void trimAmountInput(EditText amountEdit) {
        // Calling setText here fires the amount watcher again, so the method runs a second time on
        // the trimmed text and then finds nothing to cut.
        Editable s = amountEdit.getText();
        if (!TextUtils.isEmpty(s)) {
            // Text of 11 or more characters is cut to its first 10, and the caret moves to the
            // end.
            if (s.length() >= 11) {
                amountEdit.setText(s.toString().substring(0, 10));
                amountEdit.setSelection(amountEdit.getText().toString().length());
            }
            //小数点位数超过2的处理
            int decimal_pos = amountEdit.getText().toString().indexOf(".");
            String frac = "";
            if (decimal_pos != -1) {
                frac = s.toString().substring(decimal_pos + 1);
            }
            if (frac.length() > 2) {
                amountEdit.setText(s.toString().substring(0, decimal_pos + 3));
                amountEdit.setSelection(amountEdit.getText().toString().length());
            }
        }
    }

    /**
     * 获取转账金额
     */
    private float getAmount() {
        // Any parse failure, including empty text, returns 0 instead of throwing.
        float amount = 0.0f;
        try {
            amount = Float.parseFloat(amountEdit.getText().toString());
        } catch (Exception e) {
        }
        return amount;
    }

    //PayCallBack
    @Override
    public void onPayResult(int resultCode, String resultDesc) {
        // Code 0 means success: the result page may open and the transfer finished event is
        // posted; codes 1, 2 and others are only logged.
        if (resultCode == 2) {
            LogUtil.d("Transfer_Cancel" + resultCode);
        } else if (resultCode == 0) {
            LogUtil.d("Transfer_Success" + resultCode);
            gotoResultIfNeeded(resultDesc);
            EventBus bus = EventBus.getInstance();
            bus.post(bus.new Event("event_key_transfer_finished", null));
        } else if (resultCode == 1) {
            LogUtil.d("Transfer_ing" + resultCode);
        } else {
            LogUtil.d("Transfer_statusCode" + resultCode);
        }
    }

    private void gotoResultIfNeeded(String resultDesc) {
        // Opens the result page only when the order asked for it and the pay result has both a
        // non-empty order_no and pay_time.
        if (!TextUtils.isEmpty(resultDesc) && gotoResultPage) {
            HashMap<String, String> resultParams = this.parseResultParams(resultDesc);
            if (resultParams != null) {
                if (resultParams.containsKey("order_no") && !TextUtils.isEmpty(resultParams.get("order_no"))
                        && resultParams.containsKey("pay_time") && !TextUtils.isEmpty(resultParams.get("pay_time"))) {
                    this.gotoTransferResultPage(resultParams.get("order_no"), resultParams.get("pay_time"));
                }
            }
        }
    }

    /**
     * 解析result的规则，批量。
     */
    private HashMap<String, String> parseResultParams(String result) {
        // Returns null unless the text has braces, "&" and "="; it parses the part between the
        // last "{" and the last "}". For example, "x{order_no=1&pay_time=2}" gives two entries,
        // and a pair such as "a=b=c" is skipped because it does not split into exactly two parts.
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(result) && result.contains("{") && result.contains("}")
                && result.contains("&") && result.contains("=")) {
            String rspResult = result.substring(result.lastIndexOf("{") + 1,
                    result.lastIndexOf("}"));

            System.out.println(rspResult);
            String[] all_ans = rspResult.split("&");
            map = new HashMap<String, String>();
            for (int i = 0; i < all_ans.length; ++i) {
                String[] ans = all_ans[i].split("=");
                if (ans.length == 2) {
                    map.put(ans[0], ans[1]);
                }
            }
        }
        return map;
    }

    @Override
    public boolean isHideLoadingDialog() {
        // True tells the base class not to manage the loading dialog, since this class shows and
        // dismisses dialog 0 itself.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view identity; the switch and the name auth text are clickable only
        // while their setup code has attached this listener.
        if (v == gotoPayBtn) {//下一步
            reportEvent("Transferaccounts_bankcard_fillamount_confirm", "Transferaccounts_wallet_fillinamount_confirm");
            submitTransfer();
        } else if (v == notifyUserLayout) {//通知对方
            showNotifyInput();
        } else if (v == switchText) {
            switchPayType();
        } else if (v == nameAuthText) {//实名认证
            reportEvent("Transferaccounts_bankcard_fillamount_realname", "Transferaccounts_wallet_fillinamount_realname");
            // For card pay the tap starts real-name auth in place; for other pay types it opens
            // the H5 page and sets a reload for the return.
            if (TextUtils.equals("easypay", request.mPayType))
                doRealNameAuth();
            else {
                BaiduWallet.getInstance().openH5Module(mAct, "https://wallet.example/content/mywallet/accountrank/index.html");
                reloadOnResume = true;
            }
        } else if (v == chooseTimeText) {
            WalletGlobalUtils.safeShowDialog(mAct, 143, "");
        }
    }

    private void switchPayType() {
        // The action depends on the switch text: switch opens the cashier with the current
        // default, retry loads again, and add card opens the cashier with no default.
        if (ResUtils.getString(mAct, "wallet_transfer_switch").equals(switchText.getText().toString())) {//切换
            reportEvent("Transferaccounts_bankcard_fillamount_replace", "Transferaccounts_wallet_fillinamount_replace");
            if (defaultPayTypeData != null) {
                PrecashierModifyPayTypeManager.getInstance().setPayTypeParams(PrecashierModifyPayTypeManager.getInstance().createPayTypeParams(true, defaultPayTypeData));
            }
            openPrecashierModify();
        } else if (ResUtils.getString(mAct, "wallet_transfer_click_to_retry").equals(switchText.getText().toString())) {
            refreshPayMethod("");
            balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_payment_loading"));
            // The retry link hides at once and the loading text replaces the error until bean 11
            // answers.
            switchText.setVisibility(View.GONE);
        } else if (ResUtils.getString(mAct, "wallet_transfer_pls_add_deposit_card").equals(switchText.getText().toString())) {//绑卡
            PrecashierModifyPayTypeManager.getInstance().setPayTypeParams(PrecashierModifyPayTypeManager.getInstance().createPayTypeParams(true, null));
            openPrecashierModify();
        }
    }

    private void showNotifyInput() {
        // The notify row turns into the phone and note inputs; the keyboard goes to the note when
        // a phone is already prefilled, and otherwise to the phone field.
        notifyUserLayout.setVisibility(View.GONE);
        confirmPhoneLayout.setVisibility(View.VISIBLE);
        descriptionLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(request.mSuggetNotifyPayeeMobileShow)) {
            GlobalUtils.showInputMethod(mAct, descriptionLayout);
        } else {
            GlobalUtils.showInputMethod(mAct, confirmPhoneLayout);
        }
    }

    private void doRealNameAuth() {
        // Uses service type "0"; only result code 0 reloads the pay method, so the quota can
        // reflect the new status.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sdk_from", "2");
        params.put("service_type", "0");
        BaiduWallet.getInstance().doRNAuth(getActivity(), params,
                new RNAuthCallBack() {
                    @Override
                    public void onRNAuthResult(int code, String msg) {
                        if (code == 0) {
                            refreshPayMethod("");
                            balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_payment_loading"));
                        }
                    }

                });
    }

    private void reportEvent(String eventNew, String eventOld) {
        // Transfer type 1 reports the first event name and all other types report the second.
        if (request.mTransferType == 1)
            PayStatisticsUtil.onEvent(mAct.getActivity(), eventNew);
        else
            PayStatisticsUtil.onEvent(mAct.getActivity(), eventOld);
    }

    /**
     * Returns true when the submit may go on; every blocking case shows one quota dialog before
     * returning false.
     */
    private boolean checkQuotaExceeded() {
        // Amounts are compared in hundredths: the entered value times 100, rounded (a float's
        // 2.10 times 100 is 209.99...), is checked against
        // availableQuota, so entering 12.50 gives 1250, which is blocked when availableQuota is
        // 1000. While no pay method response is loaded, or the loaded one is unavailable, this
        // check never blocks a submission.
        if (payMethodLoaded && !payMethodUnavailable && Math.round(getAmount() * 100) > availableQuota) {//额度不足，需要升级
            // For card pay, a channel quota above the card quota means the card's single limit is
            // the cap (dialog 139); otherwise the wallet quota dialog is shown.
            if ("easypay".equals(request.mPayType)) {//卡转账
                if (mSpCardQuota > cardQuota)//卡限额小于渠道方
                    showCardQuotaExceeded();
                else//钱包额度不足
                    showBalanceQuotaDialog();
            } else {//钱包余额
                // For balance pay, an available quota equal to the Stark account limit shows the
                // Stark dialogs first; a channel quota above the balance shows dialog 139.
                if (payMethodResponse != null && availableQuota == payMethodResponse.getStarkAcountLimit()) //斯达信
                    showStarkLimitDialog();
                else if (mSpBalanceQuota > balanceQuota) {
                    showCardQuotaExceeded();
                } else
                    showBalanceQuotaDialog();
            }
            return false;
        }
        return true;
    }

    private void showCardQuotaExceeded() {
        // The message names the card or the balance by pay type, and the amount is availableQuota
        // converted by fen2Yuan.
        String content = "easypay".equals(request.mPayType) ? ResUtils.getString(mAct, "wallet_transfe_highest_mount_to_transfer_card") :
                ResUtils.getString(mAct, "wallet_transfe_highest_mount_to_transfer_balance");
        WalletGlobalUtils.safeShowDialog(mAct, 139,
                String.format(content, StringUtils.fen2Yuan("" + availableQuota)));
    }

    private void showBalanceQuotaDialog() {
        // If is_authed is "0", dialog 140 offers real-name auth; otherwise dialog 138 shows the
        // cap with limitText appended.
        if (payMethodResponse != null && !TextUtils.isEmpty(payMethodResponse.is_authed)
                && "0".equals(payMethodResponse.is_authed)) {//未实名
            WalletGlobalUtils.safeShowDialog(mAct, 140,
                    String.format(ResUtils.getString(mAct, "wallet_transfer_dialog_money_content"), StringUtils.fen2Yuan("" + availableQuota)));
        } else {
            String content = String.format(ResUtils.getString(mAct, "wallet_transfe_highest_mount_to_transfer"),
                    StringUtils.fen2Yuan("" + availableQuota));
            if (!TextUtils.isEmpty(limitText))
                content += limitText;
            WalletGlobalUtils.safeShowDialog(mAct, 138, content);
        }
    }

    private void showStarkLimitDialog() {
        // Stark level 3 shows dialog 142 with the amount; any other level shows dialog 141 with a
        // fixed tip.
        if (payMethodResponse != null && payMethodResponse.isStarkgetStarkAcountLevel3()) {
            String content = ResUtils.getString(mAct, "wallet_transfer_high_stark_tip");
            content = String.format(content, StringUtils.fen2Yuan("" + availableQuota));
            WalletGlobalUtils.safeShowDialog(mAct, 142, content);
        } else
            WalletGlobalUtils.safeShowDialog(mAct, 141,
                    ResUtils.getString(mAct, "wallet_transfer_low_stark_tip"));
    }

    private void openPrecashierModify() {
        if (!CheckUtils.isFastDoubleClick()) {
            // Returns without feedback when no pay method content is loaded, so the switch does
            // nothing before bean 11 succeeds.
            if (payMethodResponse == null || payMethodResponse.pay_method == null ||
                    payMethodResponse.pay_method.content == null) {
                return;
            }
            Map<String, String> sdkParams = new HashMap<String, String>();
            if (payMethodResponse.pay_method.content.sp != null) {
                UserData.SP sp = payMethodResponse.pay_method.content.sp;
                PrecashierModifyPayTypeManager.getInstance().setSpNo(sp.sp_no);
                sdkParams.put(
                        "sp_no",
                        StringUtils.trimAll(sp.sp_no));
                sdkParams.put(
                        "serial_num",
                        StringUtils.trimAll(sp.serial_num));
            }
            if (payMethodResponse.pay_method.content.cashdesk != null) {
                sdkParams.put(
                        "session_no",
                        StringUtils.trimAll(payMethodResponse.pay_method.content.cashdesk
                                .get("session_no")));
            }
            // Confirming inside the cashier submits the transfer; a change of pay type is applied
            // by onModifyPayTypeResult.
            PrecashierModifyPayTypeManager.getInstance().modifyPayType(mAct, sdkParams,
                    new ModifyPayTypeCallback() {
                        @Override
                        public void onPayConfirmed() {
                            submitTransfer();
                        }

                        @Override
                        public void onPayTypeChanged(PrecashierModifyPayTypeDefaultData preData, String as_sessionNo) {
                            onModifyPayTypeResult(preData, as_sessionNo);
                        }
                    });
        }
    }

    private void onModifyPayTypeResult(
            PrecashierModifyPayTypeDefaultData preData, String as_sessionNo) {
        // Null data means the cashier kept its choice, so the pay method is loaded again with the
        // cashier session; otherwise the new choice is applied from preData without a network
        // call.
        if (preData == null) {//收银台没有修改支付方式
            refreshPayMethod(as_sessionNo);
            balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_payment_loading"));
        } else {
            defaultPayTypeData = preData;
            if (!TextUtils.isEmpty(preData.defaultType)) {
                if ("easypay".equals(preData.defaultType)) {
                    request.mPayType = "easypay";
                    if (preData.card != null) {
                        request.mCardNo = preData.card.account_no;
                        cardQuota = PayeeNameFormatter.toQuota(preData.card.single_quota);
                        availableQuota = PayeeNameFormatter.minQuota(cardQuota, mSpCardQuota);
                        showBankAvailable(preData.card.bank_name, preData.card.account_no_head_tail);
                        setCardQuotaLimit(preData.card);
                    }
                    if (payMethodResponse != null)
                        getJsonString(payMethodResponse.fastpay_explain, payMethodResponse.fastpay_explain_hl);
                } else if ("balance".equals(preData.defaultType)) {
                    request.mPayType = "balance";
                    if (preData.balance != null) {
                        balanceQuota = PayeeNameFormatter.toQuota(preData.balance.balance_amount);
                        // Without a loaded response the Stark limit is left out and only the
                        // balance and channel quotas are combined.
                        if (payMethodResponse != null)
                            availableQuota = PayeeNameFormatter.minQuota(balanceQuota, mSpBalanceQuota, payMethodResponse.getStarkAcountLimit());
                        else
                            availableQuota = PayeeNameFormatter.minQuota(balanceQuota, mSpBalanceQuota);
                        showBalanceAvailable();
                    }
                    if (payMethodResponse != null && payMethodResponse.isStarkgetStarkAcountLevel12())
                        getJsonString(payMethodResponse.stark_account_explain, payMethodResponse.stark_account_explain_hl);
                    setBalanceQuotaLimit();
                }
            }
        }
    }

    private void showBalanceAvailable() {
        // The amount is formatted once and used both in the message and as the highlighted
        // substring, so the two match.
        String available = StringUtils.fen2Yuan("" + availableQuota);
        String content = String.format(ResUtils.getString(mAct, "wallet_transfe_balance_avaible_mount_transfer"), available);

        balanceExplainText.setText(getSpannableStringWithHighlight(content, available, "ebpay_text_222222", "wallet_base_color_e85352"));
    }

    private void showBankAvailable(String bank, String ending) {
        // When the bank name or the card ending is empty, the previous explain text stays
        // unchanged.
        if (TextUtils.isEmpty(bank) || TextUtils.isEmpty(ending))
            return;
        String availale = StringUtils.fen2Yuan("" + availableQuota);
        String content = String.format(
                ResUtils.getString(mAct, "wallet_transfe_bankname_avaible_mount_transfer"),
                bank, PayeeNameFormatter.formatCardTail(ending), availale);
        balanceExplainText.setText(getSpannableStringWithHighlight(content, availale,
                "ebpay_text_222222", "wallet_base_color_e85352"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after the H5 real-name or Stark pages so that a changed account status is loaded
        // when the user returns.
        if (reloadOnResume) {
            refreshPayMethod("");
            balanceExplainText.setText(ResUtils.getString(mAct, "wallet_transfer_payment_loading"));
            reloadOnResume = false;
        }
    }

    @Override
    public void onContactPermissionPhoneSelect(String phone) {
        // The caret moves to the end of the phone that was set.
        payeePhoneEdit.setText(phone);
        payeePhoneEdit.setSelection(phone.length());
    }

    @Override
    public void onTransferArriveTypeItemChecked(TransferPreCheckResponse.TransferArriveType selectArriveType) {
        // Updates the label and the arrive type later sent with the order; an empty name or value
        // leaves that part unchanged.
        if (selectArriveType != null) {
            if (!TextUtils.isEmpty(selectArriveType.type_name))
                currentTimeText.setText(selectArriveType.type_name);
            if (!TextUtils.isEmpty(selectArriveType.type_value))
                request.mTransferArriveType = selectArriveType.type_value;
        }
    }

    @Override
    protected String getTag() {
        // Same tag as the literal passed to getBean in refreshPayMethod and checkPayeeName, so all
        // beans of this screen share one tag.
        return "TransferConfirmActivity";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared cashier modify manager and the contact helper, and the password
        // listener when one was registered, so none outlives the screen.
        PrecashierModifyPayTypeManager.getInstance().clear();
        ContactHelper.release();
        if (pwdListenerAdded)
            PasswordController.getPassWordInstance().clearCheckPwdListener();
    }
}
