/*
 * Adapter that turns TabSegment's TabItems into cells. The MONEY rank gets the icon-only view and
 * every other rank gets the text-and-icon view. Each bind applies selection by comparing position
 * with the segment's selected index, and registers this adapter as the cell's click callback.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import android.view.ViewGroup;

public class TabSegmentAdapter extends ViewPoolAdapter<TabItem, TabItemView> implements TabItemView.OnItemClickListener {

    private TabSegment tabSegment;

    public TabSegmentAdapter(TabSegment segment, ViewGroup parent) {
        super(parent);
        this.tabSegment = segment;
    }

    @Override
    protected TabItemView createView(ViewGroup parent, TabItem data) {
        if (data.rank == TabItemEnum.MONEY.getRank()) {
            return new IconTabItemView(parent.getContext());
        } else {
            return new TextTabItemView(parent.getContext());
        }
    }

    @Override
    protected void bindView(TabItem data, TabItemView tabItemView, int position) {
        bindItemView(data, tabItemView, position);
        tabItemView.setCallback(this);
    }

    protected void bindItemView(TabItem data, TabItemView tabItemView, int position) {
        tabItemView.setItemState(data, tabSegment.getSelectedIndex() == position);
    }

    @Override
    public void onItemClick(TabItemView view) {
        // indexOf returns -1 for a view no longer in the list, and getItem(-1) returns null.
        int index = getViewList().indexOf(view);
        tabSegment.onTabSelected(index, getItem(index));
    }
}
