/*
 * Shows a three-level area filter. The first two top-level entries become two toggle buttons, and
 * the checked entry's children are handed to an embedded TwoLevelFilter. The constructor checks
 * the tree and derives the initial first, second and third levels, either by following first
 * children or by finding the code's last key and value in the top three levels. Picks in the
 * sub-filter are forwarded to this filter's own listener through trySelect, after the content area
 * has been cleared and hidden.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description 列表过滤类，可最多生成三级标题。
 *
 */
public class MultiLevelFilter extends BaseFilter {

    /**
     * Kept by reference, not copied.
     */
    private final List<MultiLevelFilterItem> items;// 所有数据
    private CompoundButton businessButton;// 商圈按钮
    private CompoundButton subwayButton;// 地铁按钮
    private LinearLayout contentLayout;// 内容区
    private MultiLevelFilterItem firstLevel = null;// 一级选中项
    private MultiLevelFilterItem secondLevel = null;// 二级选中项
    private MultiLevelFilterItem thirdLevel = null;// 三级选中项
    private BaseFilter subFilter;// 过滤器

    public MultiLevelFilter(Activity activity, FilterType type,
            List<MultiLevelFilterItem> items, FilterItemCode code) {
        super(activity, type);

        if (items == null) {
            throw new NullPointerException("filter data is null");
        }
        // A tree only two levels deep is rejected, even though the first level has enough entries.
        if (FilterUtil.getTreeDepth(items) < 3) {
            throw new IllegalArgumentException("filter data degree < 3");
        }
        if (items.size() < 2) {
            throw new IllegalArgumentException("first level need 2 or more children");
        }

        this.items = items;
        // With no code, the first child is followed at each level, stopping where a level has no
        // children.
        if (code == null) {
            firstLevel = this.items.get(0);
            List<MultiLevelFilterItem> children = firstLevel.getChildren();
            if (children.size() > 0) {
                secondLevel = children.get(0);
                children = secondLevel.getChildren();
                if (children.size() > 0) {
                    thirdLevel = children.get(0);
                }
            }
        } else {
            // Every item in the top three levels is indexed by key and value. If two items give
            // equal keys, the one visited later replaces the earlier one in the map.
            Map<FilterItem, MultiLevelFilterItem> codeToItemMap = new HashMap<FilterItem, MultiLevelFilterItem>();
            for (MultiLevelFilterItem item0 : items) {
                codeToItemMap.put(new FilterItem(item0.getKey(), item0.getValue(),"0"), item0);
                for (MultiLevelFilterItem item1 : item0.getChildren()) {
                    codeToItemMap.put(new FilterItem(item1.getKey(), item1.getValue(),"0"), item1);
                    for (MultiLevelFilterItem item2 : item1.getChildren()) {
                        codeToItemMap.put(new FilterItem(item2.getKey(), item2.getValue(),"0"), item2);
                    }
                }
            }

            // If nothing matches, all three levels stay null. A match's degree decides how many
            // ancestors fill the higher levels.
            MultiLevelFilterItem found = codeToItemMap.get(new FilterItem(code.getLastKey(), code.getLastValue(),""));
            if (found != null) {
                if (1 == found.getDegree()) {
                    firstLevel = found;
                } else if (2 == found.getDegree()) {
                    firstLevel = found.getParent();
                    secondLevel = found;
                } else if (found.getDegree() >= 3) {
                    firstLevel = found.getParent().getParent();
                    secondLevel = found.getParent();
                    thirdLevel = found;
                }
            }
        }
    }

    @Override
    public View createContentView() {
        Activity activity = getActivity();
        // Returns null when the activity is no longer valid. getContentView then caches nothing
        // and tries again on the next call.
        if (!UiUtil.checkActivity(activity)) {
            return null;
        }

        View contentView = View.inflate(activity, R.layout.tuanlist_filter_popup_area, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.tuanlist_filter_area_content_layout);
        businessButton = (CompoundButton) contentView.findViewById(R.id.tuanlist_filter_area_type_business);
        subwayButton = (CompoundButton) contentView.findViewById(R.id.tuanlist_filter_area_type_subway);

        final MultiLevelFilterItem businessItem = items.get(0);
        final MultiLevelFilterItem subwayItem = items.get(1);

        businessButton.setText(businessItem.getTitle());
        businessButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showChildren(businessItem);
                }
            }
        });
        subwayButton.setText(subwayItem.getTitle());
        subwayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showChildren(subwayItem);
                }
            }
        });

        // The second button starts checked only when firstLevel equals the second item. Otherwise,
        // including when firstLevel is null, the first button is used.
        if (subwayItem.equals(firstLevel)) {
            // setChecked can already fire the listener. The explicit call below also covers a
            // button that was checked before, and each run of showChildren clears the layout and
            // replaces subFilter first.
            subwayButton.setChecked(true);
            showChildren(subwayItem);
        } else {
            businessButton.setChecked(true);
            showChildren(businessItem);
        }

        return contentView;
    }

    /**
     * 展示子项
     * 
     * @param parent
     */
    private void showChildren(MultiLevelFilterItem parent) {
        // Detaches the old sub-filter so that its picks no longer reach this filter.
        if (subFilter != null) {
            subFilter.setFilterItemSelectListener(null);
        }

        contentLayout.removeAllViews();
        List<MultiLevelFilterItem> children = parent.getChildren();
        if (children != null && !children.isEmpty()) {
            // The initial pick passed down is the third level if known, else the second. The same
            // value is passed whichever button is checked.
            subFilter = new TwoLevelFilter(getActivity(), getFilterType(), children,
                    (thirdLevel == null ? secondLevel : thirdLevel));
            // Shares this filter's number adapter, so counts in the sub-filter come from the same
            // source.
            subFilter.setNumberAdapter(getNumberAdapter());
            subFilter.setFilterItemSelectListener(new FilterSelectListener() {
                @Override
                public boolean onBeforeSelect(boolean hasChanged, FilterType filterType,
                        FilterItem[] newItems, FilterItem[] oldItems) {
                    // The content area is cleared and hidden before forwarding, even if the pick
                    // is then rejected. The next showChildren call makes it visible again.
                    contentLayout.removeAllViews();
                    contentLayout.setVisibility(View.GONE);

                    // This runs the listener of this filter, not of the sub-filter, so the pick
                    // reaches this filter's owner.
                    boolean selected = trySelect(hasChanged, newItems, oldItems);
                    if (selected) {
                        onSelected(hasChanged, filterType, newItems, oldItems);
                    }
                    return selected;
                }

                @Override
                public void onSelected(boolean hasChanged, FilterType filterType,
                        FilterItem[] newItems, FilterItem[] oldItems) {
                }
            });

            contentLayout.addView(subFilter.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The area is made visible even when the parent has no children, in which case it stays
        // empty.
        contentLayout.setVisibility(View.VISIBLE);
    }
}
