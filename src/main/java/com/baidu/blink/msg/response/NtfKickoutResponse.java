/*
 * Decodes a kick-out notification and copies its reason into the public kickOutReason field.
 * Success means only that decoding produced a message, whatever the reason value.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.protol.login_protocol.Login;

public class NtfKickoutResponse extends BLinkBaseResponse {
    private static final String TAG = "KickoutResponse";

    private Login.notify_kickout kickOut;

    public int kickOutReason;

    public static final int KICK_OTHER_LOGIN = 1;

    public static final int KICK_TIME_OUT = 2;

    @Override
    protected void parseData(byte[] data) {

        new Login.notify_kickout();

        try {
            kickOut = Login.notify_kickout.parseFrom(data);
            // If decoding throws, kickOut stays null and kickOutReason keeps its default of 0, so
            // isSuccess returns false.
            kickOutReason=kickOut.reason;
            
        } catch (Exception e) {
            BlkLogUtil.e(TAG, "????????...", e);
        }

    }

    @Override
    public boolean isSuccess() {
        return kickOut != null;
    }

    @Override
    protected String createProtolBody() {
        return (kickOut != null) ? kickOut.toString() : "";
    }
    public Login.notify_kickout getKick(){
        return kickOut;
    }
}
