package com.baidu.cyvoto.view.ptr;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带刷新条件的ListAdapter.<br/>
 */
public interface AutoRefreshListAdapter<Item> extends ListAdapter {

    /**
     * clear all items in the adapter.
     */
    public void resetItems();

    /**
     * get the item list in adapter.
     */
    public ArrayList<Item> getItems();

    /**
     * set the item list in adapter.
     */
    public void setItems(ArrayList<Item> itemlist);

    /**
     * add the items to adapter.
     */
    public void addItems(List<Item> items);

    /**
     * add the item to adapter.
     *
     * @param index 需要插入的位置
     * @param item  插入的值
     */
    public void addItem(int index, Item item);

    /**
     * delete the items from adapter.
     */
    public void delItems(List<Item> items);

    /**
     * delete the item from adapter.
     */
    public void delItem(Item item);

    /**
     * ListAdapter itself has no notify methods; declaring them here lets callers refresh the list
     * after editing items.
     */
    public void notifyDataSetChanged();

    /**
     * Signals the data is no longer valid, unlike notifyDataSetChanged.
     */
    public void notifyDataSetInvalidated();

}
