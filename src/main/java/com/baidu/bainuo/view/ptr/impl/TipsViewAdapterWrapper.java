/*
 * Wraps a list adapter so that a tip view can take over the list. While a tip type other than
 * UNDISPLAY is set, the adapter reports a single row whose view comes from a TipsViewContainer,
 * and the base rows are hidden. Tip rows get view types numbered after the base adapter's, so the
 * list recycles them apart from base rows. The container is created on demand from the list's
 * context, and the tip view is stretched to fill the list height below its headers. The list is
 * held weakly, so displayTipView does nothing once the list has been collected.
 */
package com.baidu.bainuo.view.ptr.impl;

import com.baidu.cyvoto.view.ptr.impl.DefaultTipsViewContainer;
import com.baidu.cyvoto.view.ptr.impl.EasyHeaderFooterAutoLoadDataListView;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewDisplayer;
import com.baidu.bainuo.view.ptr.cwac.AdapterWrapper;

import java.lang.ref.WeakReference;

public class TipsViewAdapterWrapper extends AdapterWrapper implements TipsViewDisplayer {

    private static final String TAG = TipsViewAdapterWrapper.class.getName();

    /**
     * Weak, so this wrapper does not keep the list alive, and every method that reads it handles a
     * cleared reference.
     */
    private WeakReference<EasyHeaderFooterAutoLoadDataListView> listViewRef;
    private TipsViewContainer tipsViewContainer;

    private TipsViewContainer.TipViewType tipViewType;
    private TipViewBuilder.TipViewParam tipViewParam;
    private View tipView;

    public TipsViewAdapterWrapper(ListAdapter base, EasyHeaderFooterAutoLoadDataListView listView) {
        super(base);
        this.listViewRef = new WeakReference<EasyHeaderFooterAutoLoadDataListView>(listView);
    }

    /**
     * Records the type and parameters and refreshes the list, and getView builds the tip view on
     * the next layout.
     */
    @Override
    public void displayTipView(TipsViewContainer.TipViewType tipViewType, TipViewBuilder.TipViewParam tipViewParam,
            boolean isOverflow) {

        Context context = getContext();
        if (null != context) {
            if (null == tipsViewContainer) {
                tipsViewContainer = new DefaultTipsViewContainer(context);
            }
            this.tipViewType = tipViewType;
            this.tipViewParam = tipViewParam;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void removeTipView() {
        hideTipView();
    }

    /**
     * The current tip view is handed back to the container together with its type, so the release
     * must happen before the type is cleared.
     */
    @Override
    public void hideTipView() {
        if (null != tipView) {
            tipsViewContainer.releaseTipView(tipView, tipViewType);
        }
        tipViewType = null;
        tipView = null;
        tipViewParam = null;
        this.notifyDataSetChanged();
    }

    /**
     * A displayed tip replaces all base rows, so with 20 base items and a tip set the count is 1.
     */
    @Override
    public int getCount() {
        return tipViewType != null
                && tipViewType != TipsViewContainer.TipViewType.UNDISPLAY ? 1 : super.getCount();
    }

    /**
     * Only the first container is kept. displayTipView, getViewTypeCount and getView create a
     * default container when none is set, so a custom one must be set before any of them run.
     */
    @Override
    public void setTipsViewContaniner(TipsViewContainer viewContainer) {
        if (null != tipsViewContainer) {
            Log.e(TAG, "Illegal state: tipsViewContainer has been setup,can not replace!");
        } else {
            this.tipsViewContainer = viewContainer;
        }
    }

    /**
     * Tip types follow the base types. With 2 base types and a tip type id of 1, the tip row
     * reports type 3, which stays below getViewTypeCount only while the id is less than the
     * container's size.
     */
    @Override
    public int getItemViewType(int position) {
        if (tipViewType != null && tipViewType != TipsViewContainer.TipViewType.UNDISPLAY
                && position == 0)
            return super.getViewTypeCount() + tipViewType.getViewTypeId();
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        Context context = getContext();
        if (null == context) {
            return super.getViewTypeCount();
        }
        if (null == tipsViewContainer) {
            tipsViewContainer = new DefaultTipsViewContainer(context);
        }
        return super.getViewTypeCount() + tipsViewContainer.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = null;
        if (tipViewType != null && tipViewType != TipsViewContainer.TipViewType.UNDISPLAY
                && position == 0) {
            Context context = getContext();
            if (null != context) {
                if (null == tipsViewContainer) {
                    tipsViewContainer = new DefaultTipsViewContainer(context);
                }
                tipView = tipsViewContainer.getTipView(tipViewType, tipViewParam, parent);
                currentView = tipView;
                adjustTipViewHeight(currentView);
                currentView.setVisibility(View.VISIBLE);
            }
        } else {
            // A ClassCastException from the base adapter is printed and replaced by the
            // placeholder below.
            try {
                currentView = super.getView(position, convertView, parent);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        // ListView needs a non-null row view, so a blank clickable view is returned instead of
        // null.
        if (null == currentView) {
            currentView = new View(parent.getContext());
            Log.w(TAG, "the method getView() return null.");
            currentView.setClickable(true);
        }
        return currentView;
    }

    /**
     * 根据listview实际高度动态设置tipview
     * @param tipView
     */
    private void adjustTipViewHeight(final View tipView) {
        // Measures the tip with no constraint and makes it at least as tall as the list minus its
        // headers. A 400-pixel tip in a 1200-pixel list under 300 pixels of headers becomes 900.
        // The tip view must already have layout params. A one-shot layout listener repeats the fit
        // when the header height has changed since this pass.
        tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tipViewHeight = tipView.getMeasuredHeight();
        final int headerViewsHeight = getHeaderViewsHeight();
        int limitTipViewHeight = getListViewHeight() - headerViewsHeight;
        tipViewHeight = Math.max(tipViewHeight, limitTipViewHeight);
        tipView.getLayoutParams().height = tipViewHeight;
        tipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (headerViewsHeight != getHeaderViewsHeight()) {
                    adjustTipViewHeight(tipView);
                }
            }
        });
    }

    /**
     * Sums the measured heights of the list's header views, giving 0 when the list is gone or has
     * no header list.
     */
    private int getHeaderViewsHeight() {
        EasyHeaderFooterAutoLoadDataListView listView = listViewRef.get();
        int result = 0;
        if (null != listView) {
            int headerViewCount = null == listView.headerViews ? 0 : listView.headerViews.size();
            for (int i = 0; i < headerViewCount; i++) {
                result += listView.headerViews.get(i).getMeasuredHeight();
            }
        }
        return result;
    }

    private int getListViewHeight() {
        ListView listView = listViewRef.get();
        return null == listView ? 0 : listView.getMeasuredHeight();
    }

    private Context getContext() {
        EasyHeaderFooterAutoLoadDataListView listView = listViewRef.get();
        return null == listView ? null : listView.getContext();
    }

    /**
     * Reports true for any non-null type, UNDISPLAY included, whereas getCount and getView treat
     * UNDISPLAY as no tip.
     */
    @Override
    public boolean isTipsViewDisplayed() {
        return tipViewType != null;
    }

    @Override
    public TipsViewContainer getTipsViewContainer() {
        return tipsViewContainer;
    }

}
