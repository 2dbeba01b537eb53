/*
 * Adapts an Android database Cursor to the DataCursor interface. Counting, positioning and closing
 * pass straight through to the wrapped cursor, while subclasses turn the current row into an
 * element through fromCursor.
 */
package com.baidu.tuan.core.dataservice.cache;

import android.database.Cursor;

@SuppressWarnings("all")
public abstract class DatabaseCursor<E> implements DataCursor<E> {

	private final Cursor cursor;
	
	public DatabaseCursor(Cursor c) {
		cursor = c;
	}
	
	/**
	 * getData hands over the shared cursor as it stands, so this reads whichever row the last move
	 * call selected.
	 */
	protected abstract E fromCursor(Cursor c);

	public int getCount() {
		return cursor.getCount();
	}

	public E getData() {
		return fromCursor(cursor);
	}

	public int getPosition() {
		return cursor.getPosition();
	}

	public boolean moveToPosition(int position) {
		return cursor.moveToPosition(position);
	}

	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	public boolean moveToLast() {
		return cursor.moveToLast();
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public boolean moveToPrevious() {
		return cursor.moveToPrevious();
	}

	public boolean move(int offset) {
		return cursor.move(offset);
	}

	public void close() {
		cursor.close();
	}
}
