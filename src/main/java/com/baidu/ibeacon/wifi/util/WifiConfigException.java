/*
 * Carries no message or cause; connect throws it when enableNetwork returns false.
 */
package com.baidu.ibeacon.wifi.util;

/*
 * 网络接入错误异常类
 * @description
 * 该类继承自RuntimeException，是一个未检查异常。
 * 当启用已添加的WIFI网络失败时，抛出这种异常。
 */
public class WifiConfigException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
