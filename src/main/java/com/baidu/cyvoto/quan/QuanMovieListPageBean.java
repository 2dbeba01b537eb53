/*
 * Page result pairing a QuanMovieListItemBean payload with an errno code and errmsg text; unlike
 * the other responses here, it does not extend BaseNetBean.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanMovieListPageBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;

    public QuanMovieListItemBean data;

    public int errno;

    public String errmsg;
}
