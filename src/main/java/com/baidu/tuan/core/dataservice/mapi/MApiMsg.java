package com.baidu.tuan.core.dataservice.mapi;

import java.io.Serializable;

/**
 * The error of a failed mapi request: the server's errno and errmsg, or ERROR_NETWORK (-1) when
 * no answer came, or ERROR_SERVER (-2) when the answer could not be read.
 */
public class MApiMsg implements Serializable {

    public static final long ERROR_NETWORK = -1;
    public static final long ERROR_SERVER = -2;

    private final long errorNo;
    private final String errorMsg;

    public MApiMsg(long errorNo, String errorMsg) {
        this.errorNo = errorNo;
        this.errorMsg = errorMsg;
    }

    public long getErrorNo() {
        return errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorNo + ": " + errorMsg;
    }
}
