/*
 * Bridges the map bar's item selection to MapBarFragment: the selected view's tag is its index
 * into items, whose contents and name are passed to addMarkers, while deselection clears every
 * overlay.
 */
package com.baidu.scenery.page;

import android.view.View;

import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.widget.mapbar.ItemClickListener;

import java.util.ArrayList;

class MapBarItemListener implements ItemClickListener {
    final MapBarFragment fragment;
    final ArrayList items;

    MapBarItemListener(final MapBarFragment fragment, final ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemSelected(View item) {
        int index = (int) item.getTag();
        fragment.addMarkers(((SceneryMapInfo.Item)items.get(index)).content, ((SceneryMapInfo.Item)items.get(index)).name);
    }

    @Override
    public void onItemDeselected(View item) {
        fragment.baiduMap.clear();
    }
}
