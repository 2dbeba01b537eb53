/*
 * A list view that sorts every click, long click and selection into header, body or footer, and
 * passes it to the listener for that part with a position relative to that part. init installs
 * dispatching listeners on the superclass once; the public setters only store the caller's
 * listeners in fields that those dispatchers read at event time. The body count comes from the
 * adapter kept by setAdapter. While that adapter is a TipsViewAdapterWrapper showing a tips view,
 * body events are dropped. The class also converts between list positions and body positions and
 * records added header views.
 */
package com.baidu.cyvoto.view.ptr.impl;

import com.baidu.bainuo.view.ptr.impl.BasicAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.TipsViewAdapterWrapper;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.baidu.bainuo.view.ptr.EasyHeaderFooterListView;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以便捷地添加头部/底部视图支持的listview 可以通过{@link #setOnHeaderItemClickListener(OnItemClickListener)}等方法私有处理对于底部/头部视图的处理
 */
public class EasyHeaderFooterAutoLoadDataListView extends BasicAutoLoadDataListView implements
        EasyHeaderFooterListView {
    private static final String TAG = EasyHeaderFooterAutoLoadDataListView.class.getName();

    /**
     * The adapter exactly as passed to setAdapter, kept because getAdapter on a list with headers
     * or footers returns a wrapping adapter. The body count and the tips check both use this one.
     */
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener, headerItemClickListener,
            footerItemClickListener;
    private OnItemLongClickListener itemLongClickListener, headerItemLongClickListener,
            footerItemLongClickListener;

    private OnItemSelectedListener itemSelectedListener;

    public EasyHeaderFooterAutoLoadDataListView(Context context) {
        super(context);
        init();
    }

    public EasyHeaderFooterAutoLoadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // super is required because this class overrides setOnItemClickListener to only store the
        // listener; going through the override would register nothing with the list.
        super.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exits early when no part has a listener or there is no adapter.
                if ((null == itemClickListener && null == headerItemClickListener && null == footerItemClickListener)
                        || null == getAdapter()) {
                    return;
                }

                // aPos is relative to the part hit: the header index, the body index, or the
                // footer index counted from the first footer.
                int aPos = toAdapterPosition(position);
                // -1 comes back only for a position at or beyond getCount.
                if (-1 == aPos) {
                    Log.w(TAG, "Not find adapter to hit onItemClick() !:position" + position);
                    return;
                }
                // 0: header, 1: body, 2: footer
                switch (getItemType(position)) {
                    case 0:
                        if (headerItemClickListener != null) {
                            headerItemClickListener.onItemClick(parent, view, aPos, id);
                        }
                        break;
                    case 1:
                        if (itemClickListener != null) {
                            // A body click is dropped while the wrapper reports that a tips view
                            // is shown.
                            if (!(TipsViewAdapterWrapper.class.isInstance(adapter) && ((TipsViewAdapterWrapper) adapter)
                                    .isTipsViewDisplayed())) {
                                itemClickListener.onItemClick(parent, view, aPos, id);
                            }
                        }
                        break;
                    case 2:
                        if (footerItemClickListener != null) {
                            footerItemClickListener.onItemClick(parent, view, aPos, id);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Registered on super for the same reason as the click dispatcher; its return value tells
        // the list whether the long click was consumed.
        super.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if ((null == itemLongClickListener && null == headerItemLongClickListener && null == footerItemLongClickListener)
                        || null == getAdapter()) {
                    return false;
                }

                int aPos = toAdapterPosition(position);
                if (-1 == aPos) {
                    Log.w(TAG, "Not find adapter to hit onItemLongClick() !:position" + position);
                    return false;
                }

                switch (getItemType(position)) {
                    case 0:
                        if (headerItemLongClickListener != null) {
                            return headerItemLongClickListener.onItemLongClick(parent, view, aPos, id);
                        }
                        // A part with no listener falls out of the switch and reaches the final
                        // return false, so the long click counts as unhandled.
                        break;
                    case 1:
                        if (itemLongClickListener != null) {

                            if (TipsViewAdapterWrapper.class.isInstance(adapter)
                                    && ((TipsViewAdapterWrapper) adapter).isTipsViewDisplayed()) {
                                // Returning false while a tips view is shown leaves the long click
                                // unconsumed.
                                return false;
                            } else {
                                return itemLongClickListener.onItemLongClick(parent, view, aPos, id);
                            }
                        }
                        break;
                    case 2:
                        if (footerItemLongClickListener != null) {
                            return footerItemLongClickListener.onItemLongClick(parent, view, aPos, id);
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only body rows reach the selection listener; header, footer and out-of-range
                // positions are ignored, and the position passed on is the body index.
                if (null == itemSelectedListener || null == getAdapter() || 1 != getItemType(position)) {
                    return;
                }

                int aPos = toAdapterPosition(position);

                if (null != itemSelectedListener) {

                    if (!(TipsViewAdapterWrapper.class.isInstance(adapter) && ((TipsViewAdapterWrapper) adapter)
                            .isTipsViewDisplayed())) {
                        itemSelectedListener.onItemSelected(adapterView, view, aPos, id);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // onNothingSelected is passed on without any part or tips filtering.
                if (null != itemSelectedListener) {
                    itemSelectedListener.onNothingSelected(adapterView);
                }
            }
        });
    }

    /**
     * 设置列表项点击事件触发时的事件监听器 注：不能通过此方法专用处理头部/底部视图的点击事件
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        // Only stored; the dispatcher from init reads this field on each click, so the listener
        // can be swapped at any time.
        this.itemClickListener = l;
    }

    /**
     * 设置头部视图的点击事件触发时的事件监听器
     */
    @Override
    public void setOnHeaderItemClickListener(OnItemClickListener l) {
        this.headerItemClickListener = l;
    }

    /**
     * 设置底部视图的点击事件触发时的事件监听器
     */
    @Override
    public void setOnFooterItemClickListener(OnItemClickListener l) {
        this.footerItemClickListener = l;
    }

    /**
     * 设置列表项长按事件触发时的事件监听器 注：不能通过此方法专用处理头部/底部视图的长按事件
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

    /**
     * 设置头部视图长按事件触发时的事件监听器
     */
    @Override
    public void setOnHeaderItemLongClickListener(OnItemLongClickListener l) {
        this.headerItemLongClickListener = l;
    }

    /**
     * 设置底部视图长按事件触发时的事件监听器
     */
    @Override
    public void setOnFooterItemLongClickListener(OnItemLongClickListener l) {
        this.footerItemLongClickListener = l;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        this.itemSelectedListener = l;
    }

    /**
     * 直接将列表视图移动到顶部，并选中第一项
     */
    @Override
    public void scrollToFirstBodyItem() {
        // With no adapter there are no rows to move to.
        if (getAdapter() == null) {
            return;
        }
        // The synthetic cancel ends any touch gesture in progress so it does not keep acting on
        // the list after the jump, and recycle returns the event to the pool. Selecting the header
        // count lands on body position 0; with 2 headers that is list position 2.
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        dispatchTouchEvent(cancelEvent);
        cancelEvent.recycle();
        setSelection(getHeaderViewsCount());
    }

    /**
     * 获取body项目的数量
     *
     * @return
     */
    private int getBodyCount() {
        // Zero when no adapter has been set.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * 返回列表项类型：-1 无效，0 header，1 body，2 footer
     */
    private int getItemType(int position) {
        // getCount includes headers and footers. With 2 headers, 5 body rows and 1 footer,
        // getCount is 8: positions 0–1 give 0, 2–6 give 1, 7 gives 2, and 8 or more give -1.
        if (position >= getCount()) {
            return -1;
        } else if (position < getHeaderViewsCount()) {
            return 0;
        } else if ((position - getHeaderViewsCount()) < getBodyCount()) {
            return 1;
        } else {
            // footer
            return 2;
        }
    }

    private int toAdapterPosition(int position) {
        // Same layout: header position 1 stays 1, position 4 becomes body 2, position 7 becomes
        // footer 0, and 8 becomes -1. A negative position is returned unchanged.
        if (position >= getCount()) {
            position = -1;
        } else if (position >= getHeaderViewsCount()) {
            position -= getHeaderViewsCount();
            if (position >= getBodyCount()) {
                // footer
                position -= getBodyCount();

            }
        }

        return position;
    }

    /**
     * 将“通用”类型的列表项位置，转换为“body”项目类型的位置。 输入参数代表更通用的列表项位置，是当前状态下（包括：footer,header）listview的有效位置更全面;
     * 返回的值代表仅且只有body列表项的位置，不计算footer,header等；
     * 
     * @param generalPosition
     * @return
     */
    @Override
    public int convertToBodyPosition(int generalPosition) {
        // With 2 headers and 5 body rows, 4 gives body position 2, while 1 (a header) and 7 (past
        // the body) both give -1.
        if (generalPosition >= getHeaderViewsCount()) {
            int p = generalPosition - getHeaderViewsCount();
            if (p < getBodyCount()) {
                return p;
            }
        }

        return -1;
    }

    /**
     * 将“body”项目类型的位置，转换为“通用”类型的列表项位置。 输入参数代表仅且只有body列表项的位置，不计算footer,header等； 返回的值更通用的列表项位置，是当前状态下（包括：footer,header）listview的有效位置;
     * 
     * @param bodyPosition
     * @return
     */
    @Override
    public int convertToGeneralPositionByBody(int bodyPosition) {
        // Same layout: body 2 gives list position 4, and 5 or more gives -1.
        if (bodyPosition >= getBodyCount()) {
            return -1;
        } else {
            return getHeaderViewsCount() + bodyPosition;
        }
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // The list registers the view first; headerViews is created on the first add, so it stays
        // null until then.
        super.addHeaderView(v, data, isSelectable);
        if (headerViews == null) {
            headerViews = new ArrayList<View>();
        }

        headerViews.add(v);
    }

    /**
     * 头部列表项
     */
    public List<View> headerViews;

    @Override
    public boolean removeHeaderView(View v) {
        // headerViews drops a view only when the list itself actually removed it.
        if (super.removeHeaderView(v)) {
            headerViews.remove(v);
            return true;
        }

        return false;
    }

}
