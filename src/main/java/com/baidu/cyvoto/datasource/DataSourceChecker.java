package com.baidu.cyvoto.datasource;

/**
 * Decides whether a value is accepted for the given request.
 */
public interface DataSourceChecker {

    /**
     * Returns true when value is accepted for this request; implementations get the original value
     * alongside it.
     */
    boolean accept(final Object value, final DataSourceDef.DataRequest request, final Object originValue);
}
