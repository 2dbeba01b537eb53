package com.baidu.cyvoto.social;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;

/**
 * Opens the find friend page; the flag tells whether the phone's contacts may be read.
 */
public class FindFriendNavigator {

    public static void openFindFriendPage(boolean isHaveContactsData) {
        UiUtil.redirect(BNApplication.instance(), "cyvoto://FindFriendPage?isHaveContactsData=" + (isHaveContactsData ? 1 : 0));
    }
}
