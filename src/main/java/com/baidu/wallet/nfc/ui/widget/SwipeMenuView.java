/*
 * Builds the row of action buttons for a swipe menu. The constructor turns each menu item, in
 * order, into a vertical child placed side by side in this horizontal LinearLayout, and gives each
 * child its index as view id. A click on a child is forwarded to the registered listener with that
 * index. This happens only while the SwipeMenuLayout passed through setLayout reports itself open.
 */
package com.baidu.wallet.nfc.ui.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView listView;

    private SwipeMenu menu;

    private OnSwipeItemClickListener onSwipeItemClickListener;

    /**
     * Held for callers through the getter and setter; nothing in this class reads it.
     */
    private int position;

    private SwipeMenuLayout menuLayout;

    public int getPosition() {

        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {

        super(menu.getContext());

        this.listView = listView;

        this.menu = menu;

        // Ids start at 0 and follow menu item order: the first item's child gets id 0, the second
        // id 1, and onClick reports that same index.
        int id = 0;

        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItemView(item, id);

            id++;
        }
    }

    private void addItemView(SwipeMenuItem item, int id) {

        // Width comes from the item, while height fills this view, so all buttons share the row's
        // height.
        LayoutParams params = new LayoutParams(item.getWidth(),
                LayoutParams.MATCH_PARENT);

        LinearLayout parent = new LinearLayout(getContext());

        parent.setId(id);

        parent.setGravity(Gravity.CENTER);

        parent.setOrientation(LinearLayout.VERTICAL);

        parent.setLayoutParams(params);

        parent.setBackgroundDrawable(item.getBackground());

        parent.setOnClickListener(this);

        addView(parent);

        if (item.getIcon() != null) {

            parent.addView(createIconView(item));
        }

        // An item may show an icon, a title, both or neither; an empty or null title adds no text
        // view.
        if (!TextUtils.isEmpty(item.getTitle())) {

            parent.addView(createTitleView(item));
        }
    }

    private ImageView createIconView(SwipeMenuItem item) {

        ImageView iv = new ImageView(getContext());

        iv.setImageDrawable(item.getIcon());

        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {

        TextView tv = new TextView(getContext());

        tv.setText(item.getTitle());

        tv.setGravity(Gravity.CENTER);

        tv.setTextSize(item.getTitleSize());

        tv.setTextColor(item.getTitleColor());

        return tv;
    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped while the menu is closed or no listener is set. If a listener is set,
        // setLayout must have been called before any click arrives, or menuLayout is null here.
        if (onSwipeItemClickListener != null && menuLayout.isOpen()) {
            onSwipeItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {

        return onSwipeItemClickListener;
    }

    public void setOnSwipeItemClickListener(
            OnSwipeItemClickListener onSwipeItemClickListener) {

        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    public void setLayout(SwipeMenuLayout mLayout) {

        this.menuLayout = mLayout;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
