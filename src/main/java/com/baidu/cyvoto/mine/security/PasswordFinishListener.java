package com.baidu.cyvoto.mine.security;

/**
 * 4位密码输入完毕后 通知监听者
 */
public interface PasswordFinishListener {

    /**
     * 接受用户输入
     * @param password
     */
    public void onFinish(String password);
}
