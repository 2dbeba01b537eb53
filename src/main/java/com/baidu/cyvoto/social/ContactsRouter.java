/*
 * Opens the contacts friend page by building an in-app URL with isHaveContactsData as 1 or 0 and
 * passing it to UiUtil.redirect with the application instance.
 */
package com.baidu.cyvoto.social;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;

/**
 * 通讯录好友页面跳转入口.
 */
public class ContactsRouter {

    /**
     * 跳转到通讯录好友页面
     * 
     * @param isHaveContactsData 是否拥有过手机联系人数据
     */
    public static void openContactsPage(boolean isHaveContactsData) {
        String url = "cyvoto://ContactsFriendPage?isHaveContactsData=" + (isHaveContactsData ? 1 : 0);
        UiUtil.redirect(BNApplication.instance(), url);
    }
}
