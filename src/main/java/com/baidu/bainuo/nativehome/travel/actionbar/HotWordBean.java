/*
 * Model bean for hot-word data. ActionBarViewImpl reads only data.searchWord and skips the update
 * when data or that word is null or empty.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

public class HotWordBean extends MVPBaseBean {
    public Result data;

    public static class Result implements KeepAttr, Serializable {
        public int hotword_num;
        public String[] hotword_list;
        public String[] hotword_type;
        public String recomwd_id;
        public String searchWord;
    }
}
