/*
 * Shows a two-column filter popup: the left list holds the top-level categories and the right list
 * holds the children of whichever category is active. A tap updates a pending item, while the
 * confirmed item keeps the last accepted choice. Both items may be top-level or child entries, so
 * getCurrentItem maps the pending item to its top-level row before either list is drawn or
 * scrolled. commitSelection hands both items to the base class's selectSingle and copies pending
 * into confirmed only when that call accepts. Each list has a mask view that is refreshed whenever
 * the list lays out or scrolls.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.view.RadioTeam;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoLevelFilter extends BaseFilter {

    /**
     * Top-level entries in the caller's order; both constructors reject null or empty input, so
     * index 0 always exists and serves as the fallback selection everywhere.
     */
    private final ArrayList<MultiLevelFilterItem> items = new ArrayList<MultiLevelFilterItem>();

    /**
     * Last accepted selection, which can be a top-level item or a child; it is what
     * commitSelection compares against to decide whether anything changed.
     */
    private MultiLevelFilterItem confirmedItem = null;

    /**
     * Selection being edited in the open popup; row highlighting in both adapters follows this
     * item rather than confirmedItem.
     */
    private MultiLevelFilterItem pendingItem = null;

    private ListView levelOneList;
    private ListView levelTwoList;

    /**
     * Mask views paired with each list; FilterUtil recomputes their visibility from the list's
     * current state.
     */
    private View levelOneMask;
    private View levelTwoMask;

    /**
     * Keyed by an item's value; LevelOneAdapter reads the stored numbers as drawable resource ids
     * for row icons, not as counts.
     */
    private final Map<String, Integer> categoryCounts = new HashMap<String, Integer>();

    public TwoLevelFilter(Activity activity, FilterType type,
            List<MultiLevelFilterItem> filterItems, FilterItemCode filterCode) {
        super(activity, type);

        // Fails fast because later code indexes items.get(0) with no size check.
        if (filterItems == null || filterItems.isEmpty()) {
            throw new IllegalArgumentException("two level filter data is null or empty");
        }
        items.addAll(filterItems);

        // With a null filterCode both selections stay null, and the first getCurrentItem call then
        // sets both to items.get(0).
        if (filterCode != null) {
            // Indexes both top-level items and their direct children so the code's last key/value
            // can resolve to either level; deeper descendants are not indexed.
            Map<FilterItem, MultiLevelFilterItem> map = new HashMap<>();
            for (MultiLevelFilterItem mfi : filterItems) {
                map.put(new FilterItem(mfi.getKey(), mfi.getValue(), "0"), mfi);
                for (MultiLevelFilterItem child : mfi.getChildren()) {
                    map.put(new FilterItem(child.getKey(), child.getValue(), "0"), child);
                }
            }

            confirmedItem = map.get(
                    new FilterItem(filterCode.getLastKey(), filterCode.getLastValue(), null));
            // An unmatched key/value falls back to the first top-level item rather than leaving no
            // selection.
            if (confirmedItem == null) {
                confirmedItem = items.get(0);
            }
            pendingItem = confirmedItem;
        }
    }

    public TwoLevelFilter(Activity activity, FilterType type,
            List<MultiLevelFilterItem> filterItems, MultiLevelFilterItem filterItem) {
        super(activity, type);

        if (filterItems == null || filterItems.isEmpty()) {
            throw new IllegalArgumentException("two level filter data is null or empty");
        }
        items.addAll(filterItems);

        Map<FilterItem, MultiLevelFilterItem> map = new HashMap<>();
        for (MultiLevelFilterItem mfi : filterItems) {
            map.put(new FilterItem(mfi.getKey(), mfi.getValue(), "0"), mfi);
            for (MultiLevelFilterItem child : mfi.getChildren()) {
                map.put(new FilterItem(child.getKey(), child.getValue(), "0"), child);
            }
        }
        // Unlike the other constructor, a null initial item still yields a selection: the first
        // top-level item.
        if (filterItem == null) {
            confirmedItem = items.get(0);
        } else {
            confirmedItem = map.get(
                    new FilterItem(filterItem.getKey(), filterItem.getValue(), null));
        }
        if (confirmedItem == null) {
            confirmedItem = items.get(0);
        }
        pendingItem = confirmedItem;
    }

    @Override
    protected View createContentView() {
        Activity activity = getActivity();
        // Returns no view when the activity check fails, so no list, mask or listener below is set
        // up.
        if (!UiUtil.checkActivity(activity)) {
            return null;
        }

        View contentView = View.inflate(activity, R.layout.tuanlist_filter_popup_list_two_level,
                null);

        levelOneList = (ListView) contentView.findViewById(R.id.tuanlist_filter_popup_list_1);
        levelOneList.setVerticalFadingEdgeEnabled(false);
        levelOneList.setHorizontalFadingEdgeEnabled(false);
        levelOneList.setAdapter(new LevelOneAdapter());

        levelTwoList = (ListView) contentView.findViewById(R.id.tuanlist_filter_popup_list_2);
        levelTwoList.setVerticalFadingEdgeEnabled(false);
        levelTwoList.setHorizontalFadingEdgeEnabled(false);

        // A tap on the area outside the lists commits whatever is pending, the same way a tap on a
        // childless category or on any second-level row does.
        contentView.findViewById(R.id.transparent_holder).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commitSelection();
                    }
                });

        levelOneMask = contentView.findViewById(R.id.tuanlist_filter_popup_list_1_mask);
        levelTwoMask = contentView.findViewById(R.id.tuanlist_filter_popup_list_2_mask);

        // Masks are set once now and then kept current by the layout and scroll listeners below,
        // since row counts and positions change after the first layout.
        FilterUtil.updateMaskVisibility(levelOneList, levelOneMask);
        FilterUtil.updateMaskVisibility(levelTwoList, levelTwoMask);

        levelOneList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        FilterUtil.updateMaskVisibility(levelOneList, levelOneMask);
                    }
                });

        levelTwoList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        FilterUtil.updateMaskVisibility(levelTwoList, levelTwoMask);
                    }
                });

        levelOneList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                FilterUtil.updateMaskVisibility(levelOneList, levelOneMask);
            }
        });

        levelTwoList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                FilterUtil.updateMaskVisibility(levelTwoList, levelTwoMask);
            }
        });

        // Must run last: it scrolls levelOneList and installs the right-hand adapter, so both
        // lists and their masks must already exist.
        syncLevelOne();
        return contentView;
    }

    private void syncLevelOne() {
        // Finds the top-level row matching the current item by key and value, using index 0 when
        // none matches, then fills the right list with that row's children.
        MultiLevelFilterItem currentItem = getCurrentItem();
        int position = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MultiLevelFilterItem item = items.get(i);
            if (item.getKey().equals(currentItem.getKey())
                    && item.getValue().equals(currentItem.getValue())) {
                position = i;
                break;
            }
        }

        scrollTo(levelOneList, position);
        populateLevelTwo(currentItem.getChildren());
    }

    private void scrollTo(ListView view, int position) {
        // Scrolls so the chosen row sits below up to three others; for index 10 the list starts at
        // row 7 and the chosen row is the fourth shown.
        view.setSelection(position - 3);
    }

    /**
     * 按分类值提供一级列表的图标资源 id.
     */
    public void setCategoryCounts(Map<String, Integer> categoryCounts) {
        // Replaces rather than merges, and a null argument just clears the map, which makes
        // level-one rows drop their icons.
        this.categoryCounts.clear();
        if (categoryCounts != null) {
            this.categoryCounts.putAll(categoryCounts);
        }
    }

    Map<String, Integer> getCategoryCounts() {
        return categoryCounts;
    }

    /**
     * Yields null, so no number is shown, for a null item, for any item whose value is one of the
     * four listed values, or when the base class has no number adapter; otherwise the adapter
     * supplies the number.
     */
    protected Integer getCountFor(FilterItem item) {
        Integer count = null;
        if (item != null && !"345".equals(item.getValue())
                && !"3000000".equals(item.getValue())
                && !"642".equals(item.getValue())
                && !"330".equals(item.getValue())) {
            NumberAdapter countAdapter = getNumberAdapter();
            if (countAdapter != null) {
                count = countAdapter.getCount(item);
            }
        }
        return count;
    }

    /**
     * 返回一项是否具有子项目, 特定分类值始终视为有子项目.
     */
    protected boolean hasChildren(MultiLevelFilterItem item) {
        if ("345".equals(item.getValue())
                || "3000000".equals(item.getValue())
                || "642".equals(item.getValue())
                || "330".equals(item.getValue())) {
            return true;
        }

        // A null children list counts as having no children.
        List<MultiLevelFilterItem> children = item.getChildren();
        return children != null && children.size() > 0;
    }

    private MultiLevelFilterItem getCurrentItem() {

        MultiLevelFilterItem currentItem;

        // Degree is compared against items.get(0), taken as the top-level degree. A missing or
        // shallower pending item resets both selections to the first category. An equal degree is
        // a category itself, and a deeper degree resolves to its parent, or to the first category
        // if it has none.
        if (null == pendingItem
                || pendingItem.getDegree() < items.get(0).getDegree()) {
            currentItem = items.get(0);
            pendingItem = currentItem;
            confirmedItem = currentItem;
        } else if (pendingItem.getDegree() == items.get(0).getDegree()) {
            currentItem = pendingItem;
        } else {
            if (pendingItem.getParent() != null) {
                currentItem = pendingItem.getParent();
            } else {
                currentItem = items.get(0);
            }
        }
        return currentItem;
    }

    /**
     * The parameter hides the items field, so in this method items means the children to show.
     */
    private void populateLevelTwo(List<MultiLevelFilterItem> items) {
        TwoLevelAdapter adapter = new TwoLevelAdapter(items);
        levelTwoList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        int position = 0;
        int size = adapter.getCount();
        // When pending is still a category, shallower than these rows, the row whose value is "0"
        // is marked. Otherwise the row with pending's key and value is marked. With no match the
        // list is scrolled to the top.
        for (int i = 0; i < size; i++) {
            MultiLevelFilterItem item = adapter.getItemAt(i);
            if ((pendingItem.getDegree() < item.getDegree()) ?
                    "0".equals(item.getValue()) : (item.getKey().equals(pendingItem.getKey())
                    && item.getValue().equals(pendingItem.getValue()))) {
                position = i;
                break;
            }
        }
        scrollTo(levelTwoList, position);
    }

    private void commitSelection() {
        if (items == null) {
            return;
        }
        // ValueUtil.equals decides whether anything changed, and selectSingle may decline the
        // change; confirmedItem only moves forward on acceptance.
        boolean changed = !ValueUtil.equals(pendingItem, confirmedItem);
        boolean accept = selectSingle(changed, pendingItem, confirmedItem);
        if (accept) {
            confirmedItem = pendingItem;
        }
    }

    /**
     * True when item2 is item1 or lists item1 among its direct children, meaning the pending
     * choice already lies inside the tapped category.
     */
    private boolean containsItem(MultiLevelFilterItem item1,
            MultiLevelFilterItem item2) {
        return item2 == null ? false
                : (item2.equals(item1) || item2.getChildren().contains(item1));
    }

    private boolean isSameItem(MultiLevelFilterItem item1,
            MultiLevelFilterItem item2) {
        return item2 == null ? false : (item2.equals(item1));
    }

    private class LevelOneAdapter extends BaseAdapter implements
            View.OnClickListener {

        /**
         * Gets the check-box pair of every bound row through putRadio and is then told which item
         * to select or which pair to unselect.
         */
        private final RadioTeam radioGroup = new RadioTeam();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * bgCheck is the only clickable part of a row; mainCheck and moreView are made unclickable
         * so taps reach bgCheck, whose tag carries the row's item.
         */
        private class LevelOneHolder {
            private CheckBox bgCheck;
            private CheckBox mainCheck;
            private View moreView;
            private TextView numberView;
            private ImageView arrowView;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public MultiLevelFilterItem getItemAt(int position) {
            return TwoLevelFilter.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LevelOneHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.tuanlist_filter_popup_item_level_one, null);
                holder = new LevelOneHolder();
                convertView.setTag(holder);
                holder.bgCheck = (CheckBox) convertView
                        .findViewById(R.id.tuanlist_filter_level_one_bg);
                holder.mainCheck = (CheckBox) convertView
                        .findViewById(R.id.tuanlist_filter_level_one_main);
                holder.moreView = convertView
                        .findViewById(R.id.tuanlist_filter_level_one_more);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.tuanlist_filter_level_one_number);
                holder.arrowView = (ImageView) convertView
                        .findViewById(R.id.tuanlist_filter_level_one_arrow);
                holder.bgCheck.setOnClickListener(this);
                holder.mainCheck.setClickable(false);
                holder.moreView.setClickable(false);
            } else {
                holder = (LevelOneHolder) convertView.getTag();
            }

            MultiLevelFilterItem item = getItemAt(position);
            holder.mainCheck.setText(item.getTitle());
            holder.bgCheck.setTag(item);
            // The pair is re-registered on every bind because recycled row views are reused for
            // different items.
            radioGroup.putRadio(item, holder.bgCheck, holder.mainCheck);

            // Rows are marked against the current top-level item, so a pending child highlights
            // its parent here.
            MultiLevelFilterItem currentItem = getCurrentItem();
            boolean isSelected = item.getKey().equals(currentItem.getKey())
                    && item.getValue().equals(currentItem.getValue());
            if (isSelected) {
                radioGroup.select(item);
            } else {
                radioGroup.unselect(holder.bgCheck, holder.mainCheck);
            }

            // A value missing from a non-empty map gets the generic "more" drawable, while an
            // empty map removes icons from every row.
            Map<String, Integer> map = getCategoryCounts();
            if (map != null && !map.isEmpty()) {
                int icon = map.get(item.getValue()) != null ? map.get(item.getValue()) :
                        R.drawable.tuanlist_category_icon_gengduo;
                Drawable d = getActivity().getResources().getDrawable(icon);

                int r = getActivity().getResources().getDimensionPixelOffset(
                        R.dimen.tuanlist_filter_category_icon_size);
                d.setBounds(0, 0, r, r);
                holder.mainCheck.setCompoundDrawables(d, null, null, null);

            } else {
                holder.mainCheck.setCompoundDrawables(null, null, null, null);
            }

            boolean hasChild = hasChildren(item);

            if (hasChild) {
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }

            boolean displayed = false;
            Integer count = getCountFor(item);
            if (count == null) {
                holder.numberView.setVisibility(View.GONE);
            } else if (count.intValue() != 0 || !"0".equals(item.getValue())) {
                holder.numberView.setText(String.valueOf(count));
                holder.numberView.setVisibility(View.VISIBLE);
                displayed = true;
            } else {
                holder.numberView.setVisibility(View.GONE);
            }

            // The trailing area is hidden only when the row has neither an arrow nor a visible
            // number.
            if (!hasChild && !displayed) {
                holder.moreView.setVisibility(View.GONE);
            } else {
                holder.moreView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean isEmpty() {
            return items == null || items.size() == 0;
        }

        @Override
        public void onClick(View v) {
            if (CheckBox.class.isInstance(v)) {
                selectFromCheckBox((CheckBox) v);
            }
        }

        private void selectFromCheckBox(CheckBox checkBox) {
            MultiLevelFilterItem selectedItem = (MultiLevelFilterItem) checkBox
                    .getTag();
            radioGroup.select(selectedItem);
            // Acts when nothing is pending, when the tapped category is a leaf, or when the
            // pending item is outside it. Tapping the category that already holds the pending
            // item, or one of its children, changes only the radio state, so the chosen child is
            // not lost.
            if (pendingItem == null
                    || (selectedItem != null && selectedItem.getChildren().isEmpty())
                    || !containsItem(pendingItem, selectedItem)) {
                pendingItem = selectedItem;
                List<MultiLevelFilterItem> children = selectedItem == null ? null
                        : selectedItem.getChildren();
                // A leaf category is final and commits at once; a category with children only
                // refills the right list and waits for a second-level tap.
                if (children == null || children.size() == 0) {
                    commitSelection();
                } else {
                    FilterUtil.updateMaskVisibility(levelTwoList, levelTwoMask);
                    populateLevelTwo(children);
                }
            }
        }
    }

    private class TwoLevelAdapter extends BaseAdapter implements
            View.OnClickListener {

        private final RadioTeam radioGroup = new RadioTeam();
        /**
         * Fixed snapshot of the rows passed in, so later changes to the source list do not affect
         * this adapter; null or empty input becomes a zero-length array.
         */
        final MultiLevelFilterItem[] data;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        private class LevelTwoHolder {
            private CheckBox bgCheck;
            private CheckBox mainCheck;
            private TextView numberView;
        }

        private TwoLevelAdapter(List<MultiLevelFilterItem> items) {
            if (items == null || items.isEmpty()) {
                this.data = new MultiLevelFilterItem[0];
            } else {
                this.data = items.toArray(new MultiLevelFilterItem[0]);
            }
        }

        @Override
        public int getCount() {
            return data.length;
        }

        public MultiLevelFilterItem getItemAt(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LevelTwoHolder holder;
            MultiLevelFilterItem item = getItemAt(position);
            // A null entry in the array is left unbound and returns the incoming view as it is.
            if (item == null) {
                return convertView;
            }
            boolean displayed = false;
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.tuanlist_filter_popup_item_level_two, null);
                holder = new LevelTwoHolder();
                convertView.setTag(holder);
                holder.bgCheck = (CheckBox) convertView
                        .findViewById(R.id.tuanlist_filter_level_two_bg);
                holder.mainCheck = (CheckBox) convertView
                        .findViewById(R.id.tuanlist_filter_level_two_main);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.tuanlist_filter_level_two_number);
                holder.bgCheck.setOnClickListener(this);
                holder.mainCheck.setClickable(false);
                holder.numberView.setClickable(false);
            } else {
                holder = (LevelTwoHolder) convertView.getTag();
            }

            radioGroup.putRadio(item, holder.bgCheck, holder.mainCheck);
            holder.mainCheck.setText(item.getTitle());
            holder.bgCheck.setTag(item);
            String currentItemValue = item.getValue();

            // Same match rule as populateLevelTwo: while pending is a category, its "0"-valued
            // child row shows as checked; otherwise the row equal to pending by key and value is
            // checked.
            if ((pendingItem.getDegree() < item.getDegree()) ?
                    "0".equals(currentItemValue) : (item.getKey().equals(pendingItem.getKey())
                    && item.getValue().equals(pendingItem.getValue()))) {
                radioGroup.select(item);
            } else {
                radioGroup.unselect(holder.bgCheck, holder.mainCheck);
            }

            Integer count;
            // A row valued "0" shows its parent's number, so the row standing for the whole
            // category matches the category's total.
            if ("0".equals(currentItemValue)) {
                count = getCountFor(item.getParent());
            } else {
                count = getCountFor(item);
            }
            if (count == null) {
                displayed = false;
            } else {
                holder.numberView.setText(String.valueOf(count));
                displayed = true;
            }
            if (displayed) {
                holder.numberView.setVisibility(View.VISIBLE);
            } else {
                holder.numberView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isEmpty() {
            return data.length == 0;
        }

        @Override
        public void onClick(View v) {
            if (CheckBox.class.isInstance(v)) {
                MultiLevelFilterItem selectedItem = (MultiLevelFilterItem) v
                        .getTag();
                // Any tap on a second-level row commits, even when the row is already pending, and
                // commitSelection compares it with the confirmed item to see whether it changed.
                if (!isSameItem(selectedItem, pendingItem)) {
                    pendingItem = selectedItem;
                }
                commitSelection();
            }
        }
    }
}
