/*
 * Pairs a key string with an array of MultiLevelFilterItem entries; it has no parsing or logic of
 * its own.
 */
package com.baidu.cyvoto.tuanlist.filter.bean;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;

import java.io.Serializable;

public class FilterDefine implements KeepAttr, Serializable {
    
    private static final long serialVersionUID = 5282561836163262051L;
    
    public String key;
    
    public MultiLevelFilterItem[] data;
}
