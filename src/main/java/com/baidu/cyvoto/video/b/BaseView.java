/*
 * Empty marker interface bounding the view type a presenter can hold.
 */
package com.baidu.cyvoto.video.b;

public interface BaseView {
}
