/*
 * Server search history response. data holds the entry count and an array of entries, each with an
 * id and a keyword.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class NewSearchHistoryBean extends BaseNetBean {

    public GetHistoryBeanData data;

    public static class GetHistoryBeanData implements KeepAttr, Serializable {

        public int historynum;
        public HistorylistData[] historylist;

    }

    public static class HistorylistData implements KeepAttr, Serializable {

        public int ids;
        public String keyword;

    }
}
