/*
 * Serializable pair of user name and auth-type code. The fixed serialVersionUID of 1 keeps earlier
 * serialized instances readable while field changes stay compatible.
 */
package com.baidu.blink.entity;

/**
 * A user id with its auth type, as CgTypes.User carries it.
 */
public class BlkAccount implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String userName;
    /**
     * Defaults to 0 when never set.
     */
    private int authType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    @Override
    public String toString() {
        return "BlkAccount{userName=" + userName + ", authType=" + authType + "}";
    }
}
