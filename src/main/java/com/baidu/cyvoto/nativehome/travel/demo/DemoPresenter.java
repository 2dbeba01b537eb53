/*
 * Abstract demo presenter that ties DemoFragment, DemoModel and DemoView together and adds two
 * click handlers the view calls.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class DemoPresenter extends MVPBasePresenter<DemoFragment, DemoModel, DemoView> {

    // 事件处理函数，用户点击昵称后事件处理
    public abstract void onNicknameEdit(String nickname);

    // 事件处理函数，用户点击图片后事件处理
    public abstract void onImageClick();

}
