/*
 * Declares RenderTarget as an empty public class, with no fields or methods.
 */
package com.baidu.augmentreality.scene;

public class RenderTarget {

}
