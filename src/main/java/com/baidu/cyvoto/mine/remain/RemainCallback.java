/*
 * Single-method callback that remain-money screens use to report a user action.
 */
package com.baidu.cyvoto.mine.remain;

/**
 * 储值额相关界面的回调接口
 */
public interface RemainCallback {

    void onRemainAction();

}
