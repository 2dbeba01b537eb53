/*
 * Controls the merchant detail page: it creates a MerchantDetailModelCtrl and a
 * MerchantDetailView. In onViewCreated it wires the view's header, nearby recommendation and hot
 * deal listeners to navigation methods, then registers as a model observer and starts the load.
 * Each handler first checks the activity, records a statistics event, and then opens an app URI, a
 * web page, a map or a phone call. A tip view retry restarts the main load and asks the embedded
 * MerchantCommentCtrl fragment to reload, and onDestroy cancels loading and unregisters the
 * observer.
 */
package com.baidu.cyvoto.merchant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

/**
 * 商户详情首页control
 */
public class MerchantDetailCtrl extends DefaultPageCtrl {
    /**
     * Casts the supplied model, so a model of any other type fails with ClassCastException.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return wrapModelCtrl((MerchantDetailMainModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createDetailPageView();
    }

    @Override
    protected DefaultPageModelCtrl<MerchantDetailMainModel> createModelCtrl(Uri data) {
        return new MerchantDetailModelCtrl(data);
    }

    protected DefaultPageModelCtrl<MerchantDetailMainModel> wrapModelCtrl(
            MerchantDetailMainModel model) {
        return new MerchantDetailModelCtrl(model);
    }

    protected MerchantDetailView createDetailPageView() {
        return new MerchantDetailView(this);
    }

    @Override
    protected String getPageName() {
        return "PoiDetail";
    }

    /**
     * Handles a tip view retry. The activity is cast to AppCompatActivity, so any other activity
     * type fails with ClassCastException.
     */
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        final Activity activity = checkActivity();
        if (activity == null) {
            return;
        }
        final AppCompatActivity appCompatActivity = (AppCompatActivity)activity;
        ((MerchantDetailModelCtrl) getModelCtrl()).startLoad();
        // 加载评论
        Fragment commentFragment = appCompatActivity.getSupportFragmentManager().findFragmentById(
                R.id.merchant_detail_comment_fragment);
        // Looks first in the activity's fragment manager and then among this fragment's children,
        // so the comment fragment is found whether the activity hosts it or it is nested here.
        if (commentFragment == null) {
            commentFragment = getChildFragmentManager().findFragmentById(R.id.merchant_detail_comment_fragment);
        }
        // The fragment found is cast to MerchantCommentCtrl and reloaded with no impression
        // filter.
        if (commentFragment != null) {
            ((MerchantCommentCtrl) commentFragment).load();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setTitle(R.string.merchant_detail_page_name);

        // 设置监听
        // 设置附近优惠监听
        ((MerchantDetailView) getPageView()).setGrouponClickListener(new NearbyRecommendView.OnGrouponClickListener() {

            @Override
            public void onGrouponClick(Groupon groupon, int position) {
                onRecommendClicked(groupon, position);
            }
        });

        // 设置header监听
        ((MerchantDetailView) getPageView()).setHeaderListener(new MerchantHeaderView.HeaderListener() {
            @Override
            public void onAddressClick() {
                openMap();
            }

            @Override
            public void onEnvironmentClick(String uri) {
                openMerchantEnv(uri);
            }

            @Override
            public void onPhoneClick(final String phone) {
                call(phone);
            }

            @Override
            public void onScoreClick(SellerScoreInfoBean sellerScoreBean) {
                onPayAtShopClicked(sellerScoreBean);
            }
        });

        // 设置团单监听
        ((MerchantDetailView) getPageView()).setHotListener(new MerchantDetailHotView.OnHotTuanClickListener() {

            @Override
            public void onTuanClick(SellerHotBean.TuanDan tuan) {
                onDealClicked(tuan);
            }
        });
        ((MerchantDetailMainModel) getModel()).registerModelObserver(this);
        getModelCtrl().startLoad();
    }

    public void openMap() {
        final Activity activity = checkActivity();
        if (activity == null) {
            return;
        }

        // 判断经纬度，经纬度小于0.001就不走地图
        if (getModel() == null ||
                ((MerchantDetailMainModel) getModel()).mSellerInfoBean == null ||
                ((MerchantDetailMainModel) getModel()).mSellerInfoBean.data == null ||
                ((MerchantDetailMainModel) getModel()).mSellerInfoBean.data.seller == null ||
                Math.abs(((MerchantDetailMainModel) getModel()).mSellerInfoBean.data.seller.lat) <= 0.001 ||
                Math.abs(((MerchantDetailMainModel) getModel()).mSellerInfoBean.data.seller.lng) <= 0.001) {
            // The absolute value is tested, so a latitude of -0.0008 also counts as missing and
            // only the toast appears.
            Toast.makeText(activity, "暂无地图信息", Toast.LENGTH_SHORT).show();
            return;
        }

        statisticsService().onEvent("PoiDetail_viewMap", getString(R.string.PoiDetail_viewMap), null, null);
        // Without a seller id nothing opens, although the map event has already been recorded.
        if (!ValueUtil.isEmpty(((MerchantDetailMainModel) getModel()).sellerId)) {
            String urlStr = "cyvoto://merchantmap?shopid=" + ((MerchantDetailMainModel) getModel()).sellerId + "&tuanid="
                    + ((MerchantDetailMainModel) getModel()).dealId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));

            if (getModel() != null && ((MerchantDetailMainModel) getModel()).mSellerInfoBean != null
                    && ((MerchantDetailMainModel) getModel()).mSellerInfoBean.data != null
                    && ((MerchantDetailMainModel) getModel()).mSellerInfoBean.data.seller != null) {
                // The seller object goes along as the data extra, next to the shopid and tuanid
                // query parameters.
                intent.putExtra("data", ((MerchantDetailMainModel) getModel()).mSellerInfoBean.data.seller);
            }

            startActivity(intent);
        }
    }

    /**
     * 打开商家环境图片
     */
    private void openMerchantEnv(String value) {
        if (checkActivity() == null) {
            return;
        }
        statisticsService().onEvent("PoiDetail_PoiEnv", getString(R.string.PoiDetail_PoiEnv), null,
                null);
        Uri uri = Uri.parse(value);
        // Values starting with http, in any letter case, are wrapped in the in-app web page with a
        // URL-encoded url parameter. Anything else is opened as given.
        if (value.toLowerCase().startsWith("http")) {
            uri = Uri.parse("cyvoto://innerweb?title=商家环境&url="
                    + Uri.encode(value));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    private void call(String tel) {
        if (checkActivity() == null) {
            return;
        }
        BNApplication.getInstance().statisticsService().onEvent(
                "PoiDetail_Call",
                BNApplication.getInstance().getResources()
                        .getString(R.string.PoiDetail_Call), null, null);

        // The call event is recorded even when the number is empty; only a non-empty number starts
        // a call.
        if (!TextUtils.isEmpty(tel)) {
            UiUtil.makeCall(checkActivity(), tel);
        }
    }

    /**
     * recomm groupon click
     */
    private void onRecommendClicked(Groupon groupon, int position) {
        if (checkActivity() == null) {
            return;
        }
        // Records two events, a generic one and one suffixed with the position, for example
        // PoiDtail_Recomm_2 for position 2.
        statisticsService().onEvent("PoiDtail_Recomm",
                getString(R.string.PoiDtail_Recomm), null, null);
        statisticsService().onEvent("PoiDtail_Recomm_" + position,
                getString(R.string.PoiDtail_Recomm), null, null);

        // Card type 1 redirects to the card's own schema URL. Other cards open the deal detail
        // only when a deal id exists, passing deal_id and s.
        if (groupon.card_type == 1) {
            UiUtil.redirect(getActivity(), groupon.schema_url);
        } else if (!ValueUtil.isEmpty(groupon.deal_id)) {
            String urlStr = "cyvoto://tuandetail?tuanid=" + groupon.deal_id + "&s="
                    + groupon.s;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            startActivity(intent);
        }
    }

    private void onDealClicked(SellerHotBean.TuanDan group) {
        if (checkActivity() == null) {
            return;
        }
        statisticsService().onEvent("PoiDetail_DealList",
                getString(R.string.PoiDetail_DealList), null, null);
        statisticsService().onEvent(getString(R.string.merchant_detail_poidetail_group),
                getString(R.string.merchant_detail_poidetail_group_ext), null, null);
        // Same routing as recommendations: card type 1 follows schema_url, and otherwise a
        // non-empty id opens the deal detail.
        if (group.card_type == 1) {
            UiUtil.redirect(getActivity(), group.schema_url);
        } else if (!ValueUtil.isEmpty(group.getId())) {
            String urlStr = "cyvoto://tuandetail?tuanid=" + group.getId() + "&s="
                    + group.s;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending load and unregisters before super.onDestroy, which undoes what
        // onViewCreated started.
        getModelCtrl().cancelLoad();
        ((MerchantDetailMainModel) getModel()).unregisterModelObserver(this);
        super.onDestroy();
    }

    private void onPayAtShopClicked(SellerScoreInfoBean mSellerScoreBean) {
        if (checkActivity() == null) {
            return;
        }
        statisticsService().onEvent(getString(R.string.merchant_detail_payatshop),
                getString(R.string.merchant_detail_payatshop_ext), null, null);
        statisticsService().onCtagCookie(checkActivity(), "poi", "paynow", null, null);
        // Both statistics calls run before this check, so a click with no shop view data is still
        // recorded. Otherwise the first shop view's orderSchema is opened.
        if (mSellerScoreBean == null || mSellerScoreBean.data == null
                || mSellerScoreBean.data.shopView == null || mSellerScoreBean.data.shopView.length == 0) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(mSellerScoreBean.data.shopView[0].orderSchema));
        startActivity(intent);

    }
}
