/*
 * Serializable category entry with three public fields, all of which the inline comments mark as
 * required.
 */
package com.baidu.cyvoto.view.category;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 数据栏
 */
public class CategoryInfo implements KeepAttr,Serializable {
    private static final long serialVersionUID = 1266540186382200469L;

    public String n; // [必须返回]名称
    public int v; // [必须返回]数值
    public String k; // [必须返回]业务数据字段
}
