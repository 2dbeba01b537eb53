/*
 * Runs the balance top-up screen: the user types an amount, a quota check is requested, and
 * payment starts only if that check raises no prompt. On creation it wires the action-bar menu,
 * the amount field and the buttons. It then sends a prompt request (bean 19), whose answer fills
 * the tip text and may add a customer-service menu item. Tapping the charge button calls
 * checkQuota, which sends bean 18; handleResponse stores the reply in mRes and then shows auth
 * dialog 4096, shows quota dialog 4097, or calls doPay, whose outcome comes back through
 * onPayResult. onPrepareDialog reads mRes to fill those dialogs, and onDestroy releases the beans
 * created under this screen's tag.
 */
package com.baidu.wallet.balance;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.balance.beans.BalanceChargeBean;
import com.baidu.wallet.balance.beans.RechargePromptBean;
import com.baidu.wallet.balance.datamodel.BalanceChargeQuotaCheckResponse;
import com.baidu.wallet.balance.datamodel.RechargePromptResponse;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.CustomerServiceMenu;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.utils.AccessibilityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BalanceChargeActivity extends BeanActivity implements View.OnClickListener, PayCallBack {
    /**
     * Both beans are created under this tag, and onDestroy removes beans by the same literal
     * string, so the two must stay equal.
     */
    private static final String BEAN_TAG = "BalanceChargeActivity";
    private static final int DIALOG_PROMPT_FOR_AUTH = 4096;
    private static final int DIALOG_PROMPT_FOR_QUOTA = 4097;
    BdMenu mBdMenu;
    PluginEditText mChargeAccountEditText;
    Button mChargeBtn;
    String mCustomerServiceUrl;
    ImageView mDeleteBtn;
    /**
     * Latest quota-check reply, shared by handleResponse, onPrepareDialog and the dialog buttons;
     * it is set before either prompt dialog is shown, and later replies overwrite it.
     */
    BalanceChargeQuotaCheckResponse mRes;
    private TextView mTip;
    /**
     * Item 100003 opens wallet service 16 with a JSON extra holding order_type 4 and a title
     * string. Item 100004 opens the stored customer-service page and does nothing while no URL has
     * arrived from the prompt reply.
     */
    private BdMenuItem.OnItemClickListener mOnItemClickListener = new BdMenuItem.OnItemClickListener() {
        @Override
        public void onClick(BdMenuItem bdMenuItem) {
            switch (bdMenuItem.getItemId()) {
                case 100003:
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("order_type", 4);
                        jSONObject.put("order_list_title", ResUtils.getString(BalanceChargeActivity.this.getActivity(), "bd_wallet_tab_bill_from_mobile"));
                    } catch (JSONException e) {
                        LogUtil.d(BalanceChargeActivity.BEAN_TAG, e.getMessage());
                    }
                    BaiduWalletServiceController.getInstance().gotoWalletService(BalanceChargeActivity.this.mAct, String.valueOf(16), jSONObject.toString());
                    return;
                case 100004:
                    PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_CHARGE_COSTOMER_SERVICE_CLICK);
                    if (!TextUtils.isEmpty(BalanceChargeActivity.this.mCustomerServiceUrl)) {
                        BaiduWalletDelegate.getInstance().openH5Module(BalanceChargeActivity.this.mAct, BalanceChargeActivity.this.mCustomerServiceUrl, false);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The keyboard shows when the window takes focus.
        this.mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(ResUtils.layout(this.mAct, "wallet_balance_charge"));
        initActionBar("bd_wallet_balance_charge");
        initView();
        // Runs after initView because the prompt reply writes into mTip and mBdMenu, which would
        // otherwise still be null.
        initLicaiPromptTip();
    }

    private void initView() {
        BdActionBar bdActionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        bdActionBar.setRightImgZone2Visibility(0);
        bdActionBar.setRightImgZone2Enable(true);
        bdActionBar.setRightImgZone2Src(ResUtils.drawable(getActivity(), "wallet_base_overflow"), ResUtils.getString(getActivity(), "wallet_base_bdaction_more"));
        bdActionBar.setRightImgZone2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BalanceChargeActivity.this.mBdMenu.show();
            }
        });
        // The menu must exist before the prompt reply arrives, since handleResponse adds item
        // 100004 to it.
        this.mBdMenu = new CustomerServiceMenu(bdActionBar.getRightZoneView(), 100003);
        this.mBdMenu.setMenuItemClickListener(this.mOnItemClickListener);
        this.mTip = (TextView) findViewById(ResUtils.id(this.mAct, "alert_tip"));
        this.mDeleteBtn = (ImageView) findViewById(ResUtils.id(this.mAct, "bd_wallet_charge_account_del"));
        AccessibilityUtils.setContentDescription(this.mDeleteBtn, "清除");
        this.mDeleteBtn.setOnClickListener(this);
        // The delete button starts hidden and appears once the field has text.
        this.mDeleteBtn.setVisibility(View.GONE);
        this.mChargeBtn = (Button) findViewById(ResUtils.id(this.mAct, "bd_wallet_gotocharge_btn"));
        this.mChargeBtn.setOnClickListener(this);
        this.mChargeAccountEditText = (PluginEditText) findViewById(ResUtils.id(this.mAct, "bd_wallet_charge_account"));
        this.mChargeAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String fraction;
                // Trims the text to two decimals. For 12.345, pointIndex is 2 and the fraction 345
                // has three digits, so the text becomes substring(0, 5), which is 12.34, and the
                // cursor moves to the end. Text without a point gets an empty fraction and is
                // never trimmed.
                int pointIndex = editable.toString().indexOf(".");
                if (pointIndex == -1) {
                    LogUtil.d("jdoe", "afterTextChanged.index == -1");
                    fraction = "";
                } else {
                    fraction = editable.toString().substring(pointIndex + 1);
                }
                // Keep at most two decimal places.
                if (fraction.length() > 2) {
                    // setText fires this watcher again with the shortened text; that nested pass
                    // sets the buttons, and the outer pass then repeats the same checks.
                    BalanceChargeActivity.this.mChargeAccountEditText.setText(editable.toString().substring(0, pointIndex + 3));
                    BalanceChargeActivity.this.mChargeAccountEditText.setSelection(BalanceChargeActivity.this.mChargeAccountEditText.getText().toString().length());
                }
                // Reads the field rather than editable, because the trim above may just have
                // replaced the text.
                if (!TextUtils.isEmpty(BalanceChargeActivity.this.mChargeAccountEditText.getText())) {
                    if (BalanceChargeActivity.this.mDeleteBtn != null && BalanceChargeActivity.this.mChargeBtn != null) {
                        BalanceChargeActivity.this.mDeleteBtn.setVisibility(View.VISIBLE);
                        // Non-empty text that does not parse above zero still shows the delete
                        // button but keeps the charge button disabled.
                        if (StringUtils.parseFloat(BalanceChargeActivity.this.mChargeAccountEditText.getText().toString()) > 0.0f) {
                            BalanceChargeActivity.this.mChargeBtn.setEnabled(true);
                            return;
                        } else {
                            BalanceChargeActivity.this.mChargeBtn.setEnabled(false);
                            return;
                        }
                    }
                    return;
                }
                if (BalanceChargeActivity.this.mDeleteBtn != null && BalanceChargeActivity.this.mChargeBtn != null) {
                    BalanceChargeActivity.this.mDeleteBtn.setVisibility(View.GONE);
                    BalanceChargeActivity.this.mChargeBtn.setEnabled(false);
                }
            }
        });
    }

    private void initLicaiPromptTip() {
        // The reply arrives in handleResponse under id 19. handleFailure silently ignores a
        // failure for 19, which leaves the tip and menu as laid out.
        RechargePromptBean rechargePromptBean = (RechargePromptBean) BalanceBeanFactory.getInstance().getBean(this.mAct, 19, BEAN_TAG);
        rechargePromptBean.setResponseCallback(this);
        rechargePromptBean.execBean();
    }

    /**
     * First step of a charge. Empty text does nothing, and a non-positive amount or a logged-out
     * user gets a toast. Otherwise a loading dialog (id -1) stays up until handleResponse or
     * handleFailure for bean 18 dismisses it.
     */
    private void checkQuota() {
        if (this.mChargeAccountEditText != null && !TextUtils.isEmpty(this.mChargeAccountEditText.getText().toString())) {
            String obj = this.mChargeAccountEditText.getText().toString();
            if (StringUtils.parseFloat(obj) <= 0.0f) {
                GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "bd_wallet_please_input_correct_charge_amount"));
            } else if (WalletLoginHelper.getInstance().isLogin()) {
                WalletGlobalUtils.safeShowDialog(this.mAct, -1, "");
                BalanceChargeBean balanceChargeBean = (BalanceChargeBean) BalanceBeanFactory.getInstance().getBean(this.mAct, 18, BEAN_TAG);
                // The amount is sent as the StringUtils.yuan2Fen conversion of the typed text, the
                // same value doPay later passes as pay_amount.
                balanceChargeBean.setChargeAmount(StringUtils.yuan2Fen(obj));
                balanceChargeBean.setResponseCallback(this);
                balanceChargeBean.execBean();
            } else {
                GlobalUtils.toast(this.mAct, "用户未登陆，请先登陆后再重试");
            }
        }
    }

    /**
     * Called only from handleResponse once the quota reply has raised no prompt. It re-reads and
     * re-validates the field, so the amount paid is whatever the field holds at that moment. It
     * passes this activity as the PayCallBack that receives onPayResult.
     */
    private void doPay() {
        if (this.mChargeAccountEditText != null && !TextUtils.isEmpty(this.mChargeAccountEditText.getText().toString())) {
            String obj = this.mChargeAccountEditText.getText().toString();
            if (StringUtils.parseFloat(obj) <= 0.0f) {
                GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "bd_wallet_please_input_correct_charge_amount"));
            } else if (WalletLoginHelper.getInstance().isLogin()) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("pay_from", "pay_from_balance_charge");
                hashMap.put("pay_amount", StringUtils.yuan2Fen(obj));
                BaiduPay.getInstance().doPay(this.mAct, "", this, hashMap);
            } else {
                GlobalUtils.toast(this.mAct, "用户未登陆，请先登陆后再重试");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Resource ids are resolved by name on each click; clearing the text fires the watcher,
        // which hides the delete button again and disables charging.
        if (view.getId() == ResUtils.id(this.mAct, "bd_wallet_charge_account_del")) {
            if (this.mChargeAccountEditText != null) {
                this.mChargeAccountEditText.setText("");
            }
        } else if (view.getId() == ResUtils.id(this.mAct, "bd_wallet_gotocharge_btn")) {
            checkQuota();
        }
    }

    @Override
    public void onPayResult(int i, String str) {
        // Status 0 and status 1 both set result -1 (Activity.RESULT_OK) and close the screen;
        // status 2 and any other code only log, leaving the screen open for another try.
        if (i == 0) {
            this.mAct.setResult(-1);
            finish();
        } else if (i == 1) {
            this.mAct.setResult(-1);
            finish();
        } else if (i == 2) {
            LogUtil.d("jdoe", "statusCode == 2 :取消充值");
        } else {
            LogUtil.d("jdoe", "充值失败");
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        return false;
    }

    @Override
    public void handleResponse(int i, Object obj, String str) {
        // Checks run in order: a level-zero reply with an auth prompt wins, then an exceeded quota
        // with a quota prompt, and only then payment. For example, a reply that is both level zero
        // and over quota shows only dialog 4096. An empty prompt text skips its branch, so a
        // level-zero reply with no auth prompt can go straight to doPay.
        if (i == 18) {
            WalletGlobalUtils.safeDismissDialog(this.mAct, -1);
            if (obj != null) {
                BalanceChargeQuotaCheckResponse balanceChargeQuotaCheckResponse = (BalanceChargeQuotaCheckResponse) obj;
                if (balanceChargeQuotaCheckResponse != null) {
                    this.mRes = balanceChargeQuotaCheckResponse;
                    if (balanceChargeQuotaCheckResponse.isLevelZero() && !TextUtils.isEmpty(balanceChargeQuotaCheckResponse.getAuthPrompt())) {
                        WalletGlobalUtils.safeShowDialog(this.mAct, 4096, balanceChargeQuotaCheckResponse.getAuthPrompt());
                    } else if (balanceChargeQuotaCheckResponse.isExceedQuota() && !TextUtils.isEmpty(balanceChargeQuotaCheckResponse.getQuotaPrompt())) {
                        WalletGlobalUtils.safeShowDialog(this.mAct, 4097, balanceChargeQuotaCheckResponse.getQuotaPrompt());
                    } else {
                        doPay();
                    }
                }
            }
        } else if (i == 19 && obj != null && (obj instanceof RechargePromptResponse)) {
            RechargePromptResponse rechargePromptResponse = (RechargePromptResponse) obj;
            this.mTip.setText(rechargePromptResponse.licai_prompt);
            if (!TextUtils.isEmpty(rechargePromptResponse.customer_service_copy)) {
                // Removing any existing item 100004 first keeps a repeated prompt reply from
                // adding a second customer-service entry.
                if (this.mBdMenu.findItem(100004) != null) {
                    this.mBdMenu.removeItem(100004);
                }
                this.mBdMenu.add(100004, rechargePromptResponse.customer_service_copy, rechargePromptResponse.customer_service_icon);
                this.mBdMenu.notifyMenuSetChanged();
                // Stored for the menu listener, which opens this URL when item 100004 is tapped.
                this.mCustomerServiceUrl = rechargePromptResponse.customer_service_url;
            }
        }
    }

    @Override
    public void handleFailure(int i, int i2, String str) {
        // Dismissed for every failure so that a failed quota check never leaves the loading dialog
        // up.
        WalletGlobalUtils.safeDismissDialog(this.mAct, -1);
        if (i == 18) {
            // A server message is toasted directly; without one, the base class handles the
            // failure.
            if (!TextUtils.isEmpty(str)) {
                GlobalUtils.toast(this.mAct, str);
                return;
            } else {
                super.handleFailure(i, i2, str);
                return;
            }
        }
        switch (i) {
            case 19:
                return;
            default:
                super.handleFailure(i, i2, str);
                return;
        }
    }

    @Override
    public boolean isWindowNightMode() {
        return false;
    }

    @Override
    public void onPrepareDialog(int i, Dialog dialog) {
        // Fills a prompt dialog from mRes each time it is prepared; if mRes is null, the dialog is
        // left as created. Dialog ids other than 4096 and 4097 go to the base class.
        switch (i) {
            case 4096:
                if (this.mRes != null) {
                    PromptDialog promptDialog = (PromptDialog) dialog;
                    promptDialog.setMessage(this.mRes.getAuthPrompt());
                    promptDialog.setPositiveBtn(ResUtils.getString(this.mAct, "wallet_do_auth"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletGlobalUtils.safeDismissDialog(BalanceChargeActivity.this.mAct, 4096);
                            // Starts authentication only when the reply carries a service type.
                            // The callback toasts on status 0 but does not retry the charge, so
                            // the user must tap the charge button again.
                            if (BalanceChargeActivity.this.mRes != null && !TextUtils.isEmpty(BalanceChargeActivity.this.mRes.getServiceType())) {
                                Map<String, String> hashMap = new HashMap<>();
                                hashMap.put("sdk_from", "32");
                                hashMap.put("service_type", BalanceChargeActivity.this.mRes.getServiceType());
                                BaiduWalletDelegate.getInstance().doRNAuth(BalanceChargeActivity.this.getActivity(), hashMap, new RNAuthCallBack() {
                                    @Override
                                    public void onRNAuthResult(int i2, String str) {
                                        if (i2 == 0) {
                                            GlobalUtils.toast(BalanceChargeActivity.this.mAct, ResUtils.getString(BalanceChargeActivity.this.mAct, "wallet_balance_do_auth_finish"));
                                        }
                                    }
                                });
                            }
                        }
                    });
                    promptDialog.setNegativeBtn(ResUtils.getString(this.mAct, "wallet_base_close"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletGlobalUtils.safeDismissDialog(BalanceChargeActivity.this.mAct, 4096);
                        }
                    });
                    return;
                }
                return;
            case 4097:
                if (this.mRes != null) {
                    PromptDialog promptDialog2 = (PromptDialog) dialog;
                    promptDialog2.setMessage(this.mRes.getQuotaPrompt());
                    promptDialog2.setPositiveBtn(ResUtils.getString(this.mAct, "wallet_promote_limit"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletGlobalUtils.safeDismissDialog(BalanceChargeActivity.this.mAct, 4097);
                            // The quota dialog's positive button opens the reply's quota process
                            // URL through jumpQuotaUrl, when one is present.
                            if (BalanceChargeActivity.this.mRes != null && !TextUtils.isEmpty(BalanceChargeActivity.this.mRes.getQuotaProcessUrl())) {
                                BalanceChargeActivity.this.jumpQuotaUrl(BalanceChargeActivity.this.mRes.getQuotaProcessUrl());
                            }
                        }
                    });
                    promptDialog2.setNegativeBtn(ResUtils.getString(this.mAct, "wallet_base_close"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletGlobalUtils.safeDismissDialog(BalanceChargeActivity.this.mAct, 4097);
                        }
                    });
                    return;
                }
                return;
            default:
                super.onPrepareDialog(i, dialog);
                return;
        }
    }

    public void jumpQuotaUrl(String str) {
        BaiduWalletDelegate.getInstance().openH5Module(this, str, true);
    }

    @Override
    public void onDestroy() {
        // Releases the beans for ids 18 and 19 created under this tag before the base class tears
        // down the screen.
        BeanManager.getInstance().removeAllBeans("BalanceChargeActivity");
        super.onDestroy();
    }
}
