/*
 * Presenter for the travel home action bar. onDataReceived fetches hot words into a
 * HotWordDataSource and tells the view when they arrive. onViewCreated must run before the other
 * calls, because it builds the helper, the city-name handler, the title dialog and the red-point
 * manager. City changes are read on a worker thread and posted to CityNameHandler, which updates
 * the city name and triggers a page refresh. onDestroyView unregisters the city listener that
 * registerCityListener added.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarView;
import com.baidu.bainuo.nativehome.travel.actionbar.HotWordBean;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityChangeManager;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.view.BasicTitleDialog;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.baidu.cyvoto.notifycenter.RedPointManager;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.alvatix.R;

/**
 * Action bar top view presenter.
 * <P>
 */
public class ActionBarPresenterImpl extends ActionBarPresenterBase {
    /**
     * Created at most once per registration; it is set back to null in onDestroyView so a later
     * registration builds a fresh one.
     */
    private CityChangeManager.CityChangeListener cityChangeListener;
    private BasicTitleDialog titleDialog;// 扫一扫和付款码选择
    private RedPointManager mRedPointManager;
    /**
     * Holds the view through WeakHandler, so messages are dropped once getOwner returns null.
     */
    private CityNameHandler cityNameHandler;
    /**
     * The last city the handler applied. It stays null until the first handled change and is
     * passed as the previous city to getDisplayCityName.
     */
    private City currentCity;

    private ActionBarHelper actionBarHelper;

    @Override
    public MVPBaseModel createModel() {
        return createHotWordDataSource();
    }

    /**
     * actionBarHelper is created before registerCityListener because that method uses it to format
     * the initial city name.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        actionBarHelper = new ActionBarHelper();
        cityNameHandler = new CityNameHandler(getView());
        registerCityListener();
        titleDialog = new BasicTitleDialog(getContainer().getActivity(), R.layout.native_home_title_dialog);

        mRedPointManager = new RedPointManager(getContainer().getActivity());
        // The badge text is derived by the helper from the red-point manager built just above.
        getView().setMessageCount(actionBarHelper.getMessageCountText(mRedPointManager));
    }

    public HotWordDataSource createHotWordDataSource() {
        return new HotWordDataSource();
    }

    /**
     * The data argument is ignored. Each call issues a fresh GET with caching disabled. On success
     * the bean replaces the model's content and the view is notified; on error only a toast is
     * shown and the model is left as it was.
     */
    @Override
    public void onDataReceived(Object data) {
        getContainer().requestGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/searchhotword", HotWordBean.class,
                CacheType.DISABLED, null, new MVPRequestFragment.ResultCallback<HotWordBean>() {
                    @Override
                    public void onSuccess(HotWordBean result, MVPLoaderType loadType, boolean isCache) {
                        getModel().setBean(result);
                        getView().onDataLoaded();
                    }

                    @Override
                    public void onError(long errNo, String errorMsg, MVPLoaderType loaderType) {
                        UiUtil.showToast("网络不给力哦…");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (cityChangeListener != null) {
            CityChangeManager.getInstance().removeListener(cityChangeListener);
            cityChangeListener = null;
        }
    }

    /**
     * When the pay code is disabled, this goes straight to the scanner and logs the events.
     * Otherwise it shows a dialog anchored at the clicked view, offering scan or pay code.
     */
    @Override
    public void onScanClicked(View view) {
        if(!actionBarHelper.isPayCodeEnabled()){
            NativeHomeStatistics.logEvent(R.string.native_home_sao_statistics_id, R.string.native_home_sao_statistics_text, null);
            UiUtil.redirect(getContainer().getActivity(), "cyvoto://scanner");
            TravelStatistics.logEventWithoutParams(R.string.native_travel_home_scan_id, R.string.native_travel_home_scan_text);
        }else{
            // An already open dialog is dismissed first so it reappears anchored to the current
            // view.
            if (titleDialog.isShowing()) {
                titleDialog.dismiss();
            }
            NativeHomeStatistics.logEvent(R.string.native_home_ar_show_statistics_id, R.string.native_home_ar_show_statistics_text, null);
            titleDialog.show(view);
            // A new listener is built and installed on every click, replacing the previous one.
            OnClickListener itemClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.home_view_title_dialog_item_scan:
                            TravelStatistics.logEventWithoutParams(R.string.native_travel_home_scan_id, R.string.native_travel_home_scan_text);
                            UiUtil.redirect(getContainer().getActivity(), "cyvoto://scanner");
                            titleDialog.dismiss();
                            break;
                        case R.id.home_view_title_dialog_item_pay:
                            TravelStatistics.logEventWithoutParams(R.string.native_travel_home_paycode_id, R.string.native_travel_home_paycode_text);
                            UiUtil.redirect(getContainer().getActivity(), "cyvoto://component?compid=t10pay&comppage=qrcode&from=homepage");
                            titleDialog.dismiss();
                            break;
                        // Any other item id only closes the dialog.
                        default:
                            titleDialog.dismiss();
                            break;
                    }
                }
            };
            titleDialog.setItemClickListener(itemClickListener);
        }

    }

    /**
     * A null or empty keyword is replaced by the default hint text, so a search is always started
     * with a non-empty term.
     */
    @Override
    public void onSearchSubmitted(String keyword) {
        String defaultSearchHint = getContainer().getString(R.string.home_searchbar_default_hint);
        actionBarHelper.startSearch(getContainer(), TextUtils.isEmpty(keyword) ? defaultSearchHint : keyword);
    }

    @Override
    public void openCitySelect() {
        UiUtil.redirect(getContainer().getActivity(), "cyvoto://cityselect?from=home");
    }

    /**
     * 监听城市变化刷新城市名字
     */
    public void registerCityListener() {
        if (cityChangeListener == null) {
            cityChangeListener = new CityChangeManager.CityChangeListener() {
                @Override
                public void onCityChanged(City city) {
                    // Each change starts a new thread that reads the repository off the notifying
                    // thread. The result is handed back through the handler with what 1001 and
                    // arg1 1, which means filtering is needed.
                    new Thread() {
                        @Override
                        public void run() {
                            City currentCity =
                                    CityRepository.getCurrentCityOrDefault(getContainer().getActivity());
                            // A message is sent if either a district name is stored or a city was
                            // found. The handler still ignores a message whose city is null.
                            if (BNApplication.getPreference().getDistrictName() != null || currentCity != null) {
                                Message message = cityNameHandler.obtainMessage();
                                message.what = 1001;
                                message.obj = currentCity;
                                message.arg1 = 1;
                                cityNameHandler.sendMessage(message);
                            }
                        }
                    }.start();
                }
            };
        }
        CityChangeManager.getInstance().addListener(cityChangeListener);
        City currentCity = CityRepository.getCurrentCityOrDefault(getContainer().getActivity());
        if (currentCity != null) {
            getView().setCityName(actionBarHelper.getDisplayCityName(currentCity,currentCity,true));
        }
    }

    /**
     * Runs on the thread that created it in onViewCreated. For each city-change message it asks
     * the helper for a display name. Only a non-empty name triggers a reload and updates the view.
     */
    private class CityNameHandler extends WeakHandler<ActionBarView> {
        /**
         * Create WeakHandler object.
         *
         * @param ui owner
         */
        protected CityNameHandler(ActionBarView ui) {
            super(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            ActionBarView actionBar = getOwner();
            if (actionBar != null) {
                if (msg.what == 1001 && msg.obj != null) {
                    City newCity = (City) msg.obj;
                    // arg1 of 1 means filtering is needed; any other value turns it off.
                    boolean needFilter = msg.arg1 == 1 ? true : false;
                    if(!TextUtils.isEmpty(newCity.cityName)){
                        String displayCityName = actionBarHelper.getDisplayCityName(currentCity,newCity,needFilter);
                        // An empty display name leaves everything unchanged, including
                        // currentCity. Otherwise both refresh calls run before currentCity
                        // advances and the name is shown.
                        if(!TextUtils.isEmpty(displayCityName)){
                            getContainer().startLoad(MVPLoaderType.REFRESH);
                            getContainer().onRefresh2();
                            currentCity = newCity;
                            actionBar.setCityName(displayCityName);
                        }
                    }
                }
            }
        }
    }

    /**
     * mRedPointManager is null before onViewCreated, so the click time is saved only when it
     * exists. The redirect happens either way.
     */
    @Override
    public void openMessageCenter() {
        if (mRedPointManager != null) {
            mRedPointManager.saveClickMsgTime();
        }
        UiUtil.redirect(getContainer().getActivity(), actionBarHelper.getMessageSchema());
    }

    @Override
    public void openHome() {
        UiUtil.redirect(getContainer().getActivity(), "cyvoto://home?version=standard");
    }

}
