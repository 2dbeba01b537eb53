/* Stand-in for the wallet SDK's failed request with error content (com.baidu.wallet.core, not served). */
package com.baidu.wallet.core.beans;

public class BeanExecErrorContent {
    private final int beanId;
    private final int errCode;
    private final String errMsg;
    private final Object errContent;

    public BeanExecErrorContent(int beanId, int errCode, String errMsg, Object errContent) {
        this.beanId = beanId;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errContent = errContent;
    }

    public int getBeanId() {
        return beanId;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Object getErrContent() {
        return errContent;
    }
}
