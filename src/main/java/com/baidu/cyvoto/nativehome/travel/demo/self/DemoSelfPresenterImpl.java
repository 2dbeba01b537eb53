/*
 * Creates a DemoSelfModel. Received beans are ignored, so the model's bean is never set here.
 */
package com.baidu.cyvoto.nativehome.travel.demo.self;

public class DemoSelfPresenterImpl extends DemoSelfPresenter {
    @Override
    public DemoSelfModel createModel() {
        return new DemoSelfModel();
    }

    @Override
    public void onDataReceived(Object bean) {
    }
}
