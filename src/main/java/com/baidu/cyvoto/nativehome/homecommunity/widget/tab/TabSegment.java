/*
 * Horizontal tab bar that owns a TabSegmentAdapter, which creates and binds one TabItemView child
 * per added TabItem. addTab only stores data; child views are created by the adapter's setup,
 * which runs inside updateSelection (reached through selectTab, selectTabByRank or a click). A
 * click goes from the cell to the adapter's onItemClick and then to onTabSelected, which moves the
 * selection, rebinds all cells and notifies the OnTabChangeListener. onMeasure gives every cell an
 * equal share of the width.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class TabSegment extends LinearLayout {

    private TabSegmentAdapter tabSegmentAdapter;

    private OnTabChangeListener tabChangeListener;

    /**
     * -1 means no tab is selected. The adapter compares this value with each position when
     * binding, so no cell matches while it is -1.
     */
    private int selectedIndex;

    public OnTabChangeListener getTabChangeListener() {
        return tabChangeListener;
    }

    public void setTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.selectedIndex = -1;
        setOrientation(HORIZONTAL);
        init();
    }

    private void init() {
        // The segment is passed twice: as the target for click callbacks and as the parent that
        // child views are added to.
        this.tabSegmentAdapter = new TabSegmentAdapter(this, this);
    }

    public TabSegment addTab(TabItem tabItem) {
        tabSegmentAdapter.addItem(tabItem);
        return this;
    }

    /**
     * The listener is called even when position has no item. For example, a position of -1 from
     * indexOf skips the selection update but still notifies the listener with that position and
     * the given tabItem.
     */
    public void onTabSelected(int position, TabItem tabItem) {
        TabItem item = tabSegmentAdapter.getItem(position);
        if (item != null) {
            updateSelection(position, false, true);
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(position, tabItem);
        }
    }

    public void selectTab(int position) {
        updateSelection(position, false, false);
    }

    /**
     * Every match is selected in turn, so if several tabs share a rank the last one wins. A rank
     * that matches nothing leaves the selection unchanged.
     */
    public void selectTabByRank(int rank) {
        for (int i = 0; i < tabSegmentAdapter.getSize(); i++) {
            TabItem tab = tabSegmentAdapter.getItem(i);
            if (tab.rank == rank) {
                updateSelection(i, false, false);
            }
        }
    }

    /**
     * First makes the view count match the data count, then stores newIndex and calls setup again
     * so every cell is rebound against the new selectedIndex. Example with 3 tabs: newIndex 3
     * returns early and the old selection stays; newIndex 1 selects the second cell. A negative
     * index is not rejected, so -1 clears the selection.
     */
    public void updateSelection(int newIndex, boolean view, boolean notifyListener) {
        List<TabItemView> tabViewList = tabSegmentAdapter.getViewList();
        if (tabViewList.size()!=tabSegmentAdapter.getSize()){
            tabSegmentAdapter.setup();
            tabViewList = tabSegmentAdapter.getViewList();
        }

        if (tabViewList.size()==0 || tabViewList.size()<=newIndex) {
            return;
        }
        selectedIndex = newIndex;
        tabSegmentAdapter.setup();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Takes the spec sizes directly as its own size, whatever the spec mode. Each visible cell
     * gets the width divided by the cell count, using integer division: 1080/5 gives 216 each,
     * while 1000/3 gives 333 each and leaves 1 pixel unused. Hidden cells still count in the
     * divisor. Cell height is exactly the height minus the vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth,parentHeight);
        List<TabItemView> tabViewList = tabSegmentAdapter.getViewList();
        final int childCount = tabViewList.size();
        if (childCount > 0) {
            int availableHeight = parentHeight - getPaddingTop() - getPaddingBottom();

            int childWidth = parentWidth / childCount;

            for (int i = 0; i < childCount; i++) {
                View childView = tabViewList.get(i);
                if (childView.getVisibility() == VISIBLE) {
                    childView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
                }
            }
        }
    }


    public interface OnTabChangeListener {
        void onTabChanged(int position, TabItem tabItem);
    }

}
