/*
 * Reports contacts page events to the application's statistics service. Each public method sends
 * one fixed event id with a Chinese label through the private onEvent, with no time slice or extra
 * data. onEvent looks up the service on the application singleton at every call, so callers need
 * no instance or setup.
 */
package com.baidu.cyvoto.social;

import com.baidu.cyvoto.app.BNApplication;

import java.util.Map;

/**
 * 通讯录统计相关类
 */
public class ContactsStatistics {
    /**
     * The time slice and data map are passed through unchanged; every caller in this class gives
     * null for both.
     */
    private static void onEvent(String eventId, String label, String timeSlice, Map<String, Object> data) {
        BNApplication.getInstance().statisticsService().onEvent(eventId, label, timeSlice, data);
    }

    /**
     * 通讯录页面展示
     */
    public static void showPage() {
        onEvent("Contact_show", "手机联系人页展示", null, null);
    }

    /**
     * 头像/昵称点击事件
     */
    public static void onHeadClick() {
        onEvent("Contact_Head_click", "手机联系人-头像点击/昵称点击", null, null);
    }

    /**
     * 邀请点击事件
     */
    public static void onInviteClick() {
        onEvent("Contact_invitation_click", "手机联系人-邀请按钮点击", null, null);
    }

    /**
     * 关注点击事件
     */
    public static void onFocusClick() {
        onEvent("Contact_Focus_click", "手机联系人-关注按钮点击", null, null);
    }

    /**
     * 返回按钮点击事件
     */
    public static void onReturnClick() {
        onEvent("Contact_return_click", "手机联系人-返回按钮点击", null, null);
    }

    /**
     * 通讯录一键同步
     */
    public static void onFriendSyncClick() {
        onEvent("address_friendSync_click", "通讯录页面-一键同步按钮-点击", null, null);
    }

    /**
     * 通讯录跳转设置页
     */
    public static void onFriendSettingsClick() {
        onEvent("address_friendSettings_click", "通讯录页面-跳转设置页按钮-点击", null, null);
    }
}
