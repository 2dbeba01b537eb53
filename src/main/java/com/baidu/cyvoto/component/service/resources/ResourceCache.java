/*
 * Caches downloaded resource bytes in memory and, when a disk cache is set, on disk, while a
 * database table keeps each key K with its expiry E and last access time T. Reads from callers are
 * synchronous and check memory only. Every write is queued to WriteHandler on one thread, which
 * updates memory and disk and forwards row changes to DbHandler on a second thread. The two
 * handlers pass key lists back and forth: expired or trimmed keys found by DbHandler are sent to
 * WriteHandler to drop files and memory, which then sends them back to delete rows.
 */
package com.baidu.cyvoto.component.service.resources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheResponse;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.util.Log;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class ResourceCache<T extends ResourceRequest> implements CacheService {
	
	private static final String TAG = ResourceCache.class.getSimpleName();
	/**
	 * In this class only DbHandler uses the database, and always on the database thread; times in
	 * E and T are milliseconds.
	 */
	public SQLiteDatabase database;
	public String tableName;
	/**
	 * Runs on the comp_image_cache thread, so loads, saves and removals of memory and disk data
	 * happen one at a time, in the order they were queued.
	 */
	public ResourceCache<T>.WriteHandler writeHandler;
	protected Context context;
	protected HandlerThread imageCacheThread;
	protected ResourceCache<T>.DbHandler dbHandler;
	protected HandlerThread dbThread;
	/**
	 * May stay null; saves and removals then touch only memory, and size() falls back to memory.
	 */
	protected DiskCache<T> diskCache;
	/**
	 * Null until getMemoryCache or a subclass sets it; while it is null, readBytes returns null
	 * for every key.
	 */
	protected MemoryCache memoryCache;
	protected int memoryCacheSize;

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#get(com.baidu.tuan.core.dataservice.Request)
	 */
	@Override
	public Object get(Request request) {
		return readBytes(request);
	}
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param db
	 * @param tableName
	 * @param memoryCacheSize
	 */
	public ResourceCache(Context context,SQLiteDatabase db,String tableName,int memoryCacheSize) {
		this.database = db;
		this.tableName = tableName;
		this.memoryCacheSize = memoryCacheSize;
		this.context = context;
		imageCacheThread = new HandlerThread("comp_image_cache");
		imageCacheThread.start();
		writeHandler = new WriteHandler(imageCacheThread.getLooper());
		// The empty message 0 is MSG_LOAD_CACHE, so loadDiskCache runs on the write thread,
		// whereas initCache below runs on the caller's thread.
		writeHandler.sendEmptyMessage(0);
		
		// A separate thread handles all database work, so accessTimes and the SQLite writes are
		// only touched from one thread.
		dbThread = new HandlerThread("comp_image_db");
		dbThread.start();
		dbHandler = new DbHandler(dbThread.getLooper());
		
		initCache();
	}
	
	/**
	 * Parent notify init cache
	 */
	protected abstract void initCache();	
	
	/**
	 * Read bytes from memory cache
	 * 
	 * @param request
	 * @return
	 */
	public byte[] readBytes(Request request) {
		byte[] data = null;
		if(request!=null && request instanceof ResourceRequest){
			ResourceRequest resourceRequest = ((ResourceRequest)request);
			String key = resourceRequest.getCacheKey();
			// Only memory is consulted here; disk hits come through openDiskStream. A hit queues
			// the key's access time, so trimming by oldest T spares entries that were read
			// recently.
			if(key!=null&&memoryCache!=null){
				data = memoryCache.getBytes(key);
				if(data!=null){
					Message msg = dbHandler.obtainMessage(MSG_UPDATE_TIME);
					msg.obj = resourceRequest.getCacheKey();
					dbHandler.sendMessage(msg);
				}
			}
		}
		return data;
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#clear()
	 */
	@Override
	public void clear() {
		// Flushes pending access times, then removes only entries whose expiry E has passed;
		// entries that are still valid are kept.
		Message msg = dbHandler.obtainMessage(MSG_DELETE_DATA);
		dbHandler.sendMessage(msg);
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#getTime(com.baidu.tuan.core.dataservice.Request)
	 */
	@Override
	public long getTime(Request request) {
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#put(com.baidu.tuan.core.dataservice.Request, java.lang.Object, long)
	 */
	@Override
	public boolean put(Request request, Object result, long timeStamp) {
		// Only a ResourceRequest paired with an HttpResponse is accepted; timeStamp is ignored,
		// and the expiry comes from the request's getExpireTime.
		if(request!=null && request instanceof ResourceRequest && 
				result != null && result instanceof HttpResponse){
			ResourceResponse response = new ResourceResponse(request, (HttpResponse)result);
			Message msg = writeHandler.obtainMessage(MSG_SAVE_DATA,response);
			writeHandler.sendMessage(msg);
			// True means the save was queued, not that it finished; saveResponse still skips it if
			// the expiry has passed or the body is null.
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#remove(com.baidu.tuan.core.dataservice.Request)
	 */
	@Override
	public void remove(Request request) {
		if (request!=null && request instanceof ResourceRequest) {
			String key = ((ResourceRequest)request).getCacheKey();
			// Null or empty keys are ignored; the single key goes in a list because
			// MSG_DELETE_KEYS carries a list.
			if(!TextUtils.isEmpty(key)){
				ArrayList<String> keys = new ArrayList<String>();
				keys.add(key);
				Message msg = writeHandler.obtainMessage(MSG_DELETE_KEYS, keys);
				writeHandler.sendMessage(msg);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#size()
	 */
	@Override
	public long size() {
		// Only one tier is reported, never a sum: disk without expired entries if present,
		// otherwise memory, otherwise 0.
		if(diskCache != null){
			return diskCache.getSize(false);
		}else if(memoryCache!=null){
			return memoryCache.size();
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#touch(com.baidu.tuan.core.dataservice.Request, long)
	 */
	@Override
	public boolean touch(Request request, long timeStamp) {
		//do nothing
		return false;
	}

	/* (non-Javadoc)
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#execSync(com.baidu.tuan.core.dataservice.Request)
	 */
	@Override
	public CacheResponse execSync(Request request) {
		byte[] data  = readBytes(request);
		// Only memory hits become a response, stamped with the current time; an empty array counts
		// as a miss and gives null.
		if(data!=null && data.length>0){
			return new BlobCacheResponse(System.currentTimeMillis(), data, null);
		}
		return null;
	}
	
	/*
	 * @see
	 * com.baidu.tuan.core.dataservice.cache.CacheService#exec(com.baidu.tuan.
	 * core.dataservice.Request,
	 * com.baidu.tuan.core.dataservice.RequestHandler)
	 */
	@Override
	public void exec(Request req, RequestHandler<Request, CacheResponse> handler) {
		// do nothing
	}
	
	/*
	 * @see com.baidu.tuan.core.dataservice.cache.CacheService#abort(com.baidu.tuan.core.dataservice.Request, com.baidu.tuan.core.dataservice.RequestHandler, boolean)
	 */
	@Override
	public void abort(Request req, RequestHandler<Request, CacheResponse> handler, boolean mayInterruptIfRunning) {
		//do nothing
	}

	/**
	 * Open disk cache stream
	 * 
	 * @param request
	 * @return
	 */
	public FileInputStream openDiskStream(T request) {
		if(diskCache != null){
			FileInputStream stream = diskCache.openStream(request);
			// An access time is recorded only when the open succeeds; the caller must close the
			// returned stream.
			if (stream != null) {
				Message msg = dbHandler.obtainMessage(MSG_UPDATE_TIME);
				msg.obj = request.getCacheKey();
				dbHandler.sendMessage(msg);
			}
			return stream;
		}
		return null;
	}
	
	/**
	 * Load disk cache
	 */
	protected abstract void loadDiskCache();
	
	/**
	 * Synchronized so concurrent callers get the same instance; readBytes and removeKeys read the
	 * field directly and skip memory while it is null.
	 */
	public synchronized MemoryCache getMemoryCache() {
		if (memoryCache == null) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		}
		return memoryCache;
	}

	/**
	 * These codes share the values 1 and 2 with DbHandler's codes; each set is read only by its
	 * own handler, so a code must be sent to the matching handler.
	 */
	protected static final int MSG_LOAD_CACHE = 0x00;
	protected static final int MSG_SAVE_DATA = 0x01;
	protected static final int MSG_DELETE_KEYS = 0x02;
	protected class WriteHandler extends Handler {
		public WriteHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_CACHE:
				loadDiskCache();
				break;
			case MSG_SAVE_DATA:
				ResourceResponse response = (ResourceResponse) msg.obj;
				saveResponse(response);
				break;
			case MSG_DELETE_KEYS:
				ArrayList<String> keys = (ArrayList<String>) msg.obj;
				removeKeys(keys);
				break;
			}
		}
		
		/**
		 * Save sync request & response
		 * 
		 * @param response
		 */
		private void saveResponse(ResourceResponse response) {
			Request request = response.request;
			if(request!=null && request instanceof ResourceRequest){
				ResourceRequest resourceRequest = (ResourceRequest) request;
				long expireTime = resourceRequest.getExpireTime();
				// An entry whose expiry has already passed is not stored at all.
				if (expireTime > System.currentTimeMillis()) {
					TimestampedValue<ResourceRequest> value = new TimestampedValue<ResourceRequest>(
							resourceRequest, expireTime);
					// The database row is queued before the bytes are written, so its expiry and
					// access time are recorded even if the memory or disk save below fails.
					Message msg = dbHandler.obtainMessage(MSG_INSERT_RECORD, value);
					dbHandler.sendMessage(msg);
					String key = resourceRequest.getCacheKey();
					byte[] data = (byte[]) response.response.result();
					if(data!=null){
						try {
							// Only bodies of at most 20 KB (20480 bytes) are kept in memory; a 30
							// KB body is stored on disk only and is later read through
							// openDiskStream.
							if(data.length<=20 * 1024){
								getMemoryCache().putBytes(key, data);
							}
							if(diskCache != null){
								((DiskCache) diskCache).saveBytes(resourceRequest, data);
							}
						} catch (Exception e) {
							Log.e(TAG, "---saveToCache---" + e.getMessage());
						}
					}
				}
			}
		}

		/**
		 * Remove keys
		 * 
		 * @param keys
		 */
		private void removeKeys(ArrayList<String> keys) {
			if (keys != null && keys.size() > 0) {
				try {
					// Each key is dropped from memory and disk first; the rows are then deleted as
					// one batch on the database thread.
					MemoryCache memoryCache = ResourceCache.this.memoryCache;
					for (String key : keys) {
						if (memoryCache != null) {
							memoryCache.removeBytes(key);
						}
						if(diskCache != null){
							diskCache.remove(key);
						}
					}
					Message msg = dbHandler.obtainMessage(MSG_DELETE_KEY, keys);
					dbHandler.sendMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "---deleteFromCache---"+e.getMessage());
				}
			}
			// This check runs after every removal pass, even an empty one. deleteOldestQuarter
			// sends its keys back here, so trimming repeats a quarter at a time until needsTrim is
			// false or fewer than four rows remain.
			if (diskCache != null) {
				if (diskCache.needsTrim()) {
					Message msg = dbHandler.obtainMessage(MSG_DELETE_QUARTER, keys);
					dbHandler.sendMessage(msg);
				}
			}
		}
	}

	private static final int MSG_INSERT_RECORD = 0x01;
	private static final int MSG_DELETE_QUARTER = 0x02;
	private static final int MSG_DELETE_DATA = 0x03;
	private static final int MSG_DELETE_KEY = 0x04;
	private static final int MSG_UPDATE_TIME = 0x05;
	protected class DbHandler extends Handler {
		/**
		 * Pending access times by key; a key read again keeps only its latest time.
		 */
		private Map<String, Long> accessTimes = new ArrayMap<String, Long>();
		
		public DbHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INSERT_RECORD:
				TimestampedValue<ResourceRequest> stamped = (TimestampedValue<ResourceRequest>) msg.obj;
				insertRecord(stamped);
				break;
			case MSG_DELETE_QUARTER:
				deleteOldestQuarter();
				break;
			case MSG_DELETE_DATA:
				// Pending access times are written first, so the expiry query below sees
				// up-to-date rows.
				updateAccessTime(true);
				clearExpired();
				break;
			case MSG_DELETE_KEY:
				ArrayList<String> keys = (ArrayList<String>) msg.obj;
				deleteKeys(keys);
				break;
			case MSG_UPDATE_TIME:
				String key = (String) msg.obj;
				if(!TextUtils.isEmpty(key)){
					accessTimes.put(key, System.currentTimeMillis());
				}
				// Writes are batched, so most reads cost no database work until more than 50 keys
				// are pending.
				updateAccessTime(false);
				break;
			}
		}
		
		/**
		 * Update db access time
		 * 
		 * @param force
		 */
		private void updateAccessTime(boolean force) {
			// Runs when forced or once more than 50 keys are pending; for example, the 51st
			// distinct key read flushes all 51 in one transaction.
			if(accessTimes.size()>0 && (force || accessTimes.size()>50)){
				database.beginTransaction();
				try {
					Iterator<String> keys = accessTimes.keySet().iterator();
					long defaultExpire = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
					while (keys.hasNext()) {
						String key = keys.next();
						long aTime = accessTimes.get(key);
						// Entries leave the map as they are processed. If an exception ends the
						// loop, the transaction rolls back, the entries already taken are not
						// retried and the rest stay pending.
						keys.remove();
						Cursor cursor = database.query(tableName, new String[] { "E" }, "K = ?",
								new String[] { key }, null, null, null);
						long expire = 0;
						try {
							if (cursor != null && cursor.moveToFirst()) {
								expire = cursor.getLong(0);
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						// A key with no row yet (expiry 0) gets a default expiry of 24 hours from
						// now, that is now plus 86,400,000 ms.
						if (expire == 0) {
							expire = defaultExpire;
						}
						ContentValues values = new ContentValues();
						values.put("K", key);
						values.put("E", expire);
						values.put("T", aTime);
						// The row is written with its looked-up expiry unchanged and the new
						// access time.
						database.replace(tableName, null, values);
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(TAG, "---updateTime---"+e.getMessage());
				} finally {
					try {
						database.endTransaction();
					} catch (SQLiteException e) {
						Log.e(TAG, "---updateTime---"+e.getMessage());
					}
				}
			}
		}

		/**
		 * Insert  db record or replace when exists
		 * 
		 * @param stamped
		 */
		private void insertRecord(TimestampedValue<ResourceRequest> stamped) {
			if (stamped != null) {
				ContentValues values = new ContentValues();
				// E takes the expiry carried in the timestamp of TimestampedValue and T takes the
				// save time, so a new entry counts as freshly used for trimming.
				values.put("K", stamped.value.getCacheKey());
				values.put("E", stamped.timestamp);
				values.put("T", System.currentTimeMillis());
				database.replace(tableName, null, values);
			}
		}
		
		/**
		 * Query and delete expired data
		 */
		private void clearExpired() {
			long currentTime = System.currentTimeMillis();
			// E <= now also matches entries that expire at exactly this millisecond.
			Cursor cursor = database.query(tableName, new String[] { "K" }, "E <= ?",
					new String[] { String.valueOf(currentTime) }, null, null, null);
			if (cursor != null) {
				try {
					ArrayList<String> deleteKeys = new ArrayList<String>();
					while (cursor.moveToNext()) {
						deleteKeys.add(cursor.getString(0));
					}
					// Rows are not deleted here; the keys go to the write thread, which drops
					// files and memory and then sends them back as MSG_DELETE_KEY.
					if (deleteKeys.size() > 0) {
						Message msg = writeHandler.obtainMessage(MSG_DELETE_KEYS, deleteKeys);
						writeHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.e(TAG, "---clear---"+e.getMessage());
				} finally {
					cursor.close();
				}
			}
		}
		
		/**
		 * Delete records by keys
		 * 
		 * @param keys
		 */
		private void deleteKeys(ArrayList<String> keys) {
			if (keys != null && keys.size() > 0) {
				// All deletions share one transaction, so an exception on any key rolls back the
				// whole batch.
				database.beginTransaction();
				try {
					for (String key : keys) {
						database.delete(tableName, "K = ?", new String[] { key });
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(TAG, "---delete---"+e.getMessage());
				} finally {
					try {
						database.endTransaction();
					} catch (SQLiteException e) {
						Log.e(TAG, "---endTransaction---"+e.getMessage());
					}
				}
			}
		}
		
		/**
		 * Delete oldest quarter
		 */
		private void deleteOldestQuarter() {
			ArrayList<String> deleteKeys = null;
			String maxTimestamp = null;
			Cursor cursor = null;

			try {
				cursor = database.query(tableName, new String[] { "count(*)" }, null, null, null,
						null, null);
				int count = 0;
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
					cursor.close();
				}
				// Integer division: 10 rows give 2 to delete, and fewer than 4 rows give 0, which
				// ends trimming.
				int quarterCount = count / 4;
				if (quarterCount > 0) {
					// Rows sorted by ascending T and limited to quarterCount are the least
					// recently used; maxTimestamp ends as the T of the last one.
					cursor = database.query(tableName, new String[] { "K", "T" }, null, null, null,
							null, "T", String.valueOf(quarterCount));
					if (cursor != null && cursor.moveToFirst()) {
						do {
							if (deleteKeys == null) {
								deleteKeys = new ArrayList<String>();
							}
							deleteKeys.add(cursor.getString(0));
							maxTimestamp = cursor.getString(1);
						} while (cursor.moveToNext());
						if (maxTimestamp != null) {
							// Rows with T below that value are deleted now; listed rows whose T
							// equals it are deleted by the MSG_DELETE_KEY round trip.
							database.delete(tableName, "T < ?", new String[] { maxTimestamp });
						}
					}
				}

			} catch (Exception e) {
				Log.e(TAG, "---deleteQuarter---" + e.getMessage());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}

			// The write thread drops these files and memory entries, then checks needsTrim again,
			// which may start another quarter.
			if (deleteKeys != null && deleteKeys.size() > 0) {
				Message msg = writeHandler.obtainMessage(MSG_DELETE_KEYS, deleteKeys);
				writeHandler.sendMessage(msg);
			}
		}	
	}
}
