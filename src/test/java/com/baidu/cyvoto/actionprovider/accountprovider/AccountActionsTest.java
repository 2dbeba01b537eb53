/*
 * Checks the account actions that the app registers under the "account" manager, first signed out
 * and then against a started ShopServer with a signed-in session. getAccount is called
 * synchronously through the registry. The asynchronous actions go through answer, which idles the
 * looper until their callback arrives and fails unless errno is 0. Each server test signs in with
 * TradeSession and ends the session in finally, so the next test starts signed out.
 */
package com.baidu.cyvoto.actionprovider.accountprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.account.SecretAccountAction;
import com.baidu.cyvoto.order.TradeSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import shopserver.ShopServer;

/** The app registers its own account actions with the component framework when it starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    @Test
    public void theStartedAppAnswersGetAccountAndLogin() throws Exception {
        // The manager is taken from the registry with no setup in the test, so the app itself must
        // have registered these actions when it started.
        ActionManager account = ActionManagerRegistry.getInstance().getActionManager("account");
        assertNotNull(account.getAction("login"));
        assertNotNull(account.getAction("watchAccount"));
        // Context, params and callbacks are all null because getAccount answers synchronously,
        // with its data a JSON string.
        ActionResult result = account.doActionSync(null, "getAccount", null, null, null);
        assertEquals(0, result.getErrno());
        assertFalse(new JSONObject(String.valueOf(result.getData())).getBoolean("isLogin"));
        // the account proxy keeps the component config's account from it
        assertFalse(ServiceManager2.getInstance().getCompConfig().getAccount().isLogin);
    }

    /**
     * Signed in, the account actions of component pages ask the shop server: the session is checked and a
     * token given (the app's and the component framework's paths), the partner data comes AES-encrypted
     * under the key that comes with it.
     */
    @Test
    public void signedInActionsGetATokenAndThePartnerData() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            TradeSession.signIn(server, "13800000081");
            // The token returned must be a key of the server's accounttokens store, mapped to the
            // uid of the first user in the users store, which the test takes to be the signed-in
            // one.
            String token = answer(new AccountApiAction(), new JSONObject()).getString("token");
            assertEquals(server.store("users").values().stream().map(u -> ((Map<?, ?>) u).get("uid")).findFirst().get(),
                    server.store("accounttokens").get(token));
            // The framework's token path adds its own entry, so the store counts 2; if both paths
            // handed out one token, it would stay at 1.
            answer(new SecretAccountAction(), new JSONObject()).getString("token");
            assertEquals(2, server.store("accounttokens").size());

            // The answer carries an aesKey string and the user data as Base64 text, encrypted
            // under that key.
            JSONObject partner = answer(new GetSecretAccountAction(), new JSONObject().put("tpFlag", "movie").put("requestData", "phone"));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key string's UTF-8 bytes are used directly as the AES key, so they must be 16,
            // 24 or 32 bytes long; ECB mode needs no IV.
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(partner.getString("aesKey").getBytes(StandardCharsets.UTF_8), "AES"));
            JSONObject user = new JSONObject(new String(aes.doFinal(Base64.getDecoder().decode(partner.getString("userData"))), StandardCharsets.UTF_8));
            // The decrypted JSON must echo both the signed-in phone and the tpFlag that was sent.
            assertEquals("13800000081", user.getString("phone"));
            assertEquals("movie", user.getString("tpFlag"));
        } finally {
            TradeSession.end(server);
        }
    }

    /** A user whose name holds quotes, as the passport keeps it: getAccount still answers JSON that gives it back. */
    @Test
    public void getAccountAnswersANameWithQuotes() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // A LinkedHashMap keeps the fields in insertion order; the user is stored under the
            // phone number, and the display name contains double quotes.
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("uid", "100000");
            user.put("username", "13800000082");
            user.put("displayname", "阿\"强\"");
            user.put("phone", "13800000082");
            server.store("users").put("13800000082", user);
            TradeSession.signIn(server, "13800000082");
            ActionResult result = ActionManagerRegistry.getInstance().getActionManager("account").doActionSync(null, "getAccount", null, null, null);
            // This only parses if getAccount escapes the quotes while building its JSON, and the
            // name must come back unchanged.
            assertEquals("阿\"强\"", new JSONObject(String.valueOf(result.getData())).getString("displayName"));
        } finally {
            TradeSession.end(server);
        }
    }

    /**
     * Runs an asynchronous action and returns its data parsed as JSON, failing the test with
     * errmsg as the message when errno is not 0.
     */
    private static JSONObject answer(Action action, JSONObject params) throws Exception {
        // A one-element array gives the callback lambda a slot it can write to.
        ActionResult[] result = new ActionResult[1];
        action.doAction(null, params, r -> result[0] = r, null, null);
        // The callback arrives on the looper, so the looper idles until the slot is filled.
        TradeSession.idleUntil(() -> result[0] != null);
        assertEquals(result[0].getErrmsg(), 0, result[0].getErrno());
        return new JSONObject(String.valueOf(result[0].getData()));
    }
}
