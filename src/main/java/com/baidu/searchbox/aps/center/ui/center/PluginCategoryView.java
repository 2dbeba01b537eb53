/*
 * A list header that inflates the host's category layout into itself and shows a caller-given
 * title in that layout's title view.
 */
package com.baidu.searchbox.aps.center.ui.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.ResourceUtils;

/** The header above the installed and the uninstalled plug-ins of the center's list. */
public class PluginCategoryView extends FrameLayout {
    private final TextView mTitle;

    public PluginCategoryView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtils.getHostLayoutId("aps_center_plugin_category"), this, true);
        // The lookup works because inflate with attachToRoot true has already added the layout's
        // children to this frame. setTitle depends on this field being set.
        mTitle = (TextView) findViewById(ResourceUtils.getHostIdId("aps_center_category_title"));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }
}
