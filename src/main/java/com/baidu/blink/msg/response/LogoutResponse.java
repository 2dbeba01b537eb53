/*
 * Decodes a logout acknowledgement and reports its outcome through isLogOutSuccess, which needs a
 * decoded ack whose result is 0.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;

public class LogoutResponse extends BLinkBaseResponse {
    private static final String TAG = "LogoutResponse";

    private Login.logout_ack logoutAck;

    public static final int LOGOUT_FAIL = 1;

    public static final int LOGOUT_SUCCESS = 0;

    @Override
    protected void parseData(byte[] data) {
        new Login.logout_ack();

        try {
            // Decoding happens only when the inherited isSuccess reports true at this point;
            // otherwise logoutAck stays null and isLogOutSuccess returns false.
            if (isSuccess()) {
                logoutAck = Login.logout_ack.parseFrom(data);
            }
        } catch (Exception e) {
            BlkLogUtil.e(TAG, "????????...", e);
        }
    }

    public boolean isLogOutSuccess() {
        return logoutAck != null && logoutAck.result == LOGOUT_SUCCESS;
    }

    @Override
    protected String createProtolBody() {
        return (logoutAck != null) ? logoutAck.toString() : "";
    }
}
