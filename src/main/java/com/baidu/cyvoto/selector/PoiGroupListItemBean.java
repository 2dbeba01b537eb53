/*
 * Serializable list item bean whose only field is an int named test.
 */
package com.baidu.cyvoto.selector;

import java.io.Serializable;

public class PoiGroupListItemBean implements Serializable {
    private static final long serialVersionUID = -3137344189035241611L;

    public int test;
}
