/*
 * Drives the page shown after a payment is finished. When the view is created it reads the order
 * id, deal id and "s" value from the launch URI, stores them on the PaidDoneOrderModel and starts
 * loading. When the loaded data arrives in onDataChanged, its type and certificates decide whether
 * a coupon menu item appears and what it says. The fields couponMenuVisible, couponMenuTitle and
 * couponMenuItem let that data and the menu creation arrive in either order. Choosing the item, or
 * calling one of the goto or redirect methods, opens another page and finishes this activity.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.quan.PayAtShopGuide;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * paidDoneType starts at 0 and changes only when a parsable type arrives, so an unparsable type
 * keeps the last good value.
 */
public class PaidDoneOrderPageCtrl extends DefaultPageCtrl {

    private boolean couponMenuVisible = false;
    private String couponMenuTitle;
    private MenuItem couponMenuItem;
    private int paidDoneType;

    /**
     * Builds the controller around a model that already exists; the Uri overload further down
     * builds it from the page URI instead.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((PaidDoneOrderModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createPaidDonePageView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.paydone_view_coupon, menu);

        // Applies any menu state that onDataChanged stored before the menu existed, so the item is
        // right even when data loaded first.
        couponMenuItem = menu.findItem(R.id.paydone_view_coupon);
        if(null != couponMenuItem){
            couponMenuItem.setVisible(couponMenuVisible);
            if(!TextUtils.isEmpty(couponMenuTitle)) {
                couponMenuItem.setTitle(couponMenuTitle);
                couponMenuItem.setTitleCondensed(couponMenuTitle);
            }
        }

        // Runs after the local setup, so the superclass sees the menu with the coupon item already
        // inflated and configured.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.paydone_view_coupon:
                onCouponActionSelected();
                break;
            default:
                break;
        }
        // The coupon item is not consumed here; the superclass still gets every selection and
        // gives the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected DefaultPageModelCtrl<PaidDoneOrderModel> createModelCtrl(Uri uri) {
        return new PaidDoneOrderModel.PaidDoneOrderController(uri);
    }

    protected DefaultPageModelCtrl<PaidDoneOrderModel> buildModelCtrl(PaidDoneOrderModel model) {
        return new PaidDoneOrderModel.PaidDoneOrderController(model);
    }

    protected PaidDoneOrderView createPaidDonePageView() {
        setTitle(BNApplication.getInstance().getResources()
            .getString(R.string.paydone_page_title));
        return new PaidDoneOrderView(this);
    }

    @Override
    protected String getPageName() {
        return "SuccessOrder";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Does nothing when checkActivity() gives no activity, so the model gets no ids and
        // loading does not start.
        if (checkActivity() != null) {
            // Sets RESULT_OK with an empty intent at once, so the caller gets OK even if the page
            // is left before loading ends; onDestroy sets it again.
            checkActivity().setResult(Activity.RESULT_OK, new Intent());
            String orderId = checkActivity().getIntent().getData().getQueryParameter("order_id");
            // Falls back from "order_id" to "orderid", so a URI with only orderid=42 still yields
            // "42".
            if (TextUtils.isEmpty(orderId)) {
                orderId = checkActivity().getIntent().getData().getQueryParameter("orderid");
            }
            String dealID = checkActivity().getIntent().getData().getQueryParameter("deal_id");
            String valueS = checkActivity().getIntent().getData().getQueryParameter("s");
            ((PaidDoneOrderModel) getModel()).setDealId(dealID);
            ((PaidDoneOrderModel) getModel()).setOrderId(orderId);
            ((PaidDoneOrderModel) getModel()).setValueS(valueS);
            // Starts loading only after all three ids are set on the model, since the load depends
            // on them.
            getModelCtrl().startLoad();
        }

    }

    /*
     * page operator(manager ctrl view messge etc..)
     */
    /**
     * is route to my coupon page
     */
    protected void gotoMyCoupons() {
        MineStatistics.onEvent(BNApplication.getInstance().getResources()
            .getString(R.string.stat_id_success_check_order),
            R.string.stat_ext_success_check_order);
        if (checkActivity() != null) {
            Intent mocIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ValueUtil.createUri("mycoupon", null)));
            startActivity(mocIntent);
            checkActivity().finish();
        }
    }

    // 跳转优惠券
    protected void redirectOrCheckQuan(final String url, View view) {
        //代金券增加转起提示
        if(checkActivity()!=null && view != null){

            // When the guide is shown, the redirect is deferred to its callback; when it is not,
            // the redirect runs right away.
            boolean guideShown= PayAtShopGuide.showGuideIfNeeded(getActivity(),view,false,new PayAtShopGuide.GuideCallback() {
                @Override
                public void callBack() {
                    redirectAfterCouponPay(url);
                }
            });

            if(!guideShown){
                redirectAfterCouponPay(url);
            }
        }
    }

    protected void redirectAfterCouponPay(final String url){
        if(checkActivity()!=null) {
            MineStatistics.onEvent("djqpaysuccess_maidan",R.string.tag_djq_pay_success);
            // Passes the application instance instead of the activity, because the activity is
            // finished straight after.
            UiUtil.redirect(BNApplication.instance(), url);
            checkActivity().finish();
        }
    }

    // 支付之后跳转至积分页面
    protected void redirectToPoints(final String url){
        if(checkActivity()!=null) {
            MineStatistics.onEvent("Success_check_points",R.string.tag_paydone_goto_point);
            UiUtil.redirect(BNApplication.instance(), url);
            checkActivity().finish();
        }
    }

    protected void gotoMyCouponsWithDeals() {
        if (checkActivity() != null) {
            MineStatistics.onEvent("djqpaysuccess_maidan",R.string.tag_djq_pay_success);
            Map<String, String> param = new HashMap<String, String>();
            // "dealids" is added only for a non-empty deal id, while "source=payDone" is always
            // sent.
            if(!TextUtils.isEmpty(((PaidDoneOrderModel) getModel()).getDealId())) {
                param.put("dealids", ((PaidDoneOrderModel) getModel()).getDealId());
            }
            param.put("source","payDone");
            Intent mocIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ValueUtil.createUri("mycoupon", param)));
            checkActivity().startActivity(mocIntent);
            checkActivity().finish();
        }
    }

    /**
     * is route to my tickets page
     */
    protected void gotoMyTickets() {
        MineStatistics.onEvent(BNApplication.getInstance().getResources()
                .getString(R.string.stat_id_success_check_tickets),
                R.string.stat_ext_success_check_tickets);
        if (checkActivity() != null) {
            Intent mocIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ValueUtil.createUri("mypaid", null)));
            startActivity(mocIntent);
            checkActivity().finish();
        }
    }

    /**
     * is route to home page
     */
    protected void gotoHome() {
        MineStatistics.onEvent(BNApplication.getInstance().getResources()
            .getString(R.string.stat_id_success_back_home),
                R.string.stat_ext_success_back_home);
        if (checkActivity() != null) {
            Intent homeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ValueUtil.createUri("home", null)));
            // CLEAR_TOP removes the activities above an existing home activity in the task instead
            // of stacking a new home on top.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            checkActivity().finish();
        }
    }

    /*
     * view listener
     */
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        // Reloads only when the controller's load state is 0, after the superclass has handled the
        // tip view event.
        if (((PaidDoneOrderModel.PaidDoneOrderController) getModelCtrl()).getLoadState() == 0) {
            getModelCtrl().startLoad();
        }
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        if (event instanceof PaidDoneOrderModel.PaidDoneOrderModelChangeEvent) {
            PaidDoneOrderPageBeanData paidDonebean = ((PaidDoneOrderModel.PaidDoneOrderModelChangeEvent) event).paidDonebean;
            // A null bean skips all menu handling and also the superclass call at the end.
            if(paidDonebean == null) return ;

            try {
                // For example, type "2" gives paidDoneType 2 and the tickets menu; "abc" throws,
                // is logged, and leaves the old value in place.
                paidDoneType = Integer.valueOf(paidDonebean.type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (paidDoneType == 2) {
                showCouponMenu();
            } else {
                // Any type other than 2 needs a non-empty certificate array that the view accepts
                // as normal before the item is shown.
                if((null != paidDonebean.certificates)
                    && (paidDonebean.certificates.length > 0)
                    && ((PaidDoneOrderView)getPageView()).isNormalCertificate(paidDonebean.certificates)){

                    String queryQuanForPayDone = BNApplication.getInstance().getResources().getString(R.string.paydone_query_quan);
                    // Stored as well as applied, so onCreateOptionsMenu can set this title if the
                    // menu is built later.
                    couponMenuTitle = queryQuanForPayDone;
                    if(null != couponMenuItem) {
                        couponMenuItem.setTitle(queryQuanForPayDone);
                        couponMenuItem.setTitleCondensed(queryQuanForPayDone);
                    }

                    showCouponMenu();
                }
            }
        }

        // The superclass gets every event, whether it is a PaidDoneOrder event or not.
        super.onDataChanged(event);
    }

    /**
     * Records the flag first, so a menu built later is still shown; the item is updated now only
     * if it already exists.
     */
    private void showCouponMenu(){
        couponMenuVisible = true;
        if(null != couponMenuItem){
            couponMenuItem.setVisible(true);
        }
    }

    private void onCouponActionSelected() {
        // Uses the same type test as onDataChanged: type 2 opens the tickets page, any other type
        // opens the coupons page.
        if (paidDoneType == 2) {
            gotoMyTickets();
        } else {
            gotoMyCoupons();
        }
    }

    @Override
    public void onDestroy() {
        Activity owner = checkActivity();
        if(null != owner){
            // Sets RESULT_OK again while closing, because a later call to setResult would replace
            // the one made in onViewCreated.
            owner.setResult(Activity.RESULT_OK,new Intent());
        }
        super.onDestroy();
    }
}
