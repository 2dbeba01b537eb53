/*
 * Holds the hotel section's payload, a more-page link plus an ordered list of hotel entries, and
 * defines value equality over them so the view can tell whether newly loaded data differs from
 * what it already shows.
 */
package com.baidu.cyvoto.nativehome.travel.hotel;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;
import java.util.List;

public class HotelBean extends MVPBaseBean {

	public static class HotelData implements KeepAttr, Serializable {
		public String poiid;
		public String poiName;
		public String picUrl;
		public float score;
		public String pricepp;// 价格
		public String landingPage;
		public String distance;
	}

	public String morePage;
	public List<HotelData> list;

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof HotelBean))
			return false;
		if (this == o)
			return true;
		HotelBean other = (HotelBean) o;
		// Two distinct beans are unequal when either list is null, even if both are; the same
		// instance already returned true above.
		if (list == null || other.list == null)
			return false;
		if (list.size() != other.list.size()) {
			return false;
		}
		if (!ValueUtil.equals(morePage, other.morePage))
			return false;
		for (int i = 0; i < list.size(); ++i) {
			HotelData data = list.get(i);
			HotelData otherData = other.list.get(i);
			// Items must match pairwise in list order on every field, with score compared exactly
			// as a float.
			if (!ValueUtil.equals(data.poiid, otherData.poiid)
					|| !ValueUtil.equals(data.poiName, otherData.poiName)
					|| data.score != otherData.score
					|| !ValueUtil.equals(data.picUrl, otherData.picUrl)
					|| !ValueUtil.equals(data.pricepp, otherData.pricepp)
					|| !ValueUtil.equals(data.landingPage,
							otherData.landingPage)
					|| !ValueUtil.equals(data.distance, otherData.distance)) {
				return false;
			}
		}
		return true;
	}
}
