/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

/** The JS module that gets a native view's event, by the view's tag. */
public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
