/*
 * Collects a payee's name, card number and bank for a transfer to a bank card, checks the card
 * with the server, then opens the confirmation screen. onCreate restores saved state, builds the
 * views and requests the transfer config. Server replies come back through handleResponse and
 * handleFailure, keyed by the bean id used when each request was built. A payee handed to
 * onGetPayeeFromHistory locks the form and re-identifies its bank. A bank picked in the bank
 * search is parked in TransferCache by onActivityResult and applied in onResume. PageData holds
 * the form state that is shared across these paths and saved with the activity; on Next it is
 * copied into a TransferRequest, which is cached under its request id before the confirmation
 * screen starts.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.cache.TransferCache;
import com.baidu.wallet.ui.BankSearchActivity;
import com.baidu.wallet.transfer.beans.BankCardConfigBean;
import com.baidu.wallet.transfer.beans.CardCheckBean;
import com.baidu.wallet.transfer.beans.IdentifyBankBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;

import java.io.Serializable;

public class TransferBankCardActivity extends TransferBaseActivity implements
        View.OnClickListener {

    /**
     * Form state of the page, saved under the bundle key mPageData; it stays null until
     * restoreState finds a saved copy or onCreate creates an empty one.
     */
    PageData pageData;
    private View inputLayout;
    private TextView bankSelectText;
    private View bankLayout;
    private TextView bankText;
    private View timeLayout;
    private TextView timeText;
    private Button nextButton;
    private NetImageView bankImage;
    private ImageView nameTipImage;
    private ImageView cardTipImage;
    private ImageView bankTipImage;

    /**
     * Last config reply (bean id 2), passed on to setTransferConfig.
     */
    private TransferBankCardConfigResponse bankConfig;

    DivisionEditText cardEdit;

    private PluginEditText nameEdit;

    /**
     * Kept across recreation through the bundle key mMobileBuilder; it is restored only when the
     * saved string is non-empty, otherwise it starts empty.
     */
    StringBuilder mobileBuilder;

    /**
     * Built once per fresh start with mTransferType 1, or restored from the bundle key mRequest;
     * fillRequest writes the page data into it before it is cached.
     */
    private TransferRequest request;

    private static final String TAG = "TransferBankCardActivity";

    /**
     * Restored from the saved enabled state of the card field; when false, onCreate disables the
     * inputs again, so a form locked by refreshByPayee stays locked after recreation.
     */
    private boolean cardTvEnabled = true;

    /**
     * Mode of the latest identifyBank call. Only mode 1 makes an empty or failed identification
     * clear the bank; every call in this class passes 2, which keeps the current bank.
     */
    private int identifyMode;

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        initViews();
        // The views from setContentView start enabled, so a saved locked state can only be applied
        // after initViews has run.
        if (!cardTvEnabled) {
            nameEdit.setEnabled(false);
            cardEdit.setEnabled(false);
            bankLayout.setEnabled(false);
        }
        LogUtil.i(TAG, "initViews");
        // Restored page data redraws the bank row and arrival time; a fresh start gets empty
        // PageData, whose fields are all "" rather than null.
        if (pageData != null) {
            refreshBankLayout(pageData.bankCardName, pageData.bankIconUrl, false);
            refreshCarExpectedTime(pageData.expected_time, pageData.expected_time_hl);
        } else {
            pageData = new PageData();
        }
        // The config is requested on every creation, recreation included; its reply arrives as
        // bean id 2.
        requestBankConfig();
    }

    /**
     * Each saved value is used only when present. Afterwards mobileBuilder and request are never
     * null, while pageData may still be null for onCreate to fill.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.i(TAG, "savedInstanceState != null");
            if (savedInstanceState.getSerializable("mPageData") != null)
                pageData = (PageData) savedInstanceState.getSerializable("mPageData");
            if (savedInstanceState.getSerializable("mRequest") != null)
                request = (TransferRequest) savedInstanceState.getSerializable("mRequest");
            if (!TextUtils.isEmpty(savedInstanceState.getString("mMobileBuilder")))
                mobileBuilder = new StringBuilder(savedInstanceState.getString("mMobileBuilder"));
            cardTvEnabled = savedInstanceState.getBoolean("isCardTvEnabled", true);
        }
        if (mobileBuilder == null)
            mobileBuilder = new StringBuilder();
        if (request == null) {
            request = new TransferRequest();
            request.mTransferType = 1;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mPageData", pageData);
        outState.putString("mMobileBuilder", mobileBuilder.toString());
        // Saves the live enabled state of the card field rather than cardTvEnabled, so a lock set
        // later by refreshByPayee also survives.
        outState.putBoolean("isCardTvEnabled", cardEdit.isEnabled());
    }

    private void initViews() {
        // Layout, strings and view ids are looked up by resource name through ResUtils at run
        // time.
        setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard"));
        initActionBar("wallet_transfer_to_card");

        inputLayout = findViewById(ResUtils.id(mAct, "input_layout"));
        bankLayout = findViewById(ResUtils.id(mAct, "bank_layout"));
        timeLayout = findViewById(ResUtils.id(mAct, "time_layout"));
        nameEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "name_tv"));
        cardEdit = (DivisionEditText) findViewById(ResUtils.id(mAct, "card_tv"));
        bankText = (TextView) findViewById(ResUtils.id(mAct, "bank_tv"));
        bankSelectText = (TextView) findViewById(ResUtils.id(mAct, "bank_select_tv"));
        timeText = (TextView) findViewById(ResUtils.id(mAct, "time_tv"));
        nextButton = (Button) findViewById(ResUtils.id(mAct, "wallet_transfer_nextbtn"));

        bankImage = (NetImageView) findViewById(ResUtils.id(mAct, "bank_im"));
        cardTipImage = (ImageView) findViewById(ResUtils.id(mAct, "card_tip_img"));
        nameTipImage = (ImageView) findViewById(ResUtils.id(mAct, "name_tip_img"));
        bankTipImage = (ImageView) findViewById(ResUtils.id(mAct, "bank_tip_img"));

        // The name field gets no default icon resource, while the card field gets the history
        // selector; its click handler uses the icon's tag to tell the delete mode from the history
        // mode.
        nameEdit.addTextChangedListener(new ClearIconTextWatcher(nameEdit, nameTipImage, ""));
        nameEdit.setOnFocusChangeListener(new ClearIconFocusListener(nameEdit, nameTipImage, ""));
        // Tapping the name icon always empties the field, hides the icon and returns focus.
        nameTipImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nameEdit.setText("");
                nameTipImage.setVisibility(View.GONE);
                nameEdit.requestFocus();
            }
        });

        cardEdit.setUseSafeKeyBoard(true);
        cardEdit.setViewType(24);
        cardEdit.addTextChangedListener(new ClearIconTextWatcher(cardEdit, cardTipImage, "wallet_base_history_btn_selector"));
        cardEdit.setOnFocusChangeListener(new ClearIconFocusListener(cardEdit, cardTipImage, "wallet_base_history_btn_selector"));
        // The input method is shown for the card field as soon as the page is built.
        GlobalUtils.showInputMethod(mAct, cardEdit);
        cardTipImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The history icon (the field's default icon) opens the card payees; the delete
                // icon clears the number.
                if (!"delete".equals(cardTipImage.getTag())) {
                    startHisotryActivity(1);
                    return;
                }
                cardEdit.setText("");
                cardTipImage.setVisibility(View.INVISIBLE);
                cardEdit.requestFocus();
                // Clearing the card number also drops the identified bank, but the bank row stays
                // visible with its placeholder (false).
                resetCardBin(false);
            }
        });

        // The bank name is one of the Next button's conditions, so every change that
        // refreshBankLayout makes to it re-evaluates the button.
        bankText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        nextButton.setOnClickListener(this);
        bankLayout.setOnClickListener(this);

        // Evaluated once after wiring, so Next starts disabled on an empty form.
        updateNextButton();
    }

    /**
     * 请求银行卡转账配置
     */
    private void requestBankConfig() {
        // Bean id 2 ties this request to its branch in handleResponse; the activity is the
        // callback.
        BankCardConfigBean configBean = (BankCardConfigBean) TransferBeanFactory.getInstance()
                .getBean(mAct, 2, getTag());
        configBean.setResponseCallback(this);
        configBean.execBean();
    }

    /**
     * Sends the card number together with any bank code, icon and name already known; the reply is
     * handled as bean id 4, where id_mode decides whether an empty result clears the bank.
     */
    final void identifyBank(String cardNo, String bankCode, String bankIconUrl, String bankName, int id_mode) {
        IdentifyBankBean bean = (IdentifyBankBean) TransferBeanFactory
                .getInstance().getBean(mAct, 4, getTag());
        bean.setResponseCallback(this);
        bean.cardNo = cardNo;
        bean.bankCode = bankCode;
        bean.bankIconUrl = bankIconUrl;
        bean.bankName = bankName;
        bean.execBean();
        identifyMode = id_mode;
    }

    /**
     * A locked card field (payee from history) sends the real card number plus the payee template;
     * an editable field sends bankCardNoDisplay, which refreshByView has just set to the typed
     * number. The reply is bean id 10.
     */
    private void submitCardCheck() {
        CardCheckBean CardCheckBean = (CardCheckBean) TransferBeanFactory.getInstance().getBean(mAct, 10, TAG);
        if (!cardEdit.isEnabled()) {
            CardCheckBean.setIdTpl(pageData.payeeTpl);
            CardCheckBean.setPayeeInfo(pageData.userName, pageData.bankCardCode, pageData.bankCardNo);
        } else {
            CardCheckBean.setPayeeInfo(pageData.userName, pageData.bankCardCode, pageData.bankCardNoDisplay);
        }
        CardCheckBean.setResponseCallback(this);
        CardCheckBean.execBean();
    }

    /**
     * An empty bank name either hides the row or shows the placeholder with an empty bank text and
     * no icon; a name shows that name, and the icon when a URL is given.
     */
    private void refreshBankLayout(String bankCardName, String bankIconUrl, boolean isHideBankLayout) {
        if (TextUtils.isEmpty(bankCardName)) {
            if (isHideBankLayout) {
                bankLayout.setVisibility(View.GONE);
            } else {
                bankText.setText("");
                bankTipImage.setVisibility(View.VISIBLE); // 箭头
                bankImage.setVisibility(View.GONE);
                bankSelectText.setVisibility(View.VISIBLE); // 请选择
                if (bankLayout.getVisibility() != View.VISIBLE)
                    bankLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bankText.setText(bankCardName);
            bankImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bankIconUrl))
                bankImage.setImageUrl(bankIconUrl);
            bankTipImage.setVisibility(View.INVISIBLE); // 箭头
            bankSelectText.setVisibility(View.INVISIBLE); // 请选择
            if (bankLayout.getVisibility() != View.VISIBLE)
                bankLayout.setVisibility(View.VISIBLE);
        }

        // The arrow is finally decided by whether the row is clickable, overriding the branches
        // above: a row disabled by refreshByPayee never shows it, and an enabled row always does.
        if (!bankLayout.isEnabled()) {
            bankTipImage.setVisibility(View.INVISIBLE);
        } else {
            bankTipImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty text hides the row. Otherwise hStr is highlighted inside str, using colours named
     * as resources.
     */
    private void refreshTimeLayout(String str, String hStr) {
        if (TextUtils.isEmpty(str)) {
            timeText.setText("");
            timeLayout.setVisibility(View.GONE);
        } else {
            timeText.setText(getSpannableStringWithHighlight(str, hStr, "ebpay_text_222222", "wallet_base_mainColor"));
            if (timeLayout.getVisibility() != View.VISIBLE)
                timeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each getter returns "" when the view or its text is null, and otherwise passes the text
     * through StringUtils.trimAll.
     */
    private String getPayeeName() {
        return nameEdit == null || nameEdit.getText() == null ? "" : StringUtils
                .trimAll(nameEdit.getText().toString());
    }

    /**
     * Reads getRealText of the division field rather than its displayed text.
     */
    final String getCardNo() {
        return cardEdit == null || cardEdit.getText() == null ? "" : StringUtils
                .trimAll(cardEdit.getRealText());
    }

    private String getBankName() {
        return bankText == null || bankText.getText() == null ? "" : StringUtils
                .trimAll(bankText.getText().toString());
    }

    /**
     * Next needs a name, a bank and a card number. When the card field is editable, the number
     * must also have at least 10 characters: 9 typed digits keep the button disabled, 10 enable
     * it. A locked field skips this length rule.
     */
    final void updateNextButton() {
        boolean hasName = !TextUtils.isEmpty(nameEdit.getText());
        boolean hasBank = !TextUtils.isEmpty(bankText.getText());
        boolean hasCardNo = !TextUtils.isEmpty(cardEdit.getText());
        // 可编辑时卡号不足10位视为无效
        boolean mIsCardInvalid = getCardNo().length() < 10 && cardEdit.isEnabled();

        boolean nextEnabled = hasName && hasBank && hasCardNo && !mIsCardInvalid;
        nextButton.setEnabled(nextEnabled);
    }

    /**
     * Returns false and shows a toast on failure. An empty number gets the generic message. A
     * number containing "*", such as a masked history number, passes without the card check. Any
     * other number must pass CheckUtils.isBandCardAvailable; if it fails, a 12-character number
     * gets the fewer-than-fifteen message and a 16-character one gets the generic message.
     */
    private boolean validateCardNo(String cardNo) {
        boolean ret = false;
        String s = ResUtils.getString(mAct, "wallet_transfer_cardno_invalid"); // 请输入正确的银行卡号
        if (TextUtils.isEmpty(cardNo)) {
            GlobalUtils.toast(mAct, s);
        } else {
            if (!cardNo.contains("*") && !CheckUtils.isBandCardAvailable(cardNo)) {
                if (cardNo.length() < 15) {
                    GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_cardno_less_than_fifteen_bit"));
                } else {
                    GlobalUtils.toast(mAct, s);
                }
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Returns false, with a toast, when CheckUtils rejects the name.
     */
    protected boolean checkUsernameLegally(String name) {
        boolean ret = false;
        if (!CheckUtils.isUserNameAvailable(name)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_name_invalid")); // 请输入正确的姓名
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * The button is locked briefly against repeat taps. The progress dialog -2 and the card check
     * start only when the form validates; both result paths for bean id 10 dismiss that dialog.
     */
    private void onNextClick(View view) {
        lockButonShortly(view);
        if (refreshByView()) {
            WalletGlobalUtils.safeShowDialog(mAct, -2, "");
            submitCardCheck();
        }
    }

    /**
     * Rapid second taps are ignored; the search opens with bank items clickable.
     */
    private void openBankSearch() {
        if (!CheckUtils.isFastDoubleClick()) {
            startBankSeacheActivity(true);
        }
    }

    /**
     * Copies the validated page data into the request and registers it in BeanRequestCache under
     * its request id; it runs just before openConfirmActivity. mIdTpl is written only when a
     * template exists, so an earlier value is otherwise kept.
     */
    private void fillRequest() {
        request.mPayeeName = pageData.userName;
        request.mAccount = pageData.bankCardNo;
        request.mAccountToDisplay = pageData.bankCardNoDisplay;
        request.mPayeeBankName = pageData.bankCardName;
        request.mPayeeBankCode = pageData.bankCardCode;
        request.mIconShow = pageData.bankIconUrl;
        if (!TextUtils.isEmpty(pageData.payeeTpl)) {
            request.mIdTpl = pageData.payeeTpl;
        }
        request.mSuggetNotifyPayeeMobileShow = pageData.bindCardMbile;
        request.mSuggetNotifyPayeeMobileBack = pageData.payeeMobikeBack;
        request.mAmountDefaultHint = pageData.amountDefaultHint;
        request.mReceiveTime = pageData.mReceiveTime;

        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
    }

    /**
     * The extra tells the confirmation screen whether the payee came locked from history. Android
     * treats a negative request code as a plain start with no result delivered.
     */
    private void openConfirmActivity() {
        Intent intent = new Intent(mAct, TransferConfirmActivity.class);
        intent.putExtra("intent_history_type", !cardEdit.isEnabled());
        startActivityForResult(intent, -1);
    }

    /**
     * Only dialog 38602 needs extra setup before showing; every other id goes to the base class.
     */
    @Override
    public void onPrepareDialog(final int id, Dialog dialog) {
        switch (id) {
            case 38602:
                prepareErrorDialog(id, dialog);
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * The message comes from WalletGlobalUtils.showStr. The positive button dismisses the dialog
     * and opens the bank search with items not clickable.
     */
    private void prepareErrorDialog(final int errorId, Dialog dialog) {
        PromptDialog prompt = (PromptDialog) dialog;
        prompt.setMessage(WalletGlobalUtils.showStr);
        prompt.setCanceledOnTouchOutside(false);
        prompt.setPositiveBtn(ResUtils.getString(mAct, "wallet_transfer_support_bank"), new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, errorId);
                startBankSeacheActivity(false);
            }
        });
    }

    @Override
    protected void onGetPayeeFromHistory(Payee payee) {
        if (payee == null) {
            GlobalUtils.toast(mAct, ResUtils.getString(getApplicationContext(), "wallet_transfer_info_faild_retry"));
        } else {
            refreshByPayee(payee);
            resetCarExpectedTime();
            identifyBank(
                    pageData.bankCardNo,
                    pageData.bankCardCode,
                    pageData.bankIconUrl,
                    pageData.bankCardName, 2);
        }
    }

    @Override
    public void onClick(View v) {
        // The statistics event is logged on every tap, whether or not validation passes.
        if (v == nextButton) {
            onNextClick(v);
            PayStatisticsUtil.onEvent(mAct.getActivity(), "Transferaccounts_bankcard_fillinaccount_nextstep");
        } else if (v == bankLayout) {
            openBankSearch();
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String ori) {
        // After storing and applying the config, the banner is shown only when no offline dialog
        // was shown.
        if (beanId == 2) {
            bankConfig = (TransferBankCardConfigResponse) response;
            setTransferConfig(bankConfig);
            boolean isShownOfflineDialog = annouceOfflineDialog();
            if (!isShownOfflineDialog) {
                annouceShowBanner();
            }

        } else if (beanId == 4) {
            // Without card_info, mode 1 clears the bank and the time and returns early;
            // updateNextButton still runs, because clearing the bank text fires its watcher. A
            // reply with card_info changes the bank and time only when both a bank name and a bank
            // code are present.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (response != null && response instanceof IdentifyBankResponse) {
                IdentifyBankResponse bankResponse = (IdentifyBankResponse) response;
                if (bankResponse.card_info == null) {
                    if (identifyMode == 1) {
                        resetCardBin(false);
                        resetCarExpectedTime();
                    }
                    return;
                } else {
                    boolean isRight4Bank = bankResponse != null
                            && bankResponse.card_info != null
                            && !TextUtils.isEmpty(bankResponse.card_info.bank_name)
                            && !TextUtils.isEmpty(bankResponse.card_info.bank_code);
                    if (isRight4Bank) {
                        refreshCardBin(
                                bankResponse.card_info.bank_name,
                                bankResponse.card_info.bank_code,
                                bankResponse.card_info.bank_code_url);
                        refreshCarExpectedTime(bankResponse.card_info.expected_time,
                                bankResponse.card_info.expected_time_hl);
                    }
                }
            }
            // Also reached when the reply is null or of another type, leaving the bank unchanged.
            updateNextButton();
        } else if (beanId == 10) {
            // On success the mobile, amount hint and receive time are stored before fillRequest
            // copies them into the request. A reply of another type clears those fields and stays
            // on the page.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (response != null && response instanceof TransferCardCheckResponse) {
                TransferCardCheckResponse transferCardCheckResponse = (TransferCardCheckResponse) response;
                pageData.refreshMbileAndAmountHint(transferCardCheckResponse.bind_card_mobile, transferCardCheckResponse.amount_default_hint,
                        transferCardCheckResponse.payee_mobike_back, transferCardCheckResponse.receive_time);
                fillRequest();
                openConfirmActivity();
            } else {
                pageData.resetMbileAndAmountHint();
            }
        } else {
            super.handleResponse(beanId, response, ori);
        }
    }

    @Override
    public void handleFailure(int beanId, int errNo, String errMsg) {
        // A failure in mode 1 clears the bank. Errors 28578 and 38602 show the server message in a
        // dialog (38602 is prepared by prepareErrorDialog); any other error is a toast.
        if (beanId == 4) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (identifyMode == 1) {
                resetCardBin(false);
            }
            if (errNo == 28578) {
                WalletGlobalUtils.safeShowDialog(mAct, 28578, errMsg);
                PayStatisticsUtil.onEvent(mAct.getActivity(), "Transferaccounts_bankcard_fillinaccount_creditcardshow");
            } else if (errNo == 38602) { //不支持银行卡的
                WalletGlobalUtils.safeShowDialog(mAct, 38602, errMsg);
            } else {
                GlobalUtils.toast(mAct, errMsg);
            }
        } else if (beanId == 10) {
            // Clears the mobile and hint fields so a failed check leaves none of them for a later
            // request; error 28577 gets a dialog, any other error a toast.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            pageData.resetMbileAndAmountHint();
            if (errNo == 28577) {
                WalletGlobalUtils.safeShowDialog(mAct, errNo, errMsg);
            } else {
                GlobalUtils.toast(mAct, errMsg);
            }
        } else {
            super.handleFailure(beanId, errNo, errMsg);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        // Android delivers onActivityResult before onResume, so a bank picked in the search is
        // already cached here. refreshCardBin stores it only when both name and code are present,
        // and refreshBankLayout then shows the name even when they are not. The cache is cleared
        // so the bank is applied only once, and the current number is then identified in mode 2
        // with no bank hints.
        if (TransferCache.getInstance().hasBankInfo()) {
            String bankCardName = TransferCache.getInstance().getBankName();
            String bankCardCode = TransferCache.getInstance().getBankCode();
            String bankIconUrl = TransferCache.getInstance().getBankIconUrl();
            refreshCardBin(bankCardName, bankCardCode, bankIconUrl);
            refreshBankLayout(bankCardName, bankIconUrl, false);
            TransferCache.getInstance().clear();
            identifyBank(
                    getCardNo(),
                    "",
                    "",
                    "", 2);
        }
    }

    /**
     * 启动转账历史记录
     *
     * @param transferHistoryType
     */
    protected void startHisotryActivity(int transferHistoryType) {
        // Request code 1; the card icon passes type 1 as the history type extra.
        Intent intent = new Intent(mAct, TransferHistoryActivity.class);
        intent.putExtra("intent_history_type", transferHistoryType);
        startActivityForResult(intent, 1);
    }

    /**
     * 跳进银行搜索
     */
    protected void startBankSeacheActivity(boolean isBankItemCanClick) {
        // The flag says whether bank items in the search can be picked; a pick comes back under
        // REQUEST_CODE_BANK_SELECT.
        Intent intent = new Intent(mAct, BankSearchActivity.class);
        intent.putExtra("intent_transfer_is_bankitem_canclick",
                isBankItemCanClick);
        startActivityForResult(intent, REQUEST_CODE_BANK_SELECT);
    }

    /** The bank chosen in the bank list comes back as its result; onResume takes it from the cache. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the name and code come back, so the icon URL is cached as "" and onResume shows the
        // bank without a new icon.
        if (requestCode == REQUEST_CODE_BANK_SELECT && resultCode == RESULT_OK && data != null) {
            TransferCache.getInstance().setBankInfo(data.getStringExtra(BankSearchActivity.BANK_NAME),
                    data.getStringExtra(BankSearchActivity.BANK_CODE), "");
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Pagedata, refresh payee to page
     *
     * @param payee
     */
    public void refreshByPayee(Payee payee) {
        // Locks all three inputs first, so later Next checks skip the length rule. Each payee
        // value replaces page data only when non-empty. The card field shows the display form
        // while bankCardNo keeps the real number that submitCardCheck sends.
        if (payee == null || pageData == null) {
            return;
        }
        nameEdit.setEnabled(false);
        cardEdit.setEnabled(false);
        bankLayout.setEnabled(false);

        if (!TextUtils.isEmpty(payee.recv_name)) {
            pageData.userName = payee.recv_name;
            nameEdit.setText(pageData.userName);
        }
        if (!TextUtils.isEmpty(payee.recv_card_num)) {
            pageData.bankCardNo = payee.recv_card_num;
        }
        if (!TextUtils.isEmpty(payee.recv_card_num_display)) {
            pageData.bankCardNoDisplay = payee.recv_card_num_display;
            cardEdit.setText(pageData.bankCardNoDisplay);
        }
        if (!TextUtils.isEmpty(payee.recv_bank_name)) {
            pageData.bankCardName = payee.recv_bank_name;
        }
        if (!TextUtils.isEmpty(payee.recv_bank_code)) {
            pageData.bankCardCode = payee.recv_bank_code;
        }
        if (!TextUtils.isEmpty(payee.bank_code_url)) {
            pageData.bankIconUrl = payee.bank_code_url;
        }
        refreshBankLayout(pageData.bankCardName, pageData.bankIconUrl, false);
        pageData.setPayeeTpl(payee);
    }

    /**
     * Pagedata, refresh local data by view
     *
     * @return if refresh success
     */
    public boolean refreshByView() {
        // The card is checked before the name and && stops at the first failure, so at most one
        // toast appears. For a locked field bankCardNo keeps the payee's real number, while the
        // display copy takes the text of the field, for example a masked number containing "*".
        boolean isSuccess = false;
        if (pageData == null) {
            return false;
        }

        String userName = getPayeeName();
        String bankCardNo = getCardNo();
        String bankCardName = getBankName();

        if (validateCardNo(bankCardNo) && checkUsernameLegally(userName)) {
            isSuccess = true;
            pageData.userName = userName;
            if (cardEdit.isEnabled()) {
                pageData.bankCardNo = bankCardNo;
            }
            pageData.bankCardNoDisplay = bankCardNo;
            pageData.bankCardName = bankCardName;
        }
        return isSuccess;
    }

    /**
     * Pagedata, refresh card bin to page
     *
     * @param bankName
     * @param bankCode
     * @param bankIconUrl
     */
    public void refreshCardBin(String bankName, String bankCode, String bankIconUrl) {
        // Incomplete results (no name or no code) are ignored. The icon URL may be "", and
        // refreshBankLayout then keeps the old image.
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankCode) || pageData == null) {
            return;
        }
        pageData.bankCardName = bankName;
        pageData.bankCardCode = bankCode;
        pageData.bankIconUrl = bankIconUrl;
        refreshBankLayout(bankName, bankIconUrl, false);
    }

    /**
     * Pagedata,refresh CarExpectedTime to page
     *
     * @param expectedTime
     * @param expectedTimeHL
     */
    public void refreshCarExpectedTime(String expectedTime, String expectedTimeHL) {
        // Null or empty parts are stored as "", so PageData never holds null here.
        if (pageData != null) {
            if (TextUtils.isEmpty(expectedTime))
                expectedTime = "";
            if (TextUtils.isEmpty(expectedTimeHL))
                expectedTimeHL = "";
            pageData.expected_time = expectedTime;
            pageData.expected_time_hl = expectedTimeHL;
            refreshTimeLayout(pageData.expected_time, pageData.expected_time_hl);
        }
    }

    /**
     * reset cardbin
     *
     * @param isHideBankLayout 是否隐藏bankLayout
     */
    public void resetCardBin(boolean isHideBankLayout) {
        // Clears the bank in the page data and on screen; true hides the whole row instead of
        // showing the placeholder.
        if (pageData != null) {
            pageData.bankCardName = "";
            pageData.bankCardCode = "";
            pageData.bankIconUrl = "";
            refreshBankLayout("", "", isHideBankLayout);
        }
    }

    /**
     * Empties both time strings, which also hides the time row.
     */
    public void resetCarExpectedTime() {
        if (pageData != null) {
            pageData.expected_time = "";
            pageData.expected_time_hl = "";
            refreshTimeLayout("", "");
        }
    }
    /**
     * page data
     *
     */

    public static class PageData implements Serializable {
        /**
         * Fixed so the copy saved by onSaveInstanceState reads back into this class; every String
         * field below starts as "" so readers need no null checks.
         */
        private static final long serialVersionUID = 1122121212212L;

        // handle 10bit
        String formalTenBitNomber = "";

        // basic structure

        String userName = "";

        /**
         * Real card number sent to the server for a history payee; bankCardNoDisplay is the text
         * shown or typed in the field.
         */
        String bankCardNo = "";
        String bankCardNoDisplay = "";
        String bankCardName = "";
        String bankCardCode = "";
        String bankIconUrl = "";

        /**
         * Arrival time text and the part of it to highlight, redrawn through refreshTimeLayout.
         */
        String expected_time = "";
        String expected_time_hl = "";
        /**
         * tpl
         */
        String payeeTpl = "";
        /**
         * 绑定到卡上的手机号
         */
        String bindCardMbile = "";

        /**
         * 收款人备注信息
         */
        String payeeMobikeBack = "";

        /**
         * 收款金额默认提示语
         */
        String amountDefaultHint = "";

        /**
         * 对方到账时间提示
         */
        String mReceiveTime = "";

        /**
         * A null payee resets the template to ""; otherwise id_tpl is copied as is, even when
         * empty.
         */
        private void setPayeeTpl(Payee payee) {
            if (payee == null) {
                payeeTpl = "";
                return;
            }
            payeeTpl = payee.id_tpl;
        }

        /**
         * 更新收款人号码和默认提示语
         *
         * @param bindCardMobile
         * @param amountDefaultHint
         */
        public void refreshMbileAndAmountHint(String bindCardMobile, String amountDefaultHint, String payeeMobikeBack, String receiveTime) {
            // Each empty or null argument is stored as "", so the request built from these fields
            // gets no nulls.
            if (TextUtils.isEmpty(bindCardMobile)) {
                bindCardMobile = "";
            }
            if (TextUtils.isEmpty(amountDefaultHint)) {
                amountDefaultHint = "";
            }
            if (TextUtils.isEmpty(payeeMobikeBack)) {
                payeeMobikeBack = "";
            }
            if (TextUtils.isEmpty(receiveTime)) {
                receiveTime = "";
            }
            this.bindCardMbile = bindCardMobile;
            this.amountDefaultHint = amountDefaultHint;
            this.payeeMobikeBack = payeeMobikeBack;
            this.mReceiveTime = receiveTime;
        }

        /**
         * Used after a failed or unexpected card check, so stale check results never reach
         * fillRequest.
         */
        public void resetMbileAndAmountHint() {
            this.bindCardMbile = "";
            this.amountDefaultHint = "";
            this.payeeMobikeBack = "";
            this.mReceiveTime = "";
        }
    }
}
