/*
 * Renders one recommended-business card from a BusinessRecommend and handles taps on it. bind
 * copies the bean's fields into the child views and stores the values the click needs as tags on
 * contentLayout, the only view wired to onClick. onClick reads those tags back, notifies the
 * optional statistics listener, logs a click event, sends the charge URL and then redirects to the
 * POI scheme. A card must have been bound with a non-null bean before it is tapped, since onClick
 * unboxes the index tag.
 */
package com.baidu.cyvoto.groupondetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.groupondetail.BusinessRecommend;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BusinessRecommendItemView extends FrameLayout
        implements View.OnClickListener {

    private NetworkThumbView thumbImage;
    private TextView titleView;
    private TextView reasonView;
    private TextView categoryView;
    private TextView distanceView;
    private TextView posterView;
    private RatingBar ratingBar;
    private TextView noRateView;
    private TextView nestView;
    private LinearLayout contentLayout;

    private ActionListener statisticsListener;

    public BusinessRecommendItemView(Context context) {
        super(context);
        initView();
    }

    public BusinessRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.business_recommend_item, this, true);
        // The screen width is halved in integer math and then multiplied by 0.593: a 1080 px
        // screen gives 540 * 0.593 = 320.22, truncated to a 320 px thumbnail height.
        final int defaultHeight = (int) (getContext().getResources()
                .getDisplayMetrics().widthPixels / 2 * 0.593f);

        contentLayout = (LinearLayout) view.findViewById(R.id.recommendContent);
        thumbImage = (NetworkThumbView) view.findViewById(R.id.recommendImage);
        titleView = (TextView) view.findViewById(R.id.recommendTitle);
        categoryView = (TextView) view
                .findViewById(R.id.business_recommend_category);
        distanceView = (TextView) view.findViewById(R.id.recommend_distance);
        posterView = (TextView) view.findViewById(R.id.recommendPoster);
        ratingBar = (RatingBar) view
                .findViewById(R.id.business_recommend_ratingbar);
        nestView = (TextView) view.findViewById(R.id.recommend_nest);
        reasonView = (TextView) view.findViewById(R.id.recommend_reason);
        noRateView = (TextView) view
                .findViewById(R.id.business_recommend_no_rate);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumbImage
                .getLayoutParams();
        lp.height = defaultHeight;
        thumbImage.setLayoutParams(lp);

        contentLayout.setOnClickListener(this);
    }

    public void setOnStatisticsListener(ActionListener lis) {
        this.statisticsListener = lis;
    }

    public void bind(BusinessRecommend bean, int index) {
        if (bean != null) {
            setVisibility(View.VISIBLE);
            // The tags ride on contentLayout so onClick, which only receives the clicked view, can
            // recover this item's index, charge URL, bean and POI scheme.
            contentLayout.setTag(R.id.tag_recommen_index, index);
            contentLayout.setTag(R.id.tag_s, bean.s);
            contentLayout.setTag(R.id.tag_charge_url, bean.chargeUrl);
            contentLayout.setTag(R.id.tag_business_recommend_bean, bean);
            contentLayout.setTag(R.id.tag_poi_scheme, bean.poiSchema);
            contentLayout.setTag(R.id.tag_sellid, bean.poiid);

            thumbImage.setImage(bean.tinyImage);
            titleView.setText(emptyIfNull(bean.minTitle));
            distanceView.setText(emptyIfNull(bean.poidistance));
            categoryView.setText(emptyIfNull(bean.catgId));
            // The reason line shows only for a non-empty recommReason, while nestView always
            // receives fcDisplaystr, blanked when that is null or empty.
            boolean hasNest = !TextUtils.isEmpty(bean.recommReason);
            nestView.setText(emptyIfNull(bean.fcDisplaystr));
            reasonView.setText(hasNest ? bean.recommReason : "");
            reasonView.setVisibility(hasNest ? View.VISIBLE : View.GONE);
            bindRating(ratingBar, noRateView, bean);
            setTextOrHide(posterView, bean.favour);
        } else {
            // INVISIBLE rather than GONE keeps the card's space in the parent and leaves the
            // previous texts and tags in place.
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns null or "" into "" so setText never receives null.
     */
    private String emptyIfNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    private void bindRating(RatingBar ratingBar, TextView noRateView,
            BusinessRecommend bean) {
        // Stars show only for a non-empty score that parses to a non-zero number: "4.5" shows 4.5
        // stars, while "0", "abc" or null show the no-rating text. INVISIBLE keeps the bar's space
        // so the row does not shift.
        float rate = parseScore(bean.score);
        if (!TextUtils.isEmpty(bean.score) && rate != 0) {
            ratingBar.setRating(rate);
            ratingBar.setVisibility(View.VISIBLE);
            noRateView.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
            noRateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any parse failure, including a null score, is swallowed and yields 0, which bindRating
     * treats as no rating.
     */
    private float parseScore(String score) {
        float num = 0;
        try {
            num = Float.valueOf(score);
        } catch (Exception e) {
        }
        return num;
    }

    public void setTextOrHide(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets action 20 with the item's position. The charge URL is sent on every
        // tap, while the redirect needs a non-empty POI scheme.
        int index = (Integer) v.getTag(R.id.tag_recommen_index);
        if (statisticsListener != null) {
            statisticsListener.onAction(20, index);
        }
        reportClick(v);
        String chargeUrl = (String) v.getTag(R.id.tag_charge_url);
        UiUtil.sendChargeUrl(getContext(), chargeUrl);
        String poiSchema = (String) v.getTag(R.id.tag_poi_scheme);
        if (!TextUtils.isEmpty(poiSchema)) {
            UiUtil.redirect(BNApplication.getInstance(), poiSchema);
        }
    }

    private void reportClick(View v) {
        BusinessRecommend recommend = (BusinessRecommend) v
                .getTag(R.id.tag_business_recommend_bean);
        // Five bean fields go into one JSON string under ComExtraParams for a rec_poi_click event
        // on DealDetail. If a put throws, the later fields are skipped but the event is still
        // sent.
        JSONObject json = new JSONObject();
        try {
            json.put("s", recommend.s);
            json.put("recom_type", recommend.source);
            json.put("poi_id", recommend.poiid);
            json.put("tp_id", recommend.tpId);
            json.put("deal_type", recommend.dealType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ComExtraParams", json.toString());
        BNApplication.getInstance().statisticsService().onEvent(
                "rec_poi_click", "DealDetail", null, map);
    }
}
