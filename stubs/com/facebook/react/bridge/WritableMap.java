/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge;

/** An event's or a result's data as JS gets it. */
public interface WritableMap {
}
