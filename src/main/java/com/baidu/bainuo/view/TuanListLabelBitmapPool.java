/*
 * Keeps label bitmaps in an LRU cache bounded by their byte size, for use only from the main
 * thread. get and put throw IllegalThreadStateException on any other thread, while size and close
 * do not check.
 */
package com.baidu.bainuo.view;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.support.v4.util.LruCache;

public class TuanListLabelBitmapPool {
	Bitmap.Config config=Bitmap.Config.ARGB_4444;
	private final LruCache<Object, Bitmap> cache;

	public TuanListLabelBitmapPool(int maxTuanCount){
		// LruCache compares maxTuanCount against the sum of sizeOf values, so it works as a byte
		// budget, not an entry count.
		cache = new LruCache<Object, Bitmap>(maxTuanCount){
			@Override 
			protected int sizeOf(Object key, Bitmap bitmap) {
				if(bitmap==null){
					return 4;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					return bitmap.getAllocationByteCount();
				}else{
					// Before KitKat the size is estimated at 2 bytes per pixel, e.g. 100 x 40
					// gives 8000.
					return bitmap.getWidth() * bitmap.getHeight() * 2;
				}
			}

			@Override 
			protected void entryRemoved( boolean evicted, Object key, Bitmap oldValue, Bitmap newValue){
				// Evicted or replaced bitmaps are recycled only before Honeycomb; on later
				// versions they are left to the garbage collector.
				if(oldValue!=null&&!oldValue.isRecycled()){
					// Pre Honeycomb
					if (!hasHoneycomb()) {
						oldValue.recycle();
					}
				} 
			}
		};
	}
	
	public Bitmap get(Object key){
		assertMainThread();
		return cache.get(key);
	}
	
	public void put(Object key, Bitmap bitmap){
		assertMainThread();
		cache.put(key, bitmap);
	}

	public int size() {
		return cache.size();
	}
	
	public void close() {
		cache.evictAll();
	}
	
	private static void assertMainThread() {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new IllegalThreadStateException("Must be run on UI Thread!");
		}
	}
	
	private static boolean hasHoneycomb(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
