/*
 * Page controller for the refund-progress screen. It builds the model controller and the view, and
 * starts the first load once the view exists. It reloads through restart on pull-to-refresh, and
 * it retries startLoad from a tips view only when a network is available.
 */
package com.baidu.cyvoto.refund;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public class RefundProgressPageCtrl extends DefaultPageCtrl {
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The cast assumes the base class passes a RefundProgressModel; any other model type
        // throws ClassCastException.
        RefundProgressModel m = (RefundProgressModel) model;
        return createModelCtrlForModel(m);
    }

    @Override
    protected PageView createPageView() {
        return createRefundPageView();
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setTitle("退款详情");
            ((RefundProgressView)getPageView()).setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefresh header, PullToRefreshView.RefreshType refreshType) {
                    // The cast relies on createModelCtrl having produced a
                    // RefundProgressModelCtrl, since only that class has restart.
                    RefundProgressModel.RefundProgressModelCtrl modelController = (RefundProgressModel.RefundProgressModelCtrl) getModelCtrl();
                    modelController.restart();
                }
            });
            // The first load starts here, after the view and its refresh listener are set up.
            getModelCtrl().startLoad();
    }


    protected DefaultPageModelCtrl<RefundProgressModel> createModelCtrl(Uri data) {
        // Builds the model and its controller from the launching Uri in one step.
        return new RefundProgressModel.RefundProgressModelCtrl(new RefundProgressModel(data));
    }

    protected DefaultPageModelCtrl<RefundProgressModel> createModelCtrlForModel(RefundProgressModel model) {
        return new RefundProgressModel.RefundProgressModelCtrl(model);
    }

    public void openRefundHelp() {
        // Opens the help page through the app's innerweb scheme, with the target address encoded
        // as the url query parameter.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cyvoto://innerweb?url=" + Uri.encode("http://www.shop.example/static/zhuanti/tuikuanbangzhu/index.html")));
        startActivity(browserIntent);
    }

    protected  RefundProgressView createRefundPageView() {
        return new RefundProgressView(this);
    }


    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType viewType) {
        // Reloads only when a network is available and a controller exists; the base handler runs
        // in either case.
        if (isNetworkConnected(checkActivity()) && null != getModelCtrl()) {
            getModelCtrl().startLoad();
        }
        super.handleTipViewEvent(viewType);
        return;
    }

    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise the
        // active network's isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
