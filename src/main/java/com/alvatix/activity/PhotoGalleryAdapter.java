/*
 * Feeds a branch's photo URLs to a Gallery, filling each cell and center-cropping the image. The
 * shared image loader loads each URL. When a load finishes, the bitmap and its view go to the
 * activity's onBitmapLoaded, which handles sizing.
 */
package com.alvatix.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alvatix.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * The photos (image urls) of a branch in its page's gallery; a loaded photo goes to the page
 * (its ImageCallback), which sizes it to the screen's width.
 */
final class PhotoGalleryAdapter extends BaseAdapter {
	private final BranchDetailActivity activity;
	private final List<String> photos;

	PhotoGalleryAdapter(BranchDetailActivity activity, List<String> photos) {
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, since URLs carry no id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused, and its layout params and scale type are set again each
		// time.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The listener runs per load, so the activity receives every finished bitmap, including a
		// reused view's new one.
		ImageLoader.getInstance().displayImage(photos.get(position), image, ImageOptions.getDisplayOptions(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
						activity.onBitmapLoaded((ImageView) view, loaded);
					}
				});
		return image;
	}
}
