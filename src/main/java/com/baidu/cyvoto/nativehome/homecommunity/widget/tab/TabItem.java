/*
 * Plain holder for one tab's icon resource, label, rank and scheme string. fromEnum copies each of
 * these from a TabItemEnum constant.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

public class TabItem {

    public int icon;
    public String name;
    public int rank;
    public String schema;

    public static TabItem fromEnum(TabItemEnum tabItemEnum) {
        TabItem tabItem = new TabItem();
        tabItem.icon = tabItemEnum.getIcon();
        tabItem.name = tabItemEnum.getName();
        tabItem.rank = tabItemEnum.getRank();
        tabItem.schema = tabItemEnum.getScheme();
        return tabItem;
    }
}
