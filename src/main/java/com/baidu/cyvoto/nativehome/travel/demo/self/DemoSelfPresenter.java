/*
 * Abstract presenter that binds DemoFragment, DemoSelfModel and DemoSelfView and adds no members
 * of its own.
 */
package com.baidu.cyvoto.nativehome.travel.demo.self;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.demo.DemoFragment;

public abstract class DemoSelfPresenter extends MVPBasePresenter<DemoFragment, DemoSelfModel, DemoSelfView> {


}
