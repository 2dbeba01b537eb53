/*
 * Base fragment that loads every image in the device's external media store through a
 * support-library loader. onAttach registers loader 0 with this fragment as its callbacks, and
 * onCreateLoader builds the query. onLoadFinished forwards the cursor to onCursorLoaded, which
 * subclasses override to use it. onDestroy tears the loader down.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.baidu.cyvoto.component.context.TitleBarFragment;

public abstract class AlbumCursorFragment extends TitleBarFragment implements
		LoaderManager.LoaderCallbacks, SimpleCursorAdapter.ViewBinder {

	protected LoaderManager loaderManager = null;

	@Override
	public void onLoaderReset(Loader loader) {

	}

	/**
	 * Returning false lets SimpleCursorAdapter use its default binding for every column.
	 */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader loader, Object data) {

		// The raw LoaderCallbacks type hands the result over as Object; the cursor from
		// onCreateLoader is cast back so subclasses receive it typed.
		onCursorLoaded(loader, (Cursor) data);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, or this cast fails.
		loaderManager = ((FragmentActivity) activity).getSupportLoaderManager();
		loaderManager.initLoader(0, null, this);
	}

	@Override
	public void onDestroy() {
		if (null != loaderManager) {
			// Uses the same loader id 0 that onAttach registered.
			loaderManager.destroyLoader(0);
			loaderManager = null;
		}
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		// Only the row id and file path columns are fetched, with the newest images first.
		String[] projection = new String[] { Media._ID, Media.DATA };
		return new CursorLoader(getActivity(), uri, projection,
				null, null, Media.DATE_ADDED + " DESC");
	}

}
