/*
 * Shows a search-style POI row for KTV venues with up to two extra rows beneath it, each showing
 * an icon, a short title and a price for one deal chosen by selectTuanList(1, 1). setData lets the
 * superclass bind the shared content and then calls bindReserve. bindReserve hides all the rows
 * before binding, shows the divider only if at least one row ended up visible, and records in
 * isReserve whether a shown deal is a KTV appointment. That flag decides which statistics event
 * the container click reports. Several superclass hooks are overridden to hide gear info, extra
 * views and icons.
 */
package com.baidu.cyvoto.tuanlist.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.mine.util.FormatUtil;
import com.baidu.cyvoto.search.SearchPoiLayou;
import com.alvatix.R;

public class PoiKtvReserveLayout extends SearchPoiLayou {
    protected View totalContainer;
    protected View reserveDivider;
    /**
     * Two row slots, so at most two deals are shown; bindViews fills both slots.
     */
    protected View[] itemViews = new View[2];
    /**
     * Reset in bindReserve, set by bindReserveItem, and read when the container is clicked.
     */
    protected boolean isReserve = false;

    public PoiKtvReserveLayout(Context context) {
        super(context);
        bindViews();
    }

    public PoiKtvReserveLayout(Context context, AttributeSet attr) {
        super(context, attr);
        bindViews();
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.poi_ktv_reserve_layout;
    }

    /**
     * The ids looked up here must exist in the layout given by getInflateLayoutId, because the
     * bind methods use these views without null checks.
     */
    private void bindViews() {
        totalContainer = this.findViewById(R.id.poi_total_container);
        reserveDivider = this.findViewById(R.id.poi_ktv_reserve_devider);

        itemViews[0] = findViewById(R.id.poi_ktv_reserve);
        itemViews[1] = findViewById(R.id.poi_ktv_groupon);
    }

    /**
     * 填充bean数据
     */
    @Override
    public void setData(TuanListPoiBean bean, int layoutType, String keywords) {
        super.setData(bean, layoutType, keywords);
        bindReserve(bean);
    }

    protected void bindReserve(final TuanListPoiBean dataBean) {
        // Cleared first so that a value left over from an earlier bean does not change the event
        // reported by the next click.
        isReserve = false;
        if (dataBean == null) {
            reserveDivider.setVisibility(GONE);
            itemViews[0].setVisibility(GONE);
            itemViews[1].setVisibility(GONE);
        } else {
            final Groupon[] groupons = dataBean.selectTuanList(1, 1);
            if (groupons == null || groupons.length == 0) {
                reserveDivider.setVisibility(GONE);
                itemViews[0].setVisibility(GONE);
                itemViews[1].setVisibility(GONE);
            } else {
                itemViews[0].setVisibility(GONE);
                itemViews[1].setVisibility(GONE);
                // count is the smaller of the deal count and the slot count: 3 deals give 2 bound
                // rows, and 1 deal leaves the second slot hidden.
                int count = groupons.length < itemViews.length ? groupons.length : itemViews.length;
                boolean haveVisible = false;
                for (int i = 0; i < count; i++) {
                    View reserveItem = itemViews[i];
                    Groupon groupon = groupons[i];
                    boolean isVisible = bindReserveItem(reserveItem, groupon);
                    // haveVisible becomes true if any row was bound visible, and it alone decides
                    // whether the divider shows.
                    haveVisible = haveVisible | isVisible;
                }
                reserveDivider.setVisibility(haveVisible ? VISIBLE : GONE);
            }
        }

        // The listener is replaced on every bind and reads beanReference and isReserve at click
        // time, so it reports the current bean and state.
        totalContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanReference != null) {
                    TuanListPoiBean poiBean = beanReference.get();
                    if (poiBean != null) {
                        if (poiClickListener != null) {
                            poiClickListener.onPoiClick(poiBean);
                        }
                        int eventName = R.string.tuanlist_statistics_Catelist_KTV_Tuan_id;
                        int eventId = R.string.tuanlist_statistics_Catelist_KTV_Tuan_name;
                        // When isReserve is true, the reserve event strings are used instead of
                        // the deal ones.
                        if (isReserve) {
                            eventName = R.string.tuanlist_statistics_Catelist_KTV_Reserve_id;
                            eventId = R.string.tuanlist_statistics_Catelist_KTV_Reserve_name;
                        }
                        BNApplication.instance().statisticsService().onEvent(
                                BNApplication.instance().getString(eventName),
                                BNApplication.instance().getString(eventId),
                                null,
                                null);
                    }
                }
            }
        });
    }

    /**
     * Hides the row and returns false when the deal is null, has an empty short_title, or has no
     * groupon_price; otherwise it shows the row and returns true. The holder that caches the row's
     * child views is kept in the row's tag and created on first use.
     */
    protected boolean bindReserveItem(View itemView,Groupon tuan){
        boolean result = false;
        if(tuan == null|| ValueUtil.isEmpty(tuan.short_title)||tuan.groupon_price==null){
            itemView.setVisibility(GONE);
        }else {
            itemView.setVisibility(VISIBLE);
            ReserveItemHolder holder = (ReserveItemHolder) itemView.getTag();
            if(holder == null){
                holder = new ReserveItemHolder();
                holder.icon = (ImageView) itemView.findViewById(R.id.poi_ktv_reserve_item_icon);
                holder.titleView = (TextView) itemView.findViewById(R.id.poi_ktv_reserve_item_title);
                holder.moneyView = (TextView) itemView.findViewById(R.id.poi_ktv_reserve_item_money);

                itemView.setTag(holder);
            }
            // A KTV appointment deal gets the reserve icon and sets isReserve; any other deal gets
            // the deal icon.
            if (tuan.isKtvAppointtuan()) {
                holder.icon.setImageResource(R.drawable.poi_ktv_reserve);
                isReserve = true;
            } else {
                holder.icon.setImageResource(R.drawable.poi_ktv_tuan);
            }
            holder.titleView.setText(tuan.short_title);
            holder.moneyView.setText(FormatUtil.formatPrice(tuan.groupon_price.longValue()));
            result = true;
        }
        return result;
    }

    protected class ReserveItemHolder {
        protected ImageView icon;
        protected TextView titleView;
        protected TextView moneyView;
    }

    @Override
    protected void bindGearInfo(String gearDataType, TuanListPoiBean bean) {
        gearInfoView.setVisibility(GONE);
    }

    @Override
    public void bindDiv(View div, TuanListPoiBean bean) {
        super.bindDiv(div, bean);
    }

    @Override
    protected void bindDivStyle(View div, TuanListPoiBean bean) {
        contentBinder.bind(bean, div);
        div.setClickable(false);
        // The color int has a zero alpha byte, so the background draws transparent.
        div.setBackgroundColor(0xffffff);
    }

    @Override
    protected void bindIconContainer(LinearLayout desiccationIconContainer, TuanListPoiBean bean) {
        desiccationIconContainer.removeAllViews();
    }

    @Override
    protected void bindExtraView(View v, TuanListPoiBean bean) {
        v.setVisibility(View.GONE);
    }

}
