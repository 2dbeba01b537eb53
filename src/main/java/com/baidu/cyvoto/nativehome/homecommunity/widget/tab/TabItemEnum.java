/*
 * Fixed set of tab definitions, each with a label, a drawable resource, a rank and a scheme
 * string. The rank is the key other code matches on: TabSegment.selectTabByRank looks tabs up by
 * it, and TabSegmentAdapter picks the cell type by comparing it with MONEY's rank. Ranks run 0 to
 * 9, one per constant.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import com.alvatix.R;

public enum TabItemEnum {
    HOME("首页", R.drawable.tab_square_selector, 0),
    NEARBY("附近", R.drawable.tab_service_selector, 1),
    VIDEO("视频", R.drawable.tab_video_selector, 2),
    FEATURE("头条", R.drawable.tab_interact_selector, 3),
    MINE("我的", R.drawable.tab_community_mine_selector, 4),

    SQUARE("广场", R.drawable.tab_square_selector, 5),
    SERVICE("服务", R.drawable.tab_service_selector, 6),
    /**
     * Rank 7 is the value that TabSegmentAdapter.createView checks to give a tab the icon-only
     * cell.
     */
    MONEY("现金", R.drawable.tab_ic_money, 7,
            "cyvoto://component?compid=user-task&comppage=home&pagestyle=1&hideTitle=1"),
    INTERACT("互动", R.drawable.tab_interact_selector, 8,
            "cyvoto://component?compid=interaction&comppage=index&hideTitle=1&pagestyle=1"),
    COMMUNITYMINE("我的", R.drawable.tab_community_mine_selector, 9,
            "cyvoto://component?compid=user_center&comppage=user-center&mvp=1");

    private final String name;
    private final int icon;
    private final int rank;
    private final String scheme;

    /**
     * The first five constants use this constructor. It stores an empty string, not null, so
     * getScheme returns a non-null value for every constant.
     */
    TabItemEnum(String name, int icon, int rank) {
        this.name = name;
        this.icon = icon;
        this.rank = rank;
        this.scheme = "";
    }

    TabItemEnum(String name, int icon, int rank, String scheme) {
        this.name = name;
        this.icon = icon;
        this.rank = rank;
        this.scheme = scheme;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public int getIcon() {
        return icon;
    }
}
