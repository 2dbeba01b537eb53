/*
 * Keeps one shared set of banners for the deal list header and draws them into a left and a right
 * image slot. bind keeps only the ads live now and draws the first pair. resume starts a
 * main-thread loop that moves to the next pair every TURN_MS, stop halts it, and release also
 * drops the header so later draws do nothing.
 */
package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alvatix.R;
import com.alvatix.base.ImageLoader2;
import com.alvatix.entity.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners above the deal list: two at a time in the header, turning to the next two every
 * few seconds while the list shows. Banners outside their time window are left out.
 */
final class BannerManager {
	static final long TURN_MS = 5000;
	private static final BannerManager INSTANCE = new BannerManager();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ImageLoader2 loader = new ImageLoader2();
	private final List<AdInfo> banners = new ArrayList<AdInfo>();
	private HeaderViewHolder holder;
	private int first;
	private boolean running;
	/**
	 * Reposts itself for as long as running is set. With two or fewer banners all of them already
	 * show, so only the timer goes on. With five banners, first goes 0, 2, 4, 1, 3.
	 */
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (running) {
				if (banners.size() > 2) {
					first = (first + 2) % banners.size();
					show();
				}
				handler.postDelayed(this, TURN_MS);
			}
		}
	};

	static BannerManager getInstance() {
		return INSTANCE;
	}

	void bind(DealListActivity activity, HeaderViewHolder holder, List<AdInfo> data) {
		this.holder = holder;
		banners.clear();
		long now = System.currentTimeMillis();
		for (AdInfo ad : data) {
			// Both ends of the window are inclusive.
			if (now >= ad.startTime && now <= ad.endTime) {
				banners.add(ad);
			}
		}
		first = 0;
		show();
	}

	private void show() {
		if (holder == null) {
			return;
		}
		boolean load = ImageLoader2.shouldLoadImages(holder.activity);
		holder.left.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
		holder.right.setVisibility(banners.size() < 2 ? View.GONE : View.VISIBLE);
		if (!banners.isEmpty()) {
			AdInfo a = banners.get(first);
			loader.display(holder.left, a.url, a.url, R.drawable.default_image, load);
		}
		if (banners.size() > 1) {
			// The right slot shows the banner after first and wraps around: with first 4 of 5
			// banners, it shows banner 0.
			AdInfo b = banners.get((first + 1) % banners.size());
			loader.display(holder.right, b.url, b.url, R.drawable.default_image, load);
		}
	}

	/** Shows the first banners again. */
	void refresh() {
		first = 0;
		show();
	}

	void resume() {
		// The flag keeps a second resume from posting a second loop, which would turn the banners
		// twice as fast.
		if (!running) {
			running = true;
			handler.postDelayed(turn, TURN_MS);
		}
	}

	void stop() {
		running = false;
		handler.removeCallbacks(turn);
	}

	void release() {
		stop();
		holder = null;
		banners.clear();
	}
}
