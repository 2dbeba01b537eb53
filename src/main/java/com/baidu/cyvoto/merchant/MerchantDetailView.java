/*
 * onCreateView inflates the merchant detail layout and wraps parts of it in the header,
 * nearby-recommendation and hot-deal sub-views. It also places a MerchantCommentCtrl in the
 * comment slot. Model change events are then routed by class to the matching sub-view binding
 * method. The listener setters take effect only after onCreateView has created the sub-views,
 * because before that the fields are null and the calls do nothing.
 */
package com.baidu.cyvoto.merchant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

public class MerchantDetailView extends PageView<MerchantDetailMainModel> {
    private MerchantHeaderView infoView;
    private NearbyRecommendView recommendView;
    private MerchantDetailHotView hotView;

    public MerchantDetailView(PageCtrl<MerchantDetailMainModel, ?> controller) {
        super(controller);
    }

    /**
     * 设置团购点击监听器
     */
    public void setGrouponClickListener(
            NearbyRecommendView.OnGrouponClickListener listener) {
        if (recommendView != null) {
            recommendView.setOnGrouponClickListener(listener);
        }

    }

    /**
     * 设置标题监听器
     */
    public void setHeaderListener(MerchantHeaderView.HeaderListener listener) {
        if (infoView != null) {
            infoView.setListener(listener);
        }
    }

    public void setHotListener(
            MerchantDetailHotView.OnHotTuanClickListener listener) {
        if (hotView != null) {
            hotView.setTuanClickListener(listener);
        }

    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.merchant_detail,
                null, false);
        infoView = new MerchantHeaderView(getActivity(),
                contentView);
        recommendView = new NearbyRecommendView(contentView);
        hotView = new MerchantDetailHotView(contentView);

        MerchantCommentCtrl commentCtrl = new MerchantCommentCtrl();
        // commitAllowingStateLoss lets the comment fragment be added even after the controller's
        // state was saved, though such a transaction is not kept if that state is later restored.
        getController().getChildFragmentManager().beginTransaction()
                .replace(R.id.merchant_detail_comment_fragment, commentCtrl)
                .commitAllowingStateLoss();
        return contentView;
    }

    @Override
    protected void onDestroyView() {

    }

    /**
     * A full refresh does nothing; all updates arrive as change events.
     */
    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Events that are null, or that arrive after the view has lost its activity, are ignored.
        if (event == null || getActivity() == null) {
            return;
        }
        // Each event type carries the bean it concerns. Score and seller info go to the header
        // view, hot deals to the hot view and recommendations to the nearby recommendation view.
        if (MerchantDetailMainModel.SellerScoreInfoChangeEvent.class
                .isInstance(event)) {
            MerchantDetailMainModel.SellerScoreInfoChangeEvent e = (MerchantDetailMainModel.SellerScoreInfoChangeEvent) event;
            if (infoView != null)
                infoView.bindScoreInfo(e.mSellerScoreInfoBean);

        } else if (MerchantDetailMainModel.SellerRecommendChangeEvent.class
                .isInstance(event)) {
            MerchantDetailMainModel.SellerRecommendChangeEvent e = (MerchantDetailMainModel.SellerRecommendChangeEvent) event;
            if (infoView != null)
                recommendView.showHotDeals(e.mRecommendBean);
        } else if (MerchantDetailMainModel.SellerInfoChangeEvent.class
                .isInstance(event)) {
            MerchantDetailMainModel.SellerInfoChangeEvent e = (MerchantDetailMainModel.SellerInfoChangeEvent) event;
            if (infoView != null)
                infoView.bindSellerInfo(e.mSellerInfoBean);
        } else if (MerchantDetailMainModel.SellerHotChangeEvent.class
                .isInstance(event)) {
            MerchantDetailMainModel.SellerHotChangeEvent e = (MerchantDetailMainModel.SellerHotChangeEvent) event;
            if (hotView != null)
                hotView.bindData(e.mSellerHotBean);
        }
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

}
