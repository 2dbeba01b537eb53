/*
 * Runs one transit card top-up: the launching intent supplies the card, amount, denomination and
 * pre-pay check, and showCardInfo decides which contact fields must be filled before the charge
 * button is enabled. A charge click, after login if needed, creates an order with bean 57345, and
 * the cashier URL from that response is paid through BaiduWallet.doPay. Pay state 0 or 1 starts
 * polling bean 57349 on a CountDownTimer; queryInFlight and remainingMillis are shared by the
 * timer and the response handlers so that only one poll runs at a time and a retry/exit prompt
 * follows once the window ends. Order status "22" stops polling and opens NFCWriteCardActivity
 * with the order number. A create-order failure 6500029 offers an auto-unbind (bean 57358), whose
 * success repeats the charge click.
 */
package com.baidu.wallet.nfc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.nfc.beans.NfcBeanFactory;
import com.baidu.wallet.nfc.beans.AutoUnbindBean;
import com.baidu.wallet.nfc.beans.BuscardPayResultCheckBean;
import com.baidu.wallet.nfc.beans.CreateNfcPayOrderBean;
import com.baidu.wallet.nfc.utils.AmountFormatter;
import com.baidu.wallet.nfc.datamodel.BusCardAcountPrePayCheckResponse;
import com.baidu.wallet.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.wallet.nfc.datamodel.BusCardPayResultCheckResponse;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 交通卡充值，包括查询登录、获取订单、充值流程
 */
public class BusCardDoChargeActivity extends BeanActivity implements OnClickListener
{
    private TextView cardNoView;
    private TextView addressView;
    private NetImageView addressLogo;
    /**
     * Logo URL from the intent; it is loaded into addressLogo only when non-empty.
     */
    private String addressLogoUrl;
    private TextView chargeAmountView;
    /**
     * Amount string from the intent. showCardInfo divides it by 100 for display, requestCharge
     * rejects it unless it is greater than zero, and setOrderParams receives it unchanged.
     */
    private String orderAmount;
    /**
     * Denomination from the intent, passed unchanged to the create-order bean; Bundle.getInt
     * yields 0 when the key is absent.
     */
    private int denominationId;
    /**
     * The visibility of this layout is the switch read by validateParamDoCharge, onClick,
     * requestCharge and autoUnbind: when visible, the typed mobile is used; when gone,
     * prePayCheck.mobile is used.
     */
    private LinearLayout paramLayout;
    private TextView paramTipView;
    private RelativeLayout nameLayout;
    private EditText nameText;
    private ImageView nameClearButton;
    private RelativeLayout identityLayout;
    private DivisionEditText identityText;
    private ImageView identityClearButton;
    private RelativeLayout mobileLayout;
    private DivisionEditText mobileText;
    private ImageView mobileClearButton;
    private Button chargeButton;
    private TextView kindTipView;

    /**
     * Replaced in onCreate by the intent extra, so this initial instance only matters until then;
     * a null extra makes onCreate finish the screen.
     */
    private ChipIoReadCardBean cardInfo = new ChipIoReadCardBean();
    /**
     * Pre-pay check result whose resultNumCode, mobile, isAuthed, kindTip and tip decide which
     * fields and tips showCardInfo shows.
     */
    private BusCardAcountPrePayCheckResponse prePayCheck;
    /**
     * Created lazily on the first poll and reused for every later poll and retry; its order number
     * is set only in startPayQuery.
     */
    private BuscardPayResultCheckBean payQueryBean;
    /**
     * Stored from the create-order response; its orderNo drives polling and is handed to the
     * write-card screen, and startPayQuery does nothing while it is null.
     */
    private BusCardAgainGetOrderResponse orderResponse;
    /**
     * True from each pay-result execBean until handleResponse or handleFailure for 57349 clears
     * it; timer callbacks skip their query while it is true, so the timer keeps at most one query
     * outstanding.
     */
    private boolean queryInFlight = false;
    /**
     * Last millisUntilFinished reported by the timer, reset to 0 in onFinish. A value of 0 means
     * the polling window is over; a positive value becomes the length of the next timer. For
     * example, if the last tick reported 8000 before a failure cancelled the timer, a retry polls
     * for 8000 ms rather than the default 20000 ms.
     */
    private long remainingMillis = 0L;
    private CountDownTimer countDownTimer;
    /**
     * Passed through untouched to NFCWriteCardActivity under the same key it was read from.
     */
    private Parcelable chargeTag;

    /**
     * Reads every extra before any view exists, because an invalid card, amount or pre-pay check
     * must finish the screen before a layout is set. The intent must carry an extras bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        cardInfo = (ChipIoReadCardBean) getIntent().getExtras().get("buscard_cardinfo_key");
        addressLogoUrl = (String) getIntent().getExtras().get("buscard_card_selectfaces_address_logo");
        orderAmount = getIntent().getExtras().getString("buscard_card_orderamount_key");
        denominationId = getIntent().getExtras().getInt("buscard_card_denomination_id_key");
        prePayCheck = (BusCardAcountPrePayCheckResponse) getIntent().getExtras().get(
                "buscard_card_selectfaces_prepaycheck_key");
        chargeTag = getIntent().getExtras().getParcelable("buscard_charge_tag_key");

        // A null card, empty cardAsn, empty amount or null pre-pay check ends the screen with a
        // toast; the return skips setup and event registration.
        if (cardInfo == null || TextUtils.isEmpty(cardInfo.cardAsn) || (TextUtils.isEmpty(orderAmount))
                || (prePayCheck == null))
        {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "fp_get_data_fail"));
            finish();
            return;
        }

        // The layout must be set before initViews looks up views, and showCardInfo needs those
        // views to be bound.
        setContentView(ResUtils.layout(getActivity(), "wallet_nfc_buscard_docharge_activity"));
        initActionBar("wallet_nfc_buscard_docharge_title");
        initViews();
        showCardInfo();
        // Subscribes onModuleEvent to the event that the exit and give-up buttons post; onDestroy
        // removes the subscription.
        EventBus.getInstance().register(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Enables the charge button when the parameter layout is hidden, or when every visible field
     * among name, identity and mobile is non-empty; a hidden field counts as satisfied. Only
     * emptiness is checked here, and the mobile format is checked on click. Example: the layout is
     * visible, only mobile is visible and it holds digits, so the button is enabled even though
     * name and identity are empty. ClearButtonWatcher calls this after every edit.
     */
    public void validateParamDoCharge()
    {
        boolean paramValidate = false;
        String nameStr = nameText.getText().toString().trim();
        String identityStr = identityText.getRealText();
        String mobileStr = mobileText.getRealText();

        boolean validateName = false;
        boolean validateIdentity = false;
        boolean validateMobile = false;
        if (paramLayout.getVisibility() == View.VISIBLE)
        {
            if (nameLayout.getVisibility() == View.VISIBLE)
            {
                if (!TextUtils.isEmpty(nameStr))
                {
                    validateName = true;
                }
            }
            else
            {
                validateName = true;
            }
            if (identityLayout.getVisibility() == View.VISIBLE)
            {
                if (!TextUtils.isEmpty(identityStr))
                {
                    validateIdentity = true;
                }
            }
            else
            {
                validateIdentity = true;
            }
            if (mobileLayout.getVisibility() == View.VISIBLE)
            {
                if (!TextUtils.isEmpty(mobileStr))
                {
                    validateMobile = true;
                }
            }
            else
            {
                validateMobile = true;
            }

        }
        else
        {
            // 无需填写参数时可直接充值
            paramValidate = true;
        }
        // A hidden layout short-circuits the per-field checks, which all stay false in that
        // branch.
        paramValidate = paramValidate || (validateName && validateIdentity && validateMobile);
        if (paramValidate)
        {
            chargeButton.setEnabled(true);
        }
        else
        {
            chargeButton.setEnabled(false);
        }
    }

    /**
     * Binds the views and gives each editable field a ClearButtonWatcher that serves both as its
     * text watcher and as the click handler of its clear icon.
     */
    private void initViews()
    {
        cardNoView = (TextView) findViewById(ResUtils.id(getActivity(), "cardno"));
        addressView = (TextView) findViewById(ResUtils.id(getActivity(), "address"));
        addressLogo = (NetImageView) findViewById(ResUtils.id(getActivity(), "address_logo"));
        chargeAmountView = (TextView) findViewById(ResUtils.id(getActivity(), "charge_amount"));
        kindTipView = (TextView) findViewById(ResUtils.id(getActivity(), "kindtip"));

        paramLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "param_layout"));
        paramTipView = (TextView) findViewById(ResUtils.id(getActivity(), "param_tip"));
        nameLayout = (RelativeLayout) findViewById(ResUtils.id(getActivity(), "wallet_nfc_buscard_docharge_name_layout"));
        nameClearButton = (ImageView) findViewById(ResUtils.id(getActivity(), "wallet_nfc_buscard_docharge_name_del"));
        nameText = (EditText) findViewById(ResUtils.id(getActivity(), "wallet_nfc_buscard_docharge_name_text"));
        ClearButtonWatcher nameWatcher = new ClearButtonWatcher(nameText, nameClearButton);
        nameText.addTextChangedListener(nameWatcher);
        nameClearButton.setOnClickListener(nameWatcher);

        identityLayout = (RelativeLayout) findViewById(ResUtils.id(getActivity(),
                "wallet_nfc_buscard_docharge_identity_layout"));
        identityClearButton = (ImageView) findViewById(ResUtils.id(getActivity(),
                "wallet_nfc_buscard_docharge_identity_del"));
        identityText = (DivisionEditText) findViewById(ResUtils.id(getActivity(),
                "wallet_nfc_buscard_docharge_identity_text"));
        ClearButtonWatcher identityWatcher = new ClearButtonWatcher(identityText, identityClearButton);
        identityText.setViewType(20);
        identityText.addTextChangedListener(identityWatcher);
        identityClearButton.setOnClickListener(identityWatcher);

        mobileLayout = (RelativeLayout) findViewById(ResUtils.id(getActivity(),
                "wallet_nfc_buscard_docharge_mobile_layout"));
        mobileClearButton = (ImageView) findViewById(ResUtils.id(getActivity(),
                "wallet_nfc_buscard_docharge_mobile_del"));
        mobileText = (DivisionEditText) findViewById(ResUtils.id(getActivity(),
                "wallet_nfc_buscard_docharge_mobile_text"));
        ClearButtonWatcher mobileWatcher = new ClearButtonWatcher(mobileText, mobileClearButton);
        mobileText.setViewType(13);
        mobileText.addTextChangedListener(mobileWatcher);
        mobileClearButton.setOnClickListener(mobileWatcher);

        chargeButton = (Button) findViewById(ResUtils.id(getActivity(), "docharge"));
        chargeButton.setOnClickListener(this);
        // The button starts disabled; only validateParamDoCharge enables it.
        chargeButton.setEnabled(false);
    }

    /**
     * Fills in the card number, city, logo and amount, then picks the required fields from
     * resultNumCode and ends by syncing the button state.
     */
    private void showCardInfo()
    {
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.cardAsn))
        {
            cardNoView.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_buscard_cardno_format"),
                    cardInfo.cardAsn));
            addressView.setText(cardInfo.cardAddress);
        }
        try
        {
            // orderAmount must parse as an integer: "1500" is shown through 15.0, while "15.00"
            // throws NumberFormatException, which is caught and leaves the amount view unset.
            chargeAmountView.setText(String.format(ResUtils.getString(getActivity(), "wallet_nfc_price"),
                    AmountFormatter.formatAmount((Integer.valueOf(orderAmount).intValue()) / 100f)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(addressLogoUrl))
        {
            addressLogo.setImageUrl(addressLogoUrl);
        }

        if (prePayCheck != null)
        {
            // Code 6500018 always asks for a mobile (prefilled when known), plus name and identity
            // when isAuthed is "S". Codes 6500017 and 6000000 hide the whole layout when a mobile
            // is already known and otherwise ask for one. Any other non-empty code leaves the
            // layout as the XML defines it, and an empty code asks for a prefilled mobile.
            if (!TextUtils.isEmpty(prePayCheck.resultNumCode))
            {
                if (prePayCheck.resultNumCode.equals("6500018"))
                {
                    paramLayout.setVisibility(View.VISIBLE);
                    mobileLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(prePayCheck.mobile))
                    {
                        mobileText.setText(prePayCheck.mobile);
                        // Moves the cursor to the end of the prefilled number so typing appends to
                        // it.
                        mobileText.setSelection(mobileText.getText().toString().length());
                    }
                    if ("S".equals(prePayCheck.isAuthed)) // 鉴权过看有没有姓名、身份证
                    {
                        nameLayout.setVisibility(View.VISIBLE);
                        identityLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (prePayCheck.resultNumCode.equals("6500017"))
                {
                    if (!TextUtils.isEmpty(prePayCheck.mobile)) // 有手机则隐藏提示界面直接充值
                    {
                        paramLayout.setVisibility(View.GONE);
                    }
                    else
                    // 显示提示界面。
                    {
                        paramLayout.setVisibility(View.VISIBLE);
                        mobileLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (prePayCheck.resultNumCode.equals("6000000"))
                {
                    if (!TextUtils.isEmpty(prePayCheck.mobile)) // 有手机则隐藏提示界面直接充值
                    {
                        paramLayout.setVisibility(View.GONE);
                    }
                    else
                    // 显示提示界面。
                    {
                        paramLayout.setVisibility(View.VISIBLE);
                        mobileLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                paramLayout.setVisibility(View.VISIBLE);
                mobileLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(prePayCheck.mobile))
                {
                    mobileText.setText(prePayCheck.mobile);
                    mobileText.setSelection(mobileText.getText().toString().length());
                }
            }
        }
        else
        {
            paramLayout.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.VISIBLE);
        }

        if (prePayCheck != null && !TextUtils.isEmpty(prePayCheck.kindTip))
        {
            kindTipView.setVisibility(View.VISIBLE);
            kindTipView.setText(prePayCheck.kindTip);
        }

        if (prePayCheck != null && !TextUtils.isEmpty(prePayCheck.tip))
        {
            paramTipView.setVisibility(View.VISIBLE);
            paramTipView.setText(prePayCheck.tip);
        }

        // setText above already fires the watcher, but visibility changes made after it, such as
        // showing name and identity, are only taken into account by this final check.
        validateParamDoCharge();
    }

    /**
     * While the screen is in the foreground on API 10 and above, NFC foreground dispatch is
     * enabled through NFCUtil; onPause disables it, so the two calls stay paired.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    /**
     * Handles only the charge button and drops clicks that CheckUtils flags as fast double clicks.
     * handleResponse for 57358 also calls this directly to repeat the charge after an unbind.
     */
    @Override
    public void onClick(View view)
    {
        if (view == chargeButton && !CheckUtils.isFastDoubleClick())
        {

            if (TextUtils.isEmpty(orderAmount))
            {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                        "wallet_nfc_buscard_docharge_select_faces_again"));
                finish();
                return;
            }

            // A typed mobile must pass isMobileAvailable. An empty one passes here, because the
            // button can only be enabled with an empty mobile when that field is hidden.
            if (paramLayout.getVisibility() == View.VISIBLE)
            {
                String param = mobileText.getRealText().toString();
                if (!TextUtils.isEmpty(param))
                {
                    if (!CheckUtils.isMobileAvailable(param))
                    {
                        GlobalUtils.toast(getActivity(),
                                ResUtils.getString(getActivity(), "wallet_base_wrong_number"));

                        return;
                    }
                }

            }

            // When logged out, the charge continues only after login succeeds, once the token is
            // saved; a failed login logs out and shows a toast.
            if (BaiduWallet.getInstance().isLogin())
            {
                requestCharge();
            }
            else
            {
                BaiduWallet.getInstance().login(new ILoginBackListener()
                {

                    @Override
                    public void onSuccess(int type, String bduss)
                    {
                        AccountManager.getInstance(getActivity()).saveBdussOrToken(type, bduss);
                        requestCharge();
                    }

                    @Override
                    public void onFail(int errType, String errMsg)
                    {
                        AccountManager.getInstance(getActivity()).logout();
                        GlobalUtils.toast(getActivity(),
                                ResUtils.getString(getActivity(), "wallet_base_login_fail"));
                    }
                });
            }
        }
    }

    /**
     * Creates the order through bean 57345; the result arrives in handleResponse or handleFailure
     * under that id, and that is where loading dialog 0 is dismissed.
     */
    private void requestCharge()
    {
        if (TextUtils.isEmpty(orderAmount))
        {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
            return;
        }

        // compareTo returns 1 only for a positive amount, so both zero and negative values are
        // rejected.
        if (new BigDecimal(orderAmount).compareTo(new BigDecimal(0)) != 1)
        {
            // 金额为负数或者0
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
            return;
        }

        try
        {

            // Converts the card balance string to an integer sent with the order: "5.5" becomes
            // 550.0 and then 550. A value that cannot be parsed is caught below, which dismisses
            // the dialog and shows a toast.
            float cardbalance = Float.valueOf(cardInfo.oldBalance) * 100;

            WalletGlobalUtils.safeShowDialog(this, 0, "");

            CreateNfcPayOrderBean createOrderBean = (CreateNfcPayOrderBean) (NfcBeanFactory.getInstance().getBean(
                    getActivity(), 57345, "BusCardDoChargeActivity"));
            // Same rule as autoUnbind: a visible form supplies the typed mobile, otherwise the
            // pre-pay mobile is used, or "" when there is none.
            String mobile = "";
            if (paramLayout.getVisibility() == View.VISIBLE)
            {
                mobile = mobileText.getRealText();
            }
            else
            {
                if (!TextUtils.isEmpty(prePayCheck.mobile))
                {
                    mobile = prePayCheck.mobile;
                }
            }
            // cardAsn is passed as both of the first two arguments.
            createOrderBean.setOrderParams(cardInfo.cardAsn, cardInfo.cardAsn, cardInfo.cardModelId, cardInfo.cityCode,
                    orderAmount, String.valueOf((int) cardbalance), mobile, denominationId);
            createOrderBean.setResponseCallback(this);
            createOrderBean.execBean();
            PayStatisticsUtil.onEventStart(getActivity(), "@nfcCreateOrder");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            WalletGlobalUtils.safeDismissDialog(this, 0);
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_resolve_error"));
        }

    }

    /**
     * Pays the order at the cashier URL with userType, tokenValue and pay_from. When logged out,
     * it logs in first and builds the same parameters from the fresh login; a failed login only
     * logs out, so no payment starts. Both callbacks route the pay state to handlePayState.
     */
    private void startCashierPay(final String url)
    {

        final Map<String, String> params = new HashMap<String, String>();
        if (BaiduWallet.getInstance().isLogin())
        {
            params.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
            params.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
            params.put("pay_from", "pay_from_nfc_buscard_charge");
            BaiduWallet.getInstance().doPay(this, url, new PayCallBack()
            {

                @Override
                public void onPayResult(int stateCode, String payDesc)
                {
                    handlePayState(stateCode, payDesc);
                }

                @Override
                public boolean isHideLoadingDialog()
                {
                    return false;
                }
            }, params);
        }
        else
        {
            BaiduWallet.getInstance().login(new ILoginBackListener()
            {

                @Override
                public void onSuccess(int type, String token)
                {
                    AccountManager.getInstance(getActivity()).saveBdussOrToken(type, token);
                    params.put("userType", String.valueOf(BaiduWallet.getInstance().getLoginType()));
                    params.put("tokenValue", BaiduWallet.getInstance().getLoginToken());
                    params.put("pay_from", "pay_from_nfc_buscard_charge");
                    BaiduWallet.getInstance().doPay(BusCardDoChargeActivity.this, url, new PayCallBack()
                    {

                        @Override
                        public void onPayResult(int stateCode, String payDesc)
                        {
                            handlePayState(stateCode, payDesc);
                        }

                        @Override
                        public boolean isHideLoadingDialog()
                        {
                            return false;
                        }
                    }, params);

                }

                @Override
                public void onFail(int errType, String errMsg)
                {
                    AccountManager.getInstance(getActivity()).logout();
                }
            });

        }
    }

    /**
     * Polling runs for 20 s by default with a tick every 3 s, and each tick starts at most one
     * query.
     */
    private static final long DEFAULT_QUERY_TIME_IN_MILLIS = 20 * 1000;
    private static final long QUERY_INTERVAL_IN_MILLIS = 3 * 1000;

    /**
     * Sends one pay-result query at once, then replaces any running timer with a new one whose
     * ticks and finish query again whenever no query is in flight. The timer lasts remainingMillis
     * when that is positive, otherwise the 20 s default. Without an order response, nothing
     * happens.
     */
    private void startPayQuery()
    {
        if (orderResponse != null)
        {
            if (payQueryBean == null)
            {
                payQueryBean = (BuscardPayResultCheckBean) (NfcBeanFactory.getInstance().getBean(getActivity(),
                        57349, "BusCardDoChargeActivity"));
            }

            // Marked in flight before the timer starts, so a tick that arrives before this first
            // response only logs.
            queryInFlight = true;
            payQueryBean.setOrderNo(orderResponse.orderNo);
            payQueryBean.setResponseCallback(this);
            payQueryBean.execBean();
            PayStatisticsUtil.onEventStart(getActivity(), "@nfcPayResult");

            // Cancelling the previous timer keeps retries from leaving two timers polling at once.
            if (countDownTimer != null)
            {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(remainingMillis > 0 ? remainingMillis : DEFAULT_QUERY_TIME_IN_MILLIS,
                    QUERY_INTERVAL_IN_MILLIS)
            {

                @Override
                public void onFinish()
                {
                    // Zeroed first so that the response to the query sent here, or to one already
                    // in flight, sees the window as over and can show the retry prompt.
                    remainingMillis = 0;
                    if (queryInFlight)
                    {
                        LogUtil.logd("######. onFinish. query return = " + System.currentTimeMillis());
                    }
                    else
                    {
                        queryInFlight = true;
                        payQueryBean.setResponseCallback(BusCardDoChargeActivity.this);
                        payQueryBean.execBean();
                        PayStatisticsUtil.onEventStart(getActivity(), "@nfcPayResult");
                        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis());
                    }

                }

                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Kept so that a retry after a cancelled timer resumes the rest of the window.
                    remainingMillis = millisUntilFinished;

                    if (queryInFlight)
                    {
                        LogUtil.logd("######. onTick. query return = " + System.currentTimeMillis());
                    }
                    else
                    {
                        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis() + " , remain millis = "
                                + millisUntilFinished);
                        queryInFlight = true;
                        payQueryBean.setResponseCallback(BusCardDoChargeActivity.this);
                        payQueryBean.execBean();
                        PayStatisticsUtil.onEventStart(getActivity(), "@nfcPayResult");
                    }

                }
            };
            countDownTimer.start();
        }

    }

    /**
     * Pay states 0 and 1 both show the loading dialog and start polling for the result; any other
     * state is ignored, and the screen stays as it is.
     */
    private void handlePayState(int stateCode, String payDesc)
    {
        LogUtil.logd("payDesc=" + payDesc + "#len=" + payDesc.length());
        switch (stateCode)
        {
            case 0:
                // 充值状态查询
                WalletGlobalUtils
                        .safeShowDialog(this, 0, ResUtils.getString(BusCardDoChargeActivity.this, "ebpay_safe_handle"));
                startPayQuery();
                break;
            case 1:
                // 充值状态查询
                WalletGlobalUtils
                        .safeShowDialog(this, 0, ResUtils.getString(BusCardDoChargeActivity.this, "ebpay_safe_handle"));
                startPayQuery();
                break;

            default:
                break;
        }
    }

    /**
     * Fills prompts by id. 5004 offers to retry the result query or to exit. 5005 asks whether to
     * auto-unbind or to change the mobile. 5006 reports a failed unbind and offers to give up or
     * change the mobile. Any other id goes to the superclass.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        if (id == 5004)
        {
            PromptDialog mPromptDialog = (PromptDialog) dialog;
            mPromptDialog.setMessage(ResUtils.getString(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_query_failure_tip"));
            mPromptDialog.setCanceledOnTouchOutside(false);
            mPromptDialog.setPositiveBtn(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_query_failure_tryagain_tip"), new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Retrying reuses orderResponse and remainingMillis, so after a finished
                    // window it polls for the full default time.
                    WalletGlobalUtils.safeDismissDialog(BusCardDoChargeActivity.this, 5004);
                    WalletGlobalUtils.safeShowDialog(BusCardDoChargeActivity.this, 0,
                            ResUtils.getString(BusCardDoChargeActivity.this, "ebpay_safe_handle"));
                    startPayQuery();
                }
            });
            mPromptDialog.setNegativeBtn(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_query_failure_exit_tip"), new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    WalletGlobalUtils.safeDismissDialog(BusCardDoChargeActivity.this, 5004);
                    // Posting this event makes onModuleEvent finish this screen, and any other
                    // subscriber to the key also receives it.
                    postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");

                }
            });
        }
        else if (id == 5005)
        {
            PromptDialog mPromptDialog = (PromptDialog) dialog;
            mPromptDialog.setTitleText(ResUtils.getString(getActivity(),
                    "wallet_nfc_buscard_docharge_confirm_continue_unbind_title"));
            // mDialogMsg is set by handleFailure just before this dialog is shown.
            mPromptDialog.setMessage(mDialogMsg);
            mPromptDialog.setCanceledOnTouchOutside(false);
            mPromptDialog.setPositiveBtn(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_confirm_continue_unbind_charge_unbind"), new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    WalletGlobalUtils.safeDismissDialog(BusCardDoChargeActivity.this, 5005);
                    WalletGlobalUtils.safeShowDialog(BusCardDoChargeActivity.this, 0,
                            ResUtils.getString(BusCardDoChargeActivity.this, "ebpay_safe_handle"));
                    autoUnbind();
                }
            });
            mPromptDialog.setNegativeBtn(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_confirm_continue_unbind_change_mobile"),
                    new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            WalletGlobalUtils.safeDismissDialog(BusCardDoChargeActivity.this, 5005);
                            // Clearing the mobile fires its watcher, which hides the clear icon
                            // and disables the button while the mobile field is visible and empty.
                            mobileText.setText("");

                        }
                    });
        }
        else if (id == 5006)
        {
            PromptDialog mPromptDialog = (PromptDialog) dialog;
            mPromptDialog.setMessage(mDialogMsg);
            mPromptDialog.setCanceledOnTouchOutside(false);
            mPromptDialog.setPositiveBtn(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_confirm__unbind_failure_giveup"), new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    WalletGlobalUtils.safeDismissDialog(BusCardDoChargeActivity.this, 5006);
                    postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");

                }
            });
            mPromptDialog.setNegativeBtn(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_confirm_continue_unbind_change_mobile"),
                    new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            WalletGlobalUtils.safeDismissDialog(BusCardDoChargeActivity.this, 5006);
                            mobileText.setText("");
                        }
                    });
        }
        else
        {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Requests the unbind with the card's checkOutInst and the mobile chosen by the same rule as
     * requestCharge. handleResponse for 57358 then repeats the charge click, and a failure leads
     * to prompt 5006.
     */
    protected void autoUnbind()
    {
        AutoUnbindBean autoUnbindBean = (AutoUnbindBean) (NfcBeanFactory.getInstance().getBean(getActivity(),
                57358, "BusCardDoChargeActivity"));
        String mMobileStr = "";
        if (paramLayout.getVisibility() == View.VISIBLE)
        {
            mMobileStr = mobileText.getRealText();
        }
        else
        {
            if (!TextUtils.isEmpty(prePayCheck.mobile))
            {
                mMobileStr = prePayCheck.mobile;
            }
        }

        autoUnbindBean.setUnbindParams(cardInfo.checkOutInst, mMobileStr);
        autoUnbindBean.setResponseCallback(this);
        autoUnbindBean.execBean();
        PayStatisticsUtil.onEventStart(getActivity(), "@nfcAutoUnbind");
    }

    /**
     * Posts on the shared bus; because this screen subscribes to the exit key in onCreate, it
     * receives its own exit events.
     */
    public void postEvent(String type, Object obj)
    {
        EventBus eventBus = EventBus.getInstance();
        eventBus.post(eventBus.new Event(type, obj));
    }

    /**
     * Routes bean results by id. Each branch closes the statistics event opened when that bean was
     * started.
     */
    @Override
    public void handleResponse(int methtodID, Object response, String resString)
    {

        if (methtodID == 57358)
        {
            PayStatisticsUtil.onEventEnd(getActivity(), "@nfcAutoUnbind", 0);
            WalletGlobalUtils.safeDismissDialog(this, 0);
            // Replays the whole click path, so the mobile check, the login and the order creation
            // all run again after the unbind.
            onClick(chargeButton);
        }
        else if (methtodID == 57345)
        {
            PayStatisticsUtil.onEventEnd(getActivity(), "@nfcCreateOrder", 0);
            WalletGlobalUtils.safeDismissDialog(this, 0);
            orderResponse = (BusCardAgainGetOrderResponse) response;
            // A null response dismisses the loading dialog without starting payment.
            if (orderResponse != null)
            {
                startCashierPay(orderResponse.cashierUrl);
            }
        }
        else if (methtodID == 57349)
        {
            PayStatisticsUtil.onEventEnd(getActivity(), "@nfcPayResult", 0);
            BusCardPayResultCheckResponse cardResponse = (BusCardPayResultCheckResponse) response;
            if (cardResponse != null)
            {
                LogUtil.d("BusCardDoChargeActivity", cardResponse.orderNo + ":  " + cardResponse.orderStatus);
            }
            // Cleared before the status check so that the next tick or the finish may query again.
            queryInFlight = false;
            if (cardResponse != null && !TextUtils.isEmpty(cardResponse.orderStatus))
            {
                if (cardResponse.orderStatus.equals("22")) // 订单状态为22，进入写卡流程。
                {
                    // Stops further polls before moving on to writing the card. The return below
                    // skips the retry/exit prompt, whatever remainingMillis is.
                    if (countDownTimer != null)
                    {
                        countDownTimer.cancel();
                    }
                    WalletGlobalUtils.safeDismissDialog(this, 0);
                    if (orderResponse != null && !TextUtils.isEmpty(orderResponse.orderNo))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("buscard_card_nfcwritecard_orderno_key", orderResponse.orderNo);
                        intent.putExtra("buscard_charge_tag_key", chargeTag);
                        intent.setClass(getActivity(), NFCWriteCardActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        GlobalUtils.toast(getActivity(),
                                ResUtils.getString(getActivity(), "ebpay_resolve_error"));
                    }
                    return;
                }
            }
            LogUtil.logd("mTimeAmount====" + remainingMillis);
            // Once the timer has finished, any pay-result response other than paid ends the wait: the loading
            // dialog gives way to the retry/exit prompt (5004).
            if (remainingMillis == 0)
            {
                WalletGlobalUtils.safeDismissDialog(this, 0);
                WalletGlobalUtils.safeShowDialog(this, 5004, "");
            }
        }
    }

    /**
     * Routes bean failures by id. The 57349 branch handles the pay-result query, and the 57345
     * branch handles order creation, where 6000037 asks for login and 6500029 offers an unbind.
     */
    @Override
    public void handleFailure(int methtodID, int errCode, String errMsg)
    {
        if (methtodID == 57358)
        {
            PayStatisticsUtil.onEventEndWithValue(getActivity(), "@nfcAutoUnbind", errCode, errMsg);
            WalletGlobalUtils.safeDismissDialog(this, 0);
            mDialogMsg = TextUtils.isEmpty(errMsg) ? getString(ResUtils.string(BusCardDoChargeActivity.this,
                    "wallet_nfc_buscard_docharge_confirm_continue_unbind_tips_failure")) : errMsg;
            WalletGlobalUtils.safeShowDialog(this, 5006, "");
        }
        else if (methtodID == 57349)
        {
            PayStatisticsUtil.onEventEndWithValue(getActivity(), "@nfcPayResult", errCode, errMsg);
            PayStatisticsUtil.onEventWithValue(getApplicationContext(), "#nfcDoChargePayFailure", errMsg);

            // Error 6000037 logs the user out in both the query and the create-order branches.
            if (errCode == 6000037)
            {
                AccountManager.getInstance(getActivity()).logout();
            }

            queryInFlight = false;
            // Failures with codes of -1 or above stop polling and show prompt 5004 at once. Lower
            // codes leave the timer running, and the check below shows the prompt only when the
            // window is already over.
            if (errCode >= -1)
            {
                WalletGlobalUtils.safeDismissDialog(this, 0);
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                mDialogMsg = TextUtils.isEmpty(errMsg) ? getString(ResUtils.string(
                        BusCardDoChargeActivity.this, "ebpay_pay_fail")) : errMsg;
                WalletGlobalUtils.safeShowDialog(this, 5004, "");
            }

            LogUtil.logd("mTimeAmount====" + remainingMillis);
            if (remainingMillis == 0)
            {
                WalletGlobalUtils.safeDismissDialog(this, 0);
                WalletGlobalUtils.safeShowDialog(this, 5004, "");
            }

        }
        else if (methtodID == 57345)
        {
            PayStatisticsUtil.onEventEndWithValue(getActivity(), "@nfcCreateOrder", errCode, errMsg);
            PayStatisticsUtil.onEventWithValue(getApplicationContext(), "#nfcDoChargeOrderFailure", errMsg);
            WalletGlobalUtils.safeDismissDialog(this, 0);
            if (errCode == 6000037)
            {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "wallet_base_please_login"));
                AccountManager.getInstance(getActivity()).logout();
            }
            else if (errCode == 6500029) // 提示是否继续解绑
            {
                mDialogMsg = TextUtils.isEmpty(errMsg) ? getString(ResUtils.string(BusCardDoChargeActivity.this,
                        "wallet_nfc_buscard_docharge_confirm_continue_unbind_tips")) : errMsg;
                WalletGlobalUtils.safeShowDialog(this, 5005, "");

            }
            else
            {
                super.handleFailure(methtodID, errCode, errMsg);
            }

        }
        else
        {
            super.handleFailure(methtodID, errCode, errMsg);
        }

    }

    /**
     * Finishes the screen when the exit key arrives, whichever screen posted it; other keys and
     * events with an empty key are ignored.
     */
    public void onModuleEvent(EventBus.Event busEvent)
    {
        if (busEvent != null && !TextUtils.isEmpty(busEvent.eventKey))
        {
            if (busEvent.eventKey.equals("ev_nfc_buscardchargeresult_to_goto_firstactivity"))
            {
                finish();
            }
        }
    }

    /**
     * Cancelling the timer stops ticks from querying after the screen is gone. Beans are removed
     * under the same tag that every getBean call here used.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getInstance().unregister(this, "ev_nfc_buscardchargeresult_to_goto_firstactivity");
        BeanManager.getInstance().removeAllBeans("BusCardDoChargeActivity");
    }

    /**
     * Binds one text field to its clear icon. It shows the icon while the trimmed text is
     * non-empty and re-runs validateParamDoCharge after each change, so the charge button follows
     * the fields.
     */
    public class ClearButtonWatcher implements TextWatcher, OnClickListener
    {

        private EditText editText;
        private ImageView clearButton;

        public ClearButtonWatcher(EditText edit, ImageView clear)
        {
            this.editText = edit;
            this.clearButton = clear;
        }

        /**
         * Whitespace-only text counts as empty here, matching the trimmed name check in
         * validateParamDoCharge.
         */
        public void afterTextChanged(Editable arg0)
        {
            if (!TextUtils.isEmpty(editText.getText().toString().trim()))
            {
                clearButton.setVisibility(View.VISIBLE);
            }
            else
            {
                clearButton.setVisibility(View.GONE);
            }
            validateParamDoCharge();
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        { }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        { }

        /**
         * setText("") also fires afterTextChanged, which re-validates the form, so clearing a
         * required field disables the charge button.
         */
        @Override
        public void onClick(View arg)
        {
            editText.setText("");
            clearButton.setVisibility(View.GONE);
        }

    }

}
