/*
 * Page controller for the piece-order list. It creates the model controller and the page view, and
 * turns the JSON page parameters into a title and request parameters. It triggers the first load
 * once the list view exists. Tapping a deal opens its detail page, and a RESULT_OK result from
 * there reloads the list.
 */
package com.baidu.cyvoto.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PieceOrderPageCtrl extends PTRListPageCtrl {

    @Override
    protected DefaultPageModelCtrl<?> createModelCtrl(DefaultPageModel model) {
        return createPieceModelCtrl((PieceOrderModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The custom empty-state text is set before performRefresh, so a first load with no items
     * shows that message.
     */
    @Override
    protected void onListViewCreated(View view, Bundle savedInstanceState) {
        super.onListViewCreated(view, savedInstanceState);

        getPTRCtrl().changeTipViewForEmpty(
                TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG,
                new TipViewBuilder.TipViewParam(
                        BNApplication.getInstance()
                                .getString(R.string.shopping_cart_have_no_more)));
        getPTRCtrl().performRefresh();
    }

    @Override
    protected DefaultPageModelCtrl<PieceOrderModel> createModelCtrl(Uri arg) {
        return new PieceOrderModel.PieceOrderModelController(arg);
    }

    protected DefaultPageModelCtrl<PieceOrderModel> createPieceModelCtrl(PieceOrderModel model) {
        return new PieceOrderModel.PieceOrderModelController(model);
    }

    protected PieceOrderPageView buildPageView() {
        return new PieceOrderPageView(this, (PieceOrderModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "PieceOrder";
    }

    /**
     * Builds a tuandetail uri from the deal's id and its s value. It adds sname only when a
     * first-page response supplied a non-empty one. The detail page is started for a result with
     * request code 0 so onActivityResult can react.
     */
    public void openDealDetail(Groupon groupon) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tuanid", "" + groupon.deal_id);
        params.put("s", groupon.s);
        String sname = ((PieceOrderModel.PieceOrderModelController) getModelCtrl()).getSname();
        if (!ValueUtil.isEmpty(sname)) {
            params.put("sname", sname);
        }
        startActivityForResult(
                new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("tuandetail", params))),
                0);
    }

    /**
     * Called from the page view while it is being created. If arg is not valid JSON, json stays
     * null and neither the title nor the model parameters change.
     */
    public void applyPageParams(String arg) {
        JSONObject json = null;

        try {
            json = new JSONObject(arg);
        } catch (Exception e) {
        }

        if (json != null) {
            String title = null;
            try {
                title = json.getString("title");
            } catch (Exception e) {
            }
            // A missing or empty title keeps the current title. The model parameters below are
            // still applied.
            if (!ValueUtil.isEmpty(title)) {
                setTitle(title);
            }

            ((PieceOrderModel.PieceOrderModelController) getModelCtrl()).setParamsFromJson(json);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any activity started for a result here that returns RESULT_OK causes a reload from the
        // first page.
        if (resultCode == Activity.RESULT_OK) {
            getPTRCtrl().performRefresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
