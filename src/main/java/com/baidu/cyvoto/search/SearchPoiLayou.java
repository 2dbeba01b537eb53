package com.baidu.cyvoto.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;

import java.lang.ref.WeakReference;

/**
 * A shop row of the lists grouped by shop (search results, category lists): the shop's head (icon, name,
 * score, distance, bound by {@link PoiMerchantBinder}), its gear info, its icon strip, an extra line, the
 * pay-at-shop entry and the shop's first deals ({@link GrouponItemBinder}). A tap on the head reports the
 * shop, a tap on a deal the deal, a tap on the pay-at-shop entry that entry. Subclasses change the layout
 * and the parts they bind through the protected hooks.
 */
public class SearchPoiLayou extends LinearLayout {

    /** Deals shown under the shop head. */
    protected static final int MAX_GROUPONS = 2;

    public interface PayAtShopClickListener {
        void onPayAtShopClick(TuanListPoiBean.PayAtShop payAtShop);
    }

    public interface GrouponItemClickListener {
        void onGrouponItemClick(Groupon groupon);
    }

    public interface PoiClickListener {
        void onPoiClick(TuanListPoiBean poi);
    }

    protected final PoiMerchantBinder contentBinder = new PoiMerchantBinder();
    protected WeakReference<TuanListPoiBean> beanReference;
    protected PoiClickListener poiClickListener;
    protected PayAtShopClickListener payAtShopClickListener;
    protected GrouponItemClickListener grouponItemClickListener;

    protected View divView;
    protected View gearInfoView;
    protected LinearLayout iconContainer;
    protected View extraView;
    protected View payAtShopView;
    protected LinearLayout grouponContainer;

    public SearchPoiLayou(Context context) {
        super(context);
        init(context);
    }

    public SearchPoiLayou(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getInflateLayoutId(), this, true);
        divView = findViewById(R.id.search_poi_merchant_layout);
        gearInfoView = findViewById(R.id.search_poi_gear_info);
        iconContainer = (LinearLayout) findViewById(R.id.search_poi_icon_container);
        extraView = findViewById(R.id.search_poi_extra);
        payAtShopView = findViewById(R.id.search_poi_pay_at_shop);
        grouponContainer = (LinearLayout) findViewById(R.id.search_poi_groupon_container);
    }

    protected int getInflateLayoutId() {
        return R.layout.search_poi_layout;
    }

    protected int getPoiGrouponItemLayoutId() {
        return R.layout.search_poi_groupon_item_layout;
    }

    public void setOnPayAtShopClick(PayAtShopClickListener listener) {
        payAtShopClickListener = listener;
    }

    public void setOnGrouponItemClick(GrouponItemClickListener listener) {
        grouponItemClickListener = listener;
    }

    public void setOnPoiClick(PoiClickListener listener) {
        poiClickListener = listener;
    }

    /**
     * Binds a shop. position is the row's place in the list and keywords the searched words, as the
     * lists hand them; this layout shows the same at every place.
     */
    public void setData(TuanListPoiBean bean, int position, String keywords) {
        beanReference = new WeakReference<TuanListPoiBean>(bean);
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        bindDiv(divView, bean);
        bindGearInfo(bean.poiComment, bean);
        bindIconContainer(iconContainer, bean);
        bindExtraView(extraView, bean);
        bindPayAtShop(bean);
        bindGroupons(bean);
    }

    public void bindDiv(View div, TuanListPoiBean bean) {
        if (div == null) {
            return;
        }
        bindDivStyle(div, bean);
        div.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TuanListPoiBean poi = beanReference == null ? null : beanReference.get();
                if (poi != null && poiClickListener != null) {
                    poiClickListener.onPoiClick(poi);
                }
            }
        });
    }

    protected void bindDivStyle(View div, TuanListPoiBean bean) {
        contentBinder.bind(bean, div);
    }

    /** The shop's gear text (its comment line); hidden when it has none. */
    protected void bindGearInfo(String gearDataType, TuanListPoiBean bean) {
        if (gearInfoView == null) {
            return;
        }
        if (TextUtils.isEmpty(gearDataType)) {
            gearInfoView.setVisibility(GONE);
        } else {
            ((TextView) gearInfoView).setText(gearDataType);
            gearInfoView.setVisibility(VISIBLE);
        }
    }

    protected void bindIconContainer(LinearLayout container, TuanListPoiBean bean) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(GONE);
        }
    }

    /** The district line under the head; hidden without one. */
    protected void bindExtraView(View v, TuanListPoiBean bean) {
        if (v == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.bizarea_title)) {
            v.setVisibility(GONE);
        } else {
            ((TextView) v).setText(bean.bizarea_title);
            v.setVisibility(VISIBLE);
        }
    }

    protected void bindPayAtShop(final TuanListPoiBean bean) {
        if (payAtShopView == null) {
            return;
        }
        if (!bean.isPayAtShop()) {
            payAtShopView.setVisibility(GONE);
            return;
        }
        TuanListPoiBean.PayAtShop payAtShop = bean.payAtshop;
        ((TextView) payAtShopView).setText(TextUtils.isEmpty(payAtShop.subtitle) ? payAtShop.title
                : payAtShop.title + " " + payAtShop.subtitle);
        payAtShopView.setVisibility(VISIBLE);
        payAtShopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payAtShopClickListener != null) {
                    payAtShopClickListener.onPayAtShopClick(bean.payAtshop);
                }
            }
        });
    }

    protected void bindGroupons(TuanListPoiBean bean) {
        if (grouponContainer == null) {
            return;
        }
        grouponContainer.removeAllViews();
        Groupon[] groupons = bean.tuan_list;
        int count = groupons == null ? 0 : Math.min(MAX_GROUPONS, groupons.length);
        for (int i = 0; i < count; i++) {
            final Groupon groupon = groupons[i];
            if (groupon == null) {
                continue;
            }
            View item = LayoutInflater.from(getContext()).inflate(getPoiGrouponItemLayoutId(), grouponContainer, false);
            new GrouponItemBinder(getContext(), item).bind(groupon, false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grouponItemClickListener != null) {
                        grouponItemClickListener.onGrouponItemClick(groupon);
                    }
                }
            });
            grouponContainer.addView(item);
        }
        grouponContainer.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
