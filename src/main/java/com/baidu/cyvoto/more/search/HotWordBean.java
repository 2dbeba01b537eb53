/*
 * Response bean for the hot word request, holding a nested Result with the recommendation id, the
 * word list, a parallel list of types and a search word. All getters except getErrno return null,
 * or 0 from getCount, when data is missing.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索热词
 * 
 */
public class HotWordBean extends BaseNetBean implements KeepAttr, Serializable, Cloneable {

    private static final long serialVersionUID = -7847579705451163647L;

    /**
     * May be null for a failed or empty response, which is why every getter checks it.
     */
    public Result data;

    /**
     * @return the recommendId
     */
    public String getRecommendId() {
        return data == null ? null : data.recomwd_id;
    }

    /**
     * 返回错误码
     * 
     * @return
     */
    public long getErrno() {
        return errno;
    }

    public List<String> getHotwordList() {
        return data != null ? data.hotword_list : null;
    }

    public List<String> getHotwordType() {
        return data != null ? data.hotword_type : null;
    }

    public int getCount() {
        // Counts the words in hotword_list, not hotword_num. For example, hotword_num 9 with 6
        // listed words returns 6.
        return (data != null && data.hotword_list != null) ? data.hotword_list.size() : 0;
    }

    public String getSearchWord() {
        return data != null ? data.searchWord : null;
    }

    public static class Result implements KeepAttr, Serializable, Cloneable {

        private static final long serialVersionUID = -9066733334178520482L;

        public String recomwd_id;

        public int hotword_num;

        public List<String> hotword_list;

        /**
         * Parallel to hotword_list: entry i is the type of word i. CustomNineGridLayout uses type
         * "1" for the hot style.
         */
        public List<String> hotword_type;

        public String searchWord;
    }

}
