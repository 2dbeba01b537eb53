package com.baidu.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.alvatix.R;

import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The wallet's balance charge: the amount typed, refused at zero, and no payment without a wallet account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BalanceChargeTest {

    @Test
    public void amountIsCheckedAndNoPaymentStartsWithoutWalletAccount() {
        SapiAccountManager.getInstance().logout();
        BalanceChargeActivity activity = Robolectric.buildActivity(BalanceChargeActivity.class).setup().get();
        assertEquals("余额充值", activity.getTitle().toString());
        EditText amount = (EditText) activity.findViewById(R.id.bd_wallet_charge_account);
        View charge = activity.findViewById(R.id.bd_wallet_gotocharge_btn);
        assertFalse(charge.isEnabled());

        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertTrue(charge.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bd_wallet_charge_account_del).getVisibility());

        amount.setText("0");
        charge.performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

        amount.setText("10");
        charge.performClick();
        assertEquals("用户未登陆，请先登陆后再重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
