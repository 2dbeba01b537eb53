/*
 * Lays one list row out as a horizontal strip wider than the row: the content frame takes the
 * row's full width and the menu view follows to its right. Scrolling the strip left by up to the
 * menu's width uncovers the buttons. SwipeMenuListView calls slide while a finger moves and
 * openMenu or closeMenu when it lifts. The open flag tracks only those last two calls, never
 * slide.
 */
package com.baidu.wallet.nfc.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** A row of the swipe list: the adapter's view at full width with its menu view to the right, slid open by scrolling. */
public class SwipeMenuLayout extends LinearLayout {
    final FrameLayout content;
    final SwipeMenuView menuView;
    private boolean open;

    public SwipeMenuLayout(Context context, SwipeMenuView menuView) {
        super(context);
        setOrientation(HORIZONTAL);
        content = new FrameLayout(context);
        this.menuView = menuView;
        menuView.setLayout(this);
        addView(content);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Forcing the content to the row's width puts the menu just past the visible edge.
        content.getLayoutParams().width = width;
        // Measuring the children against width plus menu width, then reporting only width, keeps
        // the menu outside the visible bounds. For example, a 720 px row with two 150 px buttons
        // lays its children out across 1020 px but measures 720.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width + menuWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        setMeasuredDimension(width, getMeasuredHeight());
    }

    int menuWidth() {
        int width = 0;
        for (int i = 0; i < menuView.getChildCount(); i++) {
            width += menuView.getChildAt(i).getLayoutParams().width;
        }
        return width;
    }

    void slide(int x) {
        // Clamps to the range 0 to menuWidth: with a 300 px menu, x = -30 scrolls to 0 and x = 400
        // scrolls to 300.
        scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
    }

    public boolean isOpen() {
        return open;
    }

    public void openMenu() {
        open = true;
        scrollTo(menuWidth(), 0);
    }

    public void closeMenu() {
        open = false;
        scrollTo(0, 0);
    }
}
