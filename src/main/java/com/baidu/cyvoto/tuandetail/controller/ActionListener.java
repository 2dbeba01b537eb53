/*
 * Callback contract that reports a numeric action id with an optional argument.
 */
package com.baidu.cyvoto.tuandetail.controller;

/**
 * 点击监听
 *
 */
public interface ActionListener {

    public void onAction(int actionId, Object arg);
}
