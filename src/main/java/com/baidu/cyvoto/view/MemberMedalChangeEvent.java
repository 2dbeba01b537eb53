/*
 * View data change event carrying a medal list under the attribute key "MemberMedalChangeEvent".
 */
package com.baidu.cyvoto.view;

import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.baidu.cyvoto.view.banner.ViewDataChangeEvent;

public class MemberMedalChangeEvent extends ViewDataChangeEvent<TuanListData.MedalList> {


    /**
     * Named ATTR_BANNER, yet its value differs from BannerChangeEvent's "banner_info", so the two
     * events use distinct keys.
     */
    public static final String ATTR_BANNER = "MemberMedalChangeEvent";
    private static final long serialVersionUID = 5287481610844159823L;

    public MemberMedalChangeEvent(TuanListData.MedalList data) {
        super(ATTR_BANNER, data);
    }
}
