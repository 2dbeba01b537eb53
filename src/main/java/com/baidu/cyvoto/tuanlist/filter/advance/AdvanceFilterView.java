/*
 * Builds the advance filter popup, with one section for each top-level item. An item of option
 * type SINGLE becomes rows of up to four radio buttons, and MULTI becomes rows of up to two check
 * boxes. Clicks and check changes edit the working selection. initialSelection starts from the
 * same codes and only gains the default first choice of a single-choice section. When the finish
 * view is tapped, the two selections are compared, and trySelect receives whether they differ
 * along with both item arrays.
 */
package com.baidu.cyvoto.tuanlist.filter.advance;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.filter.BaseFilter;
import com.baidu.cyvoto.tuanlist.filter.FilterItem;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.util.HashMap;
import java.util.List;

public class AdvanceFilterView extends BaseFilter {

    private AdvanceAdapter adapter;
    /**
     * Radio buttons of each single-choice section, in child order. buildSingleChoiceView fills
     * this map, and updateSingleSelection reads it so one click can uncheck the section's other
     * buttons.
     */
    private HashMap<MultiLevelFilterItem, RadioButton[]> singleButtons = new HashMap<MultiLevelFilterItem, RadioButton[]>();
    /**
     * Check boxes of each multi-choice section, in child order, stored by buildMultiChoiceView.
     */
    private HashMap<MultiLevelFilterItem, CheckBox[]> multiButtons = new HashMap<MultiLevelFilterItem, CheckBox[]>();

    // 高级筛选需要提供的数据
    private List<MultiLevelFilterItem> items;
    /**
     * Receives one view per section, with a one-pixel divider view inserted between neighbouring
     * sections.
     */
    private LinearLayout optionsLayout;

    /**
     * Working selection that radio clicks and check box changes edit while the popup is open.
     */
    private FilterSelection2 selection;
    private final FilterSelection2 initialSelection;

    public AdvanceFilterView(Activity context, FilterBean filterBean, String category, FilterItemCode categoryItem,
            List<MultiLevelFilterItem> items, FilterItemCode[] selectedItem) {
        super(context, FilterType.ADVANCE);
        // items is read on every adapter call, so a null list fails here instead of later during
        // view creation.
        if (null == items) {
            throw new NullPointerException("advance filter data is null");
        }
        this.items = items;
        selection = new FilterSelection2(filterBean, category, categoryItem, selectedItem);
        // Built as a separate object from the same inputs, so edits to selection do not reach it;
        // at finish it stands for the state the popup opened with.
        initialSelection = new FilterSelection2(filterBean, category, categoryItem, selectedItem);
    }

    @Override
    protected View createContentView() {
        Activity activity = getActivity();
        // When the activity check fails, no content view is returned and no sections or listeners
        // are created.
        if (!UiUtil.checkActivity(activity)) {
            return null;
        }
        View layout = View.inflate(activity, R.layout.tuanlist_filter_popup_advance, null);
        this.optionsLayout = (LinearLayout) layout.findViewById(R.id.tuanlist_filter_popup_advance_layout);

        View finish = layout.findViewById(R.id.tuanlist_filter_popup_advance_finish);
        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // equals compares the sets of items. Choosing an option and then un-choosing it
                // therefore gives false, and trySelect is told nothing changed.
                boolean isChanged = !initialSelection.equals(selection);
                trySelect(isChanged, selection.getSelectedItems(), initialSelection.getSelectedItems());
            }
        });
        // The adapter serves only as a view factory. Its views go straight into a LinearLayout
        // rather than a list, so each section is built once and kept.
        adapter = new AdvanceAdapter();
        // The first section is added without a divider; the loop below puts a divider before every
        // later section. For example, three sections give view, divider, view, divider, view.
        if (adapter.getCount() > 0) {
            View view = adapter.getView(0, null, null);
            optionsLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        int count = adapter.getCount();
        for (int i = 1; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setBackgroundColor(activity.getResources().getColor(R.color.tuanlist_filter_divider));
            optionsLayout.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            View view = adapter.getView(i, null, null);
            optionsLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        return layout;
    }

    /**
     * Adapter over items, where each position is one filter section.
     */
    private class AdvanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getOptionItem(position);
        }

        public MultiLevelFilterItem getOptionItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position reports its own view type, and getViewTypeCount equals the item count, so
         * no two sections share a type. getView builds a fresh view on every call and ignores
         * convertView.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Activity activity = getActivity();
            if (!UiUtil.checkActivity(activity)) {
                return null;
            }
            View view = null;
            MultiLevelFilterItem option = getOptionItem(position);
            // Items of any other option type give a null view.
            if (FilterItem.OptionType.SINGLE == option.getOptionType()) {
                view = buildSingleChoiceView(activity, option);
            } else if (FilterItem.OptionType.MULTI == option.getOptionType()) {
                view = buildMultiChoiceView(activity, option);
            }
            return view;
        }
    }

    /**
     * Handles a radio click. It checks only the button whose tagged option has the clicked
     * option's key and value, and removes every option of the section from the selection. It then
     * adds the clicked option, so the section ends with that one item selected. singleButtons must
     * already hold parent, which buildSingleChoiceView ensures.
     */
    private void updateSingleSelection(MultiLevelFilterItem parent, MultiLevelFilterItem option) {
        String key = option.getKey();
        String value = option.getValue();
        for (RadioButton btn : singleButtons.get(parent)) {
            MultiLevelFilterItem itemOption = (MultiLevelFilterItem) btn.getTag();
            btn.setChecked(ValueUtil.equals(key, itemOption.getKey())
                    && ValueUtil.equals(value, itemOption.getValue()));
            selection.removeItem(itemOption);
        }
        selection.addItem(option);
    }

    /**
     * Adds or removes a check box's option as its checked state changes; addItem ignores an option
     * that is already present.
     */
    private void setOptionSelected(MultiLevelFilterItem parent, MultiLevelFilterItem option, boolean selected) {
        if (selected) {
            selection.addItem(option);
        } else {
            selection.removeItem(option);
        }
    }

    /**
     * Builds one single-choice section: an optional title and rows of four radio slots. If no
     * child is already selected, the first child is chosen as the default.
     */
    private View buildSingleChoiceView(Activity activity, MultiLevelFilterItem categoryItem) {

        Resources res = BNApplication.getInstance().getResources();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.tuanlist_filter_popup_advance_item, null);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.tuanlist_filter_popup_advance_items);
        layout.removeAllViews();
        TextView textView = (TextView) view.findViewById(R.id.tuanlist_filter_popup_advance_title);
        if (TextUtils.isEmpty(categoryItem.getTitle())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(categoryItem.getTitle());
            textView.setVisibility(View.VISIBLE);
        }
        MultiLevelFilterItem[] children = categoryItem.getChildren().toArray(new MultiLevelFilterItem[0]);
        // Row count is children/4 rounded up. For example, 9 children give 2 + 1 = 3 rows, and the
        // last row shows one button with three invisible slots.
        View[] views = new View[children.length / 4 + (children.length % 4 > 0 ? 1 : 0)];
        // buttons[i] is the button for children[i], because the same cursor fills both arrays in
        // order.
        RadioButton[] buttons = new RadioButton[children.length];
        int cursor = 0;
        boolean checkedDefault = false;
        for (int j = 0; j < views.length; j++) {
            views[j] = inflater.inflate(R.layout.tuanlist_filter_popup_advance_single_row, null);
            RadioButton one = (RadioButton) views[j].findViewById(R.id.tuanlist_filter_popup_advance_single_one);
            RadioButton two = (RadioButton) views[j].findViewById(R.id.tuanlist_filter_popup_advance_single_two);
            RadioButton three = (RadioButton) views[j].findViewById(R.id.tuanlist_filter_popup_advance_single_three);
            RadioButton four = (RadioButton) views[j].findViewById(R.id.tuanlist_filter_popup_advance_single_four);
            // INVISIBLE rather than GONE keeps the space of unused slots in the row.
            one.setVisibility(View.INVISIBLE);
            two.setVisibility(View.INVISIBLE);
            three.setVisibility(View.INVISIBLE);
            four.setVisibility(View.INVISIBLE);
            if (cursor < children.length) {
                // checkedDefault turns true once any child is already in the selection. Because
                // the flag is ORed back in, it stays true for the rest of the section.
                checkedDefault |= bindRadioButton(one, categoryItem, children[cursor], checkedDefault);
                one.setVisibility(View.VISIBLE);
                buttons[cursor] = one;
                cursor++;
            }
            if (cursor < children.length) {
                checkedDefault |= bindRadioButton(two, categoryItem, children[cursor], checkedDefault);
                two.setVisibility(View.VISIBLE);
                buttons[cursor] = two;
                cursor++;
            }
            if (cursor < children.length) {
                checkedDefault |= bindRadioButton(three, categoryItem, children[cursor], checkedDefault);
                three.setVisibility(View.VISIBLE);
                buttons[cursor] = three;
                cursor++;
            }
            if (cursor < children.length) {
                checkedDefault |= bindRadioButton(four, categoryItem, children[cursor], checkedDefault);
                four.setVisibility(View.VISIBLE);
                buttons[cursor] = four;
                cursor++;
            }

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            res.getDimensionPixelOffset(R.dimen.tuanlist_filter_popup_advance_single_height));
            // Only rows after the first get the row margin above them.
            params.topMargin =
                    j == 0 ? 0 : res.getDimensionPixelOffset(R.dimen.tuanlist_filter_popup_advance_row_margin);
            layout.addView(views[j], params);
        }

        // 默认选中第一项
        if (children.length > 0 && !checkedDefault) {
            // The default is also added to initialSelection, so a default the user never touched
            // does not make the finish handler report a change.
            RadioButton btn = buttons[0];
            btn.setChecked(true);
            selection.addItem((MultiLevelFilterItem) btn.getTag());
            initialSelection.addItem((MultiLevelFilterItem) btn.getTag());
        }
        // Keyed by the section item, which is the parent that updateSingleSelection receives on
        // each click.
        singleButtons.put(categoryItem, buttons);
        return view;
    }

    /**
     * Binds one radio button. It sets the title, tags the option (read back by
     * updateSingleSelection) and checks it when the selection holds an item with the same key and
     * value. It returns true when this button or an earlier one in the section was checked.
     */
    private boolean bindRadioButton(RadioButton btn, final MultiLevelFilterItem parent,
            final MultiLevelFilterItem option, final boolean checkedBefore) {
        btn.setText(option.getTitle());
        btn.setTag(option);
        boolean checked = selection.isSelected(option);
        btn.setChecked(checked);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception from the update is logged and not rethrown.
                try {
                    updateSingleSelection(parent, option);
                } catch (Exception e) {
                    Log.e(e.toString());
                }
            }
        });
        return checkedBefore || checked;
    }

    /**
     * Builds one multi-choice section: an optional title and rows of two check boxes with
     * wrap-content height. Unlike single choice, nothing is checked by default.
     */
    private View buildMultiChoiceView(Activity activity, MultiLevelFilterItem category) {
        Resources res = BNApplication.getInstance().getResources();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.tuanlist_filter_popup_advance_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.tuanlist_filter_popup_advance_items);
        layout.removeAllViews();
        TextView textView = (TextView) view.findViewById(R.id.tuanlist_filter_popup_advance_title);
        if (TextUtils.isEmpty(category.getTitle())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(category.getTitle());
            textView.setVisibility(View.VISIBLE);
        }
        MultiLevelFilterItem[] optionItems = category.getChildren().toArray(new MultiLevelFilterItem[0]);
        int cursor = 0;
        // Row count is options/2 rounded up. For example, 5 options give 3 rows, and the last row
        // shows one box.
        View[] views = new View[optionItems.length / 2 + (optionItems.length % 2 > 0 ? 1 : 0)];
        CheckBox[] boxes = new CheckBox[optionItems.length];
        for (int j = 0; j < views.length; j++) {
            views[j] = inflater.inflate(R.layout.tuanlist_filter_popup_advance_multi_row, null);
            CheckBox one = (CheckBox) views[j].findViewById(R.id.tuanlist_filter_popup_advance_multi_one);
            CheckBox two = (CheckBox) views[j].findViewById(R.id.tuanlist_filter_popup_advance_multi_two);
            one.setVisibility(View.INVISIBLE);
            two.setVisibility(View.INVISIBLE);
            if (cursor < optionItems.length) {
                bindCheckBox(one, category, optionItems[cursor]);
                one.setVisibility(View.VISIBLE);
                boxes[cursor] = one;
                cursor++;
            }
            if (cursor < optionItems.length) {
                bindCheckBox(two, category, optionItems[cursor]);
                two.setVisibility(View.VISIBLE);
                boxes[cursor] = two;
                cursor++;
            }

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin =
                    j == 0 ? 0 : res.getDimensionPixelOffset(R.dimen.tuanlist_filter_popup_advance_row_margin);
            layout.addView(views[j], params);
        }
        // Keyed by the section item, in the same way as singleButtons.
        multiButtons.put(category, boxes);
        return view;
    }

    /**
     * The checked state is set before the listener is attached, so restoring a saved choice does
     * not call setOptionSelected.
     */
    private void bindCheckBox(CheckBox box, final MultiLevelFilterItem parent, final MultiLevelFilterItem option) {
        box.setText(option.getTitle());
        box.setTag(option);
        boolean checked = selection.isSelected(option);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionSelected(parent, option, isChecked);
            }
        });
    }
}
