/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the methods of a native module that JS (here: CatalystInstance.callNativeMethod) may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
