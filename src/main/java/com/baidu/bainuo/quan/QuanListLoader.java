/*
 * Wraps a cache-backed data source for the coupon list. init registers the source under a fixed
 * key and binds a CacheLoader to it, and uninit removes it again. load, refresh and loadList each
 * send one command to that loader. Results reach the caller through CallbackAdapter; when the
 * loader returns a negative value, the callback is called at once with error code 1 and null
 * items.
 */
package com.baidu.bainuo.quan;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.datasource.DataSourceManager;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.datasource.loader.CacheLoader.ResultCallback;
import com.baidu.cyvoto.datasource.loader.CacheEntries.Entry;
import com.baidu.cyvoto.quan.QuanListItemBean;

/**
 * Loads the quan list data through the data source.
 */
public class QuanListLoader {
	
	protected CacheLoader dataSource;
	private QuanListItemBean[] quanListItems;

	/**
	 * Must run before any load call, since dataSource stays null until here; it always returns
	 * true.
	 */
	public boolean init() {
		DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
	
		manager.registerSource("DATASOURCE_KEY_QUANLIST",
					manager.getSourceCreator().createSource(4097, "DATASOURCE_KEY_QUANLIST"));
				
		dataSource = DataSources.bindAll("DATASOURCE_KEY_QUANLIST");
				
		return true;
	}

	public void uninit() {
		DataSourceManager manager = BNApplication.getInstance().getDataSourceManager();
		manager.removeSource("DATASOURCE_KEY_QUANLIST");
	}

	public static interface LoadCallback {
		
		public void onLoaded(int errcode, QuanListItemBean[] quanListItems);
	}
	
	/**
	 * Passes errcode through unchanged and hands over the items only when the entry's data is a
	 * QuanListItemBean array; otherwise the items are null.
	 */
	public class CallbackAdapter implements ResultCallback {
		private LoadCallback callback;

		public CallbackAdapter(LoadCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onResult(Object key, Object cacheKey, int command, int fetchPolicy, int errcode, Entry entry) {
			if (callback != null) {
				if ( entry != null && entry.data instanceof QuanListItemBean[]) {
					callback.onLoaded(errcode, (QuanListItemBean[])entry.data);
				} else {
					callback.onLoaded(errcode, null);
				}
			}
		}
	}
	
	public synchronized void load(final LoadCallback callback, Object... objs) {
		if (dataSource.load("DATASOURCE_KEY_QUANLIST",
				"DATA_KEY_QUANLIST", 
			0, null, new CallbackAdapter(callback)) < 0) {
			//command failed, notify sync result
			if (callback != null) {
				callback.onLoaded(1, null);
			}
		}
	}
	
	/**
	 * Keeps the given items in quanListItems and also passes them to the loader wrapped in an
	 * Entry.
	 */
	public synchronized void refresh(QuanListItemBean[] items, final LoadCallback callback) {
		this.quanListItems = items;
		if (dataSource.load("DATASOURCE_KEY_QUANLIST",
			"DATA_KEY_QUANLIST",
			2, new Entry(items,0), new CallbackAdapter(callback)) < 0) {
			//command failed, notify sync result
			if (callback != null) {
				callback.onLoaded(1, null);
			}
		}
	}
	
	/**
	 * Same flow as load, but with a different command value and no entry.
	 */
	public synchronized void loadList(final LoadCallback callback) {
		if (dataSource.load("DATASOURCE_KEY_QUANLIST",
				"DATA_KEY_QUANLIST", 
			4, null, new CallbackAdapter(callback)) < 0) {
			//command failed, notify sync result
			if (callback != null) {
				callback.onLoaded(1, null);
			}
		}
	}
	
}
