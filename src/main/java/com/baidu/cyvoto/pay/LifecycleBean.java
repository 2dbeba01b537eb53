/*
 * Holds two strings, life_text and get_hongbao; PaidDoneOrderPageBeanData refers to it as
 * lifecycle.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class LifecycleBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1L;

    public String life_text;

    public String get_hongbao;
}
