/*
 * Inflates the delivery detail layout and fills it from the model's delivery bean whenever a
 * delivery change event reports success. onCreateView keeps references to the pull-to-refresh
 * root, the tracking container and two header text views. Those references must exist before the
 * refresh listeners are set or data is bound. updateView(event) always stops the refresh
 * indicator. On success it fills the header and rebuilds the tracking timeline. Rebuilding keeps
 * the container's first five children and replaces everything after them with a divider, one row
 * per tracking entry and a closing divider.
 */
package com.baidu.cyvoto.order;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.alvatix.R;

public class DeliveryDetailPageView extends PageView<DeliveryDetailModel> {
    /**
     * Captured at construction and read on each update; the event carries only a success flag, not
     * the data.
     */
    private DeliveryDetailModel model;

    public DeliveryDetailPageView(PageCtrl<DeliveryDetailModel, ?> ctrl,
            DeliveryDetailModel model) {
        super(ctrl);
        this.model = model;
    }

    /**
     * The layout root itself, cast directly, so the layout's top element must be this
     * pull-to-refresh type.
     */
    private PullToRefreshAnyView refreshView;
    /**
     * Holds five fixed children followed by the tracking rows that bindTracking rebuilds.
     */
    private LinearLayout trackingContainer;
    private TextView companyText;
    private TextView logisNoText;

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void updateView() {

    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; the returned root is both the page content and the refresh
        // widget.
        View contentView = inflater.inflate(R.layout.order_delivery_detail_fragment, null);
        refreshView = (PullToRefreshAnyView) contentView;
        trackingContainer = (LinearLayout) contentView.findViewById(R.id.bg);
        companyText = (TextView) contentView.findViewById(R.id.delivery_detail_company);
        logisNoText = (TextView) contentView.findViewById(R.id.delivery_detail_num);
        return contentView;
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Other event types are ignored entirely, including the refresh indicator.
        if (event instanceof DeliveryDetailModel.DeliveryDetailModelChangeEvent) {
            // Stopped before the success check, so a failed load also ends the pull animation
            // while the previously bound content stays visible.
            refreshView.stopRefresh();
            if (((DeliveryDetailModel.DeliveryDetailModelChangeEvent) event).isSucceed) {
                // A successful event with no bean leaves the view unchanged.
                if (model != null && model.getDeliveryDetailBean() != null) {
                    bindHeader(model.getDeliveryDetailBean());
                    bindTracking(model.getDeliveryDetailBean());
                }
            }
        }
    }

    /**
     * 注入刷新listener
     */
    public void setOnRefreshListener(PullToRefreshView.OnRefreshListener listener) {
        // Before onCreateView the widget is null and the listener is silently dropped.
        if (refreshView != null) {
            refreshView.setOnRefreshListener(listener);
        }
    }

    /**
     * 注入pullstateListener
     */
    public void setOnPullStateListener(final PullToRefreshView.OnPullStateListener l) {
        if (refreshView != null) {
            refreshView.setOnPullStateListener(l);
        }
    }

    public void bindHeader(DeliveryDetailNetBean.DeliveryDetailBean data) {
        // A null field leaves whatever text the view already shows rather than clearing it.
        if (data.company != null) {
            companyText.setText(data.company);
        }
        if (data.logisNo != null) {
            logisNoText.setText(data.logisNo);
        }
    }

    public void bindTracking(DeliveryDetailNetBean.DeliveryDetailBean data) {
        // A detached view has no activity, and the activity's resources are needed to colour the
        // first row.
        if (getActivity() == null) {
            return;
        }
        // 移除前5个以外的子视图，避免重复添加
        if (trackingContainer.getChildCount() > 5) {// 预留5个
            for (int i = trackingContainer.getChildCount() - 1; i >= 5; i--) {
                trackingContainer.removeViewAt(i);
            }
        }
        if (data.tracking == null || data.tracking.length <= 0) {
            return;
        }
        // 物流进度
        LayoutInflater inflate = (LayoutInflater) BNApplication.instance().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Opening divider, full width and one pixel high.
        View bigdevideView = inflate.inflate(R.layout.order_detail_devider,
                null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        trackingContainer.addView(bigdevideView, lp);
        // Null entries are skipped, but the first-row and last-row checks use array positions. If
        // entry 0 is null, no row hides its top line or gets the green styling.
        for (int i = 0; i < data.tracking.length; i++) {
            if (data.tracking[i] == null)
                continue;
            ViewGroup item = (ViewGroup) inflate.inflate(R.layout.order_delivery_detail_item,
                    null);
            if (data.tracking[i].comment != null) {
                TextView tv = (TextView) item.findViewById(R.id.delivery_detail_item_info);
                tv.setText(data.tracking[i].comment);
            }
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (data.tracking[i].date != null) {
                TextView dateText = (TextView) item.findViewById(R.id.delivery_detail_item_date);
                dateText.setText(data.tracking[i].date);
            }
            if (data.tracking[i].time != null) {
                TextView timeText = (TextView) item.findViewById(R.id.delivery_detail_item_time);
                timeText.setText(data.tracking[i].time);
            }
            // The first row hides its top connector and the last row hides its bottom connector. A
            // single entry hides both.
            if (i == 0) {
                // 顶部线不显示
                View topLine = item.findViewById(R.id.delivery_detail_line_top);
                topLine.setVisibility(View.GONE);
            }
            if (i == data.tracking.length - 1) {
                // 底部线不显示
                View bottomLine = item.findViewById(R.id.delivery_detail_line_bottom);
                bottomLine.setVisibility(View.GONE);
            }
            // Only the first row is styled, with the green dot and green text, and only when
            // toreceive equals 1.
            if (i == 0 && data.toreceive == 1) {
                ImageView dot = (ImageView) item.findViewById(R.id.delivery_detail_dot);
                Drawable d = getActivity().getResources().getDrawable(R.drawable.delivery_dot_green);
                dot.setImageDrawable(d);
                TextView tv = (TextView) item.findViewById(R.id.delivery_detail_item_info);
                // 设置字体颜色
                int c = getActivity().getResources().getColor(R.color.order_list_green);
                tv.setTextColor(c);
            }
            // The last row drops its own divider and gets a 15dp bottom margin, converted to
            // pixels.
            if (i == data.tracking.length - 1) {
                View titleDevider = item.findViewById(R.id.delivery_detail_item_devider);
                titleDevider.setVisibility(View.GONE);
                itemLp.bottomMargin = UiUtil.dip2px(BNApplication.instance(), 15);
            }
            trackingContainer.addView(item, itemLp);
        }
        // 物流进度
        View devideView = inflate.inflate(R.layout.order_detail_devider, null);
        // Closing divider after the rows, with the same size as the opening one.
        trackingContainer.addView(devideView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
    }
}
