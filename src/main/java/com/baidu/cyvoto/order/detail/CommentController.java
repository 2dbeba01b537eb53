/*
 * Drives the order-detail section that either invites a review or shows an existing score, and
 * hides it together with two companion views passed in by the caller. initView binds the child
 * views and routes clicks on the root layout to a listener that may be set at any time. updateView
 * reads the status, type, comment-status and pay-time values from the model and picks one of three
 * outcomes: a rating-free invitation (optionally with a red-packet tip), the given average score,
 * or a hidden section. Every path ends in setSectionVisible, so the root, content and footer views
 * always share one visibility.
 */
package com.baidu.cyvoto.order.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.order.OrderDetailNetBean;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.alvatix.R;

/**
 * 评论区域Controller
 */
public class CommentController extends ViewControllerBase<OrderDetailNetBean.OrderDetailBean> {

    private RelativeLayout rootLayout;
    private RatingBar scoreBar;
    private TextView tipCountText;
    private TextView scoreCountText;
    private TextView tipText;
    private View luckMoneyTipView;

    /**
     * Sibling views outside the root that are shown and hidden in step with it. Both must be
     * non-null because setSectionVisible dereferences them without a check.
     */
    private View contentView;
    private View footerView;

    private View.OnClickListener clickListener;

    public CommentController(Activity owner, View rootView, View contentView, View footerView) {
        super(owner, rootView);
        this.contentView = contentView;
        this.footerView = footerView;
    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) getRootView();
        luckMoneyTipView = findViewById(R.id.luckMoneyTipView);
        scoreBar = (RatingBar) findViewById(R.id.commentScoreNew);
        tipCountText = (TextView) findViewById(R.id.commentTipCountNew);
        tipCountText.setVisibility(View.GONE);
        scoreCountText = (TextView) findViewById(R.id.commentScoreCountNew);
        tipText = (TextView) findViewById(R.id.commentTipNew);

        // The listener field is read at click time, so setOnClickListener works whether it is
        // called before or after initView. With no listener set, a click does nothing.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void updateView() {
        if (getOwner() == null) {
            setSectionVisible(false);
            return;
        }
        OrderDetailNetBean.OrderDetailBean model = getModel();
        if (model == null) {
            setSectionVisible(false);
            return;
        }

        // Each field is parsed with its own default. With 2 as the status default, whenever that
        // default is taken the status check below passes. A comment status that takes its default
        // of 0 matches neither 1 nor 2 and hides the section.
        int status = OrderUtils.parseIntOrDefault(model.status, 2);
        int type = OrderUtils.parseIntOrDefault(model.type, 1);
        int commentStatus = OrderUtils.parseIntOrDefault(model.commentStatus, 0);
        int deliveryStatus = OrderUtils.parseIntOrDefault(model.deliveryStatus, 1);
        int payTimeFlag = OrderUtils.parseIntOrDefault(model.pay_time_flag, 0);
        boolean hasHongBao = model.hasHongBao();

        // The red-packet tip is cleared first, so every early return and every already-reviewed
        // path leaves it hidden. Only the invitation branches turn it back on.
        if (luckMoneyTipView != null && luckMoneyTipView.getVisibility() != View.GONE) {
            luckMoneyTipView.setVisibility(View.GONE);
        }
        // Only status 2 shows the section; any other status hides all three views.
        if (status != 2) {
            setSectionVisible(false);
            return;
        }

        // Orders whose type is not 2 get an invitation whenever comment status is 1, while type 2
        // orders also need payTimeFlag 1 further down. Comment status 2 shows the score only when
        // average_score is non-null.
        if (type != 2) {
            if (commentStatus == 1) {
                // 未评论
                scoreBar.setRating(0);
                scoreCountText.setVisibility(View.GONE);

                if (hasHongBao) {
                    luckMoneyTipView.setVisibility(View.VISIBLE);
                    String hongbaoTip = model.getHongBaoText();
                    // A blank server text falls back to the generic red-packet invitation string.
                    // For example, hasHongBao true with an empty getHongBaoText() shows
                    // order_comment_create_with_hongbao.
                    if (TextUtils.isEmpty(hongbaoTip)) {
                        hongbaoTip = getOwner().getString(R.string.order_comment_create_with_hongbao);
                    }
                    tipText.setText(hongbaoTip);
                } else {
                    luckMoneyTipView.setVisibility(View.GONE);
                    tipText.setText(getOwner().getString(R.string.order_comment_create));
                }
                setSectionVisible(true);
            } else if (commentStatus == 2 && model.average_score != null) {
                // 已评论
                scoreBar.setRating(OrderUtils.parseIntOrDefault(model.average_score, 0));
                // average_score is used twice: parsed with default 0 for the stars, and shown as
                // the raw string beside them.
                scoreCountText.setText(model.average_score);
                scoreCountText.setVisibility(View.VISIBLE);
                tipText.setText(BNApplication.instance().getString(R.string.order_comment_show));
                setSectionVisible(true);
            } else {
                setSectionVisible(false);
            }
        } else if (commentStatus == 1) {
            // 未评论
            if (payTimeFlag == 1) {

                // Same invitation as the non-type-2 branch, but only when payTimeFlag is 1. Any
                // other flag hides the section even though the order is unreviewed.
                scoreBar.setRating(0);
                scoreCountText.setVisibility(View.GONE);

                if (hasHongBao) {
                    luckMoneyTipView.setVisibility(View.VISIBLE);
                    String hongbaoTip = model.getHongBaoText();
                    if (TextUtils.isEmpty(hongbaoTip)) {
                        hongbaoTip = getOwner().getString(R.string.order_comment_create_with_hongbao);
                    }
                    tipText.setText(hongbaoTip);
                } else {
                    luckMoneyTipView.setVisibility(View.GONE);
                    tipText.setText(getOwner().getString(R.string.order_comment_create));
                }
                setSectionVisible(true);
            } else {
                setSectionVisible(false);
            }

        } else if (commentStatus == 2 && model.average_score != null) { // 已评论
            scoreBar.setRating(OrderUtils.parseIntOrDefault(model.average_score, 0));
            scoreCountText.setText(model.average_score);
            scoreCountText.setVisibility(View.VISIBLE);
            tipText.setText(getOwner().getString(R.string.order_comment_show));
            setSectionVisible(true);
        } else {
            setSectionVisible(false);
        }
    }

    /**
     * Applies one visibility to the root and both sibling views so they never disagree. Hidden
     * means GONE rather than INVISIBLE, so the hidden views take no layout space.
     */
    private void setSectionVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        getRootView().setVisibility(visibility);
        contentView.setVisibility(visibility);
        footerView.setVisibility(visibility);
    }

    /**
     * Stores the listener used by the root-layout click handler. Passing null disables clicks
     * without re-registering anything.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
