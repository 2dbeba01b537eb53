package com.baidu.searchbox.aps.center.ui.center;

/** What a row of the plug-in center shows (PluginCenterListItemView.setItemState). */
public enum ItemState {
    INSTALL, DOWNLOADING, PAUSE, INSTALLING, UPDATE, OPEN, NET, ENTER
}
