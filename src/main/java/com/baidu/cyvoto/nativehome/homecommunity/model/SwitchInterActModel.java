/*
 * Holds the schema to jump to when switching interaction.
 */
package com.baidu.cyvoto.nativehome.homecommunity.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 切换交互的bean
 */
public class SwitchInterActModel implements KeepAttr, Serializable {
   public String schema;//跳转的schema
}
