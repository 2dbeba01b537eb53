/*
 * Response bean for the live-room enter request, with nested classes that mirror the reply's
 * shape. data holds the host, video, im, poi and tuan arrays, tickets and several flags. Every
 * nested type implements KeepAttr and Serializable. LiveBusiItem wraps either one poi or one tuan
 * so both can share a single list.
 */
package com.baidu.cyvoto.live;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class LiveUserEnterBean extends BaseNetBean {

	/**
	 * When fillBusiItems builds one, exactly one of poi or tuan is set and the other is null.
	 */
	public static class LiveBusiItem implements KeepAttr, Serializable {

		LiveUserEnterPoi poi;
		LiveUserEnterTuan tuan;

		public LiveBusiItem(LiveUserEnterPoi poi, LiveUserEnterTuan tuan) {
			this.poi = poi;
			this.tuan = tuan;
		}

	}

	public LiveUserEnterData data;

	/**
	 * This is a non-static inner class, so each instance needs an enclosing LiveUserEnterBean
	 * instance.
	 */
	public class LiveUserEnterTuan implements KeepAttr, Serializable {
		public int cu_price;
		public String name;
		public String url_schema;
		public int owner;
		public String pname;
		public String tuanpic;
		public String tuanid;
		public int or_price;
	}

	public class LiveUserEnterHost implements KeepAttr, Serializable {
		public String bico;
		public String blink;
		public String btitle;
		public String image;
		public String link;
		public String name;
		public int type;
	}

	public class LiveUserEnterPoi implements KeepAttr, Serializable {
		public String name;
		public int owner;
		public String poipic;
		public String url_schema;
		public String poiid;
		public float score;
		public int price;
	}

	public class LiveUserEnterIm implements KeepAttr, Serializable {
		public String npid;
		public int level;
		public String image;
		public String imId;
		public int utype;
		public String linkHost;
		public String token;
		public int eid;
		public String pid;
		public String name;
		public String[] portal;
	}

	public class LiveUserEnterVideo implements KeepAttr, Serializable {
		public String reviewUrl;
		public String cover;
		public long livetime;
		public String forceUrl;
		public String forceCover;
		public String title;
		public String reviewCover;
		public String pullUrl;
	}

	public class LiveUserEnterData implements KeepAttr, Serializable {
		/**
		 * toggleSubscribe treats a value above 0 as subscribed, and a confirmed toggle sets it to
		 * 0 or 1.
		 */
		public int subscribe;
		public LiveUserEnterIm im;
		/**
		 * fillBusiItems requires a pullUrl for values 1 and 2, and for 1 it also needs a cover or
		 * forceUrl.
		 */
		public int roomStatus;
		public String shareUrl;
		public int feedback;
		public String feedbackButton;
		public String[] feedbackPic;
		public LiveUserEnterHost host;
		public LiveUserEnterPoi[] poi;
		public int quot;
		public int add;
		public LiveUserEnterVideo video;
		public LiveUserEnterTicket[] ticket;
		public LiveUserEnterTuan[] tuan;

		/**
		 * Returns true when there is at least one poi or tuan. For example, a null poi and a tuan
		 * of length 1 give true.
		 */
		public boolean showGoodsView() {
			return (poi != null && poi.length > 0) || (tuan != null && tuan.length > 0);
		}
	}

	public class LiveUserEnterTicket implements KeepAttr, Serializable {
		public String poiid;
		public int reduction;
		public int shreshold;
		public String name;
		public String url;
		public String ticketid;
	}

}
