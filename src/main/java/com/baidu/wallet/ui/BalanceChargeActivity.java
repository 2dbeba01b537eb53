/*
 * Lets a logged-in user enter an amount to add to their balance. The clear icon empties the amount
 * field, and the charge button runs submitCharge. submitCharge checks the amount and, if the
 * wallet reports a login, passes login type, token and amount to BaiduPay.doPay with this activity
 * as the callback. The pay result comes back in onPayResult, which closes the screen with
 * RESULT_OK for codes 0 and 1.
 */
package com.baidu.wallet.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.res.ResourceUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.StringUtils;
import com.baidu.wallet.api.BaiduWallet;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and pay callback, so button handling and the pay result both land
 * in this instance.
 */
public class BalanceChargeActivity extends BdWalletBaseActivity implements OnClickListener,PayCallBack{

    ImageView clearButton;
    EditText accountInput;
    Button chargeButton;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           setContentView(ResourceUtils.getLayout(this, "bd_wallet_activity_wallet_balance_charge"));
           initActionBar("bd_wallet_balance_charge");
           initViews();
    }
    
    private void initViews(){
        clearButton=(ImageView)findViewById(ResourceUtils.getId(this, "bd_wallet_charge_account_del"));
        clearButton.setOnClickListener(this);
        chargeButton=(Button)findViewById(ResourceUtils.getId(this, "bd_wallet_gotocharge_btn"));
        chargeButton.setOnClickListener(this);
        accountInput=(EditText)findViewById(ResourceUtils.getId(this, "bd_wallet_charge_account"));
        accountInput.addTextChangedListener(new ChargeAmountWatcher(this));
    }
    
    private void submitCharge(){
        Log.d("xl","BalanceChargeActivity.doPay!");
        // Empty input returns without any message; only a parsed value of zero or less, such as
        // "0" or "-5", gets the toast below.
        if(accountInput != null && TextUtils.isEmpty(accountInput.getText().toString())){ 
            return;
        }
        String accountStr =  accountInput.getText().toString();
        float account = StringUtils.parseFloat(accountStr);
        if(account<=0){
            showToast(ResourceUtils.getString(this, "bd_wallet_please_input_correct_charge_amount"));
            return;
        }
        if(BaiduWallet.getInstance().isLogin()){
            Map<String, String> callerInfo = new HashMap<String, String>();
            callerInfo.put("userType",
                    String.valueOf(BaiduWallet.getInstance().getLoginType()));
            callerInfo.put("tokenValue",
                    BaiduWallet.getInstance().getLoginToken());
            callerInfo.put("pay_from", "pay_from_balance_charge");
            //支付金额
            callerInfo.put("pay_amount", accountStr);
            // Passes an empty string as the second argument; callerInfo carries the login data and
            // amount, and this activity receives onPayResult.
            BaiduPay.getInstance().doPay(this, "", this, callerInfo);
            
        }else{
            // Dismisses dialog id 1 before asking the user to log in.
            GlobalUtil.safeDismissDialog(this, 1);
            showToast("用户未登陆，请先登陆后再重试");
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    
    @Override
    public boolean isHideLoadingDialog() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this, "bd_wallet_charge_account_del")){
            if(accountInput!=null){
                accountInput.setText("");
            }
        }else if (v.getId() == ResourceUtils.getId(this, "bd_wallet_gotocharge_btn")) {
            submitCharge();
        }
    }

    @Override
    public void onPayResult(int resultCode, String resultDesc) {
        Log.d("xl",
                "BalanceCharge   onPayResult: statusCode=" + resultCode);
        // Codes 0 and 1 both close with RESULT_OK; any other code leaves the screen open so the
        // user can try again.
        if (resultCode == 0) {
            //充值成功，不需要toast
            setResult(RESULT_OK);
            finish();
        } else if(resultCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    
    }
}
