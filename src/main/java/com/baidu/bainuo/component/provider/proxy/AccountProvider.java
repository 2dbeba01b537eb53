/*
 * Keeps the "account" entry of the shared component config in step with a wrapped account action
 * manager. The constructor and later setAction calls do two things: they read the account through
 * getAccount, and they subscribe through watchAccount, storing each account parsed from the
 * callbacks. Synchronous getAccount calls through doActionSync store a result only when its login
 * flag, bduss or uid differs from the stored account. Asynchronous watchAccount results for a
 * component reach the caller only after that component's stoken fetch task runs.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.Account;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.DelegatingActionManager;
import com.baidu.bainuo.component.service.ServiceManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountProvider extends DelegatingActionManager {

    public AccountProvider(ActionManager provider) {
        super(provider);
        // Stores whatever getAccount parses without a null check, so the entry may be set to null
        // when the delegate's data cannot be parsed; the watch callbacks below skip null instead.
        if (getAction("getAccount") != null) {
            // get the current LoginAccount
            ServiceManager2.getInstance().getCompConfig()
                    .putObject("account", getAccount());
        }
        if (getAction("watchAccount") != null) {
            // Goes through this class's own doAction with a null component, so the stoken-fetching
            // wrapper there is not applied and each result is stored directly.
            doAction(null, "watchAccount", null, null, null, new Action.ResultCallback() {
                @Override
                public void onResult(ActionResult result) {
                    // toAccount returns null for unparsable data, and that null is not stored.
                    Account account = toAccount(result);
                    if (account != null) {
                        ServiceManager2.getInstance().getCompConfig()
                                .putObject("account", account);
                    }
                }
            });
        }

    }

    @Override
    public void setAction(String methodName, Action action) {
        super.setAction(methodName, action);

        // An action registered after construction triggers the same work the constructor does for
        // it: a new watch subscription, or a fresh read and store of the account.
        if ("watchAccount".equals(methodName)) {
            doAction(null, "watchAccount", null, null, null, new Action.ResultCallback() {
                @Override
                public void onResult(ActionResult result) {
                    Account account = toAccount(result);
                    if (account != null) {
                        ServiceManager2.getInstance().getCompConfig().putObject("account", account);
                    }
                }
            });
        } else if ("getAccount".equals(methodName)) {
            ServiceManager2.getInstance().getCompConfig().putObject("account", getAccount());
        }
    }

    @Override
    public void doAction(HostContext hostContext, String methodName, JSONObject jsonParam,
                         final Component component, String sn,
            final Action.ResultCallback callback) {
        // Only watchAccount calls that carry both a component and a callback get a wrapped
        // callback; every other call passes the caller's callback through unchanged.
        super.doAction(hostContext, methodName, jsonParam, component, sn,
                "watchAccount".equals(methodName) && component != null && callback != null ? new Action.ResultCallback() {
                    @Override
                    public void onResult(final ActionResult result) {
                        // Each result first runs the component's stoken fetch, passing whether the
                        // current account is logged in, and reaches the caller only from inside
                        // the task that fetch executes; getAccount here makes a synchronous
                        // delegate call, twice when the first returns non-null.
                        component.fetchStoken(getAccount() != null && getAccount().isLogin, new Component.ComponentTask() {

                            @Override
                            public void exec() {
                                callback.onResult(result);
                            }
                        });
                    }
                } : callback);
    }

    public Account getAccount() {
        // Calls the delegate directly rather than this class's doActionSync, so reading the
        // account here never updates the config by itself.
        return toAccount(delegate.doActionSync(null, "getAccount", null, null, null));
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, String methodName,
                                     JSONObject param, Component component, String sn) {
        ActionResult result = super.doActionSync(hostContext, methodName, param, component, sn);
        // Only successful getAccount results are inspected; the result itself is returned
        // unchanged in every case.
        if ("getAccount".equals(methodName) && result.getErrno() == 0) {
            Account account = toAccount(result);
            if (isAccountChanged(account)) {
                ServiceManager2.getInstance().getCompConfig().putObject("account", account);
            }
        }

        return result;
    }

    private boolean isAccountChanged(Account account) {
        // A null account, such as one from unparsable data, counts as unchanged, so it never
        // overwrites the stored account.
        if (account == null) {
            return false;
        }
        Account local = ServiceManager2.getInstance().getCompConfig().getAccount();
        // A null bduss or uid on the new account is compared as an empty string: a new uid of null
        // against a stored "" counts as equal, while against a stored null it counts as changed
        // and the account is stored.
        return account.isLogin != local.isLogin
                || !(account.bduss != null ? account.bduss : "").equals(local.bduss)
                || !(account.uid != null ? account.uid : "").equals(local.uid);
    }

    private Account toAccount(ActionResult result) {
        Account account = null;
        try {
            Object data = result.getData();
            // Data already held as an Account is used as is; otherwise the account is built from
            // the result's JSON form.
            if (Account.class.isInstance(data)) {
                account = (Account) data;
            } else {
                JSONObject resultJson = result.toJson();
                JSONObject locationJson = resultJson.optJSONObject("data");
                if (locationJson == null) {
                    // Falls back to parsing "data" as a JSON string when it is not a nested
                    // object; a JSONException is logged and the method returns null.
                    locationJson = new JSONObject(resultJson.optString("data"));
                }
                account = new Account(locationJson);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return account;
    }
}
