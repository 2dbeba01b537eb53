/*
 * Holds one guarantee entry: its name, web value and icon id.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 保障类
 *
 */
public class SafeGuardInfo implements KeepAttr, Serializable {
    public String safeguard_name;
    public String safeguard_web;
    public int icon_id;

}
