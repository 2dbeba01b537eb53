/*
 * Base activity that the money-transfer screens extend: it holds shared dialog ids, request codes,
 * error codes and intent keys, plus helpers that subclasses call. onCreate registers with the
 * EventBus for the transfer-finished key, and onModuleEvent then closes the screen, so a single
 * post closes each live screen of this family; onDestroy unregisters and drops the beans kept
 * under the subclass's getTag(). A config response stored by setTransferConfig supplies the
 * announcement behind the banner and the offline dialog. Server error codes double as dialog ids:
 * onCreateDialog builds a PromptDialog for them and onPrepareDialog fills it, mostly from
 * WalletGlobalUtils.showStr. The inner listeners keep an input's icon image and its tag in step,
 * so a tap on the icon either clears the text or runs the subclass's own action.
 */
package com.baidu.wallet.transfer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.lightapp.SelectNumberDialog;
import com.baidu.wallet.contacts.ContactsHelper;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.transfer.datamodel.Announce;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TransferBaseActivity extends BeanActivity {
    /**
     * Dialog ids, error codes and request codes below are plain ints shared by showDialog,
     * onCreateDialog and onPrepareDialog, so a new constant must not reuse a value already handled
     * in those switches.
     */
    protected static final int DIALOG_NO_PERMISSION_CONTACTS = 137;
    protected static final int DIALOG_SELECT_CONTACTS = 17;
    protected static final int DIALOG_TRANSFER_COMPELETE_SUNNAME = 275;
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT = 138;
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_AND_QUOTA = 139;
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_UNAUTHORED = 140;
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_STRARK_HIGHEST_LEVEL = 142;
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_STRARK_LOW_LEVEL = 141;
    protected static final int DIALOG_TRANS_SELECT_TRANFER_ARRIVE_TYPE = 143;
    /**
     * Server error codes are used directly as dialog ids: a failing response can be shown by
     * passing its code to the dialog helpers, and onCreateDialog and onPrepareDialog match on the
     * same values.
     */
    protected static final int ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT = 28575;
    protected static final int ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE = 28573;
    protected static final int ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER = 28574;
    protected static final int ERROR_CODE_BANK_NAME_CARD_NO_MATCHING = 28577;
    protected static final int ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD = 38602;
    protected static final int ERROR_CODE_CREDIT_CAN_NOT_RECEIVE = 28578;
    protected static final int ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER = 28579;
    protected static final int ERROR_CODE_PAYEE_NAME_ERROR = 28572;
    protected static final int ERROR_CODE_PAYEE_NAME_NEED_CHECK = 28580;
    protected static final int ERROR_CODE_TRANSFER_CARD_OFFLINE = 28514;
    protected static final int ERROR_CODE_TRANSFER_OTHER_OFFLINE = 28515;
    protected static final int ERROR_PHONE_FORMAT_NOT_CORRECT = 19030;
    public static final String INTENT_BANK_CODE = "intent_bank_code";
    public static final String INTENT_BANK_NAME = "intent_bank_name";
    public static final String INTENT_HISTORY_ACCOUNT = "intent_history_account";
    public static final String INTENT_HISTORY_TYPE = "intent_history_type";
    public static final String INTENT_PAGE_STATE = "intent_page_state";
    public static final String INTENT_TRANSFER_AMOUNT_DEFAULT_HINT = "intent_transfer_amount_default_hint";
    public static final String INTENT_TRANSFER_BIND_CARD_PHONE = "intent_transfer_bind_card_phone";
    public static final String INTENT_TRANSFER_BIND_CARD_PHONE_BACK = "intent_transfer_bind_card_phone_back";
    public static final String INTENT_TRANSFER_IS_BANKITEM_CANCLICK = "intent_transfer_is_bankitem_canclick";
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_ACCOUNT = "intent_transfer_jump_to_record_account";
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_ID_TPL = "intent_transfer_jump_to_record_id_tpl";
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_IS_2CARD_HISTORY = "intent_transfer_jump_to_record_2card_history";
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_TYPE = "intent_transfer_jump_to_record_type";
    public static final String INTENT_TRANSFER_PAYEE = "intent_transfer_payee";
    public static final String INTENT_TRANSFER_REQUEST = "intent_transfer_request";
    public static final String PARAM_RESULT_ORDER = "business_result_order";
    public static final String PARAM_RESULT_PAY_TIME = "business_result_pay_time";
    /**
     * Request code for the runtime contacts permission; onRequestPermissionsResult acts only on
     * this value.
     */
    protected static final int PERMISION_ID_READ_CONTACT = 32;
    protected static final int REQUEST_CODE_BANK_SELECT = 104;
    protected static final int REQUEST_CODE_CONTACTS = 103;
    protected static final int REQUEST_CODE_HISOTRY = 1;
    /**
     * -1 is compared against result codes in onActivityResult, where it equals Activity.RESULT_OK.
     * It is also passed as a request code, and Android treats a negative request code as asking
     * for no result.
     */
    protected static final int REQUEST_CODE_NONE = -1;
    /**
     * Holds either a TransferAccountConfigResponse or a TransferBankCardConfigResponse. It stays
     * null until setTransferConfig is called, and while it is null getAnnounce returns null and
     * both announcement helpers return false.
     */
    private Object transferConfig;

    /** Clears the field when the icon shows the delete state, otherwise delegates the click. */
    public abstract class ClearButtonClickListener implements View.OnClickListener {
        private EditText editText;
        private ImageView imageView;

        /**
         * Runs for any click on the icon that is not a clear action, including the initial state
         * when the icon has no tag yet.
         */
        public abstract void onCustomClick(View view);

        public ClearButtonClickListener(EditText editText, ImageView imageView) {
            this.editText = editText;
            this.imageView = imageView;
        }

        public void onClick(View v) {
            // The tag must be a String or null, because it is cast here. Only the two sibling
            // classes set it, to "delete" or to "".
            String tag = (String) this.imageView.getTag();
            if (tag == null || !tag.equalsIgnoreCase("delete")) {
                onCustomClick(v);
            } else {
                this.editText.setText("");
            }
        }
    }

    /** Switches the icon between the delete icon and the default icon on focus changes. */
    public class ClearIconFocusListener implements View.OnFocusChangeListener {
        private String defaultIconName;
        private EditText editText;
        private ImageView imageView;

        public ClearIconFocusListener(EditText editText, ImageView imageView, String defaultIconName) {
            this.editText = editText;
            this.imageView = imageView;
            this.defaultIconName = defaultIconName;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus or being disabled always resets to the default icon, or to no image
            // when defaultIconName is empty, and clears the tag so a later click goes to
            // onCustomClick.
            if (!hasFocus || !this.editText.isEnabled()) {
                if (TextUtils.isEmpty(this.defaultIconName)) {
                    this.imageView.setImageDrawable(null);
                } else {
                    this.imageView.setImageResource(ResUtils.drawable(TransferBaseActivity.this.getApplicationContext(), this.defaultIconName));
                }
                this.imageView.setTag("");
            } else if (!TextUtils.isEmpty(this.editText.getText())) {
                this.imageView.setImageResource(ResUtils.drawable(TransferBaseActivity.this.getApplicationContext(), "wallet_base_delete"));
                this.imageView.setTag("delete");
            }
        }
    }

    /** Switches the icon between the delete icon and the default icon as the text changes. */
    public class ClearIconTextWatcher implements TextWatcher {
        private String defaultIconName;
        private EditText editText;
        private ImageView imageView;

        public ClearIconTextWatcher(EditText editText, ImageView imageView, String defaultIconName) {
            this.editText = editText;
            this.imageView = imageView;
            this.defaultIconName = defaultIconName;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Any one of three conditions resets the icon: empty text, a disabled field, or no
            // focus. For example, text set from code while another view is focused keeps the
            // default icon, so a tap on it does not clear the field.
            if (TextUtils.isEmpty(s) || !this.editText.isEnabled() || !this.editText.hasFocus()) {
                if (TextUtils.isEmpty(this.defaultIconName)) {
                    this.imageView.setImageDrawable(null);
                } else {
                    this.imageView.setImageResource(ResUtils.drawable(TransferBaseActivity.this.getApplicationContext(), this.defaultIconName));
                }
                this.imageView.setTag("");
                return;
            }
            // Reached only for non-empty text in an enabled, focused field; the "delete" tag is
            // what makes ClearButtonClickListener clear the text.
            this.imageView.setImageResource(ResUtils.drawable(TransferBaseActivity.this.getApplicationContext(), "wallet_base_delete"));
            this.imageView.setTag("delete");
        }
    }

    /**
     * Key under which this screen's beans are registered; onDestroy passes it to
     * BeanManager.removeAllBeans, so it should be distinct for each screen.
     */
    protected abstract String getTag();

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate means any post of the finish key closes this screen even while
        // it sits in the back stack.
        registerFnishEventBus();
    }

    /**
     * Hook called from onActivityResult when the history screen returns a Payee; the default
     * ignores it.
     */
    protected void onGetPayeeFromHistory(Payee payee) {
    }

    protected void registerFnishEventBus() {
        EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Invoked by the EventBus on the main thread for the key registered in registerFnishEventBus;
     * other keys are ignored.
     */
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    protected void setTransferConfig(Object transferConfig) {
        this.transferConfig = transferConfig;
    }

    /**
     * Returns true when it has shown the dialog, so the caller can stop its normal flow. Only
     * announce type "3" counts. Dialog id 61166 is prepared by prepareAnnounceDialog, which closes
     * this screen when the dialog is dismissed.
     */
    protected boolean annouceOfflineDialog() {
        Announce announce = getAnnounce();
        if (announce == null || !"3".equals(announce.type)) {
            return false;
        }
        WalletGlobalUtils.safeShowDialog(this.mAct, 61166, "");
        return true;
    }

    /**
     * Types "1" and "2" show the dismissible banner and return true; any other type, or no
     * announcement, leaves the layout untouched and returns false. The layout ids must exist in
     * the subclass's content view.
     */
    protected boolean annouceShowBanner() {
        final Announce announce = getAnnounce();
        if (announce == null || !("2".equals(announce.type) || "1".equals(announce.type))) {
            return false;
        }
        final View bannerLayout = findViewById(ResUtils.id(this.mAct, "bd_wallet_banner_layout"));
        TextView bannerText = (TextView) findViewById(ResUtils.id(this.mAct, "top_txt_banner"));
        ((ImageView) findViewById(ResUtils.id(this.mAct, "wallet_transfer_image_del"))).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bannerLayout.setVisibility(View.GONE);
            }
        });
        bannerLayout.setVisibility(View.VISIBLE);
        bannerText.setText(announce.notice);
        // Without a url the banner has no click action, and only its close icon responds.
        if (!TextUtils.isEmpty(announce.url)) {
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // isFastDoubleClick drops a rapid second tap so the web page is not opened
                    // twice.
                    if (!CheckUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(TransferBaseActivity.this.mAct, WebViewActivity.class);
                        intent.putExtra("jump_url", announce.url);
                        TransferBaseActivity.this.startActivity(intent);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Picks the announce field from whichever config type was stored.
     */
    private Announce getAnnounce() {
        if (this.transferConfig == null) {
            return null;
        }
        if (this.transferConfig instanceof TransferAccountConfigResponse) {
            return ((TransferAccountConfigResponse) this.transferConfig).announce;
        }
        // Any object other than the account response is cast to the bank-card response here.
        return ((TransferBankCardConfigResponse) this.transferConfig).announce;
    }

    /**
     * Shows a toast on failure, so callers only need to stop when it returns false.
     */
    protected boolean checkPhonenumLegally(String phone) {
        if (StringUtils.isPhoneNumber(phone)) {
            return true;
        }
        GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_transfer_error_phonenumber"));
        return false;
    }

    protected boolean checkEmailLegally(String email) {
        if (StringUtils.isEmail(email)) {
            return true;
        }
        GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_transfer_error_email"));
        return false;
    }

    protected boolean checkPhoneOrEmailLegally(String account) {
        boolean isLegal = false;
        // An input containing "@" is judged as an email: for example "a@b" that fails the email
        // check gets the email-specific toast. A value such as "12ab" with no "@" that is neither
        // a phone number nor an email gets the combined message instead.
        if (!TextUtils.isEmpty(account) && account.contains("@") && !StringUtils.isEmail(account)) {
            GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_transfer_error_email"));
        } else if (!StringUtils.isPhoneNumber(account) && !StringUtils.isEmail(account)) {
            GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_transfer_error_phone_or_email"));
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    protected void showSoftInput(EditText editText) {
        // Focus is requested first so the input method attaches to this field rather than to the
        // previously focused view.
        editText.requestFocus();
        GlobalUtils.showInputMethod(this.mAct.getActivity(), editText);
    }

    protected void lockButonShortly(final View button) {
        // Disables the view for 200 ms to absorb repeated taps; the Runnable runs on the view's
        // own queue.
        button.setClickable(false);
        button.postDelayed(new Runnable() {
            public void run() {
                button.setClickable(true);
            }
        }, 200);
    }

    /**
     * Assumes the dialog is a PromptDialog. When the announcement has no tip, the dialog is left
     * as built, with no message or listeners set here.
     */
    private void prepareAnnounceDialog(Dialog dialog) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        Announce announce = getAnnounce();
        if (announce != null && !TextUtils.isEmpty(announce.tip)) {
            promptDialog.setMessage(announce.tip);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(this.mAct, "ebpay_know"), new View.OnClickListener() {
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(TransferBaseActivity.this.mAct, 61166);
                }
            });
            // Dismissing by any means, not only the positive button, finishes the screen without
            // animation.
            promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    TransferBaseActivity.this.finishWithoutAnim();
                }
            });
        }
    }

    /**
     * Error codes that share a layout all get a bare PromptDialog, and onPrepareDialog supplies
     * its text and buttons. Ids not listed, such as 61166 and DIALOG_NO_PERMISSION_CONTACTS, are
     * created by super.onCreateDialog.
     */
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_SELECT_CONTACTS /*17*/:
                return new SelectNumberDialog(this.mAct);
            case DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_UNAUTHORED /*140*/:
            case ERROR_CODE_TRANSFER_OTHER_OFFLINE /*28515*/:
            case ERROR_CODE_PAYEE_NAME_NEED_CHECK /*28580*/:
            case ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD /*38602*/:
            case ERROR_CODE_TRANSFER_CARD_OFFLINE /*28514*/:
            case ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER /*28579*/:
            case DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_AND_QUOTA /*139*/:
            case DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT /*138*/:
            case ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER /*28574*/:
            case ERROR_CODE_BANK_NAME_CARD_NO_MATCHING /*28577*/:
            case ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT /*28575*/:
            case ERROR_CODE_PAYEE_NAME_ERROR /*28572*/:
            case ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE /*28573*/:
            case ERROR_CODE_CREDIT_CAN_NOT_RECEIVE /*28578*/:
                return new PromptDialog(this.mAct);
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * onPrepareDialog runs before each showing, so dialog text comes from the current showStr and
     * announcement rather than from when the dialog was created. Ids created above but not matched
     * here, such as 139, 140 and 28579, fall through to super.onPrepareDialog.
     */
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_SELECT_CONTACTS) {
            ContactsHelper.prepareSelectNumberDialog(this.mAct, id, dialog);
        } else if (id == DIALOG_NO_PERMISSION_CONTACTS) {
            ContactsHelper.prepareNoPermissionDialog(id, dialog, this.mAct);
        } else if (id == 61166) {
            prepareAnnounceDialog(dialog);
        } else if (id == ERROR_CODE_PAYEE_NAME_ERROR || id == ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE || id == ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT || id == ERROR_CODE_BANK_NAME_CARD_NO_MATCHING || id == ERROR_CODE_PAYEE_NAME_NEED_CHECK || id == DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT || id == ERROR_CODE_TRANSFER_CARD_OFFLINE || id == ERROR_CODE_TRANSFER_OTHER_OFFLINE || id == ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD) {
            prepareErrorDialog(id, dialog);
        } else if (id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE) {
            // The credit-card error gets a dialog whose positive button opens the given page and
            // uses the credit-payment string as its label; its message comes from showStr because
            // an empty message is passed.
            prepareDialogJumpToH5(id, dialog, "https://credit.example/ccr?requestFrom=transfer2BankCard&lightapp=1", "", "", ResUtils.getString(this.mAct, "wallet_transfe_credit_payment"));
        } else if (id == 4642) {
            // 4642 is routed to the contacts helper's generic preparation.
            ContactsHelper.prepareDialog(id, dialog, this.mAct);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Expects WalletGlobalUtils.showStr to hold JSON with "err_msg" and "share_msg"; a missing key
     * or non-JSON text yields "" through getJsonString. Empty positive or negative labels keep the
     * dialog's default button text.
     */
    protected void prepareDialogToInviteRegistration(final int id, Dialog dialog, String positive, String negative, final String phoneNum) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        String errMsg = getJsonString(WalletGlobalUtils.showStr, "err_msg");
        final String shareMsg = getJsonString(WalletGlobalUtils.showStr, "share_msg");
        promptDialog.setMessage(errMsg);
        promptDialog.setCanceledOnTouchOutside(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the double-click check, so even a discarded fast
                // tap closes it.
                WalletGlobalUtils.safeDismissDialog(TransferBaseActivity.this.mAct, id);
                // The invite statistic is logged only for the no-wallet-user error, not for other
                // ids that reuse this dialog.
                if (id == ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER) {
                    PayStatisticsUtil.onEvent(TransferBaseActivity.this.mAct.getActivity(), "Transferaccounts_wallet_fillinaccount_invitefriendspress");
                }
                if (!CheckUtils.isFastDoubleClick()) {
                    TransferBaseActivity.this.doSendSMSTo(phoneNum, shareMsg);
                }
            }
        };
        if (TextUtils.isEmpty(positive)) {
            promptDialog.setPositiveBtn(onClickListener);
        } else {
            promptDialog.setPositiveBtn(positive, onClickListener);
        }
        // The variable is reused for the negative button, which only dismisses; the positive
        // button keeps the first listener already set.
        onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(TransferBaseActivity.this.mAct, id);
            }
        };
        if (TextUtils.isEmpty(negative)) {
            promptDialog.setNegativeBtn(onClickListener);
        } else {
            promptDialog.setNegativeBtn(negative, onClickListener);
        }
    }

    public void doSendSMSTo(String phoneNumber, String message) {
        // An empty message sends nothing. A null phone becomes "", giving "smsto:" with no
        // recipient so the user picks one in the SMS app.
        if (!TextUtils.isEmpty(message)) {
            if (phoneNumber == null) {
                phoneNumber = "";
            }
            Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + phoneNumber));
            sendIntent.putExtra("sms_body", message);
            startActivity(sendIntent);
        }
    }

    /**
     * Returns "" for empty input, invalid JSON or a missing key, because JSONObject.getString
     * throws JSONException when the key is absent. For example, {"err_msg":"x"} with key
     * "share_msg" returns "".
     */
    private String getJsonString(String json, String key) {
        String value = "";
        if (TextUtils.isEmpty(json)) {
            return value;
        }
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * The title is set only when non-empty. An empty message falls back to showStr, and the
     * positive button always dismisses before opening the url.
     */
    protected void prepareDialogJumpToH5(final int id, Dialog dialog, final String url, String title, String message, String positive) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title)) {
            promptDialog.setTitleText(title);
        }
        if (TextUtils.isEmpty(message)) {
            promptDialog.setMessage(WalletGlobalUtils.showStr);
        } else {
            promptDialog.setMessage(message);
        }
        promptDialog.setCanceledOnTouchOutside(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(TransferBaseActivity.this.mAct, id);
                // The statistic is tied to the credit-card error id; other ids using this helper
                // skip it.
                if (id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE) {
                    PayStatisticsUtil.onEvent(TransferBaseActivity.this.mAct.getActivity(), "Transferaccounts_bankcard_fillinaccount_creditcardpress");
                }
                if (!CheckUtils.isFastDoubleClick()) {
                    BaiduWallet.getInstance().openH5Module(TransferBaseActivity.this.mAct, url);
                }
            }
        };
        if (TextUtils.isEmpty(positive)) {
            promptDialog.setPositiveBtn(onClickListener);
        } else {
            promptDialog.setPositiveBtn(positive, onClickListener);
        }
    }

    /**
     * A null listener leaves that button as the dialog has it, and a non-null one with an empty
     * label keeps the default text. Empty message falls back to showStr.
     */
    protected void prepareDialogWithPositiveNegativeListener(Dialog dialog, String title, String message, String positive, String negative, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title)) {
            promptDialog.setTitleText(title);
        }
        if (TextUtils.isEmpty(message)) {
            promptDialog.setMessage(WalletGlobalUtils.showStr);
        } else {
            promptDialog.setMessage(message);
        }
        promptDialog.setCanceledOnTouchOutside(false);
        if (positiveListener != null) {
            if (TextUtils.isEmpty(positive)) {
                promptDialog.setPositiveBtn(positiveListener);
            } else {
                promptDialog.setPositiveBtn(positive, positiveListener);
            }
        }
        if (negativeListener != null) {
            if (TextUtils.isEmpty(negative)) {
                promptDialog.setNegativeBtn(negativeListener);
            } else {
                promptDialog.setNegativeBtn(negative, negativeListener);
            }
        }
    }

    /**
     * Single-button dialog showing the raw showStr text; the button only dismisses the dialog with
     * the same id.
     */
    private void prepareErrorDialog(final int id, Dialog dialog) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        promptDialog.setMessage(WalletGlobalUtils.showStr);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.hideNegativeButton();
        promptDialog.setPositiveBtn(ResUtils.getString(this.mAct, "ebpay_know"), new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(TransferBaseActivity.this.mAct, id);
            }
        });
    }

    public void onDestroy() {
        // Unregistering here pairs with registerFnishEventBus in onCreate, so the bus does not
        // deliver the finish event to a destroyed activity.
        EventBus.getInstance().unregister(this);
        // Drops all pending beans registered under this screen's tag, so their responses do not
        // reach a finished screen.
        BeanManager.getInstance().removeAllBeans(getTag());
        super.onDestroy();
    }

    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Acts only on the contacts permission request with non-null arrays; other request codes
        // are ignored here.
        if (!(permissions == null || grantResult == null || requestCode != PERMISION_ID_READ_CONTACT)) {
            // Passes the contacts request code and the no-permission dialog id on to
            // ContactsHelper.
            ContactsHelper.onRequestPermissionsResult(permissions, grantResult, this.mAct, REQUEST_CODE_CONTACTS, DIALOG_NO_PERMISSION_CONTACTS);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTACTS) {
            // The exit animation is applied for every contacts result, including a cancelled pick.
            BaiduWalletUtils.finishActivityAnim(this.mAct);
            // Only a successful pick (RESULT_OK, -1) that carries a data URI is passed on, along
            // with the number-selection dialog id.
            if (resultCode == REQUEST_CODE_NONE && data != null && data.getData() != null) {
                ContactsHelper.onContactPicked(this.mAct, data, DIALOG_SELECT_CONTACTS);
            }
        } else if (requestCode == REQUEST_CODE_HISOTRY && resultCode == REQUEST_CODE_NONE) {
            // The history screen returns the chosen entry as the Serializable extra "payee"; a
            // null payee is ignored.
            final Payee payee = (Payee) data.getSerializableExtra("payee");
            if (payee != null) {
                onGetPayeeFromHistory(payee);
            }
        }
    }

    /**
     * Default no-op hook for a name and number taken from the contacts.
     */
    protected void onGetPhoneFromContact(String name, String phone) {
    }

    /** Takes a number from the contacts: the prompt before they are read (then the system's picker). */
    protected void contactPhone(String name, String phone) {
        // The name and phone arguments are not used; only the permission prompt dialog is shown.
        WalletGlobalUtils.safeShowDialog(this.mAct, Constants.DIALOG_CONTACTS_PICKET_PERMISSION, "");
    }

    /**
     * title is a string resource name, not display text. type selects the statistic: "0", "1" and
     * "10" each map to an event, and any other value logs nothing.
     */
    protected void initActionBarRight(String title, final Intent intent, final String type, final String account, final String idTpl, final boolean is2CardAndFromHistory) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(this.mAct, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setRightImgZone2NotifyVisibility(0);
            actionBar.setRightImgZone2NotifyText(ResUtils.getString(this.mAct, title));
            actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String event = "";
                    if ("0".equals(type)) {
                        event = "Transferaccounts_home_transferrecord";
                    } else if ("1".equals(type)) {
                        event = "Transferaccounts_bankcard_fillamount_transferrecord";
                    } else if ("10".equals(type)) {
                        event = "Transferaccounts_wallet_fillinamount_transferrecord";
                    }
                    if (!TextUtils.isEmpty(event)) {
                        PayStatisticsUtil.onEvent(TransferBaseActivity.this.mAct.getActivity(), event);
                    }
                    if (!CheckUtils.isFastDoubleClick() && intent != null) {
                        intent.putExtra(TransferBaseActivity.INTENT_TRANSFER_JUMP_TO_RECORD_ACCOUNT, account);
                        intent.putExtra(TransferBaseActivity.INTENT_TRANSFER_JUMP_TO_RECORD_TYPE, type);
                        // idTpl is added only for the card-and-history case; otherwise the record
                        // screen receives just the account, type and flag.
                        intent.putExtra(TransferBaseActivity.INTENT_TRANSFER_JUMP_TO_RECORD_IS_2CARD_HISTORY, is2CardAndFromHistory);
                        if (is2CardAndFromHistory) {
                            intent.putExtra(TransferBaseActivity.INTENT_TRANSFER_JUMP_TO_RECORD_ID_TPL, idTpl);
                        }
                        // Passing -1 as the request code means no result comes back to
                        // onActivityResult.
                        TransferBaseActivity.this.startActivityForResult(intent, TransferBaseActivity.REQUEST_CODE_NONE);
                    }
                }
            });
        }
    }

    public void gotoTransferResultPage(String orderNumber, String payTime) {
        // Both the order number and pay time must be non-empty, or no page opens.
        if (!TextUtils.isEmpty(orderNumber) && !TextUtils.isEmpty(payTime)) {
            Intent intent = new Intent(this.mAct, TransferResultActivity.class);
            intent.putExtra(PARAM_RESULT_ORDER, orderNumber);
            intent.putExtra(PARAM_RESULT_PAY_TIME, payTime);
            startActivityForResultWithoutAnim(intent, REQUEST_CODE_NONE);
            // Passing 0 and 0 suppresses the transition animation, matching the launch without
            // animation just above.
            this.mAct.overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns the text unchanged, untrimmed and without spans when highlight is empty; returns ""
     * for empty text. Otherwise it trims both strings and colors only the first occurrence.
     * Example: text " Pay 100 now ", highlight "100" trims to "Pay 100 now", index 4, length 3,
     * each 7, giving spans [0,4) normal, [4,7) highlight and [7,11) normal.
     */
    protected CharSequence getSpannableStringWithHighlight(String text, String highlight, String normalColorDay, String hightlightColorDay) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else if (!TextUtils.isEmpty(highlight)) {
            text = text.trim();
            highlight = highlight.trim();
            if (TextUtils.isEmpty(text)) {
                text = "";
            } else if (!TextUtils.isEmpty(highlight) && text.contains(highlight)) {
                int length = highlight.length();
                int index = text.indexOf(highlight);
                int each = index + length;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // The outer spans are zero-length when the
                // highlight sits at either end of the text. The color arguments are resource
                // names.
                builder.setSpan(new ForegroundColorSpan(ResUtils.getColor(this.mAct, normalColorDay)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ResUtils.getColor(this.mAct, hightlightColorDay)), index, each, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ResUtils.getColor(this.mAct, normalColorDay)), each, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return builder;
            }
        }
        // When the trimmed highlight is empty or not found, the trimmed text is returned as a
        // plain String with no spans.
        return text;
    }
}
