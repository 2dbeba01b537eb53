/*
 * Shows the balance page: the total balance, a redeem-code input that groups characters in fours,
 * and entries for scanning, direct recharge, security, help and charge cards. Clicks go to the
 * page controller, and the controller sends model events back into updateView. A main event fills
 * in the balance and the phone-binding status, and that status gates scanning and redeeming. A
 * redeem event clears the input on success or shows the error message on failure. The typed code
 * is stored in the app preference on back and on view destroy, and bindViews puts it back. After
 * either event, a posted check may start the new-user activation flow or ask the user to set a
 * password.
 */
package com.baidu.cyvoto.mine.remain;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.alvatix.R;

public class RemainMoneyMainView extends PageView<RemainMoneyMainModel> implements View.OnClickListener {
    private PullToRefreshAnyView refreshContainer;
    private View scrollContainer;
    private TextView totalMoneyView;
    private LinearLayout scanExchangeView;
    private EditText codeInputEdit;
    private ImageView codeInputClear;
    private TextView exchangeCardView;
    private View addToMyselfView;
    private View addToSecurityView;
    private View addToSecurityDivider;
    private View addHelpView;
    private TextView addValueCardView;
    private RemainMoneyMainPageCtrl controller;
    private InputMethodManager inputMethodManager;

    private Dialog bindPhoneDialog;
    private Dialog passwordDialog;

    /**
     * Phone-binding status from the last main event. It stays -1 until that event arrives, and
     * while it is -1 checkBindPhone refuses scan and redeem without any message.
     */
    private int mBindPhoneStatus = -1;
    /**
     * Message that checkBindPhone shows when the status is 2; it comes from the same main event as
     * the status.
     */
    private String mErrNoMsg;
    /**
     * Created in onCreateView. showPasswordDialogIfNeeded posts onto it, so that method must not
     * run before the view is created.
     */
    private Handler handler;
    /**
     * True when the launching intent's pageFrom extra is "rechargesucc". It lets the posted
     * set-password check fire even when the model shows no fresh charge.
     */
    private boolean fromRechargeSuccess = false;
    /**
     * Cleared once the posted check has shown the set-password dialog, so that path prompts at
     * most once per view instance.
     */
    private boolean passwordPromptEnabled = true;
    /**
     * Created lazily on the first new-user activation and destroyed together with the view.
     */
    private RemainMoneyActivateContainer activateContainer;

    public RemainMoneyMainView(PageCtrl<RemainMoneyMainModel, ?> pageCtrl) {
        super(pageCtrl);
        // Because of this cast, the view works only with a RemainMoneyMainPageCtrl.
        controller = (RemainMoneyMainPageCtrl) pageCtrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.mine_remain_money_main, null);
        bindViews(v);
        handler = new Handler();

        if (getActivity() != null && getActivity().getIntent() != null) {

            String pageFrom = getActivity().getIntent().getStringExtra("pageFrom");

            // Only this exact value marks arrival from a successful recharge; a missing or
            // different extra leaves the flag false.
            if (!TextUtils.isEmpty(pageFrom) && pageFrom.equals("rechargesucc")) {
                fromRechargeSuccess = true;
            }


        }
        return v;
    }

    private void setBackground(View v, Drawable background) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(background);
        } else {
            v.setBackground(background);
        }
    }

    /**
     * Stores the trimmed code before the base back handling runs, so the next bindViews can refill
     * the input.
     */
    @Override
    public boolean onBackKeyDown() {
        // 兑换码输入框中的暂存
        BNApplication.getPreference().setRemainMoneyAddValueHint(codeInputEdit.getText().toString().trim());

        return super.onBackKeyDown();
    }

    @Override
    protected void onDestroyView() {
        // 兑换码输入框中的暂存
        BNApplication.getPreference().setRemainMoneyAddValueHint(codeInputEdit.getText().toString().trim());

        // The container exists only if a new-user activation has run.
        if (activateContainer != null) {
            activateContainer.onDestroy();
        }
        // Both dismiss helpers check isShowing first, so they do nothing when no dialog is open.
        dismissBindPhoneDialog();
        dismissPasswordDialog();
    }

    private void bindViews(View v) {
        refreshContainer = ((PullToRefreshAnyView) v.findViewById(R.id.refresh_container));
        // Pull-to-refresh reloads through the controller. The spinner is stopped when the next
        // main event reaches updateView.
        refreshContainer.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefresh<?> pullToRefresh, PullToRefreshView.RefreshType refreshType) {
                controller.refresh();
            }
        });
        scrollContainer = v.findViewById(R.id.scroll_container);
        totalMoneyView = (TextView) v.findViewById(R.id.remain_total_money);
        scanExchangeView = (LinearLayout) v.findViewById(R.id.remain_money_saoyisao_exchange);
        scanExchangeView.setOnClickListener(this);
        codeInputEdit = (EditText) v.findViewById(R.id.remain_money_code_input);
        codeInputClear = (ImageView) v.findViewById(R.id.code_input_clear);
        codeInputClear.setOnClickListener(this);
        exchangeCardView = (TextView) v.findViewById(R.id.remain_exchange_card);
        exchangeCardView.setOnClickListener(this);
        // Restores a saved code: the text goes in with the cursor at its end and the dark color,
        // and the clear icon and red redeem button are shown. This matches the non-empty state
        // that AmountTextWatcher sets.
        String savedHint = BNApplication.getPreference().getRemainMoneyAddValueHint();
        if (!TextUtils.isEmpty(savedHint)) {
            codeInputEdit.setGravity(Gravity.CENTER_VERTICAL);
            codeInputEdit.setText(savedHint);
            codeInputEdit.setSelection(savedHint.length());
            codeInputEdit.setTextColor(BNApplication.getInstance().getResources()
                    .getColor(R.color.mine_black2));
            codeInputClear.setVisibility(View.VISIBLE);
            Drawable bg = BNApplication.getInstance().getResources().getDrawable(R.drawable.bt_red);
            setBackground(exchangeCardView, bg);
            exchangeCardView.setVisibility(View.VISIBLE);
        }
        // The watcher is attached after the restore, so the saved text, which already holds its
        // spaces, is not regrouped.
        codeInputEdit.addTextChangedListener(new AmountTextWatcher());
        // On focus the text is vertically centered and the redeem button is shown. On losing
        // focus, the button is hidden and the text centered again only if the input is empty.
        codeInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeInputEdit.setGravity(Gravity.CENTER_VERTICAL);
                    exchangeCardView.setVisibility(View.VISIBLE);
                } else {
                    if (codeInputEdit.length() == 0) {
                        exchangeCardView.setVisibility(View.GONE);
                        codeInputEdit.setGravity(Gravity.CENTER);
                    }
                }
            }
        });
        // Touching the scroll area drops focus from the input and hides the keyboard. Returning
        // false leaves the touch free for normal scrolling.
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                codeInputEdit.clearFocus();
                hideSoftInput();
                return false;
            }
        });
        addToMyselfView = v.findViewById(R.id.remain_money_add_value_to_myself);
        addToMyselfView.setOnClickListener(this);
        addToSecurityView = v.findViewById(R.id.remain_money_add_value_to_security);
        addToSecurityView.setOnClickListener(this);
        addToSecurityDivider = v.findViewById(R.id.remain_money_add_value_to_security_divider);
        addHelpView = v.findViewById(R.id.remain_money_add_value_to_help);
        addHelpView.setOnClickListener(this);
        addValueCardView = (TextView) v.findViewById(R.id.remain_money_add_value_card);
        addValueCardView.setOnClickListener(this);
    }

    private void hideSoftInput() {
        // Without an activity there is no window to hide the keyboard from, so nothing is done.
        if (getActivity() == null) {
            return;
        }

        // The input method manager is looked up once and then cached.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(codeInputEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Scanning and redeeming both need checkBindPhone to pass. Otherwise the click only
            // shows the bind dialog or a toast, or does nothing while the status is unknown.
            case R.id.remain_money_saoyisao_exchange:
                if (checkBindPhone()) {
                    MineStatistics.onEvent("Charge_ScanButton", R.string.mine_remain_tag_charge_scanbutton);
                    controller.openScanner();
                }
                break;
            // Clearing also wipes the saved code so it is not restored later. The watcher then
            // sets the empty-state colors.
            case R.id.code_input_clear:
                Editable ed = codeInputEdit.getText();
                ed.clear();
                codeInputEdit.requestFocus();
                BNApplication.getPreference().setRemainMoneyAddValueHint("");
                codeInputClear.setVisibility(View.GONE);
                break;
            case R.id.remain_exchange_card:
                if (checkBindPhone()) {
                    MineStatistics.onEvent("Charge_ChargeButton", R.string.mine_remain_tag_charge_chargebutton);
                    // Spaces inserted by AmountTextWatcher are stripped before sending, so "1234
                    // 5678 9" is sent as "123456789".
                    String code = codeInputEdit.getText().toString().trim().replace(" ", "");
                    if (!TextUtils.isEmpty(code)) {
                        controller.setRemainMoney(code);
                        // This break skips the empty-input toast below.
                        break;
                    }
                    UiUtil.showToast("您输入的密码为空");
                }
                break;
            case R.id.remain_money_add_value_to_myself:
                MineStatistics.onEvent("Charge_ChargeDirectly", R.string.mine_remain_tag_remain_charge);
                controller.openRecharge();
                break;
            case R.id.remain_money_add_value_to_security:
                MineStatistics.onEvent("Remain_Safety", R.string.mine_remain_tag_remain_to_safety);
                controller.openSecurityPage();
                break;
            case R.id.remain_money_add_value_to_help:
                MineStatistics.onEvent("Remain_Help", R.string.mine_remain_tag_remain_help);
                controller.openUsageDescription();
                break;
            case R.id.remain_money_add_value_card:
                MineStatistics.onEvent("Remain_MyChargeCard", R.string.mine_remain_tag_charge_my_charge_card);
                controller.openAddValueCard();
                break;
        }
    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof RemainMoneyMainModel.RemainMoneyMainEvent) {
            RemainMoneyMainModel.RemainMoneyMainEvent mainEvent =
                    (RemainMoneyMainModel.RemainMoneyMainEvent) event;
            // Only events flagged as main events carry the balance data, stop the refresh spinner
            // and fill the page.
            if (mainEvent.isMainEvent()) {
                refreshContainer.stopRefresh();
                updateMainInfo(mainEvent);
                showPasswordDialogIfNeeded();
            }
        }
        if (event instanceof RemainMoneyMainModel.RemainMoneyExChangeEvent) {
            RemainMoneyMainModel.RemainMoneyExChangeEvent exchangeEvent =
                    (RemainMoneyMainModel.RemainMoneyExChangeEvent) event;
            if (exchangeEvent.success) {
                updateSecurityViews();
                // New users get neither the password dialog nor the success toast here. Their
                // follow-up is left to the posted check below, which may start activation.
                if (!getController().getModel().isNewUser) {
                    // With the secure switch on and no password set, the user is asked to set one
                    // instead of seeing the success toast. showSetPasswordDialog refuses to open
                    // while a dialog is showing, so the posted check cannot stack a second copy.
                    if (controller.getModel().remainSecureInfo != null
                            && controller.getModel().remainSecureInfo.userInfo != null
                            && controller.getModel().remainSecureInfo.secureSwitch == 1
                            && controller.getModel().remainSecureInfo.userInfo.hasPwd != 1) {
                        showSetPasswordDialog();
                    } else {
                        UiUtil.showToastWithImage(R.string.mine_remain_money_add_value_success, R.drawable.remain_success_right, Toast.LENGTH_LONG);
                    }

                }
                // The input and its saved copy are both cleared, so a redeemed code is never
                // restored later.
                codeInputEdit.getText().clear();
                BNApplication.getPreference().setRemainMoneyAddValueHint("");
                showPasswordDialogIfNeeded();
            } else {
                // On failure only the event's error message is shown, and the code stays in the
                // input for editing.
                UiUtil.showToast(exchangeEvent.errorMessage);
            }
        }
    }

    private void updateMainInfo(RemainMoneyMainModel.RemainMoneyMainEvent event) {
        // The balance arrives in fen; formatMoneyTrimmed turns 12350 into "123.5".
        totalMoneyView.setText(RemainMoneyUtil.formatMoneyTrimmed(event.data.getRemain()));
        mBindPhoneStatus = event.data.getBindPhoneStatus();
        mErrNoMsg = event.data.getWrongMsg();
        updateSecurityViews();
    }

    private void updateSecurityViews() {
        if (controller.getModel().remainSecureInfo != null
                && controller.getModel().remainSecureInfo.userInfo != null
                && controller.getModel().remainSecureInfo.secureSwitch == 1) {
            // Visibility is written only when it changes, and the divider always follows the
            // security entry.
            if (addToSecurityView.getVisibility() != View.VISIBLE) {
                addToSecurityView.setVisibility(View.VISIBLE);
                addToSecurityDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (addToSecurityView.getVisibility() != View.GONE) {
                addToSecurityView.setVisibility(View.GONE);
                addToSecurityDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断是否需要绑定手机
     *
     * @return true:不需要绑定手机
     */
    private boolean checkBindPhone() {
        // -1 means no main event has set the status yet, so the action is refused without any
        // message.
        if (mBindPhoneStatus == -1) {
            return false;
        }
        if (mBindPhoneStatus == 0) {
            showBindPhoneDialog();
            return false;
        }
        // Status 2 refuses with the server-supplied message, if there is one. Any status other
        // than -1, 0 and 2 lets the action go ahead.
        if (mBindPhoneStatus == 2) {
            if (!TextUtils.isEmpty(mErrNoMsg)) {
                UiUtil.showToast(mErrNoMsg);
            }
            return false;
        }
        return true;
    }

    private void showBindPhoneDialog() {
        // A new dialog is built on every call, and the field keeps only the latest one for
        // dismissal.
        bindPhoneDialog = new Dialog(getActivity(), R.style.CustomDialogLuckyMoney);
        View view = LayoutInflater.from(BNApplication.getInstance()).inflate(
                R.layout.mine_remain_money_common_dialog_layout, null);
        TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_no_bind_phone));
        Button left = ((Button) view.findViewById(com.baidu.cyvoto.R.id.left));
        left.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_no_bind_phone_left));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineStatistics.onEvent("Charge_DontChargeButton",
                        R.string.mine_remain_tag_charge_not_charge_btn);
                dismissBindPhoneDialog();
            }
        });
        Button right = ((Button) view.findViewById(com.baidu.cyvoto.R.id.right));
        right.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_no_bind_phone_right));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the controller starts phone binding.
                dismissBindPhoneDialog();
                MineStatistics.onEvent("Charge_AddPhone", R.string.mine_remain_tag_charge_add_phone);
                controller.bindPhone();
            }
        });
        bindPhoneDialog.setContentView(view);
        // Touching outside does not close the dialog, so the user must pick a button.
        bindPhoneDialog.setCanceledOnTouchOutside(false);
        bindPhoneDialog.show();
    }

    private void dismissBindPhoneDialog() {
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
    }


    /**
     * 初始化中判断是否需要弹出弹窗
     */
    public void showPasswordDialogIfNeeded() {
        // Posted so it runs after the current update has finished, reading the model as it is at
        // that point.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A new user who has just charged and has a one-fen deal starts activation.
                // hasRemainCharged is reset first, so this runs once per charge.
                if (controller.getModel().hasRemainCharged && controller.getModel().isNewUser
                        && controller.getModel().oneFenDeal != null) {
                    controller.getModel().hasRemainCharged = false;
                    if (activateContainer == null) {
                        activateContainer = new RemainMoneyActivateContainer(controller, controller.getModel().oneFenDeal);
                    }
                    activateContainer.activate(controller.getPassUid());
                } else if ((passwordPromptEnabled && (fromRechargeSuccess || controller.getModel().hasRemainCharged)) && controller.getModel().remainSecureInfo != null
                        && controller.getModel().remainSecureInfo.userInfo != null
                        && controller.getModel().remainSecureInfo.secureSwitch == 1
                        && controller.getModel().remainSecureInfo.userInfo.hasPwd != 1) {
                    // This branch needs the prompt still enabled, a recharge-success arrival or a
                    // fresh charge, the secure switch on and no password set. Turning the prompt
                    // off afterwards keeps this branch from firing again.
                    showSetPasswordDialog();
                    passwordPromptEnabled = false;
                }
            }
        });
    }

    /**
     * 设置密码弹窗
     */
    public void showSetPasswordDialog() {
        // No dialog is built without an activity, and no second one while a dialog is already
        // showing.
        if (getActivity() == null || (this.passwordDialog != null && this.passwordDialog.isShowing())) {
            return;
        }
        passwordDialog = new Dialog(getActivity(), R.style.CustomDialogLuckyMoney);
        View view = LayoutInflater.from(BNApplication.getInstance()).inflate(
                R.layout.mine_remain_money_common_dialog_layout, null);
        TextView title = ((TextView) view.findViewById(R.id.title));
        title.setText(BNApplication.getInstance().getString(R.string.mine_remain_money_add_value_success));
        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText(BNApplication.getInstance().getString(R.string.mine_remain_set_password_text));
        Button left = ((Button) view.findViewById(com.baidu.cyvoto.R.id.left));
        left.setText(BNApplication.getInstance().getString(R.string.mine_remain_set_password_cancel));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPasswordDialog();
            }
        });
        Button right = ((Button) view.findViewById(com.baidu.cyvoto.R.id.right));
        right.setText(BNApplication.getInstance().getString(R.string.mine_remain_set_password_goto_set));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the security settings, then closes the dialog.
                controller.openSecurity();
                dismissPasswordDialog();
            }
        });
        passwordDialog.setContentView(view);
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.show();
    }

    /**
     * 设置密码弹窗
     */
    private void dismissPasswordDialog() {
        if (this.passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    /**
     * Regroups the redeem code into blocks of four separated by spaces and puts the cursor back in
     * place. It also keeps the clear icon, button background and text color in step with whether
     * the input is empty.
     */
    class AmountTextWatcher implements TextWatcher {

        /**
         * Copy of the text after each edit; it is rebuilt on every change and reformatted in
         * place.
         */
        private StringBuilder sb = new StringBuilder();
        /**
         * Set by an edit that changes the length. afterTextChanged calls setText while the flag is
         * still true, so the nested onTextChanged flips it to false and the nested
         * afterTextChanged skips reformatting, which stops the recursion.
         */
        private boolean flag = false;
        /**
         * Text lengths before and after the edit; a growing length is what moves the cursor past a
         * space.
         */
        private int beforeCount = 0;
        private int afterCount = 0;
        private int index = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            sb.delete(0, sb.length());
            beforeCount = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sb.append(s.toString());
            afterCount = s.length();
            if (afterCount != beforeCount && !flag) {
                flag = true;
            } else {
                flag = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                codeInputClear.setVisibility(View.GONE);
                setBackground(exchangeCardView, BNApplication.getInstance().getResources()
                        .getDrawable(R.drawable.bt_grey));
                codeInputEdit.setTextColor(BNApplication.getInstance().getResources()
                        .getColor(R.color.mine_gray5));
            } else {
                codeInputEdit.setTextColor(BNApplication.getInstance().getResources()
                        .getColor(R.color.mine_black2));
                codeInputClear.setVisibility(View.VISIBLE);
                setBackground(exchangeCardView, BNApplication.getInstance().getResources()
                        .getDrawable(R.drawable.bt_red));
            }
            // Only edits that change the length are reformatted; a same-length replacement stays
            // as typed.
            if (flag) {
                // Worked example: "9" typed at the end of "1234 5678" gives selection end 10 with
                // nine non-space characters before it. That puts index at 11 in "1234 5678 9".
                index = codeInputEdit.getSelectionEnd();
                int digits = 0;
                // Counts the non-space characters before the cursor, bounded by the text length.
                for (int i = 0; i < index && i < sb.length(); i++) {
                    if (sb.charAt(i) != ' ') {
                        digits++;
                    }
                }
                // Removes every space. The i-- rechecks the position that the following character
                // has shifted into.
                for (int i = 0; i < sb.length(); i++) {
                    if (sb.charAt(i) == ' ') {
                        sb.deleteCharAt(i);
                        i--;
                    }
                }
                // Inserts a space at positions 4, 9, 14 and so on, and each insert lengthens sb so
                // the loop reaches the next slot. The loop stops at the end, so no trailing space
                // is added: "12345678" becomes "1234 5678".
                for (int i = 0; i < sb.length(); i++) {
                    if ((i % 5) == 4) {
                        sb.insert(i, ' ');
                    }
                }

                // The cursor keeps the same number of non-space characters before it.
                index = digits + (digits - 1) / 4;


                // 增加字符是光标所在位置也是空格,需要多加一个位置
                if ((afterCount > beforeCount) && (index % 5 == 4)) {
                    // Example: typing X right after "123" in "1234 5678" gives "123X 4567 8". Four
                    // characters come before the cursor, so index 4 becomes 5, just past the
                    // space.
                    index = index + 1;
                }
                String str = sb.toString();
                // Stepping past a space can overrun the end. Typing the fourth character onto
                // "123" gives "1234" with index 5, which is clamped to 4.
                if (index > str.length()) {
                    index = str.length();
                } else if (index < 0) {
                    index = 0;
                }
                // Replacing the text re-enters this watcher, and the flag handling turns that
                // nested call into one without reformatting.
                codeInputEdit.setText(str);
                codeInputEdit.setSelection(index);
                flag = false;
            }
        }
    }

    /**
     * 设置绑定手机标志位
     *
     * @param status
     */
    public void setBindPhoneStatus(int status) {
        // Overrides the status that checkBindPhone reads, until the next main event replaces it.
        mBindPhoneStatus = status;
    }

    /**
     * 绑定手机成功之后的吐司
     */
    public void showBindSuccessToast() {
        UiUtil.showToast("手机号已绑定\n可继续兑换余额");
    }
}
