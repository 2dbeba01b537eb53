package com.baidu.cyvoto.component.context;

import android.content.Intent;

/**
 * onActivityResult 监听器
 */
public interface ActivityResultListener {

    /**
     * 接受并处理ActivityResult事件
     *
     * @param requestCode Activity 请求码
     * @param resultCode  Activity 返回码
     * @param data        返回的数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
