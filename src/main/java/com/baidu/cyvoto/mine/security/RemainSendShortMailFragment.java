/*
 * Runs the SMS code verification step: it reads the phone, the next step and the check parameters
 * from the launching intent, sends the code request and starts a 60-second resend countdown. The
 * countdown is a CountdownTask reposted on SendMailHandler every second; each tick sends message 0
 * to show the remaining seconds, and the final tick sends message 1 to enable resending. When the
 * 4-digit PasswordInputView reports completion through onFinish, the code is checked on the
 * server; on success the returned tokens go to SecurityTokenStore and nextType picks the following
 * page or result. Both requests share one callback, and onRequestFinish and onRequestFailed tell
 * them apart by comparing against the loadRequest and checkRequest fields.
 */
package com.baidu.cyvoto.mine.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.util.FormatUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 团购余额：短信验证界面
 *
 */
public class RemainSendShortMailFragment extends BNFragment implements PasswordFinishListener, MApiRequestHandler {

    private TextView phoneNumView;
    private TextView timeView;
    private TextView errorView;
    private PasswordInputView passwordInput;
    /**
     * Current send request; startLoad replaces it, and the callbacks match responses against it by
     * identity.
     */
    private MApiRequest loadRequest;
    /**
     * Current check request, replaced by each checkSmsCode call and matched by identity in the
     * callbacks.
     */
    private MApiRequest checkRequest;
    private String phone;
    /**
     * checkType, proType and actionType arrive as intent extras and are sent unchanged with both
     * the send and the check request.
     */
    private String checkType;
    private String proType;
    private String actionType;
    // 下一步动作
    private int nextType;
    // 是否可以发送邮件
    private boolean canResend = false;
    // 是否设置交易密码
    private int hasPwd = 0;

    // 倒计时器
    private static final int SEND_COUNTDOWN = 60;
    /**
     * Current countdown; setting it to null makes the next scheduled tick stop without reposting
     * itself, and message 0 reads its count.
     */
    private CountdownTask countdownTask;
    /**
     * Created in onCreateView before the first startCountdown, which posts on it.
     */
    private SendMailHandler handler;
    /**
     * Kept so onDestroy and the dialog's close button can dismiss the error dialog.
     */
    private Dialog dialog;

    /**
     * Payload of the send response; only bindPhone is read here.
     */
    public static class RemainSendSmsData implements KeepAttr, Serializable {
        public String bindPhone;
        public int remainSendTimes;
    }
    
    public static class RemainSendSmsBean extends BaseNetBean implements Serializable {
        public RemainSendSmsData data;
    }

    public static class RemainSmsCodeData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 2719896365299489987L;
        /**
         * The whole array is stored by SecurityTokenStore.saveSmsTokens after a successful check,
         * and expireTime is stored under smsTokenKey.
         */
        public String[] token;
        public long expireTime;
    }

    public static class RemainSmsCodeBean extends BaseNetBean implements Serializable {
        private static final long serialVersionUID = -8540223736938746542L;
        public RemainSmsCodeData data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_remain_send_short_mail);
        phone = getActivity().getIntent().getStringExtra("phone");
        // Defaults to 1000 when the extra is missing, which just finishes the page after a
        // successful check.
        nextType = getActivity().getIntent().getIntExtra("nextType", 1000);
        checkType = getActivity().getIntent().getStringExtra("checkType");
        proType = getActivity().getIntent().getStringExtra("proType");
        actionType = getActivity().getIntent().getStringExtra("actionType");

        if (getActivity() != null) {
            Uri uri = getActivity().getIntent().getData();
            if (uri != null) {
                // Falls back to 0 when the query parameter is absent; the value is only used to
                // build the set-password URI.
                hasPwd = OrderUtils.parseIntOrDefault(uri.getQueryParameter("hasPwd"), 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contain, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.remain_send_short_mail_fragment, null);
        phoneNumView = (TextView) contentView.findViewById(R.id.send_short_mail_phone_num);
        timeView = (TextView) contentView.findViewById(R.id.send_short_mail_time);
        errorView = (TextView) contentView.findViewById(R.id.send_short_mail_error);
        passwordInput = (PasswordInputView) contentView.findViewById(R.id.send_short_mail_password);
        // Four digits, so only a complete code reaches onFinish.
        passwordInput.setPasswordLength(4);
        passwordInput.setFinishListener(this);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the countdown runs; once message 1 has set canResend, a
                // click restarts the countdown and sends a new request.
                if (canResend) {
                    startCountdown();
                    startLoad();
                }
            }
        });
        updatePhoneText();
        handler = new SendMailHandler(this);
        // The handler must exist before this call, and starting the countdown before the first
        // send disables the resend label right away rather than after the response.
        startCountdown();

        // 自动第一次发送邮件
        startLoad();
        return contentView;
    }

    private void updatePhoneText() {
        if (!TextUtils.isEmpty(phone)) {
            // Shows the intent's phone masked by FormatUtil, or the bindPhone from a later send
            // response; the default text is used when neither is available.
            phoneNumView.setText(getString(R.string.mine_remain_send_phone_num, FormatUtil.maskMobile(phone)));
        } else {
            phoneNumView.setText(getString(R.string.mine_remain_send_phone_num_default));
        }
    }

    @Override
    protected String getPageName() {
        return "RemainSendShortMail";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoad();
        cancelCheck();
        dismissErrorDialog();
        // Drops pending ticks and messages so no countdown step touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        passwordInput.setFinishListener(null);
    }

    @Override
    public void onPause() {
        hideSoftInput();
        super.onPause();
    }

    public void startLoad() {
        // Aborting first keeps a single send request in flight, and caching is disabled so each
        // call reaches the server.
        if (loadRequest != null) {
            BNApplication.getInstance().mapiService().abort(loadRequest, this, true);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkType", checkType);
        params.put("proType", proType);
        params.put("actionType", actionType);
        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/sendsmscode";
        loadRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, RemainSendSmsBean.class, params);
        BNApplication.getInstance().mapiService().exec(loadRequest, this);
    }

    public void cancelLoad() {
        if (loadRequest != null) {
            BNApplication.getInstance().mapiService().abort(loadRequest, this, true);
        }
    }

    public void checkSmsCode(String code) {
        if (checkRequest != null) {
            BNApplication.getInstance().mapiService().abort(checkRequest, this, true);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkType", checkType);
        params.put("proType", proType);
        params.put("actionType", actionType);
        params.put("code", code);
        // multiTokens is fixed to "1", and the response's token field is an array.
        params.put("multiTokens", "1");

        String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/secure/checksmscode";
        checkRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, RemainSmsCodeBean.class, params);
        BNApplication.getInstance().mapiService().exec(checkRequest, this);
    }

    public void cancelCheck() {
        if (checkRequest != null) {
            BNApplication.getInstance().mapiService().abort(checkRequest, this, true);
        }
    }

    ///////////////////////////////
    //
    // 倒计时
    //
    //////////////////////////////

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Clearing the handler first drops any older task and pending messages, so a restart never
        // runs two countdowns side by side.
        handler.removeCallbacksAndMessages(null);
        countdownTask = new CountdownTask(SEND_COUNTDOWN);
        handler.post(countdownTask);
        canResend = false;
        timeView.setTextColor(getResources().getColor(R.color.mine_gray1));
    }

    /**
     * 倒计时任务
     *
     */
    private class CountdownTask implements Runnable {
        public int count = 0;

        CountdownTask(int time) {
            count = time;
        }

        /**
         * Trace from 60: each run decrements, reposts itself one second later and sends message 0,
         * so the label shows 59 down to 0; the run after count reaches 0 clears countdownTask and
         * sends message 1, which makes 61 runs over 60 seconds.
         */
        @Override
        public void run() {
            // 时间到
            if (count == 0) {
                countdownTask = null;
                handler.sendEmptyMessage(1);
            } else if (countdownTask != null) {
                count--;
                handler.postDelayed(this, 1000);
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * !注意，uiHandler的内存泄露
     *
     */
    private static final class SendMailHandler extends WeakHandler<RemainSendShortMailFragment> {
        protected SendMailHandler(RemainSendShortMailFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            RemainSendShortMailFragment outerClass = getOwner();
            // Messages that arrive after the fragment was collected or detached are ignored, since
            // the weak owner or checkActivity is then null.
            if (outerClass == null || outerClass.checkActivity() == null) {
                return;
            }
            switch (msg.what) {
                // 倒计时中：显示倒计时
                case 0:
                    // Reads count from the live task; message 0 is sent right after the decrement,
                    // so it shows the already decremented value.
                    outerClass.timeView.setText(outerClass.getString(R.string.mine_remain_try_again_time,
                            outerClass.countdownTask.count));
                    break;
                // 就绪状态: 可以重新发邮件
                case 1:
                    outerClass.timeView.setText(outerClass.getString(R.string.mine_remain_send_try_again));
                    outerClass.timeView.setTextColor(outerClass.getResources().getColor(R.color.mine_blue));
                    outerClass.canResend = true;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 密码输入完毕监听
     */
    @Override
    public void onFinish(String password) {
        // The entered digits are the SMS code; each completed entry starts a new check and aborts
        // any pending one.
        checkSmsCode(password);
    }

    private void goSetPassword() {
        errorView.setVisibility(View.GONE);
        //设置密码
        Map<String, String> data = new HashMap<String, String>();
        data.put("hasPwd", Integer.valueOf(hasPwd).toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("remainsetpassword", data)));
        // Opens the set-password page with hasPwd from the launch URI, then finishes this page so
        // back does not return to verification; nothing happens once the activity is gone.
        if (checkActivity() != null) {
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void goSetNoPasswordAmount() {
        errorView.setVisibility(View.GONE);
        // Unlike goSetPassword, this URI is written out literally and carries no query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://remainsetnopasswordamount"));
        if (checkActivity() != null) {
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int i, int i2) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == loadRequest) {
            RemainSendSmsBean bean = (RemainSendSmsBean) response.result();
            // Only a non-empty bindPhone replaces the phone from the intent; any other response
            // leaves the text as it is.
            if (bean != null && bean.data != null && !ValueUtil.isEmpty(bean.data.bindPhone)) {
                phone = bean.data.bindPhone;
                updatePhoneText();
            }
        } else if (request == checkRequest) {
            // 获得到token，进入下一步
            RemainSmsCodeBean securityBean = (RemainSmsCodeBean) response.result();
            // Tokens and their expiry are stored before routing, for every nextType value.
            SecurityTokenStore.saveSmsTokens(securityBean.data.token);
            SecurityTokenStore.saveTokenTime(SecurityTokenStore.smsTokenKey, securityBean.data.expireTime);
            // Routing: 1001 opens the set-password page, 1003 the no-password amount page, 1000
            // just finishes, 1002 returns RESULT_OK to the caller; any other value stays on this
            // page after the tokens are stored.
            if (nextType == 1001) {
                goSetPassword();
            } else if (nextType == 1003) {
                goSetNoPasswordAmount();
            } else if (nextType == 1000) {
                if (checkActivity() != null) {
                    getActivity().finish();
                }
            }
            // 返回结果给调用方
            else if (nextType == 1002) {
                if (checkActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if (request == loadRequest) {
            // Send failures: 8017101101 stops the countdown, enables resend and shows the dialog;
            // 7017101104 only toasts and leaves the countdown running; any other error stops the
            // countdown and enables resend, toasting the server message or a default text.
            if (response.message() != null
                    && response.message().getErrorNo() == 8017101101L) {
                // Clearing the field stops the posted tick at its next run, and message 1 enables
                // resend at once.
                countdownTask = null;
                handler.sendEmptyMessage(1);
                showErrorDialog(response.message().getErrorMsg());
            } else if (response.message() != null && response.message().getErrorNo() == 7017101104L) {
                if (!TextUtils.isEmpty(response.message().getErrorMsg())) {
                    UiUtil.showToast(response.message().getErrorMsg());
                } else {
                    UiUtil.showToast(R.string.mine_remain_send_mail_failed);
                }
            } else if (response.message() != null && !TextUtils.isEmpty(response.message().getErrorMsg())) {
                countdownTask = null;
                handler.sendEmptyMessage(1);
                UiUtil.showToast(response.message().getErrorMsg());
            } else {
                countdownTask = null;
                handler.sendEmptyMessage(1);
                UiUtil.showToast(R.string.mine_remain_send_mail_failed);
            }
        } else if (request == checkRequest) {
            // Check failures: 7017101106 shows the message inline and clears the input for
            // retyping while the countdown continues; 7017101050 and 7017101109 toast, clear the
            // input and end the countdown so a new code can be requested at once; 8017101101 opens
            // the dialog; anything else toasts.
            if (response.message() != null && response.message().getErrorNo() == 7017101106L) {
                if (!TextUtils.isEmpty(response.message().getErrorMsg())) {
                    errorView.setText(response.message().getErrorMsg());
                } else {
                    errorView.setText(R.string.mine_remain_input_error);
                }
                errorView.setVisibility(View.VISIBLE);
                passwordInput.setText("");
            } else if (response.message() != null && (response.message().getErrorNo() == 7017101050L ||
                    response.message().getErrorNo() == 7017101109L)) {
                errorView.setVisibility(View.GONE);
                passwordInput.setText("");

                String errorMsg = response.message().getErrorMsg();
                UiUtil.showToast(ValueUtil.isEmpty(errorMsg) ? BNApplication.getInstance().getString(R.string.mine_remain_input_error) : errorMsg);

                if (countdownTask != null) {
                    // Here the callback is removed as well, so the pending tick never runs.
                    handler.removeCallbacks(countdownTask);
                    countdownTask = null;
                }
                handler.sendEmptyMessage(1);
            } else if (response.message() != null && response.message().getErrorNo() == 8017101101L) {
                errorView.setVisibility(View.GONE);
                showErrorDialog(response.message().getErrorMsg());
            } else if (response.message() != null && !TextUtils.isEmpty(response.message().getErrorMsg())) {
                errorView.setVisibility(View.GONE);
                UiUtil.showToast(response.message().getErrorMsg());
            } else {
                errorView.setVisibility(View.GONE);
                UiUtil.showToast(R.string.mine_remain_check_mail_failed);
            }
        }
    }

    private void showErrorDialog(String message) {
        // An empty message shows no dialog; e.g. a send failure 8017101101 without text only
        // enables resend.
        if (!TextUtils.isEmpty(message)) {
            dialog = new Dialog(getActivity(), R.style.CustomDialogLuckyMoney);
            View v = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout
                    .commen_one_button_dialog_layout, null);
            TextView title = (TextView) v.findViewById(R.id.desc);
            title.setText(message);
            View close = (View) v.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissErrorDialog();
                    // Closing the dialog also leaves this page through back(), and touching
                    // outside does not close it.
                    back();
                }
            });
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void dismissErrorDialog() {
        // Checks isShowing so onDestroy can call this whether or not a dialog was ever shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
