/*
 * Serializable list item bean whose only field is an int named test.
 */
package com.baidu.cyvoto.selector;

import java.io.Serializable;

public class MovieCinemaListItemBean implements Serializable {
    private static final long serialVersionUID = -8362334580581885123L;

    public int test;
}
