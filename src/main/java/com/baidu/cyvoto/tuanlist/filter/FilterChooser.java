/*
 * A filter bar with four toggle buttons (category, area, sort, advance) sits above a container
 * that shows one dropdown panel at a time. bind supplies the FilterSelection and FilterData, and
 * updateFilterButtons sets each button's label and click behaviour from the selection's enabled
 * types. Clicking an enabled button asks the weakly held FilterFactory for a BaseFilter panel,
 * which reports back through this view's FilterSelectListener methods. finishSelection then stores
 * the result in the selection, relabels the button, tears the panel down and notifies the outer
 * listener. bind and setViewProvider must both be called before an enabled button is clicked.
 */
package com.baidu.cyvoto.tuanlist.filter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FilterChooser extends LinearLayout implements FilterSelectListener {

    private View filterBar;
    protected CompoundButton categoryButton;
    protected CompoundButton areaButton;
    protected CompoundButton sortButton;
    protected CompoundButton advanceButton;
    protected LinearLayout contentContainer;
    /**
     * Null means the config has not been read yet; once set, it keeps its value for the life of
     * the process.
     */
    private static Boolean cachedAddScreenFavour = null;
    /**
     * The listener and the factory are held weakly, so the caller must keep its own strong
     * references; a collected listener is treated as allowing every selection.
     */
    private WeakReference<FilterSelectListener> itemSelectListenerRef;
    private WeakReference<FilterFactory> viewProviderRef;
    /**
     * Panel for the open type; it is null while nothing is open and is destroyed and cleared in
     * hide.
     */
    private BaseFilter contentController;
    private FilterSelection filterSelection = null;
    private FilterData filterData = null;
    /**
     * Type of the open panel, or null when closed; clicking the same type again closes the panel.
     */
    private FilterType currentType = null;
    // 每个筛选项显示的角标数字
    private final Map<FilterType, NumberAdapter> numberData = new HashMap<FilterType, NumberAdapter>();

    @SuppressWarnings("deprecation")
    public static synchronized boolean isAddScreenFavour() {
        if (cachedAddScreenFavour == null) {
            // False is stored before the config is read, so a missing object or key is also cached
            // and later config changes are not seen.
            cachedAddScreenFavour = new Boolean(false);
            JsonObject obj = BNApplication.getInstance().configService().getJsonObject("component");
            if (obj != null) {
                JsonElement element = obj.get("addscreenFavour");
                if (element != null) {
                    boolean addscreenFavour = (element.getAsInt() == 1) ? true : false;
                    cachedAddScreenFavour = new Boolean(addscreenFavour);
                }
            }
        }
        return cachedAddScreenFavour.booleanValue();
    }

    public void setFilterItemSelectListener(FilterSelectListener newItemSelectListener) {
        this.itemSelectListenerRef = new WeakReference<FilterSelectListener>(newItemSelectListener);
    }

    // 角标数据可以先空着，后续再通过setNumberData更新
    public void bind(FilterSelection selection, FilterData data, Map<FilterType, NumberAdapter> numberData) {
        if (null == data) {
            throw new NullPointerException("filter data is null");
        }
        if (null == selection) {
            throw new NullPointerException("selection data is null");
        }
        this.filterSelection = selection;
        this.filterData = data;
        // Clearing first drops the badge entries left by a previous bind; the caller's map is
        // copied, so later edits to it have no effect here.
        this.numberData.clear();
        if (numberData != null) {
            this.numberData.putAll(numberData);
        }
        updateFilterButtons();
    }

    // 用于后续加载到角标数据时
    public void setNumberData(Map<FilterType, NumberAdapter> numberData) {
        this.numberData.clear();
        if (numberData != null) {
            this.numberData.putAll(numberData);
        }
        // Only an open panel needs the new adapter now; a panel opened later picks its adapter up
        // in onTypeClicked.
        if (contentController != null) {
            contentController.setNumberAdapter(this.numberData.get(currentType));
        }
    }

    public void setViewProvider(FilterFactory viewProvider) {
        this.viewProviderRef = new WeakReference<FilterFactory>(viewProvider);
    }

    @Override
    public boolean onBeforeSelect(boolean fromBack, FilterType type, FilterItem[] current, FilterItem[] last) {
        return dispatchCanSelect(fromBack, type, current, last);
    }

    @Override
    public void onSelected(boolean fromBack, FilterType type, FilterItem[] current, FilterItem[] last) {
        finishSelection(fromBack, type, current, last);
    }

    /**
     * 强制关闭筛选窗口
     */
    public void hide() {
        // Clearing currentType means the next click on any button opens a panel rather than
        // toggling one closed.
        currentType = null;
        categoryButton.setChecked(false);
        areaButton.setChecked(false);
        sortButton.setChecked(false);
        advanceButton.setChecked(false);
        contentContainer.setVisibility(View.GONE);
        contentContainer.removeAllViews();
        // The panel is destroyed and dropped so the next click builds a fresh one.
        if (contentController != null) {
            contentController.onDestroy();
            contentController = null;
        }
    }

    public boolean isDisplay() {
        // A null container (edit mode, nothing inflated) counts as displayed; otherwise the
        // container must be visible and hold a panel.
        return contentContainer == null || (contentContainer.getVisibility() == VISIBLE
                && contentContainer.getChildCount() > 0);
    }

    /**
     * Acts like a radio group: every button is unchecked, then only the one matching the type is
     * checked; a null type leaves all four unchecked.
     */
    private void setBtnChecked(FilterType type) {
        categoryButton.setChecked(false);
        areaButton.setChecked(false);
        sortButton.setChecked(false);
        advanceButton.setChecked(false);

        if (FilterType.CATEGORY == type) {
            categoryButton.setChecked(true);
        } else if (FilterType.AREA == type) {
            areaButton.setChecked(true);
        } else if (FilterType.SORT == type) {
            sortButton.setChecked(true);
        } else if (FilterType.ADVANCE == type) {
            advanceButton.setChecked(true);
        }
    }

    /*
     * 初始化基本界面
     */
    protected void initView() {
        // In the layout editor nothing is inflated, so the button and container fields stay null.
        if (!isInEditMode()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tuanlist_filter_chooser, null);
            // Both -1 values are MATCH_PARENT.
            addView(view, -1, -1);
            filterBar = view.findViewById(R.id.tuanlist_filter_bar);
            categoryButton = (CompoundButton) view.findViewById(R.id.tuanlist_filter_category);
            areaButton = (CompoundButton) view.findViewById(R.id.tuanlist_filter_area);
            sortButton = (CompoundButton) view.findViewById(R.id.tuanlist_filter_sort);
            advanceButton = (CompoundButton) view.findViewById(R.id.tuanlist_filter_advance);
            contentContainer = (LinearLayout) view.findViewById(R.id.tuanlist_filter_content);

            contentContainer.setVisibility(View.GONE);
            // At construction filterSelection is still null, so this returns at once; bind does
            // the real update.
            updateFilterButtons();
        }
    }

    /**
     * Hides the whole bar when no type is enabled. Otherwise each button shows the selection's
     * current name, falling back to the type's default name when that name is empty.
     */
    private void updateFilterButtons() {
        if (this.filterSelection == null) {
            return;
        }

        if (this.filterSelection.enableTypes.isEmpty()) {
            this.filterBar.setVisibility(GONE);
        } else {
            this.filterBar.setVisibility(VISIBLE);
            bindButton(this.categoryButton, FilterType.CATEGORY,
                    TextUtils.isEmpty(this.filterSelection.getCategoryName()) ? FilterType.CATEGORY.getName()
                            : this.filterSelection.getCategoryName());
            bindButton(this.areaButton, FilterType.AREA,
                    TextUtils.isEmpty(this.filterSelection.getAreaName()) ? FilterType.AREA.getName()
                            : this.filterSelection.getAreaName());
            bindButton(this.sortButton, FilterType.SORT,
                    TextUtils.isEmpty(this.filterSelection.getSortName()) ? FilterType.SORT.getName()
                            : this.filterSelection.getSortName());
            bindButton(this.advanceButton, FilterType.ADVANCE,
                    TextUtils.isEmpty(this.filterSelection.getAdvanceName()) ? FilterType.ADVANCE.getName()
                            : this.filterSelection.getAdvanceName());
        }

    }

    private void bindButton(CompoundButton button, FilterType type, String name) {
        /*
         * 三种模式： 1、隐藏不可用按钮 2、可用按钮disable 3、按钮enable，弹出全局toast提示不可用
         */
        if (!this.filterSelection.enableTypes.contains(type)) {
            // disableStyle 8 hides a disabled button, 4 shows it greyed out, and any other value
            // keeps it clickable but shows a toast.
            if (8 == this.filterSelection.disableStyle) {
                button.setVisibility(GONE);
            } else if (4 == this.filterSelection.disableStyle) {
                button.setVisibility(VISIBLE);
                button.setEnabled(false);
            } else {
                button.setVisibility(VISIBLE);
                button.setOnClickListener(disabledClickListener);
            }
        } else {
            button.setVisibility(VISIBLE);
            // The tag carries the type that typeClickListener passes to onTypeClicked.
            button.setTag(type);
            button.setEnabled(true);
            button.setChecked(false);
            button.setOnClickListener(typeClickListener);
        }
        button.setText(name);
    }

    private OnClickListener disabledClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            UiUtil.showToast(R.string.tuanlist_filter_cannot_modify);
        }
    };

    private OnClickListener typeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onTypeClicked((FilterType) v.getTag());
        }
    };

    /**
     * Clicking the open type closes it through finishSelection with a null type, so the selection
     * is unchanged but the listener still gets onSelected with nulls. Any other type is marked
     * current, its button is checked, and a panel is built for it.
     */
    private void onTypeClicked(FilterType type) {
        if (currentType == type) {
            finishSelection(false, null, null, null);
            return;
        }
        this.currentType = type;
        setBtnChecked(currentType);

        FilterFactory viewProvider = this.viewProviderRef.get();
        if (viewProvider != null) {
            // 避免Context已经销毁（含销毁中）时执行新的布局生成
            if (Activity.class.isInstance(getContext())
                    && !UiUtil.checkActivity(((Activity) getContext()))) {
                return;
            }
            contentController = viewProvider.createFilterView(currentType, this.filterData, this.filterSelection);
            // The adapter is null when no badge data exists for this type.
            contentController.setNumberAdapter(this.numberData.get(currentType));
            View view = contentController.getContentView();
            // With no content view the controller stays assigned but nothing is shown.
            if (view != null) {
                contentController.setFilterItemSelectListener(this);
                contentContainer.removeAllViews();
                // The panel fills the width (-1, MATCH_PARENT) and wraps its height (-2,
                // WRAP_CONTENT).
                contentContainer.addView(view, -1, -2);
                contentContainer.setVisibility(View.VISIBLE);
                // A tap on the container area outside the panel closes it without changing the
                // selection.
                contentContainer.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishSelection(false, null, null, null);
                    }
                });
            }
        }
    }

    /**
     * The outer listener decides whether the selection may proceed; with no listener or a
     * collected one the answer is true. When allowed and fromBack is true, the selection is
     * completed here, e.g. fromBack=true with the listener returning true runs finishSelection and
     * returns true.
     */
    private boolean dispatchCanSelect(boolean fromBack, FilterType type, FilterItem[] current, FilterItem[] last) {
        boolean canEnter = true;

        if (this.itemSelectListenerRef != null) {
            FilterSelectListener listener = this.itemSelectListenerRef.get();
            if (listener == null) {
                canEnter = true;
            } else {
                canEnter = listener.onBeforeSelect(fromBack, type, current, last);
            }
        }

        if (canEnter && fromBack) {
            finishSelection(fromBack, type, current, last);
        }
        return canEnter;
    }

    private void finishSelection(boolean fromBack, FilterType type, FilterItem[] current, FilterItem[] last) {
        // The selection is stored and the buttons are relabelled before the panel is torn down.
        // The outer listener runs last, so it reads the updated FilterSelection with the panel
        // already closed.
        currentType = null;
        applySelection(type, current);
        hide();

        if (this.itemSelectListenerRef != null) {
            FilterSelectListener listener = this.itemSelectListenerRef.get();
            if (listener != null) {
                listener.onSelected(fromBack, type, current, last);
            }
        }
    }

    /**
     * 应用选择结果、修改按钮文案；
     */
    private void applySelection(FilterType type, FilterItem... current) {
        if (type == null) {
            return;
        }

        if (FilterType.ADVANCE == type) {
            this.filterSelection.setAdvance(current);
            this.advanceButton.setText(this.filterSelection.getAdvanceName());
        } else if (current != null && current.length == 0) {
            return;
        } else if (current != null && MultiLevelFilterItem.class.isInstance(current[0])) {
            MultiLevelFilterItem filterItem = (MultiLevelFilterItem) current[0];
            if (FilterType.CATEGORY == type) {
                this.filterSelection.setCategory(filterItem);
                this.categoryButton.setText(this.filterSelection.getCategoryName());
            } else if (FilterType.AREA == type) {
                this.filterSelection.setAreaFromItem(filterItem);
                this.areaButton.setText(this.filterSelection.getAreaName());
            } else if (FilterType.SORT == type) {
                this.filterSelection.setSortFromItem(filterItem);
                this.sortButton.setText(this.filterSelection.getSortName());
            }
        }
    }

    /**
     * Each constructor ends in initView, so the views exist as soon as construction returns
     * (except in edit mode).
     */
    public FilterChooser(Context context) {
        super(context);
        initView();
    }

    public FilterChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public FilterChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
