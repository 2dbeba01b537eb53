package com.baidu.cyvoto.actionprovider.accountprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app registers its own account actions with the component framework when it starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    @Test
    public void theStartedAppAnswersGetAccountAndLogin() throws Exception {
        ActionManager account = ActionManagerRegistry.getInstance().getActionManager("account");
        assertNotNull(account.getAction("login"));
        assertNotNull(account.getAction("watchAccount"));
        ActionResult result = account.doActionSync(null, "getAccount", null, null, null);
        assertEquals(0, result.getErrno());
        assertFalse(new JSONObject(String.valueOf(result.getData())).getBoolean("isLogin"));
        // the account proxy keeps the component config's account from it
        assertFalse(ServiceManager2.getInstance().getCompConfig().getAccount().isLogin);
    }
}
