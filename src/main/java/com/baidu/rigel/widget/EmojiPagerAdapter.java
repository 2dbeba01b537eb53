/*
 * Serves a fixed list of prebuilt page views to a ViewPager, and gives the page indicator the same
 * tab icon for every index.
 */
package com.baidu.rigel.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.widget.pageindicator.IconPagerAdapter;

import java.util.List;

class EmojiPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private List pages;

	public EmojiPagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) this.pages.get(position));
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the page key, so isViewFromObject compares by identity and
		// destroyItem removes the view stored at that position.
		container.addView((View) this.pages.get(position));
		return this.pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.chat_emoji_tab;
	}
}
