/*
 * Loads thumbnails for an UploadThumbBean away from the main thread and hands them to a
 * CommentThumbView on the main thread. load first checks a map of weak bitmap references keyed by
 * the MD5 hex of the URL. On a miss it queues a DownloadRunnable on a four-thread pool, which is
 * created lazily and created again after release. The runnable decodes a local path directly.
 * Otherwise it tries a disk file named by the key, and failing that it downloads, decodes and
 * saves a JPEG there. Results go into the map and are posted back through ResultRunnable.
 */
package com.baidu.cyvoto.comment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
	
	/**
	 * Null until the first load; release shuts it down, and load replaces a pool that has been
	 * shut down.
	 */
	private ExecutorService executorService;
	private Handler mainHandler;
	/**
	 * Weak values let bitmaps be collected once nothing else holds them. Every access synchronizes
	 * on the map because pool threads write to it.
	 */
	private HashMap<String, WeakReference<Bitmap>> memoryCache;
	//缓存地址：外部存储下的 baidu/cyvoto/
	private String cacheDir;
	/**
	 * Bounds given to ImageSampler for local and disk-cached files; a freshly downloaded image is
	 * decoded without them.
	 */
	private int maxWidth;
	private int maxHeight;
	
	public ThumbnailLoader(int maxWidth, int maxHeight){	
		cacheDir = Environment.getExternalStorageDirectory().getPath() + "/baidu/cyvoto/";
		mainHandler = new Handler(Looper.getMainLooper());
		memoryCache = new HashMap<String, WeakReference<Bitmap>>();
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
	
	/**
	 * shutdown still runs tasks already queued but accepts no new ones. After release the loader
	 * can still be used, because load creates a new pool.
	 */
	public void release(){
		if(executorService != null){
			executorService.shutdown();
		}
		synchronized(memoryCache){
			if(!memoryCache.isEmpty()){
				Bitmap localBmp = null;
				for(WeakReference<Bitmap> ref : memoryCache.values()){
					localBmp = ref.get();
					if(localBmp != null && !localBmp.isRecycled()){
						localBmp.recycle();
					}				
				}
				memoryCache.clear();
				System.gc();
			}
		}		
	}
	
	/**
	 * 异步解析
	 * @param bean
	 * @param callback
	 */
	public void load(UploadThumbBean bean, CommentThumbView callback){
		// The key is the 32 hex characters of the URL's MD5 digest, and it also names the disk
		// cache file.
		String key = getMD5String(bean.tinyPicUrl);
		synchronized(memoryCache){
			if(memoryCache.containsKey(key)){
				// A key can stay in the map after its bitmap is collected or recycled; that case
				// falls through and loads the image again.
				Bitmap cache = memoryCache.get(key).get();
				if(cache != null && !cache.isRecycled()){
					// A cache hit calls back at once on the caller's thread, not through
					// mainHandler.
					callback.showImage(cache, bean);
					return;
				}
			}
		}
		if(executorService == null || executorService.isShutdown()){
			executorService = Executors.newFixedThreadPool(4);
		} 
		//添加网络图片解析任务
		executorService.execute(new DownloadRunnable(key, bean, callback));
	}
	
	//缓存位图
	private void saveBitmap(String name, Bitmap bmp){
		// Nothing is saved when external storage is not mounted.
		if(isSdCardMounted()){
			File dir = new File(cacheDir);
			if(!dir.exists()){
				dir.mkdirs();
			} else if(!dir.isDirectory()){
				dir.delete();
				dir.mkdirs();
			}
			File file = new File(cacheDir + name);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} 
			}
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}			
	}
	
	private boolean isSdCardMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	private String getMD5String(String info){
		String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(info.getBytes());
			byte[] binary = digest.digest();
			StringBuffer sb = new StringBuffer();
			String hex;
			for(int i = 0; i < binary.length; i++){
				// The mask keeps each byte in 0 to 255, and a single digit gets a leading zero, so
				// the byte 0x0A becomes "0a".
				hex = Integer.toHexString(0xFF & binary[i]);
				if(hex.length() < 2){
					hex = "0" + hex;
				}
				sb.append(hex);
			}
			md5 = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	private class DownloadRunnable implements Runnable{
		
		private String key;
		private UploadThumbBean bean;
		private CommentThumbView callback;	
		
		/**
		 * A field, not a local, so that the finally block can close it.
		 */
		private InputStream stream;
		
		public DownloadRunnable(String key, UploadThumbBean bean, CommentThumbView callback){
			this.key = key;
			this.bean = bean;
			this.callback = callback;	
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			if(!bean.tinyPicUrl.startsWith("http://") && !bean.tinyPicUrl.startsWith("https://")){
				File file = new File(bean.tinyPicUrl);
				if(file.exists()){
					bitmap = ImageSampler.getSampleBitmap(file, maxWidth, maxHeight);
					if(bitmap != null){
						synchronized(memoryCache){ memoryCache.put(key, new WeakReference<Bitmap>(bitmap)); }
						mainHandler.post(new ResultRunnable(bitmap, bean, callback));
					}
				}
				return;
			} 
			if(isSdCardMounted()){
				File file = new File(cacheDir + key);
				// A zero-length cache file is skipped and the image is downloaded instead.
				if(file.exists() && file.length() > 0){					
					bitmap = ImageSampler.getSampleBitmap(file, maxWidth, maxHeight);
					synchronized(memoryCache){ memoryCache.put(key, new WeakReference<Bitmap>(bitmap)); }
					mainHandler.post(new ResultRunnable(bitmap, bean, callback));
					return;
				}
			}			
			try {
				URL url = new URL(bean.tinyPicUrl);
				stream = (InputStream)url.getContent();
				bitmap = BitmapFactory.decodeStream(stream);
				// Written to disk before the callback, so the next load can find it there.
				saveBitmap(key, bitmap);
				synchronized(memoryCache){ memoryCache.put(key, new WeakReference<Bitmap>(bitmap)); }
				mainHandler.post(new ResultRunnable(bitmap, bean, callback));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(stream != null){
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}		
		}
	}
	
	private class ResultRunnable implements Runnable{
		
		private Bitmap bitmap;
		private UploadThumbBean bean;
		private CommentThumbView callback;
		
		public ResultRunnable(Bitmap bitmap, UploadThumbBean bean, CommentThumbView callback){
			this.bitmap = bitmap;
			this.bean = bean;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Runs on the main looper because it is posted through mainHandler.
			callback.showImage(bitmap, bean);
		}
		
	}
}
