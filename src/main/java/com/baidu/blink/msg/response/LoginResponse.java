/*
 * Decodes a login acknowledgement. A nonzero result copies the result code and the auth failure
 * text into the inherited error fields, and isSuccess is derived from the ack itself. The getters
 * expose the decoded ack, its user id and its failure text.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;

public class LoginResponse extends BLinkBaseResponse {
    private static final String TAG = "LoginResponse";

    private Login.login_ack loginAck;

    public static final int LOGIN_FAIL = 1;

    public static final int LOGIN_SUCCESS = 0;

    @Override
    protected void parseData(byte[] data) {
        new Login.login_ack();

        try {
            loginAck = Login.login_ack.parseFrom(data);
            if (loginAck.result != LOGIN_SUCCESS) {
                setSuccess(false);
                setErrorType(10);
                setErrorCode(loginAck.result);
                setErrorReason(new String(loginAck.getAuthfailinfo()));
            }
        } catch (Exception e) {
            // On a decoding exception loginAck stays null and no error fields are set, yet
            // isSuccess still returns false.
            BlkLogUtil.e(TAG, "????????...", e);
        }
    }

    @Override
    public boolean isSuccess() {
        return loginAck != null && loginAck.result == LOGIN_SUCCESS;
    }

    @Override
    protected String createProtolBody() {
        return (loginAck != null) ? loginAck.toString() : "";
    }

    public String getAuthFailInfo() {
        // Needs a decoded ack; if parsing failed, loginAck is null and this throws.
        return new String(loginAck.getAuthfailinfo());
    }

    public String getUserId() {
        try {
            return loginAck != null ? new String(loginAck.user.id) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Login.login_ack getLoginAck() {
        return loginAck;
    }
}
