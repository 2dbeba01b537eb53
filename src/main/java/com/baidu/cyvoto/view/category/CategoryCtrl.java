/*
 * Runs a category strip of four fixed text slots with divider lines above and below. onCreateView,
 * called from the ViewCtrl constructor, collects the four TextViews in order and hides the strip.
 * A CategoryInfoChangeEvent then fills as many slots as there is data, up to four, and shows the
 * strip and both lines. Each filled slot carries its CategoryInfo as its tag and this controller
 * as its click listener, so a click forwards that object to the weakly held handler.
 */
package com.baidu.cyvoto.view.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.view.banner.ViewCtrl;
import com.baidu.cyvoto.view.banner.ViewDataChangeEvent;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryCtrl extends ViewCtrl<CategoryCtrl.CategoryViewEventHandler>
        implements View.OnClickListener {

    /**
     * 定义需要所在上容器需要实现的方法
     *
     */
    public interface CategoryViewEventHandler extends ViewEventHandler {
        /**
         * 当一个分类被点击时送回被点击的CategoryInfo
         */
        void onCategoryClick(CategoryInfo category);
    }

    private View container;
    private View dividerLine;
    private View bottomDividerLine;
    /**
     * Slot i, taken from category_tv0 to category_tv3, shows data[i].
     */
    private List<TextView> categoryViews;

    public CategoryCtrl(View view, CategoryViewEventHandler eventHandler) {
        super(view, eventHandler);
    }

    /**
     * 静态方法，根据需要构造分类 View
     */
    @SuppressLint("InflateParams")
    public static View buildCategoryView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.second_category, null);
    }

    @Override
    protected void onCreateView(View view) {
        super.onCreateView(view);
        // With a null root every field stays null, so showView returns early and hide does
        // nothing.
        if (view == null)
            return;

        categoryViews = new ArrayList<TextView>();
        container = view.findViewById(R.id.category_container);
        dividerLine = view.findViewById(R.id.category_container_line);
        bottomDividerLine = view.findViewById(R.id.category_container_line_bottom);
        TextView textView = (TextView) view.findViewById(R.id.category_tv0);
        categoryViews.add(textView);
        textView = (TextView) view.findViewById(R.id.category_tv1);
        categoryViews.add(textView);
        textView = (TextView) view.findViewById(R.id.category_tv2);
        categoryViews.add(textView);
        textView = (TextView) view.findViewById(R.id.category_tv3);
        categoryViews.add(textView);
        hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // showView checks these for null, so after destroy it returns without touching views.
        categoryViews = null;
        container = null;
    }

    /**
     * 当我们不需要分类View时，将其隐藏
     */
    private void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }

        if (dividerLine != null) {
            dividerLine.setVisibility(View.GONE);
        }

        if (bottomDividerLine != null) {
            bottomDividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the bottom line on its own; this does nothing if the line was not found.
     */
    public void displayBottomDividerLine(boolean flag) {
        if (bottomDividerLine != null)
            bottomDividerLine.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public int getVisibility() {
        // Reports GONE when there is no container, so isVisible is false.
        return container != null ? container.getVisibility() : View.GONE;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onViewDataChanged(ViewDataChangeEvent<?> event) {
        if (event == null) {
            return;
        }

        final Class<?> type = event.getClass();
        // The class must match exactly; subclasses are ignored.
        if (CategoryInfoChangeEvent.class == type) {
            // 如果是拿到了分类数据列表
            final CategoryInfoChangeEvent dataEvent = (CategoryInfoChangeEvent) event;
            showView(dataEvent.getData());
        }
    }

    /**
     * 显示相应的分类
     *
     * @param data
     */

    public void showView(final CategoryInfo[] data) {
        // If any of these views is missing, nothing is shown.
        if (container == null || categoryViews == null || dividerLine == null
                || bottomDividerLine == null) {
            return;
        }

        // Empty or null data hides the strip and both lines.
        if (data == null || data.length == 0) {
            hide();
            return;
        }

        container.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        bottomDividerLine.setVisibility(View.VISIBLE);

        // Data beyond the four slots is ignored. With two categories, slots 0 and 1 show them, and
        // slots 2 and 3 become INVISIBLE, so they keep their space, with their listener removed so
        // blank slots don't respond.
        for (int i = 0; i < categoryViews.size(); i++) {
            if (i < data.length) {
                categoryViews.get(i).setVisibility(View.VISIBLE);
                categoryViews.get(i).setText(data[i].n);
                categoryViews.get(i).setTag(data[i]);
                categoryViews.get(i).setOnClickListener(this);
            } else {
                categoryViews.get(i).setVisibility(View.INVISIBLE);
                categoryViews.get(i).setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged by showView carry a CategoryInfo; any others are ignored.
        if (v.getTag() instanceof CategoryInfo) {
            CategoryInfo categoryInfo = (CategoryInfo) v.getTag();
            // The handler is weakly held and may be gone, in which case the click is dropped.
            final CategoryViewEventHandler eventHandler = getViewEventHandler();
            if (eventHandler == null) {
                return;
            }
            eventHandler.onCategoryClick(categoryInfo);
        }
    }
}
