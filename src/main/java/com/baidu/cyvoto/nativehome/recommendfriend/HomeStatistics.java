/*
 * Records home-page friend-recommendation analytics events. Each public method fixes one event id
 * and a Chinese display label, and leaves the attribute and the value map null. It then hands all
 * four to the private onEvent, which forwards them to the application-wide statistics service. The
 * methods keep no state and need no call order; the adapter, for example, calls logAddressShow
 * when its find-friend header is switched on.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import com.baidu.cyvoto.app.BNApplication;

import java.util.Map;

/**
 * 首页统计
 */
public class HomeStatistics {
    /**
     * 好友推荐模块展示
     */
    public static void logRecommendShow(){
        // The id is passed on verbatim, so changing its spelling or case changes the event that is
        // sent.
        String eventId = "home_recommendfriend_show";
        String eventLabel = "好友推荐模块展示";
        // No attribute or extra values go with this event; every method here passes null for both,
        // so each event carries only its id and label.
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 发现好友点击
     */
    public static void logFindFriendClick(){
        // Ids in this class are not uniformly cased: this one capitalises Findfriend while
        // logRecommendShow's is all lower case, and both are sent exactly as written.
        String eventId = "home_Findfriend_click";
        String eventLabel = "发现好友按钮";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 首页通讯录展示
     */
    public static void logAddressShow(){
        String eventId = "home_address_show";
        String eventLabel = "首页-发现好友-开启通讯录";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 点击首页通讯录
     */
    public static void logAddressClick(){
        String eventId = "home_address_click";
        String eventLabel = "首页-发现好友-开启通讯录点击";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 首页通讯录获取权限弹窗
     */
    public static void logPromptShow(){
        String eventId = "home_prompt_show";
        String eventLabel = "获取通讯录弹窗";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 首页通讯录弹框提示yes
     */
    public static void logPromptYes(){
        String eventId = "home_prompt_yes";
        // The label uses full-width Chinese quotation marks, which are sent as part of the string.
        String eventLabel = "点击“是”";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 首页通讯录弹框提示no
     */
    public static void logPromptNo(){
        String eventId = "home_prompt_no";
        String eventLabel = "点击“否”";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 发现好友关注按钮点击
     */
    public static void logFocusClick(){
        String eventId = "home_Findfriend_Focus_click";
        String eventLabel = "首页-发现好友-关注按钮点击";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 发现好友头像按钮点击
     */
    public static void logHeadClick(){
        String eventId = "home_Findfriend_head_click";
        String eventLabel = "首页-发现好友-头像按钮点击";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 发现好友横滑加载
     */
    public static void logSlidingClick(){
        String eventId = "home_Findfriend_sliding_click";
        String eventLabel = "首页-发现好友-横滑加载";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 首页-发现好友开启按钮-展示
     */
    public static void logSwitchShow(){
        // The id and the label are independent strings, so editing one leaves the other unchanged.
        String eventId = "home_friend_switch_show";
        String eventLabel = "首页-发现好友开启按钮-展示";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * 首页-发现好友开启按钮-点击
     */
    public static void logSwitchClick(){
        String eventId = "home_friend_switch_click";
        String eventLabel = "首页-发现好友开启按钮-点击";
        String attr = null;
        Map<String,Object> val = null;
        onEvent(eventId, eventLabel, attr, val);
    }

    /**
     * Single path for every event above: it fetches the application singleton on each call, so it
     * depends on BNApplication already existing, and it adds nothing to the arguments.
     */
    private static void onEvent(
            String eventId,String eventLabel,String attr,
            Map<String,Object> val){
        BNApplication.getInstance().statisticsService()
                .onEvent(eventId ,eventLabel ,attr ,val);
    }
}
