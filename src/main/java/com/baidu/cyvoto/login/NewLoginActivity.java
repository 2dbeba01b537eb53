/*
 * Starts a PassportSDK web login and then finishes right away. It stores the "_destination" extra
 * for LoginResultHelper and chooses the login type from the host of the launching URI. A listener
 * forwards the SDK's success or failure to LoginResultHelper.
 */
package com.baidu.cyvoto.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class NewLoginActivity extends Activity {

    private LoginResultHelper loginHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loginHelper = new LoginResultHelper(this);

        // Stored in the static field that LoginResultHelper.onLoginSuccess reads. It is null when
        // the extra is absent.
        LoginResultHelper.destination = getIntent().getStringExtra("_destination");
        // Without a data URI the key stays "bdlogin", which selects the username login.
        String key = "bdlogin";
        if (getIntent().getData() != null) {
            key = getIntent().getData().getHost();
        }
        final PassportSDK sapiAccountManager = PassportSDK.getInstance();
        WebLoginDTO dto = new WebLoginDTO();
        dto.loginType = parseLoginType(key);
        sapiAccountManager.startLogin(this, new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount sapiAccount) {
            }

            @Override
            public void onSuccess(WebAuthResult webAuthResult) {
                // The account type's enum name is passed on as the oauthType recorded in the
                // success statistics.
                loginHelper.onLoginSuccess("" + webAuthResult.accountType.name());
            }

            @Override
            public void onFailure(WebAuthResult webAuthResult) {
                loginHelper.onLoginFailure("" + webAuthResult.getResultCode(), "" + webAuthResult.getResultMsg());

            }
        }, dto);
        // Finishes immediately after starting the login. The result arrives later through the
        // listener and the helper.
        finish();
    }


    /**
     * For example, "bdlogin" or "BDLOGIN" selects "extra_login_with_username". Any other host,
     * including null, selects "extra_login_with_sms".
     */
    private String parseLoginType(String host) {
        if ("bdlogin".equalsIgnoreCase(host)) {
            return "extra_login_with_username";
        } else {
            return "extra_login_with_sms";
        }
    }
}
