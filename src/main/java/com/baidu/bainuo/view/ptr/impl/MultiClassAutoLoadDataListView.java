/*
 * Routes list taps and long presses either to class-title listeners or to ordinary item listeners.
 * init, run by both constructors, installs one click and one long-click listener on the parent
 * list. The public setters only store the caller's listeners in fields, so that routing stays in
 * place. Each event asks classAdapter, which setAdapter fills in, whether the position is a class
 * title, and picks the listener from the answer.
 */
package com.baidu.bainuo.view.ptr.impl;

import com.baidu.cyvoto.view.ptr.impl.EasyHeaderFooterAutoLoadDataListView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.baidu.bainuo.view.ptr.MultiClassListView;
import com.baidu.bainuo.view.ptr.cwac.AdapterWrapper;

/**
 * A(sub) class of multi class list view wrapper AutoLoadDataListView
 * and a default listener implementation
 */
public class MultiClassAutoLoadDataListView extends EasyHeaderFooterAutoLoadDataListView implements MultiClassListView {
    /**
     * Stored rather than passed up, so the routing listener installed by init keeps receiving
     * every click.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    private OnClassTitleClickListener classTitleClickListener;
    private OnClassTitleLongClickListener classTitleLongClickListener;

    public MultiClassAutoLoadDataListView(Context context) {
        super(context);
        init();
    }

    public MultiClassAutoLoadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A title position goes to the title listener only if one is set. With no title
                // listener, the click falls through to the item listener even on a title row.
                if (classTitleClickListener != null && classAdapter != null && classAdapter.isClassTitlePosition(position)) {
                    classTitleClickListener.onClassTitleClick(parent, view, classAdapter.getClassificationForPosition(position), position, id);
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            }
        });

        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (classTitleLongClickListener != null && classAdapter != null && classAdapter.isClassTitlePosition(position)) {
                    return classTitleLongClickListener.onClassTitleLongClick(parent, view, classAdapter.getClassificationForPosition(position), position, id);
                } else {
                    // Returning false when no item listener is set reports the long press as
                    // unhandled.
                    return (itemLongClickListener != null) ? itemLongClickListener.onItemLongClick(parent, view, position, id) : false;
                }
            }
        });
    }

    /**
     * Null until setAdapter sees a wrapped multi-class adapter; while null, every position is
     * treated as an ordinary item.
     */
    private MultiClassListViewAdapter classAdapter;

    /**
     * Replaces rather than adds to the item listener. Passing null stops item clicks, while title
     * clicks still reach their own listener.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public void setOnClassTitleClickListener(OnClassTitleClickListener listener) {
        classTitleClickListener = listener;
    }

    @Override
    public void setOnClassTitleLongClickListener(OnClassTitleLongClickListener listener) {
        classTitleLongClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The class adapter is picked up only from an AdapterWrapper that wraps a
        // MultiClassListViewAdapter. Any other adapter clears classAdapter.
        if (AdapterWrapper.class.isInstance(adapter) && MultiClassListViewAdapter.class.isInstance(((AdapterWrapper) adapter).getWrappedAdapter()))
            classAdapter = (MultiClassListViewAdapter) ((AdapterWrapper) adapter).getWrappedAdapter();
        else
            classAdapter = null;
        super.setAdapter(adapter);
    }
}
