/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.JavaScriptModule;

/** The JS module that starts a registered app in a root view. */
public interface AppRegistry extends JavaScriptModule {
    void runApplication(String appKey, String appParameters);

    void unmountApplicationComponentAtRootTag(int rootTag);
}
