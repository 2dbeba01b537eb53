/*
 * A ListAdapter that also owns an editable item list. Callers can replace, reset, insert at an
 * index, append or delete items, read them back as an ArrayList, and notify the list.
 */
package com.baidu.bainuo.view.ptr;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public interface AutoRefreshListAdapter<Item> extends ListAdapter {
    public void setItems(ArrayList<Item> items);

    public void resetItems();

    public void addItem(int index, Item item);

    public void addItems(List<Item> items);

    public void delItem(Item item);

    public void delItems(List<Item> items);

    public ArrayList<Item> getItems();

    public void notifyDataSetChanged();

    public void notifyDataSetInvalidated(); // must invalidate the list in ui
}
