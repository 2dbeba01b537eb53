/*
 * Lets a logged-in user top up their balance: enter an amount, pick a pay mode from the list
 * passed in the paymode_list extra, and submit. requestRecharge sends a RechargeRequest.
 * showRechargeForm and showRechargeSuccess switch the screen between the entry state and the
 * success state. refreshBalance reloads the balance when a returning payment reports success.
 * onResume closes the screen when no token is stored, and onDestroy may hand a pending order to
 * AlvatixService.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.api.RechargeRequest;
import com.alvatix.api.UserInfoRequest;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.PayMode;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.service.AlvatixService;
import com.alvatix.thirdparty.PayModeListView;
import com.alvatix.thirdparty.alipay.helper.PayHelper;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 充值详情
 */
public class RechargeActivity extends BaseActivity {

    private ArrayList<PayMode> payModes;

    TextView topRightView;

    TextView titleView;

    boolean loading = false;

    PayModeListView payModeList;

    ViewStub payModeStub;

    EditText amountInput;

    Button submitButton;

    Button rechargeButton;

    /**
     * Starts at 1 and is overwritten with the list's selection on each requestRecharge.
     */
    int payMode = 1;

    private TextView hintView;

    private TextView detailView;

    SharedPreferences prefs;

    TextView balanceView;

    /**
     * Height in pixels used by applySheetHeight. It is 300 until changed.
     */
    int sheetHeight = 300;

    /**
     * False after showRechargeSuccess and true again after showRechargeForm.
     */
    boolean rechargeEnabled = true;

    boolean resultReceived;

    /**
     * Starts at -1. onDestroy acts only when it is 0.
     */
    int pendingStatus = -1;

    long orderId;

    Handler handler = new RechargeHandler(this);

    /**
     * While this is null, onDestroy starts no service.
     */
    PayHelper payTask;
    /**
     * 监听充值按钮
     */
    private View.OnClickListener clickListener = new RechargeClickListener(this);
    /**
     * 充值金额监听
     */
    private TextWatcher textWatcher = new AmountTextWatcher(this);

    boolean firstLoad = true;

    /**
     * 刷新余额
     */
    final void refreshBalance() {
        UserInfoRequest userInfoRequest = new UserInfoRequest(this);// 请求类
        // Uses the stored user id and token. BalanceListener handles the response.
        userInfoRequest.setAccount(PrefsHelper.getUserId(prefs), PrefsHelper.getToken(prefs));
        userInfoRequest.send(new BalanceListener(this)); // 监听响应
    }

    /**
     * 按当前高度设置支付方式区域
     */
    void applySheetHeight() {
        // A width of -1 is MATCH_PARENT, so the area spans its parent with sheetHeight as its
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, sheetHeight);
        payModeStub.setLayoutParams(params);
    }

    /**
     * 显示充值成功状态
     */
    void showRechargeSuccess() {
        topRightView.setVisibility(View.GONE);
        // Reads the balance from prefs rather than from a response, so it shows whatever value was
        // last stored.
        balanceView.setText(PriceFormat.formatBalance(PrefsHelper.getBalance(prefs)));
        amountInput.setText("");
        titleView.setText("充值成功");
        submitButton.setVisibility(View.VISIBLE);
        rechargeButton.setText("继续充值");
        rechargeButton.setTextColor(getResources().getColorStateList(R.color.recharge_done_text));
        rechargeButton.setBackgroundResource(R.drawable.bg_recharge_done);
        // RechargeHandler receives 9998 here. showRechargeForm sends 9999 instead.
        handler.sendEmptyMessage(9998);
        rechargeEnabled = false;
    }

    /**
     * 提交充值请求
     */
    void requestRecharge() {
        long userId = PrefsHelper.getUserId(prefs);
        String token = PrefsHelper.getToken(prefs);
        payMode = payModeList.getSelectedPayMode();
        RechargeRequest rechargeRequest = new RechargeRequest(this);
        // Double.valueOf throws NumberFormatException on empty or non-numeric text, so the amount
        // must be valid before this call. For example, "12.5" becomes 12.5.
        rechargeRequest.setRecharge(userId, token, Double.valueOf(amountInput.getText().toString()).doubleValue(),
                payMode);
        rechargeRequest.send(new RechargeResponseListener(this));
    }

    /**
     * 恢复为充值输入状态
     */
    void showRechargeForm() {
        topRightView.setVisibility(View.VISIBLE);
        titleView.setText("充值");
        submitButton.setVisibility(View.GONE);
        rechargeButton.setText("去充值");
        rechargeButton.setTextColor(getResources().getColorStateList(R.color.recharge_text));
        rechargeButton.setBackgroundResource(R.drawable.bg_recharge);
        handler.sendEmptyMessage(9999);
        rechargeEnabled = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) { // 充值
            // The payment page returns RESULT_CANCELED with a result extra. A value of 1 means
            // paid, and anything else, including missing data, is treated as not paid.
            if (resultCode == RESULT_CANCELED) { // 支付页面返回
                long result = 0;
                if (data != null) {
                    result = data.getLongExtra("result", 0);
                }
                if (result == 1) { // 支付成功，刷新余额
                    setProgressMessage("正在更新账户余额");
                    refreshBalance();
                } else { // 未支付
                    ToastHelper.getInstance().show(this, "操作已经取消");
                    // With no data, or a pay type other than 2, it returns after the toast. Only
                    // pay type 2 records the payback analytics event.
                    if ((data == null) || (data.getIntExtra("payType", 0) != 2)) {
                        return;
                    }
                    MobclickAgent.onEvent(this, "more_prepaid_click", "payback");
                }

            } else {
                // RESULT_FIRST_USER from request 1 closes this screen as well.
                if (resultCode == RESULT_FIRST_USER) {
                    this.finish();
                }
            }
        } else if (requestCode == 10 || requestCode == 3) {
            // For requests 10 and 3, it reloads the stored account into the hint views. An empty
            // account shows the no-account hint and blanks the detail.
            String alipayAccount = PrefsHelper.getAlipayAccount(prefs);
            if (TextUtils.isEmpty(alipayAccount)) {
                hintView.setText(R.string.has_no_alipay);
                detailView.setText("");
            } else {
                hintView.setText(R.string.need_verify_alipay);
                detailView.setText(alipayAccount);
            }
            // 绑定支付宝
            findViewById(R.id.rebindAlipayButton).setOnClickListener(new RebindAlipayClickListener(this, alipayAccount));
        } else if (data != null) {
            Bundle bundle = data.getExtras();
            // Two result formats count as success: pay_result equal to "success", ignoring case,
            // or otherwise a transactionOk extra of "true". Either one refreshes the balance.
            if (bundle.getString("pay_result") != null && bundle.getString("pay_result").equalsIgnoreCase("success")) {
                setProgressMessage("正在更新账户余额");
                refreshBalance();
            } else {
                String str = data.getStringExtra("transactionOk");
                if (str != null && str.equals("true")) {
                    setProgressMessage("正在更新账户余额");
                    refreshBalance();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_sub);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);// 获取设置
        Intent intent = getIntent();
        payModes = (ArrayList<PayMode>) intent.getSerializableExtra("paymode_list");

        // The back button is kept as topRightView so the success state can hide it.
        topRightView = (TextView) findViewById(R.id.backButton);
        topRightView.setOnClickListener(new RechargeBackClickListener(this));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("充值");
        findViewById(R.id.moreButton).setVisibility(View.GONE);
        payModeStub = (ViewStub) findViewById(R.id.payModeStub);
        // The stub is inflated once here, and the pay mode list is taken from the inflated view.
        View payModeView = payModeStub.inflate();
        payModeList = (PayModeListView) payModeView.findViewById(R.id.payModeList);
        payModeList.setPayModes(payModes, 0);

        hintView = (TextView) findViewById(R.id.rebindHintView);
        detailView = (TextView) findViewById(R.id.alipayInfoView);
        balanceView = (TextView) findViewById(R.id.balanceView);
        // Shows the last stored balance until a refresh updates prefs.
        balanceView.setText(PriceFormat.formatBalance(PrefsHelper.getBalance(prefs)));
        amountInput = (EditText) findViewById(R.id.amountInput);
        amountInput.addTextChangedListener(textWatcher);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new RechargeNextClickListener(this));
        // The rebind button starts hidden. Its click listener is attached only when a request 10
        // or 3 result arrives.
        findViewById(R.id.rebindAlipayButton).setVisibility(View.GONE);
        rechargeButton = (Button) findViewById(R.id.rechargeButton);
        rechargeButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        if (payTask != null) {
            int alipayIsInstall = payTask.isAlipayInstalled() ? 1 : 0; // 是否安装了支付宝
            // Only a pending status of 0 hands the order to AlvatixService, together with 1 or 0 for
            // whether Alipay is installed.
            if (pendingStatus == 0) {
                Intent intent = new Intent(this, AlvatixService.class);
                intent.putExtra("param", 7);
                intent.putExtra("orderId", orderId);
                intent.putExtra("alipayIsInstall", alipayIsInstall);
                startService(intent);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so losing the stored token while away closes this screen when the
        // user comes back.
        if (TextUtils.isEmpty(PrefsHelper.getToken(prefs))) { // 没有登录信息时关闭
            this.finish();
        }
    }
}
