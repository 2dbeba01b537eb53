/*
 * Builds a pull-to-refresh list page. onCreateView wraps the header views in one vertical header
 * and installs TuanListAdapter, which maps each item's type class to one of six row kinds and
 * binds it to a matching view, reusing a recycled view only when it has the right class. Row
 * clicks go to shared forwarder objects that look up the controller when the click happens and
 * pass the event on to whichever listener the controller returns at that moment. The location bar
 * is created lazily by getLocationBar and is visible only while the model's city filter is valid.
 * It is refreshed when a list-load-finished event arrives and released in onDestroyView.
 * updateView and onDestroyView use the field directly, so they rely on getLocationBar having run,
 * which the default getHeaderViews does during onCreateView.
 */
package com.baidu.cyvoto.tuanlist.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.search.SearchPoiLayou;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.filter.LocationBar;
import com.baidu.cyvoto.tuanlist.poi.PoiBaseLayout;
import com.baidu.cyvoto.tuanlist.poi.PoiItemBaseView;
import com.baidu.cyvoto.tuanlist.poi.PoiKtvReserveLayout;
import com.baidu.cyvoto.tuanlist.poi.SearchNoResultLayout;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.tuanlist.top.TopBean;
import com.baidu.cyvoto.tuanlist.top.TopItemBaseView;
import com.baidu.cyvoto.tuanlist.top.TopLayout;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TuanListPageView<M extends CommonTuanListModel> extends com.baidu.cyvoto.tuanlist.TuanListPageView<M> {

    /**
     * Never null (the constructor checks it). Row binding reads queryLandMark and the list info
     * type from it, and visibility decisions read isCityFilterValid.
     */
    protected final M model;

    /**
     * Set in onCreateView and cleared in onDestroyView, so getPTRListView returns null outside
     * that window.
     */
    private BDPullToRefreshListView listView;
    /**
     * Null until getLocationBar first runs and again after onDestroyView; a later getLocationBar
     * call builds a new bar.
     */
    protected LocationBar locationBar;

    /**
     * Each forwarder is created once per page and shared by every bound row. Because the
     * controller's listener is fetched at click time, rows keep working when that listener
     * changes.
     */
    protected final ItemClickForwarder itemClickListener = new ItemClickForwarder();
    protected final PoiItemBaseView.PoiItemClickListener poiItemClickListener = new PoiItemClickForwarder();
    protected final TopItemClickForwarder topItemClickListener = new TopItemClickForwarder();
    protected final NoResultItemClickForwarder noResultClickListener = new NoResultItemClickForwarder();
    protected final TopMoreClickForwarder topMoreClickListener = new TopMoreClickForwarder();
    protected final PoiBaseLayout.PoiTitleClickListener poiTitleClickListener = new PoiTitleClickForwarder();
    protected final PoiItemBaseView.PayAtShopListener payAtShopClickListener = new PayAtShopClickForwarder();

    /**
     * The bound ties the controller to the same model type. A null model throws at once, so the
     * rest of the class reads model without null checks.
     */
    public <C extends CommonTuanListCtrl<M, ? extends TuanListPageView<M>>> TuanListPageView(C ctrl, M model) {
        super(ctrl);

        if (null == model) {
            throw new NullPointerException();
        }

        this.model = model;
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Zero divider height and a transparent ColorDrawable selector leave row spacing and press
        // feedback to the row views themselves.
        listView = new BDPullToRefreshListView(getActivity());
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(new ColorDrawable(0));

        // All headers go into one vertical LinearLayout added as a single list header. A null list
        // or null entries are skipped, so overriding getHeaderViews may return gaps.
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);

        List<View> headers = getHeaderViews();

        if (null != headers) {
            for (View header : headers) {
                if (null != header) {
                    headerView.addView(header);
                }
            }
        }

        listView.getRefreshableView().addHeaderView(headerView);

        listView.getRefreshableView().setAutoRefreshListAdapter(new TuanListAdapter());

        return listView;
    }

    @Override
    protected void onDestroyView() {
        // The bar is told to release its resources before the reference is dropped; the next
        // onCreateView builds a fresh one through getLocationBar.
        listView = null;
        locationBar.onDestroy();
        locationBar = null;
    }

    @Override
    public void updateView() {

        // Same visibility rule as getLocationBar, reapplied because the city filter state can
        // change after the bar was created.
        if (model.isCityFilterValid()) {
            locationBar.setVisibility(View.VISIBLE);
        } else {
            locationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (model.isCityFilterValid()) {
            locationBar.setVisibility(View.VISIBLE);
        } else {
            locationBar.setVisibility(View.GONE);
        }

        // Only load-finish events whose attribute is "TuanList" trigger a bar refresh; every other
        // change event only updates visibility.
        if (TuanListLoadFinishEvent.class.isInstance(event)
                && "TuanList".equals(event.getAttribute())) {
            locationBar.refresh();
        }

    }

    /**
     * The controller is registered as the location change listener when the bar is built. Repeated
     * calls return that same bar until onDestroyView clears it.
     */
    protected final LocationBar getLocationBar() {
        if (null == locationBar) {
            locationBar = new LocationBar(getActivity());
            locationBar.setLocationChangeListener(getController());
            if (model.isCityFilterValid()) {
                locationBar.setVisibility(View.VISIBLE);
            } else {
                locationBar.setVisibility(View.GONE);
            }
        }
        return locationBar;
    }

    /**
     * By default the only header is the location bar. Going through getLocationBar here is what
     * creates the bar that updateView and onDestroyView later use.
     */
    protected List<View> getHeaderViews() {
        List<View> result = new ArrayList<View>();

        result.add(getLocationBar());

        return result;
    }

    public class TuanListAdapter extends BasicRefreshListViewAdapter {
        protected TuanListAdapter() {

        }

        @Override
        public View buildItemView(Object o, int position, View view, ViewGroup viewGroup) {
            return createItemView((TuanListItemBean<?>) o, position, view, viewGroup);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the six distinct values getItemViewType returns (0 to 5), so the list
            // keeps a separate recycle pool for each row kind.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Kinds are checked in this order: exact String 0, Groupon or subclass 1,
            // TuanListPoiBean 2, TuanListLessResultBean 3, TopBean 4, anything else 5.
            // createItemView uses the same order, so a row's kind and its view agree.
            TuanListItemBean<?> bean = (TuanListItemBean) getItem(position);
            final Class<?> cls = bean.type;

            if (String.class == cls) {
                return 0;
            } else if (Groupon.class.isAssignableFrom(bean.type)) {
                return 1;
            } else if (TuanListPoiBean.class.isAssignableFrom(bean.type)) {
                return 2;
            } else if (TuanListLessResultBean.class.isAssignableFrom(bean.type)) {
                return 3;
            } else if (TopBean.class.isAssignableFrom(bean.type)) {
                return 4;
            } else {
                return 5;
            }
        }

        /**
         * Dispatches on item.type in the same order as getItemViewType. Each branch reuses
         * convertView only if it is already of the needed view class, rebinds listeners and data,
         * and returns the view it used.
         */
        public View createItemView(TuanListItemBean<?> item, int position, View convertView, ViewGroup parent) {
            Activity activity = TuanListPageView.this.getActivity();
            // Without a live activity, the recycled view (or an empty placeholder) is returned
            // without being bound.
            if (!UiUtil.checkActivity(activity)) {
                return null != convertView ? convertView : new View(parent.getContext());
            }

            // Runs on every bind of position 0, not once, so it fires again whenever the top row
            // is rebuilt by scrolling back or a refresh.
            if (position == 0) {
                onFirstItemBound();
            }

            final Class<?> cls = item.type;

            // With no recycled view, the no-data hint layout is inflated. A recycled view is
            // reused as it is, and only its title text is replaced with the item's string.
            if (String.class == cls) {
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.search_result_nodata_hint, null);
                }
                ((TextView) convertView.findViewById(R.id.search_noresult_title)).setText((String) item.data);
            } else if (Groupon.class.isAssignableFrom(item.type)) {
                final GrouponListItemView itemView;
                if (GrouponListItemView.class.isInstance(convertView)) {
                    itemView = (GrouponListItemView) convertView;
                } else {
                    itemView = new GrouponListItemView(activity);
                }

                // The Groupon is stored as the view's tag, and the shared click listener passes
                // the view itself on, so the clicked item travels with the event.
                itemView.setTag(item.data);
                itemView.display((Groupon) item.data);

                // Only the row at position 0 shows the head divider; recycled rows hide it again,
                // because a view reused from position 0 would still have it shown.
                if (0 == position) {
                    itemView.displayHeadDeviderLine();
                } else {
                    itemView.hideHeadDeviderLine();
                }

                itemView.setOnClickListener(itemClickListener);
                convertView = itemView;
            } else if (TuanListPoiBean.class.isAssignableFrom(item.type)) {
                // Both POI layouts share view type 2, so the isInstance check is needed: a
                // recycled PoiBaseLayout is not reused for a KTV row, and the reverse holds too.
                if (((TuanListPoiBean) item.data).isKtvNewType()) {
                    final PoiKtvReserveLayout itemView;
                    if (PoiKtvReserveLayout.class.isInstance(convertView)) {
                        itemView = (PoiKtvReserveLayout) convertView;
                    } else {
                        itemView = new PoiKtvReserveLayout(activity);
                    }
                    TuanListPoiBean poiBean = (TuanListPoiBean) item.data;
                    // If the pay-at-shop block has an empty s and the POI's own s is not empty,
                    // the POI value is copied down. The copy changes the bean in the adapter's
                    // data, so it persists after this bind; a non-empty s is left alone.
                    if (poiBean != null && poiBean.isPayAtShop()) {
                        TuanListPoiBean.PayAtShop payAtShop = poiBean.payAtshop;
                        if (ValueUtil.isEmpty(payAtShop.s) && !ValueUtil.isEmpty(poiBean.s)) {
                            payAtShop.s = poiBean.s;
                        }
                    }

                    convertView = itemView;
                    // Fresh listeners are set on every bind. A pay-at-shop click is forwarded only
                    // when payAtShop is non-null, the page still has an activity, and orderSchema
                    // is not empty.
                    itemView.setOnPayAtShopClick(new SearchPoiLayou.PayAtShopClickListener() {
                        @Override
                        public void onPayAtShopClick(TuanListPoiBean.PayAtShop payAtShop) {
                            if (payAtShop != null && TuanListPageView.this.getActivity() != null) {
                                if (!ValueUtil.isEmpty(payAtShop.orderSchema)) {
                                    if (payAtShopClickListener != null) {
                                        payAtShopClickListener.onPayAtShopClick(payAtShop);
                                    }
                                }
                            }
                        }
                    });

                    itemView.setOnPoiClick(new SearchPoiLayou.PoiClickListener() {

                        @Override
                        public void onPoiClick(TuanListPoiBean item) {
                            if (item != null && poiTitleClickListener != null) {
                                poiTitleClickListener.onPoiClick(item);
                            }
                        }
                    });
                    // Data is bound after the listeners are set, so the layout has its click
                    // handlers before it shows the new POI.
                    itemView.setData((TuanListPoiBean) item.data, position, model.queryLandMark);
                } else {
                    final PoiBaseLayout itemView;
                    if (PoiBaseLayout.class.isInstance(convertView)) {
                        itemView = (PoiBaseLayout) convertView;
                    } else {
                        itemView = new PoiBaseLayout(activity);
                    }
                    TuanListPoiBean poiBean = (TuanListPoiBean) item.data;
                    if (poiBean != null && poiBean.isPayAtShop()) {
                        TuanListPoiBean.PayAtShop payAtShop = poiBean.payAtshop;
                        if (ValueUtil.isEmpty(payAtShop.s) && !ValueUtil.isEmpty(poiBean.s)) {
                            payAtShop.s = poiBean.s;
                        }
                    }
                    // This layout takes the shared forwarders directly rather than per-bind
                    // wrappers, and its header divider is always hidden.
                    itemView.setOnPoiItemClickListener(poiItemClickListener);
                    itemView.setPoiTitleClickListener(poiTitleClickListener);
                    itemView.setPoiPayAtShopListenr(payAtShopClickListener);
                    itemView.hideHeaderDivider();
                    convertView = itemView;
                    itemView.setBean((TuanListPoiBean) item.data);
                }

            } else if (TuanListLessResultBean.class.isAssignableFrom(item.type)) {
                final SearchNoResultLayout itemView;
                if (SearchNoResultLayout.class.isInstance(convertView)) {
                    itemView = (SearchNoResultLayout) convertView;
                } else {
                    itemView = new SearchNoResultLayout(activity);
                }
                // Clicks in this layout go to the controller's POI item listener, not to the buy
                // listener that regular POI rows use.
                itemView.setOnPoiItemClickListener(noResultClickListener);
                convertView = itemView;
                itemView.setBean((TuanListLessResultBean) item.data);
            } else if (TopBean.class.isAssignableFrom(item.type)) {
                final TopLayout itemView;
                // poiMode is true when the current list type is POI. A TopLayout's single-line
                // mode is fixed at construction to poiMode, so a recycled one is reused only when
                // isSingleLine equals poiMode.
                final boolean poiMode = model.getListInfo().type == TuanListLoadFinishEvent.TuanListDataType.POI;
                if (TopLayout.class.isInstance(convertView)
                        && ((TopLayout) convertView).isSingleLine() == poiMode) {
                    itemView = (TopLayout) convertView;
                } else {
                    // The TopLayout mode is fixed when it is constructed, from the current list
                    // type. A recycled TopLayout is reused only if its mode matches.
                    itemView = new TopLayout(activity, poiMode);
                }

                itemView.setOnTopItemClickListener(topItemClickListener);
                itemView.setTopMoreClickListener(topMoreClickListener);

                convertView = itemView;
                itemView.setData((TopBean) item.data);
            } else {
                // Fallback rows are never reused: a new TextView is built on every bind and shows
                // String.valueOf(data), which is "null" when data is null.
                TextView textView = new TextView(activity);
                textView.setText(String.valueOf((Object) item.data));
                convertView = textView;
            }

            return convertView;
        }
    }

    /**
     * Empty hook that subclasses can override. It is called from createItemView each time position
     * 0 is bound with a live activity.
     */
    protected void onFirstItemBound() {
    }

    /**
     * Passes a row click, with the view carrying the Groupon tag, to the controller's tag click
     * listener. The click is dropped if there is no controller or it returns no listener.
     */
    private class ItemClickForwarder implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The constructor's bound makes the controller a CommonTuanListCtrl, which is what
            // this cast relies on.
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                View.OnClickListener listener = ctrl.getTagClickListener();
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        }
    }

    /**
     * Passes POI purchase clicks, with the bean and the chosen Groupon, to the controller's buy
     * listener.
     */
    private class PoiItemClickForwarder implements PoiItemBaseView.PoiItemClickListener {
        @Override
        public void onItemClick(TuanListBaseBean baseBean, Groupon groupon) {
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                PoiItemBaseView.PoiItemClickListener listener = ctrl.getPoiBuyListener();
                if (null != listener) {
                    listener.onItemClick(baseBean, groupon);
                }
            }
        }
    }

    /**
     * Passes clicks on a Groupon inside a top row to the controller's top item listener.
     */
    private class TopItemClickForwarder implements TopItemBaseView.OnTopItemClickListener {
        @Override
        public void onGrouponClick(Groupon groupon) {
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                TopItemBaseView.OnTopItemClickListener listener = ctrl.getTopItemListener();
                if (null != listener) {
                    listener.onGrouponClick(groupon);
                }
            }
        }
    }

    /**
     * Used by no-result rows and passes their clicks to getPoiItemListener. That makes it a
     * separate path from PoiItemClickForwarder, even though both use the same listener interface.
     */
    private class NoResultItemClickForwarder implements PoiItemBaseView.PoiItemClickListener {

        @Override
        public void onItemClick(TuanListBaseBean baseBean, Groupon groupon) {
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                PoiItemBaseView.PoiItemClickListener listener = ctrl.getPoiItemListener();
                if (null != listener) {
                    listener.onItemClick(baseBean, groupon);
                }
            }
        }
    }

    /**
     * Passes a top row's "more" click, with its shop id, to the controller's top layout listener.
     */
    private class TopMoreClickForwarder implements TopLayout.OnTopMoreClickListener {

        @Override
        public void onMoreClick(String shopId) {
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                TopLayout.OnTopMoreClickListener listener = ctrl.getTopLayoutListener();
                if (null != listener) {
                    listener.onMoreClick(shopId);
                }
            }
        }
    }

    /**
     * Passes POI title clicks to the controller's POI layout listener; KTV rows reach it through
     * their per-bind wrapper.
     */
    private class PoiTitleClickForwarder implements PoiBaseLayout.PoiTitleClickListener {

        @Override
        public void onPoiClick(TuanListPoiBean bean) {
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                PoiBaseLayout.PoiTitleClickListener listener = ctrl.getPoiLayoutListener();
                if (null != listener) {
                    listener.onPoiClick(bean);
                }
            }
        }
    }

    /**
     * Passes pay-at-shop clicks to the controller's listener. KTV rows reach it only after their
     * non-empty orderSchema check.
     */
    private class PayAtShopClickForwarder implements PoiItemBaseView.PayAtShopListener {
        @Override
        public void onPayAtShopClick(TuanListPoiBean.PayAtShop payAtShop) {
            CommonTuanListCtrl<?, ?> ctrl = (CommonTuanListCtrl<?, ?>) getController();
            if (null != ctrl) {
                PoiItemBaseView.PayAtShopListener listener = ctrl.getPayAtShopListener();
                if (null != listener) {
                    listener.onPayAtShopClick(payAtShop);
                }
            }
        }
    }

}
