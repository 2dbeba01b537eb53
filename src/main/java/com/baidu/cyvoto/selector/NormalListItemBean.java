/*
 * Serializable list item bean whose only field is an int named test.
 */
package com.baidu.cyvoto.selector;

import java.io.Serializable;

public class NormalListItemBean implements Serializable {
    private static final long serialVersionUID = -6869723884637756603L;

    public int test;
}
