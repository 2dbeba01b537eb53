/*
 * View for the advertising block. initViews finds the carousel and registers this view as its tile
 * click listener. onDataLoaded either hides the block or hands the loaded items to the carousel. A
 * tap arrives with an AdTag on the tile, gets logged, and is forwarded to the presenter.
 */
package com.baidu.cyvoto.nativehome.advertise;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.alvatix.R;

public class AdvsViewImpl extends AdvsView implements View.OnClickListener {
	private AdsSpringViewPager adPager;
    private boolean autoScrollable = true;

    @Override
    public MVPBasePresenter createPresenter() {
        return newPresenter();
    }

    public AdvsViewImpl(Context context) {
		super(context);
        readAttributes(null);
	}

	public AdvsViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
        readAttributes(attrs);
	}

	public AdvsViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        readAttributes(attrs);
	}

    /**
     * Reads the first AutoScroll attribute, defaulting to true. Without attributes, auto-scroll
     * stays on.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScroll);
            autoScrollable = a.getBoolean(0, true);
            a.recycle();
        }
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public String getDataKey() {
		return "nativehome.advs.visible";
	}

	@Override
	public boolean shouldRestoreVisibility() {
		return true;
	}

	@Override
	public void onClick(View v) {
		AdTag tag = (AdTag) v.getTag();
        // Views with no AdTag, or with a tag that has no item, are ignored.
        if (tag != null && tag.item != null){
            // Type 1 items log an extra new-user click on top of the presenter's own event.
            if(tag.item.type ==1){
                NativeHomeStatistics.logNewUserClick();
            }
            onItemClick(tag.item, tag.index);
        }
	}
	public void onItemClick(AdvsItem item, int position) {
		getPresenter().onItemClick(item, position);
	}

	public AdvsPresenter newPresenter() {
		return new AdvsPresenterImpl();
	}

	@Override
	public void initViews() {
		adPager = (AdsSpringViewPager) findViewById(R.id.home_advertise_view_pager);
		adPager.setOnItemClickListener(this);
        // Passes the XML setting on to the pager, whose own default is auto-scroll on.
        adPager.setAutoScrollable(autoScrollable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataLoaded() {
		AdvsModel model = getPresenter().getModel();
		AdvsBean bean = model.getBean();
		if (bean == null) {
			setVisibility(GONE);
			return;
		}

		AdvsItem[] items = bean.advsItems;
        // Fewer than three items cannot fill one page of three tiles, so the block is hidden.
        if (items == null || items.length < 3) {
            setVisibility(GONE);
            return;
        }

		setVisibility(VISIBLE);
        NativeHomeStatistics.logNewUserShow(items);
		adPager.setItems(items);
	}

	/**
	 * Tag set on each tile, pairing its item with that item's index in the loaded array. The
	 * presenter logs that index as the position.
	 */
	public static class AdTag {
		AdvsItem item;
		int index;

		public AdTag(AdvsItem item, int index) {
			this.item = item;
			this.index = index;
		}
	}
}
