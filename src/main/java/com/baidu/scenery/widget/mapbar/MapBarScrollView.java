/*
 * Lists scenic-spot facility tabs inside a scroll view whose only child is a LinearLayout.
 * setItems turns item names into tabs through the key tables and sizes the view to show at most
 * six rows. It gives each tab a TabClickListener, which tracks selection in this view's
 * package-private fields. onScrollChanged turns the scroll offset into a row index and reports
 * top, bottom or middle to the BorderListener. scrollToNextTab and scrollToPreviousTab post smooth
 * scrolls one row away from that index.
 */
package com.baidu.scenery.widget.mapbar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.scenery.R;
import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.util.SceneryLog;

import java.util.ArrayList;

public class MapBarScrollView extends ScrollView {

    private LayoutInflater inflater;
    /**
     * TabClickListener uses it to look up background colors; setItems sets it.
     */
    Activity activity;

    private LinearLayout tabContainer; // item列表容器
    ItemClickListener itemClickListener; // Item选择watcher
    private BorderListener borderListener; // 边界滚动watcher

    /**
     * Height of the first tab added, measured once and used for every row.
     */
    private int itemHeight; // list item的高度

    /**
     * Row at the top of the viewport, counted among container children, so items that addTab
     * skipped are not counted.
     */
    private int currentIndex; // 标记列表滚动时的当前Item索引

    /**
     * Item position of the selected tab, -1 for none. TabClickListener reads and writes it
     * together with selectedView. setItems leaves both untouched.
     */
    int selectedIndex = -1; // 标记当前选中tab索引
    private int tabCount = 0;
    View selectedView;

    public MapBarScrollView(Context context) {
        super(context);
    }

    public MapBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // must define only one child view！
        tabContainer = (LinearLayout) getChildAt(0);
    }

    /**
     * 设置地图标注条数据
     */
    public void setItems(Activity activity, ArrayList<SceneryMapInfo.Item> items) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        // Covers a call made before the first measure pass has stored the child.
        if (tabContainer == null) {
            tabContainer = (LinearLayout) getChildAt(0);
        }
        tabContainer.removeAllViews();
        tabCount = 0;
        for (int i = 0; i < items.size(); i++) {
            String key = items.get(i).name;
            // Unknown names get a default icon but a null label, so addTab drops them while i
            // still advances; each tab's position therefore stays its item index.
            addTab(i, getTabIcon(key), getPositionName(key));
        }

        // The cast requires this view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        // With itemHeight 80, three tabs give a 240 px view, while nine tabs are capped at 480,
        // six rows with the rest reached by scrolling; no tabs gives 0.
        if (tabCount < 6) {
            params.height = itemHeight * tabCount;
        } else {
            params.height = itemHeight * 6;
        }
        setLayoutParams(params);
    }

    /**
     * 添加Item
     */
    private void addTab(final int position, int iconRes, String text) {
        // Skips entries lacking an icon or a label, so tabCount counts only the tabs actually
        // added.
        if (iconRes == 0 || TextUtils.isEmpty(text)) {
            return;
        }
        tabCount++;
        View view = inflater.inflate(R.layout.bar_tab_item, null, false);
        // Clicks report position, the item index, not the child index.
        view.setOnClickListener(new TabClickListener(this, position));
        view.setClickable(true);
        // The id is the item position offset by 1000; the tag holds the same position.
        view.setId(position + 1000);
        view.setTag(position);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setImageDrawable(getResources().getDrawable(iconRes));
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        tabContainer.addView(view);

        // Measured with unspecified specs because the tab is not laid out yet; every later tab
        // reuses this height.
        if (itemHeight == 0) {
            int measureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int measureWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(measureWidth, measureHeight);
            itemHeight = view.getMeasuredHeight();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Integer division maps the offset to a row: t 250 with itemHeight 80 gives row 3.
        int index = t / itemHeight;
        if (currentIndex != index) {
            currentIndex = index;
            SceneryLog.debug("onScrollChanged", "index=" + currentIndex);
        }
        // 处理边界
        int scrollViewMeasuredHeight = this.getChildAt(this.getChildCount() - 1).getBottom()
                + this.getPaddingBottom();
        // The content bottom is the last child's bottom plus bottom padding. Bottom is tested
        // before top, so when content ends exactly at the view's bottom with scrollY 0, the
        // listener hears onBottomReached.
        if (scrollViewMeasuredHeight == (this.getHeight() + this.getScrollY())) {
            if (borderListener != null) {
                borderListener.onBottomReached();
            }
        } else if (this.getScrollY() == 0) {
            if (borderListener != null) {
                borderListener.onTopReached();
            }
        } else {
            if (borderListener != null) {
                borderListener.onScrolling();
            }
        }
    }

    public void scrollToNextTab() {
        SceneryLog.debug("onScrollChanged", "index---top-" + currentIndex);
        // The bounds check keeps the target inside the container; at the last row nothing scrolls.
        if (0 <= currentIndex + 1 && currentIndex + 1 < tabContainer.getChildCount()) {
            View currentSelectedItem = tabContainer.getChildAt(currentIndex + 1);
            if (currentSelectedItem != null) {
                int newViewBottom = currentSelectedItem.getTop();
                // Posted so the scroll runs after the current message, bringing the next tab's top
                // to the viewport's top.
                post(new ScrollUpRunnable(this, newViewBottom));
            }
        }
    }

    public void scrollToPreviousTab() {
        SceneryLog.debug("onScrollChanged", "index---down-" + currentIndex);
        // At row 0 the previous index is -1, so the call does nothing.
        if (0 <= currentIndex - 1 && currentIndex - 1 < tabContainer.getChildCount()) {
            View currentSelectedItem = tabContainer.getChildAt(currentIndex - 1);
            if (currentSelectedItem != null) {
                int newViewTop = currentSelectedItem.getTop();
                post(new ScrollDownRunnable(this, newViewTop));
            }
        }
    }

    /**
     * 设置Item点击watcher
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        // While this is null, TabClickListener ignores clicks, so no tab is highlighted.
        this.itemClickListener = listener;
    }

    /**
     * 设置边界watcher
     */
    public void setOnBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
    }

    /**
     * 地图标注标注条图标
     */
    public static int getPositionIcon(String scenery) {
        // Maps an item key to its map marker icon; null or unknown keys get the toilet icon.
        int ic_toilet = R.drawable.ic_position_toilet;
        if ("toilet".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_toilet;
        } else if ("entrance_exit".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_entrance;
        } else if ("atm".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_atm;
        } else if ("park".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_parking;
        } else if ("restaurant".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_restaurant;
        } else if ("shop".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_shop;
        } else if ("visitor_center".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_tourist;
        } else if ("dispensary".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_medical;
        } else if ("integrated_service".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_service;
        } else if ("common_telephone".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_telephone;
        } else if ("smoke_area".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_smoking;
        } else if ("cloak_room".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_deposit;
        } else if ("bus_station".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_car;
        } else if ("ship_station".equals(scenery)) {
            ic_toilet = R.drawable.ic_position_ship;
        }
        return ic_toilet;
    }

    /**
     * Item标题图标
     */
    private int getTabIcon(String scenery) {
        // Uses the same keys as getPositionIcon but returns the bar's tab icons, again falling
        // back to the toilet icon.
        int ic_toilet = R.drawable.ic_toilet;
        if ("toilet".equals(scenery)) {
            ic_toilet = R.drawable.ic_toilet;
        } else if ("entrance_exit".equals(scenery)) {
            ic_toilet = R.drawable.ic_entrance;
        } else if ("atm".equals(scenery)) {
            ic_toilet = R.drawable.ic_atm;
        } else if ("park".equals(scenery)) {
            ic_toilet = R.drawable.ic_parking;
        } else if ("restaurant".equals(scenery)) {
            ic_toilet = R.drawable.ic_restaurant;
        } else if ("shop".equals(scenery)) {
            ic_toilet = R.drawable.ic_shangdian;
        } else if ("visitor_center".equals(scenery)) {
            ic_toilet = R.drawable.ic_youkezhongxin;
        } else if ("dispensary".equals(scenery)) {
            ic_toilet = R.drawable.ic_yiwushi;
        } else if ("integrated_service".equals(scenery)) {
            ic_toilet = R.drawable.ic_zonghefuwu;
        } else if ("common_telephone".equals(scenery)) {
            ic_toilet = R.drawable.ic_phoebe;
        } else if ("smoke_area".equals(scenery)) {
            ic_toilet = R.drawable.ic_xiyanqu;
        } else if ("cloak_room".equals(scenery)) {
            ic_toilet = R.drawable.ic_jicunchu;
        } else if ("bus_station".equals(scenery)) {
            ic_toilet = R.drawable.ic_chenche;
        } else if ("ship_station".equals(scenery)) {
            ic_toilet = R.drawable.ic_chenchuan;
        }
        return ic_toilet;
    }

    /**
     * Chinese label for a key, or null for a null or unknown key, which makes addTab skip that
     * item.
     */
    public static String getPositionName(String scenery) {
        String sScenery = null;
        if ("toilet".equals(scenery)) {
            sScenery = "公厕";
        } else if ("entrance_exit".equals(scenery)) {
            sScenery = "出入口";
        } else if ("atm".equals(scenery)) {
            sScenery = "ATM";
        } else if ("park".equals(scenery)) {
            sScenery = "停车场";
        } else if ("restaurant".equals(scenery)) {
            sScenery = "餐饮";
        } else if ("shop".equals(scenery)) {
            sScenery = "商店";
        } else if ("visitor_center".equals(scenery)) {
            sScenery = "游客中心";
        } else if ("dispensary".equals(scenery)) {
            sScenery = "医疗室";
        } else if ("integrated_service".equals(scenery)) {
            sScenery = "综合服务";
        } else if ("common_telephone".equals(scenery)) {
            sScenery = "公用电话";
        } else if ("smoke_area".equals(scenery)) {
            sScenery = "吸烟区";
        } else if ("cloak_room".equals(scenery)) {
            sScenery = "寄存处";
        } else if ("bus_station".equals(scenery)) {
            sScenery = "乘车处";
        } else if ("ship_station".equals(scenery)) {
            sScenery = "乘船处";
        }
        return sScenery;
    }

}
