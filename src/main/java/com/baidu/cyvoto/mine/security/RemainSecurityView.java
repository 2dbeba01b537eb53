/*
 * Shows the balance security settings page, with a pay-password entry, a small-amount no-password
 * switch and its amount, and a large-amount SMS notify switch. Model events arrive in updateView.
 * The main event fills in the bind state, the thresholds and both switch states, while the change
 * events apply a pending switch value only when isSuccess is set. A click either opens a
 * controller page (SMS verification, password setup, phone binding or the amount page) or flips a
 * switch by sending the inverted value with an SMS token. For a switch, a loading dialog stays up
 * until the next event arrives. The no-password amount is stored in SecurityAmountUtil, where the
 * amount page reads it.
 */
package com.baidu.cyvoto.mine.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.view.LoadingDialog;
import com.alvatix.R;

/**
 * 账户余额设置页的容器.
 */
public class RemainSecurityView extends PageView<RemainSecurityModel> implements DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * Small-amount threshold in whole yuan. handleMainEvent replaces it with the server's type-2
     * threshold divided by 100, so 20000 cents becomes 200. It is static, so the value carries
     * over to later instances of this page.
     */
    private static long smallThreshold = 100;

    /**
     * Display text paired with smallThreshold. Both are rebuilt together, for example "200元" for a
     * threshold of 200.
     */
    private static String smallAmountText = "100元";
    /**
     * 服务端下发的默认额度（单位：分）.
     */
    public static long bigThreshold = 10000;

    /**
     * Phone number from the main event. It stays null until a main event with a bound phone
     * arrives, and it is passed as-is to the SMS verification pages.
     */
    private String bindPhone;
    /*
     * 0 未获取，1 已绑定手机，-1 未绑定手机
     */
    private int bindState = 0;

    private View setPayPasswordButton;
    private View smallAmountSecretButton;
    private View bigMailContainer;
    private ImageView smallAmountCheckIcon;
    private ImageView bigMailCheckIcon;

    private TextView bigMailCountText;

    private RemainSecurityCtrl controller;
    /**
     * 小额消费免密码是否开启
     */
    private boolean smallAmountEnabled = false;

    /**
     * Value the small-amount switch should take once the server confirms. Only a successful
     * RemainChangeSmallAmountEvent copies it into smallAmountEnabled, so a failed request leaves
     * the shown state unchanged.
     */
    private boolean pendingSmallAmountEnabled = false;
    /**
     * 大额短信通知是否开启
     */
    private boolean bigMailEnabled = false;

    /**
     * Target value for the SMS notify switch. Only a successful RemainChangeBigAmountEvent copies
     * it into bigMailEnabled.
     */
    private boolean pendingBigMailEnabled = false;

    private View notUsePasswordContainer;
    private View notUsePasswordDivider;
    /**
     * 支付密码的状态显示
     */
    private TextView payPasswordStatusText;

    /**
     * 免密额度的状态显示
     */
    private TextView notNeedPasswordCountText;
    /**
     * 免密额度的显示
     */
    private TextView noNeedPasswordAmountText;

    /**
     * No-password amount in yuan, taken from the server's noPassThreshold. It stays 0 until a main
     * event reports the switch as on.
     */
    private long noPassAmount = 0;
    private View sendMailSetContainer;
    private View sendSmallMailSetContainer;
    /**
     * Created lazily by the first showLoading call and reused for later requests.
     */
    private LoadingDialog loadingDialog;

    /**
     * Keeps the controller cast to RemainSecurityCtrl so its page-opening and request methods can
     * be reached. The model argument is not stored here.
     */
    public RemainSecurityView(PageCtrl<RemainSecurityModel, ?> ctrl, RemainSecurityModel model) {
        super(ctrl);

        controller = (RemainSecurityCtrl) ctrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent. All child views are then looked up and wired once in
        // initViews.
        View fragmentView = inflater.inflate(R.layout.remain_security_fragment, null);
        initViews(fragmentView);
        return fragmentView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void updateView() {

    }

    /**
     * Each event type is checked on its own. Whatever the event, the loading dialog is hidden at
     * the end, so a failed change also clears it.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof RemainSecurityModel.RemainSecurityMainEvent) {
            handleMainEvent((RemainSecurityModel.RemainSecurityMainEvent) event);
        }

        // Only a successful change applies the pending value. On failure the old state and icon
        // stay as they were.
        if (event instanceof RemainSecurityModel.RemainChangeBigAmountEvent
                && ((RemainSecurityModel.RemainChangeBigAmountEvent) event).isSuccess) {
            bigMailEnabled = pendingBigMailEnabled;
            refreshBigMailState();
        }

        if (event instanceof RemainSecurityModel.RemainChangeSmallAmountEvent
                && ((RemainSecurityModel.RemainChangeSmallAmountEvent) event).isSuccess) {
            smallAmountEnabled = pendingSmallAmountEnabled;
            // Turning the switch on shows the current smallThreshold in both texts and stores it
            // via setAmount so the amount page starts from it. For example, a threshold of 100
            // shows "100元".
            if (pendingSmallAmountEnabled) {
                notNeedPasswordCountText
                        .setText(BNApplication
                                .getInstance()
                                .getString(
                                        R.string.mine_remain_security_not_use_password_acount_show,
                                        "" + smallThreshold));

                noNeedPasswordAmountText.setText(smallAmountText);

                SecurityAmountUtil.setAmount(smallThreshold);
            } else {
                // Turning the switch off shows the default text. The amount stored in
                // SecurityAmountUtil is left as it was.
                notNeedPasswordCountText
                        .setText(R.string.mine_remain_big_acount_send_mail_default);
            }
            // Updates the icon, and shows or hides the amount row, to match the applied value.
            refreshSmallAmountState();
        }
        hideLoading();
    }

    /**
     * Applies the main settings payload. Nothing changes when data is null.
     */
    private void handleMainEvent(RemainSecurityModel.RemainSecurityMainEvent event) {
        if (event.data != null) {
            /**
             * 是否显示发送短信的认证码入口
             */
            if (event.data.userInfo != null && !TextUtils.isEmpty(event.data.userInfo.bindPhone)) {
                // A bindState of 1 sends the pay-password click to SMS verification instead of
                // phone binding.
                bindState = 1;
                bindPhone = event.data.userInfo.bindPhone;
                sendMailSetContainer.setVisibility(View.VISIBLE);
            } else {
                bindState = -1;
                sendMailSetContainer.setVisibility(View.GONE);
            }

            /**
             * 是否显示设置免密额度的入口
             */
            if (event.data.userInfo != null && event.data.userInfo.hasPwd == 1) {
                // Only a hasPwd of 1 shows the done label and the no-password section. Any other
                // value, including missing userInfo, clears the label and hides the section.
                payPasswordStatusText.setText(R.string.mine_remain_set_password_done);
                sendSmallMailSetContainer.setVisibility(View.VISIBLE);
            } else {
                payPasswordStatusText.setText("");
                sendSmallMailSetContainer.setVisibility(View.GONE);
            }

            // Only type-2 entries are used, and if several match, the last one wins. bigThreshold
            // stays in cents, while smallThreshold and its text are truncated to whole yuan: 10050
            // cents gives 100 and "100元".
            if (event.data.defaultThreshold != null && event.data.defaultThreshold.length > 0) {
                for (RemainSecurityModel.RemainSecurityThreshold threshold : event.data.defaultThreshold) {
                    if (threshold.type == 2) {
                        bigThreshold = threshold.threshold;
                        smallThreshold = SecurityAmountUtil.centsToYuan(threshold.threshold);
                        smallAmountText = SecurityAmountUtil.centsToYuan(threshold.threshold) + "元";
                    }
                }
            }
            // For the type-2 entry, a positive noPassThreshold means the switch is on. For
            // example, 5000 cents shows "50元" and stores 50 via setAmount. The SMS switch follows
            // isSmsNotify == 1, and its threshold text is also shown in yuan.
            if (event.data.proInfo != null && event.data.proInfo.length > 0) {
                for (RemainSecurityModel.RemainSecurityProInfo info : event.data.proInfo) {
                    if (info.type == 2) {
                        smallAmountEnabled = info.noPassThreshold > 0;
                        refreshSmallAmountState();
                        if (smallAmountEnabled) {
                            noPassAmount = SecurityAmountUtil
                                    .centsToYuan(info.noPassThreshold);

                            SecurityAmountUtil.setAmount(noPassAmount);

                            noNeedPasswordAmountText.setText(noPassAmount + "元");

                            notNeedPasswordCountText
                                    .setText(BNApplication
                                            .getInstance()
                                            .getString(
                                                    R.string.mine_remain_security_not_use_password_acount_show,
                                                    "" + noPassAmount));
                        } else {
                            notNeedPasswordCountText
                                    .setText(R.string.mine_remain_big_acount_send_mail_default);
                        }
                        bigMailEnabled = info.isSmsNotify == 1;
                        refreshBigMailState();
                        bigMailCountText.setText(BNApplication
                                .getInstance()
                                .getString(
                                        R.string.mine_remain_big_acount_send_mail_show,
                                        SecurityAmountUtil.centsToYuan(info.smsThreshold)));
                    }
                }
            }
        }
    }

    /**
     * Looks up every view and registers this object as the click listener for the four clickable
     * rows. It must run before any event, because the event handlers use these fields without null
     * checks.
     */
    private void initViews(View fragmentView) {

        sendMailSetContainer = fragmentView.findViewById(R.id.send_mail_set_acount_container);
        sendSmallMailSetContainer = fragmentView
                .findViewById(R.id.send_small_mail_set_acount_container);

        payPasswordStatusText = (TextView) fragmentView.findViewById(R.id.pay_password_status);

        notNeedPasswordCountText = (TextView) fragmentView
                .findViewById(R.id.not_need_password_count_show);
        noNeedPasswordAmountText = (TextView) fragmentView.findViewById(R.id.no_need_password_amount);

        bigMailCountText = (TextView) fragmentView.findViewById(R.id.big_acount_send_mail_count_show);

        setPayPasswordButton = fragmentView.findViewById(R.id.set_pay_password);
        setPayPasswordButton.setOnClickListener(this);

        smallAmountSecretButton = fragmentView.findViewById(R.id.small_amount_free_secret);
        smallAmountSecretButton.setOnClickListener(this);

        smallAmountCheckIcon = (ImageView) fragmentView.findViewById(R.id.small_amount_free_secret_btn);

        notUsePasswordContainer = fragmentView.findViewById(R.id.not_use_password_count_container);
        notUsePasswordDivider = fragmentView.findViewById(R.id.not_use_password_count_container_divider);
        notUsePasswordContainer.setOnClickListener(this);

        bigMailContainer = fragmentView.findViewById(R.id.big_acount_send_mail_container);
        bigMailContainer.setOnClickListener(this);

        bigMailCheckIcon = (ImageView) fragmentView.findViewById(R.id.chk_big_acount_send_mail);
        // Sets the starting icon from the current bigMailEnabled, using the same mapping as
        // refreshBigMailState.
        if (bigMailEnabled) {
            bigMailCheckIcon.setBackgroundResource(R.drawable.order_check_checked);
        } else {
            bigMailCheckIcon.setBackgroundResource(R.drawable.order_check_unchecked);
        }

    }

    /**
     * Shows or hides the amount row and its divider together, so the divider never appears without
     * its row.
     */
    private void setNotUsePasswordVisible(boolean visible) {
        if (visible) {
            notUsePasswordContainer.setVisibility(View.VISIBLE);
            notUsePasswordDivider.setVisibility(View.VISIBLE);
        } else {
            notUsePasswordContainer.setVisibility(View.GONE);
            notUsePasswordDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pay_password:
                // With a bound phone, a token found by peekValidSmsToken goes straight to password
                // setup. Without a token, SMS verification opens with code 1001. While bindState
                // is still 0 (no main event yet), the click does nothing.
                if (bindState == 1 && !TextUtils.isEmpty(bindPhone)) {
                    if (TextUtils.isEmpty(SecurityTokenStore.peekValidSmsToken())) {
                        controller.openShortMailWithType(bindPhone, 1001);
                    } else {
                        controller.openSetPassword();
                    }
                } else if (bindState == -1) {
                    controller.openPhoneBind();
                }
                break;
            case R.id.small_amount_free_secret:
                MineStatistics.onEvent("RemainSecurity_nopass",
                        R.string.tag_mine_remain_security_no_pass);
                toggleSmallAmount();
                break;
            case R.id.not_use_password_count_container:
                MineStatistics.onEvent("RemainSetNoPasswordAmount_revise",
                        R.string.tag_mine_remain_security_no_pass_amount);
                // Uses the same token check as the password entry, with code 1003 for SMS
                // verification.
                if (TextUtils.isEmpty(SecurityTokenStore.peekValidSmsToken())) {
                    controller.openShortMailWithType(bindPhone, 1003);
                } else {
                    controller.openSetNoPasswordAmount();
                }
                break;
            case R.id.big_acount_send_mail_container:
                MineStatistics.onEvent("RemainSecurity_bigsale",
                        R.string.tag_mine_remain_security_big_acount);
                toggleBigMail();
                break;
        }
    }

    /**
     * Needs an attached activity: when getActivity returns null, no dialog is created or shown.
     * Touches outside the dialog do not cancel it. A cancel reaches onCancel, which does nothing.
     */
    private synchronized void showLoading() {
        if (loadingDialog == null) {
            Activity activity = getActivity();
            if (activity != null) {
                loadingDialog = UiUtil.createLoadingDialog(activity);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(this);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created, which lets updateView call it for every event.
     */
    private synchronized void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Without a token, opens SMS verification with codes 1002 and 2002 and leaves the state
     * untouched. With a token, it records the target state and sends the inverted value with that
     * token; a switch that is currently off sends true.
     */
    private void toggleSmallAmount() {
        String token = SecurityTokenStore.popValidSmsToken();
        if (TextUtils.isEmpty(token)) {
            controller.openShortMail(bindPhone, 1002, 2002);
        } else {
            showLoading();
            pendingSmallAmountEnabled = !smallAmountEnabled;
            controller.setPhoneBound((smallAmountEnabled ? false : true), token);
        }
    }

    /**
     * Sends the same request as toggleSmallAmount. A missing token shows a failure toast instead
     * of opening SMS verification again.
     */
    public void requestSmallAmountToggle() {
        String token = SecurityTokenStore.popValidSmsToken();
        if (TextUtils.isEmpty(token)) {
            UiUtil.showToast(R.string.mine_remain_check_small_amount_set_failed);
        } else {
            showLoading();
            pendingSmallAmountEnabled = !smallAmountEnabled;
            controller.setPhoneBound(!smallAmountEnabled, token);
        }
    }

    /**
     * Follows the same pattern for SMS notification, using codes 1002 and 2001 and
     * controller.setPasswordSet.
     */
    private void toggleBigMail() {

        String token = SecurityTokenStore.popValidSmsToken();
        if (TextUtils.isEmpty(token)) {
            controller.openShortMail(bindPhone, 1002, 2001);
        } else {
            showLoading();
            pendingBigMailEnabled = !bigMailEnabled;
            controller.setPasswordSet((bigMailEnabled ? false : true), token);
        }
    }

    /**
     * Sends the same request as toggleBigMail. A missing token ends in a failure toast rather than
     * another verification page.
     */
    public void requestBigMailToggle() {
        String token = SecurityTokenStore.popValidSmsToken();
        if (TextUtils.isEmpty(token)) {
            UiUtil.showToast(R.string.mine_remain_check_big_mail_failed);
        } else {
            showLoading();
            pendingBigMailEnabled = !bigMailEnabled;
            controller.setPasswordSet(!bigMailEnabled, token);
        }
    }

    /**
     * The amount row is visible only while the switch is on.
     */
    private void refreshSmallAmountState() {
        if (smallAmountEnabled) {
            smallAmountCheckIcon.setBackgroundResource(R.drawable.more_wifi_check);
        } else {
            smallAmountCheckIcon.setBackgroundResource(R.drawable.more_wifi_uncheck);
        }
        setNotUsePasswordVisible(smallAmountEnabled);
    }

    private void refreshBigMailState() {
        if (bigMailEnabled) {
            bigMailCheckIcon.setBackgroundResource(R.drawable.order_check_checked);
        } else {
            bigMailCheckIcon.setBackgroundResource(R.drawable.order_check_unchecked);
        }
    }

    /**
     * Left empty, so cancelling the loading dialog keeps the pending flags. A later success event
     * still applies them.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
