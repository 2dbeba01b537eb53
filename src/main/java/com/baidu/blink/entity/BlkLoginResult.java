/*
 * Mutable record of what the UI gets on a successful login: a status code, a reserved string, the
 * nickname, a token, the uid and a message id. Each field is set on its own, with no checks.
 */
package com.baidu.blink.entity;

import java.math.BigInteger;

/**
 * What the UI gets on a successful login.
 */
public class BlkLoginResult {
    /**
     * An int code that this class does not interpret; 0 when unset.
     */
    private int status;
    private String reserved;
    private String nickName;
    private String token;
    private String uid;
    /**
     * A BigInteger like the other reply ids in this package; null until set.
     */
    private BigInteger msgId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public BigInteger getMsgId() {
        return msgId;
    }

    public void setMsgId(BigInteger msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "BlkLoginResult{status=" + status + ", reserved=" + reserved + ", nickName=" + nickName + ", token=" + token + ", uid=" + uid + ", msgId=" + msgId + "}";
    }
}
