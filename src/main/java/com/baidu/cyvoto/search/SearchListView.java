/*
 * Renders the search result page on top of the base list page view. It installs its own adapter on
 * the base pull-to-refresh list and adds a landmark header and a banner header. It binds the
 * banner from the model's understand data. The adapter sends POI items to one of three layouts
 * chosen by model.listType and all other items to the base adapter; row 0 also toggles the
 * landmark header and its divider. getHeaderViews must run before any banner binding, because
 * bindBanner uses bannerView without a null check. The cached margin fields are static and shared
 * by every instance.
 */
package com.baidu.cyvoto.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.baidu.cyvoto.tuanlist.common.TuanListItemBean;
import com.baidu.cyvoto.tuanlist.common.TuanListLessResultBean;
import com.baidu.cyvoto.tuanlist.common.TuanListPageView;
import com.baidu.cyvoto.tuanlist.poi.PoiBaseLayout;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.tuanlist.top.TopBean;
import com.baidu.cyvoto.view.banner.ViewDataChangeEvent;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.app.Environment;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListView extends TuanListPageView<SearchListModel> {

    public SearchListView(SearchListPage controller, SearchListModel model) {
        super(controller, model);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {

        // The cast depends on the base onCreateView returning a BDPullToRefreshListView.
        BDPullToRefreshListView ptrListView = (BDPullToRefreshListView) super
                .onCreateView(inflater);

        // Replaces the base adapter, so every row goes through SearchItemAdapter.createItemView.
        ptrListView.getRefreshableView()
                .setAutoRefreshListAdapter(new SearchItemAdapter());
        ptrListView.getRefreshableView().setDividerHeight(0);
        return ptrListView;
    }

    /**
     * These values are static and shared by all instances, and -1 means not loaded yet. The two POI
     * builders load different dimensions, so each keeps its own field.
     */
    private static int merchantMarginPx = -1;
    /**
     * This field is checked with <= 0, while merchantMarginPx is checked with < 0. A dimension
     * that resolves to 0 is therefore read again on every row 0.
     */
    private static int optimizeMerchantMarginPx = -1;
    /**
     * Both header fields stay null until getHeaderViews inflates the landmark layout, so every use
     * of them checks for null first.
     */
    private TextView landMarkView;
    private View topDividerView;

    private View bannerView;
    private NetworkImageView bannerImage;

    private class SearchItemAdapter extends TuanListPageView<SearchListModel>.TuanListAdapter {

        @Override
        public View buildItemView(Object item, int position, View convertView, ViewGroup parent) {
            return createItemView((TuanListItemBean) item, position, convertView,
                    parent);
        }

        @Override
        public View createItemView(TuanListItemBean<?> item, int position,
                View convertView, ViewGroup parent) {
            // The landmark header is shown only when all of these hold: the row is 0, listType is
            // not 2, queryLandMark is non-empty, and the first item is neither a String nor a
            // less-result bean.
            final Activity activity = getActivity();

            if (UiUtil.checkActivity(activity)) {
                convertView = dispatchItemView(item, position, convertView,
                        parent);
                if (position == 0 && (model.listType == null
                        || model.listType.intValue() != 2)
                        && !ValueUtil.isEmpty(model.queryLandMark)
                        && item.type != String.class
                        && !TuanListLessResultBean.class.isAssignableFrom(item.type)) {
                    // 有地标且第一项不是文本或少结果提示时，显示地标栏
                    if (landMarkView != null) {
                        landMarkView.setVisibility(View.VISIBLE);
                        landMarkView.setText(activity.getResources().getString(
                                R.string.search_poi_land_mark_tip, model.queryLandMark));
                    }
                    // The divider is shown only when the first row is a TopBean. Any other first
                    // item hides it.
                    if (TopBean.class.isAssignableFrom(item.type)) {
                        // 第一项是TopBean时显示顶部分割线
                        if (null != topDividerView)
                            topDividerView.setVisibility(View.VISIBLE);
                    } else {
                        if (null != topDividerView)
                            topDividerView.setVisibility(View.GONE);
                    }

                } else if (position == 0) {
                    // 第一项不需要地标栏时隐藏
                    if (landMarkView != null) {
                        landMarkView.setVisibility(View.GONE);
                    }
                    if (topDividerView != null) {
                        topDividerView.setVisibility(View.GONE);
                    }
                }
            }
            // When the activity check fails and there is no recycled view, an empty View is
            // returned so the adapter never returns null.
            return null != convertView ? convertView : new View(parent.getContext());
        }

        private View dispatchItemView(TuanListItemBean<?> item, int position,
                View convertView, ViewGroup parent) {
            if (!UiUtil.checkActivity(getActivity())) {
                return convertView;
            }

            // Every POI bean is flagged to show the KTV reserve label before layout dispatch. This
            // changes the shared item data itself.
            if (TuanListPoiBean.class.isAssignableFrom(item.type)) {
                ((TuanListPoiBean) item.data).isShowKtvReserveLabel = true;
            }

            if (TuanListPoiBean.class.isAssignableFrom(item.type)) {
                // listType is an Integer and may be null. A value of 1 picks the base layout, 2
                // picks the optimize layout, and null or any other value picks the search POI
                // layout.
                if (model.listType != null
                        && model.listType.intValue() == 1) {
                    convertView = buildPoiBaseView(item, position,
                            convertView, parent);
                } else if (model.listType != null
                        && model.listType.intValue() == 2) {
                    convertView = buildPoiOptimizeView(item, position,
                            convertView, parent);
                } else {
                    convertView = buildSearchPoiView(item, position,
                            convertView, parent);
                }
            } else {
                // Items that are not POI beans keep the base adapter's rendering.
                convertView = super.createItemView(item, position,
                        convertView,
                        parent);
            }
            return convertView;
        }

        private View buildPoiBaseView(TuanListItemBean<?> item, int position, View convertView,
                ViewGroup parent) {
            final Activity activity = getActivity();
            if (UiUtil.checkActivity(activity)) {
                PoiBaseLayout poiLayout;
                // A recycled view is reused only if it is already a PoiBaseLayout. Otherwise a new
                // layout replaces it, because the list mixes row types.
                if (PoiBaseLayout.class.isInstance(convertView)) {
                    poiLayout = (PoiBaseLayout) convertView;
                } else {
                    poiLayout = new PoiBaseLayout(activity);
                    convertView = poiLayout;
                }
                final TuanListPoiBean poiBean = (TuanListPoiBean) item.data;

                // If pay-at-shop has no subtitle of its own, the POI subtitle is copied in. The
                // bean is changed directly, so later binds see the copied value. The code assumes
                // payAtshop is non-null whenever isPayAtShop() is true.
                if (poiBean != null && poiBean.isPayAtShop()) {
                    TuanListPoiBean.PayAtShop payAtshop = poiBean.payAtshop;
                    if (ValueUtil.isEmpty(payAtshop.subtitle)
                            && !ValueUtil.isEmpty(poiBean.subtitle)) {
                        payAtshop.subtitle = poiBean.subtitle;
                    }
                }

                poiLayout.setPoiPayAtShopListenr(payAtShopClickListener);
                poiLayout.setOnPoiItemClickListener(poiItemClickListener);
                poiLayout.setPoiTitleClickListener(poiTitleClickListener);
                poiLayout.setBean((TuanListPoiBean) item.data);

                // The margin is read from resources once and kept in the static field; -1 means it
                // has not been loaded yet.
                if (merchantMarginPx < 0) {
                    merchantMarginPx = BDApplication.instance().getResources()
                            .getDimensionPixelSize(R.dimen.search_poi_merchant_default_margin);
                }

                int paddingTop = poiLayout.getPaddingTop();
                // A recycled layout keeps the padding from its last row, so the top padding is set
                // in both directions. It is changed only when it differs, to avoid an extra layout
                // pass.
                int targetPaddingTop = SearchPoiOptimizeLayout.shouldShowTopMargin(
                        position, model.queryLandMark, (TuanListPoiBean) item.data) ? merchantMarginPx : 0;
                if (paddingTop != targetPaddingTop) {
                    poiLayout.setPadding(poiLayout.getPaddingLeft(), targetPaddingTop,
                            poiLayout.getPaddingRight(), poiLayout.getPaddingBottom());
                }
            }

            return convertView;
        }

        private View buildSearchPoiView(TuanListItemBean<?> item, int position, View convertView,
                ViewGroup parent) {
            final Activity activity = getActivity();
            if (UiUtil.checkActivity(activity)) {
                SearchPoiLayou poiLayout;
                // The reuse and subtitle-fallback steps here are the same as in buildPoiBaseView,
                // but with SearchPoiLayou as the row class.
                if (SearchPoiLayou.class.isInstance(convertView)) {
                    poiLayout = (SearchPoiLayou) convertView;
                } else {
                    poiLayout = new SearchPoiLayou(activity);
                    convertView = poiLayout;
                }
                final TuanListPoiBean poiBean = (TuanListPoiBean) item.data;

                if (poiBean != null && poiBean.isPayAtShop()) {
                    TuanListPoiBean.PayAtShop payAtshop = poiBean.payAtshop;
                    if (ValueUtil.isEmpty(payAtshop.subtitle)
                            && !ValueUtil.isEmpty(poiBean.subtitle)) {
                        payAtshop.subtitle = poiBean.subtitle;
                    }
                }

                // This wrapper forwards the click only when the activity still exists, the order
                // schema is non-empty and an outer listener is set.
                poiLayout.setOnPayAtShopClick(new SearchPoiLayou.PayAtShopClickListener() {

                    @Override
                    public void onPayAtShopClick(TuanListPoiBean.PayAtShop payAtShop) {
                        if (payAtShop != null && getActivity() != null
                                && !ValueUtil.isEmpty(payAtShop.orderSchema)
                                && payAtShopClickListener != null) {
                            payAtShopClickListener.onPayAtShopClick(payAtShop);
                        }
                    }
                });
                poiLayout.setOnGrouponItemClick(new SearchPoiLayou.GrouponItemClickListener() {

                    @Override
                    public void onGrouponItemClick(Groupon groupon) {
                        if (groupon != null && poiItemClickListener != null) {
                            // The forwarded POI is the poiBean captured in this bind, not anything
                            // taken from the groupon.
                            poiItemClickListener.onItemClick(poiBean, groupon);
                        }

                    }
                });
                poiLayout.setOnPoiClick(new SearchPoiLayou.PoiClickListener() {
                    @Override
                    public void onPoiClick(TuanListPoiBean poi) {
                        if (poi != null && poi.poi_id != null) {
                            // The POI click is recorded with "search" and "poi" and the POI id
                            // before the title listener is called. Clicks on a POI without an id
                            // are ignored entirely.
                            BDApplication.instance().statisticsService()
                                    .onCtagCookie(activity, "search", "poi",
                                            poi.poi_id, null);
                            if (poiTitleClickListener != null) {
                                poiTitleClickListener.onPoiClick(poi);
                            }
                        }
                    }
                });

                // Data is set after the listeners, so the layout already has its callbacks when it
                // binds.
                poiLayout.setData((TuanListPoiBean) item.data, position,
                        model.queryLandMark);
            }
            return convertView;
        }

        private View buildPoiOptimizeView(TuanListItemBean<?> item, int position, View convertView,
                ViewGroup parent) {
            final Activity activity = getActivity();
            if (UiUtil.checkActivity(activity)) {
                SearchPoiOptimizeLayout poiLayout;
                if (SearchPoiOptimizeLayout.class.isInstance(convertView)) {
                    poiLayout = (SearchPoiOptimizeLayout) convertView;
                } else {
                    poiLayout = new SearchPoiOptimizeLayout(activity);
                    convertView = poiLayout;
                }
                final TuanListPoiBean poiBean = (TuanListPoiBean) item.data;

                if (poiBean != null && poiBean.isPayAtShop()) {
                    TuanListPoiBean.PayAtShop payAtshop = poiBean.payAtshop;
                    if (ValueUtil.isEmpty(payAtshop.subtitle)
                            && !ValueUtil.isEmpty(poiBean.subtitle)) {
                        payAtshop.subtitle = poiBean.subtitle;
                    }
                }

                // The optimize layout uses the listener interfaces from SearchPoiLayou, with the
                // same forwarding rules as buildSearchPoiView.
                poiLayout.setOnPayAtShopClick(new SearchPoiLayou.PayAtShopClickListener() {

                    @Override
                    public void onPayAtShopClick(TuanListPoiBean.PayAtShop payAtShop) {
                        if (payAtShop != null && getActivity() != null
                                && !ValueUtil.isEmpty(payAtShop.orderSchema)
                                && payAtShopClickListener != null) {
                            payAtShopClickListener.onPayAtShopClick(payAtShop);
                        }
                    }
                });
                poiLayout.setOnGrouponItemClick(new SearchPoiLayou.GrouponItemClickListener() {

                    @Override
                    public void onGrouponItemClick(Groupon groupon) {
                        if (groupon != null && poiItemClickListener != null) {
                            poiItemClickListener.onItemClick(poiBean, groupon);
                        }

                    }
                });
                poiLayout.setOnPoiClick(new SearchPoiLayou.PoiClickListener() {
                    @Override
                    public void onPoiClick(TuanListPoiBean poi) {
                        if (poi != null && poi.poi_id != null) {
                            BDApplication.instance().statisticsService()
                                    .onCtagCookie(activity, "search", "poi",
                                            poi.poi_id, null);
                            if (poiTitleClickListener != null) {
                                poiTitleClickListener.onPoiClick(poi);
                            }
                        }
                    }
                });

                poiLayout.setData((TuanListPoiBean) item.data, position,
                        model.queryLandMark);

                // Row 0 gets the top margin, and other rows have it cleared.
                if (position == 0) {
                    if (optimizeMerchantMarginPx <= 0) {
                        optimizeMerchantMarginPx = BDApplication.instance().getResources()
                                .getDimensionPixelSize(
                                        R.dimen.search_poi_optimize_merchant_default_margin);
                    }
                    poiLayout.setPadding(poiLayout.getPaddingLeft(), optimizeMerchantMarginPx,
                            poiLayout.getPaddingRight(), poiLayout.getPaddingBottom());
                } else if (poiLayout.getPaddingTop() != 0) {
                    poiLayout.setPadding(poiLayout.getPaddingLeft(), 0,
                            poiLayout.getPaddingRight(), poiLayout.getPaddingBottom());
                }
            }
            return convertView;
        }
    }

    @Override
    protected List<View> getHeaderViews() {
        final Activity activity = getActivity();
        // With an invalid activity this returns null, so the header fields keep their earlier
        // values, or stay null if none were set.
        if (!UiUtil.checkActivity(activity)) {

            return null;
        }
        LinearLayout poiLand = (LinearLayout) View.inflate(activity,
                R.layout.search_lamdmark, null);
        landMarkView = (TextView) poiLand
                .findViewById(R.id.search_poi_land_mark_view);
        topDividerView = poiLand.findViewById(R.id.search_poi_top_divider_view);

        // The landmark header is added after the base headers, and the banner is added after the
        // landmark.
        List<View> views = super.getHeaderViews();
        if (views == null) {
            views = new ArrayList<>();
        }
        views.add(poiLand);

        bannerView = View.inflate(activity, R.layout.search_banner, null);
        bannerImage = (NetworkImageView) bannerView.findViewById(R.id.search_banner_img);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bannerImage.getLayoutParams();
        int screenW = Environment.screenWidth();
        // Keeps a 320:74 aspect ratio with integer division. For example, a width of 1080 gives
        // 1080*74/320 = 249 pixels.
        lp.height = screenW * 74 / 320;
        lp.width = screenW;
        views.add(bannerView);

        return views;
    }

    private void bindBanner(TuanListData.UnderstandData understandData) {
        // The banner is hidden when any of these is missing: the data, qrw, its url or its image.
        if (understandData == null || understandData.qrw == null ||
                ValueUtil.isEmpty(understandData.qrw.url) || ValueUtil.isEmpty(understandData.qrw.image)) {
            bannerView.setVisibility(View.GONE);
            return ;
        }

        final String image = understandData.qrw.image;
        final String url = understandData.qrw.url;
        bannerImage.setImage(image);
        // The click opens the url captured in this bind. It casts the controller to
        // SearchListPage, which the constructor's parameter type provides.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchListPage)getController()).openUrl(url);
            }
        });

        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateView() {
        super.updateView();
        // After a full refresh the banner is bound from the data currently in the model.
        bindBanner(model.getUnderstandData());
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent evt) {
        // Understand-data events are handled only here and never passed to the base view. An event
        // of this type with a different attribute does nothing.
        if(UnderStandDataChangeEvent.class.isInstance(evt)) {
            if(UnderStandDataChangeEvent.ATTR_NAME.equals(evt.getAttribute())) {
                bindBanner(((UnderStandDataChangeEvent)evt).getData());
            }
        } else {
            super.updateView(evt);
        }
    }

    /**
     * Carries new understand data under the attribute "understandData", which updateView matches
     * to rebind the banner.
     */
    public static class UnderStandDataChangeEvent extends ViewDataChangeEvent<TuanListData.UnderstandData> {

        public static final String ATTR_NAME = "understandData";
        public UnderStandDataChangeEvent(TuanListData.UnderstandData understandData) {
            super(ATTR_NAME, understandData);
        }
    }

}
