/*
 * Wires the "Virtual" list page to VirtualListModel's controller and to VirtualListPageView. Once
 * the list view exists, it stores the current or default city in the model and starts a refresh. A
 * tip view event stops any load and refreshes again.
 */
package com.baidu.cyvoto.virtuallist;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public class VirtualListPageCtrl extends PTRListPageCtrl {


    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createController((VirtualListModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createListPageView();
    }

    @Override
    protected DefaultPageModelCtrl<VirtualListModel> createModelCtrl(Uri uri) {
        return new VirtualListModel.ModelController(uri);
    }

    /**
     * Both ways of building the controller return ModelController; this one reuses an existing
     * model.
     */
    protected DefaultPageModelCtrl<VirtualListModel> createController(VirtualListModel model) {
        return new VirtualListModel.ModelController(model);
    }

    protected VirtualListPageView createListPageView() {
        return new VirtualListPageView(this);
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        super.handleTipViewEvent(type);
        // Stops the current load before refreshing so the retry starts a new request.
        getPTRCtrl().stopLoading();
        getPTRCtrl().performRefresh();

    }

    @Override
    protected String getPageName() {
        return "Virtual";
    }

    @Override
    protected void onListViewCreated(View view, Bundle savedInstanceState) {
        // The city is stored before the refresh because startLoad reads currentCity to add
        // city_id.
        City currentCity = CityRepository.getCurrentCityOrDefault(getActivity());
        ((VirtualListModel) getModel()).currentCity = currentCity;
        getPTRCtrl().performRefresh();
    }
}
