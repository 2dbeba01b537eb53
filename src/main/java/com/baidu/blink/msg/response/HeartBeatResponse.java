/*
 * Decodes a heartbeat acknowledgement from raw bytes and reports success only when decoding worked
 * and the ack's result is 0.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;

public class HeartBeatResponse extends BLinkBaseResponse {
    private static final String TAG = "HeartBeatResponse";

    private Login.agt_heartbeat_ack mHeartBeatAck;

    @Override
    protected void parseData(byte[] data) {
        new Login.agt_heartbeat_ack();

        try {
            // A decoding exception is logged and leaves mHeartBeatAck null, so isSuccess returns
            // false and createProtolBody returns an empty string.
            mHeartBeatAck = Login.agt_heartbeat_ack.parseFrom(data);
        } catch (Exception e) {
            BlkLogUtil.e(TAG, "????????...", e);
        }
    }

    @Override
    public boolean isSuccess() {
        return mHeartBeatAck != null && mHeartBeatAck.result == 0;
    }

    @Override
    protected String createProtolBody() {
        return (mHeartBeatAck != null) ? mHeartBeatAck.toString() : "";
    }
}
