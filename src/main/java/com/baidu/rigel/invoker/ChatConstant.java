/*
 * Shared constants for the chat client: string keys for site, visitor and transition values,
 * animation type codes, upload size limits, stat types and intent source codes.
 */
package com.baidu.rigel.invoker;

public class ChatConstant {
	/**
	 * Keys under which site, visitor and session values are stored; the writer and the reader must
	 * use the same exact string.
	 */
	public static final String SITE_ID_KEY = "site_id";
	public static final String SITE_NAME_KEY = "site_name";
	public static final String BID_KEY = "bid";
	public static final String SITE_ICON_KEY = "site_icon";
	public static final String VISITOR_ID_KEY = "vid";
	public static final String UCID_KEY = "ucid";
	public static final String KEYWORDID_KEY = "keyword_id";
	public static final String VISITOR_NICKNAME_KEY = "visitor_nickname";
	public static final String VISITOR_ICON_KEY = "visitor_icon";
	public static final String PASSPORT_KEY = "passport";
	public static final String VISITOR_BDUSS_KEY = "bduss";
	public static final String APP_ID_KEY = "app_id";
	public static final String SEARCH_WORD_KEY = "search_word";
	public static final String CS_ICON_KEY = "cs_icon";
	/**
	 * Key for the chosen transition type, followed by the keys for the four open and close, enter
	 * and exit animations.
	 */
	public static final String ACTIVITY_ANIM_TYPE_KEY = "activity_animation_type";
	public static final String ACTIVITY_OPEN_ENTER_ANIM_KEY = "activity_open_enter_ranimation";
	public static final String ACTIVITY_OPEN_EXIT_ANIM_KEY = "activity_open_exit_animation";
	public static final String ACTIVITY_CLOSE_ENTER_ANIM_KEY = "activity_close_enter_animation";
	public static final String ACTIVITY_CLOSE_EXIT_ANIM_KEY = "activity_close_exit_animation";
	public static final String INTENT_SOURCE_KEY = "intent_source";
	
	/**
	 * Values stored under the animation type key; the custom value is 100, separate from the
	 * built-in values 0 to 2.
	 */
	public static final int ACTIVITY_ANIM_DEFAULT = 0;
	public static final int ACTIVITY_ANIM_RIGHT_IN_RIGHT_OUT = 1;
	public static final int ACTIVITY_ANIM_FADE_IN_FADE_OUT = 2;
	public static final int ACTIVITY_ANIM_CUSTOM = 100;
	
	/**
	 * Pixel limits for uploaded pictures: 1280 by 1280 for the large size, 480 by 480 for the
	 * small S size.
	 */
	public static final int UPLOADE_PIC_MAX_WIDTH = 1280;
	public static final int UPLOADE_PIC_MAX_HEIGHT = 1280;
	public static final int UPLOADE_PIC_MAX_WIDTH_S = 480;
	public static final int UPLOADE_PIC_MAX_HEIGHT_S = 480;
	/**
	 * Stat message types: 1 for a first send, 2 for a resend.
	 */
	public static final int TYPE_STAT = 1;
	public static final int TYPE_STAT_RESEND = 2;
	
	/**
	 * Values stored under the intent source key, where 0 means the source is unknown.
	 */
	public static final int INTENT_SOURCE_UNKNOW = 0;
	public static final int INTENT_SOURCE_THREE_PART = 1;
	public static final int INTENT_SOURCE_SITE_LIST = 2;
}
