/* Stand-in for the wallet SDK base's bean callback (com.baidu.apollon, not served). */
package com.baidu.apollon.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String info);

    void onBeanExecFailure(int beanId, int errorCode, String errorMsg);
}
