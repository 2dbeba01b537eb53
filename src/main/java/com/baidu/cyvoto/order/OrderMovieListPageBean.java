/*
 * Wraps one page of movie orders as OrderMovieListPageData on BaseNetBean.
 */
package com.baidu.cyvoto.order;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class OrderMovieListPageBean extends BaseNetBean {

    public OrderMovieListPageData data;

}
