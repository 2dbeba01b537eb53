/*
 * Page view that embeds a WebComponentFragment for the picture-and-text detail and adds a floating
 * buy bar. onCreateView inflates the layout, builds the buy controller, writes a component address
 * into the activity's intent data and puts the component fragment into the comp container. A
 * succeeded TuanDetailTextPicModelChangeEvent fills the buy bar with the model's TuanBean and
 * rush-buy data, and buy clicks come back to onAction for statistics.
 */
package com.baidu.cyvoto.tuandetail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.component.context.WebComponentFragment;
import com.baidu.cyvoto.groupondetail.PageName;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.BuyController;
import com.alvatix.R;

/**
 * 图文详情
 */
public class TextPicCompPageView extends PageView<TuanDetailTextPicCompModel> implements ActionListener {

    private BuyController floatBuyController;
    private View rootView;
    private TuanDetailTextPicCompModel model;

    public TextPicCompPageView(PageCtrl<TuanDetailTextPicCompModel, ?> controller, TuanDetailTextPicCompModel model) {
        super(controller);
        this.model = model;
    }

    @Override
    protected View onCreateView(final LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.tuan_detail_text_pic_comp_fragment, null);
        // The buy controller needs rootView, so it is created right after inflation.
        initFloatBuyController();
        WebComponentFragment webPageFragment = new WebComponentFragment();
        webPageFragment.hideCustomActionBar();
        String builderUrl = "cyvoto://component?compid=detail&comppage=moredetail&deal_id=" + model.getTuanId()
                + "&s=" + model.getSource() + "&title=图文详情&hideTitle=1";

        if (!ValueUtil.isEmpty(model.getCversion())) {
            builderUrl += "&cversion=" + model.getCversion();
        }
        if (!ValueUtil.isEmpty(model.getFrom())) {
            builderUrl += "&from=" + model.getFrom();
        }
        // The address reaches the component fragment only through the activity intent's data, set
        // here before the transaction; with no activity the intent is left unchanged.
        if (getActivity() != null)
            getActivity().getIntent().setData(Uri.parse(builderUrl));
        // replace swaps out any fragment already in the comp container; commitAllowingStateLoss
        // lets the commit go through even after state has been saved, at the cost that it may not
        // be restored.
        getController().getChildFragmentManager().beginTransaction().replace(R.id.comp, webPageFragment).commitAllowingStateLoss();
        return rootView;
    }

    /**
     * 加载完成地址后回调updateView
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Failed loads and other event types leave the buy bar untouched.
        if (event instanceof TuanDetailTextPicModelChangeEvent
                && ((TuanDetailTextPicModelChangeEvent) event).isSucceed) {
            updateFloatBuy();
        }
    }

    @Override
    public void updateView() {
    }

    /**
     * name:initFloatBuyController<BR/>
     * 第一次创建使用，加载网络前调用
     */
    private void initFloatBuyController() {
        floatBuyController = new BuyController(getActivity(), rootView.findViewById(R.id.float_view),
                PageName.PICTURE_TEXT);
    }

    /**
     * name:updateFloatBuy <BR/>
     * 加载网络后调用此方法
     */
    private void updateFloatBuy() {
        if (floatBuyController != null) {
            floatBuyController.setOnStatisticsListener(this);
            TuanBean tuanBean = null;
            // An existing TuanBean is changed in place; otherwise a new one is made. rush_buy
            // comes from the model's RushBuy, read from the intent extra.
            if (model.getTuanBean() == null) {
                tuanBean = new TuanBean();
            } else {
                tuanBean = model.getTuanBean();
            }
            tuanBean.rush_buy = model.getRushBuy();
            floatBuyController.setModel(tuanBean);
        }
    }

    @Override
    public void onAction(int id, Object data) {
        switch (id) {
            // Id 1 is the buy click, logged with the picture-detail buy statistic; other ids do
            // nothing.
            case 1:
                //点击图文详情购买将统计
                BNApplication.getInstance()
                        .statisticsService()
                        .onEvent(
                                BNApplication.getInstance().getResources().getString(R.string.stat_id_picdetail_buy),
                                BNApplication.getInstance().getResources().getString(R.string.stat_ext_picdetail_buy), null, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

}
