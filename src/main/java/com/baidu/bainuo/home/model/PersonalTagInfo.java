package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * The personal tag shown on a "guess you like" item.
 */
public class PersonalTagInfo implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String personalTag;
}
