/*
 * Serializable action-bar snapshot. Cover status 0 means visible and 1 hidden; the -1 shrink-width
 * default is ignored on restore.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import java.io.Serializable;

/**
 * 用于恢复状态
 */
public class SavedStatusBundles implements Serializable {
    public int emptyDataCoverStatus = 0;
    public ActionBarMessageEvent.DataBean scrollData = null;

    public int searchBoxShrinkWidth = -1;
}
