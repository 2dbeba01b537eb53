/*
 * Extends the shared deal bean with second- and third-level category ids and a category name.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * * 潜在需求项目相关节点数据结构 *********
 */
public class Moreinfo extends BaseCustomBean implements KeepAttr, Serializable {

    public String last_catg_id; // 所属二级品类ID
    public String catg_ids; // 所属三级品类ID
    public String catg_name; // 所属三级品类名字

}
