/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.cxxbridge;

/** The bridge's UI thread helpers under the name the C++ bridge's users import. */
public class UiThreadUtil extends com.facebook.react.bridge.UiThreadUtil {
}
