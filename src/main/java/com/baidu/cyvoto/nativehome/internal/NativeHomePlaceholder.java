/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.baidu.cyvoto.nativehome.internal;

public class NativeHomePlaceholder {
}
