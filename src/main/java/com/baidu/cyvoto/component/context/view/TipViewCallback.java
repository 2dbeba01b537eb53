/*
 * Contract for a host that shows loading, update progress, short tips, error pages and an entrance
 * for a component page. It also has hide, which takes a state code, and initZero, which resets the
 * view.
 */
package com.baidu.cyvoto.component.context.view;

import android.view.View;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;

public interface TipViewCallback {

    void showLoading();

    void showTips(String errMsg, int styleRes, int duration);

    /**
     * 显示升级进度
     */
    void publishProcess(int percent, long totalSize);

    /**
     * 显示错误页面
     */
    void showError(String errMsg, final View.OnClickListener onClickListener,
            int errCodeId);

    /**
     * 显示错误页面
     */
    void showError(String errMsg, int errCodeId, int errMsgRes);

    /**
     * 显示老版本进入入口
     */
    void showOldCompEntrance(Component comp, CompPage page, final View.OnClickListener callback);

    /**
     * 隐藏的时候需要根据状态来判断
     */
    void hide(int code);

    /**
     * 重置状态
     */
    void initZero();
}
