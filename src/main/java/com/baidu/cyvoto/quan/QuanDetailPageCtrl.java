/*
 * Controls the coupon detail page: it creates the model controller and the QuanDetailView, starts
 * the detail load or replays a restored model, and adds a share action to the options menu. Both
 * createModelCtrl paths store the controller in modelCtrl, so a tip-view retry can restart the
 * load. The share item builds a ShareContent from the loaded deal information and records a
 * statistics event. Back navigation reports RESULT_OK to the activity when the view has shown a
 * code.
 */
package com.baidu.cyvoto.quan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.bainuo.quan.QuanDetailView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class QuanDetailPageCtrl extends DefaultPageCtrl {
    private MenuItem shareMenuItem;
    private Handler handler = new Handler();
    private QuanDetailModel.QuanDetailModelCtrl modelCtrl;

    /**
     * Used when a page model already exists; the Uri overload builds the controller from the page
     * Uri instead.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel pageModel) {
        return createCtrlFromModel((QuanDetailModel) pageModel);
    }

    @Override
    protected PageView createPageView() {
        return createDetailPageView();
    }

    @Override protected DefaultPageModelCtrl<QuanDetailModel> createModelCtrl(Uri uri) {
        modelCtrl = new QuanDetailModel.QuanDetailModelCtrl(uri);
        return modelCtrl;
    }

    protected DefaultPageModelCtrl<QuanDetailModel> createCtrlFromModel(QuanDetailModel pageModel) {
        modelCtrl = new QuanDetailModel.QuanDetailModelCtrl(pageModel);
        return modelCtrl;
    }

    protected QuanDetailView createDetailPageView() {
        return new QuanDetailView(this, (QuanDetailModel) getModel());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.quan_detail_title, menu);
        // Keeps the first item of the inflated quan_detail_title menu.
        shareMenuItem = menu.getItem(0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.quan_detail_share:
                // Shares whatever buildShareContent returns, which is null while the detail is not
                // loaded, then logs the share event; either way the case falls through to super.
                ShareHelper.share(getActivity(), handler, buildShareContent(), getPageName());
                BNApplication.getInstance().statisticsService().onEvent(getActivity().getString(R.string.stat_id_CouponDetail_Share), getActivity().getString(R.string.stat_ext_CouponDetail_Share),null, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null until the detail bean is loaded. The image url falls back to the launcher
     * drawable, and the action url falls back to the download string when tinyurl is empty; title
     * and content are set only when deal_info is present.
     */
    public ShareContent buildShareContent(){
        ShareContent shareContent = null;
        QuanDetailModel detailModel = (QuanDetailModel)getModel();
        if(detailModel != null && detailModel.getDetailBean()!=null){
            QuanDetailDataBean detailDataBean = detailModel.getDetailBean();
            shareContent = new ShareContent();
            if(detailDataBean != null&&detailDataBean.data != null && detailDataBean.data.deal_info != null){
                if(!ValueUtil.isEmpty(detailDataBean.data.deal_info.min_image)){
                    shareContent.setImageUrl(detailDataBean.data.deal_info.min_image);
                }
                if(!ValueUtil.isEmpty(detailDataBean.data.deal_info.tinyurl)){
                    shareContent.setActionUrl(detailDataBean.data.deal_info.tinyurl);
                }else{
                    shareContent.setActionUrl(BNApplication.getInstance().getResources().getString(R.string.tuan_detial_share_content_download));
                }
            }
            if(detailDataBean != null&&detailDataBean.data != null && detailDataBean.data.deal_info != null){
                // Both format strings take the market price first and the current price second,
                // each passed through removeFloatZero.
                shareContent.setTitle(String.format(BNApplication.getInstance().getResources().getString(R.string.quan_detial_share_title), ValueUtil.removeFloatZero(detailDataBean.data.deal_info.market_price),ValueUtil.removeFloatZero(detailDataBean.data.deal_info.current_price)));
                shareContent.setContent(String.format(BNApplication.getInstance().getResources().getString(R.string.quan_detial_share_content), ValueUtil.removeFloatZero(detailDataBean.data.deal_info.market_price), ValueUtil.removeFloatZero(detailDataBean.data.deal_info.current_price)));
            }
            // Also applies when deal_info is missing, so any non-null result carries an image url.
            if (ValueUtil.isEmpty(shareContent.getImageUrl())) {
                shareContent.setImageUrl("drawable://ic_launcher");
            }
        }
        return shareContent;
    }

    @Override
    protected String getPageName() {
        return "QuanDetail";
    }

    @Override
    public boolean onBackPressed() {
        // A shown code is reported to the launching screen as RESULT_OK with an empty intent;
        // checkActivity() is passed through UiUtil.checkActivity before it is used.
        if (((QuanDetailView) getPageView()).isCodeShown()) {
            Intent intent = new Intent();
            if(UiUtil.checkActivity(checkActivity())) {
                checkActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        getActionBar().setTitle(getActivity().getResources().getString(R.string.quan_detail_fragment_title));
        // A restored model already holds its data, so instead of loading again the view is updated
        // with a change event built here and marked as successful and cached.
        if (!((QuanDetailModel) getModel()).isRestored()) {
            getModelCtrl().startLoad();
        } else {
            QuanDetailModelChangeEvent quanDetailModelChangeEvent = new QuanDetailModelChangeEvent(1);
            quanDetailModelChangeEvent.isSucceed = true;
            quanDetailModelChangeEvent.isCache = true;
            ((QuanDetailView) getPageView()).updateView(quanDetailModelChangeEvent);
        }
    }

    /**
     * After the base handling, reloads through the stored controller; nothing happens if neither
     * createModelCtrl path has run.
     */
    @Override public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        super.handleTipViewEvent(tipViewType);
        if(modelCtrl != null){
            modelCtrl.startLoad();
        }
    }
}
