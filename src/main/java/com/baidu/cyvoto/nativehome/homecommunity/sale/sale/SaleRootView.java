/*
 * Shows a row of exactly three sale cards. bindSales hides the view unless there are items and the
 * Swan switch is enabled. It inflates the layout once, then fillContainer rebuilds the row only
 * for exactly three items and hides it otherwise. createItemView builds each card: it sizes the
 * card to a third of the content width and fills in prices, distance and a type-based tag. It also
 * logs a show event and tags the view with its item and index. onClick reads that tag to log a
 * click and open the item's schema.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.sale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHelper;
import com.baidu.cyvoto.nativehome.homecommunity.model.CommunityModel;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.bainuo.swan.SwanSwitch;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class SaleRootView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private SaleListNetBean listData;
    private ViewGroup container;
    /**
     * Set in onFinishInflate, so it stays 0 until the view has been inflated from XML.
     */
    private int screenWidth;

    public SaleRootView(Context context) {
        super(context);
        this.context = context;

    }

    public SaleRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public SaleRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        screenWidth = Environment.screenWidth();
        super.onFinishInflate();
    }

    public void bindSales(SaleListNetBean listData) {
        // This method never sets VISIBLE itself; fillContainer does that only for exactly three
        // items.
        if (listData == null || listData.saleItems == null || listData.saleItems.length <= 0
                || !SwanSwitch.isSwanEnabled(BNApplication.getInstance())) {
            setVisibility(GONE);
            return;
        }
        this.listData = listData;
        // The layout is inflated on the first successful bind only; later binds reuse the same
        // container.
        ensureInflated();
        fillContainer();
    }

    private void ensureInflated() {
        if (container == null) {
            inflate(getContext(), R.layout.native_community_home_sale_layout, this);
            container = (LinearLayout) findViewById(R.id.community_home_sale_container);
        }
    }

    private void fillContainer() {
        if (listData == null) {
            setVisibility(GONE);
            return;
        }
        // Margins match NoticeRootView's: 3.2% of the screen width, or 34 px per side on a 1080 px
        // screen.
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.leftMargin = (int) (screenWidth * 0.032);
        layoutParams.rightMargin = (int) (screenWidth * 0.032);

        final SaleListItemBean[] data = listData.saleItems;
        // Any count other than three, such as 1, 2 or 4, hides the whole row. removeAllViews first
        // keeps a rebind from stacking duplicate cards.
        if (data != null && data.length == 3) {
            container.removeAllViews();
            setVisibility(VISIBLE);
            for (int i = 0; i < 3; ++i) {
                View view = createItemView(data[i], i);
                // A null item yields no view, so the row can end up with fewer than three cards.
                if (view != null) {
                    container.addView(view);
                }
            }
        } else {
            setVisibility(GONE);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the SaleItemTag that createItemView attaches, and this listener is only set
        // on those views.
        SaleItemTag tag = (SaleItemTag) v.getTag();
        onItemClicked(tag.item, tag.index);
    }

    private void onItemClicked(SaleListItemBean item, int index) {
        String logName = null;
        Map map = new HashMap();
        map.put("pos", index);
        // Any index outside 0 to 2 reuses the first item's log name.
        switch (index) {
            case 0:
                logName = "第一个优惠商品点击";
                break;
            case 1:
                logName = "第二个优惠商品点击";
                break;
            case 2:
                logName = "第三个优惠商品点击";
                break;
            default:
                logName = "第一个优惠商品点击";
                break;
        }

        // The current community must be non-null because its id is read for the log.
        CommunityModel community = CommunityHelper.getCommunity();

        // The event name uses a 1-based position, so index 2 logs "mvp_sales_button3_click".
        RetailLog.log("mvp_sales_button" + String.valueOf(index + 1) + "_click", logName, String.valueOf(community.id), map);
        // Without a schema, the click is only logged.
        if (!ValueUtil.isEmpty(item.schema)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
        }
    }

    /**
     * Pairs an item with its position in the row and is stored as the card's view tag for onClick.
     */
    private class SaleItemTag {
        public SaleListItemBean item;
        public int index;
    }

    /**
     * Returns null when the context or item is null, or when the inflater or inflation yields
     * nothing; the caller skips these.
     */
    public View createItemView(SaleListItemBean item, int index) {

        if (context == null || item == null) {
            return null;
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        if (mInflater == null) {
            return null;
        }
        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.native_community_home_sale_item, null);
        if (view == null) {
            return null;
        }
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.community_home_sale_item_view);
        TextView title = (TextView) view.findViewById(R.id.community_home_sale_title);
        TextView currentPriceText = (TextView) view.findViewById(R.id.community_home_sale_cur_price_text);
        TextView originalPriceText = (TextView) view.findViewById(R.id.community_home_sale_ori_price_text);
        TextView distance = (TextView) view.findViewById(R.id.community_home_sale_distance);

        TextView tagText = (TextView) view.findViewById(R.id.community_home_sale_tag_text);
        ImageView tagImg = (ImageView) view.findViewById(R.id.community_home_sale_tag_img);
        BgAutoNetworkThumbView image = (BgAutoNetworkThumbView) view.findViewById(R.id.community_home_sale_image);
        image.ignoreShowOnlyInWifi(true);

        // The row is 93.6% of the screen minus two 6 dp gaps, split three ways. For 1080 px at 3x
        // density: (1010 - 36) / 3 = 324 px per card.
        int itemWidth = ((int) (screenWidth * 0.936) - DpUtils.dp(6) * 2) / 3;

        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        // Existing params are reused with the width overridden; otherwise new params with the same
        // width are created.
        if (params != null) {
            params.width = itemWidth;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        }
        // Only the second and third cards get a left gap, giving exactly the two gaps subtracted
        // in itemWidth.
        if (index != 0) {
            params.leftMargin = DpUtils.dp(6);
        }
        layout.setLayoutParams(params);

        title.setText(item.title);
        if (!TextUtils.isEmpty(item.currentPrice)) {
            // The current price is shown without a currency sign; the original price gets a "¥"
            // prefix and a strike-through below.
            currentPriceText.setText(ValueUtil.parseMoneyCutZero(item.currentPrice, -1));
        } else {
            currentPriceText.setText("");
        }
        if (!TextUtils.isEmpty(item.originalPrice)) {
            originalPriceText.setText("¥" + ValueUtil.parseMoneyCutZero(item.originalPrice, -1));
        } else {
            originalPriceText.setText("");
        }
        // This replaces the paint's flags outright with strike-through plus anti-aliasing.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        // distance and tag
        if (!TextUtils.isEmpty(item.distance) && item.type != 40001) {
            distance.setVisibility(VISIBLE);
            distance.setText(item.distance);
        } else {
            distance.setVisibility(GONE);
        }
        // Type 10301 shows the image tag, 10401 an orange "周边" text tag, and 40001 a red "爆款" text
        // tag; any other type leaves both tag views as inflated.
        if (item.type == 10301) {
            tagText.setVisibility(GONE);
            tagImg.setVisibility(VISIBLE);
        } else if (item.type == 10401) {
            tagText.setVisibility(VISIBLE);
            tagImg.setVisibility(GONE);
            tagText.setBackground(getResources().getDrawable(R.drawable.native_community_home_sale_tag_bg_orange));
            tagText.setText("周边");
        } else if (item.type == 40001) {
            tagText.setVisibility(VISIBLE);
            tagImg.setVisibility(GONE);
            tagText.setBackground(getResources().getDrawable(R.drawable.native_community_home_sale_tag_bg_red));
            tagText.setText("爆款");
        }

        image.setImage(item.image);

        SaleItemTag holder = new SaleItemTag();
        holder.item = item;
        holder.index = index;
        String logName = null;
        Map map = new HashMap();
        map.put("pos", index);
        switch (index) {
            case 0:
                logName = "第一个优惠商品展示";
                break;
            case 1:
                logName = "第二个优惠商品展示";
                break;
            case 2:
                logName = "第三个优惠商品展示";
                break;
            default:
                logName = "第一个优惠商品展示";
                break;
        }

        CommunityModel community = CommunityHelper.getCommunity();

        // A show event is logged each time a card is built, that is, on every bind that has three
        // items.
        RetailLog.log("mvp_sales_button" + String.valueOf(index + 1) + "_show", logName, String.valueOf(community.id), map);
        view.setTag(holder);
        view.setOnClickListener(this);
        return view;
    }

}
