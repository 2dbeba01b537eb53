/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.cxxbridge;

/** Loads an instance's JS bundle into its bridge when the instance is made. */
public abstract class JSBundleLoader {
    public abstract void loadScript(CatalystInstanceImpl instance);

    public abstract String getSourceUrl();
}
