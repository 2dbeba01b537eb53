/*
 * Extends the stock React Native package with this app's bridge module and tips view manager.
 * ReactNativeViewProvider adds a fresh instance to every ReactInstanceManager it builds, so each
 * instance gets these extras alongside the base ones.
 */
package com.baidu.bainuo.rn;

import com.baidu.bainuo.rn.view.ReactTipsManager;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

final class ReactNativeMainPackage extends MainReactPackage {

    ReactNativeMainPackage() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        // A null base list is treated as empty; otherwise it is copied into a new list so that
        // appending ApiBridgeModuleImpl does not touch the list the superclass returned.
        List superMods = super.createNativeModules(reactContext);
        List<NativeModule> modules;
        if (null == superMods) {
            modules = new ArrayList<>();
        } else {
            modules = new ArrayList<>(superMods);
        }

        modules.add(new ApiBridgeModuleImpl(reactContext));
        return modules;
    }

    @Override
    public List createJSModules() {
        return super.createJSModules();
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> nativeComponents = new ArrayList<>();

        // Base view managers come first and ReactTipsManager is appended after them; a null base
        // list contributes nothing.
        List<ViewManager> superViewManagers = super.createViewManagers(reactContext);
        if (null != superViewManagers) {
            nativeComponents.addAll(superViewManagers);
        }

        nativeComponents.add(new ReactTipsManager());
        return nativeComponents;
    }
}
