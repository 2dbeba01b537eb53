/*
 * Feed response shared by list and recommend calls: errno and errmsg come from BaseNetBean, and
 * data holds the items plus paging state, with isLastPage an int flag and nextIdx a string like
 * startIdx.
 */
package com.baidu.cyvoto.video.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;
import java.util.List;

public class VideoFeedResponse extends BaseNetBean {
    private static final long serialVersionUID = 1L;

    public DataBean data;

    public static class DataBean implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;
        private int isLastPage;
        private String nextIdx;
        public List<VideoFeedBean> list;

        public int getIsLastPage() {
            return isLastPage;
        }

        public String getNextIdx() {
            return nextIdx;
        }
    }
}
