/*
 * Callback receiving bduss, uid, stoken and an int needPassVerify value.
 */
package com.baidu.cyvoto.component.provider.account;

public interface AccountCallback {
    void onResult(String bduss , String uid, String stoken, int needPassVerify);
}
