/*
 * Binds a TuanListPoiBean to a merchant row that shows score and comment-count texts and a line
 * joining the business area and the distance with a divider. Child views are looked up once per
 * root view and cached in a holder stored as its tag, and each bind step fills its own views,
 * mostly through GrouponLableHelper.setViewVisible. The caller passes a distance string to bind,
 * which hands it on to bindDistance, where it is used only in the distance_type 1 mode. bind does
 * nothing when the root view is null.
 */
package com.baidu.cyvoto.search;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.cyvoto.view.label.LabelsView;
import com.alvatix.R;

public class PoiMerchantRatingBinder {

    /**
     * The first bind of a root view builds the holder and stores it as the tag, and later binds
     * cast it back, so that view's tag must hold only a PoiMerchantRatingHolder. strDistance may
     * be null or empty, and then its slot is hidden.
     */
    public void bind(TuanListPoiBean bean, View rootView, String strDistance) {
        if (rootView == null) {
            return;
        }
        PoiMerchantRatingHolder holder;
        if (rootView.getTag() != null) {
            holder = (PoiMerchantRatingHolder) rootView.getTag();
        } else {
            holder = new PoiMerchantRatingHolder();
            rootView.setTag(holder);
            holder.iconView = (com.baidu.bainuolib.widget.NetworkImageView) rootView.findViewById(
                    R.id.search_poi_merchant_icon);
            holder.flashImageView = (ImageView) rootView.findViewById(R.id.search_poi_merchant_head_upperleft_coner_img);
            holder.nameView = (TextView) rootView.findViewById(R.id.search_poi_merchant_name);
            holder.commentCountView = (TextView) rootView.findViewById(R.id.search_poi_merchant_revolv_count);
            holder.ratingBar = (RatingBar) rootView.findViewById(R.id.search_poi_merchant_score_ratingbar);
            holder.scoreView = (TextView) rootView.findViewById(R.id.search_poi_merchant_score);
            holder.distanceView = (TextView) rootView.findViewById(R.id.search_poi_merchant_distance);
            holder.bizareaView = (TextView) rootView.findViewById(R.id.search_poi_merchant_bizarea);
            holder.distanceDividerView = rootView.findViewById(R.id.search_poi_merchant_distance_divider);
            holder.labelsView = (LabelsView) rootView.findViewById(R.id.search_poi_merchant_label);
        }
        bindIcon(holder, bean);
        bindFlash(holder, bean);
        bindName(holder, bean);
        bindLabels(holder, bean);
        bindScore(holder, bean);
        bindDistance(holder, bean, strDistance);
    }

    /**
     * Does nothing when there is no holder or no icon view.
     */
    public void bindIcon(PoiMerchantRatingHolder holder, TuanListPoiBean bean) {
        if (holder != null && holder.iconView != null) {
            if (bean != null && !ValueUtil.isEmpty(bean.poi_image)) {
                holder.iconView.setImage(bean.poi_image);
            } else {
                holder.iconView.setImage(bean.poi_image);
            }
        }
    }

    /**
     * The flash flag takes priority: is_flash 1 shows the flash icon whatever appoint holds,
     * appoint "0" alone shows the other icon, and anything else sets the image to GONE.
     */
    protected void bindFlash(PoiMerchantRatingHolder holder, TuanListPoiBean bean) {
        if (bean.is_flash == 1) {
            holder.flashImageView.setVisibility(View.VISIBLE);
            holder.flashImageView.setImageResource(R.drawable.groupon_ic_flash);
        }else if(bean.appoint != null && "0".equals(bean.appoint)) { //免预约
            holder.flashImageView.setVisibility(View.VISIBLE);
            holder.flashImageView.setImageResource(R.drawable.groupon_ic_free_appoint);
        }else {
            holder.flashImageView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or missing name falls back to the app_name string from the com.baidu.cyvoto.R
     * resource class.
     */
    public void bindName(PoiMerchantRatingHolder holder, TuanListPoiBean bean) {
        if (holder != null && holder.nameView != null) {
            if (bean != null && !ValueUtil.isEmpty(bean.poi_name)) {
                holder.nameView.setText(bean.poi_name);
            } else {
                holder.nameView.setText(com.baidu.cyvoto.R.string.app_name);
            }
        }
    }

    /**
     * poiComment, when non-empty, replaces the score and count. Otherwise ugc drives both views,
     * and without ugc data the "none" text is shown. The count view is never hidden in this
     * method: each branch gives it a text, and only the first branch sets it visible.
     */
    public void bindScore(PoiMerchantRatingHolder holder, TuanListPoiBean bean) {
        if (holder != null) {
            if (!ValueUtil.isEmpty(bean.poiComment)) {
                holder.scoreView.setVisibility(View.INVISIBLE);
                holder.commentCountView.setVisibility(View.VISIBLE);
                holder.commentCountView.setText(bean.poiComment);
            } else if (bean != null && bean.ugc != null && bean.ugc.average_score != null) {

                // Scores at or below 0.001 hide the score view with GONE. Larger scores are cut to
                // one decimal and given a literal suffix: 4.96 becomes 49.6, then 49, then "4.9
                // 分".
                if (bean.ugc.average_score > 0.001F) {
                    float score = (int) (bean.ugc.average_score * 10) / 10f;
                    holder.scoreView.setText(String.valueOf(score) + " 分");
                    GrouponLableHelper.setViewVisible(holder.scoreView, View.VISIBLE);
                } else {
                    GrouponLableHelper.setViewVisible(holder.scoreView, View.GONE);
                }

                // A positive count gets a literal suffix, so a user_num of 25 shows "25 人评价"; a
                // null or zero count falls back to the none text.
                if (bean.ugc.user_num != null && bean.ugc.user_num > 0) {
                    holder.commentCountView.setText(bean.ugc.user_num + " 人评价");
                } else {
                    holder.commentCountView.setText(R.string.search_poi_merchant_score_none);
                }
            } else {
                GrouponLableHelper.setViewVisible(holder.scoreView, View.GONE);
                holder.commentCountView.setText(R.string.search_poi_merchant_score_none);
            }
        }
    }

    /**
     * Resources come from the application instance; the label logic itself is in
     * GrouponLableHelper.displaySpecialLabel.
     */
    public void bindLabels(PoiMerchantRatingHolder holder, TuanListPoiBean bean) {
        Resources res = BNApplication.getInstance().getResources();
        GrouponLableHelper.displaySpecialLabel(res, holder.labelsView, bean);
    }

    /**
     * There are three modes. A type-two POI hides the whole line. distance_type 1 shows the
     * caller's strDistance in the business-area slot with a "距 " prefix (for example "1.2km"
     * becomes "距 1.2km") and poi_distance in the distance view, with no divider. Any other type
     * shows bizarea_title and poi_distance.
     */
    public void bindDistance(PoiMerchantRatingHolder holder, TuanListPoiBean bean, String strDistance) {
        if (holder != null) {
            // Checked before distance_type, so a type-two POI hides its distance whatever its
            // distance_type is.
            if (bean.isPoiTypeTwo()) {
                GrouponLableHelper.setViewVisible(holder.bizareaView, View.GONE);
                GrouponLableHelper.setViewVisible(holder.distanceDividerView, View.GONE);
                GrouponLableHelper.setViewVisible(holder.distanceView, View.GONE);
            } else if (bean.distance_type == 1) {
                GrouponLableHelper.setViewVisible(holder.distanceDividerView, View.GONE);

                if (!ValueUtil.isEmpty(strDistance)) {
                    GrouponLableHelper.setViewVisible(holder.bizareaView, View.VISIBLE);
                    holder.bizareaView.setText("距 " + strDistance);
                } else {
                    GrouponLableHelper.setViewVisible(holder.bizareaView, View.GONE);
                }

                if (!ValueUtil.isEmpty(bean.poi_distance)) {
                    GrouponLableHelper.setViewVisible(holder.distanceView, View.VISIBLE);
                    holder.distanceView.setText(bean.poi_distance);
                } else {
                    GrouponLableHelper.setViewVisible(holder.distanceView, View.GONE);
                }
            } else {

                // Both views are shown or hidden here before the divider check below reads their
                // visibility, so this order must be kept.
                if (!ValueUtil.isEmpty(bean.bizarea_title)) {
                    GrouponLableHelper.setViewVisible(holder.bizareaView, View.VISIBLE);
                    holder.bizareaView.setText(bean.bizarea_title);
                } else {
                    GrouponLableHelper.setViewVisible(holder.bizareaView, View.GONE);
                }

                if (!ValueUtil.isEmpty(bean.poi_distance)) {
                    GrouponLableHelper.setViewVisible(holder.distanceView, View.VISIBLE);
                    holder.distanceView.setText(bean.poi_distance);
                } else {
                    GrouponLableHelper.setViewVisible(holder.distanceView, View.GONE);
                }

                // The divider is shown only when both the bizarea and the distance are visible
                if (holder.bizareaView.getVisibility() == holder.distanceView.getVisibility() &&
                        holder.bizareaView.getVisibility() == View.VISIBLE) {
                    GrouponLableHelper.setViewVisible(holder.distanceDividerView, View.VISIBLE);
                } else {
                    GrouponLableHelper.setViewVisible(holder.distanceDividerView, View.GONE);
                }
            }
        }
    }

    /**
     * Child views of one row, found once and kept as the root view's tag.
     */
    private static class PoiMerchantRatingHolder {
        com.baidu.bainuolib.widget.NetworkImageView iconView;
        ImageView flashImageView;
        TextView nameView;
        TextView scoreView;
        TextView commentCountView;
        TextView bizareaView;
        LabelsView labelsView;
        RatingBar ratingBar;
        TextView distanceView;
        View distanceDividerView;
    }
}
