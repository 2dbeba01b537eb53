/*
 * Shows a single-level, single-choice filter as a popup list. The constructor keeps the non-null
 * items and preselects the first one whose key and value match the code's first entry, falling
 * back to the first item. Tapping a row moves pendingItem to that row and confirms at once, unless
 * the row needs a location that is not available. Tapping the transparent area confirms whatever
 * is pending. Confirmation goes through selectSingle, and selectedItem moves to the pending item
 * only when the listener accepts.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.view.RadioTeam;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description 一级列表的指示器。
 *
 */
public class ListFilter extends BaseFilter {

    /**
     * Holds only the non-null items passed to the constructor.
     */
    private final List<FilterItem> items = new ArrayList<FilterItem>();// 数据集合
    private FilterItem selectedItem = null;// 选中项
    /**
     * This is the highlighted row. It can differ from selectedItem, which is the last accepted
     * pick.
     */
    private FilterItem pendingItem = null;// 待确定项

    /**
     * 构造一个列表过滤器，若选择了合适的过滤器则当场选择。本过滤器不允许多选。
     * 
     * @param activity
     * @param type
     * @param items
     * @param code
     */
    public ListFilter(Activity activity, FilterType type, List<? extends FilterItem> items,
            FilterItemCode code) {
        super(activity, type);

        for (FilterItem item : items) {
            if (item != null) {
                this.items.add(item);

                // 只选中第一个匹配项
                if (this.selectedItem != null || code == null) {
                    continue;
                }

                // 若数据集合中有匹配code的项则选中
                if (code.getDegree() > 0 && item.getKey().equals(code.getEntry(0).getKey())
                        && item.getValue().equals(code.getEntry(0).getValue())) {
                    this.selectedItem = item;
                    this.pendingItem = item;
                }
            }
        }

        // 若items中没有匹配code的项则选中第一个
        if (this.selectedItem == null && !this.items.isEmpty()) {
            this.selectedItem = this.items.get(0);
            this.pendingItem = this.selectedItem;
        }
    }

    @Override
    public View createContentView() {
        // 初始化弹出框中的布局
        final View view = View.inflate(getActivity(), R.layout.tuanlist_filter_popup_list_one_level, null);

        // 设置列表数据
        final ListView listView = (ListView) view.findViewById(R.id.tuanlist_filter_popup_list);
        // The adapter takes a snapshot of items when the view is created.
        listView.setAdapter(new ListItemAdapter());

        view.findViewById(R.id.transparent_holder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击空白处提交当前选择
                confirmSelection();
            }
        });

        // 监听listview的高度变化，决定蒙层是否展示
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Re-evaluated on each global layout, so the mask follows changes in the list's
                // height and content.
                FilterUtil.updateMaskVisibility(listView, view.findViewById(R.id.tuanlist_filter_popup_list_mask));
            }
        });

        return view;
    }

    private void confirmSelection() {
        if (items == null) {
            return;
        }

        // 判断选择是否改变
        boolean isChanged = !ValueUtil.equals(pendingItem, selectedItem);
        // 选择被接受则更新选中项
        if (selectSingle(isChanged, pendingItem, (selectedItem == null ? null : selectedItem))) {
            selectedItem = pendingItem;
        }
    }

    /**
     * 获取指定项的计数
     * 
     * @param item
     * @return 空说明没有计数；0说明计数为0
     */
    private Integer getItemCount(FilterItem item) {
        // Returns null when the item is null or no adapter is set. The caller hides the number for
        // null but shows 0.
        Integer number = null;
        if (item != null) {
            NumberAdapter adapter = getNumberAdapter();
            if (adapter != null) {
                number = adapter.getCount(item);
            }
        }
        return number;
    }

    /**
     * 数据适配器类
     * 
     *
     */
    private class ListItemAdapter extends BaseAdapter implements View.OnClickListener {

        private final RadioTeam radioGroup = new RadioTeam();
        final FilterItem[] itemArray;

        /**
         * Copies the items into an array once. Later changes to items do not reach this adapter.
         */
        private ListItemAdapter() {
            if (items == null) {
                itemArray = new FilterItem[0];
            } else {
                itemArray = items.toArray(new FilterItem[0]);
            }
        }

        @Override
        public int getCount() {
            return itemArray.length;
        }

        @Override
        public Object getItem(int position) {
            return getFilterItem(position);
        }

        public FilterItem getFilterItem(int position) {
            return itemArray[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows carry no distinct ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FilterItem item = getFilterItem(position);
            if (item == null) {
                return convertView;
            }

            ItemViewHolder holder;
            if (convertView == null) {
                // Only the background checkbox takes clicks. The foreground checkbox and the count
                // are made non-clickable so that a tap on the row reaches onClick.
                convertView = View.inflate(getActivity(), R.layout.tuanlist_filter_popup_item_simple, null);

                holder = new ItemViewHolder();
                convertView.setTag(holder);
                holder.bgCheck = (CheckBox) convertView.findViewById(R.id.tuanlist_filter_simple_bg);
                holder.mainCheck = (CheckBox) convertView.findViewById(R.id.tuanlist_filter_simple_main);
                holder.numberView = (TextView)convertView.findViewById(R.id.tuanlist_filter_simple_number);
                holder.bgCheck.setOnClickListener(this);

                // 让内置的checkbox不可单击
                holder.mainCheck.setClickable(false);
                holder.numberView.setClickable(false);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // 将checkbox注册到RadioTeam中
            radioGroup.putRadio(item, holder.bgCheck, holder.mainCheck);

            // 更新数据
            holder.mainCheck.setText(item.getTitle());
            holder.bgCheck.setTag(item);

            // 更新选择状态
            if (item.equals(pendingItem)) {
                radioGroup.select(item);
            } else {
                radioGroup.unselect(holder.bgCheck, holder.mainCheck);
            }

            // An item whose value is "0" never shows a count. Other items ask the NumberAdapter.
            Integer count = "0".equals(item.getValue()) ? null : getItemCount(item);

            // 设置计数显示
            boolean hasTip = true;
            if (count == null) {
                hasTip = false;
            } else {
                holder.numberView.setText(String.valueOf(count));
            }
            if (hasTip) {
                holder.numberView.setVisibility(View.VISIBLE);
            } else {
                holder.numberView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks from views that are not checkboxes or carry no FilterItem tag.
            if (!CheckBox.class.isInstance(v)) {
                return;
            }
            if (!FilterItem.class.isInstance(v.getTag())) {
                return;
            }

            FilterItem item = (FilterItem) v.getTag();
            // A new item must pass the location check first. If it fails, the tapped box is
            // unchecked and nothing is confirmed. Tapping the pending item again skips straight to
            // confirmation.
            if (!item.equals(pendingItem)) {
                if (!checkLocation(item)) {
                    // 定位可用时才更新待确定项
                    pendingItem = item;
                } else {
                    radioGroup.unselect((CheckBox) v);
                    return;
                }
            }
            confirmSelection();
        }

        private class ItemViewHolder {
            private CheckBox bgCheck;// 背景
            private CheckBox mainCheck;// 前景
            private TextView numberView;// 计数
        }
    }

}
