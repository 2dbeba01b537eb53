/*
 * Serializable key/value pair for one filter level, copied by FilterItemCode.
 */
package com.baidu.cyvoto.tuanlist.filter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public interface FilterRequestItem extends KeepAttr, Serializable {
    String getKey();

    String getValue();
}
