package com.baidu.bainuo.rn;

/**
 * Frees a given resource of type T.
 */
public interface ResourceReleaser<T> {
    void release(T resource);
}
