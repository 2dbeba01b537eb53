/*
 * Binds a TuanListPoiBean to a merchant row: icon, a corner badge, name, special labels, score
 * with comment count, and a distance or business-area line. The child views are looked up once per
 * root view and cached in a holder stored as its tag, then each bind step fills its own views. The
 * score and distance steps set the visibility of every view they touch in each branch, so a
 * recycled row shows no value left over from an earlier merchant. bind does nothing when the root
 * view is null.
 */
package com.baidu.cyvoto.search;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.poi.TuanListPoiBean;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.cyvoto.view.label.LabelsView;
import com.alvatix.R;

public class PoiMerchantBinder {

    /**
     * The first bind of a root view builds the holder and stores it as the tag, and later binds
     * cast the tag back, so that view's tag must hold only a PoiMerchantHolder. The steps run in a
     * fixed order: icon, badge, name, labels, score, distance.
     */
    public void bind(TuanListPoiBean bean, View rootView) {
        if (rootView == null) {
            return;
        }
        PoiMerchantHolder holder;
        if (rootView.getTag() != null) {
            holder = (PoiMerchantHolder) rootView.getTag();
        } else {
            holder = new PoiMerchantHolder();
            rootView.setTag(holder);
            holder.iconView = (com.baidu.bainuolib.widget.NetworkImageView) rootView.findViewById(
                    R.id.search_poi_merchant_icon);
            holder.flashImageView = (ImageView) rootView.findViewById(R.id.search_poi_merchant_head_upperleft_coner_img);
            holder.nameView = (TextView) rootView.findViewById(R.id.search_poi_merchant_name);
            holder.commentCountView = (TextView) rootView.findViewById(R.id.search_poi_merchant_revolv_count);
            holder.commentCountExtView = (TextView) rootView.findViewById(R.id.search_poi_merchant_revolv_count_ext);
            holder.scoreView = (TextView) rootView.findViewById(R.id.search_poi_merchant_score);
            holder.scoreExtView = (TextView) rootView.findViewById(R.id.search_poi_merchant_score_ext);
            holder.bizareaView = (TextView) rootView.findViewById(R.id.search_poi_merchant_bizarea);
            holder.distanceView = (TextView) rootView.findViewById(R.id.search_poi_merchant_distance_normal);
            holder.distanceExtView = (TextView) rootView.findViewById(R.id.search_poi_merchant_distance_ext);
            holder.distanceBizareaView = (TextView) rootView.findViewById(R.id.search_poi_merchant_distance_bizarea);
            holder.labelsView = (LabelsView) rootView.findViewById(R.id.search_poi_merchant_label);
        }
        bindIcon(holder, bean);
        bindFlash(holder, bean);
        bindName(holder, bean);
        bindLabels(holder, bean);
        bindScore(holder, bean);
        bindDistance(holder, bean);
    }

    /**
     * Does nothing when there is no holder or no icon view.
     */
    public void bindIcon(PoiMerchantHolder holder, TuanListPoiBean bean) {
        if (holder != null && holder.iconView != null) {
            if (bean != null && !ValueUtil.isEmpty(bean.poi_image)) {
                holder.iconView.setImage(bean.poi_image);
            } else {
                holder.iconView.setImage(bean.poi_image);
            }
        }
    }

    /**
     * The flash flag takes priority over appoint. A bean with is_flash 1 gets the flash icon even
     * when appoint is "0", appoint "0" alone gets the free-appoint icon, and anything else hides
     * the corner image with GONE.
     */
    protected void bindFlash(PoiMerchantHolder holder, TuanListPoiBean bean) {
        if (bean.is_flash == 1) {
            holder.flashImageView.setVisibility(View.VISIBLE);
            holder.flashImageView.setImageResource(R.drawable.groupon_ic_flash);
        } else if (bean.appoint != null && "0".equals(bean.appoint)) {
            holder.flashImageView.setVisibility(View.VISIBLE);
            holder.flashImageView.setImageResource(R.drawable.groupon_ic_free_appoint);
        } else {
            holder.flashImageView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or missing name falls back to the app_name string resource, taken from the
     * com.baidu.cyvoto.R resource class rather than the imported one.
     */
    public void bindName(PoiMerchantHolder holder, TuanListPoiBean bean) {
        if (holder != null && holder.nameView != null) {
            if (bean != null && !ValueUtil.isEmpty(bean.poi_name)) {
                holder.nameView.setText(bean.poi_name);
            } else {
                holder.nameView.setText(com.baidu.cyvoto.R.string.app_name);
            }
        }
    }

    /**
     * There are three cases in priority order: a non-empty poiComment is shown as the comment
     * text; otherwise ugc.average_score drives the score and ugc.user_num the count; otherwise a
     * "none" text is shown. Hidden views use INVISIBLE rather than GONE, so they keep their space
     * in the layout.
     */
    public void bindScore(PoiMerchantHolder holder, TuanListPoiBean bean) {
        if (holder != null) {
            if (!ValueUtil.isEmpty(bean.poiComment)) {
                holder.scoreView.setVisibility(View.INVISIBLE);
                holder.scoreExtView.setVisibility(View.INVISIBLE);
                holder.commentCountView.setVisibility(View.VISIBLE);
                holder.commentCountExtView.setVisibility(View.INVISIBLE);
                // The comment-count view is reused to show the free-form poiComment text, and its
                // suffix view stays invisible.
                holder.commentCountView.setText(bean.poiComment);
            } else if (bean != null && bean.ugc != null && bean.ugc.average_score != null) {

                // A score of 0.0001 or less, which includes zero, counts as no score and hides
                // both the score and its suffix view.
                if (bean.ugc.average_score > 0.0001F) {
                    holder.scoreExtView.setVisibility(View.VISIBLE);
                    // Truncates to one decimal instead of rounding: 4.37 becomes 43.7, then int
                    // 43, then 4.3. 4.99 shows as 4.9.
                    float score = (int) (bean.ugc.average_score * 10) / 10f;
                    holder.scoreView.setText(score + "");
                    holder.scoreView.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreView.setVisibility(View.INVISIBLE);
                    holder.scoreExtView.setVisibility(View.INVISIBLE);
                }

                // A null or non-positive user_num hides both the count and its suffix view, even
                // when a score is shown.
                if (bean.ugc.user_num != null && bean.ugc.user_num > 0) {
                    holder.commentCountView.setVisibility(View.VISIBLE);
                    holder.commentCountExtView.setVisibility(View.VISIBLE);
                    holder.commentCountView.setText("" + bean.ugc.user_num);
                } else {
                    holder.commentCountView.setVisibility(View.INVISIBLE);
                    holder.commentCountExtView.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no comment and no score, only the count view stays visible, showing the
                // search_poi_merchant_score_none text.
                holder.scoreView.setVisibility(View.INVISIBLE);
                holder.scoreExtView.setVisibility(View.INVISIBLE);

                holder.commentCountExtView.setVisibility(View.INVISIBLE);
                holder.commentCountView.setVisibility(View.VISIBLE);

                holder.commentCountView.setText(R.string.search_poi_merchant_score_none);
            }
        }
    }

    /**
     * Resources come from the application instance instead of a row context; the label logic
     * itself is in GrouponLableHelper.displaySpecialLabel.
     */
    public void bindLabels(PoiMerchantHolder holder, TuanListPoiBean bean) {
        Resources res = BNApplication.getInstance().getResources();
        GrouponLableHelper.displaySpecialLabel(res, holder.labelsView, bean);
    }

    /**
     * With distance_type 1 the distance goes into distanceBizareaView together with
     * distanceExtView, and the business area and normal distance are hidden. Any other
     * distance_type shows the normal distance and the business-area title, each on its own. In
     * both modes each branch first hides the other mode's views, and isPoiTypeTwo suppresses the
     * distance.
     */
    public void bindDistance(PoiMerchantHolder holder, TuanListPoiBean bean) {
        if (holder != null) {
            if (bean.distance_type == 1) {
                holder.bizareaView.setVisibility(View.GONE);
                holder.distanceView.setVisibility(View.GONE);

                if (!bean.isPoiTypeTwo() && !ValueUtil.isEmpty(bean.poi_distance)) {
                    holder.distanceBizareaView.setText(bean.poi_distance);
                    holder.distanceBizareaView.setVisibility(View.VISIBLE);
                    holder.distanceExtView.setVisibility(View.VISIBLE);
                } else {
                    holder.distanceBizareaView.setVisibility(View.GONE);
                    holder.distanceExtView.setVisibility(View.GONE);
                }
            } else {
                holder.distanceExtView.setVisibility(View.GONE);
                holder.distanceBizareaView.setVisibility(View.GONE);

                if (!bean.isPoiTypeTwo() && !ValueUtil.isEmpty(bean.poi_distance)) {
                    holder.distanceView.setText(bean.poi_distance);
                    holder.distanceView.setVisibility(View.VISIBLE);
                } else {
                    holder.distanceView.setVisibility(View.GONE);
                }

                // The business-area title depends only on bizarea_title, so it can appear even
                // when the distance is hidden.
                if (!ValueUtil.isEmpty(bean.bizarea_title)) {
                    holder.bizareaView.setText(bean.bizarea_title);
                    holder.bizareaView.setVisibility(View.VISIBLE);
                } else {
                    holder.bizareaView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Child views of one row, found once and kept as the root view's tag.
     */
    private static class PoiMerchantHolder {
        com.baidu.bainuolib.widget.NetworkImageView iconView;
        ImageView flashImageView;
        TextView nameView;
        TextView scoreView;
        TextView scoreExtView;
        TextView commentCountView;
        TextView commentCountExtView;
        TextView bizareaView;
        TextView distanceView;
        TextView distanceExtView;
        TextView distanceBizareaView;
        LabelsView labelsView;
    }
}
