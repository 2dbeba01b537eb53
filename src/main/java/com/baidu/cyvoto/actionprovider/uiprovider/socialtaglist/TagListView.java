/*
 * Shows a horizontal strip of tags that snaps so the tapped or nearest item sits at a computed
 * scroll offset, and reports taps through a callback. setItems adds the items to an inner
 * LinearLayout and then waits for the first global layout. At that point it measures widths,
 * computes one scroll offset per item and scrolls to the selected item. The click handlers and the
 * IDLE snapping listener both read that offsets array, so they depend on that layout pass having
 * run. With three or fewer items the strip is centred and touch dragging is swallowed.
 */
package com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

public class TagListView extends CustomHorizontalScrollView {
    private LinearLayout container;
    private TagItemView items[];
    private int offsets[];
    /**
     * Pixel distance between consecutive snap offsets, set once the first layout has run.
     */
    private int step = 0;
    private int x = 0;
    private int y = 0;

    public TagListView(Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setItems(String[] labels, int selectedIndex, final Action.ResultCallback callback) {
        final int count = labels.length;

        // 初始化选择标签
        if (selectedIndex >= count) selectedIndex = 0;

        // 装载标签
        items = new TagItemView[count];
        for (int i = 0; i < count; i++) {
            TagItemView item = TagUtils.createTagItem(getContext(), labels[i], i, i == selectedIndex);
            items[i] = item;

            // The view id holds the item index, and the click handler reads it back to find both
            // the item and its offset.
            item.getView().setId(i);
            container.addView(item.getView());
        }
        final int finalSelectedIndex = selectedIndex;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener is removed at once, so offsets are computed on the first layout
                // only and not on every later one.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (count > 3) {
                    // Half the strip width minus half the first item's width. For a 720 px strip
                    // with 90 px items this gives 360 - 45 = 315.
                    step = (getRight() - getLeft()) / 2 - items[0].getView().getWidth() / 2;
                } else {
                    step = 0;
                    // Returning true consumes every touch, so a strip whose items all fit can
                    // never be dragged.
                    setOnTouchListener(new OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }

                offsets = new int[count];
                for (int i = 0; i < count; i++) {
                    // Items 0 and 1 both map to offset 0, and each later item sits one step
                    // further. With four items and step 315 this gives 0, 0, 315, 630, and the
                    // last-item line below turns it into 0, 0, 315, 315.
                    int rightShiftNum = i - 1;
                    rightShiftNum = (rightShiftNum < 0) ? 0 : rightShiftNum;
                    offsets[i] = rightShiftNum * step;
                }

                // 处理最后一个按钮
                if (count >= 2) offsets[count - 1] = offsets[count - 2];

                // The clamp above only catches indexes that are too large, so a negative index is
                // filtered here.
                if (finalSelectedIndex >= 0 && finalSelectedIndex < offsets.length) {
                    scrollToOffset(offsets[finalSelectedIndex]);
                }
            }
        });

        // 样式更改
        for (int i = 0; i < count; i++) {
            items[i].getView().setOnClickListener(new View.OnClickListener() {
                @TargetApi(11)
                public void onClick(View view) {
                    int category = view.getId();

                    // Tapping the item that is already selected does nothing and fires no
                    // callback.
                    if (!items[category].isSelected()) {
                        // The item's current vertical position is kept as the y target for
                        // smoothScrollTo.
                        y = (int) items[category].getView().getY();
                        scrollToOffset(offsets[category]);

                        for (int i = 0; i < count; i++) {
                            if (category == i) {
                                items[i].setSelected(true);
                            } else {
                                items[i].setSelected(false);
                            }
                        }

                        if (callback != null) {
                            // The callback receives the tapped index as its data.
                            callback.onResult(ActionResult.successWithData(category));
                        }
                    }
                }
            });
        }

        LayoutParams lp;
        // More than three items fill the scroll view; fewer are wrapped and centred horizontally.
        if (count > 3) {
            lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
        }
        addView(container, lp);


        setHorizontalScrollBarEnabled(false);

        // 滚动自适应
        setScrollStateListener(new ScrollStateListener() {
            public void onScrollStateChanged(ScrollType scrollType, int scrollX) {
                // Snaps to the offset closest to where scrolling stopped, and a tie keeps the
                // lower index because the comparison is strict. With offsets 0, 0, 315, 315 and
                // scrollX 200, the distances are 200, 200, 115, 115, so the view scrolls to index
                // 2 at 315.
                if (scrollType == ScrollType.IDLE) {
                    int minOffset = Integer.MAX_VALUE;
                    int minIndex = 0;
                    for (int i = 0; i < count; i++) {
                        if (Math.abs(scrollX - offsets[i]) < minOffset) {
                            minOffset = Math.abs(scrollX - offsets[i]);
                            minIndex = i;
                        }
                    }

                    if (minIndex >= 0 && minIndex < offsets.length) {
                        scrollToOffset(offsets[minIndex]);
                    }
                }
            }
        });
    }

    private void scrollToOffset(int offset) {
        smoothScrollTo(offset, y);
        x = offset;
    }
}
