/*
 * Presenter type for the self demo, binding DemoFragment, DemoSelfModel and DemoSelfView with no
 * added methods.
 */
package com.baidu.cyvoto.nativehome.demo.self;

import com.baidu.cyvoto.nativehome.demo.DemoFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class DemoSelfPresenter extends MVPBasePresenter<DemoFragment, DemoSelfModel, DemoSelfView> {

}
