/*
 * Category-list response body: errno and errmsg, read by the presenter, come from BaseNetBean, and
 * data.list holds the categories; data may be null.
 */
package com.baidu.cyvoto.video.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;
import java.util.List;

public class VideoCategoryResponse extends BaseNetBean {
    private static final long serialVersionUID = 1L;

    public DataBean data;

    public static class DataBean implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;
        public List<VideoCategoryBean> list;
    }


}
