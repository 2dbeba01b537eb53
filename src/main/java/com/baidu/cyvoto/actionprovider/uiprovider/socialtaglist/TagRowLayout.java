/*
 * A white horizontal row that holds a tag strip built by TagUtils.createTagList. setTags centres
 * the content and adds the strip with a base width of 158 dp and a weight of 1, so the strip can
 * take up any spare width. Each call adds another strip rather than replacing the existing one.
 */
package com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.baidu.cyvoto.component.provider.Action;

public class TagRowLayout extends LinearLayout {
    public TagRowLayout(Context context) {
        super(context);

        setBackgroundColor(Color.argb(255, 255, 255, 255));
        setOrientation(HORIZONTAL);
    }

    public TagRowLayout setTags(Context context, String[] items, int selectedIndex, Action.ResultCallback resultCallback) {
        TagListView tagListView = TagUtils.createTagList(context, items, selectedIndex, resultCallback);

        LayoutParams layoutParams = new LayoutParams(TagUtils.dip2px(context, 158), LayoutParams.MATCH_PARENT, 1f);
        setGravity(Gravity.CENTER);

        addView(tagListView, layoutParams);

        return this;
    }
}
