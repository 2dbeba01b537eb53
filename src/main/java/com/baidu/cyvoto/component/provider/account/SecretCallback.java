/*
 * Callback contract taking a method name and AccountCallback, returning a string.
 */
package com.baidu.cyvoto.component.provider.account;

public interface SecretCallback {
    String callback(String method , AccountCallback cb);
}
