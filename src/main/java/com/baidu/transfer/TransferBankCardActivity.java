/*
 * Collects the payee name, bank and amount for a transfer to a bank card, then passes the request
 * on to the confirmation page. The TransferRequest comes from BeanRequestCache or from the saved
 * bundle. The page loads the transfer config (bean id 2) for fees and limits, reusing a valid
 * response kept in TransferCardStore after a restore. When the request lacks a bank name or code,
 * it asks the server to identify the card's bank (bean id 4), and bank choices made in
 * BankSearchActivity come back through TransferCardStore in onResume. missingFieldCount gates the
 * next button, and goToConfirm checks the amount against the limits before caching the request and
 * opening TransferConfirmActivity.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.transfer.beans.BankIdentifyBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.beans.TransferConfigBean;
import com.baidu.transfer.datamodel.IdentifyBankResponse;
import com.baidu.transfer.datamodel.QuickFee;
import com.baidu.transfer.datamodel.QuotaInfo;
import com.baidu.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.transfer.store.TransferCardStore;
import com.baidu.transfer.ui.widget.TransferAuthDialog;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class TransferBankCardActivity extends PluginBeanActivity implements View.OnClickListener {

    // views
    private TextView bankNameView;
    private ImageView transferInfoImage;
    PluginEditText usernameEdit;
    PluginEditText amountEdit;
    ImageView nameDeleteImage;
    private Button nextButton;
    private TextView costTimeView;
    private ImageView clockImage;
    private RelativeLayout bankLayout;

    /**
     * True once a config response has arrived. It is saved in the bundle so a recreated page can
     * reuse the stored response instead of fetching again.
     */
    private boolean configRequested = false;
    private TransferBankCardConfigResponse configResponse;
    private TransferConfigBean configBean;
    private BankIdentifyBean identifyBean;
    boolean bankLoading;

    String tipText = "";
    String hintText = "";

    /**
     * Count of required inputs still missing; the next button is enabled only when it reaches
     * zero. onCreate takes one off when the request already has a bank name and code, and
     * updateButtonState moves it as the bank name becomes set or empty.
     */
    private int missingFieldCount = 3;
    private String requestBankName;

    /**
     * Bank name currently on screen; updateButtonState compares it with each new name to decide
     * whether the count changes.
     */
    private String selectedBankName = "";
    private String bankCode;
    private String quickFee;
    private final ArrayList payeeList = new ArrayList<>();

    /**
     * Limits used by checkAmount until applyConfig replaces them from the server quota.
     */
    private long singleLimit = 1500;
    private long dayLimit = 3000;

    private TransferRequest request;

    private String costTimeDesp;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        /* 统计转账绑定银行卡页面打开次数 **/
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferBankCardPage");

        if (savedInstances == null) {
            request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        } else {
            request = (TransferRequest) savedInstances.getSerializable("mRequest");
        }
        // Both bank name and code must be present for the bank to count as already filled.
        if ((request != null && request.mPayeeBankName != null) && request.mPayeeBankCode != null) {
            requestBankName = request.mPayeeBankName;
            missingFieldCount--;
        }

        initViews();

        if (savedInstances != null) {
            configRequested = savedInstances.getBoolean("hasRequestedConfig");
        }
        TransferBankCardConfigResponse lastResp = TransferCardStore.getInstance().getConfigResponse();
        // The stored response is reused only when this page had already received config before
        // being recreated and the response still passes its validity check. Otherwise the config
        // is fetched again behind dialog -1.
        if (configRequested && lastResp != null && lastResp.checkResponseValidity()) {
            configResponse = lastResp;
            applyConfig();
        } else {
            GlobalUtils.safeShowDialog(mAct, -1, "");
            if (request != null) {
                request.mTransferType = 1;
            }
            // The bean is created once per page and tagged with the page name, the same tag
            // onDestroy passes to BeanManager.
            if (configBean == null) {
                configBean = (TransferConfigBean) TransferBeanFactory.getInstance().getBean(mAct, 2,
                        "TransferBankCardActivity");
            }
            configBean.setResponseCallback(this);
            configBean.execBean();
        }
        // Bank identification runs on every create, restored or not, while either name or code is
        // missing.
        if (request != null && (request.mPayeeBankName == null || request.mPayeeBankCode == null)) {
            requestBankIdentify();
        }
        EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("hasRequestedConfig", configRequested);
        outState.putSerializable("mRequest", request);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d("TransferBankCardActivity", "onCreateDialog. id = " + id);

        // Id 3853 is the TransferAuthDialog opened from the info icon; onPrepareDialog fills it
        // each time before it shows.
        if (id == 3853) {
            return new TransferAuthDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d("TransferBankCardActivity", "onPrepareDialog. id = " + id);

        if (id == 3853) {
            fillAuthDialog((TransferAuthDialog) dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A bank picked in BankSearchActivity is left in TransferCardStore. It is applied here
        // when the page returns and then cleared, so each pick is applied once.
        if (TransferCardStore.getInstance().hasSelectedBank()) {
            onBankSelected();
            TransferCardStore.getInstance().clearSelectedBank();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans("TransferBankCardActivity");
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        // This evaluates to request and account both non-null; otherwise the page ends with
        // RESULT_CANCELED before any layout is set.
        if (request != null && (request == null || request.mAccount != null)) {
            setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard"));
            TextView accountText = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_bankcard_number"));
            if (!TextUtils.isEmpty(request.mAccount)) {
                // show the card number in groups of four digits
                StringBuilder account = new StringBuilder();
                int length = request.mAccount.length();
                // Groups the card number in fours, so 6222021234567 becomes "6222 0212 3456 7";
                // the last group takes whatever digits are left.
                for (int i = 0; i < length; i += 4) {
                    if (i + 4 < length)
                        account.append(request.mAccount.substring(i, i + 4) + " ");
                    else
                        account.append(request.mAccount.substring(i));
                }
                accountText.setText(account.toString().trim());
            }
            bankLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "wallet_transfer_bank_layout"));
            bankLayout.setOnClickListener(this);

            costTimeView = (TextView) findViewById(ResUtils.id(mAct, "wallet_transfer_costtime"));
            clockImage = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_clock_img"));

            nameDeleteImage = (ImageView) findViewById(ResUtils.id(mAct, "name_del"));
            nameDeleteImage.setOnClickListener(this);

            transferInfoImage = (ImageView) findViewById(ResUtils.id(mAct, "transfer_info_img"));
            transferInfoImage.setOnClickListener(this);

            nextButton = (Button) findViewById(ResUtils.id(mAct, "wallet_transfer_nextbtn"));
            nextButton.setOnClickListener(this);

            bankNameView = (TextView) findViewById(ResUtils.id(mAct, "wallet_bankcard"));
            // The button state is set here only when onCreate found a bank name; the count is then
            // 2, so the button starts disabled.
            if (requestBankName != null) {
                bankNameView.setText(requestBankName);
                if (missingFieldCount == 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
            // Shows the request's bank name, which may be null; identification or a later
            // selection replaces it.
            bankNameView.setText(request.mPayeeBankName);
            usernameEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "wallet_username"));
            usernameEdit.setOnFocusChangeListener(new UsernameFocusChangeListener(this));
            usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
            if (request != null && request.mPayeeName != null) {
                usernameEdit.setText(request.mPayeeName);
            }

            amountEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "wallet_transfer_amount"));
            amountEdit.addTextChangedListener(new AmountTextWatcher(this));
            initActionBar("wallet_transfer_transfer_bankcard_title");
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == transferInfoImage) {
            GlobalUtils.safeShowDialog(mAct, 3853, "");
        } else if (v == nameDeleteImage) {
            usernameEdit.setText("");
            v.setVisibility(View.GONE);
        } else if (v == bankLayout) {
            Intent intent = new Intent(mAct, BankSearchActivity.class);
            // The plugin load flag is 0 when running as the transfer plugin and 2 otherwise; the
            // confirm page gets the same flag.
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
            startActivityForResult(intent, 15);
        } else if (v == nextButton) {
            goToConfirm(v);
        }
    }

    private void goToConfirm(final View clicked) {
        // The button is made unclickable and RestoreClickableRunnable is posted for 200 ms later,
        // which keeps rapid repeated taps from each running this method.
        clicked.setClickable(false);
        clicked.postDelayed(new RestoreClickableRunnable(this, clicked), 200);

        String payeeName = StringUtils.trimAll(usernameEdit.getText().toString());

        // Text that does not parse, including an empty field, leaves the amount at 0, which
        // checkAmount rejects.
        float amount = 0.0f;
        try {
            amount = Float.parseFloat(amountEdit.getText().toString());
        } catch (Exception e) {
        }

        boolean amountError = checkAmount(amount);
        if (!amountError) {
            if (!CheckUtils.isUserNameAvailable(payeeName)) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_name_invalid"));
                return;
            }

            // Fields are written to the request only after both the amount and the name pass. The
            // request is then cached under its own id before the confirm page opens.
            request.mPayeeName = payeeName;
            request.mPayAmount = StringUtils.formatMoneyAmount(amountEdit.getText().toString().trim());
            // A code from identification or selection overrides the one the request arrived with;
            // a null bankCode keeps the original.
            if (bankCode != null) {
                request.mPayeeBankCode = bankCode;
            }
            request.mCosttimeDesp = TextUtils.isEmpty(costTimeDesp) ? "" : costTimeDesp;

            BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);

            Intent intent = new Intent(mAct, TransferConfirmActivity.class);
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
            startActivityForResult(intent, 15);
        }
    }

    private void updateFeeView(QuickFee quickFee) {
        if (quickFee != null) {
            // Only a fee whose key is "quick" shows the time text and the clock. The description
            // is kept for the request in either case.
            if ("quick".equalsIgnoreCase(quickFee.key)) {
                costTimeView.setVisibility(View.VISIBLE);
                clockImage.setVisibility(View.VISIBLE);
                costTimeView.setText(quickFee.desc);
            } else {
                costTimeView.setVisibility(View.GONE);
                clockImage.setVisibility(View.GONE);
            }
            costTimeDesp = quickFee.desc;
        } else {
            costTimeView.setVisibility(View.GONE);
            clockImage.setVisibility(View.GONE);
        }
    }

    private void fillAuthDialog(TransferAuthDialog dialog) {
        if (dialog != null) {
            // Server quota data is used when all of it is present. Otherwise two fixed tiers are
            // shown, the higher one first, with no current user quota.
            if (configResponse != null && configResponse.quota_info != null && configResponse.user_quota != null)
                dialog.setQuotaInfoMessage(configResponse.user_quota, configResponse.quota_info);
            else {
                QuotaInfo basic = new QuotaInfo();
                basic.user_desc = "普通个人用户";
                basic.single_limit = "50000";
                basic.quota = "100000";
                QuotaInfo hight = new QuotaInfo();
                hight.user_desc = "实名个人用户";
                hight.single_limit = "150000";
                hight.quota = "300000";
                dialog.setQuotaInfoMessage(null, new QuotaInfo[]{hight, basic});
            }
        }
    }

    /**
     * Moves the count only when the bank name switches between empty and set: empty to a name
     * takes one off, a name to empty adds one. A name replaced by another name, or empty by empty,
     * returns early and leaves bankLoading as it was.
     */
    final void updateButtonState(String selBank, String realBank) {
        if (TextUtils.isEmpty(selBank) && !TextUtils.isEmpty(realBank)) {
            missingFieldCount--;
        } else if (!TextUtils.isEmpty(selBank) && TextUtils.isEmpty(realBank)) {
            missingFieldCount++;
        } else {
            return;
        }
        if (missingFieldCount > 0) {
            nextButton.setEnabled(false);
        } else if (missingFieldCount == 0) {
            nextButton.setEnabled(true);
        }
        bankLoading = false;
    }


    /**
     * Returns true when the amount is rejected. The checks run in the order zero, single limit,
     * daily limit, and the first hit shows its toast. With the defaults, 2000 fails the 1500
     * single limit, and 0 fails the zero check.
     */
    private boolean checkAmount(float amount) {
        boolean amountError = false;
        if (amount == 0) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_illega_account"));
            amountError = true;
        } else if (amount > singleLimit) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_above_oncequota_tips"));
            amountError = true;
        } else if (amount > dayLimit) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_above_dayquota_tips"));
            amountError = true;
        }
        return amountError;
    }

    private void requestBankIdentify() {
        if (identifyBean == null) {
            identifyBean = (BankIdentifyBean) TransferBeanFactory.getInstance().getBean(mAct, 4,
                    "TransferBankCardActivity");
        }
        identifyBean.setResponseCallback(this);
        identifyBean.cardNumber = request.mAccount;
        identifyBean.execBean();
    }

    private void applyConfig() {
        if (configResponse != null && configResponse.payee != null && configResponse.payee.length > 0) {
            payeeList.clear();
            payeeList.addAll(Arrays.asList(configResponse.payee));
        }
        if (configResponse != null && configResponse.fee != null && configResponse.fee.quick != null
                && configResponse.fee.quick.fee_detail != null && configResponse.fee.quick.fee_detail.length > 0) {
            quickFee = configResponse.fee.quick.fee_detail[0].fee;
        }
        // Each server quota is divided by 100: single_limit "150000" gives 1500 and quota "300000"
        // gives 3000, and the hint shows the smaller value, 1500, with the quick fee. The limits
        // and hint change only when both user_quota and a quick fee exist.
        if (configResponse != null && configResponse.user_quota != null && quickFee != null) {
            singleLimit = StringUtils.parseLong(configResponse.user_quota.single_limit) / 100;
            dayLimit = StringUtils.parseLong(configResponse.user_quota.quota) / 100;
            amountEdit.setHint(String.format(ResUtils.getString(mAct, "wallet_transfer_account_hint"),
                    (singleLimit < dayLimit) ? singleLimit : dayLimit, quickFee));
        }
        updateFeeView(configResponse != null && configResponse.fee != null ? configResponse.fee.quick : null);
    }

    @Override
    public void handleFailure(int what, int errCode, String msg) {
        // A config failure dismisses dialog -1 and shows the message. An identification failure
        // clears the bank name and counts it as missing if one was shown.
        if (what == 2) {
            GlobalUtils.safeDismissDialog(mAct, -1);
            GlobalUtils.toast(mAct, msg);
        } else if (what == 4) {
            updateButtonState(selectedBankName, "");
            selectedBankName = "";
            bankNameView.setText("");
        } else {
            super.handleFailure(what, errCode, msg);
        }
    }

    @Override
    public void handleResponse(int what, Object data, String msg) {
        if (what == 2) {
            // Set before the response is applied, so a later save keeps the flag and a restore can
            // reuse the stored response.
            configRequested = true;
            GlobalUtils.safeDismissDialog(mAct, -1);
            configResponse = (TransferBankCardConfigResponse) data;
            applyConfig();
        } else if (what == 4) {
            // A response without card_info yields an empty name, which counts as missing; bankCode
            // is replaced only when card_info is present.
            IdentifyBankResponse identifyResponse = (IdentifyBankResponse) data;
            String realBankName = "";
            if (identifyResponse != null && identifyResponse.card_info != null) {
                realBankName = identifyResponse.card_info.bank_name;
                bankCode = identifyResponse.card_info.bank_code;
            }
            updateButtonState(selectedBankName, realBankName);
            selectedBankName = realBankName;
            bankNameView.setText(realBankName);
        }
    }

    private void onBankSelected() {
        String name = TransferCardStore.getInstance().getSelectedBankName();
        bankCode = TransferCardStore.getInstance().getSelectedBankCode();
        // Reads the name on screen before replacing it, so updateButtonState compares the old
        // display with the selected bank's name.
        selectedBankName = bankNameView.getText().toString();
        updateButtonState(selectedBankName, name);
        LogUtil.d("TransferBankCardActivity", "selectBankSuccess. bank name = " + name + ", bank code = " + bankCode);

        bankNameView.setText(name);
        selectedBankName = name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult. request code = " + requestCode + ", resule code = " + resultCode);
        // Request code 15 is used for both BankSearchActivity and TransferConfirmActivity; with
        // RESULT_OK this page passes RESULT_OK up and closes, and anything else goes to the base
        // class.
        if (requestCode != 15 || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.d("转账成功");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void onModuleEvent(EventBus.Event event) {
        // Called for the key registered in onCreate; on the transfer-finished key the page closes
        // without the exit animation.
        Log.d("xl", "TransferBankCard.onModuleEvent key=" + event.mEventKey);
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }
}
