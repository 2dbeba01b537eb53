package com.baidu.cyvoto.component.context;

/**
 * 组件生命周期监听器
 */
public interface LifeCycleListener {

    /**
     * 按下返回键时触发
     *
     * @return boolean true表示已处理
     */
    boolean onBack();

    /**
     * These callbacks follow the host page's lifecycle stages in order.
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * 状态切换回调
     *
     * @param newState 新状态
     */
    void onStateChange(int newState);

}
