/*
 * Describes the FAQ response as nested serializable holders: data carries an array of topic items
 * plus a yeyingSwitch string, and each item carries a title, id, schema and its own array of
 * question entries with id, schema and name.
 */
package com.baidu.cyvoto.more;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class AutoFeedBackBean extends BaseNetBean {
    private static final long serialVersionUID = 8610055548474858926L;

    /**
     * Response payload; AutoFeedBackModel treats a null value here as a failed load.
     */
    public AutoFeedBackBeanData data;

    public static class AutoFeedBackBeanData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 7427242758130892615L;
        public AutoFeedBackItem[] list;
        public String yeyingSwitch;
    }

    public static class AutoFeedBackItem implements KeepAttr, Serializable {
        private static final long serialVersionUID = -1138869634622978865L;
        public String title;
        public int id;
        public String schema;
        public AutoFeedBackQA[] issueList;
    }

    public static class AutoFeedBackQA implements KeepAttr, Serializable {
        private static final long serialVersionUID = -3000071519890645974L;
        public int id;
        public String schema;
        public String name;
    }
}
