/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.devsupport;

/** Told of the errors that developer support shows in its red box. */
public interface RedBoxHandler {
    void handleRedbox(String title, String stack);
}
