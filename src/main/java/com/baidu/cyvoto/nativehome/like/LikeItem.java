/*
 * One card of the like feed, delivered in HomeLikeInfo.Data.list. The top-level fields describe
 * the card itself. The nested types hold its optional image, POI and movie lists, its
 * recommendation reasons and, for social-activity cards, who acted, what they did and on which
 * object. DefaultLikePresenter.onItemClick reads tpl, type, poiid, s, schema, advId, external and
 * externalText to log the click and choose how schema is opened. All the types implement
 * Serializable and KeepAttr.
 */
package com.baidu.cyvoto.nativehome.like;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 猜你喜欢瀑布流的一个Item
 * 
 */
public class LikeItem implements KeepAttr,Serializable {
	/**
	 * Labels for social actions. The eleven entries line up, in order, with the 0 to 10 actionType
	 * codes documented on SocialDynamic, so entry n carries the label for actionType n; for
	 * example, entry 4 is the "liked" label.
	 */
	public static final String[] ACTIONS={
		"未定义","评价过" ,"提问过","回答过", "赞过", "购买过", "搜索过", "收藏过", "看过", "消费过","分享过"
	};
	
	/**
	 * type 业务类型 0线单 1线团 2多美 3外链 4文章 5视频 6用户 7多图 8多视频 9动态
	 */
	public int type;
	/**
	 * tpl：模版类型
	 */
	public int tpl;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * poi id
	 */
	public long poiid;
	/**
	 * type=3时为外链地址
	 */
	public String schema;
	/**
	 * 价格
	 */
	public float price;
	/**
	 * poi所在地+距离，超出字数时后面加省略号
	 */
	public String label;
	/**
	 * 作者
	 */
	public String author;
	/**
	 * 浏览量、下单人数
	 */
	public String viewNum;
	/**
	 * 点赞量
	 */
	public int ugcNum;
	/**
	 * 阅读时长
	 */
	public String duration;

	public int hasMore;

	public String image;

	/**
	 * poi所在地
	 */
	public String area;
	/**
	 * 用于统计
	 */
	public String s;
	/**
	 * 距离
	 */
	public String distance;
	/**
	 * 用于广告统计
	 */
	public int advId;
	/*
	 * type=3时为外链提示语
	 */
	public String externalText;
	/**
	 * 外链是否在站内打开：1：打开；0：不打开
	 */
	public int external;

	public String subAdvName;
	/**
	 * 猜你喜欢 提示信息
	 */
	public SuggestInfo info;
	/**
	 *  用于展示、搜索等
	 */
	public String source;
	/**
	 * 是否是猜你喜欢动态
	 */
	public int isSocialDynamic;
	/**
	 * 猜你喜欢动态信息
	 */
	public SocialDynamic socialDynamic;
	/**
	 * 图片列表
	 */
	public ImageInfo[] imageList;
	/**
	 * poi列表
	 */
	public PoiInfo[] poiList;
	/**
	 * 电影列表
	 */
	public MovieInfo[] movieList;

	/**
	 * 猜你喜欢提示信息
	 */
	public class SuggestInfo  implements KeepAttr,Serializable {
		/**
		 * 推荐理由
		 */
		public String label;
		/**
		 * type=1 单推荐理由 ; type=0 多推荐理由
		 */
		public int type;
		/**
		 * 5个推荐理由
		 */
		public String content[];
	}

	/**
	 * Element type of imageList, holding one image address.
	 */
	public class ImageInfo  implements KeepAttr,Serializable {
		/**
		 * 图片地址
		 */
		public String image;
	}

	/**
	 * Element type of poiList, pairing a POI id with its name and image.
	 */
	public class PoiInfo implements KeepAttr,Serializable {
		/**
		 * A long, like the card-level poiid that onItemClick logs as poi_id.
		 */
		public long poiid;
		public String poiname;
		public String image;
	}

	/**
	 * Element type of movieList, with a rating, name and image for each movie.
	 */
	public class MovieInfo  implements KeepAttr,Serializable {
		/**
		 * 评分
		 */
		public String score;
		public int star;
		public String name;
		public String image;
		/**
		 * Per-movie target, kept separate from the card's own schema.
		 */
		public String schema;
	}

	/**
	 * 社交动态内容，用于展示、搜索等
	 */
	public static class SocialDynamic implements KeepAttr,Serializable {
		/**
		 * 用户动态唯一id
		 */
		public String actionId;
		/**
		 * 关系uid
		 */
		public long relationUid;
		/**
		 * 动态 behavor：0未定义，1.评价过，2，提问过，3回答过，4赞过，5购买过，6搜索过，7收藏过，8看过，9消费过，10分享过
		 */
		public int actionType;
		/**
		 * 动态对应的对象，如评价的店铺
		 */
		public String objectId;
		/**
		 * 动作发生时间戳
		 */
		public String behaviorTime;
		/**
		 * 对象类型：0未定义，1,优店，2,用户，3,点评文章；4,问答；5,问题
		 */
		public int objectType;
		/**
		 * 动态发起人在该动态上手过的行为集合
		 */
		public ActionDetail actionDetail;
		/**
		 * 动作对应的对象的关键信息(优店、用户、文章等)
		 */
		public ObjectDetail objectDetail;
		/**
		 * 动作发起人信息
		 */
		public UserDetail userDetail;
	}

	/**
	 * 社交动态：询问包装详情内容
	 */
	public static class ActionDetail implements KeepAttr,Serializable {
		/**
		 * 若是问题则是问题title，若是答案，则是答案title
		 */
		public String title;
		/**
		 * 若是问题则是问题，若是答案，则是答案
		 */
		public String subhead;
		/**
		 * 问题的副标题
		 */
		public String question;
		/**
		 * 回答的副标题，若为A6则是回答的价格
		 */
		public String answer;
		/**
		 * 回答、问题或ugc的小图
		 */
		public String[] contentPics;
		/**
		 * 回答、问题或ugc的大图
		 */
		public String[] contentBigPics;
		/**
		 * 评论内容
		 */
		public String content;
		/**
		 * 若是问题则热搜，若是答案则是所属商户；若是点评或评价，则是所属商户
		 */
		public String schema;
	}

	/**
	 * 社交动态：动作接收方详细信息
	 */
	public static class ObjectDetail implements KeepAttr,Serializable {
		/**
		 * 视频ID或文章ID或问题ID的URL地址;若是商户则是团单ID或线单ID
		 */
		public String schema;
		/**
		 * 若是用户，为用户名；若是文章，为文章title
		 */
		public String name;
		/**
		 * 若是用户则为用户头像，若是文章或视频则为默认图片
		 */
		public String pic;
		/**
		 * 若是电影或票、音乐、赛事，则为价格；若是其他需要价格的，则是价格
		 */
		public String price;
		/**
		 * 若是音乐，则是汽鸣流行
		 */
		public String category;
		/**
		 * 若是音乐，则是mp3链接地址；若是电影，则是电影doubanID
		 */
		public String outNum;
		/**
		 * 若是电影或音乐或赛事，则是巨幕厅或衔接或决赛更新
		 */
		public String address;
		/**
		 * 若是赛事或音乐或电影，则是欧锦赛或小苹果或万箭穿心
		 */
		public String title;

		public String duration;
		/**
		 * 若赛事，则是巴萨皇马
		 */
		public String authorName;
		/**
		 * 若是电影、赛事则是原价，其他则是市场价
		 */
		public String marketPrice;
		/**
		 * 若是电影、赛事则是折扣价，其他则是当前价
		 */
		public String currentPrice;
	}

	/**
	 * 社交动态：动作发起方详细信息
	 */
	public static class UserDetail implements KeepAttr,Serializable {
		/**
		 * 用户昵称
		 */
		public String name;
		/**
		 * 用户头像
		 */
		public String pic;
		/**
		 * 用户头像跳个人主页
		 */
		public String schema;
	}

}
