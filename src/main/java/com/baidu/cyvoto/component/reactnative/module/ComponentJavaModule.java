/*
 * Base class for the component-bound React native modules: it stores the component a module serves
 * and gives subclasses two helpers. One guards against using a module before setupComponent has
 * attached a component. The other maps the calling root view back to its hybrid host.
 */
package com.baidu.cyvoto.component.reactnative.module;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.reactnative.BNReactRootView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.cyvoto.dcps.rn.ReactRootViewContext;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * bn component java module
 */

public abstract class ComponentJavaModule extends ReactContextBaseJavaModule{
    private Component mComp;


    public ComponentJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Returns this so that it can be chained right after construction.
     */
    public ComponentJavaModule setupComponent(Component comp) {
        mComp = comp;
        return this;
    }

    public Component getComponent() {
        return mComp;
    }

    /**
     * Called at the start of getConstants by the subclasses, so a module loaded without a
     * component fails with its own name in the message.
     */
    public void checkComponentState(){
        if (mComp == null) {
            throw new IllegalStateException("Component is null! Check common bundle file,"
                    + "you can't dependence this nativeModule["+getName()+"] in common bundle.");
        }
    }


    public com.baidu.cyvoto.component.context.HostContext resolveHybridContainer(ReactRootViewContext callback) {
        com.baidu.cyvoto.component.context.HostContext hybridContainer = null;
        ReactRootView rootViews = callback.getReactRootView();
        // Only a BNReactRootView carries a container. Any other root view type gives null, and
        // callers must handle that.
        if (BNReactRootView.class.isInstance(rootViews)) {
            hybridContainer = ((BNReactRootView)rootViews).getHybridContainer();
        }

        return hybridContainer;
    }
}
