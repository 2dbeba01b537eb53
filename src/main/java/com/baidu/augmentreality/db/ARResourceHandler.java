/*
 * Translates an ARResource into Resource-table operations, each in two forms: one queues the work
 * on an ARDBAsyncHandler and reports through its listener, the other calls ARDBManager directly on
 * the current thread. Rows are identified by type and key; the query also matches the version
 * code, and updates leave type and key untouched. The type is always written and matched as
 * String.valueOf of its value, so stored and searched text agree. Every async call uses token 0
 * and a null cookie, so callbacks of one kind cannot be told apart by token.
 */
package com.baidu.augmentreality.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.db.AsyncQueryHandler.WorkerArgs;
import com.baidu.augmentreality.util.ARLog;

public class ARResourceHandler {
	public static ARResourceHandler newInstance() {
		return new ARResourceHandler();
	}

	public void deleteResourceInfo(ARDBAsyncHandler dbHandler, ARResource resource) {
		Uri uri = ARDBManager.URI_RESOURCE;
		// Deletes every row with this type and key, whatever its version code.
		String where = ARDBResource.TYPE + "=? and "
				+ ARDBResource.KEY + "=?";
		String[] selectionArgs = new String[] {
				String.valueOf(resource.getType()), resource.getKey() };
		dbHandler.startDelete(0, null, uri, where, selectionArgs);
	}
	
	public void deleteResourceInfo(ARDBManager dbManager, ARResource resource) {
		// WorkerArgs only carries the arguments here; failures are printed and not reported to the
		// caller.
		WorkerArgs args = new WorkerArgs();
		args.uri = ARDBManager.URI_RESOURCE;
		args.selection = ARDBResource.TYPE + "=? and "
				+ ARDBResource.KEY + "=?";
		args.selectionArgs = new String[] {
				String.valueOf(resource.getType()), resource.getKey() };
		try {
			dbManager.delete(args.uri, args.selection, args.selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new row's URI, or null when the insert throws, since the SQLException from
	 * ARDBManager is caught here.
	 */
	public Uri insertResourceInfo(ARDBManager dbManager, ARResource resource) {
		ContentValues values = new ContentValues();
		values.put(ARDBResource.KEY, resource.getKey());
		values.put(ARDBResource.TYPE,
				String.valueOf(resource.getType()));
		values.put(ARDBResource.VERSONCODE,
				resource.getVersionCode());
		values.put(ARDBResource.DOWNLOAD_SIZE, resource.getDownloadSize());
		values.put(ARDBResource.SIZE, resource.getSize());
		values.put(ARDBResource.ZIP_PATH, resource.getZipFilePath());
		values.put(ARDBResource.ZIP_MD5, resource.getZipMD5());
		values.put(ARDBResource.ZIP_URL, resource.getResourceUrl());

		WorkerArgs args = new WorkerArgs();
		args.uri = ARDBManager.URI_RESOURCE;
		args.values = values;

		Uri insert = null;
		try {
			insert = dbManager.insert(args.uri, args.values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		args.result = insert;
		return insert;
	}
	
	/**
	 * Neither this code nor the schema checks for an existing row with the same type and key, so
	 * each call adds a row.
	 */
	public void insertResourceInfo(ARDBAsyncHandler dbHandler, ARResource resource) {
		ContentValues values = new ContentValues();
		values.put(ARDBResource.KEY, resource.getKey());
		values.put(ARDBResource.TYPE,
				String.valueOf(resource.getType()));
		values.put(ARDBResource.VERSONCODE,
				resource.getVersionCode());
		values.put(ARDBResource.DOWNLOAD_SIZE, resource.getDownloadSize());
		values.put(ARDBResource.SIZE, resource.getSize());
		values.put(ARDBResource.ZIP_PATH, resource.getZipFilePath());
		values.put(ARDBResource.ZIP_MD5, resource.getZipMD5());
		values.put(ARDBResource.ZIP_URL, resource.getResourceUrl());

		Uri uri = ARDBManager.URI_RESOURCE;
		dbHandler.startInsert(0, null, uri, values);
	}

	/**
	 * The caller owns the returned cursor and must close it; null means the query failed.
	 */
	public Cursor queryResourceInfo(ARDBManager dbManager, ARResource resource) {
		WorkerArgs args = new WorkerArgs();
		args.uri = ARDBManager.URI_RESOURCE;
		args.projection = ARDBResource.PROJECTION;
		args.selection = ARDBResource.TYPE + "=? and "
				+ ARDBResource.KEY + "=? and " + ARDBResource.VERSONCODE
				+ "=?";
		args.selectionArgs = new String[] { String.valueOf(resource.getType()),
				resource.getKey(), resource.getVersionCode() };
		Cursor cursor = null;
		try {
			cursor = dbManager.query(args.uri, args.projection, args.selection,
					args.selectionArgs, args.orderBy);
			// getCount makes the cursor run its query now, so an error surfaces inside this try
			// and yields null instead of failing later at the caller.
			if (cursor != null){
			cursor.getCount();}
		} catch (Exception e) {
			ARLog.w("Exception thrown during handling EVENT_ARG_QUERY \n"
					+ e.getMessage());
			cursor = null;
		}
		return cursor;
	}
	
	public void queryResourceInfo(ARDBAsyncHandler dbHandler, ARResource resource) {
		Uri uri = ARDBManager.URI_RESOURCE;
		String[] projection = ARDBResource.PROJECTION;
		String where = ARDBResource.TYPE + "=? and "
				+ ARDBResource.KEY + "=? and " + ARDBResource.VERSONCODE
				+ "=?";
		String[] selectionArgs = new String[] { String.valueOf(resource.getType()),
				resource.getKey(), resource.getVersionCode() };
		String sortOrder = null;
		// The cursor reaches the listener's onQueryComplete and ARDBAsyncHandler closes it
		// afterwards.
		dbHandler.startQuery(0, null, uri, projection, where, selectionArgs, sortOrder);
	}

	/**
	 * Rewrites version code, sizes, zip path, MD5 and URL on every row matching type and key.
	 */
	public void updateResourceInfo(ARDBAsyncHandler dbHandler, ARResource resource) {
		ContentValues values = new ContentValues();
		values.put(ARDBResource.VERSONCODE,
				resource.getVersionCode());
		values.put(ARDBResource.DOWNLOAD_SIZE, resource.getDownloadSize());
		values.put(ARDBResource.SIZE, resource.getSize());
		values.put(ARDBResource.ZIP_PATH, resource.getZipFilePath());
		values.put(ARDBResource.ZIP_MD5, resource.getZipMD5());
		values.put(ARDBResource.ZIP_URL, resource.getResourceUrl());

		Uri uri = ARDBManager.URI_RESOURCE;
		String where = ARDBResource.TYPE + "=? and "
				+ ARDBResource.KEY + "=?";
		String[] selectionArgs = new String[] {
				String.valueOf(resource.getType()), resource.getKey() };

		dbHandler.startUpdate(0, null, uri, values, where, selectionArgs);
	}
	
	public void updateResourceInfo(ARDBManager dbManager, ARResource resource) {
		ContentValues values = new ContentValues();
		values.put(ARDBResource.VERSONCODE,
				resource.getVersionCode());
		values.put(ARDBResource.DOWNLOAD_SIZE, resource.getDownloadSize());
		values.put(ARDBResource.SIZE, resource.getSize());
		values.put(ARDBResource.ZIP_PATH, resource.getZipFilePath());
		values.put(ARDBResource.ZIP_MD5, resource.getZipMD5());
		values.put(ARDBResource.ZIP_URL, resource.getResourceUrl());

		WorkerArgs args = new WorkerArgs();
		args.uri = ARDBManager.URI_RESOURCE;
		args.values = values;
		args.selection = ARDBResource.TYPE + "=? and "
				+ ARDBResource.KEY + "=?";
		args.selectionArgs = new String[] {
				String.valueOf(resource.getType()), resource.getKey() };

		try {
			dbManager.update(args.uri, args.values, args.selection,
					args.selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
