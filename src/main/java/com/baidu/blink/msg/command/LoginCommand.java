/*
 * Serializes a Login.login request from the user passed in, not from AccountUtil's logged-in user.
 * It keeps a text copy of the message for createProtolBody to log.
 */
package com.baidu.blink.msg.command;

import com.baidu.blink.model.User;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.login_protocol.Login;
import com.google.protobuf.nano.MessageNano;

/**
 * Logs user in with its account and password (Login.login); the server answers a login_ack.
 */
public class LoginCommand extends BaseCommand {

    private final User user;
    private String pbLog;

    public LoginCommand(User user) {
        this.user = user;
        cmdType = BLinkCmdType.CMD_AGT_LOGIN;
        msgType = BLinkMsgType.MSG_REQUEST;
    }

    @Override
    public byte[] createCommandBody() {
        Login.login login = new Login.login();
        CgTypes.User cgUser = new CgTypes.User();
        // The account name, not the numeric uid the other requests use, fills the user id. Account
        // and password must be non-null or getBytes throws.
        cgUser.id = user.getAccount().getBytes();
        cgUser.authtype = user.getAuthType();
        login.user = cgUser;
        login.eid = user.getEid();
        login.device = 1;
        login.setUsername(user.getAccount().getBytes());
        login.setPasswd(user.getPassword().getBytes());
        login.setServicetype(user.getServeType());
        login.setStatus(user.getUserStatus());
        // Reserve is optional and is set only when non-null.
        if (user.getReserve() != null) {
            login.setReserved(user.getReserve().getBytes());
        }
        // Serializes first and then blanks the password on the message object. The bytes that are
        // sent keep the password, while the logged text in pbLog shows it empty. Swapping these
        // steps would either send an empty password or log the real one.
        byte[] body = MessageNano.toByteArray(login);
        login.setPasswd(new byte[0]);
        pbLog = login.toString();
        return body;
    }

    @Override
    protected String createProtolBody() {
        return pbLog != null ? pbLog : super.createProtolBody();
    }
}
