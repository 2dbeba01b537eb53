/*
 * Callback through which a section controller reports whether it currently has nothing to show.
 */
package com.baidu.cyvoto.tuandetail.controller;

/**
 * Empty的状态监听器
 * 
 */
public interface EmptyStateListener {
    void setEmpty(boolean isEmmpty);
}
