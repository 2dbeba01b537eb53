/*
 * Receives the session id and the trimmed captcha, or a null captcha when a new image is
 * requested.
 */
package com.baidu.cyvoto.login;

public interface  CaptchaListener {

    //监听输入验证码完成
    void onConfirm(String sessionId, String captcha, boolean needJump);
}
