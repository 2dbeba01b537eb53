/*
 * Presenter contract binding DemoFragment, DemoModel and DemoView, adding image-click and
 * nickname-revision actions.
 */
package com.baidu.cyvoto.nativehome.demo;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class DemoPresenter extends MVPBasePresenter<DemoFragment, DemoModel, DemoView> {

    public abstract void onImageClick();

    public abstract void reviseNickname(String nickname);

}
