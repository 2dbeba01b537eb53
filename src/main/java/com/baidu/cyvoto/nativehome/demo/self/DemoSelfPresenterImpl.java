/*
 * Self demo presenter that creates a DemoSelfModel and ignores every received object, so it never
 * sets the model's bean.
 */
package com.baidu.cyvoto.nativehome.demo.self;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class DemoSelfPresenterImpl extends DemoSelfPresenter {
    @Override
    public void onDataReceived(Object obj) {
    }

    @Override
    public MVPBaseModel createModel() {
        return createSelfModel();
    }

    public DemoSelfModel createSelfModel() {
        return new DemoSelfModel();
    }
}
