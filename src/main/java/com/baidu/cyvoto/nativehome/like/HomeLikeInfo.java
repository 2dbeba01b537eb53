/*
 * Response bean for the like feed. Data holds the paging counters, the page's LikeItem array, a
 * statistics string and experiment ids, and DefaultLikePresenter reads these ids back when logging
 * clicks.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

/**
 * 猜你喜欢 info
 *
 */
public class HomeLikeInfo extends MVPBaseBean {

	public Data data;

	public class Data implements KeepAttr,Serializable {
		/**
		 * 0:按页加载
		 */
		public int isMore;
		/**
		 * 总页数
		 */
		public int totalNumber;
		/**
		 * 当前页数
		 */
		public int number;
		/**
		 * feed列表数组
		 */
		public LikeItem[] list;
		
		public String s;

        /**
         * AB实验evnids
         */
        public String newExpIds;
	}


}
