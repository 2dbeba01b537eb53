package com.baidu.cyvoto.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.DynamicPwdCaptchaHandler;
import com.baidu.tuan.core.util.BNCookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.TradeRoutes;

/**
 * The submit page (route ordersubmit) of a signed-in user: the deal and its price are shown, two are
 * chosen and submitted; the order is made at the shop server and the cashier answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitPageTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AccountService accounts = BNApplication.instance().accountService();
        DynamicPwdCaptchaHandler ignore = new DynamicPwdCaptchaHandler() {
            public void onSuccess() {
            }

            public void onFailed(long errorNo, String errorMsg) {
            }

            public void onCaptchaRequired() {
            }
        };
        accounts.getDynamicPwd(ignore, "13800008888", "86");
        idle(1000);
        accounts.dynamicPwdLogin(ignore, "13800008888", (String) server.store("dynamicpwd").get("13800008888"));
        idle(1000);
        assertTrue(accounts.isLogin());
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).setCookie(server.baseUrl(),
                "BDUSS=" + accounts.account().getBduss());
    }

    @After
    public void tearDown() {
        BNApplication.instance().accountService().logout();
        BNCookieManager.getInstance(RuntimeEnvironment.getApplication()).removeAllCookie();
        server.stop();
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void twoOfADealAreSubmittedAndStayUnpaid() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://ordersubmit?dealId=d1"));
        intent.putExtra("_fragment", SubmitPageCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        idle(3000);

        assertEquals("双人火锅套餐", ((TextView) activity.findViewById(R.id.submit_info_common_title_desp)).getText().toString());
        View inc = activity.findViewById(R.id.submit_info_amount).findViewById(R.id.submit_info_amount_inc);
        inc.performClick();
        idle(2000);
        assertEquals("2", ((TextView) activity.findViewById(R.id.submit_info_amount)
                .findViewById(R.id.submit_info_amount_edit)).getText().toString());

        Button commit = (Button) activity.findViewById(R.id.submit_commit_area_commit);
        assertTrue("submit enabled", commit.isEnabled());
        commit.performClick();
        idle(3000);

        Map<?, ?> orders = server.store("orders");
        assertEquals(1, orders.size());
        Map<?, ?> order = (Map<?, ?>) orders.values().iterator().next();
        assertEquals(2, order.get("count"));
        assertEquals("13800008888", order.get("mobile"));
        assertEquals("the cashier answered unpaid", TradeRoutes.UNPAID, order.get("status"));
    }
}
