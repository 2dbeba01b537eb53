package com.baidu.tuan.core.dataservice.cache;

/**
 * A cursor over cached items of type E: moves like a database cursor and hands out the item at its
 * position. DatabaseCursor reads it from a database Cursor.
 */
public interface DataCursor<E> {

    int getCount();

    E getData();

    int getPosition();

    boolean moveToPosition(int position);

    boolean moveToFirst();

    boolean moveToLast();

    boolean moveToNext();

    boolean moveToPrevious();

    boolean move(int offset);

    void close();
}
