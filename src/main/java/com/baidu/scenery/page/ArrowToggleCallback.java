/*
 * Swaps the map bar's up and down arrow icons as its list scrolls. Reaching the bottom or top
 * shows the matching empty arrow, and scrolling restores both normal arrows.
 * owner.hasPendingSelection is shared state: reaching a border clears it and onScrolling sets it,
 * so the restore runs once after each border. Icons change only for lists of more than six items,
 * and only on a bar that is visible.
 */
package com.baidu.scenery.page;

import android.view.View;

import com.baidu.scenery.R;
import com.baidu.scenery.widget.mapbar.BorderListener;

import java.util.ArrayList;

/**
 * 上下边界监听回调，控制地图上下箭头的显示
 */
class ArrowToggleCallback implements BorderListener {
	private final MapBarFragment owner;
	private final ArrayList items;

	ArrowToggleCallback(MapBarFragment owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBottomReached() {// 底部到极限
		owner.hasPendingSelection = false;
		// With six or fewer items, e.g. exactly 6, the icons are left as they are.
		if (items.size() > 6) {
			if (owner.bottomBar.getVisibility() == View.VISIBLE) {
				owner.bottomArrow.setImageDrawable(owner.getActivity()
						.getResources()
						.getDrawable(R.drawable.mapbar_down_arrow_null));
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onTopReached() {// 顶部到极限
		owner.hasPendingSelection = false;
		if (items.size() > 6) {
			if (owner.topBar.getVisibility() == View.VISIBLE) {
				owner.topArrow.setImageDrawable(owner.getActivity()
						.getResources()
						.getDrawable(R.drawable.mapbar_top_arrow_null));
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onScrolling() {// 滑动中
		if (!owner.hasPendingSelection) {
			owner.hasPendingSelection = true;
			// 滑动时恢复箭头图标
			if (items.size() > 6) {
				if (owner.bottomBar.getVisibility() == View.VISIBLE) {
					owner.bottomArrow.setImageDrawable(owner.getActivity()
							.getResources()
							.getDrawable(R.drawable.mapbar_down_arrow));
				}
				if (owner.topBar.getVisibility() == View.VISIBLE) {
					owner.topArrow.setImageDrawable(owner.getActivity()
							.getResources().getDrawable(
									R.drawable.mapbar_top_arrow));
				}
			}
		}

	}
}
