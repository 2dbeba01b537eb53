/*
 * Passes completion callbacks from the asynchronous database handler on to a listener held only
 * through a WeakReference, so the handler does not keep the listener alive. DBAsyncListener has
 * empty defaults, so a listener overrides just the callbacks it needs. Once the listener is
 * collected or cleared, results are dropped.
 */
package com.baidu.augmentreality.db;

import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class ARDBAsyncHandler extends AsyncQueryHandler {

	public static class DBAsyncListener {

		protected void onDeleteComplete(int token, Object cookie, int result) {
		}

		protected void onInsertComplete(int token, Object cookie, Uri uri) {
		}

		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		}

		protected void onUpdateComplete(int token, Object cookie, int result) {
		}
	}

	private WeakReference<DBAsyncListener> mListener;

	public ARDBAsyncHandler(ARDBManager dbManager, DBAsyncListener listener) {
		super(dbManager);
		setDBListener(listener);
	}

	private DBAsyncListener getDBListener() {
		return mListener == null ? null : mListener.get();
	}

	public void clearDBListener() {
		mListener = null;
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		DBAsyncListener listener = getDBListener();
		if (listener != null) {
			listener.onDeleteComplete(token, cookie, result);
		}
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		DBAsyncListener listener = getDBListener();
		if (listener != null) {
			listener.onInsertComplete(token, cookie, uri);
		}
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		DBAsyncListener listener = getDBListener();
		if (listener != null) {
			listener.onQueryComplete(token, cookie, cursor);
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, int result) {
		DBAsyncListener listener = getDBListener();
		if (listener != null) {
			listener.onUpdateComplete(token, cookie, result);
		}
	}

	/**
	 * Passing null clears the listener, the same as clearDBListener.
	 */
	public void setDBListener(DBAsyncListener listener) {
		this.mListener = listener != null ? new WeakReference<DBAsyncListener>(
				listener) : null;
	}

}
