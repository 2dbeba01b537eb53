/*
 * Renders one related-deal card in the detail page's recommend list. initView inflates the layout
 * once, sizes the thumbnail from the screen width and installs a click handler. bindItem copies a
 * SeeBuyList item into the views and stores the values the click needs as tags on contentLayout. A
 * click fires the optional listener, reports statistics, sends the charge url and then navigates.
 * dispatchDraw hides the struck-through original price when the poster label leaves it too little
 * room.
 */
package com.baidu.cyvoto.tuandetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团购详情推荐项
 */
public class RecommendItemView extends LinearLayout {

    private TextView titleView;
    private TextView priceView;
    private TextView originPriceView;
    private TextView distanceView;
    private TextView posterView;
    private TextView nestView;
    private TextView reasonView;
    private TextView soldView;
    private NetworkThumbView thumbView;
    private LinearLayout contentLayout;
    /**
     * Optional; when it is set, each click calls onAction with code 12 and the bound index.
     */
    private ActionListener statisticsListener;

    public RecommendItemView(Context context) {
        super(context);
        initView();
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs before the children draw, so a price hidden here is already skipped in the same pass.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 原价 居然可能 出现在 marker上面 ……
        float t = originPriceView.getPaint().measureText(originPriceView.getText().toString());
        // t is the width the price text needs, measured text plus both paddings: text of 40.6 px
        // with 4 px padding on each side gives 48.6, which the cast turns into 48.
        t += originPriceView.getPaddingLeft() + originPriceView.getPaddingRight();
        int originPriceWidth = (int) t;

        // An empty poster label always restores the original price. Otherwise the price is hidden
        // only while it is shown and laid out narrower than it needs, for example measured 45
        // against 48. Once hidden, it stays hidden until the label empties or bindItem resets it.
        if (posterView.getText().toString().length() == 0) {
            originPriceView.setVisibility(View.VISIBLE);
        } else if (originPriceView.getVisibility() == View.VISIBLE
                && originPriceView.getMeasuredWidth() < originPriceWidth) {
            originPriceView.setVisibility(View.GONE);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 初始化View.
     */
    private void initView() {
        final Context context = getContext();
        // Inflated with this view as the parent for layout params but not attached, then added as
        // the only child.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.recommend_item, this, false);
        addView(view);
        // 此处很大问题，需要动态修改图片高度，暂时写死，如果xml中某些值属性有变这里要一并改
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The thumbnail height is 0.593 of half the screen width: a screen 1080 px wide gives a
        // width of 540 and a height of (int) 320.22, which is 320.
        int width = dm.widthPixels / 2;
        int height = (int) (width * 0.593f);
        contentLayout = (LinearLayout) view.findViewById(R.id.recommendContent);
        thumbView = (NetworkThumbView) view.findViewById(R.id.recommendImage);
        titleView = (TextView) view.findViewById(R.id.recommendTitle);
        priceView = (TextView) view.findViewById(R.id.recommendPrice);
        originPriceView = (TextView) view.findViewById(R.id.recommendOriginPrice);
        distanceView = (TextView) view.findViewById(R.id.recommend_distance);
        posterView = (TextView) view.findViewById(R.id.recommendPoster);
        nestView = (TextView) view.findViewById(R.id.recommend_nest);
        reasonView = (TextView) view.findViewById(R.id.recommend_reason);
        soldView = (TextView) view.findViewById(R.id.recommend_sold);
        // 图片宽高比写死为0.593
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
        param.height = height;
        thumbView.setLayoutParams(param);
        // Reads all its data from tags on the clicked view, so bindItem must have run with a
        // non-null item first; unboxing a missing index or card type tag would throw.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag(R.id.tag_recommen_index);
                if (statisticsListener != null) {
                    statisticsListener.onAction(12, index);
                }
                reportClick(v);

                String chargeUrl = (String) v.getTag(R.id.tag_charge_url);
                UiUtil.sendChargeUrl(getContext(), chargeUrl);
                int card_type = (Integer) v.getTag(R.id.tag_card_type);
                // Card type 1 opens the item's schema url through the application context; any
                // other type opens the deal detail link built from the id and s tags.
                if (card_type == 1) {
                    String url = (String) v.getTag(R.id.tag_schema_url);
                    UiUtil.redirect(BNApplication.getInstance(), url);
                } else {
                    // bindItem sets this tag to empty when deal_id is empty, so tuanid is then "".
                    String tuanid = "" + v.getTag(R.id.tag_tuanid);
                    // For id 123 and an empty s, the link built below ends in tuanid=123&s=.
                    String s = "" + v.getTag(R.id.tag_s);
                    String uri = "cyvoto://tuandetail?tuanid=" + tuanid + "&s="
                            + (ValueUtil.isEmpty(s) ? "" : s);
                    if (context != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        context.startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Logs a rec_deal_click event on DealDetail. Its ComExtraParams holds a JSON string with the
     * bound item's s, source, deal id, tp id and deal type. If a put throws, the later keys are
     * skipped, but the event is still sent with the keys already added.
     */
    private void reportClick(View v) {
        // Without this tag recomList is null, so the first put throws a NullPointerException,
        // which the catch absorbs.
        SeeBuyList recomList = (SeeBuyList) v.getTag(R.id.tag_recommend_bean);
        JSONObject obj = new JSONObject();
        try {
            obj.put("s", recomList.tuan_s);
            obj.put("recom_type", recomList.source);
            obj.put("deal_id", recomList.deal_id);
            obj.put("tp_id", recomList.tpId);
            obj.put("deal_type", recomList.dealType);
        } catch (Exception e) {

            e.printStackTrace();
        }

        HashMap<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put("ComExtraParams", obj.toString());
        BNApplication.getInstance().statisticsService()
                .onEvent("rec_deal_click", "DealDetail", null, extraParams);

    }

    /**
     * 将 List 的数据 绑定到这里。
     * 
     * @param see 相关推荐数据
     * @param index 当前索引
     */
    public void bindItem(final SeeBuyList see, final int index) {
        // A null item makes the card INVISIBLE, so it keeps its space in the row, rather than
        // GONE.
        if (see != null) {
            contentLayout.setVisibility(View.VISIBLE);
            // Both are reset to visible on each bind because dispatchDraw may have hidden the
            // original price for an earlier item.
            originPriceView.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.VISIBLE);
            contentLayout.setTag(R.id.tag_recommen_index, index);
            // The s value and the ids are stored as empty strings when ValueUtil reports them
            // empty.
            contentLayout.setTag(R.id.tag_s, ValueUtil.isEmpty(see.tuan_s) ? "" : see.tuan_s);
            contentLayout.setTag(R.id.tag_sellid, ValueUtil.isEmpty(see.sell_id) ? "" : see.sell_id);
            contentLayout.setTag(R.id.tag_tuanid, ValueUtil.isEmpty(see.deal_id) ? "" : see.deal_id);
            contentLayout.setTag(R.id.tag_card_type, see.card_type);
            contentLayout.setTag(R.id.tag_schema_url, see.schema_url);
            contentLayout.setTag(R.id.tag_charge_url, see.chargeUrl);// 透传url的存储
            contentLayout.setTag(R.id.tag_recommend_bean, see);
            if (!ValueUtil.isEmpty(see.mid_image)) {
                thumbView.setImage(see.mid_image);
            }
            titleView.setText(!ValueUtil.isEmpty(see.min_title) ? see.min_title : "");
            // A negative current price shows nothing while zero still prints; the market price
            // must be above zero, so zero leaves the struck text empty.
            priceView.setText(see.current_price >= 0 ? ValueUtil.removeFloatZero(see.current_price)
                    : "");
            // setFlags replaces all paint flags, keeping only strike-through and anti-aliasing.
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceView
                    .setText(see.market_price > 0 ? ValueUtil.removeFloatZero(see.market_price)
                            : "");
            // Distance is shown only when poi data exists; an empty distance leaves the view
            // visible but blank.
            if (see.poi != null) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(!ValueUtil.isEmpty(see.poi.distance) ? see.poi.distance : "");
            } else {
                distanceView.setVisibility(View.GONE);
            }
            // Runs after the plain price texts are set and passes the same three views to the
            // label helper.
            displayPrices(see, priceView, originPriceView, posterView);

            // The reason and sold views share one slot; after each bind exactly one is visible,
            // and a non-empty reason takes it.
            boolean showRecommReason = !TextUtils.isEmpty(see.recommReason);

            if (TextUtils.isEmpty(see.fcDisplaystr)) {
                nestView.setText("");
            } else {
                nestView.setText(see.fcDisplaystr);
            }

            if (showRecommReason) {
                reasonView.setText(see.recommReason);
            } else {
                reasonView.setText("");
            }

            if (TextUtils.isEmpty(see.saleCount)) {
                soldView.setText("");
            } else {
                Context context = BNApplication.getInstance();
                String text = context.getString(R.string.groupon_detail_recommend_sold,
                        see.saleCount);
                soldView.setText(text);
            }
            if (showRecommReason) {
                reasonView.setVisibility(View.VISIBLE);
                soldView.setVisibility(View.GONE);
            } else {
                reasonView.setVisibility(View.GONE);
                soldView.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据数据，设定显示的价格
     * 
     * @param see 相关推荐数据
     */
    private void displayPrices(SeeBuyList see, TextView priceView, TextView originPriceView,
            TextView posterView) {
        // Builds a throwaway Groupon holding only the prices, cast to long, and the favour list,
        // so GrouponLableHelper can format this item like a regular deal; the default price
        // display runs before the labelled one.
        Groupon groupon = new Groupon();
        groupon.groupon_price = (long) see.current_price;
        groupon.market_price = (long) see.market_price;
        groupon.favour_list = see.favour_list;
        Resources res = getResources();
        GrouponLableHelper.displayDefaultPrice(res, groupon, priceView, originPriceView, false);
        GrouponLableHelper.displayPriceWithLable(res, groupon, priceView, originPriceView,
                posterView, false, false);
    }

    /**
     * Replaces any earlier listener; passing null turns off the click callback.
     */
    public void setOnStatisticsListener(ActionListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

}
