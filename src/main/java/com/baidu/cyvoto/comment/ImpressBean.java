/*
 * Serializable group made of one category string and an array of ImpressItem entries.
 */
package com.baidu.cyvoto.comment;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class ImpressBean implements KeepAttr,Serializable {
    private static final long serialVersionUID = -7375405298575500019L;
    public String category;
    public ImpressItem[] list;
}
