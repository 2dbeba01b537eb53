package com.baidu.blink.msg.response;

/**
 * The server's answer to a register header: its result byte says whether this connection still
 * has to log in (1) or continues a logged-in session (0).
 */
public class RegisterResponse extends BLinkBaseResponse {

    private boolean needLogin = true;

    @Override
    protected void parseData(byte[] data) {
        needLogin = data == null || data.length == 0 || data[0] != 0;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    @Override
    protected String createProtolBody() {
        return "needLogin=" + needLogin;
    }
}
