/*
 * Runs the delivery detail page by creating its model controller and view, then starting or
 * skipping the data load when the view is created. The model controller comes from the page URI or
 * from an existing model. After the view exists, the controller attaches a pull-to-refresh
 * listener that reloads the data. It then either repaints a restored model directly or starts a
 * load. Retry taps on tip views also restart the load.
 */
package com.baidu.cyvoto.order;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class DeliveryDetailPageCtrl extends DefaultPageCtrl<DeliveryDetailModel, DeliveryDetailPageView> {

    /**
     * Delegates to the protected newModelCtrl, so a subclass can swap the controller built from an
     * existing model without overriding this callback.
     */
    @Override
    protected DefaultPageModelCtrl<DeliveryDetailModel> createModelCtrl(DeliveryDetailModel model) {
        return newModelCtrl(model);
    }

    @Override
    protected DeliveryDetailPageView createPageView() {
        return newPageView();
    }

    /**
     * Builds the controller from the page URI parameters when no model instance is passed in.
     */
    @Override
    protected DefaultPageModelCtrl<DeliveryDetailModel> createModelCtrl(Uri params) {
        return new DeliveryDetailModel.DeliveryDetailController(params);
    }

    protected DefaultPageModelCtrl<DeliveryDetailModel> newModelCtrl(
            DeliveryDetailModel model) {
        return new DeliveryDetailModel.DeliveryDetailController(model);
    }

    /**
     * The view receives the model that exists at creation time and keeps that reference, reading
     * bean data from it on every update.
     */
    protected DeliveryDetailPageView newPageView() {
        return new DeliveryDetailPageView(DeliveryDetailPageCtrl.this, getModel());
    }

    @Override
    protected String getPageName() {
        return "DeliveryDetail";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listeners are attached only after super has created the view, because the view's
        // setters drop a listener while its refresh widget is still null.
        super.onViewCreated(view, savedInstanceState);

        ((DeliveryDetailPageView) getPageView())
                .setOnPullStateListener(new PullToRefreshView.OnPullStateListener() {
                    @Override
                    public void onStateChanged(PullToRefreshView<? extends View> refreshView,
                            PullToRefreshView.RefreshViewStatus oldStatus,
                            PullToRefreshView.RefreshViewStatus newStatus) {

                    }
                });
        ((DeliveryDetailPageView) getPageView())
                .setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefresh<?> refreshView,
                            PullToRefreshView.RefreshType type) {
                        // A pull reloads the whole detail; the view stops the refresh indicator
                        // when it handles the resulting delivery change event.
                        getModelCtrl().startLoad();
                    }
                });
        // A restored model in NORMAL status already holds its data, so a synthetic successful
        // change event is passed straight to updateView to rebind the header and tracking rows
        // with no request. A restored model in any other status is reloaded.
        if (getModel().isRestored()) {

            if (getModel().getStatus() == PageModel.ModelStatus.NORMAL) {
                DeliveryDetailModel.DeliveryDetailModelChangeEvent event =
                        new DeliveryDetailModel.DeliveryDetailModelChangeEvent(1);
                event.isSucceed = true;
                ((DeliveryDetailPageView) getPageView()).updateView(event);
            }else {
                getModelCtrl().startLoad();
            }

        } else {
            // A fresh model is loaded only when the controller reports that it needs a load.
            if (getModelCtrl().needLoad()) {
                getModelCtrl().startLoad();
            }
        }
        setTitle(R.string.order_delivery_detail_title);
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // Every tip view type leads to the same full reload; the type argument is not inspected.
        getModelCtrl().startLoad();
    }
}
