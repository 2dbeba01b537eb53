/*
 * Has no members; a class can implement it only as a type.
 */
package com.baidu.bainuo.view.ptr;

public interface AutoPauseLoadImageListView {
}
