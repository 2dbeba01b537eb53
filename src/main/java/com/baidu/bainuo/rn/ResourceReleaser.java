package com.baidu.bainuo.rn;

/**
 * Frees a given resource. The resource type is left to implementers.
 */
interface ResourceReleaser {
    void release(Object resource);
}
