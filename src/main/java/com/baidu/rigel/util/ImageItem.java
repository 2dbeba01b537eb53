/*
 * Pairs a sort key and display text with an image file, decoding the file into a Drawable on first
 * use and caching it. Items order by sort key, and the text can be wrapped with the image as an
 * ImageSpan.
 */
package com.baidu.rigel.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageItem implements Comparable {
	public String sortKey;
	public String text;
	public File file;

	public Drawable drawable;

	public ImageItem(String sortKey, String text, File file) {
		this.sortKey = sortKey;
		this.text = text;
		this.file = file;
	}

	public int compareBySortKey(ImageItem another) {
		return sortKey.compareTo(another.sortKey);
	}

	/**
	 * A missing file or a failed decode leaves drawable null, so the next call tries the file
	 * again. A successful result is reused without reopening the file.
	 */
	public Drawable getDrawable2() {
		if (drawable != null) {
			return drawable;
		} else {
			FileInputStream fileInput = null;
			try {
				fileInput = new FileInputStream(file);
				
				drawable = Drawable.createFromStream(fileInput, file.getName());
				if (drawable != null) {
					// The bounds form a square with sides of ItemRegistry.thumbnailSize.
					drawable.setBounds(0, 0, ItemRegistry.thumbnailSize, ItemRegistry.thumbnailSize);
				}
				
				return drawable;
			} catch (FileNotFoundException e) {
				// Execution then runs the finally block and returns the still-null drawable.
				e.printStackTrace();
			} finally {
				if (fileInput != null) {
					try {
						fileInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return drawable;
		}
	}

	public ImageSpan getImageSpan() {
		// The 0 is DynamicDrawableSpan.ALIGN_BOTTOM.
		return new ImageSpan(getDrawable2(), 0);
	}

	public SpannableString getSpannableString() {
		ImageSpan imgSpan = getImageSpan();
		SpannableString ss = new SpannableString(text);
		// The span covers the whole text, so the image is drawn in place of every character.
		ss.setSpan(imgSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything that is not an ImageItem, and
		// NullPointerException when sortKey is null.
		return compareBySortKey((ImageItem) another);
	}
}
