/*
 * Drives the native home action bar: it builds its helper, handler, more-menu and red-point
 * manager when the view is created, keeps the city label in step with city-change events, fetches
 * hot words, and turns taps into page redirects. City changes arrive on a listener and are
 * resolved on a background thread. They reach the view through ActionBarHandler, which is the only
 * writer of the currentCity field. The hot-word request stores its result in the HotWordDataSource
 * returned by createModel before the view redraws. onViewCreated must run first, since the menu,
 * city and message methods read the fields it sets.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.view.TitleDialog;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarHelper;
import com.baidu.cyvoto.nativehome.travel.actionbar.HotWordDataSource;
import com.baidu.bainuo.nativehome.travel.actionbar.HotWordBean;
import com.baidu.cyvoto.notifycenter.RedPointManager;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.alvatix.R;

public class ActionBarPresenter extends ActionBarController {

    private ActionBarHelper actionBarModel;
    private TitleDialog moreMenu;
    private CityChangeManager.CityChangeListener cityListener;
    private ActionBarHandler messageHandler;
    /**
     * Last city applied to the label by ActionBarHandler. It stays null until the first such
     * update, because registerCityListener shows its startup city without storing it here.
     */
    private City currentCity;
    private RedPointManager mRedPointManager; // 红点控制类

    @Override
    public MVPBaseModel createModel() {
        // getModel() is later cast to HotWordDataSource when hot words arrive, so this must keep
        // returning that type.
        return this.createPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created first because registerCityListener and updateMessageCount below both call into
        // it.
        this.actionBarModel = new ActionBarHelper();
        // The handler must exist before the listener is registered, since a city change posts to
        // it.
        this.messageHandler = new ActionBarHandler(this.getView());

        this.registerCityListener();

        // 初始化更多Menu
        this.moreMenu = new TitleDialog(getContainer().getActivity(), R.layout.native_home_action_bar_more_popup);

        // The menu and this manager must both exist before updateMessageCount, which toggles the
        // menu counter and uses the manager to build the count text.
        mRedPointManager = new RedPointManager(getContainer().getActivity());
        updateMessageCount(actionBarModel.getMessageCountText(mRedPointManager));
    }

    public HotWordDataSource createPresenter() {
        return new HotWordDataSource();
    }

    @Override
    public void onDataReceived(Object result) {
        // Issues a GET to the base URL's hot-word path with caching disabled, so every call goes
        // to the network.
        getContainer().requestGet(
                BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/searchhotword"
                , HotWordBean.class, CacheType.DISABLED, null
                , new MVPRequestFragment.ResultCallback<HotWordBean>() {

            @Override
            public void onSuccess(HotWordBean result, MVPLoaderType type, boolean isCache) {
                ((HotWordDataSource) getModel()).setBean(result);
                getView().updateHotWord();
            }

            @Override
            public void onError(long errorNo, String errorMsg, MVPLoaderType type) {
                UiUtil.showToast("网络不给力哦…");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removing and nulling the listener lets a later registerCityListener build a fresh one
        // instead of re-adding the removed instance.
        if (this.cityListener != null) {
            CityChangeManager.getInstance().removeListener(this.cityListener);
            this.cityListener = null;
        }
    }

    @Override
    public void setDescVisible(View anchor, boolean isDescVisible) {

        // When the pay code is off, the menu is never shown and the button acts as a direct scan
        // shortcut.
        if (!this.actionBarModel.isPayCodeEnabled()) {
            NativeHomeStatistics.logEvent(R.string.native_home_sao_statistics_id, R.string.native_home_sao_statistics_text, null);
            UiUtil.redirect(getContainer().getActivity(), "cyvoto://scanner");
        } else {
            // Opening the menu clears the badge on the bar; the counter inside the menu keeps
            // whatever updateMessageCount last set.
            getView().setMessageCount(null);

            // Dismissing first lets show re-anchor the menu to the given view instead of acting on
            // a stale popup.
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();
            }

            moreMenu.show(anchor, isDescVisible);
            // The listener is reattached on every show. Each branch dismisses the menu, so no tap
            // leaves it open.
            moreMenu.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                    case R.id.home_view_title_dialog_item_message: {   // 消息
                        NativeHomeStatistics.logEvent(R.string.native_home_msg_click_statistics_id, R.string.native_home_msg_click_statistics_text, null);
                        openMessageCenter();
                        moreMenu.dismiss();
                    }
                    break;

                    case R.id.home_view_title_dialog_item_pay: {   // 付款
                        NativeHomeStatistics.logEvent(R.string.native_home_paycode_click_statistics_id, R.string.native_home_paycode_click_statistics_text, null);
                        UiUtil.redirect(getContainer().getActivity(), "cyvoto://component?compid=t10pay&comppage=qrcode&from=homepage");
                        moreMenu.dismiss();
                    }
                    break;

                    case R.id.home_view_title_dialog_item_scan: {	// 扫一扫
                        NativeHomeStatistics.logEvent(R.string.native_home_qrcode_click_statistics_id, R.string.native_home_qrcode_click_statistics_text, null);
                        UiUtil.redirect(getContainer().getActivity(), "cyvoto://scanner");
                        moreMenu.dismiss();
                    }
                    break;

                    default:{   // 其他
                        moreMenu.dismiss();
                    }
                    }
                }
            });
        }
    }

    @Override
    public void onSearchWordClick(String schema) {
        String def = getContainer().getString(R.string.home_searchbar_default_hint);
        // A null or empty schema falls back to the default hint string, so startSearch always gets
        // text.
        this.actionBarModel.startSearch(getContainer(), TextUtils.isEmpty(schema) ? def : schema);
    }

    @Override
    public void hideHotWords() {
        UiUtil.redirect(getContainer().getActivity(), "cyvoto://cityselect?from=home");
    }

    public void registerCityListener() {

        // The listener is built only while the field is null, but addListener below runs on every
        // call.
        if(this.cityListener == null) {
            this.cityListener = new CityChangeManager.CityChangeListener() {

                @Override
                public void onCityChanged(final City newCity) {

                    // The repository read runs off the calling thread. The result goes through
                    // messageHandler, so the view is only touched in handleMessage.
                    new Thread() {
                        @Override
                        public void run() {
                            // This local shadows the field of the same name; the field itself is
                            // written only in the handler.
                            City currentCity = CityRepository.getCurrentCityOrDefault(getContainer().getActivity());

                            // 如果没地区需要更改地区名  如果有地区 需要更改地区名 并刷新数据
                            if (BNApplication.getPreference().getDistrictName() == null && currentCity == null) {
                                return;
                            }

                            Message msg = messageHandler.obtainMessage();
                            msg.what = ActionBarHandler.MSG_CITY_UPDATED_BY_DISTRICT;
                            msg.obj = currentCity;
                            // arg1 of 1 is read by the handler as isFromLBS; this is the only
                            // sender, so the flag is always true here.
                            msg.arg1 = 1;
                            messageHandler.sendMessage(msg);

                        }
                    }.start();
                }
            };
        }

        CityChangeManager.getInstance().addListener(this.cityListener);

        // 初始化当前城市
        City city = CityRepository.getCurrentCityOrDefault(getContainer().getActivity());
        // The startup label passes the same city as both the old and the new value, and does not
        // set currentCity.
        if (city != null) {
            String name = this.actionBarModel.getDisplayCityName(city, city, true);
            this.getView().updateCity(name, city.cityId+"");
        }
    }

    public void openMessageCenter() {
        if (mRedPointManager != null) {
            // The click time is saved before leaving, so the red-point count can be measured from
            // this visit.
            mRedPointManager.saveClickMsgTime();
        }
        this.moreMenu.setMessageCounterVisible(false);
        UiUtil.redirect(getContainer().getActivity(), this.actionBarModel.getMessageSchema());
    }

    @Override
    public void showHotWords() {
        UiUtil.redirect(getContainer().getActivity(), "cyvoto://home?version=travel");
    }

    @Override
    public void onHotWordClick(String schema) {
        UiUtil.redirect(getContainer().getActivity(), schema);
    }

    public void updateMessageCount(String msgCount) {
        this.getView().setMessageCount(msgCount);
        // The menu counter shows only for non-empty text; null or "" hides it.
        this.moreMenu.setMessageCounterVisible(!TextUtils.isEmpty(msgCount));
    }

    /**
     * Applies background city results on the handler's thread. It holds the view through
     * WeakHandler and reaches presenter state through the enclosing instance.
     */
    private class ActionBarHandler extends WeakHandler<ActionBarView> {

        public static final int MSG_CITY_UPDATED_BY_DISTRICT = 1001;

        protected ActionBarHandler(ActionBarView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message message) {
            ActionBarView view = this.getOwner();
            // Once the owner view is gone, getOwner returns null and the message is dropped.
            if(view == null) return;

            if (message.what == MSG_CITY_UPDATED_BY_DISTRICT) { // 满足地区添加时 切换城市的逻辑
                if (message.obj == null) {
                    return;
                }
                final City city = (City) message.obj;
                final boolean isFromLBS = message.arg1 == 1;

                if (!TextUtils.isEmpty(city.cityName)) {
                    // The old city passed here is null on the first update after startup. An empty
                    // result means the label and the stored city are left unchanged.
                    String district = actionBarModel.getDisplayCityName(currentCity, city, isFromLBS);
                    if (!TextUtils.isEmpty(district)) {

                        // The refresh is started before the label changes. currentCity is replaced
                        // only on this path, so a rejected name keeps the old city for the next
                        // comparison.
                        ActionBarPresenter.this.getContainer().startLoad(MVPLoaderType.REFRESH);
                        ActionBarPresenter.this.getContainer().onRefreshStarted();

                        currentCity = city;
                        view.updateCity(district, currentCity.cityId+"");
                    }
                }
            }
        }
    }
}
