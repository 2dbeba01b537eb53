/*
 * Static helpers for the tag strip: build one item with fixed layout params, build a filled strip,
 * and convert dp to pixels.
 */
package com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist;

import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.provider.Action;

public class TagUtils {
    public static final TagItemView createTagItem(Context context, String label, int index, boolean selected) {
        TagItemView item = new TagItemView(context);
        item.bindText(label);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, 33), LinearLayout.LayoutParams.MATCH_PARENT);
        // Only items after the first get a 30 dp left gap, so the row starts flush.
        if (index > 0) {
            layoutParams.setMargins(dip2px(context, 30), 0, 0, 0);
        }
        item.getView().setLayoutParams(layoutParams);

        // Unselected items keep the look that bindText already set.
        if (selected) item.setSelected(true);

        return item;
    }

    public static final TagListView createTagList(Context context, String[] items, int selectedIndex, Action.ResultCallback resultCallback) {
        TagListView list = new TagListView(context);
        list.setItems(items, selectedIndex, resultCallback);

        return list;
    }

    public static final int dip2px(Context c, float dpValue) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 33 dp at
        // density 2.75 gives 90.75 + 0.5 = 91.25, which becomes 91 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
