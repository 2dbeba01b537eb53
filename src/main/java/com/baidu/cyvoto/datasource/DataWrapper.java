/*
 * Declares two object-to-object conversions, wrap and unwrap.
 */
package com.baidu.cyvoto.datasource;

public interface DataWrapper {
    Object wrap(Object obj);
    Object unwrap(Object obj);
}
