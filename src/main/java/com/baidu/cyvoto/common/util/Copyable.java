package com.baidu.cyvoto.common.util;

/**
 * 可拷贝接口，用于创建对象的副本
 */
public interface Copyable<T> extends Cloneable {
    /**
     * A public clone with no checked exception, so callers need no try block or cast.
     */
    Copyable<T> clone();

    /**
     * Takes over the values of o.
     */
    void copyFrom(T o);
}
