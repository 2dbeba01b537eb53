/*
 * A Serializable state holder with an int cover status, a scroll snapshot and a width.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import java.io.Serializable;

/**
 * savaInstanceState状态
 */
public class SavedStatusBundles implements Serializable {
    /**
     * 空白页遮罩
     */
    public int emptyDataCoverStatus = 0;

    /**
     * Its type is Serializable, so the whole holder serializes; null until assigned.
     */
    public ActionBarMessageEvent.DataBean scrollData = null;

    /**
     * 搜索框boxShrink宽度
     */
    public int searchBoxShrinkWidth = -1;
}
