/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.baidu.cyvoto.nativehome.internal;

public interface MVPMarker {
}
