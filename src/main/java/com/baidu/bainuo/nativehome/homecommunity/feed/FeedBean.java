/*
 * Response model for a page of community feed entries, mapped from the network into nested
 * KeepAttr classes. FeedBean wraps FeedData, which holds the FeedEntry list, counts and expIds.
 * Each entry wraps a FeedItem with its content and vote options. The helper methods turn missing
 * nested objects into empty values instead of null, though fields inside present objects can still
 * be null.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

public class FeedBean extends BaseNetBean {
	public FeedData data;

	/**
	 * Paging check: more items exist only when this page reported at least 12, so an itemNum of 11
	 * or a missing data object returns false.
	 */
	public boolean hasMoreItems() {
		if (data == null || data.itemNum < 12) {
			return false;
		} else {
			return true;
		}
	}

	public String getExpIds() {
		// Returns "" only when data is missing; a present data object with a null expIds yields
		// null.
		return data != null ? data.expIds : "";
	}

	public static class FeedData implements KeepAttr {
		public FeedEntry[] itemList;
		public int itemNum;
		public int totalNum;
		public String expIds;
	}

	public static class FeedEntry implements KeepAttr {
		// 问答 话题 投票
		public FeedItem item;
		/**
		 * Compared against the 202, 203 and 204 constants below, which the inline comment names as
		 * Q&A, topic and vote.
		 */
		public int itemType;
		public static int COMMUNITY_Q_AND_A = 202;
		public static int COMMUNITY_TOPIC = 203;
		public static int COMMUNITY_VOTE = 204;

		/**
		 * Returns "" when item or content is absent, but returns content.text as it is, which may
		 * be null.
		 */
		public String getContentText() {
			if (item == null || item.content == null) {
				return "";
			}
			return item.content.text;
		}

		/**
		 * Returns a new empty array when item or content is absent; otherwise returns the images
		 * array itself, which may be null.
		 */
		public String[] getContentImages() {
			if (item == null || item.content == null) {
				return new String[0];
			}
			return item.content.images;
		}

		/**
		 * Returns a new default VoteOption rather than null when there is no first option, so
		 * callers can read its fields without a null check.
		 */
		public VoteOption getFirstSubjectOption() {
			if (item == null || item.subjectItem == null || item.subjectItem.length <= 0) {
				return new VoteOption();
			}
			return item.subjectItem[0];
		}

		public VoteOption getSecondSubjectOption() {
			// A second option needs at least two entries; a one-element list returns a new default
			// VoteOption.
			if (item == null || item.subjectItem == null || item.subjectItem.length <= 1) {
				return new VoteOption();
			}
			return item.subjectItem[1];
		}

		public FeedItem getItem() {
			return item;
		}
	}

	public static class FeedItem implements KeepAttr {
		public int subjectId;
		public String avatar; // 头像
		public String title; // 标题
		public int commentCount; // 评论数
		public int likeCount; // 点赞数
		public String nickName; // 用户昵称
		public FeedContent content; // 内容数据
		public String authorSchema;
		public String schema; // 内容schema
		public String parentId;
		public String parentSchema;
		public String parentTitle;
		public String subjectTitle;
		public VoteOption[] subjectItem; // 投票选项列表
	}

	public static class FeedContent implements KeepAttr {
		public String text; // 文字内容
		public String[] images; // 图片列表
	}

	public static class VoteOption implements KeepAttr {
		public int itemId;
		public int communityId;
		public String itemTitle;
		public int isSelected;
		public String percentage;
		public int poll;
	}
}
