/*
 * Collects a payment password twice and sends it to the server once both entries match. hasPwd,
 * read from the launching intent's URI, only chooses between the set and reset wording. The first
 * onFinish stores the entry and asks again. The second either submits or, on a mismatch, shows the
 * error and starts over. Submission takes an SMS token, hashes and encrypts the password, and
 * sends it. The page then closes with a toast, judging success by hasPwd in the returned user
 * info.
 */
package com.baidu.cyvoto.mine.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.RSATool;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;

/**
 * 设置支付密码的页面.
 */
public class RemainSetPasswordFragment extends BNFragment implements PasswordFinishListener,
        MApiRequestHandler {

    private TextView hintText;
    private TextView errorText;

    private PasswordInputView passwordInput;
    /**
     * awaitingConfirm and firstPassword together mark which entry onFinish is receiving. false and
     * null mean the first entry.
     */
    private boolean awaitingConfirm = false;
    private String firstPassword;

    private MApiRequest request;

    /**
     * A value of 1 selects the reset wording; any other value selects the set wording.
     */
    private int hasPwd = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_remain_set_password);
        // Reads hasPwd from the query of the intent's data URI, such as ...?hasPwd=1. 0 is passed
        // as the default, and a missing URI keeps the field at 0.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                String hasPwdString = uri.getQueryParameter("hasPwd");
                hasPwd = OrderUtils.parseIntOrDefault(hasPwdString, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.remain_set_password_fragment, null);

        hintText = (TextView) fragmentView.findViewById(R.id.set_password_text);
        errorText = (TextView) fragmentView.findViewById(R.id.set_password_error);
        passwordInput = (PasswordInputView) fragmentView.findViewById(R.id.set_password_input);
        passwordInput.setFinishListener(this);

        if (hasPwd == 1) {
            hintText.setText(BNApplication.instance().getString(R.string.mine_remain_reset_six_num_password));
        } else {
            hintText.setText(BNApplication.instance().getString(R.string.mine_remain_set_six_num_password));
        }

        return fragmentView;
    }

    @Override
    protected String getPageName() {
        return "RemainSetPassword";
    }

    /**
     * Aborts the request and detaches the finish listener, so the input view no longer calls into
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
        passwordInput.setFinishListener(null);
    }

    @Override
    public void onPause() {
        hideSoftInput();
        super.onPause();
    }

    @Override
    public void onFinish(String content) {
        // First entry: stores it, hides any earlier error, switches the hint to "enter again" and
        // clears the input for the second entry.
        if (!awaitingConfirm) {
            firstPassword = content;
            awaitingConfirm = true;
            errorText.setVisibility(View.GONE);
            hintText.setText(BNApplication.instance().getString(R.string.mine_remain_set_password_input_again));
            passwordInput.setText("");
        } else {
            if (isSamePassword(content)) {
                errorText.setVisibility(View.GONE);
                submitPassword(content);
            } else {
                // On a mismatch, shows the error, drops the first entry and returns to the first
                // prompt, so both entries must be typed again.
                errorText.setVisibility(View.VISIBLE);

                firstPassword = null;
                awaitingConfirm = false;
                passwordInput.setText("");

                if (hasPwd == 1) {
                    hintText.setText(BNApplication.instance().getString(R.string.mine_remain_reset_six_num_password));
                } else {
                    hintText.setText(BNApplication.instance().getString(R.string.mine_remain_set_six_num_password));
                }
            }
        }
    }

    /**
     * Needs a token from popValidSmsToken. Without one, it shows a timeout toast and closes the
     * page without sending anything.
     */
    public void submitPassword(String password) {
        String token = SecurityTokenStore.popValidSmsToken();
        if (TextUtils.isEmpty(token)) {
            UiUtil.showToast("设置超时");
            if (checkActivity() != null) {
                getActivity().finish();
            }
        } else {
            // 密码先做 MD5，再用 RSA 公钥加密后提交
            String md5Password = Md5Utils.md5(password.getBytes());
            String encryptMd5Password = null;
            try {
                encryptMd5Password = RSATool.encrypt(md5Password, "rsa_public_key.pem");
            } catch (Exception e1) {
                UiUtil.showToast("系统异常");

                if (checkActivity() != null) {
                    getActivity().finish();
                    return;
                }
            }
            requestSetPassword(encryptMd5Password, token);
        }
    }

    /**
     * Aborts the previous request, so the identity check in the callbacks matches only this one.
     * The encrypted password and token go as GET parameters to setusersecure, and the response is
     * parsed as RemainSecurityBean.
     */
    public void requestSetPassword(String password, String token) {

        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, RemainSetPasswordFragment.this, true);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", password);
        params.put("token", token);
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
                        + "/naserver/secure/setusersecure", CacheType.DISABLED,
                RemainSecurityModel.RemainSecurityBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, RemainSetPasswordFragment.this);
    }

    public void cancelRequest() {
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, RemainSetPasswordFragment.this, true);
        }
    }

    /**
     * Returns false when no first entry is stored, so a null or empty firstPassword never matches.
     */
    private boolean isSamePassword(String content) {
        if (!TextUtils.isEmpty(firstPassword) && content.equals(firstPassword)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Only the current request is handled. Success is judged by the returned hasPwd, not
        // merely by the request finishing, and the page closes either way.
        if (request == RemainSetPasswordFragment.this.request) {

            if (isPasswordSet((RemainSecurityModel.RemainSecurityBean) response.result())) {
                UiUtil.showToast(R.string.mine_remain_set_password_success);
            } else {
                UiUtil.showToast(R.string.mine_remain_set_password_failed);
            }
            if (checkActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Any missing level in the response (result, data or userInfo) counts as not set.
     */
    private boolean isPasswordSet(RemainSecurityModel.RemainSecurityBean result) {
        return result != null && result.data != null && result.data.userInfo != null
                && result.data.userInfo.hasPwd == 1;
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // A failure of the current request shows the failure toast and closes the page.
        if (request == RemainSetPasswordFragment.this.request) {
            UiUtil.showToast(R.string.mine_remain_set_password_failed);
            if (checkActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
