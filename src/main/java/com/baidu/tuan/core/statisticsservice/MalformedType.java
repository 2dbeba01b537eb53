/*
 * Malformed-data categories, each with a string code read through value().
 */
package com.baidu.tuan.core.statisticsservice;

import java.io.Serializable;

public enum MalformedType implements Serializable {
    DATA_PARSE_ERRO("1"),// 数据解析失败
    DATA_ILLEGAL("2"); // 数据非法（关键字段缺失、值非法）

    /**
     * Every constant passes its own code, so the constructor always replaces this "0" default.
     */
    private String value = "0";

    private MalformedType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
