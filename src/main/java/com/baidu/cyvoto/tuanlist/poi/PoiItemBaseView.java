/*
 * Renders one POI entry as a vertical list item: a header built by the subclass, up to two fixed
 * deal rows, a "more" bottom bar and a container that can hold the remaining deals. setBean stores
 * the bean and calls updateContent, which first fills the header and bottom through the abstract
 * hooks and then shows or hides rows according to tuan_list and mPoiState. Clicking the bottom bar
 * sets mPoiState to 1 and runs updateContent again, so the extra deals appear in itemLayout. A
 * click on a deal row goes to the item listener along with the Groupon stored as that row's tag.
 * getLastExposureItemIndex estimates from on-screen geometry how far down the deals the user has
 * seen.
 */
package com.baidu.cyvoto.tuanlist.poi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.statistics.MultiExposureItem;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListBaseBean;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.cyvoto.view.PoiGrouponListItemView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Poi合并团单布局的基类
 *
 * @param <T> bean
 */
public abstract class PoiItemBaseView<T extends TuanListBaseBean> extends LinearLayout implements View.OnClickListener,
        MultiExposureItem.MultiExposureView {

    /**
     * Kept from init and passed to initHeader and initBottom so that subclasses can inflate their
     * own header and bottom content.
     */
    LayoutInflater inflater;

    /**
     * Current data source, null until setBean is called; onClick and getLastExposureItemIndex
     * check for null before using it.
     */
    protected T bean;

    private LinearLayout headerLayout;
    private LinearLayout bottomLayout;
    /**
     * Holds the rows for deals from index 2 onward once the entry is expanded; its children are
     * reused across binds and trimmed to the count needed.
     */
    private LinearLayout itemLayout;

    /**
     * These two rows are added directly to this layout rather than to itemLayout, and they show
     * the first and second deals.
     */
    private GrouponListItemView firstItemView;
    private GrouponListItemView secondItemView;

    protected PoiItemClickListener itemClickListener;
    private PoiStateChangeListener stateChangeListener;

    protected PayAtShopListener payAtShopListener;

    protected View headerTopDivider;

    public PoiItemBaseView(Context context) {
        super(context);
        init(context);
    }

    public PoiItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * initHeader and initBottom are called while the superclass constructor is still running,
     * which is before subclass field initializers run. A subclass field assigned in those hooks
     * must therefore have no initializer, or the initializer will overwrite it.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);

        setOrientation(VERTICAL);
        // Bottom padding of 10dp, converted to pixels for this context.
        setPadding(0, 0, 0, UiUtil.dip2px(context, 10.0F));

        int headerId = R.id.poi_header_layout;
        int bottomId = R.id.poi_bottom_layout;
        int itemId = R.id.poi_item_layout;

        View rootView = View.inflate(context, R.layout.poi_base_layout, this);
        headerLayout = (LinearLayout) rootView.findViewById(headerId);
        bottomLayout = (LinearLayout) rootView.findViewById(bottomId);
        itemLayout = (LinearLayout) rootView.findViewById(itemId);

        headerTopDivider = rootView.findViewById(R.id.poi_header_top_divider);

        firstItemView = createItemView(context);
        secondItemView = createItemView(context);

        // The rows are inserted at child positions 2 and 3. The inflated poi_base_layout must
        // already supply at least two children ahead of them, because addView throws when the
        // index is larger than the current child count.
        addView(firstItemView, 2);
        addView(secondItemView, 3);

        initHeader(headerLayout, inflater);
        initBottom(bottomLayout, inflater);
    }

    /**
     * Factory for every deal row, both the two fixed rows and those added to itemLayout;
     * subclasses override it to change the row class.
     */
    protected GrouponListItemView createItemView(Context context) {
        return new PoiGrouponListItemView(context);
    }

    /**
     * Requires bean to be set, since it is dereferenced without a null check. The bottom and
     * header are bound first so they are filled even when the deal list is empty and the method
     * returns early.
     */
    protected void updateContent() {
        // 处理 bottom
        bindBottomData(bean);

        // 处理 header
        bindHeaderData(bean);

        // With no deals, both fixed rows, the bottom bar and the expanded container are hidden, so
        // only the header remains.
        if (bean.tuan_list == null || bean.tuan_list.length == 0) {
            GrouponLableHelper.setViewVisible(firstItemView, GONE);
            GrouponLableHelper.setViewVisible(secondItemView, GONE);
            GrouponLableHelper.setViewVisible(bottomLayout, GONE);
            GrouponLableHelper.setViewVisible(itemLayout, GONE);
            return;
        }

        final int mitemNum = bean.tuan_list.length; // item总数目
        final Groupon[] groupon = bean.tuan_list;

        // 处理 item
        // first item
        GrouponLableHelper.setViewVisible(firstItemView, VISIBLE);
        bindItem(firstItemView, groupon[0]);

        // second item
        if (mitemNum >= 2) {
            GrouponLableHelper.setViewVisible(secondItemView, VISIBLE);
            bindItem(secondItemView, groupon[1]);
            // A row's bottom divider is aligned to the parent only when that row is the last one
            // visible.
            firstItemView.bottomDividerAlianParent(false);
        } else {
            GrouponLableHelper.setViewVisible(secondItemView, GONE);
            firstItemView.bottomDividerAlianParent(true);
        }

        // With three or more deals, mPoiState 0 shows only the bottom bar as the collapsed state.
        // Any other value shows the remaining deals in itemLayout.
        if (mitemNum >= 3) {
            secondItemView.bottomDividerAlianParent(false);
            if (bean.mPoiState == 0) {
                // more to view it
                GrouponLableHelper.setViewVisible(bottomLayout, VISIBLE);
                GrouponLableHelper.setViewVisible(itemLayout, GONE);
                bottomLayout.setOnClickListener(this);
            } else {
                // show more items
                GrouponLableHelper.setViewVisible(bottomLayout, GONE);
                GrouponLableHelper.setViewVisible(itemLayout, VISIBLE);
                // Rows for deals 2 to n-1 go into itemLayout. Existing children are reused by
                // position, and new rows are created only past the current count. For example, 5
                // deals with 1 existing child reuse child 0 and add two rows, while 5 deals with 4
                // existing children reuse three and remove the one at index 3.
                int childCount = itemLayout.getChildCount();
                int needChildCount = mitemNum - 2;
                for (int i = 2; i < mitemNum; i++) {
                    int childIndex = i - 2;
                    GrouponListItemView childItemv;
                    // reuse
                    if (childIndex < childCount) {
                        childItemv = (GrouponListItemView) itemLayout.getChildAt(childIndex);
                        Log.d("PoiItemBaseView", "Reuse " + groupon[i].brand_name + "\t" + groupon[i].short_title);
                    } else {
                        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        childItemv = createItemView(getContext());
                        itemLayout.addView(childItemv, paras);
                    }
                    bindItem(childItemv, groupon[i]);

                    // Only the last extra row aligns its divider to the parent.
                    if (i == (mitemNum - 1)) {
                        childItemv.bottomDividerAlianParent(true);
                    } else {
                        childItemv.bottomDividerAlianParent(false);
                    }
                }
                // if childCount > needChildCount
                if (childCount > needChildCount) {
                    Log.d("PoiItemBaseView", "Delete item count " + (childCount - needChildCount));
                    itemLayout.removeViews(needChildCount, childCount - needChildCount);
                }
            }
        } else {
            //1 or 2个团单
            secondItemView.bottomDividerAlianParent(true);
            GrouponLableHelper.setViewVisible(bottomLayout, GONE);
            GrouponLableHelper.setViewVisible(itemLayout, GONE);
        }
        //超过2个团单时,显示分隔线
        if (bean.getTuanListSize() > 2) {
            firstItemView.setDevidelineVisible(View.VISIBLE);
            secondItemView.setDevidelineVisible(View.VISIBLE);
            if (bean.mPoiState == 1) {
                // When expanded, the last child of itemLayout is the final deal row.
                GrouponListItemView lasetView = (GrouponListItemView) itemLayout.getChildAt(itemLayout.getChildCount() - 1);
                lasetView.setDevidelineVisible(View.GONE);
            }
        }
        //2个团单时显示分隔线
        if (bean.getTuanListSize() == 2) {
            firstItemView.setDevidelineVisible(View.VISIBLE);
            secondItemView.setDevidelineVisible(View.GONE);
        }
        //1个团单时不显示分隔线
        if (bean.getTuanListSize() == 1) {
            firstItemView.setDevidelineVisible(View.GONE);
        }
    }

    /**
     * 去除poi头部顶部分隔符
     */

    public void hideHeaderDivider() {
        // Null-checked because findViewById returns null when the inflated layout has no view with
        // that id.
        if (headerTopDivider != null) {
            headerTopDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 实现头部VIEW
     */
    public abstract void initHeader(LinearLayout headerLayout, LayoutInflater inflater);

    /**
     * 给头部VIEW 赋值
     *
     * @param bean data source
     */
    public abstract void bindHeaderData(T bean);

    /**
     * 实现底部VIEW
     */
    public abstract void initBottom(LinearLayout bottomLayout, LayoutInflater inflater);

    /**
     * 给底部VIEW 赋值
     *
     * @param bean data source
     */
    public abstract void bindBottomData(T bean);

    /**
     * 给团单VIEW 赋值
     *
     * @param itemView ui to bind
     * @param groupon  data source
     */
    protected void bindItem(GrouponListItemView itemView, Groupon groupon) {
        // The Groupon is stored as the row's tag so onClick can recover it; this view handles the
        // clicks of every row bound here.
        itemView.display(groupon);
        itemView.setTag(groupon);
        itemView.setOnClickListener(this);
    }

    /**
     * 给团单VIEW 赋值
     *
     * @param itemView      ui to bind
     * @param groupon       data source
     * @param showItemDivid true is need to show ItemDivid
     */
    protected void bindItemWithDivider(GrouponListItemView itemView, Groupon groupon, boolean showItemDivid) {
        // Same as bindItem, except that showItemDivid is passed on to display.
        itemView.display(groupon, showItemDivid);
        itemView.setTag(groupon);
        itemView.setOnClickListener(this);
    }

    /**
     * 填充bean数据
     */
    public void setBean(T bean) {
        // Each call re-renders from scratch through updateContent, so the bean passed in must not
        // be null.
        this.bean = bean;
        updateContent();
    }

    /**
     * onclick
     */
    @Override
    public void onClick(View v) {

        // A bottom-bar click expands the entry. The statistics event is sent first, then mPoiState
        // is set to 1 so updateContent lays out every deal, and finally the state listener is
        // notified with true.
        if (v == bottomLayout) { // show more
            // set status and redisplay
            if (bean != null) {
                reportMoreDealsClick();
                bean.mPoiState = 1;
                updateContent();

                if (stateChangeListener != null) {
                    stateChangeListener.onPoiStateChanged(true);
                }
            }
        } else {
            // Other clicks count only when they come from deal rows, whose tag is the Groupon set
            // in bindItem.
            if (itemClickListener != null && v instanceof GrouponListItemView) {
                Groupon tag = (Groupon) v.getTag();
                if (tag != null) {
                    itemClickListener.onItemClick(bean, tag);
                }
            }
        }
    }

    /**
     * item 点击事件
     */
    public void setOnPoiItemClickListener(PoiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPoiStateChangeListener(PoiStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setPoiPayAtShopListenr(PayAtShopListener payAtShopLs) {
        this.payAtShopListener = payAtShopLs;
    }

    /**
     * Returns -1 when there are no deals or when no more than the header is on screen. Otherwise
     * it counts rows by dividing heights by the first row's measured height, which assumes all
     * rows share that height. Example: measured height 500, header 100, visible height 260 and row
     * height 120 give totalItemNum 400/120 = 3 and itemNum 160/120 = 1. The remainder of 40 adds
     * 1, and subtracting 1 turns the count into an index, so 1 is returned. The result is capped
     * at totalItemNum - 1.
     */
    @Override
    public int getLastExposureItemIndex() {
        // 获取最后一个团单的下标 0，1，2...
        if (bean == null || bean.tuan_list == null || bean.tuan_list.length == 0) {
            return -1;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect gives the on-screen part of this view, so showHeight is the visible
        // height rather than the full height.
        this.getGlobalVisibleRect(rect);
        int videoHeight = this.getMeasuredHeight();
        int headerHeight = headerLayout.getMeasuredHeight();
        int showHeight = rect.bottom - rect.top;
        if (showHeight <= headerHeight) {
            return -1;
        }

        int firstTidH = firstItemView.getMeasuredHeight();
        int totalItemNum = (videoHeight - headerHeight) / firstTidH;
        int itemNum = (showHeight - headerHeight) / firstTidH;
        if ((showHeight - headerHeight) % firstTidH > 0) {
            itemNum += 1;
        }
        itemNum -= 1;
        if (itemNum >= totalItemNum) {
            itemNum = totalItemNum - 1;
        }
        return itemNum;
    }

    /**
     * Only TuanListPoiBean beans are reported, with the poi id and the first deal's s value. Any
     * exception is caught and printed, so a statistics failure does not stop onClick from
     * expanding the entry.
     */
    private void reportMoreDealsClick() {
        try {
            if (TuanListPoiBean.class.isInstance(bean)) {
                Map<String, Object> statistics = new HashMap<>();
                statistics.put("poiId", ((TuanListPoiBean) bean).getGroupKey());
                statistics.put("poiS", ((TuanListPoiBean) bean).getGroupS());
                BNApplication.getInstance().statisticsService().onEventNALog("Poi_list_more_deals_click",
                        getResources().getString(R.string.tuanlist_statistics_Poi_list_more_deals_click), null, statistics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This class only stores this listener; subclasses read it from the protected field.
     */
    public interface PayAtShopListener {
        public void onPayAtShopClick(TuanListPoiBean.PayAtShop payAtshop);
    }

    public interface PoiItemClickListener {
        public void onItemClick(TuanListBaseBean poiBean, Groupon groupon);
    }

    /**
     * This class calls onPoiStateChanged only after expanding, and it passes true.
     */
    public interface PoiStateChangeListener {
        /**
         * 展开完成
         *
         * @param isFolded true 展开 false 收缩
         */
        public void onPoiStateChanged(boolean isFolded);
    }

}
